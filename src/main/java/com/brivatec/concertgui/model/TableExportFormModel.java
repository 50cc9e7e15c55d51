/*
 * Form model for a table export form: it supplies the export format and destination labels and
 * applies connection options. setOptions validates the RMI port, sets the server address, port and
 * initial window in Constants, then saves them to the configuration.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.ConcertLogin;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.configuration.Configuration;
import com.brivatec.concertgui.dialog.ValidationMessages;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.validation.Validation;

import javax.swing.JOptionPane;

public class TableExportFormModel extends FormModel {
	
	/**
	 * Label texts for the export format and destination choices, read through the getters below.
	 */
	protected String exportFormatLabel;
	protected String exportDestinationLabel;
	
	public TableExportFormModel() {
		labels = new String[0];
		exportFormatLabel = Language.getLabelText("TableExportFormModel.ExportFormat");
		exportDestinationLabel = Language.getLabelText("TableExportFormModel.ExportDestination");
	}

	/**
	 * Validates the RMI port, applies the server settings and the initial
	 * window and stores them in the configuration.
	 */
	public boolean setOptions(String address, String rmiPort, String initialWindow) {		
		String result = Validation.validateRMIPort(rmiPort);
		if (result != null) {			
			// A non-null result is the validation message; nothing is applied or saved in that
			// case.
			new ValidationMessages(new String[] { result } ,ConcertLogin.getInstance());
			return false;
		}
		
		Constants.setServerNetworkConfiguration(address.trim(), Integer.parseInt(rmiPort));
		Constants.setInitialWindow(initialWindow);
		
		// A save failure is logged and shown but still returns true, since the settings in
		// Constants are already applied.
		try {
			Configuration.getInstance().saveRMISocket(address, rmiPort);
			Configuration.getInstance().saveInitialWindow(initialWindow);
		} catch (Exception ex) {
			log.error(ex);
			JOptionPane.showMessageDialog(Window.frame, "ERROR:\n" + ex.getMessage());
		}
		return true;
	}
	
	public String getExportFormatLabel() {
		return exportFormatLabel;
	}

	public String getExportDestinationLabel() {		
		return exportDestinationLabel;
	}

}
