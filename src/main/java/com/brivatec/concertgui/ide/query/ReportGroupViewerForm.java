/*
 * Builds a query form with an SQL editor in the center and a side panel for choosing an agent and
 * a rule, deleting and saving. The Execute button sends the SQL text of the current editor to the
 * SQLClient. When changeQueryPanel swaps in a new editor, it moves the Execute button and search
 * panel onto that editor and repoints sqlInput, so Execute always reads the editor on screen.
 * Building the side panel also fills the agent ids and then the rule ids.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReportGroupViewerForm extends BasicQueryForm {
	private SQLInputForm sqlInput;
	private JPanel searchPanel;
	private JButton execute;

	public ReportGroupViewerForm(JFrame window, final SQLClient sqlClient) {
		super(window, Language.getLabelText("RuleForm.Label.Title"));
		// The model must exist before createSidePanel, which uses it to fill the agent and rule
		// ids.
		model = new QueryModel(this);
		ruleIdTypeFilters.add("plain");

		sqlInput = new SQLInputForm(
				Language.getLabelText("RuleForm.NewRule"),
				null,
				this,
				true);
		sqlInput.hideInsertPrefixButton();
		// ruleIF, the inherited current screen, must be set before centerContent asks it for its
		// panel.
		ruleIF = sqlInput;
		centerContent = new JPanel(new BorderLayout());
		centerContent.add(ruleIF.getRuleScreen(), BorderLayout.CENTER);
		titleLabel.setVisible(false);
		searchPanel = createSearchPanel(false);
		searchPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
		execute = new JButton("Execute", Images.PLAY_ICON);
		// The listener reads sqlInput when clicked, not when created, so after changeQueryPanel
		// replaces sqlInput it runs the new editor's text.
		execute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sqlClient.execute(sqlInput.getSQLQueryText());
			}
		});

		sqlInput.addButtonToUtilityPanel(execute);
		sqlInput.addToUtilityPanel(searchPanel);
		add(createQuickScrollPane(centerContent), BorderLayout.CENTER);
		add(createSidePanel(), BorderLayout.EAST);

	}

	/**
	 * Requests the rule ids for the agent currently selected in agentBox; when they arrive, the
	 * runnable passes the resulting map and the selected id on to updateQueryBox.
	 */
	public void refreshQueryIds(final String selected) {
		ParameterizedRunnable<HashMap<String, VHRuleParams>> runnable = new ParameterizedRunnable<HashMap<String, VHRuleParams>>() {

			public void run() {
				updateQueryBox(getParameter(), selected);
			}
		};
		model.setAllRuleIds(runnable, selected, (String)agentBox.getSelectedItem());
	}

	@Override
	public void changeQueryPanel(QueryScreenIF ruleIF) {
		super.changeQueryPanel(ruleIF);
		// The cast means only an SQLInputForm may be passed here; any other QueryScreenIF throws
		// ClassCastException.
		SQLInputForm sqlForm = (SQLInputForm)ruleIF;
		sqlForm.hideInsertPrefixButton();
		// A Swing component has only one parent, so adding the shared Execute button and search
		// panel here detaches them from the previous editor.
		sqlForm.addButtonToUtilityPanel(execute);
		sqlForm.addToUtilityPanel(searchPanel);
		sqlInput = sqlForm;
	}

	private JScrollPane createSidePanel() {
		JPanel contentPanel = createVerticalBoxPanel();

		// Save button
		JPanel savePanel = createPanelForComponent(saveButton);
		savePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

		JPanel deletePanel = createDeleteRulePanel();
		deletePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		JPanel buttonPanel = createVerticalBoxPanel();
		buttonPanel.add(deletePanel);
		buttonPanel.add(savePanel);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));

		contentPanel.add(createAgentPanel());
		contentPanel.add(createRulePanel());
		contentPanel.add(buttonPanel);

		model.setAllAgentIds(agentBox);
		// Runs after setAllAgentIds because refreshQueryIds reads the agent box's selected item,
		// which is null if nothing is selected.
		refreshQueryIds(null);

		JPanel side = new JPanel(new BorderLayout());
		side.add(contentPanel, BorderLayout.NORTH);
		return createQuickScrollPane(side);
	}

	public JComboBox getAgentBox() {
		return agentBox;
	}

	/**
	 * Empty override, so this form never toggles line buttons.
	 */
	@Override
	public void setLineButtonsEnabled(boolean enable) {
	}
}
