/*
 * Provides the shared part of a query editing screen: an agent combo box, a query combo box with a
 * custom popup list, the form buttons, and the switch between query editor panels. The query box
 * holds a blank String first and then KeyValuePair items of query ID and VHRuleParams; the popup
 * is rebuilt from those items each time it opens, with type icons, type and owner filters, and a
 * hover description. A user selection goes through actionPerformed to loadQuery and then to the
 * model, while load picks a QueryScreenIF editor from the rule type and installs it through
 * changeQueryPanel. The actionsEnabled flag stops combo box events from being handled while the
 * code changes the boxes itself. queryToSelect and queryBoxLoaded hold back a load request until
 * updateQueryBox has filled the box. Subclasses must set centerContent, model and the first editor
 * before the delegating methods are used, and they must supply refreshQueryIds.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.dialog.VHRuleSearchResults;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.screens.GlassPane;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.CustomComboBoxUI;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.UserBank;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class is basic (abstract) form for dealing with rules
 */
public abstract class BasicQueryForm extends Form implements ActionListener {

    /**
     * Holder for the active editor panel; changeQueryPanel calls removeAll on it, so a subclass
     * must create it before load or changeQueryPanel runs.
     */
    protected JPanel centerContent;
    protected JPanel northContent;
    /**
     * Receives loadQuery, deleteRule and assignReportGroupToAgent requests; this class only reads
     * it and never assigns it.
     */
    protected QueryModel model;
    /**
     * The first four buttons are shown and hidden together by setFormButtonsVisible; the last
     * three are shown by changeQueryPanel according to the editor type.
     */
    protected JButton newQuery, deleteRule, saveButton, saveAsButton, assignToAgent,
        refreshQueryList, previewQueryExecution;
    /**
     * Items are agent names and are cast to String everywhere; a null or empty selection means no
     * agent, which blocks save and new rule.
     */
    protected JComboBox agentBox;
    /**
     * Holds a blank String at index 0, then KeyValuePair items; the toString of an item is used as
     * its query ID throughout.
     */
    protected JComboBox queryBox;
    /**
     * Created on the first popup opening and reused afterwards; its contents are rebuilt on every
     * opening.
     */
    private JPopupMenu ruleMenu;
    protected JFrame window;

    protected JLabel titleLabel;

    protected GlassPane glassPane;

    /**
     * Role string read once from UserBank in the constructor and tested by hasPermission.
     */
    protected String permission;

    /**
     * Active editor; most public methods delegate to it, so it must be set by load or
     * changeQueryPanel before they are called.
     */
    protected QueryScreenIF ruleIF;

    /**
     * This actionsEnabled variable stops actions from being fired from the combo boxes. The reason
     * for this is that I want to be able to manually change the value these combo boxes without
     * triggering their regular actions, which are used when the user clicks on the combo box
     */
    protected boolean actionsEnabled = true;

    /**
     * Rule types that updateQueryBox keeps; an empty list keeps every type. getRuleTypeFilters
     * returns this same list, so callers change the filter in place.
     */
    protected ArrayList<String> ruleIdTypeFilters = new ArrayList<String>();

    /**
     * Points to this form so the anonymous classes can pass it to QuerySearch and test its
     * subclass, since inside them "this" is the inner object.
     */
    private BasicQueryForm basicRuleForm;

    /**
     * Client property keys under which each popup label stores its rule metadata for the hover
     * text and the owner filter.
     */
    private String DESCRIPTION_PROPERTY_KEY = "DESCRIPTION";
    public String OWNER_PROPERTY_KEY = "OWNER";
    public String LAST_MODIFIED_BY_KEY = "LASTMODIFIEDBY";
    public String LAST_MODIFIED_TIME_KEY = "LASTMODIFIEDTIME";

    /**
     * The "show all queries" checkbox is recreated with each popup, so its last state is kept here
     * and restored on the next opening.
     */
    protected boolean allUsersPreviouslySelected = false;

    /**
     * Agent that the agent box is set back to when the user refuses to discard changes; only
     * setSelectedAgent updates it.
     */
    private String lastSelectedAgent = "";

