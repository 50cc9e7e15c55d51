/*
 * Builds an SQL client form: the editor gets the SQLClient, and the side panel holds agent and
 * rule selection, delete, new query, and Save with Save As side by side. Execute sends the current
 * editor's SQL text to the client. changeQueryPanel moves the Execute button and search panel onto
 * a new editor, fills its schema view and repoints sqlInput. The constructor loads only the agent
 * ids, and the agent box, query box and current editor are exposed through getters.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SQLClientQueryForm extends BasicQueryForm {
    /**
     * Replaced by changeQueryPanel, so getSQLInputForm and Execute always use the editor being
     * shown.
     */
    private SQLInputForm sqlInput;
    private JPanel searchPanel;
    private JButton execute;

    public SQLClientQueryForm(JFrame window, final SQLClient sqlClient) {
        super(window, Language.getLabelText("RuleForm.Label.Title"));
        model = new QueryModel(this);
        ruleIdTypeFilters.add("plain");

        // This editor also gets the SQLClient.
        sqlInput = new SQLInputForm(
                Language.getLabelText("RuleForm.NewRule"),
                null,
                this,
                true,
                sqlClient);
        sqlInput.hideInsertPrefixButton();
        ruleIF = sqlInput;
        centerContent = new JPanel(new BorderLayout());
        centerContent.add(ruleIF.getRuleScreen(), BorderLayout.CENTER);
        titleLabel.setVisible(false);
        searchPanel = createSearchPanel(false);
        searchPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
        execute = new JButton("Execute", Images.PLAY_ICON);
        // Reads sqlInput at click time, so a swapped-in editor's text is executed.
        execute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sqlClient.execute(sqlInput.getSQLQueryText());
            }
        });

        sqlInput.addButtonToUtilityPanel(execute);
        sqlInput.addToUtilityPanel(searchPanel);
        // The center content is added directly, with no scroll pane, unlike the side panel.
        add(centerContent, BorderLayout.CENTER);
        add(createSidePanel(), BorderLayout.EAST);
    }

    /**
     * Fetches the rule ids for the selected agent and hands the map and the selected id to
     * updateQueryBox.
     */
    public void refreshQueryIds(final String selected) {
        ParameterizedRunnable<HashMap<String, VHRuleParams>> runnable = new ParameterizedRunnable<HashMap<String, VHRuleParams>>() {

            public void run() {
                updateQueryBox(getParameter(), selected);
            }
        };
        model.setAllRuleIds(runnable, selected, (String) agentBox.getSelectedItem());
    }

    @Override
    public void changeQueryPanel(QueryScreenIF ruleIF) {
        super.changeQueryPanel(ruleIF);
        // Any QueryScreenIF passed in that is not an SQLInputForm throws ClassCastException here.
        SQLInputForm sqlForm = (SQLInputForm) ruleIF;
        sqlForm.hideInsertPrefixButton();
        sqlForm.addButtonToUtilityPanel(execute);
        sqlForm.addToUtilityPanel(searchPanel);
        // The schema view is filled each time an editor is swapped in; the constructor does not
        // call this for the first editor.
        sqlForm.populateSchemaView();
        sqlInput = sqlForm;
    }

    private JScrollPane createSidePanel() {
        JPanel contentPanel = createVerticalBoxPanel();

        // Save button

        JPanel saveButtonPanel = new JPanel(new GridLayout(1, 2));
        saveButtonPanel.add(saveButton);
        saveButtonPanel.add(saveAsButton);
        saveButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 20, 0));

        JPanel deletePanel = createDeleteRulePanel();
        JPanel newQueryPanel = createNewQueryPanel();
        JPanel buttonPanel = createVerticalBoxPanel();
        buttonPanel.add(deletePanel);
        buttonPanel.add(newQueryPanel);
        buttonPanel.add(saveButtonPanel);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));

        contentPanel.add(createAgentPanel());
        contentPanel.add(createRulePanel());
        contentPanel.add(buttonPanel);

        // Only the agent ids are loaded here; unlike ReportGroupViewerForm, no refreshQueryIds
        // call runs during construction.
        model.setAllAgentIds(agentBox);

        JPanel side = new JPanel(new BorderLayout());
        side.add(contentPanel, BorderLayout.NORTH);
        return createQuickScrollPane(side);
    }

    /**
     * Empty override, so the line buttons are never toggled on this form.
     */
    @Override
    public void setLineButtonsEnabled(boolean enable) {
    }

    public JComboBox getAgentBox() {
        return this.agentBox;
    }

    /**
     * Exposes the inherited query box so outside code can read or change the selected query.
     */
    public JComboBox getQueryBox() {
        return this.queryBox;
    }

    public SQLInputForm getSQLInputForm() {
        return this.sqlInput;
    }

}
