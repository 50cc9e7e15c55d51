// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams: written from the client's calls.
package com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData;

import java.io.Serializable;
import java.util.Vector;

public class AgentParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String agentID;
    private String topologyAgentId;
    private String type;
    private String description;
    private String domain;
    private String behaviour;
    private String additionalInfo;
    private String logDirectory;
    private String logLevel;
    private String logConversionPattern;
    private String maxLogBackupsString;
    private String maxLogFileSizeString;
    private String reportGroupIds;
    private String integrationController;
    private Vector<String> inputControllers;
    private Vector<String> outputControllers;

    public AgentParams(String agentID) {
        this.agentID = agentID;
    }

    public String getAgentID() {
        return agentID;
    }

    public String getTopologyAgentId() {
        return topologyAgentId;
    }

    public void setTopologyAgentId(String topologyAgentId) {
        this.topologyAgentId = topologyAgentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(String behaviour) {
        this.behaviour = behaviour;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getLogConversionPattern() {
        return logConversionPattern;
    }

    public void setLogConversionPattern(String logConversionPattern) {
        this.logConversionPattern = logConversionPattern;
    }

    public String getMaxLogBackupsString() {
        return maxLogBackupsString;
    }

    public void setMaxLogBackupsString(String maxLogBackupsString) {
        this.maxLogBackupsString = maxLogBackupsString;
    }

    public String getMaxLogFileSizeString() {
        return maxLogFileSizeString;
    }

    public void setMaxLogFileSizeString(String maxLogFileSizeString) {
        this.maxLogFileSizeString = maxLogFileSizeString;
    }

    public String getReportGroupIds() {
        return reportGroupIds;
    }

    public void setReportGroupIds(String reportGroupIds) {
        this.reportGroupIds = reportGroupIds;
    }

    public String getIntegrationController() {
        return integrationController;
    }

    public void setIntegrationController(String integrationController) {
        this.integrationController = integrationController;
    }

    public Vector<String> getInputControllers() {
        return inputControllers;
    }

    public void setInputControllers(Vector<String> inputControllers) {
        this.inputControllers = inputControllers;
    }

    public Vector<String> getOutputControllers() {
        return outputControllers;
    }

    public void setOutputControllers(Vector<String> outputControllers) {
        this.outputControllers = outputControllers;
    }
}
