/*
 * Provides a free-text SQL editor screen for writing, saving and loading rules, with keyboard
 * shortcuts for undo, redo, save, find and replace-all. Buttons open a topology popup and a
 * calendar popup, and their Insert buttons copy a DN or a date into the query at the caret. A
 * shared schema browser sits to the left of the editor in a split pane that starts collapsed. When
 * no agent is given, a glass pane covers the text area and the utility buttons are disabled until
 * setGlassPane(false) is called. load sets lastLoaded as the baseline, and save and
 * discardAndContinue compare the current trimmed text against it to decide whether to prompt.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.dialog.ReplaceTextDialog;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.GlassPane;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.concertgui.screens.TopologyViewerOLD;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.toedter.calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Acts as the rule screen for plain SQL rules and listens to its own utility buttons through the
 * action-command constants below.
 */
public class SQLInputForm extends QueryScreen implements QueryScreenIF, ActionListener {

	/**
	 * Holds the query being edited; save, discard checks, inserts and search all read this
	 * component's text.
	 */
	private JTextArea queryArea;
	private JPopupMenu menu;
	private JPopupMenu calendarMenu;
	private JTextField dnField;
	private JTextField dateField;
	private JPanel dnFieldPanel;
	private JPanel dateFieldPanel;
	private JPanel buttonPanel;
	private JPanel utilityPanel;
	private JPanel queryEditor;
	private JRootPane rootPane;
	private JCalendar calendar;
	private JButton insertPrefix;
	private JButton insertDN;
	private JButton insertDate;
	private JButton clearText;
	private JButton viewSchema;
	/**
	 * Lists the buttons that setGlassPane enables and disables together; addButtonToUtilityPanel
	 * appends to it so added buttons follow the same rule.
	 */
	private ArrayList<JButton> buttonList;
	private TopologyViewerOLD topologyViewer;

	/**
	 * Set by highlight once a match is painted and cleared by removeHighlights; Escape clears
	 * highlights only while this is true.
	 */
	private boolean highlit = false;
	/**
	 * Remembers the last search so the Find dialog is prefilled with it; it becomes null if that
	 * dialog is cancelled, and highlight then does nothing.
	 */
	private String userPattern = "";

	/**
	 * Tracks whether the split pane divider is at 250 (schema shown) or 0 (schema hidden).
	 */
	private boolean dbSchemaDisplayed = false;
	private JSplitPane splitPane = null;

	private SQLClient sqlClient;

	private DbSchemaBrowser schemaBrowser = null;

	private static final String INSERT_PREFIX_COMMAND = "insertprefix";
	private static final String INSERT_DN_COMMAND = "insertdn";
	private static final String INSERT_DATE_COMMAND = "insertdate";
	private static final String CLEAR_TEXT_COMMAND = "cleartext";
	private static final String SHOW_CALENDAR_VIEW = "showcalendarview";
	private static final String SHOW_TOPOLGY_VIEW = "showtopologyview";
	private static final String VIEW_SCHEMA = "viewschema";

	/**
	 * Delegates with a null SQLClient, which is passed on to a newly built schema browser.
	 */
	public SQLInputForm(String name, String agentName, BasicQueryForm form, boolean newSQLForm) {

		this(name, agentName, form, newSQLForm, null);

	}

