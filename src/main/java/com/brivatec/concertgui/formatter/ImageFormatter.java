package com.brivatec.concertgui.formatter;

import com.brivatec.concertgui.util.JTableImage;

import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Formats a JTable as an image of its header and all its rows.
 */
public class ImageFormatter extends Formatter {
	
	/**
	 * Constructor 
	 * @param theTable The JTable containing data
	 * @param theWindow The window
	 */
	public ImageFormatter(JTable theTable, JFrame theWindow){
		super(theTable, theWindow);
	}
	
	/**
	 * Draws the table
	 * @return the image of the table
	 */
	@Override
	public BufferedImage format() {
		return new JTableImage(table).getImage();
	}
}
