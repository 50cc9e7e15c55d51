package com.brivatec.concertgui.model;

import com.brivatec.concertgui.ConcertLogin;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.configuration.Configuration;
import com.brivatec.concertgui.dialog.ValidationMessages;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.validation.Validation;

import javax.swing.JOptionPane;

/**
 * Controls options panel fields and logic
 */
public class NetworkOptionsFormModel extends FormModel
{
	protected String initialWindowLabel;

	/**
	 * Loads the initial form and populates labels and other static data
	 */
	public NetworkOptionsFormModel()
	{
		// The label order has to match the order of the fields in data, since the form pairs them
		// up by position.
		labels = new String[] { Language.getLabelText("NetworkOptionsFormModel.ServerAddress"),
				Language.getLabelText("NetworkOptionsFormModel.RMIPort")
		};
		initialWindowLabel = Language.getLabelText("NetworkOptionsFormModel.InitialWindow");
		data = Constants.getServerNetworkConfiguration();

	}

	/**
	 * Updates the options on the form and validates the fields
	 * 
	 * @param address
	 *        Server address
	 * @param rmiPort
	 *        Server RMI Port
	 * @param initialWindow
	 *        Initial window index
	 * @return True if options have been set
	 */
	public boolean setOptions(String address, String rmiPort, String initialWindow)
	{
		String[] errors;
		String result = null;

		// Validate RMI Port
		result = Validation.validateRMIPort(rmiPort);
		// The first port error is shown and the method returns early, so Integer.parseInt below
		// only ever sees a port that passed validation.
		if (result != null)
		{
			errors = new String[] { result };
			new ValidationMessages(errors, ConcertLogin.getInstance());
			return false;
		}

		// The values in memory are updated before they are saved. If saving fails, they still
		// apply for this session, and the method still returns true.
		Constants.setServerNetworkConfiguration(address.trim(),
				Integer.parseInt(rmiPort));
		Constants.setInitialWindow(initialWindow);

		try
		{
			Configuration.getInstance().saveRMISocket(address, rmiPort);
			Configuration.getInstance().saveInitialWindow(initialWindow);
		}
		catch (Exception ex)
		{
			log.error(ex);
			JOptionPane.showMessageDialog(Window.frame,
					"ERROR:\n" + ex.getMessage());
		}

		return true;

	}

	/**
	 * Returns the label for the initial window
	 * 
	 * @return initial window label
	 */
	public String getInitialWindowLabel()
	{
		return initialWindowLabel;
	}

}
