/*
 * Shows a hierarchy of Node objects as an interactive JUNG forest in a Swing form, with a toolbar,
 * an edge-control strip and a switchable side panel. triggerNewRoot makes a node the root and asks
 * the NNModelIF to build a fresh DelegateForest around it. updateGraph installs a built forest,
 * records a State in a doubly linked history that back, forward and reset replay, assigns icons
 * and applies the layout through updateLayout. The controls change shared transformer and
 * predicate objects and then repaint, so filters such as the depth spinner and search term apply
 * at the next paint.
 */
package com.brivatec.concertgui.screens.topology;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.form.CellAttributeSummaryForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.NNModelIF;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.VerticalButtonUI;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.NameValuePair;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.algorithms.layout.BalloonLayout;
import edu.uci.ics.jung.algorithms.layout.BusLayout;
import edu.uci.ics.jung.algorithms.layout.CircleLayout;
import edu.uci.ics.jung.algorithms.layout.DAGLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout2;
import edu.uci.ics.jung.algorithms.layout.HierarchyLayout;
import edu.uci.ics.jung.algorithms.layout.ISOMLayout;
import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.PolarPoint;
import edu.uci.ics.jung.algorithms.layout.RadialTreeLayout;
import edu.uci.ics.jung.algorithms.layout.SpringLayout;
import edu.uci.ics.jung.algorithms.layout.SpringLayout2;
import edu.uci.ics.jung.algorithms.layout.StarLayout;
import edu.uci.ics.jung.algorithms.layout.TreeLayout;
import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.DelegateTree;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.VisualizationServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.GraphMouseListener;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingControl;
import edu.uci.ics.jung.visualization.decorators.AbstractEdgeShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.ConstantDirectionalEdgeValueTransformer;
import edu.uci.ics.jung.visualization.decorators.DefaultVertexIconTransformer;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.decorators.EllipseVertexShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.GradientEdgePaintTransformer;
import edu.uci.ics.jung.visualization.decorators.PickableEdgePaintTransformer;
import edu.uci.ics.jung.visualization.decorators.PickableVertexPaintTransformer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.decorators.VertexIconShapeTransformer;
import edu.uci.ics.jung.visualization.layout.LayoutTransition;
import edu.uci.ics.jung.visualization.renderers.DefaultEdgeLabelRenderer;
import edu.uci.ics.jung.visualization.renderers.DefaultVertexLabelRenderer;
import edu.uci.ics.jung.visualization.renderers.EdgeLabelRenderer;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.transform.MutableTransformer;
import edu.uci.ics.jung.visualization.transform.MutableTransformerDecorator;
import edu.uci.ics.jung.visualization.util.Animator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.ConstantTransformer;

/**
 * The protected model and collapserIF fields are read but never assigned in this class, so they
 * have to be set before any graph load, vertex click or expand/collapse action.
 */
public class NNBase extends Form {

	/**
	 * Display names for the layouts. They fill the toolbar combo box, and its listener maps a
	 * selection back to a LAYOUT_TYPE by calling equals on these same strings, so a renamed
	 * constant changes both sides together.
	 */
	private static String BUS = "Bus Layout";
	private static String CIRCLE = "Circle Layout";
	private static String SPRING = "Spring Layout";
	private static String SPRING2 = "Spring Layout 2";
	private static String STAR = "Star Layout";
	private static String BALLOON = "Balloon Layout";
	private static String DAG = "DAG Layout";
	private static String FR = "FR Layout";
	private static String FR2 = "FR Layout 2";
	private static String HIERARCHY = "Hierarchy Layout";
	private static String ISOM = "ISOM Layout";
	private static String KK = "KK Layout";
	private static String RADIAL = "Radial Tree Layout";
	private static String TREE = "Tree Layout";

	/**
	 * The graph on screen. createVV and updateGraph replace it, and getLayout, RadialRings and
	 * AttributeView.show read it. getLayout casts it to Forest, so any graph stored here must be a
	 * Forest.
	 */
	private Graph<Node, Integer> graph;

	/**
	 * Receives updateGraph's forest after each load. It handles expand and collapse requests from
	 * the toolbar, which passes null, and from the vertex menu, which passes the clicked vertex.
	 */
	protected CollapserIF collapserIF;

	protected VisualizationViewer<Node, Integer> vv;
	private ModalGraphMouse gm;

	private BalloonLayout<Node, Integer> balloonLayout;

	/**
	 * Edge shape of the first history state and of the state now shown. currentEdge is also the
	 * shape that the Stroke Edges box acts on, and new roots inherit it through
	 * triggerNewRootUpdate.
	 */
	protected AbstractEdgeShapeTransformer originalEdge;
	protected AbstractEdgeShapeTransformer currentEdge;

	private VisualizationServer.Paintable grid;

	private JSpinner depth_spinner;

	private Map<Node, Icon> imageMap;
	private DefaultVertexIconTransformer<Node> vertexIconFunction;

	/**
	 * Installed once in createVV. The Bold checkbox flips their flag rather than replacing them,
	 * so the render context keeps the same objects.
	 */
	private VertexFontTransformer<Node> vff;
	private EdgeFontTransformer<Integer> eff;

	/**
	 * animate decides whether updateLayout may use a LayoutTransition, and show_grid mirrors the
	 * Show Grid box. Both start false and change only when their checkbox fires an action event.
	 */
	private boolean animate = false;
	private boolean show_grid = false;

	private JRadioButton line;
	private JRadioButton bent_line;
	private JRadioButton angle_line;
	private JRadioButton cubic_curve;
	private JRadioButton quad;
	private JRadioButton ortho;
	private JRadioButton wedge;

	/**
	 * Edge label text, used only while Show Edge Labels is ticked; edge 7 is labelled "E: 7". The
	 * rest of the time a ConstantTransformer(null) supplies no label.
	 */
	private Transformer<Integer, String> stringer;

	private JTextField idField;

	private Box controls;

	private JPanel attributesPanel;
	private JPanel parentPanel;

	/**
	 * show_edge filters which edges are drawn and show_arrow which edges get arrowheads, while vdp
	 * filters vertices by depth, search term and leaf status. All three are kept as fields so the
	 * side-panel listeners can change them in place.
	 */
	private DirectionDisplayPredicate<Node, Integer> show_edge;
	private DirectionDisplayPredicate<Node, Integer> show_arrow;
	private VertexDisplayPredicate<Node, Integer> vdp;

	private VertexIconShapeTransformer<Node> vertexIconShapeFunction;

	/**
	 * Edge paints switched by the static gradient_level. edgeDrawPaint is the draw paint that is
	 * installed, and edgeFillPaint is installed only while Fill Edge Shapes is ticked.
	 */
	private GradientPickedEdgePaintFunction<Node, Integer> edgeDrawPaint;
	private GradientPickedEdgePaintFunction<Node, Integer> edgeFillPaint;

	public static JFrame frame;

	/**
	 * Substring filter on MO names, applied case-insensitively by VertexDisplayPredicate; the
	 * empty string turns the filter off. It is set only when the user presses Enter or the search
	 * button, not on each keystroke.
	 */
	private String search_term = "";

	protected NNModelIF model;

	private JPanel content;
	private JPanel sidePanel;

	private JButton back;
	private JButton forward;

	/**
	 * currentState is the history entry now displayed. It is null before the first load and again
	 * for a moment during reset. currentNode is the root at the last updateGraph, and the
	 * Attribute View button and search both start their walk up to the top ancestor from it.
	 */
	protected State currentState;
	private Node currentNode;

	/**
	 * Suggestion popup for the toolbar search field. resultLabelIndex is the highlighted row in
	 * resultLabels, -1 meaning none, and the arrow keys keep it within -1 to size-1.
	 */
	private JPopupMenu resultMenu;
	private int resultLabelIndex = -1;
	private ArrayList<JLabel> resultLabels = new ArrayList<JLabel>();

	/**
	 * RNC nodes last passed to createRNCPanel. The array starts empty, so before a list is loaded
	 * the double-click shortcut loop just finds nothing.
	 */
	private Node[] rncNodes = new Node[0];

	private NNBase nnBase;

	public enum LAYOUT_TYPE {
		BALLOON, RADIAL, KK, FR, FR2, DAG, ISOM, CIRCLE, BUS, STAR, SPRING, SPRING2, TREE, HIERARCHY;
	}

	/**
	 * original_type is the layout of the first history state. current_type is the layout in use,
	 * and updateLayout compares against it to decide whether to append a State.
	 */
	protected LAYOUT_TYPE original_type, current_type;

	/**
	 * Edge paint modes read by GradientPickedEdgePaintFunction.transform. gradient_level is
	 * static, so every NNBase instance shares the Solid/Gradient choice.
	 */
	private final static int GRADIENT_NONE = 0;
	private final static int GRADIENT_RELATIVE = 1;
	private static int gradient_level = GRADIENT_NONE;

	/**
	 * Floor for the depth spinner model and for mouse-wheel decrements.
	 */
	private static final int MIN_SPINNER_VALUE = 1;

	/**
	 * Radial layout whose polar locations RadialRings draws. getLayout replaces it each time
	 * RADIAL is chosen, so the rings match the layout just built.
	 */
	private RadialTreeLayout<Node, Integer> radialLayout;

	/**
	 * Node most recently passed to triggerNewRoot. updateGraph stores it in each new State and
	 * copies it to currentNode, and updateLayout centres the radial layout on it.
	 */
	protected Node currentRoot;

	/**
	 * Order matters here. The loading message goes into content first, then createVV swaps
	 * content's children for the real viewer, toolbar and panels. createVV needs content, the
	 * predicates and the font transformers to exist already.
	 */
	public NNBase() {

		super();
		this.setPreferredSize(getFrameSize());

		nnBase = this;

		// Dot grid, painted under the graph only after the Show Grid box has been toggled on.
		grid = (VisualizationServer.Paintable) new Grid();

		vff = new VertexFontTransformer<Node>();
		eff = new EdgeFontTransformer<Integer>();
		show_edge = new DirectionDisplayPredicate<Node, Integer>(true, true);
		show_arrow = new DirectionDisplayPredicate<Node, Integer>(true, false);
		vdp = new VertexDisplayPredicate<Node, Integer>(true);
		vertexIconFunction = new DefaultVertexIconTransformer<Node>();

		stringer = new Transformer<Integer, String>() {
			public String transform(Integer e) {
				return "E: " + e;
			}
		};

		content = new JPanel(new BorderLayout());
		content.add(createMessagePanel("Loading Network Graph..."));
		this.add(content, BorderLayout.CENTER);

		createVV();

		addToolBarDisabled();

	}

