/*
 * Builds a Swing editor for a report rule, which is an ordered list of plain query rule ids for
 * one agent, each with a flag that writes its result set to a database table. The constructor lays
 * out a header and a JRootPane around the line area. It then hands model.setAllRuleIds a runnable
 * that fills ruleIdList from the returned rule map and creates one ReportQueryLine per stored id.
 * Lines share the outer queryLines list, lineContent panel, ruleIdList and showSubQueries flag, so
 * ruleIdList must be filled before addLine runs. save turns the lines into a marker string and
 * passes it to model.createRule.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.GlassPane;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class ReportGroup extends QueryScreen implements QueryScreenIF 
{

    /**
     * Lines in display order. updateQueryLines rebuilds lineContent from this list, and
     * getSelectedRuleIds and save read it in this order, so list order is the report's query
     * order.
     */
    ArrayList<ReportQueryLine> queryLines = new ArrayList<>();

    private JPanel 
            lineContent;

    /**
     * Sorted choices for every line's combo box, with a blank entry at index 0. It stays null
     * until getPopulateIdsRunnable has run.
     */
    private String[] 
            ruleIdList;

    /**
     * Holds only the line area, so the glass pane set in setGlassPane covers the lines while the
     * header with its checkbox stays outside it.
     */
    private JRootPane 
            rootPane;
    
    private JCheckBox
            showSubQueriesBox;
    
    /**
     * Mirrors showSubQueriesBox. The load runnable and each line's write-checkbox listener read it
     * to decide whether a line without the write flag is shown.
     */
    private boolean
            showSubQueries = false;

    /**
     * Evaluated once when the class is initialised. Every enable call in the lines ANDs with it,
     * so non-admin users get read-only lines.
     */
    private static boolean 
            IS_ADMIN = Form.getUserBank().getPermission().equals("ADMIN");

    public ReportGroup(
            final String name, 
            final String agentName, 
            final ArrayList<KeyValuePair<String, Boolean>> ruleIds, 
            BasicQueryForm form, 
            boolean newReport)
    {
        super(name, form);

        setTitle(name);

        // For a new report, the form's query box is blanked while the form's action flag is off,
        // and the previous flag is then restored.
        if(newReport)
        {
            boolean holder = form.actionsEnabled;

            form.setActionsEnabled(false);
            form.queryBox.setSelectedItem("");
            form.setActionsEnabled(holder);
        }

        // When stored ids are passed in, lastLoaded becomes a params object with empty cn,
        // ruletype "report" and this agent, carrying those ids. discardAndContinue later compares
        // the screen against those ids.
        if(ruleIds != null && !ruleIds.isEmpty())
        {
            Vector<NameValuePair> nvps = new Vector<>();
            nvps.addElement(new NameValuePair("cn", ""));
            nvps.addElement(new NameValuePair("ruletype", "report"));
            nvps.addElement(new NameValuePair("topologyagent", agentName));

            lastLoaded = new VHRuleParams(nvps);
            lastLoaded.setReportQueryIDs(ruleIds);
        }

        JPanel showChanges = new JPanel(new BorderLayout());
        showChanges.add(new JLabel(" " + Language.getLabelText("VHReport.SelectReportQueries"), Images.SIDE_ARROW, SwingConstants.LEADING), BorderLayout.WEST);
        showChanges.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));

        showSubQueriesBox = new JCheckBox(Language.getLabelText("VHReport.ShowSubQueries"));
        showSubQueriesBox.setSelected(false);

        showSubQueriesBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Checking the box shows every line. Unchecking hides each line whose write box is
                // clear. The cast relies on lineContent holding only ReportQueryLine children.
                if(showSubQueriesBox.isSelected())
                {
                    showSubQueries = true;

                    for (Component line : lineContent.getComponents()) {
                        line.setVisible(true);
                    }
                }
                else
                {
                    showSubQueries = false;

                    for (Component line : lineContent.getComponents()) {
                        if(!((ReportQueryLine) line).isWriteSelected())
                            line.setVisible(false);
                    }
                }
                lineContent.updateUI();
            }
        });

        showChanges.add(showSubQueriesBox, BorderLayout.EAST);

        JPanel headerContent = createVerticalBoxPanel();
        headerContent.add(createPanelForComponent(titleLabel));
        headerContent.add(showChanges);

        // Placeholder shown until the load runnable clears lineContent and adds the real lines.
        JLabel loadingLabel = new JLabel(Language.getLabelText("VHReport.Loading"));
        lineContent = new JPanel(new FlowLayout(FlowLayout.LEADING));
        lineContent.add(loadingLabel);

        // Placing the lines at NORTH of a BorderLayout keeps them at their natural height at the
        // top instead of stretching over the root pane.
        JPanel lineContentNorth = new JPanel(new BorderLayout());
        lineContentNorth.add(lineContent, BorderLayout.NORTH);

        rootPane = new JRootPane();
        rootPane.setContentPane(lineContentNorth);

        form.setLineButtonsEnabled(true);

        content = new JPanel(new BorderLayout());
        content.add(headerContent, BorderLayout.NORTH);
        content.add(rootPane, BorderLayout.CENTER);

        this.add(content, BorderLayout.CENTER);

        // Given to model.setAllRuleIds, which supplies a map of rule id to params through
        // getParameter. The runnable drops the placeholder, switches lineContent to a vertical
        // BoxLayout and fills ruleIdList. It then adds the lines, in that order, because each new
        // line copies ruleIdList into its combo box.
        ParameterizedRunnable<HashMap<String, VHRuleParams>> runnable = 
                new ParameterizedRunnable<HashMap<String, VHRuleParams>>()
                {
                    @Override
                    public void run() 
                    {
                        lineContent.removeAll();
                        lineContent.setLayout(new BoxLayout(lineContent, BoxLayout.PAGE_AXIS));
                        lineContent.setBorder(null);
                        queryLines.clear();

                        ParameterizedRunnable<HashMap<String, VHRuleParams>> populateIdsRunnable = 
                                getPopulateIdsRunnable(agentName);

                        populateIdsRunnable.setParameter(getParameter());
                        populateIdsRunnable.run();

                        // For each stored pair a line is added and its id selected.
                        // setSelectedItem fires the combo's "querybox" action, which clears the
                        // write box, so setWriteSelected must come after it to restore the stored
                        // flag. Lines without the flag get italic labels and are hidden unless
                        // showSubQueries is set.
                        if(ruleIds != null && !ruleIds.isEmpty())
                        {
                            for(KeyValuePair<String, Boolean> ruleId : ruleIds)
                            {
                                addLine();

                                final ReportQueryLine line = queryLines.get(queryLines.size() - 1);
                                JComboBox ruleBox = line.getQueryBox();
                                ruleBox.setSelectedItem(ruleId.getKey());
                                line.setWriteSelected(ruleId.getValue());
                                
                                if(line.isWriteSelected())
                                {
                                    line.setLabelItalicised(false);
                                }
                                else
                                {
                                    line.setLabelItalicised(true);
                                    
                                    if(showSubQueries)
                                    {
                                        line.setVisible(true);
                                    }
                                    else
                                    {
                                        line.setVisible(false);
                                    }
                                }
                            }
                        } 
                        else
                        {
                            // With no stored ids the screen starts with one blank line.
                            addLine();
                        }
                        content.updateUI();
                    }
                };

        model.setAllRuleIds(runnable, null, agentName);

        // The refresh button belongs to the shared form. Every existing listener is removed first,
        // so a click refreshes only this screen rather than also running listeners attached by
        // earlier screens.
        JButton 
            refreshQueryList = form.refreshQueryList;

        ActionListener[] 
            listeners = refreshQueryList.getActionListeners();

        for(int i = 0; i < listeners.length; i++)
            refreshQueryList.removeActionListener(listeners[i]);

        refreshQueryList.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                refreshQueryIdLists();
            }
        });

        // With an agent, the form's agent selection is set. Without one, the line area is covered
        // by a prompt to pick an agent.
        if(agentName != null && !agentName.isEmpty())
        {
            form.setSelectedAgent(agentName);
        } 
        else
        {
            setGlassPane(true);
        }

        form.setLineButtonsEnabled(true);
    }

    /**
     * Returns a runnable that keeps only the map entries whose rule type is "plain" and whose
     * topology agent equals agentName. Null params, type or agent are skipped, so report rules
     * never appear as choices. Example: plain ids "b" and "a" for this agent give ruleIdList ["",
     * "a", "b"].
     */
    public ParameterizedRunnable<HashMap<String, VHRuleParams>> getPopulateIdsRunnable(final String agentName)
    {
        return new ParameterizedRunnable<HashMap<String, VHRuleParams>>()
        {
            @Override
            public void run() 
            {
                ArrayList<String>
                    nonCombinedRuleIds = new ArrayList<>();

                HashMap<String, VHRuleParams>
                    ruleIdMap = getParameter();

                for(String key : ruleIdMap.keySet())
                {
                    VHRuleParams
                        params = ruleIdMap.get(key);

                    if(params != null
                            && params.getRuleType() != null
                            && params.getTopologyAgent() != null
                            && params.getRuleType().equals("plain")
                            && params.getTopologyAgent().equals(agentName)
                            )
                    {
                        nonCombinedRuleIds.add(params.getVHRuleID());
                    }
                }

                String[] allRuleIds 
                    = nonCombinedRuleIds.toArray(new String[0]);

                // The extra slot holds a blank choice. After sorting it stays at index 0 because
                // the empty string orders before any non-empty string, and the line's "querybox"
                // handler treats index 0 as no query chosen.
                ruleIdList = new String[allRuleIds.length + 1];
                ruleIdList[0] = "";

                for(int i = 1; i < ruleIdList.length; i++)
                    ruleIdList[i] = allRuleIds[i - 1];

                Arrays.sort(ruleIdList);
            }
        };   
    }

    /**
     * Reloads the rule map for the agent currently selected in the form, rebuilds ruleIdList
     * through the same filter, then has each line repopulate its combo box while keeping its
     * selection where still listed.
     */
    public void refreshQueryIdLists()
    {
        ParameterizedRunnable<HashMap<String, VHRuleParams>> runnable = 
                new ParameterizedRunnable<HashMap<String, VHRuleParams>>()
                {
                    @Override
                    public void run() 
                    {
                        ParameterizedRunnable<HashMap<String, VHRuleParams>> populateIdsRunnable = 
                                getPopulateIdsRunnable(form.getSelectedAgent());

                        populateIdsRunnable.setParameter(getParameter());
                        populateIdsRunnable.run();

                        for(ReportQueryLine line : queryLines)
                            line.refreshRuleIds();
                    }
                };

        model.setAllRuleIds(runnable, null, form.getSelectedAgent());
    }

    /**
     * true puts a warning panel in a new GlassPane over the root pane's content. false hides
     * whatever glass pane is present. Either way, updateUI relays the root pane.
     */
    protected void setGlassPane(boolean set) 
    {
        if (set) {
            JLabel agentLabel = new JLabel(
                    Language.getLabelText("VHReport.PleaseSelectAgent"), 
                    Images.WARN, 
                    SwingConstants.CENTER);

            agentLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

            JPanel selectAgentPanel = createPanelForComponent(agentLabel);

            selectAgentPanel.setBorder(
                    BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
            selectAgentPanel.setSize(201, 30);

            GlassPane gp = new GlassPane(null, 0, selectAgentPanel);
            rootPane.setGlassPane(gp);
            gp.setVisible(true);
        }
        else 
        {
            Component c = rootPane.getGlassPane();
            if (c != null) {
                c.setVisible(false);
            }
        }
        rootPane.updateUI();
    }

    /**
     * Returns (rule id, write flag) pairs in display order. It returns null as soon as any line
     * still has the blank entry, so null means incomplete selections. An empty list means there
     * are no lines.
     */
    public ArrayList<KeyValuePair<String, Boolean>> getSelectedRuleIds()
    {
        ArrayList<KeyValuePair<String, Boolean>> 
            queryInfo = new ArrayList<>();

        for(int i = 0; i < queryLines.size(); i++)
        {
            ReportQueryLine line = queryLines.get(i);

            if(line.getQueryBox().getSelectedItem().equals(""))
                return null;

            queryInfo.add(new KeyValuePair<>(
                    (String)line.getQueryBox().getSelectedItem(), 
                    line.isWriteSelected()));
        }

        return queryInfo;
    }

    /**
     * Horizontal box of fixed height 22 with a 10 px top gap and the given side gaps.
     */
    @Override
    protected JPanel createBorderedComponent(JComponent comp, int width, int leftBorder, int rightBorder) 
    {
        JPanel panel = createHorizontalBoxPanel();
        panel.add(comp);
        panel.setPreferredSize(new Dimension(width, 22));
        panel.setBorder(BorderFactory.createEmptyBorder(10, leftBorder, 0, rightBorder));
        return panel;
    }

    /**
     * Validates the lines, builds the stored format, decides between overwriting the loaded rule
     * and creating a new id, asks for a description, then calls model.createRule. Each cancel or
     * rejection returns without saving.
     */
    @Override
    public void save(boolean saveAs)
    {
        String ruleId = "";
        boolean overwrite = false;

        HashSet<String>
            selectedItems = new HashSet<>();

        ArrayList<KeyValuePair<String, Boolean>>
            selected = getSelectedRuleIds();

        // null covers any blank line; empty covers no lines.
        if(selected == null || selected.isEmpty())
        {
            JOptionPane.showMessageDialog(form.getWindow(), "Invalid selections found. Please correct before saving.");
            return;
        }

        // Example: lines "a", "b", "a" fail on the second "a" before any format is built.
        for(KeyValuePair<String, Boolean> queryInfo : selected)
        {
            if(!selectedItems.contains(queryInfo.getKey()))
                selectedItems.add(queryInfo.getKey());
            else
            {
                JOptionPane.showMessageDialog(form.getWindow(), "Duplicate entries found. Please correct before saving.");
                return;
            }
        }

        // Each id is followed by "[,W2DB]" when its write flag is set, then always by "[,RPRT]".
        // Example: ("a", true), ("b", false) gives "a[,W2DB][,RPRT]b[,RPRT]".
        StringBuilder
            concertFormat = new StringBuilder();

        for(KeyValuePair<String, Boolean> queryInfo : selected)
        {
            concertFormat.append((String) queryInfo.getKey());

            if(queryInfo.getValue())
                concertFormat.append("[,W2DB]");

            concertFormat.append("[,RPRT]");
        }

        // Only a loaded rule with a non-empty id takes this branch. Otherwise a new id is always
        // requested.
        if (lastLoaded != null && !lastLoaded.getVHRuleID().isEmpty())
        {
            // A plain save returns when the new format equals the stored one.
            if(!saveAs && (lastLoaded.getConcertFormat() == null ? "" : lastLoaded.getConcertFormat()).equals(concertFormat.toString()))
                return;

            // "Save as" always asks for a new rule id
            int res = saveAs ? JOptionPane.NO_OPTION : showSaveAsPrompt();

            // YES keeps the loaded id and overwrites it. NO asks for a new id, prefilled with the
            // loaded one, and refuses an id the form already knows. CANCEL or closing the prompt
            // aborts.
            if (res == JOptionPane.YES_OPTION) 
            {
                overwrite = true;
            } 
            else if (res == JOptionPane.NO_OPTION) 
            {
                ruleId = showRuleIdInputDialog(lastLoaded.getVHRuleID());
                if (ruleId == null) 
                {
                    return;
                }
                if (form.ruleIdExists(ruleId)) 
                {
                    JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("IDEWindow.Rule.RuleIdExists"));
                    return;
                }
            }
            else if (res == JOptionPane.CANCEL_OPTION
                    || res == JOptionPane.CLOSED_OPTION) 
            {
                return;
            }
        } 
        else 
        {
            // A null id means the input dialog was cancelled.
            ruleId = showRuleIdInputDialog("");
            if (ruleId == null)
            {
                return;
            }
        }
         
        // Prefilled with the loaded rule's description. A null result means the dialog was
        // cancelled.
        final String description = showRuleDescriptionInputDialog(lastLoaded != null ? lastLoaded.getDescription() : "");
        
        if(description == null) 
        {
            JOptionPane.showMessageDialog(form.getWindow(), "Save Cancelled!");
            return;
        }
        
        // ruleId is still empty after the YES path, so the loaded id is reused and overwrite is
        // forced.
        if(ruleId.isEmpty())
        {
            ruleId = lastLoaded.getVHRuleID();
            overwrite = true;
        }
        
        // The rule is stored for the agent shown in the form's agent box, with rule type "report".
        String selectedAgent = (String) form.agentBox.getSelectedItem();
        
        model.createRule(ruleId, 
                selectedAgent, 
                concertFormat.toString(), 
                null, 
                "report", 
                description,
                overwrite);
    }

    /**
     * Only records the params. The lines are not rebuilt here.
     */
    @Override
    public void load(VHRuleParams vhRuleParams) 
    {
        lastLoaded = vhRuleParams;
    }

    /**
     * Builds the line from the current ruleIdList and appends it to both the list and the panel.
     * Arrow and clear buttons are not updated until updateQueryLines runs. For non-admin users the
     * whole line is disabled.
     */
    @Override
    public void addLine() 
    {
        ReportQueryLine line = new ReportQueryLine(ruleIdList);
        queryLines.add(line);
        lineContent.add(line);
        
        if(!IS_ADMIN)
            line.setEnabled(false);
    }

    /**
     * Removes the last line but always leaves at least one.
     */
    @Override
    public void deleteLine() 
    {
        if (queryLines.size() > 1) 
        {
            lineContent.remove(queryLines.remove(queryLines.size() - 1));
        }
    }

    /**
     * Resets to one blank line, sets the form's query box to index 0 with the form's action flag
     * off, and restores the default title.
     */
    @Override
    public void clearForm() 
    {
        lineContent.removeAll();
        queryLines.clear();

        addLine();

        boolean actionsHolder = form.actionsEnabled;

        form.setActionsEnabled(false);

        JComboBox
            queryBox = form.getQueryBox();

        queryBox.setSelectedIndex(0);
        queryBox.repaint();

        form.setActionsEnabled(actionsHolder);

        setTitle(Language.getLabelText("VHRuleForm.Title.DefaultReport"));
        lineContent.updateUI();
    }

    /**
     * Compares the current selections with lastLoaded's ids pair by pair. Any difference in count,
     * id or flag asks the user through showDiscardWarning. Example: loaded a, b against current b,
     * a has equal size, but the first ids differ, so the warning is shown. Declining resets the
     * form's query box to lastLoaded; continuing clears lastLoaded.
     */
    @Override
    public boolean discardAndContinue() 
    {
        boolean
            cont = true;
        
        ArrayList<KeyValuePair<String, Boolean>>
            lastLoadedIds = lastLoaded == null ? new ArrayList<KeyValuePair<String, Boolean>>() : lastLoaded.getReportQueryIDs();

        ArrayList<KeyValuePair<String, Boolean>>
            selected = getSelectedRuleIds();

        // A blank line makes getSelectedRuleIds return null, which is treated here like no
        // selections.
        selected = (selected == null ? new ArrayList<KeyValuePair<String, Boolean>>() : selected);
        
        if (lastLoaded == null && selected != null && selected.size() > 0) 
        {
            cont = showDiscardWarning();
        } 
        else if(selected == null || selected.isEmpty())
            return true;
        else if(lastLoadedIds.size() == selected.size())
        {
            for(int i = 0; i < selected.size(); i++)
            {
                KeyValuePair<String, Boolean>
                    lastSelections = lastLoadedIds.get(i),
                    currentSelections = selected.get(i);

                if(!lastSelections.getKey().equals(currentSelections.getKey()) || lastSelections.getValue() != currentSelections.getValue())
                {
                    cont = showDiscardWarning();
                    break;
                }
            }
        }
        else
        {
            cont = showDiscardWarning();
        }

        if (!cont) 
        {
            form.resetQueryBox(lastLoaded);
        } 
        else 
        {
            lastLoaded = null;
        }

        return cont;
    }

    @Override
    public JPanel getRuleScreen() 
    {
        return content;
    }

    @Override
    public void setLastLoaded(VHRuleParams vhRuleParams) 
    {
        lastLoaded = vhRuleParams;
    }

    /**
     * Clears lastLoaded and replaces the form's panel with a fresh, empty ReportGroup for the new
     * agent, also storing it as the form's ruleIF.
     */
    @Override
    public void triggerNewAgent(String agentName) 
    {
        lastLoaded = null;

        form.changeQueryPanel(form.ruleIF = new ReportGroup(Language.getLabelText("VHRuleForm.Title.DefaultReport"), agentName, null, form, true));
    }

    @Override
    public void setTitle(String ruleName) 
    {
        titleLabel.setText("Report Group: '" + ruleName + "'");
    }

    /**
     * Re-adds the lines to lineContent in queryLines order, renumbers their labels and sets the
     * move and clear buttons. Line visibility is left as it was.
     */
    public void updateQueryLines() 
    {
        lineContent.removeAll();

        // Clear buttons are enabled only while more than one line exists.
        boolean 
            setXEnabled = queryLines.size() > 1;

        for (int i = 0; i < queryLines.size(); i++) 
        {
            ReportQueryLine 
                    panel = queryLines.get(i);

            String 
                    labelText = panel.getLabel();

            if (labelText == null || labelText.equals("")) 
            {
                panel.setLabelText("<html><b>Query " + (i + 1) + ": </b></html>");
            } 
            else 
            {
                // Only the number is rewritten, so bold or italic tags survive. Example:
                // "<html><b>Query 3: </b></html>" at index 0 becomes "<html><b>Query 1:
                // </b></html>".
                panel.setLabelText(labelText.replaceAll("\\d+:", (i + 1) + ":"));
            }

            // The first line cannot move up and the last cannot move down. The setters also
            // require IS_ADMIN.
            panel.setUpEnabled(i != 0);
            panel.setDownEnabled(i != queryLines.size() - 1);
            panel.setXEnabled(setXEnabled);
            lineContent.add(panel);
        }

        lineContent.updateUI();
    }

    @Override
    public VHRuleParams getLastLoaded() 
    {
        return this.lastLoaded;
    }

    /**
     * One row of the report: number label, query combo, a show-query button, the "Create Report"
     * write checkbox, and clear, up, down and execute buttons. It acts on the outer list, panel
     * and model.
     */
    private class ReportQueryLine extends JPanel implements ActionListener 
    {

        private JButton 
                x, 
                up, 
                down,
                execute;

        private JComboBox 
                queryBox;

        private JButton
                showQuery;

        private JLabel 
                sideLabel;
        
        private JCheckBox
                writeRStoDB;

        /**
         * Turned off by refreshRuleIds while the combo is repopulated. removeAllItems and addItem
         * fire action events, and the "querybox" branch would otherwise clear the write checkbox.
         */
        private boolean 
                actionsEnabled = true;

        private ReportQueryLine(String[] ruleIds) 
        {
            super(new BorderLayout());

            x = new JButton("\u00D7");
            x.setToolTipText(Language.getLabelText("VHReport.ToolTip.ClearQueryLine"));
            x.setBorder(BorderFactory.createLineBorder(Color.red.darker(), 1));
            x.setForeground(Color.red);
            x.setPreferredSize(new Dimension(20, 22));
            x.setActionCommand("clear");
            x.addActionListener(this);

            up = new JButton("\u2191");
            up.setToolTipText(Language.getLabelText("CombinedFilter.ToolTip.MoveLineUp"));
            up.setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153), 1));
            up.setPreferredSize(new Dimension(20, 22));
            up.setActionCommand("up");
            up.addActionListener(this);

            down = new JButton("\u2193");
            down.setToolTipText(Language.getLabelText("CombinedFilter.ToolTip.MoveLineDown"));
            down.setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153), 1));
            down.setPreferredSize(new Dimension(20, 22));
            down.setActionCommand("down");
            down.addActionListener(this);

            execute = new JButton(Images.PLAY_BLACK_ICON);
            execute.setToolTipText("Execute Query");
            execute.setBorder(BorderFactory.createLineBorder(Color.green.darker(), 1));
            execute.setPreferredSize(new Dimension(20, 22));
            execute.setActionCommand("execute");
            execute.addActionListener(this);
            // Execute, show query and write stay disabled until a non-blank id is chosen in the
            // combo.
            execute.setEnabled(false);

            JPanel buttonPanel = new JPanel(new GridLayout(1, 4));
            buttonPanel.add(x);
            buttonPanel.add(up);
            buttonPanel.add(down);
            buttonPanel.add(execute);
            buttonPanel.setMaximumSize(new Dimension(96, 22));
            buttonPanel.setMinimumSize(new Dimension(96, 22));
            buttonPanel.setPreferredSize(new Dimension(96, 22));
            buttonPanel.setSize(new Dimension(96, 22));

            JPanel content = createHorizontalBoxPanel();
            
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

            // Numbered from the list size before this line is added, so the first line reads
            // "Query 1".
            sideLabel = new JLabel("<html><b>Query " + (queryLines.size() + 1) + ": </b></html>");
            sideLabel.setPreferredSize(new Dimension(72, 22));

            queryBox = new JComboBox<>(ruleIds == null ? new String[0] : ruleIds);
            queryBox.setPreferredSize(new Dimension(200, 22));
            queryBox.setActionCommand("querybox");
            queryBox.addActionListener(this);
            
            JPanel labelBoxPanel = new JPanel(new BorderLayout());
            labelBoxPanel.add(sideLabel, BorderLayout.WEST);
            labelBoxPanel.add(queryBox, BorderLayout.CENTER);
            
            showQuery = new JButton(Language.getLabelText("VHReport.ShowQuery"));
            showQuery.setActionCommand("showquery");
            showQuery.addActionListener(this);
            showQuery.setPreferredSize(new Dimension(110, 22));
            showQuery.setMinimumSize(new Dimension(110, 22));
            showQuery.setMaximumSize(new Dimension(110, 22));
            showQuery.setEnabled(false);
            
            JPanel showQueryPanel = new JPanel(new GridLayout(1,1));
            showQueryPanel.add(showQuery);
            showQueryPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            
            writeRStoDB = new JCheckBox(" Create Report ");
            writeRStoDB.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            writeRStoDB.setToolTipText("Write Query Result Set to Database Table");
            writeRStoDB.setEnabled(false);
            writeRStoDB.setSelected(true);
            
            // Keeps the execute tooltip in step with the flag. Clearing it italicises the label
            // and hides the line unless showSubQueries is set.
            writeRStoDB.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e) 
                    {
                        execute.setToolTipText(writeRStoDB.isSelected() ? "Execute Report" : "Execute Query");
                
                        if(writeRStoDB.isSelected())
                        {
                            setLabelItalicised(false);
                        }
                        else
                        {
                            setLabelItalicised(true);
                            
                            if(showSubQueries)
                            {
                                setVisible(true);
                            }
                            else
                            {
                                setVisible(false);
                            }
                        }
                        
                        updateUI();
                    }
                });
            
            JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
            separator.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            
            content.add(labelBoxPanel);
            content.add(showQueryPanel);
            content.add(new JSeparator(SwingConstants.VERTICAL));
            content.add(writeRStoDB);
            content.add(separator);
            content.add(buttonPanel);
            
            add(content, BorderLayout.CENTER);

            add(createSeparator(), BorderLayout.NORTH);

            updateUI();
        }

        /**
         * The selected id is saved first. The first addItem selects the blank entry, and
         * setSelectedItem on this non-editable combo changes nothing if the saved id is gone, so
         * such a line falls back to the blank choice.
         */
        public void refreshRuleIds()
        {
            boolean
                actionsEnabledHolder = actionsEnabled;

            actionsEnabled = false;

            String
                selectedQueryId = (String) queryBox.getSelectedItem();

            queryBox.removeAllItems();

            for(int i = 0; i < ruleIdList.length; i++)
                queryBox.addItem(ruleIdList[i]);

            queryBox.setSelectedItem(selectedQueryId);

            actionsEnabled = actionsEnabledHolder;
        }

        public void setUpEnabled(boolean enable) 
        {
            up.setEnabled(IS_ADMIN && enable);
        }

        public void setDownEnabled(boolean enable) 
        {
            down.setEnabled(IS_ADMIN && enable);
        }

        public void setXEnabled(boolean enable) 
        {
            x.setEnabled(IS_ADMIN && enable);
        }

        public void setSelectedFilter(String selected) 
        {
            if (queryBox != null) {
                queryBox.setSelectedItem(selected);
            }
        }

        public void setLabelText(String text) 
        {
            sideLabel.setText(text);
        }

        public String getLabel() 
        {
            return sideLabel.getText();
        }

        public String getSelectedQuery() 
        {
            return queryBox != null ? (String) queryBox.getSelectedItem() : null;
        }
        
        public Boolean isWriteSelected()
        {
            return writeRStoDB.isSelected();
        }
        
        /**
         * Rewrites both the opening and closing tags. Example: "<html><b>Query 2: </b></html>"
         * becomes "<html><i>Query 2: </i></html>"; the html tags contain neither pattern.
         */
        public void setLabelItalicised(boolean italics)
        {
            if(italics)
            {
                sideLabel.setText(sideLabel.getText().replaceAll("b>", "i>"));
            }
            else
            {
                sideLabel.setText(sideLabel.getText().replaceAll("i>", "b>"));
            }
        }
        
        /**
         * Sets the checkbox without firing its action listener, so only the tooltip is updated
         * here.
         */
        public void setWriteSelected(boolean writeSelected)
        {
            writeRStoDB.setSelected(writeSelected);
            execute.setToolTipText(writeSelected ? "Execute Report" : "Execute Query");
        }
        
        public JComboBox getQueryBox()
        {
            return this.queryBox;
        }

        private JPanel createSeparator() 
        {
            JPanel separator = new JPanel(new BorderLayout());
            separator.add(new JSeparator(SwingConstants.HORIZONTAL));
            separator.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            return separator;
        }

        /**
         * Enables or disables only the child controls, without IS_ADMIN. The panel's own enabled
         * state is not changed.
         */
        @Override
        public void setEnabled(boolean enable) 
        {
            x.setEnabled(enable);
            up.setEnabled(enable);
            down.setEnabled(enable);
            execute.setEnabled(enable);
            queryBox.setEnabled(enable);
            writeRStoDB.setEnabled(enable);
        }

        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // Ignores every command while refreshRuleIds is repopulating the combo.
            if(!actionsEnabled)
                return;

            String command = e.getActionCommand();

            // Removes this line from panel and list, then renumbers the rest.
            if (command.equals("clear")) 
            {
                lineContent.remove(this);
                queryLines.remove(this);
                updateQueryLines();
            } 
            else if (command.equals("up")) 
            {
                // Swaps this line with the one above by identity search. The first line stays put
                // but the panel is still rebuilt.
                for (int i = 0; i < queryLines.size(); i++) 
                {
                    if (queryLines.get(i) == this) 
                    {
                        if (i > 0) 
                        {
                            ReportQueryLine line = queryLines.remove(i);
                            queryLines.add(i - 1, line);
                        }

                        updateQueryLines();
                        break;
                    }
                }
            } 
            else if (command.equals("down")) 
            {
                // Mirror of "up": swaps with the following line unless this is the last one.
                for (int i = 0; i < queryLines.size(); i++) 
                {
                    if (queryLines.get(i) == this) 
                    {
                        if (i < queryLines.size() - 1) 
                        {
                            ReportQueryLine line = queryLines.remove(i);
                            queryLines.add(i + 1, line);
                        }

                        updateQueryLines();
                        break;
                    }
                }
            } 
            else if(command.equals("execute"))
            {
                // Runs the selected query for the form's agent with the write flag. The loaded
                // report id is passed, or null when nothing is loaded.
                model.executeMySQLQuery(form.getSelectedAgent(), (String) queryBox.getSelectedItem(), writeRStoDB.isSelected(), lastLoaded != null ? lastLoaded.getVHRuleID() : null);
            }
            else if(command.equals("showquery"))
            {
                // Shows a read-only popup just below the button, at y 22, the button's height,
                // with "Loading..." as its text. The model then fills the text area with the query
                // for the selected id.
                JPopupMenu 
                    menu = new JPopupMenu();
                
                JTextArea
                    queryArea = new JTextArea();
                queryArea.setText("Loading...");
                queryArea.setEditable(false);
                
                JScrollPane
                    scrollPane = createQuickScrollPane(queryArea);
                scrollPane.setPreferredSize(new Dimension(450, 220));
                            
                menu.add(scrollPane);
                            
                menu.show(showQuery, 0, 22);
                        
                model.setQueryTextToTextField(getSelectedQuery(), queryArea);
            }
            else if(command.equals("querybox"))
            {
                boolean
                    enable = queryBox.getSelectedIndex() != 0;
                        
                showQuery.setEnabled(IS_ADMIN && enable);
                writeRStoDB.setEnabled(IS_ADMIN && enable);
                
                writeRStoDB.setSelected(false);
                
                execute.setEnabled(IS_ADMIN && enable);
            }
        }
    }
}
