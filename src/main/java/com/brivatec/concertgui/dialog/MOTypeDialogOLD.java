/*
 * Shows an MO type form bound to a ValueHistoryOLD in a 260 by 420 dialog.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.MOTypeFormOLD;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.ValueHistoryOLD;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MOTypeDialogOLD extends Dialog {

	public MOTypeDialogOLD(Frame frame, String[] moTypes,
			final ValueHistoryOLD valueHistory) {

		super(frame, Language.getLabelText("MOTypeDialog.Title"));
		this.setPreferredSize(new Dimension(260, 420));
		// Closing the window restores the calendar menu. The listener is registered before
		// showDialog, which blocks on this modal dialog until it closes.
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent we) {

				valueHistory.setCalendarMenuVisible(true);

			}

		});

		this.showDialog(null, new MOTypeFormOLD(this, moTypes, valueHistory));

	}

}
