package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.NetworkOptionsForm;
import com.brivatec.concertgui.language.Language;

import java.awt.Frame;

public class NetworkOptionsDialog extends Dialog
{

	/**
	 * The title comes from the "MOTypeDialog.Title" label key, not a network-specific one.
	 */
	public NetworkOptionsDialog(Frame frame)
	{
		super(frame, Language.getLabelText("MOTypeDialog.Title"));
		
		showDialog(null, new NetworkOptionsForm(this));
	}
	
}
