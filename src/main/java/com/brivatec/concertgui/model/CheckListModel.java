package com.brivatec.concertgui.model;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A check list: column 0 holds the tick (a Boolean), column 1 the label.
 */
public class CheckListModel extends AbstractTableModel {

    private Object[][] rows;

    /**
     * @param rows one {Boolean ticked, String label} pair per row
     */
    public CheckListModel(Object[][] rows) {
        this.rows = rows;
    }

    /**
     * Returns the labels of the ticked rows, in row order.
     */
    public Vector<String> getSelectedItems() {
        Vector<String> selected = new Vector<String>();
        for (Object[] row : rows) {
            if (Boolean.TRUE.equals(row[0])) {
                selected.add((String) row[1]);
            }
        }
        return selected;
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        return rows[row][column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        rows[row][column] = value;
        fireTableCellUpdated(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }
}
