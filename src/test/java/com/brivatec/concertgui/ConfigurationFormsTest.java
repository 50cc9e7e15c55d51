package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.dialog;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.popupButton;
import static com.brivatec.concertgui.TestServer.sql;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.form.AgentForm;
import com.brivatec.concertgui.form.ControllerForm;
import com.brivatec.concertgui.form.DatasetForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.screens.AgentTree;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.screens.Logs;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

import standin.Db;

/**
 * The configuration screen: its tree, its toolbar and popup actions, the agent, controller and dataset forms that
 * save to the stand-in and load it back; and the admin's user activity log.
 */
public class ConfigurationFormsTest {
    /** Loaded forms, and "saved" once a save went through. */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    private <T> T next(Class<T> type) throws InterruptedException {
        Object event = events.poll(30, TimeUnit.SECONDS);
        assertTrue("expected " + type.getSimpleName() + ", got " + event, type.isInstance(event));
        return type.cast(event);
    }

    private void save(final ActionListener form) throws Exception {
        onEdt(() -> {
            form.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, "save"));
            return null;
        });
        assertEquals("saved", next(String.class));
    }

    private AgentForm agentForm(final String id) throws Exception {
        return agentForm(id, null);
    }

    /** The agent's form, as shown under the given solution of the configuration tree. */
    private AgentForm agentForm(final String id, final String solution) throws Exception {
        onEdt(() -> new AgentForm(id, solution) {
            @Override
            public void setCheckLists(CheckListModel in, CheckListModel out) {
                super.setCheckLists(in, out);
                events.add(this);
            }

            @Override
            public void setSaved() {
                super.setSaved();
                events.add("saved");
            }
        });
        return next(AgentForm.class);
    }

    private ControllerForm controllerForm(final String id) throws Exception {
        onEdt(() -> new ControllerForm(id, null) {
            @Override
            public void setDatasetCheckList(CheckListModel datasets) {
                super.setDatasetCheckList(datasets);
                events.add(this);
            }

            @Override
            public void setSaved() {
                super.setSaved();
                events.add("saved");
            }
        });
        return next(ControllerForm.class);
    }

    private DatasetForm datasetForm(final String id) throws Exception {
        onEdt(() -> new DatasetForm(id, null) {
            @Override
            public void setFields(String[] fields) {
                super.setFields(fields);
                events.add(this);
            }

            @Override
            public void setSaved() {
                super.setSaved();
                events.add("saved");
            }
        });
        return next(DatasetForm.class);
    }

    @Test
    public void formsSaveAndLoadBack() throws Exception {
        TestServer.logIn("configurer", "ADMIN");
        String n = "cfg" + System.nanoTime();
        final String agent = n + "Agent";
        final String input = n + "_input";
        final String dataset = n + "_ds";
        TestServer.sql("INSERT INTO agents VALUES (?, 'old', 'TEST', '', '', '', '', 'SAFE', ?, 'INFO',"
                + " '/var/log/x', '%m%n', '2', '2048')", agent, n + "_integration");
        TestServer.sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0), (?, 'output', ?, 0)", agent, input,
                agent, n + "_output");
        TestServer.sql("INSERT INTO controllers VALUES (?, 'old', '60', '0 * * * * *', NULL), (?, 'o', '60', '', NULL),"
                + " (?, 'i', '60', '', NULL)", input, n + "_output", n + "_integration");
        TestServer.sql("INSERT INTO controller_datasets VALUES (?, ?, 0)", input, dataset);
        TestServer.sql("INSERT INTO datasets VALUES (?, 'old', 'FileDsa', 'ftp://oss/in', 'in.xsd', 3, 60, 2, 10, 5, 5,"
                + " 'no', 'no', 'yyyyMMdd')", dataset);
        onEdt(() -> new ConfigurationScreen(new Form()));

        final AgentForm agentForm = agentForm(agent);
        onEdt(() -> {
            agentForm.setInfoFields(new String[] {"new agent", "TEST", "info", "north", "", "rg1"});
            return null;
        });
        save(agentForm);
        String[] info = agentForm(agent).getInfoFields();
        assertArrayEquals(new String[] {"new agent", "TEST", "info", "north", "", "rg1", "SAFE"}, info);

        final ControllerForm controllerForm = controllerForm(input);
        onEdt(() -> {
            controllerForm.setFields(new String[] {"new controller", "120", "0 0 * * * *"});
            return null;
        });
        save(controllerForm);
        ControllerForm controllerBack = controllerForm(input);
        assertEquals("new controller", controllerBack.getTextFields()[0].getText());
        assertEquals("120", controllerBack.getTextFields()[1].getText());

        final DatasetForm datasetForm = datasetForm(dataset);
        final String[] fields = datasetForm.getFields();
        fields[0] = "new dataset";
        fields[4] = "7";
        onEdt(() -> {
            datasetForm.setFields(fields);
            return null;
        });
        assertEquals(datasetForm, next(DatasetForm.class));
        save(datasetForm);
        assertArrayEquals(fields, datasetForm(dataset).getFields());
    }

    @Test
    public void treeShowsTheSolutionsAndReloadsThem() throws Exception {
        TestServer.logIn("configurer", "ADMIN");
        String n = "tree" + System.nanoTime();
        sql("INSERT INTO solutions VALUES (?, '')", n + "A");
        configuration(n + "A");
        sql("INSERT INTO solutions VALUES (?, '')", n + "B");
        toolbar(7);
        dialog();
        waitFor(() -> onEdt(() -> solution(n + "B")));
    }

    @Test
    public void toolbarActsOnTheAgentOrControllerShown() throws Exception {
        TestServer.logIn("configurer", "ADMIN");
        String agent = "bar" + System.nanoTime() + "Agent";
        String input = agent + "_input";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TEST')", agent);
        sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0)", agent, input);
        sql("INSERT INTO controllers (id) VALUES (?)", input);
        onEdt(() -> new ConfigurationScreen(new Form()));
        for (String shown : new String[] {"agent " + agent, "controller " + input}) {
            Form form = shown.startsWith("agent") ? agentForm(agent) : controllerForm(input);
            onEdt(() -> {
                ConfigurationScreen.setRightPanel(form);
                return null;
            });
            // audit, enable, disable
            for (int button = 3; button <= 5; button++) {
                toolbar(button);
                dialog();
            }
            String log = activity();
            for (String verb : new String[] {"Audited ", "Enabled ", "Disabled "}) {
                assertTrue(verb + shown, log.contains("] " + verb + shown + "\n"));
            }
        }
    }

    @Test
    public void aSolutionManagerEditsTheAgentsOfTheirOwnSolutionOnly() throws Exception {
        String n = "mgr" + System.nanoTime();
        TestServer.logIn("manager", "SOLUTION MANAGER:" + n + "A," + n + "B");
        String agent = n + "Agent";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TEST')", agent);
        onEdt(() -> new ConfigurationScreen(new Form()));
        assertTrue(find(agentForm(agent, n + "B"), JTable.class).isEnabled());
        assertFalse(find(agentForm(agent, n + "C"), JTable.class).isEnabled());
    }

    @Test
    public void solutionPopupStopsAllItsAgents() throws Exception {
        TestServer.logIn("configurer", "ADMIN");
        String n = "sol" + System.nanoTime();
        sql("INSERT INTO solutions VALUES (?, '')", n);
        sql("INSERT INTO solution_agents VALUES (?, ?, 0), (?, ?, 1)", n, n + "AAgent", n, n + "BAgent");
        sql("INSERT INTO agents (id, type) VALUES (?, 'TEST'), (?, 'TEST')", n + "AAgent", n + "BAgent");
        TreePath path = configuration(n);
        JTree tree = AgentTree.getAgentTree().getTree();
        onEdt(() -> {
            Rectangle node = tree.getPathBounds(path);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                    node.x + 2, node.y + 2, 1, false, MouseEvent.BUTTON3));
            return null;
        });
        AbstractButton item = popupButton(Language.getLabelText("Actions.Labels.StopAllAgents"));
        onEdt(() -> {
            item.doClick();
            return null;
        });
        dialog();
        String log = activity();
        assertTrue(log.contains("] Stopped agent " + n + "AAgent\n"));
        assertTrue(log.contains("] Stopped agent " + n + "BAgent\n"));
    }

    @Test
    public void adminSeesTheUserActivityLog() throws Exception {
        TestServer.logIn("configurer", "ADMIN");
        String line = "2026-01-01 10:00:00,000 INFO  [someone] Audited agent act" + System.nanoTime() + "\n";
        File log = new File(Db.logDir(), "ConcertSystemManager/UserActivity.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), line.getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        Logs logs = onEdt(() -> new Logs("User Activity Log"));
        JTextArea text = find(logs, JTextArea.class);
        waitFor(() -> onEdt(() -> text.getText().contains(line)));

        // each log of the list keeps its own file
        List<JComboBox> boxes = findAll(logs, JComboBox.class);
        assertEquals("UserActivity.log", boxes.get(1).getSelectedItem());
        onEdt(() -> {
            boxes.get(0).setSelectedItem("Concert GUI System Log");
            return null;
        });
        assertEquals("ConcertGUISystemManager.log", boxes.get(1).getSelectedItem());
    }

    /** The configuration screen in the main window, once its tree lists the solution; the solution's path. */
    private static TreePath configuration(String solution) throws Exception {
        onEdt(() -> {
            MainWindow.show(new ConfigurationScreen(Form.createEmptyForm("")), "Configuration", null, false, true);
            return null;
        });
        return waitFor(() -> onEdt(() -> solution(solution)));
    }

    /** The path of the solution's node in the configuration tree, or null. */
    private static TreePath solution(String id) {
        JTree tree = AgentTree.getAgentTree().getTree();
        Object root = tree.getModel().getRoot();
        for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
            Object node = tree.getModel().getChild(root, i);
            if (node.toString().equals(id)) {
                return new TreePath(new Object[] {root, node});
            }
        }
        return null;
    }

    /** Clicks the configuration toolbar's button (0 start ... 5 disable, 7 reload). */
    private static void toolbar(int index) throws Exception {
        onEdt(() -> {
            ((JButton) ConfigurationScreen.getToolBar().getToolBar().getComponentAtIndex(index)).doClick();
            return null;
        });
    }

    /** The stand-in's user activity log, where each agent or controller action it took is a line. */
    private static String activity() throws Exception {
        return new String(Files.readAllBytes(new File(Db.logDir(), "ConcertSystemManager/UserActivity.log").toPath()),
                "UTF-8");
    }
}
