/*
 * Shows the recorded value changes of managed objects in a sortable Swing table, either for one DN
 * or, in "all changes" mode, across a set of MO types. Each user action (the calendar popup, the
 * auto-suggest id field, a saved query, a clicked DN cell or the back/forward history) resets part
 * of the form, hands this view to a freshly built ValueHistoryModelOLD, and shows a GlassPane;
 * createTable later removes the glass pane and puts the finished table in the centre. The
 * MO_TYPES_KEY client property is the shared mode switch: when it holds an array, createTable, the
 * renderer and the state objects treat the view as "all changes". Every request is also recorded
 * as a ValueHistoryState in a doubly linked chain, and replaying a state rebuilds the same
 * request.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.ide.IDEWindow;
import com.brivatec.concertgui.ide.query.QueryForm;
import com.brivatec.concertgui.ide.query.QueryScreenAdapter;
import com.brivatec.concertgui.ide.query.VHValueLine;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ValueHistoryModelOLD;
import com.brivatec.concertgui.util.AttributeEditor;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.FormattedDNString;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.LeftDotRenderer;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.networkConfiguration.ValueHistoryChange;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * Relies on inherited members that are not declared here, such as dn, dnField, idField, table,
 * glassPane, currentState, calendarMenu, the back, forward, pin, sync, alarm and fullScreen
 * buttons, and the auto-suggest popup fields.
 */
public class ValueHistoryOLD extends NetworkConfigurationViewerOLD {

	public static final String TIMESTAMP = "Timestamp";
	/**
	 * Header of the second column when a single DN is shown; DN replaces it in all-changes mode,
	 * and the renderer uses these names to pick colours and alignment.
	 */
	public static final String MO = "M.O.";
	public static final String DN = "D.N.";
	public static final String NAME = "Name";
	/**
	 * The Seq No column is sorted with an Integer comparator in createTable, so its cells must
	 * hold Integer values.
	 */
	public static final String VALUE_NO = "Seq No";
	public static final String CURRENT_VALUE = "Current Value";
	public static final String PREVIOUS_VALUE = "Previous Value";
	/**
	 * Shown in the Previous Value column for the first change of an attribute, which has no
	 * predecessor in the change list.
	 */
	public static final String UNSET_KEY = "<unset>";
	/**
	 * A String[] under this client property switches on all-changes mode; an empty array means all
	 * MO types, and null or no property means single-DN mode.
	 */
	public static final String MO_TYPES_KEY = "MO_TYPES";
	
	/**
	 * Used only by the table renderer to parse the Timestamp column for the event-date comparison;
	 * its pattern must match the timestamps the model supplies.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * When set, the renderer greys every row whose timestamp is at or after this moment; resetForm
	 * and the calendar's all-changes path clear it.
	 */
	private Date eventDate;
	
	private String topologyAgentId;
	/**
	 * The last comma-separated part of dn, for example "a=1,b=2" gives "b=2"; setDN derives the id
	 * field from it, and the renderer compares the MO column against its value part.
	 */
	private String baseDN;
	private JPanel adjacentBoxPanel;
	private JPanel queryListPanel;
	private JPanel showQueryMenuPanel;
	private JTextField startDateField;
	private JTextField endDateField;
	private JScrollPane tableScroll;
	private JScrollPane queryListScrollPane;
	private JPopupMenu showQueryMenu;
	private JSplitPane parentPane;
	private JCalendar jCalendar;
	private JCheckBox changesCheckBox;
	private JCheckBox onlyChangesBelow;
	private JCheckBox showAdjacent;
	/**
	 * Self reference so the anonymous listeners and inner classes can reach the outer view without
	 * writing ValueHistoryOLD.this.
	 */
	private ValueHistoryOLD valueHistory;
	/**
	 * Set at the end of the constructor; the listeners call it for auto-suggest, adjacent-cell and
	 * MO-type requests, so they depend on construction having finished.
	 */
	private ValueHistoryModelOLD model;
	private JButton showQueries;
	
	//*********************************************************************************************************************************
	//************************************************* VALUE HISTORY CONSTRUCTOR *****************************************************
	//*********************************************************************************************************************************
	
