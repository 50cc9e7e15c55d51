/*
 * Shows the alarm events of one agent in a sortable, filterable Swing table, with per-severity
 * counts and a small stacked bar chart beside the filter controls. The constructor builds the
 * layout and starts a DomainDataModel load for the given agent. createTable then installs the
 * model, counts severities, builds the table and restores or picks a sort order. refresh and
 * newDomainDataModel clear the data and start a new load with the buttons disabled until
 * createTable enables them again. The text filter and the DN filter from tree selection each
 * replace the sorter's row filter and recount severities while the rows are evaluated, so the five
 * counters are shared state that each pass resets first.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.ChangeAlarmsDialog;
import com.brivatec.concertgui.dialog.DomainDataSummary;
import com.brivatec.concertgui.filter.FilterBox;
import com.brivatec.concertgui.filter.FilterLabel;
import com.brivatec.concertgui.form.ChangeAlarmsTimeForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.DomainDataModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Events;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.RefreshTimer;
import com.brivatec.invobroker.event.Event;
import com.brivatec.invobroker.networkConfiguration.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Screen panel for one agent's events, which also receives tree node selections so it can narrow
 * the table to one DN.
 */
public class DomainData extends TableFilterScreen implements TreeSelectionSubscriber {
    /**
     * Agent whose events are loaded on refresh; updated from the agent combo box and from
     * setAgentsInComboBox.
     */
    private String agentSelection;
    /**
     * DN of the last tree node selected; createTable reapplies it as a filter after every reload,
     * so the narrowing survives a refresh.
     */
    private String lastSelectedDN;
    private JComboBox agentBox;

    private JPanel labelPanel;
    private JPanel countPanel;
    private JPanel stats;
    private JPanel tableEnd;
    private JPanel startPanel;

    private JButton submit;
    private JButton submitWithFilter;
    private JButton showConfigData;
    private JButton showChangeAlarms;

    private JLabel labels[];
    private JLabel minorLabel;
    private JLabel warningLabel;
    private JLabel majorLabel;
    private JLabel criticalLabel;
    private JLabel indeterminatelabel;
    private JLabel totalLabel;

    /**
     * Severity counters shared by createTable, applyResultsFilter and filter; each of them zeroes
     * all five before counting.
     */
    private int minorCount = 0;
    private int warningCount = 0;
    private int majorCount = 0;
    private int criticalCount = 0;
    private int indeterminateCount = 0;

    private FilterBox filterBox;

    private DomainDataModel model;

    /**
     * When false, createTable applies an empty DN list so the table starts with no visible rows;
     * set through setSubFrameMode.
     */
    private boolean displayAlarmsOnStart = true;
    private String topologyAgentId;
    private RefreshTimer timer;

    /**
     * Sort keys saved by refresh just before a reload; createTable uses them once and then sets
     * this back to null.
     */
    private java.util.List<RowSorter.SortKey> sortKeys;

    private ArrayList<AgentSelectionSubscriber> agentSelectionSubscribers =
            new ArrayList<>();

