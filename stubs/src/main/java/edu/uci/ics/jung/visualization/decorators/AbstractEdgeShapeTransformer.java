// Stand-in for JUNG 2.0.1's AbstractEdgeShapeTransformer plus the locally added setStroked. It shadows the jar's class
// of the same name, so it cannot extend it and is written anew (subclass-free, unavoidably); the jar's shapes still
// run on it.
package edu.uci.ics.jung.visualization.decorators;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import org.apache.commons.collections15.Transformer;

public abstract class AbstractEdgeShapeTransformer<V, E> implements Transformer<Context<Graph<V, E>, E>, Shape> {

    private static final BasicStroke BAND = new BasicStroke(4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

    protected float control_offset_increment = 20f;

    private boolean stroked;

    public void setControlOffsetIncrement(float increment) {
        control_offset_increment = increment;
    }

    /** With stroked set, edges become 4-pixel bands (outline drawn, inside filled) instead of thin lines. */
    public void setStroked(boolean stroked) {
        this.stroked = stroked;
    }

    /**
     * The shape as given, or its 4-pixel band when stroked. Shapes run from (0,0) to (1,0) and the renderer stretches
     * x to the edge's length, so the band is made on a shape stretched 1000 times and shrunk back.
     */
    protected Shape finish(Shape shape) {
        if (!stroked) {
            return shape;
        }
        Shape band = BAND.createStrokedShape(AffineTransform.getScaleInstance(1000, 1).createTransformedShape(shape));
        return AffineTransform.getScaleInstance(0.001, 1).createTransformedShape(band);
    }
}
