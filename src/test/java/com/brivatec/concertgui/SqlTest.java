package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.next;
import static com.brivatec.concertgui.TestServer.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.model.ProcessListModel;
import com.brivatec.concertgui.screens.ManageProcesses;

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

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Db;

/** The process list against the stand-in's MariaDB. */
public class SqlTest {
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
}
