/*
 * A Swing panel where the user picks a system, then a configuration template, from two combo
 * boxes, and edits that template's values in a table built by a summary form. A toolbar offers
 * add, delete, save, undo, clone and export for the loaded template. Selection changes come in
 * through actionPerformed, which asks the ConfigurationTemplateModel to load data; the model is
 * given this panel when it is built. updateTemplateTable replaces the form and table each time
 * inside an inner root pane. That root pane's glass pane covers the table with a warning, and
 * disables the toolbar, until both selections are valid. The systemName and configurationName
 * fields are the shared state that every toolbar action reads.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.TableExportDialog;
import com.brivatec.concertgui.form.TemplateValuesSummaryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ConfigurationTemplateModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

public class TemplateEditor extends JPanel implements ActionListener {
	/**
	 * Splits a launch context such as "Alpha::Main"; the no-argument constructor passes this
	 * string alone, whose separator sits at index 0, so no initial selection results.
	 */
	public static final String SEPARATOR = "::";
	protected JButton save;
	protected JButton undo;
	protected JButton add;
	protected JButton delete;
	protected JButton export;
	protected JButton clone;
	protected JComboBox systemSelectionBox;
	protected JComboBox configSelectionBox;
	/**
	 * When false, only the two selection-box commands are ignored; toolbar commands still run.
	 * resetQueryBox clears it around a programmatic selection so that selection triggers no
	 * reload.
	 */
	protected boolean actionsEnabled = true;
	/**
	 * An inner root pane, separate from the frame's, so its glass pane covers only the table area
	 * and not the toolbar.
	 */
	private JRootPane rootPane;
	protected String systemName = null;
	/**
	 * Last system whose template ids were loaded; selecting the same system again skips the
	 * reload.
	 */
	protected String prevSystemName = null;
	protected String configurationName = null;
	protected String prevConfigurationName = null;
	protected JFrame window;
	/**
	 * Loading overlay over the frame, created by setLoading; while non-null a second
	 * setLoading(true) does nothing, and each table rebuild stops it.
	 */
	public GlassPane glassPane;
	protected ConfigurationTemplateModel model;
	protected JTable table;
    /**
     * Handed to every summary form built by updateTemplateTable as both its left-click and
     * right-click handler.
     */
    private ParameterizedRunnable<String> selectDNRunnable;
	
	private HashMap<String, String> currentAttributes = new HashMap<String, String>();
	private JPanel tableScrollContent = null;
	/**
	 * Form from the latest list-based updateTemplateTable; add and delete read its cursor row, so
	 * a table must have been loaded first. The array-based overload builds a local form and leaves
	 * this field as it was.
	 */
	private TemplateValuesSummaryForm tvsf = null;
	
	private JToolBar toolbar = null;

	public TemplateEditor() {
		this(SEPARATOR);
	}

	/**
	 * Order matters here: the combo boxes must exist before the selection panel asks the model to
	 * fill them. getInitialConfig must run before createSelectionPanel and the glass-pane check,
	 * because it sets systemName and configurationName, which both read. For "Alpha::Main" the
	 * system box starts on Alpha and the configuration box on Main.
	 */
	public TemplateEditor(String launchContext) {
		super(new BorderLayout());
		model = new ConfigurationTemplateModel(this);

		systemSelectionBox = new JComboBox();
		systemSelectionBox.setActionCommand("systemselectionbox");
		systemSelectionBox.addActionListener(this);
		systemSelectionBox.setMinimumSize(new Dimension(120, 28));
		systemSelectionBox.setPreferredSize(new Dimension(120, 28));
		systemSelectionBox.setMaximumSize(new Dimension(150, 28));
		systemSelectionBox.setBorder(BorderFactory.createEmptyBorder(0, 3,
				2, 0));

		// The ToolTip text is looked up from the current selection each time
		// it is about to be displayed
		configSelectionBox = new JComboBox() {
			// Spaces are removed from the selected item to build the key, so an item "Edge Router"
			// looks up "TemplateEditor.ToolTip.EdgeRouter".
			public String getToolTipText() {
				return Language
						.getLabelText("TemplateEditor.ToolTip."
								+ ((String) getSelectedItem()).replace(" ",
										""));
			}

			// Gives the same text as the no-argument version, whatever the mouse position.
			public String getToolTipText(MouseEvent e) {
				return Language
						.getLabelText("TemplateEditor.ToolTip."
								+ ((String) getSelectedItem()).replace(" ",
										""));
			}
		};
		configSelectionBox.setActionCommand("configselectionbox");
		configSelectionBox.addActionListener(this);
		configSelectionBox.setEnabled(false); // disable until a system
												// has been selected
		configSelectionBox.setMinimumSize(new Dimension(230, 28));
		configSelectionBox.setPreferredSize(new Dimension(230, 28));
		configSelectionBox.setMaximumSize(new Dimension(350, 28));
		configSelectionBox.setBorder(BorderFactory.createEmptyBorder(0, 0,
				2, 0));

		String[] initial = getInitialConfig(launchContext);

		window = Window.frame;
		rootPane = new JRootPane();

		tableScrollContent = new JPanel(new BorderLayout()); // Need a container
																// to allow
		// the content of the ScrollPane to be changed (ie. the table)
		rootPane.setContentPane(tableScrollContent);

		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.LINE_AXIS));
		controlPanel.add(createToolBar(this));

		JPanel selectionPanel = createSelectionPanel(initial[0],
				initial[1]);
		controlPanel.add(selectionPanel);
		controlPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		topPanel.add(controlPanel, BorderLayout.WEST);

		add(topPanel, BorderLayout.NORTH);

		add(rootPane, BorderLayout.CENTER);

		// A missing system wins over a missing configuration. Only when both are set is the
		// overlay cleared, which enables the toolbar but leaves save and undo off.
		if (systemName == null || systemName.isEmpty()
				|| systemName.equals(model.SELECT_SYSTEM)) {
			setGlassPane(true,
					Language.getLabelText("TemplateEditor.PleaseSelectSystem"));
		} else if (configurationName == null || configurationName.isEmpty()
				|| configurationName.equals(model.SELECT_CONFIGURATION)) {
			
			setGlassPane(
					true,
					Language.getLabelText("TemplateEditor.PleaseSelectConfiguration"));			
		} else
			setGlassPane(false, null);
	}

	// Decodes the launch context into the initial system and config strings
	private String[] getInitialConfig(String launchContext) {
		// Traces: "Alpha::Main" gives {"Alpha","Main"}; "Alpha::" gives {"Alpha", null} because
		// nothing follows the separator; "::Main" or a string without "::" gives {null, null}. The
		// matching fields are set as a side effect.
		String[] vals = new String[2];
		if (launchContext != null && !launchContext.equals("")) {
			int sepIndex = launchContext.indexOf(SEPARATOR);
			if (sepIndex > 0) {
				vals[0] = launchContext.substring(0, sepIndex);
				systemName = vals[0];
				if (sepIndex + SEPARATOR.length() < launchContext.length()) {
					vals[1] = launchContext.substring(sepIndex
							+ SEPARATOR.length());
					configurationName = vals[1];
				}
			}
		}
		return vals;
	}

	/**
	 * Always returns true, so a caller asking whether to drop unsaved edits always goes on.
	 */
	public boolean discardAndContinue() {
		return true;
	}

	/**
	 * The constructor does not call this. It assigns the same add, delete, save and undo fields as
	 * createToolBar, so whichever ran last owns the buttons the enable/disable helpers toggle.
	 */
	public JPanel createButtonPanel(ActionListener al) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBackground(Color.YELLOW);

		add = new JButton(Images.EDIT_ICON);
		add.setActionCommand("add");
		add.addActionListener(al);
		add.setToolTipText(Language
				.getLabelText("TemplateEditor.AddValue.ToolTip"));

		delete = new JButton(Images.DATASET_ICON);
		delete.setActionCommand("delete");
		delete.addActionListener(al);
		delete.setToolTipText(Language
				.getLabelText("TemplateEditor.DeleteValue.ToolTip"));

		save = new JButton(Images.DATABASE_TABLE_ICON);
		save.setActionCommand("save");
		save.addActionListener(al);

		undo = new JButton(Images.RESTORE_ICON);
		undo.setActionCommand("undo");
		undo.addActionListener(al);

		// Add all components to the panel
		buttonPanel.add(add);
		buttonPanel.add(delete);
		buttonPanel.add(save);
		buttonPanel.add(undo);

		return buttonPanel;
	}

	/**
	 * Creates the six buttons into the fields used by the enable/disable helpers. It must run
	 * before any setGlassPane call, which the constructor ensures by calling it first.
	 */
	public JToolBar createToolBar(ActionListener al) {
		toolbar = new JToolBar();
		toolbar.setFloatable(false);

		add = new JButton(Images.TABLE_ROW_INSERT_ICON);

		add.setActionCommand("add");
		add.addActionListener(al);
		add.setToolTipText(Language
				.getLabelText("TemplateEditor.ToolTip.AddValue"));

		delete = new JButton(Images.TABLE_ROW_DELETE_ICON);

		delete.setActionCommand("delete");
		delete.addActionListener(al);
		delete.setToolTipText(Language
				.getLabelText("TemplateEditor.ToolTip.DeleteValue"));

		save = new JButton(Images.TABLE_SAVE_ICON);

		save.setActionCommand("save");
		save.addActionListener(al);
		save.setToolTipText(Language.getLabelText("TemplateEditor.ToolTip.Save"));

		undo = new JButton(Images.TABLE_REFRESH_ICON);

		undo.setActionCommand("undo");
		undo.addActionListener(al);
		undo.setToolTipText(Language.getLabelText("TemplateEditor.ToolTip.Undo"));

		clone = new JButton(Images.TABLE_CLONE_ICON);
		clone.setActionCommand("clone");
		clone.addActionListener(al);
		clone.setToolTipText(Language.getLabelText("TemplateEditor.ToolTip.Clone"));

		export = new JButton(Images.CSV_ICON);
		// Keep the export button the same size as the other toolbar buttons
		export.setPreferredSize(new Dimension(28, 28));
		export.setMaximumSize(new Dimension(28, 28));
		export.setMinimumSize(new Dimension(28, 28));

		export.setActionCommand("export");
		export.addActionListener(al);
		export.setToolTipText(Language.getLabelText("TemplateEditor.ToolTip.Export"));

		// Add all components to the panel
		toolbar.add(add);
		toolbar.add(delete);
		toolbar.add(save);
		toolbar.add(undo);
		toolbar.add(clone);
		toolbar.add(export);

		return toolbar;
	}

	/**
	 * Counterpart of disableToolbarButtons; both touch all six buttons, so each needs
	 * createToolBar to have run.
	 */
	private void enableToolbarButtons() {
		add.setEnabled(true);
		delete.setEnabled(true);
		save.setEnabled(true);
		undo.setEnabled(true);
		clone.setEnabled(true);
		export.setEnabled(true);
	}

	private void disableToolbarButtons() {
		add.setEnabled(false);
		delete.setEnabled(false);
		save.setEnabled(false);
		undo.setEnabled(false);
		clone.setEnabled(false);
		export.setEnabled(false);
	}

	// Used when there is no data to save or undo
	public void disableToolbarChangeButtons() {
		save.setEnabled(false);
		undo.setEnabled(false);
	}

	/**
	 * Re-enables save and undo; setGlassPane(false, ...) leaves them off until this is called.
	 */
	public void enableToolbarChangeButtons() {
		save.setEnabled(true);
		undo.setEnabled(true);
	}

	/**
	 * Dispatches on the action command string. The toolbar commands are checked first and run
	 * whatever actionsEnabled holds.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// save button clicked
		if (e.getActionCommand().equals("save")) {
			// Each editing command switches the model off original values before acting; undo
			// instead reloads with original values.
			model.shouldUseOriginalValues(false);
			model.saveChanges(this.systemName,this.configurationName);
		} else if (e.getActionCommand().equals("clone")) {
			// Offer to save or discard pending changes before cloning
			int option = -1;
			if (model.isDataChanged()) {
				Object[] stringArray = {
						Language.getLabelText("TemplateEditor.Clone.Save"),
						Language.getLabelText("TemplateEditor.Clone.Discard"),
						Language.getLabelText("TemplateEditor.Clone.Cancel") };
				option = JOptionPane.showOptionDialog(Window.frame, Language
						.getLabelText("TemplateEditor.Clone.Message"),
						"Select an Option", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, stringArray,
						stringArray[0]);
			}

			// Unless the user cancelled the operation, continue...
			if (option != 2) {
				if (option == 0) {
					model.shouldUseOriginalValues(false);
					model.saveChanges(systemName, configurationName);
				} else if (option == 1) {
					// Discard reloads the current template from its original values before
					// cloning.
					updateTemplateTable(this.configurationName, true);
				}

				// Ask user for the clone target name
				boolean newNameExists = true;
				String cloneName = null;

				// Asks again until the model reports the name is free. The suggested default is
				// the current name plus " COPY", e.g. "Main COPY".
				while (newNameExists) {
					cloneName = (String) JOptionPane.showInputDialog(Window.frame,
							Language
									.getLabelText("TemplateEditor.Clone.SpecifyName"),
							Language.getLabelText("TemplateEditor.Clone.Title"),
							JOptionPane.PLAIN_MESSAGE, null, null,
							this.configurationName + " COPY");
					if (!model.templateNameExists(systemName, cloneName)) {
						newNameExists = false;
					} else {
						JOptionPane
								.showMessageDialog(
										Window.frame,
										Language
												.getLabelText("TemplateEditor.Clone.NameExists"));
					}
				}

				// A null or empty name clones nothing.
				if ((cloneName != null) && !cloneName.equals("")) {
					System.out.println("Copy this template to " + cloneName);
					model.cloneTemplate(systemName, configurationName, cloneName);
				}
			}
		} else if (e.getActionCommand().equals("undo")) {
			updateTemplateTable(this.configurationName, true);
		} else if (e.getActionCommand().equals("export")) {
			System.out.println("Export button pressed");
			// Export is refused with a message when no table has been built or it has no rows.
			if (table == null || table.getRowCount() == 0) {
				JOptionPane
						.showMessageDialog(
								Window.frame,
								Language
										.getLabelText("NetworkConfigurationViewer.Info.NoTableDataForCSV"));
				return;
			}
			new TableExportDialog(table,
					Window.frame, "Template", configurationName, systemName);
		} else if (e.getActionCommand().equals("add")) { // insert a new value
															// after the cursor row
			model.shouldUseOriginalValues(false);
			Rectangle visible = table.getVisibleRect();
			int row = tvsf.editor.getCursorRow();
			model.addValue(row + 1, systemName, configurationName);
			updateTemplateTable(configurationName, false);
			table.editCellAt(row + 1, 0);
			scrollToCorrectRow(row, visible);
		} else if (e.getActionCommand().equals("delete")) { // delete a value
			model.shouldUseOriginalValues(false);
			Rectangle visible = table.getVisibleRect();
			int row = tvsf.editor.getCursorRow();
			// Only a deletion the model confirms changes the view. Selection and editing then move
			// to the row above, e.g. deleting row 3 selects and edits row 2.
			if (model.deleteValue(row,systemName,configurationName)) {
				updateTemplateTable(configurationName, false);
				table.getSelectionModel().setSelectionInterval(row - 1, row - 1);
				table.editCellAt(row - 1, 0);
				scrollToCorrectRow(row, visible);
			}
		} else if (actionsEnabled) { // Actions for the selection boxes
			if (e.getActionCommand().equals("systemselectionbox")) { 
				if (table != null) {
					table.setEnabled(false); // Disable the table while the selection changes
					table.setIgnoreRepaint(true);
				}
				systemName = (String)systemSelectionBox.getSelectedItem();
				// A system counts as chosen when it is non-null, non-empty and, once trimmed, not
				// the model's placeholder.
				if ((systemName != null) && !systemName.isEmpty() 
						&& !systemName.trim().equals(model.SELECT_SYSTEM)) {
					if (!systemName.equals(prevSystemName)) {
						// A new system caches its details and refills the configuration box, then
						// enables the box and moves it back to its first entry.
						model.cacheMocDetails(systemName);
						model.setAllTemplateIds(configSelectionBox, systemName, null);
						configSelectionBox.setEnabled(true);
						if (configSelectionBox.getSelectedIndex() > 0)
							configSelectionBox.setSelectedIndex(0);
						// If no configuration is selected, display a warning
						if (configurationName == null || configurationName.trim().isEmpty() ||
								configurationName.trim().equals(model.SELECT_CONFIGURATION))
							setGlassPane(true,Language.getLabelText("TemplateEditor.PleaseSelectConfiguration"));

						// Updated only after a valid new system has been loaded.
						prevSystemName = systemName;
					}
				} else {
					// An invalid choice disables the configuration box and shows the select-system
					// warning.
					configSelectionBox.setEnabled(false);
					setGlassPane(true,Language.getLabelText("TemplateEditor.PleaseSelectSystem"));
				}
				// The table is re-enabled on every path through this branch.
				if (table != null) {
					table.setEnabled(true);
					table.setIgnoreRepaint(false);
				}
				
			} else if (e.getActionCommand().equals("configselectionbox")) {
				if (table != null) {
					table.setEnabled(false); // Disable the table while the selection changes
					table.setIgnoreRepaint(true);
				}
				
				configurationName = (String)configSelectionBox.getSelectedItem();
				if ((configurationName != null) && !configurationName.trim().isEmpty() && 
						!configurationName.trim().equals(model.SELECT_CONFIGURATION)) {
					// Reselecting the current configuration reloads nothing.
					if (!configurationName.equals(prevConfigurationName)) {
						// Strip the " *** " marker, if present
						if (configurationName.startsWith(" *** ")) {
							configurationName = configurationName.replaceAll(" \\*\\*\\* ","");
						}
						model.updateTemplateTable(systemName,configurationName);
						setGlassPane(false,null);
					}											
				} else {
					setGlassPane(true,Language.getLabelText("TemplateEditor.PleaseSelectConfiguration"));
				}
				// Moves keyboard focus out of the combo box once the selection has been handled.
				configSelectionBox.transferFocusUpCycle();
				if (table != null) {
					table.setEnabled(true);
					table.setIgnoreRepaint(false);
				}
			}
		}
	}

	// Ensures that the scrolling down of the table is smooth after adding or removing a row
	private void scrollToCorrectRow(int addedOrDeletedRow, Rectangle visible) {
		// Tests whether column 4 of the changed row lies inside the viewport captured before the
		// change. If it does not, the row's first cell is scrolled into view. If it does, the old
		// view shifts down 16 pixels, e.g. y=320 becomes 336, while a view at y=0 stays put.
		Rectangle midRect = table.getCellRect(addedOrDeletedRow, 4, true);
		Rectangle leftRect = table.getCellRect(addedOrDeletedRow, 0, true);
		if (!visible.contains(midRect)) {
			table.scrollRectToVisible(leftRect); // Ensure the leftmost cell on the row is in view if we need to
		} else {
			// Shift down by 16 unless the view is already at the top
			table.scrollRectToVisible(new Rectangle(visible.x,
					visible.y == 0 ? visible.y : visible.y + 16, visible.width, visible.height));			
		}
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Fills the system box through the model, preselecting initialSystem. When that is non-empty
	 * it loads the template ids with initialConfig preselected and enables the configuration box.
	 * It reads the systemName field, which getInitialConfig has set to the same value. A 5-pixel
	 * gap separates the two boxes.
	 */
	protected JPanel createSelectionPanel(String initialSystem,
			String initialConfig) {
		JPanel selectionPanel = new JPanel();

		selectionPanel.setLayout(new BoxLayout(selectionPanel,
				BoxLayout.LINE_AXIS));

		JLabel selectSystem = new JLabel(
				Language.getLabelText("TemplateEditor.SelectSystem"),
				JLabel.LEADING);
		selectionPanel.add(systemSelectionBox);

		System.out.println("Invoking setAllSystemIds() initialSystem="
				+ initialSystem + ", initialConfig=" + initialConfig);
		model.setAllSystemIds(systemSelectionBox, initialSystem);
		if (initialSystem != null && !initialSystem.equals("")) {
			System.out.println("In the loop");
			model.cacheMocDetails(systemName);
			model.setAllTemplateIds(configSelectionBox, systemName,
					initialConfig);
			configSelectionBox.setEnabled(true);
		} else {
			System.out.println("Synchronisation needed methinks");
		}

		selectionPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		JLabel selectConfig = new JLabel(
				Language.getLabelText("TemplateEditor.SelectConfiguration"),
				JLabel.LEADING);
		selectionPanel.add(configSelectionBox);

		return selectionPanel;
	}

	// Should return true if there is no selection
	protected boolean configSelectionBoxIsEmpty() {
		// Unlike actionPerformed, this does not trim, so a padded placeholder does not count as
		// empty.
		if ((configSelectionBox.getSelectedItem() == null)
				|| ((String) configSelectionBox.getSelectedItem()).isEmpty()
				|| ((String) configSelectionBox.getSelectedItem()).equals(
						model.SELECT_CONFIGURATION))
			return true;
		else
			return false;
	}

	/**
	 * Selects the first entry, if any, with actionsEnabled cleared so the resulting event causes
	 * no reload.
	 */
	public void resetQueryBox(VHRuleParams lastLoaded) {
		actionsEnabled = false;
		if (configSelectionBox.getItemAt(0) != null)
			configSelectionBox.setSelectedIndex(0);
		actionsEnabled = true;
	}

	// Inserts the new templateName at its alphabetically sorted position in
	// the configuration box and selects it
	public void changeToNewTemplate(String templateName) {
		// Find the insert location in the combo box list
		int numEntries = configSelectionBox.getItemCount();
		int i = 0;
		boolean atEnd = true;
		while (i < numEntries) {
			if (((String) configSelectionBox.getItemAt(i++))
					.compareTo(templateName) > 0) {
				System.out.println("    Compared with "
						+ configSelectionBox.getItemAt(i - 1));
				atEnd = false;
				break;
			}
		}

		// In case the new templateName is lexicographically sorted last in the
		// list
		if (atEnd) {
			System.out.println("Lexicographically last item detected");
			i++;
		}

		configSelectionBox.insertItemAt(templateName, i - 1);
		System.out.println("Inserted " + templateName + " at position "
				+ (i - 1));
		configSelectionBox.setSelectedItem(templateName);
		configurationName = templateName;
	}

	/**
	 * With set true, a new warning GlassPane around a bordered label is installed each time, and
	 * all six buttons are disabled. With set false, the current glass pane is hidden and all
	 * buttons are enabled, then save and undo are disabled again so a fresh load starts with
	 * nothing to save.
	 */
	protected void setGlassPane(boolean set, String labelName) {
		if (set == true) {
			// Show a warning label over the table
			JLabel selectLabel = new JLabel(labelName, Images.WARN, JLabel.CENTER);
			selectLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			JPanel selectTemplatePanel = createPanelForComponent(selectLabel);
			selectTemplatePanel.setBorder(BorderFactory.createLineBorder(
					Constants.DD_BLUE_DARK, 2));
			selectTemplatePanel.setSize(201, 30);

			GlassPane gp = new GlassPane(null, 0, selectTemplatePanel);
			rootPane.setGlassPane(gp);
			disableToolbarButtons();
		} else {
			Component c = rootPane.getGlassPane();
			if (c != null)
				c.setVisible(false);
			enableToolbarButtons();
			disableToolbarChangeButtons();			
		}

		rootPane.updateUI();
	}

	// Create a non-scrollable content pane
	protected JPanel createPanelForComponent(JComponent comp) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(comp, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The model's all-configurations entry expands to every configuration name of the current
	 * system; any other id becomes a one-element list.
	 */
	public void updateTemplateTable(String templateId, boolean useOriginalValues) {
		// Allow all templates to be selected
		ArrayList<String> templateIds = new ArrayList<String>(0);
		if (!templateId.equals(model.ALL_CONFIGS))
			templateIds.add(templateId);
		else
			templateIds = model.getConfigNames(systemName); // Return all config
															// names if we have
															// All
															// Configurations
		updateTemplateTable(templateIds, useOriginalValues);
	}

	/**
	 * Builds a new form and table on every call and swaps it into the inner root pane's content.
	 * table must be assigned before createQuickScrollPane, which reads its header. A running
	 * loading overlay is stopped at the end.
	 */
	public void updateTemplateTable(ArrayList<String> templateIds,
									boolean useOriginalValues) {
		if (table != null) {
			table.removeAll();
		}

		String htmlOpen = Language
				.getLabelText("NetworkConfigurationAttributeViewer.HTMLPrefix");
		String htmlClose = Language
				.getLabelText("NetworkConfigurationAttributeViewer.HTMLSuffix");
		tvsf = new TemplateValuesSummaryForm(model,templateIds,useOriginalValues,this);		
		tvsf.setLeftClickDNMouseAdapterRunnable(selectDNRunnable);
		tvsf.setRightClickDNMouseAdapterRunnable(selectDNRunnable);
		table = tvsf.getTable();

		tableScrollContent.removeAll();
		tableScrollContent.add(createQuickScrollPane(tvsf));

		// Stop the loading screen
		if (glassPane != null) {
			glassPane.stop();
		}
	}

	/**
	 * Builds the form from preloaded attribute lists rather than the model. The first column may
	 * then range from 0 to 500 pixels wide, starting at 250.
	 */
	public void updateTemplateTable(ArrayList<ArrayList<NameValuePair>> attributes,
									String[] templateIds) {
		if (table != null) {
			table.removeAll();
		}

		String htmlOpen = Language
				.getLabelText("NetworkConfigurationAttributeViewer.HTMLPrefix");
		String htmlClose = Language
				.getLabelText("NetworkConfigurationAttributeViewer.HTMLSuffix");
		TemplateValuesSummaryForm tvsf = new TemplateValuesSummaryForm(attributes,templateIds);
	    tvsf.setLeftClickDNMouseAdapterRunnable(selectDNRunnable);
	    tvsf.setRightClickDNMouseAdapterRunnable(selectDNRunnable);
		table = tvsf.getTable();
		
		TableColumn attrName = table.getColumnModel().getColumn(0);
		attrName.setMinWidth(0);
		attrName.setMaxWidth(500);
		attrName.setPreferredWidth(250);

		tableScrollContent.removeAll();
		tableScrollContent.add(createQuickScrollPane(tvsf));

		// Stop the loading screen
		if (glassPane != null) {
			glassPane.stop();
		}
	}

	/**
	 * Uses the table field's header, not one taken from content, so table must already hold the
	 * new table. Each scroll step moves 20 pixels.
	 */
	public JScrollPane createQuickScrollPane(JComponent content) {
		JScrollPane jsp = new JScrollPane(content);
		jsp.setColumnHeaderView(table.getTableHeader());
		jsp.getVerticalScrollBar().setUnitIncrement(20);

		return jsp;

	}

	/**
	 * Lets callers suppress selection-box handling, as resetQueryBox does around its own change.
	 */
	public void setActionsEnabled(boolean enabled) {
		actionsEnabled = enabled;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getTemplateId() {
		return configurationName;
	}

	/**
	 * Nested true calls share the first overlay. Passing false stops it and clears the field so
	 * the next true creates a fresh one.
	 */
	public void setLoading(boolean load) {
		if (load == true) {
			if (glassPane != null) // Someone is already calling setLoading and
									// using the glass pane...
			{
				return;
			}

			// Show loading glass pane
			glassPane = new GlassPane(window, 0);
		} else {
			// remove loading glass pane
			if (glassPane != null)
				glassPane.stop();

			glassPane = null;
		}
	}
	
    public JFrame getWindow() {
    	return window;
    }	
}
