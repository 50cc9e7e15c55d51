// Stand-in for the server's API type com.brivatec.invobroker.networkConfiguration.ValueHistoryChange: written from the client's calls.
package com.brivatec.invobroker.networkConfiguration;

import java.io.Serializable;

public class ValueHistoryChange implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tstamp;
    private String value;
    private boolean showChange;

    public ValueHistoryChange(String tstamp, String value, boolean showChange) {
        this.tstamp = tstamp;
        this.value = value;
        this.showChange = showChange;
    }

    public String getTstamp() {
        return tstamp;
    }

    public String getValue() {
        return value;
    }

    public boolean showChange() {
        return showChange;
    }
}
