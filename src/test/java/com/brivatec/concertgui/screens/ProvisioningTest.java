package com.brivatec.concertgui.screens;

import static com.brivatec.concertgui.TestServer.answer;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.TestServer;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.util.UserBank;
import com.brivatec.concertgui.util.provisioning.FileGenerator3gRNC;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Db;

/**
 * Tools > Provisioning for Opencell (sites, switches and femtos) and for the other customers (the
 * load files of a planned site), against the stand-in server.
 */
public class ProvisioningTest {

    private static final String ID = "P" + Long.toString(System.currentTimeMillis() % 100000000L, 36).toUpperCase();
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void connect() throws Exception {
        TestServer.start();
        Form.setUserBank(new UserBank("provisioner", "provisioner", "ADMIN"));
        FormModel.establishConnection();
    }

    @Test(timeout = 120000)
    public void opencellSiteWithASwitchAndAFemtoIsSavedAndReadBack() throws Exception {
        String customer = ID + "Cust", routerType = ID + "Router", switchType = ID + "Sw8", femtoModel = ID + "Fap";
        String site = ID + "Site", switchName = ID + "Sw";
        String siteRef = siteRef(), routerIp = routerIp();
        String switchIp = "172.16." + number() + "." + number(), switchMac = "02:00:00:00:" + hex() + ":" + hex();
        String imei = "352" + (100000000000L + (long) (RANDOM.nextDouble() * 800000000000L));
        String femtoMac = "02:11:00:00:" + hex() + ":" + hex(), serial = "SN" + ID;
        addTypes(customer, routerType, switchType, femtoModel);

        ProvisioningOpencell screen = loaded(onEdt(ProvisioningOpencell::new), customer, switchType, femtoModel);
        onEdt(() -> {
            screen.siteSelectionBox.setSelectedItem(site);
            return null;
        });
        waitFor(() -> contains(screen.siteSelectionBox, site) && screen.model.sitePanelPopulated);
        onEdt(() -> {
            screen.customerSelectionBox.setSelectedItem(customer);
            screen.siteIdField.setText(siteRef);
            screen.routerTypeSelectionBox.setSelectedItem(routerType);
            screen.routerIpField.setText(routerIp);
            screen.routerSerialField.setText("RS" + ID);
            screen.switchSelectionBox.setSelectedItem(switchName);
            return null;
        });
        waitFor(() -> screen.model.switchPanelPopulated);
        onEdt(() -> {
            screen.switchTypeSelectionBox.setSelectedItem(switchType);
            screen.switchIpField.setText(switchIp);
            screen.switchMacField.setText(switchMac);
            screen.femtoExistsBox[0].doClick();
            screen.femtoModelBox[0].setSelectedItem(femtoModel);
            screen.femtoImeiField[0].setText(imei);
            screen.femtoImeiField[0].postActionEvent();
            screen.femtoMacField[0].setText(femtoMac);
            screen.femtoMacField[0].postActionEvent();
            screen.femtoSerialField[0].setText(serial);
            screen.femtoSerialField[0].postActionEvent();
            screen.saveButton.doClick();
            return null;
        });
        assertEquals("", screen.model.getAllChanges());

        ProvisioningOpencell reader = loaded(onEdt(ProvisioningOpencell::new), customer, switchType, femtoModel);
        waitFor(() -> contains(reader.siteSelectionBox, site));
        onEdt(() -> {
            reader.siteSelectionBox.setSelectedItem(site);
            return null;
        });
        waitFor(() -> reader.model.switchesLoaded && contains(reader.switchSelectionBox, switchName));
        onEdt(() -> {
            assertEquals(customer, reader.customerSelectionBox.getSelectedItem());
            assertEquals(siteRef, reader.siteIdField.getText());
            assertEquals(routerType, reader.routerTypeSelectionBox.getSelectedItem());
            assertEquals(routerIp, reader.routerIpField.getText());
            assertEquals("RS" + ID, reader.routerSerialField.getText());
            reader.switchSelectionBox.setSelectedItem(switchName);
            assertEquals(switchIp, reader.switchIpField.getText());
            assertEquals(switchMac, reader.switchMacField.getText());
            assertEquals(switchType, reader.switchTypeSelectionBox.getSelectedItem());
            assertEquals(8, reader.femtoImeiField.length);
            assertTrue(reader.femtoExistsBox[0].isSelected());
            assertEquals(femtoModel, reader.femtoModelBox[0].getSelectedItem());
            assertEquals(imei, reader.femtoImeiField[0].getText());
            assertEquals(femtoMac, reader.femtoMacField[0].getText());
            assertEquals(serial, reader.femtoSerialField[0].getText());
            assertFalse(reader.femtoExistsBox[1].isSelected());
            return null;
        });
    }

