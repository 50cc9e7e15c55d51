/*
 * Tree cell renderer that picks an icon from a node's depth, counted as the number of components
 * on its path: root 1, solution 2, agent 3, controller 4, dataset 5. An agent named SystemAgent,
 * and datasets under SystemAgent whose controller is not an integration or output controller, get
 * their own icons. When a model is given, the focused agent or controller cell gets a tooltip with
 * its state from that model.
 */
package com.brivatec.concertgui.util;

import com.brivatec.concertgui.model.AgentTreeModel;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class SolutionTreeRenderer extends DefaultTreeCellRenderer {

	AgentTreeModel model = null;

	public SolutionTreeRenderer(){

	}

	public SolutionTreeRenderer(AgentTreeModel theModel){
		model = theModel;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree,Object value, boolean sel, boolean expanded,	boolean leaf, int row, boolean hasFocus) {

		//Default behaviour to mimic DefaultTreeCellRenderer
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// getPathForRow returns null for a row outside the tree's visible rows; the label is then
		// left as the default renderer set it.
		TreePath path = (TreePath) tree.getPathForRow(row);
		if(path == null) {
			return this;
		}
		if (hasFocus && model != null){
			if (path.getPathCount()==3){ //the agent
				this.setToolTipText("Agent is "+model.getState(path.getLastPathComponent().toString()));
			}
			else if (path.getPathCount()==4){ //the controller
				this.setToolTipText("Controller is "+model.getState(path.getLastPathComponent().toString()));
			}
			else{
				this.setToolTipText("");
			}	
		}
			
		// Depths above 5 match no case and keep the icon set by the default renderer.
		switch (path.getPathCount()){
		case 1:
			this.setIcon(Images.ALL_SOLUTIONS_ICON);
			break;
		case 2: //solution name
			this.setIcon(Images.SOLUTION_ICON);
			break;
		case 3: //set the sytem agent to have a specific icon
			// Assumes the agent node is a DefaultMutableTreeNode whose user object is a String.
			if(((String)((DefaultMutableTreeNode)path.getPathComponent(2)).getUserObject()).equals("SystemAgent")) {
				this.setIcon(Images.SYS_AGENT_ICON);
			}
			else {
				this.setIcon(Images.AGENT_ICON);
			}
			break;
		case 4:
			this.setIcon(Images.CONTROLLER_ICON);
			break;
		case 5: 
			if(isRemoteConcertDataset(path)) {
				this.setIcon(Images.CONCERT_DATASET_ICON);
			}
			else {
				this.setIcon(Images.DATASET_ICON);
			}
			break;
		}
		return this;
	}
	
	public boolean isRemoteConcertDataset(TreePath dsPath) {
		String
			agentName = (String)((DefaultMutableTreeNode)dsPath.getPathComponent(2)).getUserObject(),
			controllerName = (String)((DefaultMutableTreeNode)dsPath.getPathComponent(3)).getUserObject();
		// Lower-cased substring match: under SystemAgent, controller "MainIntegrationController"
		// gives false and "FeedController" gives true.
		if(agentName.equals("SystemAgent") && !(controllerName.toLowerCase().contains("integrationcontroller") || controllerName.toLowerCase().contains("outputcontroller"))) {
			return true;
		}
		return false;
	}
}
