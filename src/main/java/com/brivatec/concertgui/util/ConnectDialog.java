package com.brivatec.concertgui.util;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

class ConnectDialog
        extends JDialog
        {
	private JLabel statusLabel;
	private Timer connectTimer;
	
	public ConnectDialog () {
		// Defaults: a 200 by 100 dialog with the connecting text animated.
		this( Language.getLabelText("SlaveGUILauncher.Connecting") , new Dimension(200,100), true);
	}

	private ConnectDialog (String text, Dimension size, boolean animate) {
		super();
		String connectingString = text;
		JPanel centerPanel = new JPanel( new BorderLayout() );
		statusLabel = new JLabel( connectingString, JLabel.CENTER );

		centerPanel.add( statusLabel, BorderLayout.CENTER );
		this.setContentPane(centerPanel);
		this.setPreferredSize(size);
		this.pack();
		//center the dialog relative to the main window
		this.setLocationRelativeTo(Window.frame);
		// The dialog becomes visible, and the animation starts, inside the constructor.
		this.setVisible(true);
		if ( animate ) {
			animate();
		}
	}
	
	public void setErrorText(String text) {
		// connectTimer is null when the dialog was built without animation.
		if ( connectTimer != null ){
			connectTimer.stop();
		}
		statusLabel.setText(text);
	}
	
	
	private void animate () {
		ActionListener connectAnim = new ActionListener() {
            private int index = 0;
            private int count = 0;
            private String connect = statusLabel.getText();
            private String work = Language.getLabelText("SlaveGUILauncher.StillConnecting");
			private String connecting[] = {connect+".", connect+"..", connect+"..."};
			private String working[] = {work+".", work+"..", work+"..."};
            public void actionPerformed(ActionEvent e) {
	            statusLabel.setText(connecting[index]);
				// Cycles through indexes 0, 1, 2 so the text shows one, two and three dots.
				index = (index < 2 ? index + 1: 0);
                count++;
                // At one tick every 300 ms, 30 ticks take about 9 seconds; after that the text
                // changes to the still-connecting wording.
                if (count >= 30) connecting = working;
            }
        };
	    connectTimer = new Timer(300,connectAnim);
		connectTimer.setCoalesce(true);
		connectTimer.setInitialDelay(0);
		connectTimer.start();
	}
	
}
