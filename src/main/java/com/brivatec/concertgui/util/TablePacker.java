package com.brivatec.concertgui.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes a table's columns to fit their header and contents.
 */
public class TablePacker {

    /** how many of the first rows are measured besides the header */
    private int rowsIncluded;
    /** whether width left over in the table's parent is shared out between the columns */
    private boolean distributeExtraArea;

    public TablePacker(int rowsIncluded, boolean distributeExtraArea) {
        this.rowsIncluded = rowsIncluded;
        this.distributeExtraArea = distributeExtraArea;
    }

    public void pack(JTable table) {
        int rows = Math.min(rowsIncluded, table.getRowCount());
        int columns = table.getColumnCount();
        int[] widths = new int[columns];
        int total = 0;
        for (int c = 0; c < columns; c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            TableCellRenderer header = column.getHeaderRenderer();
            if (header == null && table.getTableHeader() != null) header = table.getTableHeader().getDefaultRenderer();
            if (header != null) {
                widths[c] = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c)
                        .getPreferredSize().width;
            }
            for (int r = 0; r < rows; r++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
                widths[c] = Math.max(widths[c], cell.getPreferredSize().width);
            }
            widths[c] += table.getIntercellSpacing().width + 4;
            total += widths[c];
        }

        if (distributeExtraArea && columns > 0 && table.getParent() != null) {
            int extra = table.getParent().getWidth() - total;
            for (int c = 0; extra > 0 && c < columns; c++) {
                widths[c] += extra / columns;
            }
        }

        for (int c = 0; c < columns; c++) {
            table.getColumnModel().getColumn(c).setPreferredWidth(widths[c]);
        }
    }
}