    @Test(timeout = 120000)
    public void opencellSiteAndSwitchAreClonedAndFemtosCopiedAndMovedAndSaved() throws Exception {
        String customer = ID + "CCust", router = ID + "CRouter", switchType = ID + "CSw8", femtoModel = ID + "CFap";
        String site = ID + "CSite", sw1 = ID + "CSw1", sw2 = ID + "CSw2", swClone = ID + "CSw3", siteClone = ID + "CSite2";
        addTypes(customer, router, switchType, femtoModel);
        addSite(site, customer, router, switchType, femtoModel, sw1, sw2);
        ProvisioningOpencell screen = siteShown(site, customer, switchType, femtoModel, sw1);

        // Port 1 moved to 3; port 2 copied onto port 5 of the other switch
        answerAfter(screen.moveFemto, "1", "3");
        answerAfter(screen.copyFemto, "2");
        onEdt(() -> {
            screen.switchSelectionBox.setSelectedItem(sw2);
            return null;
        });
        answerAfter(screen.pasteFemto, "5");
        onEdt(() -> {
            screen.saveButton.doClick();
            screen.switchSelectionBox.setSelectedItem(sw1);
            return null;
        });
        answerAfter(screen.cloneSwitch, swClone);
        onEdt(() -> {
            screen.saveButton.doClick();
            return null;
        });
        answerAfter(screen.cloneSite, siteClone);
        String cloneRef = siteRef();
        waitFor(() -> contains(screen.siteSelectionBox, siteClone));
        onEdt(() -> {
            screen.siteIdField.setText(cloneRef);
            screen.routerIpField.setText(routerIp());
            screen.routerSerialField.setText("RC" + ID);
            screen.saveButton.doClick();
            return null;
        });

        assertEquals("3 " + sw1 + "1", select("SELECT id, IMEI FROM Femto WHERE switch_id = ?", sw1));
        assertEquals("5 " + sw1 + "2", select("SELECT id, IMEI FROM Femto WHERE switch_id = ?", sw2));
        assertEquals(site + " " + switchType + ";3 ", select("SELECT site_name, type FROM Switch WHERE id = ?"
                + " UNION ALL SELECT id, IMEI FROM Femto WHERE switch_id = ?", swClone, swClone));
        assertEquals(cloneRef + " " + customer + " " + router, select("SELECT id, customer, router FROM Site WHERE name = ?", siteClone));
    }

    @Test(timeout = 120000)
    public void opencellCustomerIsCreatedRenamedAndDeleted() throws Exception {
        String customer = ID + "NCust", switchType = ID + "NSw8", femtoModel = ID + "NFap", site = ID + "NSite";
        String created = ID + "NNew", renamed = ID + "NRenamed";
        addTypes(customer, ID + "NRouter", switchType, femtoModel);
        addSite(site, customer, "", switchType, femtoModel, ID + "NSw");
        ProvisioningOpencell screen = siteShown(site, customer, switchType, femtoModel, null);

        SwingUtilities.invokeLater(() -> screen.customerSelectionBox.setSelectedItem(created));
        answer(null);
        waitFor(() -> created.equals(screen.model.currentSite.customer));
        String newRef = siteRef();
        onEdt(() -> {
            screen.siteIdField.setText(newRef);
            screen.saveButton.doClick();
            return null;
        });
        assertEquals(created, select("SELECT id FROM Customer WHERE id = ?", created));
        // The new site id reaches the site's switch and femtos too
        assertEquals(newRef + ";" + newRef + ";" + newRef, select("SELECT site_id FROM Switch WHERE site_name = ?"
                + " UNION ALL SELECT site_id FROM Femto WHERE site_name = ?", site, site));
        answerAfter(screen.renameCustomer, renamed);
        waitFor(() -> onEdt(() -> renamed.equals(screen.customerSelectionBox.getSelectedItem())));
        assertEquals(renamed + ";" + renamed, select("SELECT id FROM Customer WHERE id IN (?, ?)"
                + " UNION ALL SELECT customer FROM Site WHERE name = ?", created, renamed, site));
        answerAfter(screen.deleteCustomer, (String) null);
        assertEquals("", select("SELECT id FROM Customer WHERE id IN (?, ?)", created, renamed));
    }

