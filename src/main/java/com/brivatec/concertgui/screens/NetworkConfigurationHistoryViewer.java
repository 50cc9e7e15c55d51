/*
 * Shows the change history of configuration values for one DN, or for chosen MO types, in a
 * sortable Swing table. Each request becomes an NCHistoryState that is linked into a back/forward
 * chain and run by executeCurrentState. Running a state resets the form, asks a
 * NetworkConfigurationHistoryModel for data and shows a loading pane. createTable later replaces
 * that pane with the result rows. A calendar popup narrows the date range, a query popup lists
 * saved value-history queries and runs them, and optional check boxes switch to adjacent cell,
 * UTRAN cell, RBS local cell or child MO views. The MO_TYPES client property, dn, baseDN and
 * eventDate are shared by the states, the renderer and the popups.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.MultiValueCompareDialog;
import com.brivatec.concertgui.ide.IDEWindow;
import com.brivatec.concertgui.ide.query.QueryForm;
import com.brivatec.concertgui.ide.query.QueryScreenAdapter;
import com.brivatec.concertgui.ide.query.VHValueLine;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.NetworkConfigurationHistoryModel;
import com.brivatec.concertgui.util.AttributeEditor;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.FormattedDNString;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.LeftDotRenderer;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.networkConfiguration.ValueHistoryChange;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * This component shows the change history for the selected DN. Or it lists all
 * changes for CLASS types underneath the DN
 */

