/*
 * Login form for the mini window: a permitted login stores the entered credentials in the shared
 * user bank and opens a mini window for the stored agent name and dn, otherwise it shows a failure
 * message.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.MiniWindow;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.UserBank;

import javax.swing.JOptionPane;

public class MiniWindowLoginForm 
extends LoginForm {
	private String agentname;
	private String dn;
	
	public MiniWindowLoginForm(String agentname, String dn) 
	{
		this.agentname = agentname;
		this.dn = dn;
	}

	@Override
	public void setLoginResult(String username, String passphrase, String permission, boolean loginAllowed) {
		// Both a non-null permission and the allowed flag are required; a null permission shows
		// the failure dialog even when loginAllowed is true.
		if (permission != null && loginAllowed) {
			// Store the user details that were entered
			Form.setUserBank(new UserBank(username, passphrase, permission));

			// Open the mini window
			new MiniWindow(agentname, dn);
		} else {
			JOptionPane.showMessageDialog(null, Language.getLabelText("ConcertSlaveGUI.FailedConnect"));
		}
	}
}
