/*
 * Shows running processes in a sortable, filterable table with a kill button, on top of
 * TableFilterScreen. The constructor lays out a loading message and the filter panel, then creates
 * a ProcessListModel from this screen; createTable later swaps the loading message for the real
 * table, ties row clicks to the kill button and starts the shared refresh timer. Each timer tick,
 * if this screen is still current, stops the timer and builds a fresh model, and createTable
 * starts the timer again. The toolbar refresh button instead replaces the whole screen with a new
 * instance.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.ProcessListSummary;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ProcessListModel;
import com.brivatec.concertgui.util.RefreshTimer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class ManageProcesses extends TableFilterScreen {

    protected JButton killButton;
    /**
     * Lets the anonymous listeners reach this screen, where a bare this would mean the listener
     * itself.
     */
    private ManageProcesses processList = this;
    private ProcessListModel model;
	
	public ManageProcesses() {
		super();
		
		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();
		
		//Construct the main JScrollPane that holds the table
		tableScroll = createQuickScrollPane(createMessagePanel(Language.getLabelText("ManageProcesses.LoadingMessage"))); //$NON-NLS-1$
		
		//Construct the sub-content JPanel
		createSubContentPanel(null,tableScroll,createFilterPanel());
		
		//Construct the main content JPanel 
		add(createContentPanel(Language.getLabelText("ManageProcesses.Title"), subContent), BorderLayout.CENTER); //$NON-NLS-1$
		
		
		// Starts with the buttons disabled; the table's single-click handler turns them back on.
		setButtonsEnabled(false);

		setPreferredSize(getFrameSize());
		JButton refresh = new JButton(Language.getLabelText("ManageProcesses.Refresh")); //$NON-NLS-1$
		refresh.addActionListener(new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			
			MainWindow.show(new ManageProcesses(), Language.getLabelText("ManageProcesses.Title"), null, false, false);		} //$NON-NLS-1$
		});
		 
		    refresh.setOpaque(false);
		toolBar.add(refresh);
		// Reload the process list every five minutes while this screen is shown
		RefreshTimer.getInstance(false).setTimer(300000, new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (Window.getCurrentPanel().equals(processList)) {
					RefreshTimer.getInstance(false).stopTimer();
					processList.remove(tableScroll);
					model = new ProcessListModel(processList);
				}
			}
		});
		
		model = new ProcessListModel(processList);

		
	}
	
	@Override
	public JPanel createFilterPanel() {
		
		JLabel filterText = new JLabel(Language.getLabelText("TableFilterScreen.FilterText") + "  "); //$NON-NLS-1$ //$NON-NLS-2$
		final JLabel confirmationText = new JLabel();
		filterText.setLabelFor(filter = new JTextField(30));		
		killButton = new JButton(Language.getLabelText("ManageProcesses.Kill")); //$NON-NLS-1$
		killButton.setEnabled(false);
		// Enter filters the rows through the sorter and reports the filter text, but only while
		// the buttons are enabled.
		filter.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (buttonsEnabled && e.getKeyChar() == '\n') {
					filter(sorter,filter.getText());
					dispatchExecuteFilterEvent(filter.getText());
				}
			}
		});
		
		// The selected view row is converted to a model row because sorting and filtering reorder
		// the view; with nothing selected, -1 is passed straight to getProcessData. The first
		// field of the returned row is parsed as an integer, so a non-numeric value throws
		// NumberFormatException, and is sent with the fourth field to refreshList; the button then
		// stays disabled until another row is clicked.
		killButton.addActionListener(new ActionListener() {   
			
			public void actionPerformed(ActionEvent e) {	
				if (buttonsEnabled) {
					
					int selected = table.getSelectedRow();
					String [] procData = model.getProcessData(selected < 0 ? selected : table.convertRowIndexToModel(selected));
					System.out.println ("Process selected is " + procData[0]); //$NON-NLS-1$
					
					table.getRowCount(); 
					model.refreshList(processList, Integer.parseInt(procData[0]), procData[3]);
					killButton.setEnabled(false);
					confirmationText.setText("Killed process " + procData[0]); //$NON-NLS-1$
					
				}
			}
				
		});
		
		JPanel filterPanel = new JPanel (new BorderLayout());
		
		filterPanel.add (filterText,BorderLayout.WEST);
		filterPanel.add (filter,BorderLayout.CENTER);
		filterPanel.add (killButton, BorderLayout.EAST);
		filterPanel.add (confirmationText, BorderLayout.SOUTH);
		
		filterPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		return filterPanel;
	}
	
	/**
	 * Builds the table over the given model; it needs at least eight columns, since widths are set
	 * for columns 0 to 7, and String values in columns 1 and 3 for the renderer.
	 */
	public void createTable(ProcessListModel dataModel) {

		table = new JTable(dataModel);
		table.getTableHeader().setReorderingAllowed(false);
		CellRenderer render = new CellRenderer();
		table.getColumnModel().getColumn(1).setCellRenderer(render);
		table.getColumnModel().getColumn(3).setCellRenderer(render);
		// A double click opens a summary for the selected model row; a single click on a row
		// enables the kill button and the other buttons.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount()==2 && table.getSelectedRows().length>0) {
					System.out.println ("Need a Process List Summary here"); //$NON-NLS-1$
					
					new ProcessListSummary(Window.frame,dataModel,table.convertRowIndexToModel(table.getSelectedRow()));
					
					
				} else if (e.getClickCount()==1 && table.getSelectedRows().length>0) {
					killButton.setEnabled(true);
					setButtonsEnabled(true);
					
				}
			}
				});

		table.setRowHeight(20);
		table.setGridColor(Color.darkGray);
		table.setIntercellSpacing(new Dimension(2,4));
		table.setFont(new Font("Arial",Font.PLAIN,13)); //$NON-NLS-1$
		table.setAutoCreateRowSorter(true);
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// This explicit sorter replaces the one setAutoCreateRowSorter made and is kept in the
		// inherited sorter field that the filter uses.
		sorter = new TableRowSorter(dataModel);
		table.setRowSorter(sorter);	
		

		
		TableColumn tc = table.getColumnModel().getColumn(0);
		tc.setMinWidth(60);
		tc.setMaxWidth(60);
		tc = table.getColumnModel().getColumn(1);
		tc.setMinWidth(60);
		tc.setMaxWidth(80);
		tc = table.getColumnModel().getColumn(2);
		tc.setMinWidth(100);
		tc.setMaxWidth(150);

		tc = table.getColumnModel().getColumn(3);
		tc.setMinWidth(50);
		tc.setMaxWidth(100);
		tc = table.getColumnModel().getColumn(4);
		tc.setMinWidth(110);
		tc.setMaxWidth(150);
		
		tc = table.getColumnModel().getColumn(5);
		tc.setMinWidth(50);
		tc.setMaxWidth(70);
		tc = table.getColumnModel().getColumn(6);
		tc.setMinWidth(50);
		tc.setMaxWidth(100);
		tc = table.getColumnModel().getColumn(7);
		tc.setMinWidth(300);
		tc.setMaxWidth(2000);
	

		
		// Swaps the loading-message scroll pane in subContent for one holding the table, then
		// starts the timer that a tick stopped.
		setButtonsEnabled(false);
		subContent.remove(tableScroll);
		tableScroll = createQuickScrollPane(table);
		subContent.add (tableScroll, BorderLayout.CENTER);
		updateUI();
		RefreshTimer.getInstance(false).startTimer();
	}
	
	
	/**
	 * Draws each cell's String value on white, or on the table's selection colour when selected; a
	 * value that is not a String makes the cast throw ClassCastException.
	 */
	class CellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column) {

			if (isSelected) {
			setBackground(table.getSelectionBackground());
			} else {
			setBackground(Color.white);
			} 
			
			setText((String)value);
			return this;
		}
	} 

}