    /**
     * Creates both combo boxes, the popup builder and the buttons, and registers this form as
     * their ActionListener; subclasses place the panels that the create helpers return.
     */
    public BasicQueryForm(final JFrame window, String title) {

        this.window = window;
        basicRuleForm = this;

        agentBox = new JComboBox();
        agentBox.setActionCommand("agentbox");
        agentBox.addActionListener(this);
    
        // Selecting by a String matches it against the toString of each item, so an ID selects the
        // matching KeyValuePair item (for example "Q7" selects the item shown as Q7, and ""
        // selects the blank item); a String with no match leaves the selection unchanged.
        queryBox = new JComboBox() {
                public void setSelectedItem(Object item) {
                    if (item instanceof String) {
                        // find the KeyValuePair that has this item as its key, then pass that
                        // through to super
                        for (int i = 0; i < this.getItemCount(); i++) {
                            String key = this.getItemAt(i).toString();
                            if (key.equals(item)) {
                                super.setSelectedItem(this.getItemAt(i));
                                return;
                            }
                        }
                    } else {
                        super.setSelectedItem(item);
                    }
                }
            };
        queryBox.setActionCommand("querybox");
        queryBox.addActionListener(this);


        // Rebuilds the whole popup from the current queryBox items: a scrollable label list on
        // top, a description area below, and the type and owner filter controls above both. Both
        // the custom combo box UI and the mouse press handler call it.
        final Runnable menuRunnable = new Runnable() {
            public void run() {
                // The popup is reused so that the visibility toggle in the mouse handler always
                // refers to the same popup.
                if(ruleMenu == null) {
                    ruleMenu = new JPopupMenu();
                }
                else {
                    ruleMenu.removeAll();
                    ruleMenu.updateUI();
                }
                
                JPanel content = new JPanel(new GridLayout(2, 1));
                content.setBorder(null);
                
                JPanel topContent = createVerticalBoxPanel();
                topContent.setBorder(null);
                JPanel bottomContent = createVerticalBoxPanel();
                bottomContent.setBorder(null);

                final JTextArea descriptionArea = new JTextArea();
                descriptionArea.setEditable(false);
                descriptionArea.setText("<No Description Available>");
                descriptionArea.setLineWrap(true);
                bottomContent.add(createQuickScrollPane(descriptionArea));

                final ArrayList<JLabel> allLabels = new ArrayList<JLabel>();
                
                // Skips items whose text is empty, which includes the blank first item.
                for (int i = 0; i < queryBox.getItemCount(); i++) {
                    if (!(queryBox.getItemAt(i).toString().isEmpty())) {
                        // fill in params from the KeyValuePair item
                        Object curItem = queryBox.getItemAt(i);
                        String description = null;
                        String type = null, owner = null;
                        String lastModifiedBy = null;
                        String lastModifiedTime = null;
                        // Only KeyValuePair items carry VHRuleParams; their null text fields
                        // become "" so the hover code can test them with isEmpty.
                        if (curItem instanceof KeyValuePair) {
                            VHRuleParams params = (VHRuleParams)((KeyValuePair)curItem).getValue();
                            type = params.getRuleType();
                            description = params.getDescription() == null ? ""
                                    : params.getDescription();
                            owner = params.getOwner() == null ? "" : params.getOwner();
                            lastModifiedTime = params.getLastModifiedTime() == null ? ""
                                    : params.getLastModifiedTime();
                            lastModifiedBy = params.getLastModifiedBy() == null ? ""
                                    : params.getLastModifiedBy();
                        }
                    
                        final JLabel ruleLabel = new JLabel(queryBox.getItemAt(i).toString()); 
                        // Hover highlights the label and fills the description area from the
                        // label's client properties; a press selects the query by the label text
                        // and closes the popup.
                        ruleLabel.addMouseListener(new MouseAdapter() {
                                public void mouseEntered(MouseEvent e) {
                                    ruleLabel.setBackground(Constants.DD_BLUE_LIGHT);
                                    ruleLabel.updateUI();

                                    // update description
                                    String owner = (String)ruleLabel.getClientProperty(OWNER_PROPERTY_KEY);
                                    String description = (String)ruleLabel.getClientProperty(DESCRIPTION_PROPERTY_KEY);
                                    String lastModifiedTime = (String)ruleLabel.getClientProperty(LAST_MODIFIED_TIME_KEY);
                                    String lastModifiedBy = (String)ruleLabel.getClientProperty(LAST_MODIFIED_BY_KEY);

                                    String descriptionAreaText = "";
                                    if (description != null && !description.isEmpty()) {
                                        descriptionAreaText = description;
                                    } else {
                                        descriptionAreaText = "<" +
                                        Language.getLabelText("VHBasicRuleForm.NoDescAvailable") + " " + ruleLabel.getText() + ">";
                                    }

                                    // The creator, modifier and time lines are appended only when
                                    // all three values are non-empty; otherwise only the
                                    // description or the no-description text is shown.
                                    if (lastModifiedTime == null || lastModifiedTime.isEmpty() ||
                                        (lastModifiedBy == null || lastModifiedBy.isEmpty()) ||
                                        (owner == null || owner.isEmpty()))
                                    {
                                        // we cannot display the last modification info. Just show the description.
                                    } else {
                                        descriptionAreaText = descriptionAreaText +
                                            "\n\n" +
                                            Language.getFormattedString(new Object[]{owner}, "VHBasicRuleForm.CreatedBy") +
                                            "\n" +
                                            Language.getFormattedString(new Object[]{lastModifiedBy}, "VHBasicRuleForm.LastModifiedBy") +
                                            "\n" +
                                            lastModifiedTime;
                                    }
                                
                                    descriptionArea.setText(descriptionAreaText);
                                }
                                public void mouseExited(MouseEvent e) {
                                    ruleLabel.setBackground(Color.white);
                                    ruleLabel.updateUI();
                                }
                                public void mousePressed(MouseEvent e) {
                                    // The label text is the query ID, so this goes through the
                                    // String matching in the overridden setSelectedItem and can
                                    // fire the querybox action.
                                    queryBox.setSelectedItem(((JLabel)e.getSource()).getText());
                                    ruleMenu.setVisible(false);
                                }
                            });

                        // Maps the rule type, ignoring case and surrounding spaces, to an icon and
                        // a short tag under client property 0; the radio filter reads this tag.
                        // Any other type gets no icon and no tag, so it is visible only under
                        // "All".
                        if (type.trim().equalsIgnoreCase("standard")) {
                            ruleLabel.setIcon(Images.VH_ICON);
                            ruleLabel.putClientProperty(0, "vh");
                        } else if (type.trim().equalsIgnoreCase("plain")) {
                            ruleLabel.setIcon(Images.SQL_ICON);
                            ruleLabel.putClientProperty(0, "sql");
                        } else if (type.trim().equalsIgnoreCase("report")) {
                            ruleLabel.setIcon(Images.RG_ICON);
                            ruleLabel.putClientProperty(0, "rg");
                        }

                        // Stored on the label so the hover handler and the owner filter can read
                        // them later without the combo box item.
                        ruleLabel.putClientProperty(OWNER_PROPERTY_KEY, owner);
                        ruleLabel.putClientProperty(LAST_MODIFIED_BY_KEY, lastModifiedBy);
                        ruleLabel.putClientProperty(LAST_MODIFIED_TIME_KEY, lastModifiedTime);
                        ruleLabel.putClientProperty(DESCRIPTION_PROPERTY_KEY, description);
                        
                        ruleLabel.setBackground(Color.white);
                        // The label must be opaque for its background colour, which changes on
                        // hover, to be painted.
                        ruleLabel.setOpaque(true);

                        // allLabels is the list that the radio and checkbox listener walks to show
                        // or hide labels.
                        allLabels.add(ruleLabel);
                        topContent.add(createPanelForComponent(ruleLabel));
                    }
                }

                JPanel leftNorthPanel = new JPanel(new BorderLayout());
                leftNorthPanel.add(topContent, BorderLayout.NORTH);

                JScrollPane scrollPane = createQuickScrollPane(leftNorthPanel, 5);
                
                content.add(scrollPane);
                content.add(bottomContent);

                
                /*
                 *  Ok, now make the "show" panel and top button panel
                 */
                JRadioButton all = new JRadioButton("All");
                all.setActionCommand("all");
                JRadioButton sql = new JRadioButton("SQL");
                sql.setActionCommand("sql");
                JRadioButton vh = new JRadioButton("V.H.");
                vh.setActionCommand("vh");
                JRadioButton rg = new JRadioButton("R.G.");
                rg.setActionCommand("rg");

                final JCheckBox showAllQueries = new JCheckBox(Language.getLabelText("BasicQueryForm.ShowAllQueries"));
                showAllQueries.setActionCommand("toggleAllUsers");
                
                // The SQL client form locks the filter to SQL by selecting it and disabling the
                // other three choices.
                if (basicRuleForm instanceof SQLClientQueryForm) {
                    sql.setSelected(true);
                    all.setEnabled(false);
                    vh.setEnabled(false);
                    rg.setEnabled(false);
                } else {
                    all.setSelected(true);
                }

                // A radio command picks the type to show directly; the checkbox command
                // "toggleAllUsers" instead reads which radio button is selected. A label is then
                // hidden unless the checkbox is on or its owner equals the current user, ignoring
                // case. Example: with "V.H." selected, a label tagged "sql" is hidden; a label
                // tagged "vh" owned by another user is hidden while the checkbox is off.
                ActionListener radioListener = new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            String command = e.getActionCommand();
                            for (JLabel label : allLabels) {
                                String owner = (String)label.getClientProperty(OWNER_PROPERTY_KEY);
                                String labelType = (String)label.getClientProperty(0);
                                labelType = labelType == null ? "" : labelType;
                                boolean show = command.equals("all") 
                                    || (command.equals("sql") && labelType.equals("sql"))
                                    || (command.equals("rg") && labelType.equals("rg"))
                                    || (command.equals("vh") && labelType.equals("vh"));
                                if (command.equals("toggleAllUsers")) {
                                    // Saves the checkbox state so the next rebuild of the popup
                                    // starts with it.
                                    allUsersPreviouslySelected = showAllQueries.isSelected();
                                    show = all.isSelected() 
                                        || (sql.isSelected() && labelType.equals("sql"))
                                        || (rg.isSelected() && labelType.equals("rg"))
                                        || (vh.isSelected() && labelType.equals("vh"));
                                }
                                boolean userOK = showAllQueries.isSelected()
                                    || owner.equalsIgnoreCase(getUserBank().getUsername());
                                label.setVisible(show && userOK);
                                label.updateUI();
                            }
                        }
                    };

                // Restored before the first filter pass below, so that pass uses the remembered
                // owner setting.
                if (allUsersPreviouslySelected) {
                    showAllQueries.setSelected(true);
                }
                ButtonGroup group = new ButtonGroup();
                group.add(all);
                group.add(sql);
                group.add(vh);
                group.add(rg);
                all.addActionListener(radioListener);
                sql.addActionListener(radioListener);
                rg.addActionListener(radioListener);
                vh.addActionListener(radioListener);

                showAllQueries.addActionListener(radioListener);
                
                JPanel radioGrid = new JPanel(new GridLayout(1, 4));
                radioGrid.add(all);
                radioGrid.add(sql);
                radioGrid.add(vh);
                radioGrid.add(rg);
                radioGrid.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 0));

                JPanel northPanel = new JPanel(new BorderLayout());
                northPanel.add(radioGrid, BorderLayout.NORTH);
                northPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
                northPanel.add(showAllQueries, BorderLayout.SOUTH);
                
                
                JPanel allContent = new JPanel(new BorderLayout());
                allContent.add(northPanel, BorderLayout.NORTH);
                allContent.add(content, BorderLayout.CENTER);

                // Runs the filter once through the "toggleAllUsers" path, which reads the selected
                // radio button, so the list opens already filtered (only SQL items on the SQL
                // client form).
                radioListener.actionPerformed(new ActionEvent(this, 0, "toggleAllUsers"));
                
                ruleMenu.add(allContent);
                // The popup is twice as wide as the combo box and 240 pixels high.
                ruleMenu.setPreferredSize(new Dimension
                                          (queryBox.getWidth()*2, 240));
                // Opens the popup directly under the combo box.
                ruleMenu.show(queryBox, 0, queryBox.getHeight());
            }
        };

        queryBox.setUI(new CustomComboBoxUI(queryBox, null, menuRunnable));
        // A press on the box toggles the popup: it hides an open popup, otherwise it rebuilds and
        // shows it.
        queryBox.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if(ruleMenu != null && ruleMenu.isVisible()) {
                        ruleMenu.setVisible(false);
                    }
                    else {
                        menuRunnable.run();
                    }
                }
            });

        newQuery = new JButton(Language.getLabelText("RuleForm.Button.NewRule"));
        newQuery.setActionCommand("newrule");
        newQuery.addActionListener(this);

        deleteRule = new JButton(Language.getLabelText("RuleForm.Button.DeleteRule"));
        deleteRule.setActionCommand("deleterule");
        deleteRule.addActionListener(this);

        saveButton = new JButton(Language.getLabelText("RuleForm.Button.Save"));
        saveButton.setActionCommand("save");
        saveButton.addActionListener(this);

        saveAsButton = new JButton(Language.getLabelText("VHBasicRuleForm.Button.SaveAs"));
        saveAsButton.setActionCommand("saveas");
        saveAsButton.addActionListener(this);

        // These three buttons also show or hide the wrapper panel stored under client property 0
        // by their create panel helpers; before a helper has run, only the button itself changes.
        assignToAgent = new JButton(Language.getLabelText("RuleForm.Button.AssignToAgent")) {
                public void setVisible(boolean visible) {
                    super.setVisible(visible);
                    Object property = getClientProperty(0);
                    if (property != null && property instanceof JPanel) {
                        ((JPanel)property).setVisible(visible);
                    }
                }
            };
        assignToAgent.setActionCommand("assigntoagent");
        assignToAgent.addActionListener(this);
        // Stays hidden until changeQueryPanel installs a report group editor.
        assignToAgent.setVisible(false);
        
        refreshQueryList = new JButton(Language.getLabelText("RuleForm.Button.RefreshQueryList")) {
                public void setVisible(boolean visible) {
                    super.setVisible(visible);
                    Object property = getClientProperty(0);
                    if (property != null && property instanceof JPanel) {
                        ((JPanel)property).setVisible(visible);
                    }
                }
            };
        // Hidden until changeQueryPanel installs a report group editor.
        refreshQueryList.setVisible(false);

        previewQueryExecution = new JButton(Language.getLabelText("RuleForm.Button.PreviewQueryExecution")) {
                public void setVisible(boolean visible) {
                    super.setVisible(visible);
                    Object property = getClientProperty(0);
                    if (property != null && property instanceof JPanel) {
                        ((JPanel)property).setVisible(visible);
                    }
                }
            };

        // No editor exists yet, so isOwner returns false here and delete is disabled for roles
        // that hasPermission rejects; load evaluates this again once a query is loaded.
        permission = UserBank.getInstance().getPermission();
        if (!hasPermission() && !isOwner()) {
            // disable buttons
            deleteRule.setEnabled(false);
        }

        northContent = new JPanel(new BorderLayout());
        
        titleLabel = createLabel(title, Constants.DD_BLUE, 13);
        
        northContent.add(titleLabel, BorderLayout.NORTH);

        add(northContent, BorderLayout.NORTH);
    }

    
    /**
     * Compares the current username with the owner of the editor's last loaded query; it returns
     * false when there is no editor or nothing is loaded, and logs the owner when they differ.
     */
    private boolean isOwner() {
        String user = UserBank.getInstance().getUsername();
        if (ruleIF != null) {
            if (ruleIF.getLastLoaded() != null) {
                String queryOwner = ruleIF.getLastLoaded().getOwner();
                if (user.equals(queryOwner)) {
                    return true;
                } else {
                    System.out.println("User " + user + " does not own the loaded query (" + queryOwner + " does)");
                    return false;
                }
            }
        }
        return false;
    }
    

    /**
     * Delegates to the active editor; true means the caller may go on and replace or clear the
     * form.
     */
    public boolean discardAndContinue() {
        return ruleIF.discardAndContinue();
    }

    /**
     * Picks the editor class from the rule type: "plain" gives SQLInputForm, "standard" gives
     * VHQuery, "report" gives ReportGroup with its report query IDs, and any other type gives
     * VHQuery. Actions are off while the panel is swapped so combo box events are ignored; the
     * earlier setting is then restored, the editor loads the params, and delete is enabled again
     * for permitted roles or the owner.
     */
    public void load(VHRuleParams vhrParams) {
        boolean actionsHolder = actionsEnabled;
        actionsEnabled = false;
        if (vhrParams != null) {
            if (vhrParams.getRuleType().equals("plain")) {
                changeQueryPanel(ruleIF = new SQLInputForm
                                 (vhrParams.getVHRuleID(), 
                                  vhrParams.getTopologyAgent(), 
                                  this, false));
            } else if (vhrParams.getRuleType().equals("standard")) {
                changeQueryPanel(ruleIF = new VHQuery(vhrParams.getVHRuleID(),
                                                      vhrParams.getTopologyAgent(),
                                                      this, false, false));
            } else if (vhrParams.getRuleType().equals("report")) {
                changeQueryPanel(ruleIF = new ReportGroup(vhrParams.getVHRuleID(),
                                                          vhrParams.getTopologyAgent(),
                                                          vhrParams.getReportQueryIDs(),
                                                          this, false));

            } else {
                changeQueryPanel(ruleIF = new VHQuery(vhrParams.getVHRuleID(),
                                                      vhrParams.getTopologyAgent(),
                                                      this, false, false));

            }
        } else {
            System.out.println("vhrParams in BasicQueryForm.load() is null");
        }

        // Restores the caller's setting rather than forcing true, so a load nested inside a
        // disabled section leaves actions disabled.
        actionsEnabled = actionsHolder;
        // With null params no new editor is created, and the current editor receives null.
        ruleIF.load(vhrParams);
        
        /*
         * Disable the delete button if the user does not have permissions
         */
        if (!hasPermission() && !isOwner()) {
            // disable buttons
            deleteRule.setEnabled(false);
        } else {
            deleteRule.setEnabled(true);
        }
    }

    public void clearForm() {
        ruleIF.clearForm();
    }

    public void setTitle(String title) {
        ruleIF.setTitle(title);
    }

    public void setLastLoaded(VHRuleParams lastLoaded) {
        ruleIF.setLastLoaded(lastLoaded);
    }

    public JFrame getWindow() {
        return window;
    }

    public QueryScreenIF getVHRuleScreenIF() {
        return ruleIF;
    }

    public void setLoading(boolean load) {
        if (load) {
            if (glassPane != null) return;
            else glassPane = new GlassPane(window, 0);
        } else {
            // If the user hasn't run any query, then this glass pane might be null
            if (glassPane != null) { glassPane.stop(); glassPane = null; }
            else System.out.println("Glass pane not visible");
        }
    }

    // Resets the selected item in the query box to the given query ID, or to the
    // first (blank) item, without firing the box actions.
    public void resetQueryBox(VHRuleParams lastLoaded) {
        // Sets actionsEnabled back to true at the end instead of to its earlier value.
        actionsEnabled = false;
        if (lastLoaded != null && lastLoaded.getVHRuleID() != null) {
            // Goes through the String matching in the overridden setSelectedItem; an ID that is
            // not in the box leaves the selection unchanged.
            queryBox.setSelectedItem(lastLoaded.getVHRuleID());
        } else if (queryBox.getItemAt(0) != null) {
            queryBox.setSelectedIndex(0);
        }
        actionsEnabled = true;
    }

    /**
     * The form buttons are shown first and then hidden again only for a report group when the user
     * is not ADMIN. SQL and report group editors fill the centre, while other editors sit at the
     * top. The assign and refresh buttons appear only for a report group and the preview button
     * only for VHQuery; the field is updated before the layout refresh.
     */
    public void changeQueryPanel(QueryScreenIF ruleIF) {

        // default for all
        setFormButtonsVisible(true);

        centerContent.removeAll();

        if (ruleIF instanceof SQLInputForm) {
            centerContent.add(ruleIF.getRuleScreen(), BorderLayout.CENTER);
        } else if (ruleIF instanceof ReportGroup) {
            centerContent.add(ruleIF.getRuleScreen(), BorderLayout.CENTER);
            // hide the form buttons unless ADMIN
            if (!getUserBank().getPermission().equals("ADMIN")) {
                setFormButtonsVisible(false);
            }
        } else {
            centerContent.add(ruleIF.getRuleScreen(), BorderLayout.NORTH);
        }
        // If QT is a report group, need show other components in the parent panel
        boolean isReportGroup = ruleIF instanceof ReportGroup;
        boolean isValueHistory = ruleIF instanceof VHQuery;
        assignToAgent.setVisible(isReportGroup);
        refreshQueryList.setVisible(isReportGroup);
        previewQueryExecution.setVisible(isValueHistory);
        this.ruleIF = ruleIF;
        centerContent.updateUI();
    }


    /**
     * Enter in the field or a click on the button opens VHRuleSearchResults for the typed text
     * with a QuerySearch bound to this form; empty text does nothing.
     */
    protected JPanel createSearchPanel(boolean includeLabel) {
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

        final JTextField searchField = new JTextField();
        searchField.setPreferredSize(new Dimension(120,20));
        searchField.setToolTipText(Language.getLabelText("RuleForm.Search.Text"));
        searchField.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_ENTER && !searchField.getText().isEmpty() ) {
                        new VHRuleSearchResults(window, new QuerySearch(searchField.getText(), basicRuleForm));
                    }
                }
            });
        JButton searchButton = new JButton(Images.SEARCH);
        searchButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(!searchField.getText().isEmpty()) {
                        new VHRuleSearchResults(window, new QuerySearch(searchField.getText(), basicRuleForm));
                    }
                }
            });
        searchButton.setPreferredSize(new Dimension(24,20));
        searchButton.setToolTipText(Language.getLabelText("RuleForm.Search.Button"));

        JLabel searchLabel = new JLabel(Language.getLabelText("RuleForm.Label.SearchRuleValue"), SwingConstants.LEADING);

        if(includeLabel) {
            searchPanel.add(searchLabel);
        }
        searchPanel.add(searchField);
        searchPanel.add(searchButton);

        return searchPanel;
    }

    /**
     * Called with null from actionPerformed after an agent change and on refresh.
     */
    public abstract void refreshQueryIds(String selectedQueryId);
    public abstract void setLineButtonsEnabled(boolean enabled);
    /**
     * Refills the query box with the IDs of queryIdMap that pass the type and agent filters,
     * restores the selection, and then applies any load request that was held back before the box
     * was ready.
     */
    protected void updateQueryBox(HashMap<String, VHRuleParams> queryIdMap, String selected) {
        // store a variable to hold the current actionsEnabled setting
        boolean actionHolder = actionsEnabled;
        // disable actions to prevent the quick throw and pick of the combo box from
        // triggering actions that are reserved for when the user clicks on the box
        setActionsEnabled(false);
        // IDs are sorted by String natural order, so uppercase letters come before lowercase ones.
        String[] queryIds = queryIdMap.keySet().toArray(new String[0]);
        Arrays.sort(queryIds);
        String selectedAgent = (String) agentBox.getSelectedItem();
        queryBox.removeAllItems();
        // The blank first item stands for no query selected; selecting it loads "" and clears the
        // form.
        queryBox.addItem("");
        for (int i = 0; i < queryIds.length; i++) {
            VHRuleParams params = queryIdMap.get(queryIds[i]);
            // A missing topology agent is treated as "", which matches only when the agent box is
            // blank.
            String topologyAgent = (params == null || params.getTopologyAgent() == null)
                ? "" : params.getTopologyAgent();
            String ruleType = params.getRuleType();
            // Have two filters: (1) on agent name; (2) on rule id types (RG / VH / plain)
            if ((ruleIdTypeFilters.isEmpty() ||
                 (!ruleIdTypeFilters.isEmpty() && ruleIdTypeFilters.contains(ruleType)))
                && (selectedAgent == null || selectedAgent.isEmpty() ||
                    topologyAgent.equals(selectedAgent))) {
                queryBox.addItem(new KeyValuePair(queryIds[i], params));
            }
        }

        // Actions are still off here, so selecting the previous query does not load it again.
        if (selected != null && !selected.isEmpty()) {
            queryBox.setSelectedItem(selected);
        }
        // restore routine action firing on box selection selections
        setActionsEnabled(actionHolder);

        // finally, if this combo box update is coming from another load request, select
        // that query
        if (queryToSelect != null) {
            // An empty pending ID means a new rule was requested; the form is cleared only when a
            // real agent (index above 0) is selected.
            if (queryToSelect.isEmpty()) {
                if (agentBox.getSelectedIndex() > 0) {
                    // the agent box was changed from valid to invalid
                    // the empty query ID means the request was to load a new rule
                    // with invalid agent, which is not allowed (user must select
                    // an agent in order to continue for saving, for example).
                    ruleIF.clearForm();
                    ruleIF.setLastLoaded(null);
                }
            } else {
                // this case is the one in which the combo box was updated from invalid index, but
                // now there is a valid query selected by the user, and the user wants to know what
                // the values are for that query.
                this.loadQuery(queryToSelect);
            }
            // Cleared so a pending request is applied only once.
            queryToSelect = null;
        }
        // From now on setQueryToSelect loads at once instead of storing the ID.
        queryBoxLoaded = true;
    }

    /**
     * Pending load request held back until updateQueryBox runs; null means none.
     */
    protected String queryToSelect;
    /**
     * Set by updateQueryBox and never reset in this class.
     */
    protected boolean queryBoxLoaded;

    /**
     * Once the box has been filled, the query loads at once. Before that, only the last requested
     * ID is kept and updateQueryBox applies it. A null ID goes to loadQuery, which leaves the
     * form as it is.
     */
    public synchronized void setQueryToSelect(String queryToSelect) {
        if (queryBoxLoaded) {
            // This method and loadQuery both synchronize on the form, so a direct load here holds
            // the same lock as loadQuery.
            if (queryToSelect == null || !queryToSelect.isEmpty()) {
                this.loadQuery(queryToSelect);
            } else if (agentBox.getSelectedIndex() > 0) {
                // the agent box was changed from valid to invalid
                // the empty query ID means the request was to load a new rule
                // with invalid agent, which is not allowed (user must select
                // an agent in order to continue for saving, for example).
                ruleIF.clearForm();
                ruleIF.setLastLoaded(null);
            }
        } else {
            this.queryToSelect = queryToSelect;
        }
    }

    /**
     * Puts the shared agentBox under its label; a Swing component sits in one parent only, so
     * calling this again moves the box.
     */
    protected JPanel createAgentPanel() {
        JPanel agentPanel = new JPanel(new BorderLayout());
        JLabel agentLabel = new JLabel(Language.getLabelText("RuleForm.Label.SelectAgent"), SwingConstants.LEADING);
        agentLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        agentPanel.add(agentLabel, BorderLayout.NORTH);
        agentPanel.add(agentBox, BorderLayout.CENTER);
        return agentPanel;
    }

    /**
     * Builds the label, the small refresh button and the shared queryBox; the "refresh" command is
     * handled only while actionsEnabled is true.
     */
    protected JPanel createRulePanel() {
        JPanel rulePanel = new JPanel(new BorderLayout());

        JPanel refreshButtonPanel = new JPanel();
        refreshButtonPanel.setLayout(new BoxLayout(refreshButtonPanel, BoxLayout.Y_AXIS));
        JPanel ruleLabelPanel = new JPanel(new BorderLayout());

        // Create refresh button
        JButton refreshButton = new JButton(Images.REFRESH_ICON);
        refreshButton.setMaximumSize(new Dimension(18, 18));
        refreshButton.setToolTipText(Language.getLabelText("RuleForm.Tooltip.Refresh"));
        refreshButton.setActionCommand("refresh");
        refreshButton.addActionListener(this);
        refreshButtonPanel.add(Box.createRigidArea(new Dimension(0,10)));
        refreshButtonPanel.add(refreshButton);

        // Create "current quer[y,ies]" panel
        JLabel ruleLabel = new JLabel(Language.getLabelText("RuleForm.Label.CurrentRule"), SwingConstants.LEADING);
        ruleLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 5));

        ruleLabelPanel.add(ruleLabel, BorderLayout.WEST);
        ruleLabelPanel.add(refreshButtonPanel, BorderLayout.CENTER);

        rulePanel.add(ruleLabelPanel, BorderLayout.NORTH);
        rulePanel.add(queryBox, BorderLayout.CENTER);
        return rulePanel;
    }

    /**
     * Wraps the delete button with a 20 pixel bottom gap.
     */
    protected JPanel createDeleteRulePanel() {
        JPanel deletePanel = createPanelForComponent(deleteRule);
        deletePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return deletePanel;
    }
    
    /**
     * Wraps the new query button with a 20 pixel bottom gap.
     */
    protected JPanel createNewQueryPanel() {
        JPanel newQueryPanel = createPanelForComponent(newQuery);
        newQueryPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        return newQueryPanel;
    }

    protected JPanel createAssignToAgentPanel() {
        JPanel assignToAgentPanel = createPanelForComponent(assignToAgent);
        assignToAgentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        // Stored under key 0 so the overridden setVisible hides or shows this whole panel along
        // with the button.
        assignToAgent.putClientProperty(0, assignToAgentPanel);
        assignToAgent.setVisible(false);
        return assignToAgentPanel;
    }

    protected JPanel createRefreshQueryListPanel() {
        JPanel refreshQueryListPanel = createPanelForComponent(refreshQueryList);
        refreshQueryListPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        // Stored under key 0 so the overridden setVisible hides or shows this whole panel along
        // with the button.
        refreshQueryList.putClientProperty(0,refreshQueryListPanel);
        refreshQueryList.setVisible(false);
        return refreshQueryListPanel;
    }

    protected JPanel createPreviewQueryExecutionPanel() {
        JPanel previewQueryExecutionPanel = createPanelForComponent(previewQueryExecution);
        previewQueryExecutionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        // Unlike the other two helpers, this one does not hide the button, so it keeps its current
        // visibility until changeQueryPanel sets it.
        previewQueryExecution.putClientProperty(0,previewQueryExecutionPanel);

        return previewQueryExecutionPanel;
    }

    public QueryModel getModel() {
        return model;
    }

    /**
     * Compares ruleId with the toString of every item, including the blank one, so "" returns
     * true; ruleId must not be null because equals is called on it.
     */
    public boolean ruleIdExists(String ruleId) {
        for (int i = 0; i < queryBox.getItemCount(); i++) {
            if (ruleId.equals(queryBox.getItemAt(i).toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutable boolean holder that anonymous classes can change while the holder reference itself
     * stays final.
     */
    public class FinalSettableBoolean {
        public boolean value = false;
        public void set(boolean newValue) {
            this.value = newValue;
        }
    }

    public String getSelectedAgent() {
        // The cast requires that agent box items are Strings.
        return (String)agentBox.getSelectedItem();
    }

    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
    }

    /**
     * Returns false for exactly "VIEWER" or any role starting with "SOLUTION MANAGER:" and true
     * for every other role; permission must not be null.
     */
    protected boolean hasPermission() {
        if ((permission.startsWith("SOLUTION MANAGER:")) || (permission.equals("VIEWER"))) return false;
        else return true;
    }

    protected JComboBox getQueryBox() {
        return queryBox;
    }

    public ArrayList<String> getRuleTypeFilters() {
        return ruleIdTypeFilters;
    }

    /**
     * True when no agent is selected or the selected name is empty.
     */
    protected boolean agentBoxIsEmpty() {
        return agentBox.getSelectedItem() == null ||
            ((String)agentBox.getSelectedItem()).isEmpty();
    }

    public void setSelectedAgent(String agentName) {
        // Recorded before selecting, so this name is the one restored if a later agent change is
        // refused.
        lastSelectedAgent = agentName;
        agentBox.setSelectedItem(agentName);
    }

    public void setSelectedQuery(String queryId) {
        // Goes through the String matching in the overridden setSelectedItem and can fire the
        // querybox action if actions are enabled.
        queryBox.setSelectedItem(queryId);
    }

    /**
     * Toggles the new, delete, save and save as buttons together.
     */
    public void setFormButtonsVisible(boolean visible) {
        newQuery.setVisible(visible);
        deleteRule.setVisible(visible);
        saveButton.setVisible(visible);
        saveAsButton.setVisible(visible);
    }
    
    /**
     * A non-empty ID asks the editor whether changes may be discarded and then asks the model to
     * load it; an empty ID, after the same check, clears the form and its last loaded query; null
     * does nothing.
     */
    public synchronized void loadQuery(String queryToLoad) {
        // Load that query's info into the forms. Check that the user wants to discard
        // any changes in the case that the current form is in the loaded state and has
        // changed since the last time it was loaded
        if (queryToLoad != null && !queryToLoad.isEmpty()) {
            if (discardAndContinue()) {
                model.loadQuery(null, queryToLoad);
            }
        } else if (queryToLoad != null && queryToLoad.isEmpty()) {
            
            if (!discardAndContinue()) return;

            ruleIF.setLastLoaded(null);
            clearForm();
        }

    }

    /**
     * Save, save as, delete, new rule and assign run whatever actionsEnabled is; agent box, query
     * box and refresh events are handled only while it is true.
     */
    public void actionPerformed(ActionEvent e) {
        new Date().getTime();

        if (e.getActionCommand().equals("save") ||
            e.getActionCommand().equals("saveas") ) {

            // Saving needs a selected agent, so the user is told to pick one and nothing is saved.
            if (agentBox.getSelectedItem() == null || ((String)agentBox.getSelectedItem()).isEmpty()) {
                JOptionPane.showMessageDialog(getWindow(), Language.getLabelText
                                              ("VHBasicRuleForm.SaveSelectAgent"));
                return;
            }

            // The flag is true for save as and false for save.
            ruleIF.save(e.getActionCommand().equals("saveas"));
        } else if (e.getActionCommand().equals("deleterule")) {
            // The blank item gives "", which shows the no-rule warning instead of a delete prompt.
            String selected = queryBox.getSelectedItem().toString();
            if (selected == null || selected.isEmpty()) {
                JOptionPane.showMessageDialog(this.window, Language.getLabelText
                                              ("RuleForm.Warning.NoRule"));
                return;
            } else {
                // The prompt is the localized text followed by the ID and "'?"; only YES deletes,
                // and any other answer shows the cancelled message.
                int result = JOptionPane.showConfirmDialog(window, Language.getLabelText
                                                           ("RuleForm.Dialog.DeleteRule") +
                                                           selected + "'?");
                if (result == JOptionPane.YES_OPTION) {
                    model.deleteRule(selected);
                } else {
                    JOptionPane.showMessageDialog(this.window, Language.getLabelText
                                                  ("RuleForm.Warning.DeleteCancelled"));
                }
            }
        } else if (e.getActionCommand().equals("newrule")) {

            if (agentBox.getSelectedItem() == null || ((String)agentBox.getSelectedItem()).isEmpty()) {
                JOptionPane.showMessageDialog(getWindow(), Language.getLabelText
                                              ("VHBasicRuleForm.SaveSelectAgent"));
                return;
            }

            // The form is cleared for a new rule only after the user agrees to discard changes.
            if (ruleIF.discardAndContinue()) {
                ruleIF.clearForm();
            }

        } else if (e.getActionCommand().equals("assigntoagent")) {
            // Assigns the current report group to the selected agent through the model.
            model.assignReportGroupToAgent((String)agentBox.getSelectedItem());
        } else if (actionsEnabled) {
            if (e.getActionCommand().equals("agentbox")) {
                String selectedAgent = (String)agentBox.getSelectedItem();
                // If the user keeps unsaved changes, the agent box is set back to
                // lastSelectedAgent with actions off, so the reset does not run this handler
                // again.
                boolean cont = ruleIF.discardAndContinue();
                if (cont) {
                    ruleIF.triggerNewAgent(selectedAgent);
                    // The query list is reloaded for the new agent with no preselected query.
                    refreshQueryIds(null);
                } else {
                    // disable actions and reset the selected agent to the last selected agent. Then reenable
                    // the action listeners for agent box
                    actionsEnabled = false;
                    setSelectedAgent(lastSelectedAgent);
                    actionsEnabled = true;
                }
            } else if (e.getActionCommand().equals("querybox")) {
                // Choosing the blank item passes "", which clears the form after the discard
                // check.
                String queryToLoad = queryBox.getSelectedItem().toString();
                loadQuery(queryToLoad);
                queryBox.repaint();
            } else if (e.getActionCommand().equals("refresh")) {
                // The current ID is read before the list is rebuilt and then loaded again, so the
                // refresh keeps the same query open after the discard check.
                String existingQuery = queryBox.getSelectedItem().toString();
                refreshQueryIds(null);
                loadQuery(existingQuery);
            }
        }
    }

}
