package com.brivatec.concertgui.screens.topology;

import com.brivatec.concertgui.model.NNGraphModel;
import com.brivatec.invobroker.networkConfiguration.Node;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.visualization.decorators.AbstractEdgeShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;

/**
 * Directed (non-forest) graph view; NNGraphModel fills its graph. Sibling of NNForest.
 */
public class NNGraph extends NNBase {

	private DirectedSparseGraph<Node, Integer> graph;

	public NNGraph() {

		super();

		graph = new DirectedSparseGraph<Node, Integer>();
		setStatusMessage(LOADING_STATUS_TEXT);

		model = new NNGraphModel(this);
		model.createGraph(graph, null, LAYOUT_TYPE.RADIAL, (AbstractEdgeShapeTransformer)new EdgeShape.Line(), false);
	}

	public DirectedSparseGraph<Node, Integer> getGraph() {
		return graph;
	}
}
