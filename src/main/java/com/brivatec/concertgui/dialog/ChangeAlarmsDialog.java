/*
 * Opens the given period-selection form in a non-modal dialog with a preferred size of 300 by 240.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.ChangeAlarmsTimeForm;
import com.brivatec.concertgui.language.Language;

import java.awt.Dimension;
import java.awt.Frame;

public class ChangeAlarmsDialog extends Dialog {

	public ChangeAlarmsDialog(Frame frame, ChangeAlarmsTimeForm form) {

		super(frame, Language.getLabelText("ChangeAlarmsDialog.SelectPeriod"));
		this.setPreferredSize(new Dimension(300, 240));
		// The base constructor makes the dialog modal, and showDialog makes it visible, so this
		// must come first.
		this.setModal(false);
		this.showDialog(null, form);

	}

}
