package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.NetworkConfigurationTreeModel;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of the topology agents' managed objects, loaded by NetworkConfigurationTreeModel: one
 * node per agent under a hidden root, children fetched as nodes expand. Selected MOs are passed
 * to the subscribers. Without a parent screen it only picks DNs (no comparison or attribute
 * search).
 */
public class NetworkConfigurationTree extends Form implements NetworkConfigurationSearchIF {
	public NetworkConfigurationTreeModel model;

	private NetworkConfigurationScreen parentScreen;
	private String topologyAgentId;

	private JTree tree;
	private DefaultTreeModel treeModel;
	private Node root; // "All Agents", with one child per topology agent
	private JPanel treePanel;

	private JTextField searchField;
	private JTextField attrIdField;
	private JTextField attrValueField;
	private JPopupMenu resultMenu;

	private boolean expansionEnabled = true; // Off while the model expands paths itself
	private String selectedDN; // The MO last passed to the subscribers

	private ArrayList<TreeSelectionSubscriber> subscribers = new ArrayList<TreeSelectionSubscriber>();
	private ArrayList<String> comparisonDNs = new ArrayList<String>();

	public NetworkConfigurationTree(String topologyAgentId, NetworkConfigurationScreen parentScreen) {
		this.topologyAgentId = topologyAgentId;
		this.parentScreen = parentScreen;

		searchField = new JTextField();
		searchField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (resultMenu != null) {
					resultMenu.setVisible(false);
				}
				// Enter searches at once; other typing restarts the auto-suggest delay.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					model.interruptAutoSuggestTimer(false);
					model.timerAction.actionPerformed(null);
				} else if ((e.getKeyChar() > 31 && e.getKeyChar() < 127) || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					model.interruptAutoSuggestTimer(true);
				}
			}
		});

		JPanel searchPanel = new JPanel(new BorderLayout());
		searchPanel.add(new JLabel(Images.SEARCH), BorderLayout.WEST);
		searchPanel.add(searchField, BorderLayout.CENTER);

		if (parentScreen != null) {
			// Attribute name (% matches any text) and value, marked in the attribute table
			attrIdField = new JTextField();
			attrIdField.setToolTipText(Language.getLabelText("NetworkConfigurationTree.AttrIdSearch.ToolTip"));
			attrValueField = new JTextField();
			attrValueField.setToolTipText(Language.getLabelText("NetworkConfigurationTree.AttrValueSearch.ToolTip"));
			ActionListener attrSearch = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String dn = getSelectedDN();
					if (dn != null) {
						parentScreen.getAttributeViewer().nodeSelected(new Node(dn), false);
					}
				}
			};
			attrIdField.addActionListener(attrSearch);
			attrValueField.addActionListener(attrSearch);

			JPanel attrPanel = new JPanel(new GridLayout(1, 2));
			attrPanel.add(attrIdField);
			attrPanel.add(attrValueField);
			searchPanel.add(attrPanel, BorderLayout.SOUTH);
		}

		add(searchPanel, BorderLayout.NORTH);
		add(treePanel = new JPanel(new BorderLayout()), BorderLayout.CENTER);
		treePanel.add(glassPane = new GlassPane(null, 0));
		setPreferredSize(new Dimension(280, 300));

		model = new NetworkConfigurationTreeModel(this);
	}

	/**
	 * Shows the tree built by the model and opens the current agent's top node.
	 *
	 * @param root - "All Agents", with one child per topology agent
	 */
	public void createTreeView(Node root) {
		this.root = root;

		tree = new JTree(treeModel = new DefaultTreeModel(root));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				// Agent nodes are not MOs; their top node comes with the skeleton.
				Node expanded = (Node) e.getPath().getLastPathComponent();
				if (expansionEnabled && expanded.isValidMO()) {
					model.updateNodeChildren(expanded, true);
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent e) {
			}
		});

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = tree.getSelectionPath();
				if (path == null || path.getPathCount() < 3) {
					return;
				}

				Node selected = (Node) path.getLastPathComponent();
				if (!selected.isValidMO() || selected.isIntermediateNode()) {
					return;
				}

				// An MO of another agent switches the screen (or this picker) to that agent.
				String agent = ((Node) path.getPathComponent(1)).getDN();
				if (!agent.equals(topologyAgentId)) {
					if (parentScreen != null) {
						parentScreen.setSelectedAgent(agent);
					} else {
						setTopologyAgentId(agent);
					}
				}

				selectedDN = selected.getDN();
				for (TreeSelectionSubscriber subscriber : subscribers) {
					subscriber.nodeSelected(selected, true);
				}
			}
		});

		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					return;
				}

				final Node selected = (Node) path.getLastPathComponent();
				// A double click on "[Loading]" or "[n More]" loads all the parent's children,
				// ungrouped so that the ones already loaded aren't shown twice.
				if (selected.isTemporaryNode() && e.getClickCount() > 1) {
					model.updateNodeChildren((Node) selected.getParent(), false);
				} else if (SwingUtilities.isRightMouseButton(e) && parentScreen != null && selected.isValidMO()
						&& !selected.isIntermediateNode() && path.getPathCount() > 2) {
					JMenuItem compare = new JMenuItem(Language.getLabelText("TopologyViewer.Menu.CompareMOs"));
					compare.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							addMOForComparison(selected.getDN());
						}
					});
					JPopupMenu menu = new JPopupMenu();
					menu.add(compare);
					menu.show(tree, e.getX(), e.getY());
				}
			}
		});

		treePanel.removeAll();
		treePanel.add(createQuickScrollPane(tree), BorderLayout.CENTER);
		treePanel.updateUI();
		glassPane.stop();

		showAgentNode();
	}

	/**
	 * Opens the current agent's top node, without loading anything
	 */
	private void showAgentNode() {
		Node top = getAgentTopNode();
		if (top == null) {
			return;
		}

		boolean expansionHolder = expansionEnabled;
		expansionEnabled = false;
		TreePath path = new TreePath(top.getPath());
		tree.expandPath(path);
		tree.scrollPathToVisible(path);
		expansionEnabled = expansionHolder;
	}

	/**
	 * The top MO of the current agent, or null before the tree is built
	 */
	private Node getAgentTopNode() {
		if (root == null) {
			return null;
		}

		for (Node agent : root.getChildren()) {
			if (agent.getDN().equals(topologyAgentId) && agent.getChildCount() > 0) {
				return (Node) agent.getChildAt(0);
			}
		}

		return null;
	}

	/**
	 * Get the loaded node of the current agent for the given DN; null if it isn't loaded (yet).
	 * Children grouped under an MO type node are looked for in that group.
	 *
	 * @param dn
	 * @return
	 */
	public Node getNodeFromDN(String dn) {
		Node current = getAgentTopNode();
		if (current == null || dn == null || !(dn.equals(current.getDN()) || dn.startsWith(current.getDN() + ","))) {
			return null;
		}

		String[] dnParts = dn.substring(current.getDN().length()).split(",");
		// dnParts[0] is the empty text before the first comma
		for (int i = 1; i < dnParts.length && current != null; i++) {
			Node child = current.getChild(dnParts[i]);
			if (child == null) {
				String moType = dnParts[i].split("=")[0];
				for (Node group : current.getChildren()) {
					if (group.isIntermediateNode() && group.getMOName().equals(moType)) {
						child = group.getChild(dnParts[i]);
						break;
					}
				}
			}
			current = child;
		}

		return current;
	}

	/**
	 * Add a new object to the tree
	 *
	 * @param parent - Node object. If null, the tree's root will be used
	 * @param child - Node object. Cannot be null
	 * @param shouldBeVisible - Should the new node be made viewable if it isn't already?
	 */
	public Node addObject(Node parent, Object child, boolean shouldBeVisible) {
		if (treeModel == null) {
			return null;
		}

		Node childNode = (Node) child;
		if (parent == null) {
			parent = root;
		}

		treeModel.insertNodeInto(childNode, parent, parent.getChildCount());

		if (shouldBeVisible) {
			tree.scrollPathToVisible(new TreePath(childNode.getPath()));
		}

		return childNode;
	}

	public void removeChildNode(Node child) {
		if (child == null || child.getParent() == null) {
			return;
		}

		// The JTree closes a node left without children, so an opened node is opened again, without
		// loading, once the children that replace this one are added.
		final TreePath parentPath = new TreePath(((Node) child.getParent()).getPath());
		if (tree.isExpanded(parentPath)) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					boolean expansionHolder = expansionEnabled;
					expansionEnabled = false;
					tree.expandPath(parentPath);
					expansionEnabled = expansionHolder;
				}
			});
		}
		treeModel.removeNodeFromParent(child);
	}

	/**
	 * Select the path, which passes its MO to the subscribers
	 *
	 * @param nodePath
	 */
	public void setSelectedPath(TreePath nodePath) {
		tree.setSelectionPath(nodePath);
		tree.scrollPathToVisible(nodePath);
	}

	public void setExpansionEnabled(boolean enabled) {
		expansionEnabled = enabled;
	}

	public boolean isExpansionEnabled() {
		return expansionEnabled;
	}

	/**
	 * Retrieve the tree UI instance; null until the tree is built
	 *
	 * @return
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * Select the MO of the given DN, loading the tree down to it if needed
	 *
	 * @param dn
	 */
	public void triggerNewDN(String dn) {
		model.expandToNode(dn);
	}

	/**
	 * Collapse everything below the agents' top nodes
	 */
	public void collapseAll() {
		if (root == null) {
			return;
		}

		for (Node agent : root.getChildren()) {
			for (Node top : agent.getChildren()) {
				for (Node child : top.getChildren()) {
					tree.collapsePath(new TreePath(child.getPath()));
				}
			}
		}
	}

	public void subscribeForTreeSelectionEvents(TreeSelectionSubscriber subscriber) {
		subscribers.add(subscriber);
	}

	/**
	 * Get the DN of the MO selected last (shown in the viewers)
	 *
	 * @return
	 */
	public String getSelectedDN() {
		return selectedDN;
	}

	/**
	 * Adds the MO to the comparison and shows the comparison once two or more are chosen
	 */
	private void addMOForComparison(String dn) {
		if (!comparisonDNs.contains(dn)) {
			comparisonDNs.add(dn);
		}

		NetworkConfigurationAttributeViewer attributeViewer = parentScreen.getAttributeViewer();
		attributeViewer.setCompareClearEnabled(true);
		attributeViewer.setCompareEnabled(comparisonDNs.size() > 1);
		if (comparisonDNs.size() > 1) {
			attributeViewer.viewComparison();
		}
	}

	public String[] getMOsForComparison() {
		return comparisonDNs.toArray(new String[0]);
	}

	public void clearAllMOsForComparison() {
		comparisonDNs.clear();
	}

	public void removeMOForComparison(String dn) {
		comparisonDNs.remove(dn);
	}

	public String getAttrIdSearchText() {
		return attrIdField == null ? null : attrIdField.getText().trim();
	}

	public String getAttrValueSearchText() {
		return attrValueField == null ? null : attrValueField.getText().trim();
	}

	@Override
	public String getSearchText() {
		return searchField.getText().trim();
	}

	/**
	 * Shows the results (label, DN) below the search field; picking one selects its DN.
	 */
	@Override
	public ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> getAutoSuggestRunnable() {
		return new ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>>() {
			@Override
			public void run() {
				resultMenu = new JPopupMenu();
				for (final KeyValuePair<String, String> result : getParameter()) {
					JMenuItem item = new JMenuItem(result.getKey());
					item.setToolTipText(result.getValue());
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							triggerNewDN(result.getValue());
						}
					});
					resultMenu.add(item);
				}

				if (getParameter().isEmpty()) {
					JMenuItem none = new JMenuItem(Language.getLabelText("ValueHistory.Info.NoSuggestions"));
					none.setEnabled(false);
					resultMenu.add(none);
				}

				resultMenu.setFocusable(false);
				resultMenu.show(searchField, 0, searchField.getHeight());
			}
		};
	}

	@Override
	public String getTopologyAgentId() {
		return topologyAgentId;
	}

	/**
	 * Make the agent current (its DNs are the ones looked up) and open its top node. A selection
	 * in another agent is dropped.
	 *
	 * @param topologyAgentId
	 */
	public void setTopologyAgentId(String topologyAgentId) {
		this.topologyAgentId = topologyAgentId;
		TreePath path = tree == null ? null : tree.getSelectionPath();
		if (path != null && !((Node) path.getPathComponent(1)).getDN().equals(topologyAgentId)) {
			tree.clearSelection();
			selectedDN = null;
		}
		showAgentNode();
	}
}
