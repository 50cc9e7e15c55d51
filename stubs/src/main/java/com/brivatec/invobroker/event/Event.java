// Stand-in for the server's API type com.brivatec.invobroker.event.Event: written from the client's calls.
package com.brivatec.invobroker.event;

import java.io.Serializable;

public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String serviceId;
    private String correlationId;
    private String perceivedSeverity;
    private String moc;
    private String moi;
    private String timestamp;
    private String specificProblem;
    private String additionalText;
    private String serviceIdText;
    private String vendorReference;
    private boolean clearance;

    public Event() {
    }

    public Event(String id, String serviceId, String correlationId, String perceivedSeverity, String moc, String moi,
            String timestamp, String specificProblem, String additionalText, String serviceIdText,
            String vendorReference, boolean clearance) {
        this.id = id;
        this.serviceId = serviceId;
        this.correlationId = correlationId;
        this.perceivedSeverity = perceivedSeverity;
        this.moc = moc;
        this.moi = moi;
        this.timestamp = timestamp;
        this.specificProblem = specificProblem;
        this.additionalText = additionalText;
        this.serviceIdText = serviceIdText;
        this.vendorReference = vendorReference;
        this.clearance = clearance;
    }

    public String getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getPerceivedSeverity() {
        return perceivedSeverity;
    }

    public String getMoc() {
        return moc;
    }

    public String getMoi() {
        return moi;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSpecificProblem() {
        return specificProblem;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public String getServiceIdText() {
        return serviceIdText;
    }

    public String getVendorReference() {
        return vendorReference;
    }

    public boolean getClearance() {
        return clearance;
    }

    public void setPerceivedSeverity(String perceivedSeverity) {
        this.perceivedSeverity = perceivedSeverity;
    }
}
