package com.brivatec.concertgui.model;

import com.brivatec.invobroker.imsManager.ImsManagerIF;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the client's table models: column names and rows of cells, filled by the subclasses
 * from the ims server.
 */
public abstract class ConcertTableModel extends AbstractTableModel {

    /** the column names */
    protected String[] cols;

    /** the rows; a row may hold fewer cells than there are columns */
    protected ArrayList<ArrayList<String>> data;

    /**
     * Connects to the ims server, as {@link FormModel#getIms()} does.
     */
    public static ImsManagerIF getIms() {
        return FormModel.getIms();
    }

    /**
     * Returns the cells as a new list, one row of the table.
     */
    protected ArrayList convertToList(Object[] cells) {
        return new ArrayList(Arrays.asList(cells));
    }

    public int getRowCount() {
        return data.size();
    }

    public int getColumnCount() {
        return cols.length;
    }

    /**
     * Returns the cell, or null where the row is shorter than the columns.
     */
    public Object getValueAt(int row, int column) {
        ArrayList cells = data.get(row);
        return column < cells.size() ? cells.get(column) : null;
    }

    @Override
    public String getColumnName(int column) {
        return cols[column];
    }
}
