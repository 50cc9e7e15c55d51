package com.brivatec.concertgui.actions;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.AgentTree;

import javax.swing.Action;

/**
 * Holds the actions of the agent tree popup menu
 */
public class Actions {
	
	/**
	 * One action per popup menu entry; each is built once here and shared, so enabling or
	 * disabling an entry through its getter affects every menu that shows it.
	 */
	private Action showConfigScreen, auditAgent, stopAgent, startAgent, restartAgent, 
		enableAgent, disableAgent, auditController, enableController,
		disableController, syncController, auditAllAgents, stopAllAgents, startAllAgents,
	 		restartAllAgents, enableAllAgents, disableAllAgents;
	
	/**
	 * The agent tree's model and JTree are read once by each TreeAction constructor, so agentTree
	 * must already hold both when this runs.
	 */
	public Actions(AgentTree agentTree) {
		// Show uses operation id 100, outside the 0-15 range of the model operations, so it never
		// collides with them.
		showConfigScreen = new TreeAction(Language.getLabelText("Actions.Labels.Show"),
				Language.getLabelText("Actions.ToolTip.ShowAgent"), TreeAction.SHOW_SCREEN, agentTree);
		auditAgent = new TreeAction(Language.getLabelText("Actions.Labels.Audit"), 
				Language.getLabelText("Actions.ToolTip.AuditAgent"), TreeAction.AUDIT_AGENT, agentTree);
		stopAgent = new TreeAction(Language.getLabelText("Actions.Labels.Stop"), 
				Language.getLabelText("Actions.ToolTip.StopAgent"), TreeAction.STOP_AGENT, agentTree);
		startAgent = new TreeAction(Language.getLabelText("Actions.Labels.Start"), 
				Language.getLabelText("Actions.ToolTip.StartAgent"), TreeAction.START_AGENT, agentTree);
		restartAgent = new TreeAction(Language.getLabelText("Actions.Labels.Restart"), 
				Language.getLabelText("Actions.ToolTip.RestartAgent"), TreeAction.RESTART_AGENT, agentTree);
		enableAgent = new TreeAction(Language.getLabelText("Actions.Labels.Enable"), 
				Language.getLabelText("Actions.ToolTip.EnableAgent"), TreeAction.ENABLE_AGENT, agentTree);
		disableAgent = new TreeAction(Language.getLabelText("Actions.Labels.Disable"), 
				Language.getLabelText("Actions.ToolTip.DisableAgent"), TreeAction.DISABLE_AGENT, agentTree);
		// Audit, Enable and Disable reuse the agent label texts; only the tooltip tells the
		// controller entries apart from the agent ones.
		auditController = new TreeAction(Language.getLabelText("Actions.Labels.Audit"), 
				Language.getLabelText("Actions.ToolTip.AuditController"), TreeAction.AUDIT_CONTROLLER, agentTree);
		enableController = new TreeAction(Language.getLabelText("Actions.Labels.Enable"), 
				Language.getLabelText("Actions.ToolTip.EnableController"), TreeAction.ENABLE_CONTROLLER, agentTree);
		disableController = new TreeAction(Language.getLabelText("Actions.Labels.Disable"), 
				Language.getLabelText("Actions.ToolTip.DisableController"), TreeAction.DISABLE_CONTROLLER, agentTree);		
		syncController = new TreeAction(Language.getLabelText("Actions.Labels.Sync"), 
				Language.getLabelText("Actions.ToolTip.SyncController"), TreeAction.SYNC_CONTROLLER, agentTree);		
		// The all-agents actions still pass the clicked node's text as the id, so they act on
		// whatever node is selected.
		auditAllAgents = new TreeAction(Language.getLabelText("Actions.Labels.AuditAllAgents"), 
				 Language.getLabelText("Actions.ToolTip.AuditAllAgents"), TreeAction.AUDIT_ALL_AGENTS, agentTree);
		stopAllAgents = new TreeAction(Language.getLabelText("Actions.Labels.StopAllAgents"), 
				Language.getLabelText("Actions.ToolTip.StopAllAgents"), TreeAction.STOP_ALL_AGENTS, agentTree);
		startAllAgents = new TreeAction(Language.getLabelText("Actions.Labels.StartAllAgents"), 
				Language.getLabelText("Actions.ToolTip.StartAllAgents"), TreeAction.START_ALL_AGENTS, agentTree);
		restartAllAgents = new TreeAction(Language.getLabelText("Actions.Labels.RestartAllAgents"), 
				Language.getLabelText("Actions.ToolTip.RestartAllAgents"), TreeAction.RESTART_ALL_AGENTS, agentTree);
		enableAllAgents = new TreeAction(Language.getLabelText("Actions.Labels.EnableAllAgents"), 
				Language.getLabelText("Actions.ToolTip.EnableAllAgents"), TreeAction.ENABLE_ALL_AGENTS, agentTree);
		disableAllAgents = new TreeAction(Language.getLabelText("Actions.Labels.DisableAllAgents"), 
				Language.getLabelText("Actions.ToolTip.DisableAllAgents"), TreeAction.DISABLE_ALL_AGENTS, agentTree);
	}
	
