/*
 * Runs a popup-menu command from the agent tree against the tree model, using the label of the
 * selected node as the target id. Each instance is bound to one operation code, the tree and its
 * model when it is built. actionPerformed reads the selection at click time and switches on that
 * code. The show-screen code instead passes the selection depth, the node label and the label of
 * the path's second component to the agent tree's show method.
 */
package com.brivatec.concertgui.actions;

import com.brivatec.concertgui.model.AgentTreeModel;
import com.brivatec.concertgui.screens.AgentTree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Action for the tree. Requires tree popup menu clicked path to 
 * resolve the corresponding model object
 */
public class TreeAction extends AbstractAction {

	/**
	 * SHOW_SCREEN is 100, outside the 0 to 15 range used by the model operations.
	 */
	public static final int SHOW_SCREEN = 100;
	
	/**
	 * These codes are not the numbers ToolbarAction switches on: start is 2 here but 0 there, so
	 * the two sets cannot be exchanged.
	 */
	public static final int AUDIT_AGENT = 0;
	public static final int STOP_AGENT = 1;
	public static final int START_AGENT = 2;
	public static final int RESTART_AGENT = 3;
	public static final int ENABLE_AGENT = 4;
	public static final int DISABLE_AGENT = 5;
	
	public static final int AUDIT_CONTROLLER = 6;
	public static final int ENABLE_CONTROLLER = 7;
	public static final int DISABLE_CONTROLLER = 8;
	public static final int SYNC_CONTROLLER = 9;
	
	public static final int AUDIT_ALL_AGENTS = 10;
	public static final int STOP_ALL_AGENTS = 11;
	public static final int START_ALL_AGENTS = 12;
	public static final int RESTART_ALL_AGENTS = 13;
	public static final int ENABLE_ALL_AGENTS = 14;
	public static final int DISABLE_ALL_AGENTS = 15;
	
	private int operationId; 		  // operation id
	private JTree tree; 			  // tree
	private AgentTree agentTree;	  // agent tree
	private AgentTreeModel model; 	  // agent tree model

	/**
	 * Create a tree action
	 * @param text the action text
	 * @param desc the tool tip description
	 * @param operationId the operation id
	 * @param agentTree the agent tree
	 */
	public TreeAction(String text, String desc, int operationId, AgentTree agentTree) {
		
		super(text);
		this.agentTree = agentTree;
		// The model and JTree are read once here and held, so this action keeps calling these
		// references.
		this.model = agentTree.getModel();
		this.tree = agentTree.getTree();
		this.operationId = operationId;
		putValue(SHORT_DESCRIPTION, desc);

	}
		
	public void actionPerformed(ActionEvent e) {
		
		// The id is the toString of the last selected node, so a selection must exist;
		// getSelectionPath returns null when nothing is selected.
		String id = this.tree.getSelectionPath().getLastPathComponent().toString();
		
		// perform operation
		switch (operationId) {

			case AUDIT_AGENT:
				this.model.auditAgent(id);
				break;
			case STOP_AGENT:
				this.model.stopAgent(id);
				break;
			case START_AGENT:
				this.model.startAgent(id);
				break;
			case RESTART_AGENT:
				this.model.restartAgent(id);
				break;
			case ENABLE_AGENT:
				this.model.enableAgent(id);
				break;
			case DISABLE_AGENT:
				this.model.disableAgent(id);
				break;
			case AUDIT_CONTROLLER:
				this.model.auditController(id);
				break;
			case ENABLE_CONTROLLER:
				this.model.enableController(id);
				break;
			case DISABLE_CONTROLLER:
				this.model.disableController(id);
				break;
			case SYNC_CONTROLLER:
				this.model.syncController(id);
				break;
			// The all-agents operations also take the selected node's label as their argument.
			case AUDIT_ALL_AGENTS:
				this.model.auditAllAgents(id);
				break;
			case STOP_ALL_AGENTS:
				this.model.stopAllAgents(id);
				break;
			case START_ALL_AGENTS:
				this.model.startAllAgents(id);
				break;
			case RESTART_ALL_AGENTS:
				this.model.restartAllAgents(id);
				break;
			case ENABLE_ALL_AGENTS:
				this.model.enableAllAgents(id);
				break;
			case DISABLE_ALL_AGENTS:
				this.model.disableAllAgents(id);
				break;
			// getPathComponent(1) is the node just below the root, so the path needs at least two
			// parts. For root > X > Y the call gets count 3, last "Y" and second "X".
			case SHOW_SCREEN:
				TreePath path = this.tree.getSelectionPath();
				this.agentTree.show(path.getPathCount(), path.getLastPathComponent().toString(),
						path.getPathComponent(1).toString());
				break;

		}
		
	}

}
