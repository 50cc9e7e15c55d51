package com.brivatec.concertgui.screens.topology;

import com.brivatec.concertgui.model.NNForestModel;
import com.brivatec.invobroker.networkConfiguration.Node;

import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.visualization.decorators.AbstractEdgeShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.subLayout.TreeCollapser;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.JOptionPane;

/**
 * For creating topology graphs from agent tree nodes and thus visualizing the
 * agent relationships. The directed graph contains the ability to be a Forest,
 * and makes use of the instance synchronization to notify the
 * NetworkNavigator 2.
 * NNForests differ from NNTrees in that they are non-hierarchical and thus
 * do not require ROOTS.  For NNForest, all AgentTreeNodes that aren't
 * assigned to a parent are simply top level nodes which often are the root
 * of their own graphs.
 */


public class NNForest extends NNBase implements CollapserIF {
	
	private DelegateForest<Node, Integer> graph;
	private TreeCollapser treeCollapser;
	
	
	/**
	 * Constructor for NetworkNavigator graph, for a non-hierarhical graph (AKA NNForest).
	 * NNForests differ from NNTrees in that they are non-hierarchical and thus
	 * do not require ROOTS.  For NNForest, all AgentTreeNodes that aren't
	 * assigned to a parent are simply top level nodes.
     * It sets up the frame/canvas and receives 'listments' from the NetworkNavigator Navigator.
	 *
	 * @param currentLevelNode specifies which node should be selected or 'picked'
     * by the graph.
	 */
	public NNForest( Node currentLevelNode ) {
		
		super();
		
		//initialize
		graph = new DelegateForest<Node, Integer>();		
		treeCollapser = new TreeCollapser();
		// Gives the base class a reference to this forest as its collapser.
		collapserIF = this;
		setStatusMessage(LOADING_STATUS_TEXT);
		
		//create the graph and get it running
		model = new NNForestModel(this);
		// The model builds into the field graph; updateGraph replaces that reference when the
		// model supplies a new graph.
		model.createGraph(graph, currentLevelNode, LAYOUT_TYPE.RADIAL, (AbstractEdgeShapeTransformer)new EdgeShape.Line(), false);
	}

	public void updateGraph(DelegateForest<Node, Integer> newGraph) {
		graph = newGraph;
	}
	
	/**
	 * Reconfigures the graph to zoom in a sublevel so that, for example, selecting
	 * a device then double clicking would zoom down to the object trees and instances relative to
	 * the device.
	 */
	@SuppressWarnings("unchecked")
	public void collapse( Object n ) {
		// This graph needs to collapse all nodes
		// found and is different from a normal 'collapse'
		// since a forest has no roots.  We compute the vertices
		// which have been selected for collapsing, then tell
		// the TreeCollapser to collapse those nodes.
		
		Collection<Node> picked = new HashSet<Node>(vv.getPickedVertexState().getPicked());
		
		//if a particular node was given, only collapse that (use case: user clicks on REVEAL)
		//if none given, find those selected from the graph
		Object rootToCollapse;
		if ( n == null ) {
			// Multiple picks are refused. An empty pick set leaves nothing to collapse.
			if ( picked.size() > 1 ) {
				JOptionPane.showMessageDialog(frame,
						"You may only collapse a single branch when viewing hierarchical data.\n" +
						"Please select a single node from the graph.");
				return;
			} else if ( picked.isEmpty() ) {
				return;
			} else {
                        	rootToCollapse = picked.iterator().next();
			}
		} else {
			rootToCollapse = n;
		}
		
		//a node without children has nothing to collapse
        if((rootToCollapse instanceof Node) && ((Node)rootToCollapse).getChildren().isEmpty() && !isLogical()){
        	return;
        }
        
        try {
			// The reflective exceptions are only printed, and the layout is rebuilt and repainted
			// even when the collapse failed.
			treeCollapser.collapse(vv.getGraphLayout(), graph, rootToCollapse);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        
        // The pick is cleared so the vertices that were just collapsed are not used by the next
        // collapse or expand call.
        vv.getPickedVertexState().clear();
        
        //recalculate the layout
        vv.setGraphLayout(getLayout(graph,current_type));
        vv.repaint();
	}
	
	public void setCurrentRoot (Node newRoot) {
		currentRoot = newRoot;
	}
	
	/**
	 * Returns to the NetworkNavigator's original condition, be it a tree or
	 * hierarchical tree.
	 */
	@SuppressWarnings("unchecked")
	public void expand( Object n ) {
		// When expanding, individual nodes can be selected for expansion or
		// a group of nodes.  If given a node for n, it will be unpaused.
		// If not, all the selected nodes will be unpaused to their respective graphs
		
		Collection<Object> picked;

		// With no argument, every picked vertex is a candidate. The set is copied because clearing
		// the pick state inside the loop would change the live collection.
		if ( n == null ) {
			picked = new HashSet<Object>(vv.getPickedVertexState().getPicked());
		} else {
			picked = new HashSet<Object>();
			picked.add(n);
		}
		
        for(Object v : picked) {
        	// Only collapsed vertices, which are themselves Forests, can be expanded; plain nodes
        	// are ignored. The layout is still rebuilt for each entry.
        	if ( v instanceof Forest ) {
				treeCollapser.expand(graph, (Forest)v);
        	}
		   
        	vv.getPickedVertexState().clear();      
		   
        	vv.setGraphLayout(getLayout(graph,current_type));
		   	vv.repaint();
				
        }
	}
}
