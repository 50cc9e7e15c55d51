package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.button;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.goTo;
import static com.brivatec.concertgui.TestServer.inFrame;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.popupButton;
import static com.brivatec.concertgui.TestServer.sql;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.dialog.MultiValueCompareDialog;
import com.brivatec.concertgui.ide.query.VHValueLine;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.DomainDataModel;
import com.brivatec.concertgui.model.NetworkConfigurationHistoryModel;
import com.brivatec.concertgui.screens.DomainData;
import com.brivatec.concertgui.screens.DomainDataScreen;
import com.brivatec.concertgui.screens.MapViewer;
import com.brivatec.concertgui.screens.NetworkConfigurationHistoryViewer;
import com.brivatec.concertgui.screens.NetworkConfigurationScreen;
import com.brivatec.concertgui.screens.NetworkConfigurationTree;
import com.brivatec.concertgui.screens.topology.NNForest;
import com.brivatec.invobroker.networkConfiguration.Node;

import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs that read the network from the server: the configuration tree, attributes now and then,
 * value histories, the domain data of an event agent, the agent view saved as default, the node
 * search, a saved query run from the history viewer, the map viewer and the topology graph.
 */
public class NetworkJobsTest {

    private final String id = "N" + Long.toString(System.nanoTime(), 36);

    @BeforeClass
    public static void logIn() throws Exception {
        TestServer.logIn("networkjobs", "ADMIN");
    }

    private void mo(String agent, String dn) throws Exception {
        int comma = dn.lastIndexOf(',');
        String[] rdn = dn.substring(comma + 1).split("=");
        sql("INSERT INTO net_mo VALUES (?, ?, ?, ?, ?)", agent, dn, comma < 0 ? null : dn.substring(0, comma), rdn[0], rdn[1]);
    }

    /** A cell whose power changed four times and whose tilt was set once, with a label never changed. */
    private String cell(String agent) throws Exception {
        String cell = "SubNetwork=1,MeContext=R1,UtranCell=C1";
        mo(agent, "SubNetwork=1");
        mo(agent, "SubNetwork=1,MeContext=R1");
        mo(agent, cell);
        sql("INSERT INTO net_attr VALUES (?, ?, 'power', 0, '43'), (?, ?, 'tilt', 0, '2'), (?, ?, 'userLabel', 0, 'North')",
                agent, cell, agent, cell, agent, cell);
        sql("INSERT INTO net_attr_change VALUES (?, ?, 'power', 0, '2024-02-10 08:00:00', '40'),"
                + " (?, ?, 'power', 0, '2024-03-05 08:00:00', '41'), (?, ?, 'power', 0, '2024-03-20 08:00:00', '42'),"
                + " (?, ?, 'power', 0, '2024-04-02 08:00:00', '43'), (?, ?, 'tilt', 0, '2024-03-10 08:00:00', '2')",
                agent, cell, agent, cell, agent, cell, agent, cell, agent, cell);
        return cell;
    }

    @Test
    public void expandingTreeNodesLoadsTheirChildrenGroupedByType() throws Exception {
        String agent = id + "Agent";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        for (String dn : new String[] { "SubNetwork=1", "SubNetwork=1,MeContext=R1", "SubNetwork=1,MeContext=R2",
                "SubNetwork=1,MeContext=R1,IubLink=I1", "SubNetwork=1,MeContext=R1,UtranCell=C1",
                "SubNetwork=1,MeContext=R1,UtranCell=C2" }) {
            mo(agent, dn);
        }

        NetworkConfigurationTree tree = onEdt(() -> new NetworkConfigurationTree(agent, null));
        Node top = waitFor(() -> onEdt(() -> tree.getTree() != null ? tree.getNodeFromDN("SubNetwork=1") : null));
        Node group = onEdt(() -> top.getChildren().get(0));
        assertEquals("MeContext (2)", group.toString());

        assertEquals("[MeContext=R1, MeContext=R2]", expand(tree, group));
        assertEquals("[IubLink=I1, UtranCell (2)]", expand(tree, onEdt(() -> group.getChildren().get(0))));
    }

    /** Expands the node once and waits for its children to replace the loading placeholder; the node stays open. */
    private static String expand(NetworkConfigurationTree tree, Node node) throws Exception {
        onEdt(() -> {
            tree.getTree().expandPath(tree.model.getPath(node));
            return null;
        });
        String children = waitFor(() -> onEdt(() -> node.getChildCount() > 0 && !node.getChildren().get(0).isTemporaryNode()
                ? node.getChildren().toString() : null));
        assertTrue(onEdt(() -> tree.getTree().isExpanded(tree.model.getPath(node))));
        return children;
    }

