package com.brivatec.concertgui.util;

import com.brivatec.concertgui.exporter.ClipboardExporter;
import com.brivatec.concertgui.exporter.MailExporter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * An image of a JTable: its header above all its rows, which can be put on the
 * clipboard or mailed.
 */
public class JTableImage {
	
	private JTable table;
	
	public JTableImage(JTable t) {
		table = t;
	}
	
	/**
	 * Draws the header and every row, whether or not the table is on screen.
	 */
	public BufferedImage getImage() {
		JTableHeader header = table.getTableHeader();
		// A table that was never shown has no size yet, so it gets its preferred one.
		if (table.getWidth() == 0) {
			table.setSize(table.getPreferredSize());
		}
		if (header.getWidth() == 0) {
			header.setSize(table.getWidth(), header.getPreferredSize().height);
		}
		int rowsHeight = table.getPreferredSize().height;
		BufferedImage image = new BufferedImage(table.getWidth(), header.getHeight() + rowsHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, table.getWidth(), header.getHeight());
		header.print(g);
		g.translate(0, header.getHeight());
		g.setClip(0, 0, table.getWidth(), rowsHeight);
		table.print(g);
		g.dispose();
		return image;
	}
	
	public void exportToClipboard() {
		new ClipboardExporter(null).export(getImage());
	}
	
	public void exportToMail() {
		new MailExporter(null, "Concert table").export(getImage());
	}
}
