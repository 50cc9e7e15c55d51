// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.FilterParams: written from the client's calls.
package com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData;

import java.io.Serializable;
import java.util.Vector;

import com.brivatec.invobroker.utils.NameValuePair;

public class FilterParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String filterID;
    private String concertFormat;
    private String sql;
    private String tclx;
    private String java;
    private Vector<String> subFilters;
    private String filterType;
    private String threshold;
    private String coolOff;
    private String stormInterval;
    private String correctiveConcertFormat;

    /** Reads a filter's LDAP attribute list (NameValuePairs). */
    @SuppressWarnings("unchecked")
    public FilterParams(Vector attrs) {
        for (Object o : attrs) {
            NameValuePair pair = (NameValuePair) o;
            Object v = pair.getValue();
            switch (pair.getName()) {
                case "cn": filterID = (String) v; break;
                case "concertformat": concertFormat = (String) v; break;
                case "sql": sql = (String) v; break;
                case "tclx": tclx = (String) v; break;
                case "java": java = (String) v; break;
                case "subfilters": subFilters = (Vector<String>) v; break;
                case "filtertype": filterType = (String) v; break;
                case "threshold": threshold = (String) v; break;
                case "cooloff": coolOff = (String) v; break;
                case "storminterval": stormInterval = (String) v; break;
                case "correctiveconcertformat": correctiveConcertFormat = (String) v; break;
                default: break;
            }
        }
    }

    public String getFilterType() {
        return filterType;
    }

    public String getConcertFormat() {
        return concertFormat;
    }

    public String getSql() {
        return sql;
    }

    public String getJava() {
        return java;
    }

    public String getCorrectiveConcertFormat() {
        return correctiveConcertFormat;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getCoolOff() {
        return coolOff;
    }

    public String getStormInterval() {
        return stormInterval;
    }

    public Vector<String> getSubFilters() {
        return subFilters;
    }
}
