package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.AlarmListSummaryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AlarmListModel;

import java.awt.Frame;

/**
 * Show alarm list summary
 */
public class AlarmListSummary extends Dialog {

	/**
	 * Create a dialog to show the details of an alarm in the alarm list
	 * @param frame the frame
	 * @param dataModel the alarm list model
	 * @param row the clicked row
	 */
	public AlarmListSummary(Frame frame, AlarmListModel dataModel, int row) {
		
		super(frame, Language.getLabelText("AlarmListSummary.Title"));
		// Modal; the constructor returns only after the summary window closes.
		showDialog(null, new AlarmListSummaryForm(row, dataModel));

	}

}
