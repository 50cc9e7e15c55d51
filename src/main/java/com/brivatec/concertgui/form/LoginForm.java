package com.brivatec.concertgui.form;

import com.brivatec.concertgui.ConcertLogin;
import com.brivatec.concertgui.configuration.Configuration;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.LoginModel;
import com.brivatec.concertgui.model.NetworkOptionsFormModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.UserBank;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * LoginForm
 * 
 * this is the form for users wishing to log in, the login itself is checked by the login model
 * 
 */

public class LoginForm extends Form implements ActionListener {

    private JPasswordField password;
    
    /* the login model */
    protected LoginModel model = new LoginModel(this);

    /* The login button, disabled while a login is in progress */
    private JButton login;

    /**
     * LoginForm public constructor - builds the username and password form and applies the
     * configured network settings
     */
    public LoginForm() {
        super();
        
        /* this key listener is for the ENTER key as user may type password into the
         * password field and want to submit the form
         */
        password = new JPasswordField(20);
        password.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {

                // ENTER only submits while the login button is enabled. This blocks a second login
                // while one is running.
                if ((e.getKeyCode() == KeyEvent.VK_ENTER) && login.isEnabled()) {
                    actionPerformed(new ActionEvent(password, ActionEvent.ACTION_PERFORMED, "login"));
                }
            }
        });

        /* create the form */
        JPanel content = createVerticalBoxPanel();
        
        // createForm builds the username row and fills textFields. addToForm then appends the
        // password row to the same three-column grid, which gives two rows.
        JPanel form = createForm(new String[]{Language.getLabelText("LoginForm.Username")}, true, 20);
        
        addToForm(form, new JLabel(Language.getLabelText("LoginForm.Password")), password);

        /* create the buttons */
        JPanel buttons = new JPanel(new FlowLayout());
        
        login = new JButton(Language.getLabelText("LoginForm.LoginButton"));
        login.setActionCommand("login");
        login.addActionListener(this);

        JButton close = new JButton(Language.getLabelText("LoginForm.CloseButton"));
        close.setActionCommand("close");
        close.addActionListener(this);

        buttons.add(login);
        buttons.add(close);

        /* add the components */
        content.add(createPanelForComponent(new JLabel(Language.getLabelText("LoginForm.Title"), 
                							SwingConstants.CENTER)));
        content.add(new JSeparator(SwingConstants.HORIZONTAL));
        content.add(form);
        content.add(buttons);

        add(content, BorderLayout.CENTER);
        String networkSettingsStr = Configuration.getInstance().getRMISocket();
        String initialWindowStr = Configuration.getInstance().getInitialWindow();
        if ((networkSettingsStr != null) && (!networkSettingsStr.isEmpty())) {
        	// The socket setting is split on ':', and the first two parts are used. A value
        	// that does not give two parts is not applied.
        	String[] settings = networkSettingsStr.split(":");
        	if (settings.length < 2) {
        		// not a host and port value, the network options are left as they are
        	} else if (initialWindowStr != null && !initialWindowStr.isEmpty()) {
	        	// A configured initial window takes precedence. Otherwise the value from Constants
	        	// is used.
	        	new NetworkOptionsFormModel().setOptions(settings[0], settings[1], initialWindowStr);
        	} else {
	        	new NetworkOptionsFormModel().setOptions(settings[0], settings[1], Constants.getInitialWindow());
        	}
        }
    }

    /**
     * fills in the built-in username and the passed password
     */
    public void setBackdoorLogin(String propertyPassword) {
    	textFields[0].setText("vendor");
    	password.setText(propertyPassword);
    }

    /**
     * on 'login' disables the button and asks the model to check the credentials, on 'close'
     * exits the application
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getActionCommand().equals("login")) {
        	// The button stays disabled until setLoginResult re-enables it on failure, or until
        	// setLoginButtonEnabled is called.
        	login.setEnabled(false);
            ConcertLogin.getInstance().startLoading();
            model.loginAllowed(textFields[0].getText(), new String(password.getPassword()));
        } else if (e.getActionCommand().equals("close")) {
            System.exit(0);
        }
    }

    /**
     * On any failure the password is cleared and the button re-enabled so the user can try again.
     * Only a successful login with a non-null permission stores the UserBank and goes on.
     */
    public void setLoginResult(String username, String passphrase, String permission, boolean loginAllowed) {
    	ConcertLogin.getInstance().stopLoading();
    	if (!loginAllowed) {
        	password.setText("");
        	password.transferFocusBackward();
        	login.setEnabled(true);
            JOptionPane.showMessageDialog(ConcertLogin.getInstance(), Language.getLabelText("LoginForm.LoginFailedCredentials"));
    	} else {
    		// login details are ok (username, and password), but is the user configured
    		if (permission == null) {
    			password.setText("");
            	password.transferFocusBackward();
            	login.setEnabled(true);
                JOptionPane.showMessageDialog(ConcertLogin.getInstance(), Language.getLabelText("LoginForm.LoginFailedConfiguration"));    			
    		} else {
    	    	setUserBank(new UserBank(username, passphrase, permission));
    	        ConcertLogin.getInstance().startConcert();
    			
    		}
    	}
    }

    public void setLoginButtonEnabled() {
    	login.setEnabled(true);
    }
}
