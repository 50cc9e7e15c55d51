/*
 * QueryForm is a Swing form for editing queries of three kinds: value history, SQL and report
 * group. The constructor builds the north, center, south and east areas in a fixed order, because
 * the side panel uses the clear button and the model, which must already exist. The type combo box
 * swaps the center editor held in ruleIF for a new one. The actionsEnabled flag, shared with the
 * base class, stops that swap while load fills the form. Two dialog methods collect a choice
 * through local StringBuilder holders, and the holder is read after showDialog returns.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.ide.IDEWindow;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class QueryForm extends BasicQueryForm implements ActionListener
{
	private JPanel buttonPanel;
	/**
	 * Display labels STANDARD, SQL and REPORT; getRuleType and load map them to and from the
	 * stored type strings.
	 */
	private JComboBox types;
	private JButton addLine, deleteLine, clearQuery;
	/**
	 * Returned as-is by getQueryIDs.
	 */
	private String[] ruleIds;
	private QueryForm form = this;
	//---------------------------------------------------------------------------------------------------
	public static final String STANDARD = Language.getLabelText("VHRuleForm.Type.ValueHistory");
	public static final String SQL = Language.getLabelText("VHRuleForm.Type.SQL");
	public static final String REPORT = Language.getLabelText("VHRuleForm.Type.Report");
	//---------------------------------------------------------------------------------------------------
	
	public QueryForm(JFrame window)
	{
		super(window, Language.getLabelText("RuleForm.Label.Title"));
		
		// Created before any panel because createSidePanel calls it to fill agentBox and the query
		// list.
		model = new QueryModel(this);
		
		//build north content
		JPanel typeSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		typeSearchPanel.add(createTypePanel());
		typeSearchPanel.add(createSearchPanel(true));
		
		northContent.add(typeSearchPanel, BorderLayout.CENTER);
		// This local shadows the buttonPanel field, and it holds the bottom row of buttons; the
		// field is assigned later in createSidePanel and holds the side buttons that
		// setFormButtonsVisible hides.
		JPanel buttonPanel = createButtonPanel();
		
		//build center content
		ruleIF = new VHQuery(Language.getLabelText("RuleForm.NewRule"), "", this, false, false);
		
		centerContent = new JPanel(new BorderLayout());
		centerContent.add(ruleIF.getRuleScreen(), BorderLayout.NORTH);
		
		// Must be created here, before createSidePanel runs below, because the side panel wraps
		// this button.
		clearQuery = new JButton(Language.getLabelText("VHRuleForm.Button.ClearQuery"));
		clearQuery.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Selects the first entry of queryBox and then refreshes the form's UI.
				queryBox.setSelectedIndex(0);
				updateUI();
			}
		});
		
		JPanel southContent = new JPanel(new BorderLayout());
		southContent.add(buttonPanel, BorderLayout.NORTH);
		
		//add panels to base
		add(northContent, BorderLayout.NORTH);
		add(createQuickScrollPane(centerContent), BorderLayout.CENTER);
		add(southContent, BorderLayout.SOUTH);
		add(createSidePanel(), BorderLayout.EAST);
	}
	
	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout());
		
		addLine = new JButton(Language.getLabelText("RuleForm.Button.AddLine")); //"Add"
		addLine.setActionCommand("add");
		addLine.addActionListener(this);
		
		deleteLine = new JButton(Language.getLabelText("RuleForm.Button.DeleteLine")); //"Delete";
		deleteLine.setActionCommand("delete");
		deleteLine.addActionListener(this);

		JButton cancel = new JButton(Language.getLabelText("RuleForm.Button.Cancel")); //"Cancel"
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);
		// newQuery comes from the base class; only its label is changed here before it is placed
		// in the bottom row.
		newQuery.setText(Language.getLabelText("RuleForm.Button.New"));
		
		buttonPanel.add(newQuery);
		buttonPanel.add(saveButton);
		buttonPanel.add(saveAsButton);
		buttonPanel.add(addLine);
		buttonPanel.add(deleteLine);
		buttonPanel.add(cancel);
		
		return buttonPanel;
	}
	
	private JPanel createTypePanel()
	{
		JPanel box = new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		types = new JComboBox(new String[]{STANDARD, SQL, REPORT});
		// The default is set before the listener is attached, so building the form fires no
		// "types" event and does not replace the editor made in the constructor.
		types.setSelectedItem(STANDARD); //default
		types.setPreferredSize(new Dimension(120, 20));
		// The "types" command sends selection changes to this form's actionPerformed, which
		// rebuilds the center editor.
		types.setActionCommand("types");
		types.addActionListener(this);
		
		JLabel boxLabel = new JLabel(Language.getLabelText("VHRuleForm.Label.SelectRuleType"), SwingConstants.LEADING);
		boxLabel.setPreferredSize(new Dimension(120, 18));
		box.add(boxLabel);
		box.add(types);
		
		return box;
	}
	
	private JPanel createSidePanel()
	{
		JPanel contentPanel = createVerticalBoxPanel();
		JPanel clearQueryPanel = createPanelForComponent(clearQuery);
		clearQueryPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		
		JPanel deletePanel = createDeleteRulePanel();
		deletePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		
		// Assigns the field, not a local, so setFormButtonsVisible can later hide this whole group
		// of side buttons.
		buttonPanel = createVerticalBoxPanel();
		buttonPanel.add(deletePanel);
		buttonPanel.add(clearQueryPanel);
		buttonPanel.add(createAssignToAgentPanel());
		buttonPanel.add(createRefreshQueryListPanel());
		buttonPanel.add(createPreviewQueryExecutionPanel());
		buttonPanel.add(createPanelForComponent(new JSeparator(SwingConstants.HORIZONTAL)));
		
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));

		contentPanel.add(createAgentPanel());
		contentPanel.add(createRulePanel());
		contentPanel.add(buttonPanel);
		
		// agentBox must be filled first, because refreshQueryIds reads its selected item as the
		// agent whose query ids are loaded.
		model.setAllAgentIds(agentBox);
		refreshQueryIds(null);
		
		JPanel side = new JPanel(new BorderLayout());
		side.add(contentPanel, BorderLayout.NORTH);
		
		return side;
	}
	
	public String[] getQueryIDs()
	{
		return ruleIds;
	}
	
	/**
	 * Wraps updateQueryBox in a callback and passes it to model.setAllRuleIds with the selected id
	 * and the current agent. When the callback runs, its parameter is the map of rule params, and
	 * updateQueryBox receives that map together with selected. Passing null, as createSidePanel
	 * does, gives no id to select.
	 */
	public void refreshQueryIds(final String selected)
	{
		ParameterizedRunnable<HashMap<String, VHRuleParams>> runnable = new ParameterizedRunnable<HashMap<String, VHRuleParams>>()
		{
			public void run()
			{
				updateQueryBox(this.getParameter(), selected);
			}
		};
		model.setAllRuleIds(runnable, selected, (String)agentBox.getSelectedItem());
	}
	
	public void setLineButtonsEnabled(boolean enabled)
	{
		addLine.setEnabled(enabled);
		deleteLine.setEnabled(enabled);
	}
	
	/**
	 * Also hides the add and delete line buttons and the side button group, along with whatever
	 * the base class hides.
	 */
	public void setFormButtonsVisible(boolean visible)
	{
		super.setFormButtonsVisible(visible);
		addLine.setVisible(visible);
		deleteLine.setVisible(visible);
		buttonPanel.setVisible(visible);
	}
	
	/**
	 * Maps the displayed label to the stored type string, for example the SQL label gives "plain".
	 * An item matching none of the three labels gives an empty string.
	 */
	public String getRuleType()
	{
		if(types.getSelectedItem().equals(STANDARD))
			return "standard";
		else if(types.getSelectedItem().equals(SQL))
			return "plain";
		else if(types.getSelectedItem().equals(REPORT))
			return "report";
		else
			return "";
	}
	
	/**
	 * Reverses the mapping in getRuleType, and any unknown stored type falls back to STANDARD.
	 * actionsEnabled is cleared during loading because setSelectedItem on types fires a "types"
	 * event, and with actions enabled that event would replace the loaded editor with a blank one.
	 * The previous value is restored instead of forcing true, so a caller that had actions
	 * disabled keeps them disabled.
	 */
	public void load(final VHRuleParams vhqParams)
	{
		boolean actionsHolder = actionsEnabled;
		actionsEnabled = false;
		
		super.load(vhqParams);
		if(vhqParams.getRuleType().equals("plain"))
			types.setSelectedItem(SQL);
		else if(vhqParams.getRuleType().equals("standard"))
			types.setSelectedItem(STANDARD);
		else if(vhqParams.getRuleType().equals("report"))
			types.setSelectedItem(REPORT);
		else
			types.setSelectedItem(STANDARD);
		// The combo box shows the loaded rule's id so that the selection matches the content.
		queryBox.setSelectedItem(vhqParams.getVHRuleID());
		
		actionsEnabled = actionsHolder;
	}
	//----------------------------------------------------------------------------------------------
	/**
	 * Shows a dialog for choosing an agent from the current topology, 
	 * excluding the given agent.
	 * @return The Agent Id the report group should be added to.  Null if 
	 * the selection was cancelled.
	 */
	public String showAgentSelectionDialog(String agentId)
	{
		JPanel content = new JPanel(new BorderLayout());
		
		//---------------------------------------------------------------------------------------------
		//Select an agent to assign the Report Group too but it may NOT be an Inter System agent!
		ArrayList<String> topologyAgentIds = new ArrayList<String>();
		// Copies every agent currently listed in agentBox; the dialog offers these minus the agent
		// given by the caller.
		for(int i = 0; i < agentBox.getItemCount(); i++)
			topologyAgentIds.add((String)agentBox.getItemAt(i));
		
		// List.remove(Object) drops only the first matching entry. Example: agents {A, B} with
		// agentId A leaves {B}; agents {A} leaves an empty list, so the method shows a message and
		// returns null.
		topologyAgentIds.remove(agentId);
		if(topologyAgentIds.isEmpty())
		{
			JOptionPane.showMessageDialog(getWindow(), "All 'Inter System' Report Groups must be assigned to a non 'Inter System' Topology Agent.\n" +
					"There are no other Topology Agents available to which a Report Group can be assigned.");
			return null;
		}

		JPanel selectAgentPanel = createVerticalBoxPanel();
		JTextArea selectAgent = new JTextArea("All 'Inter System' Agent Report Groups must be assigned to a non 'Inter System' Topology Agent.\n\n" +
				"Select the Topology Agent to which this Report Group will be assigned:\n");
		selectAgent.setLineWrap(true);
		selectAgent.setEditable(false);
		selectAgent.setBackground(selectAgentPanel.getBackground());
		JComboBox selectAgentBox = new JComboBox(topologyAgentIds.toArray(new String[0]));
		selectAgentPanel.add(createPanelForComponent(selectAgent));
		selectAgentPanel.add(createPanelForComponent(selectAgentBox));
		selectAgentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		content.add(selectAgentPanel, BorderLayout.NORTH);
		//---------------------------------------------------------------------------------------------
		//Confirm or cancel and abort
		
		final Dialog d = new Dialog(getWindow(), "Assigning 'Inter System' Agent Report Groups:");
		JButton select = new JButton("Select");
		select.setActionCommand("select");
		JButton cancel = new JButton("Cancel");
		cancel.setActionCommand("cancel");
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
		buttonPanel.add(select);
		buttonPanel.add(cancel);
		
		content.add(buttonPanel, BorderLayout.SOUTH);

		//---------------------------------------------------------------------------------------------
		
		//holds a Boolean of the dialog results
		final StringBuilder resultHolder = new StringBuilder();
		
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String command = e.getActionCommand();
				if(command.equals("select"))
				{
					// Cleared before validating so a rejected Select leaves no stale value behind.
					resultHolder.delete(0, resultHolder.length());
					if(((String)selectAgentBox.getSelectedItem()).isEmpty())
					{
						JOptionPane.showMessageDialog(getWindow(), "ERROR: You must select a Topology Agent");
						return;
					}
					
					// Boolean.valueOf ignores case, so "TRUE" reads as true when the method
					// returns.
					resultHolder.append("TRUE"); //this forces a Boolean.TRUE when evaluated...
					d.dispose();
				}
				else if(command.equals("cancel"))
				{
					resultHolder.delete(0, resultHolder.length());
					resultHolder.append("FALSE"); //a Boolean.FALSE...
					d.dispose();
				}
			}
		};
		
		select.addActionListener(al);
		cancel.addActionListener(al);
		//---------------------------------------------------------------------------------------------
		
		d.setPreferredSize(new Dimension(350, 200));
		d.showDialog(content, false);
		
		// The result is taken from the combo box's selection only when the holder reads true;
		// otherwise the caller gets null.
		return Boolean.valueOf(resultHolder.toString()) ? (String)selectAgentBox.getSelectedItem() : null;
	}
	
	/**
	 * Shows a dialog allowing various options to order & edit the report
	 * groups assigned to an agent.
	 * @param labels All of the report group ids to be shown.
	 * @return The string of ids assigned to the agent from the dialog; null if cancelled.
	 */
	public String showReportDialog(String[] labels)
	{
		// Filled only by the Assign button with the comma-joined ids, and read after the dialog
		// closes.
		final StringBuilder reportGroups = new StringBuilder();
		// Shared by every ReportGroupLine, each of which adds itself. The order of this list is
		// the order shown on screen and the order written by Assign.
		final ArrayList<ReportGroupLine> reportGroupLines = new ArrayList<ReportGroupLine>();
		// Stays empty unless Assign is pressed, so Cancel or closing the window makes the method
		// return null.
		final StringBuilder assignTriggered = new StringBuilder();
		
		JPanel content = new JPanel(new BorderLayout());
		JPanel subContent = new JPanel(new BorderLayout());
		final JPanel reportGroupLineContent = createVerticalBoxPanel();
		
		//----------------------------------------------------
		
		JPanel infoAreaPanel = new JPanel(new BorderLayout());
		final JTextArea infoArea = new JTextArea("Please Order & Assign the Report Groups:");
		infoArea.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		infoArea.setEditable(false);
		infoArea.setLineWrap(true);
		infoArea.setBackground(content.getBackground());
		infoAreaPanel.add(infoArea, BorderLayout.CENTER);
		
		// Counts as having groups only when labels is non-null, non-empty and not exactly one
		// empty string; an array such as {""} gets the "no Report Groups" text.
		if(labels != null && labels.length != 0 && (labels.length != 1 || !labels[0].isEmpty()))
		{
			JPanel separator = new JPanel(new BorderLayout());
			separator.add(new JSeparator(SwingConstants.HORIZONTAL));
			separator.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
			infoAreaPanel.add(createPanelForComponent(separator), BorderLayout.SOUTH);
		}
		else
			infoArea.setText("There are no Report Groups currently assigned to this Agent.");
		
		//----------------------------------------------------
		
		if(labels != null)
			for(String label : labels)
				reportGroupLineContent.add(createPanelForComponent(new ReportGroupLine(label, reportGroupLines, reportGroupLineContent)));
		
		JPanel scrollContent = new JPanel(new BorderLayout());
		scrollContent.add(reportGroupLineContent, BorderLayout.NORTH);
		//----------------------------------------------------
		
		JButton insertCurrent = new JButton("Insert Current Report Group");
		insertCurrent.setActionCommand("insert");
		JButton reset = new JButton("Reset");
		reset.setActionCommand("reset");
		JButton cancel = new JButton("Cancel");
		cancel.setActionCommand("cancel");
		JButton assign = new JButton("Assign to Agent");
		assign.setActionCommand("assign");
		
		JPanel resetCancelPanel = new JPanel(new GridLayout(1, 2));
		resetCancelPanel.add(reset);
		resetCancelPanel.add(cancel);
		JPanel buttonPanel = new JPanel(new GridLayout(3, 1));
		buttonPanel.add(resetCancelPanel);
		buttonPanel.add(insertCurrent);
		buttonPanel.add(assign);
		
		//----------------------------------------------------
		
		subContent.add(createQuickScrollPane(scrollContent), BorderLayout.CENTER);
		
		content.add(infoAreaPanel, BorderLayout.NORTH);
		content.add(subContent, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		
		final Dialog d = new Dialog(getWindow(), "Assign Report Groups to Agent:");
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String command = e.getActionCommand();
				if(command.equals("reset"))
				{
					// Reset discards every insertion, removal and reordering by clearing both the
					// panel and the shared list, then rebuilding the lines from the original
					// labels.
					reportGroupLineContent.removeAll();
					reportGroupLines.clear();
					
					if(labels != null)
						for(String label : labels)
							reportGroupLineContent.add(createPanelForComponent(new ReportGroupLine(label, reportGroupLines, reportGroupLineContent)));
				}
				else if(command.equals("cancel"))
					d.dispose();
				else if(command.equals("insert"))
				{
					// The current editor's last loaded params stand for the saved version of the
					// report group on view; null means there is nothing saved to insert.
					VHRuleParams params = ruleIF.getLastLoaded();
					if(params == null)
					{
						JOptionPane.showMessageDialog(getWindow(), "Cannot Insert: The Report Group currently on view does not appear to have been saved.");
						return;
					}
					
					// Duplicates are found by comparing each line's trimmed text with the saved
					// id, so the same group cannot be listed twice through Insert.
					for(ReportGroupLine rgl : reportGroupLines)
						if(rgl.textField.getText().trim().equals(params.getVHRuleID()))
						{
							JOptionPane.showMessageDialog(getWindow(), "The current Report Group ID is already in the list.");
							return;
						}
					
					reportGroupLineContent.add(createPanelForComponent(new ReportGroupLine(params.getVHRuleID(), reportGroupLines, reportGroupLineContent)));
				}
				else if(command.equals("assign"))
				{
					// Joins the trimmed ids in list order, each followed by a comma, and the
					// trailing comma is removed below. Example: lines A then B give "A,B," and
					// then "A,B". With no lines the result is an empty string, not null, because
					// assignTriggered is still set.
					for(ReportGroupLine rgl : reportGroupLines)
					{
						String id = rgl.textField.getText().trim();
						reportGroups.append(id);
						reportGroups.append(",");
					}
					
					if(reportGroups.length() > 0)
						reportGroups.replace(reportGroups.length() - 1, reportGroups.length(), "");
					
					assignTriggered.append("TRUE");
					d.dispose();
				}
			}
		};
		
		reset.addActionListener(al);
		cancel.addActionListener(al);
		insertCurrent.addActionListener(al);
		assign.addActionListener(al);
		//----------------------------------------------------
		
		d.setPreferredSize(new Dimension(350, 400));
		d.showDialog(content, false);
		
		return Boolean.valueOf(assignTriggered.toString()) ? reportGroups.toString() : null;
	}
	
	/**
	 * One row of the report dialog: a read-only id field plus remove, up and down buttons. Every
	 * row shares the dialog's list and panel and re-lays out all rows whenever it changes them.
	 */
	private class ReportGroupLine extends JPanel implements ActionListener
	{
		private JTextField textField;
		private JButton x, up, down;
		/**
		 * The dialog's shared panel; each row clears and refills it in list order.
		 */
		private JPanel content;
		private String reportGroupId;
		private ArrayList<ReportGroupLine> reportGroupLines;
		
		/**
		 * Adding itself to the shared list before calling updateQueryLines makes the new row
		 * appear last and disables the down button on the previous last row.
		 */
		private ReportGroupLine(String reportGroupId, ArrayList<ReportGroupLine> reportGroupLines, JPanel content)
		{
			super(new BorderLayout());
			
			this.content = content;
			this.reportGroupId = reportGroupId;
			this.reportGroupLines = reportGroupLines;
			
			textField = new JTextField(reportGroupId);
			textField.setEditable(false);
			
			//remove the line
			x = new JButton("\u00D7"); //multiplication sign
			x.setToolTipText(Language.getLabelText("VHReport.ToolTip.ClearQueryLine"));
			x.setBorder(BorderFactory.createLineBorder(Color.red.darker(), 1));
			x.setForeground(Color.red);
			x.setPreferredSize(new Dimension(20, 22));
			x.setActionCommand("clear");
			x.addActionListener(this);
			
			//swap lines up
			up = new JButton("\u2191"); //up arrow
			up.setToolTipText(Language.getLabelText("CombinedFilter.ToolTip.MoveLineUp"));
			up.setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153), 1));
			up.setPreferredSize(new Dimension(20, 22));
			up.setActionCommand("up");
			up.addActionListener(this);
			
			//swap lines down
			down = new JButton("\u2193"); //down arrow
			down.setToolTipText(Language.getLabelText("CombinedFilter.ToolTip.MoveLineDown"));
			down.setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153), 1));
			down.setPreferredSize(new Dimension(20, 22));
			down.setActionCommand("down");
			down.addActionListener(this);
			
			//----------------------------------------------------
			//construct the line
			
			JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
			buttonPanel.add(x);
			buttonPanel.add(up);
			buttonPanel.add(down);
			
			JPanel separator = new JPanel(new BorderLayout());
			separator.add(new JSeparator(SwingConstants.HORIZONTAL));
			separator.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			
			this.add(buttonPanel, BorderLayout.EAST);
			this.add(createPanelForComponent(textField), BorderLayout.CENTER);
			this.add(separator, BorderLayout.SOUTH);
			this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			
			//----------------------------------------------------
			
			reportGroupLines.add(this);
			updateQueryLines();
		}
		
		/**
		 * Rebuilds the shared panel from the list so that the screen order always matches the list
		 * order. Example with rows A, B, C: A has up disabled, C has down disabled, and B has both
		 * enabled.
		 */
		private void updateQueryLines()
		{
			//disable up and down buttons if we're the first or last
			content.removeAll();
			for(int i = 0; i < reportGroupLines.size(); i++)
			{
				ReportGroupLine line = reportGroupLines.get(i);
				
				line.up.setEnabled(i != 0);
				line.down.setEnabled(i != reportGroupLines.size() - 1);
				
				content.add(line);
			}
			// updateUI makes the panel show the re-added rows immediately.
			content.updateUI();
		}
	
		/**
		 * Finds this row by identity, removes it and reinserts it one place earlier or later, then
		 * re-lays out every row. Example: rows A, B, C and B moved down: removing index 1 gives A,
		 * C, and inserting at index 2 gives A, C, B.
		 */
		private void swap(boolean swapWithNext)
		{
			for(int i = 0; i < reportGroupLines.size(); i++)
			{
				if(reportGroupLines.get(i) == this)
				{
					boolean result = swapWithNext ? i < reportGroupLines.size() : i > 0;
					
					if(result)
					{
						ReportGroupLine line = reportGroupLines.remove(i);
						reportGroupLines.add(swapWithNext ? i + 1 : i - 1, line);
					}
								
					updateQueryLines();
					break;
				}
			}
		}
		
		public void actionPerformed(ActionEvent e)
		{
			String command = e.getActionCommand();
			if(command.equals("clear"))
			{
				// The row leaves both the panel and the list, so Assign no longer includes it; the
				// re-layout then updates the arrow buttons of its neighbours.
				content.remove(this);
				reportGroupLines.remove(this);
				updateQueryLines();
			}
			else if(command.equals("up"))
				swap(false);
			else if(command.equals("down"))
				swap(true);
		}
		
		/**
		 * Returns the id given at construction, not the text field's current text.
		 */
		public String toString()
		{
			return reportGroupId;
		}
	}
	
	//----------------------------------------------------------
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("add"))
		{
			// Adding or deleting a line is blocked until an agent is selected, and the same
			// message is used for delete.
			if(agentBoxIsEmpty())
			{
				JOptionPane.showMessageDialog(getWindow(), Language.getLabelText("VHBasicRuleForm.SaveSelectAgent"));
				return;
			}
			ruleIF.addLine();
			
		}
		else if(e.getActionCommand().equals("delete"))
		{	
			if(agentBoxIsEmpty())
			{
				JOptionPane.showMessageDialog(getWindow(), Language.getLabelText("VHBasicRuleForm.SaveSelectAgent"));
				return;
			}
				
			ruleIF.deleteLine();
		}
		else if(e.getActionCommand().equals("cancel"))
		{
			// Only an IDEWindow is marked disposed before it is closed; for any other window type
			// Cancel does nothing.
			if(window instanceof IDEWindow)
			{
				((IDEWindow)window).setDisposed(true);
				window.dispose();
			}
		}
		else if(e.getActionCommand().equals("types"))
		{
			// Skipped while actionsEnabled is false, which is the case during load, so
			// programmatic selections keep the editor that is already loaded.
			if (actionsEnabled && e.getActionCommand().equals("types")) 
			{
				// Each type builds a new blank editor for the selected agent and assigns it to
				// ruleIF before changeQueryPanel shows it, so later calls such as addLine and
				// getLastLoaded act on the new editor. The report editor uses its own default
				// title and passes null as its third argument.
				if (types.getSelectedItem().equals(QueryForm.SQL)) 
					changeQueryPanel((this.ruleIF = new SQLInputForm(Language.getLabelText("RuleForm.NewRule"),
							(String)agentBox.getSelectedItem(), this, true)));
				else if (types.getSelectedItem().equals(QueryForm.STANDARD))
					changeQueryPanel((this.ruleIF = new VHQuery(Language.getLabelText("RuleForm.NewRule"),
							(String)agentBox.getSelectedItem(), this, true, true)));
				else if (types.getSelectedItem().equals(QueryForm.REPORT))
					changeQueryPanel((this.ruleIF = new ReportGroup(Language.getLabelText("VHRuleForm.Title.DefaultReport"),
							(String)agentBox.getSelectedItem(), null, this, true)));
			}
		}
		else
			super.actionPerformed(e);
	}
}
