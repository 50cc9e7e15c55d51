package com.brivatec.concertgui.dialog;

import com.brivatec.concertgui.form.Form;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Show about InvoBroker -GUI page
 */
public class About extends com.brivatec.concertgui.dialog.Dialog {

	private Timer timer;
	/**
	 * Width in pixels of the revealed part of the header image; it grows by 15 per tick.
	 */
	private int clip = 0;
	private JPanel picPanel;
	private ActionListener repaintListener;
	private ImageIcon headerPic;

	/**
	 * Create a dialog to display Concert GUI information
	 * @param frame the frame
	 * @param form the form
	 * @param title the dialog title
	 * @param pic the header pic
	 */
	public About(Frame frame, Form form, String title, String pic) {
		
		super(frame, title);

		// read in header pic
		this.headerPic = new ImageIcon(About.class.getClassLoader().
				getResource("com/brivatec/concertgui/images/"+pic));

		// create an animation panel to show paint header pic
		repaintListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent actionEvent) {

				// Stops after 32 steps once clip reaches 480 (32 × 15), which is past the 470
				// panel width.
				if (clip < 470) 
					clip = clip + 15;
				else
					timer.stop();
				
				picPanel.repaint();
				
			}
		};

		picPanel = new JPanel() {

			public void paintComponent(Graphics g) {

				g.setColor(Color.white);
				g.fillRect(0, 0, 500, 510);
				// Only the left clip pixels of the 220-pixel-high band are painted, giving a
				// left-to-right wipe.
				g.setClip(0,0,clip,220);
				g.setColor(new Color(62,63,79));
				g.fillRect(0, 202, 520, 8);
				g.drawImage(headerPic.getImage(),0,0,null);

			}

		};

		// A 5 ms period with coalescing merges missed ticks, so a slow repaint skips frames
		// instead of queueing them.
		this.timer = new Timer(5, this.repaintListener);
		this.timer.setCoalesce(true);
		this.timer.setInitialDelay(0);
		this.timer.start();

		// The dialog is modal, so this call blocks until it closes while the timer keeps animating
		// on the event thread.
		showDialog(this.picPanel, form);

	}

}
