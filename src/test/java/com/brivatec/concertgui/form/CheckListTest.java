package com.brivatec.concertgui.form;

import static org.junit.Assert.assertEquals;

import com.brivatec.concertgui.model.CheckListModel;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

/**
 * A check list built by Form.setCheckList: ticking and unticking its boxes decides which labels
 * the forms read back as selected.
 */
public class CheckListTest {

    @Test
    public void tickedRowsGiveTheirLabels() {
        CheckListModel model = new CheckListModel(new Object[][] {
            {Boolean.FALSE, "DatasetA"}, {Boolean.TRUE, "DatasetB"}, {Boolean.FALSE, "DatasetC"}});
        JTable table = new Form().setCheckList(model);

        click(table, 0);
        click(table, 1);
        click(table, 2);

        assertEquals(Arrays.asList("DatasetA", "DatasetC"), model.getSelectedItems());
    }

    /** Clicks the check box of a row, as the user does. */
    private static void click(JTable table, int row) {
        table.editCellAt(row, 0);
        ((JCheckBox) table.getEditorComponent()).doClick();
    }
}
