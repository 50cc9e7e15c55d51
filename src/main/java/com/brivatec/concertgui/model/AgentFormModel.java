/*
 * Loads and saves one agent's configuration for an agent form. buildModel fetches every controller
 * ID and the agent's parameters on a worker thread and splits the controllers into input, output
 * and integration candidates. It then fills the form on the Swing thread and enables editing only
 * for permission level 1 or 3. setDataToServer validates the edits, writes them into the same
 * AgentParams object, sends it to the server, then rebuilds the form and the agent tree. It relies
 * on agentParams from a successful buildModel.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.AgentForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.validation.Validation;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Model for the related controlling logic of the {@link AgentForm} screen.
 */
public class AgentFormModel extends FormModel {

    private String logLevel;
    private String integCon;
    private String behaviour;

    /**
     * Identifies the agent to fetch and prefixes the status text after a save.
     */
    private String agentId;

    private String[] logLabels;
    private String[] infoFields;
    private String[] logFields;
    private String[] logLevels;
    private String[] integrationCons;
    private String[] behaviourLabels;

    /**
     * Rows of {Boolean checked, String controller id} for the input and output check lists, with
     * checked rows first.
     */
    private Object[][] inputData;
    private Object[][] outputData;

    private Vector inputCons;
    private Vector outputCons;

    /**
     * Set by buildModel, then changed and sent by setDataToServer; null until a load succeeds.
     */
    private AgentParams agentParams;
    
    private AgentForm agentForm = null;

    public AgentFormModel(AgentForm agentForm, String agentId) {
        this.agentId = agentId;
        this.agentForm = agentForm;

        labels = new String [] {Language.getLabelText("AgentFormModel.Agent.Description"),
                                Language.getLabelText("AgentFormModel.Agent.Type"),
                                Language.getLabelText("AgentFormModel.Agent.AdditionalInfo"),
                                Language.getLabelText("AgentFormModel.Agent.Domain"),
                                Language.getLabelText("AgentFormModel.Agent.TopologyAgent"),
                                Language.getLabelText("AgentFormModel.Agent.ReportGroups")};

        logLabels = new String [] {Language.getLabelText("AgentFormModel.Log.LogDirectory"),
                                   Language.getLabelText("AgentFormModel.Log.LogPattern"),
                                   Language.getLabelText("AgentFormModel.Log.NumBackups"),
                                   Language.getLabelText("AgentFormModel.Log.MaxBackupSize")};

        // Fixed option lists for the form, held as plain strings rather than localized labels.
        logLevels = new String[] { "ERROR", "WARN", "INFO", "DEBUG" };

        behaviourLabels = new String [] { "SAFE", "NORMAL", "ENTIRE_SET_MODE", "MANUAL_START" };
    }

