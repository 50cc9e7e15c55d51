package com.brivatec.concertgui.form;

import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.screens.NetworkConfigurationHistoryViewer;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Display the MO Type details and a submit button
 */
public class MOTypeForm extends Form {

	/** The MO Type's table */
	private JTable moTable;

	/** MO Type Panel that holds the form data */
	private JPanel moPanel;

	/** Scroll pane */
	private JScrollPane moScroll;

	/** The panel data model */
	private CheckListModel moModel;

	/** The containing dialog reference */
	private Dialog dialog;

	/** The ValueHistory reference */
	private NetworkConfigurationHistoryViewer valueHistory;

	/**
	 * This constructor initialises the main panel and adds the "loading" panel to it
	 * 
	 * @param dialog
	 *            The dialog that will hold this form
	 * @param moTypes
	 *            The MO types to be included in this form
	 * @param valueHistory
	 *            The ValueHistory reference
	 */
	public MOTypeForm(Dialog dialog, String[] moTypes, NetworkConfigurationHistoryViewer valueHistory)
	{
		super();

		// Get a reference to the dialog
		this.dialog = dialog;

		// Get the value history reference
		this.valueHistory = valueHistory;

		// Create the main panel
		moPanel = new JPanel(new BorderLayout());

		// Create the "loading" panel
		moScroll = createQuickScrollPane(null);

		// Create the MO type form
		createMOTypePanel(moTypes);

		// Add main panel to this
		add(moPanel, BorderLayout.CENTER);
	}

	/**
	 * Display a form of MO Types
	 * 
	 * @param moTypes
	 *            An array of MO Types
	 */
	private void createMOTypePanel(String[] moTypes)
	{
		// Clear existing data
		moPanel.removeAll();

		// Create title
		createCheckList(Language.getLabelText("MOTypeForm.SelectMOType"), moScroll, moPanel, 0.0f);

		// Each row is a two-column entry: column 0 holds the checkbox state (initially unticked),
		// column 1 holds the MO type name.
		Object[][] data = new Object[moTypes.length][2];

		for (int i = 0; i < (data.length); i++)
		{
			data[i] = new Object[] { Boolean.FALSE, moTypes[i] };
		}

		// Set up the check list
		moTable = setCheckList(moModel = new CheckListModel(data));

		// Remove the current scroll panel
		moPanel.remove(moScroll);

		// Replace with the one containing the table
		moScroll = createQuickScrollPane(moTable);
		moScroll.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 1));
		moPanel.add(moScroll, BorderLayout.CENTER);
		moPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

		// Create the submit button
		JButton moButton = new JButton(Language.getLabelText("MOTypeForm.Button.Submit"));
		moButton.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e)
			{
				// Retrieve the selected MO types
				Vector selected = moModel.getSelectedItems();

				// Ticking every row is treated the same as ticking none: the list is emptied so
				// the history view shows all changes rather than a filter naming every type.
				if (selected.size() == moModel.getRowCount())
				{
					// Use the show all option
					selected.clear();
				}

				// The null check comes after selected.size() has already been called above, so it
				// never changes which branch runs for a value returned by getSelectedItems.
				if (selected == null)
				{
					valueHistory.putClientProperty("MO_TYPES", null);
				}
				else
				{
					// An empty selection is stored as an empty String[] under "MO_TYPES", which
					// the label below treats as "show all changes".
					valueHistory.putClientProperty("MO_TYPES", (String[]) selected.toArray(new String[0]));
				}

				// Set the check box label
				valueHistory.setChangesCheckBoxSelected(true, !selected.isEmpty()
						? Language.getLabelText("ValueHistory.Calendar.ShowCustomChanges") : Language
								.getLabelText("ValueHistory.Calendar.ShowAllChanges"));

				// Set the calendar menu to be visible
				valueHistory.setCalendarMenuVisible(true);

				// Now close the dialog
				dialog.dispose();
			}
		});

		// Create the select all type button
		final JButton selectAll = new JButton(Language.getLabelText("MOTypeForm.Button.SelectAll"));
		selectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Is the user selecting or deselecting
				Boolean selectValue = Boolean.FALSE;

				// The toggle state is read from the button's current label text, so both label
				// keys must resolve to different strings or the button can only ever select.
				if (selectAll.getText().equals(Language.getLabelText("MOTypeForm.Button.SelectAll")))
				{
					selectValue = Boolean.TRUE;

					// Set the text
					selectAll.setText(Language.getLabelText("MOTypeForm.Button.DeselectAll"));
				}
				else if (selectAll.getText().equals(Language.getLabelText("MOTypeForm.Button.DeselectAll")))
				{
					// Set the text
					selectAll.setText(Language.getLabelText("MOTypeForm.Button.SelectAll"));
				}

				// Select all the check boxes
				for (int i = 0; i < (moModel.getRowCount()); i++)
				{
					// Set the checkbox
					moModel.setValueAt(selectValue, i, 0);
				}

				// Update the model
				moModel.fireTableDataChanged();
			}
		});

		// Rows are pre-ticked from the viewer's current MO type selection, so reopening the form
		// keeps earlier choices. This runs after the listeners are attached but before the dialog
		// is shown.
		List<String> selectedMoTypes = Arrays.asList(valueHistory.getSelectedMOTypes());

		for (int i = 0; i < moModel.getRowCount(); i++)
		{
			// Select any elements which have been selected previously
			if (selectedMoTypes.contains((String) moModel.getValueAt(i, 1)))
			{
				// Rows are ticked here after the table is built, and the model is not refreshed
				// afterwards; the ticks are expected to show once updateUI below repaints the
				// panel.
				moModel.setValueAt(true, i, 0);
			}
		}

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(moButton);
		buttonPanel.add(selectAll);

		// Add the buttons to the main panel
		moPanel.add(buttonPanel, BorderLayout.SOUTH);

		// Update the UI
		moPanel.updateUI();
	}
}