	/**
	 * Builds a new empty DelegateForest and viewer, wires all renderers and mouse handling, then
	 * lays out the content panel. The toolbar must be built before back and forward are disabled
	 * at the end, because ToolBar's constructor is what assigns those two fields.
	 */
	public void createVV() {

		// Starting with a DelegateForest makes the ToolBar built below take its forest branch:
		// tree-style layouts are offered, the ring, bus and star buttons are disabled, and an
		// Attribute View button is added.
		this.graph = new DelegateForest<Node, Integer>();
		this.vv = new VisualizationViewer<Node, Integer>(
				new TreeLayout<Node, Integer>((Forest<Node, Integer>) this.graph));

		vv.getRenderContext().setVertexLabelTransformer((Transformer) new Transformer<Object, String>() {
			public String transform(Object v) {
				return v.toString();
			}
		});

		// Vertex press handler. A double press expands the node, a right press opens the context
		// menu and a left press shows the node's attributes.
		vv.addGraphMouseListener(new NNGGraphMouseListener<Node>());

		vertexIconShapeFunction = new VertexIconShapeTransformer<Node>(new EllipseVertexShapeTransformer<Node>());
		vv.getRenderContext().setVertexShapeTransformer(vertexIconShapeFunction);

		edgeDrawPaint = new GradientPickedEdgePaintFunction<Node, Integer>(
				new PickableEdgePaintTransformer<Integer>(vv.getPickedEdgeState(), Color.black, Color.cyan), vv);

		edgeFillPaint = new GradientPickedEdgePaintFunction<Node, Integer>(
				new PickableEdgePaintTransformer<Integer>(vv.getPickedEdgeState(), Color.black, Color.cyan), vv);

		vv.getRenderContext().setEdgeLabelTransformer((Transformer) new ConstantTransformer(null));
		vv.getRenderContext().setVertexLabelRenderer(new DefaultVertexLabelRenderer(Color.cyan));
		vv.getRenderContext().setEdgeLabelRenderer(new DefaultEdgeLabelRenderer(Color.cyan));
		// Later setters on the render context replace earlier ones. The vertex shape in effect is
		// therefore ClusterVertexShapeFunction, and the edge draw paint in effect is
		// edgeDrawPaint, set below.
		vv.getRenderContext().setVertexShapeTransformer(new ClusterVertexShapeFunction<Node>());

		vv.getRenderContext().setVertexFillPaintTransformer(
				new PickableVertexPaintTransformer<Node>(vv.getPickedVertexState(), Color.green, Color.yellow));

		vv.getRenderContext().setEdgeDrawPaintTransformer(
				new PickableEdgePaintTransformer<Integer>(vv.getPickedEdgeState(), Color.black, Color.lightGray));

		vv.getRenderContext().setVertexFontTransformer(vff);
		vv.getRenderContext().setEdgeFontTransformer(eff);

		vv.getRenderContext().setEdgeDrawPaintTransformer(edgeDrawPaint);

		// An edge is drawn, or gets an arrow, only when its DirectionDisplayPredicate passes for
		// the edge's type. Vertices go through vdp.
		vv.getRenderContext().setEdgeIncludePredicate(show_edge);
		vv.getRenderContext().setEdgeArrowPredicate(show_arrow);

		vv.getRenderContext().setVertexIncludePredicate(vdp);

		vv.setVertexToolTipTransformer(new ToStringLabeller<Node>());

		vv.setBackground(Color.white);

		// Picking mode by default. The toolbar hand toggle switches this same mouse to
		// transforming mode.
		gm = new DefaultModalGraphMouse<Node, Integer>();
		gm.setMode(ModalGraphMouse.Mode.PICKING);
		vv.setGraphMouse(gm);

		// Clears the loading message so the viewer and its controls take its place in the same
		// content panel.
		content.removeAll();

		content.add(new ToolBar(), BorderLayout.NORTH);
		content.add(createSidePanel(), BorderLayout.EAST);
		content.add(new GraphZoomScrollPane(vv), BorderLayout.CENTER);
		content.add(createEdgeControlPanel(), BorderLayout.SOUTH);

		this.add(content, BorderLayout.CENTER);

		updateUI();

		// Balloon and radial layouts are prepared over the empty forest. For later loads getLayout
		// builds fresh ones and replaces radialLayout.
		balloonLayout = new BalloonLayout<Node, Integer>((Forest<Node, Integer>) this.graph);
		balloonLayout.setSize(new Dimension(1600, 1050));

		radialLayout = new RadialTreeLayout<Node, Integer>((Forest<Node, Integer>) this.graph);

		back.setEnabled(false);
		forward.setEnabled(false);

	}

	/**
	 * Maps a LAYOUT_TYPE to a new JUNG layout over the given forest. Each call returns a fresh
	 * instance, so switching back to a layout recomputes the positions.
	 */
	public Layout<Node, Integer> getLayout(Forest<Node, Integer> graph, LAYOUT_TYPE type) {

		Layout<Node, Integer> layout;

		switch (type) {
		case TREE:
			layout = new TreeLayout<Node, Integer>(graph);
			break;
		case BALLOON:
			layout = new BalloonLayout<Node, Integer>(graph);
			break;
		case BUS:
			layout = new BusLayout<Node, Integer>(graph);
			break;
		case CIRCLE:
			layout = new CircleLayout<Node, Integer>(graph);
			break;
		case DAG:
			layout = new DAGLayout<Node, Integer>(graph);
			break;
		case FR:
			layout = new FRLayout<Node, Integer>(graph);
			break;
		case FR2:
			layout = new FRLayout2<Node, Integer>(graph);
			break;
		case SPRING:
			layout = new SpringLayout<Node, Integer>(graph);
			break;
		case SPRING2:
			layout = new SpringLayout2<Node, Integer>(graph);
			break;
		case ISOM:
			layout = new ISOMLayout<Node, Integer>(graph);
			break;
		case STAR:
			layout = new StarLayout<Node, Integer>(graph);
			break;
		case KK:
			layout = new KKLayout<Node, Integer>(graph);
			break;
		case RADIAL:
			// Also stored in radialLayout, so RadialRings, built in updateLayout right after this
			// call, reads this layout's polar locations.
			layout = radialLayout = new RadialTreeLayout<Node, Integer>(graph);
			break;
		case HIERARCHY:
			layout = new HierarchyLayout<Node, Integer>(graph);
			break;
		default:
			layout = new HierarchyLayout<Node, Integer>(graph);
			break;
		}

		return layout;

	}

