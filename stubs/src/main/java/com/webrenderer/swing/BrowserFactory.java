// Stand-in for WebRenderer's com.webrenderer.swing.BrowserFactory (a commercial browser component no registry serves):
// no page is rendered; the "browser" is a plain label showing the address it was asked to load. The licence data is
// kept and unlocks nothing.
package com.webrenderer.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class BrowserFactory {

    private static String licenseUser, licenseKey;

    private BrowserFactory() {
    }

    public static void setLicenseData(String user, String key) {
        licenseUser = user;
        licenseKey = key;
    }

    public static IMozillaBrowserCanvas spawnMozilla() {
        final JLabel view = new JLabel("", SwingConstants.CENTER);
        return new IMozillaBrowserCanvas() {
            public void loadURL(String url) {
                view.setText(url);
            }

            public void setRenderingOptimizations(RenderingOptimization options) {
            }

            public Component getComponent() {
                return view;
            }
        };
    }
}
