package com.brivatec.concertgui.screens;

import javax.swing.JPanel;

/**
 * The provisioning tab of the main window. ProvisioningFactory picks the screen for the customer.
 */
public abstract class Provisioning extends JPanel {

    /**
     * Returns true when the tab may close, having asked the user about unsaved changes.
     */
    public abstract boolean discardAndContinue();
}