    @Test(timeout = 120000)
    public void masterListingShowsTheFemtosOfEverySiteAndFiltersThem() throws Exception {
        String customer = ID + "MCust", switchType = ID + "MSw8", femtoModel = ID + "MFap", site = ID + "MSiteA";
        addTypes(customer, ID + "MRouter", switchType, femtoModel);
        addSite(site, customer, "", switchType, femtoModel, ID + "MSwA");
        addSite(ID + "MSiteB", customer, "", switchType, femtoModel, ID + "MSwB");
        TestServer.logIn("provisioner", "ADMIN");
        ProvisioningOpencell screen = onEdt(ProvisioningOpencell::new);
        onEdt(() -> {
            screen.masterListing.doClick();
            return null;
        });
        TableView view = onEdt(() -> find(MainWindow.instance.getContentPane(), TableView.class));
        JTable table = waitFor(() -> onEdt(() -> find(view, JTable.class)));
        onEdt(() -> {
            assertTrue(table.getRowCount() >= 4);
            for (JButton button : findAll(view, JButton.class)) {
                if (button.getText().equals(Language.getLabelText("TableFilterScreen.RefreshButton"))) {
                    find(button.getParent(), JTextField.class).setText(site);
                    button.doClick();
                }
            }
            assertEquals(2, table.getRowCount());
            for (int row = 0; row < 2; row++) {
                assertEquals(site, table.getValueAt(row, table.getColumnModel().getColumnIndex("Site")));
            }
            return null;
        });
    }

    @Test(timeout = 120000)
    public void generatorsCreateTheRncLoadFilesOfAPlannedSite() throws Exception {
        String site = ID + "G", rnc = ID + "RNC";
        String[] cells = { site + "U1", site + "U2", site + "P1", site + "T1" };
        testAgent();
        try (Connection c = Db.agent("ProvisioningTestAgent")) {
            exec(c, "INSERT INTO Site (name, bsc_name, latitude, longitude, site_status, rnc_name, site_name, wbts_id,"
                    + " u900_wbts_id) VALUES (?, '', '53.3', '-6.2', 'OnAir', ?, 'Test Site', '11', '')", site, rnc);
            for (int i = 0; i < cells.length; i++) {
                exec(c, "INSERT INTO UTransmitter (tx_id, site_name) VALUES (?, ?)", cells[i], site);
                exec(c, "INSERT INTO UCell (status, tx_id, cell_id, cid, scrambling_code, pilot_power, lac, rac, sac,"
                        + " power_max, tcell) VALUES ('OnAir', ?, ?, ?, ?, '33.0', '1000', '1', ?, '43.0', '0')",
                        cells[i], cells[i], "10" + i, "2" + i, "200" + i);
            }
            // A second site, whose cell has no pilot power
            exec(c, "INSERT INTO Site (name, bsc_name, latitude, longitude, site_status, rnc_name, site_name, wbts_id,"
                    + " u900_wbts_id) VALUES (?, '', '53.3', '-6.2', 'OnAir', ?, 'Test Site', '14', '')", site + "B", rnc);
            exec(c, "INSERT INTO UTransmitter (tx_id, site_name) VALUES (?, ?)", site + "BU1", site + "B");
            exec(c, "INSERT INTO UCell (status, tx_id, cell_id, cid, scrambling_code, pilot_power, lac, rac, sac,"
                    + " power_max, tcell) VALUES ('OnAir', ?, ?, '109', '29', '', '1000', '1', '2009', '43.0', '0')",
                    site + "BU1", site + "BU1");
        }
        // The "3G RNC" template "Config 3" (carriers U and P): a value for every parameter the generator reads
        try (Connection c = Db.agent("InterSystemAgent")) {
            exec(c, "DELETE FROM ConfigTemplate WHERE system = '3G RNC' AND configuration = 'Config 3'");
            for (Field field : FileGenerator3gRNC.TypedTemplate.class.getFields()) {
                String name = field.getName();
                if (!name.equals("sf16gAdmUl")) {
                    exec(c, "INSERT INTO ConfigTemplate VALUES ('3G RNC', '', 'UtranCell', ?, 'Config 3', 's', ?, '', '1', '')",
                            name, name.equals("hsPathlossThreshold") ? "1|2" : "1");
                }
            }
            // sf16gAdmUl, read after sf16gAdm, with a value of its own
            exec(c, "INSERT INTO ConfigTemplate VALUES ('3G RNC', '', 'UtranCell', 'sf16gAdmUl', 'Config 3', 's', '2', '', '1', '')");
        }

        ProvisioningVFIE screen = onEdt(ProvisioningVFIE::new);
        waitFor(() -> contains(screen.siteSelectionBox, site));
        String entities = onEdt(() -> {
            screen.systemSelectionBox.setSelectedItem("3G RNC");
            screen.templateSelectionBox.setSelectedItem("Config 3");
            screen.siteSelectionBox.setSelectedItem(site);
            screen.generate.doClick();
            assertEquals("Areas_Cells_Hsdsch_Eul", screen.tabbedFiles.getTitleAt(0));
            return ((JTextArea) ((JScrollPane) screen.tabbedFiles.getComponentAt(0)).getViewport().getView()).getText();
        });
        for (String cell : cells) {
            assertEquals(cell, !cell.endsWith("T1"), entities.contains("<un:UtranCell id=\"" + cell + "\" modifier=\"create\">"));
        }
        assertTrue(entities, entities.contains("<xn:MeContext id=\"" + rnc + "\">"));
        assertTrue(entities, entities.contains("<es:sf16gAdm>1</es:sf16gAdm>") && !entities.contains("<es:sf16gAdm>2<"));
        File stored = new File(Db.ossDir(), "3G_RNC/" + site + "/" + site + "_" + rnc + "_00_add_Areas_Cells_Hsdsch_Eul.xml");
        assertEquals(entities, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));

