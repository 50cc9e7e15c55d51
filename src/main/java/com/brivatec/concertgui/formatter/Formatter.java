package com.brivatec.concertgui.formatter;

import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * An Abstract class that allows a screen and file representation of a JTable
 * to be drawn. Classes extending this must implement the format() method that formats
 * the data and creates and object which can be displayed to the JPanel or written to
 * file in the correct file type format.
 */
public abstract class Formatter {
	
	/** The Data Table */
	protected JTable table;
	
	/** The GUI Window */
	protected JFrame window;
	
	/**
	 * Constructor 
	 * @param theTable The JTable containing data
	 * @param theWindow The window
	 */
	public Formatter(JTable theTable, JFrame theWindow){
		// Both references are kept as given, without copying, so subclasses read the live table
		// and window.
		table=theTable;
		window=theWindow;
	}
	
	/**
	 * Formats the data for display or file
	 * @return an object that can be written or displayed to the screen
	 */
	public abstract Object format();
}
