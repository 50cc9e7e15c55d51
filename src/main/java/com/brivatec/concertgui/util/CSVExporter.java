package com.brivatec.concertgui.util;

import com.brivatec.concertgui.language.Language;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * A class for exporting JTables to the .csv format.
 * The GUI using it must provide the table and the window; the user is asked
 * for the location and name of the exported file.
 */
public class CSVExporter {
	
	public static final String CSV_EXPORT_PREFIX = "CSV_SQL_EXPORT_";
	private JTable table;
	private JFrame window;
	
	public CSVExporter(JTable t, JFrame w) {
		table = t;
		window = w;
	}
	
	/**
	 * Triggers the table to export.  Prompts user for a location to export the file (and a name).
	 */
	public void triggerExportProcedure (){
		//make sure we have a valid table to work with
		if (table == null || !table.isVisible() || table.getRowCount()<1) {
			JOptionPane.showMessageDialog(window, Language.getLabelText("CSVExporter.Error.NoTableShowing"));
			return;
		}

		// This step runs before the save dialog, so the clipboard and mail exports happen even if
		// the user later cancels.
		JTableImage trans = new JTableImage(table);
		trans.exportToClipboard();
		trans.exportToMail();
		
		//create the filecooser
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(System.getProperty("user.home")));
		fc.setDialogTitle(Language.getLabelText("CSVExporter.Dialog.ExportTo"));
		fc.setAcceptAllFileFilterUsed(false);		
		
		//get files from the user
		int returnVal = fc.showSaveDialog(window);
		if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
			
			//make sure the path the user gave is valid
			File file = fc.getSelectedFile();
			// An existing path is never overwritten. The user is told why and the whole procedure
			// starts again, which also repeats the clipboard and mail export.
			if ( file.exists() ) {
				if( file.isDirectory() ) {
					//if it's a directory, the user cannot continue
					//they must pick another filename or directory
					JOptionPane.showMessageDialog(window, Language.getLabelText("CSVExporter.Dialog.FileIsDir"));
				} else {
					//the file exists, and the user cannot continue
					//they must pick another filename or location
					JOptionPane.showMessageDialog(window, Language.getLabelText("CSVExporter.Dialog.FileExists"));
				} 
				triggerExportProcedure();
				return;
			}
			
			//write to the file and notify the user that it is complete
			String message = FileIO.writeStringToFile(convertToCSV(),file.getParent(),file.getName());
			// A null message means the write succeeded; any other value is shown to the user as
			// the error text.
			if ( message == null ) {
				Object[] options = {Language.getLabelText("CSVExporter.Button.OK"),
		    			Language.getLabelText("CSVExporter.Button.OpenDirectory"),
		    			Language.getLabelText("CSVExporter.Button.OpenFile")};
				int result = JOptionPane.showOptionDialog(
						window,
						Language.getLabelText("CSVExporter.ExportSuccessful"),
						Language.getLabelText("CSVExporter.Dialog.ExportSuccessTitle"),
				        JOptionPane.YES_NO_CANCEL_OPTION,
				        JOptionPane.INFORMATION_MESSAGE,
				        null,
				        options,  //the titles of buttons
				        options[0]); //default button title
				// Result 1 opens the folder and result 2 opens the file; both run Windows
				// commands, so other systems stop here.
				if (result > 0) {
					String osName = System.getProperty("os.name" ).toUpperCase();
					if (!osName.contains("WINDOWS")) {
						JOptionPane.showMessageDialog(
								window,
								Language.getLabelText("CSVExporter.Error.OnlyWindows"));
						return;
					}
					
					//open the directory path or the file
					if (result == 1) {
						try {
							Runtime.getRuntime().exec(
									"Explorer /select,\"" +
									file.getAbsolutePath() + "\"");
						}
						catch (IOException e) {
							System.err.println("Failed to Open File: " + e);
						}
					} else if (result == 2) {
						try {
							Runtime.getRuntime().exec(
									"rundll32 url.dll,FileProtocolHandler \"" +
									file.getAbsolutePath() + "\"");
						}
						catch (IOException e) {
							System.err.println("Failed to Open File: " + e);
						}
					}
				}
			} else {
				JOptionPane.showMessageDialog(window, message);
			}
        } else {
			//the user did not approve the option
			JOptionPane.showMessageDialog(window, Language.getLabelText("CSVExporter.Dialog.OperationCanceled"));
		}
	}



	/* This is utilizing a StringBuilder, a faster version of StringBuffer generally used in single thread.
	 * Converts the table into a string.  Values are separated by commas (,); values containing
	 * commas are wrapped in quotations.
	 */
	private String convertToCSV() {
		StringBuilder value = new StringBuilder();
		//first append headers
		for (int i=0; i<table.getColumnCount(); i++) {
			String columnName = table.getColumnName(i);
			// The header quoting wraps the text in quotes but does not escape quotes already
			// inside it. The same applies to the cell values below.
			if (columnName.contains(",")) {
				columnName = "\"" + columnName + "\"";
			}
			value.append(columnName);
			// Every header and every row ends with a trailing comma before the newline, which adds
			// an empty last column.
			value.append(",");
		}
		value.append("\n");
		
		//append rows
		for (int i=0; i<table.getRowCount(); i++) {
			for (int j=0; j<table.getColumnCount(); j++) {

                Object valueObj = table.getValueAt(i,j);
                String theValue = null;

                if(valueObj instanceof FormattedDNString){
                    theValue = ((FormattedDNString)valueObj).getDN();
                } else {
                    // A null cell value throws NullPointerException here.
                    theValue = valueObj.toString();
                }
                
                //remove html tags if any
                if(theValue.contains("<html>")){
                    // Tags are removed only when the value contains a literal "<html>". The
                    // pattern is non-greedy, so "<b>x</b>" becomes "x".
                    theValue=theValue.replaceAll("\\<.*?\\>", "");
				}
                
                //add quotations if we have commas in the text
                if(theValue.contains(",")) {
                	theValue = "\"" + theValue + "\"";
                }
				value.append(theValue);
				value.append(",");
			}
			value.append("\n");
		}
		return value.toString();		
	}
}
