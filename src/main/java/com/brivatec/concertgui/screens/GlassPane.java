package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.language.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * GlassPane
 * This class is used to provide the splash glasspane screen that appears every time the GUI is 
 * loading data from the server.
 * The GlassPane extends JPanel so it can be set as a frame GlassPane or added to a container.
 * A seperate thread is constructed for setting the frame GlassPane volatile as the method of
 * updating depends on whether the program is already loaded or not. If it is, it's easier to update immediately.
 * However, if loading data from server initially(at runtime), updates cannot occur until the Stage frame has been 
 * loaded. 
 *
 */
public class GlassPane extends JPanel implements ActionListener{

	private int count = 0;
	protected Timer timer = new Timer(330,this);
	protected String originalLoadingText = Language.getLabelText("GlassPane.Loading");
	protected String loadingText = "";
	protected Font font = new Font("Arial", Font.BOLD,15);
	public boolean stopBeforeLoad = false;
	public boolean loaded = false;
	protected JButton cancel;
	protected JPanel centerPanel;
	protected GlassPane glassPane;
	protected boolean showHideButton = false;

	/**
	 * Creates a glass pane that blocks mouse and key input, showing the given panel in its center if not null
	 */
	
	public GlassPane(JPanel centerPanel){
		super(null);
		this.centerPanel = centerPanel;
		glassPane = this;
		// Empty listeners consume mouse and key events so components underneath cannot be used
		// while the pane is shown.
		glassPane.addMouseListener(new MouseAdapter(){});
		glassPane.addMouseMotionListener(new MouseMotionAdapter(){});
		glassPane.addKeyListener(new KeyAdapter(){});
		glassPane.setVisible(true);
		if(centerPanel != null)
			glassPane.add(centerPanel);
	}
	
	/**
	 * This GlassPane is for the initial loading of the GUI
	 * @param frame to use the GlassPane on
	 * @param delay
	 */
	public GlassPane(final JFrame frame, final int delay){
		this(null);
    	
    	cancel = new JButton(Language.getLabelText("GlassPane.Hide"));
		cancel.setOpaque(false);
		cancel.setSize(100,25);
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				glassPane.setVisible(false);
			}
		});
				
		add(cancel);
		
		//Set off the thread to assign the glasspane to the frame and setting it loaded
		new Thread(){
			public void run(){
				// The delay is in tenths of a second, so a delay of 5 gives 500 ms before the
				// first animation tick.
				timer.setInitialDelay(delay*100);//Delay is given in tenths of a second
				timer.setCoalesce(true);//Merge queued timer events
				timer.start();
				glassPane.setOpaque(false);
				if(frame != null){
					// The pane only goes onto the frame, and the Hide button is only drawn, when a
					// frame is given.
					frame.setGlassPane(glassPane);
					showHideButton = true;
				}
				glassPane.setVisible(!stopBeforeLoad);
				if(stopBeforeLoad) timer.stop();
				// loaded is set at the end of this thread; stop() checks it to choose between
				// hiding at once and hiding after a delay.
				loaded = true;
			}
		}.start();
	}
	
	public GlassPane(final JFrame frame, final int delay, JPanel centerPanel){
		this(centerPanel);
    	
		cancel = new JButton(Language.getLabelText("GlassPane.Hide"));
		cancel.setOpaque(false);
		cancel.setSize(100,25);
		cancel.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						glassPane.setVisible(false);
					}				
				}
		);
		
		// With no center panel only the Hide button is added and no thread is started, so the pane
		// is never put on the frame and the timer never starts.
		if(centerPanel == null)
		add(cancel);
		
		else {//Set off the thread to assign the glasspane to the frame and setting it loaded
			new Thread(){

				public void run(){
					timer.setInitialDelay(delay*100);//Delay is given in tenths of a second
					timer.setCoalesce(true);//Merge queued timer events
					timer.start();
					glassPane.setOpaque(false);
					if(frame != null){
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
	
	public void paintComponent(Graphics g){
		int w = getWidth();
		int h = getHeight();
		
		// Alpha 80 of 255 tints the screen grey while leaving it visible.
		g.setColor(new Color(160,160,160,80));
		g.fillRect(0,0,w,h);

		if(centerPanel == null) {
			// With the Hide button the white box grows from 34 to 80 pixels high and starts 70
			// pixels above the centre instead of 30, making room for the button at h/2-10.
			final int messageHeight = showHideButton ? 80 : 34;
			final int startY = showHideButton ? 70 : 30;
			g.setColor(new Color(52,116,154,200));
			g.fillRect(w/2-60, h/2 -startY, 120, 20);
			g.setColor(new Color(250,250,250,220));
			g.fillRect(w/2-60, h/2 -(startY-20), 120, messageHeight);
			g.setColor(Color.BLACK);
			g.setFont(font);
			g.drawString(loadingText,w/2 -30, h/2 -(startY-40));
			if(showHideButton){
				if(!cancel.isVisible())	cancel.setVisible(true);
				cancel.setLocation(w/2-50, h/2 -10);
			} else if(cancel != null) {
				cancel.setVisible(false);
			}
		} else {//Center the panel to the componnet
			{
				Dimension cpSize = centerPanel.getSize();
				centerPanel.setLocation(w/2 - ((int)cpSize.getWidth()/2), h/2 - ((int)cpSize.getHeight()/2));
			}
		}
	}
	
	/**
	 * Hides the glass pane, after a short delay if it has already been loaded
	 */
	public void stop(){
		if(!loaded ){ //Stop immediately after the next constructor call
			stopBeforeLoad = true;
			glassPane.setVisible(false);
			timer.stop();
		}
		else {//If already loaded, hide the glassPane.
			// The pane is hidden after 400 ms, and the hide runs on the Swing event thread.
			new Thread(){
				public void run(){
					try{sleep(400);} catch(Exception e){}
					SwingUtilities.invokeLater(new Runnable(){
					public void run(){glassPane.setVisible(false); timer.stop();}
					});
				}
			}.start();
		}
	}
	/**
	 * Each tick moves the dots round the loading text in four steps, and a count outside 1 to 3,
	 * including the starting 0, resets to the first step.
	 */
	public void actionPerformed(ActionEvent e) {
		if(count == 1){
			loadingText = '.' + originalLoadingText + "..";
			count++;
		}
		else if(count == 2){
			loadingText = ".." + originalLoadingText + '.';
			count++;
		}
		else if(count == 3){
			loadingText = "..." + originalLoadingText;
			count++;
		}
		else {
			count = 1;
			loadingText = originalLoadingText + "...";
		}
		updateUI();
	}
}
