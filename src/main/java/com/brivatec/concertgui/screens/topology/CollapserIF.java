package com.brivatec.concertgui.screens.topology;

import com.brivatec.invobroker.networkConfiguration.Node;

import edu.uci.ics.jung.graph.DelegateForest;

/**
 * Any viewable topology graph should be able to collapse and expand its subviewables.
 * The abstracted concept of a collapse is a little different depending on whether the
 * graph is hierarchical (NNTree) or not (NNForest).
 */
public interface CollapserIF {
	
	/**
	 * To expand should be fairly simple.  Given the root of a sub-viewable (or null),
	 * return that sub-viewable back to the active model.
	 */
	public void expand( Object v );
	
	/**
	 * To collapse is a bit more complicated.  A hierarchical graph may only collapse a single
	 * vertex at a time, where a non-hierarchical graph may collapse several sub viewables at
	 * once.  If user selects vertex, that vertex's children will be collapsed to a single vertex.
	 * If a null object is passed, it is assumed the user selects multiple vertices (for NNForest)
	 * or none (for NNTree). 
	 */
	public void collapse( Object v );
	
	/**
	 * When the collapser is updated, the current viewable should have its graph updated.
	 */
	public void updateGraph( DelegateForest<Node, Integer> graph );
}
