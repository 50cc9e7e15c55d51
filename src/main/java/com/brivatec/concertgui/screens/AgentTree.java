/*
 * Shows the solution hierarchy as a Swing tree, with a loading message until drawTree installs the
 * TreeModel taken from an AgentTreeModel. Tree depth decides the node kind: level 1 is the root, 2
 * a solution, 3 an agent, 4 a controller and 5 a dataset, and show maps a level to the matching
 * form in ConfigurationScreen's right panel. Mouse and Enter-key handlers select nodes, open forms
 * and popup menus, and call enableDisableGUIComponents to switch toolbar buttons and menu items by
 * node level and by the State the model reports for the node name. Expanded rows are saved as path
 * strings on every expand or collapse and are re-expanded after each redraw. The most recently
 * built instance is kept in a static field for access elsewhere.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.actions.Actions;
import com.brivatec.concertgui.form.AgentForm;
import com.brivatec.concertgui.form.ControllerForm;
import com.brivatec.concertgui.form.DatasetForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.form.SolutionForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AgentTreeModel;
import com.brivatec.concertgui.util.SolutionTreeRenderer;
import com.brivatec.invobroker.controller.State;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings("serial")
public class AgentTree extends Form {

    private JTree tree;
    private JPopupMenu solutionMenu;
    private JPopupMenu agentMenu;
    private JPopupMenu controllerMenu;
    private JPopupMenu datasetMenu;
    private AgentTreeModel treeModel;
    /**
     * Created once in setInputListeners and reused, because drawTree can only remove a listener by
     * passing the same instance it registered.
     */
    private MouseAdapter mouseAadapter;
    private KeyListener keyListener;
    /**
     * TreeModel taken from the AgentTreeModel at the latest drawTree call.
     */
    private TreeModel model;
    private JScrollPane treeView;
    private JPanel content;
    /**
     * Last constructed instance, overwritten by every constructor call and read by
     * getSolutionIdForSelection and getAgentTree.
     */
    public static AgentTree agentTree;
    private Actions actions;

    /**
     * Path strings of the rows expanded at the latest expand or collapse event. It is static, so
     * it is shared by all instances and survives a new AgentTree, and it is null until the first
     * such event.
     */
    private static Vector expandedPaths;
    public static final int AGENT_TYPE_ID = 1;
    public static final int CONTROLLER_TYPE_ID = 2;
    public static final int DATASET_TYPE_ID = 3;

    /**
     * Same item as the last controller popup entry, kept so integration controllers can have sync
     * switched off by name.
     */
    private JMenuItem syncAction;

    /**
     * Constructor with no arguments.
     */
    public AgentTree() {
        agentTree = this;
        tree = new JTree();
        // Builds the mouse and key listeners but registers only the expansion listener here. The
        // mouse and key listeners are attached in drawTree, so clicks and Enter have no effect
        // until the first draw.
        this.setInputListeners();
        solutionMenu = new JPopupMenu();
        agentMenu = new JPopupMenu();
        controllerMenu = new JPopupMenu();
        datasetMenu = new JPopupMenu();
        treeModel = new AgentTreeModel(this);
        tree.setCellRenderer(new SolutionTreeRenderer(treeModel));
        // Registering the tree with the shared ToolTipManager is required before a JTree shows any
        // tooltip its renderer supplies.
        ToolTipManager.sharedInstance().registerComponent(tree);

        actions = new Actions(this);

        // Variable needed here, use to reference in Enable methods to disable correct component.
        JComponent[] solutionMenuItems = { new JMenuItem(this.actions.getShowScreenAction()), new JSeparator(),
            new JMenuItem(this.actions.getStartAllAgentsAction()), new JMenuItem(this.actions.getStopAllAgentsAction()),
            new JMenuItem(this.actions.getRestartAllAgentsAction()),
            new JMenuItem(this.actions.getAuditAllAgentsAction()), new JMenuItem(this.actions.getEnableAllAgentsAction()),
            new JMenuItem(this.actions.getDisableAllAgentsAction()) };

        // Item positions matter because enableDisableGUIComponents addresses agent items by index:
        // 0 show screen, 1 separator, then 2 start, 3 stop, 4 restart, 5 audit, 6 enable and 7
        // disable. Inserting or reordering items changes which action gets switched.
        JComponent[] agentMenuItems = { new JMenuItem(this.actions.getShowScreenAction()), new JSeparator(),
            new JMenuItem(this.actions.getStartAgentAction()), new JMenuItem(this.actions.getStopAgentAction()),
            new JMenuItem(this.actions.getRestartAgentAction()), new JMenuItem(this.actions.getAuditAgentAction()),
            new JMenuItem(this.actions.getEnableAgentAction()), new JMenuItem(this.actions.getDisableAgentAction()) };

        // Controller items are addressed the same way: 2 audit, 3 enable, 4 disable and 5 sync.
        JComponent[] controllerMenuItems = { new JMenuItem(this.actions.getShowScreenAction()), new JSeparator(),
            new JMenuItem(this.actions.getAuditControllerAction()),
            new JMenuItem(this.actions.getEnableControllerAction()),
            new JMenuItem(this.actions.getDisableControllerAction()),
            syncAction = new JMenuItem(this.actions.getSyncControllerAction()) };

        // The separator is added as a component too, so each popup's component indices match the
        // array indices above.
        for (int i = 0; i < solutionMenuItems.length; i++) {
            solutionMenu.add(solutionMenuItems[i]);
        }
        for (int i = 0; i < agentMenuItems.length; i++) {
            agentMenu.add(agentMenuItems[i]);
        }
        for (int i = 0; i < controllerMenuItems.length; i++) {
            controllerMenu.add(controllerMenuItems[i]);
        }
        // Dataset nodes get only the show-screen entry, and enableDisableGUIComponents never
        // touches this menu.
        datasetMenu.add(new JMenuItem(this.actions.getShowScreenAction()));
        // Until drawTree runs, the scroll pane holds a loading message. drawTree removes whatever
        // treeView currently is, so this pane is swapped out on the first draw.
        JPanel loadingPane = this.createMessagePanel(Language.getLabelText("AgentTree.LoadingMessage"));
        this.treeView = createQuickScrollPane(loadingPane);
        // Same 230 by 500 preferred size as drawTree uses, so the preferred size stays the same
        // when the tree replaces the loading pane.
        this.treeView.setPreferredSize(new Dimension(230, 500));

        ConfigurationScreen.getToolBar().setControllerButtonsEnabled(this);

        content = this.createVerticalBoxPanel();
        content.add(treeView);
        add(content, BorderLayout.CENTER);

    }

    /**
     * Return of the tree object created.
     * 
     * @return The tree.
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Return tree model object.
     * 
     * @return The Concert Tree model object.
     */
    public AgentTreeModel getModel() {
        return treeModel;
    }

    /**
     * Called by AgentTreeModel to draw itself.
     * 
     * @param atm AgentTreeModel draw the tree.
     */
    public void drawTree(AgentTreeModel atm) {
        // treeView is the loading pane on the first call and the previous tree scroll pane
        // afterwards. Removing it first keeps content from stacking scroll panes.
        content.remove(treeView);
        model = atm.getTreeModel();
        tree.setModel(model);
        // Discontiguous selection allows several separate nodes to be selected, though the
        // handlers here read only the first path through getSelectionPath.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        treeView = createQuickScrollPane(tree);
        treeView.setPreferredSize(new Dimension(230, 500));
        // The listeners are removed before being added, so each redraw leaves them registered
        // once and every event is handled once.
        tree.removeMouseListener(mouseAadapter);
        tree.removeKeyListener(keyListener);
        tree.addMouseListener(mouseAadapter);
        tree.addKeyListener(keyListener);
        content.add(treeView);
        // Re-expansion has to follow setModel, because the rows it matches exist only once the new
        // model is installed.
        this.ExpandPaths();
        super.updateUI();
    }

    /**
     * Set event listeners for Concert tree.
     */
    private void setInputListeners() {
        // Fields on the adapter keep the last click position and path between events, and the
        // click point is reused to place popups.
        mouseAadapter = new MouseAdapter() {
            int x;
            int y;
            int pathCount;
            TreePath path;

            // Acts on release rather than press, and first selects whatever node is under the
            // pointer. A release over empty space gets a null path, which clears the selection.
            public void mouseReleased(MouseEvent e) {
                x = e.getX();
                y = e.getY();

                TreePath treepath = tree.getPathForLocation(x, y);
                tree.setSelectionPath(treepath);
                String nodeName = null;
                State state = null;
                ToolBar cfgToolBar = ConfigurationScreen.getToolBar();

                // On the left button the form for the clicked node opens and the toolbar is
                // refreshed for it. Popup items are left alone because rightClick is false.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    path = tree.getPathForLocation(x, y);
                    if (path == null) {
                        return;
                    }

                    // Last controller with pathCount of 4:
                    // TreePath: Root [0] > [1] Solution > [2] Agents > [3] Controllers

                    pathCount = path.getPathCount();
                    if (pathCount > 1) {
                        // This compares references: the form opens only when the current selection
                        // path is the very object that getPathForLocation returned, not merely an
                        // equal path.
                        if (path != tree.getSelectionPath()) {
                            return;
                        }

                        // Component 1 of the path is the solution node. For example, clicking
                        // controller C under agent A of solution S gives the path [Root, S, A, C]
                        // with count 4, so show(4, "C", "S") opens a ControllerForm for C in S.
                        show(pathCount, ((DefaultMutableTreeNode) path.getLastPathComponent()).toString(), path
                            .getPathComponent(1).toString());
                        nodeName = treepath.getLastPathComponent().toString();
                        // The state is looked up through the model by the node's display name.
                        state = treeModel.getState(nodeName);
                        enableDisableGUIComponents(nodeName, state, cfgToolBar.getToolBar(), pathCount, false);
                    } else {
                        // On a root click a null state is passed, which makes
                        // enableDisableGUIComponents disable all seven toolbar buttons.
                        enableDisableGUIComponents("", state, cfgToolBar.getToolBar(), pathCount, false);
                    }
                    // Right-Click
                } else if (SwingUtilities.isRightMouseButton(e) && !getSolutionIdForSelection().equals("")) {
                    // Right-clicks reach here only when the release selected a node at depth two
                    // or more, since getSolutionIdForSelection returns an empty string for no
                    // selection or for the root. A permission value of 2 for that solution stops
                    // before any menu appears.
                    if (Form.getAdminPermissions(getSolutionIdForSelection()).intValue() == 2) {
                        return;
                    }

                    // The state is read before the level is checked. Each level calls
                    // enableDisableGUIComponents with rightClick true, so popup items follow the
                    // state before the matching popup is shown at the click point.
                    nodeName = treepath.getLastPathComponent().toString();
                    state = treeModel.getState(nodeName);

                    if ((treepath != null) && (treepath.getPathCount() == 2)) {
                        enableDisableGUIComponents(nodeName, state, cfgToolBar.getToolBar(), 2, true);
                        solutionMenu.show(tree, x, y);
                    } else if ((treepath != null) && (treepath.getPathCount() == 3)) {
                        enableDisableGUIComponents(nodeName, state, cfgToolBar.getToolBar(), 3, true);
                        agentMenu.show(tree, x, y);
                    } else if ((treepath != null) && (treepath.getPathCount() == 4)) {
                        enableDisableGUIComponents(nodeName, state, cfgToolBar.getToolBar(), 4, true);
                        controllerMenu.show(tree, x, y);
                    } else if ((treepath != null) && (treepath.getPathCount() == 5)) {
                        enableDisableGUIComponents(nodeName, state, cfgToolBar.getToolBar(), 5, true);
                        datasetMenu.show(tree, x, y);
                    } else if ((treepath != null) && (treepath.getPathCount() == 1)) {
                        enableDisableGUIComponents(nodeName, state, cfgToolBar.getToolBar(), 1, true);
                    }

                    // Force selection after popup triggered
                    tree.setSelectionPath(treepath);
                }
            }
        };

        // Enter opens the form for the first selected node, using the same level mapping as a left
        // click. It does nothing when there is no selection or only the root is selected.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                if (key == KeyEvent.VK_ENTER) {
                    TreePath treepath = tree.getSelectionPath();
                    if (treepath == null || treepath.getPathCount() == 1) {
                        return;
                    }

                    ToolBar cfgToolBar = ConfigurationScreen.getToolBar();
                    // Unlike a click, Enter clears the toolbar through setAllButtonsDisabled
                    // instead of setting buttons from the node's state.
                    cfgToolBar.setAllButtonsDisabled();
                    show(treepath.getPathCount(), ((DefaultMutableTreeNode) tree.getSelectionPath()
                        .getLastPathComponent()).toString(), treepath.getPathComponent(1).toString());
                }
            }
        };

        // Both expanding and collapsing re-record the full set of expanded rows, so expandedPaths
        // reflects the tree after the latest event.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent e) {
                setExpandedPaths();
            }

            public void treeCollapsed(TreeExpansionEvent e) {
                setExpandedPaths();
            }
        });
    }

    /**
     * Disable the components on the ToolBar.
     * 
     * @param name The selected String.
     * @param state The state of the node.
     * @param level The level that the node is located int the hierarchy.
     */
    public void enableDisableGUIComponents(String name, State state, int level) {
        // Entry point for other code: it uses ConfigurationScreen's toolbar and always updates
        // popup items too, as a right-click would.
        enableDisableGUIComponents(name, state, ConfigurationScreen.getToolBar().getToolBar(), level, true);
    }

    /**
     * Enables/disables ToolBar buttons, and popup menu items on right-click, for the given node state and level.
     */
    private void enableDisableGUIComponents(String name, State state, JToolBar toolBar, int level,
        boolean rightClick) {

        // Toolbar components are addressed by index 0 to 6, so the toolbar must hold at least
        // seven in a fixed order. A null state disables all seven, and so does level 2 or 5
        // whatever the state. Level 1 with a non-null state changes nothing, and a state not
        // listed below leaves the state-dependent buttons as they were.
        if (state != null) {
            // If level is 3 (agent)
            if (level == 3) {
                (toolBar.getComponentAtIndex(6)).setEnabled(false);

                // For an agent in State.UP, the popup greys out Start and Enable and keeps Stop,
                // Restart, Audit and Disable active. Toolbar buttons 0 to 5 get the same on/off
                // pattern, and button 6 is off for every agent.
                if (state.equals(State.UP)) {
                    (toolBar.getComponentAtIndex(0)).setEnabled(false);
                    (toolBar.getComponentAtIndex(1)).setEnabled(true);
                    (toolBar.getComponentAtIndex(2)).setEnabled(true);
                    (toolBar.getComponentAtIndex(3)).setEnabled(true);
                    (toolBar.getComponentAtIndex(4)).setEnabled(false);
                    (toolBar.getComponentAtIndex(5)).setEnabled(true);

                    if (rightClick) {
                        agentMenu.getComponent(2).setEnabled(false);
                        agentMenu.getComponent(3).setEnabled(true);
                        agentMenu.getComponent(4).setEnabled(true);
                        agentMenu.getComponent(5).setEnabled(true);
                        agentMenu.getComponent(6).setEnabled(false);
                        agentMenu.getComponent(7).setEnabled(true);
                    }
                } else if (state.equals(State.DOWN)) {
                    (toolBar.getComponentAtIndex(0)).setEnabled(true);
                    (toolBar.getComponentAtIndex(1)).setEnabled(false);
                    (toolBar.getComponentAtIndex(2)).setEnabled(true);
                    (toolBar.getComponentAtIndex(3)).setEnabled(false);
                    (toolBar.getComponentAtIndex(4)).setEnabled(false);
                    (toolBar.getComponentAtIndex(5)).setEnabled(false);

                    // DOWN leaves only Start and Restart usable in the agent popup.
                    if (rightClick) {
                        agentMenu.getComponent(2).setEnabled(true);
                        agentMenu.getComponent(3).setEnabled(false);
                        agentMenu.getComponent(4).setEnabled(true);
                        agentMenu.getComponent(5).setEnabled(false);
                        agentMenu.getComponent(6).setEnabled(false);
                        agentMenu.getComponent(7).setEnabled(false);
                    }
                } else if (state.equals(State.DISABLED)) {
                    (toolBar.getComponentAtIndex(0)).setEnabled(false);
                    (toolBar.getComponentAtIndex(1)).setEnabled(true);
                    (toolBar.getComponentAtIndex(2)).setEnabled(true);
                    (toolBar.getComponentAtIndex(3)).setEnabled(false);
                    (toolBar.getComponentAtIndex(4)).setEnabled(true);
                    (toolBar.getComponentAtIndex(5)).setEnabled(false);

                    // DISABLED leaves Stop, Restart and Enable usable in the agent popup.
                    if (rightClick) {
                        agentMenu.getComponent(2).setEnabled(false);
                        agentMenu.getComponent(3).setEnabled(true);
                        agentMenu.getComponent(4).setEnabled(true);
                        agentMenu.getComponent(5).setEnabled(false);
                        agentMenu.getComponent(6).setEnabled(true);
                        agentMenu.getComponent(7).setEnabled(false);
                    }
                } else if (state.equals(State.BUSY)) {
                    (toolBar.getComponentAtIndex(0)).setEnabled(false);
                    (toolBar.getComponentAtIndex(1)).setEnabled(true);
                    (toolBar.getComponentAtIndex(2)).setEnabled(false);
                    (toolBar.getComponentAtIndex(3)).setEnabled(false);
                    (toolBar.getComponentAtIndex(4)).setEnabled(false);
                    (toolBar.getComponentAtIndex(5)).setEnabled(true);

                    // BUSY leaves Restart and Disable usable in the popup, while the toolbar
                    // enables buttons 1 and 5.
                    if (rightClick) {
                        agentMenu.getComponent(2).setEnabled(false);
                        agentMenu.getComponent(3).setEnabled(false);
                        agentMenu.getComponent(4).setEnabled(true);
                        agentMenu.getComponent(5).setEnabled(false);
                        agentMenu.getComponent(6).setEnabled(false);
                        agentMenu.getComponent(7).setEnabled(true);
                    }
                }

            } else if (level == 4) {

                (toolBar.getComponentAtIndex(0)).setEnabled(false);
                (toolBar.getComponentAtIndex(1)).setEnabled(false);
                (toolBar.getComponentAtIndex(2)).setEnabled(false);

                // For controllers, buttons 0 to 2 are always off. In State.UP the popup enables
                // Audit, Disable and Sync and greys Enable, and toolbar buttons 3 to 6 follow the
                // same pattern.
                if (state.equals(State.UP)) {
                    (toolBar.getComponentAtIndex(3)).setEnabled(true);
                    (toolBar.getComponentAtIndex(4)).setEnabled(false);
                    (toolBar.getComponentAtIndex(5)).setEnabled(true);
                    (toolBar.getComponentAtIndex(6)).setEnabled(true);

                    if (rightClick) {
                        controllerMenu.getComponent(2).setEnabled(true);
                        controllerMenu.getComponent(3).setEnabled(false);
                        controllerMenu.getComponent(4).setEnabled(true);
                        controllerMenu.getComponent(5).setEnabled(true);
                    }
                } else if (state.equals(State.DOWN)) {
                    (toolBar.getComponentAtIndex(3)).setEnabled(false);
                    (toolBar.getComponentAtIndex(4)).setEnabled(true);
                    (toolBar.getComponentAtIndex(5)).setEnabled(false);
                    (toolBar.getComponentAtIndex(6)).setEnabled(false);

                    // DOWN and DISABLED both leave only Enable usable in the controller popup.
                    if (rightClick) {
                        controllerMenu.getComponent(2).setEnabled(false);
                        controllerMenu.getComponent(3).setEnabled(true);
                        controllerMenu.getComponent(4).setEnabled(false);
                        controllerMenu.getComponent(5).setEnabled(false);
                    }
                } else if (state.equals(State.DISABLED)) {
                    (toolBar.getComponentAtIndex(3)).setEnabled(false);
                    (toolBar.getComponentAtIndex(4)).setEnabled(true);
                    (toolBar.getComponentAtIndex(5)).setEnabled(false);
                    (toolBar.getComponentAtIndex(6)).setEnabled(false);

                    if (rightClick) {
                        controllerMenu.getComponent(2).setEnabled(false);
                        controllerMenu.getComponent(3).setEnabled(true);
                        controllerMenu.getComponent(4).setEnabled(false);
                        controllerMenu.getComponent(5).setEnabled(false);
                    }
                } else if (state.equals(State.BUSY)) {
                    (toolBar.getComponentAtIndex(3)).setEnabled(false);
                    (toolBar.getComponentAtIndex(4)).setEnabled(false);
                    (toolBar.getComponentAtIndex(5)).setEnabled(true);
                    (toolBar.getComponentAtIndex(6)).setEnabled(false);

                    // BUSY leaves Enable usable in the popup and toolbar button 5 enabled.
                    if (rightClick) {
                        controllerMenu.getComponent(2).setEnabled(false);
                        controllerMenu.getComponent(3).setEnabled(true);
                        controllerMenu.getComponent(4).setEnabled(false);
                        controllerMenu.getComponent(5).setEnabled(false);
                    }
                }

                // syncAction. If integration controller selected disable menu option.
                if (name.toLowerCase().contains("integration")) {
                    // This runs after the state branch, so for any controller whose name contains
                    // integration in any letter case it overrides the sync item and toolbar button
                    // 6, even in State.UP. It also applies on a left click, where the popup is
                    // otherwise untouched.
                    syncAction.setEnabled(false);
                    (toolBar.getComponentAtIndex(6)).setEnabled(false);
                }

            } else if ((level == 2) || (level == 5)) {
                // Level 5 dataset
                (toolBar.getComponent(0)).setEnabled(false);
                (toolBar.getComponent(1)).setEnabled(false);
                (toolBar.getComponent(2)).setEnabled(false);
                (toolBar.getComponent(3)).setEnabled(false);
                (toolBar.getComponent(4)).setEnabled(false);
                (toolBar.getComponent(5)).setEnabled(false);
                (toolBar.getComponent(6)).setEnabled(false);
            }
        } else {
            (toolBar.getComponent(0)).setEnabled(false);
            (toolBar.getComponent(1)).setEnabled(false);
            (toolBar.getComponent(2)).setEnabled(false);
            (toolBar.getComponent(3)).setEnabled(false);
            (toolBar.getComponent(4)).setEnabled(false);
            (toolBar.getComponent(5)).setEnabled(false);
            (toolBar.getComponent(6)).setEnabled(false);
        }
    }

    /**
     * Show the form for the given tree level.
     * 
     * @param screen The screen to be show.
     * @param id The id of the selected node.
     * @param solutionId The SolutionId.
     */
    public void show(int screen, String id, String solutionId) {
        // screen is the tree path count, so the case numbers are tree depths: id is the node label
        // and solutionId the level-1 label. Each case builds a new form, and any depth outside 1
        // to 5 leaves the right panel as it is.
        switch (screen) {
        case 1:
            // The root has no form of its own, so the panel gets a placeholder message.
            ConfigurationScreen.setRightPanel(this.createEmptyForm(Language.getLabelText("Form.SelectionMessage")));
            break;
        // Show SolutionScreen
        case 2:
            ConfigurationScreen.setRightPanel(new SolutionForm(id));
            break;
        // Show AgentScreen
        case 3:
            ConfigurationScreen.setRightPanel(new AgentForm(id, solutionId));
            break;
        // Show ControllerScreen
        case 4:
            ConfigurationScreen.setRightPanel(new ControllerForm(id, solutionId));
            break;
        // Dataset Screen
        case 5:
            ConfigurationScreen.setRightPanel(new DatasetForm(id, solutionId));
            break;
        default:
            break;
        }
    }

    /**
     * Remember the currently expanded rows so they can be expanded again after the tree reforms.
     */
    public void setExpandedPaths() {
        // Rebuilt from scratch on each call, so collapsed rows drop out. Rows hidden under a
        // collapsed parent are not rows of the tree and are not recorded.
        expandedPaths = new Vector();

        for (int i = 0; i < tree.getRowCount(); i++) {
            if (tree.isExpanded(tree.getPathForRow(i))) {
                // Stored as TreePath.toString text, such as [Root, S, A], so paths can be matched
                // by label against a new model whose node objects differ.
                expandedPaths.add(tree.getPathForRow(i).toString());
            }
        }
    }

    /**
     * After refresh expand earlier paths.
     */
    public void ExpandPaths() {
        // There is nothing to restore before the first expand or collapse event.
        if (expandedPaths == null) {
            return;
        }

        // The copy matters: each expandPath below fires treeExpanded, which replaces expandedPaths
        // through setExpandedPaths, while this loop keeps reading the saved list.
        String[] paths = (String[]) expandedPaths.toArray(new String[] {});

        // getRowCount is read again on every pass, so children revealed by an expansion are
        // checked later in the same loop. Parents come before their children in row order, so
        // nested paths such as [Root, S] and then [Root, S, A] are both restored in one sweep.
        for (int i = 0; i < tree.getRowCount(); i++) {
            for (int j = 0; j < paths.length; j++) {
                if (tree.getPathForRow(i).toString().equals(paths[j])) {
                    tree.expandPath(tree.getPathForRow(i));
                }
            }
        }
    }

    /**
     * @return The selected SolutionId.
     */
    public String getSolutionIdForSelection() {
        // Reads the first selected path through the static agentTree, which is the last
        // constructed instance, and returns its level-1 label. A selection of [Root, S, A] gives
        // S, while no selection or the root alone gives an empty string, never null.
        if (!tree.isSelectionEmpty()) {
            TreePath treePath = agentTree.getTree().getSelectionPath();
            if (treePath.getPathCount() >= 2) {
                return treePath.getPathComponent(1).toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * @return The AgentTree object.
     */
    public static AgentTree getAgentTree() {
        // Null until the first AgentTree is constructed.
        return agentTree;
    }
}
