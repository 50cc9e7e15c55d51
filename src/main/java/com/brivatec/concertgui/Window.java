package com.brivatec.concertgui;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Window to serve as a template for Concert-based derived GUIs.
 */
@SuppressWarnings("serial")
public abstract class Window extends JFrame
  {
    //------------//
    // Attributes //
    //------------//

    public static Window frame;

    /**
     * The reference to the current panel shown in the window.
     */
    protected static JPanel currentPanel;

    //---------------//
    // Constructor   //
    //---------------//

    public Window()
      {
        // Each new window replaces the shared static frame, so it always refers to the one most
        // recently constructed.
        frame = this;
      }

    /**
     * Returns the reference to the current panel shown in the Window
     * 
     * @return the reference to the current panel shown in the Window
     */
    public static JPanel getCurrentPanel()
      {
        return currentPanel;
      }
  }
