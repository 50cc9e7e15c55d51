package com.brivatec.concertgui.screens;

import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.goTo;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.sql;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import com.brivatec.concertgui.TestServer;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.NetworkConfigurationHistoryModel;
import com.brivatec.concertgui.util.UserBank;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Going to an MO in the network configuration screen shows its attributes, and
 * a value history query fills the history viewer.
 */
public class NetworkConfigurationScreenTest {

    private final String agent = "C" + Long.toString(System.nanoTime(), 36) + "Agent";

    @BeforeClass
    public static void logIn() throws Exception {
        TestServer.start();
        Form.setUserBank(new UserBank("ncscreen", "ncscreen", "ADMIN"));
    }

    private void mo(String dn, String parent) throws Exception {
        String rdn = dn.substring(dn.lastIndexOf(',') + 1);
        sql("INSERT INTO net_mo VALUES (?, ?, ?, ?, ?)", agent, dn, parent, rdn.split("=")[0], rdn.split("=")[1]);
    }

    @Test
    public void goingToAnMOShowsItsAttributesInTheScreensViewer() throws Exception {
        String cell = "SubNetwork=1,MeContext=R1,UtranCell=C1";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        mo("SubNetwork=1", null);
        mo("SubNetwork=1,MeContext=R1", "SubNetwork=1");
        mo(cell, "SubNetwork=1,MeContext=R1");
        sql("INSERT INTO net_attr VALUES (?, ?, 'cId', 0, '7'), (?, ?, 'userLabel', 0, 'North')", agent, cell, agent, cell);

        // The cell is below the loaded skeleton: the tree fetches the levels down to it.
        NetworkConfigurationScreen screen = goTo(agent, cell);

        JTable table = waitFor(() -> onEdt(() -> {
            JTable t = screen.getAttributeViewer().getTable();
            return t != null && t.getRowCount() == 2 ? t : null;
        }));
        onEdt(() -> {
            assertEquals("cId", table.getValueAt(0, 0).toString());
            assertEquals("7", table.getValueAt(0, 1).toString());
            assertEquals("userLabel", table.getValueAt(1, 0).toString());
            assertEquals("North", table.getValueAt(1, 1).toString());
            assertEquals(cell, screen.getDNTextField().getText());
            assertEquals(cell, screen.getTree().getSelectedDN());
            return null;
        });
    }

    @Test
    public void aSearchedAttributeNameIsMatchedLiterally() throws Exception {
        String cell = "SubNetwork=1,UtranCell=C3";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        mo("SubNetwork=1", null);
        mo(cell, "SubNetwork=1");
        sql("INSERT INTO net_attr VALUES (?, ?, 'a(b', 0, '7'), (?, ?, 'ab', 0, '7')", agent, cell, agent, cell);
        NetworkConfigurationScreen screen = goTo(agent, cell);
        JTable before = waitFor(() -> onEdt(() -> screen.getAttributeViewer().getTable()));

        // name and value typed into the tree's attribute search fields, Enter in the name field
        onEdt(() -> {
            List<JTextField> fields = findAll(screen.getTree(), JTextField.class);
            fields.get(2).setText("7");
            fields.get(1).setText("a(b");
            fields.get(1).postActionEvent();
            return null;
        });
        JTable table = waitFor(() -> onEdt(() -> {
            JTable t = screen.getAttributeViewer().getTable();
            return t != before && t.getRowCount() == 2 ? t : null;
        }));
        onEdt(() -> {
            for (int row = 0; row < 2; row++) {
                Color expected = "a(b".equals(table.getValueAt(row, 0)) ? Color.ORANGE : Color.white;
                for (int column = 0; column < 2; column++) {
                    Component cellShown = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                    assertEquals(expected, cellShown.getBackground());
                }
            }
            return null;
        });
    }

    @Test
    public void aHistoryQueryShowsTheAttributesChangesInThePeriod() throws Exception {
        String cell = "SubNetwork=1,UtranCell=C2";
        sql("INSERT INTO net_attr_change VALUES (?, ?, 'power', 0, '2024-02-10 08:00:00', '40'),"
                + " (?, ?, 'power', 0, '2024-03-05 08:00:00', '41'), (?, ?, 'power', 0, '2024-03-20 08:00:00', '42'),"
                + " (?, ?, 'power', 0, '2024-04-02 08:00:00', '43'), (?, ?, 'tilt', 0, '2024-03-10 08:00:00', '2')",
                agent, cell, agent, cell, agent, cell, agent, cell, agent, cell);

        NetworkConfigurationHistoryViewer viewer = onEdt(() -> new NetworkConfigurationHistoryViewer(null, agent, ""));
        onEdt(() -> new NetworkConfigurationHistoryModel(viewer, cell, "2024-03-01", "2024-03-31 24:00:00",
                new String[] { "power" }, -1, null));

        // Newest first: timestamp, MO, name, value number, current value, previous value
        JTable table = waitFor(() -> onEdt(() -> {
            JTable t = find(viewer, JTable.class);
            return t != null && t.getRowCount() == 2 ? t : null;
        }));
        onEdt(() -> {
            String[][] expected = { { "2024-03-20 08:00:00", "power", "42", "41" },
                    { "2024-03-05 08:00:00", "power", "41", "40" } };
            for (int row = 0; row < 2; row++) {
                assertEquals(expected[row][0], table.getValueAt(row, 0).toString());
                assertEquals(cell, table.getValueAt(row, 1).toString());
                assertEquals(expected[row][1], table.getValueAt(row, 2).toString());
                assertEquals(expected[row][2], table.getValueAt(row, 4).toString());
                assertEquals(expected[row][3], table.getValueAt(row, 5).toString());
            }
            return null;
        });
    }
}
