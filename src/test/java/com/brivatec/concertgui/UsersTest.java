package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.button;
import static com.brivatec.concertgui.TestServer.find;
import static com.brivatec.concertgui.TestServer.findAll;
import static com.brivatec.concertgui.TestServer.next;
import static com.brivatec.concertgui.TestServer.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.form.AddUserForm;
import com.brivatec.concertgui.form.LoginForm;
import com.brivatec.concertgui.form.ViewModUserForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.LoginModel;
import com.brivatec.concertgui.model.ViewModUserModel;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Logging in, adding a user and reading it back, through the client's user models. */
public class UsersTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** Logs in through LoginModel; returns what it hands the login form: allowed flag and permission. */
    private static String login(String user, String password) throws Exception {
        final BlockingQueue<String> result = new LinkedBlockingQueue<String>();
        LoginForm form = onEdt(() -> new LoginForm() {
            @Override
            public void setLoginResult(String username, String passphrase, String permission, boolean allowed) {
                result.add(allowed + " " + permission);
            }
        });
        TestServer.start();
        new LoginModel(form).loginAllowed(user, password);
        return next(result);
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        String uid = "login" + System.nanoTime();
        TestServer.sql("INSERT INTO users (uid, password) VALUES (?, SHA2(?, 256))", uid, "secret");
        TestServer.sql("INSERT INTO group_members VALUES ('ConcertSolutionViewer', ?)", uid);

        assertEquals("true VIEWER", login(uid, "secret"));
        assertTrue(login(uid, "wrong").startsWith("false"));
    }

    @Test
    public void addedUserIsReadBack() throws Exception {
        final String uid = "added" + System.nanoTime();
        TestServer.logIn("admin", "ADMIN");
        final BlockingQueue<String> saved = new LinkedBlockingQueue<String>();
        final AddUserForm add = onEdt(() -> new AddUserForm() {
            {
                String[] values = {"Ann", "Lee", "Ann Lee", uid, "pw1", "pw1", "ann@example.org", "123", "456"};
                for (int i = 0; i < values.length; i++) {
                    fields[i].setText(values[i]);
                }
            }

            @Override
            public void setSaved(String message) {
                super.setSaved(message);
                saved.add(String.valueOf(message));
            }
        });
        onEdt(() -> {
            add.actionPerformed(new ActionEvent(add, ActionEvent.ACTION_PERFORMED, "add"));
            return null;
        });
        assertEquals("null", next(saved));
        // the same user id again is refused with a message
        onEdt(() -> {
            add.actionPerformed(new ActionEvent(add, ActionEvent.ACTION_PERFORMED, "add"));
            return null;
        });
        String refused = Language.getLabelText("AddUserModel.Error.FailedCreateUser");
        assertEquals(refused, TestServer.dialog());
        assertEquals(refused, next(saved));
        // a new user is in no group yet, so the login is refused as not configured
        assertEquals("true null", login(uid, "pw1"));

        TestServer.sql("INSERT INTO group_members VALUES ('ConcertSolutionManager', ?)", uid);
        final BlockingQueue<List<String>> names = new LinkedBlockingQueue<List<String>>();
        final BlockingQueue<String[]> attributes = new LinkedBlockingQueue<String[]>();
        final BlockingQueue<String> group = new LinkedBlockingQueue<String>();
        ViewModUserForm view = onEdt(() -> new ViewModUserForm() {
            @Override
            public void setUsersInComboBox(String[] usernames) {
                names.add(Arrays.asList(usernames));
            }

            @Override
            public void setFormData(String[] fieldData) {
                attributes.add(fieldData);
            }

            @Override
            public void setGroupsInComboBox(String[] groupNames, String groupName) {
                group.add(groupName);
            }
        });
        assertTrue(next(names).contains(uid));
        ViewModUserModel model = new ViewModUserModel(view);
        model.getUsersAttributes(uid);
        assertArrayEquals(new String[] {"Ann", "Lee", "Ann Lee", uid, "ann@example.org", "123", "456"},
                next(attributes));
        model.getGroupNames(uid);
        assertEquals("ConcertSolutionManager", next(group));
    }

    @Test
    public void anUndoneNewPasswordIsNotSaved() throws Exception {
        final String uid = "undo" + System.nanoTime();
        TestServer.sql("INSERT INTO users (uid, password, givenname, sn, cn)"
                + " VALUES (?, SHA2(?, 256), 'Bo', 'Kim', 'Bo Kim')", uid, "secret");
        TestServer.sql("INSERT INTO group_members VALUES ('ConcertSolutionViewer', ?)", uid);
        TestServer.logIn("admin", "ADMIN");
        final BlockingQueue<String> loaded = new LinkedBlockingQueue<String>();
        final BlockingQueue<String> saved = new LinkedBlockingQueue<String>();
        final ViewModUserForm view = onEdt(() -> new ViewModUserForm() {
            @Override
            public void setFormData(String[] fieldData) {
                super.setFormData(fieldData);
                loaded.add(fieldData[3]);
            }

            @Override
            public void setSaved(String message) {
                super.setSaved(message);
                saved.add(String.valueOf(message));
            }
        });
        next(loaded); // the first user of the list
        onEdt(() -> {
            find(view, JComboBox.class).setSelectedItem(uid);
            return null;
        });
        assertEquals(uid, next(loaded));

        // a new password typed into both fields, then Undo
        onEdt(() -> {
            List<JPasswordField> passwords = findAll(view, JPasswordField.class);
            for (FocusListener l : passwords.get(0).getFocusListeners()) {
                l.focusGained(new FocusEvent(passwords.get(0), FocusEvent.FOCUS_GAINED));
            }
            passwords.get(0).setText("newpw");
            passwords.get(1).setText("newpw");
            button(view, Language.getLabelText("Form.UndoChanges")).doClick();
            return null;
        });
        assertEquals(uid, next(loaded));
        onEdt(() -> {
            button(view, Language.getLabelText("Form.SaveChanges")).doClick();
            return null;
        });
        assertEquals("null", next(saved));
        assertEquals("true VIEWER", login(uid, "secret"));
    }
}