    /**
     * Builds the full layout with a loading message in place of the table, then starts loading the
     * given agent's events.
     */
    public DomainData(String agentName) {
        agentSelection = agentName;

        stats = new JPanel(new BorderLayout());

        // Each label shows its count next to a colour icon; the text is a single space until the
        // first count arrives.
        warningLabel = new JLabel(" ", Images.GREEN_ID, SwingConstants.LEADING);
        minorLabel = new JLabel(" ", Images.YELLOW_ID, SwingConstants.LEADING);
        majorLabel = new JLabel(" ", Images.ORANGE_ID, SwingConstants.LEADING);
        criticalLabel = new JLabel(" ", Images.RED_ID, SwingConstants.LEADING);
        indeterminatelabel = new JLabel(" ", Images.BLUE_ID, SwingConstants.LEADING);

        totalLabel = new JLabel(Language.getLabelText("DomainData.Total") + " ", Images.WHITE_ID, SwingConstants.LEADING);
        totalLabel.setFont(new Font("Arial", Font.BOLD, 12));

        // The array order only decides padding: the warning label at index 0 gets no left gap. The
        // visible left-to-right order is set by the adds below.
        labels = new JLabel[]{warningLabel, minorLabel, majorLabel, criticalLabel, indeterminatelabel, totalLabel};

        labels[0].setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        for (int i = 1; i < labels.length; i++) {
            labels[i].setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }

        labelPanel = createHorizontalBoxPanel();

        labelPanel.add(criticalLabel);
        labelPanel.add(majorLabel);
        labelPanel.add(minorLabel);
        labelPanel.add(warningLabel);
        labelPanel.add(indeterminatelabel);

        labelPanel.add(totalLabel);
        labelPanel.setBorder(
                BorderFactory.createEmptyBorder(0, 20, 0, 20));

        countPanel = new JPanel(new BorderLayout());
        countPanel.add(labelPanel, BorderLayout.CENTER);

        JLabel availableAgents = new JLabel(
                Language.getLabelText("DomainData.AvailableAgents") + "  ",
                SwingConstants.LEADING);

        agentBox = new JComboBox();

        availableAgents.setLabelFor(agentBox);
        submit = new JButton(Language.getLabelText("DomainData.SubmitButton"));
        submitWithFilter = new JButton(Language.getLabelText("DomainData.RefreshPreserve"));
        submitWithFilter.setVisible(false);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(submit, BorderLayout.WEST);
        buttonPanel.add(submitWithFilter, BorderLayout.EAST);

        JPanel agentPanel = new JPanel(new BorderLayout());
        agentPanel.add(availableAgents, BorderLayout.WEST);
        agentPanel.add(agentBox, BorderLayout.CENTER);
        agentPanel.add(buttonPanel, BorderLayout.EAST);

        showConfigData = new JButton(Language.getLabelText("DomainData.ToggleConfigData"));
        showConfigData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {}
        });
        showConfigData.setOpaque(false);
        showChangeAlarms = new JButton("Show Change Related Alarms");
        showChangeAlarms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ChangeAlarmsDialog(Window.frame, new ChangeAlarmsTimeForm(model));
            }
        });
        showChangeAlarms.setOpaque(false);
        showChangeAlarms.setVisible(false);

        JSeparator separator = new JSeparator(JSeparator.VERTICAL);
        separator.setMaximumSize(new Dimension(14, 18));
        separator.setMinimumSize(new Dimension(14, 18));
        toolBar.add(separator);

        startPanel = new JPanel(new BorderLayout());
        startPanel.add(agentPanel, BorderLayout.WEST);
        startPanel.add(countPanel, BorderLayout.EAST);

        agentPanel.setBorder(
                BorderFactory.createEmptyBorder(5, 10, 5, 10));
        startPanel.setBorder(
                BorderFactory.createEmptyBorder(3, 0, 3, 0));

        // Placeholder scroll pane; createTable removes it from subContent and puts the real
        // table's scroll pane in its place.
        tableScroll = createQuickScrollPane(
                createMessagePanel(Language.getLabelText("DomainData.LoadingMessage")));

        tableEnd = new JPanel(
                new BorderLayout());
        tableEnd.add(createFilterPanel(), BorderLayout.CENTER);

        // The filter combo box is the shared FilterBox instance, reset for this screen.
        filterBox = FilterBox.instance.resetInstance();

        JPanel applyFilter = new JPanel(new BorderLayout());
        applyFilter.add(
                new JLabel("   " + Language.getLabelText("DomainData.ApplyFilter")
                        + "    "),
                BorderLayout.WEST);
        applyFilter.add(filterBox, BorderLayout.CENTER);

        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.EAST);
        filterPanel.add(FilterLabel.instance, BorderLayout.CENTER);
        filterPanel.setBorder(
                BorderFactory.createEmptyBorder(0, 10, 0, 0));

        JPanel miscPanel = createHorizontalBoxPanel();
        miscPanel.add(new JSeparator(SwingConstants.VERTICAL));
        miscPanel.add(stats);
        miscPanel.add(filterPanel);
        miscPanel.add(applyFilter);

        tableEnd.add(miscPanel, BorderLayout.EAST);

        createSubContentPanel(startPanel, tableScroll, tableEnd);

        setEventListeners();

        // Buttons stay disabled until a table has been built, which also stops the combo listeners
        // from starting refreshes during setup.
        setButtonsEnabled(false);

        add(createContentPanel(
                Language.getLabelText("DomainData.Title"), subContent), BorderLayout.CENTER);

        setPreferredSize(getFrameSize());

        timer = RefreshTimer.getInstance(true);
        // The period is 300000 ms, five minutes; createTable restarts the timer after each table
        // build.
        timer.setTimer(300000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {}
        });

        // The model is handed this screen and is not kept here; the model field is set only when
        // createTable runs.
        new DomainDataModel(this, agentName, null);
    }

    /**
     * Rebuilds the whole table for a freshly loaded model: counts, labels, chart, table widget,
     * filters, column widths, scroll pane and sort order, in that order.
     */
    public void createTable(final DomainDataModel dataModel) {
        model = dataModel;

        indeterminateCount = 0;
        criticalCount = 0;
        majorCount = 0;
        warningCount = 0;
        minorCount = 0;

        // Counts every event by the colour the model gives it; an event whose colour is none of
        // the five adds to no counter.
        for (Event e : dataModel.getEvents().values()) {
            if (dataModel.determineEventColour(e) == Constants.MINOR_YELLOW) {
                minorCount++;
            }
            if (dataModel.determineEventColour(e) == Constants.WARNING_GREEN) {
                warningCount++;
            }
            if (dataModel.determineEventColour(e) == Constants.MAJOR_ORANGE) {
                majorCount++;
            }
            if (dataModel.determineEventColour(e) == Constants.CRITICAL_RED) {
                criticalCount++;
            }
            if (dataModel.determineEventColour(e) == Constants.INDETERMINATE_BLUE) {
                indeterminateCount++;
            }
        }

        warningLabel.setText(" " + warningCount);
        minorLabel.setText(" " + minorCount);
        majorLabel.setText(" " + majorCount);
        criticalLabel.setText(" " + criticalCount);
        indeterminatelabel.setText (" " + indeterminateCount);

        createStatisticsPanel(warningCount, minorCount, majorCount, criticalCount, indeterminateCount,
                dataModel.getEventsSize());

        int total = dataModel.getRowCount();
        // A single row whose first field is the localized no-data text is a placeholder, so the
        // total shown is 0 rather than 1.
        if ( total == 1 && dataModel.getEventData(0)[0].equals(Language.getLabelText("DomainDataModel.Info.NoData")) )  total = 0;
        totalLabel.setText(Language.getLabelText("DomainData.Total") + " " + total);

        // Minimum widths are indexed by model column and must hold at least getColumnCount entries
        // for the width loop below.
        int minColumnWidths[] = model.getMinColWidths();

        table = new JTable(dataModel) {
            public boolean getScrollableTracksViewportWidth() {
                if (autoResizeMode != AUTO_RESIZE_OFF) {
                    if (getParent() instanceof JViewport) {
                        return (((JViewport) getParent()).getWidth() > table
                                .getWidth());
                    }
                }
                return false;
            }
            public Component prepareRenderer(TableCellRenderer renderer,
                                             int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex,
                        vColIndex);


                // The view row is converted to a model row because sorting and filtering reorder
                // and hide rows.
                String severity = model.getPercievedSeverityValue(table
                        .convertRowIndexToModel(rowIndex));

                // A null severity becomes an empty string before it is set on the event.
                severity = (severity == null) ? "" : severity;

                // A throwaway Event carrying only the severity lets determineEventColour choose
                // the row background.
                Event e = new Event();
                e.setPerceivedSeverity(severity);

                if(table.getSelectedRow() !=  table.convertRowIndexToModel(rowIndex)) {
                }

                c.setBackground(model.determineEventColour(e));

                return c;
            }

            protected JTableHeader createDefaultTableHeader() {
                JTableHeader header = new JTableHeader(columnModel) {
                    protected String[] columnToolTips = Events.getColumnToolTips();

                    public String getToolTipText(MouseEvent e) {
                        Point p = e.getPoint();
                        // getColumnIndexAtX returns -1 when the pointer is past the last column,
                        // so no tooltip is shown there.
                        int index = columnModel.getColumnIndexAtX(p.x);
                        if (index < 0) {
                            return null;
                        }
                        // The view column is mapped to its model index, then through
                        // getVisibleColumnIndex to a position in the tooltip array.
                        int realIndex = columnModel.getColumn(index)
                                .getModelIndex();
                        return columnToolTips[model
                                .getVisibleColumnIndex(realIndex)];
                    }
                };

                header.addMouseListener(new MouseAdapter() {


                    // One listener serves all popup items and dispatches on the action command
                    // string set on each item.
                    private final ActionListener al = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            String command = e.getActionCommand();
                            if (command
                                    .equals("compress")) {
                                DomainData.this.model.compressAndSpread();
                            } else if (command
                                    .equals("showall")) {
                                DomainData.this.model.showAllColumns();
                            } else if (command.equals("schemaview")) {

                                DomainData.this.model.refreshTableSchema();
                            }
                        }
                    };

                    public void mousePressed(MouseEvent e) {
                        if (SwingUtilities.isRightMouseButton(e)) {

                            JPopupMenu menu = new JPopupMenu();

                            JMenuItem compress = new JMenuItem(
                                    Language.getLabelText("DomainData.CompressColWidths"));

                            compress.setActionCommand("compress");
                            compress.addActionListener(al);
                            menu.add(compress);

                            // Compress is always offered. With a custom schema, Show All appears
                            // while fewer columns are shown than Events defines; once all are
                            // shown, the revert-to-schema item appears instead.
                            if (DomainData.this.model.usesCustomSchema()) {
                                if (model.getColumnCount() < Events
                                        .getColumnNames().length) {

                                    JMenuItem showAllColumns = new JMenuItem(
                                            Language.getLabelText("DomainData.ShowAllCols"));
                                    showAllColumns
                                            .setActionCommand("showall");
                                    showAllColumns.addActionListener(al);

                                    menu.add(showAllColumns);

                                } else {

                                    JMenuItem revertToSchemaView = new JMenuItem(
                                            Language.getLabelText("DomainData.RevertSchemaView"));
                                    revertToSchemaView
                                            .setActionCommand("schemaview");
                                    revertToSchemaView.addActionListener(al);

                                    menu.add(revertToSchemaView);
                                }
                            }

                            menu.show(header, e.getX(), e.getY());
                        }
                    }
                });
                return header;
            }
        };

        table.getTableHeader().setReorderingAllowed(false);

        table.setRowHeight(18);
        table.setGridColor(Color.white);
        table.setIntercellSpacing(new Dimension(1, 1));
        table.setFont(new Font("Arial", Font.PLAIN, 11));

        table.setAutoCreateRowSorter(true);
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // This sorter replaces the one setAutoCreateRowSorter just made, and it is the sorter the
        // filters later change through the inherited sorter field.
        sorter = new TableRowSorter<DomainDataModel>(dataModel);
        table.setRowSorter(sorter);

        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {

                // Clicks below the last row or on empty space hit no row and are ignored.
                if (table.rowAtPoint(e.getPoint()) < 0) {
                    return;
                }


                if (SwingUtilities.isLeftMouseButton(e)
                        && ((e.getClickCount() == 2))
                        && table.getSelectedRows().length > 0) {

                    // A left double-click opens the summary dialog for the selected row, converted
                    // to its model index.
                    new DomainDataSummary(Window.frame, dataModel, table.convertRowIndexToModel(table.getSelectedRow()));
                }

                else if (SwingUtilities.isLeftMouseButton(e))  {
                if (e.getClickCount() == 1) {

                }
                }
            }
        });

        // An empty array gives dn null and an empty dnList, so no row passes and the table starts
        // blank.
        if (!displayAlarmsOnStart) {
            applyResultsFilter(new String[0]);
        }

        // Runs after the blank-start filter, so a remembered DN wins and replaces it.
        if(lastSelectedDN != null && !lastSelectedDN.isEmpty()) {
            applyResultsFilter(new String[]{lastSelectedDN});
        }

        for (int i = 0; i < dataModel.getColumnCount(); i++) {
            TableColumn tc = table.getColumnModel().getColumn(i);
            tc.setMinWidth(minColumnWidths[i]);
            tc.setPreferredWidth(minColumnWidths[i]);
        }

        // Swaps the placeholder scroll pane for one holding the real table, keeping it in the
        // CENTER slot.
        subContent.remove(tableScroll);

        tableScroll = createQuickScrollPane(table);
        // Each resize of the scroll pane lets windowResized spread the columns when the table is
        // narrower than its viewport.
        tableScroll.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                windowResized();
            }
        });

        tableScroll
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        subContent.add(tableScroll, BorderLayout.CENTER);



        model.checkFilterActive((String) agentBox.getSelectedItem());

        updateUI();

        // Re-enables the buttons that newDomainDataModel disabled, so the combo listeners and
        // refresh work again.
        setButtonsEnabled(true);

        timer.restartTimer();

        java.util.List<RowSorter.SortKey> list = null;

        // Sort keys saved by refresh are used once, so the user's sort survives a reload.
        if (sortKeys != null && !sortKeys.isEmpty()) {
            list = sortKeys;
            sortKeys = null;
        }

        Boolean schemaMode = model.isInSchemaMode();

        // With no saved keys, outside schema mode (null counts as outside) and with at least five
        // columns, sorts descending on the column that getVisibleColumnIndex(4) returns.
        if ((schemaMode == null || !schemaMode.booleanValue())
                && list == null && model.getColumnCount() >= 5) {

            RowSorter.SortKey tsk = new RowSorter.SortKey(model
                    .getVisibleColumnIndex(4), SortOrder.DESCENDING);
            list = new ArrayList<RowSorter.SortKey>();
            list.add(tsk);
        }

        TableRowSorter rowSorter = (TableRowSorter) table.getRowSorter();
        rowSorter.setSortKeys(list);
        rowSorter.sort();
    }

    /**
     * Shows only rows whose third field matches the given DNs. One DN is a substring test, for
     * example {"a"} keeps "xa1"; two or more need an exact match, for example {"a","b"} keeps only
     * "a" or "b".
     */
    public void applyResultsFilter(final String[] dns) {
        final String dn = dns.length == 1 ? dns[0] : null;
        final List<String> dnList = dn == null ? Arrays.asList(dns) : null;

        indeterminateCount = 0;
        criticalCount = 0;
        majorCount = 0;
        minorCount = 0;
        warningCount = 0;

        RowFilter<DomainDataModel, Integer> eventFilter = new RowFilter<DomainDataModel, Integer>() {
            public boolean include(
                    RowFilter.Entry<? extends DomainDataModel, ? extends Integer> entry) {
                DomainDataModel ddm = entry.getModel();
                String eventData[] = ddm.getEventData(entry.getIdentifier()
                        .intValue());
                String psVal = ddm.getPercievedSeverityValue(entry
                        .getIdentifier().intValue());

                // Rows with fewer than three fields never pass.
                boolean result = eventData.length > 2
                        && (dn != null ? eventData[2].contains(dn)
                        : dnList.contains(eventData[2]));

                // Counting happens inside include, so the counters fill up as the sorter evaluates
                // each row.
                if (result) {
                    if ("Warning".equals(psVal)) {
                        warningCount++;
                    } else if ("Minor".equals(psVal)) {
                        minorCount++;
                    } else if ("Major".equals(psVal)) {
                        majorCount++;
                    } else if ("Critical".equals(psVal)) {
                        criticalCount++;
                    } else if ("Indeterminate".equals(psVal)) {
                        indeterminateCount++;
                    }
                }

                return result;
            }
        };
        // Setting the filter makes the sorter run include over every row at once, so the counters
        // are complete only after this call, which is why the labels are set below it.
        sorter.setRowFilter(eventFilter);

        // The total is the sum of the five severities, so a passing row with any other severity
        // string is shown but not counted.
        int total = warningCount + minorCount + majorCount + criticalCount
                + indeterminateCount;
        warningLabel.setText(" " + warningCount);
        minorLabel
                .setText(" " + minorCount);
        majorLabel.setText(" " + majorCount);
        criticalLabel.setText(" " + criticalCount);
        indeterminatelabel.setText(" " + indeterminateCount);
        totalLabel.setText(Language.getLabelText("DomainData.Total") + " " + total);

        createStatisticsPanel(warningCount, minorCount, majorCount, criticalCount,
                indeterminateCount, total);
    }

    @Override
    public void filter(final TableRowSorter sorter, final String text) {
        indeterminateCount = 0;
        criticalCount = 0;
        majorCount = 0;
        minorCount = 0;
        warningCount = 0;

        // The pattern is compiled once for the whole pass rather than once per field.
        Pattern compiled = null;
        if (text != null && !text.isEmpty()) {
            try {
                // matches() must cover the whole field, so "Crit.*" matches "Critical" but "rit"
                // passes only through the substring test. Text such as "[" does not compile and
                // falls back to the substring test alone.
                compiled = Pattern.compile(text);
            } catch (PatternSyntaxException ex) {
                compiled = null;
            }
        }
        final Pattern textPattern = compiled;

        RowFilter<DomainDataModel, Integer> eventFilter = new RowFilter<DomainDataModel, Integer>() {
            public boolean include(
                    RowFilter.Entry<? extends DomainDataModel, ? extends Integer> entry) {
                DomainDataModel ddm = entry.getModel();
                String eventData[] = ddm.getEventData(entry.getIdentifier()
                        .intValue());
                String psVal = ddm.getPercievedSeverityValue(entry
                        .getIdentifier().intValue());

                boolean result = false;

                for (String field : eventData) {
                    // The text is compiled once as a regex. Text that is not a valid pattern is
                    // matched by the substring test only.
                    if (text == null || text.isEmpty()
                            || (textPattern != null && textPattern.matcher(field).matches())
                            || field.toLowerCase().contains(text.toLowerCase())) {
                        result = true;
                        break;
                    }
                }

                if (result) {
                    if ("Warning".equals(psVal)) {
                        warningCount++;
                    } else if ("Minor".equals(psVal)) {
                        minorCount++;
                    } else if ("Major".equals(psVal)) {
                        majorCount++;
                    } else if ("Critical".equals(psVal)) {
                        criticalCount++;
                    } else if ("Indeterminate".equals(psVal)) {
                        indeterminateCount++;
                    }
                }

                return result;
            }
        };
        // As in applyResultsFilter, the counters are filled while the sorter evaluates the rows
        // during this call.
        sorter.setRowFilter(eventFilter);

        int total = warningCount + minorCount + majorCount + criticalCount + indeterminateCount;
        warningLabel.setText(" " + warningCount);
        minorLabel.setText(" " + minorCount);
        majorLabel.setText(" " + majorCount);
        criticalLabel.setText(" " + criticalCount);
        indeterminatelabel.setText(" " + indeterminateCount);
        totalLabel.setText(Language.getLabelText("DomainData.Total") + " " + total);

        createStatisticsPanel(warningCount, minorCount, majorCount, criticalCount,
                indeterminateCount, total);
    }

    /**
     * Replaces the agent list and selects the given agent, or the first entry when it is null or
     * empty.
     */
    public void setAgentsInComboBox(String[] agents, String selectedAgent) {
        fillComboBox(agentBox, agents, selectedAgent);
        agentSelection = selectedAgent;
    }

    /**
     * The refresh-with-filter button shows only while a filter is selected.
     */
    public void setFiltersInComboBox(String[] filters, String selectedFilter) {
        submitWithFilter.setVisible(selectedFilter != null
                && !selectedFilter.isEmpty());
        ArrayList<String> list = new ArrayList<String>();
        // A leading empty entry stands for no filter; the filter box listener refreshes with null
        // when it is chosen.
        list.add("");
        if (filters != null) {
            list.addAll(Arrays.asList(filters));
        }

        fillComboBox(filterBox, list.toArray(new String[0]), selectedFilter);
    }

    /**
     * Buttons are disabled while the box is refilled, so the action events fired by
     * removeAllItems, addItem and setSelectedItem do not start refreshes; the earlier state is
     * then restored.
     */
    private void fillComboBox(JComboBox box, String[] items, String selected) {

        boolean enabled = buttonsEnabled;
        setButtonsEnabled(false);

        // An empty selection falls back to items[0], so items must hold at least one entry in that
        // case.
        if (selected == null || selected.isEmpty()) {
            selected = items[0];
        }

        box.removeAllItems();
        for (String item : items) {
            box.addItem(item);
        }
        box.setSelectedItem(selected);
        setButtonsEnabled(enabled);
    }

    /**
     * Draws one 5 px high bar per severity, scaled so the whole total spans 200 px. For example, 5
     * warnings out of 20 gives a warning bar 50 px wide.
     */
    public void createStatisticsPanel(double warning, double minor,
                                      double major, double critical, double indeterminate, int total) {

        final int panelWidth = 200;

        // With total 0 every count is also 0 here, so each width is NaN and its int cast is 0,
        // which draws empty bars.
        final double warningWidth = (warning / total) * panelWidth;
        final double minorWidth = (minor / total) * panelWidth;
        final double majorWidth = (major / total) * panelWidth;
        final double criticalWidth = (critical / total) * panelWidth;
        final double indeterminateWidth = (indeterminate / total) * panelWidth;
        double max = 0;

        max = Math.max(max, warningWidth);
        max = Math.max(max, minorWidth);
        max = Math.max(max, majorWidth);
        max = Math.max(max, criticalWidth);
        max = Math.max(max, indeterminateWidth);


        JPanel statBar = new JPanel(null) {

            @Override
            public void paintComponent(Graphics g) {
                g.setColor(Constants.CRITICAL_RED);
                g.fill3DRect(0, 0, (int) criticalWidth, 5, true);

                g.setColor(Constants.MAJOR_ORANGE);
                g.fill3DRect(0, 5, (int) majorWidth, 5, true);

                g.setColor(Constants.MINOR_YELLOW);
                g.fill3DRect(0, 10, (int) minorWidth, 5, true);

                g.setColor(Constants.WARNING_GREEN);
                g.fill3DRect(0, 15, (int) warningWidth, 5, true);

                g.setColor(Constants.INDETERMINATE_BLUE);
                g.fill3DRect(0, 20, (int) indeterminateWidth, 5, true);
            }
        };

        statBar.setOpaque(false);
        // The preferred width is the longest bar plus 10 px of margin.
        statBar.setPreferredSize(new Dimension((int) max + 10, 25));

        JPanel barContent = new JPanel(new GridLayout(1, 1));
        barContent.add(statBar);

        // After the first call, stats holds the separator at index 0 and the old chart at index 1,
        // so only the chart is replaced; otherwise the panel is reset and the separator added.
        if (stats.getComponentCount() == 2) {
            stats.remove(1);
        } else {
            stats.removeAll();
            stats.add(new JSeparator(SwingConstants.VERTICAL),
                    BorderLayout.EAST);
        }


        stats.add(barContent, BorderLayout.CENTER);
        stats.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        stats.updateUI();
    }

    public String getSelectedAgent() {
        return (String) agentBox.getSelectedItem();
    }

    /**
     * Wires the filter box, agent box and submit buttons so that they
     * refresh the table, but only while the buttons are enabled.
     */
    private void setEventListeners() {
        // Filter box changes reload the table only while the buttons are enabled and the FilterBox
        // is not being updated; the empty entry reloads without a filter.
        filterBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox jcb = (JComboBox) e.getSource();
                String filterSelection = (String) jcb.getSelectedItem();

                if (buttonsEnabled && filterSelection != null
                        && !FilterBox.instance.isUpdating()) {
                    if (!filterSelection.isEmpty()) {
                        refresh(filterSelection);
                    } else {
                        refresh(null);
                    }
                }
            }
        });

        agentBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox jcb = (JComboBox) e.getSource();
                // The selection is recorded even while the buttons are disabled, so a later
                // refresh uses the new agent.
                agentSelection = (String) jcb.getSelectedItem();
                if (buttonsEnabled) {
                    // The filter box is reset with the buttons disabled so its own listener does
                    // not start a second reload; one unfiltered refresh follows, then subscribers
                    // are told of the new agent.
                    setButtonsEnabled(false);
                    filterBox.setSelectedIndex(0);
                    setButtonsEnabled(true);
                    refresh(null);
                    publishAgentSelectionEvent(agentSelection);
                }
            }
        });

        submit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresh(null);
            }
        });

        submitWithFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresh((String) filterBox.getSelectedItem());
            }
        });

    }

    public void updateTableUI() {
        table.updateUI();
    }

    public void refreshSelection() {
        refresh((String) filterBox.getSelectedItem());
    }

    /**
     * Saves the current sort keys for createTable, then reloads only if the buttons are enabled,
     * which blocks a second load while one is pending.
     */
    public void refresh(String filterId) {
        RowSorter trs = table.getRowSorter();
        if (trs != null) {
            sortKeys = trs.getSortKeys();
        }

        if (buttonsEnabled) {
            newDomainDataModel(agentSelection, filterId);
        }
    }

    /**
     * Clears the old data and disables the buttons before starting the new model, so no refresh
     * can start until createTable enables them again.
     */
    public void newDomainDataModel(String agent, String filter) {
        clearData();
        setButtonsEnabled(false);
        new DomainDataModel(this, agent, filter);
    }

    public String getCurrentFilterID() {
        return (String) filterBox.getSelectedItem();
    }

    /**
     * Spreads the columns only when the table is narrower than its scroll pane.
     */
    public void windowResized() {
        if (table.getWidth() < tableScroll.getWidth()) {
            model.spreadWidths();
        }
    }

    public void createTopologyView(String topologyAgentId) {
    }

    /**
     * Compact mode: hides the agent and filter bars, titles the panel with the agent name and
     * moves the submit button into the title panel.
     */
    public void setSubFrameMode(boolean displayAlarmsOnStart) {
        this.displayAlarmsOnStart = displayAlarmsOnStart;
        agentBox.setEnabled(false);
        startPanel.setVisible(false);

        subContent.remove(tableEnd);
        titleLabel.setVerticalAlignment(SwingConstants.CENTER);

        titleLabel.setText(Language.getFormattedString(new Object[]{ agentSelection }, "DomainData.TitleWithAgent"));

        titleLabel.setBackground(Constants.DD_BLUE);
        titleLabel.setFont(new Font(titleLabel.getFont().getName(),
                titleLabel.getFont().getStyle(), titleLabel.getFont()
                .getSize()));
        titleLabel.updateUI();

        submit.setPreferredSize(new Dimension(80, 20));
        titlePanel.add(submit, BorderLayout.EAST);

        updateUI();
    }

    public String getTopologyAgentId() {
        return topologyAgentId;
    }

    public JTable getTable() {
        return table;
    }

    public JSplitPane getDomainPane() {
        return null;
    }

    public void filterAlarms(final String text) {
        filter(sorter, text);
    }

    public TableColumnModel getTableColumnModel() {
        return table == null ? null : table.getColumnModel();
    }

    public int getTableScrollWidth() {
        return tableScroll.getWidth();
    }

    public void stopRefreshTimer() {
        timer.stopTimer();
    }

    /**
     * Swapping in an empty DefaultTableModel stops the table from showing the old model's rows.
     */
    public void clearData() {
        model.clearData();
        if (table != null) {
            table.removeAll();
            table.setModel(new DefaultTableModel());
        }
        System.gc();
    }

    /**
     * Notifies subscribers in the order they subscribed, with null as the second argument and the
     * EVENT agent type; a subscriber added twice is notified twice.
     */
    public void publishAgentSelectionEvent(String agentId) {
        for(AgentSelectionSubscriber agentSelectionSubscriber : agentSelectionSubscribers) {
            agentSelectionSubscriber.agentSelected(agentId,null,
                    DomainDataScreen.AgentType.EVENT);
        }

    }

    public void subscribeForAgentSelectionEvents(AgentSelectionSubscriber agentSelectionSubscriber) {
        agentSelectionSubscribers.add(agentSelectionSubscriber);
    }


    @Override
    public void nodeSelected(Node selectedNode, boolean newState) {
        // Remembers the node's DN for later reloads and narrows the table to it using the
        // single-DN substring match.
        if (selectedNode != null && selectedNode.getDN() != null) {
            applyResultsFilter(new String[]{lastSelectedDN = selectedNode.getDN()});
        }
    }
}
