package com.brivatec.concertgui;

import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.screens.NetworkConfigurationScreen;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.UserBank;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import standin.Db;
import standin.StandInServer;

/**
 * Starts the stand-in server once per JVM on a free port (MariaDB at the standin.db.* settings) and
 * points the client at it; and the helpers the tests share.
 */
public final class TestServer {
    private static int port;

    private TestServer() {
    }

    public static synchronized int start() throws Exception {
        if (port == 0) {
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            StandInServer.start(port);
        }
        Constants.setServerNetworkConfiguration("127.0.0.1", port);
        return port;
    }

    /** Puts test data in: one statement with its parameters on the stand-in's own database. */
    public static void sql(String sql, Object... params) throws Exception {
        try (Connection c = Db.own(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.execute();
        }
    }

    /** Runs on the event thread (where the client builds and updates its screens) and returns the result. */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    /** Waits up to 20 s for a non-null, non-false result. */
    public static <T> T waitFor(Callable<T> result) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = result.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The next answer a model put in the queue (30 s at most). */
    public static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        T value = queue.poll(30, TimeUnit.SECONDS);
        assertTrue("no answer from the model", value != null);
        return value;
    }

    /** The first component of the type, depth first (the container itself included), or null. */
    public static <T> T find(Container c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        for (Component child : c.getComponents()) {
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All components of the type below the container, depth first. */
    public static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    /** Answers the next option pane (typing the text, if any, into its field) and returns its message. */
    public static String answer(String text) throws Exception {
        JOptionPane pane = waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return find(w, JOptionPane.class);
                }
            }
            return null;
        });
        return onEdt(() -> {
            if (text != null) {
                find(pane, JTextField.class).setText(text);
            }
            for (Component c : pane.getComponents()) {
                AbstractButton ok = find((Container) c, AbstractButton.class);
                if (ok != null) {
                    ok.doClick();
                    break;
                }
            }
            return String.valueOf(pane.getMessage());
        });
    }

    /** A network configuration screen of the agent, once its tree is loaded, sent to the DN. */
    public static NetworkConfigurationScreen goTo(String agent, String dn) throws Exception {
        NetworkConfigurationScreen screen = onEdt(() -> new NetworkConfigurationScreen(agent,
                NetworkConfigurationScreen.Layout.VERTICAL));
        waitFor(() -> onEdt(() -> screen.getTree().getTree() != null));
        onEdt(() -> {
            screen.triggerNewDN(dn);
            return null;
        });
        return screen;
    }

    /** As after a login: the stand-in runs, the user is set and the main window (the screens' frame) is open. */
    public static void logIn(String user, String permission) throws Exception {
        start();
        Form.setUserBank(new UserBank(user, user, permission));
        if (MainWindow.instance == null) {
            onEdt(() -> new MainWindow("127.0.0.1", null));
        }
    }
}
