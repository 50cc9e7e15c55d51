/*
 * Shows, on construction, a titled dialog holding a ProcessListSummaryForm for the given row of
 * the process list model.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.ProcessListSummaryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ProcessListModel;

import java.awt.Frame;

public class ProcessListSummary extends Dialog
{

	public ProcessListSummary(Frame frame, ProcessListModel dataModel, int row)
	{
		super(frame, Language.getLabelText("ProcessListSummary.Title"));
		
		showDialog(null, new ProcessListSummaryForm(row, dataModel));
	}
	
}