        // The cell without pilot power can't be written: the user is told, and no file is stored
        onEdt(() -> {
            screen.siteSelectionBox.setSelectedItem(site + "B");
            return null;
        });
        SwingUtilities.invokeLater(screen.generate::doClick);
        assertEquals(Language.getLabelText("Provisioning.Error.CellsNotWritten"), TestServer.dialog());
        assertFalse(new File(Db.ossDir(), "3G_RNC/" + site + "B").exists());
    }

    @Test(timeout = 120000)
    public void disasterRecoveryRehostsA3gAndA2gSiteOnceANewParentIsChosen() throws Exception {
        String site3g = ID + "R", site2g = ID + "H", planned2g = ID + "HP";
        plannedSite(site3g, "", "422RNC30");
        plannedSite(site2g, "422BS30", "");
        // Not on air and without a 2G transmitter, on one of the BSC ranges
        try (Connection c = Db.agent("ProvisioningTestAgent")) {
            exec(c, "INSERT INTO Site (name, bsc_name, latitude, longitude, site_status, rnc_name, site_name, wbts_id,"
                    + " u900_wbts_id) VALUES (?, '680BS30', '53.3', '-6.2', 'Planned', '', 'DR Site', '13', '')", planned2g);
        }

        DisasterRecovery screen = rehostScreen();
        rehost(screen, "3G", site3g, "422RNC31");
        String entities = fileText(screen);
        assertTrue(entities.contains("<xn:MeContext id=\"422RNC31\">"));
        // The site has no cells in the OSS, so no location area is opened and none is closed
        assertEquals(entities, entities.split("<xn:VsDataContainer", -1).length,
                entities.split("</xn:VsDataContainer>", -1).length);
        rehost(screen, "2G", site2g, "422BS31");
        assertTrue(fileText(screen).contains(".set 422BS31:" + site2g + "\nLATITUDE=N53.3\n"));
        assertFalse(contains(screen.siteSelectionBox, planned2g));
    }

    @Test(timeout = 120000)
    public void disasterRecoveryTransfersTheSitesLoadFilesToTheOss() throws Exception {
        String site = ID + "T";
        plannedSite(site, "422BS30", "");
        File stored = new File(Db.ossDir(), "2G/" + site + "/" + site + "_GSM900.txt");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), ".set 422BS31".getBytes(StandardCharsets.UTF_8));

        DisasterRecovery screen = rehostScreen();
        rehost(screen, "2G", site, "422BS31");
        SwingUtilities.invokeLater(screen.transfer::doClick);
        assertTrue(choose(JOptionPane.YES_OPTION).contains("127.0.0.1:/var/opt/ericsson/cnai/data/import"));
        choose(JOptionPane.NO_OPTION);
        File transferred = new File(Db.ossHostDir(), "2G/" + site + "/" + site + "_GSM900.txt");
        assertEquals(".set 422BS31", new String(Files.readAllBytes(transferred.toPath()), StandardCharsets.UTF_8));
    }

    /** The datasets that select the provisioning test agent and the OSS. */
    private static void testAgent() throws Exception {
        TestServer.sql("REPLACE INTO datasets (id, dsaId, uri, schemaFile) VALUES"
                + " ('ProvisioningJDBCOutput', '', 'jdbc:mariadb://127.0.0.1/ProvisioningTest', ''),"
                + " ('ProvisioningInputData', 'ProvisioningTestAgent', 'jdbc:mariadb://127.0.0.1/ProvisioningTest', ''),"
                + " ('ProvisioningOutputData', '', 'sftp://127.0.0.1/var/opt/ericsson/import', ?)",
                System.getProperty("java.io.tmpdir"));
    }

    /** A planned site on air: under a BSC with a 2G transmitter, or under an RNC with two 3G cells. */
    private static void plannedSite(String site, String bsc, String rnc) throws Exception {
        testAgent();
        try (Connection c = Db.agent("ProvisioningTestAgent")) {
            exec(c, "INSERT INTO Site (name, bsc_name, latitude, longitude, site_status, rnc_name, site_name, wbts_id,"
                    + " u900_wbts_id) VALUES (?, ?, '53.3', '-6.2', 'OnAir', ?, 'DR Site', '12', '')", site, bsc, rnc);
            if (!bsc.isEmpty()) {
                exec(c, "INSERT INTO GTransmitter (status, site_name, tx_id, cellid, fband, control_channel, bsic, lac)"
                        + " VALUES ('OnAir', ?, ?, '301', '900', '62', '45', '2000')", site, site + "G1");
            }
            for (int i = 1; i <= (rnc.isEmpty() ? 0 : 2); i++) {
                exec(c, "INSERT INTO UTransmitter (tx_id, site_name) VALUES (?, ?)", site + "U" + i, site);
                exec(c, "INSERT INTO UCell (status, tx_id, cell_id, cid, scrambling_code, pilot_power, lac, rac, sac,"
                        + " power_max, tcell) VALUES ('OnAir', ?, ?, ?, '21', '33.0', '1000', '1', '2001', '43.0', '0')",
                        site + "U" + i, site + "U" + i, "10" + i);
            }
        }
    }

    /** Tools > Disaster Recovery with Rehost Single Node chosen. */
    private static DisasterRecovery rehostScreen() throws Exception {
        DisasterRecovery screen = onEdt(DisasterRecovery::new);
        onEdt(() -> {
            screen.rehostSingle.doClick();
            return null;
        });
        // As a user takes a moment to pick the system: the mode's reset empties the new-parent box on a
        // thread of its own, which the screen would race with when the system is chosen at once
        Thread.sleep(1000);
        return screen;
    }

    /**
     * Disaster Recovery in rehost mode: the system and the site are chosen; while the new-parent box
     * shows its prompt Generate stays off; then the new parent is chosen and Generate pressed.
     */
    private static void rehost(DisasterRecovery screen, String system, String site, String parent) throws Exception {
        onEdt(() -> {
            screen.systemSelectionBox.setSelectedItem(system);
            return null;
        });
        waitFor(() -> contains(screen.siteSelectionBox, site) && onEdt(() -> screen.glassPane == null));
        onEdt(() -> {
            screen.siteSelectionBox.setSelectedItem(site);
            return null;
        });
        waitFor(() -> contains(screen.newParentSelectionBox, parent) && onEdt(() -> screen.glassPane == null));
        onEdt(() -> {
            assertEquals("<Select New " + (system.equals("3G") ? "RNC" : "BSC") + ">",
                    screen.newParentSelectionBox.getSelectedItem());
            assertFalse(screen.generate.isEnabled());
            screen.newParentSelectionBox.setSelectedItem(parent);
            screen.generate.doClick();
            return null;
        });
    }

    /** The text of the first generated file the screen shows. */
    private static String fileText(DisasterRecovery screen) throws Exception {
        return onEdt(() -> ((JTextArea) ((JScrollPane) find(screen, JTabbedPane.class).getComponentAt(0)).getViewport()
                .getView()).getText());
    }

    /** Answers the confirmation the screen shows and returns its message. */
    private static String choose(int option) throws Exception {
        JOptionPane pane = waitFor(() -> onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                .map(w -> find(w, JOptionPane.class)).filter(p -> p != null).findFirst().orElse(null)));
        return onEdt(() -> {
            String message = String.valueOf(pane.getMessage());
            pane.setValue(option);
            return message;
        });
    }

    private static void addTypes(String customer, String routerType, String switchType, String femtoModel) throws Exception {
        try (Connection c = Db.agent("OpenCellCMAgent")) {
            exec(c, "INSERT INTO Customer (id) VALUES (?)", customer);
            exec(c, "INSERT INTO RouterType (model_name) VALUES (?)", routerType);
            exec(c, "INSERT INTO SwitchType (model_name, num_ports) VALUES (?, '8')", switchType);
            exec(c, "INSERT INTO FemtoType (mno, model_name, poe) VALUES ('Vodafone', ?, '6.5')", femtoModel);
        }
    }

    // A stored site with its switches; the first switch has femtos on ports 1 and 2 (IMEI: switch name and port)
    private static void addSite(String site, String customer, String router, String switchType, String femtoModel,
            String... switches) throws Exception {
        String siteRef = siteRef();
        try (Connection c = Db.agent("OpenCellCMAgent")) {
            exec(c, "INSERT INTO Site (id, name, customer, router, router_IP, router_serial_number, note)"
                    + " VALUES (?, ?, ?, ?, ?, ?, '')", siteRef, site, customer, router, routerIp(), "RS" + site);
            for (String name : switches) {
                exec(c, "INSERT INTO Switch (site_id, id, name, type, MAC, IP, site_name, note) VALUES (?, ?, ?, ?, '', ?, ?, '')",
                        siteRef, name, name, switchType, "172.16." + number() + "." + number(), site);
            }
            for (String port : new String[] { "1", "2" }) {
                exec(c, "INSERT INTO Femto (site_id, switch_id, id, model, IMEI, site_name, live, note)"
                        + " VALUES (?, ?, ?, ?, ?, ?, '0', '')", siteRef, switches[0], port, femtoModel, switches[0] + port, site);
            }
        }
    }

    // A new screen showing the site and, if given, its switch
    private static ProvisioningOpencell siteShown(String site, String customer, String switchType, String femtoModel,
            String switchName) throws Exception {
        ProvisioningOpencell screen = loaded(onEdt(ProvisioningOpencell::new), customer, switchType, femtoModel);
        waitFor(() -> contains(screen.siteSelectionBox, site));
        onEdt(() -> {
            screen.siteSelectionBox.setSelectedItem(site);
            return null;
        });
        waitFor(() -> screen.model.switchesLoaded && screen.model.sitePanelPopulated);
        onEdt(() -> {
            screen.switchSelectionBox.setSelectedItem(switchName);
            return null;
        });
        return screen;
    }

    // Clicks the button and answers the dialogs it opens, one answer each
    private static void answerAfter(JButton button, String... answers) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        for (String text : answers) {
            answer(text);
        }
        onEdt(() -> null);
    }

    // The rows of an OpenCellCM query, columns separated by a space and rows by ";"
    private static String select(String sql, String... values) throws Exception {
        StringBuilder rows = new StringBuilder();
        try (Connection c = Db.agent("OpenCellCMAgent"); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ResultSet result = ps.executeQuery();
            while (result.next()) {
                rows.append(rows.length() > 0 ? ";" : "").append(result.getString(1));
                for (int i = 2; i <= result.getMetaData().getColumnCount(); i++) {
                    rows.append(" ").append(result.getString(i));
                }
            }
        }
        return rows.toString();
    }

    private static String siteRef() {
        return "" + letter() + letter() + letter() + (100 + RANDOM.nextInt(900));
    }

    private static String routerIp() {
        return "10." + number() + "." + number() + "." + number();
    }

    // Waits until the screen has its lists from the server
    private static ProvisioningOpencell loaded(ProvisioningOpencell screen, String customer, String switchType,
            String femtoModel) throws Exception {
        waitFor(() -> screen.model.sitesLoaded && contains(screen.customerSelectionBox, customer)
                && contains(screen.switchTypeSelectionBox, switchType) && screen.model.getFemtoTypes("Vodafone") != null
                && screen.model.getFemtoTypes("Vodafone").contains(femtoModel));
        return screen;
    }

    private static boolean contains(JComboBox box, Object item) throws Exception {
        return onEdt(() -> ((javax.swing.DefaultComboBoxModel) box.getModel()).getIndexOf(item) >= 0);
    }

    private static char letter() {
        return (char) ('A' + RANDOM.nextInt(26));
    }

    private static int number() {
        return 1 + RANDOM.nextInt(250);
    }

    private static String hex() {
        return String.format("%02X", RANDOM.nextInt(256));
    }

    private static void exec(Connection c, String sql, String... values) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ps.execute();
        }
    }
}
