/*
 * Loads one solution's configuration into a solution form and saves edits back, each on its own
 * background thread bracketed by a job in the configuration screen's queue. buildModel fetches the
 * solution parameters, every agent id and every solution manager, turns them into checked and
 * unchecked rows for two check lists, and hands them to the form on the Swing event thread.
 * setDataToServer validates the description, writes the edits into the same params object and
 * sends it. params is set only by buildModel, so a load must have finished before a save.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.form.SolutionForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.validation.Validation;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.SolutionParams;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class SolutionFormModel extends FormModel {

	private String solutionId;

	private SolutionForm solutionForm;

	private SolutionParams params;

	/**
	 * Rows of {Boolean selected, user id} for the user check list; selected rows come first.
	 */
	private Object[][] userIds;

	/**
	 * Rows of {Boolean selected, agent id} for the agent check list, in the same order.
	 */
	private Object[][] agentIds;

	public SolutionFormModel(final SolutionForm solutionForm, final String solutionId) {
		this.solutionId = solutionId;
		this.solutionForm = solutionForm;
		labels = new String[] { Language.getLabelText("SolutionFormModel.Description") };
	}

	public void buildModel() {
		final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.GetSolutionConfig"));
		new Thread() {

			public void run() {
				String[] allAgents = null;
				String[] allUsers = null;
				try {
					params = getIms().retrieveSolutionConfigData(solutionId);
					// Only the keys of the agent map are used, as the list of every known agent
					// id.
					allAgents = (String[]) getIms().getAllAgentIds().keySet().toArray(new String[0]);
					allUsers = ium.getAllSolutionManagers();
				} catch (Exception e) {
					// On failure the form is disabled and the job is dropped, so the queue does
					// not keep a load that has ended.
					solutionForm.setAllComponentsEnabled(false);
					ConfigurationScreen.removeJobFromQueue(jobId);
					printException(Window.frame, Language.getLabelText("SolutionFormModel.Error.FailedConnectServer"),
							e, true, true);
					return;
				}
				Vector agents;
				Vector users;
				agents = params.getAgents();
				users = params.getUsers();
				// A solution with no stored agents or users is treated as an empty selection.
				if (agents == null)
					agents = new Vector();
				if (users == null)
					users = new Vector();
				Vector agentData = new Vector();
				Vector userData = new Vector();
				// Stored members become checked rows first, then every other known id becomes an
				// unchecked row; e.g. stored [a1] and all agents [a2, a1] give {true, a1}, {false,
				// a2}.
				for (int i = 0; i < agents.size(); i++) {
					agentData.addElement(new Object[] { Boolean.TRUE, agents.elementAt(i) });
				}
				for (int i = 0; i < allAgents.length; i++)
					if (!agents.contains(allAgents[i])) {
						agentData.addElement(new Object[] { Boolean.FALSE, allAgents[i] });
					}

				agentIds = (Object[][]) agentData.toArray(new Object[0][]);

				for (int i = 0; i < users.size(); i++) {
					userData.addElement(new Object[] { Boolean.TRUE, users.elementAt(i) });
				}

				for (int i = 0; i < allUsers.length; i++)
					if (!users.contains(allUsers[i])) {
						userData.addElement(new Object[] { Boolean.FALSE, allUsers[i] });
					}

				userIds = (Object[][]) userData.toArray(new Object[0][]);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						solutionForm.setDescription(params.getDescription());
						solutionForm.setCheckLists(new CheckListModel(agentIds), new CheckListModel(userIds));
						// Components are enabled here only when the permission value for this
						// solution is 1 or 3.
						int permissions = Form.getAdminPermissions(solutionForm.getSolutionId());
						if (permissions == 1 || permissions == 3) {
							solutionForm.setAllComponentsEnabled(true);
						}
						ConfigurationScreen.removeJobFromQueue(jobId);
					}
				});
			}
		}.start();
	}

	/**
	 * The vectors hold the agent and user ids the user selected in the form.
	 */
	public void setDataToServer(final String description, final Vector agents, final Vector users) {
		final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.SaveSolution"));
		new Thread() {

			public void run() {
				try {

					String[] messages = new String[1];
					HashMap errors = new HashMap();
					messages[0] = Validation.validateDescription(description);
					for (int i = 0; i < messages.length; i++) {
						if (messages[i] != null) {
							// Errors are keyed by the index of the validated field, here only 0
							// for the description.
							errors.put(i, messages[i]);
						}
					}
					if (!errors.isEmpty()) {
						ConfigurationScreen.removeJobFromQueue(jobId);
						solutionForm.showValidationDialog(errors);
						return;
					}

					params.setDescription(description);
					params.setAgents(agents);
					params.setUsers(users);
					// The whole edited params object is sent, together with the logged-in user's
					// name.
					getIms().updateSolutionConfigData(solutionId, params, Form.getUserBank().getUsername());
				} catch (Exception e) {
					ConfigurationScreen.removeJobFromQueue(jobId);
					printException(Window.frame, Language.getLabelText("SolutionFormModel.Error.SaveFailed"), e, true,
							true);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						solutionForm.setSaved();
						ConfigurationScreen.removeJobFromQueue(jobId);
						ConfigurationScreen.setStatus(solutionId + " "
								+ Language.getLabelText("SolutionFormModel.Info.SentStatusText"), Images.TICK);
						// A new form and tree are built so both panels show the configuration just
						// saved.
						ConfigurationScreen.setRightPanel(new SolutionForm(solutionId));
						ConfigurationScreen.setLeftPanel(new AgentTree());
					}
				});
			}
		}.start();
	}

}