    @Test
    public void theAttributesOfAnMONowAndAtAPastDate() throws Exception {
        String agent = id + "Agent";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        String cell = cell(agent);

        NetworkConfigurationScreen screen = goTo(agent, cell);
        assertEquals("power=43, tilt=2, userLabel=North", waitFor(() -> attributes(screen, 3)));

        // Before its first change the tilt did not exist yet
        onEdt(() -> {
            screen.getAttributeViewer().getModel().updateAttributesForSpecificTime(cell, "2024-03-01 12:00:00");
            return null;
        });
        assertEquals("power=40, userLabel=North", waitFor(() -> attributes(screen, 2)));

        // After a wrong date the viewer passes no date: the current attributes
        screen.getAttributeViewer().getModel().updateAttributesForSpecificTime(cell, null);
        assertEquals("power=43, tilt=2, userLabel=North", waitFor(() -> attributes(screen, 3)));
    }

    private static String attributes(NetworkConfigurationScreen screen, int rows) throws Exception {
        return onEdt(() -> {
            JTable table = screen.getAttributeViewer().getTable();
            if (table == null || table.getRowCount() != rows) {
                return null;
            }
            List<String> pairs = new ArrayList<String>();
            for (int row = 0; row < rows; row++) {
                pairs.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1));
            }
            return String.join(", ", pairs);
        });
    }

    @Test
    public void aValueHistoryWithAValueConditionShowsTheChangesThatMeetIt() throws Exception {
        String agent = id + "Agent";
        String cell = cell(agent);
        String condition = VHValueLine.getValueLinesSQL("0[,]power[,]0[,]>[,]41[,]0");

        NetworkConfigurationHistoryViewer viewer = onEdt(() -> new NetworkConfigurationHistoryViewer(null, agent, ""));
        // The 60 days up to the end of April: the change to 41 is in them but does not meet the condition
        onEdt(() -> new NetworkConfigurationHistoryModel(viewer, cell, null, "2024-04-30 24:00:00", null, 60, condition));

        assertEquals("2024-04-02 08:00:00 power 43 42, 2024-03-20 08:00:00 power 42 41", waitFor(() -> changes(viewer)));

        // Two clicks on an open and on a close bracket label group the first two lines: ((power > 41 OR tilt = 2)) AND power < 43
        String grouped = VHValueLine.getValueLinesSQL("2[,]power[,]0[,]>[,]41[,]0[,]OR[,VL]0[,]tilt[,]0[,]=[,]2[,]2[,]AND"
                + "[,VL]0[,]power[,]0[,]<[,]43[,]0");
        NetworkConfigurationHistoryViewer groupedViewer = onEdt(() -> new NetworkConfigurationHistoryViewer(null, agent, ""));
        onEdt(() -> new NetworkConfigurationHistoryModel(groupedViewer, cell, null, "2024-04-30 24:00:00", null, 60, grouped));
        assertEquals("2024-03-20 08:00:00 power 42 41", waitFor(() -> changes(groupedViewer)));
    }

    @Test
    public void doubleClickingAMultiValueChangeInTheValueHistoryComparesItsValues() throws Exception {
        String agent = id + "Agent";
        String cell = cell(agent);
        sql("INSERT INTO net_attr_change VALUES (?, ?, 'neighbours', 0, '2024-03-15 08:00:00', 'C2'),"
                + " (?, ?, 'neighbours', 0, '2024-03-25 08:00:00', 'C2|C3')", agent, cell, agent, cell);

        NetworkConfigurationHistoryViewer viewer = onEdt(() -> new NetworkConfigurationHistoryViewer(null, agent, ""));
        JFrame frame = inFrame(viewer);
        onEdt(() -> new NetworkConfigurationHistoryModel(viewer, cell, null, "2024-04-30 24:00:00", null, 60, null));
        waitFor(() -> changes(viewer));
        // The compare dialog is modal: the double click is sent as the event queue sends it, not waited for
        onEdt(() -> {
            JTable table = find(viewer, JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("neighbours".equals(table.getValueAt(row, 2))) {
                    Rectangle at = table.getCellRect(row, 0, true);
                    SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0,
                            at.x + 1, at.y + 1, 2, false)));
                }
            }
            return null;
        });
        Window compare = waitFor(() -> onEdt(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof MultiValueCompareDialog && w.isShowing()).findFirst().orElse(null)));
        assertEquals(cell + " - neighbours", onEdt(() -> {
            compare.dispose();
            frame.dispose();
            return ((MultiValueCompareDialog) compare).getTitle();
        }));
    }

    /** Newest first: timestamp, name, current value, previous value of each change in the viewer; null before any. */
    private static String changes(NetworkConfigurationHistoryViewer viewer) throws Exception {
        // The columns: timestamp, MO, name, value number, current value, previous value
        return onEdt(() -> {
            JTable table = find(viewer, JTable.class);
            if (table == null || table.getRowCount() == 0) {
                return null;
            }
            List<String> rows = new ArrayList<String>();
            for (int row = 0; row < table.getRowCount(); row++) {
                rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 2) + " " + table.getValueAt(row, 4) + " "
                        + table.getValueAt(row, 5));
            }
            return String.join(", ", rows);
        });
    }

    @Test
    public void domainDataOfAnEventAgentComeInChunksWithAndWithoutAFilter() throws Exception {
        String agent = id + "Agent";
        sql("INSERT INTO agents (id, type, integrationController) VALUES (?, 'EVENT', ?)", agent, id + "_int");
        sql("INSERT INTO controllers (id) VALUES (?)", id + "_int");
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
        TableModel major = waitFor(() -> domainData.getTable().getModel() instanceof DomainDataModel
                && domainData.getTable().getModel() != all ? domainData.getTable().getModel() : null);
        assertEquals(125, ids(major, "Major").size());

        // Filter text that is no valid pattern is matched as plain text, which no row holds
        AbstractButton refresh = button(domainData, Language.getLabelText("TableFilterScreen.RefreshButton"));
        waitFor(() -> onEdt(() -> {
            find(refresh.getParent(), JTextField.class).setText("C1[");
            refresh.doClick();
            return domainData.getTable().getRowCount() == 0;
        }));
    }

    @Test
    public void theAgentViewSavedAsDefaultOpensNextTime() throws Exception {
        String agent = id + "Agent";
        sql("INSERT INTO agents (id, type, integrationController) VALUES (?, 'EVENT', ?)", agent, id + "_int");
        sql("INSERT INTO controllers (id) VALUES (?)", id + "_int");
        String home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("concerthome").toString());
        try {
            DomainDataScreen first = onEdt(DomainDataScreen::new);
            AbstractButton line = waitFor(() -> onEdt(() -> button(first, agent)));
            onEdt(() -> {
                line.doClick();
                button(first, "Save as Default Selection").doClick();
                button(first, "Load Agent Domain Data").doClick();
                return null;
            });

            // The next Domain Data screen opens the saved agent without asking
            DomainDataScreen next = onEdt(DomainDataScreen::new);
            DomainData shown = waitFor(() -> onEdt(() -> find(next, DomainData.class)));
            assertEquals(agent, waitFor(() -> onEdt(shown::getSelectedAgent)));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void nodeSearchSuggestsTheMatchingNodesAndGoesToTheOnePicked() throws Exception {
        String agent = id + "Agent";
        sql("INSERT INTO agents (id, type) VALUES (?, 'TOPOLOGY')", agent);
        String cell = cell(agent);
        mo(agent, "SubNetwork=1,MeContext=R1,UtranCell=C2");

        NetworkConfigurationTree tree = onEdt(() -> new NetworkConfigurationTree(agent, null));
        JFrame frame = inFrame(tree);
        waitFor(() -> onEdt(() -> tree.getTree() != null));
        // Typing "C" suggests after the pause
        onEdt(() -> {
            JTextField search = find(tree, JTextField.class);
            search.setText("C");
            search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'C'));
            return null;
        });
        AbstractButton c1 = popupButton("C1");
        assertEquals("C1 C2", onEdt(() -> findAll(c1.getParent(), JMenuItem.class).stream().map(JMenuItem::getText)
                .collect(Collectors.joining(" "))));

        onEdt(() -> {
            c1.doClick();
            return null;
        });
        assertEquals(cell, waitFor(() -> onEdt(tree::getSelectedDN)));
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    @Test
    public void aSavedQueryListedInTheHistoryViewerRuns() throws Exception {
        String agent = id + "Agent";
        String cell = cell(agent);
        sql("INSERT INTO vh_rules (id, topologyagent, concertformat, ruletype, owner) VALUES (?, ?, ?, 'standard', ?)", id + "Power",
                agent, "DN_TEXT[,KV]" + cell + "[,RE]ATTRS[,KV]power[,RE]START_DATE[,KV]2024-03-01[,RE]END_DATE[,KV]2024-03-31 24:00:00",
                "networkjobs");

        NetworkConfigurationHistoryViewer viewer = onEdt(() -> new NetworkConfigurationHistoryViewer(null, agent, ""));
        JFrame frame = inFrame(viewer);
        String queries = Language.getLabelText("TopologyViewer.Menu.SelectVHRules");
        onEdt(() -> {
            findAll(viewer, JButton.class).stream().filter(b -> queries.equals(b.getToolTipText())).findFirst().get().doClick();
            return null;
        });
        AbstractButton query = popupButton(id + "Power");
        AbstractButton execute = popupButton("Execute");
        onEdt(() -> {
            query.doClick();
            execute.doClick();
            return null;
        });
        assertEquals("2024-03-20 08:00:00 power 42 41, 2024-03-05 08:00:00 power 41 40", waitFor(() -> changes(viewer)));
        onEdt(() -> {
            frame.dispose();
            return null;
        });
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

    @Test
    public void mapViewerLoadsTheKmlMapInTheRenderer() throws Exception {
        MapViewer viewer = onEdt(MapViewer::new);
        assertNotNull(onEdt(() -> label(viewer, "http://maps.google.ie/?q=http://kml.example/Concert/Maps/GoogleKML/autoKMLTest9.kml"
                + "&output=embed")));
    }

    @Test
    public void topologyGraphOfAnRncCollapsesAndExpandsABranch() throws Exception {
        String rnc = "MeContext=" + id + "RNC";
        sql("INSERT INTO net_rnc_link (agent, rnc_dn, node_dn) VALUES ('NCAgent', ?, ?), ('NCAgent', ?, ?)",
                rnc, rnc + ",IubLink=I1", rnc, rnc + ",IubLink=I2");
        NNForest forest = onEdt(() -> new NNForest(null));
        // Pressing the RNC in the list of Show All RNCs makes it the root of the graph
        onEdt(() -> {
            findAll(forest, JButton.class).stream().filter(b -> b.getText().equals("Show All RNCs ^")).findFirst().get().doClick();
            return null;
        });
        JLabel inList = waitFor(() -> onEdt(() -> label(forest, rnc)));
        onEdt(() -> {
            inList.dispatchEvent(new MouseEvent(inList, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            return null;
        });
        VisualizationViewer<Object, Integer> vv = onEdt(() -> find(forest, VisualizationViewer.class));
        String graph = "[IubLink=I1, IubLink=I2, " + rnc + "]";
        Object root = waitFor(() -> onEdt(() -> vertices(vv).equals(graph)
                ? vv.getGraphLayout().getGraph().getVertices().stream().filter(v -> v.toString().equals(rnc)).findFirst().get()
                : null));

        // Collapse Tree and Expand Tree of the vertex popup; the collapsed branch is drawn as one vertex.
        // The forest is handed the graph just after the view shows it, so the collapse is tried until it has it.
        Object branch = waitFor(() -> onEdt(() -> {
            try {
                forest.collapse(root);
            } catch (IllegalArgumentException graphNotHandedOnYet) {
                return null;
            }
            paint(vv);
            return vv.getGraphLayout().getGraph().getVertices().iterator().next();
        }));
        assertEquals(3, ((Forest<?, ?>) branch).getVertexCount());
        assertEquals(graph, onEdt(() -> {
            forest.expand(branch);
            paint(vv);
            return vertices(vv);
        }));

        // Collapse of no given vertex, as the toolbar's Collapse button asks for it, with none picked leaves the graph as it is
        assertEquals(graph, onEdt(() -> {
            forest.collapse(null);
            paint(vv);
            return vertices(vv);
        }));
    }

    private static String vertices(VisualizationViewer<Object, Integer> vv) {
        return vv.getGraphLayout().getGraph().getVertices().stream().map(Object::toString).sorted().collect(Collectors.toList())
                .toString();
    }

    /** The label with the text, or null. */
    private static JLabel label(Container c, String text) {
        return findAll(c, JLabel.class).stream().filter(l -> text.equals(l.getText())).findFirst().orElse(null);
    }

    /** Draws the graph as a repaint of the screen does. */
    private static void paint(VisualizationViewer<?, ?> vv) {
        vv.setSize(400, 400);
        vv.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
    }
}
