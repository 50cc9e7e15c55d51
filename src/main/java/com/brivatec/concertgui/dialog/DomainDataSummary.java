package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.DomainDataSummaryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.DomainDataModel;

import java.awt.Frame;

/**
 * Show domain data summary
 */
public class DomainDataSummary extends Dialog {
	
	/**
	 * Create a dialog to show the attribute details of a domain data's domain data value
	 * @param frame the frame
	 * @param dataModel the domain data model
	 * @param row the clicked row
	 */
	public DomainDataSummary(Frame frame, DomainDataModel dataModel, int row) {
		
		super(frame, Language.getLabelText("DomainDataSummary.Title"));
		// Modal; the row refers to the clicked row of dataModel at the moment the dialog opens.
		showDialog(null, new DomainDataSummaryForm(dataModel, row));

	}

}
