package com.brivatec.concertgui.formatter;

import com.brivatec.concertgui.util.FormattedDNString;

import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Formats a JTable as CSV text: a line of column names, then a line per row.
 */
public class CSVFormatter extends Formatter {
	
	/**
	 * Constructor 
	 * @param theTable The JTable containing data
	 * @param theWindow The window
	 */
	public CSVFormatter(JTable theTable, JFrame theWindow){
		super(theTable, theWindow);
	}
	
	/**
	 * Formats the table as CSV text
	 * @return the CSV text
	 */
	@Override
	public String format() {
		StringBuilder value = new StringBuilder();
		for (int i=0; i<table.getColumnCount(); i++) {
			value.append(i == 0 ? "" : ",").append(quote(table.getColumnName(i)));
		}
		value.append("\n");
		
		for (int i=0; i<table.getRowCount(); i++) {
			for (int j=0; j<table.getColumnCount(); j++) {
				Object valueObj = table.getValueAt(i,j);
				String theValue = valueObj instanceof FormattedDNString ? ((FormattedDNString)valueObj).getDN()
						: valueObj == null ? "" : valueObj.toString();
				//remove html tags if any
				if (theValue.contains("<html>")) {
					theValue = theValue.replaceAll("\\<.*?\\>", "");
				}
				value.append(j == 0 ? "" : ",").append(quote(theValue));
			}
			value.append("\n");
		}
		return value.toString();
	}
	
	/**
	 * Wraps a value holding a comma, quote or line break in quotes, doubling its quotes
	 */
	private static String quote(String value) {
		if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
}
