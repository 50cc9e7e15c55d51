package com.brivatec.concertgui.util;

import com.brivatec.concertgui.Window;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Opens web pages in the user's default browser.
 */
public class BrowserLaunch {

    public static void openURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                JOptionPane.showMessageDialog(Window.frame, "No web browser was found to open " + url);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(Window.frame, "Unable to open " + url + ": " + e.getMessage());
        }
    }
}
