package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.dialog;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.onEdt;
import static com.brivatec.concertgui.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.dialog.MessageHistory;
import com.brivatec.concertgui.dialog.NetworkOptionsDialog;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.CheckViewer;
import com.brivatec.concertgui.screens.Overview;
import com.brivatec.concertgui.util.Constants;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.List;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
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
            if (ConcertLogin.getInstance() != null) {
                ConcertLogin.getInstance().dispose();
            }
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

    /** Starts the program with the arguments and waits for its login screen. */
    private static ConcertLogin loginScreen(String... args) throws Exception {
        final ConcertLogin before = ConcertLogin.getInstance();
        ConcertLogin.main(args);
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

    /** Clicks the menu item and returns the modal dialog of the type, once it shows. */
    private static <T extends java.awt.Window> T menuDialog(final JMenuBar bar, String labelKey, Class<T> type)
            throws Exception {
        SwingUtilities.invokeLater(() -> menuItem(bar, labelKey).doClick());
        return waitFor(() -> onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        }));
    }

    /** File > Options of the login screen: the modal dialog, once it shows. */
    private static NetworkOptionsDialog options(final ConcertLogin screen) throws Exception {
        return menuDialog(screen.getJMenuBar(), "Login.MenuItems.Options", NetworkOptionsDialog.class);
    }

    /** Help > Help: the topic of the help window it opens (the window is closed again). */
    private static String helpTopic(final MainWindow main) throws Exception {
        onEdt(() -> {
            menuItem(main.getJMenuBar(), "Window.MenuItems.Help").doClick();
            return null;
        });
        final JHelp help = waitFor(() -> onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                JHelp found = w.isShowing() ? find(w, JHelp.class) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        }));
        return onEdt(() -> {
            SwingUtilities.getWindowAncestor(help).dispose();
            return help.getModel().getCurrentID().id;
        });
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

    @Test
    public void hostnameAndServerArgumentSetTheStoredServerAndInitialWindow() throws Exception {
        final String domainData = Language.getLabelText("Window.MenuItems.DomainData");
        final Path settings = Paths.get(System.getProperty("user.home"), ".ConcertGUI", "settings.dd");
        System.setProperty("Hostname", "Hostname=dd-host");
        try {
            loginScreen();
        } finally {
            System.clearProperty("Hostname");
        }
        List<String> lines = Files.readAllLines(settings);
        assertTrue(lines.contains("RMI_SOCKET=dd-host:1099"));
        assertTrue(lines.contains("INITIAL_WINDOW=" + domainData));

        // the server argument replaces the stored host only
        onEdt(() -> {
            ConcertLogin.getInstance().dispose();
            return null;
        });
        loginScreen("arg-host");
        lines = Files.readAllLines(settings);
        assertTrue(lines.contains("RMI_SOCKET=arg-host:1099"));
        assertTrue(lines.contains("INITIAL_WINDOW=" + domainData));
        assertEquals("arg-host", Constants.getServerNetworkConfiguration()[0]);
    }

    @Test
    public void aStoredSocketWithoutPortLeavesTheServerAsItIs() throws Exception {
        final Path settings = Paths.get(System.getProperty("user.home"), ".ConcertGUI", "settings.dd");
        Files.createDirectories(settings.getParent());
        Files.write(settings, "RMI_SOCKET=onlyhost\n".getBytes("UTF-8"));
        loginScreen();
        assertEquals("127.0.0.1", Constants.getServerNetworkConfiguration()[0]);
        assertEquals(String.valueOf(port), Constants.getServerNetworkConfiguration()[1]);
    }

    @Test
    public void fourArgumentStartLogsInWithoutTheLoginScreen() throws Exception {
        final ConcertLogin login = ConcertLogin.getInstance();
        final MainWindow before = MainWindow.instance;
        ConcertLogin.main(new String[] {"127.0.0.1", String.valueOf(port), user, "secret"});
        waitFor(() -> onEdt(() -> MainWindow.instance != before && MainWindow.instance.isShowing()));
        assertEquals(user, Form.getUserBank().getUsername());
        assertSame(login, ConcertLogin.getInstance());
    }

    @Test
    public void reestablishConnectionReachesTheServerOnceItIsBack() throws Exception {
        final MainWindow main = logIn(loginScreen());
        Registry registry = LocateRegistry.getRegistry("127.0.0.1", port);
        Remote ims = registry.lookup("BrivatecConcert");
        registry.unbind("BrivatecConcert");
        try {
            SwingUtilities.invokeLater(() -> menuItem(main.getJMenuBar(), "Window.MenuItems.ReestablishConnection")
                    .doClick());
            assertTrue(dialog().startsWith(Language.getLabelText("FormModel.Error.FailedConnect")));
        } finally {
            registry.rebind("BrivatecConcert", ims);
        }
        SwingUtilities.invokeLater(() -> menuItem(main.getJMenuBar(), "Window.MenuItems.ReestablishConnection")
                .doClick());
        assertEquals(Language.getLabelText("FormModel.SuccessConnect"), dialog());
    }

    @Test
    public void anErrorReachesTheMessageHistory() throws Exception {
        ConcertLogin screen = loginScreen();
        Constants.setServerNetworkConfiguration("127.0.0.1", 1); // no server there
        SwingUtilities.invokeLater(() -> button(screen, "LoginForm.LoginButton").doClick());
        String error = dialog();
        assertTrue(error.startsWith(Language.getLabelText("FormModel.Error.FailedConnect")));

        TestServer.start();
        MessageHistory history = menuDialog(logIn(screen).getJMenuBar(), "Window.MenuItems.ShowMessageHistory",
                MessageHistory.class);
        String newest = onEdt(() -> {
            history.dispose();
            return findAll(history, JLabel.class).get(0).getText();
        });
        assertEquals("  " + error, newest);
    }

    @Test
    public void helpOpensTheTopicOfTheCurrentTab() throws Exception {
        final MainWindow main = logIn(loginScreen());
        assertEquals("ConcertHelp.OverviewScreen", helpTopic(main));
        onEdt(() -> {
            menuItem(main.getJMenuBar(), "Window.MenuItems.DomainData").doClick();
            return null;
        });
        assertEquals("ConcertHelp.DomainData", helpTopic(main));
    }
}
