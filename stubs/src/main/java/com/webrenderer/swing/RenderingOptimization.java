// Stand-in for WebRenderer's com.webrenderer.swing.RenderingOptimization (commercial, not served): holds the option the client sets.
package com.webrenderer.swing;

public class RenderingOptimization {

    private boolean windowlessFlashSmoothScrolling;

    public void setWindowlessFlashSmoothScrolling(boolean on) {
        windowlessFlashSmoothScrolling = on;
    }
}
