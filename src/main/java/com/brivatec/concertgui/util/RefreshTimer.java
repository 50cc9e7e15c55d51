package com.brivatec.concertgui.util;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Holds at most one Swing timer. The shared instance is created lazily through the holder class,
 * and callers may also ask for private instances.
 */
public class RefreshTimer {

    private Timer timer;

    /**
     * Private constructor for the singleton pattern.
     */
    private RefreshTimer() {
    }

    /**
     * Set up a new Timer and initialise it.
     *
     * @param interval the time (mS) when the timer will fire an action event
     * @param al the action listener that does what to do when the timer fires
     */
    public void setTimer(int interval, ActionListener al) {
        // Stops the old timer before replacing it, so it cannot keep firing once the reference is
        // lost.
        stopTimer(); // ensure that any preexisting timer stops
        timer = new Timer(interval, al); // create a new timer
        timer.setCoalesce(true); // coalesce multiple pending events into one
    }

    /**
     * Start the timer.
     */
    public void startTimer() {
        // These calls do nothing until setTimer has been called.
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Stop the timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Restart the timer.
     */
    public void restartTimer() {
        if (timer != null) {
            timer.restart();
        }
    }

    /**
     * Returns the shared instance, or a new one if requested.
     *
     * @param newInstance <tt>true</tt> to create a new instance instead of the shared one
     * @return the instance
     */
    public static RefreshTimer getInstance(boolean newInstance) {
        // A new instance has its own timer, so stopping it leaves the shared timer running.
        return (newInstance)? new RefreshTimer() : InstanceHolder.INSTANCE;
    }

    /**
     * Holder of the singleton instance.
     */
    private static class InstanceHolder {
    	//The instance that is created on the first access to this class
        private static final RefreshTimer INSTANCE = new RefreshTimer();
    }

}
