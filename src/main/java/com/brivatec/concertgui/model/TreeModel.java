package com.brivatec.concertgui.model;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.invobroker.controller.State;
import com.brivatec.invobroker.utils.Item;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class is the tree model for the Agent Tree.
 * It contains the business logic and the data of the displayed tree.
 */

public class TreeModel extends FormModel {

	/** Swing treeModel for the displayed tree */
	private DefaultTreeModel treeModel;
	
	/** Swing rootNode, can be used by the panels to implement additional functionality on the treeModel */
	private DefaultMutableTreeNode rootNode;
	
	/** Swing solutionNodes, needed to tell which node belongs to an agent / controller */
	private DefaultMutableTreeNode[] solutions;
	
	/** Swing agentNodes, needed to tell which node belongs to an agent / controller */
	private DefaultMutableTreeNode[][] agents;
	
	/** Swing controllerNodes, needed to tell which node belongs to an agent / controller */
	private DefaultMutableTreeNode[][][] controllers;
	
	/**
	 * HashMap with the states of all set <code> States </code> <br>
	 * HashMap keys: Agent Ids and Controller Names, values: States
	 */
	private HashMap<String, State> states;
 
	/**
	 * Clears all used data
	 */
	protected void deleteTree(TreeModelInterface tmi) {
		// States and the arrays are cleared first; getState returns BUSY only while states is
		// null, so once a map exists, after this call it returns null for every name until a new map is built.
		if (states != null)
			states.clear();
		
		controllers = null;
		agents = null;
		solutions = null;
		
		// The root is emptied and then the model dropped; getTreeModel returns null until
		// generateTree runs again.
		if (rootNode != null)
			rootNode.removeAllChildren();
		treeModel = null;
	}

