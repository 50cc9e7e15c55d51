package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.answer;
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
import com.brivatec.concertgui.ide.filter.CorrectiveFilterLine;
import com.brivatec.concertgui.ide.filter.FilterForm;
import com.brivatec.concertgui.ide.filter.FilterLine;
import com.brivatec.concertgui.ide.filter.FilterSearch;
import com.brivatec.concertgui.ide.query.DbSchemaBrowser;
import com.brivatec.concertgui.ide.query.QueryForm;
import com.brivatec.concertgui.ide.query.QueryScreenIF;
import com.brivatec.concertgui.ide.query.QuerySearch;
import com.brivatec.concertgui.ide.query.SQLInputForm;
import com.brivatec.concertgui.ide.query.VHQueryLine;
import com.brivatec.concertgui.ide.query.VHValueLine;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AgentTreeModel;
import com.brivatec.concertgui.model.AlarmListModel;
import com.brivatec.concertgui.model.FilterModel;
import com.brivatec.concertgui.model.FormModel;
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
import com.brivatec.concertgui.util.Events;
import com.brivatec.invobroker.controller.State;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.utils.FileNode;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Db;

/**
 * The jobs that show the server's state (overview, logs, alarms, server files) and change it
 * (agent actions, filters, rules), driven through the client's screens and models.
 */
public class ServerStateJobsTest {

    /** A tap filter as the Tap screen writes it: events of class UtranCell pass. */
    private static final String TAP = "0[,]MOC[,]0[,]=[,]UtranCell[,]0[,]PASS;";

    private final String id = "T" + Long.toString(System.nanoTime(), 36);

    @BeforeClass
    public static void logIn() throws Exception {
        TestServer.logIn("statejobs", "ADMIN");
    }

