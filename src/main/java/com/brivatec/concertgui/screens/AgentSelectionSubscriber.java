/*
 * Declares one callback taking a selection's solution id, agent id and agent type.
 */
package com.brivatec.concertgui.screens;

public interface AgentSelectionSubscriber {
    void agentSelected(String solutionId, String agentId, DomainDataScreen.AgentType type);
}
