package com.brivatec.concertgui.model;

import com.brivatec.concertgui.form.Form;

/**
 * Through this interface the {@link TreeModel} can notify the viewer
 * what needs to be changed and what has to be printed
 */

public interface TreeModelInterface {
	
	/**
	 * Form used to show and remove the loading job while the tree is built.
	 */
	public Form getTreePanel();
	
	/** Method to draw the tree */
	public void drawTree();
	
	/** Method to add Elements to the progress bar */
	public void addElements(String state, String address);
	
	/** Prints the exception for the user */
	public void printException(String text, Exception e);
}
