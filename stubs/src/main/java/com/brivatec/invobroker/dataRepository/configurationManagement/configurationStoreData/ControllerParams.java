// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.ControllerParams: written from the client's calls.
package com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData;

import java.io.Serializable;
import java.util.Vector;

public class ControllerParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private String filterID;
    private String pollIntervalString;
    private String schedule;
    private Vector<String> dataSets;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilterID() {
        return filterID;
    }

    public void setFilterID(String filterID) {
        this.filterID = filterID;
    }

    public String getPollIntervalString() {
        return pollIntervalString;
    }

    public void setPollIntervalString(String pollIntervalString) {
        this.pollIntervalString = pollIntervalString;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public Vector<String> getDataSets() {
        return dataSets;
    }

    public void setDataSets(Vector<String> dataSets) {
        this.dataSets = dataSets;
    }
}
