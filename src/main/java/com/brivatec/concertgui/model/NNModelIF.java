/*
 * Contract for the models behind the topology screens: building a graph, loading a node's
 * children, showing attributes for a name, and typed-search suggestions paced by a timing thread.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.screens.topology.NNBase;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.networkConfiguration.Node;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.decorators.AbstractEdgeShapeTransformer;

public interface NNModelIF {

  public void createGraph(Graph<Node, Integer> graph, final Node root,
          NNBase.LAYOUT_TYPE type, AbstractEdgeShapeTransformer edge, boolean logical);

  public void updateNodeChildren(Node parent, ParameterizedRunnable<Node> node);

  public void showAttributesForDN(String moName);

  public void getARNEAutoSuggestResults(String text);

  /**
   * NNForestModel treats '\0' as a request to stop suggestions.
   */
  public void interruptTimingThread(char charTrigger);

  public void createTimingThread();
}
