package com.brivatec.concertgui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.sql;
import static com.brivatec.concertgui.TestServer.waitFor;

import com.brivatec.concertgui.TestServer;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.treetable.JTreeTable;
import com.brivatec.concertgui.util.UserBank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Overview, SQL Client and Runtime Info tabs of the main window against the stand-in server.
 */
public class MainScreensTest {

    private static final String ID = "S7" + Long.toString(System.currentTimeMillis() % 100000000L, 36);

    @BeforeClass
    public static void connect() throws Exception {
        TestServer.start();
        Form.setUserBank(new UserBank("tester", "secret", "ADMIN"));
        FormModel.establishConnection();
        onEdt(() -> {
            Window frame = new Window() {};
            frame.setSize(1000, 700);
            return frame;
        });
    }

    @Test
    public void overviewShowsTheConfiguredSolutionTree() throws Exception {
        String sol = ID + "Sol", agent = ID + "Agent", in = ID + "In", out = ID + "Out", ds = ID + "Ds";
        sql("INSERT INTO solutions (id) VALUES (?)", sol);
        sql("INSERT INTO agents (id, type, integrationController) VALUES (?, 'EVENT', '')", agent);
        sql("INSERT INTO solution_agents VALUES (?, ?, 0)", sol, agent);
        sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0), (?, 'output', ?, 0)", agent, in, agent, out);
        sql("INSERT INTO controllers (id, description) VALUES (?, 'Reads the PM files'), (?, 'Writes the report')", in, out);
        sql("INSERT INTO controller_datasets VALUES (?, ?, 0)", in, ds);
        sql("INSERT INTO datasets (id, uri) VALUES (?, 'ftp://oss1/pm')", ds);
        sql("INSERT INTO controller_state (controller_id, state, info) VALUES (?, 'DOWN', 'Stopped by tester')", out);

        Overview overview = onEdt(Overview::new);
        JTreeTable table = waitFor(() -> onEdt(() -> find(overview, JTreeTable.class)));
        List<String> rows = onEdt(() -> {
            List<String> r = new ArrayList<String>();
            for (int i = 0; i < table.getRowCount(); i++) {
                r.add(table.getValueAt(i, 0) + "|" + table.getValueAt(i, 1) + "|" + table.getValueAt(i, 2));
            }
            return r;
        });
        int at = rows.indexOf(sol + "||");
        assertTrue(rows.toString(), at > 0);
        assertEquals(Arrays.asList(sol + "||", agent + "|DOWN|", in + "|UP|Reads the PM files", ds + "||> ftp://oss1/pm",
                out + "|DOWN|Stopped by tester"), rows.subList(at, at + 5));
    }

    @Test
    public void sqlClientShowsTheRowsOfAQueryAndAnErrorAsAnError() throws Exception {
        sql("INSERT IGNORE INTO agents (id) VALUES ('OpenCellCMAgent')");
        sql("INSERT INTO OpenCellCM.RouterType VALUES (?), (?)", ID + "b", ID + "a");
        SQLClient client = onEdt(SQLClient::new);
        waitFor(() -> onEdt(() -> ((DefaultComboBoxModel) client.agentBox.getModel()).getIndexOf("OpenCellCMAgent") >= 0));
        onEdt(() -> {
            client.agentBox.setSelectedItem("OpenCellCMAgent");
            return null;
        });

        run(client, "select model_name from RouterType where model_name like '" + ID + "%' order by 1");
        JTable result = waitFor(() -> onEdt(() -> client.table));
        assertEquals(Arrays.asList("model_name", ID + "a", ID + "b"), onEdt(() -> Arrays.asList(
                result.getColumnName(0), result.getValueAt(0, 0), result.getValueAt(1, 0))));

        run(client, "select cell_name from RouterType");
        JTextArea message = waitFor(() -> onEdt(() -> {
            for (JTextArea area : findAll(client, JTextArea.class)) {
                if (area.getText().startsWith("Error during")) {
                    return area;
                }
            }
            return null;
        }));
        assertTrue(message.getText(), message.getText().contains("cell_name"));
    }

    @Test
    public void runtimeInfoShowsTheServersText() throws Exception {
        RuntimeInfo info = onEdt(RuntimeInfo::new);
        JTextArea text = waitFor(() -> onEdt(() -> {
            JTextArea area = find(info, JTextArea.class);
            return area.getText().startsWith("Concert stand-in server") ? area : null;
        }));
        assertTrue(text.getText(), text.getText().contains("\nSolutions: "));
    }

    /** Types the query into the editor and presses Execute, as the user does. */
    private static void run(SQLClient client, String sql) throws Exception {
        onEdt(() -> {
            editor(client).setText(sql);
            for (JButton button : findAll(client, JButton.class)) {
                if ("Execute".equals(button.getText())) {
                    button.doClick();
                }
            }
            return null;
        });
    }

    /** The SQL editor: the one editable text area of the client. */
    private static JTextArea editor(SQLClient client) {
        for (JTextArea area : findAll(client, JTextArea.class)) {
            if (area.isEditable()) {
                return area;
            }
        }
        return null;
    }
}
