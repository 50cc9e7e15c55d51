package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.MultiValueCompareForm;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Dialog comparing the current and previous value of one table cell side by side.
 */
public class MultiValueCompareDialog extends Dialog
{

	private JTable historyTable = null;
	
	/**
	 * @param frame The main application MainWindow
	 * @param theTableSource the JTable which contains this rule
	 * @param title The title at the top of the dialog
	 * @param currentV The current value in the table
	 * @param previousV The previous (history) value in the table
	 */
	public MultiValueCompareDialog(Frame frame, JTable theTableSource, String title, String currentV, String previousV)
	{
		super(frame, title);
		
		historyTable = theTableSource;
		showDialog(null, new MultiValueCompareForm(this, currentV, previousV));
	}
	
	
	/**
	 * Shows a new dialog using the given form
	 * @param topPanel optional panel shown above the form
	 * @param form the contents of the JDialog
	 */
	@Override
	public void showDialog(JPanel topPanel, JComponent form)
	{
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		if (topPanel != null)
		{
			// Every constructor in this class passes null, so this branch is only reached by an
			// external caller.
			System.out.println("WHY IS THIS REACHED?");
			
			topPanel.setPreferredSize(new Dimension(870, 210));
		 	getContentPane().add(topPanel);
		}
		
		getContentPane().add(form);
		
		// Code that displays the dialog:
		pack(); // use components preferred size
		// Centres on the frame field held by the base class, not on the frame passed to the
		// constructor.
		setLocationRelativeTo(frame); // centered
		setResizable(true);
		setVisible(true);
	}	
	
}
