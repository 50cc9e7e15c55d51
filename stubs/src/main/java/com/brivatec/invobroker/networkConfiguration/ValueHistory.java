// Stand-in for the server's API type com.brivatec.invobroker.networkConfiguration.ValueHistory: written from the client's calls.
package com.brivatec.invobroker.networkConfiguration;

import java.io.Serializable;
import java.util.ArrayList;

public class ValueHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String moi;
    private String name;
    private int valueNo;
    private ArrayList<ValueHistoryChange> changes;

    public ValueHistory(String moi, String name, int valueNo, ArrayList<ValueHistoryChange> changes) {
        this.moi = moi;
        this.name = name;
        this.valueNo = valueNo;
        this.changes = changes;
    }

    public String getMoi() {
        return moi;
    }

    public String getName() {
        return name;
    }

    public int getValueNo() {
        return valueNo;
    }

    public ArrayList<ValueHistoryChange> getChanges() {
        return changes;
    }
}
