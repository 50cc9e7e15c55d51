package com.brivatec.concertgui.help;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.AddUserForm;
import com.brivatec.concertgui.form.ViewModUserForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.log.GUILogger;
import com.brivatec.concertgui.screens.AlarmList;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.screens.DomainDataScreen;
import com.brivatec.concertgui.screens.Logs;
import com.brivatec.concertgui.screens.Overview;
import com.brivatec.concertgui.util.Images;

import java.awt.Component;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/** A class to handle the bringing up of the help text window. 
 * The help set is loaded from the class path and opened at the
 * topic matching the panel currently shown.
 */
public class ConcertHelp {
	/**
	 * Shared by every call: each startHelp overwrites it, and the frame built later shows
	 * whichever viewer was set last.
	 */
	private static JHelp helpViewer = null;
	
	/** Starts the help screen running */
	public static void startHelp(){
		// Loading the help set runs on a separate thread so the Swing event thread does not block;
		// only the frame is built on the event thread.
		new Thread(){
			public void run(){

				// Load the helpset and create the viewer
				try {
					// Set the CONTEXT
					ClassLoader cl = ConcertHelp.class.getClassLoader();
					URL url = cl.getResource("com/brivatec/concertgui/help/concerthelpset.hs");		
					
					//Tell the help viewer what selected topic to display
					helpViewer = new JHelp(new HelpSet(cl, url));					 						 
					// The topic is chosen from the panel that is current when loading finishes,
					// which may differ from the one shown when help was requested.
					String first_page = ConcertHelp.getCurrentPanelKey();			
					helpViewer.setCurrentID(first_page);
				} catch (Exception ee){
					Logger log = GUILogger.getLog();
					log.error(Language.getLabelText("ConcertHelp.Error.LoadFailed"),ee);
					
					// After this error the code does not return, so the frame below is still
					// built, using whatever helpViewer holds, possibly null.
					JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("ConcertHelp.Error.LoadFailed") + "\n" + Language.getLabelText("ConcertHelp.Contact"));
				}
				
				//Set up the help to a new window, then run the help topic desired
				 SwingUtilities.invokeLater(new Runnable() {
				   public void run() {
					  //create object for frame
					  final javax.swing.JFrame frame = new
					 javax.swing.JFrame(Language.getLabelText("Window.Title") + " - " + Language.getLabelText("ConcertHelp.Help"));
					  // Each call opens a new window; DISPOSE_ON_CLOSE releases only this help
					  // frame and leaves the application running.
					  frame.setSize(900, 600);

					  //set contents of frame
					  frame.getContentPane().add(
					   (Component) helpViewer);

					  //icon image
					  frame.setIconImage(Images.TITLE_PIC);

					  //set the close operation
					  frame.setDefaultCloseOperation(
					   javax.swing.JFrame.DISPOSE_ON_CLOSE);
					  frame.setVisible(true);
				   }
				 });
			}
		}.start();
	}
	
	/** Gets the Key for the current panel
	 * @return helpKey; */
	private static String getCurrentPanelKey(){
		// The instanceof checks run in this order, so a panel that matches several types gets the
		// first matching key; anything unmatched falls back to the general overview topic.
		JPanel currentPanel = Window.getCurrentPanel();
		if (currentPanel instanceof Overview)
			return "ConcertHelp.OverviewScreen";
		else if (currentPanel instanceof Logs)
			return "ConcertHelp.LogData";
		else if (currentPanel instanceof AlarmList)
			return "ConcertHelp.AlarmList";
		else if (currentPanel instanceof DomainDataScreen)
			return "ConcertHelp.DomainData";
		else if (currentPanel instanceof AddUserForm)
			return "ConcertHelp.AddUser";
		else if (currentPanel instanceof ViewModUserForm)
			return "ConcertHelp.ViewModUser";
		else if (currentPanel instanceof ConfigurationScreen)
			return "ConcertHelp.ConfigScreens";
		else
			return "ConcertHelp.GUIOverview";
	}
}
