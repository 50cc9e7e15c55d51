package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.StatisticsModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.FormattedString;
import com.brivatec.concertgui.util.RefreshTimer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * This class will produce a statistics page. This screen can be manually updated by selecting the
 * refresh button and is automatically updated every five minutes while it is displayed.
 */
public class Statistics extends Form {
    
    /** The content panel. */
    private JPanel content;
    
    /** The table. */
    private JTable table;
    
    /** The table scroll pane. */
    private JScrollPane tableScroll;
    
    /**
     * Instantiates a new statistics page.
     */
    public Statistics() {
        // add a disabled tool bar and hide its buttons
        addToolBarDisabled();
        toolBar.setAllButtonsInvisible();
        
        // create the scroll pane - this is where the table will go
        tableScroll = createQuickScrollPane(createMessagePanel(Language.getLabelText("Statistics.LoadingMessage")));
        
        // create the content panel which will display the introductory panel and the main statistics table
        content = new JPanel(new BorderLayout());
        content.add(createPanelForComponent(createLabel(Language.getLabelText("Statistics.Title"), Constants.DD_BLUE, 14)), BorderLayout.NORTH);
        content.add(tableScroll, BorderLayout.CENTER);

        // add the refresh button
        JButton refresh = new JButton(Language.getLabelText("Statistics.Refresh"));
        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Refreshing builds a whole new Statistics screen rather than reloading this one's
                // table.
                MainWindow.show(new Statistics(), Language.getLabelText("Statistics.Title"), null, false, false);
            }
        });
        refresh.setOpaque(false);
        toolBar.add(refresh);
        
        add(content, BorderLayout.CENTER);
        setPreferredSize(getFrameSize());
        
        // create a new timer to automatically update the statistics panel
        RefreshTimer.getInstance(false).setTimer(300000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // if we are still on the statistics screen, refresh it
                if (Window.getCurrentPanel().equals(Statistics.this)) {
                    MainWindow.show(new Statistics(), Language.getLabelText("Statistics.Title"), null, false, false);
                }
            }
        });
        
        // load the data
        new StatisticsModel(this);
    }
    
    /**
    * Create the table using the data converted and stored in the data model.
    * 
    * @param dataModel the data model
    */
    public void createTable(StatisticsModel dataModel) {
    	table = new JTable(dataModel) {
            // bold and plain fonts
            private Font bold = new Font("Arial", Font.BOLD, 13);
            private Font plain = new Font("Arial", Font.PLAIN, 13);
            
            /*
             * (non-Javadoc)
             * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
             */
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                
                // only format the cell if a value exists
                if (dataModel.getValueAt(rowIndex, vColIndex) != null) {
                    // get the bold attribute of the value in this cell
                    FormattedString text = (FormattedString) dataModel.getValueAt(rowIndex, vColIndex);
                    
                    // set the text of the cell
                    if (text.isBold()) {
                        // Font and colour are set on every rendered cell because renderers are
                        // reused across cells and would otherwise keep the previous cell's style.
                        c.setFont(bold);
                    }
                    else {
                        c.setFont(plain);
                    }
                    c.setForeground(text.getColour());
                }
                return c;
            }
        };

        // turn off reordering
        table.getTableHeader().setReorderingAllowed(false);
        
        // sets the appearance of the table to differ table from other JTables
        table.setRowHeight(20);
        table.setIntercellSpacing(new Dimension(2, 4));
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // clear the loading message and replace with the table
        content.remove(tableScroll);
        tableScroll = createQuickScrollPane(table);
        content.add(tableScroll, BorderLayout.CENTER);
        super.updateUI();
        // Starting the timer here means the five-minute refresh only begins after the first load
        // finishes.
        RefreshTimer.getInstance(false).startTimer();
    }
    
}
