/*
 * Shows rule search results, given as a ready-made QuerySearch component, in a dialog with a
 * preferred size of 480 by 240.
 */
package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.ide.query.QuerySearch;
import com.brivatec.concertgui.language.Language;

import java.awt.Dimension;
import java.awt.Frame;

public class VHRuleSearchResults extends Dialog
{
	
	public VHRuleSearchResults(Frame frame, QuerySearch rs)
	{
		super(frame, Language.getLabelText("RuleSearchResults.Title"));
		setPreferredSize(new Dimension(480, 240));
		// Non-modal, so the rest of the application stays usable while the results are open.
		setModal(false);
		
		showDialog(null, rs);
	}

}
