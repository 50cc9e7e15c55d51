/*
 * Builds a Swing panel for viewing and editing one agent: info fields with a behaviour choice,
 * input and output controller checklists, an integration controller choice, and log fields with a
 * log level. The constructor lays out every widget disabled and, unless the permission check
 * fails, asks the AgentFormModel to build its data. The public setters fill the widgets and record
 * the original controller selections. The save command validates and compares those selections
 * before passing all values to the model, and the undo command swaps in a freshly built form for
 * the same agent.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AgentFormModel;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.screens.ToolBar;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * This class builds a form for editing Agents
 */
public class AgentForm extends ConfigurationForm implements ActionListener {

    /**
     * Built with this form and the agent id; supplies the label sets and choice lists and receives
     * the values on save.
     */
    private AgentFormModel formModel;

    private JComboBox logLevels;

    private JComboBox integrationBox;

    private JComboBox behaviourBox;

    private JLabel conDetails;

    private JLabel logSection;

    private JScrollPane inScroll;

    private JScrollPane outScroll;

    private JTable inputTable;

    private JTable outputTable;

    private JPanel inPanel;

    private JPanel outPanel;

    /**
     * getInfoFields reads indexes 0 to 5, so the info form must yield at least six text fields.
     */
    private JTextField[] infoFields;

    /**
     * getLogFields reads indexes 0 to 3, so the log form must yield at least four text fields.
     */
    private JTextField[] logFields;

    private CheckListModel inModel;

    private CheckListModel outModel;

    private String agentId;

    /**
     * Set in setIntegrationController; save compares the current selection with it to decide
     * whether to ask for confirmation.
     */
    private String originalIntegrationCon;

    /**
     * Set in setCheckLists from the model's selected items; save compares the current selection
     * with it using Vector.equals, which is element-wise and order-sensitive.
     */
    private Vector originalInputCons;

    private Vector originalOutputCons;

