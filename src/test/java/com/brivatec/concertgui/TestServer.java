package com.brivatec.concertgui;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.UserBank;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import standin.Db;
import standin.StandInServer;

/**
 * Starts the stand-in server once per JVM on a free port (MariaDB at the standin.db.* settings) and
 * points the client at it.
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

    /** As after a login: the stand-in runs, the user is set and the main window (the screens' frame) is open. */
    public static void logIn(String user, String permission) throws Exception {
        start();
        Form.setUserBank(new UserBank(user, user, permission));
        if (MainWindow.instance == null) {
            onEdt(() -> new MainWindow("127.0.0.1", null));
        }
    }
}
