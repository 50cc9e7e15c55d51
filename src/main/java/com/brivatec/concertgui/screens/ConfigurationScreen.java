/*
 * Builds the configuration view: an agent tree beside a form in a resizable split pane, with a
 * status bar below. The constructor stores itself and the pane in static fields, so every static
 * method acts on the most recently built screen and throws NullPointerException if none has been
 * built yet.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;

/**
 * This is the default configuration screen.
 * 
 */

public class ConfigurationScreen extends StatusBarScreen {
	private static javax.swing.JSplitPane splitPane;
	private static ConfigurationScreen configScreen;
	private static Form rightPanel;
	
	
	public ConfigurationScreen(Form rp) {
		super();
		
		// A later construction replaces this reference, and all static callers move to that newer
		// screen.
		configScreen = this;
		setStatusMessage(DATA_LOADED_STATUS_TEXT);
		addToolBarDisabled();
		
		// Starts with the agent tree on the left and the given form on the right.
		rightPanel = rp;
		splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,new AgentTree(), rp);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		add(splitPane, java.awt.BorderLayout.CENTER);

		add(createStatusBar(), java.awt.BorderLayout.PAGE_END);
		setPreferredSize(getFrameSize());
	}
	
	/**
	 * Only the right side is tracked in a field, so getRightPanel reflects this call but not
	 * setLeftPanel.
	 */
	public static void setRightPanel(Form rp) {
		rightPanel = rp;
		splitPane.setRightComponent(rightPanel);
		splitPane.setDividerLocation(splitPane.getDividerLocation());
	}
	
	public static Form getRightPanel() {
		return rightPanel;
	}
	
	public static void setLeftPanel(Form lp) {
		splitPane.setLeftComponent(lp);
		splitPane.setDividerLocation(splitPane.getDividerLocation());
	}
	
	public static void setMessage(int id) {
		configScreen.setStatusMessage(id);
	}
	
	public static int addJobToQueue(String description) {
		// The returned id is the value to pass to removeJobFromQueue later.
		return configScreen.addJob(description);
	}
	
	public static void removeJobFromQueue(int id) {
		configScreen.removeJob(id);
	}
	
	public static ConfigurationScreen getInstance() {
		return configScreen;
	}
	
	public static ToolBar getToolBar() {
		return getInstance().toolBar;
	}
}
