package com.brivatec.concertgui.form;

import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.screens.ValueHistoryOLD;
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
public class MOTypeFormOLD extends Form
{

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
    private ValueHistoryOLD valueHistory;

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
    public MOTypeFormOLD(Dialog dialog, String[] moTypes, ValueHistoryOLD valueHistory)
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

        // Column 0 holds the Boolean checkbox state and column 1 the MO type name; every row
        // starts unticked.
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
        moButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Retrieve the selected MO types
                Vector selected = moModel.getSelectedItems();

                if (selected.size() == moModel.getRowCount())
                {
                    // Use the show all option
                    selected.clear();
                }

                if (selected == null)
                {
                    valueHistory.putClientProperty("MO_TYPES", null);
                }
                else
                {
                    // The empty array stored for "show all" is what the label choice below relies
                    // on when it tests isEmpty.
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
        selectAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Is the user selecting or deselecting
                Boolean selectValue = Boolean.FALSE;

                // Which action runs depends on the button's current text, so "SelectAll" and
                // "DeselectAll" must map to different label strings.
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

        // Ticks carry over the viewer's existing MO type selection, so reopening the form shows
        // the filter already in force.
        List<String> selectedMoTypes = Arrays.asList(valueHistory.getSelectedMOTypes());

        for (int i = 0; i < moModel.getRowCount(); i++)
        {
            // Select any elements which have been selected previously
            if (selectedMoTypes.contains((String) moModel.getValueAt(i, 1)))
            {
                // The model is not refreshed after this loop; the ticks become visible through the
                // updateUI call at the end of this method.
                moModel.setValueAt(Boolean.TRUE, i, 0);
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
