package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.NetworkConfigurationScreenModel;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Network configuration of a topology agent: the MO tree beside the attribute and history
 * viewers of the selected MO, with the agent box and the selected DN above them.
 */
public class NetworkConfigurationScreen extends Form implements NetworkConfigurationSearchIF {
	/**
	 * HORIZONTAL puts the two viewers side by side, VERTICAL the history below the attributes.
	 */
	public enum Layout {
		HORIZONTAL, VERTICAL
	}

	public NetworkConfigurationTree tree;

	private NetworkConfigurationAttributeViewer attributeViewer;
	private NetworkConfigurationHistoryViewer historyViewer;
	private NetworkConfigurationDataViewer fullScreenViewer;

	private JSplitPane treePane; // Tree | viewers
	private JSplitPane viewerPane; // Attributes | history

	private JComboBox<KeyValuePair<String, String>> agentBox;
	private JTextField dnField;
	private boolean actionsEnabled = true; // Off while the agent box is set from code

	private String topologyAgentId;
	private ArrayList<AgentSelectionSubscriber> agentSelectionSubscribers = new ArrayList<AgentSelectionSubscriber>();

	public NetworkConfigurationScreen(String topologyAgentId, Layout layout) {
		this.topologyAgentId = topologyAgentId;

		// The tree comes first: the viewers ask it for the comparison and the attribute search.
		tree = new NetworkConfigurationTree(topologyAgentId, this);
		attributeViewer = new NetworkConfigurationAttributeViewer(this, topologyAgentId, "");
		historyViewer = new NetworkConfigurationHistoryViewer(this, topologyAgentId, "");
		attributeViewer.setPreferredSize(new Dimension(300, 200));
		historyViewer.setPreferredSize(new Dimension(300, 200));

		dnField = new JTextField();
		dnField.setEditable(false);
		tree.subscribeForTreeSelectionEvents(new TreeSelectionSubscriber() {
			public void nodeSelected(Node n, boolean selected) {
				dnField.setText(n.getDN());
			}
		});
		tree.subscribeForTreeSelectionEvents(attributeViewer);
		tree.subscribeForTreeSelectionEvents(historyViewer);

		agentBox = new JComboBox<KeyValuePair<String, String>>();
		agentBox.setPreferredSize(new Dimension(160, 20));
		agentBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (actionsEnabled && agentBox.getSelectedItem() != null) {
					setSelectedAgent(((KeyValuePair<?, ?>) agentBox.getSelectedItem()).getKey().toString());
				}
			}
		});

		new NetworkConfigurationScreenModel(this).getAllTopologyAgentIds(new ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>>() {
			@Override
			public void run() {
				actionsEnabled = false;
				ArrayList<KeyValuePair<String, String>> agents = getParameter();
				Collections.sort(agents);
				for (KeyValuePair<String, String> agent : agents) {
					agentBox.addItem(agent);
					if (agent.getKey().equals(NetworkConfigurationScreen.this.topologyAgentId)) {
						agentBox.setSelectedItem(agent);
					}
				}
				actionsEnabled = true;
			}
		});

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(agentBox, BorderLayout.WEST);
		northPanel.add(dnField, BorderLayout.CENTER);

		viewerPane = new JSplitPane(layout == Layout.HORIZONTAL ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
				attributeViewer, historyViewer);
		viewerPane.setContinuousLayout(true);
		viewerPane.setResizeWeight(0.5);

		treePane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, viewerPane);
		treePane.setContinuousLayout(true);
		treePane.setOneTouchExpandable(true);

		add(northPanel, BorderLayout.NORTH);
		add(treePane, BorderLayout.CENTER);
	}

	/**
	 * Select the MO of the DN in the tree, which shows it in both viewers
	 *
	 * @param dn
	 */
	public void triggerNewDN(String dn) {
		tree.triggerNewDN(dn);
	}

	/**
	 * Show only the given viewer; null puts the tree and both viewers back.
	 *
	 * @param viewer
	 */
	public void makeFullScreen(NetworkConfigurationDataViewer viewer) {
		if (viewer != null) {
			fullScreenViewer = viewer;
			remove(treePane);
			add(viewer, BorderLayout.CENTER);
		} else if (fullScreenViewer != null) {
			remove(fullScreenViewer);
			int location = viewerPane.getDividerLocation();
			if (fullScreenViewer == attributeViewer) {
				viewerPane.setLeftComponent(attributeViewer);
			} else {
				viewerPane.setRightComponent(historyViewer);
			}
			viewerPane.setDividerLocation(location);
			fullScreenViewer = null;
			add(treePane, BorderLayout.CENTER);
		}

		updateUI();
	}

	/**
	 * The days of the month with changes in the history shown for the selected MO
	 *
	 * @param yearMonth - "yyyy-MM"
	 * @return
	 */
	public int[] getUniqueChangeDayTimestamps(String yearMonth) {
		TreeSet<Integer> days = new TreeSet<Integer>();
		for (String tstamp : historyViewer.getUniqueChangeDayTimestamps()) {
			// "yyyy-MM-dd HH:mm:ss"
			if (tstamp.startsWith(yearMonth + "-")) {
				days.add(Integer.parseInt(tstamp.substring(8, 10)));
			}
		}

		int[] changeDays = new int[days.size()];
		int i = 0;
		for (int day : days) {
			changeDays[i++] = day;
		}
		return changeDays;
	}

	/**
	 * The DN of the MO selected in the tree
	 *
	 * @return
	 */
	public JTextField getDNTextField() {
		return dnField;
	}

	public NetworkConfigurationTree getTree() {
		return tree;
	}

	public NetworkConfigurationAttributeViewer getAttributeViewer() {
		return attributeViewer;
	}

	/**
	 * Shown below another agent's data: the agent follows that agent, so the box is disabled.
	 */
	public void setSubFrameMode() {
		agentBox.setEnabled(false);
	}

	/**
	 * Make the topology agent current: the tree opens it, the viewers are cleared and the
	 * subscribers are told the agent and its related event agent.
	 *
	 * @param agent
	 */
	public void setSelectedAgent(String agent) {
		if (agent == null || agent.equals(topologyAgentId)) {
			return;
		}

		topologyAgentId = agent;
		String relatedAgent = null;
		actionsEnabled = false;
		for (int i = 0; i < agentBox.getItemCount(); i++) {
			if (agentBox.getItemAt(i).getKey().equals(agent)) {
				agentBox.setSelectedIndex(i);
				relatedAgent = agentBox.getItemAt(i).getValue();
			}
		}
		actionsEnabled = true;

		tree.clearAllMOsForComparison();
		attributeViewer.setCompareEnabled(false);
		attributeViewer.setCompareClearEnabled(false);
		tree.setTopologyAgentId(agent);
		dnField.setText("");
		for (NetworkConfigurationDataViewer viewer : new NetworkConfigurationDataViewer[] { attributeViewer, historyViewer }) {
			viewer.setTopologyAgentId(agent);
			viewer.clearDataView();
		}

		for (AgentSelectionSubscriber subscriber : agentSelectionSubscribers) {
			subscriber.agentSelected(agent, relatedAgent, DomainDataScreen.AgentType.TOPOLOGY);
		}
	}

	public void subscribeForAgentSelectionEvents(AgentSelectionSubscriber subscriber) {
		agentSelectionSubscribers.add(subscriber);
	}

	public void addSubscriberForTreeSelectionEvents(TreeSelectionSubscriber subscriber) {
		tree.subscribeForTreeSelectionEvents(subscriber);
	}

	@Override
	public String getSearchText() {
		return tree.getSearchText();
	}

	@Override
	public ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> getAutoSuggestRunnable() {
		return tree.getAutoSuggestRunnable();
	}

	@Override
	public String getTopologyAgentId() {
		return topologyAgentId;
	}
}
