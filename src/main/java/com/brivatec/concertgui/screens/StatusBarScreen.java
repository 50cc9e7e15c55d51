package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.dialog.MessageHistory;
import com.brivatec.concertgui.form.Form;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A screen with a status bar
 */
public abstract class StatusBarScreen extends Form {
	
	/** The content panel. */
	private static JPanel content;
	
	/** The status bar label. */
	private static JLabel statusBarLabel;
	
	/** The status bar field. */
	private static JTextField statusBarField;
	
	/**
	 * Instantiates a new status bar screen.
	 */
	public StatusBarScreen() {
		// create the content panel - this will be displayed along with the status bar
		content = createVerticalBoxPanel();
	}
	
	/**
	 * Creates a status bar.
	 *
	 * @return The panel containing the status bar
	 */
	public JPanel createStatusBar() {
		// create the panel to store the status bar
		JPanel statusBarPanel = new JPanel(new BorderLayout());
		
		// create the status label and text field for the status bar and make sure that the text field
		// cannot be edited
		statusBarField = new JTextField();	
		statusBarField.setEditable(false);
		
		// add the status label and text field to the status bar panel
		statusBarPanel = new JPanel(new BorderLayout());
		statusBarPanel.add(createPanelForComponent(statusBarLabel = new JLabel("")), BorderLayout.WEST);
		statusBarPanel.add(statusBarField, BorderLayout.CENTER);
        // The content field is static and replaced on each call, so only the most recently created
        // status bar stays referenced here.
        content = new JPanel(new BorderLayout());
        content.add(statusBarPanel, BorderLayout.CENTER);
        return content;
	}
	
	/**
	 * Updates the status bar.
	 *
	 * @param text The text to display in the status bar
	 * @param icon The icon to display in the status bar
	 */
	public static void setStatus(String text, Icon icon) {
		// Every status is recorded in the message history before the bar is updated; the label and
		// field must already exist through createStatusBar.
		MessageHistory.addMessage(text, icon);
		statusBarLabel.setIcon(icon);
		// Three leading spaces pad the text away from the icon.
		statusBarField.setText("   " + text);
	}
}