public class NetworkConfigurationHistoryViewer extends
		NetworkConfigurationDataViewer implements TreeSelectionSubscriber
{

	/**
	 * The six column strings below serve as the table headers and also as the keys that
	 * prepareRenderer matches through getColumnName. Renaming one changes the header text and the
	 * styling lookup together.
	 */
	public static final String TIMESTAMP = "Timestamp";

	public static final String MO = "M.O.";

	public static final String DN = "D.N.";

	public static final String NAME = "Name";

	public static final String VALUE_NO = "Seq No";

	public static final String CURRENT_VALUE = "Current Value";

	public static final String PREVIOUS_VALUE = "Previous Value";

	/**
	 * Placed in the Previous Value cell of the first change in a history, which has no earlier
	 * value to show.
	 */
	public static final String UNSET_KEY = "<unset>";

	/**
	 * Client property key for the selected MO types as a String[]. A non-null value switches
	 * createTable into all-changes mode, with a D.N. column in place of M.O. and the calendar
	 * label left disabled. executeState and query execution set it, and resetForm clears it.
	 */
	public static final String MO_TYPES_KEY = "MO_TYPES";

	/**
	 * Its pattern matches the timestamp strings in column 0, which prepareRenderer parses to
	 * compare rows against eventDate.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * nodeSelected sets this to true and the next createTable call sets it back to false.
	 * Timestamps are collected only for that one table, and only when the viewer is embedded in a
	 * parent screen.
	 */
	private boolean nodeTriggeredExternally = false;

	/**
	 * Rows whose timestamp is at or after this instant are drawn grey. A null value turns fading
	 * off.
	 */
	private Date eventDate;

	/**
	 * The last comma-separated part of dn. For example, "A=1,B=2,C=3" gives "C=3". The MO column
	 * renderer uses it to tell the selected MO apart from others.
	 */
	private String baseDN;

	/**
	 * A single-row grid at the bottom of the viewer that holds the optional adjacent, cell and
	 * child MO check boxes. The first show*Box call creates it.
	 */
	private JPanel adjacentBoxPanel;

	/**
	 * The vertical list of QuerySelectionLine rows inside the query popup. It shows a loading
	 * label until updateQueryList fills it.
	 */
	private JPanel queryListPanel;

	/**
	 * The query popup's content: the scrolling list in the center, the showAllQueries box at the
	 * top and, when queries exist, the QueryButtonPanel at the bottom.
	 */
	private JPanel showQueryMenuPanel;

	private JTextField startDateField;

	private JTextField endDateField;

	private JScrollPane tableScroll;

	private JScrollPane queryListScrollPane;

	/**
	 * Set only on viewers opened in their own frame by showValueHistoryDialog. When it is
	 * non-null, createTable adds it to the DN cell's right-click menu.
	 */
	private JMenuItem selectDNFromExternalFrame;

	private JPopupMenu showQueryMenu;

	private JCalendar jCalendar;

	/**
	 * In the calendar's show button, a selected box makes the search use the MO types instead of
	 * the single DN.
	 */
	private JCheckBox changesCheckBox;

	/**
	 * When selected, the calendar search takes dn as the base and passes includeChildMOs as true.
	 * It starts hidden and disabled, and resetForm hides it again.
	 */
	private JCheckBox onlyChangesBelow;

	private JCheckBox showAdjacent;

	private JCheckBox showAllQueries;

	private JCheckBox showChildCreatesDeletes;

	private JCheckBox showChildAttrChanges;

	private JCheckBox showUtranCell;

	private JCheckBox showRbsLocalCell;

	/**
	 * Null when the viewer lives in its own frame. Many branches depend on it: the full-screen
	 * button, the navigation panel, and whether DN clicks open a new window or reload in place.
	 */
	public NetworkConfigurationScreen parentScreen;

	private NetworkConfigurationHistoryModel model;

	private JButton showQueries;

	/**
	 * Accumulates across createTable calls. Only nodeSelected clears it, and
	 * getUniqueChangeDayTimestamps returns this same live set.
	 */
	private HashSet<String> uniqueChangeDayTimestamps = new HashSet<String>();

	/**
	 * Constructor for the Configuration History viewer.
	 * 
	 * @param parentScreen
	 *            the parent screen
	 * @param topologyAgentId
	 *            the id of the topology agent
	 * @param dn
	 *            the Distinguished name to get the configuration change
	 *            history for.
	 */
	public NetworkConfigurationHistoryViewer(
			NetworkConfigurationScreen parentScreen, String topologyAgentId,
			String dn)
	{
		createUtilityButtons();

		this.whichPanel = "ChangeHistory";
		this.topologyAgentId = topologyAgentId;
		this.parentScreen = parentScreen;
		// createCalendarPopup also creates startDateField, endDateField, changesCheckBox and
		// onlyChangesBelow. getStartDate, getEndDate and resetForm rely on these fields, so this
		// call must come before any of them runs.
		this.calendarMenu = createCalendarPopup();
		this.dn = dn;

		// A null or empty dn leaves baseDN empty. A DN such as "X=1,Y=2" gives "Y=2". setDN
		// repeats this derivation later for valid DNs.
		if (dn != null && !dn.isEmpty())
		{
			String[] parts = dn.split(",");
			baseDN = parts[parts.length - 1];
		} else
		{
			baseDN = "";
		}

		this.back.setToolTipText(Language
				.getLabelText("NetworkConfigurationHistoryViewer.ToolTip.PreviousView"));
		this.forward.setToolTipText(Language
				.getLabelText("NetworkConfigurationHistoryViewer.ToolTip.NextView"));
		this.calendarLabel.setToolTipText(Language
				.getLabelText("ValueHistory.ToolTip.Calendar"));
		// Stays disabled until createTable receives at least one ValueHistory while no MO types
		// are selected.
		this.calendarLabel.setEnabled(false);
		// Refresh re-runs the current state without adding a new one, so the back/forward chain
		// does not change.
		this.refresh.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				executeCurrentState();
			}
		});

		// Show query selection list button.
		queryListPanel = createVerticalBoxPanel();
		queryListPanel.setBorder(null);

		showQueries = new JButton(Images.QUERY_FILTER_ICON);
		showQueries.setPreferredSize(new Dimension(20, 20));
		showQueries.setToolTipText(Language
				.getLabelText("TopologyViewer.Menu.SelectVHRules"));
		showQueries.putClientProperty(0, Boolean.TRUE);
		showQueries.setBorder(null);
		// Each click builds a new popup that first shows a loading label and then asks the model
		// for query ids. updateQueryList reuses the scroll pane and panel built here, so it can
		// only run after this button has been clicked once.
		showQueries.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showQueryMenu = new JPopupMenu();

				queryListPanel.removeAll();
				queryListPanel.add(new JLabel(Language
						.getLabelText("NetworkConfigurationHistoryViewer.Loading")));

				JPanel queryListContent = new JPanel(new BorderLayout());
				queryListContent.add(queryListPanel, BorderLayout.NORTH);

				// load in the queries.
				model.setAllQueryIds(getTopologyAgentId(),
						showAllQueries.isSelected());

				queryListScrollPane = createQuickScrollPane(queryListContent,
						10);
				queryListScrollPane.setPreferredSize(new Dimension(300, 160));

				showQueryMenuPanel = new JPanel(new BorderLayout());
				showQueryMenuPanel.add(queryListScrollPane, BorderLayout.CENTER);
				showQueryMenuPanel.setPreferredSize(new Dimension(300, 160));

				showQueryMenu.add(showQueryMenuPanel);

				showQueryMenu.show(showQueries, 0, showQueries.getHeight());
			}
		});

		showAllQueries = new JCheckBox(
				Language.getLabelText("NetworkConfigurationHistoryViewer.ShowAllQueries"));
		// Toggling reloads the query ids with the new flag. updateQueryList then rebuilds the rows
		// inside the open popup.
		showAllQueries.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				model.setAllQueryIds(topologyAgentId,
						showAllQueries.isSelected());
			}
		});

		JPanel buttonPanel = getButtonPanel();
		
		JPanel showQueriesPanel = new JPanel(new BorderLayout());
		// A 3-pixel right border in the title colour separates the query button from the buttons
		// before it.
		showQueriesPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3,
				Constants.DD_BLUE_DARK));
		showQueriesPanel.add(showQueries);

		buttonPanel.add(showQueriesPanel);

		if (parentScreen != null)
		{
			frameInUse = Window.frame;
			// Only an embedded viewer can go full screen. Standalone frames hide the button in the
			// else branch.
			fullScreen.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The flag stored under client key 0 records the current mode. For example,
					// when it is false the icon becomes RESTORE, the flag flips to true, and
					// makeFullScreen receives this viewer. The next click passes null to restore
					// the normal layout.
					boolean isFullScreen = (Boolean) fullScreen
							.getClientProperty(0);
					fullScreen
							.setIcon(!isFullScreen ? Images.RESTORE_ICON : Images.FULL_SCREEN_ICON);
					fullScreen
							.setToolTipText(!isFullScreen ? Language
									.getLabelText("NetworkConfigurationViewer.RestoreScreen") : Language
									.getLabelText("NetworkConfigurationViewer.FullScreen"));
					fullScreen.putClientProperty(0,
							isFullScreen = !isFullScreen);
					fullScreen.updateUI();
					parentScreen.makeFullScreen(!isFullScreen ? null
							: NetworkConfigurationHistoryViewer.this);
				}
			});
		} else
		{
			fullScreen.setVisible(false);
		}

		JPanel rightContent = new JPanel(new BorderLayout());
		rightContent.add(refresh, BorderLayout.CENTER);
		rightContent.add(buttonPanel, BorderLayout.WEST);

		// Create title of view.
		JLabel titleLabel = createLabel(
				Language.getLabelText("ValueHistory.Title"), Constants.DD_BLUE_DARK, 12);
		titleLabel.setVerticalAlignment(SwingConstants.CENTER);

		JPanel titleContentPanel = new JPanel(new BorderLayout());
		titleContentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0,
				Constants.DD_BLUE_DARK));
		titleContentPanel.add(createPanelForComponent(titleLabel),
				BorderLayout.CENTER);
		titleContentPanel.add(rightContent, BorderLayout.EAST);

		// Only a standalone viewer shows back/forward navigation in its title bar.
		if (parentScreen == null)
		{
			titleContentPanel.add(this.getNavigationPanel(), BorderLayout.WEST);
		}

		// Clear removes the date limits by pushing a cloned state with null dates, so Back still
		// returns to the dated view. The clone copies the MO type and attribute arrays, so the new
		// state does not share them with the old one.
		this.clearButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NCHistoryState current = (NCHistoryState) currentState;
				NCHistoryState clone = (NCHistoryState) current.clone();
				clone.startDate = null;
				clone.endDate = null;
				addNewState(clone);
				executeCurrentState();
			}
		});
		this.clearButton
				.setToolTipText(Language
						.getLabelText("NetworkConfigurationHistoryViewer.ToolTip.ReturnToAllVHForDN"));
		this.dateLabelPanel.add(clearButton, BorderLayout.EAST);

		// Panel for title and separator.
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(titleContentPanel, BorderLayout.CENTER);
		titlePanel.add(dateLabelPanel, BorderLayout.SOUTH);

		// Display change history for this DN.
		if (TopologyUtils.isDN(dn))
		{
			// A valid DN updates dn and baseDN. For anything else the values set above stay as
			// they are.
			setDN(dn);
		}

		this.add(titlePanel, BorderLayout.NORTH);

		// This model instance serves query-id loading, the MO type dialog and adjacent cell
		// requests. executeState creates separate models for plain DN and MO type histories.
		this.model = new NetworkConfigurationHistoryModel(this, dn, null, null,
				null, -1, null);
	}

	/**
	 * The popup menu that displays the calendar.
	 */
	private JPopupMenu createCalendarPopup()
	{
		// Builds the calendar popup: a JCalendar, start/end radio buttons, two date fields and a
		// show button. The show button validates the fields and turns them into a new state.
		JPopupMenu popupMenu = new JPopupMenu();

		JLabel startDateLabel = new JLabel(
				Language.getLabelText("ValueHistory.Menu.EnterStartDate"));
		startDateLabel.setPreferredSize(new Dimension(200, 26));

		startDateField = new JTextField();
		startDateField.setHorizontalAlignment(SwingConstants.CENTER);
		startDateField.setPreferredSize(new Dimension(200, 26));

		JLabel endDateLabel = new JLabel(
				Language.getLabelText("ValueHistory.Menu.EnterEndDate"));
		endDateLabel.setPreferredSize(new Dimension(200, 26));

		endDateField = new JTextField();
		endDateField.setHorizontalAlignment(SwingConstants.CENTER);
		endDateField.setPreferredSize(new Dimension(200, 26));

		JButton showValueHistory = new JButton(
				Language.getLabelText("ValueHistory.Menu.ShowValueHistory"));
		// Both fields must parse as yyyy-MM-dd. On failure the popup is hidden, an error dialog
		// appears and the method returns without adding a state. Empty fields become null, which
		// means that end of the range is open.
		showValueHistory.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NetworkConfigurationHistoryViewer historyViewer = NetworkConfigurationHistoryViewer.this;
				String startDate = startDateField.getText().trim();
				String endDate = endDateField.getText().trim();
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

				if (!startDate.isEmpty())
				{
					try
					{
						dateFormat.parse(startDate);
					} catch (ParseException pe)
					{
						calendarMenu.setVisible(false);
						JOptionPane
								.showMessageDialog(
										frameInUse,
										Language.getLabelText("ValueHistory.Error.InvalidDateFormat"));
						return;
					}

					// The start date gets midnight and the end date below gets 24:00:00. A day D
					// therefore spans from "D 00:00:00" to "D 24:00:00".
					startDate = startDate + " 00:00:00";
				} else
				{
					// use null parameter instead of empty string.
					startDate = null;
				}

				if (!endDate.isEmpty())
				{
					try
					{
						dateFormat.parse(endDate);
					} catch (ParseException pe)
					{
						calendarMenu.setVisible(false);
						JOptionPane
								.showMessageDialog(
										frameInUse,
										Language.getLabelText("ValueHistory.Error.InvalidDateFormat"));
						return;
					}

					endDate = endDate + " 24:00:00";
				} else
				{
					// use null parameter instead of empty string.
					endDate = null;
				}

				String[] moTypes = (String[]) getClientProperty(MO_TYPES_KEY);

				// This local value shadows the baseDN field. It is dn only when onlyChangesBelow
				// is selected, and null otherwise, which leaves the MO types to define the search.
				String baseDN = (onlyChangesBelow.isSelected() ? dn : null);

				// Hide the adjacencies box when MO types are selected.
				if ((moTypes != null) && (showAdjacent != null)
						&& (adjacentBoxPanel != null))
				{
					adjacentBoxPanel.setVisible(false);
				}

				// Remove glass pane if one exists.
				if (glassPane != null)
				{
					historyViewer.remove(glassPane);
					glassPane = null;
				}

				// The branches are checked in this order. A ticked adjacent box goes straight to
				// the model with re-validated dates and adds no state, so Back and Forward do not
				// record it. Change boxes push an MO type state with the event date cleared.
				// Otherwise a plain history of dn is pushed.
				if ((showAdjacent != null) && (showAdjacent.isSelected()))
				{
					model.getAdjacentCellChanges(dn, getStartDate(),
							getEndDate(), null, -1, null, false, false);
				} else if (changesCheckBox.isSelected()
						|| (onlyChangesBelow.isSelected()))
				{
					setEventDate(null);
					addNewState(baseDN, moTypes, null, startDate, endDate,
							onlyChangesBelow.isSelected(), false, false, -1,
							null);
					executeCurrentState();
				} else
				{
					addNewState(dn, null, null, startDate, endDate, false,
							false, false, -1, null);
					executeCurrentState();
				}

				// Got the value history, so no longer need to display calendar.
				calendarMenu.setVisible(false);
			}
		});

		jCalendar = new JCalendar();

		// The start field is registered first to match the start radio button, which is selected
		// below. The shared listener al registers the other field when the user switches.
		jCalendar.registerTextField(startDateField);

		JRadioButton start = new JRadioButton(
				Language.getLabelText("ValueHistory.Calendar.StartDate"));
		start.setActionCommand("start");
		JRadioButton end = new JRadioButton(
				Language.getLabelText("ValueHistory.Calendar.EndDate"));
		end.setActionCommand("end");

		ButtonGroup bg = new ButtonGroup();
		bg.add(start);
		bg.add(end);

		JPanel radioPanel = new JPanel(new FlowLayout());
		radioPanel.add(start);
		radioPanel.add(end);

		start.setSelected(true);

		changesCheckBox = new JCheckBox(
				Language.getLabelText("ValueHistory.Calendar.ShowAllChanges"));
		changesCheckBox.setSelected(false);
		changesCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
			}
		});

		// The edit button's "changes" command opens the model's MO type dialog through the
		// listener al.
		JButton edit = new JButton(Images.EDIT_ICON);
		edit.setPreferredSize(new Dimension(24, 20));
		edit.setActionCommand("changes");

		JPanel checkBoxPanel = new JPanel(new FlowLayout());
		checkBoxPanel.add(changesCheckBox);
		checkBoxPanel.add(edit);
		checkBoxPanel.setVisible(false);

		onlyChangesBelow = new JCheckBox(
				Language.getLabelText("ValueHistory.Calendar.ShowChangesBelow"));
		onlyChangesBelow.setSelected(false);
		onlyChangesBelow.setEnabled(false);
		onlyChangesBelow.setVisible(false);

		JPanel changesBelowPanel = new JPanel(new FlowLayout());
		changesBelowPanel.add(onlyChangesBelow);

		// One listener serves three buttons and acts on the action command: "start" and "end"
		// choose the date field the calendar fills, and "changes" opens the MO type dialog.
		ActionListener al = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (e.getActionCommand().equals("start"))
				{
					jCalendar.registerTextField(startDateField);
				} else if (e.getActionCommand().equals("end"))
				{
					jCalendar.registerTextField(endDateField);
				} else if (e.getActionCommand().equals("changes"))
				{
					model.showMOTypeDialog();
				}
			}
		};

		start.addActionListener(al);
		end.addActionListener(al);
		edit.addActionListener(al);

		JPanel startDateLabelPanel = new JPanel(new FlowLayout());
		startDateLabelPanel.add(startDateLabel);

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
		popupMenu.add(startDateLabelPanel);
		popupMenu.add(startDatePanel);
		popupMenu.add(endDateLabelPanel);
		popupMenu.add(endDatePanel);
		popupMenu.add(separator);
		popupMenu.add(showValueHistoryPanel);

		// The height is a fixed 350 plus the show button's own preferred height. The width is
		// fixed at 216.
		int menuHeight = 350 + (showValueHistory.getPreferredSize().height);
		int menuWidth = 216;
		popupMenu.setPreferredSize(new Dimension(menuWidth, menuHeight));

		return popupMenu;
	}

	/**
	 * update query list.
	 * 
	 * @param queryList
	 *            The query ids to list.
	 */
	public void updateQueryList(String[] queryList)
	{
		// Replaces the popup's loading label with one radio row per query id. This method needs
		// queryListScrollPane and showQueryMenuPanel, which only exist after the query button has
		// been clicked.
		queryListPanel.removeAll();
		showQueryMenuPanel.removeAll();
		showQueryMenuPanel.add(queryListScrollPane, BorderLayout.CENTER);

		// The group makes the query selections mutually exclusive. QueryButtonPanel walks the same
		// group to attach its listener, so it is built only after the loop.
		ButtonGroup radioButtonGroup = new ButtonGroup();

		if (queryList != null)
		{
			for (String query : queryList)
			{
				QuerySelectionLine queryLine = new QuerySelectionLine(query);
				queryListPanel.add(queryLine);

				radioButtonGroup.add(queryLine.getQueryButton());
			}
		}

		// A null or empty list shows an explanatory text and no button panel, because there would
		// be nothing to view or execute.
		if (queryList == null || queryList.length == 0)
		{
			JTextArea infoArea = new JTextArea(
					Language.getLabelText("NetworkConfigurationHistoryViewer.NoVHQueries"));
			infoArea.setLineWrap(true);
			queryListPanel.add(createPanelForComponent(infoArea));
		} else
		{
			showQueryMenuPanel.add(new QueryButtonPanel(radioButtonGroup),
					BorderLayout.SOUTH);
		}

		// Adding the same check box again moves it into this rebuilt panel, because a Swing
		// component has only one parent.
		showQueryMenuPanel.add(showAllQueries, BorderLayout.NORTH);

		queryListPanel.updateUI();
		queryListScrollPane.updateUI();
		showQueryMenuPanel.updateUI();
	}

	/**
	 * Displays a table of the configuration change history for the provided
	 * DN(s). Displays only value changes when 'onlyShowChanges' is selected.
	 * Displays a change history for selected MO types when selected.
	 * 
	 * @param vhs
	 *            The list of ValueHistory instances composing the history.
	 * @param onlyShowChanges
	 *            A boolean indicating if only value changes will be displayed
	 *            in the table.
	 */
	@SuppressWarnings("unchecked")
	public void createTable(final ValueHistory[] vhs,
			final boolean onlyShowChanges, String startDate)
	{
		// Get rid of loading message if it exists.
		if (glassPane != null)
		{
			// Stopping and dropping the loading pane first lets the table take its place.
			glassPane.stop();
			glassPane = null;
		}

		// Get rid of current table if there is one.
		if (tableScroll != null)
		{
			remove(tableScroll);
		}

		// Builds the table for one model result. It flattens every ValueHistory into rows of
		// change and previous value, optionally filters them by startDate, and installs the
		// renderer, mouse handlers, editor and sorter. Reading the flag and then clearing it means
		// only the first table after an external node selection records timestamps.
		final boolean recordTstamps = nodeTriggeredExternally
				&& (parentScreen != null);
		nodeTriggeredExternally = false;

		final String[] moTypes = (String[]) getClientProperty(MO_TYPES_KEY);
		// A non-null MO type selection means all-changes mode, which affects the column 1 header,
		// the calendar label and the renderer used for column 1.
		final boolean allChanges = (moTypes != null);

		// vhs.length counts histories, not rows, so one history whose changes are all filtered out
		// still enables the label.
		calendarLabel.setEnabled(!allChanges && vhs.length > 0);

		// The column order is fixed. The sorter keys and the double-click handler address columns
		// 0 to 5 by index.
		Vector<String> colNames = new Vector<String>();
		colNames.add(TIMESTAMP);
		colNames.add(allChanges ? DN : MO);
		colNames.add(NAME);
		colNames.add(VALUE_NO);
		colNames.add(CURRENT_VALUE);
		colNames.add(PREVIOUS_VALUE);

		Vector data = new Vector();
		for (ValueHistory vh : vhs)
		{
			ArrayList<ValueHistoryChange> changes = vh.getChanges();
			// Each change is paired with the one before it in the same history. Changes [a, b, c]
			// give rows (a, <unset>), (b, a) and (c, b). With onlyShowChanges, the first row is
			// skipped.
			for (int i = 0; i < changes.size(); i++)
			{
				boolean unset = false;
				ValueHistoryChange vhChange = changes.get(i);

				if (vhChange.showChange())
				{
					// The first change (i == 0) has no predecessor and is marked unset. That mark
					// also keeps the changes.get(i - 1) lookup below from running with i at 0.
					if ((unset = (i - 1 < 0)) && (onlyShowChanges))
					{
						continue;
					}

					if (recordTstamps)
					{
						uniqueChangeDayTimestamps.add(vhChange.getTstamp());
					}

					String moi = vh.getMoi();

					Vector row = new Vector();
					row.add(vhChange.getTstamp());
					// DN-shaped MO ids are wrapped in FormattedDNString. isCellEditable below uses
					// that type to keep these cells read-only.
					row.add(TopologyUtils.isDN(moi) ? new FormattedDNString(moi, moi) : moi);
					row.add(vh.getName());
					row.add(vh.getValueNo());
					row.add(vhChange.getValue());

					// For value number 0 with an empty name, the previous value is blanked rather
					// than shown.
					if ((vh.getValueNo() == 0) && (vh.getName().equals("")))
					{
						// The current value of a parameter with valueNo of 0
						// and a name of ""
						// is not applicable so present it as an empty string
						row.add("");
					} else
					{
						row.add(unset ? UNSET_KEY : changes.get(i - 1)
								.getValue());
					}

					// A second filter applies only in single-DN mode. It keeps changes at or after
					// startDate.
					if (!allChanges && (startDate != null)
							&& !startDate.isEmpty())
					{
						String dateFormatWithTime = "yyyy-MM-dd HH:mm:ss";
						String dateFormatWithoutTime = "yyyy-MM-dd";
						SimpleDateFormat format1 = new SimpleDateFormat(
								dateFormatWithTime);
						SimpleDateFormat format2 = new SimpleDateFormat(
								dateFormatWithoutTime);

						try
						{
							// The parse pattern is chosen by length. A 19-character value such as
							// "D 00:00:00" uses the format with time, and any other length uses
							// the date-only format. Any parse failure prints a message and keeps
							// the row.
							Date start = (dateFormatWithTime.length() == startDate
									.trim().length()) ? format1.parse(startDate)
									: format2.parse(startDate);
							Date entry = format1.parse(vhChange.getTstamp());

							if (entry.after(start)
									|| (entry.compareTo(start) == 0))
							{
								data.add(row);
							}
						} catch (Exception e)
						{
							System.out.println("PARSE EXCEPTION: " + e);
							data.add(row);
						}
					} else
					{
						data.add(row);
					}
				}
			}
		}

		// The anonymous JTable restyles each cell in prepareRenderer. Column widths are also set
		// there, every time a cell is rendered.
		table = new JTable(new DefaultTableModel(data, colNames))
		{
			@Override
			public Component prepareRenderer(TableCellRenderer renderer,
					int rowIndex, int vColIndex)
			{
				Component c = super.prepareRenderer(renderer, rowIndex,
						vColIndex);
				JLabel label = (JLabel) c;

				// Current values are drawn in green (0, 128, 0). All other columns reset to black,
				// because the renderer component is reused from cell to cell.
				if (getColumnName(vColIndex).equals(CURRENT_VALUE))
				{
					label.setForeground(new Color(0, 128, 0));
				} else
				{
					label.setForeground(Color.black);
				}

				// Fading applies to whole rows. A row whose column 0 timestamp is at or after
				// eventDate turns grey (150, 150, 150). A timestamp that fails to parse is logged
				// and the row stays unfaded.
				if (eventDate != null)
				{
					Date d = null;

					try
					{
						d = dateFormat.parse((String) getValueAt(rowIndex, 0));
					} catch (Exception e)
					{
						String message = Language
								.getLabelText("ValueHistory.Error.FailedParseDate");
						log.error(message, e);
					}

					if (d != null && (d.getTime() >= eventDate.getTime()))
					{
						c.setForeground(new Color(150, 150, 150));
					}
				}

				if (getColumnName(vColIndex).equals(TIMESTAMP))
				{
					label.setHorizontalAlignment(SwingConstants.CENTER);
					getColumn(TIMESTAMP).setMaxWidth(140);
					getColumn(TIMESTAMP).setMinWidth(130);
				} else if (getColumnName(vColIndex).equals(VALUE_NO))
				{
					label.setHorizontalAlignment(SwingConstants.CENTER);
					getColumn(VALUE_NO).setMaxWidth(50);
					getColumn(VALUE_NO).setMinWidth(50);
				} else if (getColumnName(vColIndex).equals(MO))
				{
					String labelText = label.getText();
					if (labelText.contains(","))
					{
						if (!labelText.endsWith(baseDN))
						{
							c.setForeground(Color.gray);
							label.setText(labelText.substring(labelText
									.lastIndexOf(',') + 1));
						} else
						{
							c.setForeground(Color.black);
							label.setText(labelText.substring(labelText
									.lastIndexOf('=') + 1));
						}
					} else
					{
						// A short name is compared with the value part of baseDN. For "C=3", only
						// the text "3" stays black. When baseDN has no single '=', the comparison
						// is made against "".
						String[] splitDn = baseDN.split("=");

						if (!label.getText().equals(
								splitDn.length == 2 ? splitDn[1] : ""))
						{
							// part of different neighbours
							c.setForeground(Color.gray);
						} else
						{
							c.setForeground(Color.black);
						}
						label.setHorizontalAlignment(SwingConstants.CENTER);
					}
				} else if (getColumnName(vColIndex).equals(DN))
				{
					label.setHorizontalAlignment(SwingConstants.RIGHT);
				} else
				{
					label.setHorizontalAlignment(SwingConstants.LEFT);
					label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
				}

				// Every cell is painted on white, so selected rows are not tinted.
				label.setBackground(Color.white);

				return label;
			}

			@Override
			public boolean isCellEditable(int rowIndex, int vColIndex)
			{
				// DN cells are read-only. All other cells report themselves editable and use the
				// shared AttributeEditor installed below.
				return getValueAt(rowIndex, vColIndex) instanceof FormattedDNString ? false
						: true;
			}
		};

		// A left click on a DN opens its history in a new window when the viewer is embedded. In a
		// standalone window it pushes a new state in place.
		ParameterizedRunnable<String> leftClickDNSelect = new ParameterizedRunnable<String>()
		{
			@Override
			public void run()
			{
				String dn = getParameter();

				if (parentScreen != null)
				{
					showValueHistoryDialog(dn);
				} else
				{
					loadNewDN(dn);
				}
			}
		};

		// A right click selects the DN in the parent screen's tree when the viewer is embedded,
		// and otherwise reloads this viewer. Popup windows also get the "select in main window"
		// item.
		ParameterizedRunnable<String> rightClickDNSelect = new ParameterizedRunnable<String>()
		{
			@Override
			public void run()
			{
				String dn = getParameter();

				// need to set it into the tree.
				if (parentScreen != null)
				{
					parentScreen.triggerNewDN(dn);
				} else
				{
					loadNewDN(dn);
				}
			}
		};

		table.addMouseListener(TopologyUtils
				.getLeftClickDNCellMouseAdapter(table, leftClickDNSelect));

		table.addMouseListener(TopologyUtils.getRightClickDNCellMouseAdapter(
				table, rightClickDNSelect,
				(selectDNFromExternalFrame == null ? null
						: new JMenuItem[]
						{ selectDNFromExternalFrame })));

		// Only a double click whose current or previous value contains '|' opens the comparison
		// dialog. The row index comes from the view, and getValueAt also reads the view, so
		// sorting does not mismatch the values.
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					int row = table.rowAtPoint(e.getPoint());
					System.out.println("Any Double click detected on row "
							+ row);

					String currentValue = (String) table.getValueAt(row, 4);
					String previousValue = (String) table.getValueAt(row, 5);

					// Just show dialog if at least one of the values is
					// multivalue
					if (previousValue.contains("|")
							|| currentValue.contains("|"))
					{
						// The dialog title joins column 1 and column 2, the MO or DN and the
						// parameter name, with " - ".
						String moName = String.valueOf(table.getValueAt(row, 1));
						String parameterName = (String) table.getValueAt(row,
								2);

						new MultiValueCompareDialog(
								MainWindow.instance,
								NetworkConfigurationHistoryViewer.this.table,
								moName + " - " + parameterName, currentValue,
								previousValue);
					}
				}
			}
		});

		AttributeEditor aEditor = new AttributeEditor();
		// One shared editor instance serves every column.
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			TableColumn tc = table.getColumnModel().getColumn(i);
			tc.setCellEditor(aEditor);
		}

		// Render the D.N. column with the dot renderer when showing all
		// changes.
		if (allChanges)
		{
			LeftDotRenderer ldr = new LeftDotRenderer();
			table.getColumnModel().getColumn(1).setCellRenderer(ldr);
		}

		// Comparator for sorting the seq no column.
		Comparator<Integer> intComparator = new Comparator<Integer>()
		{
			public int compare(Integer o1, Integer o2)
			{
				return o1.compareTo(o2);
			}
		};

		// Rows are sorted newest first, then by name, sequence number and MO/DN. Sorting the
		// timestamp text works because the fixed-width yyyy-MM-dd HH:mm:ss form sorts
		// lexicographically in time order.
		TableRowSorter sorter = new TableRowSorter<>(table.getModel());
		List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
		keys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
		keys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
		keys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
		keys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		sorter.setSortKeys(keys);
		sorter.setComparator(3, intComparator);
		table.setRowSorter(sorter);

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(table, BorderLayout.CENTER);
		tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);

		// Sorting explicitly makes the initial key order take effect before the table is shown.
		sorter.sort();

		add(tableScroll = createQuickScrollPane(tablePanel, true,
				table.getTableHeader()), BorderLayout.CENTER);
	}

	/**
	 * The date band, which shows the user what dates he is looking at.
	 * 
	 * @param startDate
	 *            The date from
	 * @param endDate
	 *            The date to
	 * @param allowDateRemoval
	 *            Whether or not they allow removal of dates with 'x' button.
	 */
	public void updateDateLabelPanel(String startDate, String endDate,
			boolean allowDateRemoval)
	{
		// The band is prefixed with the state's query id when the state came from a saved query.
		// The prefix is written into dateLabel first and read back below when the HTML text is
		// built.
		NCHistoryState ncHistoryState = (NCHistoryState) currentState;
		String labelPrefix = (ncHistoryState != null) ? ((ncHistoryState.vhQueryId == null) ? ""
				: Language
						.getFormattedString(
								new Object[]
								{ ncHistoryState.vhQueryId },
								"NetworkConfigurationHistoryViewer.QueryID"))
				: "";

		dateLabel.setText(labelPrefix.isEmpty() ? "" : (labelPrefix + " - "));

		boolean validStart = (startDate != null) && (!startDate.isEmpty());
		boolean validEnd = (endDate != null) && (!endDate.isEmpty());

		// With neither date set, the band is hidden and the clear button's enabled state is left
		// as it was.
		if (!validStart && !validEnd)
		{
			dateLabelPanel.setVisible(false);
			dateLabelPanel.updateUI();
			return;
		}

		String htmlPrefix = Language
				.getLabelText("NetworkConfigurationHistoryViewer.HTMLPrefix");
		String htmlSuffix = Language
				.getLabelText("NetworkConfigurationHistoryViewer.HTMLSuffix");

		clearButton.setEnabled(allowDateRemoval);

		if (validStart)
		{
			// Dates are cut at the first space to drop the time, so "D 00:00:00" shows as "D". A
			// missing end date shows the localized current-date text.
			startDate = startDate.contains(" ") ? startDate.substring(0,
					startDate.indexOf(" ")) : startDate;

			if (!validEnd)
			{
				endDate = Language
						.getLabelText("NetworkConfigurationHistoryViewer.CurrentDate");
			} else
			{
				endDate = endDate.contains(" ") ? endDate.substring(0,
						endDate.indexOf(" ")) : endDate;
			}

			dateLabel.setText(htmlPrefix
					+ dateLabel.getText()
					+ Language
							.getFormattedString(
									new Object[]
									{ startDate, endDate },
									"NetworkConfigurationHistoryViewer.ShowingHistoryFrom")
					+ htmlSuffix);
		} else
		{
			// Only end date has been provided
			endDate = endDate.contains(" ") ? endDate.substring(0,
					endDate.indexOf(" ")) : endDate;
			// With only an end date, the band reads "until" followed by the bold day.
			dateLabel
					.setText(htmlPrefix
							+ dateLabel.getText()
							+ Language
									.getLabelText("NetworkConfigurationHistoryViewer.ShowingHistoryUntil")
							+ " <b>"
							+ endDate + "</b>" + htmlSuffix);
		}

		dateLabelPanel.setVisible(true);
		dateLabelPanel.updateUI();
	}

	/**
	 * Sets the event date to the given date. This date is used to 'fade' the
	 * entries that fall at or after this date in the table.
	 * 
	 * @param eventDate
	 *            The date from which table entries are faded.
	 */
	public void setEventDate(Date eventDate)
	{
		// The value is read by the table renderer on every repaint, so later repaints use the new
		// date even without a new table.
		this.eventDate = eventDate;
	}

	/**
	 * Sets the current distinguished name being represented by this viewer.
	 * 
	 * @param dn
	 *            The current distinguished name.
	 */
	private void setDN(String dn)
	{
		// Only a valid DN updates the dn field and baseDN. Any other input, including "", sets
		// baseDN to empty and leaves the dn field unchanged.
		if (TopologyUtils.isDN(dn))
		{
			this.dn = dn;
			String[] parts = dn.split(",");
			baseDN = parts[parts.length - 1];
		} else
		{
			dn = "";
			baseDN = "";
		}

		final String[] typeIdParts = baseDN.split("=");
		final String id = typeIdParts.length == 2 ? typeIdParts[1] : "";
	}

	/**
	 * @return the string representing the date from which changes are being
	 *         displayed.
	 */
	public String getStartDate()
	{
		// Returns the start field in the same "D 00:00:00" form the show button builds, or null
		// when the field is missing, empty or not yyyy-MM-dd.
		if (startDateField == null)
		{
			return null;
		}

		String startDate = startDateField.getText().trim();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		if (!startDate.isEmpty())
		{
			try
			{
				format.parse(startDate);
			} catch (ParseException pe)
			{
				return null;
			}

			startDate = startDate + " 00:00:00";
			return startDate;
		} else
		{
			return null;
		}
	}

	/**
	 * @return the string representing the date up to which changes are being
	 *         displayed.
	 */
	public String getEndDate()
	{
		// Returns the end field as "D 24:00:00", or null under the same conditions as
		// getStartDate.
		if (endDateField == null)
		{
			return null;
		}

		String endDate = endDateField.getText().trim();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		if (!endDate.isEmpty())
		{
			try
			{
				format.parse(endDate);
			} catch (ParseException pe)
			{
				return null;
			}

			endDate = endDate + " 24:00:00";
			return endDate;
		} else
		{
			return null;
		}
	}

	/**
	 * @return the unique change day timestamps for the current tab in the
	 *         topology viewer for the currently displayed agent.
	 */
	public HashSet<String> getUniqueChangeDayTimestamps()
	{
		// Returns the live set, so callers see later additions and the clear in nodeSelected.
		return uniqueChangeDayTimestamps;
	}

	/**
	 * Scans from the last component to the first and stops at the first box whose text matches.
	 * Every component in the panel must be a JCheckBox for the cast to hold, and two boxes with
	 * equal text count as the same.
	 */
	private boolean isCheckBoxAlreadyDisplayed(JPanel panel, String text)
	{
		boolean displayed = false;
		int i = panel.getComponentCount() - 1;
		while (i > -1 && (!displayed))
		{
			displayed = ((JCheckBox) panel.getComponent(i)).getText().equals(
					text);
			i--;
		}
		return displayed;
	}

	/**
	 * Shows the 'Show Adjacent Cell Changes' box.
	 * 
	 * @param isSelected
	 *            indicates if the box is ticked
	 * @param moType
	 *            the MO type
	 */
	public void showAdjacentCellBox(final boolean isSelected, final int moType)
	{

		// Later calls re-add the box if it was removed. If it is already shown, the call only
		// enables or disables the two child MO boxes: a ticked adjacent box disables both.
		if (showAdjacent != null)
		{
			if (!isCheckBoxAlreadyDisplayed(adjacentBoxPanel,
					showAdjacent.getText()))
			{
				adjacentBoxPanel.add(showAdjacent);
			} else
			{
				if (isSelected)
				{
					showChildCreatesDeletes.setEnabled(false);
					showChildAttrChanges.setEnabled(false);
				}

				else
				{
					showChildCreatesDeletes.setEnabled(true);
					showChildAttrChanges.setEnabled(true);
				}
			}

			adjacentBoxPanel.setVisible(true);
			return;
		}

		showAdjacent = new JCheckBox(
				Language.getLabelText("ValueHistory.Menu.AdjacentCellChanges"));
		showAdjacent.setSelected(isSelected);
		// Toggling rebuilds a state from the current state's dates, attributes, day range, value
		// requirement and child/parent flags, plus every box's selection, with MO types set to
		// null. The same listener is repeated for the other four boxes below.
		showAdjacent.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NCHistoryState current = (NCHistoryState) currentState;
				String start = (current != null && current.startDate != null) ? current.startDate
						: null;
				String end = (current != null && current.endDate != null) ? current.endDate
						: null;
				String[] attributeNames = (current != null && current.attributeNames != null) ? current.attributeNames
						: null;
				int dayRange = (current != null && current.dayRange != -1) ? current.dayRange
						: -1;
				String valueRequirementSuffix = (current != null && current.valueRequirementSuffix != null) ? current.valueRequirementSuffix
						: null;

				addNewState(dn, null, attributeNames, start, end,
						(current == null ? false : current.includeChildMOs),
						(current == null ? false : current.includeParentMOs),
						(showAdjacent == null ? false : showAdjacent
								.isSelected()), dayRange, valueRequirementSuffix,
						(showChildCreatesDeletes == null ? false :
								showChildCreatesDeletes.isSelected()), 
						(showChildAttrChanges == null ? false :
							showChildAttrChanges.isSelected()), 
						(showUtranCell == null ? false : 
								showUtranCell.isSelected()), 
						(showRbsLocalCell == null ? false :
								showRbsLocalCell.isSelected()));
				executeCurrentState();
			}
		});

		if (adjacentBoxPanel == null)
		{
			adjacentBoxPanel = new JPanel(new GridLayout(1, 0));
		}

		// The box gets the height of a text field, so every box in the row lines up.
		showAdjacent.setPreferredSize(new Dimension(
				showAdjacent.getPreferredSize().width, new JTextField()
						.getPreferredSize().height));

		// The panel takes at most four boxes. When it is full, the new box is not added and only
		// the child boxes' enabled state changes.
		if (adjacentBoxPanel.getComponentCount() < 4)
		{
			adjacentBoxPanel.add(showAdjacent);
		} else
		{
			if (isSelected)
			{
				showChildCreatesDeletes.setEnabled(false);
				showChildAttrChanges.setEnabled(false);
			} else
			{
				showChildCreatesDeletes.setEnabled(true);
				showChildAttrChanges.setEnabled(true);
			}
		}

		// Adding the panel again at SOUTH replaces whatever sat there, and updateUI refreshes the
		// layout.
		add(adjacentBoxPanel, BorderLayout.SOUTH);
		showAdjacent.putClientProperty(0, adjacentBoxPanel);
		this.updateUI();
	}

	/**
	 * Shows the 'Show UTRAN Cell Changes' box.
	 * 
	 * @param isSelected
	 *            indicates if the box is ticked
	 */
	public void showUtranCellBox(final boolean isSelected)
	{

		// Unlike the adjacent box, an existing UTRAN box is re-added whenever the panel has fewer
		// than four components, without checking whether it is already there.
		if (showUtranCell != null)
		{
			if (adjacentBoxPanel.getComponentCount() < 4)
			{
				adjacentBoxPanel.add(showUtranCell);
			} else
			{
				if (isSelected)
				{
					showChildCreatesDeletes.setEnabled(false);
					showChildAttrChanges.setEnabled(false);
				}

				else
				{
					showChildCreatesDeletes.setEnabled(true);
					showChildAttrChanges.setEnabled(true);
				}
			}

			adjacentBoxPanel.setVisible(true);
			return;
		}

		showUtranCell = new JCheckBox(
				Language.getLabelText("ValueHistory.Menu.UtranCellChanges"));
		showUtranCell.setSelected(isSelected);
		// Same state-rebuilding listener as the adjacent box. executeState checks the adjacent
		// flag before the UTRAN flag.
		showUtranCell.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NCHistoryState current = (NCHistoryState) currentState;
				String start = (current != null && current.startDate != null) ? current.startDate
						: null;
				String end = (current != null && current.endDate != null) ? current.endDate
						: null;
				String[] attributeNames = (current != null && current.attributeNames != null) ? current.attributeNames
						: null;
				int dayRange = (current != null && current.dayRange != -1) ? current.dayRange
						: -1;
				String valueRequirementSuffix = (current != null && current.valueRequirementSuffix != null) ? current.valueRequirementSuffix
						: null;

				addNewState(dn, null, attributeNames, start, end,
						(current == null ? false : current.includeChildMOs),
						(current == null ? false : current.includeParentMOs),
						(showAdjacent == null ? false : showAdjacent
								.isSelected()), dayRange, valueRequirementSuffix,
						(showChildCreatesDeletes == null ? false :
								showChildCreatesDeletes.isSelected()), 
					    (showChildAttrChanges == null ? false :
								showChildAttrChanges.isSelected()),
						(showUtranCell == null ? false : 
							showUtranCell.isSelected()),
						(showRbsLocalCell == null ? false :
							showRbsLocalCell.isSelected()));
				executeCurrentState();
			}
		});

		if (adjacentBoxPanel == null)
		{
			adjacentBoxPanel = new JPanel(new GridLayout(1, 0));
		}

		showUtranCell.setPreferredSize(new Dimension(
				showUtranCell.getPreferredSize().width, new JTextField()
						.getPreferredSize().height));

		if (adjacentBoxPanel.getComponentCount() < 4)
		{
			adjacentBoxPanel.add(showUtranCell);
		} else
		{
			if (isSelected)
			{
				showChildCreatesDeletes.setEnabled(false);
				showChildAttrChanges.setEnabled(false);
			} else
			{
				showChildCreatesDeletes.setEnabled(true);
				showChildAttrChanges.setEnabled(true);
			}
		}

		add(adjacentBoxPanel, BorderLayout.SOUTH);
		showUtranCell.putClientProperty(0, adjacentBoxPanel);
		this.updateUI();
	}

	/**
	 * Shows the 'Show RBS Local Cell Changes' box.
	 * 
	 * @param isSelected
	 *            indicates if the box is ticked
	 */
	public void showRbsLocalCellBox(final boolean isSelected)
	{

		// Mirrors showUtranCellBox for the RBS local cell box.
		if (showRbsLocalCell != null)
		{
			if (adjacentBoxPanel.getComponentCount() < 4)
			{
				adjacentBoxPanel.add(showRbsLocalCell);
			} else
			{
				if (isSelected)
				{
					showChildCreatesDeletes.setEnabled(false);
					showChildAttrChanges.setEnabled(false);
				}

				else
				{
					showChildCreatesDeletes.setEnabled(true);
					showChildAttrChanges.setEnabled(true);
				}
			}

			adjacentBoxPanel.setVisible(true);
			return;
		}

		showRbsLocalCell = new JCheckBox(
				Language.getLabelText("ValueHistory.Menu.RbsLocalCellChanges"));
		showRbsLocalCell.setSelected(isSelected);
		// Same state-rebuilding listener. executeState checks this flag after the adjacent and
		// UTRAN flags.
		showRbsLocalCell.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NCHistoryState current = (NCHistoryState) currentState;
				String start = (current != null && current.startDate != null) ? current.startDate
						: null;
				String end = (current != null && current.endDate != null) ? current.endDate
						: null;
				String[] attributeNames = (current != null && current.attributeNames != null) ? current.attributeNames
						: null;
				int dayRange = (current != null && current.dayRange != -1) ? current.dayRange
						: -1;
				String valueRequirementSuffix = (current != null && current.valueRequirementSuffix != null) ? current.valueRequirementSuffix
						: null;

				addNewState(dn, null, attributeNames, start, end,
						(current == null ? false : current.includeChildMOs),
						(current == null ? false : current.includeParentMOs),
						(showAdjacent == null ? false : showAdjacent
								.isSelected()), dayRange, valueRequirementSuffix,
						(showChildCreatesDeletes == null ? false :
								showChildCreatesDeletes.isSelected()), 
					    (showChildAttrChanges == null ? false :
								showChildAttrChanges.isSelected()),
						(showUtranCell == null ? false : 
							showUtranCell.isSelected()),
						(showRbsLocalCell == null ? false :
							showRbsLocalCell.isSelected()));
				executeCurrentState();
			}
		});

		if (adjacentBoxPanel == null)
		{
			adjacentBoxPanel = new JPanel(new GridLayout(1, 0));
		}

		showRbsLocalCell.setPreferredSize(new Dimension(
				showRbsLocalCell.getPreferredSize().width, new JTextField()
						.getPreferredSize().height));

		if (adjacentBoxPanel.getComponentCount() < 4)
		{
			adjacentBoxPanel.add(showRbsLocalCell);
		} else
		{
			if (isSelected)
			{
				showChildCreatesDeletes.setEnabled(false);
				showChildAttrChanges.setEnabled(false);
			} else
			{
				showChildCreatesDeletes.setEnabled(true);
				showChildAttrChanges.setEnabled(true);
			}
		}

		add(adjacentBoxPanel, BorderLayout.SOUTH);
		showRbsLocalCell.putClientProperty(0, adjacentBoxPanel);
		this.updateUI();
	}
	
	/**
	 * Unchecks the child creates deletes box, the child attr changes box, the
	 * show adjacent changes box, the UTRAN cell box and the RBS local cell box
	 */
	public void untickBoxes()
	{

		// Only clears the selections and starts no query. Boxes that were never created are
		// skipped.
		if (showAdjacent != null)
		{
			showAdjacent.setSelected(false);
		}

		if (showChildCreatesDeletes != null)
		{
			showChildCreatesDeletes.setSelected(false);
		}

		if (showChildAttrChanges != null)
		{
			showChildAttrChanges.setSelected(false);
		}

		if (showUtranCell != null)
		{
			showUtranCell.setSelected(false);
		}

		if (showRbsLocalCell != null)
		{
			showRbsLocalCell.setSelected(false);
		}
	}

	/**
	 * Hides the 'Show Adjacent Cell Changes' box.
	 */
	public void hideShowAdjacenciesBox()
	{

		// Removes the adjacent box. The whole panel is hidden only when the child creates/deletes
		// box reports itself invisible.
		if (showAdjacent != null)
		{
			adjacentBoxPanel.remove(showAdjacent);
		}

		if (showChildCreatesDeletes != null)
		{
			if (!showChildCreatesDeletes.isVisible())
			{
				adjacentBoxPanel.setVisible(false);
			}
		}
	}

	/**
	 * Hides the 'Show MO Child Creates and Deletes' box.
	 */
	public void hideChildCreatesDeletesBox()
	{

		// Removes the child creates/deletes box. The panel is hidden only when the adjacent box
		// reports itself invisible.
		if (showChildCreatesDeletes != null)
		{
			adjacentBoxPanel.remove(showChildCreatesDeletes);
		}

		if (showAdjacent != null)
		{
			if (!showAdjacent.isVisible())
			{
				adjacentBoxPanel.setVisible(false);
			}
		}
	}

	/**
	 * Hides the 'Show MO Child Attribute Changes' box.
	 */
	public void hideChildAttrChangesBox()
	{

		// Same rule as hideChildCreatesDeletesBox, applied to the child attribute box.
		if (showChildAttrChanges != null)
		{
			adjacentBoxPanel.remove(showChildAttrChanges);
		}

		if (showAdjacent != null)
		{
			if (!showAdjacent.isVisible())
			{
				adjacentBoxPanel.setVisible(false);
			}
		}
	}

	/**
	 * Hides the 'Show UTRAN Cell Changes' box.
	 */
	public void hideUtranCellBox()
	{

		// The panel is hidden only when the adjacent box and the child creates/deletes box both
		// exist and both report themselves invisible.
		if (showUtranCell != null)
		{
			adjacentBoxPanel.remove(showUtranCell);
		}

		if (showAdjacent != null)
		{
			if (!showAdjacent.isVisible())
			{
				if (showChildCreatesDeletes != null)
				{
					if (!showChildCreatesDeletes.isVisible())
					{
						adjacentBoxPanel.setVisible(false);
					}
				}
			}
		}
	}
	
	/**
	 * Hides the 'Show RBS Local Cell Changes' box.
	 */
	public void hideRbsLocalCellBox()
	{

		// Same hiding rule as hideUtranCellBox, applied to the RBS local cell box.
		if (showRbsLocalCell != null)
		{
			adjacentBoxPanel.remove(showRbsLocalCell);
		}

		if (showAdjacent != null)
		{
			if (!showAdjacent.isVisible())
			{
				if (showChildCreatesDeletes != null)
				{
					if (!showChildCreatesDeletes.isVisible())
					{
						adjacentBoxPanel.setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * Shows the 'Show MO Child Creates and Deletes Changes' box.
	 * 
	 * @param isSelected
	 *            indicates if the box is ticked
	 */
	public void showChildCreatesDeletesBox(final boolean isSelected)
	{

		// The creates/deletes box is always inserted at index 0, ahead of the other boxes. A
		// ticked box disables the child attribute box and, once both are shown, the adjacent box.
		if (showChildCreatesDeletes != null)
		{
			if (!isCheckBoxAlreadyDisplayed(adjacentBoxPanel,
					showChildCreatesDeletes.getText()))
			{
				adjacentBoxPanel.add(showChildCreatesDeletes, 0);

				if (showChildAttrChanges != null)
				{
					if (isSelected)
					{
						showChildAttrChanges.setEnabled(false);
					} else
					{
						showChildAttrChanges.setEnabled(true);
					}
				}
			} else
			{
				if (isSelected)
				{
					showChildAttrChanges.setEnabled(false);

					if (showAdjacent != null)
					{
						showAdjacent.setEnabled(false);
					}
				}

				else
				{
					showChildAttrChanges.setEnabled(true);

					if (showAdjacent != null)
					{
						showAdjacent.setEnabled(true);
					}
				}
			}

			adjacentBoxPanel.setVisible(true);
			return;
		}

		showChildCreatesDeletes = new JCheckBox(
				Language.getLabelText("ValueHistory.Menu.ChildMOCreatesDeletes"));
		showChildCreatesDeletes.setSelected(isSelected);
		// Same state-rebuilding listener. executeState runs creates/deletes only when none of the
		// adjacent, UTRAN or RBS flags is set.
		showChildCreatesDeletes.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NCHistoryState current = (NCHistoryState) currentState;
				String start = (current != null && current.startDate != null) ? current.startDate
						: null;
				String end = (current != null && current.endDate != null) ? current.endDate
						: null;
				String[] attributeNames = (current != null && current.attributeNames != null) ? current.attributeNames
						: null;
				int dayRange = (current != null && current.dayRange != -1) ? current.dayRange
						: -1;
				String valueRequirementSuffix = (current != null && current.valueRequirementSuffix != null) ? current.valueRequirementSuffix
						: null;

				addNewState(dn, null, attributeNames, start, end,
						(current == null ? false : current.includeChildMOs),
						(current == null ? false : current.includeParentMOs),
						(showAdjacent == null ? false : showAdjacent
								.isSelected()), dayRange, valueRequirementSuffix,
						(showChildCreatesDeletes == null ? false :
								showChildCreatesDeletes.isSelected()), 
					    (showChildAttrChanges == null ? false :
								showChildAttrChanges.isSelected()),
						(showUtranCell == null ? false : 
							showUtranCell.isSelected()),
						(showRbsLocalCell == null ? false :
							showRbsLocalCell.isSelected()));
				executeCurrentState();
			}
		});

		if (adjacentBoxPanel == null)
		{
			adjacentBoxPanel = new JPanel(new GridLayout(1, 0));
		}

		showChildCreatesDeletes.setPreferredSize(new Dimension(
				showChildCreatesDeletes.getPreferredSize().width,
				new JTextField().getPreferredSize().height));

		if (!isCheckBoxAlreadyDisplayed(adjacentBoxPanel,
				showChildCreatesDeletes.getText()))
		{
			adjacentBoxPanel.add(showChildCreatesDeletes, 0);

			if (showChildAttrChanges != null)
			{
				if (isSelected)
				{
					showChildAttrChanges.setEnabled(false);
				} else
				{
					showChildAttrChanges.setEnabled(true);
				}
			}
		}

		else
		{
			if (isSelected)
			{
				if (showAdjacent != null)
				{
					showAdjacent.setEnabled(false);
				}

				showChildAttrChanges.setEnabled(false);
			} else
			{
				if (showAdjacent != null)
				{
					showAdjacent.setEnabled(true);
				}

				showChildAttrChanges.setEnabled(true);
			}
		}

		add(adjacentBoxPanel, BorderLayout.SOUTH);
		showChildCreatesDeletes.putClientProperty(0,
				adjacentBoxPanel);
		this.updateUI();
	}

	/**
	 * Shows the 'Show MO Child Attribute Changes' box.
	 * 
	 * @param isSelected
	 *            indicates if the box is ticked
	 */
	public void showChildAttrChangesBox(final boolean isSelected)
	{

		// The attribute box goes to index 1, just after the creates/deletes box. A ticked box
		// disables the creates/deletes box and the adjacent box.
		if (showChildAttrChanges != null)
		{
			if (!isCheckBoxAlreadyDisplayed(adjacentBoxPanel,
					showChildAttrChanges.getText()))
			{
				adjacentBoxPanel.add(showChildAttrChanges, 1);

				if (showChildCreatesDeletes != null)
				{
					if (isSelected)
					{
						showChildCreatesDeletes.setEnabled(false);
					} else
					{
						showChildCreatesDeletes.setEnabled(true);
					}
				}
			} else
			{
				if (isSelected)
				{
					if (showAdjacent != null)
					{
						showAdjacent.setEnabled(false);
					}

					showChildCreatesDeletes.setEnabled(false);
				}

				else
				{
					if (showAdjacent != null)
					{
						showAdjacent.setEnabled(true);
					}

					showChildCreatesDeletes.setEnabled(true);
				}
			}

			adjacentBoxPanel.setVisible(true);
			return;
		}

		showChildAttrChanges = new JCheckBox(
				Language.getLabelText("ValueHistory.Menu.ChildMOAttrChanges"));
		showChildAttrChanges.setSelected(isSelected);
		// Same state-rebuilding listener. This flag is the last box flag that executeState checks.
		showChildAttrChanges.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				NCHistoryState current = (NCHistoryState) currentState;
				String start = (current != null && current.startDate != null) ? current.startDate
						: null;
				String end = (current != null && current.endDate != null) ? current.endDate
						: null;
				String[] attributeNames = (current != null && current.attributeNames != null) ? current.attributeNames
						: null;
				int dayRange = (current != null && current.dayRange != -1) ? current.dayRange
						: -1;
				String valueRequirementSuffix = (current != null && current.valueRequirementSuffix != null) ? current.valueRequirementSuffix
						: null;

				addNewState(dn, null, attributeNames, start, end,
						(current == null ? false : current.includeChildMOs),
						(current == null ? false : current.includeParentMOs),
						(showAdjacent == null ? false : showAdjacent
								.isSelected()), dayRange, valueRequirementSuffix,
						(showChildCreatesDeletes == null ? false :
								showChildCreatesDeletes.isSelected()), 
					    (showChildAttrChanges == null ? false :
								showChildAttrChanges.isSelected()),
						(showUtranCell == null ? false : 
							showUtranCell.isSelected()),
						(showRbsLocalCell == null ? false :
							showRbsLocalCell.isSelected()));
				executeCurrentState();
			}
		});

		if (adjacentBoxPanel == null)
		{
			adjacentBoxPanel = new JPanel(new GridLayout(1, 0));
		}

		showChildAttrChanges.setPreferredSize(new Dimension(
				showChildAttrChanges.getPreferredSize().width,
				new JTextField().getPreferredSize().height));

		if (!isCheckBoxAlreadyDisplayed(adjacentBoxPanel,
				showChildAttrChanges.getText()))
		{
			adjacentBoxPanel.add(showChildAttrChanges, 1);

			if (showChildCreatesDeletes != null)
			{
				if (isSelected)
				{
					showChildCreatesDeletes.setEnabled(false);
				} else
				{
					showChildCreatesDeletes.setEnabled(true);
				}
			}
		}

		else
		{
			if (isSelected)
			{
				showAdjacent.setEnabled(false);
				showChildCreatesDeletes.setEnabled(false);
			} else
			{
				showAdjacent.setEnabled(true);
				showChildCreatesDeletes.setEnabled(true);
			}
		}

		add(adjacentBoxPanel, BorderLayout.SOUTH);
		showChildAttrChanges.putClientProperty(0,
				adjacentBoxPanel);
		this.updateUI();
	}

	/**
	 * Shows the loading into the viewer.
	 */
	public void setLoading()
	{
		// Swaps the current table for a GlassPane. The next createTable call stops and removes it.
		if (tableScroll != null)
		{
			remove(tableScroll);
		}

		add(glassPane = new GlassPane(null, 1));
		this.updateUI();
	}

	/**
	 * Sets the visibility of the calendar popup menu to the passed value.
	 * 
	 * @param visible
	 *            The visibility to set the menu to.
	 */
	public void setCalendarMenuVisible(boolean visible)
	{
		calendarMenu.setVisible(visible);
	}

	/**
	 * @return An array of the MO types selected for the change history
	 *         displayed.
	 */
	public String[] getSelectedMOTypes()
	{
		// Returns an empty array rather than null when no MO types are selected.
		Object clientProperty = getClientProperty(MO_TYPES_KEY);

		if (clientProperty instanceof String[])
		{
			return (String[]) clientProperty;
		} else
		{
			return new String[0];
		}
	}

	/**
	 * Sets the selected state of the "Show All Changes" check box.
	 * 
	 * @param selected
	 *            Whether or not the box is selected.
	 * @param newText
	 *            The new text of the box, if not empty.
	 */
	public void setChangesCheckBoxSelected(boolean selected, String newText)
	{
		// A null or empty newText keeps the current label. The selection is always applied.
		if (newText != null && !newText.isEmpty())
		{
			changesCheckBox.setText(newText);
		}

		changesCheckBox.setSelected(selected);
	}

	/**
	 * Shows the current state in a new frame.
	 */
	public void showCurrentStateInDialog()
	{
		// Opens a copy of the current state in its own window. Nothing happens before the first
		// state exists.
		if (currentState != null)
		{
			showValueHistoryDialog((NCHistoryState) currentState);
		}
	}

	/**
	 * Shows the Value History for the selected node in a new window.
	 */
	private void showValueHistoryDialog(String dn)
	{
		// A fresh state holding only the DN, with no dates or filters.
		NCHistoryState state = new NCHistoryState(dn, null, null, null, null,
				false, false, false, -1, null);
		showValueHistoryDialog(state);
	}

	/**
	 * The new viewer has no parent screen, so it is standalone: it shows a navigation panel, hides
	 * full screen and reloads in place on DN clicks. The state is copied through the 10-argument
	 * addNewState, so the four cell/child flags start false. The query id is copied separately.
	 */
	private void showValueHistoryDialog(NCHistoryState state)
	{
		final NetworkConfigurationHistoryViewer vh = new NetworkConfigurationHistoryViewer(
				null, topologyAgentId, null);
		vh.setOpaque(true);
		vh.setExternalValueHistoryButtonsDisabled();
		vh.setPreferredSize(new Dimension(740, 400));
		vh.addNewState(state.dn, state.moTypes, state.attributeNames,
				state.startDate, state.endDate, state.includeChildMOs,
				state.includeParentMOs, state.includeAdjacentCells,
				state.dayRange, state.valueRequirementSuffix);
		((NCHistoryState) vh.currentState).vhQueryId = state.vhQueryId;
		vh.executeCurrentState();

		// The menu item decides in updateUI whether it is enabled: only while the main window
		// shows a DomainDataScreen for the same agent and this viewer has a parent screen.
		vh.selectDNFromExternalFrame = new JMenuItem(
				Language.getLabelText("NetworkConfigurationHistoryViewer.SelectInMainWindow"))
		{
			@Override
			public void updateUI()
			{
				JPanel currentPanel = Window.getCurrentPanel();
				boolean enable = (currentPanel instanceof DomainDataScreen)
						&& vh.getTopologyAgentId().equals(
								NetworkConfigurationHistoryViewer.this
										.getTopologyAgentId())
						&& (parentScreen != null);
				setEnabled(enable);
				super.updateUI();
			}
		};

		// Selecting the item sends the DN stored under the item's DN_PARAMETER client property to
		// this viewer's parent screen tree.
		vh.selectDNFromExternalFrame.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				String dn = (String) vh.selectDNFromExternalFrame
						.getClientProperty("DN_PARAMETER");
				parentScreen.triggerNewDN(dn);
			}
		});

		JFrame frame = new JFrame(Language
				.getLabelText("ValueHistory.Title"));
		frame.setContentPane(vh);
		frame.pack();
		frame.setIconImage(Images.TITLE_PIC);
		frame.setLocationRelativeTo(frameInUse);
		frame.setVisible(true);
	}

	/**
	 * @return The topology agent id of the agent for whom the change history is
	 *         displayed.
	 */
	@Override
	public String getTopologyAgentId()
	{
		return topologyAgentId;
	}

	/**
	 * Sets the topology agent id to the passed value.
	 * 
	 * @param topologyAgentId
	 *            The topology agent id to set the field to.
	 */
	@Override
	public void setTopologyAgentId(String topologyAgentId)
	{
		this.topologyAgentId = topologyAgentId;
	}

	/**
	 * Clears any data view that is currently being displayed.
	 */
	@Override
	protected void clearDataView()
	{
		// Empties dn, clears the table components, then resets the form, which also drops the
		// table reference.
		this.dn = "";

		if (table != null)
		{
			table.removeAll();
		}

		if (tableScroll != null)
		{
			tableScroll.removeAll();
			tableScroll.updateUI();
		}

		calendarLabel.setEnabled(false);
		resetForm();
		updateUI();
	}

	/**
	 * Loads the Value History for the selected DN
	 * 
	 * @param dn
	 *            The dn to load.
	 */
	public void loadNewDN(String dn)
	{
		// Pushes a plain DN state with no dates or filters and runs it at once.
		addNewState(dn, null, null, null, null, false, false, false, -1, null);
		executeCurrentState();
	}

	/**
	 * Adds a new state and places it as the next state in this viewer.
	 */
	public void addNewState(String dn, String[] moTypes,
			String[] attributeNames, String startDate, String endDate,
			boolean includeChildMOs, boolean includeParentMOs,
			boolean includeAdjacentCells, int dayRange,
			String valueRequirementSuffix, boolean includeChildMOCreatesDeletes, 
			boolean includeChildMOAttrChanges, boolean includeUtranCell, 
			boolean includeRbsLocalCell)
	{
		// The 14-argument form carries the four cell/child flags. The 10-argument form below sets
		// them all to false.
		NCHistoryState newState = new NCHistoryState(dn, moTypes,
				attributeNames, startDate, endDate, includeChildMOs,
				includeParentMOs, includeAdjacentCells, dayRange,
				valueRequirementSuffix, includeChildMOCreatesDeletes, 
				includeChildMOAttrChanges, includeUtranCell,
				includeRbsLocalCell);
		addNewState(newState);
	}
	
	/**
	 * Adds a new state and places it as the next state in this viewer.
	 */
	public void addNewState(String dn, String[] moTypes,
			String[] attributeNames, String startDate, String endDate,
			boolean includeChildMOs, boolean includeParentMOs,
			boolean includeAdjacentCells, int dayRange,
			String valueRequirementSuffix)
	{
		addNewState(dn, moTypes, attributeNames, startDate, endDate,
				includeChildMOs, includeParentMOs, includeAdjacentCells,
				dayRange, valueRequirementSuffix, false, false, false, false);
	}

	/**
	 * Appends the given state after the current one and makes it current.
	 * 
	 * @param newState
	 *            The state to add.
	 */
	private void addNewState(NCHistoryState newState)
	{
		// The first state just becomes current. Later states are linked after the current one,
		// which replaces any forward chain, so Forward is disabled after every push.
		if (this.currentState == null)
		{
			this.currentState = newState;

		} else
		{
			currentState.next = newState;
			newState.previous = (NCHistoryState) currentState;

			this.currentState = newState;
			back.setEnabled(currentState.previous != null);
			forward.setEnabled(false);
		}
	}

	/**
	 * Resets the form to its default state.
	 */
	public void resetForm()
	{
		// Returns the form to its defaults: no event date, no table reference, no MO types, date
		// band hidden, change boxes cleared and no loading pane. The box panel is hidden only when
		// the adjacent box exists.
		eventDate = null;
		table = null;
		clearButton.setEnabled(false);
		dateLabelPanel.setVisible(false);
		changesCheckBox.setText(Language
				.getLabelText("ValueHistory.Calendar.ShowAllChanges"));
		changesCheckBox.setSelected(false);
		onlyChangesBelow.setSelected(false);
		onlyChangesBelow.setVisible(false);

		if (glassPane != null)
		{
			remove(glassPane);
			glassPane = null;
		}

		if ((showAdjacent != null) && (adjacentBoxPanel != null))
		{
			adjacentBoxPanel.setVisible(false);
		}

		putClientProperty(MO_TYPES_KEY, null);
	}

	/**
	 * Removes all data from the tableScroll panel.
	 */
	public void removeTableContents()
	{
		// Clears the scroll pane but keeps the table reference and the scroll pane itself in the
		// layout.
		if (tableScroll != null)
		{
			tableScroll.removeAll();
			tableScroll.updateUI();
		}
	}

	/**
	 * Executes the current state.
	 */
	public void executeCurrentState()
	{
		// Does nothing until a first state has been added.
		if (currentState != null)
		{
			currentState.executeState();
		}
	}

	/**
	 * Sets the frame in the history viewer to the provided frame.
	 * 
	 * @param frame
	 *            The frame to set the frame field to.
	 */
	public void setFrameInUse(JFrame frame)
	{
		// frameInUse anchors the error dialogs and the position of new history windows.
		frameInUse = frame;
	}

	/**
	 * Hides the full screen button. Use in the pop up windows opened
	 * externally.
	 */
	public void setExternalValueHistoryButtonsDisabled()
	{
		// Used for popup viewers, which have no parent screen to go full screen in.
		fullScreen.setVisible(false);
	}

	/**
	 * This class represents a state of the Value History View. Each attribute
	 * is the representation of a state where the DN, the MOTypes shown, the
	 * start and end dates, if it includes child MOs, and if it includes parent
	 * MOs.
	 */
	private class NCHistoryState extends NetworkConfigurationViewer.ViewerState implements Cloneable
	{
		/** The id of the query the value history table represents. */
		private String vhQueryId;

		/** The dn based on which this state was created. */
		private String dn;

		/** The (optional) start date. */
		private String startDate = "";

		/** The (optional) end date. */
		private String endDate = "";

		/** The value requirement for the query, changes according to query. */
		private String valueRequirementSuffix;

		/** The MO types. */
		private String[] moTypes;

		/**
		 * Attribute names passed to every model call. The Clear and box listeners copy them into
		 * new states.
		 */
		private String[] attributeNames;

		/** The event date if provided. */
		private Date eventDate;

		/** The (optional) past days. */
		private int dayRange = -1;

		/** The (optional) include child MOs flag. */
		private boolean includeChildMOs;

		/** The (optional) include parent MOs flag. */
		private boolean includeParentMOs;

		/** The (optional) include adjacent cells MOs flag. */
		private boolean includeAdjacentCells;

		/**
		 * Set only through the 14-argument constructor. executeState checks this flag after the
		 * adjacent, UTRAN and RBS flags.
		 */
		private boolean includeChildMOCreatesDeletes;

		/**
		 * Checked last among the box flags, just before the plain DN and MO type paths.
		 */
		private boolean includeChildMOAttrChanges;

		/**
		 * Also selects the UTRAN variant of the adjacent cell request when includeAdjacentCells is
		 * set.
		 */
		private boolean includeUtranCell;
		
		/**
		 * Selects the RBS variant of the adjacent request when the UTRAN flag is not set.
		 */
		private boolean includeRbsLocalCell;

		/**
		 * @param dn
		 *            The DN from which this state originated.
		 */
		private NCHistoryState(String dn, String[] moTypes,
				String[] attributeNames, String startDate, String endDate,
				boolean includeChildMOs, boolean includeParentMOs,
				boolean includeAdjacentCells, int dayRange,
				String valueRequirementSuffix)
		{
			// Delegates to the full constructor with all four cell/child flags set to false.
			this(dn, moTypes, attributeNames, startDate, endDate,
				 includeChildMOs, includeParentMOs, includeAdjacentCells,
				 dayRange, valueRequirementSuffix, false, false, false, false);
		}

		/**
		 * @param dn
		 *            The DN from which this state originated.
		 */
		private NCHistoryState(String dn, String[] moTypes,
					String[] attributeNames, String startDate, String endDate,
					boolean includeChildMOs, boolean includeParentMOs,
					boolean includeAdjacentCells, int dayRange,
					String valueRequirementSuffix, 
					boolean includeChildMOCreatesDeletes, 
					boolean includeChildMOAttrChanges, 
					boolean includeUtranCell,
					boolean includeRbsLocalCell)
		{
            // Sets every field except eventDate and vhQueryId, which stay null until set
            // afterwards.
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
			this.includeChildMOCreatesDeletes = includeChildMOCreatesDeletes;
			this.includeChildMOAttrChanges = includeChildMOAttrChanges;
			this.includeUtranCell = includeUtranCell;
			this.includeRbsLocalCell = includeRbsLocalCell;
		}

		/**
		 * @param dn
		 *            The DN from which this state originated.
		 * @param eventDate
		 *            The event date used to fade later entries.
		 */
		private NCHistoryState(String dn, String[] moTypes,
				String[] attributeNames, String startDate, String endDate,
				boolean includeChildMOs, boolean includeParentMOs,
				boolean includeAdjacentCells, int dayRange,
				String valueRequirementSuffix, Date eventDate)
		{
            // Used by clone. It keeps eventDate, while vhQueryId and the four cell/child flags
            // keep their defaults.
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

		/**
		 * Executes current state. Executes this state from its current values.
		 */
		@Override
		protected void executeState()
		{
			// resetForm clears the MO types as well as the event date, so both are restored here
			// before any request starts.
			NetworkConfigurationHistoryViewer historyViewer = NetworkConfigurationHistoryViewer.this;
			resetForm();
			calendarLabel.setEnabled(false);
			// resetForm clears the event date, so set it afterwards.
			setEventDate(eventDate);
			putClientProperty(MO_TYPES_KEY, moTypes);

			// The branches are checked in priority order: adjacent, UTRAN, RBS, child
			// creates/deletes, child attributes, plain DN, then MO types. Each box branch requests
			// data from the shared model and shows its box ticked.
			if (includeAdjacentCells)
			{
				setDN(dn);
				if(includeUtranCell)
					model.getAdjacentCellChanges(dn, startDate, endDate, attributeNames, dayRange, 
							valueRequirementSuffix, true, false);
				else if (includeRbsLocalCell)
					model.getAdjacentCellChanges(dn, startDate, endDate, attributeNames, dayRange, 
												 valueRequirementSuffix, false, true);
				else
					model.getAdjacentCellChanges(dn, startDate, endDate, 
												 attributeNames, dayRange, valueRequirementSuffix, false, false);
				showAdjacentCellBox(true, 2);
			} else if (includeUtranCell)
			{
				setDN(dn);
				model.getUtranCellChanges(dn, startDate, endDate, attributeNames, dayRange, 
						valueRequirementSuffix);
				showUtranCellBox(true);
			}
			else if (includeRbsLocalCell)
			{
				setDN(dn);
				model.getRbsLocalCellChanges(dn, startDate, endDate, attributeNames, dayRange, 
						valueRequirementSuffix);
				showRbsLocalCellBox(true);
			}
			else if (includeChildMOCreatesDeletes)
			{
				setDN(dn);
				model.getChildMOCreatesDeletes(dn, startDate, endDate, attributeNames, dayRange, 
						valueRequirementSuffix);
				showChildCreatesDeletesBox(true);
			}
			else if (includeChildMOAttrChanges)
			{
				setDN(dn);
				model.getChildMOChanges(dn, startDate, endDate, attributeNames, dayRange, 
						valueRequirementSuffix);
				showChildAttrChangesBox(true);
			}
			else if (moTypes == null)
			{
				setDN(dn);
				// The created model is not kept. Whatever it does is driven from its constructor
				// and the viewer reference passed to it.
				new NetworkConfigurationHistoryModel(historyViewer, dn,
						startDate, endDate, attributeNames, dayRange,
						valueRequirementSuffix);
			} else
			{
				// MO type mode empties baseDN, so the MO column renderer has no selected MO to
				// highlight.
				setDN("");
				new NetworkConfigurationHistoryModel(historyViewer, dn,
						includeChildMOs, includeParentMOs, moTypes,
						attributeNames, startDate, endDate, dayRange,
						valueRequirementSuffix);
			}

			// Back and Forward reflect this state's own links, which matters when the state was
			// reached by navigating rather than by a push.
			back.setEnabled(currentState.previous != null);
			forward.setEnabled(currentState.next != null);

			// Show the loading indicator until the results arrive.
			setLoading();
		}

		/**
		 * @see com.brivatec.concertgui.screens.NetworkConfigurationViewer.ViewerState#clone()
		 */
		@Override
		public Object clone()
		{
			// Copies the MO type and attribute arrays, so the clone and the original do not share
			// them. vhQueryId and the four cell/child flags are not carried over.
			String[] moTypesCopy = null;
			String[] attributeNamesCopy = null;

			if (moTypes != null)
			{
				moTypesCopy = new String[moTypes.length];
				System.arraycopy(moTypes, 0, moTypesCopy, 0, moTypes.length);
			}
			if (attributeNames != null)
			{
				attributeNamesCopy = new String[attributeNames.length];
				System.arraycopy(attributeNames, 0, attributeNamesCopy, 0, attributeNames.length);
			}

			return new NCHistoryState(dn, moTypesCopy,
					attributeNamesCopy, startDate,
					endDate, includeChildMOs, includeParentMOs,
					includeAdjacentCells, dayRange, valueRequirementSuffix, eventDate);
		}
	}
	
	/**
	 * Notification that a node has been selected.
	 * 
	 * @param selectedNode
	 *            The selected node.
	 * @param newState
	 *            Whether or not the node has just been selected.
	 */
	@Override
	public void nodeSelected(Node selectedNode, boolean newState)
	{
		// External selections restart timestamp collection. The flag makes the next createTable
		// record the new DN's change timestamps.
		uniqueChangeDayTimestamps.clear();
		nodeTriggeredExternally = true;
		loadNewDN(selectedNode.getDN());
	}

	/**
	 * Class for the lines that contain a query. This class simply draws itself
	 * out using the queryId provided to create a white panel with a button
	 * selection displaying the queryId. When moused over it highlights itself.
	 */
	private class QuerySelectionLine extends JPanel
	{
		/** The highlighting colour used when moused over. */
		private final Color selectionColor = Constants.DD_BLUE_LIGHT;

		/** The query selection button. */
		private JRadioButton queryButton;

		/** 
		 * @param queryId The query ID string.
		 */
		public QuerySelectionLine(String queryId)
		{
			// A white radio row in bold type. It turns light blue while hovered, darker blue when
			// pressed, and white again on exit. updateUI follows each colour change to refresh the
			// row.
			super(new BorderLayout());

			queryButton = new JRadioButton(queryId);
			queryButton.setBackground(Color.white);
			queryButton.setOpaque(true);
			queryButton.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					queryButton.setBackground(Constants.DD_BLUE);
					queryButton.updateUI();
				}

				@Override
				public void mouseEntered(MouseEvent e)
				{
					queryButton.setBackground(selectionColor);
					queryButton.updateUI();
				}

				@Override
				public void mouseExited(MouseEvent e)
				{
					queryButton.setBackground(Color.white);
					queryButton.updateUI();
				}
			});
			queryButton.setFont(new Font(queryButton.getFont().getFontName(),
					Font.BOLD, queryButton.getFont().getSize()));
			add(queryButton, BorderLayout.CENTER);
		}

		/**
		 * @return The query button.
		 */
		public JRadioButton getQueryButton()
		{
			// updateQueryList adds this button to the shared group so only one query is selected
			// at a time.
			return queryButton;
		}
	}

	/**
	 * Panel with buttons to create a new query, or view or execute the
	 * selected query.
	 */
	private class QueryButtonPanel extends JPanel implements ActionListener
	{
		/** the query ID of the selected query */
		private String queryId;

		/** The button used to create a new query */
		private JButton newQuery;

		/** The button used to view the selected query */
		private JButton viewQuery;

		/* The button used to execute the selected query */
		private JButton execute;

		/**
		 * @param radioButtonGroup The query selection buttons
		 */
		private QueryButtonPanel(ButtonGroup radioButtonGroup)
		{
			// Registers itself on every radio button in the group with the "querySelected"
			// command. View and Execute stay disabled until one is chosen.
			super();
			setLayout(new BorderLayout());

			for (Enumeration e = radioButtonGroup.getElements(); e
					.hasMoreElements();)
			{
				JRadioButton b = (JRadioButton) e.nextElement();
				b.setActionCommand("querySelected");
				b.addActionListener(this);
			}
			newQuery = new JButton("New Query");
			newQuery.setPreferredSize(new Dimension(100, 18));
			newQuery.setActionCommand("newquery");
			newQuery.addActionListener(this);

			viewQuery = new JButton(Language
					.getLabelText("RuleSelectionLine.ViewRule"));
			viewQuery.setPreferredSize(new Dimension(100, 18));
			viewQuery.setActionCommand("viewquery");
			viewQuery.addActionListener(this);
			viewQuery.setEnabled(false);

			execute = new JButton("Execute");

			execute.setPreferredSize(new Dimension(18, 18));

			execute.setActionCommand("execute");
			execute.addActionListener(this);
			execute.setEnabled(false);

			JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
			buttonPanel.add(newQuery);
			buttonPanel.add(viewQuery);
			buttonPanel.add(execute);

			add(buttonPanel, BorderLayout.CENTER);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Selecting a row stores its text as queryId. The other commands hide the popup first.
			if (e.getActionCommand().equals("querySelected"))
			{
				viewQuery.setEnabled(true);
				execute.setEnabled(true);

				JRadioButton b = (JRadioButton) e.getSource();
				queryId = b.getText();
			} else if (e.getActionCommand().equals("newquery"))
			{
				if (showQueryMenu != null)
				{
					showQueryMenu.setVisible(false);
				}

				// Clear the query selection if the rule window is open.
				boolean queryWindowOpen = MainWindow.instance
						.isRuleWindowOpen();
				IDEWindow ruleWindow = MainWindow.instance.getRuleWindow();

				if (queryWindowOpen)
				{
					QueryForm queryForm = ruleWindow.getVHQueryForm();
					queryForm.setQueryToSelect("");
				}
			} else if (e.getActionCommand().equals("viewquery"))
			{
				if (showQueryMenu != null)
				{
					showQueryMenu.setVisible(false);
				}

				// Selects the remembered query id in the rule window's value-history form.
				IDEWindow ruleWindow = MainWindow.instance.getRuleWindow();
				QueryForm queryForm = ruleWindow.getVHQueryForm();
				queryForm.setQueryToSelect(queryId);
			} else if (e.getActionCommand().equals("execute"))
			{
				if (showQueryMenu != null)
				{
					showQueryMenu.setVisible(false);
				}

				// Loads the selected query, and the adapter's load method turns its parameters
				// into a history state.
				QueryForm ruleForm = new QueryForm(Window.frame);
				QueryScreenAdapter vhrsa = new QueryScreenAdapter()
				{
					@Override
					public void load(VHRuleParams vhRuleParams)
					{
						NetworkConfigurationHistoryViewer historyViewer = NetworkConfigurationHistoryViewer.this;
						// The agent is switched before the result window is created, so
						// showValueHistoryDialog builds its viewer with the query's agent.
						historyViewer.setTopologyAgentId(vhRuleParams
								.getTopologyAgent());

						// Parse the query's key/value elements.
						String concertFormat = vhRuleParams.getConcertFormat();

						HashMap<String, String> keyValueMap = new HashMap<String, String>();
						// The query text is split into elements by "[,RE]" and each element into
						// key and value by "[,KV]". For example,
						// "DN_TEXT[,KV]X[,RE]PAST_DAYS[,KV]7" maps DN_TEXT to X and PAST_DAYS to
						// "7". Every element is expected to contain "[,KV]".
						String[] ruleElements = concertFormat.split("\\[,RE\\]");

						for (String ruleElement : ruleElements)
						{
							String[] keyValueParts = ruleElement
									.split("\\[,KV\\]");
							keyValueMap.put(keyValueParts[0],
									keyValueParts[1]);
						}

						String includeChildMOStr = keyValueMap.get("[,ICMO]");
						// The flag is true only for a "true" value in any letter case. Missing or
						// empty values give false.
						boolean includeChildMOs = (includeChildMOStr != null && !includeChildMOStr
								.isEmpty()) ? Boolean
								.valueOf(includeChildMOStr) : false;

						String includeParentMOStr = keyValueMap.get("[,IPMO]");
						boolean includeParentMOs = (includeParentMOStr != null && !includeParentMOStr
								.isEmpty()) ? Boolean
								.valueOf(includeParentMOStr) : false;

						String includeAdjacentCellsStr = keyValueMap
								.get("[,IAC]");
						boolean includeAdjacentCells = (includeAdjacentCellsStr != null && !includeAdjacentCellsStr
								.isEmpty()) ? Boolean
								.valueOf(includeAdjacentCellsStr) : false;

						String mocStr = keyValueMap.get("MOC");
						// MO classes are separated by "[,MOC]" and attributes by "[,A]". A missing
						// or empty value gives an empty array.
						String[] mocs = (mocStr != null && !mocStr.isEmpty()) ? mocStr
								.split("\\[,MOC\\]") : new String[0];

						String attrStr = keyValueMap.get("ATTRS");
						String[] attributes = (attrStr != null && !attrStr
								.isEmpty()) ? attrStr.split("\\[,A\\]")
								: new String[0];

						String dnText = keyValueMap.get("DN_TEXT");

						String startDate = keyValueMap.get("START_DATE");
						String endDate = keyValueMap.get("END_DATE");

						String pastDaysStr = keyValueMap.get("PAST_DAYS");
						int pastDays = -1;
						try
						{
							// A missing or non-numeric PAST_DAYS throws NumberFormatException,
							// which leaves the day range at -1.
							pastDays = Integer.parseInt(pastDaysStr);
						} catch (NumberFormatException e)
						{
						}

						if ((mocs.length > 0) && (mocs[0] == null))
						{
							mocs = new String[0];
						}

						// A DN query that includes neither child nor parent MOs, or that asks for
						// adjacent cells, drops the MO classes. For example, DN_TEXT X with both
						// include flags false becomes a plain history of X even when MOC is
						// listed.
						if ((dnText != null)
								&& (!dnText.isEmpty())
								&& ((!includeChildMOs && !includeParentMOs) || (includeAdjacentCells)))
						{
							mocs = null;
						}

						// These calls reset and reconfigure this viewer in both branches below,
						// even when the result opens in another window.
						resetForm();

						historyViewer.putClientProperty(MO_TYPES_KEY, mocs);

						if (mocs == null)
						{
							setDN(dnText);
						}

						// Need to get the value requirement.
						String valueRequirementSuffix = VHValueLine
								.getValueLinesSQL(keyValueMap
										.get("VALUE_LINE"));

						// An embedded viewer opens the query result in a new window. A standalone
						// viewer pushes the state and runs it in place. Either way the state
						// remembers the query id for the date band.
						if (parentScreen != null)
						{
							NCHistoryState ncHistoryState = new NCHistoryState(
									dnText, mocs, attributes, startDate,
									endDate, includeChildMOs, includeParentMOs,
									includeAdjacentCells, pastDays,
									valueRequirementSuffix);
							ncHistoryState.vhQueryId = vhRuleParams
									.getVHRuleID();
							showValueHistoryDialog(ncHistoryState);
						} else
						{
							NCHistoryState ncHistoryState = new NCHistoryState(
									dnText, mocs, attributes, startDate,
									endDate, includeChildMOs, includeParentMOs,
									includeAdjacentCells, pastDays,
									valueRequirementSuffix);
							ncHistoryState.vhQueryId = vhRuleParams
									.getVHRuleID();
							addNewState(ncHistoryState);
							executeCurrentState();
						}
					}
				};
				ruleForm.getModel().loadQuery(vhrsa, queryId);
			}
		}
	}
}
