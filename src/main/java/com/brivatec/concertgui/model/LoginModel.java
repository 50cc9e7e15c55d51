package com.brivatec.concertgui.model;

import com.brivatec.concertgui.ConcertLogin;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.MessageHistory;
import com.brivatec.concertgui.form.LoginForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Images;

import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Checks logins over RMI on a worker thread and passes the result to the LoginForm.
 */
public class LoginModel extends FormModel {
    /** LoginForm GUI Form components */
    private LoginForm form;

    /**
     * Constructor
     */
    public LoginModel(LoginForm form) {
        this.form = form;
    }

    /**
     * Authenticates password and username and retrieves permissions data
     *
     * @param username     specifies name of user logging in
     * @param password     specifies password of user logging in
     */
    public void loginAllowed(final String username, final String password) {
        // The fields are written on this worker thread and read later in the invokeLater Runnable.
        new Thread() {
            private boolean loginAllowed = false;
            private String permission = null;

            @Override
            public void run() {
                // retrieve interface to the loginScreen
                final ConcertLogin loginScreen = ConcertLogin.getInstance();

                // establish connection to server
                String errMsg = establishConnection();

                // On a failed connection the loading state is stopped, the button is re-enabled,
                // the error is logged, and a dialog is shown from this worker thread.
                if (errMsg != null) {
                    // stop loading loginScreen
                    if (loginScreen != null) {
                        loginScreen.stopLoading();
                    }

                    // add the error to the message history
                    MessageHistory.addMessage(errMsg, new ImageIcon(Images.PROBLEM));

                    // re-enable the login button
                    form.setLoginButtonEnabled();

                    // log is set only when a FormModel is constructed, and this LoginModel's
                    // constructor has already run.
                    log.error(errMsg);

                    JOptionPane.showMessageDialog(ConcertLogin.getInstance(), errMsg);

                    // return method if connection was unsuccessful
                    return;
                } else {
                    // Permissions are requested only after authentication succeeds without an
                    // exception, even when it returns false.
                    try {
                        // determine if user can log in
                        loginAllowed = ium.authenticateUser(username, password);
                    } catch (RemoteException re) {
                        // stop loading loginScreen
                        if (loginScreen != null) {
                            loginScreen.stopLoading();
                        }

                        // re-enable the login button
                        form.setLoginButtonEnabled();

                        // if  an exception was thrown, write stack trace and show pop-up dialog
                        printException(Window.frame,
                                       Language.getLabelText("LoginModel.Error.FailedAuthenticateUser"),
                                       re, false, true);

                        // return method after tracing error
                        return;
                    }

                    try {
                        // retrieve what kind of permissions the user possesses
                        permission = ium.getPermissions(username);
                    } catch (RemoteException re) {
                        // stop loading loginScreen
                        if (loginScreen != null) {
                            loginScreen.stopLoading();
                        }

                        // re-enable the login button
                        form.setLoginButtonEnabled();

                        // if  an exception was thrown, write stack trace and show pop-up dialog
                        printException(Window.frame,
                                       Language.getLabelText("LoginModel.Error.FailedRetrievePermissions"),
                                       re, false, true);

                        // return method after tracing error
                        return;
                    }
                }

                // set values in the form depending on result of login permissions
                SwingUtilities.invokeLater(new Runnable() {
                    // setLoginResult gets the password and the result flag; a permission of null
                    // with false means the login was denied.
                    public void run() {
                        // set result in GUI
                        form.setLoginResult(username, password, permission, loginAllowed);
                    }
                });
            }
        }.start();
    }
}
