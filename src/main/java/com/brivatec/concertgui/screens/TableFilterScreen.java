package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A screen containing a filter and a table or tree
 */
public abstract class TableFilterScreen extends Form {
    
    /** The buttons enabled. */
    protected volatile boolean buttonsEnabled;
    
    /** The table. */
    protected JTable table;

    /** The title panel */
    protected JPanel titlePanel;

    /** The sub-content panel. */
    protected JPanel subContent;
    
    /** The title label. */
    protected JLabel titleLabel;
    
    /** The refresh filter button. */
    protected JButton refreshFilter;
    
    /** The filter field. */
    protected JTextField filter;
    
    /** The sorter. */
    protected TableRowSorter sorter;
    
    /** The table scroll pane. */
    protected JScrollPane tableScroll;
    
    /**
     * Instantiates a new Table Filter Screen.
     */
    public TableFilterScreen() {
	    super();
    }
    
    /**
     * Creates a filter panel.
     * 
     * @return The filter panel
     */
    public JPanel createFilterPanel() {
        // create the filter label, filter field and refresh filter button - these components will be used
        // to filter the table
        JLabel filterText = new JLabel(Language.getLabelText("TableFilterScreen.FilterText") + "  ");
        filterText.setLabelFor(filter = new JTextField(30));
        refreshFilter = new JButton(Language.getLabelText("TableFilterScreen.RefreshButton"));
        
        // refresh the filter when enter is pressed
        filter.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
            	// only apply the key listener event if the buttons are enabled
                if (buttonsEnabled  && e.getKeyChar() == KeyEvent.VK_ENTER) {
                    // The local filtering and the subclass event both get the same text, so
                    // subclasses can also filter at the source.
                    filter(sorter, filter.getText());
                    dispatchExecuteFilterEvent(filter.getText());
                }
            }
        });

        // filter on a refresh button click
        refreshFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// only apply the action listener event if the buttons are enabled
                if (buttonsEnabled) {
                    filter(sorter, filter.getText());
                    dispatchExecuteFilterEvent(filter.getText());
                }
            }
        });

        // create the filter panel and add the filter and label to the panel
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.add(filterText, BorderLayout.WEST);
        filterPanel.add(filter, BorderLayout.CENTER);
        filterPanel.add(refreshFilter, BorderLayout.EAST);   
        filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return filterPanel;
    }
    
    /**
     * Filter the table based on the users input.
     * 
     * @param sorter The sorter of the table to be filtered
     * @param text The text to filter by
     */
    public void filter(TableRowSorter sorter, String text) {
    	if (sorter == null) {
    		return;
    	}
        // An empty filter removes any row filter and shows every row; text must not be null.
        if (text.length() == 0) {
            sorter.setRowFilter(null);
        }
        else {
            // The text is used as a regular expression matched against every column, so characters
            // like brackets or dots keep their regex meaning; an invalid pattern is matched as plain text.
            try {
                sorter.setRowFilter(RowFilter.regexFilter(text));
            } catch (PatternSyntaxException e) {
                sorter.setRowFilter(RowFilter.regexFilter(Pattern.quote(text)));
            }
        }
    }
    
    /**
     * Filter a specific column based on the users input.
     * 
     * @param sorter The current sorter.
     * @param text The text to filter by.
     * @param column The column to filter on.
     */
    public void filterSpecificColumn(TableRowSorter sorter, String text, int column) {
    	if (sorter == null) {
    		return;
    	}
    	if (text.length() == 0) {
            sorter.setRowFilter(null);
        }
        else {
            // Only the given model column index is matched; the same regex rules apply as in
            // filter.
            try {
                sorter.setRowFilter(RowFilter.regexFilter(text, column));
            } catch (PatternSyntaxException e) {
                sorter.setRowFilter(RowFilter.regexFilter(Pattern.quote(text), column));
            }
        }
    }
    
    /**
     * Create the content panel - which contains the title panel and the table.
     * 
     * @param title The title
     * @param panel The panel/table to display
     * @return The content panel
     */
    public JPanel createContentPanel(String title, JPanel panel) {
    	// create the sub content panel
    	if (subContent == null) {
	    	// subContent is created only when missing, so an earlier createSubContentPanel result
	    	// is kept; it is not added to the returned panel.
	    	subContent = new JPanel(new BorderLayout());
    	}

    	// create the content panel
        JPanel content = new JPanel(new BorderLayout());

		// add a label containing the table title
        content.add (titlePanel = createPanelForComponent(titleLabel = createLabel(title, Constants.DD_BLUE, 14)), BorderLayout.NORTH);
        content.add(panel, BorderLayout.CENTER);
        return content;
    }
    
    /**
     * Create the sub-content panel.
     * 
     * @param north - The panel which will be placed at the top of the content panel.
     * @param center - The component which will be placed at the centre of the content panel.
     * @param pageEnd - The panel which will be placed at the bottom of the content panel.
     */
    public void createSubContentPanel(JPanel north, JComponent center, JPanel pageEnd) {
		// Each call replaces subContent entirely; north may be null but center and pageEnd are
		// always added.
		subContent = new JPanel(new BorderLayout());
		if (north != null) {
			subContent.add(north, BorderLayout.NORTH);
		}
		subContent.add(center, BorderLayout.CENTER);
		subContent.add(pageEnd, BorderLayout.PAGE_END);
    }
    
    /**
     * Sets the buttons enabled or disabled in the filter.
     * 
     * @param enabled Whether the filter buttons are enabled
     */
    public void setButtonsEnabled(boolean enabled) {
    	this.buttonsEnabled = enabled;
    }
    
    /**
     * Runs after the local filter is applied when the user confirms a filter; the default does
     * nothing.
     */
    protected void dispatchExecuteFilterEvent(String text) {
    	// this will be overridden in the appropriate screens (if necessary)
    }
}
