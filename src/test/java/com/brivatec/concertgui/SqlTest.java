package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.model.ProcessListModel;
import com.brivatec.concertgui.screens.ManageProcesses;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Db;

/** The SQL client and the process list against the stand-in's MariaDB. */
public class SqlTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.logIn("sqluser", "ADMIN");
        TestServer.sql("INSERT INTO agents (id, type) VALUES ('OpenCellCMAgent', 'PROVISIONING')"
                + " ON DUPLICATE KEY UPDATE type = 'PROVISIONING'");
    }

    private static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        T value = queue.poll(30, TimeUnit.SECONDS);
        assertTrue("no answer from the model", value != null);
        return value;
    }

    @Test
    public void sqlClientShowsRowsAndErrors() throws Exception {
        String router = "router" + System.nanoTime();
        TestServer.sql("INSERT INTO OpenCellCM.RouterType VALUES (?)", router);
        final BlockingQueue<KeyValuePair<String[], String[][]>> tables =
                new LinkedBlockingQueue<KeyValuePair<String[], String[][]>>();
        final SQLClient client = onEdt(() -> new SQLClient() {
            @Override
            public void createTable(KeyValuePair<String[], String[][]> tableInfo) {
                super.createTable(tableInfo);
                tables.add(tableInfo);
            }
        });
        final JComboBox agents = client.agentBox;
        // the query form fills the agent box from the server
        for (int i = 0; i < 300
                && onEdt(() -> ((DefaultComboBoxModel) agents.getModel()).getIndexOf("OpenCellCMAgent")) < 0; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            agents.setSelectedItem("OpenCellCMAgent");
            client.execute("select model_name from RouterType where model_name = '" + router + "'");
            return null;
        });
        KeyValuePair<String[], String[][]> table = next(tables);
        assertArrayEquals(new String[] {"model_name"}, table.getKey());
        assertArrayEquals(new String[][] {{router}}, table.getValue());

        onEdt(() -> {
            client.execute("select model_name from NoSuchTable");
            return null;
        });
        table = next(tables);
        assertNull(table.getKey());
        assertTrue(table.getValue()[0][0].startsWith("Error during"));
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
}
