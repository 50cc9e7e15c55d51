package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.model.SolutionFormModel;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;

/**
* Solution form for agent actions.
* Extends Form superclass.
*/
@SuppressWarnings("serial")
public class SolutionForm extends ConfigurationForm implements ActionListener {

    /** Data model for the solution form. */
    private SolutionFormModel formModel;

    /** Panel for agent assignments. */
    private JPanel agentsPanel;

    /** Panel for user authorizations. */
    private JPanel usersPanel;

    /** Panel for agent content. */
    private JPanel agentsContent;

    /** Panel for user content. */
    private JPanel usersContent;

    /** Content scroll pane for agents. */
    private JScrollPane agentsScroll;

    /** Content scroll pane for users. */
    private JScrollPane usersScroll;

    /** Agent checklist. */
    private JTable agentsTable;

    /** User checklist. */
    private JTable usersTable;

    /** Agent data model. */
    private CheckListModel agentsModel;

    /** User data model. */
    private CheckListModel usersModel;

    /**
    * Public class contructor. Creates the node form for the tree.
    * @param solutionId  Name of the solution to display.
    */
    public SolutionForm(String solutionId) {

        // set the model for the solutions form
        super(solutionId);

        // create the title
        titleLabel = createLabel(Language.getFormattedString(new Object[] {solutionId}, "SolutionForm.Title"), Constants.DD_BLUE, 13);

        // create sub-titles for the panels
        JLabel agentDetails = createLabel(Language.getLabelText("SolutionForm.SolutionDetails"), Constants.DD_BLUE, 12);

        // create the overall content, a vertical splitter for the form and content panel
        JPanel content = createVerticalBoxPanel();

        // generate fields from the model
        JPanel formPanel = new JPanel(new SpringLayout());

        // create the data model
        formModel = new SolutionFormModel(this, solutionId);

        // generate the editable description field
        formPanel = createForm(formModel.getLabels(), true, 30);

        // create panels for relevant attribute instances
        agentsPanel = new JPanel(new BorderLayout());

        // create the scroll pane (no border)
        agentsScroll = createQuickScrollPane(null);

        // create the checklist for the agents
        createCheckList(Language.getLabelText("SolutionForm.AgentDetails"), agentsScroll, agentsPanel, 0.50f);

        // create bordered content for the agents tables
        agentsContent = new JPanel(new BorderLayout());
        // The agents and users panels each sit in an outer panel, so the inner panels can have
        // their scroll panes swapped while the outer padding stays.
        agentsContent.add(agentsPanel, BorderLayout.CENTER);

        // add (left side) padding around the content
        agentsContent.setBorder(BorderFactory.createEmptyBorder(30, 30, 45, 15));

        // create panels for relevant attribute instances
        usersPanel = new JPanel(new BorderLayout());

        // create the scroll pane (no border)
        usersScroll = createQuickScrollPane(null);

        // create the checklist for the users
        createCheckList(Language.getLabelText("SolutionForm.UserDetails"), usersScroll, usersPanel, 0.50f);

        // create bordered content for the user tables
        usersContent = new JPanel(new BorderLayout());
        usersContent.add(usersPanel, BorderLayout.CENTER);

        // add (right side) padding around the content
        usersContent.setBorder(BorderFactory.createEmptyBorder(30, 15, 45, 30));

        // create panel large enough to hold the content
        JPanel detailsPanel = new JPanel(new GridLayout());
        detailsPanel.add(agentsContent);
        detailsPanel.add(usersContent);

        // create the various panels and add in order
        content.add(createPanelForComponent(titleLabel));
        content.add(formPanel);
        content.add(createPanelForComponent(agentDetails));
        content.add(detailsPanel);
        // Builds the save and undo buttons with this form as listener, so they lead to
        // actionPerformed.
        content.add(createButtonPanel(this));

        // global disabling due to threads
        setAllComponentsEnabled(false);

        // make this component scrollable
        add(createContentScrollPane(content), BorderLayout.CENTER);

        // check permissions
        if (!checkPermissions(content)) {
             // Without permission the form stays disabled and the model is never built, so
             // setCheckLists is never called and agentsModel stays null.
             return;
        }

        // remove users panel if user is not a domain admin
        if (getAdminPermissions(solutionId) == 3) {

           // A permission level of 3 removes the users column, but the users table is still filled
           // in setCheckLists and saved in actionPerformed.
           detailsPanel.remove(usersContent);
           this.updateUI();

        }

        // create the data model
        formModel.buildModel();

    }

