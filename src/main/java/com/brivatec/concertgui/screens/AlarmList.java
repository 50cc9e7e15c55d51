/*
 * Shows the alarm list as a sortable table screen with a filter panel, a refresh button and a
 * timed automatic reload. The constructor shows a loading message and hands itself to a new
 * AlarmListModel. createTable takes a model, builds the JTable, swaps it in for the current scroll
 * pane and starts the shared RefreshTimer. The timer callback reloads only while this panel is the
 * current window panel, and stops the timer until createTable starts it again.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.AlarmListSummary;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AlarmListModel;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.RefreshTimer;
import com.brivatec.concertgui.util.Transparency;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class AlarmList extends TableFilterScreen {

    /**
     * Same object as this, which lets the anonymous timer listener pass the screen to a new model.
     */
    private AlarmList alarmList;

    public AlarmList() {
        this.alarmList = this;

        addToolBarDisabled();

        // Inherited toolbar buttons are hidden, and only the refresh button is added here.
        toolBar.setAllButtonsInvisible();

        tableScroll = createQuickScrollPane(createMessagePanel((Language.getLabelText("AlarmList.LoadingMessage")))); // Store
                                                                                                                     // "tableScroll"
                                                                                                                     // to
                                                                                                                     // remove
                                                                                                                     // later.

        createSubContentPanel(null, tableScroll, createFilterPanel());
        add(createContentPanel(Language.getLabelText("AlarmList.Title"), subContent), BorderLayout.CENTER);

        // Buttons stay disabled until createTable has a table to act on.
        setButtonsEnabled(false);
        setPreferredSize(getFrameSize());

        JButton refresh = new JButton(Language.getLabelText("AlarmList.Refresh"));

        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Refresh opens a whole new AlarmList, which builds its own model and sets the
                // timer again, rather than reloading this one.
                MainWindow.show(new AlarmList(), Language.getLabelText("AlarmList.Title"), null, false, false);
            }
        });

        refresh.setOpaque(false);
        toolBar.add(refresh);

        RefreshTimer.getInstance(false).setTimer(300000, new ActionListener() { // 5 mins.
            public void actionPerformed(ActionEvent e) {
                // If not current frame, don't do anything.
                if (Window.getCurrentPanel().equals(AlarmList.this)) {
                    // Destroy current timer on current screen.
                    RefreshTimer.getInstance(false).stopTimer();

                    // Remove "tableScroll" before the new model rebuilds the table.
                    alarmList.remove(tableScroll);
                    // Stopping first keeps the timer from firing again while the reload runs, and
                    // createTable starts it once the table is rebuilt.
                    new AlarmListModel(alarmList);
                }

            }
        });

        // Initial load: the loading message stays in place until a table arrives through
        // createTable.
        new AlarmListModel(this);
    }

    /**
     * Expects dataModel to have columns 0, 1 and 3, with String or null values in columns 1 and 3
     * for the renderer.
     */
    public void createTable(AlarmListModel dataModel) {
        table = new JTable(dataModel);
        table.getTableHeader().setReorderingAllowed(false); // Column resizing ok.

        // One renderer instance serves both columns, and it picks the icon from the column index
        // on each call.
        final CellRenderer render = new CellRenderer();
        table.getColumnModel().getColumn(1).setCellRenderer(render);
        table.getColumnModel().getColumn(3).setCellRenderer(render);

        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if ((e.getClickCount() == 2) && (table.getSelectedRows().length > 0)) {
                    // The selected view row is converted to a model row because sorting reorders
                    // the view, so the summary dialog gets the model row.
                    new AlarmListSummary(Window.frame, dataModel, table.convertRowIndexToModel(table.getSelectedRow()));
                }
            }
        });

        table.setRowHeight(20);
        table.setGridColor(Color.darkGray);
        table.setIntercellSpacing(new Dimension(2, 4));
        table.setFont(new Font("Arial", Font.PLAIN, 13));
        table.setAutoCreateRowSorter(true);
        table.setFillsViewportHeight(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Set sorting:
        sorter = new TableRowSorter(dataModel);
        // This explicit sorter replaces the one setAutoCreateRowSorter just created, and it is
        // kept in the inherited sorter field.
        table.setRowSorter(sorter);

        // Columns:
        TableColumn tc;

        // Columns 0, 1 and 3 get minimum widths of 100, 140 and 110 pixels, and column 2 keeps its
        // defaults.
        tc = table.getColumnModel().getColumn(0);
        tc.setMinWidth(100);
        tc.setMaxWidth(2000);

        tc = table.getColumnModel().getColumn(1);
        tc.setMinWidth(140);
        tc.setMaxWidth(2000);

        tc = table.getColumnModel().getColumn(3);
        tc.setMinWidth(110);
        tc.setMaxWidth(2000);

        setButtonsEnabled(true);

        // Removes the loading pane or the previous scroll pane from subContent before adding the
        // new one.
        subContent.remove(tableScroll);
        tableScroll = createQuickScrollPane(table);
        subContent.add(tableScroll, BorderLayout.CENTER);
        super.updateUI();

        // Starts the periodic refresh, which the timer callback stops on each tick until this runs
        // again.
        RefreshTimer.getInstance(false).startTimer();
    }

    // Renders column 1 with the problem icon and column 3 with the clock icon.
    class CellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
            ImageIcon icon = null;
            // Both icons are rebuilt, with white made transparent, every time a cell is rendered.
            Image newClock = Transparency.makeColorTransparent(Images.CLOCK, Color.white);
            Image newProblem = Transparency.makeColorTransparent(Images.PROBLEM, Color.white);

            if (column == 1) {
                icon = new ImageIcon(newProblem);
            } else if (column == 3) {
                icon = new ImageIcon(newClock);
            }

            // The background follows the selection; the foreground is left unchanged.
            if (isSelected) {
                this.setBackground(table.getSelectionBackground());
            } else {
                this.setBackground(Color.white);
            }

            // The cast requires String or null values in the rendered columns.
            this.setText((String) value);
            this.setIcon(icon);
            return this;
        }
    } // end, class CellRenderer.
}
