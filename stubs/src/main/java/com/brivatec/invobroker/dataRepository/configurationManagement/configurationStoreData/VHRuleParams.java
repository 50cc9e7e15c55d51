// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams: written from the client's calls.
package com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

public class VHRuleParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vhRuleID;
    private String topologyAgent;
    private String concertFormat;
    private String sqlQuery;
    private String ruleType;
    private String description;
    private String owner;
    private String lastModifiedBy;
    private String lastModifiedTime;
    private ArrayList<KeyValuePair<String, Boolean>> reportQueryIDs;

    /**
     * Reads a rule's LDAP attribute list (NameValuePairs). A report group's query ids come from its format:
     * "id[,W2DB][,RPRT]id[,RPRT]..." ([,W2DB]: its result set is stored).
     */
    public VHRuleParams(Vector attrs) {
        for (Object o : attrs) {
            NameValuePair pair = (NameValuePair) o;
            Object v = pair.getValue();
            switch (pair.getName()) {
                case "cn": vhRuleID = (String) v; break;
                case "topologyagent": topologyAgent = (String) v; break;
                case "concertformat": concertFormat = (String) v; break;
                case "sqlquery": sqlQuery = (String) v; break;
                case "ruletype": ruleType = (String) v; break;
                case "description": description = (String) v; break;
                case "owner": owner = (String) v; break;
                case "lastmodifiedbyuser": lastModifiedBy = (String) v; break;
                case "lastmodifiedtime": lastModifiedTime = (String) v; break;
                default: break;
            }
        }
        if ("report".equals(ruleType)) {
            reportQueryIDs = new ArrayList<KeyValuePair<String, Boolean>>();
            for (String q : concertFormat == null ? new String[0] : concertFormat.split(Pattern.quote("[,RPRT]"))) {
                if (!q.isEmpty()) {
                    reportQueryIDs.add(new KeyValuePair<String, Boolean>(q.replace("[,W2DB]", ""),
                            q.endsWith("[,W2DB]")));
                }
            }
        }
    }

    public String getVHRuleID() {
        return vhRuleID;
    }

    public String getTopologyAgent() {
        return topologyAgent;
    }

    public String getConcertFormat() {
        return concertFormat;
    }

    public String getSQLQuery() {
        return sqlQuery;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public ArrayList<KeyValuePair<String, Boolean>> getReportQueryIDs() {
        return reportQueryIDs;
    }

    public void setReportQueryIDs(ArrayList<KeyValuePair<String, Boolean>> reportQueryIDs) {
        this.reportQueryIDs = reportQueryIDs;
    }
}
