// Stand-in for the StarLayout of the locally extended JUNG the client was built on (JUNG 2.0.1 has none): written
// from its callers on the jar's TreeLayout.
package edu.uci.ics.jung.algorithms.layout;

import edu.uci.ics.jung.graph.Forest;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** Lays a forest out as a star: the first root as the hub in the middle, every other vertex round it in tree order. */
public class StarLayout<V, E> extends TreeLayout<V, E> {

    public StarLayout(Forest<V, E> g) {
        super(g);
    }

    protected void buildTree() {
        List<V> order = new ArrayList<V>();
        for (V v : graph.getVertices()) {
            if (graph.getParent(v) == null) {
                collect(v, order);
            }
        }
        V hub = order.isEmpty() ? null : order.remove(0);
        double radius = Math.max(2 * distY, order.size() * distX / (2 * Math.PI));
        size = new Dimension((int) (2 * (radius + distX)), (int) (2 * (radius + distY)));
        Point2D centre = getCenter();
        if (hub != null) {
            locations.get(hub).setLocation(centre);
        }
        for (int i = 0; i < order.size(); i++) {
            double angle = 2 * Math.PI * i / order.size();
            locations.get(order.get(i)).setLocation(centre.getX() + radius * Math.cos(angle),
                    centre.getY() + radius * Math.sin(angle));
        }
    }

    private void collect(V vertex, List<V> order) {
        order.add(vertex);
        for (V child : graph.getChildren(vertex)) {
            collect(child, order);
        }
    }
}
