package com.brivatec.concertgui.form;

import com.brivatec.concertgui.model.ProcessListModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ProcessListSummaryForm
    extends Form
{

    public ProcessListSummaryForm(int row, ProcessListModel dataModel)
    {
        // Create a basic form of textfields
        JPanel panel = createForm(dataModel.getColumnNames(), false, 30);

        // Retrieve the data associated with the information selected
        String[] data = dataModel.getProcessData(row);

        // The loop is driven by the number of column names, so getProcessData must return at least
        // that many values.
        for (int i = 0; i < (textFields.length); i++)
        {
            // Enter in the data
            textFields[i].setText(data[i]);

            // Make sure it is displayed from the very begining
            textFields[i].setCaretPosition(0);
        }

        // Add the form to the panel
        add(panel, BorderLayout.NORTH);
    }
}
