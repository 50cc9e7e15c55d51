package com.brivatec.concertgui.dialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base class for all dialogs
 */
public class Dialog extends JDialog {

	protected Frame frame;

	/**
	 * Create a dialog
	 * @param frame the frame
	 * @param title the form title
	 */
	public Dialog(Frame frame, String title) {
		
		// Every dialog starts modal; subclasses that need non-modal behaviour call setModal(false)
		// before showing.
		super(frame, title, true);
		this.frame = frame;
		
	}

	/**
	 * Get a content panel, add a header panel and a content form
	 * at last show a dialog
	 * @param panel the header panel or null if none
	 * @param form the component to be shown
	 */
	public void showDialog(JPanel panel, JComponent form) {
		
		// Components are stacked vertically, with the header panel above the form.
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		if (panel != null) {
			// The header panel is always forced to 470×210, whatever size the caller set.
			panel.setPreferredSize(new Dimension(470, 210));
			getContentPane().add(panel);	
		}
		
		getContentPane().add(form);

		pack();
		setLocationRelativeTo(this.frame);
		setResizable(false);
		// For a modal dialog this blocks until it closes, so any code after showDialog runs only
		// afterwards.
		setVisible(true);
		
	}

	/**
	 * Get a content panel, add a content form
	 * at last show a dialog
	 * @param form the component to be shown
	 * @param resizable whether the dialog can be resized
	 */
	public void showDialog(JComponent form, boolean resizable) {
		
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		getContentPane().add(form);

		pack();
		setLocationRelativeTo(this.frame);
		setResizable(resizable);
		setVisible(true);
		
	}

}
