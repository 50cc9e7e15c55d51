/*
 * Shows a cell's name/value attributes in a dialog whose title includes the cell name in quotes.
 * The attribute form is wrapped in a scroll pane inside a Form.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.CellAttributeSummaryForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JScrollPane;

public class CellAttributeSummary extends Dialog {

	public CellAttributeSummary(Frame frame, ArrayList<NameValuePair> attrs, String name) {

		super(frame, Language.getLabelText("CellAttributeSummary.Title") + " - '" + name + "'");

		CellAttributeSummaryForm form = new CellAttributeSummaryForm(attrs, name, false);
		// Set before showDialog so that pack() sizes the window to 740 by 320.
		this.setPreferredSize(new Dimension(740, 320));
		
		Form scrollpanel = new Form();
		scrollpanel.add(new JScrollPane(form), BorderLayout.CENTER);
		this.showDialog(null, scrollpanel);
		this.setResizable(true);
		
	}

}
