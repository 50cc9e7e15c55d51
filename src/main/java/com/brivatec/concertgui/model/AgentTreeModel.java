/*
 * Backs the agent tree screen: each public action takes an agent, controller or solution id,
 * registers a job in the configuration screen's queue, and runs its remote calls on a new
 * background thread so the caller returns at once. Remote calls go through FormModel.getIms() with
 * the current user's name, except the sync calls, which pass only the id. Single-item start, stop,
 * restart, enable and disable actions also record the new state with setState and ask the
 * AgentTree panel to switch that node's components, while the bulk actions loop over ids from
 * getAgentsForSolution or getControllersForAgent and do neither. Every action ends in one of two
 * paths: on failure the job is removed and printException reports it, and on success a Runnable on
 * the Swing event thread removes the job, sets a tick status, shows a dialog and logs the message.
 * The panel given to the constructor is kept for the model's life and receives drawing requests,
 * the error text and component updates.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Images;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Model for the agent tree screen
 *
 */
public class AgentTreeModel extends TreeModel implements TreeModelInterface {

    /**
     * The screen panel this model drives; it is set once in the constructor and then used for
     * drawing, the error message area and per-node component updates, including from the
     * background threads started by the action methods.
     */
    private AgentTree agentTree;

    /**
     * Create an agent tree model
     *
     * @param agentTree tree panel for this model
     */
    public AgentTreeModel(AgentTree agentTree) {
        // Assigned before generateTree runs so that any method of this model reached while the
        // tree is built finds the panel already set; swapping these two lines would leave
        // agentTree null during generation.
        this.agentTree = agentTree;
        generateTree(this);
    }


    /**
     * Delegates drawing to the panel, passing this model as the source the panel draws from.
     */
    public void drawTree() {
        agentTree.drawTree(this);
    }


    /**
     * Reports a failure in two places: the panel's message area gets the same localized
     * retrieval-failed text whatever the error argument says, and the superclass handler receives
     * the detailed error text and the exception, with the main window as owner. Action threads
     * call this directly from their worker thread, after removing their job from the queue.
     */
    public void printException(String error, Exception e) {
        agentTree.setMessagePanelText(Language.getLabelText("AgentTree.Error.RetrieveFailed"));
        super.printException(Window.frame, error, e, true, true);
    }


    public void addElements(String stateElem, String infoElem) {
    }


    /**
     * Get a reference to the GUI container form
     *
     * @return container form
     */
    public Form getTreePanel() {
        // Returns the panel passed to the constructor, seen through its Form supertype.
        return agentTree;
    }


