package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.CellAttributeSummaryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.TopologyModelOLD;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;
import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Topology viewer class for displaying topology information about a full agent
 */
public class TopologyViewerOLD extends NetworkConfigurationViewerOLD {
	private JTree tree; // Tree for displaying MO hierarchy

	private DefaultTreeModel treeModel; // Tree model
	private JSplitPane splitPane; // Topology view panel
	private JSplitPane parentSplitPane; // Domain tree view panel
	private TopologyModelOLD model; // Topology data model
	private Node root; // Top level MO node object
	private String topologyAgentId; // Agent ID for retrieving topology
	private ValueHistoryOLD valueHistory; // Instance used for time-based tracking
										// (note: not singleton)

	private JTextField dateField; // For entering target date
 	private JTextField timeField; // For entering target time
 	private JCalendar jCalendar; // Calendar for viewer, to show possible dates
								// with change info available 
	private JButton showGrouped;

	private String currentCalendarMonthYear;

	private boolean expansionEnabled = true; // Flag for non-expanded tree items
												// that should be expanded
	private boolean actionsEnabled = true; // Flag for GUI actions

	private static TopologyViewerOLD instance; // Singleton instance of the topology
											// viewer

	private TopologyViewerOLD(JSplitPane parent, String topologyAgentId) {
		createUtilityButtons();
		calendarMenu = createCalendarPopup();
		
		super.calendarLabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				getValueHistory().getModel().getChangeDaysForDN(dnField.getText(), jCalendar);
			}
		});
		
		super.calendarLabel.setToolTipText(Language.getLabelText("TopologyViewer.ToolTip.Calendar"));
		
		this.topologyAgentId = topologyAgentId;
		parentSplitPane = parent;

		this.setPreferredSize(new Dimension(960, 300));

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createMessagePanel(Language.getLabelText("TopologyViewer.LoadingMessage")), 
				glassPane = new GlassPane(null, 0));

		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation(getDefaultDividerLocation());
		splitPane.updateUI();
		
		pinButton.setToolTipText(Language.getLabelText("TopologyViewer.ToolTip.Pin"));
		alarmButton.setToolTipText(Language.getLabelText("TopologyViewer.ToolTip.Alarm"));
		syncButton.setToolTipText(Language.getLabelText("TopologyViewer.ToolTip.Sync"));

		// Add a listener to the sync button
		syncButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (valueHistory != null) {
					if (valueHistory.isPinned()) {
						JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("TopologyViewer.Info.UnpinValueHistoryViewer"));
					} else {
						valueHistory.loadNewDN(dn);
					}
				}
			}
		});
		
		this.refresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int location = parentSplitPane.getDividerLocation();
				// Refresh replaces the whole viewer with a new instance for the same agent and
				// reassigns the static instance. The parent divider position is saved and restored
				// so the layout does not jump.
				parentSplitPane.setLeftComponent(instance = new TopologyViewerOLD(parentSplitPane, topologyAgentId));
				parentSplitPane.setDividerLocation(location);
			}
		});
		
		showGrouped = new JButton(Images.GROUP_MO_TYPE_ENABLED_ICON);
		showGrouped.setPreferredSize(new Dimension(20, 20));
		showGrouped.setToolTipText(Language.getLabelText("TopologyViewer.Menu.UngroupMOTypes"));
		// Client property 0 holds the grouping flag, starting at TRUE for grouped. The icon and
		// tooltip show the action a click will take, not the current state.
		showGrouped.putClientProperty(0, Boolean.TRUE);
		showGrouped.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 2, Constants.DD_BLUE_DARK));
		showGrouped.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Flips the flag, then rebuilds the tree with a loading pane in place. The DN
				// field's value is passed to be re-expanded only when it is non-empty and parses
				// as a DN.
				boolean selected = (boolean) showGrouped.getClientProperty(0);
				showGrouped.setIcon(selected ? Images.GROUP_MO_TYPE_DISABLED_ICON : Images.GROUP_MO_TYPE_ENABLED_ICON);
				showGrouped.putClientProperty(0, selected = !selected);
				showGrouped.updateUI();
				showGrouped.setToolTipText(Language.getLabelText(selected ? "TopologyViewer.Menu.UngroupMOTypes" : "TopologyViewer.Menu.GroupMOTypes"));
				String dnFieldText = dnField.getText().trim();
				String dnToExpand = !dnFieldText.isEmpty() && TopologyUtils.isDN(dnFieldText) ? dnFieldText : null;
				setLeftPanel(createQuickScrollPane(glassPane = new GlassPane(null, 0)));
				model.buildTree(selected, dnToExpand);
			}
		});
		showGrouped.setVisible(false);
		
		fullScreen.addActionListener(new ActionListener() {
			// These fields remember the divider positions from before full screen so that restore
			// can put them back. They keep their old values while the view is not full screen.
			private int parentPaneLocation = 0;
			private int domainPaneLocation = 0;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean isFullScreen = (boolean) fullScreen.getClientProperty(0);
				fullScreen.setIcon(!isFullScreen ? Images.RESTORE_ICON : Images.FULL_SCREEN_ICON);
				fullScreen.setToolTipText(!isFullScreen ? Language.getLabelText("NetworkConfigurationViewer.RestoreScreen") : 
					Language.getLabelText("NetworkConfigurationViewer.FullScreen"));
				fullScreen.putClientProperty(0, isFullScreen = !isFullScreen);
				fullScreen.updateUI();
				
				DomainData domainData = NetworkConfigurationPane.getInstance().getDomainDataInstance();
				if (domainData != null) {
					JSplitPane domainPane = domainData.getDomainPane();
					if (domainPane != null) {
						parentPaneLocation = isFullScreen ? parentSplitPane.getDividerLocation() : parentPaneLocation;
						domainPaneLocation = isFullScreen ? domainPane.getDividerLocation() : domainPaneLocation;
						// Full screen collapses the domain pane to 0 and pushes the parent divider
						// to 1.0, the far right. The Double overload of setDividerLocation treats
						// the value as a proportion, while the Integer overload treats it as
						// pixels.
						domainPane.setDividerLocation(isFullScreen ? 0 : domainPaneLocation);
						Integer location = parentPaneLocation;
						Double doubleLoc = 1.0;
						if (isFullScreen) {
							parentSplitPane.setDividerLocation(doubleLoc);
						} else {
							parentSplitPane.setDividerLocation(location);
						}
						domainPane.updateUI();
						parentSplitPane.updateUI();
					}
				}
			}
		});
		
		JPanel buttonPanel = getButtonPanel();
		buttonPanel.add(showGrouped);
		
		JPanel rightContent = new JPanel(new BorderLayout());
		rightContent.add(refresh, BorderLayout.CENTER);
		rightContent.add(buttonPanel, BorderLayout.WEST);
		
		JLabel titleLabel = createLabel(Language.getLabelText("TopologyViewer.Title"), Constants.DD_BLUE_DARK, 12);
		titleLabel.setVerticalAlignment(SwingConstants.CENTER);
		
		JPanel titleContentPanel = new JPanel(new BorderLayout());
		titleContentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Constants.DD_BLUE_DARK));
		titleContentPanel.add(createPanelForComponent(titleLabel), BorderLayout.CENTER);
		titleContentPanel.add(rightContent, BorderLayout.EAST);
		titleContentPanel.add(getNavigationPanel(), BorderLayout.WEST);
		
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(titleContentPanel, BorderLayout.CENTER);
		
		dnField = new JTextField();
		dnField.setEditable(false);
		
		JPanel dnPanel = new JPanel(new BorderLayout());
		dnPanel.add(dnField, BorderLayout.CENTER);
		
		final JComboBox agentBox = new JComboBox();
		agentBox.setMaximumSize(new Dimension(80, 5));
		agentBox.setMinimumSize(new Dimension(80, 5));
		agentBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// actionsEnabled is cleared while the agent list is being refilled. Without it,
				// the add and select calls would fire this listener and rebuild the viewer
				// repeatedly.
				if (!actionsEnabled) {
					return;
				}
				
				String selected = (String) agentBox.getSelectedItem();
				int location = parentSplitPane.getDividerLocation();
				// Switching agent rebuilds the viewer like refresh does. The shared value history
				// is then pointed at the new agent and cleared, so it shows no data from the
				// previous agent.
				parentSplitPane.setLeftComponent(instance = new TopologyViewerOLD(parentSplitPane, selected));
				parentSplitPane.setDividerLocation(location);
				ValueHistoryOLD vh = getValueHistory();
				vh.setTopologyAgentId(selected);
				vh.resetForm();
				vh.removeTableContents();
			}
		});

		ParameterizedRunnable<String[]> agentBoxRunnable = new ParameterizedRunnable<String[]>() {
			@Override
			public void run() {
				actionsEnabled = false;
				agentBox.removeAllItems();
				String[] ids = getParameter();
				for (String agentId : ids) {
					agentBox.addItem(agentId);
				}
				// Restores the combo to this viewer's agent after the list is refilled.
				agentBox.setSelectedItem(topologyAgentId);
				
				actionsEnabled = true;
			}
		};
		
		idField = new JTextField();
		idField.setMaximumSize(new Dimension(80, 5));
		idField.setMinimumSize(new Dimension(80, 5));
		idField.setHorizontalAlignment(JTextField.CENTER);
		
		JPanel idPanel = new JPanel(new GridLayout(1, 2));
		idPanel.add(agentBox);
		idPanel.add(idField);
		idPanel.setPreferredSize(new Dimension(160, 5));
		
		idField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				
				if (keyCode == KeyEvent.VK_ENTER) {
					// Enter picks the highlighted suggestion if the popup shows one. If nothing is
					// highlighted it runs a search on the ID text right away. The placeholder "no
					// suggestions" entry is ignored.
					if (resultMenu != null && resultMenu.isVisible() && resultLabelIndex >= 0 && resultLabelIndex < resultLabels.size()) {
						if (resultLabels.get(resultLabelIndex).getText().equals(Language.getLabelText("ValueHistory.Info.NoSuggestions"))) {
							return;
						}
						model.getDNFromMOName(resultLabels.get(resultLabelIndex).getText());
						resultMenu.setVisible(false);
						resultLabelIndex = -1;
					} else {
						// Passing char 0 is meant to stop the pending auto-suggest timer before
						// the immediate search runs.
						model.interruptAutoSuggestTimer((char) 0);
						model.getAutoSuggestResults(idField.getText(), getAutoSuggestRunnable());
					}
				} else if (keyCode == KeyEvent.VK_UP) {
					// The index can go down to -1, meaning no suggestion is highlighted. It never
					// rises past the last label.
					if (resultLabelIndex >= 0) {
						resultLabelIndex--;
					}
					updateResultLabelsUI();
				} else if (keyCode == KeyEvent.VK_DOWN) {
					if (resultLabelIndex < resultLabels.size() - 1) {
						resultLabelIndex++;
					}
					updateResultLabelsUI();
				} else if ((e.getKeyChar() > 31 && e.getKeyChar() < 127)) {
					if (resultMenu != null) {
						resultMenu.setVisible(false);
					}
					model.interruptAutoSuggestTimer(e.getKeyChar());
				} else if (resultMenu != null) {
					resultMenu.setVisible(false);
				}
			}
		});
		
		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.add(dnPanel, BorderLayout.CENTER);
		textPanel.add(idPanel, BorderLayout.EAST);
		
		// Add grouped title panel
		titlePanel.add(textPanel, BorderLayout.SOUTH);
		
		this.add(titlePanel, BorderLayout.NORTH);
		this.add(splitPane, BorderLayout.CENTER);
		
		model = new TopologyModelOLD(this);
		
		// Load all topology agent IDs into the agent box
		model.setAllTopologyAgentIds(agentBoxRunnable);
	}
	
	private JPopupMenu createCalendarPopup() {
		JPopupMenu popupMenu = new JPopupMenu();
		JLabel dateLabel = new JLabel(Language.getLabelText("TopologyViewer.Menu.EnterDate"));
		dateLabel.setPreferredSize(new Dimension(200, 26));
		dateField = new JTextField();
		dateField.setHorizontalAlignment(JTextField.CENTER);
		dateField.setPreferredSize(new Dimension(200, 26));
		dateField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Change days are fetched only when the calendar's month or year changes, not for
				// every date change within the same month.
				String newMonthYear = jCalendar.getSelectedMonth() + "-" + jCalendar.getSelectedYear();
				if (currentCalendarMonthYear == null || !currentCalendarMonthYear.equals(newMonthYear)) {
					getValueHistory().getModel().getChangeDaysForDN(dnField.getText(), jCalendar);
					currentCalendarMonthYear = newMonthYear;
				}
			}

			public void removeUpdate(DocumentEvent e) {}

			public void changedUpdate(DocumentEvent e) {}
		});
		JLabel timeLabel = new JLabel(Language.getLabelText("TopologyViewer.Menu.EnterTime"));
		timeLabel.setPreferredSize(new Dimension(200, 26));
		timeField = new JTextField();
		timeField.setHorizontalAlignment(JTextField.CENTER);
		timeField.setPreferredSize(new Dimension(200, 26));
		// "24:00:00" is the default time and is also used when the field is blank.
		// SimpleDateFormat is lenient by default, so it accepts hour 24.
		timeField.setText("24:00:00");
		JButton showAttrs = new JButton(Language.getLabelText("TopologyViewer.Menu.ShowAttributes"));
		showAttrs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String dateTime = getDateAndTime();
				String selectedDN = dnField.getText().trim();
				if (!selectedDN.isEmpty()) {
					model.updateAttributesForSpecificTime(selectedDN, dateTime);
					addNewState(selectedDN, dateTime);
				}
				calendarMenu.setVisible(false);
			}
		});
		
		jCalendar = new JCalendar();
		jCalendar.registerTextField(dateField);

		JPanel dateLabelPanel = new JPanel(new FlowLayout());
		dateLabelPanel.add(dateLabel);
		JPanel datePanel = new JPanel(new BorderLayout());
		datePanel.add(dateField, BorderLayout.CENTER);
		JPanel timeLabelPanel = new JPanel(new FlowLayout());
		timeLabelPanel.add(timeLabel);
		JPanel timePanel = new JPanel(new BorderLayout());
		timePanel.add(timeField, BorderLayout.CENTER);
		JPanel showAttrsPanel = new JPanel(new FlowLayout());
		showAttrsPanel.add(showAttrs);
		JPanel separator = new JPanel();
		separator.setBorder(null);
		
		popupMenu.add(jCalendar);
		popupMenu.add(dateLabelPanel);
		popupMenu.add(datePanel);
		popupMenu.add(timeLabelPanel);
		popupMenu.add(timePanel);
		popupMenu.add(separator);
		popupMenu.add(showAttrsPanel);
		popupMenu.setPreferredSize(new Dimension(206, 300 + showAttrs.getPreferredSize().height));
		
		return popupMenu;
	}
	
	/**
	 * Returns "" if the fields are not built yet, and null after showing an error dialog for a bad
	 * date or time. Callers still pass that null on to the model.
	 */
	private String getDateAndTime() {
		if (dateField == null || timeField == null) {
			return "";
		}
		
		String date = dateField.getText().trim();
		String time = timeField.getText().trim();
		if (time.isEmpty()) {
			time = "24:00:00";
		}

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Parsing only checks the format, and the parsed value is thrown away. The returned
			// string is the raw trimmed text, such as "2020-05-01 24:00:00".
			dateFormat.parse(date);
		} catch (ParseException pe) {
			calendarMenu.setVisible(false);
			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("TopologyViewer.Menu.InvalidDateFormat"));
			return null;
		}

		dateFormat = new SimpleDateFormat("HH:mm:ss");
		try {
			dateFormat.parse(time);
		} catch (ParseException pe) {
			calendarMenu.setVisible(false);
			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("TopologyViewer.Menu.InvalidTimeFormat"));
			return null;
		}
		
		return date + " " + time;
	}
	
	/**
	 * Populate the topology view panel, for an agent at the given node
	 * 
	 * @param root - Root node of the topology tree
	 * @param rootAttrs - Name-value pairs of root's attributes
	 */
	public void createTreeView(Node root, ArrayList<NameValuePair> rootAttrs) {
		this.dn = root.getDN();
		this.root = root;
		
		CellAttributeSummaryForm casf = new CellAttributeSummaryForm(rootAttrs, root.toString(), false);
		table = casf.getTable();

		casf.setLeftClickDNMouseAdapterRunnable(getSelectDNRunnable());
		setRightPanel(createQuickScrollPane(casf));
		
		tree = new JTree(treeModel = new DefaultTreeModel(root));
		tree.setEditable(true);
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				// expansionEnabled lets the model expand paths programmatically without each
				// expansion starting another child load.
				if (expansionEnabled) { // In some cases we don't want to
									// load/do anything other than collapse the tree 
					TreePath path = e.getPath();
					Node selected = (Node) path.getLastPathComponent();
					model.updateNodeChildren(selected, (boolean) showGrouped.getClientProperty(0));
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent e) {
				TreePath path = e.getPath();
				Node selected = (Node) path.getLastPathComponent();
				
				// If an expandable non-leaf node was originally collapsed at 
				// startup, then no children will exist on initialization 
				if (expansionEnabled && !model.isFullyExpanded(selected)) {
					removeChildNodes(selected);
					addObject(selected,	new Node("[" + Language.getLabelText("TopologyViewer.Loading") + "]", false), false);
				}
			}
		});

		tree.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// For a click on blank space the path is null. isPathSelected(null) is false, so
				// the method returns before the later null check is ever reached.
				if (!tree.getSelectionModel().isPathSelected(path)) {
					return; // Don't show anything when right clicking on a blank
							// portion of the panel
				}
				
				if (path != null) {
					Node selected = (Node) path.getLastPathComponent();
						
					// Non-MO nodes such as the "[Loading]" placeholder do not open details. A
					// double click resets the parent to a single placeholder and re-expands it,
					// which triggers a fresh child load through treeExpanded.
					if (!selected.isValidMO()) {
						if (e.getClickCount() > 1) {
							Node parent = (Node) selected.getParent();
							removeChildNodes(parent);
							addObject(parent, new Node("[" + Language.getLabelText("TopologyViewer.Loading") + "]", false), false);

							tree.expandPath(model.getPath(parent));
						}
						
						return;
					} else {
						if (!selected.isIntermediateNode()) {
							show(selected, true);
						}
					}
				}
			}
		});
		
		tree.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int key = e.getKeyCode();
				
				if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN
						|| key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT) {
					
					TreePath path = tree.getSelectionPath();
					if (path != null) {
						Node selected = (Node) path.getLastPathComponent();
						
						if (!selected.isIntermediateNode()) {
							show(selected, true);
						}
					}
				}
			}
		});
		
		JPanel content = new JPanel(new BorderLayout());
		content.add(tree, BorderLayout.CENTER);
		
		JScrollPane treeView = createQuickScrollPane(content);
		treeView.setPreferredSize(new Dimension(280, 20));
		setLeftPanel(treeView);

		glassPane.stop();
		splitPane.setDividerLocation(getDefaultDividerLocation());
	}
	
	/**
	 * Attempt to select the given DN within this topology viewer
	 *
	 * @param dn
	 * @param overridePin - If this value history viewer is pinned, should we override that?
	 * @param newState - Should a new state be added for this new DN?
	 */
	public void selectDN(String dn, boolean overridePin, boolean newState) {
		// A pinned viewer ignores DN selections unless overridePin is set. Attribute-table clicks
		// and navigation states always pass true.
		boolean isPinned = isPinned();
		if (isPinned && !overridePin) {
			return;
		}

		Node current = getNodeFromDN(dn);
		// A null result means the path is not in the tree yet. The model is asked to load it, and
		// no selection or state change happens in this call.
		if (current == null) { // If no node could be found for the given DN, retrieve and expand the tree for it
			model.expandToNode(dn);
			return;
		}
	
		tree.setSelectionPath(new TreePath(current.getPath()));
		tree.scrollPathToVisible(new TreePath(current.getPath()));
		tree.updateUI();
		show(current, newState);
	}
	
	/**
	 * Get the node corresponding to the given DN
	 * 
	 * @param dn
	 * @return
	 */
	public Node getNodeFromDN(String dn) {
		if (root == null) {
			return null;
		}

		String[] dnParts = dn.split(",");
		// Attempt to traverse through node hierarchy and make sure that
		// the corresponding parts of the DN line up. If not, we can't
		// go to a given DN if we're still waiting for that part of the
		// tree to load. Once it's loaded, we can try again, however.
		Node current = root;
		// Walks root downward one DN part at a time. The loop stops one short of the end because
		// each step compares part i with the current node's last RDN and then moves to the child
		// named by part i+1. So for "A=1,B=2,C=3" the last node reached must be C=3.
		for (int i = 0; i < dnParts.length - 1 && current != null; i++) {
			// Only the last comma-separated RDN of the current node's DN is compared. This assumes
			// the root's DN is a single RDN matching dnParts[0].
			String[] nodeParts = current.getDN().split(",");
			String name = nodeParts[nodeParts.length - 1];
			
			if (!dnParts[i].equals(name)) {
				return null;
			}
			
			String nextChild = dnParts[i + 1];

			// A null child may mean the child sits under a grouping node rather than directly
			// under current. It may also mean that part of the tree has not loaded yet, in which
			// case the result is null and the caller falls back to expandToNode.
			Node child = current.getChild(nextChild);
			if (child == null) {
				boolean nodeFound = false;
				for (Node currentChild : current.getChildren()) {
					// Grouping nodes are matched by their display text beginning with the RDN type
					// and a space. For "Cell=7" that is a node whose text starts with "Cell ". The
					// real child is then looked up inside that group.
					if (currentChild.isIntermediateNode() && 
							currentChild.toString().startsWith(nextChild.split("=")[0] + " ")) {
						current = currentChild.getChild(dnParts[i + 1]);
						nodeFound = true;
						break;
					}
				}
				
				if (!nodeFound) {
					current = null;
				}
			} else {
				current = child;
			}
		}
		
		return current;
	}
	
	/**
	 * Set the right side panel for the split pane
	 * 
	 * @param pane
	 */
	public void setRightPanel(JScrollPane pane) {
		splitPane.setRightComponent(pane);
	}
	
	/**
	 * Set the left side panel for the split pane
	 * 
	 * @param pane
	 */
	public void setLeftPanel(JScrollPane pane) {
		splitPane.setLeftComponent(pane);
		splitPane.updateUI();
	}

	/**
	 * Show extra information about the selected MO and select the DN
	 * 
	 * @param node
	 */
	public void show(Node node, boolean newState) {
		setDN(node.getDN());
		// A loading pane fills the right side until the model calls updateAttributeTable, which
		// stops it. Both divider positions are saved and restored because swapping components
		// resets them.
		setRightPanel(createQuickScrollPane(glassPane = new GlassPane(null, 5)));
		int splitLocation = splitPane.getDividerLocation();
		int parentSplitLocation = parentSplitPane.getDividerLocation();
		parentSplitPane.setRightComponent(getValueHistory(node.getDN()));
		model.updateAttributeTable(node.getDN());
		parentSplitPane.setDividerLocation(parentSplitLocation);
		splitPane.setDividerLocation(splitLocation);
		parentSplitPane.updateUI();
		
		if (newState) {
			addNewState(node.getDN(), null);
		}
	}
	
	/**
	 * Refresh all topology related panels when changing between agents
	 *
	 * @param selected - Newly selected agent
	 */
	public void refreshAgentData(String selected) {
		int location = parentSplitPane.getDividerLocation();
		parentSplitPane.setLeftComponent(instance = new TopologyViewerOLD(parentSplitPane, selected));
		parentSplitPane.setDividerLocation(location);
	}
	
	/**
	 * Update the attribute table for the selected node
	 * 
	 * @param attributes
	 * @param nodeString
	 */
	public void updateAttributeTable(ArrayList<NameValuePair> attributes, String nodeString) {
		// Keeps the divider position steady while the right component is replaced.
		int splitLocation = splitPane.getDividerLocation();
		
		CellAttributeSummaryForm casf = new CellAttributeSummaryForm(attributes, nodeString, false);
		table = casf.getTable();
		
		casf.setLeftClickDNMouseAdapterRunnable(getSelectDNRunnable());
		setRightPanel(createQuickScrollPane(casf));
		splitPane.setDividerLocation(splitLocation);

		glassPane.stop();
	}
	
	/**
	 * Get the selectDN() runnable object, for use in updating the attribute table
	 * 
	 * @return
	 */
	private ParameterizedRunnable<String> getSelectDNRunnable() {
		return new ParameterizedRunnable<String>() {
			public void run() {
				String dn = getParameter();
				// A null DN becomes "", and selection is forced even when the viewer is pinned.
				// getInstance() is used because refresh may have replaced this viewer.
				getInstance().selectDN(dn == null ? "" : dn, true, true);
			}
		};
	}
	
	/**
	 * Get this topology viewer's model
	 * 
	 * @return
	 */
	public TopologyModelOLD getModel() {
		return model;
	}	
	
	/**
	 * Create the class's singleton instance. If an instance already exists, then return that
	 * one instead.
	 * 
	 * @param parent
	 * @param topologyAgentId
	 * @return
	 */
	public static TopologyViewerOLD createInstance(JSplitPane parent, String topologyAgentId) {
		// An existing instance is reused only for the same agent, and only its parent pane is
		// updated. Any other agent gets a new instance that replaces the singleton.
		if (instance != null && topologyAgentId.equals(instance.topologyAgentId)) {
			instance.parentSplitPane = parent;
			return instance;
		}
		
		return instance = new TopologyViewerOLD(parent, topologyAgentId);
	}
	
	/**
	 * Return a topology viewer instance that can be used to populate a DN tree view
	 * 
	 * @param agentName
	 * @return
	 */
	public static TopologyViewerOLD getTreeViewInstance(String agentName) {
		// A new viewer that is not the singleton. Its right panel never updates, and the right
		// component and divider are hidden, leaving only the tree.
		TopologyViewerOLD tv = new TopologyViewerOLD(new JSplitPane(), agentName) {
			public void setRightPanel(JScrollPane pane) {
			}
		};

		tv.removeAll();
		tv.add(tv.splitPane, BorderLayout.CENTER);
		tv.splitPane.getRightComponent().setVisible(false);
		tv.splitPane.setDividerSize(0);
		tv.updateUI();
		
		return tv;
	}

	/**
	 * Get the singleton instance for this class
	 * 
	 * @return
	 */
	public static TopologyViewerOLD getInstance() {
		return instance;
	}
	
	/**
	 * Attempt to set the event date for the value history viewer
	 * 
	 * @param eventDate
	 */
	public void setValueHistoryEventDate(Date eventDate) {
		if (eventDate != null && valueHistory != null && !valueHistory.isPinned()) {
			valueHistory.setEventDate(eventDate);
		}
	}

	/**
	 * Get the instance of the value history viewer for this topology viewer without
	 * changing the DN
	 * 
	 * @return
	 */
	public ValueHistoryOLD getValueHistory() {
		if (valueHistory != null) {
			return valueHistory;
		}
		
		// Created lazily with an empty DN. The history is bound to the parent pane and agent in
		// effect at creation time.
		return valueHistory = new ValueHistoryOLD(parentSplitPane, topologyAgentId, "");
	}
	
	/**
	 * Get the instance of the value history viewer for this topology viewer
	 * 
	 * @param dn
	 * @return
	 */
	public ValueHistoryOLD getValueHistory(String dn) {
		if (valueHistory == null) {
			valueHistory = new ValueHistoryOLD(parentSplitPane, topologyAgentId, dn);
		} else {
			valueHistory.loadNewDN(dn);
		}
		
		return valueHistory;
	}

	public void clear() {
		root.removeAllChildren();
		treeModel.reload();
	}

	/**
	 * Add a new object to the tree
	 * 
	 * @param parent - Node object. If null, the tree's root will be used
	 * @param child - Node object. Cannot be null
	 * @param shouldBeVisible - Should the new node be made viewable if it isn't already?
	 */
	public Node addObject(Node parent, Object child, boolean shouldBeVisible) {
		// Returns null before createTreeView has built the model, so callers cannot add nodes
		// until the tree exists.
		if (treeModel == null) {
			return null;
		}
		
		Node childNode = (Node) child;
		if (parent == null) {
			parent = root;
		}

		// Appends at the end of the parent's children. A null parent means the root.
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
		
		treeModel.removeNodeFromParent(child);
	}
	
	public void removeChildNodes(Node parent) {
		if (parent != null) {
			// Removes through the tree model so the JTree is notified of each removal. This
			// iterates parent.getChildren() while removing from the same parent.
			for (Node child : parent.getChildren()) {
				treeModel.removeNodeFromParent(child);
			}
		}
	}	
	
	/**
	 * Get the split pane divider's default location
	 * 
	 * @return
	 */
	private int getDefaultDividerLocation() {
		// Before layout the height is 0, so 20% of the frame width is used. After layout it is 40%
		// of the split pane's own width, for example 384 for 960.
		if (splitPane.getHeight() > 0) {
			return (int) (splitPane.getWidth() * 0.4);
		} else {
			return (int) (getFrameSize().getWidth() * 0.2);
		}
	}

	/**
	 * Set the selected path in the tree
	 * 
	 * @param nodePath
	 */
	public void setSelectedPath(TreePath nodePath) {
		tree.setSelectionPath(nodePath);
		tree.scrollPathToVisible(nodePath);
		tree.updateUI();
	}
	
	public void setExpansionEnabled(boolean enabled) {
		expansionEnabled = enabled;
	}
	
	public boolean isExpansionEnabled() {
		return expansionEnabled;
	}
	
	public String getTopologyAgentId() {
		return topologyAgentId;
	}
	
	/**
	 * Set the instance's ID text field
	 * 
	 * @param idField
	 */
	public void setIdField(JTextField idField) {
		this.idField = idField;
	}
	
	/**
	 * Retrieve the topology tree UI instance
	 * 
	 * @return
	 */
	public JTree getTree() {
		return tree;
	}
	
	/**
	 * Collapse the root node's children
	 */
	public void collapseAll() {
		if (root == null) {
			return;
		}
		
		for (Node child : root.getChildren()) {
			tree.collapsePath(new TreePath(child.getPath()));
		}
	}
	
	/**
	 * Create the popup menu items and display it just below the ID text field
	 * 
	 * @param results
	 */
	public void showResultsPopup(ArrayList<KeyValuePair<String, String>> results) {
		resultMenu = new JPopupMenu();
		resultLabels.clear();
		resultLabelIndex = -1;
		int width = 0;
		int height = 0;
		
		for (final KeyValuePair<String, String> result : results) {
			JPanel resultsPanel = new JPanel(new BorderLayout());
			resultsPanel.setOpaque(true);
			final JLabel resultItem = new JLabel(result.getKey(), JLabel.CENTER);
			resultItem.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					resultLabelIndex = -1;
					updateResultLabelsUI();
					resultItem.setBackground(Constants.DD_BLUE);
					resultLabelIndex = resultLabels.indexOf(resultItem);
				}
				
				public void mouseExited(MouseEvent e) {
					resultLabelIndex = -1;
					updateResultLabelsUI();
					resultItem.setBackground(getBackground());
				}
				
				public void mousePressed(MouseEvent e) {
					if (resultItem.getText().equals(Language.getLabelText("ValueHistory.Info.NoSuggestions"))) {
						return;
					}
					triggerNewDN(result.getValue());
					resultMenu.setVisible(false);
					resultLabelIndex = -1;
				}
			});
			resultLabels.add(resultItem);
			resultItem.setOpaque(true);
			Dimension size = resultItem.getPreferredSize();
			width = Math.max(width, (int) size.getWidth());
			height = Math.max(height, (int) size.getHeight());
			resultsPanel.add(resultItem, BorderLayout.CENTER);
			resultsPanel.setPreferredSize(new Dimension(width + 4, height + 4));
			resultMenu.add(resultsPanel);
		}
		
		// Each row's height is taken as the tallest label. Adding 24 to the width and 6 to the
		// height leaves room for the popup's borders.
		resultMenu.setPreferredSize(new Dimension(width + 24, height * results.size() + 6));
		resultMenu.show(idField, 0, idField.getHeight());
	}
	
	public void updateResultLabelsUI() {
		Color background = getBackground();
		for (int i = 0; i < resultLabels.size(); i++) {
			if (resultLabelIndex == i) {
				resultLabels.get(i).setBackground(Constants.DD_BLUE);
			} else {
				resultLabels.get(i).setBackground(background);
			}
		}
	}
	
	/**
	 * Update the viewer's instance variables, indicating that the data for the updated
	 * MO is now being shown
	 * 
	 * @param dn
	 */
	public void setDN(String dn) {
		this.dn = dn;
		dnField.setText(dn);
		String[] parts = dn.split(",");
		// The ID is the value part of the last RDN. For "A=1,Cell=7" that is "7". If that RDN does
		// not split into exactly two parts, the ID is empty.
		String[] typeIdParts = parts[parts.length - 1].split("=");
		String id = typeIdParts.length == 2 ? typeIdParts[1] : "";
		idField.setText(id);
	}
	
	/**
	 * Transfer focus to the ID text field
	 */
	public void transferFocusToIdField() {
		idField.grabFocus();
	}
	
	/**
	 * Get the text from the ID text field
	 * 
	 * @return
	 */
	public String getIdFieldText() {
		return idField.getText();
	}
	
	/**
	 * Completely replace the data shown in the boxes with an entirely different DN
	 * 
	 * @param dn
	 */
	public void triggerNewDN(String dn) {
		setRightPanel(createQuickScrollPane(glassPane = new GlassPane(null, 5)));
		
		selectDN(dn, true, true);
	}

	/**
	 * Get the currently selected DN
	 * 
	 * @return
	 */
	public String getSelectedDN() {
		TreePath path = tree.getSelectionPath();
		Node node = path != null ? (Node) path.getLastPathComponent() : null;
		return node != null && node.isValidMO() ? node.getDN() : null;
	}
	
	/**
	 * Return a reference to the DN text field
	 *
	 * @return
	 */
	public JTextField getDNTextField() {
		return dnField;
	}
	
	/**
	 * Add a new topology viewer state to the current instance, by adding the new
	 * state and (re)setting the last state's next pointer
	 * 
	 * @param dn
	 * @param dateTime
	 */
	public void addNewState(String dn, String dateTime) {
		TopologyViewerState newState = new TopologyViewerState(dn, dateTime);
		// The first state only starts the chain and leaves the buttons unchanged. Later states
		// append after current, which drops any forward history, and forward is disabled.
		if (currentState == null) {
			currentState = newState;
		} else {
			currentState.next = newState;
			newState.previous = currentState;
			currentState = newState;
			back.setEnabled(currentState.previous != null);
			forward.setEnabled(false);
		}
	}
	
	/**
	 * Topology viewer state class for navigating back and forth, similar to a web browser.
	 */
	private class TopologyViewerState extends ViewerState {
		private String dn; // DN for the stored state
		private String dateTime; // Date and time for specific state
		
		private TopologyViewerState(String dn, String dateTime) {
			this.dn = dn;
			this.dateTime = dateTime;
		}
		
		/**
		 * Execute this state, for the navigation forward and back buttons
		 */
		protected void executeState() {
			setRightPanel(createQuickScrollPane(glassPane = new GlassPane(null, 5)));
			// States with a date and time reload attributes as of that time and set the DN fields
			// directly. Other states re-select the DN without recording a new state, so that going
			// back and forward does not grow the history.
			if (dateTime != null && !dateTime.isEmpty()) {
				model.updateAttributesForSpecificTime(dn, dateTime);
				setDN(dn);
			} else {
				selectDN(dn, true, false);
			}
			back.setEnabled(currentState.previous != null);
			forward.setEnabled(currentState.next != null);
		}
	}
}
