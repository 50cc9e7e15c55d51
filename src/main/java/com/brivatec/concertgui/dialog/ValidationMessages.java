/*
 * Lists validation messages in a two-column grid with a red star beside each one. A message that
 * embeds a target after "=" becomes a label that opens that target in a browser on a left click.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.BrowserLaunch;
import com.brivatec.concertgui.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ValidationMessages extends Dialog
{

	public ValidationMessages(String [] validationMessages, Frame frame)
	{
		super(frame, Language.getLabelText("ValidationMessages.Title"));
		
		JPanel messagePanel = new JPanel(new SpringLayout());
		
		for (String s : validationMessages)
		{
			JLabel star = new JLabel("*");
			star.setForeground(Color.red);
			messagePanel.add(star);
			// A message counts as a link only if it has an "&", an "=", and a ">" after that first
			// "=". For "a&b=c>", the label reads "a", a newline, then "b=c>", and the link is "c",
			// the text between the first "=" and the next ">".
			int i = s.indexOf("&");
			if (i!=-1 && s.indexOf("=")!=-1 && s.indexOf(">", s.indexOf("="))!=-1) {
				String temp = s.substring(s.indexOf("="));
				// Messages with an "&" but no "=" followed by ">" are shown as plain text.
				final String url = temp.substring(1, temp.indexOf(">"));
				JLabel clickable = new JLabel(s.substring(0, i) + "\n" + 
								s.substring(i+1, s.length()));
				clickable.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
				clickable.addMouseListener(new MouseAdapter() {
				    @Override
				    public void mouseClicked(MouseEvent e) {
				        if (e.getButton() == 1){ //1 - left button
				        	BrowserLaunch.openURL(url);
				        }
				    }
				});
				messagePanel.add(clickable);
			} else {
				messagePanel.add(new JLabel(s));
			}
		}
		
		// Each message adds exactly two cells, star and label, so the row count equals the message
		// count and the grid fills 2 columns.
		SpringUtilities.makeCompactGrid(messagePanel, validationMessages.length, 2, 6, 6, 6, 6);
		
		Form content = new Form();
		content.add(messagePanel, BorderLayout.CENTER);
		content.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		
		showDialog(null, content);
	}
	
}
