package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.filter.FilterObject;

import javax.swing.JPanel;

public interface FilterScreenIF
{
	void save();
	void load(FilterObject filter);
	void setLastLoaded(FilterObject filter);
	void setTitle(String title);
	void deleteLine(); // removes only a single line
	void clearForm(); // blows all lines away
	void addLine(); // adds a single line on the end
	/**
	 * Returns whether the caller may go on. Implementations may ask the user before unsaved edits
	 * are lost.
	 */
	boolean discardAndContinue();
	JPanel getPanel();
	String generateFilterText(int language);
	FilterObject getLastLoaded();
	boolean checkBracketsMatch();
}
