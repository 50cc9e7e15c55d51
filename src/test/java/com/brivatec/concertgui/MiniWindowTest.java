package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.answer;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.sql;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.form.MiniWindowLoginForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.model.LoginModel;
import com.brivatec.concertgui.model.ValueHistoryModelOLD;
import com.brivatec.concertgui.screens.DomainData;
import com.brivatec.concertgui.screens.ValueHistoryOLD;
import com.brivatec.concertgui.util.UserBank;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mini window: its login, the DN's value history and the DN check, a value history
 * of one attribute from a start date through ValueHistoryModelOLD, and the alarm viewer it expands to.
 */
public class MiniWindowTest {

    private final String id = "W" + Long.toString(System.nanoTime(), 36);
    private final String topo = id + "TopoAgent";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
        FormModel.establishConnection();
    }

    /** Two cells of a topology agent, with changes of C1 (maxTxPower twice, qRxLevMin once) and C2 (once). */
    private String cell(String name) throws Exception {
        String parent = "SubNetwork=" + id;
        sql("INSERT IGNORE INTO net_mo (agent, dn, parent_dn, mo_type, name) VALUES (?, ?, NULL, 'SubNetwork', ?)", topo, parent, id);
        String dn = parent + ",UtranCell=" + name;
        sql("INSERT INTO net_mo (agent, dn, parent_dn, mo_type, name) VALUES (?, ?, ?, 'UtranCell', ?)", topo, dn, parent, name);
        return dn;
    }

    private void change(String dn, String name, String tstamp, String value) throws Exception {
        sql("INSERT INTO net_attr_change (agent, dn, name, tstamp, value) VALUES (?, ?, ?, ?, ?)", topo, dn, name, tstamp, value);
    }

    @Test
    public void loginShowsTheDnsValueHistoryAndEnterDnTakesOnlyAnExistingDn() throws Exception {
        String c1 = cell("C1");
        String c2 = cell("C2");
        change(c1, "maxTxPower", "2024-03-01 10:00:00", "400");
        change(c1, "maxTxPower", "2024-03-05 12:30:00", "430");
        change(c2, "primaryCpichPower", "2024-03-10 16:45:00", "330");
        sql("INSERT INTO agents (id, type, topologyAgentId) VALUES (?, 'EVENT', ?)", id + "Agent", topo);
        sql("INSERT INTO users (uid, password) VALUES (?, SHA2(?, 256))", id, "pw");
        sql("INSERT INTO group_members (grp, uid) VALUES ('ConcertSolutionViewer', ?)", id);

        login("wrong");
        assertEquals(Language.getLabelText("ConcertSlaveGUI.FailedConnect"), answer(null));
        assertFalse(Window.frame instanceof MiniWindow);

        login("pw");
        MiniWindow mini = waitFor(() -> Window.frame instanceof MiniWindow && Window.frame.isShowing()
                ? (MiniWindow) Window.frame : null);
        assertEquals(id, Form.getUserBank().getUsername());
        JTable c1Table = waitFor(() -> rows(mini, 2));
        assertEquals("430", c1Table.getValueAt(0, 4));
        assertEquals("400", c1Table.getValueAt(0, 5));

        enterDn(mini, c1 + "9");
        assertEquals(Language.getLabelText("MiniWindowModel.Error.DNNotExist"), answer(null));
        assertEquals(c1Table, rows(mini, 2));

        enterDn(mini, c2);
        JTable c2Table = waitFor(() -> rows(mini, 1));
        assertEquals("primaryCpichPower", c2Table.getValueAt(0, 2));
        onEdt(() -> {
            mini.dispose();
            return null;
        });
    }

    @Test
    public void valueHistoryOfOneAttributeFromAStartDate() throws Exception {
        Form.setUserBank(new UserBank(id, "pw", "VIEWER"));
        String c1 = cell("C1");
        change(c1, "maxTxPower", "2024-03-01 10:00:00", "400");
        change(c1, "maxTxPower", "2024-03-05 12:30:00", "430");
        change(c1, "maxTxPower", "2024-03-09 08:00:00", "410");
        change(c1, "qRxLevMin", "2024-03-06 09:00:00", "-113");

        ValueHistoryOLD vh = onEdt(() -> new ValueHistoryOLD(new JSplitPane(), topo, c1));
        waitFor(() -> rows(vh, 4));
        onEdt(() -> new ValueHistoryModelOLD(vh, c1, "2024-03-03 00:00:00", null, new String[] { "maxTxPower" }, -1, null));
        JTable table = waitFor(() -> rows(vh, 2));
        assertEquals("2024-03-09 08:00:00", table.getValueAt(0, 0));
        assertEquals("410", table.getValueAt(0, 4));
        assertEquals("430", table.getValueAt(0, 5));
        assertEquals("400", table.getValueAt(1, 5));
    }

    @Test
    public void expandShowsTheAgentsAlarmsAndRevertTheValueHistoryAgain() throws Exception {
        Form.setUserBank(new UserBank(id, "pw", "VIEWER"));
        String c1 = cell("C1");
        change(c1, "maxTxPower", "2024-03-01 10:00:00", "400");
        sql("INSERT INTO agents (id, type, topologyAgentId, integrationController) VALUES (?, 'EVENT', ?, ?)", id + "Agent", topo,
                id + "_int");
        sql("INSERT INTO controllers (id) VALUES (?)", id + "_int");
        sql("INSERT INTO net_event (agent, Id, Moc, Moi, PerceivedSeverity, Timestamp) VALUES (?, 7, 'UtranCell', ?, 'Major',"
                + " '2024-03-02 10:00:00')", id + "Agent", c1);

        MiniWindow mini = onEdt(() -> new MiniWindow(id + "Agent", c1));
        waitFor(() -> rows(mini, 1));
        // File > Expand alarm viewer, then File > Revert
        onEdt(() -> {
            mini.getJMenuBar().getMenu(0).getItem(0).doClick();
            return null;
        });
        DomainData alarms = waitFor(() -> onEdt(() -> find(mini, DomainData.class)));
        assertEquals("7", String.valueOf(waitFor(() -> rows(alarms, 1)).getValueAt(0, 0)));

        onEdt(() -> {
            mini.getJMenuBar().getMenu(0).getItem(1).doClick();
            return null;
        });
        assertEquals("400", waitFor(() -> rows(mini, 1)).getValueAt(0, 4));
        onEdt(() -> {
            assertNull(find(mini, DomainData.class));
            mini.dispose();
            return null;
        });
    }

    private void login(String password) throws Exception {
        onEdt(() -> {
            new LoginModel(new MiniWindowLoginForm(id + "Agent", "SubNetwork=" + id + ",UtranCell=C1")).loginAllowed(id, password);
            return null;
        });
    }

    private static void enterDn(MiniWindow mini, String dn) throws Exception {
        SwingUtilities.invokeLater(() -> mini.actionPerformed(new ActionEvent(mini, 0, "enterdn")));
        answer(dn);
    }

    /** The table in the component if it has the given number of rows. */
    private static JTable rows(Container c, int rows) throws Exception {
        return onEdt(() -> {
            JTable table = find(c, JTable.class);
            return table != null && table.getRowCount() == rows ? table : null;
        });
    }
}
