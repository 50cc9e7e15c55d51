/*
 * Builds a fixed demonstration graph of ten nodes and seventeen directed edges for an NNGraph
 * screen, on a background thread started by createGraph. The graph that gets filled is the one
 * taken from the NNGraph in the constructor, so the graph, root, layout and edge arguments of
 * createGraph play no part in the result. createVertices must run before createEdges, since the
 * edges index into the array it returns. The remaining NNModelIF methods either do nothing or
 * throw UnsupportedOperationException.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.screens.topology.NNBase;
import com.brivatec.concertgui.screens.topology.NNGraph;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.networkConfiguration.Node;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.decorators.AbstractEdgeShapeTransformer;

import org.apache.commons.collections15.Factory;

public class NNGraphModel extends FormModel implements NNModelIF {

  private NNGraph nng;
  /**
   * Cached once from nng.getGraph() in the constructor; every vertex and edge added by this class
   * lands here.
   */
  private DirectedSparseGraph<Node, Integer> graph;

  // This Factory builds Edges of the Graph on command.
  private Factory<Integer> edgeFactory
          = new Factory<Integer>() {
            // The counter lives in the factory and is shared by every edge it creates, so ids stay
            // unique across repeated builds: the first build gets ids 0 to 16, and a second
            // continues at 17.
            int i = 0;

            @Override
            public Integer create() {
              return i++;
            }
          };

  public NNGraphModel(NNGraph nng) {
    this.nng = nng;
    this.graph = nng.getGraph();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Graph Creation
  ///////////////////////////////////////////////////////////////////////////
  @Override
  public void createGraph(final Graph<Node, Integer> graph,
          Node root, NNBase.LAYOUT_TYPE type,
          AbstractEdgeShapeTransformer edge,
          final boolean logical) {
    // Building happens off the calling thread, and the status message is set first so the screen
    // shows loading text while nodes and edges are added.
    new Thread() {
      @Override
      public void run() {

        // -- Display Status Message --
        nng.setStatusMessage(Form.LOADING_STATUS_TEXT);

        // -- Generate Nodes and Edges --
        Node[] vertices = createVertices(10);
        createEdges(vertices);
      }
    }.start();
  }

  private Node[] createVertices(int count) {
    // Each slot gets its own node, named by its index.
    Node[] v = new Node[count];
    for (int i = 0; i < count; i++) {
      v[i] = new Node(String.valueOf(i));
      graph.addVertex(v[i]);
    }
    return v;
  }

  void createEdges(Node[] v) {
    // Requires v to hold at least ten nodes, because indices up to 9 are used; with
    // createVertices(10) the names "0" to "9" match the indices. Both v[6] to v[7] and v[7] to
    // v[6] are added, so the result holds a cycle and is not a tree.
    graph.addEdge(edgeFactory.create(), v[0], v[1], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[0], v[3], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[0], v[4], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[4], v[5], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[3], v[5], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[1], v[2], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[1], v[4], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[8], v[2], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[3], v[8], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[6], v[7], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[7], v[5], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[0], v[9], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[9], v[8], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[7], v[6], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[6], v[5], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[4], v[2], EdgeType.DIRECTED);
    graph.addEdge(edgeFactory.create(), v[5], v[4], EdgeType.DIRECTED);
  }

  @Override
  public void updateNodeChildren(Node parent, ParameterizedRunnable<Node> node) {
    // NO-OP
  }

  @Override
  public void showAttributesForDN(String moName) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void getARNEAutoSuggestResults(String text) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void interruptTimingThread(char charTrigger) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void createTimingThread() {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
