/*
 * Loads the topology agents from the IMS agent configuration on a worker thread. It delivers them
 * as (agent ID, topology agent ID) pairs to a caller-supplied runnable on the Swing event thread;
 * auto-suggest and SQL search behaviour comes from the parent search model.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationScreen;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

@SuppressWarnings("javadoc")
public class NetworkConfigurationScreenModel extends NetworkConfigurationSearchModel
{

	public NetworkConfigurationScreenModel(NetworkConfigurationScreen ncScreen)
	{
		super(ncScreen);
	}

	/**
	 * Retrieve the list of available TopologyAgents
	 * 
	 * @param runnable
	 *            Runnable to execute once topology agents array is assigned
	 */
	public void getAllTopologyAgentIds(final ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> runnable)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// Starting with an empty map means a failed fetch still reaches the runnable, with
				// an empty list.
				HashMap<String, AgentParams> agentMap = new HashMap<String, AgentParams>();
				try
				{
					agentMap = getIms().getAllAgentConfigData();
				}
				catch (Exception e)
				{
					log.info("ERROR: ", e);
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveTopologyAgentIds");
					printException(Window.frame, message, e, false, true);
				}

				ArrayList<KeyValuePair<String, String>> topologyList = new ArrayList<KeyValuePair<String, String>>();
				for (String agentId : agentMap.keySet())
				{
					AgentParams ap = agentMap.get(agentId);

					// Type matching ignores case and surrounding spaces: " Topology_Agent "
					// becomes "topology_agent" and is kept, while any type containing "arne" is
					// dropped.
					String type = ap.getType().trim().toLowerCase();
					if (type.startsWith("topology") && !type.contains("arne"))
					{
						// Map with the agent Id and the actual topology agent name
						topologyList.add(new KeyValuePair<String, String>(ap.getAgentID(), ap.getTopologyAgentId()));
					}
				}

				// The list is set before scheduling so the runnable already holds it when it runs
				// on the event thread.
				runnable.setParameter(topologyList);
				SwingUtilities.invokeLater(runnable);
			}
		}.start();
	}
}
