package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.ide.filter.FilterSearch;
import com.brivatec.concertgui.language.Language;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * <pre>
 * Dialog to show the search results
 * 
 * USE:
 * FilterSearch fsearch = new FilterSearch();
 * FilterSearchResults fd = new FilterSearchResults(this, fsearch );
 * </pre>
 */
public class FilterSearchResults extends Dialog {

	public FilterSearchResults(Frame frame, FilterSearch fs ) {
		
		super(frame, Language.getLabelText("FilterSearchResults.Title"));
		this.setPreferredSize(new Dimension(480, 240));
		// Non-modal, so the results window can stay open while the user keeps working in the main
		// window.
		this.setModal(false);
		this.showDialog(null,fs);
		
	}
	

}