	/**
	 * Contacts the IMS and generates the treeModel <br>
	 * calls tmi.addElements to update the progress bar <br>
	 * calls tmi.drawTree() to display the tree
	 */
	protected void generateTree(final TreeModelInterface tmi) {
		// A new root is made at once so the panels can hold it while the thread fills it;
		// treeModel is set at the end of this method, before loading finishes.
		rootNode = new DefaultMutableTreeNode(Language.getLabelText("AgentTreeModel.RootNode")); 	
		// Each addElements call advances the progress bar by one element: one for the root, one
		// per solution, agent, controller and dataset.
		tmi.addElements("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The tree is loaded in an extra thread
	
		final Form treePanel = tmi.getTreePanel();
		final int jobId = treePanel.addJob(Language.getLabelText("LoadingJobs.BuildingSolutionTree"));
		
		
		(new Thread(){
			public void run(){
				List solutionItems = null;
				try {
					solutionItems = getIms().getImsOverviewL();
				} catch (Exception e) {
					treePanel.removeJob(jobId);
					tmi.printException(Language.getLabelText("AgentTreeModel.Error.Connect"), e);
					// On a failed IMS call the job is removed and the method returns, so drawTree
					// is not called and states may stay null.
					return;
				}
				// The three arrays share the solution index i, agent index j and controller index
				// k, and match the order of nodes added under the root.
				solutions = new DefaultMutableTreeNode[solutionItems.size()];
				agents = new DefaultMutableTreeNode[solutionItems.size()][];
				controllers = new DefaultMutableTreeNode[solutionItems.size()][][];
				// fully qualified, since Thread.State would shadow the import here
				states = new HashMap<String, com.brivatec.invobroker.controller.State>(50);
				
				Item item;
				List agentItems;
				List controllerItems;
				List datasetValues;
				com.brivatec.invobroker.controller.State state;
				for (int i = 0; i < solutionItems.size(); i++){
					item = (Item)solutionItems.get(i);
					rootNode.add(solutions[i] = new DefaultMutableTreeNode(item.getId()));
					tmi.addElements("", ""); //$NON-NLS-1$ //$NON-NLS-2$
					
					agentItems = item.getValues();
					// Sorting happens before nodes are made, so array order and tree order are
					// both alphabetical; this sorts the list the IMS returned.
					Collections.sort(agentItems); // alphabetical order
					
					agents[i] = new DefaultMutableTreeNode[agentItems.size()];
					controllers[i] = new DefaultMutableTreeNode[agentItems.size()][];
					for (int j = 0; j < agentItems.size(); j++){
						item = (Item)agentItems.get(j);
						
						controllerItems = item.getValues();						
						Collections.sort(controllerItems); // alphabetical order
						
						solutions[i].add(agents[i][j] = new DefaultMutableTreeNode(item.getId()));
						controllers[i][j] = new DefaultMutableTreeNode[controllerItems.size()];
						// An agent's state is the worst of its controllers' states and is stored
						// under the agent id in the same map as the controller names.
						state = calcState(controllerItems);
						states.put(item.getId(), state);
						
						tmi.addElements(state.toString(), ""); //$NON-NLS-1$
						
						for (int k = 0; k < controllerItems.size(); k++){
							item = (Item)controllerItems.get(k);
							datasetValues = item.getValues();
							agents[i][j].add(controllers[i][j][k] = new DefaultMutableTreeNode(item.getId()));
							// Each controller's values hold its state at 0, an address at 1, and
							// dataset entries from 2 on written as "name@address".
							state = (com.brivatec.invobroker.controller.State)datasetValues.get(0);
							states.put(item.getId(), state);
							tmi.addElements(state.toString(), (String)datasetValues.get(1));
							
							for (int l = 2; l < datasetValues.size(); l++){
								tmi.addElements("", "> " + getDatasetAddress((String)datasetValues.get(l))); //$NON-NLS-1$ //$NON-NLS-2$
								controllers[i][j][k].add(new DefaultMutableTreeNode(getDatasetName((String)datasetValues.get(l))));
							}
								
						}
					}
				}
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						treePanel.removeJob(jobId);
						// The job is removed and drawTree called on the event thread, after every
						// node has been added.
						tmi.drawTree();
					}
				});
			}
		}).start();
		treeModel = new DefaultTreeModel(rootNode);
	}
	
	public DefaultTreeModel getTreeModel() { return treeModel; }
	
	public DefaultMutableTreeNode getRoot() { return rootNode; }
	
	private String getDatasetName(String data){
		// Text before the first '@', or the whole string when there is none; "ds@host" gives "ds".
		int pos = data.indexOf('@');
		if (pos == -1)
			return data;
		return data.substring(0, pos);
	}
	
	private String getDatasetAddress(String data){
		// Text after the first '@', or an empty string when there is none; "ds@host" gives "host".
		int pos = data.indexOf('@');
		if (pos == -1)
			return ""; //$NON-NLS-1$
		return data.substring(pos + 1);
	}
	
	/**
	 * Get the <code> State </code> of a given <code> String </code>
	 * This <code> String </code> can be an Id of an <code> Agent </code>
	 * or name of a <code> Controller </code>
	 * 
	 * @param name
	 * 			<code> String </code> that of which we want to know the State
	 * @return State
	 * 			State of the given <code> String </code>
	 */
	public State getState(String name) {
		// A null map means no tree has been built yet, and BUSY is reported during that time; an
		// unknown name returns null.
		if (states == null)
			return State.BUSY;
		return states.get(name);
		
	}
	
	/**
	 * Set the <code> State </code> of a given <code> String </code>
	 * This <code> String </code> can be an Id of an <code> Agent </code>
	 * or name of a <code> Controller </code>
	 * 
	 * @param name
	 * 			<code> String </code> that of which we want to set the State
	 * @param state
	 * 			new <code> State </code> of the given <code> String </code>
	 * @return State
	 * 			old State of the given <code> String </code>
	 */
	public State setState(String name, State state) {
		// Throws if called before the first tree load has created the map.
		return (State)states.put(name, state);
	}
	
	/**
	 * Calculate the state of an <code> Agent </code> based on the <code> States </code>
	 * of the <code> Controllers </code> <br>
	 * Most drastic <code> State </code> counts 
	 *   
	 * @param states
	 * 			<code> List </code> of all <code> States </code> of the <code> Controllers </code>
	 * 			contained in this <code> Agent Item </code>
	 * @return State
	 * 			calculated <code> State </code> of the <code> Agent </code>
	 */
	private State calcState(List states) {
		// Starts from UP, so an agent with no controllers is UP.
		State tempState = State.UP;
		for (Iterator it = states.iterator(); it.hasNext();)
			tempState = getState(tempState, (State)((Item)it.next()).getValues().get(0));
		return tempState;
	}
	
	/**
	 * Get the worse state of two  <code> State </code>
	 *   
	 * @param s1
	 * 			worse <code> State </code> so far
	 * @param s2
	 * 			<code> State </code> of the <code> Controller </code>
	 * @return State
	 * 			most drastic <code> State </code>
	 */
	private State getState(State s1, State s2) {
		// Severity order, worst first: DOWN, DISABLED, BUSY, UP; any other value counts as UP.
		if (s1.equals(State.DOWN) || s2.equals(State.DOWN))
			return State.DOWN;
		if (s1.equals(State.DISABLED) || s2.equals(State.DISABLED))
			return State.DISABLED;
		if (s1.equals(State.BUSY) || s2.equals(State.BUSY))
			return State.BUSY;
		return State.UP;
	}
	
	/**
	 * Return all <code> Agent Ids </code> belonging to a given <code> Solution Id </code>
	 * 
	 * @param solutionId
	 * 			<code> String </code> being <code> Solution Id </code> of the <code> Solution </code>
	 * @return String[]
	 * 			<code> String Array </code> with the <code> Ids </code> of all <code> Agent </code> belonging to the <code> Solution </code>
	 */
	public String[] getAgentsForSolution(String solutionId) {
		String[] agentIds = null;
		boolean complete = false;
		// Stops at the first solution with a matching name; null when none matches. Throws if no
		// tree has been loaded.
		for (int i = 0; i < solutions.length && !complete; i++)
			if (solutions[i].toString().equals(solutionId)){
				agentIds = new String[agents[i].length];
				for (int j = 0; j < agents[i].length; j++){
					agentIds[j] = agents[i][j].toString();
				}
				complete = true;
			}
		return agentIds;
	}
	
	/**
	 * Return all <code> Controllers Names </code> belonging to a given <code> Agent Id </code>
	 * 
	 * @param agentId
	 * 			<code> String </code> being <code> Agent Id </code> of the <code> Agent </code>
	 * @return String[]
	 * 			<code> String Array </code> with the <code> Names </code> of all <code> Controllers </code> belonging to the <code> Agent </code>
	 * 			or <code> null </code> if the given <code> Agent Id </code> does not exist
	 */
	public String[] getControllersForAgent(String agentId) {
		String[] controllerIds = null;
		boolean complete = false;
		// Returns the controllers of the first matching agent, or null; the break ends the agent
		// loop and the flag ends the solution loop.
		for (int i = 0; i < solutions.length && !complete; i++)
			for (int j = 0; j < agents[i].length; j++)
				if (agents[i][j].toString().equals(agentId)){
					controllerIds = new String[controllers[i][j].length];
						for (int k = 0; k < controllers[i][j].length; k++){
							controllerIds[k] = controllers[i][j][k].toString();
					}
					complete = true;
					break;
				}
		return controllerIds;
	}	
}
