package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.answer;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.next;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.sql;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.ide.query.DbSchemaBrowser;
import com.brivatec.concertgui.model.ConfigurationTemplateModel;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.model.ProcessListModel;
import com.brivatec.concertgui.screens.ManageProcesses;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.concertgui.screens.TemplateEditor;

import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Db;

/** The process list, the SQL client's schema browser and the Template Editor against the stand-in's MariaDB. */
public class SqlTest {
    private static final String ID = "Q4" + Long.toString(System.currentTimeMillis() % 100000000L, 36);

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.logIn("sqluser", "ADMIN");
        TestServer.sql("INSERT INTO agents (id, type) VALUES ('OpenCellCMAgent', 'PROVISIONING')"
                + " ON DUPLICATE KEY UPDATE type = 'PROVISIONING'");
    }

    @Test
    public void processListListsAndKillsAQuery() throws Exception {
        final String marker = "sleeper" + System.nanoTime();
        final Connection sleeper = Db.own();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Object> sleeping = executor.submit(new Callable<Object>() {
            public Object call() throws SQLException {
                try (Statement st = sleeper.createStatement()) {
                    return st.executeQuery("SELECT SLEEP(60) AS " + marker);
                }
            }
        });
        try (Connection c = Db.own(); Statement st = c.createStatement()) {
            String running = "SELECT ID FROM information_schema.PROCESSLIST"
                    + " WHERE ID <> CONNECTION_ID() AND INFO LIKE '%" + marker + "'";
            for (int i = 0; i < 100 && !st.executeQuery(running).next(); i++) {
                Thread.sleep(100);
            }
        }
        final BlockingQueue<ProcessListModel> lists = new LinkedBlockingQueue<ProcessListModel>();
        final ManageProcesses screen = onEdt(() -> new ManageProcesses() {
            @Override
            public void createTable(ProcessListModel dataModel) {
                super.createTable(dataModel);
                lists.add(dataModel);
            }
        });
        ProcessListModel list = next(lists);
        String[] process = null;
        for (int row = 0; row < list.getRowCount(); row++) {
            if (list.getProcessData(row)[7].endsWith(marker)) {
                process = list.getProcessData(row);
            }
        }
        assertTrue("the running query is listed", process != null);
        assertEquals("Query", process[4]);

        // what the Kill button does with the selected row
        list.refreshList(screen, Integer.parseInt(process[0]), process[3]);
        next(lists);
        try {
            sleeping.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof SQLException);
        }
        sleeper.close();
        executor.shutdown();
    }

    @Test
    public void schemaBrowserListsTheAgentDatabasesTablesAndColumns() throws Exception {
        SQLClient client = onEdt(SQLClient::new);
        waitFor(() -> onEdt(() -> ((DefaultComboBoxModel) client.agentBox.getModel()).getIndexOf("OpenCellCMAgent") >= 0));
        onEdt(() -> {
            client.agentBox.setSelectedItem("OpenCellCMAgent");
            return null;
        });
        JTree schema = waitFor(() -> DbSchemaBrowser.getInstance().schema);
        // database > Tables > table > "column - type"
        TreeNode table = child(child(child((TreeNode) schema.getModel().getRoot(), "OpenCellCM"), "Tables"), "RouterType");
        assertEquals("model_name - varchar(255)", table.getChildAt(0).toString());
    }

    @Test
    public void templateEditorShowsAConfigurationAndAllConfigurations() throws Exception {
        String system = "3G " + ID + "a";
        sql("INSERT INTO InterSystem.ConfigTemplate VALUES (?, 'CARRIER', 'UtranCell', 'maxTxPower', 'Indoor', 's', '400', '', '', ''),"
                + " (?, 'CARRIER', 'UtranCell', 'maxTxPower', 'Rural', 's', '430', '', '', ''),"
                + " (?, 'CELL', 'UtranCell', 'qRxLevMin', 'Rural', 's', '-117', '', '', 'rural only'),"
                + " (?, 'CARRIER', 'UtranCell', 'maxTxPower', 'Urban', 's', '410', '', '', '')", system, system, system, system);
        TemplateEditor editor = templateEditor(system, "Indoor");
        shows(editor, Arrays.asList("CARRIER|maxTxPower|400"), 0, 2, 4);
        choose(editor, ConfigurationTemplateModel.ALL_CONFIGS);
        shows(editor, Arrays.asList("CARRIER|maxTxPower|400|430|410", "CELL|qRxLevMin||-117|"), 0, 2, 4, 5, 6);
        // a configuration on its own again shows only its own rows
        choose(editor, "Indoor");
        shows(editor, Arrays.asList("CARRIER|maxTxPower|400"), 0, 2, 4);
    }

    @Test
    public void templateEditorRowKeepsItsLevelThroughAddDeleteAndSave() throws Exception {
        String system = "3G " + ID + "b";
        sql("INSERT INTO InterSystem.ConfigTemplate VALUES (?, 'CARRIER', 'UtranCell', 'maxTxPower', 'Indoor', 's', '400', '', '', ''),"
                + " (?, 'CELL', 'UtranCell', 'qRxLevMin', 'Indoor', 's', '-115', '', '', '')", system, system);
        TemplateEditor editor = templateEditor(system, "Indoor");
        shows(editor, Arrays.asList("CARRIER|maxTxPower|400", "CELL|qRxLevMin|-115"), 0, 2, 4);
        edit(editor, 1, "-120");
        onEdt(() -> press(editor, "add"));
        edit(editor, 2, "7");
        // Delete leaves the Level editor open on the CELL row above; the next click commits it
        onEdt(() -> press(editor, "delete"));
        onEdt(() -> editor.getTable().getCellEditor().stopCellEditing());
        onEdt(() -> press(editor, "save"));
        eventually(Arrays.asList("CARRIER|maxTxPower|400", "CELL|qRxLevMin|-120"), () -> stored("select level, paramName,"
                + " valueSingle from ConfigTemplate where system = '" + system + "' and configuration = 'Indoor' order by 2"));
    }

    @Test
    public void templateEditorClonesAConfiguration() throws Exception {
        String system = "3G " + ID + "c", other = "3G " + ID + "e", configuration = "Cfg" + ID;
        // The other system has a configuration of the same name, which the clone leaves alone
        sql("INSERT INTO InterSystem.ConfigTemplate VALUES (?, 'CELL', 'UtranCell', 'qRxLevMin', ?, 's', '-115', '', '', ''),"
                + " (?, 'CELL', 'UtranCell', 'qRxLevMin', ?, 's', '-120', '', '', '')", system, configuration, other, configuration);
        TemplateEditor editor = templateEditor(system, configuration);
        shows(editor, Arrays.asList("CELL|qRxLevMin|-115"), 0, 2, 4);
        SwingUtilities.invokeLater(() -> press(editor, "clone"));
        answer(null); // the name it offers: "<configuration> COPY"
        eventually(Arrays.asList(system + "|" + configuration + "|-115", system + "|" + configuration + " COPY|-115",
                other + "|" + configuration + "|-120"), () -> stored("select system, configuration, valueSingle from ConfigTemplate"
                + " where system in ('" + system + "', '" + other + "') order by 1, 2"));
        assertEquals(configuration + " COPY", onEdt(editor::getTemplateId));
    }

    @Test
    public void templateEditorSortsExceptionsByExpiryDate() throws Exception {
        String system = "3G " + ID + "d";
        sql("INSERT INTO InterSystem.ConfigTemplate VALUES (?, 'CELL', 'UtranCell', 'qRxLevMin', 'Indoor', 's', '-115', '', '', '')", system);
        sql("INSERT INTO InterSystem.ConfigTemplateException VALUES"
                + " (?, 'CELL', 'UtranCell', 'C1', 'maxTxPower', '420', 'tester', '2026-01-05', '2027-03-01', ''),"
                + " (?, 'CELL', 'UtranCell', 'C2', 'qRxLevMin', '-111', 'tester', '2026-01-05', '2026-06-01', ''),"
                + " (?, 'CELL', 'UtranCell', 'C3', 'primaryCpichPower', '310', 'tester', '2026-01-05', '2026-12-31', '')",
                system, system, system);
        TemplateEditor editor = templateEditor(system, ConfigurationTemplateModel.EXCEPTIONS);
        shows(editor, Arrays.asList("C1", "C2", "C3"), 2);
        onEdt(() -> {
            JTableHeader header = editor.getTable().getTableHeader();
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, header.getHeaderRect(7).x + 1, 1, 1, false));
            return null;
        });
        shows(editor, Arrays.asList("C2|2026-06-01", "C3|2026-12-31", "C1|2027-03-01"), 2, 7);
    }

    /** A Template Editor opened, as the program opens it, on a system and configuration. */
    private static TemplateEditor templateEditor(String system, String configuration) throws Exception {
        return onEdt(() -> new TemplateEditor(system + TemplateEditor.SEPARATOR + configuration));
    }

    /** Picks a configuration in the editor's configuration box, as the user does. */
    private static void choose(TemplateEditor editor, String configuration) throws Exception {
        onEdt(() -> {
            findAll(editor, JComboBox.class).get(1).setSelectedItem(configuration);
            return null;
        });
    }

    /** Clicks the editor's toolbar button with the action command. */
    private static Void press(TemplateEditor editor, String command) {
        for (JButton button : findAll(editor, JButton.class)) {
            if (command.equals(button.getActionCommand())) {
                button.doClick();
            }
        }
        return null;
    }

    /** Types a value into the row's Value cell (which makes the row the editor's cursor row). */
    private static void edit(TemplateEditor editor, int row, String value) throws Exception {
        onEdt(() -> {
            JTable table = editor.getTable();
            table.editCellAt(row, 4);
            ((JTextField) table.getEditorComponent()).setText(value);
            return table.getCellEditor().stopCellEditing();
        });
    }

    /** Waits until the editor's table shows these rows: the given columns of each row joined by "|". */
    private static void shows(TemplateEditor editor, List<String> rows, int... columns) throws Exception {
        eventually(rows, () -> onEdt(() -> {
            List<String> shown = new ArrayList<String>();
            JTable table = editor.getTable();
            for (int row = 0; table != null && row < table.getRowCount(); row++) {
                final int r = row;
                shown.add(Arrays.stream(columns).mapToObj(c -> String.valueOf(table.getValueAt(r, c)))
                        .collect(Collectors.joining("|")));
            }
            return shown;
        }));
    }

    /** The rows the InterSystem agent's database answers to the query, each row's values joined by "|". */
    private static List<String> stored(String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        for (String[] row : FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql, true, null, null, "sqluser")
                .getValue()) {
            rows.add(String.join("|", row));
        }
        return rows;
    }

    /** Waits (20 s at most) for the actual list to become the expected one; else fails showing the last one. */
    private static void eventually(List<String> expected, Callable<List<String>> actual) throws Exception {
        try {
            waitFor(() -> expected.equals(actual.call()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, actual.call());
        }
    }

    /** The child node with the text. */
    private static TreeNode child(TreeNode parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).toString().equals(text)) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + parent);
    }
}
