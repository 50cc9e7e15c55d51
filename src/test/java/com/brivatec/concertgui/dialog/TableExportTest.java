package com.brivatec.concertgui.dialog;

import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import com.brivatec.concertgui.language.Language;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A screen's Export button opens TableExportDialog on its table; the user picks a format and
 * "File", presses Export and saves in the file chooser.
 */
public class TableExportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void csvQuotesCellsWithCommasAndQuotes() throws Exception {
        JTable table = new JTable(new Object[][] {
            {"OpenCellCM", "Cell 1, sector A", "say \"hi\""},
            {"E3G", "plain", "a \"quoted, comma\" value"}}, new Object[] {"Agent", "Name", "Note"});

        String csv = new String(Files.readAllBytes(exportToFile(table, "CSV", "table.csv").toPath()), "UTF-8");

        assertEquals("Agent,Name,Note\n"
                + "OpenCellCM,\"Cell 1, sector A\",\"say \"\"hi\"\"\"\n"
                + "E3G,plain,\"a \"\"quoted, comma\"\" value\"\n", csv);
    }

    @Test
    public void pngHasTheHeaderAndEveryRow() throws Exception {
        JTable table = new JTable(7, 3);
        table.setRowHeight(20);

        BufferedImage png = ImageIO.read(exportToFile(table, "Image", "table.png"));

        assertEquals(3 * 75, png.getWidth());
        assertEquals(table.getTableHeader().getPreferredSize().height + 7 * 20, png.getHeight());
    }

    private File exportToFile(JTable table, String format, String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        String exportText = Language.getLabelText("TableExportForm.ExportButton");
        JFrame frame = onEdt(JFrame::new);
        SwingUtilities.invokeLater(() -> new TableExportDialog(table, frame, "", "Test", "OpenCellCMAgent"));

        JButton export = showing(JButton.class, exportText);
        onEdt(() -> {
            List<JComboBox> boxes = findAll(SwingUtilities.getWindowAncestor(export), JComboBox.class);
            boxes.get(0).setSelectedItem(format);
            boxes.get(1).setSelectedItem("File");
            return null;
        });
        // The file chooser and the message are modal, so the click must not wait for them.
        SwingUtilities.invokeLater(export::doClick);

        JFileChooser chooser = showing(JFileChooser.class, null);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        JOptionPane done = showing(JOptionPane.class, null);
        assertEquals(Language.getLabelText("Exporter.ExportSuccessful"), done.getMessage());
        onEdt(() -> {
            SwingUtilities.getWindowAncestor(done).dispose();
            return null;
        });
        return file;
    }

    /** Waits for a showing window that holds a component of the type (a button: with that text). */
    private static <T extends Component> T showing(Class<T> type, String text) throws Exception {
        return waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                for (T c : w.isShowing() ? findAll(w, type) : new ArrayList<T>()) {
                    if (text == null || text.equals(((AbstractButton) c).getText())) {
                        return c;
                    }
                }
            }
            return null;
        }));
    }
}