    public void buildModel() {
        // The job id ties this load to its queue entry, which is removed on failure and after the
        // form is filled.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.GetAgentConfig"));
        
        new Thread() {
            @Override
            public void run() {
                String[] allControllers = null;
                
                try {
                    // Only the keys of the controller map are used, as the list of every known
                    // controller id.
                    allControllers = (String[]) getIms().getAllControllerIds().keySet().toArray(new String[0]);
                    agentParams = getIms().retrieveAgentConfigData(agentId);
                } catch (Exception e) {
                    // On any failure the form is disabled and nothing below runs, so fields and
                    // check lists keep their previous values.
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    agentForm.setAllComponentsEnabled(false);
                    printException(Window.frame,
                                   Language.getLabelText("AgentFormModel.Error.RetrieveAgentData"), e,
                                   true, true);
                    return;
                }

                // Order matches labels: description, type, additional info, domain, topology
                // agent, report groups.
                infoFields = new String[6];
                infoFields[0] = agentParams.getDescription();
                infoFields[1] = agentParams.getType();
                infoFields[2] = agentParams.getAdditionalInfo();
                infoFields[3] = agentParams.getDomain();
                infoFields[4] = agentParams.getTopologyAgentId();
                infoFields[5] = agentParams.getReportGroupIds();

                behaviour = agentParams.getBehaviour();

                logFields = new String[4];
                logFields[0] = agentParams.getLogDirectory();
                logFields[1] = agentParams.getLogConversionPattern();
                // Backup count and file size are read as strings so the form can show them as
                // text.
                logFields[2] = agentParams.getMaxLogBackupsString();
                logFields[3] = agentParams.getMaxLogFileSizeString();
                logLevel = agentParams.getLogLevel();

                integCon = agentParams.getIntegrationController();
                
                // Sort the controllers
                inputCons = agentParams.getInputControllers();
                outputCons = agentParams.getOutputControllers();

                Vector inControllers = new Vector();
                Vector outControllers = new Vector();
                Vector integControllers = new Vector();

                for (int i = 0; i < allControllers.length; i++) {
                    // A name without input or heartbeat (any case) or _CONCERT (exact case), or
                    // one already assigned as input, may be an output or integration candidate;
                    // any other name is an unassigned input candidate. Examples: unassigned
                    // X_INPUT goes to inControllers, unassigned X_OUTPUT to outControllers,
                    // X_INTEGRATION to integControllers. Assigned inputs and outputs are dropped
                    // here because they are added later as checked rows.
                    if (!(allControllers[i].toLowerCase().contains("input") || allControllers[i].toLowerCase().contains("heartbeat") || allControllers[i].contains("_CONCERT")) || inputCons.contains(allControllers[i])) {
                        if (allControllers[i].toLowerCase().contains("output") && !outputCons.contains(allControllers[i])) {
                            outControllers.addElement(allControllers[i]);
                        } else if (allControllers[i].toLowerCase().contains("integration")) {
                            integControllers.addElement(allControllers[i]);
                        }
                    } else {
                        inControllers.addElement(allControllers[i]);
                    }
                }

                // Only candidates are sorted; assigned controllers keep the order the server
                // returned.
                Collections.sort(inControllers);
                Collections.sort(outControllers);
                Collections.sort(integControllers);

                for(Object i : inputCons) {
                    System.out.println(i);
                }
                
                integrationCons = (String[]) integControllers.toArray(new String[0]);

                // Setup checklist arrays
                int inConsLength = inControllers.size() + inputCons.size();
                int outConsLength = outControllers.size() + outputCons.size();

                inputData = new Object[inConsLength][];
                outputData = new Object[outConsLength][];

                for (int i = 0; i < inputCons.size(); i++) {
                    inputData[i] = new Object[] {Boolean.TRUE, (String) inputCons.elementAt(i)};
                }

                for (int i = inputCons.size(); i < inConsLength; i++) {
                    // i - inputCons.size() maps row 2 back to candidate 0 in that example.
                    inputData[i] = new Object[] {Boolean.FALSE, (String) inControllers.elementAt(i - inputCons.size())};
                }

                for (int i = 0; i < outputCons.size(); i++) {
                    outputData[i] = new Object[] {Boolean.TRUE, (String) outputCons.elementAt(i)};
                }

                for (int i = outputCons.size(); i < outConsLength; i++) {
                    outputData[i] = new Object[] {Boolean.FALSE, (String) outControllers.elementAt(i - outputCons.size())};
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        agentForm.setInfoFields(infoFields);
                        agentForm.setBehavior(behaviour);
                        agentForm.setLogFields(logFields);
                        agentForm.setLogLevel(logLevel);
                        agentForm.setIntegrationController(integCon);
                        agentForm.setCheckLists(new CheckListModel(inputData), new CheckListModel(outputData));
                        
                        // Disable/Enable edit functionality
                        int permissions = Form.getAdminPermissions(agentForm.getSolutionId());

                        if (permissions == 1 || permissions == 3) {
                            agentForm.setAllComponentsEnabled(true);
                        }
                        
                        // Removed last so the job indicator stays visible until the form is
                        // filled.
                        ConfigurationScreen.removeJobFromQueue(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * agentFields follows the labels order, with behaviour at index 6. logFields is shifted by one
     * from getLogLabels: index 0 holds the log level, and 1 to 4 hold directory, pattern, backups
     * and size.
     */
    public void setDataToServer(final String[] agentFields, final Vector inputCons, final Vector outputCons, final String intCon, final String[] logFields) {
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.SaveAgent"));
        
        new Thread() {
            @Override
            public void run() {
                boolean emptyFields = false;
                // Indexes 0 to 6 mirror agentFields and 7 to 10 mirror log fields 1 to 4. Only 0,
                // 1 and 7 to 10 are validated.
                String[] messages = new String[13];
                HashMap errors = new HashMap();

                // Validate agent information
                messages[0] = Validation.validateDescription(agentFields[0]);
                messages[1] = Validation.validateType(agentFields[1]);
                messages[2] = null;
                messages[3] = null;
                messages[4] = null;
                messages[5] = null;
                messages[6] = null;

                // Validate log information
                messages[7] = Validation.validateLogDirectory(logFields[1]);
                messages[8] = Validation.validateLogPattern(logFields[2]);
                messages[9] = Validation.validateMaxLogBackups(logFields[3]);
                messages[10] = Validation.validateMaxLogSizeKB(logFields[4]);
                messages[11] = null;

                // Only description and type are checked. An empty value is a warning, not an
                // error, and is stored as null. A non-empty value with a validation message
                // becomes an error keyed by its index.
                for (int i = 0; i < 2; i++) {
                    if (agentFields[i] == null || agentFields[i].isEmpty()) {
                        emptyFields = true;
                        agentFields[i] = null;
                    } else if (messages[i] != null) {
                        errors.put(i, messages[i]);
                    }
                }

                // Log checks have no exception for empty fields: any non-null message counts as an
                // error.
                for (int i = 7; i < 11; i++) {
                    if (messages[i] != null) {
                        errors.put(i, messages[i]);
                    }
                }

                // pop up dialog
                if (!errors.isEmpty()) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    
                    agentForm.showValidationDialog(errors);
                    return;
                }
                
                if (emptyFields) {
                    // Only a warning is raised; the save still goes ahead with the null values.
                    agentForm.setShowEmptyFieldsWarning();
                }

                // Set agent information
                agentParams.setDescription(agentFields[0]);
                agentParams.setType(agentFields[1]);
                agentParams.setAdditionalInfo(agentFields[2]);
                agentParams.setDomain(agentFields[3]);
                agentParams.setTopologyAgentId(agentFields[4]);
                agentParams.setReportGroupIds(agentFields[5]);

                // Set the behaviour
                agentParams.setBehaviour(agentFields[6]);

                // Set the Controllers
                agentParams.setInputControllers(inputCons);
                agentParams.setOutputControllers(outputCons);
                agentParams.setIntegrationController(intCon);

                // Set the logging information
                agentParams.setLogLevel(logFields[0]);
                agentParams.setLogDirectory(logFields[1]);
                agentParams.setLogConversionPattern(logFields[2]);
                agentParams.setMaxLogBackupsString(logFields[3]);
                agentParams.setMaxLogFileSizeString(logFields[4]);

                // Push the information to the server
                try {
                    // The current username is sent with the update. By this point agentParams
                    // already holds the edited values, even if this call fails.
                    getIms().updateAgentConfigData(agentParams.getAgentID(), agentParams, Form.getUserBank().getUsername());
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    
                    printException(Window.frame,
                                   Language.getLabelText("AgentFormModel.Error.SaveFailed"), e,
                                   true, true);
                    return;
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // After a save, the right panel becomes a fresh AgentForm for the same
                        // agent and solution, and the tree is rebuilt, so both reload from the
                        // server.
                        agentForm.setSaved();
                        ConfigurationScreen.setStatus(agentId + " " + Language.getLabelText("AgentFormModel.Info.SentStatusText"), Images.TICK);
                        ConfigurationScreen.setRightPanel(new AgentForm(agentParams.getAgentID(), agentForm.getSolutionId()));
                        ConfigurationScreen.setLeftPanel(new AgentTree());    
                        ConfigurationScreen.removeJobFromQueue(jobId);
                    }
                });
            }
        }.start();
    }

    public String[] getLogLabels() {
        return logLabels;
    }


    public String[] getLogLevels() {
        return logLevels;
    }

    public String[] getIntegrationControllers() {
        return integrationCons;
    }
    
    public String[] getBehaviourLabels() {
        return behaviourLabels;
    }

}