    /**
     * Audit agent action
     *
     * @param agentId agent the action acts on
     */
    public void auditAgent(final String agentId) {
        // The job is queued on the calling thread before the worker starts, so the queue lists the
        // action at once. The id is final because the anonymous Thread and Runnable below capture
        // it, and it is the only handle used to remove the entry. The label is the localized
        // action name, a colon and the id; agent A7 gives the audit label followed by ": A7".
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.AuditAgent") + ": " + agentId);
        // A fresh Thread per request keeps the remote call off the caller's thread; this code puts
        // no limit on how many run at once, so two clicks on the same agent start two independent
        // jobs.
        new Thread() {

            public void run() {
                try {
                    // Audit only asks the remote side to act: unlike start or stop it records no
                    // state and touches no panel components, so the tree looks the same
                    // afterwards.
                    FormModel.getIms().auditAgent(agentId, Form.getUserBank().getUsername());
                } catch (Exception e) {
                    // The failure path removes the job right here on the worker thread instead of
                    // through invokeLater, then reports. Any Exception lands here, including a
                    // NullPointerException if getIms() or getUserBank() returns null.
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    // Returning is what keeps the success Runnable from being queued; without it a
                    // failed audit would also remove the job a second time and show the success
                    // dialog.
                    return;
                }
                // Success handling is handed to the Swing event thread because it updates the job
                // queue, the status bar and opens a dialog; it is only scheduled after the remote
                // call returned normally.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        // The arguments are the untranslated word Agent, the id and the localized
                        // past-tense verb, in that order, filled into the shared info template;
                        // for id A7 the array is Agent, A7 and the audited verb text.
                        String message = Language.getFormattedString(new Object[] { "Agent", agentId, Language.getLabelText("AgentTreeModel.Verb.Audited") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        // showMessageDialog is modal, so the log line below is written only after
                        // the user closes the dialog.
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Start agent action
     * 
     * @param agentId agent the action acts on
     */
    public void startAgent(final String agentId) {
        // Same queue, thread and report pattern as auditAgent, with the start label and the start
        // verb.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.StartAgent") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    FormModel.getIms().startAgent(agentId, Form.getUserBank().getUsername());
                    // The stored state becomes UP only after startAgent returns without throwing;
                    // if the remote call fails, the model keeps its old state and the panel is not
                    // touched.
                    setState(agentId, com.brivatec.invobroker.controller.State.UP);
                    // Panel components for this agent are switched for the UP state from the
                    // worker thread. Agent actions pass 3 as the last argument, controller actions
                    // pass 4.
                    agentTree.enableDisableGUIComponents(agentId, com.brivatec.invobroker.controller.State.UP, 3);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Agent", agentId, Language.getLabelText("AgentTreeModel.Verb.Started") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Stop agent action
     * 
     * @param agentId agent the action acts on
     */
    public void stopAgent(final String agentId) {
        // Mirrors startAgent with the stop call and the DOWN state.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.StopAgent") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    FormModel.getIms().stopAgent(agentId, Form.getUserBank().getUsername());
                    // DOWN is recorded only once stopAgent has succeeded, and the panel update
                    // follows the state change so both show the same value.
                    setState(agentId, com.brivatec.invobroker.controller.State.DOWN);
                    agentTree.enableDisableGUIComponents(agentId, com.brivatec.invobroker.controller.State.DOWN, 3);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Agent", agentId, Language.getLabelText("AgentTreeModel.Verb.Stopped") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Restart agent action
     * 
     * @param agentId agent the action acts on
     */
    public void restartAgent(final String agentId) {
        // Restart is a stop followed by a start within one job and one worker thread, so the queue
        // shows a single entry covering both remote calls.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.RestartAgent") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    // Thread declares its own getState(), so the unqualified name would resolve to
                    // the anonymous Thread and not compile with an argument; the outer instance
                    // must be named. Any state other than DOWN leads to stop, record DOWN, then
                    // start and record UP; DOWN goes straight to start. A null state throws
                    // NullPointerException, which the catch reports as a connection error.
                    if (!AgentTreeModel.this.getState(agentId).equals(com.brivatec.invobroker.controller.State.DOWN)) {
                        FormModel.getIms().stopAgent(agentId, Form.getUserBank().getUsername());
                        setState(agentId, com.brivatec.invobroker.controller.State.DOWN);
                        agentTree.enableDisableGUIComponents(agentId, com.brivatec.invobroker.controller.State.DOWN, 3);
                    }
                    // Reached on both branches; if the stop succeeded but this start throws, the
                    // stored state stays DOWN, the panel shows DOWN and the failure is reported.
                    FormModel.getIms().startAgent(agentId, Form.getUserBank().getUsername());
                    setState(agentId, com.brivatec.invobroker.controller.State.UP);
                    agentTree.enableDisableGUIComponents(agentId, com.brivatec.invobroker.controller.State.UP, 3);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Agent", agentId, Language.getLabelText("AgentTreeModel.Verb.Restarted") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Enable agent action
     * 
     * @param agentId agent the action acts on
     */
    public void enableAgent(final String agentId) {
        // Enable follows the same job and thread pattern as startAgent.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.EnableAgent") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    FormModel.getIms().enableAgent(agentId, Form.getUserBank().getUsername());
                    // A successful enable records UP, the same value start uses, not a separate
                    // enabled state.
                    setState(agentId, com.brivatec.invobroker.controller.State.UP);
                    agentTree.enableDisableGUIComponents(agentId, com.brivatec.invobroker.controller.State.UP, 3);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Agent", agentId, Language.getLabelText("AgentTreeModel.Verb.Enabled") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Disable agent action
     * 
     * @param agentId agent the action acts on
     */
    public void disableAgent(final String agentId) {
        // Disable follows the same pattern and records DISABLED.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.DisableAgent") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    FormModel.getIms().disableAgent(agentId, Form.getUserBank().getUsername());
                    // Because restartAgent stops anything not marked DOWN, restarting an agent
                    // recorded here as DISABLED calls stop, then start, and leaves the stored
                    // state UP.
                    setState(agentId, com.brivatec.invobroker.controller.State.DISABLED);
                    agentTree.enableDisableGUIComponents(agentId, com.brivatec.invobroker.controller.State.DISABLED, 3);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Agent", agentId, Language.getLabelText("AgentTreeModel.Verb.Disabled") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Audit controller action
     * 
     * @param controllerId controller the action acts on
     */
    public void auditController(final String controllerId) {
        // Controller audit mirrors auditAgent; only the remote call, the queue label and the
        // message subject change.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.AuditController") + ": " + controllerId);
        new Thread() {

            public void run() {
                try {
                    FormModel.getIms().auditController(controllerId, Form.getUserBank().getUsername());
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        // The subject word is Controller instead of Agent; the template and verb
                        // keys are shared with the agent actions.
                        String message = Language.getFormattedString(new Object[] { "Controller", controllerId, Language.getLabelText("AgentTreeModel.Verb.Audited") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Enable controller action
     * 
     * @param controllerId controller the action acts on
     */
    public void enableController(final String controllerId) {
        // Enable controller follows the enableAgent pattern with a controller id.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.EnableController") + ": " + controllerId);
        new Thread() {

            public void run() {
                try {
                    FormModel.getIms().enableController(controllerId, Form.getUserBank().getUsername());
                    setState(controllerId, com.brivatec.invobroker.controller.State.UP);
                    // Controller updates pass 4 where agent updates pass 3; the state recorded is
                    // UP, as for agents.
                    agentTree.enableDisableGUIComponents(controllerId, com.brivatec.invobroker.controller.State.UP, 4);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Controller", controllerId, Language.getLabelText("AgentTreeModel.Verb.Enabled") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Disable controller action
     * 
     * @param controllerId controller the action acts on
     */
    public void disableController(final String controllerId) {
        // Disable controller mirrors disableAgent for a controller id.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.DisableController") + ": " + controllerId);
        new Thread() {

            public void run() {
                try {
                    FormModel.getIms().disableController(controllerId, Form.getUserBank().getUsername());
                    setState(controllerId, com.brivatec.invobroker.controller.State.DISABLED);
                    // Stored state and panel go to DISABLED only after the remote disable has
                    // returned without throwing.
                    agentTree.enableDisableGUIComponents(controllerId, com.brivatec.invobroker.controller.State.DISABLED, 4);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Controller", controllerId, Language.getLabelText("AgentTreeModel.Verb.Disabled") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Sync controller action
     * 
     * @param controllerId controller the action acts on
     */
    public void syncController(final String controllerId) {
        // Sync follows the audit pattern: one remote call and no local state change.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.SyncController") + ": " + controllerId);
        new Thread() {

            public void run() {
                try {
                    // Unlike the other remote calls in this class, sync passes only the id and no
                    // user name.
                    FormModel.getIms().syncController(controllerId);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { "Controller", controllerId, Language.getLabelText("AgentTreeModel.Verb.Synced") }, "AgentTreeModel.Message.Info");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Audit all agents action
     * 
     * @param solutionId solution the action acts on
     */
    public void auditAllAgents(final String solutionId) {
        // Bulk audit over a solution: one queue entry and one thread cover every agent found for
        // it.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.AuditAllAgents") + ": " + solutionId);
        new Thread() {

            public void run() {
                try {
                    // Ids are fetched inside the try on the worker thread, so a lookup failure, or
                    // a null result that throws on length below, is reported through
                    // printException like a failed remote call.
                    String[] agentIds = getAgentsForSolution(solutionId);
                    // Agents are handled one by one in array order, and the first exception ends
                    // the loop with no success dialog. For ids A1, A2, A3 with A2 failing, A1 has
                    // been audited and A3 is never called. An empty array skips the loop and still
                    // reports success.
                    for (int i = 0; i < agentIds.length; i++) {
                        FormModel.getIms().auditAgent(agentIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        // The all-agents template takes only the verb; the solution id appears in
                        // the queue label but not in this message.
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Audited") }, "AgentTreeModel.AllAgents");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Start all agents action
     * 
     * @param solutionId solution the action acts on
     */
    public void startAllAgents(final String solutionId) {
        // Bulk start reuses the bulk audit pattern with startAgent.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.StartAllAgents") + ": " + solutionId);
        new Thread() {

            public void run() {
                try {
                    String[] agentIds = getAgentsForSolution(solutionId);
                    for (int i = 0; i < agentIds.length; i++) {
                        // Only the remote service is called: unlike startAgent, no state is
                        // recorded and no panel components are switched for each agent.
                        FormModel.getIms().startAgent(agentIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Started") }, "AgentTreeModel.AllAgents");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Stop all agents action
     * 
     * @param solutionId solution the action acts on
     */
    public void stopAllAgents(final String solutionId) {
        // Bulk stop, same shape as bulk start.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.StopAllAgents") + ": " + solutionId);
        new Thread() {

            public void run() {
                try {
                    String[] agentIds = getAgentsForSolution(solutionId);
                    for (int i = 0; i < agentIds.length; i++) {
                        // The user name is read again on each iteration, once per agent.
                        FormModel.getIms().stopAgent(agentIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Stopped") }, "AgentTreeModel.AllAgents");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Restart all agents action
     * 
     * @param solutionId solution the action acts on
     */
    public void restartAllAgents(final String solutionId) {
        // Bulk restart pairs the two calls for each agent inside one loop.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.RestartAllAgents") + ": " + solutionId);
        new Thread() {

            public void run() {
                try {
                    String[] agentIds = getAgentsForSolution(solutionId);
                    for (int i = 0; i < agentIds.length; i++) {
                        // Each agent is stopped and started before the next is touched, and stop
                        // is called whatever the stored state, unlike restartAgent's DOWN check.
                        // If A2's start throws, A2 has been stopped but not started and A3 is
                        // never reached.
                        FormModel.getIms().stopAgent(agentIds[i], Form.getUserBank().getUsername());
                        FormModel.getIms().startAgent(agentIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Restarted") }, "AgentTreeModel.AllAgents");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Enable all agents action
     * 
     * @param solutionId solution the action acts on
     */
    public void enableAllAgents(final String solutionId) {
        // Bulk enable over a solution's agents.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.EnableAllAgents") + ": " + solutionId);
        new Thread() {

            public void run() {
                try {
                    String[] agentIds = getAgentsForSolution(solutionId);
                    for (int i = 0; i < agentIds.length; i++) {
                        // As in the other bulk actions, the first failure ends the loop and no
                        // state is recorded for any agent.
                        FormModel.getIms().enableAgent(agentIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Enabled") }, "AgentTreeModel.AllAgents");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Disable all agents action
     * 
     * @param solutionId solution the action acts on
     */
    public void disableAllAgents(final String solutionId) {
        // Bulk disable over a solution's agents.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.DisableAllAgents") + ": " + solutionId);
        new Thread() {

            public void run() {
                try {
                    String[] agentIds = getAgentsForSolution(solutionId);
                    for (int i = 0; i < agentIds.length; i++) {
                        // Calls go in the order of the array from getAgentsForSolution; calls
                        // already made are not undone if a later one throws.
                        FormModel.getIms().disableAgent(agentIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Disabled") }, "AgentTreeModel.AllAgents");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Audit all controllers action
     * 
     * @param agentId agent the action acts on
     */
    public void auditAllControllers(final String agentId) {
        // Bulk controller audit keyed by agent: the controllers of one agent are looked up and
        // audited in turn.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.AuditAllControllers") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    // Controller ids come from getControllersForAgent on the worker thread; the
                    // same empty, null and partial-failure rules as the agent loops apply.
                    String[] controllerIds = getControllersForAgent(agentId);
                    for (int i = 0; i < controllerIds.length; i++) {
                        FormModel.getIms().auditController(controllerIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        // The message names neither the agent nor any controller, only the verb in
                        // the all-controllers template.
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Audited") }, "AgentTreeModel.AllControllers");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Enable all controllers action
     * 
     * @param agentId agent the action acts on
     */
    public void enableAllControllers(final String agentId) {
        // Bulk controller enable for one agent.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.EnableAllControllers") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    String[] controllerIds = getControllersForAgent(agentId);
                    for (int i = 0; i < controllerIds.length; i++) {
                        // Only the remote enable is called; unlike enableController, no state is
                        // recorded and no component update with 4 happens per controller.
                        FormModel.getIms().enableController(controllerIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Enabled") }, "AgentTreeModel.AllControllers");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Disable all controllers action
     * 
     * @param agentId agent the action acts on
     */
    public void disableAllControllers(final String agentId) {
        // Bulk controller disable for one agent.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.DisableAllControllers") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    String[] controllerIds = getControllersForAgent(agentId);
                    for (int i = 0; i < controllerIds.length; i++) {
                        // Controllers disabled earlier in the loop are not re-enabled if a later
                        // call throws.
                        FormModel.getIms().disableController(controllerIds[i], Form.getUserBank().getUsername());
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Disabled") }, "AgentTreeModel.AllControllers");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Sync all controllers action
     * 
     * @param agentId agent the action acts on
     */
    public void syncAllControllers(final String agentId) {
        // Bulk sync for one agent's controllers, with a filter on which ids are synced.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.SyncAllControllers") + ": " + agentId);
        new Thread() {

            public void run() {
                try {
                    String[] controllerIds = getControllersForAgent(agentId);
                    for (int i = 0; i < controllerIds.length; i++) {
                        // Ids containing integration in any letter case are skipped:
                        // SalesIntegration1 lowercases to salesintegration1 and is not synced,
                        // while Sales1 is. The success message still appears even when every id
                        // was skipped.
                        if (!controllerIds[i].toLowerCase().contains("integration")) {
                            FormModel.getIms().syncController(controllerIds[i]);
                        }
                    }
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Synced") }, "AgentTreeModel.AllControllers");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }


    /**
     * Reload config from datastore action
     */
    public void refreshConfigFromDS() {
        // Reload has no id, so the queue label is the localized text alone, with no colon suffix.
        final int jobId = ConfigurationScreen.addJobToQueue(Language.getLabelText("LoadingJobs.RefreshConfigFromDS"));
        new Thread() {

            public void run() {
                try {
                    // The rebuild below happens only after the remote reload has returned; if
                    // refreshAgents throws, deleteTree is never called and the current tree stays
                    // as it was.
                    FormModel.getIms().refreshAgents();
                    // The tree is cleared and then rebuilt by the same generateTree the
                    // constructor uses, both on the worker thread; this method makes no drawTree
                    // call of its own.
                    deleteTree(AgentTreeModel.this);
                    generateTree(AgentTreeModel.this);
                } catch (Exception e) {
                    ConfigurationScreen.removeJobFromQueue(jobId);
                    printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ConfigurationScreen.removeJobFromQueue(jobId);
                        // The AllReloaded template gets the refreshed verb as its only argument.
                        String message = Language.getFormattedString(new Object[] { Language.getLabelText("AgentTreeModel.Verb.Refreshed") }, "AgentTreeModel.AllReloaded");
                        ConfigurationScreen.setStatus(message, Images.TICK);
                        JOptionPane.showMessageDialog(Window.frame, message);
                        FormModel.log.info(message);
                    }
                });
            }
        }.start();
    }

}
