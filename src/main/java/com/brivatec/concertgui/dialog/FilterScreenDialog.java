package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.ide.BracketLabel;
import com.brivatec.concertgui.ide.NegationLabel;
import com.brivatec.concertgui.ide.filter.FilterScreen;
import com.brivatec.concertgui.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <pre>
 * Dialog to show the chosen filter
 * 
 * USE:
 * FilterScreen fscreen = new FilterScreen();
 * FilterScreenDialog fd = new FilterScreenDialog(this, fscreen);
 * </pre>
 */
public class FilterScreenDialog extends Dialog {

	/**
	 * <pre>
	 * Create a dialog that shows the chosen filter read-only
	 * USE:
	 * FilterScreen fscreen = new FilterScreen();
	 * FilterScreenDialog fd = new FilterScreenDialog(this, fscreen);
	 * </pre>
	 * 
	 * @param frame  the frame
	 * @param fs  the FilterScreen
	 */
	public FilterScreenDialog(Frame frame, FilterScreen fs) {
		
		super(frame, Language.getLabelText("FilterScreenDialog.Title"));
		this.setPreferredSize(new Dimension(717, 372));
		// Modal, so the constructor blocks until the user closes the view.
		this.setModal(true);
		
		//disable all components of the chosen filter
		for(Component c : fs.getComponents())
		{
			// Assumes every top-level child of the filter screen is a JPanel; any other component
			// type throws ClassCastException.
			setComponentsDisabled((JPanel)c);
		}
		
		JPanel filterPanel = new JPanel(new BorderLayout());
		filterPanel.add(fs, BorderLayout.NORTH);
		
		//set the ability to scroll in the filter
		this.showDialog(null,fs.createQuickScrollPane(filterPanel));
		
	}
	
	
	/** 
	 * Recursive method that disables all components that the user can see except 
	 * for the show filter button and plain labels
	 * 
	 * @param panel for whom we disables all components
	 * 
	 */
	private void setComponentsDisabled(JPanel panel) {
		// Recursion walks nested panels; text fields are made read-only rather than disabled so
		// their contents stay readable.
		panel.setEnabled(false);
		for(Component c : panel.getComponents())
		{
			if(c instanceof JPanel)
				setComponentsDisabled((JPanel)c);
			else if (c instanceof JTextField)
			{
				((JTextField) c).setEditable(false);
			}
			else if(c instanceof JButton && ((JButton) c).getText().equals(Language.getLabelText("CombinedFilter.ShowFilter")))
			{
				// The show-filter button is matched by its localized text, so it stays usable only
				// while that label text is unchanged.
				c.setEnabled(true);
			}
			else if(!(c instanceof NegationLabel) && !(c instanceof BracketLabel) && c instanceof JLabel)
			{
				//keep the same
			}
			else
				c.setEnabled(false);
		}
	}
	

}
