/*
 * Builds a Swing screen where the user picks an event or topology agent and then sees that agent's
 * domain data. If the agent has a related agent, the related view appears in a vertical split pane
 * that can be collapsed. The agent map arrives through showAgentSelectionGlassPane. That method
 * either loads the configured default agent directly or overlays a selection panel. The panel's
 * Load button runs actionPerformed, then load, then one of the two show methods, each of which
 * rebuilds the root pane. The shared fields agentMap, selectedAgentLine, save, hide,
 * agentViewDialog and toggleConfigData tie these steps together, so agentMap must be set before
 * any selection panel is built.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.configuration.Configuration;
import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.DomainDataScreenModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class DomainDataScreen extends Form implements ActionListener, AgentSelectionSubscriber
{
	/**
	 * Divider position recorded when the bottom component is hidden, so showing it again puts the
	 * divider back where it was.
	 */
	private int lastSplitLocation;
	/**
	 * Key of the agent saved as the default; each AgentSelectionLine built afterwards gives that
	 * agent's row a green background.
	 */
	private String defaultDomainDataAgent;
	
	/**
	 * The constant names, via name(), are the keys under which agentMap stores its two agent
	 * lists.
	 */
	public enum AgentType
	{
		EVENT,TOPOLOGY
	}
	
	/**
	 * Holds the options bar (NORTH) and the current view (CENTER); its glass pane carries the
	 * agent selection overlay.
	 */
	private JRootPane rootPane = new JRootPane();
	/**
	 * Last line whose radio button was chosen, set by AgentSelectionLine.actionPerformed and read
	 * when Load is pressed.
	 */
	private AgentSelectionLine selectedAgentLine;
	private GlassPane glassPane;
	/**
	 * Non-null only while the "Change Agent View" dialog is being shown;
	 * createDomainDataViewSelectionPane adds a Cancel button only in that case.
	 */
	private Dialog agentViewDialog;
	
	/**
	 * Both checkboxes are recreated each time a selection panel is built, replacing the instances
	 * that load and the selection lines read.
	 */
	private JCheckBox save,hide;
	private JButton settings;
	/**
	 * Created only by createOptionsPanel when a split pane is passed, so it may be null or belong
	 * to an earlier options bar.
	 */
	private JButton toggleConfigData;
	
	/**
	 * Split pane of the most recent view that had a related agent; agentSelected ignores events
	 * until it exists.
	 */
	private JSplitPane domainDataPane;
	
	/**
	 * Key is the agent on display, value its related agent, which may be null or empty.
	 */
	private KeyValuePair<String,String> currentAgentPair;
	
	/**
	 * Maps AgentType.name() to pairs whose key is an agent name and whose value is its related
	 * agent, if any.
	 */
	private HashMap<String,ArrayList<KeyValuePair<String,String>>> agentMap;
	
	private DomainDataScreenModel model = new DomainDataScreenModel(this);
	
	private DomainData domainData;
	private NetworkConfigurationScreen topologyScreen;
	
	/**
	 * Requests the agent list from the model, then installs a GlassPane over the frame;
	 * createDomainDataViewSelectionPane stops and clears that pane once a selection panel is
	 * built.
	 */
	public DomainDataScreen()
	{		
		// Get the list of all agents
		model.getAllAgents();
		
		rootPane = new JRootPane();
		rootPane.setLayout(new BorderLayout());
		rootPane.setGlassPane(glassPane=new GlassPane(Window.frame, 0));
		add(rootPane,BorderLayout.CENTER);
	}
	
	public DomainData getDomainData()
	{
		return domainData;
	}
	
	/**
	 * Event mode puts the event agent's DomainData on top and the related topology agent's screen
	 * below; resize weight 0.7 gives the top 70% of extra height. Without a related agent,
	 * DomainData fills the centre alone.
	 */
	public void showDomainDataEventMode(KeyValuePair<String,String> agentPair)
	{
		this.currentAgentPair = agentPair;
		
		boolean hasRelatedAgent = agentPair.getValue() != null && !agentPair.getValue().isEmpty();
		JComponent componentToAdd = null;
		
		// The outgoing view's data is cleared before a new DomainData replaces the field.
		if(domainData != null)
			domainData.clearData();
		
		if(hasRelatedAgent)
		{
			domainData = new DomainData(agentPair.getKey());
			// Agent selections made inside DomainData come back to this screen through
			// agentSelected.
			domainData.subscribeForAgentSelectionEvents(this);
			
			topologyScreen = new NetworkConfigurationScreen(agentPair.getValue(),NetworkConfigurationScreen.Layout.HORIZONTAL);
			topologyScreen.setSubFrameMode();
			
			domainDataPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,domainData,topologyScreen);
			domainDataPane.setContinuousLayout(true);
			domainDataPane.setDividerSize(5);
			domainDataPane.setResizeWeight(0.7);
			
			componentToAdd = domainDataPane;
		}
		else
		{
			domainData = new DomainData(agentPair.getKey());
			componentToAdd = domainData;
		}
		
		// Hides the selection overlay now that a view is being loaded.
		if(rootPane.getGlassPane() != null)
			rootPane.getGlassPane().setVisible(false);
		
		// Receives the domainDataPane field, so the options bar matches whatever split pane the
		// field holds.
		JPanel northOptionsPanel = createOptionsPanel(domainDataPane);
		
		// Removes the previous bar and view before the new ones are added to the same BorderLayout
		// regions.
		rootPane.removeAll();
		rootPane.add(northOptionsPanel,BorderLayout.NORTH);
		rootPane.add(componentToAdd,BorderLayout.CENTER);
		
		updateUI();	
		
		// Runs after createOptionsPanel, which may have just replaced toggleConfigData.
		if(toggleConfigData != null)
			toggleConfigData.setVisible(hasRelatedAgent);
	}
	
	/**
	 * Topology mode puts the topology screen on top and the related event agent's DomainData
	 * below, with weight 0.85. The topology screen reports agent selections to this screen and
	 * tree selections to the DomainData below it.
	 */
	public void showDomainDataTopologyMode(KeyValuePair<String,String> agentPair)
	{
		this.currentAgentPair = agentPair;
		
		boolean hasRelatedAgent = agentPair.getValue() != null && !agentPair.getValue().isEmpty();
		JComponent componentToAdd = null;
		
		if(domainData != null)
			domainData.clearData();
		
		if(hasRelatedAgent)
		{
			topologyScreen = new NetworkConfigurationScreen(agentPair.getKey(),NetworkConfigurationScreen.Layout.VERTICAL);
			topologyScreen.subscribeForAgentSelectionEvents(this);
			
			domainData = new DomainData(agentPair.getValue());
			domainData.setSubFrameMode(false);
			topologyScreen.addSubscriberForTreeSelectionEvents(domainData);
			
			domainDataPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,topologyScreen,domainData);
			domainDataPane.setContinuousLayout(true);
			domainDataPane.setDividerSize(5);
			domainDataPane.setResizeWeight(0.85);
			
			componentToAdd = domainDataPane;
		}
		else
		{
			topologyScreen = new NetworkConfigurationScreen(agentPair.getKey(),NetworkConfigurationScreen.Layout.VERTICAL);
			componentToAdd = topologyScreen;
		}
		
		if(rootPane.getGlassPane() != null)
			rootPane.getGlassPane().setVisible(false);
		
		JPanel northOptionsPanel = createOptionsPanel(domainDataPane);
		
		rootPane.removeAll();
		rootPane.add(northOptionsPanel,BorderLayout.NORTH);
		rootPane.add(componentToAdd,BorderLayout.CENTER);
		
		updateUI();	
		
		if(toggleConfigData != null)
			toggleConfigData.setVisible(hasRelatedAgent);
	}
	
	/**
	 * Builds the etched bar in the north, right-aligned. It always has the settings button, plus
	 * the hide/show toggle when a split pane is given. Each call replaces the settings and
	 * toggleConfigData fields.
	 */
	public JPanel createOptionsPanel(JSplitPane paneToHide)
	{
		boolean relatedAgentDataPresent = paneToHide != null;
		
		settings = new JButton("Change Agent View",Images.COG_ICON);
		settings.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The dialog field is set before the panel is built so that a Cancel button is
				// included; it is cleared once showDialog returns.
				agentViewDialog = new Dialog(Window.frame,"Change Agent View");
				JPanel agentSelectionPanel=createDomainDataViewSelectionPane();
				agentViewDialog.showDialog(agentSelectionPanel,false);
				agentViewDialog = null;
			}
		});
		
		FontMetrics fm = this.getFontMetrics(getFont());
		// Width is text width plus 60 pixels for icon and padding, with a fixed height of 20; a
		// 110-pixel label gives 170x20.
		settings.setPreferredSize(new Dimension(fm.stringWidth(settings.getText())+60,20));
		
		JComponent componentToAdd = null;
		
		if(relatedAgentDataPresent)
		{
			FlowLayout layout = new FlowLayout();
			layout.setHgap(0);
			layout.setVgap(0);
			JPanel buttonContent = new JPanel(layout);
			
			toggleConfigData = new JButton("Hide Related Agent Data",Images.DOWN_ATTRS_ICON);
			toggleConfigData.setPreferredSize(new Dimension(fm.stringWidth(toggleConfigData.getText())+60,20));
			toggleConfigData.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{			
					// Decides from the captured pane's bottom component, but the flip itself is
					// done by setBottomPanelVisible on the domainDataPane field.
					Component bottom = paneToHide.getBottomComponent();
					
					if(bottom != null)
					{
						if(bottom.isVisible())
							setBottomPanelVisible(false);
						else
							setBottomPanelVisible(true);
					}
				}
			});
				
			buttonContent.add(toggleConfigData);
			buttonContent.add(settings);
			componentToAdd = buttonContent;
		}
		else
			componentToAdd = settings;
		
		JPanel northOptionsPanel = new JPanel(new BorderLayout());
		northOptionsPanel.add(componentToAdd,BorderLayout.EAST);
		northOptionsPanel.setBorder(BorderFactory.createEtchedBorder());
		
		return northOptionsPanel;
	}

	/**
	 * Does nothing if the bottom component is already in the requested state. Hiding records the
	 * divider location and sets the divider size to 0 so no gap remains. Showing restores the
	 * stored location and a size of 5; a divider at 400 when hidden returns to 400.
	 */
	private void setBottomPanelVisible(boolean show)
	{
		Component bottom = domainDataPane.getBottomComponent();
		if(bottom != null)
		{
			if(bottom.isVisible())
			{
				if(show) return;
				
				lastSplitLocation = domainDataPane.getDividerLocation();
				
				bottom.setVisible(false);
				domainDataPane.setDividerSize(0);
				domainDataPane.updateUI();
				toggleConfigData.setText("Show Related Agent Data");
				toggleConfigData.setIcon(Images.UP_ATTRS_ICON);
			}
			else
			{
				if(!show) return;
				
				bottom.setVisible(true);
				domainDataPane.setDividerLocation(lastSplitLocation);
				domainDataPane.setDividerSize(5);
				domainDataPane.updateUI();
				toggleConfigData.setText("Hide Related Agent Data");
				toggleConfigData.setIcon(Images.DOWN_ATTRS_ICON);
			}
		}
	}
	
	/**
	 * Stores the agent map, then looks for the configured default agent, first in the EVENT list
	 * and then in TOPOLOGY. A name in both lists therefore opens in event mode. When no default
	 * matches, the selection panel is overlaid instead.
	 */
	public void showAgentSelectionGlassPane(HashMap<String,ArrayList<KeyValuePair<String,String>>> agentMap)
	{
		this.agentMap = agentMap;
		
		String defaultAgent = Configuration.getInstance().getDomainDataDefaultAgent();
		
		if(defaultAgent != null && !defaultAgent.isEmpty()) 
		{
			ArrayList<KeyValuePair<String, String>> eventList = agentMap.get(AgentType.EVENT.name());
			ArrayList<KeyValuePair<String, String>> topologyList = agentMap.get(AgentType.TOPOLOGY.name());

			for (KeyValuePair<String, String> eventAgentPair : eventList) 
			{
				if (eventAgentPair.getKey().equals(defaultAgent)) 
				{
					this.defaultDomainDataAgent = defaultAgent;
					showDomainDataEventMode(eventAgentPair);
					return;
				}
			}

			for (KeyValuePair<String, String> topologyAgentPair : topologyList) 
			{
				if (topologyAgentPair.getKey().equals(defaultAgent)) 
				{
					this.defaultDomainDataAgent = defaultAgent;
					showDomainDataTopologyMode(topologyAgentPair);
					return;
				}
			}
		}

		// Replaces the root pane's glass pane with one carrying the selection panel, which is then
		// made visible.
		GlassPane gp = new GlassPane(null, 0, createDomainDataViewSelectionPane());

		rootPane.setGlassPane(gp);
		rootPane.getGlassPane().setVisible(true);

		updateUI();
	}
	
	/**
	 * Builds the selection panel with one section per non-empty list. Each list is sorted in
	 * place, so the order inside agentMap changes. Height is 200 per section plus 135: two
	 * sections give 800x535, one gives 800x335, none gives 800x135.
	 */
	public JPanel createDomainDataViewSelectionPane()
	{
		ArrayList<KeyValuePair<String,String>> eventList = agentMap.get(AgentType.EVENT.name());
		ArrayList<KeyValuePair<String,String>> topologyList = agentMap.get(AgentType.TOPOLOGY.name());
		
		int panelHeight = 0;
		
		JPanel agentSelectionContent = createVerticalBoxPanel();
		
		// One group spans both sections, so only one agent in total can be selected.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		
		// Sorts "intersystem" agents last, then agents with a related agent before those without,
		// then alphabetically by key. For example, b (related), a (no related) and intersystem-x
		// (related) sort as b, a, intersystem-x.
		Comparator<KeyValuePair<String,String>> agentComparator = new Comparator<KeyValuePair<String,String>>()
		{
			@Override
			public int compare(KeyValuePair<String,String> k1, KeyValuePair<String,String> k2)
			{
				// An "intersystem" agent is ordered after the agent it is compared with
				boolean k1Intersystem = k1.getKey().toLowerCase().contains("intersystem");
				boolean k2Intersystem = k2.getKey().toLowerCase().contains("intersystem");
				if(k1Intersystem != k2Intersystem)
					return k1Intersystem ? 1 : -1;
				
				boolean k1HasRelatedAgent = k1.getValue() != null && !k1.getValue().isEmpty();
				boolean k2HasRelatedAgent = k2.getValue() != null && !k2.getValue().isEmpty();
				
				if((k1HasRelatedAgent && k2HasRelatedAgent) || (!k1HasRelatedAgent && !k2HasRelatedAgent))
				{
					return k1.getKey().compareTo(k2.getKey());
				}
				else
				{
					if(k1HasRelatedAgent)
						return -1;
					else if(k2HasRelatedAgent)
						return 1;
					else
						return 0;
				}
			}
		};
		
		if(eventList != null && !eventList.isEmpty())
		{			
			Collections.sort(eventList,agentComparator);
			
			JPanel eventAgentContent = new JPanel(new BorderLayout());
			
			JPanel selectAgentLabelPanel = createNorthLabelPanel("Alarm List View:","Select Event Agent","Related Topology Agent");			
			
			eventAgentContent.add(selectAgentLabelPanel,BorderLayout.NORTH);
			eventAgentContent.add(createAgentSelectionPanel(AgentType.EVENT,eventList,radioButtonGroup),BorderLayout.CENTER);			
					
			agentSelectionContent.add(eventAgentContent);	
			
			panelHeight += 200;
		}
		
		if(topologyList != null && !topologyList.isEmpty())
		{
			Collections.sort(topologyList,agentComparator);
			
			JPanel topologyAgentContent = new JPanel(new BorderLayout());
			
			JPanel selectAgentLabelPanel = createNorthLabelPanel("Network Configuration View:","Select Topology Agent","Related Event Agent");
			
			topologyAgentContent.add(selectAgentLabelPanel,BorderLayout.NORTH);
			topologyAgentContent.add(createAgentSelectionPanel(AgentType.TOPOLOGY,topologyList,radioButtonGroup),BorderLayout.CENTER);
		
			agentSelectionContent.add(topologyAgentContent);
			
			panelHeight += 200;
		}
		
		// Stops the GlassPane installed by the constructor; after the first call the field is null
		// and this is skipped.
		if(glassPane != null)
		{
			glassPane.stop();
			glassPane = null;
		}
		
		hide = new JCheckBox("Hide Related Agent Data");
		
		save = new JCheckBox("Save as Default Selection");
		
		JPanel saveLoadPanel = new JPanel(new GridLayout(3,1));
		saveLoadPanel.add(save);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton load = new JButton("Load Agent Domain Data");
		load.setActionCommand("load");
		load.addActionListener(this);
				
		buttonPanel.add(load);
			
		// Cancel is offered only inside the dialog; the glass-pane overlay has nothing to dismiss.
		if(agentViewDialog != null)
		{
			JButton cancel = new JButton("Cancel");
			cancel.setActionCommand("cancel");
			cancel.addActionListener(this);
			buttonPanel.add(cancel);
		}
		
		saveLoadPanel.add(buttonPanel);
		
		JPanel content = new JPanel(new BorderLayout());
		content.add(createPanelForComponent(createLabel("Select Domain Data View",Constants.DD_BLUE,14)),BorderLayout.NORTH);
		
		content.add(agentSelectionContent,BorderLayout.CENTER);
		content.add(saveLoadPanel,BorderLayout.SOUTH);
		content.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		Dimension panelSize = new Dimension(800,panelHeight+135);
		
		JPanel borderContent = new JPanel(new BorderLayout());
		borderContent.add(content);
		borderContent.setBorder(BorderFactory.createRaisedBevelBorder());
		borderContent.setPreferredSize(panelSize);
		borderContent.setSize(panelSize);
		
		return borderContent;
	}
	
	/**
	 * Adds one AgentSelectionLine per pair, in list order, and registers each radio button in the
	 * shared group. The lines sit in NORTH so they stack at the top instead of stretching; the
	 * scroll area is fixed at 300x160.
	 */
	public JPanel createAgentSelectionPanel(AgentType type, ArrayList<KeyValuePair<String,String>> agentList, ButtonGroup buttonGroup)
	{
		JPanel agentListPanel = createVerticalBoxPanel();
		agentListPanel.setBorder(null);
		
		JPanel agentListContentPanel = new JPanel(new BorderLayout());
		agentListContentPanel.add(agentListPanel,BorderLayout.NORTH);
		
		for(KeyValuePair<String,String> agentPair : agentList)
		{
			AgentSelectionLine agentLine = new AgentSelectionLine(type,agentPair);		
			agentListPanel.add(agentLine);
			
			buttonGroup.add(agentLine.getAgentButton());
		}
		
		JScrollPane eventListScrollPane = createQuickScrollPane(agentListContentPanel,10);
		eventListScrollPane.setPreferredSize(new Dimension(300,160));
		
		JPanel agentScrollContent = new JPanel(new BorderLayout());
		agentScrollContent.add(eventListScrollPane,BorderLayout.CENTER);
		agentScrollContent.setPreferredSize(new Dimension(300,160));
		
		return agentScrollContent;
	}
	
	/**
	 * Builds the section header: a category title with a separator beneath, the select-agent
	 * heading on the left and a bordered related-agent heading on the right, sized close to the
	 * 180-pixel related-agent labels in each line.
	 */
	private JPanel createNorthLabelPanel(String viewCategoryLabelText, String selectAgentLabelText, String relatedAgentText)
	{	
		JLabel viewCategoryTitle = createLabel(viewCategoryLabelText,this.getBackground(),12);
		viewCategoryTitle.setHorizontalAlignment(SwingConstants.LEADING);
		viewCategoryTitle.setForeground(Color.black);
		JPanel viewCategoryPanel = createPanelForComponent(viewCategoryTitle);
		viewCategoryPanel.setBorder(BorderFactory.createEmptyBorder(10,0,5,0));
		
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		
		JPanel separatorPanel = createPanelForComponent(separator);
		separatorPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		
		viewCategoryPanel.add(separatorPanel,BorderLayout.SOUTH);
		
		JLabel relatedAgentLabel = createLabel(relatedAgentText,Constants.DD_BLUE_DARK,12);
		JPanel relatedAgentPanel = createPanelForComponent(relatedAgentLabel);
		relatedAgentPanel.setBorder(BorderFactory.createMatteBorder(0,1,0,0,Color.black));
		relatedAgentPanel.setPreferredSize(new Dimension(182,15));
				
		JLabel selectAgentLabel = createLabel(selectAgentLabelText,Constants.DD_BLUE_DARK,12);
		JPanel selectAgentLabelPanel = createPanelForComponent(selectAgentLabel);
		
		selectAgentLabelPanel.add(viewCategoryPanel,BorderLayout.NORTH);
		selectAgentLabelPanel.add(relatedAgentPanel,BorderLayout.EAST);
		
		return selectAgentLabelPanel;
	}
	
	/**
	 * Reacts only when a split view is shown and the agent differs from the current one. Event
	 * agents take their related agent from agentMap, overriding the passed value when a non-empty
	 * one is found. Topology agents keep the passed related agent. The toggle button and bottom
	 * pane are shown only when a related agent is valid.
	 */
	@Override
	public void agentSelected(String agent, String relatedAgent, AgentType agentType)
	{
		if(domainDataPane == null) return;

		if (agentType.equals(AgentType.EVENT)) 
		{
			if (currentAgentPair.getKey().equals(agent))
				return;

			boolean validRelatedAgent = false;

			ArrayList<KeyValuePair<String, String>> eventList = agentMap.get(AgentType.EVENT.name());
			// The loop does not stop at a match, so the last matching entry supplies the related
			// agent.
			for (KeyValuePair<String, String> eventAgentPair : eventList) 
			{
				if (eventAgentPair.getKey().equals(agent)
						&& eventAgentPair.getValue() != null
						&& !eventAgentPair.getValue().isEmpty()) 
				{
					validRelatedAgent = true;
					relatedAgent = eventAgentPair.getValue();
				}
			}

			// Recorded before the topology screen is retargeted, so a repeat event for the same
			// agent returns early at the equality check.
			currentAgentPair = new KeyValuePair<String, String>(agent, relatedAgent);

			if(validRelatedAgent && topologyScreen != null)
			{
				topologyScreen.setSelectedAgent(relatedAgent);
				topologyScreen.setSubFrameMode();
			}
			
			if(toggleConfigData != null)
				toggleConfigData.setVisible(validRelatedAgent);
			
			setBottomPanelVisible(validRelatedAgent);
		}
		else if (agentType.equals(AgentType.TOPOLOGY))
		{		
			boolean validRelatedAgent = relatedAgent != null && !relatedAgent.isEmpty();
			
			if(currentAgentPair.getKey().equals(agent))
				return;
			
			if(toggleConfigData != null)
				toggleConfigData.setVisible(validRelatedAgent);
			
			setBottomPanelVisible(validRelatedAgent);
			
			currentAgentPair = new KeyValuePair<String,String>(agent,relatedAgent);
		}		
	}
	
	/**
	 * A null pair shows a prompt and leaves the selection panel open. Otherwise any dialog is
	 * disposed, the default is saved if requested, and the view for the chosen type is built.
	 */
	private void load(KeyValuePair<String,String> agentPair, AgentType type)
	{
		if(agentPair == null)
		{
			JOptionPane.showMessageDialog(Window.frame,"Please Select an Agent");
			return;
		}
		
		if(agentViewDialog != null)
		{
			agentViewDialog.dispose();
			agentViewDialog = null;
		}
		
		// If saving fails, the error is reported but defaultDomainDataAgent is still updated and
		// the view still loads.
		if(save.isSelected())
		{
			try 
			{
				Configuration.getInstance().saveDomainDataDefaultAgent(agentPair.getKey());
			} 
			catch (Exception ex) 
			{
				// The dialog was disposed and nulled above, so this message is parented to the
				// main frame.
				JOptionPane.showMessageDialog(agentViewDialog != null?agentViewDialog:Window.frame,"Error:\n"+ex.getMessage());
			}
			
			defaultDomainDataAgent = agentPair.getKey();
		}
		
		if(type == AgentType.EVENT)
			showDomainDataEventMode(agentPair);
		else if(type == AgentType.TOPOLOGY)
			showDomainDataTopologyMode(agentPair);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{		
		// Commands are the ones set on the Load and Cancel buttons of the selection panel.
		if(e.getActionCommand().equals("load"))
		{
			if(selectedAgentLine == null)
				load(null,null);
			else
				load(selectedAgentLine.agentPair,selectedAgentLine.agentType);
		}
		else if(e.getActionCommand().equals("cancel"))
		{
			agentViewDialog.dispose();
		}
	}
	
	/**
	 * One row of the agent list: a radio button with the agent name and a label with its related
	 * agent. Both children share a background that reacts to hover and press.
	 */
	private class AgentSelectionLine extends JPanel implements ActionListener
	{
		private AgentType agentType;
		private KeyValuePair<String, String> agentPair;
		private Color defaultBGColor = Color.white;
		private Color selectionColor = Constants.DD_BLUE_LIGHT;
		
		private JRadioButton agentButton;
		private JLabel relatedAgentLabel;
		
		public AgentSelectionLine(AgentType agentType, KeyValuePair<String, String> agentPair)
		{
			super(new BorderLayout());
			
			this.agentType = agentType;
			this.agentPair = agentPair;
			
			// The default agent's green becomes this row's resting colour, so moving the mouse
			// away restores green rather than white.
			if(defaultDomainDataAgent != null && defaultDomainDataAgent.equals(agentPair.getKey()))
			{
				defaultBGColor = new Color(203,238,98);
			}
			
			agentButton = new JRadioButton(agentPair.getKey());
			agentButton.setBackground(defaultBGColor);
			agentButton.setOpaque(true);
			
			// A null related agent is shown as empty text.
			relatedAgentLabel = new JLabel(agentPair.getValue() == null?"":agentPair.getValue());
			relatedAgentLabel.setBackground(defaultBGColor);
			relatedAgentLabel.setOpaque(true);
			relatedAgentLabel.setBorder(BorderFactory.createMatteBorder(0,1,0,0,Color.black));
			relatedAgentLabel.setPreferredSize(new Dimension(180,18));
			relatedAgentLabel.setFont(new Font(relatedAgentLabel.getFont().getFontName(),Font.BOLD,relatedAgentLabel.getFont().getSize()));
			relatedAgentLabel.setHorizontalAlignment(SwingConstants.CENTER);
			
			MouseAdapter mouseAdapter = new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// The press colour lasts only until mouseExited resets the background.
					AgentSelectionLine.this.setBackground(Constants.DD_BLUE);
					
					// Clicking the related-agent label selects the line's radio button; the
					// button's action listener does not fire for this, so the line's own
					// action handler is called directly to update selectedAgentLine.
					if(e.getSource().equals(relatedAgentLabel))
					{
						AgentSelectionLine.this.agentButton.setSelected(true);
						AgentSelectionLine.this.agentButton.updateUI();
						AgentSelectionLine.this.actionPerformed(null);
					}
				}
				
				@Override
				public void mouseEntered(MouseEvent e)
				{
					AgentSelectionLine.this.setBackground(selectionColor);
				}
				
				@Override
				public void mouseExited(MouseEvent e)
				{
					AgentSelectionLine.this.setBackground(defaultBGColor);
				}
			};
			
			relatedAgentLabel.addMouseListener(mouseAdapter);
			agentButton.addMouseListener(mouseAdapter);
			agentButton.addActionListener(this);
			agentButton.setFont(new Font(agentButton.getFont().getFontName(),Font.BOLD,agentButton.getFont().getSize()));
			
			add(agentButton,BorderLayout.CENTER);
			add(relatedAgentLabel,BorderLayout.EAST);	
		}
		
		public JRadioButton getAgentButton()
		{
			return agentButton;
		}

		/**
		 * Colours the two children instead of the panel itself. The null checks matter because the
		 * JPanel constructor can call setBackground while installing its look and feel, before the
		 * children exist.
		 */
		@Override
		public void setBackground(Color c) 
		{
			if(agentButton != null)
			{
				agentButton.setBackground(c);
				agentButton.updateUI();
			}
			
			if(relatedAgentLabel != null)
			{
				relatedAgentLabel.setBackground(c);
				relatedAgentLabel.updateUI();
			}
		}
		
		/**
		 * Records this row as the selection. The hide checkbox is enabled only when the row has a
		 * related agent; otherwise it is also unticked, and when enabled its state is kept.
		 */
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			selectedAgentLine = this;
			
			if(hide != null)
			{
				boolean hasRelatedAgent = (agentPair.getValue() != null && !agentPair.getValue().isEmpty());
				hide.setEnabled(hasRelatedAgent);
				hide.setSelected(hasRelatedAgent?hide.isSelected():false);
			}
		}
	}
}
