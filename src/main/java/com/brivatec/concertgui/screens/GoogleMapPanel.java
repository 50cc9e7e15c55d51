/*
 * Builds a Swing panel that hosts an embedded Mozilla browser canvas from the WebRenderer library
 * and shows a map page in it. The constructor registers the license data, spawns the browser,
 * applies rendering options, loads the map URL and places the browser's component in the panel's
 * center. A text field's action handler can later point the same browser at any typed URL.
 */
package com.brivatec.concertgui.screens;

import com.webrenderer.swing.BrowserFactory;
import com.webrenderer.swing.IMozillaBrowserCanvas;
import com.webrenderer.swing.RenderingOptimization;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class Display Google maps in webrenderer
 * 
 */

public class GoogleMapPanel extends JPanel{
	
	/**
	 * Assigned in the constructor after the text field listener is registered; the listener reads
	 * it only when an action fires, by which time the constructor has set it.
	 */
	IMozillaBrowserCanvas browser;
	JTextField textfield = new JTextField();
	
	public GoogleMapPanel() {
		
		// BorderLayout lets the browser component, added under "Center", take all of the panel's
		// space.
		super(new BorderLayout());
        
		// A JTextField fires its action when Enter is pressed, so the typed text is passed
		// unchanged to the browser as a URL.
		textfield.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    browser.loadURL(textfield.getText());
                }
        });
        
		//Set our license key
		BrowserFactory.setLicenseData("LICENSE_USER", "LICENSE_KEY");
        
		//Create an instance of WebRenderer
        browser = BrowserFactory.spawnMozilla(); 
        
        //Define WebRenderer rendering options
        RenderingOptimization renOps = new RenderingOptimization();
        // The options are set on the browser before any URL is loaded, so the first page is
        // rendered with them.
        renOps.setWindowlessFlashSmoothScrolling(true);
        browser.setRenderingOptimizations(renOps);
        	        
        String html =
        	
        "<html><body>" +
        "<iframe width=\"640\" height=\"480\" frameborder=\"0\" scrolling=\"no\" marginheight=\"0\"" +
        " marginwidth=\"0\" src=\"" +
        "http://maps.google.ie/maps?f=q&amp;source=s_q&amp;hl=en&amp;geocode=&amp;q=10.000000,+-10.000000" +
        "&amp;aq=&amp;sll=52.566334,-8.140869&amp;sspn=2.517733,5.372314&amp;vpsrc=0&amp;ie=UTF8&amp;t=h&amp;ll=10.000000,-10.000000" +
        "&amp;spn=0.025428,0.054932&amp;z=14" +
        "&amp;output=embed\"></iframe><br />" +
        "<small><a href=\"http://maps.google.ie/maps?f=q&amp;source=embed" +
        "&amp;hl=en&amp;geocode=&amp;q=10.000000,+-10.000000&amp;aq=&amp;sll=52.566334,-8.140869" +
        "&amp;sspn=2.517733,5.372314&amp;vpsrc=0&amp;ie=UTF8&amp;t=h&amp;ll=10.000000,-10.000000&amp;spn=0.025428,0.054932&amp;z=14\"" +
        " style=\"color:#0000FF;text-align:left\">View Larger Map</a></small>" +
        "</body></html>";
        
        final File docs = new File("docs/WebRenderer Developers Guide.htm");
        
        // Load the map with the KML overlay
        browser.loadURL("http://maps.google.ie/?q=http://kml.example/Concert/Maps/GoogleKML/autoKMLTest9.kml&output=embed");

        //Add the compnent to The Google MAp panel scree like a normal java Component
        this.add("Center",browser.getComponent());
        
    }

}
