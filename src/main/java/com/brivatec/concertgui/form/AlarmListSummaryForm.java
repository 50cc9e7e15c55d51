package com.brivatec.concertgui.form;

import com.brivatec.concertgui.model.AlarmListModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * This class displays a summary of information about an alarm by looking up
 * information in an alarm list model.
 */
public class AlarmListSummaryForm extends Form {

    /**
     * Public constructor
     * @param row Alarm to build a summary for in the list model
     * @param dataModel Alarm list model to get information from
     */
    public AlarmListSummaryForm(int row, AlarmListModel dataModel) {

        // Each column of the alarm list model becomes one read-only field, in column order.
        JPanel panel = createForm(dataModel.getColumnNames(), false, 30);

        String[] data = dataModel.getEventData(row);
        // The event data must have at least as many entries as there are columns, since each field
        // takes the value at the same index.
        for (int i = 0; i < textFields.length; i++) {
            textFields[i].setText(data[i]);
            textFields[i].setCaretPosition(0);
        }

        add(panel, BorderLayout.NORTH);
    }

}