	/**
	 * Retrieve show screen action object
	 * @return action object
	 */
	public Action getShowScreenAction() {

		// Each getter returns the same shared instance on every call, never a copy.
		return showConfigScreen;

	}	

	/**
	 * Retrieve audit agent action object
	 * @return action object
	 */
	public Action getAuditAgentAction() {
		
		return auditAgent;

	}	
	
	/**
	 * Retrieve stop agent action object
	 * @return action object
	 */
	public Action getStopAgentAction() {
		
		return stopAgent;

	}
	
	/**
	 * Retrieve start agent action object
	 * @return action object
	 */
	public Action getStartAgentAction() {
		
		return startAgent;

	}
	
	/**
	 * Retrieve restart agent action object
	 * @return action object
	 */
	public Action getRestartAgentAction() {
		
		return restartAgent;

	}
	
	/**
	 * Retrieve enable agent action object
	 * @return action object
	 */
	public Action getEnableAgentAction() {
		
		return enableAgent;

	}
	
	/**
	 * Retrieve disable agent action object
	 * @return action object
	 */
	public Action getDisableAgentAction() {
		
		return disableAgent;

	}
	
	/**
	 * Retrieve audit controller action object
	 * @return action object
	 */
	public Action getAuditControllerAction() {
		
		return auditController;

	}
	
	/**
	 * Retrieve enable controller action object
	 * @return action object
	 */
	public Action getEnableControllerAction() {
		
		return enableController;

	}
	
	/**
	 * Retrieve disable controller action object
	 * @return action object
	 */
	public Action getDisableControllerAction() {
		
		return disableController;

	}
	
	/**
	 * Retrieve sync controller action object
	 * @return action object
	 */
	public Action getSyncControllerAction() {
		
		return syncController;

	}	
	
	/**
	 * Retrieve audit all agents action object
	 * @return action object
	 */
	public Action getAuditAllAgentsAction() {
		
		return auditAllAgents;

	}
	
	/**
	 * Retrieve stop all agents action object
	 * @return action object
	 */
	public Action getStopAllAgentsAction() {
		
		return stopAllAgents;

	}
	
	/**
	 * Retrieve start all agents action object
	 * @return action object
	 */
	public Action getStartAllAgentsAction() {
		
		return startAllAgents;

	}
	
	/**
	 * Retrieve restart all agents action object
	 * @return action object
	 */
	public Action getRestartAllAgentsAction() {
		
		return restartAllAgents;

	}
	
	/**
	 * Retrieve enable all agents action object
	 * @return action object
	 */
	public Action getEnableAllAgentsAction() {
		
		return enableAllAgents;

	}
	
	/**
	 * Retrieve disable all agents action object
	 * @return action object
	 */
	public Action getDisableAllAgentsAction() {
		
		return disableAllAgents;

	}
	
}
