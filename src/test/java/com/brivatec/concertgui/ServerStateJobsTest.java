package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.dialog;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.sql;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.IDEWindow;
import com.brivatec.concertgui.ide.filter.FilterForm;
import com.brivatec.concertgui.ide.query.QueryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AgentTreeModel;
import com.brivatec.concertgui.model.AlarmListModel;
import com.brivatec.concertgui.model.FilterModel;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.AlarmList;
import com.brivatec.concertgui.screens.CheckViewer;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.screens.FileViewer;
import com.brivatec.concertgui.screens.Logs;
import com.brivatec.concertgui.screens.Overview;
import com.brivatec.concertgui.screens.Statistics;
import com.brivatec.concertgui.treetable.JTreeTable;
import com.brivatec.invobroker.controller.State;
import com.brivatec.invobroker.utils.FileNode;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Db;

/**
 * The jobs that show the server's state (overview, logs, alarms, server files) and change it
 * (agent actions, filters, rules), driven through the client's screens and models.
 */
public class ServerStateJobsTest {

    private final String id = "T" + Long.toString(System.nanoTime(), 36);

    @BeforeClass
    public static void logIn() throws Exception {
        TestServer.logIn("statejobs", "ADMIN");
    }

    @Test
    public void overviewFollowsAStopAndAStartOfAnAgent() throws Exception {
        String agent = id + "Agent";
        sql("INSERT INTO solutions VALUES (?, '')", id + "Sol");
        sql("INSERT INTO solution_agents VALUES (?, ?, 0)", id + "Sol", agent);
        sql("INSERT INTO agents (id, type) VALUES (?, 'EVENT')", agent);
        sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0), (?, 'output', ?, 0)", agent, id + "_in", agent,
                id + "_out");
        sql("INSERT INTO controllers (id, description) VALUES (?, 'in'), (?, 'out')", id + "_in", id + "_out");
        onEdt(() -> new ConfigurationScreen(Form.createEmptyForm("")));
        AgentTreeModel tree = AgentTree.getAgentTree().getModel();
        waitFor(() -> tree.getState(agent) == State.UP);

        act(() -> tree.stopAgent(agent));
        dialog();
        assertEquals("DOWN", overviewState(agent));
        act(() -> tree.startAgent(agent));
        dialog();
        assertEquals("UP", overviewState(agent));
    }

    @Test
    public void logViewShowsTheLinesOfTheChosenLevel() throws Exception {
        File dir = new File(Db.logDir(), id);
        dir.mkdirs();
        Files.write(new File(dir, "agent.log").toPath(), ("10:00:00 INFO  started\n10:00:01 ERROR failed\n"
                + "10:00:02 DEBUG details\n").getBytes("UTF-8"));
        Logs logs = onEdt(() -> new Logs(id));
        JTextArea text = find(logs, JTextArea.class);
        waitFor(() -> text.getText().contains("failed"));
        assertEquals("10:00:00 INFO  started\n10:00:01 ERROR failed\n", text.getText());

        act(() -> findAll(logs, JComboBox.class).stream()
                .filter(c -> ((DefaultComboBoxModel<?>) c.getModel()).getIndexOf("ERROR") >= 0).findFirst().get()
                .setSelectedItem("ERROR"));
        String refresh = Language.getLabelText("Logs.RefreshButton");
        act(() -> findAll(logs, JButton.class).stream().filter(b -> refresh.equals(b.getText())).findFirst().get()
                .doClick());
        waitFor(() -> text.getText().equals("10:00:01 ERROR failed\n"));
    }

    @Test
    public void alarmListShowsTheServerAlarms() throws Exception {
        sql("INSERT INTO alarms (type, source, message, user_data) VALUES ('disk', ?, 'Disk full', '/var full')", id);
        AlarmList screen = onEdt(() -> new AlarmList());
        JTable table = waitFor(() -> find(screen, JTable.class));
        AlarmListModel alarms = (AlarmListModel) table.getModel();
        for (int row = 0; row < alarms.getRowCount(); row++) {
            String[] alarm = alarms.getEventData(row);
            if (alarm[2].equals(id)) {
                assertEquals(Arrays.asList("Disk full", "/var full"), Arrays.asList(alarm[1], alarm[4]));
                return;
            }
        }
        fail("alarm of " + id + " not listed");
    }

    @Test
    public void statisticsShowTheServerSolutions() throws Exception {
        String agent = id + "StatAgent", controller = id + "_stat", dataset = id + "_statds";
        sql("INSERT INTO solutions VALUES (?, '')", id + "Stat");
        sql("INSERT INTO solution_agents VALUES (?, ?, 0)", id + "Stat", agent);
        sql("INSERT INTO agents (id, type) VALUES (?, 'EVENT')", agent);
        sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0)", agent, controller);
        sql("INSERT INTO controllers (id) VALUES (?)", controller);
        sql("INSERT INTO controller_datasets VALUES (?, ?, 0)", controller, dataset);
        sql("INSERT INTO datasets (id, uri) VALUES (?, 'ftp://oss/stat')", dataset);
        Statistics statistics = onEdt(() -> new Statistics());
        JTable table = waitFor(() -> find(statistics, JTable.class));
        int row = 0;
        while (!String.valueOf(table.getValueAt(row, 0)).equals(id + "Stat")) {
            row++;
        }
        List<String> shown = new ArrayList<String>();
        for (int col = 1; col < 4; col++) {
            for (int r = row; r < row + 4; r++) {
                shown.add(String.valueOf(table.getValueAt(r, col)));
            }
        }
        assertEquals(Arrays.asList(agent, "State: UP", "null", "null", controller, "State: UP", "Audits: 0",
                "Last run: never", dataset, "URI: ftp://oss/stat", "Status: scheduled", "null"), shown);
    }

    @Test
    public void checkSummaryFiltersAndOpensACheck() throws Exception {
        String check = id + "CheckA";
        sql("INSERT INTO check_counts (check_name, check_group, a1) VALUES (?, 'G', 2), (?, 'G', 1)", check,
                id + "CheckB");
        sql("INSERT INTO report_cells VALUES (?, 0, 0, 'Cell'), (?, 1, 0, 'UtranCell=1'), (?, 2, 0, 'UtranCell=2')",
                check, check, check);
        CheckViewer viewer = onEdt(() -> new CheckViewer());
        JTable summary = waitFor(() -> find(viewer, JTable.class));
        String label = Language.getLabelText("TableFilterScreen.FilterText");
        JTextField filter = (JTextField) findAll(viewer, JLabel.class).stream()
                .filter(l -> String.valueOf(l.getText()).startsWith(label)).findFirst().get().getLabelFor();
        act(() -> {
            filter.setText(check);
            find(filter.getParent(), JButton.class).doClick();
        });
        assertEquals(1, summary.getRowCount());
        assertEquals(Arrays.asList("2", "2"), Arrays.asList(summary.getValueAt(0, 3), summary.getValueAt(0, 4)));

        Rectangle name = summary.getCellRect(0, 1, true);
        act(() -> summary.dispatchEvent(new MouseEvent(summary, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                0, name.x + 2, name.y + 2, 1, false, MouseEvent.BUTTON1)));
        JTable results = waitFor(() -> onEdt(() -> find(viewer, JTable.class) != summary ? find(viewer, JTable.class)
                : null));
        assertEquals("Cell", results.getColumnName(0));
        assertEquals(Arrays.asList("UtranCell=1", "UtranCell=2"), Arrays.asList(results.getValueAt(0, 0),
                results.getValueAt(1, 0)));
    }

    @Test
    public void filterCannotBeDeletedWhileAssigned() throws Exception {
        String filter = id + "Filter", controller = id + "_in";
        sql("INSERT INTO agents (id, type) VALUES (?, 'EVENT')", id + "Agent");
        sql("INSERT INTO controllers (id) VALUES (?)", controller);
        FilterModel model = onEdt(() -> ((FilterForm) new IDEWindow(IDEWindow.FILTER_KEY).getContentPane())
                .getFilterModel());

        act(() -> model.createFilter(new FilterObject(filter, "moc=UtranCell", "return true;"),
                new String[] {"moc=UtranCell", "", "", "return true;"}, false, null));
        assertEquals(Language.getFormattedString(new Object[] {filter}, "FilterModel.FilterCreated"), dialog());
        act(() -> model.assignFilterToController(id + "Agent", controller, filter));
        dialog();
        act(() -> model.deleteFilter(filter));
        assertEquals(Language.getFormattedString(new Object[] {filter}, "FilterModel.Error.FailedDeleteAssignedFilter")
                + "[" + controller + "]", dialog());
        act(() -> model.assignFilterToController(id + "Agent", controller, ""));
        dialog();
        act(() -> model.deleteFilter(filter));
        assertEquals(Language.getFormattedString(new Object[] {filter}, "FilterModel.FilterDeleted"), dialog());
    }

    @Test
    public void ruleCannotBeDeletedWhileInAReportGroup() throws Exception {
        String query = id + "Query", group = id + "Group";
        QueryModel model = onEdt(() -> ((QueryForm) new IDEWindow(IDEWindow.RULE_KEY).getContentPane()).getModel());

        act(() -> model.createRule(query, "", null, "select 1", "plain", "one", false));
        assertEquals(Language.getFormattedString(new Object[] {query}, "VHRuleModel.RuleCreated"), dialog());
        act(() -> model.createRule(query, "", null, "select 2", "plain", "two", false));
        assertTrue(dialog().endsWith("Rule Id already exists for another agent"));
        act(() -> model.createRule(group, "", query + "[,RPRT]", "", "report", "group", false));
        dialog();
        act(() -> model.deleteRule(query));
        assertEquals(Language.getFormattedString(new Object[] {query}, "VHRuleModel.Error.FailedDeleteSubQuery")
                + "[" + group + "]", dialog());
        act(() -> model.deleteRule(group));
        dialog();
        act(() -> model.deleteRule(query));
        assertEquals(Language.getFormattedString(new Object[] {query}, "VHRuleModel.RuleDeleted"), dialog());
    }

    @Test
    public void fileViewerListsTheServerFiles() throws Exception {
        File dir = new File(Db.filesDir(), id);
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "text".getBytes("UTF-8"));
        FileViewer viewer = onEdt(() -> new FileViewer("/"));
        JTree tree = find(viewer, JTree.class);
        FileNode folder = waitFor(() -> {
            for (int i = 0; i < tree.getModel().getChildCount(tree.getModel().getRoot()); i++) {
                FileNode node = (FileNode) tree.getModel().getChild(tree.getModel().getRoot(), i);
                if (node.toString().equals(id)) {
                    return node;
                }
            }
            return null;
        });
        assertFalse(folder.isLeaf());

        SwingUtilities.invokeAndWait(() -> tree.expandPath(new TreePath(folder.getPath())));
        waitFor(() -> folder.getChildCount() == 2 && folder.getChildAt(1).toString().equals("a.txt"));
        assertEquals("sub", folder.getChildAt(0).toString());
    }

    /** Runs a user action on the event thread, as the screens do. */
    private static void act(Runnable action) throws Exception {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    /** The state column of the agent's row in a newly opened overview. */
    private static String overviewState(String agent) throws Exception {
        Overview overview = onEdt(() -> new Overview());
        JTreeTable table = waitFor(() -> find(overview, JTreeTable.class));
        for (int row = 0; row < table.getRowCount(); row++) {
            if (String.valueOf(table.getValueAt(row, 0)).equals(agent)) {
                return (String) table.getValueAt(row, 1);
            }
        }
        return null;
    }
}
