package com.brivatec.concertgui.screens;

/**
 * Picks the provisioning screen for a customer: Opencell provisions femto sites, every other
 * customer has the load files of a planned site generated.
 */
public class ProvisioningFactory {

    public Provisioning getProvisioning(String customer) {
	if ("Opencell".equals(customer)) {
	    return new ProvisioningOpencell();
	}
	return new ProvisioningVFIE();
    }
}
