package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.dialog.NetworkOptionsDialog;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.CheckViewer;
import com.brivatec.concertgui.screens.Overview;
import com.brivatec.concertgui.util.Constants;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The program's start as a user runs it: login screen, File > Options, login, main window, logout. */
public class ConcertLoginTest {
    private String home;
    private int port;
    private String user;

    @Before
    public void newUserAndHome() throws Exception {
        home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("concerthome").toString());
        port = TestServer.start();
        user = "start" + System.nanoTime();
        TestServer.sql("INSERT INTO users (uid, password) VALUES (?, SHA2(?, 256))", user, "secret");
        TestServer.sql("INSERT INTO group_members VALUES ('ConcertAdministrator', ?)", user);
    }

    @After
    public void restoreHome() throws Exception {
        System.setProperty("user.home", home);
        onEdt(() -> {
            ConcertLogin.getInstance().dispose();
            return null;
        });
    }

    private static AbstractButton button(Container container, String labelKey) {
        for (AbstractButton b : findAll(container, AbstractButton.class)) {
            if (b.getText().equals(Language.getLabelText(labelKey))) {
                return b;
            }
        }
        throw new AssertionError("no button " + labelKey);
    }

    private static AbstractButton menuItem(JMenuBar bar, String labelKey) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component item : bar.getMenu(i).getMenuComponents()) {
                if (((AbstractButton) item).getText().equals(Language.getLabelText(labelKey))) {
                    return (AbstractButton) item;
                }
            }
        }
        throw new AssertionError("no menu item " + labelKey);
    }

    /** Starts the program without arguments and waits for its login screen. */
    private static ConcertLogin loginScreen() throws Exception {
        final ConcertLogin before = ConcertLogin.getInstance();
        ConcertLogin.main(new String[0]);
        return waitFor(() -> onEdt(() -> ConcertLogin.getInstance() != before && ConcertLogin.getInstance().isShowing()
                ? ConcertLogin.getInstance() : null));
    }

    /** Types the user and password into the login screen, presses Login and waits for the main window. */
    private MainWindow logIn(final ConcertLogin screen) throws Exception {
        final MainWindow before = MainWindow.instance;
        onEdt(() -> {
            for (JTextField field : findAll(screen, JTextField.class)) {
                field.setText(field instanceof JPasswordField ? "secret" : user);
            }
            button(screen, "LoginForm.LoginButton").doClick();
            return null;
        });
        return waitFor(() -> onEdt(() -> MainWindow.instance != before && MainWindow.instance.isShowing()
                ? MainWindow.instance : null));
    }

    /** File > Options of the login screen: the modal dialog, once it shows. */
    private static NetworkOptionsDialog options(final ConcertLogin screen) throws Exception {
        SwingUtilities.invokeLater(() -> menuItem(screen.getJMenuBar(), "Login.MenuItems.Options").doClick());
        return waitFor(() -> onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof NetworkOptionsDialog && w.isShowing()) {
                    return (NetworkOptionsDialog) w;
                }
            }
            return null;
        }));
    }

    @Test
    public void loginOpensTheMainWindowWithTheOverviewTab() throws Exception {
        ConcertLogin screen = loginScreen();
        final MainWindow main = logIn(screen);
        JTabbedPane tabs = (JTabbedPane) main.getContentPane();
        assertEquals(1, tabs.getTabCount());
        assertEquals(Language.getLabelText("Overview.Title"), tabs.getTitleAt(0));
        assertTrue(tabs.getComponentAt(0) instanceof Overview);
        assertFalse(screen.isDisplayable());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        final MainWindow main = logIn(loginScreen());
        final ConcertLogin before = ConcertLogin.getInstance();
        onEdt(() -> {
            menuItem(main.getJMenuBar(), "Window.MenuItems.Logout").doClick();
            return null;
        });
        waitFor(() -> onEdt(() -> ConcertLogin.getInstance() != before && ConcertLogin.getInstance().isShowing()
                ? true : null));
        assertFalse(main.isDisplayable());
    }

    @Test
    public void optionsAreSavedAndReadBack() throws Exception {
        final String checkViewer = Language.getLabelText("Window.MenuItems.CheckSummaryViewer");
        final NetworkOptionsDialog dialog = options(loginScreen());
        onEdt(() -> {
            List<JTextField> fields = findAll(dialog, JTextField.class);
            fields.get(0).setText("127.0.0.1");
            fields.get(1).setText(String.valueOf(port));
            findAll(dialog, JComboBox.class).get(0).setSelectedItem(checkViewer);
            button(dialog, "NetworkOptionsFormModel.Button.Save").doClick();
            return null;
        });
        assertFalse(dialog.isDisplayable());
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("user.home"), ".ConcertGUI", "settings.dd"));
        assertTrue(lines.contains("RMI_SOCKET=127.0.0.1:" + port));
        assertTrue(lines.contains("INITIAL_WINDOW=" + checkViewer));

        // a new start: the settings come from the file only
        Constants.setServerNetworkConfiguration("localhost", 1099);
        Constants.setInitialWindow("Overview");
        onEdt(() -> {
            ConcertLogin.getInstance().dispose();
            return null;
        });
        ConcertLogin screen = loginScreen();
        final NetworkOptionsDialog again = options(screen);
        onEdt(() -> {
            List<JTextField> fields = findAll(again, JTextField.class);
            assertEquals("127.0.0.1", fields.get(0).getText());
            assertEquals(String.valueOf(port), fields.get(1).getText());
            assertEquals(checkViewer, findAll(again, JComboBox.class).get(0).getSelectedItem());
            button(again, "NetworkOptionsFormModel.Button.Save").doClick();
            return null;
        });
        JTabbedPane tabs = (JTabbedPane) logIn(screen).getContentPane();
        assertEquals(2, tabs.getTabCount());
        assertTrue(tabs.getComponentAt(0) instanceof Overview);
        assertTrue(tabs.getSelectedComponent() instanceof CheckViewer);
    }
}