    /**
     * Constructor
     * @param agentId Id of the agent represented by this form
     * @param solutionId Id of the current solution
     */
    public AgentForm(String agentId, String solutionId) {

        // The solution id is kept by the superclass and later read as solutionId for permission
        // checks.
        super(solutionId);

        this.agentId = agentId;

        titleLabel = createLabel(
                Language.getFormattedString(new Object[] { agentId }, "AgentForm.Title"),
                Constants.DD_BLUE, 13
        );

        conDetails = createLabel(Language.getLabelText("AgentForm.ControllerDetails"),
                Constants.DD_BLUE_DARK,
                12
        );

        logSection = createLabel(Language.getLabelText("AgentForm.LogSection"),
                Constants.DD_BLUE_DARK,
                12
        );

        JPanel content = createVerticalBoxPanel();

        JPanel infoPanel               = new JPanel(new SpringLayout());
        JPanel logPanel                = new JPanel(new SpringLayout());
        JPanel integrationPanel        = new JPanel(new SpringLayout());
        JPanel controllerPanel         = new JPanel(new GridLayout());

        logLevels = new JComboBox();
        integrationBox = new JComboBox();
        behaviourBox = new JComboBox();

        logLevels.setPreferredSize(new Dimension(300, 25));
        integrationBox.setPreferredSize(new Dimension(500, 25));
        behaviourBox.setPreferredSize(new Dimension(300, 25));

        JPanel logLevelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        logLevelPanel.add(logLevels);

        JPanel intConPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        intConPanel.add(integrationBox);

        JPanel behaviourPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        behaviourPanel.add(behaviourBox);

        inPanel  = new JPanel(new BorderLayout());
        // Each controller column starts with an empty scroll pane as a placeholder; setCheckLists
        // removes it and adds one that wraps the real table.
        inScroll = createQuickScrollPane(null);
        createCheckList(Language.getLabelText("AgentForm.InputControllers"),
                inScroll,
                inPanel,
                1.0f
        );

        outPanel  = new JPanel(new BorderLayout());
        outScroll = createQuickScrollPane(null);
        createCheckList(Language.getLabelText("AgentForm.OutputControllers"),
                outScroll,
                outPanel,
                0.0f
        );

        // The no-argument GridLayout puts all components in one row, so the input and output
        // columns sit side by side.
        controllerPanel.add(inPanel);
        controllerPanel.add(outPanel);
        controllerPanel.setBorder(
                BorderFactory.createEmptyBorder(30, 30, 30, 30)
        );

        // Created before the info and log forms because their labels come from the model.
        formModel = new AgentFormModel(this, agentId);

        //info panel
        infoPanel = createForm(formModel.getLabels(), true, 30);
        // Captured straight after createForm, before the log form is built, so the info and log
        // arrays come from separate getTextFields calls.
        infoFields = getTextFields();
        addToForm(infoPanel,
                new JLabel(Language.getLabelText("AgentForm.Behaviour")),
                behaviourPanel
        );

        //integration panel
        JLabel intcon = new JLabel(
                Language.getLabelText("AgentForm.IntegrationControllers"),
                SwingConstants.LEADING
        );
        integrationPanel.add(intcon);
        intcon.setLabelFor(intConPanel);
        integrationPanel.add(intConPanel);

        // Lays out one row and two columns (label, combo panel) with 6 pixel initial offsets and 6
        // pixel gaps.
        SpringUtilities.makeCompactGrid(
                integrationPanel,
                1,
                2,
                6,
                6,
                6,
                6
        );

        integrationPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 30, 30));

        //log panel
        logPanel = createForm(formModel.getLogLabels(), true, 30);
        logFields = getTextFields();
        addToForm(logPanel,
                new JLabel(Language.getLabelText("AgentForm.LogLevel")),
                logLevelPanel
        );

        //add components to panel
        content.add(createPanelForComponent(titleLabel));
        content.add(infoPanel);
        content.add(createPanelForComponent(conDetails));
        content.add(controllerPanel);
        content.add(integrationPanel);
        content.add(createPanelForComponent(logSection));
        content.add(logPanel);
        content.add(createButtonPanel(this));

        // Starts with fields, buttons and main toolbar disabled, so nothing can be edited or saved
        // before data is loaded.
        setAllComponentsEnabled(false);

        add(createContentScrollPane(content), BorderLayout.CENTER);

        // A failed permission check returns before buildModel, leaving the form disabled and
        // empty.
        if (!checkPermissions(content)) {
            return;
        }

        // Called last so that every widget and field array the setters touch already exists.
        formModel.buildModel();
    }

    /**
     * @see com.brivatec.concertgui.model.AgentFormModel
     * @param fields Array of strings containing data
     */
    public void setInfoFields(String[] fields) {
        // Copies only as many values as both arrays hold: eight values into six fields fill six
        // and drop two. Setting the caret to 0 shows the start of long text.
        int length = Math.min(fields.length, infoFields.length);
        for (int i = 0; i < length; i++) {
            infoFields[i].setText(fields[i]);
            infoFields[i].setCaretPosition(0);
        }
    }

    /**
     * @see com.brivatec.concertgui.model.AgentFormModel
     * @param fields Array of strings containing data
     */
    public void setLogFields(String[] fields) {
        int length = Math.min(fields.length, logFields.length);
        for (int i = 0; i < length; i++) {
            logFields[i].setText(fields[i]);
            logFields[i].setCaretPosition(0);
        }
    }

    /**
     * Sets the available log levels to choose from and selects a default one
     * @param logLevel Default operating log level
     */
    public void setLogLevel(String logLevel) {
        // Cleared first so repeated calls do not duplicate entries. The first added item is
        // selected automatically, and setSelectedItem on a non-editable combo ignores a value that
        // is not in the list, so an unknown level leaves the first level selected.
        logLevels.removeAllItems();
        String[] levels = formModel.getLogLevels();
        for (String level : levels) {
            logLevels.addItem(level);
        }
        logLevels.setSelectedItem(logLevel);
    }

    /**
     * Sets the available integration IDs an selects the default one
     * @param intCon The ID of the agent's default integration controller
     */
    public void setIntegrationController(String intCon) {
        // Stored before the list is rebuilt, even if the id is not among the offered controllers.
        originalIntegrationCon = intCon;
        integrationBox.removeAllItems();
        String[] intCons = formModel.getIntegrationControllers();
        for (int i = 0; i < intCons.length; i++) {
            integrationBox.addItem(intCons[i]);
        }
        integrationBox.setSelectedItem(intCon);
    }

    /**
     * Sets the available behaviour labels and selects the one for this agent
     * @param selection Behaviour label
     */
    public void setBehavior(String selection) {
        behaviourBox.removeAllItems();
        String[] behaviourLabels = formModel.getBehaviourLabels();
        for (int i = 0; i < behaviourLabels.length; i++) {
            behaviourBox.addItem(behaviourLabels[i]);
        }
        behaviourBox.setSelectedItem(selection);
    }

    /**
     * Sets the list logic for the available controllers
     * @param inModel Model list of available input controllers
     * @param outModel Model list of available output controllers
     */
    public void setCheckLists(CheckListModel inModel, CheckListModel outModel) {

        this.inModel = inModel;
        this.outModel = outModel;

        // Originals are taken before the tables are built, so later user changes can be detected
        // on save.
        originalInputCons = inModel.getSelectedItems();
        originalOutputCons = outModel.getSelectedItems();

        inputTable = setCheckList(inModel);
        outputTable = setCheckList(outModel);

        // Removing the old pane before adding keeps exactly one scroll pane in the panel's centre.
        inPanel.remove(inScroll);
        inScroll = createQuickScrollPane(inputTable);
        inScroll.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
        inPanel.add(inScroll, BorderLayout.CENTER);

        outPanel.remove(outScroll);
        outScroll = createQuickScrollPane(outputTable);
        outScroll.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
        outPanel.add(outScroll, BorderLayout.CENTER);

        // When the admin permission value for this solution is 2, both tables are disabled and
        // greyed.
        if (Form.getAdminPermissions(solutionId).intValue() == 2) {
            setComponentsEnabled(new JComponent[] { inputTable, outputTable }, false);
            inputTable.setBackground(Color.lightGray);
            outputTable.setBackground(Color.lightGray);
        }

        // The inherited saved flag shows the save message once and is then cleared, so later calls
        // do not show it again.
        if (saved) {
            showSavedPanel(Language.getLabelText("AgentForm.SaveMessage"));
            saved = false;
        }

        super.updateUI();
    }

    /**
     * Gets all the input information of the info fields and the selected behaviour
     * @return An array of strings with the field values
     */
    public String[] getInfoFields() {
        // Positional layout: indexes 0 to 5 are the text fields in form order and index 6 is the
        // selected behaviour label.
        String[] fields = new String[7];
        fields[0] = infoFields[0].getText();
        fields[1] = infoFields[1].getText();
        fields[2] = infoFields[2].getText();
        fields[3] = infoFields[3].getText();
        fields[4] = infoFields[4].getText();
        fields[5] = infoFields[5].getText();
        fields[6] = (String) behaviourBox.getSelectedItem();
        return fields;
    }

    /**
     * Gets all the input information of the log fields and the selected log level
     * @return An array of strings with the selected log level followed by the field values
     */
    public String[] getLogFields() {
        // Unlike setLogFields, the selected level comes first, so the four text fields move to
        // indexes 1 to 4.
        String[] fields = new String[5];
        fields[0] = (String) logLevels.getSelectedItem();
        fields[1] = logFields[0].getText();
        fields[2] = logFields[1].getText();
        fields[3] = logFields[2].getText();
        fields[4] = logFields[3].getText();
        return fields;
    }

    public String getAgentId() {
        return agentId;
    }

    /**
     * Enables or disables all of the form components
     * @param enabled If false all form components will be disabled
     */
    public void setFormEnabled(boolean enabled) {
        // save and undo are inherited buttons. The controller tables are not toggled here;
        // setCheckLists handles them.
        setComponentsEnabled(infoFields, enabled);
        setComponentsEnabled(logFields, enabled);
        setComponentsEnabled(new JComponent[] {
                behaviourBox, logLevels, save, undo, integrationBox
        }, enabled);
    }

    /**
     * Enables buttons on the main toolbar
     * @param enabled If true main toolbar will be enabled
     */
    public void setToolbarButtonsEnabled(boolean enabled) {
        // Enabling restores the agent-specific buttons for the current agent tree, while disabling
        // turns every toolbar button off.
        ToolBar cfgToolBar = ConfigurationScreen.getToolBar();
        if (enabled) {
            cfgToolBar.setAgentButtonsEnabled(AgentTree.getAgentTree());
        } else {
            cfgToolBar.setAllButtonsDisabled();
        }
    }

    public void setAllComponentsEnabled(boolean enabled) {
        setFormEnabled(enabled);
        setToolbarButtonsEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The button panel was created with this form as its listener, so its commands arrive here
        // as "save" or "undo".
        if (e.getActionCommand().equals("save")) {
            String intCon = (String) integrationBox.getSelectedItem();
            Vector inCons = inModel.getSelectedItems();
            Vector outCons = outModel.getSelectedItems();

            // Both lists need at least one controller; otherwise a message is shown and nothing is
            // sent.
            if (inCons.isEmpty() || outCons.isEmpty()) {
                JOptionPane.showMessageDialog(
                        Window.frame,
                        Language.getLabelText("AgentForm.Error.NoControllers")
                );
                return;
            }

            // Confirmation is only asked when controller wiring changes; edits to info or log
            // fields alone save without a prompt.
            if (!originalInputCons.equals(inCons) ||
                !originalOutputCons.equals(outCons) ||
                !originalIntegrationCon.equals(intCon))
            {

                int result = JOptionPane.showConfirmDialog(
                        Window.frame,
                        Language.getFormattedString(new Object[] { agentId }, "AgentForm.ConfirmMessage")
                );

                // showConfirmDialog returns 0 for yes, 1 for no, 2 for cancel and -1 when closed,
                // so only yes goes on to save.
                if (result == 1 || result == 2 || result == -1) {
                    return;
                }
            }
            // Info and log values are read from the widgets at this moment, after confirmation.
            formModel.setDataToServer(getInfoFields(), inCons, outCons, intCon, getLogFields());
        } else if (e.getActionCommand().equals("undo")) {
            // Discards unsaved edits by replacing the right panel with a new form for the same
            // agent and solution, which reloads its data.
            ConfigurationScreen.setRightPanel(new AgentForm(agentId, solutionId));
        }
    }
}