	/**
	 * Installs a forest built for currentRoot and records it in the history. A first load
	 * (currentState null) starts a new chain and sets original_type and originalEdge. A later load
	 * steps forward or back when the new State matches a neighbour and is appended otherwise. The
	 * method then syncs the fields, applies the layout and edge shape, assigns icons to vertices,
	 * resets pan and zoom, and hands the new graph to the collapser.
	 */
	public void updateGraph(DelegateForest<Node, Integer> graph, Node[] vertices,
			AbstractEdgeShapeTransformer edgeShape, LAYOUT_TYPE type, boolean logical) {

		this.graph = graph;

		if (currentState == null) {

			original_type = type;
			originalEdge = edgeShape;
			currentState = new State(type, edgeShape, currentRoot, logical);

		} else {

			// State equality compares edge and root by reference. A rebuild that arrives with a
			// neighbour's own edge object and root, as executeState supplies them, matches that
			// neighbour. A toolbar choice that created a new edge object never does.
			State s = new State(type, edgeShape, currentRoot, logical);

			if (currentState.nextState() != null && currentState.nextState().equals(s)) {
				currentState = currentState.nextState();
			} else if (currentState.previousState() != null && currentState.previousState().equals(s)) {
				currentState = currentState.previousState();
			} else {
				// Appending replaces any forward chain, because setNextState overwrites nextState
				// and states after the current one become unreachable. Example: with history
				// A<->B<->C and B current, a new load D gives A<->B<->D.
				currentState.setNextState(s);
				currentState = currentState.nextState();
			}
		}

		// The buttons reflect whether neighbours exist after the move; on the first state, for
		// example, back is disabled.
		back.setEnabled(currentState.previousState() != null);
		forward.setEnabled(currentState.nextState() != null);

		// current_type and currentEdge are synced before updateLayout runs. Its type/edge change
		// check therefore sees no change and does not append a second State for this load.
		currentNode = currentRoot;
		current_type = type;
		currentEdge = edgeShape;

		updateLayout(type, currentEdge);

		vv.getRenderContext().setVertexIconTransformer(vertexIconFunction);
		// imageMap is the same map object as the transformer's own icon map, so filling it here is
		// what the renderer and the icon shape transformer see. The Show Icons box swaps between
		// this map and an empty one.
		loadImages(vertices, imageMap = vertexIconFunction.getIconMap());
		vertexIconShapeFunction.setIconMap(vertexIconFunction.getIconMap());

		// Resetting both the layout and view transforms clears any pan and zoom left from the
		// previous graph.
		vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).setToIdentity();
		vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.VIEW).setToIdentity();
		vv.repaint();

		setStatusMessage(DATA_LOADED_STATUS_TEXT);
		collapserIF.updateGraph(graph);

	}

	/**
	 * Picks an icon for each vertex by case-insensitive prefix, testing toString first (rbs, rnc,
	 * bsc, mgw, mss or msc, sgsn) and then the MO name. The first test that matches wins, and a
	 * node matching none gets the server icon. Example: a node whose toString starts with "RNC"
	 * gets the RNC icon whatever its MO name is.
	 */
	protected void loadImages(Node[] vertices, Map<Node, Icon> imageMap) {

		for (Node n : vertices) {

			if (n.toString().toLowerCase().startsWith("rbs")) {
				imageMap.put(n, Images.RBS_ICON);
			} else if (n.toString().toLowerCase().startsWith("rnc")) {
				imageMap.put(n, Images.RNC_ICON);
			} else if (n.toString().toLowerCase().startsWith("bsc")) {
				imageMap.put(n, Images.BSC_ICON);
			} else if (n.toString().toLowerCase().startsWith("mgw")) {
				imageMap.put(n, Images.MGW_ICON);
			} else if (n.toString().toLowerCase().startsWith("mss")) {
				imageMap.put(n, Images.MSS_ICON);
			} else if (n.toString().toLowerCase().startsWith("msc")) {
				imageMap.put(n, Images.MSS_ICON);
			} else if (n.toString().toLowerCase().startsWith("sgsn")) {
				imageMap.put(n, Images.SGSN_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("utran")) {
				imageMap.put(n, Images.CELL_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("mecontext")) {
				imageMap.put(n, Images.MECONTEXT_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("nodeb")) {
				imageMap.put(n, Images.NODEB_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("subnetwork")) {
				imageMap.put(n, Images.SUBNETWORK_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("managedelement")) {
				imageMap.put(n, Images.ME_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("iub")) {
				imageMap.put(n, Images.IUB_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("pop ")) {
				imageMap.put(n, Images.POP_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("export")) {
				imageMap.put(n, Images.EXPORT_ICON);
			} else if (n.getMOName().toLowerCase().startsWith("cs:")) {
				imageMap.put(n, Images.CORE_ICON);
			} else {
				imageMap.put(n, Images.SERVER_ICON);
			}
		}

	}

	/**
	 * Helper for a panel that stacks its children top to bottom. It is used for the side-panel
	 * sections, the button column and dialog content.
	 */
	public JPanel createVerticalBoxPanel() {

		JPanel panel = new JPanel();
		BoxLayout bl = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
		panel.setLayout(bl);

		return panel;

	}

	/**
	 * Builds the hidden strip of edge-label controls: a rotate checkbox, two closeness sliders
	 * bound to a MutableDirectionalEdgeValue, and an offset slider. The strip is kept in controls
	 * and shown only while Show Edge Options is ticked, and that box is enabled only while edge
	 * labels are on.
	 */
	public Box createEdgeControlPanel() {

		final EdgeLabelRenderer edgeLabelRenderer = vv.getRenderContext().getEdgeLabelRenderer();

		final JCheckBox rotate = new JCheckBox("<html><center>EdgeType<p>Parallel</center></html>");
		rotate.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				AbstractButton b = (AbstractButton) e.getSource();
				edgeLabelRenderer.setRotateEdgeLabels(b.isSelected());
				vv.repaint();

			}
		});

		// Set after the listener is attached, so the state change fires it and turns label
		// rotation on at startup.
		rotate.setSelected(true);

		// Label closeness starts at 0.5 for undirected edges and 0.7 for directed ones; the
		// constructor takes the undirected value first.
		final MutableDirectionalEdgeValue mv = new MutableDirectionalEdgeValue(0.5D, 0.7D);
		vv.getRenderContext().setEdgeLabelClosenessTransformer(mv);

		// Each slider reports half its usual preferred width, so the three fit beside the label
		// column.
		JSlider directedSlider = new JSlider(mv.getDirectedModel()) {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.width /= 2;
				return d;
			}
		};

		JSlider undirectedSlider = new JSlider(mv.getUndirectedModel()) {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.width /= 2;
				return d;
			}
		};

		JSlider edgeOffsetSlider = new JSlider(0, 50) {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.width /= 2;
				return d;
			}
		};

		// Changes the control-point spacing of whatever edge shape is installed at that moment.
		// The cast requires the installed edge shape transformer to be an
		// AbstractEdgeShapeTransformer.
		edgeOffsetSlider.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				JSlider s = (JSlider) e.getSource();
				AbstractEdgeShapeTransformer<Node, Integer> aesf = (AbstractEdgeShapeTransformer<Node, Integer>) vv
						.getRenderContext().getEdgeShapeTransformer();
				aesf.setControlOffsetIncrement(s.getValue());
				vv.repaint();

			}
		});

		controls = Box.createHorizontalBox();

		JPanel rotatePanel = new JPanel();
		rotatePanel.setBorder(BorderFactory.createTitledBorder("Alignment"));
		rotatePanel.add(rotate);

		JPanel labelPanel = new JPanel(new BorderLayout());
		JPanel sliderPanel = new JPanel(new GridLayout(3, 1));
		JPanel sliderLabelPanel = new JPanel(new GridLayout(3, 1));
		JPanel offsetPanel = new JPanel(new BorderLayout());

		offsetPanel.setBorder(BorderFactory.createTitledBorder("Offset"));

		sliderPanel.add(directedSlider);
		sliderPanel.add(undirectedSlider);
		sliderPanel.add(edgeOffsetSlider);

		sliderLabelPanel.add(new JLabel("Directed", SwingConstants.RIGHT));
		sliderLabelPanel.add(new JLabel("Undirected", SwingConstants.RIGHT));
		sliderLabelPanel.add(new JLabel("Edges", SwingConstants.RIGHT));

		offsetPanel.add(sliderLabelPanel, BorderLayout.WEST);
		offsetPanel.add(sliderPanel);

		labelPanel.add(offsetPanel);
		labelPanel.add(rotatePanel, BorderLayout.WEST);

		controls.add(labelPanel);

		// Hidden until Show Edge Options is ticked.
		controls.setVisible(false);

		return controls;

	}

	/**
	 * Builds the right-hand area: a column of three vertical buttons that choose what sidePanel
	 * shows (view options, vertex attributes or the RNC list), plus the options panel with label,
	 * edge, graph and node controls. Each control changes a shared transformer, predicate or flag
	 * and repaints; none of them rebuilds the graph.
	 */
	public JPanel createSidePanel() {

		JPanel panel = createVerticalBoxPanel();

		final JPanel labels = createVerticalBoxPanel();
		labels.setBorder(BorderFactory.createTitledBorder("Labels"));

		final JPanel edge_panel = createVerticalBoxPanel();
		edge_panel.setBorder(BorderFactory.createTitledBorder("Edges"));

		final JPanel graph_panel = createVerticalBoxPanel();
		graph_panel.setBorder(BorderFactory.createTitledBorder("Graph"));

		final JPanel vertex_panel = createVerticalBoxPanel();
		vertex_panel.setBorder(BorderFactory.createTitledBorder("Nodes"));

		final JCheckBox boldText = new JCheckBox("Bold Label Text");

		// Both font transformers flip together, so vertex and edge labels stay the same weight.
		boldText.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				vff.setBold(boldText.isSelected());
				eff.setBold(boldText.isSelected());
				vv.repaint();

			}
		});

		// The items are enum constants; the listener casts the item back and hands it to the
		// vertex label renderer.
		final JComboBox labelPos = new JComboBox();
		labelPos.addItem(Renderer.VertexLabel.Position.N);
		labelPos.addItem(Renderer.VertexLabel.Position.NE);
		labelPos.addItem(Renderer.VertexLabel.Position.E);
		labelPos.addItem(Renderer.VertexLabel.Position.SE);
		labelPos.addItem(Renderer.VertexLabel.Position.S);
		labelPos.addItem(Renderer.VertexLabel.Position.SW);
		labelPos.addItem(Renderer.VertexLabel.Position.W);
		labelPos.addItem(Renderer.VertexLabel.Position.NW);
		labelPos.addItem(Renderer.VertexLabel.Position.N);
		labelPos.addItem(Renderer.VertexLabel.Position.CNTR);
		labelPos.addItem(Renderer.VertexLabel.Position.AUTO);
		labelPos.addItemListener(new ItemListener() {

			@SuppressWarnings("unchecked")
			public void itemStateChanged(ItemEvent e) {
				Renderer.VertexLabel.Position position = (Renderer.VertexLabel.Position) e.getItem();
				vv.getRenderer().getVertexLabelRenderer().setPosition(position);
				vv.repaint();
			}
		});

		// Selecting AUTO after the listener is attached fires it, which leaves the renderer at the
		// AUTO position.
		labelPos.setSelectedItem(Renderer.VertexLabel.Position.AUTO);
		labelPos.setPreferredSize(new Dimension(94, 25));

		JPanel combo_panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		combo_panel.add(new JLabel("Select Label Position: "));
		combo_panel.add(labelPos);

		JPanel boldTextPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		boldTextPanel.add(boldText);

		labels.add(boldTextPanel);
		labels.add(combo_panel);

		JPanel label_content = new JPanel(new BorderLayout());
		label_content.add(labels, BorderLayout.CENTER);

		panel.add(label_content);

		final JRadioButton no_gradient = new JRadioButton("Solid color");
		final JRadioButton gradient_relative = new JRadioButton("Gradient");

		// Only the selected radio of the pair changes the static gradient_level. The repaint lets
		// GradientPickedEdgePaintFunction pick up the change.
		ActionListener edge_paint = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				AbstractButton source = (AbstractButton) e.getSource();

				if (source == no_gradient) {

					if (source.isSelected())
						gradient_level = GRADIENT_NONE;

				} else if (source == gradient_relative) {

					if (source.isSelected())
						gradient_level = GRADIENT_RELATIVE;

				}
				vv.repaint();

			}

		};

		JPanel gradient_panel = new JPanel(new GridLayout(1, 0));
		gradient_panel.setBorder(BorderFactory.createTitledBorder("Edge paint"));

		no_gradient.addActionListener(edge_paint);
		no_gradient.setSelected(true);

		gradient_relative.addActionListener(edge_paint);

		ButtonGroup bg_grad = new ButtonGroup();
		bg_grad.add(no_gradient);
		bg_grad.add(gradient_relative);

		gradient_panel.add(no_gradient);
		gradient_panel.add(gradient_relative);

		line = new JRadioButton("Line");
		bent_line = new JRadioButton("Bent Line");
		angle_line = new JRadioButton("Angle Line");
		cubic_curve = new JRadioButton("Cubic Curve");
		quad = new JRadioButton("Quad Curve");
		ortho = new JRadioButton("Orthogonal");
		wedge = new JRadioButton("Wedge");

		final JCheckBox fill_edges = new JCheckBox("Fill Edge Shapes");
		final JCheckBox stroke_edges = new JCheckBox("Stroke Edges");

		// Shared by the seven shape radios and the fill and stroke checkboxes. A selected radio
		// installs a new EdgeShape instance, and ticking or unticking fill installs edgeFillPaint
		// or a null fill paint. Stroking acts on currentEdge, the shape from the last layout
		// change, not on a shape installed by these radios.
		ActionListener edge_shape = new ActionListener() {

			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e) {

				AbstractButton source = (AbstractButton) e.getSource();

				if (source.isSelected()) {

					if (source == line) {

						vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line());

					} else if (source == bent_line) {

						vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.BentLine());

					} else if (source == angle_line) {

						vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.AngleLine());

					} else if (source == cubic_curve) {

						vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.CubicCurve());

					} else if (source == quad) {

						vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.QuadCurve());

					} else if (source == ortho) {

						vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Orthogonal());

					} else if (source == wedge) {

						vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Wedge(10));

					} else if (source == fill_edges) {

						vv.getRenderContext().setEdgeFillPaintTransformer(edgeFillPaint);

					} else if (source == stroke_edges) {

						currentEdge.setStroked(true);

					}

				} else {

					if (source == fill_edges) {

						vv.getRenderContext().setEdgeFillPaintTransformer(new ConstantTransformer(null));

					} else if (source == stroke_edges) {

						currentEdge.setStroked(false);

					}

				}

				vv.repaint();

			}
		};

		JPanel shape_panel = new JPanel(new GridLayout(5, 2));
		shape_panel.setBorder(BorderFactory.createTitledBorder("Edge Shape"));

		line.addActionListener(edge_shape);
		line.setSelected(true);

		bent_line.addActionListener(edge_shape);
		angle_line.addActionListener(edge_shape);
		wedge.addActionListener(edge_shape);

		quad.addActionListener(edge_shape);
		cubic_curve.addActionListener(edge_shape);
		ortho.addActionListener(edge_shape);

		ButtonGroup bg_shape = new ButtonGroup();
		bg_shape.add(line);
		bg_shape.add(bent_line);
		bg_shape.add(angle_line);
		bg_shape.add(wedge);
		bg_shape.add(quad);
		bg_shape.add(ortho);
		bg_shape.add(cubic_curve);

		shape_panel.add(line);
		shape_panel.add(bent_line);
		shape_panel.add(angle_line);
		shape_panel.add(wedge);
		shape_panel.add(quad);
		shape_panel.add(cubic_curve);
		shape_panel.add(ortho);

		fill_edges.setSelected(false);
		fill_edges.addActionListener(edge_shape);
		shape_panel.add(fill_edges);

		stroke_edges.setSelected(false);
		stroke_edges.addActionListener(edge_shape);

		shape_panel.setOpaque(true);

		final JCheckBox e_uarrow_pred = new JCheckBox("Undirected");
		final JCheckBox e_darrow_pred = new JCheckBox("Directed");

		final JCheckBox e_show_d = new JCheckBox("Directed");
		final JCheckBox e_show_u = new JCheckBox("Undirected");

		final JCheckBox show_edge_options = new JCheckBox("Show Edge Options");
		final JCheckBox show_edge_labels = new JCheckBox("Show Edge Labels");

		// One listener for the arrow boxes, edge-visibility boxes and label boxes, told apart by
		// identity. The arrow and edge boxes flip the direction flags on show_arrow and show_edge
		// in place.
		ActionListener directions = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				AbstractButton source = (AbstractButton) e.getSource();

				if (source == e_uarrow_pred) {

					show_arrow.showUndirected(source.isSelected());

				} else if (source == e_darrow_pred) {

					show_arrow.showDirected(source.isSelected());

				} else if (source == e_show_d) {

					show_edge.showDirected(source.isSelected());

				} else if (source == e_show_u) {

					show_edge.showUndirected(source.isSelected());

				} else if (source == show_edge_options) {

					// Shows or hides the controls strip built by createEdgeControlPanel.
					if (show_edge_options.isSelected()) {
						controls.setVisible(true);
					} else {
						controls.setVisible(false);
					}

				} else if (source == show_edge_labels) {

					// Ticking installs stringer and enables Show Edge Options. Unticking restores
					// the null label and disables that box, but leaves the strip's visibility as
					// it was.
					if (show_edge_labels.isSelected()) {
						vv.getRenderContext().setEdgeLabelTransformer(stringer);
						show_edge_options.setEnabled(true);
					} else {
						vv.getRenderContext().setEdgeLabelTransformer((Transformer) new ConstantTransformer(null));
						show_edge_options.setEnabled(false);
					}

				}

				vv.repaint();

			}
		};

		show_edge_options.setAlignmentX(Component.LEFT_ALIGNMENT);
		show_edge_options.addActionListener(directions);
		show_edge_options.setEnabled(false);

		show_edge_labels.setAlignmentX(Component.LEFT_ALIGNMENT);
		show_edge_labels.addActionListener(directions);

		e_uarrow_pred.addActionListener(directions);

		e_darrow_pred.addActionListener(directions);
		e_darrow_pred.setSelected(false);

		JPanel arrow_panel = new JPanel(new GridLayout(1, 0));
		arrow_panel.setBorder(BorderFactory.createTitledBorder("Show Arrows"));

		arrow_panel.add(e_uarrow_pred);
		arrow_panel.add(e_darrow_pred);

		e_show_d.addActionListener(directions);
		e_show_d.setSelected(true);

		e_show_u.addActionListener(directions);
		e_show_u.setSelected(true);

		final JPanel show_edge_panel = new JPanel(new GridLayout(2, 0));
		show_edge_panel.setBorder(BorderFactory.createTitledBorder("Show Edges"));

		show_edge_panel.add(e_show_u);
		show_edge_panel.add(e_show_d);
		show_edge_panel.add(show_edge_labels);
		show_edge_panel.add(show_edge_options);

		shape_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		edge_panel.add(shape_panel);
		gradient_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		edge_panel.add(gradient_panel);
		show_edge_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		edge_panel.add(show_edge_panel);
		arrow_panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		final JPopupMenu animationWarning = new JPopupMenu();

		animationWarning.add(new JLabel("Not all layouts support animations", new ImageIcon(getClass().getResource(
				"/com/brivatec/concertgui/images/warning.jpg")), JLabel.LEADING));

		final JCheckBox animateBox = new JCheckBox("Enable Transition Animations");
		// The warning popup appears under the box on hover, and only while animation is off.
		animateBox.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent me) {
				if (!animateBox.isSelected()) {
					animationWarning.show(animateBox, 20, animateBox.getHeight() + 5);
				}
			}

			public void mouseExited(MouseEvent me) {
				animationWarning.setVisible(false);
			}
		});

		// Calling setSelected on a JCheckBox fires no action event. These initial selections and
		// the one on showGridBox therefore never run graph_boxes, and animate and show_grid keep
		// their false defaults until the user clicks.
		animateBox.setSelected(true);

		final JCheckBox showGridBox = new JCheckBox("Show Grid");
		showGridBox.setSelected(true);

		// Handles the animation and grid boxes. The animation box only sets the flag that
		// updateLayout reads. The grid box adds the Grid paintable at the front of the pre-render
		// list, or calls removeAllPreRenderPaintables when unticked.
		ActionListener graph_boxes = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				JCheckBox check_box = (JCheckBox) e.getSource();

				if (check_box == animateBox) {

					animate = animateBox.isSelected();

				} else if (check_box == showGridBox) {

					show_grid = showGridBox.isSelected();
					if (show_grid) {
						vv.prependPreRenderPaintable(grid);
					} else {
						vv.removeAllPreRenderPaintables(show_grid);
					}
					vv.repaint();

				}
			}
		};

		// Unselected again before the listener is attached, which matches animate's false default.
		animateBox.setSelected(false);
		animateBox.addActionListener(graph_boxes);

		JPanel animatePanel = new JPanel(new GridLayout(1, 0));
		animatePanel.add(animateBox);
		animatePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		showGridBox.addActionListener(graph_boxes);

		JPanel showGridPanel = new JPanel(new GridLayout(1, 0));
		showGridPanel.add(showGridBox);
		showGridPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		graph_panel.add(animatePanel);
		graph_panel.add(showGridPanel);

		JPanel graph_content = new JPanel(new BorderLayout());
		graph_content.add(graph_panel, BorderLayout.CENTER);

		JPanel edges_content = new JPanel(new BorderLayout());
		edges_content.add(edge_panel, BorderLayout.CENTER);

		panel.add(edges_content);
		panel.add(graph_content);

		final JCheckBox showLeaves = new JCheckBox("Show Leaf Nodes");
		showLeaves.setSelected(true);

		// Leaf filtering happens at paint time in vdp, so a toggle needs only a repaint.
		showLeaves.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				vdp.showLeaf(showLeaves.isSelected());
				vv.repaint();

			}
		});

		final JCheckBox showIcons = new JCheckBox("Show Icons (where available)");
		showIcons.setSelected(true);

		// Unticking swaps in an empty map, so DefaultVertexIconTransformer finds no icon for any
		// vertex. Ticking restores imageMap from the last load.
		showIcons.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (showIcons.isSelected()) {
					vertexIconFunction.setIconMap(imageMap);
				} else {
					vertexIconFunction.setIconMap(new HashMap<Node, Icon>());
				}
				vv.repaint();

			}
		});

		JPanel showIconsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		showIconsPanel.add(showIcons);

		JPanel spinner_content = new JPanel(new FlowLayout(FlowLayout.LEADING));
		spinner_content.setOpaque(false);

		// The model starts at 1 and ranges over 1 to 100 in steps of 1; setValue(10) further down
		// makes 10 the starting depth.
		int current_depth = 1;
		SpinnerModel depth_model = new SpinnerNumberModel(current_depth, MIN_SPINNER_VALUE, 100, 1);

		JLabel label = new JLabel("Select Max Depth");
		spinner_content.add(label);

		depth_spinner = new JSpinner(depth_model);
		// Wheel up (negative rotation) adds one. Wheel down subtracts one but never goes below
		// MIN_SPINNER_VALUE, so 1 stays 1.
		depth_spinner.addMouseWheelListener(new MouseWheelListener() {

			public void mouseWheelMoved(MouseWheelEvent e) {
				int notches = e.getWheelRotation();
				if (notches < 0) {
					depth_spinner.setValue(Integer.parseInt(depth_spinner.getValue().toString()) + 1);
				} else {
					Integer val = Integer.parseInt(depth_spinner.getValue().toString());
					depth_spinner.setValue(val > MIN_SPINNER_VALUE ? val - 1 : MIN_SPINNER_VALUE);
				}

			}
		});

		// vdp reads the spinner value each time it evaluates a vertex, so a repaint is enough to
		// apply a new depth.
		depth_spinner.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				vv.repaint();

			}

		});

		depth_spinner.setValue(10);

		label.setLabelFor(depth_spinner);
		spinner_content.add(depth_spinner);

		// The text editor is read-only, so the depth changes only through the arrows or the wheel;
		// three columns fit values up to 100.
		JComponent editor = depth_spinner.getEditor();
		JTextField editor_field = ((JSpinner.DefaultEditor) editor).getTextField();
		editor_field.setEditable(false);
		editor_field.setColumns(3);

		final JTextField search_field = new JTextField();
		JPanel search_panel = new JPanel(new BorderLayout());

		// The search term is committed only on Enter; typing alone changes nothing on screen.
		search_field.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER) {

					search_term = search_field.getText();
					vv.repaint();

				}

			}
		});

		JButton search_button = new JButton(new ImageIcon(getClass().getResource(
				"/com/brivatec/concertgui/images/search.gif")));

		search_button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				search_term = search_field.getText();
				vv.repaint();

			}
		});

		search_panel.add(search_field, BorderLayout.CENTER);
		search_panel.add(search_button, BorderLayout.EAST);

		vertex_panel.add(showIconsPanel);
		vertex_panel.add(search_panel);

		JPanel vertex_content = new JPanel(new BorderLayout());
		vertex_content.add(vertex_panel, BorderLayout.CENTER);

		panel.add(vertex_content);

		// sidePanel holds one panel at a time. It starts hidden with optionsPanel in it, so
		// getComponent(0) in the listener below always has a child to return.
		final JPanel optionsPanel = new JPanel(new BorderLayout());
		attributesPanel = new JPanel(new BorderLayout());
		parentPanel = new JPanel(new BorderLayout());
		sidePanel = new JPanel(new BorderLayout());

		sidePanel.add(optionsPanel, BorderLayout.CENTER);
		sidePanel.setVisible(false);

		VerticalButtonUI vbui = new VerticalButtonUI();

		JButton showOptions = new JButton("Show View Options ^");
		showOptions.setUI(vbui);

		JButton showAttributes = new JButton("Show Vertex Attributes ^");
		showAttributes.setUI(vbui);

		JButton showParents = new JButton("Show All RNCs ^");
		showParents.setUI(vbui);

		// Decides visibility before swapping content. show stays false only when the component at
		// index 0 is already the target and the side panel is visible, so pressing the attributes
		// or RNC button a second time hides that panel. The side panel is then emptied and
		// refilled with the target.
		ActionListener showPanels = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				AbstractButton button = (AbstractButton) e.getSource();

				boolean show = false;

				if (button == showOptions) {

					if (sidePanel.getComponent(0) != optionsPanel || !sidePanel.isVisible()) {
						show = true;
					}
					sidePanel.removeAll();
					sidePanel.add(createQuickScrollPane(optionsPanel), BorderLayout.CENTER);

				} else if (button == showAttributes) {

					if (sidePanel.getComponent(0) != attributesPanel || !sidePanel.isVisible()) {
						show = true;
					}
					sidePanel.removeAll();
					sidePanel.add(attributesPanel, BorderLayout.CENTER);

				} else if (button == showParents) {

					if (sidePanel.getComponent(0) != parentPanel || !sidePanel.isVisible()) {
						show = true;
					}
					sidePanel.removeAll();
					sidePanel.add(parentPanel, BorderLayout.CENTER);

				}

				sidePanel.updateUI();
				sidePanel.setVisible(show);

			}
		};

		showOptions.addActionListener(showPanels);
		showAttributes.addActionListener(showPanels);
		showParents.addActionListener(showPanels);

		JPanel buttonPanel = createVerticalBoxPanel();
		buttonPanel.add(showOptions);
		buttonPanel.add(showAttributes);
		buttonPanel.add(showParents);

		// The whole options column sits at the top of optionsPanel.
		optionsPanel.add(panel, BorderLayout.NORTH);

		JPanel message = new JPanel(new FlowLayout());
		message.add(new JLabel("Please Select a Single Vertex."));

		JPanel message2 = new JPanel(new FlowLayout());
		message2.add(new JLabel("List of RNCs will be shown when loaded."));

		// Placeholder texts shown until a vertex is clicked or updateRNCPanel supplies a list.
		attributesPanel.add(message, BorderLayout.NORTH);
		parentPanel.add(message2, BorderLayout.NORTH);
		parentPanel.setPreferredSize(new Dimension(200, 100));

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(sidePanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.WEST);

		return contentPanel;

	}

	/**
	 * Reads the logical flag of the displayed state. It expects an earlier updateGraph call to
	 * have set currentState.
	 */
	public boolean isLogical() {
		return currentState.logical;
	}

	/**
	 * One entry in the layout history, doubly linked to its neighbours: layout type, edge shape
	 * object, root node and logical flag. updateGraph and updateLayout create entries, and
	 * executeState replays one by rebuilding the graph.
	 */
	protected class State {

		private LAYOUT_TYPE layout_type;
		private AbstractEdgeShapeTransformer edge;
		private Node root;
		private boolean logical;

		private State nextState;
		private State previousState;

		private State(LAYOUT_TYPE layout_type, AbstractEdgeShapeTransformer edge, Node root, boolean logical) {
			this.layout_type = layout_type;
			this.edge = edge;
			this.root = root;
			this.logical = logical;
		}

		/**
		 * Links both ways in one call, so the new state's previousState always points back here.
		 */
		private void setNextState(State nextState) {
			this.nextState = nextState;
			this.nextState.setPreviousState(this);
		}

		private void setPreviousState(State previousState) {
			this.previousState = previousState;
		}

		private State nextState() {
			return this.nextState;
		}

		private State previousState() {
			return this.previousState;
		}

		/**
		 * Replays this state by asking for a rebuild around its root with its own layout, edge
		 * object and flag. currentState is not changed here; updateGraph moves it when a rebuilt
		 * graph matches a neighbour.
		 */
		private void executeState() {
			NNBase.this.triggerNewRoot(root, layout_type, edge, logical);
		}

		/**
		 * Overloads equals with a State parameter instead of overriding equals(Object), so
		 * collections and callers of equals(Object) do not use it. Edge and root are compared by
		 * reference, layout type and flag by value.
		 */
		public boolean equals(State state) {

			if (state.edge == edge && state.layout_type == layout_type && state.root == root
					&& state.logical == logical) {
				return true;
			}

			return false;

		}

	}

	/**
	 * Toolbar with layout, pan, zoom, history, expand/collapse and reset buttons, the all-layouts
	 * combo and the node search field. Its constructor assigns the outer back, forward and idField
	 * fields, so it must run before anything uses them.
	 */
	class ToolBar extends JToolBar {

		private JButton ring;
		private JButton bus;
		private JButton star;
		private JButton tree;
		private JButton hierarchy;

		private JButton mesh;
		private JButton spaghetti;
		private JButton radial;

		private JButton zoomin;
		private JButton zoomout;

		private JButton expand;
		private JButton collapse;

		private JToggleButton hand;

		public ToolBar() {

			vv.getGraphLayout();

			setFloatable(false);

			// Shared handler for the fixed-layout buttons. Each button pairs a layout with its own
			// edge shape: ring uses CIRCLE with quad curves, and hierarchy uses HIERARCHY with
			// angle lines.
			ActionListener buttons = new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					JButton button = (JButton) e.getSource();

					if (button == star) {

						updateLayout(LAYOUT_TYPE.STAR, new EdgeShape.Line());

					} else if (button == bus) {

						updateLayout(LAYOUT_TYPE.BUS, new EdgeShape.BusLine());

					} else if (button == ring) {

						updateLayout(LAYOUT_TYPE.CIRCLE, new EdgeShape.QuadCurve());

					} else if (button == mesh) {

						updateLayout(LAYOUT_TYPE.FR, new EdgeShape.Line());

					} else if (button == spaghetti) {

						updateLayout(LAYOUT_TYPE.KK, new EdgeShape.QuadCurve());

					} else if (button == tree) {

						updateLayout(LAYOUT_TYPE.TREE, new EdgeShape.Line());

					} else if (button == hierarchy) {

						updateLayout(LAYOUT_TYPE.HIERARCHY, new EdgeShape.AngleLine());

					}

				}
			};

			star = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/star.gif")));
			star.setToolTipText("Switch to Star Layout");
			star.addActionListener(buttons);

			bus = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/bus.gif")));
			bus.setToolTipText("Switch to Bus Layout");
			bus.addActionListener(buttons);

			ring = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/ring.gif")));
			ring.setToolTipText("Switch to Ring Layout");
			ring.addActionListener(buttons);

			mesh = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/mesh.gif")));
			mesh.setToolTipText("Switch to Mesh Layout");
			mesh.addActionListener(buttons);

			spaghetti = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/spaghetti.gif")));
			spaghetti.setToolTipText("Switch to Spaghetti Layout");
			spaghetti.addActionListener(buttons);

			tree = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/tree.gif")));
			tree.setToolTipText("Switch to Tree Layout");
			tree.addActionListener(buttons);
			add(tree);

			hierarchy = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/hierarchy.gif")));
			hierarchy.setToolTipText("Switch to Hierarchy Layout");
			hierarchy.addActionListener(buttons);
			add(hierarchy);

			radial = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/radial.gif")));
			radial.setToolTipText("Switch to Radial Tree Layout");

			radial.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateLayout(LAYOUT_TYPE.RADIAL, new EdgeShape.Line());
				}
			});

			add(radial);

			addSeparator();

			hand = new JToggleButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/handtool.gif")));
			hand.setToolTipText("Move all nodes on selection");

			// While pressed, dragging moves the whole view instead of picking vertices.
			hand.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					if (hand.isSelected()) {

						gm.setMode(ModalGraphMouse.Mode.TRANSFORMING);

					} else {

						gm.setMode(ModalGraphMouse.Mode.PICKING);

					}

				}
			});

			add(hand);

			addSeparator();

			// One scaler serves both zoom buttons. The factors 1.1 and 1/1.1 are inverses about
			// the view centre, so a zoom in followed by a zoom out roughly restores the scale.
			final ScalingControl scaler = new CrossoverScalingControl();

			zoomin = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/zoomin.gif")));
			zoomin.setToolTipText("Zoom In");

			zoomin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					scaler.scale(vv, 1.1f, vv.getCenter());
				}
			});
			add(zoomin);

			zoomout = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/zoomout.gif")));
			zoomout.setToolTipText("Zoom Out");

			zoomout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					scaler.scale(vv, 1 / 1.1f, vv.getCenter());
				}
			});
			add(zoomout);

			addSeparator();

			back = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/back.gif")));
			back.setToolTipText("Go to previous layout");

			// Replays the neighbouring state; updateGraph moves currentState when it recognises
			// the replay.
			back.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (currentState != null && currentState.previousState() != null)
						currentState.previousState().executeState();
				}
			});

			add(back);

			forward = new JButton(new ImageIcon(getClass().getResource(
					"/com/brivatec/concertgui/images/topology/forward.gif")));
			forward.setToolTipText("Go to next layout");

			forward.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (currentState != null && currentState.nextState() != null)
						currentState.nextState().executeState();
				}
			});
			add(forward);

			addSeparator();

			expand = new JButton("Expand");
			expand.setToolTipText("Expand");

			// Passes null, where the vertex context menu passes the clicked vertex instead.
			expand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					collapserIF.expand(null);
				}
			});

			collapse = new JButton("Collapse");
			collapse.setToolTipText("Collapse");

			collapse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					collapserIF.collapse(null);
				}
			});

			JButton reset = new JButton("Reset");
			reset.setToolTipText("Resets to the original layout");

			// Walks back to the first state, clears the history pointer and replays that state.
			// The next updateGraph therefore treats the result as a first load and starts a new
			// history from it.
			reset.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					State s;
					if (currentState != null) {
						for (s = currentState; s.previousState() != null; s = s.previousState()) {
						}
						currentState = null;
						s.executeState();
					}
				}
			});

			add(reset);

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			panel.setOpaque(false);
			panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			JLabel layout_label = new JLabel("All Layouts: ");
			panel.add(layout_label);

			// True when the toolbar is built from createVV, because createVV stores a
			// DelegateForest in graph before constructing it.
			if (graph instanceof Forest) {
				addSeparator();
				JButton attrView = new JButton("Attribute View");

				attrView.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						// Climbs from currentNode to the top ancestor, so the attribute tree
						// covers the whole hierarchy. It needs a load to have set currentNode.
						Node root = currentNode;

						while (root.getParent() != null) {
							root = (Node) root.getParent();
						}

						Dialog d = new Dialog(Window.frame, "Attribute View");
						d.setResizable(true);
						d.showDialog(null, new AttributeView(root));

					}

				});

				add(attrView);

			}

			String[] layout_names;

			// Forest graphs get tree-style layouts and lose ring, bus and star; other graphs get
			// the general layouts and lose the tree-only buttons. The first entry is blank and
			// matches no branch in the listener, so choosing it does nothing.
			if (!(graph instanceof DelegateForest)) {
				hierarchy.setEnabled(false);
				tree.setEnabled(false);
				spaghetti.setEnabled(false);
				radial.setEnabled(false);
				layout_names = new String[] { "", BUS, CIRCLE, FR, FR2, ISOM, KK, SPRING, SPRING2, STAR };
			} else {
				ring.setEnabled(false);
				bus.setEnabled(false);
				star.setEnabled(false);
				layout_names = new String[] { "", BALLOON, DAG, FR, FR2, HIERARCHY, ISOM, KK, RADIAL, SPRING, SPRING2,
						TREE };
			}

			addSeparator();

			addSeparator();

			JComboBox layouts = new JComboBox(layout_names);

			// Maps the chosen name back to a layout and a default edge shape. Most free-form
			// layouts use quad curves, and the tree-style ones use straight lines.
			layouts.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					String selected = (String) layouts.getSelectedItem();

					if (selected.equals(BUS)) {

						updateLayout(LAYOUT_TYPE.BUS, new EdgeShape.BusLine());

					} else if (selected.equals(CIRCLE)) {

						updateLayout(LAYOUT_TYPE.CIRCLE, new EdgeShape.QuadCurve());

					} else if (selected.equals(DAG)) {

						updateLayout(LAYOUT_TYPE.DAG, new EdgeShape.QuadCurve());

					} else if (selected.equals(FR)) {

						updateLayout(LAYOUT_TYPE.FR, new EdgeShape.QuadCurve());

					} else if (selected.equals(FR2)) {

						updateLayout(LAYOUT_TYPE.FR2, new EdgeShape.QuadCurve());

					} else if (selected.equals(HIERARCHY)) {

						updateLayout(LAYOUT_TYPE.HIERARCHY, new EdgeShape.AngleLine());

					} else if (selected.equals(ISOM)) {

						updateLayout(LAYOUT_TYPE.ISOM, new EdgeShape.QuadCurve());

					} else if (selected.equals(KK)) {

						updateLayout(LAYOUT_TYPE.KK, new EdgeShape.QuadCurve());

					} else if (selected.equals(SPRING)) {

						updateLayout(LAYOUT_TYPE.SPRING, new EdgeShape.QuadCurve());

					} else if (selected.equals(SPRING2)) {

						updateLayout(LAYOUT_TYPE.SPRING2, new EdgeShape.QuadCurve());

					} else if (selected.equals(STAR)) {

						updateLayout(LAYOUT_TYPE.STAR, new EdgeShape.Line());

					} else if (selected.equals(TREE)) {

						updateLayout(LAYOUT_TYPE.TREE, new EdgeShape.Line());

					} else if (selected.equals(RADIAL)) {

						updateLayout(LAYOUT_TYPE.RADIAL, new EdgeShape.Line());

					} else if (selected.equals(BALLOON)) {

						updateLayout(LAYOUT_TYPE.BALLOON, new EdgeShape.Line());

					}

				}
			});

			panel.add(layouts);

			add(panel);

			addSeparator();

			// Node search field; its suggestion popup is built by showResultsPopup and browsed
			// with the keys handled below.
			idField = new JTextField();
			idField.setHorizontalAlignment(JTextField.CENTER);

			JPanel idPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			idPanel.setOpaque(false);
			idPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

			JLabel idLabel = new JLabel("Search For Node: ");
			idPanel.add(idLabel);
			idPanel.add(idField);
			idField.setPreferredSize(new Dimension(100, 25));

			add(idPanel);

			// The following key adaptor also contains logic for both results
			// selection and interruption with current search to update current
			// timer thread
			idField.addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {

					int keyCode = e.getKeyCode();

					// Enter picks the highlighted suggestion when the popup is open and the index
					// points at a real row. Otherwise it calls the model's interruptTimingThread
					// with a null char and requests suggestions for the whole field text.
					if (keyCode == KeyEvent.VK_ENTER) {

						if (resultMenu != null && resultMenu.isVisible() && resultLabelIndex >= 0
								&& resultLabelIndex < resultLabels.size()) {

							if (resultLabels.get(resultLabelIndex).getText().equals("[No Suggestions]")) {

								return;

							}

							// The row's Node was stored under client property key 0 by
							// showResultsPopup.
							Node selected = (Node) resultLabels.get(resultLabelIndex).getClientProperty(0);

							triggerNewRoot(selected, current_type, currentEdge, true);

							resultMenu.setVisible(false);
							resultLabelIndex = -1;

						} else {
							model.interruptTimingThread('\0');
							model.getARNEAutoSuggestResults(idField.getText());
						}

					} else if (keyCode == KeyEvent.VK_UP) {

						// Up stops at -1 (no highlight) and Down stops at the last row; each press
						// repaints the highlight.
						if (resultLabelIndex >= 0)
							resultLabelIndex--;
						updateResultLabelsUI();

					} else if (keyCode == KeyEvent.VK_DOWN) {

						if (resultLabelIndex < resultLabels.size() - 1)
							resultLabelIndex++;
						updateResultLabelsUI();

					} else if (e.getKeyChar() > 31 && e.getKeyChar() < 127) {

						// A printable ASCII key (codes 32 to 126) closes any open popup and passes
						// the character to the model's interruptTimingThread.
						if (resultMenu != null) {
							resultMenu.setVisible(false);
						}

						model.interruptTimingThread(e.getKeyChar());

					} else {

						if (resultMenu != null) {
							resultMenu.setVisible(false);
						}

					}

					// Keeps the caret in the field, since showing the popup or repainting rows can
					// take focus away.
					idField.grabFocus();

				}
			});

		}

	}

	/**
	 * Repaints every suggestion row. The row at resultLabelIndex gets the highlight colour and the
	 * others the panel background, so an index of -1 clears all highlights.
	 */
	public void updateResultLabelsUI() {

		Color background = NNBase.this.getBackground();

		for (int i = 0; i < resultLabels.size(); i++) {

			if (resultLabelIndex == i) {
				resultLabels.get(i).setBackground(Constants.DD_BLUE);
			} else {
				resultLabels.get(i).setBackground(background);
			}

			resultLabels.get(i).updateUI();

		}

		idField.grabFocus();

	}

	public String getIdFieldText() {
		return idField.getText();
	}

	/**
	 * Rebuilds the suggestion popup from results, replacing the previous menu and resetting the
	 * highlight. The menu height is the tallest label times the row count plus 6; three rows with
	 * a tallest label of 16 px give 54 px. An empty list gives an empty menu 24 px wide and 6 px
	 * tall.
	 */
	public void showResultsPopup(ArrayList<Node> results) {

		resultMenu = new JPopupMenu();

		resultLabels.clear();
		resultLabelIndex = -1;

		int width = 0;
		int height = 0;

		for (final Node result : results) {

			JPanel resultsPanel = new JPanel(new BorderLayout());
			resultsPanel.setOpaque(true);

			final JLabel resultItem = new JLabel(result.toString(), SwingConstants.CENTER);
			resultItem.putClientProperty(0, result);

			resultItem.addMouseListener(new MouseAdapter() {

				// Hover clears any keyboard highlight, then highlights this row and records its
				// index so that Enter picks it.
				public void mouseEntered(MouseEvent e) {
					resultLabelIndex = -1;
					updateResultLabelsUI();
					resultItem.setBackground(Constants.DD_BLUE);
					resultLabelIndex = resultLabels.indexOf(resultItem);
				}

				public void mouseExited(MouseEvent e) {
					resultLabelIndex = -1;
					updateResultLabelsUI();
					resultItem.setBackground(NNBase.this.getBackground());
				}

				// A "[No Suggestions]" row does nothing. Any other row becomes the new root in
				// logical mode, with the current layout and edge.
				public void mousePressed(MouseEvent e) {

					if (resultItem.getText().equals("[No Suggestions]")) {

						return;

					}

					triggerNewRoot(result, current_type, currentEdge, true);

					resultMenu.setVisible(false);
					resultLabelIndex = -1;

				}

			});

			resultLabels.add(resultItem);

			resultItem.setOpaque(true);
			// width and height only grow, so each row's panel is at least as large as those of the
			// rows before it.
			Dimension size = resultItem.getPreferredSize();
			width = Math.max(width, size.width);
			height = Math.max(height, size.height);
			resultsPanel.add(resultItem, BorderLayout.CENTER);
			resultsPanel.setPreferredSize(new Dimension(width + 4, height + 4));

			resultMenu.add(resultsPanel);
		}

		resultMenu.setPreferredSize(new Dimension(width + 24, height * results.size() + 6));

		resultMenu.show(idField, 0, idField.getPreferredSize().height);
		idField.grabFocus();

	}

	/**
	 * Applies a layout and edge shape to the current graph without rebuilding it. It syncs the
	 * edge radio buttons, adds ring overlays for radial and balloon layouts, and appends a history
	 * State when the type, or the edge object, differs from the current one. It expects
	 * currentState to have been set by an earlier updateGraph.
	 */
	public void updateLayout(LAYOUT_TYPE type, AbstractEdgeShapeTransformer edge) {

		vv.removeAllPreRenderPaintables(show_grid);

		Layout<Node, Integer> layout = getLayout((Forest<Node, Integer>) this.graph, type);

		// A LayoutTransition animates from the viewer's current layout to the new one and resets
		// the layout transform; otherwise the new layout is swapped in directly.
		if (animate && !(layout instanceof AbstractLayout)) {

			final LayoutTransition<Node, Integer> lt = new LayoutTransition<Node, Integer>(vv, vv.getGraphLayout(),
					layout);
			final Animator animator = new Animator(lt);
			animator.start();
			vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).setToIdentity();

		} else {

			vv.setGraphLayout(layout);

		}

		// Selects the radio that matches the edge's class, so the side panel reflects shapes
		// chosen from the toolbar. Calling setSelected fires no action event, so the radio
		// listener does not install a second shape.
		if (edge instanceof EdgeShape.Line) {

			this.line.setSelected(true);

		} else if (edge instanceof EdgeShape.AngleLine) {

			this.angle_line.setSelected(true);

		} else if ((Object) edge instanceof EdgeShape.BentLine) {

			this.bent_line.setSelected(true);

		} else if ((Object) edge instanceof EdgeShape.CubicCurve) {

			this.cubic_curve.setSelected(true);

		} else if (edge instanceof EdgeShape.QuadCurve) {

			this.quad.setSelected(true);

		} else if ((Object) edge instanceof EdgeShape.Orthogonal) {

			this.ortho.setSelected(true);

		} else if ((Object) edge instanceof EdgeShape.Wedge) {

			this.wedge.setSelected(true);

		}

		vv.getRenderContext().setEdgeShapeTransformer(edge);

		// Radial layouts get distance rings and are centred on currentRoot when that node is in
		// the graph.
		if (type == LAYOUT_TYPE.RADIAL) {

			vv.addPreRenderPaintable(new RadialRings());

			for (Node n : graph.getVertices()) {
				if (n.equals(currentRoot)) {
					((RadialTreeLayout<Node, Integer>) layout).setVertexToCenter(n);
					((RadialTreeLayout<Node, Integer>) layout).groupSimilarTypes(n);
					break;
				}
			}

		} else if (type == LAYOUT_TYPE.BALLOON) {
			// Balloon layouts are sized to 1200x1000 and get a circle around each vertex that has
			// a radius in the layout.
			layout.setSize(new Dimension(1200, 1000));
			vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).setToIdentity();
			vv.addPreRenderPaintable(new BalloonRings((BalloonLayout) layout));
		}

		vv.repaint();

		// The edge is compared by reference, and a toolbar click always passes a new EdgeShape, so
		// even choosing the current layout again appends a State. The new State takes currentNode
		// and a logical flag of false.
		if (current_type != type || currentEdge != edge) {

			current_type = type;
			currentEdge = edge;

			currentState.setNextState(new State(type, edge, currentNode, false));
			currentState = currentState.nextState();
			back.setEnabled(true);

		}

	}

	/**
	 * Vertex mouse handler. All its behaviour is in graphPressed, so actions happen on press
	 * rather than on click or release.
	 */
	private class NNGGraphMouseListener<V> implements GraphMouseListener<V> {

		public void graphClicked(final V v, MouseEvent me) {

		}

		public void graphPressed(final V v, MouseEvent me) {

			final V node = v;

			// On a double press, a compound node with a Node parent reloads the parent's children
			// and then lets the user pick one of the same MO type. A node in rncNodes becomes the
			// root at once, and any other node reloads its own children and then becomes the
			// logical root.
			if (me.getClickCount() == 2) {

				if (v instanceof Node) {

					final Node n = (Node) v;

					if (n.isCompoundNode() && n.getParent() instanceof Node && n.getParent() != null) {

						final Node parent = (Node) n.getParent();

						ParameterizedRunnable<Node> pr = new ParameterizedRunnable<Node>() {

							public void run() {

								showCompoundResultDialog(getParameter(), n.getMOName());

							}

						};

						// The runnable receives the refreshed parent through getParameter; n's MO
						// name is the type to keep in the dialog.
						model.updateNodeChildren(parent, pr);

					} else {

						for (Node rncNode : rncNodes) {

							if (rncNode.equals(n)) {

								triggerNewRootUpdate(rncNode, true);
								return;

							}

						}

						ParameterizedRunnable<Node> pr = new ParameterizedRunnable<Node>() {

							public void run() {

								triggerNewRootUpdate(getParameter(), true);

							}

						};

						model.updateNodeChildren((Node) v, pr);

					}
				}

				return;
			} else if (SwingUtilities.isRightMouseButton(me)) {

				// Right press builds a fresh context menu at the pointer. Expand Tree is disabled
				// for Node vertices and enabled for DelegateTree vertices.
				JPopupMenu menu = new JPopupMenu();

				JMenuItem viewChanges = new JMenuItem("View Changes");
				JMenuItem expandLogically = new JMenuItem("Expand Logically");
				JMenuItem expandPhysically = new JMenuItem("Expand Physically");
				JMenuItem viewAlarms = new JMenuItem("View Alarms");
				JMenuItem collapse = new JMenuItem("Collapse Tree");
				JMenuItem expand = new JMenuItem("Expand Tree");

				if (v instanceof Node) {
					expand.setEnabled(false);
				} else if (v instanceof DelegateTree) {
					expand.setEnabled(true);
				}

				ActionListener al = new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						AbstractButton ab = (AbstractButton) e.getSource();

						if (ab == viewChanges) {

						} else if (ab == expandLogically) {

							// Logical expansion is offered only for Node vertices whose MO name
							// starts with iub, utran or nodeb, in any case; other vertices get a
							// message instead.
							if (node instanceof Node
									&& (((Node) node).getMOName().toLowerCase().startsWith("iub")
											|| ((Node) node).getMOName().toLowerCase().startsWith("utran") || ((Node) node)
											.getMOName().toLowerCase().startsWith("nodeb"))) {
								expandLogically((Node) node);
							} else {
								JOptionPane.showMessageDialog(Window.frame,
										"You must selected a node with associated relationships defined.");
							}

						} else if (ab == expandPhysically) {

							if (node instanceof Node) {
								// Physical expansion re-roots the graph on this node with logical
								// false.
								triggerNewRoot((Node) node, current_type, currentEdge, false);
							}

						} else if (ab == viewAlarms) {

						} else if (ab == collapse) {
							collapserIF.collapse(node);
						} else if (ab == expand) {
							collapserIF.expand(node);
						}

					}
				};

				viewChanges.addActionListener(al);

				expandLogically.addActionListener(al);
				expandPhysically.addActionListener(al);

				viewAlarms.addActionListener(al);
				collapse.addActionListener(al);
				expand.addActionListener(al);

				menu.add(viewChanges);

				menu.add(expandLogically);
				menu.add(expandPhysically);

				menu.add(viewAlarms);

				menu.add(new JSeparator(JSeparator.HORIZONTAL));

				menu.add(collapse);
				menu.add(expand);

				menu.setFocusable(true);

				menu.show(vv, me.getX(), me.getY());

			} else if (SwingUtilities.isLeftMouseButton(me) && v instanceof Node) {

				// A left press on a Node replaces the attributes panel with a summary form for it;
				// clicking a DN in that form asks the model to show that DN's attributes.
				Node n = (Node) v;

				attributesPanel.removeAll();

				ParameterizedRunnable<String> showAttrs = new ParameterizedRunnable<String>() {

					public void run() {

						String dn = getParameter();
						model.showAttributesForDN(dn);

					}

				};

				CellAttributeSummaryForm casForm = new CellAttributeSummaryForm(n.getAttributes(), n.getMOName(), true);
				casForm.setLeftClickDNMouseAdapterRunnable(showAttrs);

				JScrollPane scroll_pane = new JScrollPane(casForm);

				attributesPanel.add(scroll_pane, BorderLayout.NORTH);
				attributesPanel.updateUI();

			}

		}

		public void graphReleased(final V v, MouseEvent me) {

		}

	}

	/**
	 * Lets the user pick one child of parent whose MO name equals moType. Children with other MO
	 * names are removed from parent itself, so afterwards the node tree keeps only that type under
	 * parent. Choosing a child reloads its children and makes it the logical root; pressing Select
	 * with nothing chosen shows a prompt.
	 */
	public void showCompoundResultDialog(final Node parent, String moType) {

		Dialog dialog = new Dialog(Window.frame, ("Select from type: '" + parent.getMOName() + "'"));

		for (Node child : parent.getChildren()) {

			if (!child.getMOName().equals(moType)) {
				parent.remove(child);
			}

		}

		// The list is built from the pruned children, in their order.
		final JList list = new JList(parent.getChildren().toArray(new Node[0]));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final JButton selectButton = new JButton("Select");

		selectButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				Node selected = (Node) list.getSelectedValue();

				if (selected != null) {

					ParameterizedRunnable<Node> pr = new ParameterizedRunnable<Node>() {

						public void run() {

							triggerNewRootUpdate(getParameter(), true);

						}

					};

					// The dialog closes as soon as the reload is requested; re-rooting happens in
					// the runnable the model is given.
					model.updateNodeChildren(selected, pr);
					dialog.dispose();

				} else {
					JOptionPane.showMessageDialog(Window.frame, "Please Select a Managed Object.");
				}

			}

		});

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(selectButton);

		list.setPreferredSize(new Dimension(180, 320));
		list.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		JPanel dialogContent = createVerticalBoxPanel();

		dialogContent.add(createQuickScrollPane(list));
		dialogContent.add(buttonPanel);

		dialog.showDialog(dialogContent, true);

	}

	/**
	 * Links n to nodes named in its attributes called iubLinkUtranCell, utranCellIubLink or
	 * nodeBFunctionIubLink (any case), then re-roots on n in logical mode. Each value is read as a
	 * comma-separated path of name=value parts and matched level by level against MO names from
	 * the top ancestor down.
	 */
	public void expandLogically(Node n) {

		ArrayList<NameValuePair> attrs = n.getAttributes();

		Vector<String> logicalRelationsStr = new Vector<String>();
		Vector<Node> logicalRelations = new Vector<Node>();

		for (NameValuePair pair : attrs) {

			if (pair.getName().equalsIgnoreCase("iubLinkUtranCell")
					|| pair.getName().equalsIgnoreCase("utranCellIubLink")
					|| pair.getName().equalsIgnoreCase("nodeBFunctionIubLink")) {
				logicalRelationsStr.addElement((String) pair.getValue());
			}

		}

		// Paths start at the top of the hierarchy, so the walk begins from n's highest ancestor.
		Node root = n;

		while (root.getParent() != null) {
			root = (Node) root.getParent();
		}

		for (String lr : logicalRelationsStr) {

			// Example: "A=1,B=2" becomes ["A: 1", "B: 2"]. The walk then needs the root's MO name
			// to equal "A: 1" and one of its children to be named "B: 2" to reach that child.
			String[] path = lr.replace("=", ": ").split(",");

			Node current = root;

			// When a part matches and a child matches the next part, current moves to that child
			// and the next index is checked. Otherwise current stays put and the later parts are
			// compared against it. The result is the deepest node reached, or the root when
			// nothing below it matches.
			path: for (int i = 0; i < path.length; i++) {

				if (current.getMOName().equals(path[i])) {

					if (i < path.length - 1) {

						for (Node child : current.getChildren()) {

							if (child.getMOName().equals(path[i + 1])) {
								current = child;
								continue path;
							}

						}

					}
				}

			}

			logicalRelations.add(current);

		}

		for (Node lr : logicalRelations) {

			if (lr == null) {
				System.err.println("Null Logical Relation");
				continue;
			}

			n.addLogicalRelative(lr);

		}

		triggerNewRoot(n, current_type, currentEdge, true);

	}

	/**
	 * Lists every ancestor of n, nearest first and numbered from 1; clicking one re-roots the
	 * graph there in physical mode. A node without a parent gets a single message instead.
	 */
	public JPanel createParentPanel(Node n) {

		JPanel parentContent = new JPanel();
		BoxLayout bl = new BoxLayout(parentContent, BoxLayout.PAGE_AXIS);
		parentContent.setLayout(bl);

		int count = 0;
		Stack<JPanel> parentList = new Stack<JPanel>();

		while (n.getParent() != null) {

			count++;
			final Node parent = (Node) n.getParent();

			JPanel labelPanel = new JPanel(new BorderLayout());

			final Border blackBorder = BorderFactory.createLineBorder(Color.black, 1);
			final Border blueBorder = BorderFactory.createLineBorder(Constants.DD_BLUE, 1);

			final JLabel label = new JLabel(parent.getMOName(), SwingConstants.CENTER);
			label.setOpaque(true);

			label.addMouseListener(new MouseAdapter() {

				public void mouseEntered(MouseEvent e) {
					label.setBackground(Color.white);
					label.setBorder(blueBorder);
					label.updateUI();
				}

				public void mouseExited(MouseEvent e) {
					label.setBackground(labelPanel.getBackground());
					label.setBorder(blackBorder);
					label.updateUI();
				}

				public void mousePressed(MouseEvent e) {

					triggerNewRoot(parent, current_type, currentEdge, false);

				}

			});

			label.setBorder(blackBorder);
			labelPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			labelPanel.add(label, BorderLayout.CENTER);

			// The number is the ancestor's distance from n: 1 for the immediate parent.
			labelPanel.add(new JLabel(count + " "), BorderLayout.WEST);

			parentList.push(labelPanel);

			n = parent;

		}

		if (count == 0) {
			parentContent.add(new JLabel("The selected is the root node."));
		} else {
			// A for-each over a Stack iterates in push order, not pop order, so the immediate
			// parent is listed first, as number 1.
			for (JPanel p : parentList) {
				parentContent.add(p);
			}
		}

		return parentContent;

	}

	/**
	 * Builds the clickable RNC list in array order, numbered from 1, and keeps the array for the
	 * double-click shortcut. Clicking a row re-roots on that node in physical mode.
	 */
	public JPanel createRNCPanel(Node[] rncNodes) {

		this.rncNodes = rncNodes;

		JPanel parentContent = new JPanel();
		BoxLayout bl = new BoxLayout(parentContent, BoxLayout.PAGE_AXIS);
		parentContent.setLayout(bl);

		int count = 0;
		Stack<JPanel> parentList = new Stack<JPanel>();

		for (final Node n : rncNodes) {

			count++;

			JPanel labelPanel = new JPanel(new BorderLayout());

			final Border blackBorder = BorderFactory.createLineBorder(Color.black, 1);
			final Border blueBorder = BorderFactory.createLineBorder(Constants.DD_BLUE, 1);

			final JLabel label = new JLabel(n.toString(), SwingConstants.CENTER);
			label.setOpaque(true);

			label.addMouseListener(new MouseAdapter() {

				public void mouseEntered(MouseEvent e) {
					label.setBackground(Color.white);
					label.setBorder(blueBorder);
					label.updateUI();
				}

				public void mouseExited(MouseEvent e) {
					label.setBackground(labelPanel.getBackground());
					label.setBorder(blackBorder);
					label.updateUI();
				}

				public void mousePressed(MouseEvent e) {

					triggerNewRoot(n, current_type, currentEdge, false);

				}

			});

			label.setBorder(blackBorder);
			labelPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
			labelPanel.add(label, BorderLayout.CENTER);

			labelPanel.add(new JLabel(count + " "), BorderLayout.WEST);

			parentList.push(labelPanel);

		}

		// updateRNCPanel returns before reaching here when the array is empty; only a direct
		// caller can produce this message.
		if (count == 0) {
			parentContent.add(new JLabel("The selected is the root node."));
		} else {
			for (JPanel p : parentList) {
				parentContent.add(p);
			}
		}

		return parentContent;

	}

	/**
	 * Re-roots with the layout and edge currently displayed.
	 */
	public void triggerNewRootUpdate(Node newRoot, boolean logical) {
		triggerNewRoot(newRoot, current_type, currentEdge, logical);
	}

	/**
	 * Makes newRoot the root. It detaches the node from its parent, clears picks, has the model
	 * build a new DelegateForest around it, then fills the attributes panel for it. currentRoot is
	 * set first because updateGraph records it in the next State.
	 */
	public void triggerNewRoot(Node newRoot, LAYOUT_TYPE type, AbstractEdgeShapeTransformer edge, boolean logical) {

		currentRoot = newRoot;

		// Detaching makes walks up getParent stop at this node, such as those in search, the
		// Attribute View button and expandLogically.
		newRoot.setParent(null);

		this.vv.getPickedVertexState().clear();
		this.model.createGraph(new DelegateForest<Node, Integer>(), newRoot, type, edge, logical);

		attributesPanel.removeAll();

		ParameterizedRunnable<String> showAttrs = new ParameterizedRunnable<String>() {

			public void run() {

				String dn = getParameter();
				model.showAttributesForDN(dn);

			}

		};

		CellAttributeSummaryForm casForm = new CellAttributeSummaryForm(newRoot.getAttributes(), newRoot.getMOName(),
				true);
		casForm.setLeftClickDNMouseAdapterRunnable(showAttrs);

		JScrollPane scroll_pane = new JScrollPane(casForm);

		attributesPanel.add(scroll_pane, BorderLayout.NORTH);
		attributesPanel.updateUI();

	}

	/**
	 * Ignores a null or empty array, so the placeholder or the previous list stays; otherwise it
	 * replaces the RNC panel with a new scrollable list.
	 */
	public void updateRNCPanel(Node[] rncNodes) {

		if (rncNodes == null || rncNodes.length == 0) {
			return;
		}

		parentPanel.removeAll();
		JScrollPane scroll_pane2 = new JScrollPane(createRNCPanel(rncNodes));

		parentPanel.add(scroll_pane2, BorderLayout.NORTH);
		parentPanel.updateUI();

	}

	/**
	 * Pre-render paintable that draws one-pixel light-gray dots every 10 pixels across the viewer.
	 * The viewer's size is taken as twice vv's center point.
	 */
	public class Grid implements VisualizationServer.Paintable {

		public Grid() {
		}

		public void paint(Graphics g) {

			g.setColor(Color.lightGray);

			Graphics2D g2d = (Graphics2D) g;
			Point2D center = vv.getCenter();

			double width = center.getX() * 2;
			double height = center.getY() * 2;

			int square = 10;

			g2d.setColor(Color.lightGray);

			// A dot is drawn only when a full 10-pixel cell remains beyond it. With a center of
			// (400, 300), x runs from 10 to 780 and y from 10 to 580.
			for (int y = square; y + square < height; y += square)
				for (int x = square; x + square < width; x += square) {
					g.drawLine(x, y, x, y);
				}
		}

		public boolean useTransform() {
			return true;
		}

	}

	/**
	 * A vertex that is itself a Graph becomes a regular polygon with max(size, 3) sides when it
	 * has fewer than 8 vertices, and a star with size points otherwise. Other vertices are
	 * ellipses sized 20 by ClusterVertexSizeFunction. Examples: 2 vertices give a triangle, 5 a
	 * pentagon and 12 a 12-point star.
	 */
	class ClusterVertexShapeFunction<V> extends EllipseVertexShapeTransformer<V> {

		ClusterVertexShapeFunction() {
			setSizeTransformer(new ClusterVertexSizeFunction<V>(20));
		}

		@Override
		public Shape transform(V v) {

			if (v instanceof Graph) {
				int size = ((Graph<?, ?>) v).getVertexCount();

				if (size < 8) {
					int sides = Math.max(size, 3);
					return factory.getRegularPolygon(v, sides);
				} else {
					return factory.getRegularStar(v, size);
				}
			}

			return super.transform(v);

		}

	}

	/**
	 * Vertex shape size: 30 for Graph vertices, and for all others the constructor value, which
	 * ClusterVertexShapeFunction passes as 20.
	 */
	class ClusterVertexSizeFunction<V> implements Transformer<V, Integer> {

		int size;

		public ClusterVertexSizeFunction(Integer size) {
			this.size = size;
		}

		public Integer transform(V v) {

			if (v instanceof Graph)
				return 30;

			return size;

		}

	}

	/**
	 * Returns one of two shared 11-point Helvetica fonts depending on the bold flag; the same
	 * instances serve every vertex.
	 */
	private static final class VertexFontTransformer<V> implements Transformer<V, Font> {

		protected boolean bold = false;

		Font f = new Font("Helvetica", Font.PLAIN, 11);

		Font b = new Font("Helvetica", Font.BOLD, 11);

		public void setBold(boolean bold) {
			this.bold = bold;
		}

		public Font transform(V v) {
			if (bold) {
				return b;
			} else {
				return f;
			}
		}
	}

	/**
	 * Counterpart of the vertex font transformer at 12 points, for edge labels.
	 */
	private static final class EdgeFontTransformer<E> implements Transformer<E, Font> {

		protected boolean bold = false;

		Font f = new Font("Helvetica", Font.PLAIN, 12);

		Font b = new Font("Helvetica", Font.BOLD, 12);

		public void setBold(boolean bold) {
			this.bold = bold;
		}

		public Font transform(E e) {
			if (bold) {
				return b;
			} else {
				return f;
			}
		}
	}

	/**
	 * Edge paint that ignores gradients while gradient_level is GRADIENT_NONE and defers to the
	 * wrapped pickable paint (black, cyan when picked). Otherwise it uses JUNG's white-to-black
	 * gradient, with cyan as the end colour of picked edges.
	 */
	public class GradientPickedEdgePaintFunction<V, E> extends GradientEdgePaintTransformer<V, E> {

		private Transformer<E, Paint> defaultFunc;
		protected boolean fill_edge = false;

		public GradientPickedEdgePaintFunction(Transformer<E, Paint> defaultEdgePaintFunction,
				VisualizationViewer<V, E> vv) {
			super(Color.WHITE, Color.BLACK, vv);
			this.defaultFunc = defaultEdgePaintFunction;
		}

		public void useFill(boolean b) {
			fill_edge = b;
		}

		@Override
		public Paint transform(E e) {
			if (gradient_level == GRADIENT_NONE) {
				return defaultFunc.transform(e);
			} else {
				return super.transform(e);
			}
		}

		/**
		 * Picked edges end in cyan; all others use the configured second colour.
		 */
		@Override
		protected Color getColor2(E e) {
			return (vv.getPickedEdgeState().isPicked(e) ? Color.CYAN : c2);
		}

	}

	/**
	 * Edge-label closeness with one slider model per edge direction. Each model holds tenths from
	 * 0 to 10 and pushes value/10 into the transformer on change; moving the directed slider to 3,
	 * for example, sets the directed closeness to 0.3.
	 */
	class MutableDirectionalEdgeValue extends ConstantDirectionalEdgeValueTransformer<Node, Integer> {

		BoundedRangeModel undirectedModel;
		BoundedRangeModel directedModel;

		public MutableDirectionalEdgeValue(double undirected, double directed) {
			super(undirected, directed);
			undirectedModel = new DefaultBoundedRangeModel(5, 0, 0, 10);
			directedModel = new DefaultBoundedRangeModel(7, 0, 0, 10);

			// The starting values come from the constructor arguments (0.5 becomes 5) and
			// overwrite the models' initial values.
			undirectedModel.setValue((int) (undirected * 10));
			directedModel.setValue((int) (directed * 10));

			undirectedModel.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					setUndirectedValue(new Double(undirectedModel.getValue() / 10f));
					vv.repaint();
				}
			});

			directedModel.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					setDirectedValue(new Double(directedModel.getValue() / 10f));
					vv.repaint();
				}
			});
		} // end of constructor

		public BoundedRangeModel getDirectedModel() {
			return directedModel;
		}

		public BoundedRangeModel getUndirectedModel() {
			return undirectedModel;
		}
	}

	/**
	 * Passes an edge when it is directed and show_d is set, or undirected and show_u is set; any
	 * other edge fails. One instance decides edge visibility and another decides arrow visibility.
	 */
	private static final class DirectionDisplayPredicate<V, E> implements Predicate<Context<Graph<V, E>, E>> {

		protected boolean show_d;
		protected boolean show_u;

		public DirectionDisplayPredicate(boolean show_d, boolean show_u) {
			this.show_d = show_d;
			this.show_u = show_u;
		}

		public void showDirected(boolean b) {
			this.show_d = b;
		}

		public void showUndirected(boolean b) {
			this.show_u = b;
		}

		public boolean evaluate(Context<Graph<V, E>, E> context) {

			Graph<V, E> graph = context.graph;
			E e = context.element;
			if (graph.getEdgeType(e) == EdgeType.DIRECTED && show_d) {
				return true;
			}
			if (graph.getEdgeType(e) == EdgeType.UNDIRECTED && show_u) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Vertex filter evaluated at each paint. Non-Node vertices always pass. A Node fails when it
	 * is deeper than the spinner value, or, when a search term is set, when its MO name lacks the
	 * term (case-insensitive). Surviving nodes with children or logical relatives pass, and leaves
	 * pass only while show_leaf is on.
	 */
	private final class VertexDisplayPredicate<V, E> implements Predicate<Context<Graph<V, E>, V>> {

		protected boolean show_leaf;

		public VertexDisplayPredicate(boolean show_leaf) {
			this.show_leaf = show_leaf;
		}

		public void showLeaf(boolean b) {
			this.show_leaf = b;
		}

		@SuppressWarnings("unchecked")
		public boolean evaluate(Context<Graph<V, E>, V> context) {

			V v = context.element;

			Node n = v instanceof Node ? (Node) v : null;

			if (n == null) {
				return true;
			}

			// With the spinner at 10, a node whose getDepth is 11 is hidden and one at 10 is
			// shown. The filter is an inner class so that it can read depth_spinner and
			// search_term.
			if (n.getDepth() > (Integer) depth_spinner.getValue()) {
				return false;
			}

			if (!search_term.isEmpty()) {

				if (!n.getMOName().toLowerCase().contains(search_term.toLowerCase())) {
					return false;
				}

			}

			if (!n.getChildren().isEmpty() || n.getLogicalRelatives().size() != 0) {
				return true;
			} else {

				if (show_leaf) {
					return true;
				} else {
					return false;
				}

			}

		}

	}

	/**
	 * Draws a light-gray circle around the radial layout's centre for each distinct vertex radius.
	 * Radii are collected once, at construction, so it must be built after getLayout has set
	 * radialLayout for the current graph.
	 */
	class RadialRings implements VisualizationServer.Paintable {

		Collection<Double> depths;

		public RadialRings() {
			depths = getDepths();
		}

		/**
		 * A Set drops duplicate radii, so vertices at the same radius share one ring.
		 */
		private Collection<Double> getDepths() {
			Set<Double> depth_values = new HashSet<Double>();
			Map<Node, PolarPoint> polarLocations = radialLayout.getPolarLocations();

			for (Node v : graph.getVertices()) {
				PolarPoint pp = polarLocations.get(v);
				depth_values.add(pp.getRadius());
			}

			return depth_values;
		}

		public void paint(Graphics g) {
			g.setColor(Color.lightGray);

			Graphics2D g2d = (Graphics2D) g;
			Point2D center = radialLayout.getCenter();

			Ellipse2D ellipse = new Ellipse2D.Double();

			for (double d : depths) {
				ellipse.setFrameFromDiagonal(center.getX() - d, center.getY() - d, center.getX() + d, center.getY() + d);
				// Rings are built in layout coordinates and mapped through the layout transformer
				// so they follow the layout.
				Shape shape = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT)
						.transform(ellipse);
				g2d.draw(shape);
			}

		}

		public boolean useTransform() {
			return true;
		}

	}

	/**
	 * Draws a gray circle, centred on the vertex position, around each vertex that has a radius in
	 * the balloon layout.
	 */
	class BalloonRings implements VisualizationServer.Paintable {

		BalloonLayout<Node, Integer> layout;

		public BalloonRings(BalloonLayout<Node, Integer> layout) {

			this.layout = layout;

		}

		public void paint(Graphics g) {
			g.setColor(Color.gray);

			Graphics2D g2d = (Graphics2D) g;

			Ellipse2D ellipse = new Ellipse2D.Double();

			// Vertices with no entry in getRadii are skipped.
			for (Node v : layout.getGraph().getVertices()) {

				Double radius = layout.getRadii().get(v);

				if (radius == null)
					continue;

				Point2D p = layout.transform(v);

				ellipse.setFrame(-radius, -radius, 2 * radius, 2 * radius);
				AffineTransform at = AffineTransform.getTranslateInstance(p.getX(), p.getY());
				Shape shape = at.createTransformedShape(ellipse);

				MutableTransformer viewTransformer = vv.getRenderContext().getMultiLayerTransformer()
						.getTransformer(Layer.VIEW);

				// When the view transformer is a MutableTransformerDecorator, both the layout and
				// view transforms are applied; otherwise only the layout transform is.
				if (viewTransformer instanceof MutableTransformerDecorator) {
					shape = vv.getRenderContext().getMultiLayerTransformer().transform(shape);
				} else {
					shape = vv.getRenderContext().getMultiLayerTransformer().transform(Layer.LAYOUT, shape);
				}

				g2d.draw(shape);
			}
		}

		public boolean useTransform() {
			return true;
		}

	}

	/**
	 * Searches every node under currentNode's top ancestor for the trimmed text in its MO name,
	 * ignoring case. No match shows a message, exactly one re-roots there, and several open a menu
	 * at the top-left of attrView to choose from. The current state's logical flag is kept.
	 */
	public void search(String text, AttributeView attrView) {

		// Only the empty string returns early. Whitespace-only text trims to an empty term, which
		// every MO name contains, so it matches all nodes.
		if (text.isEmpty()) {
			return;
		}

		Vector<Node> results = new Vector<Node>();
		Vector<Node> all_nodes = new Vector<Node>();

		Node root = currentNode;

		while (root.getParent() != null) {
			root = (Node) root.getParent();
		}

		all_nodes.add(root);

		// Breadth-first walk: children are appended while the index advances, so the loop ends
		// once every descendant has been visited.
		for (int i = 0; i < all_nodes.size(); i++) {
			for (Node child : all_nodes.elementAt(i).getChildren()) {
				all_nodes.addElement(child);
			}
		}

		for (Node node : all_nodes) {

			if (node.getMOName().toLowerCase().contains(text.trim().toLowerCase())) {
				results.addElement(node);
			}

		}

		if (results.isEmpty()) {
			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("NetworkGraph.Info.NoSearchResult"));
		} else if (results.size() == 1) {
			triggerNewRoot(results.elementAt(0), current_type, currentEdge, isLogical());
		} else {

			JPopupMenu result_menu = new JPopupMenu();

			for (final Node node : results) {

				JMenuItem item = new JMenuItem(node.getMOName());

				item.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {

						triggerNewRoot(node, current_type, currentEdge, isLogical());

					}

				});

				result_menu.add(item);

			}

			result_menu.show(attrView, 0, 0);

		}

	}

	public void transferFocusToSearchIdField() {
		idField.grabFocus();
	}

	/**
	 * Dialog content: a tree of the whole hierarchy on the left, the selected node's attribute
	 * summary on the right, and a search row below that calls the outer search.
	 */
	public class AttributeView extends Form {

		private JTree tree;
		private JSplitPane split_pane;
		private JTextField search_field = new JTextField();
		private JButton search;
		private AttributeView attrView = this;

		public AttributeView(Node root) {

			super();

			this.setPreferredSize(new Dimension(960, 600));

			// Looked up through the class loader, so the path has no leading slash, unlike the
			// Class.getResource paths elsewhere in this class.
			search = new JButton(new ImageIcon(getClass().getClassLoader().getResource(
					"com/brivatec/concertgui/images/search.gif")));

			split_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createTreeView(root),
					new CellAttributeSummaryForm(root.getAttributes(), root.getMOName(), false));

			split_pane.setOneTouchExpandable(true);
			split_pane.setContinuousLayout(true);

			add(createPanelForComponent(createLabel(Language.getLabelText("NetworkGraph.AttributeTitle"),
					Constants.DD_BLUE, 14)), BorderLayout.NORTH);

			add(split_pane, BorderLayout.CENTER);

			JPanel search_title = createPanelForComponent(createLabel(
					Language.getLabelText("NetworkGraph.SearchNodeSubTitle"), Constants.DD_BLUE_DARK, 12));
			search_title.setBorder(BorderFactory.createEmptyBorder(1, 1, 11, 1));

			JPanel search_panel = new JPanel(new BorderLayout());
			search_panel.add(search_title, BorderLayout.NORTH);

			search_field.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						search(search_field.getText(), attrView);
					}
				}
			});

			JButton search_button = search;
			search_button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					search(search_field.getText(), attrView);
				}
			});

			search_panel.add(search_field, BorderLayout.CENTER);
			search_panel.add(search_button, BorderLayout.EAST);

			add(search_panel, BorderLayout.SOUTH);

		}

		/**
		 * Builds a JTree rooted at root by walking the hierarchy breadth-first and adding each
		 * child to its parent's tree node. Selecting a node with the mouse or an arrow key shows
		 * its attributes on the right through show.
		 */
		private JScrollPane createTreeView(Node root) {

			Vector<Node> nodes = new Vector<Node>();

			nodes.add(root);

			for (int i = 0; i < nodes.size(); i++) {

				DefaultMutableTreeNode current_node = (DefaultMutableTreeNode) nodes.elementAt(i);

				for (Node child : nodes.elementAt(i).getChildren()) {
					nodes.addElement(child);
					current_node.add(child);
				}

			}

			// The first element is root, which becomes the tree model's root.
			tree = new JTree(new DefaultTreeModel(nodes.elementAt(0)));
			tree.addMouseListener(new MouseAdapter() {

				public void mouseReleased(MouseEvent e) {

					TreePath path = tree.getPathForLocation(e.getX(), e.getY());

					if (path != null) {
						show(path.getLastPathComponent().toString());
					}
				}
			});
			tree.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					int key = e.getKeyCode();
					if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_LEFT
							|| key == KeyEvent.VK_RIGHT) {
						TreePath path = tree.getSelectionPath();
						if (path != null) {
							show(path.getLastPathComponent().toString());
						}
					}
				}
			});

			JPanel content = new JPanel(new BorderLayout());
			content.add(tree, BorderLayout.CENTER);

			JScrollPane tree_view = new JScrollPane(content);
			tree_view.setPreferredSize(new Dimension(280, 20));

			return tree_view;

		}

		/**
		 * Setting the current divider location again keeps the split where it was when the right
		 * component is replaced.
		 */
		public void setRightPanel(Form form) {
			split_pane.setRightComponent(form);
			split_pane.setDividerLocation(split_pane.getDividerLocation());
		}

		/**
		 * Shows attributes for vertices of the current graph whose MO name equals node_name. When
		 * several match, the last one checked stays displayed, and with no match the right panel
		 * is left as it was.
		 */
		public void show(String node_name) {

			for (Node node : graph.getVertices()) {

				if (node.getMOName().equals(node_name)) {
					setRightPanel(new CellAttributeSummaryForm(node.getAttributes(), node.getMOName(), false));
				}

			}

		}

	}

}
