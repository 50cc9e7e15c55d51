// Stand-in for JUNG 2.0.1's RadialTreeLayout plus the locally added setVertexToCenter and groupSimilarTypes. It
// shadows the jar's class of the same name, so it cannot extend it: written anew on the jar's TreeLayout.
package edu.uci.ics.jung.algorithms.layout;

import edu.uci.ics.jung.graph.Forest;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays a forest out in rings: the centre vertex (the root of a one-tree forest, or the vertex set by
 * setVertexToCenter) in the middle and each step away from it one ring further out, every vertex getting a share of
 * the circle by the leaves beyond it. Other trees take the rings outside.
 */
public class RadialTreeLayout<V, E> extends TreeLayout<V, E> {

    protected Map<V, PolarPoint> polarLocations;

    private V centre;

    private V grouped;

    public RadialTreeLayout(Forest<V, E> g) {
        super(g);
    }

    /** Puts the vertex in the middle; its whole tree is laid out around it, its parent side one ring out too. */
    public void setVertexToCenter(V vertex) {
        centre = vertex;
        buildTree();
    }

    /** Orders the vertices next to this one by their text, so vertices of one type sit side by side. */
    public void groupSimilarTypes(V vertex) {
        grouped = vertex;
        buildTree();
    }

    public Map<V, PolarPoint> getPolarLocations() {
        return polarLocations;
    }

    protected void buildTree() {
        polarLocations = new HashMap<V, PolarPoint>();
        List<V> roots = new ArrayList<V>();
        for (V v : graph.getVertices()) {
            if (graph.getParent(v) == null) {
                roots.add(v);
            }
        }
        V first = centre != null && graph.containsVertex(centre) ? centre : roots.size() == 1 ? roots.get(0) : null;
        int ring = 1;
        if (first != null) {
            V top = first;
            while (graph.getParent(top) != null) {
                top = graph.getParent(top);
            }
            roots.remove(top);
            ring = place(first, null, 0, 2 * Math.PI, 0) + 1;
        }
        double total = 0, angle = 0;
        for (V root : roots) {
            total += leaves(root, null);
        }
        int outer = ring - 1;
        for (V root : roots) {
            double span = 2 * Math.PI * leaves(root, null) / total;
            outer = Math.max(outer, place(root, null, angle, angle + span, ring));
            angle += span;
        }
        size = new Dimension(2 * (outer + 1) * distY, 2 * (outer + 1) * distY);
        for (Map.Entry<V, PolarPoint> entry : polarLocations.entrySet()) {
            Point2D p = PolarPoint.polarToCartesian(entry.getValue());
            locations.get(entry.getKey()).setLocation(p.getX() + size.width / 2.0, p.getY() + size.height / 2.0);
        }
    }

    /** Places the vertex and, one ring out, its neighbours other than from; returns the outermost ring used. */
    private int place(V vertex, V from, double start, double end, int ring) {
        polarLocations.put(vertex, new PolarPoint((start + end) / 2, ring * distY));
        int outer = ring;
        double leaves = leaves(vertex, from), angle = start;
        for (V next : next(vertex, from)) {
            double span = (end - start) * leaves(next, vertex) / leaves;
            outer = Math.max(outer, place(next, vertex, angle, angle + span, ring + 1));
            angle += span;
        }
        return outer;
    }

    private double leaves(V vertex, V from) {
        double count = 0;
        for (V next : next(vertex, from)) {
            count += leaves(next, vertex);
        }
        return Math.max(count, 1);
    }

    /** The children and the parent of the vertex, less the one the walk came from. */
    private List<V> next(V vertex, V from) {
        List<V> list = new ArrayList<V>(graph.getChildren(vertex));
        if (graph.getParent(vertex) != null) {
            list.add(graph.getParent(vertex));
        }
        list.remove(from);
        if (vertex.equals(grouped)) {
            list.sort(Comparator.comparing(String::valueOf));
        }
        return list;
    }
}
