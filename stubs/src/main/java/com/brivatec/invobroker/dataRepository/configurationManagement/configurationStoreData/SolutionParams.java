// Stand-in for the server's API type com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.SolutionParams: written from the client's calls.
package com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class SolutionParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private Vector<String> agents;
    private Vector<String> users;
    private HashMap<String, AgentParams> agentIdMap;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Vector<String> getAgents() {
        return agents;
    }

    public void setAgents(Vector<String> agents) {
        this.agents = agents;
    }

    public Vector<String> getUsers() {
        return users;
    }

    public void setUsers(Vector<String> users) {
        this.users = users;
    }

    public HashMap<String, AgentParams> getAgentIdMap() {
        return agentIdMap;
    }

    public void setAgentIdMap(HashMap<String, AgentParams> agentIdMap) {
        this.agentIdMap = agentIdMap;
    }
}