	public SQLInputForm(String name, String agentName, BasicQueryForm form, boolean newSQLForm, SQLClient theSqlClient) {

		super(name, form);

		this.sqlClient = theSqlClient;

		// Clears the query box selection with the form's actionsEnabled flag turned off, then puts
		// back the previous value rather than forcing it on.
		if(newSQLForm){
			boolean holder = form.actionsEnabled;
			form.setActionsEnabled(false);
			form.queryBox.setSelectedItem("");
			form.setActionsEnabled(holder);
		}

		topologyViewer = TopologyViewerOLD.getTreeViewInstance(agentName);

		// Line buttons have no effect here, since addLine and deleteLine do nothing.
		form.setLineButtonsEnabled(false);

		queryEditor = new JPanel(new BorderLayout());

		JPanel verticalContent = createVerticalBoxPanel();

		queryArea = new JTextArea();
		queryArea.setFont(new Font("monospaced", Font.PLAIN, 13));
		queryArea.setBorder(BorderFactory.createLineBorder(Color.darkGray, 1));
		queryArea.setWrapStyleWord(true);
		// Undo events
		UndoManager undo = new UndoManager();
		Document doc = queryArea.getDocument();
		//Listen to undo and redo events
		doc.addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent evt) {
				undo.addEdit(evt.getEdit());
			}
		});
		//Create an undo action and add it to the text component
		queryArea.getActionMap().put("Undo", new AbstractAction("Undo") {

			public void actionPerformed(ActionEvent evt) {
				try {
					// The canUndo check makes Ctrl+Z with an empty history a no-op; the catch
					// covers any remaining failure.
					if (undo.canUndo()) {
						undo.undo();
					}
				} catch (CannotUndoException e) {
					System.out.println("Cannot undo " + e);
				}
			}
		});

		//Bind the undo action to ctl-Z
		queryArea.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");

		//Create a redo action and add it to the text component
		queryArea.getActionMap().put("Redo", new AbstractAction("Redo") {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				try {
					if (undo.canRedo()) {
						undo.redo();
					}
				} catch (CannotRedoException e) {
					System.out.println("Cannot redo " + e);
				}
			}
		});
		queryArea.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");

		// Save action. Saves current text if it is already saved under a name then saves the text under the same name
		queryArea.getActionMap().put("Save", new AbstractAction("Save") {

			public void actionPerformed(ActionEvent evt) {
				try {
					// Calls save with saveAs false, so an unchanged loaded rule returns at once
					// without any dialog.
					save(false);
				} catch (Exception e) {
					System.out.println("Cannot save " + e);
				}
			}
		});

		queryArea.getInputMap().put(KeyStroke.getKeyStroke("control S"), "Save");

		// Search for a pattern and highlight all occurrences
		queryArea.getActionMap().put("Find", new AbstractAction("Find") {

			public void actionPerformed(ActionEvent evt) {
				try {
					userPattern = JOptionPane.showInputDialog(form.getWindow(), Language.getLabelText("SQLClient.SearchText"), userPattern);
					// Passes firstOnly as false so every match is painted; earlier highlights are
					// not removed first, so they stay until Escape.
					SQLInputForm.this.highlight(userPattern, false);
				} catch (Exception e) {
					System.out.println("Cannot find " + e);
				}
			}
		});

		queryArea.getInputMap().put(KeyStroke.getKeyStroke("control F"), "Find");

		// Search a pattern and replace it with the new string
		queryArea.getActionMap().put("ReplaceAll", new AbstractAction("ReplaceAll") {

			public void actionPerformed(ActionEvent evt) {
				try {
					// Gives the dialog both the text area and this form, so the dialog can work on
					// the text and call back into this screen.
					new ReplaceTextDialog(form.getWindow(), queryArea, SQLInputForm.this);
				} catch (Exception e) {
					System.out.println("Cannot replace " + e);
				}
			}
		});

		queryArea.getInputMap().put(KeyStroke.getKeyStroke("control H"), "ReplaceAll");

		queryArea.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {

				// Escape is ignored unless a search has painted something.
				if (highlit && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					removeHighlights(queryArea);
				}
			}

		});

		JLabel enterQueryLabel = new JLabel("Enter Query:", Images.SIDE_ARROW, JLabel.LEADING);

		JPanel enterQueryPanel = createPanelForComponent(enterQueryLabel);
		enterQueryPanel.setBorder(BorderFactory.createEmptyBorder(15, 5, 10, 5));

		JButton insertDNButton = new JButton("Insert");
		insertDNButton.setActionCommand(INSERT_DN_COMMAND);
		insertDNButton.addActionListener(this);

		dnField = new JTextField();
		// Read-only; its text is set from the topology popup and copied into the query by the DN
		// Insert button.
		dnField.setEditable(false);

		dnFieldPanel = new JPanel(new BorderLayout());
		dnFieldPanel.add(dnField, BorderLayout.CENTER);
		dnFieldPanel.add(insertDNButton, BorderLayout.EAST);

		JButton insertDateButton = new JButton("Insert");
		insertDateButton.setActionCommand(INSERT_DATE_COMMAND);
		insertDateButton.addActionListener(this);

		dateField = new JTextField();
		// Read-only; its text is what the date Insert button copies into the query.
		dateField.setEditable(false);

		dateFieldPanel = new JPanel(new BorderLayout());
		dateFieldPanel.add(dateField, BorderLayout.CENTER);
		dateFieldPanel.add(insertDateButton, BorderLayout.EAST);

		calendar = new JCalendar();
		calendar.registerTextField(dateField);

		calendarMenu = new JPopupMenu();
		calendarMenu.add(calendar);
		calendarMenu.add(dateFieldPanel);

		// Shows the topology viewer above the DN field and its Insert button.
		menu = new JPopupMenu();
		menu.add(topologyViewer);
		menu.add(dnFieldPanel);

		viewSchema = new JButton(Language.getLabelText("SQLClient.Schema.View"), Images.DATABASE_ICON);
		viewSchema.setActionCommand(VIEW_SCHEMA);
		viewSchema.addActionListener(this);

		insertPrefix = new JButton("Insert Prefix", Images.ATTRS_ICON);
		insertPrefix.setActionCommand(INSERT_PREFIX_COMMAND);
		insertPrefix.addActionListener(this);
		// Starts hidden but stays in buttonList, so setGlassPane(false) enables it without making
		// it visible.
		insertPrefix.setVisible(false);

		insertDN = new JButton("Insert DN", Images.TREE_ICON);
		insertDN.setActionCommand(SHOW_TOPOLGY_VIEW);
		insertDN.addActionListener(this);

		insertDate = new JButton("Insert Date", Images.CALENDAR_ICON);
		insertDate.setActionCommand(SHOW_CALENDAR_VIEW);
		insertDate.addActionListener(this);

		clearText = new JButton("Clear Text", Images.CLEAR_ICON);
		clearText.setActionCommand(CLEAR_TEXT_COMMAND);
		clearText.addActionListener(this);

		buttonList = new ArrayList<JButton>();
		buttonList.add(insertPrefix);
		buttonList.add(insertDN);
		buttonList.add(insertDate);
		buttonList.add(clearText);

		buttonPanel = createHorizontalBoxPanel();
		buttonPanel.add(insertPrefix);
		buttonPanel.add(insertDN);
		buttonPanel.add(insertDate);
		buttonPanel.add(clearText);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(7, 15, 0, 0));

		JPanel labelAndButtonPanel = new JPanel();
		labelAndButtonPanel.setLayout(new BoxLayout(labelAndButtonPanel, BoxLayout.LINE_AXIS));
		labelAndButtonPanel.add(enterQueryPanel);
		labelAndButtonPanel.add(buttonPanel);

		utilityPanel = new JPanel(new BorderLayout());
		utilityPanel.add(labelAndButtonPanel, BorderLayout.WEST);

		JScrollPane queryScrollPane = createQuickScrollPane(queryArea);
		queryScrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		queryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		queryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		queryScrollPane.setPreferredSize(new Dimension(100, 100));
		// Replaces the empty border set a few lines earlier, so the scroll pane ends up with only
		// the blue line border.
		queryScrollPane.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));

		JPanel prefixPanel = createPanelForComponent(queryScrollPane);
		prefixPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		verticalContent.add(createPanelForComponent(titleLabel));
		verticalContent.add(utilityPanel);

		// Wraps only the scroll pane, so a glass pane set on it covers the text area while leaving
		// the title and the buttons uncovered.
		rootPane = new JRootPane();
		rootPane.setContentPane(prefixPanel);

		queryEditor.add(verticalContent, BorderLayout.NORTH);
		queryEditor.add(rootPane, BorderLayout.CENTER);

		// Reuses an existing browser instance and points it at this form; a browser is built with
		// sqlClient only when no instance exists.
		schemaBrowser = DbSchemaBrowser.getInstance();
		if(schemaBrowser == null){
			schemaBrowser = new DbSchemaBrowser(sqlClient, this);
		} else {
			schemaBrowser.setParentRef(this);
		}
		schemaBrowser.createPopupMenu(queryArea);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, schemaBrowser, queryEditor);
		schemaBrowser.setMinimumSize(new Dimension(250, 50));
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		// Starts with the schema collapsed, which matches dbSchemaDisplayed being false.
		splitPane.setDividerLocation(0);

		content = new JPanel(new BorderLayout());
		content.add(splitPane, BorderLayout.CENTER);

		// With an agent name, the agent is selected on the form; with a null or empty name, the
		// glass pane is shown and the buttons are disabled.
		if (agentName != null && !agentName.isEmpty()) {
			form.setSelectedAgent(agentName);
		}
		else {
			setGlassPane(true);
		}
	}

	/**
	 * Adds a select an agent message over the text area
	 * @param set true if you want to set this visible
	 */
	protected void setGlassPane(boolean set) {

		// Each call with true builds a new warning label and glass pane and replaces the existing
		// one on the root pane.
		if(set){

			JLabel agentLabel = new JLabel(Language.getLabelText("VHSQLInputForm.PleaseSelectAgent"), Images.WARN, JLabel.CENTER);
			agentLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			JPanel selectAgentPanel = createPanelForComponent(agentLabel);
			selectAgentPanel.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));			
			selectAgentPanel.setSize(201, 30);
			GlassPane gp = new GlassPane(null, 0, selectAgentPanel);		
			rootPane.setGlassPane(gp);
			gp.setVisible(true);

			for(JButton button : buttonList){
				button.setEnabled(false);
			}

		} else {

			// Hiding only turns off visibility; the glass pane stays installed on the root pane.
			Component c = rootPane.getGlassPane();
			if(c != null){
				c.setVisible(false);
			}

			for(JButton button : buttonList){
				button.setEnabled(true);
			}

		}

		rootPane.updateUI();

	}

	@Override
	public void save(boolean saveAs) {
		String sqlText = queryArea.getText().trim();
		String ruleId = "";
		boolean overwrite = false;
		//current sql is known.   
		if(lastLoaded != null && !lastLoaded.getVHRuleID().isEmpty()){
			// there is a known rule, is sqlText the same as last loaded
			if(!saveAs && (lastLoaded.getSQLQuery() == null ? "" : lastLoaded.getSQLQuery()).equals(sqlText)){
				return;
			} 

			//has it changed know need to know overwite/Save As/cancel
			// show the overwrite old, load/overwrite load, save/save with new
			int res = saveAs ? 1 : showSaveAsPrompt();
			if(res == 0){
				// overwrite Old
				overwrite = true;
			} else if (res == 1){
				// save under new
				ruleId = showRuleIdInputDialog(lastLoaded.getVHRuleID());
				if(ruleId == null){
					return;
				} 

				// The duplicate-id check runs only on this save-under-new-id path; an id entered
				// for an unsaved rule is not checked here.
				if(form.ruleIdExists(ruleId)){
					JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("IDEWindow.Rule.RuleIdExists"));
					return;
				}
			} else if (res == 2 || res == -1){
				return;
			} 

		} else {
			// no known rule, ask for a new rule id
			ruleId = showRuleIdInputDialog("");
			if(ruleId == null){
				return;
			}
		}		


		// Offers the loaded rule's description as the default; a null result means cancel and
		// shows a notice.
		String description = showRuleDescriptionInputDialog(lastLoaded != null ? lastLoaded.getDescription(): "");
		if(description == null){
			JOptionPane.showMessageDialog(form.getWindow(), "Save Cancelled!");
			return;
		}

		// Reached with an empty ruleId after the overwrite choice, so the loaded rule's id and
		// overwrite mode are used.
		if(ruleId.isEmpty()){
			ruleId = lastLoaded.getVHRuleID();
			overwrite = true;
		}

		String selectedAgent = (String) form.agentBox.getSelectedItem();
		// Saves the rule to the selected agent with language "plain" and a null third argument.
		model.createRule(ruleId, selectedAgent, null, sqlText, "plain", description, overwrite);

	}

	@Override
	public void load(VHRuleParams vhRuleParams) {

		setTitle(vhRuleParams.getVHRuleID());

		String vhRuleId = vhRuleParams.getVHRuleID();
		if(vhRuleId != null && !vhRuleId.isEmpty()){
			// Switches actionsEnabled off while the query box is pointed at the rule id, then puts
			// back the previous value.
			boolean holder = form.actionsEnabled;
			form.actionsEnabled = false;
			form.queryBox.setSelectedItem(vhRuleId);
			form.actionsEnabled = holder;
		}

		String sqlQuery = vhRuleParams.getSQLQuery();
		sqlQuery = sqlQuery == null ? "" : sqlQuery;
		queryArea.setText(sqlQuery);
		queryArea.setCaretPosition(0);

		lastLoaded = vhRuleParams;
	}

	@Override
	public void addLine() {

	}

	@Override
	public void deleteLine() {

	}

	@Override
	public void clearForm() {

		queryArea.setText("");

		JComboBox queryBox = form.getQueryBox();
		queryBox.setSelectedIndex(0);
		queryBox.repaint();

		setTitle(Language.getLabelText("RuleForm.NewRule"));
	}

	@Override
	public boolean discardAndContinue() {

		boolean cont = true;
		String sqlText = queryArea.getText().trim();
		if((lastLoaded == null && !sqlText.isEmpty()) 
				|| (lastLoaded != null && !(lastLoaded.getSQLQuery() == null ? "" : lastLoaded.getSQLQuery()).equals(sqlText))){

			cont = showDiscardWarning();

		}

		if(!cont){			
			form.resetQueryBox(lastLoaded);
		} else {
			lastLoaded = null;
		}

		return cont;
	}

	public void hideInsertPrefixButton() {

		insertPrefix.setVisible(false);

	}

	/**
	 * Loads the schema only once, the first time the browser reports that it is not populated.
	 */
	public void populateSchemaView(){

		if(!schemaBrowser.isPopulated()){
			schemaBrowser.updateDbSchema();
		}

	}

	/**
	 * Adds the button to the panel and enables it only when the form's agent box has entries;
	 * joining buttonList makes it follow the glass pane toggle.
	 */
	public void addButtonToUtilityPanel(JButton button) {

		buttonPanel.add(button);
		buttonList.add(button);

		button.setEnabled(!form.agentBoxIsEmpty());
	}

	public String getSQLQueryText() {

		return queryArea.getText().trim();

	}

	/**
	 * Places the component on the east side of the utility panel, opposite the label and buttons
	 * on the west.
	 */
	public void addToUtilityPanel(JComponent component) {

		utilityPanel.add(component, BorderLayout.EAST);
	}

	@Override
	public JPanel getRuleScreen() {

		return content;
	}

	public DbSchemaBrowser getSchemaBrowser() {

		return schemaBrowser;
	}

	@Override
	public void setLastLoaded(VHRuleParams vhRuleParams) {

		lastLoaded = vhRuleParams;
	}

	@Override
	public VHRuleParams getLastLoaded() {

		return lastLoaded;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals(VIEW_SCHEMA)) {

			// Toggles the divider between 0 and 250, which matches the browser's minimum width,
			// and switches the button label.
			if(dbSchemaDisplayed){

				System.out.println("Never expect to see this");
				splitPane.setDividerLocation(0);
				dbSchemaDisplayed = false;
				viewSchema.setText(Language.getLabelText("SQLClient.Schema.View"));

			} else {

				System.out.println("Never expect to see this");
				splitPane.setDividerLocation(250);
				dbSchemaDisplayed = true;
				viewSchema.setText(Language.getLabelText("SQLClient.Schema.Hide"));

			}

		} else if (e.getActionCommand().equals(INSERT_DN_COMMAND)) {

			int caretPos = queryArea.getCaretPosition();
			// A caret at 0 in non-blank text is treated as append: with "SELECT *" and the caret
			// at 0, the DN goes in at offset 8. The start of the text is therefore never an insert
			// point while the text is non-blank.
			if (caretPos < 1 && !queryArea.getText().trim().isEmpty()) {
				caretPos = queryArea.getDocument().getLength();
			}
			queryArea.insert(dnField.getText(), caretPos);

		} else if(e.getActionCommand().equals(SHOW_TOPOLGY_VIEW)) {

			final JTextField topologyDNField = topologyViewer.getDNTextField();
			// Copies into dnField the DN of the node resolved from the topology viewer's field
			// whenever that field gains or loses text.
			topologyDNField.getDocument().addDocumentListener(new DocumentListener() {

				public void changedUpdate(DocumentEvent e)   {   }

				public void insertUpdate(DocumentEvent e) { executeUpdate(e); }

				public void removeUpdate(DocumentEvent e) { executeUpdate(e); }

				private void executeUpdate(DocumentEvent e) {

					Node node = topologyViewer.getNodeFromDN(topologyDNField.getText());
					dnField.setText(node.getDN());

				}

			});

			// Sizes the popup and drops it down just below the Insert DN button.
			menu.setPreferredSize(new Dimension(340,300));
			menu.show(insertDN, 0, insertDN.getHeight());

		} else if (e.getActionCommand().equals(INSERT_DATE_COMMAND)) {

			int caretPos = queryArea.getCaretPosition();
			// Uses the same caret rule as the DN insert: a caret at 0 in non-blank text appends
			// the date at the end.
			if (caretPos < 1 && !queryArea.getText().trim().isEmpty()) {
				caretPos = queryArea.getDocument().getLength();
			}
			queryArea.insert(dateField.getText(), caretPos);

		} else if (e.getActionCommand().equals(SHOW_CALENDAR_VIEW)){

			calendarMenu.show(insertDate, 0, insertDate.getHeight());

		} else if (e.getActionCommand().equals(CLEAR_TEXT_COMMAND)){

			// Asks for confirmation, and only Yes empties the text area.
			int res = JOptionPane.showOptionDialog(form.getWindow(), 
					"This will clear the SQL text area. Are you sure?", 
					"Clear SQL",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,null, null);

			if(res == JOptionPane.YES_OPTION){
				queryArea.setText("");
			} 

		}

	}

	@Override
	public void triggerNewAgent(String agentName) {
		lastLoaded = null;
		form.changeQueryPanel(form.ruleIF = new SQLInputForm(Language.getLabelText("RuleForm.NewRule"), agentName, form, true, sqlClient));
	}

	/**
	 * Marks highlights made by this form so removeHighlights removes only those and leaves other
	 * painters' highlights alone.
	 */
	public class ConcertHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

		public ConcertHighlightPainter(Color color) {
			super(color);
		}
	}

	public void removeHighlights(JTextComponent textComp) {
		// Removes only this form's highlights and then clears the highlit flag, whatever was
		// found.
		Highlighter hilight = textComp.getHighlighter();
		Highlighter.Highlight[] hilights = hilight.getHighlights();

		for (int i = 0; i < hilights.length; i++) {
			if (hilights[i].getPainter() instanceof ConcertHighlightPainter) {
				hilight.removeHighlight(hilights[i]);
			}
		}

		highlit = false;
	}

	/**
	 * Paints each non-overlapping match, scrolls to the first one and puts the caret there. With
	 * firstOnly set it returns after that first match. For example, "aa" in "aaaa" matches at 0
	 * and 2 because the search moves on by the pattern length. A null or empty pattern does
	 * nothing.
	 */
	public void highlight(String pattern, boolean firstOnly) throws Exception {
		// Highlight all occurrences of the user defined pattern
		if (pattern != null && pattern.length() > 0) {
			String text = queryArea.getText();
			Highlighter hilight = queryArea.getHighlighter();
			Highlighter.HighlightPainter highlightPainter = new ConcertHighlightPainter(Color.ORANGE);

			boolean firstOccurrence = true;
			for (int pos = 0; (pos = text.indexOf(pattern, pos)) >= 0; pos += pattern.length()) {
				hilight.addHighlight(pos, pos + pattern.length(), highlightPainter);

				highlit = true;

				// Just move the scroll bar to the point of the first occurrence
				if (firstOccurrence) {
					// modelToView can throw for a bad offset, which is why the method declares
					// throws Exception.
					Rectangle viewRect = queryArea.modelToView(pos);
					queryArea.scrollRectToVisible(viewRect);
					queryArea.setCaretPosition(pos);
					firstOccurrence = false;
					if (firstOnly)
						return;
				}
			}
		}
	}

}
