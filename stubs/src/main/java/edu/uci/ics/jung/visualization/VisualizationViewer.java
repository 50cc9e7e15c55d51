// Stand-in for JUNG 2.0.1's VisualizationViewer plus the locally added removeAllPreRenderPaintables. It shadows the
// jar's class of the same name, so it cannot extend it: written anew on the jar's BasicVisualizationServer with the
// jar class's members.
package edu.uci.ics.jung.visualization;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.visualization.control.GraphMouseListener;
import edu.uci.ics.jung.visualization.control.MouseListenerTranslator;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

import javax.swing.ToolTipManager;

import org.apache.commons.collections15.Transformer;

/** A graph view that takes mouse input and shows tool tips for vertices, edges or the mouse position. */
public class VisualizationViewer<V, E> extends BasicVisualizationServer<V, E> {

    protected Transformer<V, String> vertexToolTipTransformer;
    protected Transformer<E, String> edgeToolTipTransformer;
    protected Transformer<MouseEvent, String> mouseEventToolTipTransformer;
    protected GraphMouse graphMouse;
    protected MouseListener requestFocusListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            requestFocusInWindow();
        }
    };

    public VisualizationViewer(Layout<V, E> layout) {
        this(new DefaultVisualizationModel<V, E>(layout));
    }

    public VisualizationViewer(Layout<V, E> layout, Dimension preferredSize) {
        this(new DefaultVisualizationModel<V, E>(layout, preferredSize), preferredSize);
    }

    public VisualizationViewer(VisualizationModel<V, E> model) {
        this(model, new Dimension(600, 600));
    }

    public VisualizationViewer(VisualizationModel<V, E> model, Dimension preferredSize) {
        super(model, preferredSize);
        setFocusable(true);
        addMouseListener(requestFocusListener);
    }

    /** The graph mouse takes the mouse, motion and wheel events, in place of the one set before. */
    public void setGraphMouse(GraphMouse graphMouse) {
        this.graphMouse = graphMouse;
        for (MouseListener l : getMouseListeners()) {
            if (l instanceof GraphMouse) {
                removeMouseListener(l);
            }
        }
        for (MouseMotionListener l : getMouseMotionListeners()) {
            if (l instanceof GraphMouse) {
                removeMouseMotionListener(l);
            }
        }
        for (MouseWheelListener l : getMouseWheelListeners()) {
            if (l instanceof GraphMouse) {
                removeMouseWheelListener(l);
            }
        }
        addMouseListener(graphMouse);
        addMouseMotionListener(graphMouse);
        addMouseWheelListener(graphMouse);
    }

    public GraphMouse getGraphMouse() {
        return graphMouse;
    }

    public void addGraphMouseListener(GraphMouseListener<V> listener) {
        addMouseListener(new MouseListenerTranslator<V, E>(listener, this));
    }

    public void setVertexToolTipTransformer(Transformer<V, String> transformer) {
        vertexToolTipTransformer = transformer;
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public void setEdgeToolTipTransformer(Transformer<E, String> transformer) {
        edgeToolTipTransformer = transformer;
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public void setMouseEventToolTipTransformer(Transformer<MouseEvent, String> transformer) {
        mouseEventToolTipTransformer = transformer;
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /** The tip of the vertex under the mouse, else of the edge under it, else of the mouse event. */
    public String getToolTipText(MouseEvent event) {
        Layout<V, E> layout = getGraphLayout();
        if (vertexToolTipTransformer != null) {
            V vertex = getPickSupport().getVertex(layout, event.getX(), event.getY());
            if (vertex != null) {
                return vertexToolTipTransformer.transform(vertex);
            }
        }
        if (edgeToolTipTransformer != null) {
            Point2D p = renderContext.getMultiLayerTransformer().inverseTransform(Layer.VIEW, event.getPoint());
            E edge = getPickSupport().getEdge(layout, p.getX(), p.getY());
            if (edge != null) {
                return edgeToolTipTransformer.transform(edge);
            }
        }
        if (mouseEventToolTipTransformer != null) {
            return mouseEventToolTipTransformer.transform(event);
        }
        return super.getToolTipText(event);
    }

    /**
     * Removes the paintables drawn before the graph. With keepFirst the first of them, the bottom one (where a grid
     * is prepended), stays.
     */
    public void removeAllPreRenderPaintables(boolean keepFirst) {
        if (preRenderers != null && !preRenderers.isEmpty()) {
            preRenderers.subList(keepFirst ? 1 : 0, preRenderers.size()).clear();
        }
    }

    public interface GraphMouse extends MouseListener, MouseMotionListener, MouseWheelListener {
    }
}
