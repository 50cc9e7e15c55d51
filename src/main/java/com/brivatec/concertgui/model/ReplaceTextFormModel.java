/*
 * Form model with two labelled fields, old text and new text, and a two-slot data array for their
 * values.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.language.Language;

public class ReplaceTextFormModel extends FormModel {
	
	protected String initialWindowLabel;
	
	public ReplaceTextFormModel() {
		labels = new String[] { Language.getLabelText("ReplaceTextFormModel.OldText"),
				Language.getLabelText("ReplaceTextFormModel.NewText") };
		data = new String[2];
	}

}
