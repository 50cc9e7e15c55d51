package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.TableExportDialog;
import com.brivatec.concertgui.ide.query.SQLClientQueryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.SQLClientModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.TablePacker;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * SQL client tab: the query editor with saved "plain" queries and the schema browser above, the
 * result table (or the server's error text) below.
 */
public class SQLClient extends TableFilterScreen {

	/** The query form's agent box; the query runs on the selected agent's database. */
	public JComboBox agentBox;
	private JTextArea messageArea;
	private JScrollPane messageScrollPane;
	private JPanel resultScrollContent;
	private JLabel rowColCountLabel;
	private JTable sqlTable;
	private SQLClientModel model = new SQLClientModel(this);
	private SQLClientQueryForm sqlClientQueryForm;
	private String sqlQuery;

	public SQLClient() {

		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();

		sqlClientQueryForm = new SQLClientQueryForm(Window.frame, this);
		agentBox = sqlClientQueryForm.getAgentBox();

		messageArea = new JTextArea();
		messageArea.setEditable(false);
		messageArea.setText(Language.getLabelText("SQLClient.WelcomeMessage"));
		rowColCountLabel = new JLabel();
		rowColCountLabel.setFont(new Font("Arial", Font.PLAIN, 11));

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(createPanelForComponent(createLabel(Language.getLabelText("TableView.TableContents"),
				Constants.DD_BLUE_DARK, 12)), BorderLayout.CENTER);
		northPanel.add(rowColCountLabel, BorderLayout.EAST);

		messageScrollPane = createQuickScrollPane(messageArea);
		resultScrollContent = new JPanel(new BorderLayout());
		resultScrollContent.add(northPanel, BorderLayout.NORTH);
		resultScrollContent.add(messageScrollPane, BorderLayout.CENTER);

		JButton export = new JButton(Language.getLabelText("SQLClient.Button.ExportTo"), Images.EXPORT_ICON);
		export.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedQuery = sqlClientQueryForm.getQueryBox().getSelectedItem();
				new TableExportDialog(sqlTable, Window.frame, "", selectedQuery == null ? "" : selectedQuery.toString(),
						(String) agentBox.getSelectedItem());
			}
		});
		export.setOpaque(false);
		toolBar.add(export);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sqlClientQueryForm, resultScrollContent);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation((int)(getFrameSize().height / 2.4));
		JPanel splitPanePanel = new JPanel(new BorderLayout());
		splitPanePanel.add(splitPane, BorderLayout.CENTER);
		splitPanePanel.add(createPanelForComponent(createLabel(Language.getLabelText("SQLClient.Title"),
				Constants.DD_BLUE, 14)), BorderLayout.NORTH);
		add(splitPanePanel, BorderLayout.CENTER);
		add(createFilterPanel(), BorderLayout.SOUTH);
		setPreferredSize(getFrameSize());
	}

	/**
	 * Runs the query on the selected agent; the model calls createTable with the result.
	 */
	public void execute(String sql) {
		sqlQuery = sql;
		model.executeMySQLQuery((String) agentBox.getSelectedItem(), sql);
	}

	/**
	 * The loading glass pane offers Kill for the running query.
	 */
	@Override
	protected GlassPane createGlassPane() {
		return new SQLGlassPane(Window.frame, 12, sqlQuery);
	}

	/**
	 * Shows a query result: the key holds the column names, or is null when [0][0] holds the
	 * error text, which is then shown in the message area and its first quoted token highlighted
	 * in the editor.
	 */
	public void createTable(KeyValuePair<String[], String[][]> tableInfo) {
		resultScrollContent.remove(messageScrollPane);
		if (tableScroll != null) {
			resultScrollContent.remove(tableScroll);
		}
		if (tableInfo.getKey() == null) {
			String errorText = tableInfo.getValue()[0][0];
			messageArea.setText(errorText);
			highlightError(errorText);
			resultScrollContent.add(messageScrollPane, BorderLayout.CENTER);
			resultScrollContent.updateUI();
			rowColCountLabel.setText("");
			return;
		}

		// Cells can be selected and copied, but edits are dropped.
		DefaultTableModel tableModel = new DefaultTableModel(tableInfo.getValue(), tableInfo.getKey()) {
			@Override
			public void setValueAt(Object value, int rowIndex, int columnIndex) {
			}
		};
		sqlTable = new JTable(tableModel);
		sqlTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		new TablePacker(1, true).pack(sqlTable);
		sorter = new TableRowSorter<DefaultTableModel>(tableModel);
		sqlTable.setRowSorter(sorter);
		table = sqlTable;

		tableScroll = createQuickScrollPane(sqlTable);
		tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		resultScrollContent.add(tableScroll, BorderLayout.CENTER);
		resultScrollContent.updateUI();
		rowColCountLabel.setText(sqlTable.getRowCount() < 1 ? "" :
			"<html><body><table border='0'><tr><td><b>Row Count:</b></td><td>" + sqlTable.getRowCount()
			+ "</td><td><b>&nbsp;Column Count:</b></td><td>" + sqlTable.getColumnCount() + "</td></tr></table></body></html>");
	}

	/**
	 * Asks before unsaved query text is dropped, as the editor does when another query is chosen.
	 */
	public boolean discardAndContinue() {
		return sqlClientQueryForm.getSQLInputForm().discardAndContinue();
	}

	public SQLClientModel getModel() {
		return model;
	}

	private void highlightError(String errorText) {
		int executionPos = errorText.indexOf("execution");
		String specificError = executionPos >= 0 ? errorText.substring(Math.min(executionPos + 10, errorText.length())) : errorText;
		String[] tokens = specificError.split("'");
		if (tokens.length > 1) {
			try {
				sqlClientQueryForm.getSQLInputForm().highlight(tokens[1], true);
			} catch (Exception e) {
				System.out.println("Unable to highlight SQL error position " + tokens[1]);
			}
		}
	}
}
