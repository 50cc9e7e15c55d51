/*
 * Loads a dataset controller's configuration from the server into a ControllerForm and writes
 * edits back. buildModel fetches all dataset IDs, all filter IDs and this controller's
 * ControllerParams on a worker thread. It turns them into field strings, a filter choice and a
 * check-list table, then hands them to the form on the Swing event thread. setDataToServer
 * validates the edited fields, writes them into the same params object and sends it back, so
 * buildModel must have finished successfully first. Both methods add a job to the
 * ConfigurationScreen loading queue and remove it on each return path.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.ControllerForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Images;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.ControllerParams;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ControllerFormModel extends FormModel {

    private String controllerId;
    private ControllerForm form;
    private ControllerParams params;
    /**
     * Dataset IDs configured on this controller, taken from params. They supply the ticked rows
     * and keep those IDs out of the unticked ones.
     */
    private Vector datasets;
    private String[] details;
    private String[] filterLabels;
    /**
     * Check-list rows, each {Boolean ticked, dataset ID}. The worker thread writes them and the
     * event-thread Runnable reads them.
     */
    private Object[][] tableData;

    public ControllerFormModel(ControllerForm f, String id) {
        form = f;
        controllerId = id;
        // Label order matches the details array: 0 description, 1 poll interval, 2 schedule.
        labels =
                new String[]{Language.getLabelText("ControllerFormModel.Description"), //$NON-NLS-1$
                    Language.getLabelText("ControllerFormModel.PollInterval"), //$NON-NLS-1$
                    Language.getLabelText("ControllerFormModel.Schedule") //$NON-NLS-1$
                };

    }

    @Override
    public void buildModel() {


        // The returned job ID must reach removeJobFromQueue on each exit path, or the loading
        // entry stays in the queue.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText(
                "LoadingJobs.GetControllerConfig")); //$NON-NLS-1$

        // Spawn a thread to download the parameters
        new Thread() {

            @Override
            public void run() {

                String[] datasetIds = null;
                // Dataset IDs and controller params are fetched together. If either call throws,
                // the form is disabled and nothing is shown.
                try {
                    datasetIds = (String[]) getIms().getAllDataSetIds().keySet().toArray(
                            new String[0]);
                    params = getIms().retrieveControllerConfigData(controllerId);
                } catch (Exception e) {
                    form.setAllComponentsEnabled(false);
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    FormModel.printException(
                            Window.frame,
                            Language.getLabelText(
                                    "ControllerFormModel.Error.FailedConnectServer"), //$NON-NLS-1$
                            e, true, true);
                    return;
                }

                try {
                    // Filter IDs are the keys of the server's filter map. A failure here aborts
                    // the load even though params has already been fetched.
                    filterLabels = (String[]) getIms().getAllFilterIds().keySet().toArray(
                            new String[0]);
                } catch (Exception e) {
                    form.setAllComponentsEnabled(false);
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    FormModel.printException(
                            Window.frame,
                            Language.getLabelText("AgentFormModel.Error.RetrieveFilterNames"), //$NON-NLS-1$
                            e, true, true);
                    return;
                }

                // Create a String array of the parameters
                details = new String[3];
                details[0] = params.getDescription();
                details[1] = params.getPollIntervalString();
                details[2] = params.getSchedule();

                // Getters can return the literal text "null". Such entries become empty strings so
                // the text fields do not show it.
                for (int i = 0; i < details.length; i++) {
                    if (details[i] != null && details[i].equals("null")) //$NON-NLS-1$
                    {
                        details[i] = ""; //$NON-NLS-1$
                    }
                }

                // Get the datasets monitored by the Dataset Controller
                datasets = params.getDataSets();

                // Build the check list rows of datasets
                Vector<Object[]> dataVector = new Vector<Object[]>();

                // Build the table and add any configured datasets
                for (int i = 0; i < datasets.size(); i++) {
                    dataVector.addElement(new Object[]{true, datasets.elementAt(i)});
                }

                // Add any datasets not configured for this controller
                for (int i = 0; i < datasetIds.length; i++) {
                    // contains stops an ID that is already configured from appearing a second time
                    // as an unticked row.
                    if (!datasets.contains(datasetIds[i])) {
                        dataVector.addElement(new Object[]{false, datasetIds[i]});
                    }
                }

                // Convert the data into simple 2d array
                tableData = (Object[][]) dataVector.toArray(new Object[0][]);

                // Swing components are updated on the event thread, so all form changes are queued
                // there once the downloads finish.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        // Set up the main form
                        form.setFields(details);

                        form.setFilterID(params.getFilterID(), filterLabels);

                        form.setDatasetCheckList(new CheckListModel(tableData));

                        // Check if the user is only allowed to view this data
                        int permissions = Form.getAdminPermissions(form.getSolutionId());
                        // Only permission values 1 and 3 enable the form; any other value leaves
                        // its components as they were.
                        if (permissions == 1
                                || permissions == 3) {
                            form.setAllComponentsEnabled(true);
                        }

                        // Remove job from loading queue
                        ConfigurationScreen.removeJobFromQueue(jobId);
                    }
                });
            }
        }.start();
    }

    public void setDataToServer(final String[] fields, final Vector datasets) {

        // Add a job to show this process is occurring
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText(
                "LoadingJobs.SaveController")); //$NON-NLS-1$

        new Thread() {

            @Override
            public void run() {

                // Set when any of the three checked fields is blank. It only triggers a warning
                // and never blocks the save.
                boolean emptyFields = false;

                String[] messages = new String[3];
                HashMap errors = new HashMap();

                messages[0] = com.brivatec.concertgui.validation.Validation.validateDescription(
                        fields[0]);

                messages[1] =
                        com.brivatec.concertgui.validation.Validation.validatePollInterval(
                        fields[1]);
                
                messages[2] =
                        com.brivatec.concertgui.validation.Validation.validateSchedule(
                        fields[2]);
                
                // Blank fields skip their message and are set to null; non-blank fields with a
                // message are collected by index. For fields ["", "abc", "x"], field 0 becomes
                // null and only messages 1 and 2 can be reported.
                for (int i = 0; i < messages.length; i++) {
                    if (fields[i] != null && !fields[i].isEmpty()) {
                        if (messages[i] != null) {
                            errors.put(i, messages[i]);
                        }
                    } else {
                        emptyFields = true;
                        fields[i] = null;
                    }
                }

                // Any validation error shows the dialog and stops before params is changed or
                // anything is sent.
                if (!errors.isEmpty()) {
                    form.showValidationDialog(errors);
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    return;
                }

                if (emptyFields) {
                    form.setShowEmptyFieldsWarning();
                }

                // Set the parameters
                params.setDescription(fields[0]);
                params.setPollIntervalString(fields[1]);
                // A blank schedule is sent as an empty string, while a blank description or poll
                // interval stays null. fields[3] holds the filter ID and is stored as given.
                params.setSchedule(fields[2] == null ? "" : fields[2]); //$NON-NLS-1$
                params.setFilterID(fields[3]);
                params.setDataSets(datasets);

                // Save the new configuration
                try {
                    // The current user's name goes with the update. If it throws, the failure is
                    // reported and setSaved is not called.
                    getIms().updateControllerConfigData(controllerId, params, null,
                            Form.getUserBank().getUsername());
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    FormModel.printException(
                            Window.frame,
                            Language.getLabelText("ControllerFormModel.Error.SaveFailed"), //$NON-NLS-1$
                            e, true, true);
                    return;
                }

                // Set up the new form on the event thread
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        form.setSaved();

                        ConfigurationScreen.setStatus(controllerId + " " //$NON-NLS-1$
                                + Language.getLabelText(
                                "ControllerFormModel.Info.SentStatusText"), //$NON-NLS-1$
                                Images.TICK);
                        // Replaces the right panel with a new ControllerForm for the same
                        // controller and solution, and rebuilds the agent tree on the left.
                        ConfigurationScreen.setRightPanel(new ControllerForm(controllerId, form.
                                getSolutionId()));
                        ConfigurationScreen.setLeftPanel(new AgentTree());
                        ConfigurationScreen.removeJobFromQueue(jobId);
                    }
                });
            }
        }.start();
    }
}
