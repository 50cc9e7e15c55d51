package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.BracketLabel;
import com.brivatec.concertgui.ide.NegationLabel;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.screens.GlassPane;
import com.brivatec.concertgui.screens.NetworkConfigurationTree;
import com.brivatec.concertgui.screens.TreeSelectionSubscriber;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.CustomComboBoxUI;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * <p>
 * <b>Description:</b><br>
 * Creates a VHQueryLine panel that looks like the Value History query line
 * and contains all of the necessary means to generate a Concert-Format syntax
 * string for the query.
 */

public class VHQueryLine extends Form
{
    public JLabel objectTypeLabel;

    public JLabel specifyDNLabel;
    public JLabel specifyTimeLabel;
    public JLabel attributeLabel;
    public JLabel specifyPastDaysLabel;
    public JLabel specifyValueReqsLabel;
    public JLabel logicalLabel;

    private NetworkConfigurationTree topologyViewer;

    private JComboBox specifyDN, specifyPastDays;

    private JCheckBox adjacentCells, includeChildMOs, includeParentMOs;

    private MultipleSelectionComboBox moc, attributes;

    protected JPanel verticalContent;
    private JPopupMenu menu;
    private JRootPane rootPane;

    private boolean actionsEnabled = true, inSetText = false, enableComponents;

    private static final String ASSOCIATED_JLABEL = "ASSOCIATED_JLABEL",
            GRAY_TEXT = "GRAY_TEXT",
            RUNNABLE = "RUNNABLE",
            JCALENDAR = "JCALENDAR",
            CALENDAR_PANEL = "CALENDAR_PANEL",
            HOUR_SLIDER = "HOUR_SLIDER",
            HOUR_SLIDER_TIME_FIELD = "HOUR_SLIDER_TIME_FIELD";

    public static final String MOCS_TO_SELECT = "MOC_TO_SELECT";

    private static final String DATE_FORMAT = "yyyy-MM-dd",
            DATE_TIME_FORMAT = DATE_FORMAT + " HH:mm";

    private VHQueryLine vhRuleLine;
    private JTextField startDateField, endDateField;

    private BasicQueryForm form;
    private QueryModel model;

    protected Vector<VHValueLine> valueLines = new Vector<>();

    /***************************************************************************
     * Constructor for what will be the base query panel on the parameter's
     * GUI panel.
     *
     * @param enableComponents whether the fields of the panel are enabled
     *                             (color cue) and initially editable
     * @param agentName name of the currently selected agent, if any
     * @param form instance of {@link BasicQueryForm} using this panel
     * @param loadAttributesOnStart whether or not to load attribute names immediately
     */

