/*
 * Base for exporters that send text or an image somewhere, keeping the parent window that
 * subclasses use for their dialogs.
 */
package com.brivatec.concertgui.exporter;

import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public abstract class Exporter
{

	public static final String	CSV_EXPORT_PREFIX = "CSV_SQL_EXPORT_";
	
	protected JFrame window;
	
	
	
	public Exporter(JFrame theWindow)
	{
		window = theWindow;
	}
	
	
	public abstract void export(String dataToBeExported);
	public abstract void export(BufferedImage imageToBeExported);
	
}
