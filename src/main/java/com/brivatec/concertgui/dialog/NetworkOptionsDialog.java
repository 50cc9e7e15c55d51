/*
 * Opens a titled dialog whose whole content is a NetworkOptionsForm, which is handed this dialog,
 * with no top panel.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.NetworkOptionsForm;
import com.brivatec.concertgui.language.Language;

import java.awt.Frame;

public class NetworkOptionsDialog extends Dialog
{

	public NetworkOptionsDialog(Frame frame)
	{
		super(frame, Language.getLabelText("NetworkOptionsFormModel.Title"));
		
		showDialog(null, new NetworkOptionsForm(this));
	}
	
}
