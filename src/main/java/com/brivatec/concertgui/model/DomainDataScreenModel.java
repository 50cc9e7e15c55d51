/*
 * Reads the configuration of every agent on a background thread, sorts the agents into event and
 * topology groups, and hands the groups to the screen's agent selection glass pane on the Swing
 * event thread. Each group entry pairs an agent ID with that agent's configured topology agent ID.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.DomainDataScreen;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Class which retrieves data for the DomainDataScreen required and performs necessary validation tasks
 *
 */
public class DomainDataScreenModel extends FormModel{
	
	/**
	 * These keys label the two groups in the map passed to the glass pane, and are also matched as
	 * prefixes of the upper-cased agent type.
	 */
	public static final String TOPOLOGY_AGENT_KEY = "TOPOLOGY";
	public static final String EVENT_AGENT_KEY = "EVENT";
	private DomainDataScreen ddScreen;
	
	public DomainDataScreenModel(DomainDataScreen ddScreen){
		this.ddScreen = ddScreen;
	}
	
	/**
	 * Gets the agent id and the respective topology agent ID, from the agent's configuration.<br>
	 * The results are grouped into event and topology agents and passed to the agent selection glass pane.
	 */
	public void getAllAgents() {
		
		new Thread(){

			@Override
			public void run() {
				
				HashMap<String, AgentParams> agentMap = new HashMap<String, AgentParams>();
				
				try {
					// On failure the error is logged and shown, and the empty map lets the glass
					// pane open with both lists empty.
					agentMap = getIms().getAllAgentConfigData();
					
				} catch (Exception e) {
					log.info("ERROR: " + Language.getLabelText("DomainDataScreenModel.Error.FailedRetrieveAgentIds"), e);
					String message = Language.getLabelText("DomainDataScreenModel.Error.FailedRetrieveAgentIds");
					printException(Window.frame, message, e, false, true);
				}
						
				final HashMap<String, ArrayList<KeyValuePair<String,String>>> agentRelationMap = new HashMap<String, ArrayList<KeyValuePair<String,String>>>(2);
	
				final ArrayList<KeyValuePair<String, String>> eventList = new ArrayList<KeyValuePair<String,String>>();
				final ArrayList<KeyValuePair<String, String>> topologyList = new ArrayList<KeyValuePair<String,String>>();
				
				agentRelationMap.put(EVENT_AGENT_KEY, eventList);
				agentRelationMap.put(TOPOLOGY_AGENT_KEY, topologyList);
				
				AgentParams ap;
				for (String agentId : agentMap.keySet()){
					ap = agentMap.get(agentId);
					
					final String type = ap.getType().trim().toUpperCase();
					// Types are trimmed and upper-cased before matching; a topology type
					// containing "ARNE" is left out, and types matching neither prefix are
					// dropped.
					if (type.startsWith(TOPOLOGY_AGENT_KEY) && ! type.contains("ARNE"))
						topologyList.add(new KeyValuePair<String, String>(ap.getAgentID(), ap.getTopologyAgentId()));
					else if (type.startsWith(EVENT_AGENT_KEY)) 
						eventList.add(new KeyValuePair<String, String>(ap.getAgentID(), ap.getTopologyAgentId()));
				}

				
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						// The glass pane is updated on the Swing event thread, after both lists
						// are complete.
						ddScreen.showAgentSelectionGlassPane(agentRelationMap);
					}
				});
				
			}			
		}.start();
	}
	
}
