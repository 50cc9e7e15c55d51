// Stand-in for the BusLayout of the locally extended JUNG the client was built on (JUNG 2.0.1 has none): written from
// its callers on the jar's TreeLayout.
package edu.uci.ics.jung.algorithms.layout;

import edu.uci.ics.jung.graph.Forest;

import java.awt.Dimension;

/**
 * Lays a forest out as buses: one row per depth and one column per vertex in tree order, so each parent stands at
 * the left end of the row its subtree hangs from and its bus runs right along its own row.
 */
public class BusLayout<V, E> extends TreeLayout<V, E> {

    private int columns, rows;

    public BusLayout(Forest<V, E> g) {
        super(g);
    }

    protected void buildTree() {
        columns = 0;
        rows = 0;
        for (V v : graph.getVertices()) {
            if (graph.getParent(v) == null) {
                place(v, 0);
            }
        }
        size = new Dimension((columns + 1) * distX, (rows + 1) * distY);
    }

    private void place(V vertex, int depth) {
        locations.get(vertex).setLocation(++columns * distX, (depth + 1) * distY);
        rows = Math.max(rows, depth + 1);
        for (V child : graph.getChildren(vertex)) {
            place(child, depth + 1);
        }
    }
}
