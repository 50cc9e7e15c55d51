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
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.screens.FileViewer;
import com.brivatec.concertgui.screens.Logs;
import com.brivatec.concertgui.screens.Overview;
import com.brivatec.concertgui.treetable.JTreeTable;
import com.brivatec.invobroker.controller.State;
import com.brivatec.invobroker.utils.FileNode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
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
