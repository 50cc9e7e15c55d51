package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ProcessListModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The Class SQLGlassPane.
 */
public class SQLGlassPane extends GlassPane {
	
	/** The SQL query being executed. */
	private String query;
	
	/** The kill button which kills the SQL query being executed. */
	private JButton kill;
	
	/**
	 * Instantiates a new glass pane to display at the centre of the given jPanel.
	 * 
	 * @param centerPanel The jPanel to display the glass pane over.
	 */
	public SQLGlassPane(JPanel centerPanel) {
		super(centerPanel);
	}
	
	/**
	 * Instantiates a new sQLGlassPane.
	 *
	 * @param frame The frame the glass pane will be displayed on.
	 * @param delay The delay in (seconds * 10) before the component is shown an active.
	 * @param sqlQuery The SQL query being executed.
	 */
	public SQLGlassPane(JFrame frame, int delay, String sqlQuery) {
		this(frame, delay);
		query = sqlQuery;
	}

	/**
	 * Instantiates a new sQLGlassPane.
	 *
	 * @param frame The frame the glass pane will be displayed on.
	 * @param delay The delay in (seconds * 10) before the component is shown an active.
	 */
	public SQLGlassPane(JFrame frame, int delay) {
		// Passes a null centre panel, so paintComponent draws the loading box and positions the
		// hide and kill buttons instead of centring a component.
		this(null);
		
    	// the hide button
		cancel = new JButton(Language.getLabelText("GlassPane.Hide"));
		cancel.setOpaque(false);
		cancel.setSize(100, 25);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				glassPane.setVisible(false);
			}
		});
		
		// the kill button
		kill = new JButton(Language.getLabelText("GlassPane.Kill"));
		kill.setOpaque(false);
		kill.setSize(100, 25);
		kill.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				killSQLQuery();
				glassPane.setVisible(false);
			}
		});
		add(cancel);
		add(kill);

		// create the glass pane in its own thread
		new Thread() {
			public void run() {
				// The delay is given in tenths of a second, so a delay of 5 becomes a 500 ms
				// initial timer delay before the pane is shown.
				timer.setInitialDelay(delay * 100);
				timer.setCoalesce(true);
				timer.start();
				glassPane.setOpaque(false);
				
				// set the frame's glass pane
				if (frame != null) {
					frame.setGlassPane(glassPane);
					// The hide and kill buttons are only shown when the pane is attached to a
					// frame; without a frame paintComponent keeps them hidden.
					showHideButton = true;
				}
				glassPane.setVisible(!stopBeforeLoad);
				if(stopBeforeLoad) timer.stop();
				loaded = true;
			}
		}.start();
    }
	
	public SQLGlassPane(JFrame frame, int delay, JPanel centerPanel) {
		this(centerPanel);
		// the hide button
		cancel = new JButton(Language.getLabelText("GlassPane.Hide"));
		cancel.setOpaque(false);
		cancel.setSize(100, 25);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				glassPane.setVisible(false);
			}
		});

		// the kill button
		kill = new JButton(Language.getLabelText("GlassPane.Kill"));
		kill.setOpaque(false);
		kill.setSize(100, 25);
		kill.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				killSQLQuery();
				glassPane.setVisible(false);
			}
		});
		// With no centre panel the buttons are added but no timer or thread is started here; with
		// a centre panel the buttons are never added to this pane.
		if (centerPanel == null) {
			add(cancel);
			add(kill);
		}
		else {
			// create the glass pane in its own thread
			new Thread() {
				public void run() {
					timer.setInitialDelay(delay * 100);
					timer.setCoalesce(true);
					timer.start();
					glassPane.setOpaque(false);

					// set the frame's glass pane
					if (frame != null) {
						frame.setGlassPane(glassPane);
						showHideButton = true;
					}
					glassPane.setVisible(!stopBeforeLoad);
					if(stopBeforeLoad) timer.stop();
					loaded = true;
				}
			}.start();
		}


	}

    /* (non-Javadoc)
     * @see com.brivatec.concertgui.screens.GlassPane#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(Graphics g) {
    	int width = (int) getWidth();
    	// The extra 25 pixels extend the shaded overlay and shift the vertical centre down by 12
    	// pixels.
    	int height = (int) getHeight() + 25;
    	
    	g.setColor(new Color(160, 160, 160, 80));
    	g.fillRect(0, 0, width, height);
    	
    	// only draw the loading box if there is no component provided
    	if (centerPanel == null) {
    		// With buttons the white box is 115 pixels tall to hold both buttons below the
    		// message; otherwise 34 pixels holds just the text.
    		int messageHeight = showHideButton ? 115 : 34;
    		int startY = showHideButton ? 70 : 30;
    		g.setColor(new Color(52, 116, 154, 200));
    		g.fillRect((width / 2) - 60, (height / 2) - startY, 120, 20);
    		g.setColor(new Color(250, 250, 250, 220));
    		g.fillRect((width / 2) - 60, (height / 2) - (startY - 20), 120, messageHeight);
    		g.setColor(Color.BLACK);
    		g.setFont(font);
    		g.drawString(loadingText, (width / 2) - 30, (height / 2) - (startY - 40));

    		// draw the hide button
    		if (showHideButton) {
    			// Visibility is only switched on when needed, so repeated repaints do not keep
    			// resetting the button state.
    			if (!cancel.isVisible()) {
    				cancel.setVisible(true);
    				kill.setVisible(true);
    			}
    			cancel.setLocation((width / 2) - 50, (height / 2) - 10);
    			kill.setLocation((width / 2) - 50, (height / 2) + 25);
    		}
    		else {
    			cancel.setVisible(false);
    			kill.setVisible(false);
    		}
    	}
    	else {
    		// centre the component
    		Dimension cpSize = centerPanel.getSize();
    		centerPanel.setLocation((width / 2) - (int)cpSize.getWidth() / 2, (height / 2) - (int)cpSize.getHeight() / 2);
    	}
    }
    
    /**
     * Kill sql query.
     */
    private void killSQLQuery() {
    	ProcessListModel model = new ProcessListModel();
    	// The kill relies on query having been set, which only the three-argument frame
    	// constructor does; other constructors leave it null.
    	model.killProcess(query);
    }

}
