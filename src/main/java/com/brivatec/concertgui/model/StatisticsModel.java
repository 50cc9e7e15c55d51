/*
 * Table model that lays out a server's statistics tree in four columns: solutions, agents, process
 * controllers and datasets. buildModel runs on a background thread and walks each solution's
 * agents, each agent's controllers or name/value details, and each controller's datasets or
 * details. It gives every text a row index so children sit beside or below their parent. The texts
 * are then dropped into four equal-length column arrays, and the table is handed to the screen on
 * the Swing event thread, with name/value details coloured by getColourForString.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.Statistics;
import com.brivatec.concertgui.util.FormattedString;
import com.brivatec.invobroker.imsManager.ImsManagerIF;
import com.brivatec.invobroker.utils.Item;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.Color;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class StatisticsModel extends AbstractTableModel {

	/**
	 * Next free row in the dataset column during a build.
	 */
	private int rows;
	private String cols[] = { "Solution", "Agent", "Process Controller", "Dataset" };
	/**
	 * Stored column by column, data[col][row]; cells no text was placed in stay null.
	 */
	private FormattedString data[][];
	private ImsManagerIF ims;

	private Statistics statistics;
	/**
	 * Lets the Runnable inside buildModel pass this model to createTable, where this would mean
	 * the Runnable.
	 */
	private StatisticsModel statisticsModel;

	public StatisticsModel(Statistics statistics) {
		this.statistics = statistics;
		statisticsModel = this;
		ims = FormModel.getImsInterface();
		buildModel();
	}

	public void buildModel() {
		final int jobId = statistics.addJob(Language.getLabelText("LoadingJobs.GetStatistics"));
		new Thread() {

			public void run() {
				FormattedString.resetMaxIndex();
				Vector solutionCol = new Vector();
				Vector agentCol = new Vector();
				Vector processConCol = new Vector();
				Vector datasetCol = new Vector();
				List solutions = null;
				try {
					solutions = FormModel.getIms().getStats();
				} catch (Exception e) {
					statistics.removeJob(jobId);
					statistics.setStatusMessage(Form.DATA_LOAD_FAILED);
					statistics.setMessagePanelText(Language.getLabelText("Statistics.Error.RetrieveFailed"));
					FormModel.printException(Window.frame, Language.getLabelText("StatisticsModel.Error.ConnectServerFailed"), e,
							false, true);
					return;
				}

				data = new FormattedString[4][];

				// solutionRow, agentRow, controllerRow and rows are the next free row in the solution,
				// agent, controller and dataset columns; each new parent starts at or below the deepest
				// row any column has reached, so children line up beside their parent.
				int controllerRow = 0, solutionRow = 0, agentRow = 0;

				rows = 0;

				for (int i = 0; i < solutions.size(); i++) {
					// The new solution's row is held in agentRow and starts at the deepest row
					// used by any column; solutionRow is then set one past it.
					agentRow = Math.max(Math.max(solutionRow, agentRow), Math.max(controllerRow, rows));
					FormattedString solString = new FormattedString(((Item) solutions.get(i)).getId(), agentRow);
					solString.setBold(true);
					solutionCol.addElement(solString);
					solutionRow = agentRow + 1;
					List agents = ((Item) solutions.get(i)).getValues();
					for (int j = 0; j < agents.size(); j++) {
						List ctrls = ((Item) agents.get(j)).getValues();
						// Each agent starts no higher than the last controller or dataset row, so
						// it sits below the previous agent's subtree.
						agentRow = Math.max(agentRow, controllerRow);
						agentRow = Math.max(agentRow, rows);
						FormattedString agentString = new FormattedString(((Item) agents.get(j)).getId(), agentRow);
						agentString.setBold(true);
						agentCol.addElement(agentString);
						// The first controller shares the agent's row, and the agent's own detail
						// lines go on the rows below it.
						controllerRow = agentRow++;
						for (int k = 0; k < ctrls.size(); k++) {
							controllerRow = Math.max(controllerRow, rows);
							// An entry under an agent is either a controller Item or a name/value
							// detail of the agent itself.
							if (ctrls.get(k) instanceof Item) {
								List dataset = ((Item) ctrls.get(k)).getValues();								
								FormattedString ctrlString = new FormattedString(((Item) ctrls.get(k)).getId(), controllerRow);
								ctrlString.setBold(true);
								processConCol.addElement(ctrlString);
								// The first dataset shares the controller's row; e.g. a controller
								// at row r with one dataset holding one attribute puts the dataset
								// at r and the attribute at r+1, leaving rows at r+3.
								rows = controllerRow++;
								for (int l = 0; l < dataset.size(); l++) {
									if (dataset.get(l) instanceof Item) {
										List dsAttribs = ((Item) dataset.get(l)).getValues();
										FormattedString dsString = new FormattedString(((Item) dataset.get(l)).getId(), rows++);
										dsString.setBold(true);
										datasetCol.addElement(dsString);
										for (int m = 0; m < dsAttribs.size(); m++) {
											datasetCol.addElement(new FormattedString(((NameValuePair) dsAttribs.get(m))
													.getName()
													+ ": "
													+ (String) ((NameValuePair) dsAttribs.get(m)).getValue(), rows++));
										}
										// Leaves one empty row after each dataset's attributes.
										rows++;
									} else {
										// Controller details fill the controller column downward
										// from the row after its name.
										FormattedString controllerDetails = new FormattedString(
												((NameValuePair) dataset.get(l)).getName()
														+ ": "
														+ (String) ((NameValuePair) dataset.get(l)).getValue(), controllerRow++);
										controllerDetails.setColour(getColourForString(controllerDetails.toString()));
										processConCol.addElement(controllerDetails);
									}
								}
								// One spare row after each controller before the next one.
								controllerRow++;
							} else {
								FormattedString agentDetails = new FormattedString(((NameValuePair) ctrls.get(k))
										.getName()
										+ ": " + (String) ((NameValuePair) ctrls.get(k)).getValue(), agentRow++);
								agentDetails.setColour(getColourForString(agentDetails.toString()));
								agentCol.addElement(agentDetails);
							}
						}
					}
				}

				// Two more than the largest index allows indexes 0 to max+1, leaving one empty row
				// at the bottom.
				int rowSize = FormattedString.getMaxIndex() + 2;

				data[0] = new FormattedString[rowSize];
				for (int i = 0; i < solutionCol.size(); i++) {
					FormattedString fs = (FormattedString) solutionCol.elementAt(i);
					// Each text lands at its own row index; rows no text claimed show empty.
					data[0][fs.getIndex()] = fs;
				}
				data[1] = new FormattedString[rowSize];
				for (int i = 0; i < agentCol.size(); i++) {
					FormattedString fs = (FormattedString) agentCol.elementAt(i);
					data[1][fs.getIndex()] = fs;
				}
				data[2] = new FormattedString[rowSize];
				for (int i = 0; i < processConCol.size(); i++) {
					FormattedString fs = (FormattedString) processConCol.elementAt(i);
					data[2][fs.getIndex()] = fs;
				}
				data[3] = new FormattedString[rowSize];
				for (int i = 0; i < datasetCol.size(); i++) {
					FormattedString fs = (FormattedString) datasetCol.elementAt(i);
					data[3][fs.getIndex()] = fs;
				}
								
				// The table is created on the event thread only after all four arrays exist.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						statistics.removeJob(jobId);
						statistics.createTable(statisticsModel);
					}
				});
			}
		}.start();
	}

	public int getColumnCount() {
		return cols.length;
	}

	public int getRowCount() {
		// All four columns have the same length, so the controller column gives the row count.
		return data[2].length;
	}

	public String getColumnName(int col) {
		return cols[col];
	}

	public Object getValueAt(int row, int col) {
		// Column comes first because data is stored column by column.
		return data[col][row];
	}

	/*
	 * JTable uses this method to determine the default renderer/ editor for
	 * each cell.
	 */
	public Class getColumnClass(int c) {
		// Every cell holds a FormattedString or nothing, so row 0 may be empty.
		return FormattedString.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * <p>
	 * Determines an appropriate colour to be displayed for a given text string.
	 * </p>
	 * The first token tells whether the string is a state or a status, the
	 * second token selects the colour.
	 * 
	 * @param text String value to identify a colour for
	 * @return Color to be displayed
	 */
	public Color getColourForString(String text) {
		// Splits on whitespace; for a detail such as "state: UP", tokens[1] is the value.
		StringTokenizer st = new StringTokenizer(text);
		String tokens[] = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			tokens[i] = st.nextToken();
			i++;
		}
		// The prefix test ignores case but the value checks do not, so "up" falls through to
		// black.
		if (text.toLowerCase().startsWith("state") && tokens.length > 1) {
			if (tokens[1].equals("UP")) return Color.green.darker().darker();
			else if (tokens[1].equals("DOWN")) return Color.red.darker().darker();
			else if (tokens[1].equals("BUSY")) return Color.yellow.darker().darker();
			else if (tokens[1].equals("DISABLED")) return Color.orange.darker().darker().darker();
		} else if (text.toLowerCase().startsWith("status") && tokens.length > 1) {
			if (tokens[1].equals("completed")) return Color.green.darker().darker();
			else if (tokens[1].equals("failed")) return Color.red.darker().darker();
			else if (tokens[1].equals("scheduled")) return Color.blue.darker().darker();			
		}
		// Anything unmatched, including a text with a single token, is shown in black.
		return Color.black;
	}

}