    /**
    * Sets up the checklist from the data model.
    * @param agentsModel  The list of all agents and actions.
    * @param usersModel  The list of all users and authorizations.
    */
    public void setCheckLists(CheckListModel agentsModel, CheckListModel usersModel) {

        // setup model variables
        this.agentsModel = agentsModel;
        this.usersModel = usersModel;

        // set the table for the solution
        agentsTable = setCheckList(agentsModel);
        usersTable = setCheckList(usersModel);

        // add the table
        agentsPanel.remove(agentsScroll);
        // A new scroll pane is made rather than setting the viewport, so the field has to be
        // updated with the pane that was added.
        agentsScroll = createQuickScrollPane(agentsTable);
        agentsScroll.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
        agentsPanel.add(agentsScroll, BorderLayout.CENTER);

        // add the table
        usersPanel.remove(usersScroll);
        usersScroll = createQuickScrollPane(usersTable);
        usersScroll.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
        usersPanel.add(usersScroll, BorderLayout.CENTER);

        // disable the checklists if user is Concert viewer
        if (Form.getAdminPermissions(solutionId) == 2) {
            // A permission level of 2 leaves the tables visible but disables them and greys them
            // out.
            agentsTable.setEnabled(false);
            agentsTable.setBackground(Color.lightGray);
            usersTable.setEnabled(false);
            usersTable.setBackground(Color.lightGray);
        }

        // enable buttons and display message if a save has occurred
        if (saved) {
            showSavedPanel(Language.getLabelText("SolutionForm.SavedMessage"));
            // The flag is reset so the saved message shows only on the first rebuild after a save.
            saved = false;
        }

        // update whatever is controlled by Swing (required)
        this.updateUI();

    }

    /**
    * Sets the description on the form.
    * @param desc  The description of the solution.
    */
    public void setDescription(String desc) {

        // set the description
        if (desc == null || desc.equals("")) {
            // A placeholder is shown when the description is empty, and save later sends whatever
            // the field holds.
            textFields[0].setText(Language.getLabelText("SolutionForm.AddDescription"));
        } else {
            textFields[0].setText(desc);
        }

        // set the caret position to top
        textFields[0].setCaretPosition(0);

    }

    /**
    * Callback for dis/enabling all components on the form.  Used by threads.
    * @param enabled  Enables components when true.
    */
    public void setAllComponentsEnabled(boolean enabled) {

        // set state for all text components
        setComponentsEnabled(textFields, enabled);

        // set state for all buttons
        setComponentsEnabled(new JComponent[] {save, undo}, enabled);

    }

    /**
    * Handles all actions on the class.
    * @param e  The action event that caused this method to run.
    */
    public void actionPerformed(ActionEvent e) {

        // call the correct model method for the action
        if (e.getActionCommand().equals("save")) {

            // perform a check to make sure agents are selected
            Vector agents = agentsModel.getSelectedItems();

            // display an error if no agents are selected
            if (agents.isEmpty()) {
                // An empty agent selection stops the save and nothing is sent to the server; no
                // user selection is needed.
                JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("SolutionForm.Error.NoAgents"));
                return;
            }

            // save the agent assignments and user authorizations
            formModel.setDataToServer(textFields[0].getText(), agentsModel.getSelectedItems(), usersModel.getSelectedItems());
        } else if (e.getActionCommand().equals("undo")) {

            // create a new copy of the form
            ConfigurationScreen.setRightPanel(new SolutionForm(solutionId));

        }

    }

}
