// Stand-in for WebRenderer's com.webrenderer.swing.IMozillaBrowserCanvas (commercial, not served): the members the client calls.
package com.webrenderer.swing;

import java.awt.Component;

public interface IMozillaBrowserCanvas {

    void loadURL(String url);

    void setRenderingOptimizations(RenderingOptimization options);

    Component getComponent();
}
