/*
 * A Swing panel that shows the attribute name/value table for one network node (identified by a
 * DN) or a side-by-side comparison of several nodes, with a calendar popup to load attributes as
 * of an earlier date and time. User actions such as tree selection, refresh, clear,
 * show-attributes, compare and single-MO all follow one pattern: call setLoading to put a
 * GlassPane in the table area, then ask the NetworkConfigurationAttributeModel for data. The two
 * public updateAttributeTable overloads build a CellAttributeSummaryForm table, swap it in for the
 * GlassPane and stop it. The dn, specificTimeMode and currentAttributes fields are shared across
 * these paths. A normal load records the shown rows in currentAttributes, and a later
 * specific-time load passes them to the form as the comparison baseline.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.CellAttributeSummaryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.NetworkConfigurationAttributeModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.NameValuePair;
import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class NetworkConfigurationAttributeViewer extends NetworkConfigurationDataViewer implements TreeSelectionSubscriber {
    /**
     * Starting value for the minimum in getFirstRowSearchFound; any real row index below it
     * replaces it through Math.min, and if it survives the loop the method returns 0 instead.
     */
    public static final int NOT_FOUND_ROW_NUMBER = 10000;

    private NetworkConfigurationScreen parentScreen;
    private NetworkConfigurationAttributeModel model;

    private JTextField dateField;
    private JTextField timeField;
    private JCalendar jCalendar;
    
    private JButton compareMOs;
    private JButton clearMOsForComparison;
    private JButton singleMO;
    private JPanel tableScrollContent;
    private JPanel compareMOsPanel;
    private JPanel clearMOsPanel;
    private JPanel singleMOPanel;
    
    private JPanel rightContent;
    private JPanel buttonPanel;
    /**
     * Key of the month whose change days were last loaded, built as getSelectedMonth() + "-" +
     * year, so the month is the value before the +1 in updateChangeDays; null forces the next call
     * to reload, and nodeSelected sets it to null.
     */
    private String currentCalendarMonthYear;
    
    /**
     * True once Show attributes has asked for a past date/time; decides whether
     * updateAttributeTable snapshots the rows into currentAttributes or passes that snapshot to
     * the form for comparison. nodeSelected sets it back to false.
     */
    private boolean specificTimeMode = false;
    /**
     * Snapshot of column 0 to column 1 text from the last table shown outside specific-time mode;
     * a repeated attribute name keeps the value of its last row.
     */
    private HashMap<String, String> currentAttributes = new HashMap<String, String>();

    /**
     * Handed to every CellAttributeSummaryForm for both left and right clicks on a DN cell; the
     * clicked DN arrives through getParameter().
     */
    private ParameterizedRunnable<String> selectDNRunnable;
    private JLabel titleLabel;

    /**
     * The model is created last, after every panel exists; the button listeners only use it when
     * clicked, so they see the finished model.
     */
    public NetworkConfigurationAttributeViewer(final NetworkConfigurationScreen parentScreen, String topologyAgentId, String dn) {
        super();
        createUtilityButtons();
        
        this.dn = dn;
        this.parentScreen = parentScreen;
        whichPanel = "Parameters";
        calendarMenu = createCalendarPopup();
        // Reloads the highlighted change days when the calendar label is pressed, before the popup
        // is used.
        calendarLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                updateChangeDays();
            }
        });
        calendarLabel.setToolTipText(Language.getLabelText("TopologyViewer.ToolTip.Calendar"));
        // Stays disabled until updateAttributeTable receives a non-empty attribute list;
        // nodeSelected and clearDataView disable it again.
        calendarLabel.setEnabled(false);
        this.topologyAgentId = topologyAgentId;
        setPreferredSize(new Dimension(960, 300));
        
        selectDNRunnable = new ParameterizedRunnable<String>() {
            @Override
            public void run() {
                String dn = getParameter();
                if(parentScreen != null) {
                    parentScreen.triggerNewDN(dn);
                } else {
	                // Without a parent screen the viewer loads the clicked DN itself and passes
	                // newState as true.
	                nodeSelected(new Node(dn), true);
                }
            }
        };
        
        refresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Reads the field at click time, so refresh reloads whatever DN was last set; the
                // empty DN left by clearDataView skips the reload.
                final String dn = NetworkConfigurationAttributeViewer.this.dn;
                if(dn != null && !dn.isEmpty()) {
                    nodeSelected(new Node(dn), false);
                }
            }
        });
        
        if(parentScreen != null) {
            fullScreen.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Client property 0 holds the current full-screen flag. The icon and tooltip
                    // offer the opposite action, and the flag is toggled and stored. Example:
                    // false gives the restore icon, stores true and calls makeFullScreen(this);
                    // the next click stores false and passes null.
                    boolean isFullScreen = (Boolean) fullScreen.getClientProperty(0);

                    fullScreen.setIcon(isFullScreen ? Images.FULL_SCREEN_ICON : Images.RESTORE_ICON);
                    fullScreen.setToolTipText(isFullScreen ? Language.getLabelText("NetworkConfigurationViewer.FullScreen") : Language.getLabelText("NetworkConfigurationViewer.RestoreScreen"));
                    fullScreen.putClientProperty(0, isFullScreen = !isFullScreen);
                    fullScreen.updateUI();

                    parentScreen.makeFullScreen(isFullScreen ? NetworkConfigurationAttributeViewer.this : null);
                }
            });
        } else {
            fullScreen.setVisible(false);
        }

        // The button panel's contents are rebuilt by the singleMO and compareMOs listeners;
        // refresh sits beside it and is hidden in comparison mode.
        buttonPanel = getButtonPanel();
        rightContent = new JPanel(new BorderLayout());
        rightContent.add(refresh, BorderLayout.CENTER);
        rightContent.add(buttonPanel, BorderLayout.WEST);
        
        titleLabel = createLabel(Language.getLabelText("TopologyViewer.Title"), Constants.DD_BLUE_DARK, 12);
        titleLabel.setVerticalAlignment(SwingConstants.CENTER);
        
        JPanel titleContentPanel = new JPanel(new BorderLayout());
        titleContentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Constants.DD_BLUE_DARK));
        titleContentPanel.add(createPanelForComponent(titleLabel), BorderLayout.CENTER);	        	
        titleContentPanel.add(rightContent, BorderLayout.EAST);	  
        
        // Button that leaves the comparison and returns to the single MO view
        singleMO = new JButton(Images.EXIT_COMPARE_ICON);
	    singleMO.setPreferredSize(new Dimension(20, 20));
	    singleMO.setToolTipText(Language.getLabelText("TopologyViewer.Menu.SingleMO"));
	    singleMO.putClientProperty(0, Boolean.TRUE);
	    singleMO.setBorder(null);
	    singleMO.addActionListener(new ActionListener() {
	    	@Override
	    	public void actionPerformed(ActionEvent e){
	    		
	    		titleLabel.setText(Language.getLabelText("TopologyViewer.Title"));

	    		// Restores the single-MO toolbar in a fixed order; the compare and clear panels
	    		// stay, so the user can go back to the comparison.
	    		buttonPanel.removeAll();
	    		buttonPanel.add(fullScreenPanel);
	    		buttonPanel.add(csvPanel);
	    		buttonPanel.add(calendarPanel);
	    		buttonPanel.add(compareMOsPanel);
	    		buttonPanel.add(clearMOsPanel);
	    		
	    		refresh.setVisible(true);
	    		
	    		setLoading();
	    		
	    		// Loads the tree's selected DN, not this.dn, and leaves specificTimeMode as it
	    		// was.
	    		model.updateAttributeTable(parentScreen.getTree().getSelectedDN());
	    	}
	    });
        
	    singleMOPanel = new JPanel(new BorderLayout());
	    singleMOPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
	    singleMOPanel.add(singleMO);
        
        compareMOs = new JButton(Images.COMPARE_ICON_ENABLED);
        // Starts disabled; it is enabled only from outside through setCompareEnabled and disabled
        // by the clear button and by removing columns in AttrHeaderMenu.
        compareMOs.setEnabled(false);
	    compareMOs.setPreferredSize(new Dimension(20, 20));
	    compareMOs.setToolTipText(Language.getLabelText("TopologyViewer.Menu.CompareMOs"));
	    compareMOs.putClientProperty(0, Boolean.TRUE);
	    compareMOs.setBorder(null);
	    compareMOs.addActionListener(new ActionListener() {
	    	@Override
	    	public void actionPerformed(ActionEvent e){
	    		
	    		titleLabel.setText(Language.getLabelText("ComparisonViewer.Title"));

	    		// The comparison toolbar keeps only the exit and clear buttons; refresh is hidden
	    		// because it reloads a single DN.
	    		buttonPanel.removeAll();
	    		buttonPanel.add(singleMOPanel);
	    		buttonPanel.add(clearMOsPanel);
	    		refresh.setVisible(false);

	    		setLoading();
	    		
	    		model.updateAttributeTable(parentScreen.getTree().getMOsForComparison());
	    	}
	    });
	    
	    compareMOsPanel = new JPanel(new BorderLayout());
	    compareMOsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
	    compareMOsPanel.add(compareMOs);
	    
	    clearMOsForComparison = new JButton(Images.CLEAR_COMPARE_ICON_ENABLED);
	    clearMOsForComparison.setEnabled(false);
	    clearMOsForComparison.setPreferredSize(new Dimension(20, 20));
	    clearMOsForComparison.setToolTipText(Language.getLabelText("TopologyViewer.Menu.ClearMOsForComparison"));
	    clearMOsForComparison.putClientProperty(0, Boolean.TRUE);
	    clearMOsForComparison.setBorder(null);
	    clearMOsForComparison.addActionListener(new ActionListener() {
	    	@Override
	    	public void actionPerformed(ActionEvent e){
	    		
	    		// Empties the tree's comparison list first, so the update below asks the model for
	    		// an empty set and both comparison buttons end up disabled.
	    		parentScreen.getTree().clearAllMOsForComparison();
	    		
	    		setLoading();
	    		
	    		clearMOsForComparison.setEnabled(false);
	    		compareMOs.setEnabled(false);
	    		model.updateAttributeTable(parentScreen.getTree().getMOsForComparison());
	    	}
	    });
	    
	    clearMOsPanel = new JPanel(new BorderLayout());
	    clearMOsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 3, Constants.DD_BLUE_DARK));
	    clearMOsPanel.add(clearMOsForComparison);
	    
	    // Add panels needed for comparison
	    buttonPanel.add(compareMOsPanel);
	    buttonPanel.add(clearMOsPanel);

        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Returns to the latest configuration: nodeSelected clears specificTimeMode and
                // the snapshot before reloading the current DN.
                nodeSelected(new Node(NetworkConfigurationAttributeViewer.this.dn), false);

            }
        });
        clearButton.setToolTipText(Language.getLabelText("NetworkConfigurationHistoryViewer.ToolTip.ReturnToLatestConf"));
        dateLabelPanel.add(clearButton, BorderLayout.EAST);

        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.add(titleContentPanel, BorderLayout.CENTER);
        titlePanel.add(dateLabelPanel, BorderLayout.SOUTH);

        add(titlePanel, BorderLayout.NORTH);

        add(tableScrollContent = new JPanel(new BorderLayout()), BorderLayout.CENTER);
        
        
        model = new NetworkConfigurationAttributeModel(NetworkConfigurationAttributeViewer.this);
    }

    private JPopupMenu createCalendarPopup() {
        JPopupMenu popupMenu = new JPopupMenu();

        JLabel enterDateLabel = new JLabel(Language.getLabelText("TopologyViewer.Menu.EnterDate"));
        enterDateLabel.setPreferredSize(new Dimension(200, 26));

        dateField = new JTextField();
        dateField.setHorizontalAlignment(SwingConstants.CENTER);
        dateField.setPreferredSize(new Dimension(200, 26));

        // Only insertions trigger a change-day reload; removals and attribute changes are ignored,
        // so deleting text never reloads.
        dateField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateChangeDays();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                
            }
        });

        JLabel timeLabel = new JLabel(Language.getLabelText("TopologyViewer.Menu.EnterTime"));
        timeLabel.setPreferredSize(new Dimension(200, 26));

        timeField = new JTextField();
        timeField.setHorizontalAlignment(SwingConstants.CENTER);
        timeField.setPreferredSize(new Dimension(200, 26));
        // Default time; getDateAndTime also uses this value when the field is left blank.
        timeField.setText("24:00:00");

        JButton showAttrs = new JButton(Language.getLabelText("TopologyViewer.Menu.ShowAttributes"));
        showAttrs.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String dateTime = getDateAndTime();
                String selectedDN = NetworkConfigurationAttributeViewer.this.dn;
                // An empty DN, as set by clearDataView, skips the request, but the popup is still
                // hidden.
                if(!selectedDN.isEmpty()) {
                    setLoading();
                    NetworkConfigurationAttributeViewer.this.model.updateAttributesForSpecificTime(selectedDN, dateTime);
                    specificTimeMode = true;
                }
                calendarMenu.setVisible(false);
            }
            
        });

        jCalendar = new JCalendar();
        jCalendar.registerTextField(dateField);

        JPanel enterDateLabelPanel = new JPanel(new FlowLayout());
        enterDateLabelPanel.add(enterDateLabel);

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
        popupMenu.add(enterDateLabelPanel);
        popupMenu.add(datePanel);
        popupMenu.add(timeLabelPanel);
        popupMenu.add(timePanel);
        popupMenu.add(separator);
        popupMenu.add(showAttrsPanel);
        popupMenu.setPreferredSize(new Dimension(206, 300 + showAttrs.getPreferredSize().height));

        return popupMenu;
    }

    /**
     * Returns "" if the popup fields were never built, null after showing an error dialog for text
     * that fails to parse, and otherwise the trimmed date text, one space and the trimmed time
     * text. DateFormat.parse(String) accepts text whose start parses, and only the original text
     * is returned, never a reformatted value.
     */
    private String getDateAndTime() {
        if(dateField == null || timeField == null) {
            return "";
        }

        String date = dateField.getText().trim();
        String time = timeField.getText().trim();
        if(time.isEmpty()) {
            time = "24:00:00";
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateFormat.parse(date);
        } catch(ParseException pe) {
            calendarMenu.setVisible(false);
            JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("TopologyViewer.Menu.InvalidDateFormat"));
            return null;
        }

        dateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            dateFormat.parse(time);
        } catch(ParseException pe) {
            calendarMenu.setVisible(false);
            JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("TopologyViewer.Menu.InvalidTimeFormat"));
            return null;
        }

        return date + " " + time;
    }

    /**
     * Shows one node's attributes: sets the date banner, builds the form with the tree's search
     * filters, updates or applies the currentAttributes snapshot, installs the table, scrolls to
     * the first search hit and stops the loading pane.
     */
    public void updateAttributeTable(ArrayList<NameValuePair> attributes, String dn, String dateTime) {
        if(table != null) {
            table.removeAll();
        }

        // Only a non-empty result enables the calendar; an empty one leaves its current state.
        if(!attributes.isEmpty()) {
            calendarLabel.setEnabled(true);
        }

        String htmlPrefix = Language.getLabelText("NetworkConfigurationAttributeViewer.HTMLPrefix");
        String htmlSuffix = Language.getLabelText("NetworkConfigurationAttributeViewer.HTMLSuffix");

        dateLabel.setText(htmlPrefix + Language.getLabelText("NetworkConfigurationAttributeViewer.ShowingAttributesOn")+"  <b>" + dateTime + "</b>" + htmlSuffix);
        // The banner text is built even for a null or empty dateTime, but the panel is hidden in
        // that case.
        dateLabelPanel.setVisible(dateTime != null && !dateTime.isEmpty());
        dateLabelPanel.updateUI();
        //We should check here if user is searching something... so we get the number of row where search is matching
        CellAttributeSummaryForm casf = new CellAttributeSummaryForm(attributes, dn, false, NetworkConfigurationAttributeViewer.this);
        casf.setLeftClickDNMouseAdapterRunnable(selectDNRunnable);
        casf.setRightClickDNMouseAdapterRunnable(selectDNRunnable);
        table = casf.getTable();
        
        final String attrIdSearchText = parentScreen.getTree().getAttrIdSearchText();
        final String attrValueSearchText = parentScreen.getTree().getAttrValueSearchText();

        if((attrIdSearchText!=null && !attrIdSearchText.isEmpty())){
        	casf.setSearchedAttrName(attrIdSearchText);
        }
        if((attrValueSearchText!=null && !attrValueSearchText.isEmpty())) {
        	casf.setSearchedAttrValue(attrValueSearchText);
        }
        // In specific-time mode the last normal snapshot becomes the form's comparison baseline;
        // otherwise the rows just shown replace the snapshot, read by table row from columns 0 and
        // 1.
        if(specificTimeMode) {
            casf.setComparisonAttributes(currentAttributes);
        } else {
            currentAttributes.clear();
            for(int i = 0; i < table.getRowCount(); ++i) {
                currentAttributes.put(table.getValueAt(i, 0).toString(), table.getValueAt(i, 1).toString());
            }
        }

        TableColumn attrName = table.getColumnModel().getColumn(0);
        attrName.setMinWidth(0);
        attrName.setMaxWidth(500); // Should be enough ... don't think anyone will ever be that verbose
        attrName.setPreferredWidth(250);

        tableScrollContent.removeAll();
        // The table header is passed in separately, so the scroll pane gets the form's own header.
        tableScrollContent.add(createQuickScrollPane(casf, true, table.getTableHeader()));
        setDN(dn);
        
        if((casf.getSearchedAttrName() != null) || (casf.getSearchedAttrName() != null)){
	        // The row index comes from the order of the attributes list; with no match it is 0, so
	        // the top of the table is shown.
	        int foundRow = getFirstRowSearchFound(attributes, attrIdSearchText, attrValueSearchText);
	        table.scrollRectToVisible(new Rectangle(table.getCellRect(foundRow, 0, true)));
        }
        
        // glassPane was installed by setLoading; stopping it here ends the loading display once
        // the table is in place.
        if(glassPane!=null){
        	glassPane.stop();
        }
      
      
    }
    
    
    //For comparison related attributes
    public void updateAttributeTable(ArrayList<ArrayList<NameValuePair>> attributes, String[] dNs, String dateTime) {
        if(table != null) {
            table.removeAll();
        }

        if(!attributes.isEmpty()) {
            calendarLabel.setEnabled(true);
        }

        String htmlPrefix = Language.getLabelText("NetworkConfigurationAttributeViewer.HTMLPrefix");
        String htmlSuffix = Language.getLabelText("NetworkConfigurationAttributeViewer.HTMLSuffix");

        dateLabel.setText(htmlPrefix + Language.getLabelText("NetworkConfigurationAttributeViewer.ShowingAttributesOn")+"  <b>" + dateTime + "</b>" + htmlSuffix);
        dateLabelPanel.setVisible(dateTime != null && !dateTime.isEmpty());
        dateLabelPanel.updateUI();
        CellAttributeSummaryForm casf = new CellAttributeSummaryForm(attributes, dNs, NetworkConfigurationAttributeViewer.this);
        casf.setLeftClickDNMouseAdapterRunnable(selectDNRunnable);
        casf.setRightClickDNMouseAdapterRunnable(selectDNRunnable);
        
        table = casf.getTable();
        
        // A right-click on a header other than the first column opens a menu for the DN named in
        // that header; the name column has no menu.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {

        		if(SwingUtilities.isRightMouseButton(e)) {
        			int row = table.rowAtPoint(e.getPoint());
        			if(row == 0) {
        				int col = table.columnAtPoint(e.getPoint());
        				if(col > 0) {
							AttrHeaderMenu menu = new AttrHeaderMenu((String) table.getTableHeader().getColumnModel().getColumn(col).getHeaderValue());
        					menu.show(e.getComponent(), e.getX(), e.getY());
        				}
        			}
        		}
        	}
        });
        
        final String attrIdSearchText = parentScreen.getTree().getAttrIdSearchText();
        final String attrValueSearchText = parentScreen.getTree().getAttrValueSearchText();

        if((attrIdSearchText!=null && !attrIdSearchText.isEmpty())){
        	casf.setSearchedAttrName(attrIdSearchText);
        }
        if((attrValueSearchText!=null && !attrValueSearchText.isEmpty())) {
        	casf.setSearchedAttrValue(attrValueSearchText);
        }
        if(specificTimeMode) {
            // The snapshot is the same baseline used in single-MO mode, and outside specific-time
            // mode it is rebuilt from columns 0 and 1 of the comparison table.
            casf.setComparisonAttributes(currentAttributes);
        } else {
            currentAttributes.clear();
            for(int i = 0; i < table.getRowCount(); ++i) {
                currentAttributes.put(table.getValueAt(i, 0).toString(), table.getValueAt(i, 1).toString());
            }
        }

        TableColumn attrName = table.getColumnModel().getColumn(0);
        attrName.setMinWidth(0);
        attrName.setMaxWidth(500); // Should be enough ... don't think anyone will ever be that verbose
        attrName.setPreferredWidth(250);

        tableScrollContent.removeAll();
        tableScrollContent.add(createQuickScrollPane(casf));
        setDN(dn);

        if(glassPane!=null){
            glassPane.stop();
            
        }
    }

    /**
     * Month keys example: getSelectedMonth() returns 2, so the key is "2-" plus the year and the
     * query string is the year plus "-03". Both branches of the ternary give two digits, because
     * values from 10 upward already have two. The change days are cleared before the query, so
     * stale highlights vanish even when there is no parent screen.
     */
    public void updateChangeDays() {
        // Only update if it uses a new month and year
        String newMonthYear = jCalendar.getSelectedMonth() + "-" + jCalendar.getSelectedYear();
        if(currentCalendarMonthYear == null || !currentCalendarMonthYear.equals(newMonthYear)) {
            jCalendar.setChangeDays(new int[0]);

            int selectedYear = jCalendar.getSelectedYear();
            int selectedMonth = jCalendar.getSelectedMonth() + 1;
            
            String selectedMonthStr = selectedMonth < 10 ? String.format("%02d", selectedMonth) : String.valueOf(selectedMonth);
            
            String yearMonth = selectedYear + "-" + selectedMonthStr;

            if(parentScreen != null) {
	            jCalendar.setChangeDays(parentScreen.getUniqueChangeDayTimestamps(yearMonth));
            }
            currentCalendarMonthYear = newMonthYear;
        }
    }

    public void setChangeDays(int[] changeDays) {
        jCalendar.setChangeDays(changeDays);
    }

    public JCalendar getCalendar() {
        return jCalendar;
    }

    @Override
    public String getTopologyAgentId() {
        return topologyAgentId;
    }

    @Override
    public void setTopologyAgentId(String topologyAgentId) {
        this.topologyAgentId = topologyAgentId;
    }

    /**
     * Sets an empty DN so refresh and Show attributes do nothing until a node is selected again,
     * disables the calendar and empties the table area.
     */
    @Override
    protected void clearDataView() {
        dn = "";
        if(table != null) {
            table.removeAll();
        }
        calendarLabel.setEnabled(false);

        tableScrollContent.removeAll();
        tableScrollContent.updateUI();
        updateUI();
    }

    public void setDN(String dn) {
    	this.dn = dn;
    }
    
    public void setCompareEnabled(boolean enabled) {
    	compareMOs.setEnabled(enabled);
    }
    
    public void setCompareClearEnabled(boolean enabled) {
    	clearMOsForComparison.setEnabled(enabled);
    }
    
    /**
     * Runs the compareMOs listener directly with a null event; this works because the listener
     * added in the constructor ignores its event and is the first one registered.
     */
    public void viewComparison() {
    	compareMOs.getActionListeners()[0].actionPerformed(null);
    }

    /**
     * Replaces the table area with a new GlassPane stored in glassPane, which both
     * updateAttributeTable overloads stop once they finish.
     */
    public void setLoading() {
        if(table != null) {
            table.removeAll();
        }

        tableScrollContent.removeAll();
        tableScrollContent.add(glassPane = new GlassPane(null, 0));
        tableScrollContent.updateUI();
    }

    @Override
    public void nodeSelected(Node selectedNode, boolean newState) {
        setLoading();
        currentCalendarMonthYear = null;
        setDN(selectedNode.getDN());
        specificTimeMode = false;
        currentAttributes.clear();
        calendarLabel.setEnabled(false);
        model.updateAttributeTable(selectedNode.getDN());
    }

    /**
     * @param attrs The attribute displayed on the table
     * @param searchedAttrName String inserted as the AttrName to search
     * @param searchedAttrValue String inserted as the AttrValue to search
     * @return The first row where an attribute is found, with the same name or value searched
     *          0 if not found, so we show the first row of the table.
     */
    private int getFirstRowSearchFound(ArrayList<NameValuePair> attrs, String searchedAttrName,
			String searchedAttrValue) {
		int attrNum=0;
		int firstRowSearchFound=NOT_FOUND_ROW_NUMBER;

		for(NameValuePair attr : attrs){
			if((searchedAttrName == null || searchedAttrName.isEmpty()) && 
					(searchedAttrValue == null || searchedAttrValue.isEmpty())){ //There is not search
				attrNum+=1;
				continue;
			}
			else{
				if((searchedAttrName!=null && !searchedAttrName.isEmpty()) && 
						(searchedAttrValue!= null && !searchedAttrValue.isEmpty())){ //Search both name and value 
			        if(attr.getName().matches("(?i)" + CellAttributeSummaryForm.toWildcardRegex(searchedAttrName)) && 
			                ((String) attr.getValue()).equalsIgnoreCase(searchedAttrValue)) {            
			            firstRowSearchFound=Math.min(firstRowSearchFound,attrNum); //we take the highest row where there is something matching 
			        }
				}
				else{
					if(searchedAttrName!=null && !searchedAttrName.isEmpty()){ //Searching by the same name
						if(attr.getName().toString().matches("(?i)" + CellAttributeSummaryForm.toWildcardRegex(searchedAttrName))){
							firstRowSearchFound=Math.min(firstRowSearchFound,attrNum); //we take the highest row where there is something matching 
						}
					}
					else{ //Searching for the same value
						if((searchedAttrValue!= null && !searchedAttrValue.isEmpty()) && 
								(attr.getValue().toString().equals(searchedAttrValue))){ //Searching by the same value
							firstRowSearchFound=Math.min(firstRowSearchFound,attrNum); //we take the highest row where there is something matching 
						}
					}
				}
			}
			attrNum+=1;
		}
		if(firstRowSearchFound==NOT_FOUND_ROW_NUMBER){
			firstRowSearchFound=0;
		}
		return firstRowSearchFound;
	}
    
    public NetworkConfigurationAttributeModel getModel() {
        return model;
    }

    public NetworkConfigurationScreen getParentScreen() {
        return parentScreen;
    }

    public JTable getTable() {
        return table;
    }
    
    /**
     * One-item header menu that removes the DN in the clicked column from the tree's comparison
     * set and rebuilds the comparison.
     */
    private class AttrHeaderMenu extends JPopupMenu {
    	
    	public AttrHeaderMenu(final String dn) {
    		
    		ActionListener removeListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					parentScreen.getTree().removeMOForComparison(dn);
					// The count is taken before the rebuild, so it still includes the column being
					// removed; below 4, compare is disabled before viewComparison reloads the
					// remaining set.
					if(table.getColumnCount() < 4) {
						System.out.println("Disabling compare icon coz count = " + table.getColumnCount());
						compareMOs.setEnabled(false);
					}
					viewComparison();
				}
			};
    		
			JMenuItem remove = new JMenuItem(Language.getLabelText("NetworkConfigurationAttributeViewer.RemoveColumn"));
			remove.addActionListener(removeListener);
			add(remove);
    	}
    }
}
