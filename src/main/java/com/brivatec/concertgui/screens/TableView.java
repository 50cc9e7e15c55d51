/*
 * Builds a Swing screen that runs one fixed SQL join over the Femto, Switch and Site tables and
 * shows the result either as a sortable table or as message text. The constructor lays out a
 * title, a vertical split pane with the result area below, and a filter panel at the bottom, then
 * calls execute, which passes the query to the TableViewModel. createTable takes a result pair and
 * swaps the centre of resultScrollContent between the message pane and a scroll pane holding a
 * PackedTable. While work runs, setLoadingText animates a status label on a timer.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.TableExportDialog;
import com.brivatec.concertgui.ide.query.SQLClientQueryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.TableViewModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.TablePacker;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class TableView extends TableFilterScreen {
	
	public JComboBox agentBox;
	public JComboBox queryBox;
	private JTextArea queryArea;
	private JTextArea messageArea;
	private JScrollPane tableScroll;
	private JScrollPane messageScrollPane;
	private JSplitPane splitPane;
	private PackedTable sqlTable;
	private JPanel resultScrollContent;
	private JLabel rowColCountLabel;
	/**
	 * The model is built with a reference to this screen in a field initializer, which runs before
	 * the constructor body, so the model already exists when the constructor calls execute.
	 */
	private TableViewModel model = new TableViewModel(this);
	private SQLClientQueryForm sqlClientRuleForm;
	private String sqlQuery;

	public TableView() {

		
		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();
		
		messageArea = new JTextArea();
		messageArea.setEditable(false);
		// The welcome text stays visible until createTable replaces it with a first cell or an
		// error message.
		messageArea.setText(Language.getLabelText("SQLClient.WelcomeMessage"));

		
		JLabel enterQuery = createLabel(Language.getLabelText("SQLClient.EnterQuery"), getBackground(), 12);
		enterQuery.setForeground(Color.BLACK);
		JScrollPane queryScrollPane = createQuickScrollPane(queryArea);
		JPanel queryScrollContent = new JPanel(new BorderLayout());
		queryScrollContent.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2)); 

		queryScrollContent.add(createPanelForComponent(enterQuery), BorderLayout.NORTH);
		queryScrollContent.add(queryScrollPane, BorderLayout.CENTER); 
		rowColCountLabel = new JLabel();
		rowColCountLabel.setFont(new Font("Arial", Font.PLAIN, 11));
		JPanel countPanel = new JPanel(new BorderLayout());
		countPanel.add(rowColCountLabel);

		JLabel queryResults = createLabel(Language.getLabelText("TableView.TableContents"), Constants.DD_BLUE_DARK, 12);
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(createPanelForComponent(queryResults), BorderLayout.CENTER);
		northPanel.add(countPanel, BorderLayout.EAST);

		messageScrollPane = createQuickScrollPane(messageArea);
		resultScrollContent = new JPanel(new BorderLayout());

		resultScrollContent.add(northPanel, BorderLayout.NORTH);
		// The message pane starts in the centre slot, and createTable later swaps it for the table
		// scroll pane or puts it back.
		resultScrollContent.add(messageScrollPane, BorderLayout.CENTER);
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

		borderPanel.add(queryScrollContent, BorderLayout.CENTER);

		JButton export = new JButton(Language.getLabelText("SQLClient.Button.ExportTo"));
		export.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final String selectedAgent = "";
				final String selectedQuery = "MasterConfig";
				
			// The dialog receives whatever table createTable last built.
			new TableExportDialog(sqlTable, Window.frame, "", selectedQuery, selectedAgent);
			}
		});

		export.setOpaque(false);
		toolBar.add(export);
		JPanel queryContent = new JPanel(new BorderLayout());
		queryContent.add(borderPanel, BorderLayout.CENTER);
		JPanel resultContent = new JPanel(new BorderLayout());
		resultContent.add(resultScrollContent, BorderLayout.CENTER);

		setPreferredSize(getFrameSize());
		addToolBarDisabled();
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sqlClientRuleForm, resultScrollContent);
		splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        JPanel splitPanePanel = new JPanel(new BorderLayout());
        splitPanePanel.add(splitPane, BorderLayout.CENTER);
        splitPanePanel.add(createPanelForComponent(createLabel(Language.getLabelText("TableView.Title"), 
        	Constants.DD_BLUE, 14)), BorderLayout.NORTH);
        
		// The divider is placed at the frame height divided by 2.4, so a 960-pixel-high frame
		// gives the top pane 400 pixels.
		splitPane.setDividerLocation((int)(getFrameSize().height / 2.4));
		add(splitPanePanel, BorderLayout.CENTER);
		
		add(createFilterPanel(), BorderLayout.SOUTH);
		
		// Running the query from the constructor means the screen starts loading its contents as
		// soon as it is created.
		execute();

	}

	public void execute() {
		
		// Each column is aliased to a display heading, and those aliases become the table header;
		// the join matches rows on switch id and on site name, giving 21 columns.
		String queryText = "select FAP_No AS \"Site FAP No\", FAP_location as \"FAP location\", Switch.name AS \"Switch Location\"," +
			"Femto.model AS \"FAP Model\",serial_number AS \"S/N\",Femto.MAC AS \"FAP MAC\",IMEI AS IMEI,operator AS MNO," +
				"customer AS Customer,Site.name AS Site,Site.id AS \"Site Ref\",router AS \"Router Model\",router_IP AS \"Router WAN IP\"," +
				"router_serial_number AS \"Router S/N\",type as \"Switch Type\",Switch.MAC as \"Switch MAC\",Switch.IP as \"Switch IP\"," +
				"Femto.id as \"Switch Port No\",rj45 as \"RJ45 Rack Port\",Femto.live as \"Live\",Femto.note as \"Note\"" +
				"from Femto, Switch, Site where Switch.id=Femto.Switch_id and Femto.site_name=Switch.site_name and Site.name=Switch.site_name;"; 
		// A failed attempt is retried once; only a second failure is shown to the user.
		try {
			model.executeMySQLQuery("OpenCellCMAgent", queryText);
		} catch (Exception e1) {
			// retry once before reporting the error
			System.out.println("Error executing Concert SQL query to create table, retrying. " + e1.getMessage());
			try {
				model.executeMySQLQuery("OpenCellCMAgent", queryText);
			}
			catch (Exception e3) {
				JTextArea textarea = new JTextArea(e3.getMessage(), 0, 50);
				textarea.setEditable(false);
				// The null check keeps contains from failing on exceptions without a message; a
				// message mentioning EOFException gets the connection-error title, and any other
				// message gets the table-view error title.
				if (e3.getMessage() != null && e3.getMessage().contains("EOFException")) {
					JOptionPane.showMessageDialog(Window.frame, textarea, Language.getLabelText("Provisioning.ConnError"), JOptionPane.ERROR_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Window.frame, textarea, Language.getLabelText("Provisioning.TableViewError"), JOptionPane.ERROR_MESSAGE);	
				}
				System.out.println("Repeated error executing Concert SQL query to create table, NOT retrying. " + e3.getMessage());
			}	
		}	
		
	}

	@Override
	public void setLoadingText() {
		// Returning while a glass pane is visible stops a second animation timer from starting on
		// top of the first.
		if (glassPane != null && glassPane.isVisible()) {
			return;
		}
		
		glassPane = new SQLGlassPane(Window.frame, 12, sqlQuery);
		
		ActionListener loadingAnim = new ActionListener() {
			private int index = 0;
			private int count = 0;
			private String load = Language.getLabelText("Form.Status.Loading");
			private String work = Language.getLabelText("Form.Status.StillWorking");
			private String[] loading = {load + ".", load + "..", load + "..."};
			private String[] working = {work + ".", work + "..", work + "..."};

			@Override
			public void actionPerformed(ActionEvent e) {
				// The index cycles 0, 1, 2, 0 so the label shows one, two, then three dots.
				status.setText(loading[index]);
				if (index < 2) {
					 index++;
				 }
				 else {
					 index = 0;
				 }
				 count++;
				 // Each tick is 300 ms and the first fires at once, so from the 31st tick (about
				 // nine seconds in) the text switches to the still-working wording.
				 if (count >= 30) {
					 loading = working;
				 }
			}
		};
		// Coalescing merges queued ticks if the event thread falls behind, and the zero initial
		// delay shows the first text immediately.
		loadingTimer = new Timer(300, loadingAnim);
		loadingTimer.setCoalesce(true);
		loadingTimer.setInitialDelay(0);
		loadingTimer.start();
	}
	
	/**
	 * Filter text has no effect on this screen because the override does nothing.
	 */
	@Override
	protected void dispatchExecuteFilterEvent(String filterText) {	
		
	}
	
	public void createTable(KeyValuePair<String[], String[][]> tableInfo) { // key holds the column names (null on error), value holds the rows or the error message at [0][0]
		if (tableInfo.getKey() == null) {
			removeBottomContent(); // remove the existing tableScroll (containing the JTable) if needed
			//no results, let's put the message inside the messageScrollPane instead of the tableScroll
			String errorText = tableInfo.getValue()[0][0];
			messageArea.setText(errorText);	
			// The SQL input form gets a chance to mark the part of the query named in the error.
			highlightError(errorText);
			resultScrollContent.add(messageScrollPane, BorderLayout.CENTER);
			resultScrollContent.updateUI();
			rowColCountLabel.setText("");
			rowColCountLabel.updateUI();
			return;
		}
		
		// Rows come from the value and headers from the key; isCellEditable returning true lets an
		// editor open, but setValueAt discards what is typed, so the data never changes.
		DefaultTableModel tableModel = new DefaultTableModel(tableInfo.getValue(), tableInfo.getKey()) {
			@Override
			public void setValueAt(Object value, int rowIndex, int columnIndex) {
				// edits are ignored
			}
			
			@Override
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				return true;
			}
			
		};
		
		sqlTable = new PackedTable(tableModel);
		// Column widths are fitted to the first row, and the packing is deferred until the table
		// is on screen.
		sqlTable.pack(1, true);
		sqlTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// A new sorter and table replace, in the inherited fields, any that a previous call
		// stored.
		sorter = new TableRowSorter<DefaultTableModel>(tableModel);
		sqlTable.setRowSorter(sorter);
		table = sqlTable;
		
		removeBottomContent(); // remove the existing messageScrollPane if needed
		
		// The first cell is copied only when there is at least one row with at least one column,
		// avoiding an index exception on an empty result.
		messageArea.setText(tableInfo.getValue().length > 0 && tableInfo.getValue()[0].length > 0 ? tableInfo.getValue()[0][0] : "");
		
		tableScroll = createQuickScrollPane(sqlTable);
		// With auto-resize off, packed columns wider than the view produce a horizontal scroll bar
		// instead of being squeezed.
		tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		resultScrollContent.add(tableScroll, BorderLayout.CENTER);
		resultScrollContent.updateUI();
		updateRowColCountLabel();
		
	}

	/**
	 * Always returns true because this screen holds no unsaved edits.
	 */
	public boolean discardAndContinue() {

		return true;
	}
	
	private void removeBottomContent() {	
		// Removing a component that is not a child does nothing, so both panes can be removed
		// without knowing which one is shown; tableScroll is null until the first table is built.
		resultScrollContent.remove(messageScrollPane);
		if (tableScroll != null) {
			resultScrollContent.remove(tableScroll);
		}
	}
	
	private void updateRowColCountLabel() {
		// JTable row counts are view counts, so after filtering the label shows visible rows; for
		// 12 rows of this query it reads Row Count 12, Column Count 21, and an empty result clears
		// it.
		if (sqlTable != null && sqlTable.isVisible() && sqlTable.getRowCount() >= 1) {
			rowColCountLabel.setText("<html><body><table border='0'><tr><td><b>Row Count:</b></td><td>" 
									+ sqlTable.getRowCount() + "</td><td><b>&nbsp;Column Count:</b></td><td>" 
									+ sqlTable.getColumnCount() + "</td></tr></table></body></html>");
			rowColCountLabel.updateUI();
		}
		else {
			rowColCountLabel.setText("");
			rowColCountLabel.updateUI();
		}
	}
	
	/**
	 * Packing needs the table to be displayed, so a pack requested earlier is held and run when
	 * the table is added to a showing hierarchy.
	 */
	public class PackedTable extends JTable {

		private TablePacker packer = null;

		public PackedTable(DefaultTableModel dtm) {
			super(dtm);
		}

		public void pack(int rowsIncluded, boolean distributeExtraArea) {
			// The second constructor argument is always true, whatever distributeExtraArea is.
			packer = new TablePacker(rowsIncluded, true);
			if (isShowing()) {
				packer.pack(this);
				packer = null;
			}
		}

		@Override
		public void addNotify() {
			// The superclass call comes first so the table is attached before packing; clearing
			// packer afterwards stops a later re-add from packing again.
			super.addNotify();
			if (packer != null) {
				packer.pack(this);
				packer = null;
			}
		}

	}
	public TableViewModel getModel() {
		return model;
	}
	
	private void highlightError(String errorText) {
		// The offset of 10 skips the nine letters of "execution" plus one following character, and
		// Math.min keeps the start within the string when the word ends it.
		int executionPos = errorText.indexOf("execution");
		String specificError = executionPos >= 0 ? errorText.substring(Math.min(executionPos + 10, errorText.length())) : errorText;
		String[] tokens = specificError.split("'");
		if (tokens.length > 1) {
			try {
				sqlClientRuleForm.getSQLInputForm().highlight(tokens[1], true); // highlight the first quoted token of the error message
			} catch (Exception e) {
				System.out.println("Unable to highlight SQL error position " + tokens[1]);
			}	
		}
	}	
}
