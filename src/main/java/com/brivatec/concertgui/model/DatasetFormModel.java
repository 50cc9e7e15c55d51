/*
 * Loads one dataset's configuration from the server into a DatasetForm and saves edits back.
 * buildModel first checks that the dataset ID is known to the server. On a worker thread it
 * fetches the DataSetParams and turns them into thirteen strings that follow the labels order. It
 * then fills the form on the Swing event thread, adding a connect button for rmi URIs.
 * setDataToServer validates the edited strings and copies them into that same params object,
 * parsing numeric fields to integers, then sends it to the server. Each public operation adds a
 * job to the ConfigurationScreen loading queue and removes it on each return path.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.DatasetForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.validation.Validation;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.DataSetParams;

import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * This class pulls data from the backing store into the model.
 */
public class DatasetFormModel extends FormModel {

    private String datasetId;
    /**
     * Set only by buildModel, then read by setDataToServer and getDatasetParams; it stays null
     * until a load succeeds.
     */
    private DataSetParams params;
    /**
     * Display strings indexed like labels, from 0 description through 12 timestamp format.
     */
    private String[] dsParams;
    private DatasetForm form;

    public DatasetFormModel(DatasetForm f, String id) {
        form = f;
        datasetId = id;
        // The order of these labels fixes the indices used by dsParams, by the validation messages
        // and by the save step.
        labels =
                new String[]{Language.getLabelText("DatasetFormModel.Description"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.DatasetAdaptor"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.DatasetURI"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.DatasetSchemaFile"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.NumRetryAttempts"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.RetryAttemptInterval"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.NumFileSizeChecks"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.FileSizeCheckInterval"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.NumUnzippedToKeep"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.NumZippedToKeep"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.DeleteRemoteFile"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.SuppressFileNotFound"), //$NON-NLS-1$
                    Language.getLabelText("DatasetFormModel.TimestampFormat") //$NON-NLS-1$
                };

    }

    @Override
    public void buildModel() {

        // The returned job ID must reach removeJobFromQueue on each exit path, or the loading
        // entry stays in the queue.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText(
                "LoadingJobs.GetDatasetConfig")); //$NON-NLS-1$

