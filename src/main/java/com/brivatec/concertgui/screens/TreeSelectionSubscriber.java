package com.brivatec.concertgui.screens;

import com.brivatec.invobroker.networkConfiguration.Node;

/**
 * Those that are interested in certain tree events must imlement this interface and must be subsribed to
 * that node (myNode.subsribeToSelection(subscribedInstance)).
 * Because of the way the AgentSelectionModel works, currently, we can't use the default TreeSelectionListener
 * interface.
 */
public interface TreeSelectionSubscriber {
	//passes the selected node
	public void nodeSelected( Node n, boolean selected);
}
