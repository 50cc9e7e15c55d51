package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.util.ArrayList;

/**
 * A screen with a node search field, served by a NetworkConfigurationSearchModel. Text that
 * starts with "select " is run as SQL on the topology agent.
 */
public interface NetworkConfigurationSearchIF {
	public String getSearchText();

	/**
	 * The runnable gets the results as (label, DN) pairs and runs on the event thread.
	 */
	public ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> getAutoSuggestRunnable();

	public String getTopologyAgentId();
}
