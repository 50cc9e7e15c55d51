/*
 * Builds an editing screen for one history query: a title, a "show changes" label and a single
 * query line, with the form's preview button rewired to open a history viewer for the line's
 * current selections. A rule travels as one delimited string. load splits it into key/value pairs
 * and pushes each value into the line's boxes and fields, while save takes the string from the
 * line and hands it to the model with an id and description gathered through dialogs. lastLoaded
 * records the rule currently shown, so unsaved edits are found by comparing that rule's string
 * with a freshly generated one. Changing agent either resets the line or replaces it.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationHistoryViewer;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VHQuery extends QueryScreen implements QueryScreenIF {
    /**
     * The only query line on the screen. triggerNewAgent can replace it, so the preview listener
     * reads this field at click time rather than keeping an earlier instance.
     */
    protected VHQueryLine currentLine;
    /**
     * Kept as a field, like showChanges, so triggerNewAgent can re-add both after
     * content.removeAll() in the same order as the constructor.
     */
    private JPanel titlePanel;
    private JPanel showChanges;


    public VHQuery(String name, String agentName, BasicQueryForm form, boolean loadAttributesOnStart, boolean newVHQuery) {
        super(name, form);

        // The query box is cleared while the form's actions are off, and the previous state is
        // then restored rather than forced back on.
        if (newVHQuery) {
            boolean holder = form.actionsEnabled;
            form.setActionsEnabled(false);
            form.queryBox.setSelectedItem("");
            form.setActionsEnabled(holder);
        }
        showChanges = new JPanel(new FlowLayout(FlowLayout.LEADING));
        showChanges.add(new JLabel(" " + Language.getLabelText("VHRule.ShowChanges"), Images.SIDE_ARROW, JLabel.LEADING));
        showChanges.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        JButton previewQueryExecution = form.previewQueryExecution;
        // Every listener already on the shared preview button is removed first, so a click runs
        // only this screen's handler instead of stacking handlers from earlier screens.
        ActionListener[] listeners = previewQueryExecution.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            previewQueryExecution.removeActionListener(listeners[i]);
        }

        previewQueryExecution.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBox agentBox = form.agentBox;
                if (agentBox.getSelectedItem() != null && !((String) agentBox.getSelectedItem()).isEmpty()) {
                    String topologyAgentId = (String) form.agentBox.getSelectedItem();
                    String[] selectedMOCs = currentLine.getSelectedMOCs();
                    String[] selectedAttributes = currentLine.getSelectedAttributes();
                    String selectedDN = currentLine.getSelectedDN();
                    boolean includeChildMOs = currentLine.getIncludeChildMOsBox().isSelected();
                    boolean includeParentMOs = currentLine.getIncludeParentMOsBox().isSelected();
                    boolean includeAdjacentCells = currentLine.getAdjacentCellsBox().isSelected();
                    String startDate = currentLine.getStartDate();
                    String endDate = currentLine.getEndDate();
                    int pastDays = currentLine.getPastDays();
                    // A selection whose first entry is null counts as no MOC selection, so {null}
                    // becomes an empty array.
                    if (selectedMOCs.length > 0 && selectedMOCs[0] == null)
                        selectedMOCs = new String[0];

                    // && binds tighter than ||, so with a DN the test is (no child and no parent)
                    // or adjacent cells. DN set with child=false, parent=false gives null MOCs;
                    // child=true with adjacent=false keeps the selected MOCs.
                    if (selectedDN != null && !selectedDN.isEmpty() && (!includeChildMOs && !includeParentMOs || includeAdjacentCells))
                        selectedMOCs = null;//if we don't select MOC-s and DN-s and especially if we include adjacent cell relations we don't want to execute the subquery about all cells...

                    /*We need to see if there are any value requirements set for this query*/
                    String valueLineConcertFormat = currentLine.getValueLineFormat();
                    boolean valueCheckRequired = valueLineConcertFormat != null && !valueLineConcertFormat.isEmpty();
                    // The format is expected to hold a key, the "[,KV]" separator and a value;
                    // element [1] is the value passed on to build the SQL suffix.
                    if (valueCheckRequired)
                        valueLineConcertFormat = valueLineConcertFormat.split("\\[,KV\\]")[1]; //the second part of key-value pair indicates the concert format
                    // The suffix stays null when no value requirement exists.
                    String valueRequirementSuffix = valueCheckRequired ? VHValueLine.getValueLinesSQL(valueLineConcertFormat) : null;

                    // Each click creates a new viewer bound to the chosen agent and the form's
                    // window, adds one state built from the selections above, and shows it.
                    NetworkConfigurationHistoryViewer ncViewer = new NetworkConfigurationHistoryViewer(null, topologyAgentId, null);
                    ncViewer.setFrameInUse(form.getWindow());
                    ncViewer.addNewState(selectedDN, selectedMOCs, selectedAttributes, startDate, endDate, includeChildMOs, includeParentMOs, includeAdjacentCells, pastDays, valueRequirementSuffix);

                    ncViewer.showCurrentStateInDialog();
                } else {
                    JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("VHBasicRuleForm.SaveSelectAgent"));
                }
            }

        });

        titlePanel = createPanelForComponent(titleLabel);

        content = createVerticalBoxPanel();
        content.add(titlePanel);
        content.add(showChanges);
        content.add(currentLine = new VHQueryLine(enableComponents, agentName, form, loadAttributesOnStart));

        // When no agent is given, the line gets its glass pane instead of an agent selection.
        if (agentName != null && !agentName.isEmpty())
            form.setSelectedAgent(agentName);
        else {
            currentLine.setGlassPane(true);
        }
        form.setLineButtonsEnabled(true);
        add(content, BorderLayout.CENTER);
    }

    @Override
    public void deleteLine() {
        currentLine.deleteLine();
    }

    @Override
    public boolean discardAndContinue() {
        boolean cont = true;

        // Errors are not reported here, so that merely checking for changes never pops up parse
        // dialogs.
        String concertFormat = generateConcertFormat(false);
        //we only check for discard change warning if there is something that was previously loaded, or if we have something in the query window
        //that isn't saved
        if (lastLoaded == null && concertFormat != null && !concertFormat.isEmpty() ||
                lastLoaded != null && !lastLoaded.getConcertFormat().equals(concertFormat)) {
            cont = showDiscardWarning();
        }

        // Declining restores the query box to the loaded rule; continuing forgets it, so the next
        // check starts from nothing loaded.
        if (!cont)
            form.resetQueryBox(lastLoaded);
        else
            lastLoaded = null;

        return cont;
    }

    @Override
    public void clearForm() {
        titleLabel.setText(Language.getLabelText("VHRule.Title.NewRule"));
        // Index 0 is selected with form actions off, so the reset does not fire the form's
        // handlers; the line is reset afterwards.
        boolean actionsHolder = form.actionsEnabled;
        form.setActionsEnabled(false);
        JComboBox queryBox = form.getQueryBox();
        if (queryBox.getItemCount() > 0)
            queryBox.setSelectedIndex(0);
        queryBox.repaint();
        form.setActionsEnabled(actionsHolder);
        currentLine.reset();
        content.updateUI();
    }

    @Override
    public void setTitle(String title) {
        // A closing quote is appended after the rule title.
        titleLabel.setText(Language.getLabelText("VHRule.Title") + title + "'");
    }

    @Override
    public void setLastLoaded(VHRuleParams lastLoaded) {
        this.lastLoaded = lastLoaded;

    }

    @Override
    public void addLine() {
        createLine();
        content.updateUI();
    }

    @Override
    public VHRuleParams getLastLoaded() {
        return lastLoaded;
    }

    @Override
    public JPanel getRuleScreen() {
        return content;
    }

    public void createLine() {
        currentLine.createLine();
        currentLine.getAttributeBox().actionPerformed(null); //this is to trigger all the data that need to be refreshed when a new line is introduced
    }

    @Override
    public void save(boolean saveAs) {
        // An empty ruleId acts as a marker. It stays empty only on the overwrite path, and is
        // filled from the loaded rule further down.
        String ruleId = "";
        String concertFormat = generateConcertFormat(true);
        boolean overwrite = false;

        // With error reporting on, a null string means generation failed, so nothing is saved.
        if (concertFormat == null) {
            JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("VHRule.Error.ParseFailed"));
            return;
        }
        // A new rule, meaning nothing loaded or a loaded rule with an empty id, always asks for an
        // id; a duplicate id or a cancelled dialog aborts.
        if (lastLoaded == null || lastLoaded.getVHRuleID().isEmpty()) //nothing was loaded, a new rule was created
        {
            ruleId = showRuleIdInputDialog("");
            if (ruleId != null) { //the rule name was selected
                if (form.ruleIdExists(ruleId)) {
                    JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("VHRule.RuleIDExists"));
                    return;
                }
            } else {
                return;
            }
        } else { //something is loaded, we check for changes
            // A loaded rule is saved only when its string is non-null and either save-as was
            // requested or the string changed; otherwise the method returns unchanged.
            if (lastLoaded.getConcertFormat() != null && (saveAs || !lastLoaded.getConcertFormat().equals(concertFormat))) {
                // Save-as skips the prompt and takes the new-version path, asking for an id
                // pre-filled with the loaded one.
                int res = saveAs ? JOptionPane.NO_OPTION : showSaveAsPrompt();

                if (res == JOptionPane.YES_OPTION) {//overwrite old version
                    overwrite = true;
                } else if (res == JOptionPane.NO_OPTION) { //create new version
                    ruleId = showRuleIdInputDialog(lastLoaded.getVHRuleID());
                    if (ruleId != null) { //the rule name was selected
                        if (form.ruleIdExists(ruleId)) {
                            JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("IDEWindow.Rule.RuleIdExists"));
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.DEFAULT_OPTION) {//the user wanted to opt out of saving...
                    return;
                }
            } else {
                // nothing changed, so there is nothing to save
                return;
            }
        }
        // The description dialog is pre-filled from the loaded rule; a null result means the user
        // cancelled.
        String description = showRuleDescriptionInputDialog(lastLoaded != null ? lastLoaded.getDescription() : "");
        if (description == null) {
            JOptionPane.showMessageDialog(form.getWindow(), "Save Cancelled!");
            return;
        }
        // Reached with an empty id after choosing to overwrite. The loaded rule's id is reused and
        // overwrite is kept true.
        if (ruleId.isEmpty()) {
            ruleId = lastLoaded.getVHRuleID();
            overwrite = true;
        }

        String ruleType = "";
        // The rule type comes only from a QueryForm; other forms send an empty type.
        if (form instanceof QueryForm)
            ruleType = ((QueryForm) form).getRuleType();
        String selectedAgent = (String) form.agentBox.getSelectedItem();
        model.createRule(ruleId, selectedAgent, concertFormat, "", ruleType, description, overwrite);
    }

    @Override
    public void load(VHRuleParams rParams) {
        // lastLoaded is set before clearing, and the line's actions are off during clearForm so
        // the reset does not trigger line handlers.
        lastLoaded = rParams;

        boolean actionsEnabled = currentLine.actionsEnabled();
        currentLine.setActionsEnabled(false);
        clearForm();
        currentLine.setActionsEnabled(actionsEnabled);

        String concertFormat = rParams.getConcertFormat();
        HashMap<String, String> keyValueMap = new HashMap<String, String>();

        // Elements are separated by "[,RE]" and each is key "[,KV]" value. Example:
        // "MOC[,KV]A[,MOC]B[,RE]PAST_DAYS[,KV]7" gives {MOC="A[,MOC]B", PAST_DAYS="7"}. Each
        // element must carry a value after the separator, and a repeated key keeps its last value.
        String[] ruleElements = concertFormat.split("\\[,RE\\]");
        for (String ruleElement : ruleElements) {
            String[] keyValueParts = ruleElement.split("\\[,KV\\]");
            keyValueMap.put(keyValueParts[0], keyValueParts[1]);
        }

        JCheckBox includeChildMOsBox = currentLine.getIncludeChildMOsBox();
        JCheckBox includeParentMOsBox = currentLine.getIncludeParentMOsBox();
        JCheckBox includeAdjacentCellsBox = currentLine.getAdjacentCellsBox();

        // A checkbox changes only when its key is present and non-empty. Boolean.valueOf selects
        // it only for "true", in any case.
        String includeChildMOsStr = keyValueMap.get("[,ICMO]");
        if (includeChildMOsStr != null && !includeChildMOsStr.isEmpty())
            includeChildMOsBox.setSelected(Boolean.valueOf(includeChildMOsStr));

        String includeParentMOsStr = keyValueMap.get("[,IPMO]");
        if (includeParentMOsStr != null && !includeParentMOsStr.isEmpty())
            includeParentMOsBox.setSelected(Boolean.valueOf(includeParentMOsStr));

        String includeAdjacentCells = keyValueMap.get("[,IAC]");
        if (includeAdjacentCells != null && !includeAdjacentCells.isEmpty())
            includeAdjacentCellsBox.setSelected(Boolean.valueOf(includeAdjacentCells));

        String mocStr = keyValueMap.get("MOC");
        String[] mocs = mocStr != null && !mocStr.isEmpty() ? mocStr.split("\\[,MOC\\]") : new String[0];

        String attrStr = keyValueMap.get("ATTRS");
        String[] attributes = attrStr != null && !attrStr.isEmpty() ? attrStr.split("\\[,A\\]") : new String[0];

        // Attributes are applied and the attribute box fired before MOCs, DN and value lines are
        // restored, the same refresh that createLine performs.
        currentLine.setSelectedAttributes(attributes);
        currentLine.getAttributeBox().actionPerformed(null);

        String valueLinesStr = null;
        String[] valueLines = null;

        valueLinesStr = keyValueMap.get("VALUE_LINE");
        if (valueLinesStr != null && !valueLinesStr.isEmpty()) {
            valueLines = valueLinesStr.split("\\[,VL\\]");
        } else
            valueLines = new String[0];


        String dnText = keyValueMap.get("DN_TEXT");
        String startDate = keyValueMap.get("START_DATE");
        String endDate = keyValueMap.get("END_DATE");
        String pastDays = keyValueMap.get("PAST_DAYS");

        if (mocStr != null && !mocStr.isEmpty() && mocs.length > 0) {
            currentLine.setMocsToSelect(mocs);
        }

        if (dnText != null && !dnText.isEmpty()) {
            // The DN is written into the include box editor in black. Adjacent cells can be ticked
            // only when the DN's MOC is "UtranCell", and ticking it disables the child and parent
            // boxes.
            currentLine.getIncludeBox().getEditor().setItem(dnText);
            JTextField editor = (JTextField) currentLine.getIncludeBox().getEditor().getEditorComponent();
            editor.setForeground(Color.black);

            boolean adjacentCellsSelected = includeAdjacentCellsBox.isSelected();
            includeAdjacentCellsBox.setEnabled(TopologyUtils.getMOCforDN(dnText).equals("UtranCell"));
            includeChildMOsBox.setEnabled(!adjacentCellsSelected);
            includeParentMOsBox.setEnabled(!adjacentCellsSelected);
        }

        boolean hasStartDate = startDate != null && !startDate.isEmpty();
        // A stored date is set with line actions off, and the past-days editor is then cleared.
        // Past days is applied last, so if START_DATE and PAST_DAYS are both stored, the editor
        // first empties and then shows the stored days.
        if (hasStartDate) {
            currentLine.setActionsEnabled(false);
            currentLine.getStartDateField().setText(startDate);
            currentLine.setActionsEnabled(true);
            currentLine.getPastDaysBox().getEditor().setItem("");
        }

        boolean hasEndDate = endDate != null && !endDate.isEmpty();
        if (hasEndDate) {
            currentLine.setActionsEnabled(false);
            currentLine.getEndDateField().setText(endDate);
            currentLine.setActionsEnabled(true);
            currentLine.getPastDaysBox().getEditor().setItem("");
        }

        if (pastDays != null && !pastDays.isEmpty()) {
            currentLine.getPastDaysBox().setEnabled(true);
            currentLine.getPastDaysBox().setEditable(true);
            ((JTextField) currentLine.getPastDaysBox().getEditor().getEditorComponent()).setText(pastDays);
        }

        // One value line is assumed to exist already, so three stored lines create two more, and
        // each is then loaded by index. With none stored, both loops are skipped.
        for (int i = 1; i < valueLines.length; i++) {
            currentLine.createLine();
        }

        Vector<VHValueLine> vhValueLines = currentLine.getValueLines();

        for (int i = 0; i < valueLines.length; i++) {
            vhValueLines.get(i).loadValueLine(valueLines[i]);
        }

        setTitle(rParams.getVHRuleID());
        content.updateUI();

    }

    protected String generateConcertFormat(boolean reportErrors) {
        return currentLine.generateConcertFormat(reportErrors) ;
    }

    @Override
    public void triggerNewAgent(String agentName) {
        // A reset happens only when the line's actions are on and the agent is empty. Otherwise
        // the whole content is rebuilt around a new line for the agent. Either way, lastLoaded is
        // cleared.
        boolean set = currentLine.actionsEnabled() && (agentName == null || agentName.isEmpty());
        if (set) {
            currentLine.setActionsEnabled(false);
            clearForm();
            currentLine.setActionsEnabled(true);
            currentLine.refreshMOTypesAndAttributes();
            currentLine.setGlassPane(set);
        } else {
            titleLabel.setText(Language.getLabelText("VHRule.Title.NewRule"));
            form.setActionsEnabled(false);
            form.queryBox.setSelectedIndex(0);
            form.setActionsEnabled(true);
            content.removeAll();
            content.add(titlePanel);
            content.add(showChanges);
            // The new line, created with attributes loading on start, replaces the field that the
            // preview listener and all other methods read.
            content.add(currentLine = new VHQueryLine(enableComponents, agentName, form, true));
            content.updateUI();
        }
        lastLoaded = null;
    }

}
