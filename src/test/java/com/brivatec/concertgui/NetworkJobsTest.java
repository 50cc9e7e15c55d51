package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.sql;
import static org.junit.Assert.assertEquals;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.DomainDataModel;
import com.brivatec.concertgui.screens.DomainData;
import com.brivatec.concertgui.util.UserBank;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs that read the network from the server: the configuration tree, attributes now and then,
 * value histories and the domain data of an event agent.
 */
public class NetworkJobsTest {

    private final String id = "N" + Long.toString(System.nanoTime(), 36);

    @BeforeClass
    public static void logIn() throws Exception {
        TestServer.start();
        Form.setUserBank(new UserBank("networkjobs", "networkjobs", "ADMIN"));
    }

    @Test
    public void domainDataOfAnEventAgentComeInChunksWithAndWithoutAFilter() throws Exception {
        String agent = id + "Agent";
        sql("INSERT INTO agents (id, type) VALUES (?, 'EVENT')", agent);
        StringBuilder insert = new StringBuilder("INSERT INTO net_event (agent, Id, Moc, Moi, PerceivedSeverity, Timestamp)"
                + " VALUES ");
        List<Object> params = new ArrayList<Object>();
        for (int i = 1; i <= 250; i++) {
            insert.append(i > 1 ? ", " : "").append("(?, ?, 'UtranCell', ?, ?, '2024-03-01 10:00:00')");
            params.add(agent);
            params.add(i);
            params.add("RncFunction=1,UtranCell=C" + i);
            params.add(i % 2 == 0 ? "Major" : "Minor");
        }
        sql(insert.toString(), params.toArray());
        sql("INSERT INTO filters (id, `sql`) VALUES (?, ?)", id + "Major", "event.PerceivedSeverity = 'Major'");

        DomainData domainData = onEdt(() -> new DomainData(agent));
        TableModel all = waitFor(() -> domainData.getTable() != null
                && domainData.getTable().getModel() instanceof DomainDataModel
                ? domainData.getTable().getModel() : null);
        assertEquals(250, ids(all, null).size());

        onEdt(() -> {
            domainData.newDomainDataModel(agent, id + "Major");
            return null;
        });
        TableModel major = waitFor(() -> domainData.getTable().getModel() != all ? domainData.getTable().getModel() : null);
        assertEquals(125, ids(major, "Major").size());
    }

    /** The ids in the table; each row must have the severity if one is given. */
    private static Set<Object> ids(TableModel table, String severity) {
        Set<Object> ids = new HashSet<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            if (severity != null) {
                assertEquals(severity, table.getValueAt(row, 3));
            }
            ids.add(table.getValueAt(row, 0));
        }
        return ids;
    }

    /** Waits up to 20 s for a non-null, non-false result. */
    private static <T> T waitFor(Callable<T> result) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = result.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
