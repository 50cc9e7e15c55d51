package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.form.UsersForm;
import com.brivatec.concertgui.form.ViewModUserForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Images;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Model used by {@link ViewModUserForm} to perform time-consuming actions in background threads when the user interacts with the GUI. This class
 * connects to the IMS to perform actions such as retrieving all usernames and users' data in the Directory Service (LDAP) and setting users' data.
 * 
 * @see ViewModUserForm
 * @see FormModel
 *
 */
public class ViewModUserModel extends FormModel {
	/** The object of the GUI form associated to this <code>FormModel</code> */
	private ViewModUserForm form;
	
	/**
	 * The last entry is a localized "no group" label. Only the first three are real directory
	 * group names.
	 */
	private String[] groupNames;

	/**
	 * Constructor instantiating <code>FormModel</code> object for this user form.
	 */
	public ViewModUserModel(ViewModUserForm form) {
		this.form = form;
		
		// The order of these labels has to match the order of the field data that setFormData
		// receives and that modifyAttributes expects.
		this.labels = new String[] {
			Language.getLabelText("ViewModUserModel.FirstName"), 
			Language.getLabelText("ViewModUserModel.LastName"),
			Language.getLabelText("ViewModUserModel.Commoname"),
			Language.getLabelText("ViewModUserModel.UserID"),
			Language.getLabelText("ViewModUserModel.Password"),
			Language.getLabelText("ViewModUserModel.ConfirmPassword"),
			Language.getLabelText("ViewModUserModel.Email"), 
			Language.getLabelText("ViewModUserModel.Phone"), 
			Language.getLabelText("ViewModUserModel.Fax")
		};
		
		this.groupNames = new String[] {
				"ConcertAdministrator", 
				"ConcertSolutionManager", 
				"ConcertSolutionViewer",
				Language.getLabelText("ViewModUserModel.NoGroup")
			};
	}

	/** Retrieves all the usernames on Directory Service to populate the combo-box */
	public void getAllUserNames() {
		// Every path below removes this job, including the error paths, so the form's loading
		// indicator always clears.
		final int jobId = form.addJob(Language.getLabelText("LoadingJobs.GetUserNames"));
		
		new Thread() {
			private String[] usernames;

			public void run() {				
				try {
					// Usernames are sorted in place before the null check, so the combo box always
					// lists them alphabetically.
					usernames = ium.getAllUserNames();
					if (usernames != null)
						Arrays.sort(usernames);
				} catch (RemoteException e) {
					form.removeJob(jobId);
					printException("LDAP Exception: ",e);
					return;
				}
				
				if (usernames == null) {
					form.removeJob(jobId);
					printException(Language.getLabelText("ViewModUserModel.Error.FailedRetrieveUserNames"), null);
					return;
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						form.removeJob(jobId);
						form.setUsersInComboBox(usernames);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Retrieves all the user's attributes on Directory Service to populate the text fields and combo-box
	 * 
	 * @param username name of the user to retrieve attributes
	 */
	public void getUsersAttributes(final String username) {
		final int jobId = form.addJob(Language.getLabelText("LoadingJobs.GetUserAttrs"));
		
		new Thread() {
			private String[] fieldData;

			public void run() {
				try {
					fieldData = ium.getUserAttributes(username);
				} catch (RemoteException e) {
					form.removeJob(jobId);
					printException("LDAP Exception: ",e);
					return;
				}
				
				if (fieldData == null) {
					form.removeJob(jobId);
					printException(Language.getLabelText("ViewModUserModel.Error.FailedRetrieveUserAttrs"), null);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						form.removeJob(jobId);
						form.setFormData(fieldData);
						
					}
				});
			}
		}.start();
	}
	
	/**
	 * Retrieves the group that the user is assigned to
	 * 
	 * @param username name of the user
	 */
	public void getGroupNames(final String username) {
		final int jobId = form.addJob(Language.getLabelText("LoadingJobs.GetGroups"));
		
		new Thread() {
			private String groupName;

			public void run() {
				try {
					groupName = ium.getGroup(username);
				} catch (RemoteException e) {
					form.removeJob(jobId);
					printException("LDAP Exception: ",e);
					return;
				}
				
				if (groupName == null) {
					form.removeJob(jobId);
					printException(Language.getLabelText("ViewModUserModel.Error.FailedRetrieveGroupName"), null);					
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ArrayList<String> otherGroups = new ArrayList<String>();
						
						otherGroups.add(Language.getLabelText("ViewModUserModel.SelectGroup"));
						for (int i=0; i<groupNames.length; i++) {
							// The user's current group is left out of the alternatives, and the
							// list starts with a "select group" prompt.
							if (!groupNames[i].equals(groupName)) {
								otherGroups.add(groupNames[i]);
							}
						}

						form.removeJob(jobId);
						form.setGroupsInComboBox(otherGroups.toArray(new String[0]), groupName);
						
					}
				});
			}
		}.start();
	}
	