    /**
     * The rule window's SQL screens leave the shared schema browser without an SQL client; it is dropped as closing
     * the SQL client tab does, so that a later SQL client builds its own.
     */
    @AfterClass
    public static void dropSchemaBrowser() {
        DbSchemaBrowser.removeInstance();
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
        // "0" sorts the solution first, so that row 0 holds its first controller, which has no dataset
        String solution = "0" + id + "Stat", agent = id + "StatAgent", bare = id + "_bare", controller = id + "_stat",
                dataset = id + "_statds";
        sql("INSERT INTO solutions VALUES (?, '')", solution);
        sql("INSERT INTO solution_agents VALUES (?, ?, 0)", solution, agent);
        sql("INSERT INTO agents (id, type) VALUES (?, 'EVENT')", agent);
        sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0), (?, 'input', ?, 1)", agent, bare, agent,
                controller);
        sql("INSERT INTO controllers (id) VALUES (?), (?)", bare, controller);
        sql("INSERT INTO controller_datasets VALUES (?, ?, 0)", controller, dataset);
        sql("INSERT INTO datasets (id, uri) VALUES (?, 'ftp://oss/stat')", dataset);
        Statistics statistics = onEdt(() -> new Statistics());
        JTable table = waitFor(() -> find(statistics, JTable.class));
        onEdt(() -> {
            table.setSize(table.getPreferredSize());
            table.paint(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB).getGraphics());
            return null;
        });
        int row = 0;
        while (!String.valueOf(table.getValueAt(row, 0)).equals(solution)) {
            row++;
        }
        List<String> shown = new ArrayList<String>();
        for (int r = row; r < row + 9; r++) {
            shown.add(table.getValueAt(r, 1) + " | " + table.getValueAt(r, 2) + " | " + table.getValueAt(r, 3));
        }
        assertEquals(Arrays.asList(agent + " | " + bare + " | null", "State: UP | State: UP | null",
                "null | Audits: 0 | null", "null | Last run: never | null", "null | null | null",
                "null | " + controller + " | " + dataset, "null | State: UP | URI: ftp://oss/stat",
                "null | Audits: 0 | Status: scheduled", "null | Last run: never | null"), shown);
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
            filter.setText("[");
            find(filter.getParent(), JButton.class).doClick();
        });
        assertEquals(0, summary.getRowCount());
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
    public void filtersOfEachTypeAreSavedAndReadBack() throws Exception {
        FilterModel model = onEdt(() -> ((FilterForm) new IDEWindow(IDEWindow.FILTER_KEY).getContentPane())
                .getFilterModel());
        FilterObject tap = new FilterObject(id + "Tap", TAP, "return true;");
        FilterObject storm = new FilterObject(id + "Storm", TAP, "return true;");
        storm.setType(FilterObject.TYPE.STORM);
        storm.setThreshold(5);
        storm.setCoolOff(60);
        storm.setStormInterval(300);
        FilterObject corrective = new FilterObject(id + "Corrective", TAP, "");
        corrective.setType(FilterObject.TYPE.CORRECTIVE);
        corrective.setCorrectiveConcertFormat("ADD_TEXT[,]Append[,] checked;");
        FilterObject combined = new FilterObject(id + "Combined", "0[,]" + id + "Tap[,]0[,]OR;0[,]" + id + "Storm[,]0;",
                "");
        combined.setType(FilterObject.TYPE.COMBINED);
        combined.addSubFilter(storm);
        combined.addSubFilter(tap);

        for (FilterObject filter : new FilterObject[] {tap, storm, corrective, combined}) {
            act(() -> model.createFilter(filter, new String[] {filter.getConcertFormat(), "", "", filter.getJavaText()},
                    false, null));
            assertEquals(Language.getFormattedString(new Object[] {filter.getFilterName()},
                    "FilterModel.FilterCreated"), dialog());
        }
        assertEquals(FilterObject.TYPE.TAP, FilterModel.createFilterObject(id + "Tap").getType());
        FilterObject read = FilterModel.createFilterObject(id + "Storm");
        assertEquals(Arrays.asList(FilterObject.TYPE.STORM, TAP, 5, 60, 300), Arrays.asList(read.getType(),
                read.getConcertFormat(), read.getThreshold(), read.getCoolOff(), read.getStormInterval()));
        read = FilterModel.createFilterObject(id + "Corrective");
        assertEquals(Arrays.asList(FilterObject.TYPE.CORRECTIVE, "ADD_TEXT[,]Append[,] checked;"),
                Arrays.asList(read.getType(), read.getCorrectiveConcertFormat()));
        read = FilterModel.createFilterObject(id + "Combined");
        assertEquals(Arrays.asList(FilterObject.TYPE.COMBINED, combined.getConcertFormat(), id + "Storm", id + "Tap"),
                Arrays.asList(read.getType(), read.getConcertFormat(), read.getSubFilterNames()[0],
                        read.getSubFilterNames()[1]));
    }

    @Test
    public void correctiveFilterWithAnEmptyReplacementIsLoadedInTheFilterWindow() throws Exception {
        String filter = id + "Replace";
        // As the corrective screen writes a Replace All of "foo" by nothing, followed by an Append
        sql("INSERT INTO filters (id, concertformat, filtertype, correctiveconcertformat) VALUES (?, ?, ?, ?)", filter,
                TAP, FilterForm.CORRECTIVE, "ADD_TEXT[,]" + Language.getLabelText("CorrectiveFilterLine.ReplaceAll")
                + "[,]foo[,R];ADD_TEXT[,]" + Language.getLabelText("CorrectiveFilterLine.Append") + "[,] checked;");
        FilterForm form = onEdt(() -> (FilterForm) new IDEWindow(IDEWindow.FILTER_KEY).getContentPane());

        select(form, "filterbox", filter);
        List<CorrectiveFilterLine> lines = waitFor(() -> onEdt(() -> {
            List<CorrectiveFilterLine> shown = findAll(form, CorrectiveFilterLine.class);
            return shown.size() == 2 ? shown : null;
        }));
        // The replace line shows its search and replacement fields, the append line its value
        assertEquals(Arrays.asList("foo", "", " checked"), onEdt(() -> lines.stream()
                .flatMap(l -> findAll(l, JTextField.class).stream()).map(JTextField::getText)
                .collect(Collectors.toList())));
    }

    @Test
    public void tapFilterWithATextIdIsNotSavedFromTheFilterWindow() throws Exception {
        String filter = id + "TextId";
        FilterForm form = onEdt(() -> (FilterForm) new IDEWindow(IDEWindow.FILTER_KEY).getContentPane());
        act(() -> {
            FilterLine line = find(form, FilterLine.class);
            line.getColumnBox().setSelectedItem(Events.ID);
            line.getBinaryBox().setSelectedItem("=");
            line.getEntryField().setText("abc");
        });

        SwingUtilities.invokeLater(() -> button(form, "save").doClick());
        answer(filter);
        assertEquals(Language.getFormattedString(new Object[] {Events.ID}, "FilterForm.Error.ParseInt"),
                onEdt(() -> find(form, JTextArea.class).getText()));
        // The model stores a filter on a thread of its own: nothing may come of it in the time a store takes
        for (int i = 0; i < 20; i++) {
            assertFalse(filter + " was stored", FormModel.getIms().getAllFilterIds().containsKey(filter));
            Thread.sleep(100);
        }
    }

    @Test
    public void filterIsAssignedToAControllerAndUnassignedInTheFilterWindow() throws Exception {
        String agent = id + "Agent", controller = id + "_in", filter = id + "Filter";
        sql("INSERT INTO agents (id, type, integrationController) VALUES (?, 'EVENT', ?)", agent, id + "_int");
        sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0)", agent, controller);
        sql("INSERT INTO controllers (id, filterID) VALUES (?, ?), (?, NULL)", controller, id + "Old", id + "_int");
        sql("INSERT INTO filters (id, concertformat) VALUES (?, ?), (?, ?)", id + "Old", TAP, filter, TAP);
        FilterForm form = onEdt(() -> (FilterForm) new IDEWindow(IDEWindow.FILTER_KEY).getContentPane());

        select(form, "agentbox", agent);
        select(form, "controllerbox", controller);
        waitFor(() -> onEdt(() -> (id + "Old").equals(form.getSelectedFilter())));
        select(form, "filterbox", filter);
        act(() -> button(form, "assign").doClick());
        assertEquals(Language.getFormattedString(new Object[] {filter}, "FilterModel.AssignedFilter") + " '"
                + controller + "'.", dialog());
        assertEquals(filter, FormModel.getIms().retrieveControllerConfigData(controller).getFilterID());

        select(form, "filterbox", "");
        act(() -> button(form, "assign").doClick());
        assertEquals(Language.getLabelText("FilterModel.UnassignedFilter") + " '" + controller + "'.", dialog());
        assertEquals(null, FormModel.getIms().retrieveControllerConfigData(controller).getFilterID());
    }

    @Test
    public void filterSearchShowsItsResultsAndLeavesTheWindowUsable() throws Exception {
        IDEWindow window = onEdt(() -> new IDEWindow(IDEWindow.FILTER_KEY));
        waitFor(() -> onEdt(() -> !window.getGlassPane().isVisible()));

        // As the search button does; what it finds depends on the filters other tests left
        FilterSearch search = onEdt(() -> new FilterSearch(id, window.getFilterForm().getFilterModel()));
        String searching = Language.getLabelText("FilterSearch.Loading");
        waitFor(() -> onEdt(() -> !findAll(search, JLabel.class).get(0).getText().equals(searching)));
        waitFor(() -> onEdt(() -> !window.getGlassPane().isVisible()));
    }

    @Test
    public void valueHistoryQueryIsSavedAndItsPreviewShowsTheChanges() throws Exception {
        String agent = id + "Agent", cell = "SubNetwork=1,UtranCell=" + id, query = id + "History";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        sql("INSERT INTO net_mo VALUES (?, ?, 'SubNetwork=1', 'UtranCell', ?)", agent, cell, id);
        sql("INSERT INTO net_attr_change VALUES (?, ?, 'power', 0, '2024-03-05 08:00:00', '41'),"
                + " (?, ?, 'power', 0, '2024-03-20 08:00:00', '42')", agent, cell, agent, cell);
        QueryForm form = ruleWindow(agent);
        VHQueryLine line = onEdt(() -> find(form.getVHRuleScreenIF().getRuleScreen(), VHQueryLine.class));
        act(() -> {
            line.getIncludeBox().getEditor().setItem(cell);
            line.getStartDateField().setText("2024-03-01");
            line.getEndDateField().setText("2024-03-31");
        });

        save(form, query, "power");
        assertEquals(Language.getFormattedString(new Object[] {query}, "VHRuleModel.RuleCreated"), dialog());
        assertEquals("DN_TEXT[,KV]" + cell + "[,RE]START_DATE[,KV]2024-03-01[,RE]END_DATE[,KV]2024-03-31[,RE]",
                FormModel.getIms().retrieveVHRuleConfigData(query).getConcertFormat());

        act(() -> button(form, Language.getLabelText("RuleForm.Button.PreviewQueryExecution")).doClick());
        // The preview opens the history of the query's DN in a window of its own
        JTable table = find(shown(JFrame.class, f -> find(f, JTable.class) != null
                && find(f, JTable.class).getRowCount() > 0 && find(f, JTable.class).getValueAt(0, 1).toString()
                .contains(id)), JTable.class);
        assertEquals("42 41", onEdt(() -> table.getValueAt(0, 4) + " " + table.getValueAt(0, 5)));
    }

    @Test
    public void valueHistoryQueryIsSavedWithoutAnEmptyValueLine() throws Exception {
        String agent = id + "Agent", cell = "SubNetwork=1,UtranCell=" + id, query = id + "Values";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        sql("INSERT INTO net_mo VALUES (?, ?, 'SubNetwork=1', 'UtranCell', ?)", agent, cell, id);
        sql("INSERT INTO net_attr VALUES (?, ?, 'power', 0, '42')", agent, cell);
        QueryForm form = ruleWindow(agent);
        VHQueryLine line = onEdt(() -> find(form.getVHRuleScreenIF().getRuleScreen(), VHQueryLine.class));
        VHValueLine first = line.getValueLines().get(0);
        waitFor(() -> onEdt(() -> first.getMOCBox().getItemCount() > 1));
        act(() -> {
            first.getMOCBox().setSelectedItem("power");
            first.getOperatorBox().setSelectedItem("=");
            first.getValueField().setText("42");
            button(form, "add").doClick();
        });

        save(form, query, "power 42");
        assertEquals(Language.getFormattedString(new Object[] {query}, "VHRuleModel.RuleCreated"), dialog());
        assertEquals("VALUE_LINE[,KV]0[,]power[,]0[,]=[,]42[,]0[,][,VL]",
                FormModel.getIms().retrieveVHRuleConfigData(query).getConcertFormat());
    }

    @Test
    public void plainSqlQueryIsSavedFromTheSqlScreen() throws Exception {
        String agent = id + "Agent", query = id + "Sql";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        QueryForm form = ruleWindow(agent);
        select(form, "types", QueryForm.SQL);
        act(() -> find(form.getVHRuleScreenIF().getRuleScreen(), JTextArea.class).setText("SELECT 1 AS one"));

        save(form, query, "one row");
        assertEquals(Language.getFormattedString(new Object[] {query}, "VHRuleModel.RuleCreated"), dialog());
        VHRuleParams saved = FormModel.getIms().retrieveVHRuleConfigData(query);
        assertEquals(Arrays.asList("plain", agent, "SELECT 1 AS one", "one row"), Arrays.asList(saved.getRuleType(),
                saved.getTopologyAgent(), saved.getSQLQuery(), saved.getDescription()));
    }

    @Test
    public void sqlRuleStoredWithoutAQueryIsSavedAsANewRule() throws Exception {
        String agent = id + "Agent", query = id + "NoSql", copy = id + "Copy";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        QueryForm form = ruleWindow(agent);
        select(form, "types", QueryForm.SQL);
        act(() -> form.getModel().createRule(query, agent, null, null, "plain", "", false));
        dialog();
        QueryScreenIF created = form.getVHRuleScreenIF();
        pick(form, query);
        JTextArea text = waitFor(() -> onEdt(() -> form.getVHRuleScreenIF() != created
                ? find(form.getVHRuleScreenIF().getRuleScreen(), JTextArea.class) : null));
        act(() -> text.setText("SELECT 2"));

        SwingUtilities.invokeLater(() -> button(form, "saveas").doClick());
        answer(copy);
        answer("two");
        assertEquals(Language.getFormattedString(new Object[] {copy}, "VHRuleModel.RuleCreated"), dialog());
        assertEquals("SELECT 2", FormModel.getIms().retrieveVHRuleConfigData(copy).getSQLQuery());
    }

    @Test
    public void reportGroupIsSavedPickedFromTheListAndItsLineCreatesAReport() throws Exception {
        String agent = id + "Agent", query = id + "Query", group = id + "Group";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        QueryModel model = onEdt(() -> ((QueryForm) new IDEWindow(IDEWindow.RULE_KEY).getContentPane()).getModel());
        act(() -> model.createRule(query, agent, null, "SELECT 42 AS answer", "plain", "", false));
        dialog();
        QueryForm form = ruleWindow(agent);
        select(form, "types", QueryForm.REPORT);
        JPanel lines = form.getVHRuleScreenIF().getRuleScreen();
        select(lines, "querybox", query);
        act(() -> button(lines, " Create Report ").doClick());

        save(form, group, "answers");
        assertEquals(Language.getFormattedString(new Object[] {group}, "VHRuleModel.RuleCreated"), dialog());
        assertEquals(query + "[,W2DB][,RPRT]", FormModel.getIms().retrieveVHRuleConfigData(group).getConcertFormat());

        pick(form, group);
        AbstractButton execute = waitFor(() -> onEdt(() -> {
            JPanel loaded = form.getVHRuleScreenIF().getRuleScreen();
            AbstractButton report = button(loaded, " Create Report ");
            return loaded != lines && report != null && report.isSelected() ? button(loaded, "execute") : null;
        }));
        act(execute::doClick);
        assertEquals("Successfully Executed Report", dialog());
        try (Connection c = Db.own(); PreparedStatement ps = c.prepareStatement("SELECT val FROM reports"
                + " JOIN report_cells USING (name) WHERE name = ? AND report_group = ? AND row_no = 1")) {
            ps.setString(1, query);
            ps.setString(2, group);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("42", rs.getString(1));
        }
    }

    @Test
    public void reportGroupsAreAssignedToAnAgent() throws Exception {
        String agent = id + "Agent", group = id + "Group";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        QueryForm form = ruleWindow(agent);
        select(form, "types", QueryForm.REPORT);
        act(() -> form.getModel().createRule(group, agent, "", "", "report", "", false));
        dialog();
        QueryScreenIF saved = form.getVHRuleScreenIF();
        pick(form, group);
        waitFor(() -> onEdt(() -> form.getVHRuleScreenIF() != saved));

        act(() -> button(form, "assigntoagent").doClick());
        JDialog dialog = shown(JDialog.class, d -> d.getTitle().startsWith("Assign Report Groups"));
        SwingUtilities.invokeLater(() -> button(dialog, "insert").doClick());
        waitFor(() -> onEdt(() -> findAll(dialog, JTextField.class).stream().anyMatch(f -> group.equals(f.getText()))));
        act(() -> button(dialog, "assign").doClick());
        assertEquals("Successfully Assigned the following Report Groups to Agent '" + agent + "':\n" + group, dialog());
        assertEquals(group, FormModel.getIms().retrieveAgentConfigData(agent).getReportGroupIds());
    }

    @Test
    public void ruleSearchFindsARuleByItsSqlAndOpensIt() throws Exception {
        String query = id + "Searched", text = "SELECT 'x" + id + "'";
        QueryForm form = onEdt(() -> (QueryForm) new IDEWindow(IDEWindow.RULE_KEY).getContentPane());
        act(() -> form.getModel().createRule(query, "", null, text, "plain", "", false));
        dialog();

        QuerySearch search = onEdt(() -> new QuerySearch("X" + id, form));
        JLabel result = waitFor(() -> onEdt(() -> findAll(search, JLabel.class).stream()
                .filter(l -> query.equals(l.getText())).findFirst().orElse(null)));
        assertEquals(Language.getFormattedString(new Object[] {1}, "RuleSearch.Results"),
                onEdt(() -> findAll(search, JLabel.class).get(0).getText()));
        act(() -> result.dispatchEvent(new MouseEvent(result, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
        waitFor(() -> onEdt(() -> form.getVHRuleScreenIF() instanceof SQLInputForm
                && text.equals(find(form.getVHRuleScreenIF().getRuleScreen(), JTextArea.class).getText())));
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

    /** The rule window with the agent chosen. */
    private static QueryForm ruleWindow(String agent) throws Exception {
        QueryForm form = onEdt(() -> (QueryForm) new IDEWindow(IDEWindow.RULE_KEY).getContentPane());
        select(form, "agentbox", agent);
        return form;
    }

    /** Picks the rule from the rule window's list once it is listed. */
    private static void pick(QueryForm form, String ruleId) throws Exception {
        waitFor(() -> onEdt(() -> form.ruleIdExists(ruleId)));
        act(() -> form.setSelectedQuery(ruleId));
    }

    /** Presses Save in the rule window and answers the prompts for the rule's id and description. */
    private static void save(QueryForm form, String ruleId, String description) throws Exception {
        SwingUtilities.invokeLater(() -> button(form, "save").doClick());
        answer(ruleId);
        answer(description);
    }

    /** The button or check box of the container with the action command (its text when it has none), or null. */
    private static AbstractButton button(Container c, String command) {
        return findAll(c, AbstractButton.class).stream().filter(b -> command.equals(b.getActionCommand())).findFirst()
                .orElse(null);
    }

    /** Waits until the box of the container with the action command lists the item, then picks it as a user does. */
    private static void select(Container c, String command, String item) throws Exception {
        waitFor(() -> onEdt(() -> {
            for (JComboBox<?> box : findAll(c, JComboBox.class)) {
                for (int i = 0; command.equals(box.getActionCommand()) && i < box.getItemCount(); i++) {
                    if (item.equals(String.valueOf(box.getItemAt(i)))) {
                        box.setSelectedIndex(i);
                        return true;
                    }
                }
            }
            return false;
        }));
    }

    /** The first showing window of the type that passes the test, once there is one. */
    private static <T extends java.awt.Window> T shown(Class<T> type, Predicate<T> test) throws Exception {
        return waitFor(() -> onEdt(() -> Arrays.stream(java.awt.Window.getWindows()).filter(w -> w.isShowing())
                .filter(type::isInstance).map(type::cast).filter(test).findFirst().orElse(null)));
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
