package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.log.GUILogger;
import com.brivatec.concertgui.util.Images;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.log4j.Logger;

/**
 * Base for the network configuration viewers: the back, forward and refresh buttons, the
 * topology agent and the chain of viewer states that back and forward step through.
 */
public abstract class NetworkConfigurationViewer extends Form {
	protected static Logger log = GUILogger.getLog();

	protected JButton back;
	protected JButton forward;
	protected JButton refresh;

	protected JFrame frameInUse;

	protected String topologyAgentId;

	protected ViewerState currentState;

	/**
	 * Creates back, forward and refresh. Back and forward start disabled; the states enable them.
	 */
	protected void createUtilityButtons() {
		back = new BasicArrowButton(SwingConstants.WEST);
		back.setEnabled(false);
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentState != null && currentState.previous != null) {
					currentState = currentState.previous;
					currentState.executeState();
				}
			}
		});

		forward = new BasicArrowButton(SwingConstants.EAST);
		forward.setEnabled(false);
		forward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentState != null && currentState.next != null) {
					currentState = currentState.next;
					currentState.executeState();
				}
			}
		});

		refresh = new JButton(Images.REFRESH_ICON);
		refresh.setPreferredSize(new Dimension(20, 20));
		refresh.setBorder(null);
	}

	/**
	 * Must be called after createUtilityButtons, since it holds back and forward.
	 */
	protected JPanel getNavigationPanel() {
		JPanel navigationPanel = new JPanel(new GridLayout(1, 2));
		navigationPanel.add(back);
		navigationPanel.add(forward);
		navigationPanel.setPreferredSize(new Dimension(40, 20));
		return navigationPanel;
	}

	public abstract String getTopologyAgentId();

	public abstract void setTopologyAgentId(String topologyAgentId);

	/**
	 * One view of the viewer, linked to the views before and after it like the pages of a web
	 * browser.
	 */
	public abstract class ViewerState {
		ViewerState previous;
		ViewerState next;

		/**
		 * Shows this state and sets back and forward to its place in the chain.
		 */
		protected abstract void executeState();
	}
}