	/**
	 * Save the inputed data from the user into the Directory Service.
	 * 
	 * @param username user data to set to
	 * @param fields 	fields containing the data to be modified
	 * @param groupName group name to remove user from in Directory Service
	 * @param newGroupName group name to assign user to in Directory Service
	 */
	public void saveDataToDS(final String username, final String[] fields, final String groupName, final String newGroupName) {
		final int jobId = form.addJob(Language.getLabelText("LoadingJobs.SaveUser"));
		
		new Thread() {
			// The three slots hold the result messages from modifying the attributes, removing the
			// user from the old group, and assigning the new group. Null in a slot means that step
			// succeeded or was skipped.
			private String[] messages = new String[3];
			
			public void run() {
				try {
					messages[0] = ium.modifyAttributes(username, fields);

					String filter = Language.getLabelText("ViewModUserModel.NoGroupFilter");					
					// The old group is only left if the attribute change succeeded and a new group
					// was chosen, so a failed modify leaves group membership unchanged.
					if ((newGroupName != null) && (groupName != null) &&
							!groupName.contains(filter) && messages[0] == null) {
						messages[1] = ium.removeUserFromGroup(username, groupName);
					}
					// Assignment is skipped if removal failed, if the user is already in the
					// target group, or if the chosen entry matches the no-group filter.
					if ((newGroupName != null) &&
						!newGroupName.contains(filter) &&
						!ium.userInGroup(username, newGroupName) && messages[0] == null && messages[1] == null) {
						messages[2] = ium.assignUser(username, newGroupName);
					}
				} catch (RemoteException e) {
					// Unlike the other methods, this one does not return on a remote error, so the
					// partial messages are still reported and the job is still removed.
					printException("LDAP Exception: ",e);
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						String message = "";
						for (int i=0; i<3; i++) {
							if (messages[i] != null) {
								// All non-null results are joined with a " / " separator. An empty
								// join becomes null, which the form reads as a successful save.
								message += messages[i] + "   /  ";
							}
						}
						
						if (message.length() == 0) {
							message = null;
						}

						form.removeJob(jobId);
						form.setSaved(message);
						// The group combo box is reloaded after every save so that it reflects the
						// membership as it now stands.
						getGroupNames(username);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Writes a message in the GUI status area, in the log and shows the error to the user
	 * 
	 * @param error message to print on the status label
	 * @param e	<code>Exception</code> thrown to be shown, may be null
	 */
	public void printException(String error, Exception e) {
		if (e == null)
			log.error(error + ":  ");
		else
			log.error(error + ":  " + e.getMessage(), e);
		
		UsersForm.setStatus(error + ":  " + (e == null ? "" : e.getMessage()), 
							new ImageIcon(Images.PROBLEM));
		// The status code is passed as a number here, and its meaning is defined by the form.
		form.setStatusMessage(Form.DATA_LOAD_FAILED);
		
		printException(Window.frame, error, e, false, true);
	}
}
