/*
 * Borderless dialog centred on the main frame that shows a bold status message above a progress
 * bar. Each setText call counts one step and moves the bar to that count, so the bar advances by
 * one per message out of a default maximum of 50.
 */
package com.brivatec.concertgui.util;

import com.brivatec.concertgui.Window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class StatusScreen extends JDialog {

	private JLabel text = new JLabel("", SwingConstants.CENTER);
	private JProgressBar jpb = new JProgressBar();
	/**
	 * Never reset, so the count keeps rising over the dialog's lifetime; the progress bar clamps
	 * values above its maximum, leaving it full.
	 */
	private int opCount = 0;
	
	public StatusScreen(boolean visible) {
		
		setUndecorated(true);
		setPreferredSize(new Dimension(350,100));
		jpb.setMinimum(0);
		jpb.setMaximum(50);
		
		JPanel content = new JPanel(new BorderLayout());
		setContentPane(content);
		content.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		
		text.setBorder(BorderFactory.createEmptyBorder(5, 7, 5, 7));
		text.setFont(new Font("Arial", Font.BOLD, 16));
		content.add(text, BorderLayout.CENTER);
		content.add(jpb, BorderLayout.SOUTH);
		
		this.pack();
		this.setLocationRelativeTo(Window.frame);
		
		setVisible(visible);
	}
	
	public void setText(String newText) {
		// Call setMaximum with the expected number of messages before the first setText so the bar
		// ends full on the last one.
		opCount++;
		text.setText(newText);
		setValue(opCount);
	}
	
	public void setValue(int val) {
		jpb.setValue(val);
	}
	
	public void setMaximum(int val) {
		jpb.setMaximum(val);
	}
}