    public VHQueryLine(boolean enableComponents, String agentName, BasicQueryForm form, boolean loadAttributesOnStart)
    {
        vhRuleLine = this;
        this.model = form.getModel();
        this.form = form;
        this.enableComponents = enableComponents;

        objectTypeLabel = new JLabel(Language.getLabelText("VHRuleLine.ObjectType"),
                JLabel.LEADING);
        attributeLabel = new JLabel(Language.getLabelText("VHRuleLine.Attribute"),
                JLabel.LEADING);
        specifyDNLabel = new JLabel(Language.getLabelText("VHRuleLine.SpecifyDN"),
                JLabel.LEADING);
        specifyTimeLabel = new JLabel(Language.getLabelText("VHRuleLine.SpecifyTime"),
                JLabel.LEADING);
        specifyPastDaysLabel = new JLabel(Language.getLabelText("VHRuleLine.SpecifyPastDays"),
                JLabel.LEADING);
        specifyValueReqsLabel = new JLabel(Language.getLabelText("VHRuleLine.SpecifyValueReqs"),
                JLabel.LEADING);

        specifyValueReqsLabel.setBorder(BorderFactory.createEmptyBorder(15, 5, 20, 0));

        String fontName = objectTypeLabel.getFont().getFontName();
        int fontSize = objectTypeLabel.getFont().getSize();
        Font boldFont = new Font(fontName, Font.BOLD, fontSize);

        objectTypeLabel.setFont(boldFont);
        specifyDNLabel.setFont(boldFont);
        attributeLabel.setFont(boldFont);
        specifyTimeLabel.setFont(boldFont);
        specifyPastDaysLabel.setFont(boldFont);
        specifyValueReqsLabel.setFont(boldFont);

        //Main panel used to hold all of the header labels and components on the Value History query line GUI
        verticalContent = createVerticalBoxPanel();
        verticalContent.setBorder(null);

        rootPane = new JRootPane();
        rootPane.setContentPane(verticalContent);

        //creates panel used to house the header/label for the <MO's> and <MO Attribute's> fields
        JPanel moAttributeHeader = new JPanel(new BorderLayout());
        JPanel moAttributeHeaderContent = new JPanel(null);
        moAttributeHeaderContent.add(objectTypeLabel);
        moAttributeHeaderContent.add(attributeLabel);
        moAttributeHeader.setPreferredSize(new Dimension(400, 26));
        moAttributeHeader.add(moAttributeHeaderContent, BorderLayout.CENTER);

        //creates panel used to house the header/label for the <Specify DN> field
        JPanel specifyDNHeader = new JPanel(new BorderLayout());
        JPanel specifyDNHeaderContent = new JPanel(null);
        specifyDNHeaderContent.add(specifyDNLabel);
        specifyDNHeader.setPreferredSize(new Dimension(400, 26));
        specifyDNHeader.add(specifyDNHeaderContent, BorderLayout.CENTER);


        //creates panel used to house the header/label for the <Specify Time> and <Specify Past Days> fields
        JPanel specifyTimeHeader = new JPanel(new BorderLayout());
        JPanel specifyTimeHeaderContent = new JPanel(null);
        specifyTimeHeaderContent.add(specifyTimeLabel);
        specifyTimeHeaderContent.add(specifyPastDaysLabel);
        specifyTimeHeader.setPreferredSize(new Dimension(400, 26));
        specifyTimeHeader.add(specifyTimeHeaderContent, BorderLayout.CENTER);

        //creates panel used to house the header/label for the <Specify Value Requirements> line
        JPanel specifyValueHeader = new JPanel(new BorderLayout());
        JPanel specifyValueHeaderContent = new JPanel(null);
        specifyValueHeaderContent.add(specifyValueReqsLabel);
        specifyValueHeader.setPreferredSize(new Dimension(400, 26));
        specifyValueHeader.add(specifyValueHeaderContent, BorderLayout.CENTER);

        //adds the panel containing the MO Attribute header
        verticalContent.add(moAttributeHeader);

        ComponentAdapter ca = new ComponentAdapter() //keeps the associated header label aligned with the component
        {
            public void componentResized(ComponentEvent e) //listens for when the component is resized
            {
                componentChanged(e);
            }

            public void componentMoved(ComponentEvent e) //listens for when the component is moved
            {
                componentChanged(e);
            }

            private void componentChanged(ComponentEvent e) //helper method
            {
                JComponent box = (JComponent) e.getSource();
                JLabel label = (JLabel) box.getClientProperty(ASSOCIATED_JLABEL);
                // The label tracks the component's x offset plus 5 and its width, at a fixed y of
                // 4 and height of 22. A combo box at x=100 and 145 wide therefore puts its header
                // label at (105, 4, 145, 22).
                label.setBounds(box.getX() + 5, 4, box.getWidth(), 22);
                label.updateUI();
            }
        };

        JTextField mocMultiField = new JTextField();
        mocMultiField.setEditable(false);
        JPanel mocMultiFieldPanel = new JPanel(new BorderLayout());
        mocMultiFieldPanel.add(mocMultiField, BorderLayout.CENTER);

        JTextField attrMultiField = new JTextField();
        attrMultiField.setEditable(false);
        JPanel attrMultiFieldPanel = new JPanel(new BorderLayout());
        attrMultiFieldPanel.add(attrMultiField, BorderLayout.CENTER);

        moc = new MultipleSelectionComboBox();

        // The loading text is shown only when an agent is given. With no agent the box holds an
        // empty item, because no load is requested below.
        String mocLoadingItem = agentName != null && !agentName.isEmpty() ? Language.getLabelText("VHRuleLine.Loading") : "";

        moc.addItem(mocLoadingItem);
        moc.setSelectedItem(Language.getLabelText("VHRuleLine.Loading"));
        moc.addComponentListener(ca);
        moc.putClientProperty(ASSOCIATED_JLABEL, objectTypeLabel);
        //disables the combo box until its entries have loaded
        moc.setEnabled(false);

        //sets a light gray background on the editor
        ((JTextField) moc.getEditor().getEditorComponent()).setBackground(new Color(240, 240, 240));

        Runnable selectionRunnable = new Runnable() {
            @Override
            public void run() {
                // While actionsEnabled is false (during programmatic fills), MOC selection changes
                // do not trigger an attribute reload.
                if (!actionsEnabled)
                    return;

                attributes.removeAllItems();

                attributes.addItem("Loading...");
                attributes.setEnabled(false);

                int selectedMOCCount = attributes.getSelectedItemCount();
                String[] selectedMOCs = moc.getSelectedItems();

                // When "All" is displayed, null is passed to request attributes of every MOC,
                // instead of only the ticked names.
                if (!moc.getSelectedItem().equals(Language.getLabelText("VHRuleLine.All")))
                    model.getAllAttributeNames(selectedMOCs, agentName, vhRuleLine);
                else
                    model.getAllAttributeNames(null, agentName, vhRuleLine);

                if (selectedMOCs.length > 0) {
                    StringBuilder selectedMOCText = new StringBuilder();

                    for (String selectedMOC : selectedMOCs) {
                        selectedMOCText.append(selectedMOC);
                        selectedMOCText.append(", ");
                    }

                    // The trailing ", " added after the last name is stripped. For MOCs A and B
                    // this gives "A, B".
                    mocMultiField.setText(selectedMOCText.replace(selectedMOCText.length() - 2, selectedMOCText.length(), "").toString());
                    mocMultiField.setCaretPosition(0);
                } else {
                    mocMultiField.setText("");
                }

            }
        };

        moc.setSelectionRunnable(selectionRunnable);

        specifyDN = new JComboBox(); //creates the empty DN combo box
        specifyDN.setEnabled(enableComponents); //sets this box to the enableComponents flag
        specifyDN.addComponentListener(ca); //adds listen for when the combo box is moved/resized
        specifyDN.putClientProperty(ASSOCIATED_JLABEL, specifyDNLabel); //associates the JLabel with the specifyDN client property
        specifyDN.setEditable(true);

        //creates a hidden panel holding a tick mark icon
        JLabel included = new JLabel(Images.TICK2, JLabel.LEADING);
        JPanel includeInfoPanel = createHorizontalBoxPanel();
        includeInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 2, 0));
        includeInfoPanel.add(included);
        includeInfoPanel.setVisible(false);

        //creates and initializes the check boxes for this line
        includeChildMOs = new JCheckBox(Language.getLabelText("VHRuleLine.IncludeChildMOs"));
        includeParentMOs = new JCheckBox(Language.getLabelText("VHRuleLine.IncludeParentMOs"));
        adjacentCells = new JCheckBox(Language.getLabelText("VHRuleLine.IncludeAdjacentCells"));

        //disables these boxes during init
        includeChildMOs.setEnabled(false);
        includeParentMOs.setEnabled(false);
        adjacentCells.setEnabled(false);

        ChangeListener checkBoxListener = new ChangeListener() {
            public void stateChanged(ChangeEvent ev) {
                // Ticking adjacent cells clears and disables both include boxes. actionsEnabled is
                // lowered so that the listener's own setSelected calls do not re-enter this
                // branch.
                if (actionsEnabled && adjacentCells.isSelected()) {
                    actionsEnabled = false;

                    //turns off selections of the other 2 boxes if this box is selected
                    includeChildMOs.setSelected(false);
                    includeChildMOs.setEnabled(false);

                    includeParentMOs.setSelected(false);
                    includeParentMOs.setEnabled(false);

                    actionsEnabled = true;
                }
                //turns on selections of the other 2 boxes if this box is not selected
                else if (ev.getSource().equals(adjacentCells) && !adjacentCells.isSelected()) {
                    includeChildMOs.setEnabled(true);
                    includeParentMOs.setEnabled(true);
                }
            }
        };

        includeChildMOs.addChangeListener(checkBoxListener); //adds listener to the child MO box
        includeParentMOs.addChangeListener(checkBoxListener); //adds listener to the parent MO box
        adjacentCells.addChangeListener(checkBoxListener); //adds listener to the adjacent cell box

        String includeInfo = Language.getLabelText("VHRuleLine.IncludeInfo");

        MetalComboBoxEditor mcbe = new MetalComboBoxEditor();
        JTextField editor = (JTextField) mcbe.getEditorComponent();
        editor.putClientProperty(GRAY_TEXT, includeInfo);

        editor.setForeground(Color.gray);
        specifyDN.setEditor(mcbe);
        editor.setEditable(false);

        MouseAdapter dateCalendarListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                JTextField source = (JTextField) e.getSource();
                if (!source.isEditable())
                    return;

                ParameterizedRunnable<JTextField> runnable = (ParameterizedRunnable<JTextField>) source.getClientProperty(RUNNABLE);

                if (runnable != null) {
                    runnable.setParameter(source);
                    runnable.run();
                }

                source.grabFocus();
            }
        };

        FocusListener fl = new FocusListener() {
            public void focusGained(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();

                if ((source.equals(startDateField) || source.equals(endDateField)) && source.getText().equals(source.getClientProperty(GRAY_TEXT))) {
                    //clears the default text
                    source.setText("");
                    source.setForeground(Color.black);
                }
            }

            public void focusLost(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();

                //sets default text if text is empty after losing focus
                if (source.getText().isEmpty()) {
                    source.setText((String) source.getClientProperty(GRAY_TEXT));
                    source.setForeground(Color.gray);
                }
            }
        };
        editor.addFocusListener(fl);

        //called when the combo box button is clicked
        Runnable includeRunnable = new Runnable() {
            public void run() {
                //holds the include specification / DN text
                JTextField dnField = (JTextField) specifyDN.getEditor().getEditorComponent();
                String dnFieldText = dnField.getText().trim();


                //passes the entered DN to the topology viewer unless the default text is shown
                if (!dnFieldText.equals((String) dnField.getClientProperty(GRAY_TEXT))) {
                    boolean actionsHolder = actionsEnabled;
                    actionsEnabled = false;

                    topologyViewer.triggerNewDN(dnFieldText);

                    actionsEnabled = actionsHolder;
                }

                // The topology popup is built once and reused, and it is resized to the combo
                // width on every opening.
                if (menu == null) {
                    JPanel topologyContent = new JPanel(new BorderLayout());
                    topologyContent.add(topologyViewer, BorderLayout.CENTER);
                    menu = new JPopupMenu();
                    menu.add(topologyContent);
                }

                //just used to set the size of the popup menu when being generated
                menu.setPreferredSize(new Dimension(
                        specifyDN.getWidth() - 5, 340));
                menu.show(specifyDN, 5, specifyDN.getHeight());
            }
        };

        //sets up the combo box button with the tree icon
        specifyDN.setUI(new CustomComboBoxUI(specifyDN, Images.TREE_ICON, includeRunnable));

        //listens for all clicks in the combo box text field
        specifyDN.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
            //if you click on the text field for editing purposes
            public void mousePressed(MouseEvent e) {
                JTextField source = (JTextField) e.getSource();
                String sourceText;

                //hides the topology menu if it is showing; otherwise offers to clear a non-default text
                if (menu != null && menu.isVisible())
                    menu.setVisible(false);
                else if (!(sourceText = source.getText().trim()).isEmpty() && !sourceText.equals(source.getClientProperty(GRAY_TEXT))) {

                    JPopupMenu menu = new JPopupMenu();
                    JButton clear = new JButton(Language.getLabelText("VHRuleLine.ClearText"));

                    clear.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            source.setForeground(Color.gray);
                            source.setText(includeInfo);
                            menu.setVisible(false);
                            adjacentCells.setEnabled(false);
                            adjacentCells.setSelected(false);
                            includeChildMOs.setEnabled(false);
                            includeChildMOs.setSelected(false);
                            includeParentMOs.setEnabled(false);
                            includeParentMOs.setSelected(false);
                        }
                    });

                    menu.add(clear);
                    menu.show(source, e.getX(), e.getY());
                }
            }
        });
        editor.setText(includeInfo);

        //give the startDate and endDate some default text

        startDateField = createCustomTimeField(Language.getLabelText("VHRuleLine.StartTime"));
        endDateField = createCustomTimeField(Language.getLabelText("VHRuleLine.EndTime"));

        JCalendar startCalendar = new JCalendar();
        JCalendar endCalendar = new JCalendar();

        JPanel startCalendarPanel = createVerticalBoxPanel();
        JTextField startTimeField = new JTextField();
        startTimeField.setEditable(false);
        startDateField.putClientProperty(HOUR_SLIDER_TIME_FIELD, startTimeField);
        JSlider startTimeSlider = createHourSlider(startDateField, startTimeField, 0);

        startCalendarPanel.add(startCalendar);
        startCalendarPanel.add(startTimeSlider);
        startCalendarPanel.add(startTimeField);

        JPanel endCalendarPanel = createVerticalBoxPanel();
        JTextField endTimeField = new JTextField();
        endTimeField.setEditable(false);
        endDateField.putClientProperty(HOUR_SLIDER_TIME_FIELD, endTimeField);
        JSlider endTimeSlider = createHourSlider(endDateField, endTimeField, 0);

        endCalendarPanel.add(endCalendar);
        endCalendarPanel.add(endTimeSlider);
        endCalendarPanel.add(endTimeField);

        ParameterizedRunnable<JTextField> calendarRunnable = new ParameterizedRunnable<JTextField>() {
            public void run() {
                JTextField textField = getParameter();
                JPanel calendarPanel = (JPanel) textField.getClientProperty(CALENDAR_PANEL);

                JPopupMenu menu = new JPopupMenu();
                menu.add(calendarPanel);
                menu.show(textField, 0, textField.getHeight());

                JCalendar calendar = (JCalendar) textField.getClientProperty(JCALENDAR);

                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

                Date date = null;

                try
                {
                    String text = textField.getText().trim();

                    // DATE_FORMAT parses just the leading date part of a date-time string.
                    // SimpleDateFormat ignores trailing characters here, so both forms set the
                    // calendar's day.
                    date = dateFormat.parse(text);

                    if (date == null)
                        return;

                    calendar.setDate(date);

                    // The slider is moved only when the text has the full 16-character date-time
                    // length. The hour is taken from between the space and the colon.
                    if (text.trim().length() == DATE_TIME_FORMAT.length())
                    {
                        JSlider slider = (JSlider) textField.getClientProperty(HOUR_SLIDER);
                        int value = Integer.parseInt(text.substring(text.indexOf(" ") + 1, text.indexOf(":")));
                        slider.setValue(value);
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
        };

        // Index 0 is an empty entry meaning "no past days", and 1 to 31 follow. Picking the empty
        // entry re-enables the date fields through the document listener below.
        String[] days = new String[32];
        days[0] = "";

        for (int i = 1; i < days.length; i++)
            days[i] = Integer.toString(i);

        startDateField.putClientProperty(ASSOCIATED_JLABEL, specifyTimeLabel);
        startDateField.addComponentListener(ca);
        startDateField.addFocusListener(fl);
        startDateField.putClientProperty(JCALENDAR, startCalendar);
        startDateField.putClientProperty(CALENDAR_PANEL, startCalendarPanel);
        startDateField.putClientProperty(RUNNABLE, calendarRunnable);
        startDateField.addMouseListener(dateCalendarListener);

        JPanel startPanel = createBorderedComponent(startDateField, 200, 5, 0);
        startCalendar.registerTextField(startDateField);

        endDateField.addFocusListener(fl);//adds listener to the timing component
        endDateField.setForeground(Color.gray);
        endDateField.putClientProperty(JCALENDAR, endCalendar);
        endDateField.putClientProperty(CALENDAR_PANEL, endCalendarPanel);
        endDateField.putClientProperty(RUNNABLE, calendarRunnable);
        endDateField.addMouseListener(dateCalendarListener);

        JPanel endPanel = createBorderedComponent(endDateField, 200, 5, 0);
        endCalendar.registerTextField(endDateField);

        JLabel toLabel = new JLabel(Language.getLabelText("VHRuleLine.Label.TO"));
        toLabel.setFont(boldFont);
        toLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

        //timePanel holds the start and end dates PLUS the 'TO' string that should go between them
        JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        timePanel.add(startPanel);
        timePanel.add(toLabel);
        timePanel.add(endPanel);

        //initializes the past days combo box
        specifyPastDays = new JComboBox(days);
        specifyPastDays.setEnabled(enableComponents); //enables or disables this box according to the enableComponents flag
        specifyPastDays.addComponentListener(ca); //adds listen for when the combo box is moved/resized
        specifyPastDays.putClientProperty(ASSOCIATED_JLABEL, specifyPastDaysLabel); //associates the JLabel with the specifyPastDays client property
        specifyPastDays.setEditable(true); //sets this box to be editable
        specifyPastDays.setPreferredSize(new Dimension(100, 22)); //sets preferred size

        JTextField pastDaysField = (JTextField) specifyPastDays.getEditor().getEditorComponent();
        Runnable pastDaysRunnable = new Runnable() {
            public void run() {
                String text = pastDaysField.getText();
                // Any past-days text makes both date fields read-only and unfocusable, so that
                // they cannot be used at the same time.
                startDateField.setEditable(text.isEmpty());
                startDateField.setFocusable(text.isEmpty());
                endDateField.setEditable(text.isEmpty());
                endDateField.setFocusable(text.isEmpty());
            }
        };

        pastDaysField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                pastDaysRunnable.run();
            }

            public void removeUpdate(DocumentEvent e) {
                pastDaysRunnable.run();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });

        //'OR' label placed in the GUI after the starting date and ending date selection and before the past days option
        JLabel orLabel = new JLabel(Language.getLabelText("VHRuleLine.Label.OR"));

        Font italicFont = new Font(fontName, Font.ITALIC, fontSize);
        orLabel.setFont(italicFont);

        timePanel.add(setBorderToComponent(orLabel, 40, 12, 0));
        timePanel.add(setBorderToComponent(specifyPastDays, 175, 5, 0));
        timePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

        //same as before but this combo box is used for selecting attributes
        attributes = new MultipleSelectionComboBox();

        String attributeLoadingItem = agentName != null && !agentName.isEmpty() ? Language.getLabelText("VHRuleLine.Loading") : "";

        attributes.addItem(attributeLoadingItem);
        attributes.setSelectedItem(Language.getLabelText("VHRuleLine.Loading"));
        attributes.addComponentListener(ca);
        attributes.putClientProperty(ASSOCIATED_JLABEL, attributeLabel);
        //disables the combo box until its entries have loaded
        attributes.setEnabled(false);

        //sets a light gray background on the editor
        ((JTextField) attributes.getEditor().getEditorComponent()).setBackground(new Color(240, 240, 240));

        attributes.setSelectionRunnable(new Runnable() {
            @Override
            public void run() {
                int selectedMOCCount = moc.getSelectedItemCount();
                String[] selectedAttributes = attributes.getSelectedItems();

                if (attributes.allItemsSelected()) {
                    updateValueLineAttributes(attributes.getAllItems());
                } else {
                    updateValueLineAttributes(selectedAttributes);
                }

                if (selectedAttributes.length > 0) {
                    StringBuilder selectedAttributeText = new StringBuilder();

                    for (String selectedAttribute : selectedAttributes) {
                        selectedAttributeText.append(selectedAttribute);
                        selectedAttributeText.append(", ");
                    }

                    attrMultiField.setText(selectedAttributeText.replace(selectedAttributeText.length() - 2, selectedAttributeText.length(), "").toString());
                    attrMultiField.setCaretPosition(0);
                } else {
                    attrMultiField.setText("");
                }
            }
        });

        //create panel to hold both the object and attribute combo boxes
        JPanel mocAttributeContent = createHorizontalBoxPanel(); //creates horizontal box panel
        mocAttributeContent.add(setBorderToComponent(moc, 145, 5, 0), BorderLayout.WEST);
        mocAttributeContent.add(setBorderToComponent(attributes, 100, 5, 0), BorderLayout.CENTER);

        JPanel multiSelectionPanel = createHorizontalBoxPanel();
        multiSelectionPanel.add(setBorderToComponent(mocMultiFieldPanel, 145, 5, 0), BorderLayout.WEST);
        multiSelectionPanel.add(setBorderToComponent(attrMultiFieldPanel, 100, 5, 0), BorderLayout.CENTER);

        JPanel dnContent = createHorizontalBoxPanel();
        dnContent.add(setBorderToComponent(specifyDN, 175, 5, 1));
        dnContent.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 5));

        JPanel includeChild = new JPanel(new BorderLayout());
        includeChild.add(includeChildMOs, BorderLayout.WEST);

        JPanel includeParent = new JPanel(new BorderLayout());
        includeParent.add(includeParentMOs, BorderLayout.WEST);

        JPanel adjacentCellPanel = new JPanel(new BorderLayout());
        adjacentCellPanel.add(adjacentCells, BorderLayout.WEST);

        JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        checkBoxPanel.add(includeChild);
        checkBoxPanel.add(includeParent);
        checkBoxPanel.add(adjacentCellPanel);
        checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        //creates line object
        VHValueLine vhValueLine = new VHValueLine(enableComponents);

        vhValueLine.putClientProperty(ASSOCIATED_JLABEL, specifyValueReqsLabel);
        vhValueLine.addComponentListener(ca);

        //add new value lines to the valueLines vector in a ordered list
        valueLines.add(vhValueLine);

        verticalContent.add(mocAttributeContent);
        verticalContent.add(multiSelectionPanel);

        //add DN Text header to the GUI
        verticalContent.add(specifyDNHeader);
        verticalContent.add(checkBoxPanel);
        verticalContent.add(dnContent);
        verticalContent.add(includeInfoPanel);

        //add the Time Text header to the GUI
        verticalContent.add(specifyTimeHeader);
        verticalContent.add(timePanel);

        //add the Value Requirements header to the GUI
        verticalContent.add(specifyValueHeader);
        verticalContent.add(createHeaderPanel(vhValueLine, ca));

        verticalContent.add(vhValueLine);

        add(rootPane, BorderLayout.CENTER);

        // Loading is started only when an agent name is present. The results arrive through
        // fillMOTypeBox and fillAttributeBox.
        if (agentName != null && !agentName.isEmpty()) {
            if (loadAttributesOnStart) {
                model.getAllAttributeNames(null, agentName, this);
            }

            model.getAllManagedObjectTypes(agentName, this);
        }

        //creates the topology tree used to pick a DN
        System.out.println("WARNING, posible null pointer exception if doing comparison");
        topologyViewer = new NetworkConfigurationTree(agentName, null);
        TreeSelectionSubscriber tss = new TreeSelectionSubscriber() {
            public void nodeSelected(Node selectedNode, boolean newState) {
                JTextField editor = (JTextField) specifyDN.getEditor().getEditorComponent();
                editor.setForeground(Color.black);
                editor.setText(selectedNode.getDN());

                editor.updateUI();

                // Adjacent cells are enabled only for nodes whose MO name is "UtranCell". Any
                // other node clears that option and re-enables child and parent inclusion.
                if (selectedNode.getMOName().equals("UtranCell")) {
                    adjacentCells.setEnabled(true);
                } else {
                    adjacentCells.setSelected(false);
                    adjacentCells.setEnabled(false);
                    includeChildMOs.setEnabled(true);
                    includeParentMOs.setEnabled(true);
                }
            }
        };

        topologyViewer.subscribeForTreeSelectionEvents(tss);
    }

    /**
     * Reloads both the MOC list and the attributes of all MOCs for the agent the form currently
     * has selected.
     */
    public void refreshMOTypesAndAttributes()
    {
        model.getAllManagedObjectTypes(form.getSelectedAgent(), this);
        model.getAllAttributeNames(null, form.getSelectedAgent(), this);
    }

    /***************************************************************************
     * Shows or hides a glass pane asking the user to select an agent.
     *
     * @param set if true, the glass pane will be shown, otherwise hidden
     *
     **************************************************************************/

    protected void setGlassPane(boolean set)
    {
        if (set)
        {
            JLabel agentLabel = new JLabel(Language.getLabelText("VHRuleLine.PleaseSelectAgent"), Images.WARN, JLabel.CENTER);
            agentLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

            JPanel selectAgentPanel = createPanelForComponent(agentLabel);
            selectAgentPanel.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
            selectAgentPanel.setSize(201, 30);

            GlassPane gp = new GlassPane(null, 0, selectAgentPanel);

            rootPane.setGlassPane(gp);
            gp.setVisible(true);
        }
        else
        {
            Component c;

            // Hiding leaves the pane installed. The next call with true replaces it.
            if ((c = rootPane.getGlassPane()) != null)
            {
                c.setVisible(false);
            }
        }

        rootPane.updateUI();
    }

    /***************************************************************************
     * Creates the header panel whose labels follow the components of the
     * given value line.
     *
     * @param line the value line the header labels are attached to
     * @param ca listener keeping the labels aligned with their components
     * @return the header panel
     *
     ***************************************************************************/

    private JPanel createHeaderPanel(VHValueLine line, ComponentAdapter ca) {
        //creates panel used to house the header/labels for the value history line
        //begin constructing the panel
        JPanel vhValueHeader = new JPanel(new BorderLayout());
        JPanel vhValueHeaderContent = new JPanel(null);

        //adds open bracket label to panel
        JLabel open = new JLabel("(", JLabel.CENTER);
        open.setFont(new Font("Arial", Font.BOLD, open.getFont().getSize()));
        open.setPreferredSize(new Dimension(28, 22));
        open.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        vhValueHeaderContent.add(open);

        BracketLabel openLabel = line.getOpenLabel();
        openLabel.putClientProperty(ASSOCIATED_JLABEL, open);
        openLabel.addComponentListener(ca);

        //adds Field Name header to the panel
        JLabel columnLabel = new JLabel(Language.getLabelText("VHRuleLine.Label.FieldName"), JLabel.LEADING);
        columnLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        columnLabel.setPreferredSize(new Dimension(100, 22));
        vhValueHeaderContent.add(columnLabel);

        JComboBox columnBox = line.getMOCBox();
        columnBox.putClientProperty(ASSOCIATED_JLABEL, columnLabel);
        columnBox.addComponentListener(ca);

        NegationLabel negateLabel = line.getNegateLabel();
        JLabel negate = new JLabel("\u00ac", JLabel.CENTER);
        negate.setFont(new Font("Arial", Font.BOLD, negate.getFont().getSize()));
        negate.setPreferredSize(new Dimension(31, 22));
        negate.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 1));

        negateLabel.putClientProperty(ASSOCIATED_JLABEL, negate);
        negateLabel.addComponentListener(ca);

        vhValueHeaderContent.add(negate);

        //adds Operator header to the panel
        JLabel operatorLabel = new JLabel(Language.getLabelText("VHRuleLine.Label.Operator"), JLabel.LEADING);
        operatorLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        vhValueHeaderContent.add(operatorLabel);

        JComboBox operatorBox = line.getOperatorBox();
        operatorBox.putClientProperty(ASSOCIATED_JLABEL, operatorLabel);
        operatorBox.addComponentListener(ca);

        //adds Value header to the panel
        JLabel valueLabel = new JLabel(Language.getLabelText("VHRuleLine.Label.Value"), JLabel.LEADING);
        vhValueHeaderContent.add(valueLabel);

        JTextField valueField = line.getValueField();
        valueField.putClientProperty(ASSOCIATED_JLABEL, valueLabel);
        valueField.addComponentListener(ca);

        JLabel close = new JLabel(")", JLabel.CENTER);
        close.setFont(new Font("Arial", Font.BOLD, open.getFont().getSize()));
        close.setPreferredSize(new Dimension(25, 22));
        close.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        vhValueHeaderContent.add(close);

        BracketLabel closeLabel = line.getClosedLabel();
        closeLabel.putClientProperty(ASSOCIATED_JLABEL, close);
        closeLabel.addComponentListener(ca);

        //adds Logical Op header to the panel
        JComboBox logicalBox = line.getLogicalBox();
        logicalLabel = new JLabel(Language.getLabelText("VHRuleLine.Label.Logical"), JLabel.LEADING);
        logicalLabel.setEnabled(false);
        logicalLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        logicalBox.putClientProperty(ASSOCIATED_JLABEL, logicalLabel);
        logicalBox.addComponentListener(ca);
        vhValueHeaderContent.add(logicalLabel);

        vhValueHeader.setPreferredSize(new Dimension(400, 26));
        vhValueHeader.add(vhValueHeaderContent, BorderLayout.CENTER);

        return vhValueHeader;
    }

    /***************************************************************************
     * This method returns the textual representation of a value history query in
     * concert-format syntax.
     *
     * @param reportErrors whether input errors are shown to the user
     * @return textual representation of a value history query in concert format
     */

    public String generateConcertFormat(boolean reportErrors)
    {
        StringBuilder concertFormat = new StringBuilder();

        String selectedMOC, //holds the String value retrieved from the "moc" combo box
                dnText, //holds the text in the includeInfo combo box
                startDate, //holds the date-time in the startDate text box
                endDate, //holds the date-time in the endDate text box
                pastDays; //holds the num of past days that this query should look back

        String[] selectedAttributes; //holds the String array of attributes from the "attributes" combo box

        String[] selectedMOCs = moc.getSelectedItems();
        selectedAttributes = attributes.getSelectedItems();
        dnText = ((String) specifyDN.getEditor().getItem()).trim();
        startDate = startDateField.getText().trim();
        endDate = endDateField.getText().trim();
        pastDays = ((String) specifyPastDays.getEditor().getItem()).trim();

        // An empty selection is turned into null, so every later MOC check treats "nothing ticked"
        // the same as "no MOC clause".
        if (selectedMOCs.length == 0)
            selectedMOCs = null;

        //a single DN without child / parent MOs requires exactly one selected MOC matching the MOC of that DN
        if (selectedMOCs != null && TopologyUtils.isDN(dnText) && !includeChildMOs.isSelected() && !includeParentMOs.isSelected()) {
            // The MOC is compared with the one derived from the DN text. Two or more MOCs always
            // fail here.
            if (selectedMOCs.length > 1 || (selectedMOCs.length == 1 && !(selectedMOCs[0].equals(TopologyUtils.getMOCforDN(dnText)))))
            {
                JOptionPane.showMessageDialog(form.getWindow(), "When specifying a Value History Rule for a single DN (i.e. No child / parent MOs" +
                        " included), there must be only 1 selected MOC, and it must match the MOC of the specified DN.");
                return null;
            }
        }

        // A single MOC is written bare. Several MOCs are each followed by the [,MOC] separator, so
        // "A, B" becomes A[,MOC]B[,MOC].
        String mocFormat = "";
        if(selectedMOCs != null && selectedMOCs.length > 0) {
            if (selectedMOCs.length == 1) {
                mocFormat = selectedMOCs[0];
            } else {
                for (String s : selectedMOCs) {
                    mocFormat += s;
                    mocFormat += "[,MOC]";
                }
            }
        }

        String attributeFormat = "";

        // Each attribute is written with a trailing [,A] separator. An empty selection leaves the
        // ATTRS clause out entirely.
        for (String s : selectedAttributes)
        {
            attributeFormat += s;
            attributeFormat += "[,A]";
        }

        // No MOC clause is written while the box still reports the loading placeholder as its
        // first selected item.
        if (selectedMOCs != null && selectedMOCs.length > 0 && !selectedMOCs[0].equals(Language.getLabelText("VHRuleLine.Loading")))
        {
            concertFormat.append("MOC");
            concertFormat.append("[,KV]");

            concertFormat.append(mocFormat);

            concertFormat.append("[,RE]");
        }

        if (!attributeFormat.isEmpty())
        {
            concertFormat.append("ATTRS");
            concertFormat.append("[,KV]");

            concertFormat.append(attributeFormat);

            concertFormat.append("[,RE]");
        }

        // The DN clause and its include flags are emitted only when the editor holds real text
        // rather than its gray placeholder. The IPMO, ICMO and IAC flags therefore never appear
        // without a DN_TEXT entry.
        if (!dnText.isEmpty() && !dnText.equals(((JTextField) specifyDN.getEditor().getEditorComponent()).getClientProperty(GRAY_TEXT)))
        {
            concertFormat.append("DN_TEXT");
            concertFormat.append("[,KV]");

            concertFormat.append(dnText);

            concertFormat.append("[,RE]");

            if (includeParentMOs.isSelected())
            {
                concertFormat.append("[,IPMO]");
                concertFormat.append("[,KV]");
                concertFormat.append(true);
                concertFormat.append("[,RE]");
            }

            if (includeChildMOs.isSelected())
            {
                concertFormat.append("[,ICMO]");
                concertFormat.append("[,KV]");
                concertFormat.append(true);
                concertFormat.append("[,RE]");
            }

            if (adjacentCells.isSelected())
            {
                concertFormat.append("[,IAC]");
                concertFormat.append("[,KV]");
                concertFormat.append(true);
                concertFormat.append("[,RE]");
            }
        }

        //flags that help determine whether the date and time fields are filled out (prevents errors related to Value History and Past Days combo box)
        boolean hasStartDate = !startDate.isEmpty() && !startDate.equals(startDateField.getClientProperty(GRAY_TEXT)),
                hasEndDate = !endDate.isEmpty() && !endDate.equals(endDateField.getClientProperty(GRAY_TEXT));

        if (hasStartDate) {
            concertFormat.append("START_DATE");
            concertFormat.append("[,KV]");
            concertFormat.append(startDate);
            concertFormat.append("[,RE]");
        }

        if (hasEndDate) {
            concertFormat.append("END_DATE");
            concertFormat.append("[,KV]");
            concertFormat.append(endDate);
            concertFormat.append("[,RE]");
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

        try {
            //check to make sure the date text meets these basic formatting requirements
            if ((hasStartDate && (startDate.length() != DATE_FORMAT.length() && startDate.length() != DATE_TIME_FORMAT.length())) ||
                    (hasEndDate && (endDate.length() != DATE_FORMAT.length() && endDate.length() != DATE_TIME_FORMAT.length()))) {
                throw new Exception();
            }

            // The text length picks the parser. A 10-character value such as 2024-01-05 is parsed
            // as DATE_FORMAT, and a 16-character value such as 2024-01-05 13:00 as
            // DATE_TIME_FORMAT. The length check just above guarantees one of the two applies.
            Date start = (hasStartDate ? (startDate.length() == DATE_FORMAT.length() ? dateFormat.parse(startDate) : dateTimeFormat.parse(startDate)) : null);
            Date end = (hasEndDate ? (endDate.length() == DATE_FORMAT.length() ? dateFormat.parse(endDate) : dateTimeFormat.parse(endDate)) : null);

            // The dates are compared only after both have already been appended to concertFormat.
            // Returning null here discards the partially built string.
            if (hasStartDate && hasEndDate && end.before(start)) {
                if (reportErrors) {
                    JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("VHRuleLine.EndBeforeStartDate"));
                }
                return null;
            }
        }
        catch (Exception e)
        {
            if (reportErrors)
            {
                JOptionPane.showMessageDialog(form.getWindow(), "Error: The time format entered for the 'Start Date' or 'End Date' may be" +
                        " invalid.");
            }
            return null;
        }

        // Past days is appended as raw editor text, without checking that it is numeric.
        if (!pastDays.isEmpty())
        {
            concertFormat.append("PAST_DAYS");
            concertFormat.append("[,KV]");
            concertFormat.append(pastDays);
            concertFormat.append("[,RE]");
        }

        // Element 0 is read before the size check on the next line. This relies on valueLines
        // never being empty: the constructor adds one line, and deleteLine never removes the last
        // one.
        String firstLineFormat = valueLines.get(0).generateConcertFormat();

        if (valueLines.size() > 0 && firstLineFormat != null) {
            concertFormat.append(getValueLineFormat());
        }

        //Exception condition to ensure that the empty value expression line is not added to the formatted string for Value History
        if (selectedMOCs == null && selectedAttributes.length == 0 && dnText.isEmpty() && hasStartDate && hasEndDate && pastDays.isEmpty() && valueLines.size() < 2 && firstLineFormat == null)
            return null;

        // An empty builder means nothing was specified, and callers receive null rather than an
        // empty string.
        return concertFormat.toString().isEmpty() ? null : concertFormat.toString();
    }

    /***************************************************************************
     * Generates the concert format line for the Value Requirements portion of the query.
     *
     * @return the concert format line for the Value Requirements portion of the query;
     * 			an empty string is returned if the first line contains null concert format
     *
     * @see
     * VHValueLine
     *
     **************************************************************************/

    public String getValueLineFormat()
    {
        StringBuilder concertFormat = new StringBuilder();

        String firstLineFormat = valueLines.get(0).generateConcertFormat();

        // Every line, the first included, is followed by [,VL]. If the first line yields null, the
        // whole section is omitted, even when later lines have content.
        if (valueLines.size() > 0 && firstLineFormat != null) {
            concertFormat.append("VALUE_LINE");
            concertFormat.append("[,KV]");

            for (VHValueLine valueLine : valueLines) {
                String lineFormat = valueLine.generateConcertFormat();

                if (lineFormat == null)
                    continue;

                concertFormat.append(lineFormat);
                concertFormat.append("[,VL]");
            }
        }

        return concertFormat.toString();
    }

    /**
     * Builds a date text field that starts in gray placeholder text. While a date is in use, the
     * field keeps the past-days box disabled, because a query takes either a date range or a
     * number of past days, not both.
     */
    private JTextField createCustomTimeField(String text)
    {
        final ParameterizedRunnable<JTextField> timeFieldRunnable = new ParameterizedRunnable<JTextField>() {

            public void run() {
                // The runnable can fire from setText during construction, before the fields and
                // the past-days box exist. This guard makes it a no-op until then.
                if (specifyPastDays == null || startDateField == null || endDateField == null)
                    return;

                boolean sourceIsStart = getParameter().equals(startDateField),
                        sourceIsEnd = getParameter().equals(endDateField);

                String
                        startGrayText = (String) startDateField.getClientProperty(GRAY_TEXT),
                        endGrayText = (String) endDateField.getClientProperty(GRAY_TEXT),

                        startFieldText = startDateField.getText(),
                        endFieldText = endDateField.getText();

                boolean startIsGray = startGrayText.equals(startFieldText),
                        startIsEmpty = startDateField.getText().isEmpty(),

                        endIsGray = endGrayText.equals(endFieldText),
                        endIsEmpty = endDateField.getText().isEmpty();

                boolean dateFieldsInUse = (!startIsGray && !startIsEmpty) || (!endIsGray && !endIsEmpty);

                // Once the start field holds at least a full date (10 characters) that the user
                // typed, the hour slider is re-applied to it. Doing this later on the event thread
                // keeps the field's document from being modified inside its own listener.
                if (!startIsGray && startDateField.getText().trim().length() >= DATE_FORMAT.length() && sourceIsStart && actionsEnabled) {
                    final JSlider timeSlider = (JSlider) startDateField.getClientProperty(HOUR_SLIDER);
                    final JTextField timeField = (JTextField) startDateField.getClientProperty(HOUR_SLIDER_TIME_FIELD);

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            updateDateTimeTextFields(timeSlider, startDateField, timeField);
                        }
                    });
                }

                if (!endIsGray && endDateField.getText().length() >= DATE_FORMAT.length() && sourceIsEnd && actionsEnabled) {
                    final JSlider timeSlider = (JSlider) endDateField.getClientProperty(HOUR_SLIDER);
                    final JTextField timeField = (JTextField) endDateField.getClientProperty(HOUR_SLIDER_TIME_FIELD);

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            updateDateTimeTextFields(timeSlider, endDateField, timeField);
                        }
                    });
                }

                specifyPastDays.setEnabled(!dateFieldsInUse);
                specifyPastDays.setEditable(!dateFieldsInUse);
            }
        };

        JTextField timeField = new JTextField(text) {
            public void setText(String text) {
                // The inSetText flag marks programmatic changes. The document listener below uses
                // it to choose between the full runnable and the plain past-days toggle.
                inSetText = true;
                super.setText(text);

                boolean isGrayText = text.equals(getClientProperty(GRAY_TEXT));

                // Any real value turns the text black and takes focus. The placeholder text turns
                // it gray.
                if (!isGrayText) {
                    setForeground(Color.black);
                    grabFocus();
                } else
                    setForeground(Color.gray);

                inSetText = false;
            }
        };

        timeFieldRunnable.setParameter(timeField);

        timeField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                // When the user types, only the past-days box is toggled. Past days stays enabled
                // only while both date fields are empty or show their placeholders.
                if (inSetText) {
                    timeFieldRunnable.run();
                } else {
                    String start = startDateField.getText().trim(),
                            end = endDateField.getText().trim();

                    boolean noDates = (start.isEmpty() || start.equals(startDateField.getClientProperty(GRAY_TEXT))) &&
                            (end.isEmpty() || end.equals(endDateField.getClientProperty(GRAY_TEXT)));

                    specifyPastDays.setEnabled(noDates);
                    specifyPastDays.setEditable(noDates);
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (inSetText) {
                    timeFieldRunnable.run();
                } else {
                    String start = startDateField.getText().trim(),
                            end = endDateField.getText().trim();

                    boolean noDates = (start.isEmpty() || start.equals(startDateField.getClientProperty(GRAY_TEXT))) &&
                            (end.isEmpty() || end.equals(endDateField.getClientProperty(GRAY_TEXT)));

                    specifyPastDays.setEnabled(noDates);
                    specifyPastDays.setEditable(noDates);
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });

        timeField.putClientProperty(GRAY_TEXT, text);
        timeField.setEnabled(enableComponents);

        timeField.setPreferredSize(new Dimension(200, 22));
        timeField.setForeground(Color.gray);

        return timeField;
    }

    private JSlider createHourSlider(final JTextField dateField,
                                     final JTextField timeField, int defaultValue) {
        // The range is 0 to 24 inclusive, so 24:00 can be chosen. Labels fall every 6 hours.
        final JSlider hourSlider = new JSlider(JSlider.HORIZONTAL, 0, 24, defaultValue);
        dateField.putClientProperty(HOUR_SLIDER, hourSlider);

        hourSlider.setPaintLabels(true);
        hourSlider.setMajorTickSpacing(6);
        hourSlider.setMinorTickSpacing(1);
        hourSlider.setPaintTicks(true);

        hourSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateDateTimeTextFields(hourSlider, dateField, timeField);
            }
        });

        return hourSlider;
    }

    public void updateDateTimeTextFields(JSlider hourSlider, JTextField dateField, JTextField timeField) {
        int value = hourSlider.getValue();

        // Single-digit hours are zero padded, so 7 gives "07:00" and 13 gives "13:00".
        String valueStr = (value < 10 ? String.format("%02d", value) : (value + "")),
                timeStr = valueStr + ":00";

        timeField.setText(timeStr);

        if (dateField != null) {
            String dateText = dateField.getText().trim();

            if (!dateText.isEmpty()) {
                Date date = null;

                // The first 10 characters are kept as the date and the time is replaced.
                // "2024-01-05 08:00" with the slider at 13 becomes "2024-01-05 13:00".
                if (dateText.length() >= DATE_FORMAT.length()) {
                    SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
                    String dateSubStr = dateText.trim().substring(0, DATE_FORMAT.length());

                    try {
                        date = format.parse(dateSubStr);
                    } catch (Exception e) {
                    }

                    // Hour 0 writes the date alone: "2024-01-05 00:00" is stored as "2024-01-05".
                    // The field then matches the 10-character DATE_FORMAT branch when the query is
                    // generated.
                    timeStr = (timeStr.equals("00:00") ? "" : timeStr);

                    // If the date prefix does not parse, the field is left untouched. Only the
                    // read-only time field shows the hour.
                    if (date != null) {
                        actionsEnabled = false;
                        dateField.setText((dateSubStr + " " + timeStr).trim());
                        actionsEnabled = true;
                    }
                }
            }
        }
    }

    /***************************************************************************
     * Sets a preferred size and an empty border with a direction to the component.
     *
     * @param comp        the source component
     * @param width       the width of the component
     * @param leftBorder  the left empty with of the component's border
     * @param rightBorder the right empty with of the component's border
     * @return the formatted component
     *
     **************************************************************************/

    private JComponent setBorderToComponent(JComponent comp, int width, int leftBorder, int rightBorder) {
        comp.setPreferredSize(new Dimension(width, 22));
        comp.setBorder(BorderFactory.createEmptyBorder(0, leftBorder, 0, rightBorder));

        return comp;
    }

    /***************************************************************************
     * Generates a new line for the Value Requirements section.
     *
     * @return the newly created value line
     *
     **************************************************************************/

    public VHValueLine createLine()
    {
        // The return value is discarded, and the call is made with reportErrors false, so no
        // dialog appears here.
        generateConcertFormat(false);

        VHValueLine line = new VHValueLine(enableComponents);
        valueLines.add(line);

        verticalContent.add(valueLines.lastElement());
        verticalContent.updateUI();

        // With two or more lines, the previous line's logical operator becomes editable, because
        // it now joins that line to the new one.
        if (valueLines.size() > 1)
        {
            logicalLabel.setEnabled(true);

            valueLines.elementAt(valueLines.size() - 2).getLogicalBox().setEnabled(true);
        }

        return line;
    }

    /***************************************************************************
     * Removes the last created line in the Value Requirements section of the
     * query unless there is only one remaining Value Requirements line.
     *
     **************************************************************************/

    public void deleteLine()
    {
        // The first line is never removed, so valueLines always keeps at least one element.
        if (valueLines.size() > 1) {
            verticalContent.remove(valueLines.lastElement());
            valueLines.removeElement(valueLines.lastElement());
        }

        if (valueLines.size() > 1) {
            logicalLabel.setEnabled(true);

            valueLines.elementAt(valueLines.size() - 2).getLogicalBox().setEnabled(true);
        } else {
            // Back at one line, its logical operator is reset to index 0 and the Logical header is
            // greyed out.
            valueLines.elementAt(0).getLogicalBox().setSelectedIndex(0);
            logicalLabel.setEnabled(false);
        }

        // The last line never has an enabled logical operator, since there is no following line
        // for it to join.
        valueLines.lastElement().getLogicalBox().setEnabled(false);
        verticalContent.updateUI();
    }

    /***************************************************************************
     * Cleans up all value lines to just the default line.
     *
     * @see {@link VHValueLine}
     *
     **************************************************************************/

    public void deleteAllLines() {
        while (valueLines.size() > 1)
            deleteLine();

        valueLines.get(0).reset();
    }

    /***************************************************************************
     * Empties the attribute combo box, resets the moc combo box, restores the
     * default text of the DN, start date and end date fields, clears the past
     * days field and check boxes, and collapses the topologyViewer.
     *
     **************************************************************************/

    public void reset() {
        deleteAllLines();

        //resets attributes
        attributes.reset();
        // MOCS_TO_SELECT is cleared so that a later fillMOTypeBox does not re-apply a stale
        // pending selection.
        moc.setSelectedIndex(0);
        moc.putClientProperty(MOCS_TO_SELECT, null);
        moc.selectAll(false);

        JTextField editor = (JTextField) specifyDN.getEditor().getEditorComponent();
        editor.setText((String) editor.getClientProperty(GRAY_TEXT));
        editor.setForeground(Color.gray);

        startDateField.setText((String) startDateField.getClientProperty(GRAY_TEXT));
        startDateField.setForeground(Color.gray);

        endDateField.setText((String) endDateField.getClientProperty(GRAY_TEXT));
        endDateField.setForeground(Color.gray);

        JTextField pastDaysField = (JTextField) specifyPastDays.getEditor().getEditorComponent();
        // Clearing past days fires its document listener, which makes the date fields editable
        // again.
        pastDaysField.setText("");
        pastDaysField.setEnabled(true);
        pastDaysField.setEditable(true);

        //de-select the check boxes
        includeChildMOs.setSelected(false);
        includeParentMOs.setSelected(false);
        adjacentCells.setSelected(false);

        //resets topologyViewer
        topologyViewer.collapseAll();
    }

    /***************************************************************************
     * Returns the moc combo box associated with the top most line.
     *
     * @return the moc combo box associated with the top most line
     *
     **************************************************************************/

    public JComboBox getMocBox()
    {
        return moc;
    }

    /***************************************************************************
     * Returns the includeInfo combo box associated with the top most line.
     *
     * @return the includeInfo combo box associated with the top most line
     *
     **************************************************************************/

    public JComboBox getIncludeBox()
    {
        return specifyDN;
    }

    /***************************************************************************
     * Returns the attributes combo box associated with the top most line.
     *
     * @return the attributes combo box associated with the top most line
     *
     **************************************************************************/

    public JComboBox getAttributeBox() {
        return attributes;
    }

    /***************************************************************************
     * Returns the start date text field associated with the top most line.
     *
     * @return the start date text field associated with the top most line
     *
     **************************************************************************/

    public JTextField getStartDateField() {
        return startDateField;
    }

    /***************************************************************************
     * Returns the end date text field associated with the top most line.
     *
     * @return the end date text field associated with the top most line
     *
     **************************************************************************/

    public JTextField getEndDateField() {
        return endDateField;
    }

    /***************************************************************************
     * Returns the past day combo box associated with the top most line.
     *
     * @return the past day combo box associated with the top most line
     *
     **************************************************************************/

    public JComboBox getPastDaysBox() {
        return specifyPastDays;
    }

    /***************************************************************************
     * Returns the Vector of value lines comprising of the Value Requirements.
     *
     * @return the vector of value lines comprising of the Value Requirements
     *
     * @see {@link VHValueLine}
     *
     **************************************************************************/

    public Vector<VHValueLine> getValueLines()
    {
        return valueLines;
    }

    /***************************************************************************
     * Returns all of the selected attributes for this line.
     *
     * @return all of the selected attributes for this line
     *
     **************************************************************************/

    public String[] getSelectedAttributes()
    {
        return attributes.getSelectedItems();
    }

    /***************************************************************************
     * Returns all of the selected MOCs. If "All" is selected, an empty String
     * array is returned.
     *
     * @return all of the selected MOCs
     *
     **************************************************************************/

    public String[] getSelectedMOCs()
    {
        String selectedMOC = (String) moc.getSelectedItem(); //holds the selected MOC
        String[] selectedMOCs = moc.getSelectedItems();

        // "All" is reported as an empty array. While the box is empty or loading, the pending
        // MOCS_TO_SELECT array is returned instead, and it may be null.
        if (selectedMOC.equals(Language.getLabelText("VHRuleLine.All"))) //if the selected value is "All"
        {
            selectedMOCs = new String[0]; //identifies that the user has selected "All" in the given combobox
        }
        else if (selectedMOC.isEmpty() || selectedMOC.equals(Language.getLabelText("VHRuleLine.Loading")))
        {
            selectedMOCs = (String[]) moc.getClientProperty(MOCS_TO_SELECT); //holds a temporary array of selected MO object values
        }

        return selectedMOCs;
    }

    /***************************************************************************
     * Returns the DN value in the dnSource text field. Null is returned if
     * the default text is detected.
     *
     * @return the DN value in the dnSource text field; null otherwise
     *
     **************************************************************************/

    public String getSelectedDN() {
        JTextField dnField = (JTextField) specifyDN.getEditor().getEditorComponent();
        String dnFieldText = dnField.getText().trim();

        if (!dnFieldText.equals((String) dnField.getClientProperty(GRAY_TEXT))) {
            return dnFieldText;
        }

        return null;
    }

    /***************************************************************************
     * Returns the start date if it has been set; returns null otherwise.
     *
     * @return the start date if it has been set; returns null otherwise
     *
     **************************************************************************/

    public String getStartDate() {
        String startDate = startDateField.getText().trim();
        boolean hasStartDate = !startDate.isEmpty() && !startDate.equals(startDateField.getClientProperty(GRAY_TEXT));

        if (hasStartDate)
            return startDate;

        return null;
    }

    /***************************************************************************
     * Returns the past days if it has been set; returns -1 otherwise.
     *
     * @return the past days if it has been set; returns -1 otherwise
     *
     **************************************************************************/

    public int getPastDays() {
        // Both empty text and non-numeric text give -1.
        String pastDaysStr = ((String) specifyPastDays.getEditor().getItem()).trim();

        try {
            int pastDays = Integer.parseInt(pastDaysStr);

            return pastDays;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /***************************************************************************
     * Returns the end date if it has been set; returns null otherwise.
     *
     * @return the end date if it has been set; returns null otherwise
     *
     **************************************************************************/

    public String getEndDate() {
        String endDate = endDateField.getText().trim();

        boolean hasEndDate = !endDate.isEmpty() && !endDate.equals(endDateField.getClientProperty(GRAY_TEXT));

        if (hasEndDate)
            return endDate;

        return null;
    }

    /***************************************************************************
     * Returns the value of this component's private actionsEnabled flag.
     *
     * @return the value of this component's private actionsEnabled flag
     *
     **************************************************************************/

    public boolean actionsEnabled()
    {
        return actionsEnabled;
    }

    /***************************************************************************
     * Set this component's private actionsEnabled flag.
     *
     * @param actionsEnabled
     *
     **************************************************************************/

    public void setActionsEnabled(boolean actionsEnabled)
    {
        this.actionsEnabled = actionsEnabled;
    }

    /***************************************************************************
     * Returns the adjacent check box associated with the top most line.
     *
     * @return the adjacent check box associated with the top most line
     *
     **************************************************************************/

    public JCheckBox getAdjacentCellsBox() {
        return adjacentCells;
    }

    /***************************************************************************
     * Returns the include child MOs check box associated with the top most line.
     *
     * @return the include child MOs check box associated with the top most line
     *
     **************************************************************************/

    public JCheckBox getIncludeChildMOsBox() {
        return includeChildMOs;
    }

    /***************************************************************************
     * Returns the include parent MOs check box associated with the top most line.
     *
     * @return the include parent MOs check box associated with the top most line
     *
     **************************************************************************/

    public JCheckBox getIncludeParentMOsBox() {
        return includeParentMOs;
    }

    /***************************************************************************
     * Fills the MOC combo box with values expected in the moTypes String array.
     * This method is also responsible for enabling the MOC combo box and
     * selecting any MOCs that were set to be selected.
     *
     * @param moTypes receiving parameter used to fill the MOC combo box with predetermined values
     *
     **************************************************************************/

    public void fillMOTypeBox(String[] moTypes)
    {
        // actionsEnabled is lowered only while the list is rebuilt, so the rebuild does not start
        // attribute loads. It is restored before selections are applied, so the final selection
        // event does load attributes.
        boolean actionHolder = actionsEnabled;
        actionsEnabled = false;

        //fills the MOC combo box with the elements of the labels String array passed as a parameter
        moc.createCheckList(moTypes);

        moc.setEnabled(enableComponents);

        actionsEnabled = actionHolder;

        // A pending selection saved while the box was loading is applied once and then cleared.
        // Otherwise actionPerformed(null) is called to fire the selection handler for the fresh
        // list.
        if (moc.getClientProperty(MOCS_TO_SELECT) != null)
        {
            moc.setSelectedItems((String[]) moc.getClientProperty(MOCS_TO_SELECT));
            moc.putClientProperty(MOCS_TO_SELECT, null);
        }
        else
            moc.actionPerformed(null);
    }

    /***************************************************************************
     * Will set the MOCS to be selected the next time the moc combo box is
     * loaded.
     *
     * @param mocsToSelect the values to select in the moc combo box
     *
     **************************************************************************/

    public synchronized void setMocsToSelect(String[] mocsToSelect)
    {
        // While the box is empty or still loading, the selection is stored for fillMOTypeBox to
        // apply later. If "All" is displayed, the request is ignored.
        String selectedMOC = ((String) moc.getSelectedItem()).trim();

        if (selectedMOC.isEmpty() || selectedMOC.equals(Language.getLabelText("VHRuleLine.Loading")))
            moc.putClientProperty(MOCS_TO_SELECT, mocsToSelect);
        else if (!selectedMOC.equals(Language.getLabelText("VHRuleLine.All")))
            moc.setSelectedItems(mocsToSelect);
    }

    /***************************************************************************
     * Fills both the value requirements attribute combo box list and the attribute
     * combo box, respectively.
     *
     * @param mocAttributeList the attribute names per object type
     *
     **************************************************************************/

    public void fillAttributeBox(ArrayList<KeyValuePair<String, String[]>> mocAttributeList)
    {
        attributes.createCheckList(mocAttributeList);
        attributes.setEnabled(enableComponents);

        // If everything is ticked or nothing is, the value lines receive the union of all
        // attribute names, with duplicates removed and sorted. Otherwise they are left as they
        // are.
        if (attributes.allItemsSelected())
        {
            HashSet<String> hashSet = new HashSet<>();

            for (KeyValuePair<String, String[]> mocAttributePair : mocAttributeList)
                hashSet.addAll(Arrays.asList(mocAttributePair.getValue()));

            String[] attributeNames = hashSet.toArray(new String[0]);
            Arrays.sort(attributeNames);

            updateValueLineAttributes(attributeNames);
        }
    }

    /***************************************************************************
     * Fills each value line with a list of attribute names corresponding to
     * what is has been selected in the attribute combo box.
     *
     * @param attributeNames attribute names to fill in each value line
     *
     **************************************************************************/

    public void updateValueLineAttributes(String[] attributeNames)
    {
        for (VHValueLine valueLine : valueLines)
            valueLine.fillAttributeBox(attributeNames);
    }

    /***************************************************************************
     * Set the selected attributes for the attribute combo box.
     *
     * @param selectedAttributes
     *
     **************************************************************************/

    public void setSelectedAttributes(String[] selectedAttributes)
    {
        attributes.setSelectedItems(selectedAttributes);
    }

    /***************************************************************************
     * Updates the enabled flag that represents the state of the all components
     * in each value history line of the query editor.
     *
     * @param enabled to determine whether the components in this form are enabled or disabled
     *
     **************************************************************************/

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        moc.setEnabled(enabled);
        attributes.setEnabled(enabled);

        specifyDN.setEnabled(enabled);
        // The date fields toggle only editability, not the enabled state, so the mouse listener's
        // editable check blocks the calendar popup.
        startDateField.setEditable(enabled);
        endDateField.setEditable(enabled);
        specifyPastDays.setEnabled(enabled);

        for (VHValueLine line : valueLines)
            line.setEnabled(enabled);
    }

    //MultipleSelectionComboBox is used to display to the user in the GUI a combo box containing list of managed object types and/or a list of attributes
    private class MultipleSelectionComboBox extends JComboBox implements ActionListener
    {
        private boolean checkBoxActionsEnabled = true; //suppresses action handling while the check boxes are changed programmatically
        private Runnable selectionRunnable;
        private JPopupMenu checkListMenu; //represents the checkListMenu
        private JPanel checkListPanel; //denotes the checkListPanel
        private JButton selectAll; //button that selects or clears all check boxes
        private String[] labels;
        private String[] selectedItems;
        private ArrayList<JCheckBox> checkList = new ArrayList<>(); //the check boxes of the list
        private String previousPrefix = "";

        /**
         * Creates a new instance of class <code>JComboBox</code> that dispays a pop up menu that allows multiple check box selection
         * rather than the default single selection combo box model.
         */
        private MultipleSelectionComboBox() {
            super();

            JPanel content = new JPanel(new BorderLayout());
            checkListPanel = createVerticalBoxPanel();
            checkListPanel.setBorder(null);

            selectAll = new JButton(Language.getLabelText("VHRuleLine.Button.SelectAll"));
            selectAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String[] selectedItems = getSelectedItems();
                    // The button selects everything unless every box is already ticked, in which
                    // case it clears them all. Its text is switched to show the next action.
                    boolean willSelectAll = selectedItems.length < checkList.size();

                    if (willSelectAll) {
                        selectAll.setText(Language.getLabelText("VHRuleLine.Button.ClearAllSelections"));
                        selectAll(willSelectAll);
                    } else {
                        selectAll.setText(Language.getLabelText("VHRuleLine.Button.SelectAll"));
                        selectAll(willSelectAll);
                    }
                }
            });

            content.add(createQuickScrollPane(checkListPanel), BorderLayout.CENTER);
            content.add(selectAll, BorderLayout.SOUTH);

            final MultipleSelectionComboBox comboBox = this;

            Runnable runnable = new Runnable() {
                public void run() {
                    // A disabled box never opens its popup. An empty label list shows a single "no
                    // entries" line instead of the check list.
                    if (!comboBox.isEnabled())
                        return;

                    //constructs the new the new checkListMenu
                    checkListMenu = new JPopupMenu();

                    if (labels != null && labels.length != 0) {
                        checkListMenu.add(content);
                        checkListMenu.setPreferredSize(new Dimension(comboBox.getWidth() - 5, 250));
                    } else {
                        checkListMenu.add(new JLabel(Language.getLabelText("VHRuleLine.NoEntriesFound")));
                        checkListMenu.setPreferredSize(new Dimension(comboBox.getWidth() - 5, 22));
                    }

                    checkListMenu.show(comboBox, 5, comboBox.getHeight());
                    comboBox.getEditor().getEditorComponent().requestFocusInWindow();
                }
            };

            setEditable(true);
            setUI(new CustomComboBoxUI(this, null, runnable));

            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (checkListMenu != null && checkListMenu.isVisible())
                        checkListMenu.setVisible(false);
                    else
                        runnable.run();
                }
            });

            final JTextComponent comboText = (JTextComponent) getEditor().getEditorComponent();

            comboText.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    scrollToMatching(comboText.getText());
                }

                public void removeUpdate(DocumentEvent e) {
                    scrollToMatching(comboText.getText());
                }

                public void changedUpdate(DocumentEvent e) {
                }
            });

            getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Any key press opens the popup if it is closed, so typing scrolls to the
                    // matching entry.
                    if (checkListMenu == null || !checkListMenu.isVisible())
                        runnable.run();
                }
            });
        }

        /***********************************************************************
         * This method appends all of the selected items from the check box list and inserts
         * the resulting text into the drop-down combo box.
         *
         **********************************************************************/

        public void updateComboBoxSelectedItem()
        {
            String[] selected = getSelectedItems();

            // Ticking none or all of the boxes is shown as "All". One box shows its name, added to
            // the model if it is missing, and two or more show the multiple-selections entry.
            if (selected.length == 0 || (checkList.size() == selected.length)) {
                setSelectedItem(Language.getLabelText("VHRuleLine.All"));
                selectAll.setText(selected.length == 0 ? Language.getLabelText("VHRuleLine.Button.SelectAll") :
                        Language.getLabelText("VHRuleLine.Button.ClearAllSelections"));
            } else if (selected.length == 1) {
                boolean contains = false;

                for (int i = 0; i < getModel().getSize(); i++) {
                    if (selected[0].equals(getModel().getElementAt(i))) {
                        contains = true;
                        break;
                    }
                }

                if (!contains)
                    addItem(selected[0]);

                selectAll.setText(Language.getLabelText("VHRuleLine.Button.SelectAll"));
                setSelectedItem(selected[0]);
            } else {
                selectAll.setText(Language.getLabelText("VHRuleLine.Button.SelectAll"));
                setSelectedItem(Language.getLabelText("VHRuleLine.MultipleSelections"));
            }

            repaint();
        }

        private void scrollToMatching(String prefix)
        {
            for (JCheckBox checkBox : checkList)
            {
                if (checkBox.getText().startsWith(prefix))
                {
                    // If the prefix sorts after the previous one, the view first scrolls to the
                    // top. previousPrefix is never updated, so it stays "".
                    if (prefix.compareTo(previousPrefix) > 0)
                        checkList.get(0).scrollRectToVisible(checkList.get(0).getBounds());

                    // The panel scrolls to a rectangle starting at the first box whose text starts
                    // with the prefix. An empty prefix matches the first box.
                    checkListPanel.scrollRectToVisible(
                            new Rectangle(checkBox.getBounds().getLocation(), checkListPanel.getSize()));

                    break;
                }
            }
        }

        /***********************************************************************
         * Selects or clears all check boxes and then handles the changed
         * selection.
         *
         * @param willSelectAll true to select all check boxes, false to clear them
         *
         **********************************************************************/

        public void selectAll(boolean willSelectAll)
        {
            // Programmatic ticking is muted here. The single actionPerformed call afterwards runs
            // the selection handler only once.
            checkBoxActionsEnabled = false;

            for (JCheckBox checkBox : checkList)
                checkBox.setSelected(willSelectAll);

            checkBoxActionsEnabled = true;
            actionPerformed(null);
        }

        /***********************************************************************
         * This method will repopulate the check list and remove all previous entries.
         *
         * @param mocAttributeList list of object types with their respective list of attributes
         *
         **********************************************************************/

        public void createCheckList(ArrayList<KeyValuePair<String, String[]>> mocAttributeList)
        {
            removeAllItems();
            checkList.clear();
            checkListPanel.removeAll();

            // A null list, or a first pair with null attributes, leaves the box empty with no
            // fixed entries. An empty list adds only the fixed entries.
            if (mocAttributeList == null || (mocAttributeList.size() > 0 && (mocAttributeList.get(0) == null || mocAttributeList.get(0).getValue() == null)))
                return;

            //creates a new list of labels, which represents a series of String objects
            ArrayList<String> newLabels = new ArrayList<>();

            for (KeyValuePair<String, String[]> mocAttributesPair : mocAttributeList)
                newLabels.addAll(Arrays.asList(mocAttributesPair.getValue()));

            labels = newLabels.toArray(new String[0]);

            // The three fixed entries are always added first, and "All" is selected as the
            // default.
            addItem(Language.getLabelText("VHRuleLine.All")); //sets default, selected value
            addItem(Language.getLabelText("VHRuleLine.MultipleSelections"));
            addItem(Language.getLabelText("VHRuleLine.OneAttributeSelected"));
            setSelectedItem(Language.getLabelText("VHRuleLine.All"));

            //a default font to use for MOC labels
            Font defaultFont = UIManager.getFont("Label.font");

            //for each MOC and the corresponding attributes types
            for (KeyValuePair<String, String[]> mocAttributesPair : mocAttributeList) {
                String moc = mocAttributesPair.getKey();

                //create a new label for the moc and add it as a divider
                if (moc != null && !moc.isEmpty())
                    checkListPanel.add(createLabel(moc, Constants.DD_BLUE_DARK, defaultFont.getSize()));

                //retrieve the check boxes and create them to the check box list
                String[] mocAttributes = mocAttributesPair.getValue();

                for (String label : mocAttributes) {
                    JCheckBox checkBox = new JCheckBox(label);
                    checkBox.addActionListener(this);

                    checkList.add(checkBox);
                    checkListPanel.add(checkBox);
                }
            }

            //make sure to hide the checkListMenu
            if (checkListMenu != null && checkListMenu.isVisible())
                checkListMenu.setVisible(false);

            //dynamically change the contents of this combo box
            if (selectedItems != null)
                setSelectedItems(selectedItems);
        }

        /***********************************************************************
         * This method will populate the checkListMenu with elements dynamically supplied
         * through the use of the <code>labels</code> String array parameter.
         *
         * @param labels the entries of the check list
         *
         **********************************************************************/

        public void createCheckList(String[] labels)
        {
            ArrayList<KeyValuePair<String, String[]>> mocList = new ArrayList<>();
            mocList.add(new KeyValuePair<String, String[]>(null, labels));
            createCheckList(mocList);
        }

        public boolean allItemsSelected()
        {
            String[] selected = getSelectedItems();
            // An empty selection counts as all being selected.
            return selected.length == 0 || selected.length == checkList.size();
        }

        /**
         * @return the number of checkboxes that have been selected
         */

        public int getSelectedItemCount()
        {
            int count = 0;

            for (JCheckBox checkBox : checkList)
                if (checkBox.isSelected())
                    count++;

            return count;
        }

        /**
         * @return an array of string values representing the items that have been checked
         */

        public String[] getSelectedItems()
        {
            ArrayList<String> selected = new ArrayList<>();

            for (JCheckBox checkBox : checkList)
                if (checkBox.isSelected())
                    selected.add(checkBox.getText());

            return selected.toArray(new String[0]);
        }

        public String[] getAllItems()
        {
            String[] allItems = new String[checkList.size()];

            for (int i = 0; i < checkList.size(); i++)
                allItems[i] = checkList.get(i).getText();

            return allItems;
        }

        public void setSelectedItems(String[] items)
        {
            // The array is kept for re-application in createCheckList. Items are only ever ticked,
            // never unticked, so earlier ticks stay in place.
            selectedItems = items;

            checkBoxActionsEnabled = false;

            for (String item : items)
                for (JCheckBox checkBox : checkList)
                    if (item.equals(checkBox.getText()))
                        checkBox.setSelected(true);

            checkBoxActionsEnabled = true;
            actionPerformed(null);
        }

        /***********************************************************************
         * Specifies the action to run whenever the selection of the check list
         * changes.
         *
         * @param selectionRunnable specify the runnable to call
         *
         **********************************************************************/

        public void setSelectionRunnable(Runnable selectionRunnable)
        {
            this.selectionRunnable = selectionRunnable;
        }

        /***********************************************************************
         * Removes all check boxes and clears the selection.
         *
         **********************************************************************/

        public void reset() {
            checkListPanel.removeAll();
            checkList.clear();
            // The empty selection below is stored and re-applied on the next rebuild, which clears
            // any earlier pending selection.
            labels = new String[0];

            setSelectedItems(new String[0]);

            repaint();
        }

        public void actionPerformed(ActionEvent e)
        {
            // Check box events are dropped while a bulk change is in progress. Each bulk change
            // ends with one direct call instead.
            if (!checkBoxActionsEnabled)
                return;

            updateComboBoxSelectedItem();

            if (selectionRunnable != null)
                selectionRunnable.run();
        }
    }
}
