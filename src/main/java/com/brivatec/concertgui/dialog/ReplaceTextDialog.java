package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.ReplaceTextForm;
import com.brivatec.concertgui.ide.query.SQLInputForm;
import com.brivatec.concertgui.language.Language;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ReplaceTextDialog extends Dialog
{
	
	/**
	 * The SQL/Textarea being edited by the form,
	 * useful for getting the correct location of the dialog
	 */
	private JTextArea sqlTextArea = null; // this might belong in the ReplaceTextForm
	
	/**
	 * sqlArea must already be showing on screen, because showDialog reads its screen location.
	 */
	public ReplaceTextDialog(Frame frame, JTextArea sqlArea, SQLInputForm theSqlform)
	{
		super(frame, Language.getLabelText("ReplaceTextFormModel.Title"));

		sqlTextArea= sqlArea;
		showDialog(null, new ReplaceTextForm(this, sqlArea, theSqlform));
		// Set after showDialog returns, so it does not change the size used for the first pack.
		setMinimumSize(new Dimension (250, 60));
	}

	/**
	 * Shows a new dialog using the given form, placed just below the text area
	 * @param topPanel optional panel shown above the form
	 * @param form the contents of the JDialog
	 */
	@Override
	public void showDialog(JPanel topPanel, JComponent form)
	{
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		if (topPanel != null)
		{
			topPanel.setPreferredSize(new Dimension(470, 210));
		 	getContentPane().add(topPanel);
		}
		
		getContentPane().add(form);
		
		// Code that displays the dialog:
		pack(); // use components preferred size
		// Centres the dialog horizontally under the text area, 5 pixels below its bottom edge.
		// Example: an area at x=100 and 400 wide, with a 250-wide dialog, gives x = 100 + 200 -
		// 125 = 175.
		setLocation(new Point ((sqlTextArea.getLocationOnScreen().x + sqlTextArea.getSize().width/2 - getSize().width/2), sqlTextArea.getLocationOnScreen().y + sqlTextArea.getSize().height + 5));
		// Fixed size keeps the dialog aligned with the position computed above.
		setResizable(false);
		setVisible(true);
	
	}
	
}
