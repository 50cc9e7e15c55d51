// Stand-in for the HierarchyLayout of the locally extended JUNG the client was built on (JUNG 2.0.1 has none): written
// from its callers on the jar's TreeLayout.
package edu.uci.ics.jung.algorithms.layout;

import edu.uci.ics.jung.graph.Forest;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/** Lays a forest out in levels: one row per depth, each row spread evenly across the full width. */
public class HierarchyLayout<V, E> extends TreeLayout<V, E> {

    public HierarchyLayout(Forest<V, E> g) {
        super(g);
    }

    protected void buildTree() {
        List<List<V>> rows = new ArrayList<List<V>>();
        for (V v : graph.getVertices()) {
            if (graph.getParent(v) == null) {
                collect(v, 0, rows);
            }
        }
        int widest = 0;
        for (List<V> row : rows) {
            widest = Math.max(widest, row.size());
        }
        size = new Dimension((widest + 1) * distX, (rows.size() + 1) * distY);
        for (int depth = 0; depth < rows.size(); depth++) {
            List<V> row = rows.get(depth);
            for (int i = 0; i < row.size(); i++) {
                locations.get(row.get(i)).setLocation(size.width * (i + 1.0) / (row.size() + 1), (depth + 1) * distY);
            }
        }
    }

    /** Adds the vertex to its depth's row and its subtree to the rows below, so siblings stay together. */
    private void collect(V vertex, int depth, List<List<V>> rows) {
        if (rows.size() == depth) {
            rows.add(new ArrayList<V>());
        }
        rows.get(depth).add(vertex);
        for (V child : graph.getChildren(vertex)) {
            collect(child, depth + 1, rows);
        }
    }
}