        // Spawn a thread to download the parameters
        new Thread() {

            @Override
            public void run() {

                try {
                    HashMap h = getIms().getAllDataSetIds();

                    // A dataset ID the server does not list ends the load quietly. The job is
                    // removed and the form keeps its initial state, with no error shown.
                    if (!h.keySet().contains(datasetId)) {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        return;
                    }

                    // A failure in either server call disables the form and reports a connection
                    // error.
                    params = getIms().retrieveDataSetConfigData(datasetId);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    form.setAllComponentsEnabled(false);
                    FormModel.printException(
                            Window.frame,
                            Language.getLabelText(
                                    "DatasetFormModel.Error.FailedConnectServer"), //$NON-NLS-1$
                            e, true, true);
                    return;
                }

                // Create a String array of the parameters
                dsParams = new String[labels.length];
                dsParams[0] = params.getDescription();
                dsParams[1] = params.getDsaId();
                dsParams[2] = params.getDataSetUriString();
                dsParams[3] = params.getDataSetSchemaFile();
                // Numeric settings become text through String.valueOf. A null object gives the
                // text "null", which the loop below clears.
                dsParams[4] = String.valueOf(params.getNumRetryAttempts());
                dsParams[5] = String.valueOf(params.getRetryAttemptInterval());
                dsParams[6] = String.valueOf(params.getNumRemoteFileSizeChecks());
                dsParams[7] = String.valueOf(params.getRemoteFileSizeCheckInterval());
                dsParams[8] = String.valueOf(params.getNumUncompressedFilesToKeep());
                dsParams[9] = String.valueOf(params.getNumZippedFilesToKeep());
                dsParams[10] = params.getDeleteRemoteFileAfterDownload();
                dsParams[11] = params.getSuppressFileNotFoundAlarm();
                dsParams[12] = params.getTimestampFormat();

                // Turns the literal "null" into an empty field so the form never displays it.
                for (int i = 0; i < dsParams.length; i++) {
                    if (dsParams[i] != null && dsParams[i].equals("null")) //$NON-NLS-1$
                    {
                        dsParams[i] = ""; //$NON-NLS-1$
                    }
                }

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {


                        // Any failure while reading or converting the URI is caught. A bad URI
                        // then only prints a console message, and the fields below are still
                        // filled.
                        try {
                            if (params.getDataSetUri().toString().startsWith(
                                    "rmi://")) { //$NON-NLS-1$
                                form.insertConnectGUIButton();
                            }
                            
                        } catch (Throwable t) {
                            System.out.println("Invalid URI syntax for Dataset "+datasetId+" See http://www.ietf.org/rfc/rfc3986.txt for allowed characters and syntax");
                        }


                        // Set up the main form
                        form.setFields(dsParams);

                        // Check if the user is only allowed to view this data
                        int permissions = Form.getAdminPermissions(form.getSolutionId());
                        // Only permission values 1 and 3 enable the form; any other value leaves
                        // its components as they were.
                        if (permissions == 1
                                || permissions == 3) {
                            form.setAllComponentsEnabled(true);
                        }

                        ConfigurationScreen.removeJobFromQueue(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * Returns the params from the last successful load, including any edits setDataToServer has
     * since written into it, or null before a load.
     */
    public DataSetParams getDatasetParams() {
        
        return params;
    }

    public void setDataToServer(final String[] data) {

        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText(
                "LoadingJobs.SaveDataset")); //$NON-NLS-1$

        new Thread() {

            @Override
            public void run() {

                boolean emptyFields = false;

                // If these parameters are not set, pressing OK is pointless
                if (data == null || ims == null || params == null) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    return;
                }

                try {
                    // One message slot per field. Slots 1 to 3 (adaptor, URI, schema file) and 12
                    // (timestamp format) stay null because those fields are not checked here.
                    String[] messages = new String[13];
                    HashMap errors = new HashMap();

                    messages[0] =
                            com.brivatec.concertgui.validation.Validation.validateDescription(
                            data[0]);

                    messages[1] = null;
                    messages[2] = null;
                    messages[3] = null;

                    messages[4] =
                            com.brivatec.concertgui.validation.Validation.validateNumRetryAttempts(
                            data[4]);

                    messages[5] =
                            com.brivatec.concertgui.validation.Validation.validateRetryAttemptInterval(
                            data[5]);

                    messages[6] =
                            com.brivatec.concertgui.validation.Validation.validateNumRemoteFileSizeChecks(
                            data[6]);

                    messages[7] =
                            com.brivatec.concertgui.validation.Validation.validateRemoteFileSizeCheckInterval(
                            data[7]);

                    messages[8] =
                            com.brivatec.concertgui.validation.Validation.validateNumUncompressedFiles(
                            data[8]);

                    messages[9] =
                            com.brivatec.concertgui.validation.Validation.validateNumZippedFiles(
                            data[9]);

                    messages[10] = Validation.deleteRemoteFileAfterDownload(data[10]);
                    
                    messages[11] = Validation.suppressFileNotFoundAlarm(data[11]);

                    messages[12] = null;

                    // Blank fields are set to null and flagged as empty without reporting their
                    // message. Non-blank fields with a message go into errors keyed by index. For
                    // example, data[4] = "" becomes null and later saves a null retry count.
                    for (int i = 0; i < data.length; i++) {
                        if (data[i] != null && !data[i].isEmpty()) {
                            if (messages[i] != null) {
                                errors.put(i, messages[i]);
                            }
                        } else {
                            emptyFields = true;
                            data[i] = null;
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
                    params.setDescription(data[0]);
                    params.setDsaId(data[1]);
                    params.setDataSetUri(data[2]);
                    params.setDataSetSchemaFile(data[3]);

                    // Parse the number if one was given, otherwise set to null
                    if (data[4] != null && !data[4].isEmpty()) {
                        params.setNumRetryAttempts(Integer.parseInt(data[4]));
                    } else {
                        params.setNumRetryAttempts(null);
                    }

                    if (data[5] != null && !data[5].isEmpty()) {
                        params.setRetryAttemptInterval(Integer.parseInt(data[5]));
                    } else {
                        params.setRetryAttemptInterval(null);
                    }
                    if (data[6] != null && !data[6].isEmpty()) {
                        params.setNumRemoteFileSizeChecks(Integer.parseInt(data[6]));
                    } else {
                        params.setNumRemoteFileSizeChecks(null);
                    }
                    if (data[7] != null && !data[7].isEmpty()) {
                        params.setRemoteFileSizeCheckInterval(Integer.parseInt(data[7]));
                    } else {
                        params.setRemoteFileSizeCheckInterval(null);
                    }
                    if (data[8] != null && !data[8].isEmpty()) {
                        params.setNumUncompressedFilesToKeep(Integer.parseInt(data[8]));
                    } else {
                        params.setNumUncompressedFilesToKeep(null);
                    }
                    if (data[9] != null && !data[9].isEmpty()) {
                        params.setNumZippedFilesToKeep(Integer.parseInt(data[9]));
                    } else {
                        params.setNumZippedFilesToKeep(null);
                    }
                    // The two flag fields and the timestamp format are passed through as strings,
                    // null when blank.
                    params.setDeleteRemoteFileAfterDownload(data[10]);
                    params.setSuppressFileNotFoundAlarm(data[11]);
                    params.setTimestampFormat(data[12]);

                    // Save the new configuration
                    getIms().updateDataSetConfigData(datasetId, params,
                            "", Form.getUserBank().getUsername()); //$NON-NLS-1$

                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    FormModel.printException(Window.frame,
                            Language.getLabelText("DatasetFormModel.Error.SaveFailed"), //$NON-NLS-1$
                            e, true, true);
                    return;
                }

                // Set up the new form on the event thread
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        form.setSaved();

                        ConfigurationScreen.removeJobFromQueue(jobId);
                        ConfigurationScreen.setStatus(datasetId
                                + " " //$NON-NLS-1$
                                + Language.getLabelText(
                                "DatasetFormModel.Info.SentStatusText"), Images.TICK); //$NON-NLS-1$
                        // Reloads the right panel with a new DatasetForm, using the ID held in
                        // params rather than datasetId.
                        ConfigurationScreen.setRightPanel(new DatasetForm(params.getDataSetID(),
                                form.getSolutionId()));
                    }
                });
            }
        }.start();
    }
}
