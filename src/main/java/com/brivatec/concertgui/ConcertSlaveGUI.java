package com.brivatec.concertgui;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.form.LoginForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.UserBank;

import javax.swing.JOptionPane;

/**
 * Concert GUI which automatically connects to the IMS, by pressing login and establishing the IMS
 * connection, supplanting the manual entry of server credentials.
 * 
 */
@SuppressWarnings("serial")
public class ConcertSlaveGUI extends LoginForm
  {
    /**
     * Constructor of the ConcertSlaveGUI.
     * 
     * @param serverMachine
     *          name or IP address of RMI IMS server machine
     * @param port
     *          port number of RMI IMS server machine
     * @param user
     *          username for login screen
     * @param password
     *          password for login screen
     */
    public ConcertSlaveGUI(String serverMachine, int port, String user, String password)
      {
        // The server is configured before loginAllowed runs, so the login goes to this host.
        // Surrounding spaces are trimmed from the host name.
        Constants.setServerNetworkConfiguration(serverMachine.trim(), port);
        model.loginAllowed(user, password);
      }

    /**
     * Given the necessary user credentials, set the login result and see whether the login was
     * successful.
     * 
     * @param username
     *          user name
     * @param pass
     *          password
     * @param permission
     *          user permission
     * @param loginAllowed
     *          whether the login was allowed
     */
    public void setLoginResult(String username, String pass, String permission, boolean loginAllowed)
      {
        // Login succeeds only when loginAllowed is true and a permission is given. Any other
        // result shows the failure dialog.
        if (permission != null && loginAllowed)
          {
            Form.setUserBank(new UserBank(username, pass, permission));
            // No customer is available on this path, so the main window gets null.
            new MainWindow(Constants.getServerNetworkConfiguration()[0], null);
          }
        else
          {
            JOptionPane.showMessageDialog(null, Language
                .getLabelText("ConcertSlaveGUI.FailedConnect"));
          }
      }
  }
