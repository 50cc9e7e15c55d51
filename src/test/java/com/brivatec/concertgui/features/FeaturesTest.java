package com.brivatec.concertgui.features;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FeaturesTest {

    /** features.config of the test class path switches off only its exact "NAME:disable" lines */
    @Test
    public void onlyExactDisableLinesSwitchOff() {
        assertFalse(Features.disasterRecoveryEnabled());
        assertTrue(Features.sqlClientEnabled());
        assertTrue(Features.templateEditorEnabled());
        assertTrue(Features.provisioningEnabled());
        assertTrue(Features.mapViewerEnabled());
        assertTrue(Features.userMgmtEnabled());
    }
}