	/**
	 * The constructor builds our value history table.
	 * @param parent
	 * @param topologyAgentId
	 * @param dn
	 */
	public ValueHistoryOLD(JSplitPane parent, String topologyAgentId, String dn) {
		// Must run first, because the pin, alarm, sync, refresh and fullScreen buttons configured
		// below come from this call.
		createUtilityButtons();
		this.valueHistory = this;
		// Building the popup here also creates the date fields and the two change check boxes,
		// which resetForm, getStartDate and getEndDate later dereference.
		this.calendarMenu = createCalendarPopup();
		this.dn = dn;
		// A null or empty DN leaves baseDN empty; otherwise only the last RDN is kept, so
		// "x=1,y=2" gives "y=2".
		if (dn == null || dn.isEmpty() == true) {
			this.baseDN = "";
		} else {
			String[] parts = dn.split(",");
			this.baseDN = parts[parts.length - 1];
		}
		this.topologyAgentId = topologyAgentId;
		parentPane = parent;
		
		// tool tips and listeners for the top panel buttons
		pinButton.setToolTipText(Language.getLabelText("ValueHistory.ToolTip.Pin"));
		alarmButton.setToolTipText(Language.getLabelText("ValueHistory.ToolTip.Alarm"));
		syncButton.setToolTipText(Language.getLabelText("ValueHistory.ToolTip.Sync"));
		// Pushes this view's DN into the topology viewer, but only while that viewer is not
		// pinned; a pinned viewer gets an info message instead.
		syncButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TopologyViewerOLD tv = TopologyViewerOLD.getInstance();
				if (tv.isPinned() == true) {
					JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("ValueHistory.Info.UnpinConfigViewer"));
					return;
				}
				tv.triggerNewDN(valueHistory.dn);
			}
		});
		calendarLabel.setToolTipText(Language.getLabelText("ValueHistory.ToolTip.Calendar"));
		// Refresh replays the current history state, rebuilding the request exactly as it was last
		// issued.
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				executeCurrentState();
			}
		});
		queryListPanel = createVerticalBoxPanel();
		queryListPanel.setBorder(null);
		showQueries = new JButton(Images.QUERY_FILTER_ICON);
		showQueries.setPreferredSize(new Dimension(20, 20));
		showQueries.setToolTipText(Language.getLabelText("TopologyViewer.Menu.SelectVHRules"));
		// Client property key 0 carries a Boolean flag on these buttons; fullScreen reads the same
		// key as its on/off state.
		showQueries.putClientProperty(0, Boolean.TRUE);
		showQueries.setBorder(null);
		// Each click builds a new popup with a "Loading..." placeholder and asks the model for the
		// query ids; updateQueryList depends on the scroll pane and menu panel created here, so it
		// can only run after such a click.
		showQueries.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showQueryMenu = new JPopupMenu();
				queryListPanel.removeAll();
				queryListPanel.add(new JLabel("Loading..."));
				model.setAllQueryIds();
				queryListScrollPane = createQuickScrollPane(queryListPanel, 10);
				queryListScrollPane.setPreferredSize(new Dimension(300, 160));
				showQueryMenuPanel = new JPanel(new BorderLayout());
				showQueryMenuPanel.add(queryListScrollPane, BorderLayout.CENTER);
				showQueryMenuPanel.setPreferredSize(new Dimension(300, 160));
				showQueryMenu.add(showQueryMenuPanel);
				showQueryMenu.show(showQueries, 0, showQueries.getHeight());
			}
		});
		
		JPanel buttonPanel = getButtonPanel();
		JPanel showQueriesPanel = new JPanel(new BorderLayout());
		showQueriesPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
		showQueriesPanel.add(showQueries);
		buttonPanel.add(showQueriesPanel);
		
		fullScreen.addActionListener(new ActionListener() {
			// Divider positions remembered between clicks, so restoring returns each split pane to
			// where it was before going full screen.
			private int parentPaneLocation, domainPaneLocation;
			public void actionPerformed(ActionEvent e) {
				// The flag is read and then flipped; after the flip, true means the view is now
				// full screen.
				boolean isFullScreen = (Boolean)fullScreen.getClientProperty(0);
				fullScreen.setIcon(!isFullScreen ? Images.RESTORE_ICON : Images.FULL_SCREEN_ICON);
				fullScreen.setToolTipText(!isFullScreen ? Language.getLabelText("NetworkConfigurationViewer.RestoreScreen") :
														  Language.getLabelText("NetworkConfigurationViewer.FullScreen"));
				fullScreen.putClientProperty(0, (isFullScreen = !isFullScreen));
				fullScreen.updateUI();
				DomainData domainData = NetworkConfigurationPane.getInstance().getDomainDataInstance();
				if (domainData != null) {
					JSplitPane domainPane = domainData.getDomainPane();
					if (domainPane != null) {
						// On entering full screen the current divider positions are saved and both
						// dividers are moved to 0; on leaving, the saved positions are restored.
						parentPaneLocation = isFullScreen ? parentPane.getDividerLocation() : parentPaneLocation;
						domainPaneLocation = isFullScreen ? domainPane.getDividerLocation() : domainPaneLocation;
						domainPane.setDividerLocation(isFullScreen ? 0 : domainPaneLocation);
						parentPane.setDividerLocation(isFullScreen ? 0 : parentPaneLocation);
						domainPane.updateUI();
						parentPane.updateUI();
					}
				}
			}
		});
		
		//top menu buttons for next, back, forward, etc.
		JPanel rightContent = new JPanel(new BorderLayout());
		rightContent.add(refresh, BorderLayout.CENTER);
		rightContent.add(buttonPanel, BorderLayout.WEST);
		
		JLabel titleLabel = createLabel(Language.getLabelText("ValueHistory.Title"), Constants.DD_BLUE_DARK, 12);
		titleLabel.setVerticalAlignment(JLabel.CENTER);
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

		// The id field and its panel are built whether or not the DN is valid; only the initial
		// setDN call depends on this check.
		boolean dnOK = TopologyUtils.isDN(dn);
		
			idField = new JTextField();
			idField.setHorizontalAlignment(JTextField.CENTER);
			JPanel idPanel = new JPanel(new BorderLayout());
			idPanel.add(idField, BorderLayout.CENTER);
			
			//NOTE the size of the id panel is hard coded
			idPanel.setPreferredSize(new Dimension(80, 5));
			idField.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Enter either picks the highlighted suggestion or asks for new ones, Up and
					// Down move the highlight, printable keys restart the suggestion timer, and
					// any other key hides the popup.
					int keyCode = e.getKeyCode();
					
					if (keyCode == KeyEvent.VK_ENTER) {
						
						// A suggestion counts as chosen only while the popup is visible and the
						// index lies within the label list; the "no suggestions" label is ignored.
						if (resultMenu != null && resultMenu.isVisible() == true && resultLabelIndex >= 0 && resultLabelIndex < resultLabels.size()) {
							if (resultLabels.get(resultLabelIndex).getText().equals(Language.getLabelText("ValueHistory.Info.NoSuggestions")) == true) {
								return;
							}
							
							TopologyViewerOLD tv = TopologyViewerOLD.getInstance();
							if (tv.isPinned() == true) {
								// With the topology viewer pinned, only this view resolves the MO
								// name; when this view is pinned and the viewer is not, both
								// resolve it; otherwise only the topology viewer does.
								model.getDNFromMOName(resultLabels.get(resultLabelIndex).getText());
							}
					    	else {
					    		if (tv.isPinned() == false && isPinned() == true) { // update both this value history and the topology viewer
					    			model.getDNFromMOName(resultLabels.get(resultLabelIndex).getText());
					    			tv.getModel().getDNFromMOName(resultLabels.get(resultLabelIndex).getText());
					    		}
					    		else {
						    		tv.getModel().getDNFromMOName(resultLabels.get(resultLabelIndex).getText());
					    		}
					    	}
							
							resultMenu.setVisible(false);
							// -1 means no suggestion is highlighted.
							resultLabelIndex = -1;
						}
						
						//NOTE auto suggest
						else {	
							// interrupt timer with char
							model.interruptAutoSuggestTimer('\0');
							
							model.getAutoSuggestResults(idField.getText(), getAutoSuggestRunnable());
						}
					}
					
					else if (keyCode == KeyEvent.VK_UP) {
						// Up stops at -1 (no highlight) and Down stops at the last label, so the
						// index never goes past the list.
						if (resultLabelIndex >= 0) {
							resultLabelIndex -= 1;
						}
						updateResultLabelsUI();
					}
					else if (keyCode == KeyEvent.VK_DOWN) {
						if (resultLabelIndex < resultLabels.size() - 1) {
							resultLabelIndex += 1;
						}
						updateResultLabelsUI();
					}
					// check if we're typing out the input char
					else if (e.getKeyChar() > 31 && e.getKeyChar() < 127) {
						// hide the suggestion menu
						if (resultMenu != null) {
							resultMenu.setVisible(false);
						}
						// no control chars - entering text, so interrupt the timer and restart
						model.interruptAutoSuggestTimer(e.getKeyChar());
					}
					// not an enter key or character input
					else {
						if (resultMenu != null) {
							resultMenu.setVisible(false);
						}
					}
				}
			});
			
			JPanel textPanel = new JPanel(new BorderLayout());
			textPanel.add(dnPanel, BorderLayout.CENTER);
			textPanel.add(idPanel, BorderLayout.EAST);
			
			titlePanel.add(textPanel, BorderLayout.SOUTH);
		
		// Only a valid DN fills the DN and id fields; otherwise both stay empty.
		if (dnOK == true) {
			setDN(dn);
		}
		
		add(titlePanel, BorderLayout.NORTH);
		
		// The model is built last because it receives this fully constructed view; the three nulls
		// mean no date range and no attribute filter.
		model = new ValueHistoryModelOLD(this, dn, null, null, null, -1, null);
	}
	
	/**
	 * Builds the calendar popup: a JCalendar that writes into the start or end date field, the
	 * all-changes and changes-below check boxes with an MO type editor, and the button that issues
	 * the request.
	 */
	private JPopupMenu createCalendarPopup() {
		final JPopupMenu popupMenu = new JPopupMenu();
		
		JLabel dateLabel = new JLabel(Language.getLabelText("ValueHistory.Menu.EnterStartDate"));
		dateLabel.setPreferredSize(new Dimension(200, 26));
		startDateField = new JTextField();
		startDateField.setHorizontalAlignment(JTextField.CENTER);
		startDateField.setPreferredSize(new Dimension(200, 26));
		
		JLabel endDateLabel = new JLabel(Language.getLabelText("ValueHistory.Menu.EnterEndDate"));
		endDateLabel.setPreferredSize(new Dimension(200, 26));
		endDateField = new JTextField();
		endDateField.setHorizontalAlignment(JTextField.CENTER);
		endDateField.setPreferredSize(new Dimension(200, 26));
		
		JButton showValueHistory = new JButton(Language.getLabelText("ValueHistory.Menu.ShowValueHistory"));
		showValueHistory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// verify dates are valid
				String startDate = startDateField.getText().trim();
				String endDate = endDateField.getText().trim();
				// parse checks only that the text begins with a yyyy-MM-dd date; SimpleDateFormat
				// is lenient by default, so out-of-range day or month numbers roll over instead of
				// failing.
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
				// parse start date
				if (!startDate.isEmpty()) {
					try {
						dateFormat.parse(startDate);
					} catch (ParseException pe) {
						// The popup is hidden before the message dialog so the dialog is not
						// covered, and the request is abandoned.
						calendarMenu.setVisible(false);
						JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("ValueHistory.Error.InvalidDateFormat"));
						return;
					}
					// A valid start date is widened to the first second of that day; an empty
					// field becomes null, meaning no lower bound.
					startDate = startDate + " 00:00:00";
				} else {
					startDate = null;
				}
				
				// parse end date
				if (!endDate.isEmpty()) {
					try {
						dateFormat.parse(endDate);
					} catch (ParseException pe) {
						calendarMenu.setVisible(false);
						JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("ValueHistory.Error.InvalidDateFormat"));
						return;
					}
					// The end date is given a 24:00:00 time so the whole of that day falls inside
					// the range; an empty field becomes null.
					endDate = endDate + " 24:00:00";
				} else {
					endDate = null;
				}
				
				String[] moTypes = (String[])getClientProperty(MO_TYPES_KEY);
				// This local shadows the baseDN field: it is the full DN when "changes below" is
				// ticked and null otherwise, which asks the model for changes without a base DN.
				String baseDN = onlyChangesBelow.isSelected() ? dn : null;
				
				// remove the adjacent cell check box when MO types are set
				if (moTypes != null && showAdjacent != null) {
					showAdjacent = null;
					if (adjacentBoxPanel != null) {
						remove(adjacentBoxPanel);
					}
				}
				
				if (glassPane != null) {
					valueHistory.remove(glassPane);
					glassPane = null;
				}
				
				// Three cases: adjacent cells ticked asks the model for adjacent-cell changes
				// using the validated date getters; neither change box ticked runs a plain DN
				// request; otherwise an all-changes or changes-below request runs with the
				// selected MO types.
				if (showAdjacent != null && showAdjacent.isSelected()) {
					model.getAdjacentCellChanges(dnField.getText().trim(), getStartDate(), getEndDate(), null, -1, null);
				} else if (changesCheckBox.isSelected() == false && onlyChangesBelow.isSelected() == false) { // doesn't show all changes
					// Clears all-changes mode before the new model is built, since createTable
					// reads this property to choose the column layout.
					putClientProperty(MO_TYPES_KEY, null);
					setDN(dn);
					changesCheckBox.setText(Language.getLabelText("ValueHistory.Calendar.ShowAllChanges"));
					new ValueHistoryModelOLD(valueHistory, dn, startDate, endDate, null, -1, null);
					addNewState(dn, null, null, startDate, endDate, false, false, false, -1, null);
				} else { //case where 'All Changes' is selected. or 'show changes below' is selected.
					// The event-date greying does not apply to all-changes results, so it is
					// cleared here.
					setEventDate(null);
					
					new ValueHistoryModelOLD(valueHistory, baseDN, true, false, moTypes, null, startDate, endDate, -1, null);
					addNewState(baseDN, moTypes, null, startDate, endDate, onlyChangesBelow.isSelected(), false, false, -1, null);
				}
				
				// remove the old table, not the title
				if (tableScroll != null) {
					// The old table is removed but the title panel stays; the glass pane fills the
					// centre until createTable replaces it.
					valueHistory.remove(tableScroll);
				}
				
				// show the glass pane while loading
				valueHistory.add(glassPane = new GlassPane(null, 0), BorderLayout.CENTER);
				valueHistory.updateUI();
				calendarMenu.setVisible(false);
			}
		});
		
		jCalendar = new JCalendar();
		// The calendar writes into the start field at first, matching the start radio button that
		// is selected below.
		jCalendar.registerTextField(startDateField);
		
		JRadioButton start = new JRadioButton(Language.getLabelText("ValueHistory.Calendar.StartDate"));
		start.setActionCommand("start");
		JRadioButton end = new JRadioButton(Language.getLabelText("ValueHistory.Calendar.EndDate"));
		end.setActionCommand("end");
		ButtonGroup bg = new ButtonGroup();
		bg.add(start);
		bg.add(end);
		JPanel radioPanel = new JPanel(new FlowLayout());
		radioPanel.add(start);
		radioPanel.add(end);
		start.setSelected(true);
		
		changesCheckBox = new JCheckBox(Language.getLabelText("ValueHistory.Calendar.ShowAllChanges"));
		changesCheckBox.setSelected(false);
		// Ticking all changes reveals the changes-below box and sets MO_TYPES_KEY to the existing
		// types or to an empty array (all types); unticking hides the box and clears the property,
		// returning to single-DN mode.
		changesCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onlyChangesBelow.setSelected(false);
				onlyChangesBelow.setEnabled(changesCheckBox.isSelected());
				onlyChangesBelow.setVisible(changesCheckBox.isSelected());
				String[] moTypes = (String[])getClientProperty(MO_TYPES_KEY);
				if (changesCheckBox.isSelected() == true) {
					putClientProperty(MO_TYPES_KEY, moTypes == null ? new String[] {} : moTypes);
				} else {
					putClientProperty(MO_TYPES_KEY, null);
				}
				popupMenu.updateUI();
			}
		});
		JButton edit = new JButton(Images.EDIT_ICON);
		edit.setPreferredSize(new Dimension(24, 20));
		edit.setActionCommand("changes");
		JPanel checkBoxPanel = new JPanel(new FlowLayout());
		checkBoxPanel.add(changesCheckBox);
		checkBoxPanel.add(edit);
		
		onlyChangesBelow = new JCheckBox(Language.getLabelText("ValueHistory.Calendar.ShowChangesBelow"));
		onlyChangesBelow.setSelected(false);
		onlyChangesBelow.setEnabled(false);
		onlyChangesBelow.setVisible(false);
		JPanel changesBelowPanel = new JPanel(new FlowLayout());
		changesBelowPanel.add(onlyChangesBelow);
		
		// One listener serves the two radio buttons and the edit button, told apart by action
		// command: "start" and "end" retarget the calendar, and "changes" opens the MO type
		// dialog.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("start")) {
					jCalendar.registerTextField(startDateField);
				} else if (e.getActionCommand().equals("end")) {
					jCalendar.registerTextField(endDateField);
				} else if (e.getActionCommand().equals("changes")) {
					model.showMOTypeDialog();
				}
			}
		};
		start.addActionListener(al);
		end.addActionListener(al);
		edit.addActionListener(al);
		
		JPanel dateLabelPanel = new JPanel(new FlowLayout());
		dateLabelPanel.add(dateLabel);
		JPanel startDatePanel = new JPanel(new BorderLayout());
		startDatePanel.add(startDateField, BorderLayout.CENTER);
		
		JPanel endDateLabelPanel = new JPanel(new FlowLayout());
		endDateLabelPanel.add(endDateLabel);
		JPanel endDatePanel = new JPanel(new BorderLayout());
		endDatePanel.add(endDateField, BorderLayout.CENTER);
		
		JPanel showValueHistoryPanel = new JPanel(new FlowLayout());
		showValueHistoryPanel.add(showValueHistory);
		JPanel separator = new JPanel();
		separator.setBorder(null);
		
		popupMenu.add(jCalendar);
		popupMenu.add(radioPanel);
		popupMenu.add(checkBoxPanel);
		popupMenu.add(changesBelowPanel);
		popupMenu.add(dateLabelPanel);
		popupMenu.add(startDatePanel);
		popupMenu.add(endDateLabelPanel);
		popupMenu.add(endDatePanel);
		popupMenu.add(separator);
		popupMenu.add(showValueHistoryPanel);
		// 360 plus 30 pixels for the fixed rows, plus the button's own height, keeps the show
		// button inside the popup.
		popupMenu.setPreferredSize(new Dimension(216, 360 + 30 + showValueHistory.getPreferredSize().height));
		
		return popupMenu;
	}
	
	/**
	 * Rebuilds the query popup content with one radio line per query id; because the lines share
	 * one ButtonGroup, only one query can be selected at a time.
	 */
	public void updateQueryList(String[] queryList) {
		queryListPanel.removeAll();
		showQueryMenuPanel.removeAll();
		// removeAll also removed the scroll pane, so it is put back before the button panel is
		// added below it.
		showQueryMenuPanel.add(queryListScrollPane, BorderLayout.CENTER);
		
		ButtonGroup radioButtonGroup = new ButtonGroup();
		for (String query : queryList) {
			QuerySelectionLine queryLine = new QuerySelectionLine(query);
			queryListPanel.add(queryLine);
			radioButtonGroup.add(queryLine.getQueryButton());
		}

		// add button panel to menu - if there are no queries, add text instead
		if (queryList == null || queryList.length == 0) {
			JTextArea infoArea = new JTextArea("No Value History Rules Available");
			infoArea.setLineWrap(true);
			queryListPanel.add(createPanelForComponent(infoArea));
		} else {
			showQueryMenuPanel.add(new QueryButtonPanel(radioButtonGroup), BorderLayout.SOUTH);
		}
		
		// update menu
		queryListPanel.updateUI();
		queryListScrollPane.updateUI();
		showQueryMenuPanel.updateUI();
	}
	
	/**
	 * Creates a JTable based on the ValueHistory Objects.
	 * @param vhs
	 * @param onlyShowChanges
	 * @param startDate
	 */
	public void createTable(ValueHistory[] vhs, boolean onlyShowChanges, String startDate) {
		// Loading has finished, so the glass pane is stopped and dropped before the table takes
		// its place.
		if (glassPane != null) {
			glassPane.stop();
			glassPane = null;
		}
		if (tableScroll != null) {
			remove(tableScroll);
		}
		
		String[] moTypes = (String[])getClientProperty(MO_TYPES_KEY); // MO types are set when all changes are shown
		// All-changes mode shows full DNs in the second column and skips the start-date filter
		// below.
		boolean allChanges = moTypes != null;
		
		Vector colNames = new Vector();
		colNames.add(TIMESTAMP);
		colNames.add(allChanges ? DN : MO);
		colNames.add(NAME);
		colNames.add(VALUE_NO);
		colNames.add(CURRENT_VALUE);
		colNames.add(PREVIOUS_VALUE);
		
		Vector data = new Vector();
		
		for (ValueHistory vh : vhs){	
			ArrayList<ValueHistoryChange> changes = vh.getChanges();
			for (int i = 0; i < changes.size(); i++) {
				ValueHistoryChange vhChange = changes.get(i);
				boolean unset = false;
				
				// Changes flagged as hidden are skipped, but they still serve as the previous
				// value of the next shown change.
				if (vhChange.showChange() == false) {
					continue;
				}
				
				// i is 0 for the first change, which gets <unset> as its previous value; with
				// onlyShowChanges that row is dropped entirely. For changes A, B, C the rows are
				// (A, <unset>), (B, A), (C, B), or just the last two.
				if ((unset = i - 1 < 0) == true && onlyShowChanges == true) {
					continue;
				}
				
				String moi = vh.getMoi();
				
				Vector row = new Vector();
				// Format - "Timestamp" "MO" "Name" "Seq No" "Value" "Previous Value"
				row.add(vhChange.getTstamp());
				// A moi that is a DN is wrapped so that DN cells can be clicked to open a dialog
				// and are kept from being edited.
				row.add(TopologyUtils.isDN(moi) == true ? new FormattedDNString(moi, moi) : moi);
				row.add(vh.getName());
				row.add(vh.getValueNo());
				row.add(vhChange.getValue());
				row.add(unset == true ? UNSET_KEY : changes.get(i - 1).getValue());
				
				// In single-DN mode rows before the start date are dropped. A 19-character value,
				// the length of the with-time pattern as produced by getStartDate, is parsed with
				// time; anything else is parsed as a date only.
				if (!allChanges && startDate != null && !startDate.isEmpty() ) { //doesn't filter if in 'all changes' mode
					String dateFormatWithTime = "yyyy-MM-dd HH:mm:ss";
					String dateFormatWithoutTime = "yyyy-MM-dd";
					DateFormat format1 = new SimpleDateFormat(dateFormatWithTime);
					DateFormat format2 = new SimpleDateFormat(dateFormatWithoutTime);
					Date start;
					try {
						start = dateFormatWithTime.length() == startDate.trim().length() ? format1.parse(startDate) : format2.parse(startDate);
						Date entry = format1.parse(vhChange.getTstamp());
						// The empty branch keeps rows at or after the start; only earlier rows
						// reach the continue.
						if (entry.after(start) || entry.compareTo(start) == 0) { // if date is after start date
						} else {
							continue;
						}
					} catch (Exception e) {
						// a date could not be parsed
						System.out.println("PARSE EXCEPTION: " + e);
					}
				}

				data.add(row);
			}
		}
		
		// The renderer reapplies colour, alignment and column widths each time a cell is painted,
		// so these settings survive the table being rebuilt.
		table = new JTable(new DefaultTableModel(data, colNames)) {
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				JLabel label = (JLabel)c;
				if (getColumnName(vColIndex).equals(CURRENT_VALUE)) {
					label.setForeground(new Color(0, 128, 0));
				} else {
					label.setForeground(Color.black);
				}
				if (getColumnName(vColIndex).equals(MO) == true) {
					// MO cells are grey unless they equal the value part of baseDN; for baseDN
					// "x=5" only cells reading "5" stay black, and a baseDN without exactly one
					// "=" matches only empty cells.
					String[] splitDn = baseDN.split("=");
					if (label.getText().equals(splitDn.length == 2 ? splitDn[1] : "") == false) {
						c.setForeground(Color.gray);
					} else {
						c.setForeground(Color.black);
					}
				}
				
				// This check runs after the colour choices above, so a row at or after the event
				// date is grey in every column, including Current Value.
				if (eventDate != null) {
					Date d = null;
					try {
						d = dateFormat.parse((String)getValueAt(rowIndex, 0));
					} catch (Exception e) {
						String message = Language.getLabelText("ValueHistory.Error.FailedParseDate");
						log.error(message, e);
					}
					
					if (d != null) {
						if (d.getTime() >= eventDate.getTime()) { // grey out rows at or after the event date
							c.setForeground(new Color(150, 150, 150));
						}
					}
				}
				
				//set default label values
				if (getColumnName(vColIndex).equals(TIMESTAMP)) {
					label.setHorizontalAlignment(JLabel.CENTER);
					getColumn(TIMESTAMP).setMaxWidth(130); //setting col width here
					getColumn(TIMESTAMP).setMinWidth(130);
				} else if (getColumnName(vColIndex).equals(VALUE_NO)) {
					label.setHorizontalAlignment(JLabel.CENTER);
					getColumn(VALUE_NO).setMaxWidth(50); //setting col width here
					getColumn(VALUE_NO).setMinWidth(50);
				} else if (getColumnName(vColIndex).equals(DN)){
					label.setHorizontalAlignment(JLabel.RIGHT);
				} else if (getColumnName(vColIndex).equals(MO)) {
					label.setHorizontalAlignment(JLabel.CENTER);
				} else {
					label.setHorizontalAlignment(JLabel.LEFT);
					label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
				}
				
				label.setBackground(Color.white);
				
				return label;
			}
			
			// Other cells are editable only so the AttributeEditor lets their text be selected and
			// copied; DN cells stay uneditable so their click handler opens a dialog instead.
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				// don't allow editing of formatted DN strings
				if (getValueAt(rowIndex, vColIndex) instanceof FormattedDNString) {
					return false;
				}
				return true;
			}
		};
		
		// opens a value history dialog for the clicked DN
		ParameterizedRunnable<String> selectDN = new ParameterizedRunnable<String>() {
			public void run() {
				String dn = getParameter();
				showValueHistoryDialog(dn);
			}
		};
		
		// add listener to DN cells
		table.addMouseListener(TopologyUtils.getLeftClickDNCellMouseAdapter(table, selectDN));

		// make cells editable, for DN cell copy and paste
		AttributeEditor aEditor = new AttributeEditor();
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn tc = table.getColumnModel().getColumn(i);
			tc.setCellEditor(aEditor);
		}
		
		if (allChanges) {
			// In all-changes mode the DN column uses LeftDotRenderer, and the DN field describes
			// the mode, listing the chosen types or, for an empty array, saying all changes are
			// shown.
			LeftDotRenderer ldr = new LeftDotRenderer();
			table.getColumnModel().getColumn(1).setCellRenderer(ldr);
			dnField.setText(moTypes.length > 0
					? Language.getLabelText("ValueHistory.Info.ShowChangesMoTypes") + " " + Arrays.toString(moTypes)
							: Language.getLabelText("ValueHistory.Info.ShowingAllChanges"));
			idField.setText("");
		}
		
		/*
		 * int sort for the Seq No column
		 */
		Comparator<Integer> intComparator = new Comparator<Integer>() {
			public int compare(Integer o1, Integer o2) {
				return o1.compareTo(o2);
			}
		};
		
		//This code will provide a non-changing, custom sorting of the table when it is loaded
		TableRowSorter sorter = new TableRowSorter(table.getModel());
		List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
		keys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));	//time
		keys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));	//name
		keys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));	//seq
		keys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));	//MO
		sorter.setSortKeys(keys); //setting first sort by timestamp descending down to attribute ascending
		sorter.setComparator(3, intComparator); //for the seq_no, so it is not sorted as a string
		table.setRowSorter(sorter);
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(table, BorderLayout.CENTER);
		tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);	// header added separately so it doesn't overlap the cell values
		
		sorter.sort(); // sort on TIMESTAMP
		add(tableScroll = createQuickScrollPane(tablePanel), BorderLayout.CENTER);
	}
	
	/**
	 * Only stores the date; it takes effect at the next repaint of the table.
	 */
	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}
	
	/**
	 * A valid DN updates dn and baseDN; an invalid one clears the DN and id fields but leaves the
	 * stored dn unchanged, since only the parameter is reset.
	 */
	public void setDN(String dn) {
		if (TopologyUtils.isDN(dn)) {
			this.dn = dn;
			String[] parts = dn.split(",");
			this.baseDN = parts[parts.length - 1];
		} else {
			dn = "";
			this.baseDN = "";
		}
		dnField.setText(dn);
		// The id is the value part of baseDN when it splits into exactly two parts, so "x=5" gives
		// "5", while "x" or "x=5=6" give an empty id.
		String[] typeIdParts = baseDN.split("=");
		String id = typeIdParts.length == 2 ? typeIdParts[1] : "";
		idField.setText(id);
	}

	@Override
	public String getTopologyAgentId() {
		return topologyAgentId;
	}

	@Override
	public void triggerNewDN(String dn) {
		// set search field to dn
		resetForm(); // deletes MO Types
		setDN(dn);
		
		// get data
		new ValueHistoryModelOLD(valueHistory, dn, null, null, null, -1, null);
		addNewState(dn, null, null, null, null, false, false, false, -1, null);
	}
	
	/**
	 * Returns start date if matches date format - null otherwise.
	 * @return startDate
	 */
	public String getStartDate() {
		if (startDateField == null) {
			return null;
		}
		
		//verify field is nonempty and is not in incorrect format
		String startDate = startDateField.getText().trim();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		if (!startDate.isEmpty()) {
			try {
				format.parse(startDate);
			} catch (ParseException pe) {
				return null;
			}
			startDate = startDate + " 00:00:00";
			return startDate;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns end date if matches date format - null otherwise.
	 * @return endDate
	 */
	public String getEndDate() {
		if (endDateField == null) {
			return null;
		}
		
		//verify field is nonempty and is not in incorrect format
		String endDate = endDateField.getText().trim();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		if (!endDate.isEmpty()) {
			try {
				format.parse(endDate);
			} catch (ParseException pe) {
				return null;
			}
			endDate = endDate + " 24:00:00";
			return endDate;
		} else {
			return null;
		}
	}
		
	/**
	 * Menu item for this value history that shows adjacent cell changes.
	 * @param isSelected
	 */
	public void showAdjacentCellMenu(boolean isSelected) {
		if (showAdjacent != null) {
			return;
		}
		showAdjacent = new JCheckBox(Language.getLabelText("ValueHistory.Menu.AdjacentCellChanges"));
		showAdjacent.setSelected(isSelected); 
		showAdjacent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the date range, attributes, day range and value suffix from the current
				// history state, using null or -1 when there is no state, so toggling adjacency
				// keeps the same filters.
				ValueHistoryState current = (ValueHistoryState)currentState;
				String start = current != null && current.startDate != null ? current.startDate : null;
				String end = current != null && current.endDate != null ? current.endDate : null;
				String[] attributeNames = current != null && current.attributeNames != null ? current.attributeNames : null;
				int dayRange = current != null && current.dayRange != -1 ? current.dayRange : -1;
				String valueRequirementSuffix = current != null && current.valueRequirementSuffix != null ? current.valueRequirementSuffix : null;
				setLoading();
				if (showAdjacent.isSelected() == true) {
					// Ticked fetches adjacent-cell changes through the shared model; unticked
					// builds a plain single-DN model; in both cases the toggle is recorded as a
					// new state.
					model.getAdjacentCellChanges(
							dn,
							start,
							end,
							attributeNames,
							dayRange, 
							valueRequirementSuffix);
				} else {
					new ValueHistoryModelOLD(
							valueHistory, 
							dn, 
							start, 
							end, 
							attributeNames, 
							dayRange,
							valueRequirementSuffix); 
				}
				addNewState(dn, null, attributeNames, start, end, current == null ? false : current.includeChildMOs, current == null ? false : current.includeParentMOs,
						showAdjacent == null ? false : showAdjacent.isSelected(), dayRange, valueRequirementSuffix);
			}
		});
		adjacentBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		adjacentBoxPanel.add(showAdjacent);
		add(adjacentBoxPanel, BorderLayout.SOUTH);
		// Stores the panel under key 0 on the check box, so the box carries a reference to its own
		// container.
		showAdjacent.putClientProperty(0, adjacentBoxPanel);
		updateUI();
	}
	
	/**
	 * Shows glasspane.
	 */
	public void setLoading() {
		if (tableScroll != null) {
			valueHistory.remove(tableScroll);
		}
		valueHistory.add(glassPane = new GlassPane(null, 1), BorderLayout.CENTER);
	}
	
	@Override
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
					
					// Clears every highlight, then highlights this label and stores its position
					// so Enter or a click acts on it.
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
				// Uses resultLabelIndex, set by mouseEntered, to find the clicked label; a pinned
				// topology viewer only updates this model, a pinned view does both, otherwise the
				// result's DN is loaded here.
				public void mousePressed(MouseEvent e) {
					
					if (resultItem.getText().equals(Language.getLabelText("ValueHistory.Info.NoSuggestions")) == true) {
						return;
					}
					
					TopologyViewerOLD tv = TopologyViewerOLD.getInstance();
					if (tv.isPinned() == true) {
						model.getDNFromMOName(resultLabels.get(resultLabelIndex).getText());
					}
					else {
						if (tv.isPinned() == false && isPinned() == true) {
			    			model.getDNFromMOName(resultLabels.get(resultLabelIndex).getText());
			    			triggerNewDN(result.getValue());
			    		}
			    		else {
			    			triggerNewDN(result.getValue());
			    		}
					}
					
					resultMenu.setVisible(false);
					resultLabelIndex = -1;
				}
			});
			resultLabels.add(resultItem);
			resultItem.setOpaque(true);
			Dimension size = resultItem.getPreferredSize();
			width = Math.max(width, size.width);
			height = Math.max(height, size.height);
			resultsPanel.add(resultItem, BorderLayout.CENTER);
			
			resultsPanel.setPreferredSize(new Dimension(width + 4, height + 4));
			resultMenu.add(resultsPanel);
		}
		resultMenu.setPreferredSize(new Dimension(width + 24, (height * results.size()) + 6));
		resultMenu.show(idField, 0, idField.getPreferredSize().height);
	}
	
	@Override
	public void transferFocusToIdField() {
		idField.grabFocus();
	}
	
	/**
	 * Paints the label at resultLabelIndex in the highlight colour and all others in the panel
	 * background; an index of -1 clears every highlight.
	 */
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
	
	public void setCalendarMenuVisible(boolean visible) {
		calendarMenu.setVisible(visible);
	}
	
	/**
	 * Returns an empty array both when all types are selected and when the mode is off, so it
	 * cannot be used to test for all-changes mode.
	 */
	public String[] getSelectedMOTypes() {
		Object clientProperty = getClientProperty(MO_TYPES_KEY);
		if (clientProperty instanceof String[]) {
			return (String[])clientProperty;
		}
		return new String[] {};
	}

	@Override
	public String getIdFieldText() {
		return idField.getText();
	}

	/**
	 * The label text changes only for a non-empty newText; null or empty keeps the current text.
	 */
	public void setChangesCheckBoxSelected(boolean selected, String newText) {
		if (newText != null && newText.isEmpty() == false) {
			changesCheckBox.setText(newText);
		}
		changesCheckBox.setSelected(selected);
	}
	
	@Override
	public ValueHistoryModelOLD getModel() {
		return model;
	}
	
	/**
	 * Opens a nested viewer for the clicked DN in a modal-style dialog with search hidden. Outside
	 * the main frame all external buttons are hidden; inside it only full screen and pin are
	 * hidden.
	 */
	private void showValueHistoryDialog(String dn) {
		JSplitPane splitPane = new JSplitPane();
		splitPane.setDividerSize(0);
			ValueHistoryOLD vh = new ValueHistoryOLD(splitPane, topologyAgentId, dn); //adds dn to dn field
			vh.setOpaque(true);
			vh.setSearchDisabled();
			splitPane.setRightComponent(vh);
			splitPane.setLeftComponent(null);
			splitPane.setPreferredSize(new Dimension(740, 400));
			if(frameInUse.equals(Window.frame) != true)
				vh.setExternalValueHistoryButtonsDisabled();
			else {
				vh.fullScreen.setVisible(false);
				vh.pinButton.setVisible(false);
			}
		
		new Dialog(frameInUse, Language.getLabelText("ValueHistory.Title")).showDialog(splitPane, true);
	}

	public void setTopologyAgentId(String topologyAgentId) {
		this.topologyAgentId = topologyAgentId;
	}
	
	/**
	 * Ignored while pinned. Otherwise it resets the form, starts a plain DN request, records it as
	 * a state and shows the loading pane.
	 */
	public void loadNewDN(String dn) {
		boolean isPinned = (Boolean)pinButton.getClientProperty(0);
		if (isPinned == true) {
			return;
		}
		
		resetForm();
		
		setDN(dn);
		new ValueHistoryModelOLD(valueHistory, dn, null, null, null, -1, null);
		addNewState(dn, null, null, null, null, false, false, false, -1, null);
		
		setLoading();
	}
	
	/**
	 * Appends a state after the current one and makes it current; overwriting next drops any
	 * forward chain, so after A, B, C, going back to A and adding D leaves A linked to D. The
	 * first state only becomes current, without touching the buttons.
	 */
	public void addNewState(String dn, String[] moTypes, String[] attributeNames, String startDate, String endDate,
							boolean includeChildMOs, boolean includeParentMOs, boolean includeAdjacentCells, int dayRange, String valueRequirementSuffix) {
		ValueHistoryState newState = new ValueHistoryState(dn, moTypes, attributeNames, startDate, endDate,
														   includeChildMOs, includeParentMOs, includeAdjacentCells, dayRange, valueRequirementSuffix);
		if (currentState == null) {
			currentState = newState;
		} else {
			currentState.next = newState;
			newState.previous = (ValueHistoryState)currentState;
			currentState = newState;
			back.setEnabled(currentState.previous != null);
			forward.setEnabled(false);
		}
	}
	
	/**
	 * Resets our Value History UI.
	 */
	public void resetForm() {
		eventDate = null;
		table = null;
		dnField.setText("");
		idField.setText("");
		resultLabelIndex = -1;
		resultLabels = new ArrayList<JLabel>();
		changesCheckBox.setText(Language.getLabelText("ValueHistory.Calendar.ShowAllChanges"));
		changesCheckBox.setSelected(false);
		onlyChangesBelow.setSelected(false);
		onlyChangesBelow.setVisible(false);
		if (glassPane != null) {
			valueHistory.remove(glassPane);
			glassPane = null;
		}
		if (showAdjacent != null) {
			showAdjacent = null;
			if (adjacentBoxPanel != null) {
				remove(adjacentBoxPanel);
			}
		}
		adjacentBoxPanel = null;
		putClientProperty(MO_TYPES_KEY, null);
	}
	
	
	/**
	 * Removes JTable contents.
	 */
	public void removeTableContents() {
		if (tableScroll != null) {
			tableScroll.removeAll();
			tableScroll.updateUI();
		}
	}
	
	
	/**
	 * Executes our current state.
	 */
	public void executeCurrentState() {
		// Does nothing before the first request has been recorded.
		if (currentState != null) {
			currentState.executeState();
		}
	}
	
	@Override
	public void setIdField(JTextField idField) {
		this.idField = idField;
	}
	
	/** Sets the frame to use for this ValueHistory instance
	 * 
	 * @param frame
	 */
	public void setFrameInUse(JFrame frame) {
		this.frameInUse = frame;
	}
	
	/** Disables search in this ValueHistory instance
	 */
	public void setSearchDisabled() {
		idField.setVisible(false);
	}
	
	/**
	 * Disables buttons in this ValueHistory instance that are not available
	 */
	public void setExternalValueHistoryButtonsDisabled() {
		pinButton.setVisible(false);
		syncButton.setVisible(false);
		alarmButton.setVisible(false);
		fullScreen.setVisible(false);
	}
	
	
	
	//*********************************************************************************************************************************
	//************************************************* CUSTOM QUERY BUTTON LINE ******************************************************
	//*********************************************************************************************************************************
	
	/**
	 * The panel where radio buttons are stored for enabling/playing query. It has its own event listener for keeping
	 * track of when the user selects each individual query. This button performs different actions making this query panel act
	 * as its own instance - it contains its own view queries button, execute button, etc. that is a part of this panel itself.
	 *
	 */
	private class QueryButtonPanel extends JPanel implements ActionListener {
		
		private String queryId;
		private JButton newQuery, viewQuery, execute;
		
		private QueryButtonPanel(ButtonGroup radioButtonGroup) {
			setLayout(new BorderLayout());
			
		    Enumeration	buttons = radioButtonGroup.getElements();
		    while (buttons.hasMoreElements()) {
		    	JRadioButton b = (JRadioButton)buttons.nextElement();
		    	b.setActionCommand("querySelected");
		    	b.addActionListener(this);
		    }
			
			newQuery = new JButton("New Query");
			newQuery.setPreferredSize(new Dimension(100, 18));
			newQuery.setActionCommand("newquery");
			newQuery.addActionListener(this);
			viewQuery = new JButton(Language.getLabelText("RuleSelectionLine.ViewRule"));
			viewQuery.setPreferredSize(new Dimension(100, 18));
			viewQuery.setActionCommand("viewquery");
			viewQuery.addActionListener(this);
			viewQuery.setEnabled(false);	//disabled by default, since nothing is selected
			execute = new JButton("Execute");
			execute.setPreferredSize(new Dimension(18, 18));
			execute.setActionCommand("execute");
			execute.addActionListener(this);
			execute.setEnabled(false);	//see above
			
			JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
			buttonPanel.add(newQuery);
			buttonPanel.add(viewQuery);
			buttonPanel.add(execute);
			
			add(buttonPanel, BorderLayout.CENTER);
		}
		
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("querySelected") == true) {
				viewQuery.setEnabled(true);
				execute.setEnabled(true);
				
				JRadioButton b = (JRadioButton)e.getSource();
				queryId = b.getText();
			}
			else if (e.getActionCommand().equals("newquery") == true) {
				
				// Each action first hides the query popup so the opened window or the loading pane
				// is not hidden behind it.
				if (showQueryMenu != null) {
					showQueryMenu.setVisible(false);
				}
				// A new query is only prepared when the rule window is already open; an empty id
				// selects nothing in the query form.
				boolean queryWindowOpen = MainWindow.instance.isRuleWindowOpen();
				IDEWindow ruleWindow = MainWindow.instance.getRuleWindow();
				if (queryWindowOpen == true) {
					QueryForm queryForm = ruleWindow.getVHQueryForm();
					queryForm.setQueryToSelect(""); 	//blank String means nothing is selected and query is 'new'
				}
			}
			else if (e.getActionCommand().equals("viewquery") == true) {
				
				if (showQueryMenu != null) {
					showQueryMenu.setVisible(false);
				}

				
				// Unlike New Query, this does not check whether the rule window is open before
				// passing the chosen id to its form.
				IDEWindow ruleWindow = MainWindow.instance.getRuleWindow();
				QueryForm queryForm = ruleWindow.getVHQueryForm();
				queryForm.setQueryToSelect(queryId);
			}
			else if (e.getActionCommand().equals("execute") == true) {
				
				if (showQueryMenu != null) {
					showQueryMenu.setVisible(false);
				}
				
				//load the chosen query through a new QueryForm
				QueryForm ruleForm = new QueryForm(Window.frame);
				QueryScreenAdapter vhrsa = new QueryScreenAdapter() {
					public void load(VHRuleParams vhRuleParams) {
						valueHistory.setTopologyAgentId(vhRuleParams.getTopologyAgent());
						String concertFormat = vhRuleParams.getConcertFormat();
						
						HashMap<String, String> keyValueMap = new HashMap<String, String>();
						
						//Construct HashMap<String, String> in order to parse string
						String[] ruleElements = concertFormat.split("\\[,RE\\]");
						for (String ruleElement : ruleElements) {
							String[] keyValueParts = ruleElement.split("\\[,KV\\]");
							keyValueMap.put(keyValueParts[0], keyValueParts[1]);
						}
						
						//Now that the map is created, extract values from parts.
						String includeChildMOStr = keyValueMap.get("[,ICMO]");
						// Boolean.valueOf is true only for "true" in any case; a missing or empty
						// flag counts as false.
						boolean includeChildMOs = 	(includeChildMOStr == null || includeChildMOStr.isEmpty() == true)
													? false : Boolean.valueOf(includeChildMOStr);
						String includeParentMOStr = keyValueMap.get("[,IPMO]");
						boolean includeParentMOs = 	(includeParentMOStr == null || includeParentMOStr.isEmpty() == true)
													? false : Boolean.valueOf(includeParentMOStr);
						String includeAdjacentCellsStr = keyValueMap.get("[,IAC]");
						boolean includeAdjacentCells = 	(includeAdjacentCellsStr == null || includeAdjacentCellsStr.isEmpty() == true)
														? false : Boolean.valueOf(includeAdjacentCellsStr);
						String mocStr = keyValueMap.get("MOC");
						// Multi-valued entries use their own separators, so "X[,MOC]Y" becomes
						// {"X", "Y"}; missing or empty text gives an empty array.
						String[] mocs = (mocStr == null || mocStr.isEmpty() == true) ? new String[] {} : mocStr.split("\\[,MOC\\]");
						
						String attrStr = keyValueMap.get("ATTRS");
						String[] attributes =(attrStr == null || attrStr.isEmpty() == true) ? new String[] {} : attrStr.split("\\[,A\\]");
						
						String dnText = keyValueMap.get("DN_TEXT"); 
						String startDate = keyValueMap.get("START_DATE");
						String endDate = keyValueMap.get("END_DATE");
						String pastDaysStr = keyValueMap.get("PAST_DAYS");
						
						int pastDays = -1;
						try {
							// A missing or non-numeric PAST_DAYS leaves -1, since parseInt on null
							// also throws NumberFormatException.
							pastDays = Integer.parseInt(pastDaysStr);
						} catch (NumberFormatException nfe) {}	//will not error out, just return the default value
						
						if (mocs.length > 0 && mocs[0] == null) {
							mocs = new String[] {};
						}

						// With a DN given, the query runs in single-DN mode (mocs set to null)
						// when neither child nor parent MOs are included or when adjacent cells
						// are; otherwise it stays in all-changes mode.
						if ( (dnText != null && dnText.isEmpty() == false)
								&& ((includeChildMOs == false && includeParentMOs == false) || includeAdjacentCells == true)	) {	//if dn is defined and no child or parent MOs are included, or adjacent cells are
							mocs = null;
						}
						
						//Build UI and ValueHistoryModel+ValueHistoryState
						resetForm();
						// resetForm runs first because it clears the MO types; they are set again
						// here before the model runs so createTable sees the query's mode.
						valueHistory.putClientProperty(MO_TYPES_KEY, mocs);	//allChanges == true
						if (mocs == null) {	//just sets the DN
							setDN(dnText);
						}
						else {
							dnField.setText(Language.getLabelText("RuleSelectionLine.ExecutingVHRule") + " " + queryId);
							idField.setText(queryId);
						}
						
						// The VALUE_LINE entry is turned into the value condition passed to every
						// model request below.
						String valueRequirementSuffix = VHValueLine.getValueLinesSQL(keyValueMap.get("VALUE_LINE"));

						// The same three paths as ValueHistoryState.executeState: adjacent cells,
						// single DN, or all changes with child and parent options.
						if (includeAdjacentCells == true) {	//allChanges == false
							valueHistory.getModel().getAdjacentCellChanges(dnText, startDate, endDate, attributes, pastDays, valueRequirementSuffix);
							showAdjacentCellMenu(true);
						}
						else {
							
							if (mocs == null) {	//just sets the DN - allChanges == false
								new ValueHistoryModelOLD(valueHistory, dnText, startDate, endDate, attributes, pastDays, valueRequirementSuffix);
							}
							else {	//allChanges == true
								new ValueHistoryModelOLD(valueHistory, dnText, includeChildMOs, includeParentMOs,
																	mocs, attributes, startDate, endDate, pastDays, valueRequirementSuffix);
							}
						}
						
						addNewState(dnText, mocs, attributes, startDate, endDate, includeChildMOs, includeParentMOs, includeAdjacentCells, pastDays,
									valueRequirementSuffix);
						// Set after addNewState so the buttons reflect the newly appended state.
						back.setEnabled(currentState != null && currentState.previous != null);
						forward.setEnabled(currentState != null && currentState.next != null);
						
						// remove the old table, not the title
						if (tableScroll != null) {
							valueHistory.remove(tableScroll);
						}
						
						// show the glass pane while loading
						valueHistory.add(glassPane = new GlassPane(null, 5), BorderLayout.CENTER);
						valueHistory.updateUI();
					}
				};
				ruleForm.getModel().loadQuery(vhrsa, queryId);
			}
				
		}
	}
	
	/**
	 * One selectable query id in the popup; hovering lightens the background, pressing darkens it,
	 * and leaving resets it to white.
	 */
	private class QuerySelectionLine extends JPanel {
		
		private final Color selectionColor = Constants.DD_BLUE_LIGHT;
		private JRadioButton queryButton;
		
		public QuerySelectionLine(String queryId) {
			super(new BorderLayout());

		    queryButton = new JRadioButton(queryId);
		    queryButton.setBackground(Color.white);
		    queryButton.setOpaque(true);
		    queryButton.addMouseListener(new MouseAdapter() {
		    	public void mousePressed(MouseEvent e) {
		    		queryButton.setBackground(Constants.DD_BLUE);
		    		queryButton.updateUI();
		    	}
		    	
		    	public void mouseEntered(MouseEvent e) {
		    		queryButton.setBackground(selectionColor);
		    		queryButton.updateUI();
		    	}
		    	
		    	public void mouseExited(MouseEvent e) {
		    		queryButton.setBackground(Color.white);
		    		queryButton.updateUI();
		    	}
		    });
		    queryButton.setFont(new Font(queryButton.getFont().getFontName(), Font.BOLD, queryButton.getFont().getSize()));
		    add(queryButton, BorderLayout.CENTER);
		}

		public JRadioButton getQueryButton() {
			return queryButton;
		}
	}
	
	
	//*********************************************************************************************************************************
	//*********************************************** CUSTOM VALUE HISTORY SAVESTATE **************************************************
	//*********************************************************************************************************************************
	
	private class ValueHistoryState extends ViewerState {
		private String dn;
		/**
		 * The empty defaults are always replaced by the constructor arguments, which may be null.
		 */
		private String startDate = "", endDate = "";
		private String valueRequirementSuffix;
		private String[] moTypes;
		private String[] attributeNames;
		/**
		 * Only the longer constructor sets this; states from the shorter one replay with no event
		 * date, which clears any greying.
		 */
		private Date eventDate;
		private int dayRange = -1;
		private boolean includeChildMOs;
		private boolean includeParentMOs;
		private boolean includeAdjacentCells;
		
		private ValueHistoryState(String dn, String[] moTypes, String[] attributeNames, String startDate, String endDate,
								  boolean includeChildMOs, boolean includeParentMOs, boolean includeAdjacentCells, int dayRange, String valueRequirementSuffix) {
			super();
			this.dn = dn;
			this.moTypes = moTypes;
			this.attributeNames = attributeNames;
			this.startDate = startDate;
			this.endDate = endDate;
			this.includeChildMOs = includeChildMOs;
			this.includeParentMOs = includeParentMOs;
			this.includeAdjacentCells = includeAdjacentCells;
			this.dayRange = dayRange;
			this.valueRequirementSuffix = valueRequirementSuffix;
		}
		
		private ValueHistoryState(String dn, String[] moTypes, String[] attributeNames, String startDate, String endDate,
								  boolean includeChildMOs, boolean includeParentMOs, boolean includeAdjacentCells, int dayRange, String valueRequirementSuffix, Date eventDate) {
			super();
			this.dn = dn;
			this.moTypes = moTypes;
			this.attributeNames = attributeNames;
			this.startDate = startDate;
			this.endDate = endDate;
			this.includeChildMOs = includeChildMOs;
			this.includeParentMOs = includeParentMOs;
			this.includeAdjacentCells = includeAdjacentCells;
			this.dayRange = dayRange;
			this.valueRequirementSuffix = valueRequirementSuffix;
			this.eventDate = eventDate;
		}

		@Override
		protected void executeState() {
			// resetForm clears the previous mode, then the saved MO types are restored before any
			// model is built, because createTable reads them to choose the layout.
			resetForm();
			setEventDate(eventDate);
			putClientProperty(MO_TYPES_KEY, moTypes);	//clientProperty saved in ValueHistory
			if (includeAdjacentCells == true) {
				setDN(dn);
				model.getAdjacentCellChanges(dn, startDate, endDate, attributeNames, dayRange, valueRequirementSuffix);
				showAdjacentCellMenu(true);
			}
			else {
				// Null MO types replay a single-DN request; an array, even an empty one, replays
				// an all-changes request.
				if (moTypes == null) { //just sets the DN - allChanges == false
					setDN(dn);
					new ValueHistoryModelOLD(valueHistory, dn, startDate, endDate, attributeNames, dayRange, valueRequirementSuffix);
				}
				else {	//allChanges == true
					new ValueHistoryModelOLD(valueHistory, dn, includeChildMOs, includeParentMOs, moTypes, attributeNames, startDate, endDate,
														dayRange, valueRequirementSuffix);	
				}
			}
			back.setEnabled(currentState.previous != null);
			forward.setEnabled(currentState.next != null);
			
			// remove the old table, not the title
			if (tableScroll != null) {
				valueHistory.remove(tableScroll);
			}
			
			// show the glass pane while loading
			valueHistory.add(glassPane = new GlassPane(null, 5), BorderLayout.CENTER);
			valueHistory.updateUI();
		}
	}
	

}
