/*
 * Presents one controller's configuration as editable text fields, a filter-id combo box and a
 * checklist of datasets, and sends edits back through a ControllerFormModel. The constructor lays
 * out the form with everything disabled and, only if checkPermissions passes, calls buildModel on
 * the model, which holds a reference to this form. The public setters fill the form: setFields for
 * the text, setFilterID for the combo box, and setDatasetCheckList, which also records the initial
 * dataset selection. On save that snapshot is compared with the current selection, and the static
 * warning flag carries the result to the next checklist install, where the warning is shown once.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.MessageHistory;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.model.ControllerFormModel;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.screens.ToolBar;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.SpringLayout;

public class ControllerForm extends ConfigurationForm implements ActionListener{

    private ControllerFormModel formModel;
    private JComboBox filterIds;
    private JPanel datasetsPanel;
    private JPanel datasetsContent;
    private JScrollPane datasetsScroll;
    private JTable datasetsTable;
    private CheckListModel datasetsModel;
    private String controllerId;
    private Vector originalDatasets;
    /**
     * Static, so it is shared by every ControllerForm and survives an undo or reload that builds a
     * new instance; it is set in actionPerformed and cleared in setDatasetCheckList after the
     * warning is shown.
     */
    private static boolean warning = false;


    public ControllerForm(String controllerId, String solutionId){
        super(solutionId);

        this.controllerId = controllerId;

        JLabel agentName = createLabel(Language.getFormattedString(new Object[]{controllerId},"ControllerForm.Title"),
                                       Constants.DD_BLUE, 13);
        JLabel dsDetails = createLabel(Language.getLabelText("ControllerForm.DatasetDetails"), Constants.DD_BLUE_DARK,
                                        12);

        JPanel content = createVerticalBoxPanel();
        JPanel formPanel = new JPanel(new SpringLayout());

        formModel = new ControllerFormModel(this, controllerId);
        formPanel = createForm(formModel.getLabels(), true, 30);
        filterIds = new JComboBox();
        filterIds.setPreferredSize(new Dimension(300,25));
        JPanel filterPanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
        filterPanel.add(filterIds);
        addToForm(formPanel, new JLabel(Language.getLabelText("AgentForm.Filter")), filterPanel);

        datasetsPanel = new JPanel(new BorderLayout());
        // Placeholder scroll pane with no view until setDatasetCheckList arrives; that method
        // removes the pane by this reference, so the field must always hold the pane currently
        // inside datasetsPanel.
        datasetsScroll = createQuickScrollPane(null);
        createCheckList(Language.getLabelText("ControllerForm.Datasets"), datasetsScroll, datasetsPanel, 0.5F);
        datasetsContent = new JPanel(new BorderLayout());
        datasetsContent.add(datasetsPanel, BorderLayout.CENTER);
        datasetsContent.setBorder(BorderFactory.createEmptyBorder(30,30,30,30));
        content.add(createPanelForComponent(agentName));
        content.add(formPanel);
        content.add(createPanelForComponent(dsDetails));
        content.add(datasetsContent);
        content.add(createButtonPanel(this));

        // Text fields, save/undo and the controller toolbar buttons all start disabled; enabling
        // happens only through a later setAllComponentsEnabled(true).
        setAllComponentsEnabled(false);

        add(createContentScrollPane(content), BorderLayout.CENTER);

        // Without permission the model is never built, so the form stays empty and disabled.
        if (!checkPermissions(content)) {
            return;
        }
        formModel.buildModel();
    }

    public void setFields(String[] fields){

        for (int i=0;i<fields.length;i++){
            // Values map to text fields by position; the caret is moved to 0 so long values show
            // from their start.
            textFields[i].setText(fields[i]);
            textFields[i].setCaretPosition(0);
        }

    }

    public void setDatasetCheckList (CheckListModel datasetsModel){
        this.datasetsModel=datasetsModel;
        // Baseline selection that actionPerformed compares against to decide whether to raise the
        // warning.
        originalDatasets = datasetsModel.getSelectedItems();
        datasetsTable = setCheckList(datasetsModel);

        // The old pane is swapped for one wrapping the new table, and the field is updated so the
        // next call removes the right component.
        datasetsPanel.remove(datasetsScroll);
        datasetsScroll = createQuickScrollPane(datasetsTable);

        datasetsScroll.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));

        datasetsPanel.add(datasetsScroll, BorderLayout.CENTER);

        // saved is an inherited flag; the confirmation is shown once and then cleared so later
        // refreshes stay quiet.
        if(saved){
            showSavedPanel(Language.getLabelText("ControllerForm.SavedMessage"));
            saved = false;
        }
        if(warning){
            MessageHistory.addMessage(
                    Language.getFormattedString(new Object[]{controllerId},"ControllerForm.WarningStatusText"),
                    Images.WARN);

            JOptionPane.showMessageDialog(Window.frame,
                    Language.getFormattedString(new Object[]{controllerId}, "ControllerForm.WarningStatusText"));

            warning = false;
        }
        // Admin permission level 2 leaves the dataset table visible but not editable, greyed out.
        if (Form.getAdminPermissions(solutionId).intValue() == 2) {
            datasetsTable.setEnabled(false);
            datasetsTable.setBackground(Color.lightGray);
        }
        super.updateUI();

    }

    public String getControllerId(){
        return controllerId;
    }


    public void setFormEnabled(boolean enabled) {
        setComponentsEnabled(textFields, enabled);
        setComponentsEnabled(new JComponent[] {save, undo}, enabled);
    }

    public void setToolbarButtonsEnabled(boolean enabled){
        ToolBar cfgToolBar = ConfigurationScreen.getToolBar();
        if (enabled) {
            cfgToolBar.setControllerButtonsEnabled(AgentTree.getAgentTree());

            // integration controllers get toolbar button 6 disabled
            if(this.controllerId.toLowerCase().contains("integration")) {
                // The check ignores case, so an id such as "MyIntegrationCtrl" also loses toolbar
                // button 6.
                cfgToolBar.setEnabled(false,6, AgentTree.getAgentTree());
            }
        }
        else {
            cfgToolBar.setAllButtonsDisabled();
        }

    }

    public void setAllComponentsEnabled(boolean enabled){
        setFormEnabled(enabled);
        setToolbarButtonsEnabled(enabled);
    }


    public void actionPerformed(ActionEvent e){

        if (e.getActionCommand().equals("save")){

            Vector datasets = datasetsModel.getSelectedItems();

            // Vector.equals compares element by element in order; for example, an original [A, B]
            // against a current [A] sets the warning.
            if (!originalDatasets.equals(datasets)){
                warning = true;
            }

            // Three text fields in their displayed order, then the chosen filter id, where ""
            // means no filter.
            String[] fields = new String[4];
            fields[0] = textFields[0].getText();
            fields[1] = textFields[1].getText();
            fields[2] = textFields[2].getText();
            fields[3] = (String) filterIds.getSelectedItem();
            Vector selectedDatasets = datasetsModel.getSelectedItems();

            // An empty dataset selection shows an error and nothing is sent to the server.
            if (selectedDatasets.isEmpty()) {
                JOptionPane.showMessageDialog(Window.frame,
                Language.getLabelText("ControllerForm.Error.NoDatasets"));
                return;
            }

            formModel.setDataToServer(fields, datasetsModel.getSelectedItems());
        }
        else if(e.getActionCommand().equals("undo")){
            // Undo discards unsaved edits by replacing the panel with a freshly built form that
            // reloads through its own model.
            ConfigurationScreen.setRightPanel(new ControllerForm(controllerId, solutionId));
        }
    }

    public void setFilterID(String selection, String[] filters){
        // The list is rebuilt with a blank first entry so that "no filter" is always selectable.
        filterIds.removeAllItems();
        filterIds.addItem("");
        for (int i=0; i<filters.length; i++) {
            filterIds.addItem(filters[i]);
        }

        // Null or empty selects the blank entry; a selection that is not among the filters cannot
        // be chosen in this non-editable combo box, so the blank entry stays selected.
        if (selection != null && !selection.isEmpty()) {
            filterIds.setSelectedItem(selection);
        }
        else {
            filterIds.setSelectedItem("");
        }
    }
}
