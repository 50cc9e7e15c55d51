// Stand-in for JUNG 2.0.1's EdgeShape plus the locally added AngleLine and BusLine. New nested shapes can only come
// from a class of the same name, which cannot extend the jar's one, so the shapes the client and the jar name are
// written anew here (subclass-free, unavoidably).
package edu.uci.ics.jung.visualization.decorators;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;
import edu.uci.ics.jung.graph.util.DefaultParallelEdgeIndexFunction;
import edu.uci.ics.jung.graph.util.EdgeIndexFunction;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;

/** Edge shapes from (0,0) to (1,0); the renderer turns and stretches them from one vertex to the other. */
public class EdgeShape<V, E> {

    public interface IndexedRendering<V, E> {

        void setEdgeIndexFunction(EdgeIndexFunction<V, E> function);

        EdgeIndexFunction<V, E> getEdgeIndexFunction();
    }

    /** A shape pushed sideways, one offset increment more for each further edge between the same two vertices. */
    abstract static class Offset<V, E> extends AbstractEdgeShapeTransformer<V, E> implements IndexedRendering<V, E> {

        protected EdgeIndexFunction<V, E> parallelEdgeIndexFunction;

        public void setEdgeIndexFunction(EdgeIndexFunction<V, E> function) {
            parallelEdgeIndexFunction = function;
        }

        public EdgeIndexFunction<V, E> getEdgeIndexFunction() {
            return parallelEdgeIndexFunction;
        }

        public Shape transform(Context<Graph<V, E>, E> context) {
            int index = parallelEdgeIndexFunction == null ? 0 : parallelEdgeIndexFunction.getIndex(context.graph, context.element);
            return finish(shape(control_offset_increment * (index + 1)));
        }

        abstract Shape shape(float offset);
    }

    public static class Line<V, E> extends AbstractEdgeShapeTransformer<V, E> {

        public Shape transform(Context<Graph<V, E>, E> context) {
            return finish(new Line2D.Float(0f, 0f, 1f, 0f));
        }
    }

    public static class QuadCurve<V, E> extends Offset<V, E> {

        Shape shape(float offset) {
            return new QuadCurve2D.Float(0f, 0f, 0.5f, -offset, 1f, 0f);
        }
    }

    public static class CubicCurve<V, E> extends Offset<V, E> {

        Shape shape(float offset) {
            return new CubicCurve2D.Float(0f, 0f, 0.33f, -2 * offset, 0.67f, offset, 1f, 0f);
        }
    }

    /** Two straight pieces meeting half way, off the direct line. */
    public static class BentLine<V, E> extends Offset<V, E> {

        Shape shape(float offset) {
            GeneralPath path = new GeneralPath();
            path.moveTo(0f, 0f);
            path.lineTo(0.5f, -offset / 2);
            path.lineTo(1f, 0f);
            return path;
        }
    }

    /**
     * Right-angled edges: the renderer draws every Orthogonal edge across from the source, then straight to the
     * target, shifted by the index among the edges at that vertex; the shape itself only serves a self-loop.
     */
    public static class Orthogonal<V, E> extends Offset<V, E> {

        Shape shape(float offset) {
            return new Line2D.Float(0f, 0f, 1f, 0f);
        }
    }

    /**
     * The right-angled edge of a tree: across from the parent, then down to the child. Unlike Orthogonal, edges that
     * share a vertex are not shifted apart, so the children of one parent hang from one line.
     */
    public static class AngleLine<V, E> extends Orthogonal<V, E> {

        public void setEdgeIndexFunction(EdgeIndexFunction<V, E> function) {
            super.setEdgeIndexFunction(DefaultParallelEdgeIndexFunction.<V, E>getInstance());
        }
    }

    /** The edge of a bus layout: along the parent's bus line, then off it to the child; drawn as an AngleLine. */
    public static class BusLine<V, E> extends AngleLine<V, E> {
    }

    /** A triangle, width pixels wide at the source and pointed at the target. */
    public static class Wedge<V, E> extends AbstractEdgeShapeTransformer<V, E> {

        private final float width;

        public Wedge(int width) {
            this.width = width;
        }

        public Shape transform(Context<Graph<V, E>, E> context) {
            GeneralPath path = new GeneralPath();
            path.moveTo(0f, -width / 2);
            path.lineTo(1f, 0f);
            path.lineTo(0f, width / 2);
            path.closePath();
            return finish(path);
        }
    }
}
