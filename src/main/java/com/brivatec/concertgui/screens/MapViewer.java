/*
 * Shows a titled panel holding a GoogleMapPanel and starts a shared refresh timer that asks the
 * JVM for garbage collection every 60 seconds.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.RefreshTimer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Panel used to display a Google map.
 * 
 */
public class MapViewer extends Form
{
	/**
	 * Create and draw the map panel.
	 */
	public MapViewer()
	{
		JLabel title = createLabel("Concert Map Viewer", Constants.DD_BLUE, 14);
		add(createPanelForComponent(title), BorderLayout.NORTH);
		add(new GoogleMapPanel(), BorderLayout.CENTER);
        
		// This timer is started at once in the constructor, not after any data loads.
		RefreshTimer timer = RefreshTimer.getInstance(true);
		timer.setTimer(60000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("DEBUG: Requesting Garbage Collection.");
				System.gc();
			}
		});
		timer.startTimer();
	}
}
