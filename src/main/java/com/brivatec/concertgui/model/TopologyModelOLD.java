package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.TopologyViewerOLD;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.NameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class contains all the business logic for the topology viewer.
 * <p>
 * Any functionality related to the interface of the {@link TopologyViewerOLD} should be implemented here,
 * so that the viewer object does not have to worry about the business logic.
 * <p>
 * This model interfaces with the IMS to get the data, and also interfaces with some utility classes
 * to perform certain functions.
 */
public class TopologyModelOLD extends NetworkConfigurationModelOLD {
	
	/**
	 * Replaceable through setTopologyViewer, and every background thread reads this field when it
	 * runs, so a swap while a load is in flight sends that result to the new viewer.
	 */
	private TopologyViewerOLD topologyViewer;
	
	public TopologyModelOLD(TopologyViewerOLD topologyViewer){
		super(topologyViewer);
		this.topologyViewer = topologyViewer;
		// The first load always groups children and expands to nothing; it runs on its own thread,
		// so the constructor returns before the tree exists.
		buildTree(true, null);
	}

	/**
	 * buildTree
	 * <br />
	 * Grabs the network configuration tree data and updates the tree view.
	 */
	
	public void buildTree(final boolean groupChildren, final String dnToExpand){
		new Thread(){
			private Node root;
			private ArrayList<NameValuePair> attributes;
			public void run(){
				try{
					// Runs off the event thread so a slow IMS call does not freeze the window;
					// only the invokeLater block below may touch Swing.
					root = ims.getTopologySkeleton(topologyViewer.getTopologyAgentId(), groupChildren);
				}catch(Exception e){
					log.info("ERROR: ", e);
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveData");
					printException(Window.frame, message, e, false, true);
					// On failure a placeholder root carrying the load-failed label stands in, so
					// the attribute fetch and tree view below still get a non-null node.
					root = new Node(Language.getLabelText("TopologyModel.Error.LoadFailed"), false);
				}
				
				// This second IMS call is made for the placeholder root too; getAttributes reports
				// its own error and returns a one-row list rather than throwing.
				attributes = getAttributes(root.getDN());
				root.setAttributes(attributes);
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						topologyViewer.createTreeView(root, attributes); // invoke has to occur after the tree was generated
						// Expansion is only tried for a non-empty string that TopologyUtils
						// accepts as a DN, and only after createTreeView has built the tree it
						// walks.
						if(dnToExpand != null && !dnToExpand.isEmpty() && TopologyUtils.isDN(dnToExpand)){
							expandToNode(dnToExpand);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * setAllTopologyAgentIds
	 * <br />
	 * Calls the IMS to get all agent config data, parses it, and gathers only Agents that are TOPOLOGY agents. 
	 * Because the data is loaded in a separate thread, a parameter of type ParameterizedRunnable is used as a way
	 * to pass these Agent IDs to the viewer after this operation has completed.
	 */
	public void setAllTopologyAgentIds(final ParameterizedRunnable<String[]> runnable){
		new Thread(){
			public void run(){
				HashMap<String, AgentParams> agentMap = new HashMap<String, AgentParams>();
				try{
					// If this call fails the map stays empty, so the runnable still runs and
					// receives an empty array rather than never being called.
					agentMap = ims.getAllAgentConfigData();
				}catch(Exception e){
					log.info("ERROR: ", e);
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveTopologyAgentIds");
					printException(Window.frame, message, e, false, true);
				}
				
				ArrayList<String> topologyAgentIds = new ArrayList<String>();
				for(String agentId : agentMap.keySet()){
					AgentParams ap = agentMap.get(agentId);
					String type = ap.getType().toLowerCase();
					// The type match ignores case: any type starting with "topology" counts unless
					// it contains "arne", so "TOPOLOGY_ARNE" is dropped.
					if(type.startsWith("topology") && !type.contains("arne")){
						topologyAgentIds.add(ap.getAgentID());
					}
				}
				
				// The parameter is set before posting, so the runnable sees the ids when it runs
				// on the event thread.
				runnable.setParameter(topologyAgentIds.toArray(new String[0]));
				SwingUtilities.invokeLater(runnable);
			}
		}.start();
	}
	
	/**
	 * getAttributes
	 * <br />
	 * Calls the IMS to get all the attributes for a given DN, and creates a new list containing all the attribute data for use.
	 * @param dn The distinguished name of the node
	 * @return A list containing all the attributes to be displayed in a table for a given DN.
	 */
	public ArrayList<NameValuePair> getAttributes(String dn){
		ArrayList<NameValuePair> attributes = new ArrayList<NameValuePair>();
		Attribute[] attrs;
		try {
			attrs = ims.getAttributesForDN(topologyViewer.getTopologyAgentId(), dn);
			if(attrs == null){
				// A null answer is treated as no attributes, giving an empty list instead of a
				// failure.
				attrs = new Attribute[]{};
			}
			
			for(Attribute attr : attrs){
				// A value count of 0 or 1 shows the bare name; 3 gives a label such as "name (3)".
				if (attr.getValueNo() <= 1) // Don't show the number if there is only one
					attributes.add(new NameValuePair(attr.getName(), attr.getValue()));
				else
					attributes.add(new NameValuePair(attr.getName() + " (" + attr.getValueNo() + ")", attr.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}catch(Exception e){
			String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveAttrs");
			printException(Window.frame, message, e, false, true);
			// Rows added before the failure are dropped, so the table shows only the single
			// load-failed row whose value is the exception.
			attributes.clear();
			attributes.add(new NameValuePair(Language.getLabelText("TopologyModel.Error.LoadFailed"), e));
		}
		
		return attributes;
	}
	
	/**
	 * updateAttributeTable
	 * <br />
	 * Calls the ims through the getAttributes function on a given DN, then uses the {@link TopologyViewerOLD} object's updateAttributeTable function to
	 * update the view with the newest attributes.
	 * @param dn
	 */
	public void updateAttributeTable(final String dn){
		new Thread(){
			public void run(){
				final ArrayList<NameValuePair> attributes = getAttributes(dn);
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						topologyViewer.updateAttributeTable(attributes, dn);
					}
				});
			}
		}.start();
	}
	
	/**
	 * updateAttributesForSpecificTime
	 * <br />
	 * Calls the ims to retrieve the attributes for a given DN and date/time, then updates the viewer to view the new attributes.
	 * @param dn The distinguished name being viewed.
	 * @param dateTime A String representation of the data/time wanted for the attributes.
	 */
	public void updateAttributesForSpecificTime(final String dn, final String dateTime){
		new Thread(){
			public void run(){
				final ArrayList<NameValuePair> attributes = new ArrayList<NameValuePair>();

				try{
					// Unlike getAttributes there is no null check; a null array ends in the catch
					// and shows the load-failed row.
					Attribute[] attrs = ims.getAttributesForSpecificTime(topologyViewer.getTopologyAgentId(), dn, dateTime);
					for(Attribute attr : attrs){
						if (attr.getValueNo() <= 1) // Don't show the number if there is only one
							attributes.add(new NameValuePair(attr.getName(), attr.getValue()));
						else
							attributes.add(new NameValuePair(attr.getName() + " (" + attr.getValueNo() + ")", attr.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
				}catch(Exception e){
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveAttrsForTime");
					printException(Window.frame, message, e, false, true);
					attributes.clear();
					attributes.add(new NameValuePair(Language.getLabelText("TopologyModel.Error.LoadFailed"), e));
				}
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						topologyViewer.updateAttributeTable(attributes, dn);
					}
				});
			}
		}.start();
	}
	
	/**
	 * updateNodeChildren
	 * <br />
	 * Calls the ims to retrieve the children for a node, then updates the tree with the new children.
	 * @param parent The parent node that will be updated with new children
	 */
	public void updateNodeChildren(final Node parent, final boolean groupChildren){
		new Thread(){
			private ArrayList<Node> list;
			public void run(){
				// An intermediate node is a grouping entry under its parent, so the IMS is asked
				// about the parent's DN limited to this node's MO type, and grouping is turned off
				// so the group is not nested again.
				boolean isIntermediateNode = parent.isIntermediateNode();
				String parentDN = isIntermediateNode ? ((Node)parent.getParent()).getDN() : parent.getDN();
				
				String[] moTypes = isIntermediateNode ? new String[]{ parent.getMOName() } : null; // if the node is an intermediate node, only gather children for that intermediate node type.
				list = getChildrenForDN(parentDN, moTypes, groupChildren && !isIntermediateNode);
				
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						addChildren(parent, list);
					}
				});
			}
		}.start();
	}
	
	/**
	 * expandToNode
	 * <br/>
	 * Expands the topology tree so that the given DN matches the end Node according to the DN and MO types in the DN.
	 * @param dn The DN to expand to.
	 */
	public void expandToNode(final String dn){
		// The current expansion setting is captured at call time, so every exit path below puts
		// back that value, not whatever it is later.
		final boolean expansionHolder = topologyViewer.isExpansionEnabled();
		Runnable run = new Runnable(){
			public void run(){
				// Assumes the node is in the tree by now; the direct call is guarded by the check
				// below and the threaded path posts this only after loading every level.
				Node node = topologyViewer.getNodeFromDN(dn);
				
				// Disable expansions so that they aren't fired.
				topologyViewer.setExpansionEnabled(false);
				TreePath nodePath = new TreePath(node.getPath());
				topologyViewer.setSelectedPath(nodePath);
				topologyViewer.show(node, true);
				topologyViewer.setExpansionEnabled(expansionHolder);
			}
		};
		
		if(topologyViewer.getNodeFromDN(dn) != null){
			run.run();
		}else{
			new Thread(){
				public void run(){
					boolean dnExists = false;
					try {
						// If the check fails or the DN does not exist, the method returns before
						// disabling expansions, so there is nothing to restore.
						dnExists = ims.checkDNExists(topologyViewer.getTopologyAgentId(), dn);
					}catch(Exception e){
						log.error(Language.getLabelText("TopologyModel.Error.FailedCheckDNExists"), e);
						return;
					}
					
					if(!dnExists)
						return;
					
					topologyViewer.setExpansionEnabled(false);
					// The DN is rebuilt one comma-separated part at a time from the left, e.g.
					// "a=1,b=2" looks up "a=1", then "a=1,b=2"; each level must be in the tree
					// before the next.
					String[] dnParts = dn.split(",");
					if(dnParts != null && dnParts.length > 0){
						String currentDN = "";
						for(int i = 0; i < dnParts.length; i++){
							currentDN += dnParts[i];
							Node node = topologyViewer.getNodeFromDN(currentDN);
							// getPath gives null only for a null node, so a level that is not in
							// the tree stops the walk here.
							TreePath nodePath = getPath(node);
							if(nodePath != null){
								if(i < dnParts.length - 1){
									final TreePath expandPath = nodePath;
									runOnEventThread(new Runnable(){
										public void run(){
											if(!topologyViewer.getTree().isExpanded(expandPath))
												topologyViewer.getTree().expandPath(expandPath);
										}
									});
									
									// This Node is used only for the contains check and its DN, so
									// it must compare equal to a loaded child with the same DN.
									Node child = new Node(node.getDN() + "," + dnParts[i+1]);
									if(!node.getChildren().contains(child)){
										Node intermediateNode = null;
										for(Node currentChild : node.getChildren()){
											// When children are grouped, the next level may sit
											// under an intermediate node named after its MO type
											// (the text before "=") instead of directly under this
											// node.
											if(currentChild.isIntermediateNode() && currentChild.getMOName().equals(dnParts[i+1].split("=")[0])){
												intermediateNode = currentChild;	// We found a child from a node collector...
												break;
											}
										}
										
										ArrayList<Node> list = getChildForDN(child.getDN());
										// Null means the lookup failed and empty means no such
										// child; either way the walk stops and the saved expansion
										// setting is restored.
										if(list == null || list.isEmpty()){
											topologyViewer.setExpansionEnabled(expansionHolder);
											return;
										}
										// These tree changes are handed to the event thread and
										// waited for before the next level.
										final Node target = intermediateNode != null ? intermediateNode : node;
										final ArrayList<Node> loaded = list;
										runOnEventThread(new Runnable(){
											public void run(){
												addChildren(target, loaded);
											}
										});
									}
								}
							}else{
								topologyViewer.setExpansionEnabled(expansionHolder);
								return;
							}
							
							if(i < dnParts.length - 1)
								currentDN += ",";
						}
						
						// The final select and show is posted to the event thread; it also
						// restores the saved expansion setting.
						SwingUtilities.invokeLater(run);
					}else{
						topologyViewer.setExpansionEnabled(expansionHolder);
					}
				}
			}.start();
		}
	}
	
	/**
	 * addChildren
	 * <br />
	 * Traverses the given list of children and adds each one that is not yet present to the parent inside the JTree.
	 * Afterwards, any children of the parent that are not valid MOs are removed from the tree view.
	 * If the list passed in is null, a new Node object will be created with a message saying the request
	 * failed and will be appended to the parent Node instead.
	 * @param parent
	 * @param list
	 */
	private void addChildren(Node parent, ArrayList<Node> list){
		Vector<Node> children = parent.getChildren();
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				Node child = list.get(i);
				if(!children.contains(child)){
					// Existing children are skipped by equality, so reloading the same list adds
					// no duplicates.
					topologyViewer.addObject(parent, list.get(i), false);
				}
			}
		}else{
			// A null list means the IMS call failed, so a single load-failed entry is added
			// instead.
			topologyViewer.addObject(parent, new Node(Language.getLabelText("TopologyModel.Error.LoadFailed"), false), false);
		}
		
		// Remove any children who haven't yet been populated
		for(Node child : children){
			// This runs after the adds and reads the parent's live children vector, so entries
			// that are not valid MOs, such as load-failed or "more" entries, are removed from the
			// view.
			if(!child.isValidMO())
				topologyViewer.removeChildNode(child);
		}
	}
	
	/**
	 * getChildrenForDN
	 * <br />
	 * Calls the IMS to get all the children for a given DN, and returns an ArrayList<Node> containing all the children objects. 
	 * @param dn
	 * @return A list of children, or null if an error occurs.
	 */
	private ArrayList<Node> getChildrenForDN(String dn, String[] moTypes, boolean groupChildren){
		ArrayList<Node> list = null;
		try{
			// moTypes may be null, meaning no MO-type filter; the caller sends one type only for
			// intermediate nodes.
			list = ims.getChildrenForDN(topologyViewer.getTopologyAgentId(), dn, moTypes, false, groupChildren);
		}catch(Exception e){
			e.printStackTrace();
			String message = Language.getLabelText("TopologyModel.Error.FailedGetChildren") + ": " + dn;
			printException(Window.frame, message, e, false, true);
			return null;
		}
		
		return list;
	}
	
	/**
	 * getChildForDN
	 * <br />
	 * Calls the IMS to get a single child for a given DN, and creates a new ArrayList<Node> containing that child. 
	 * Also adds one more Node that specifies the number of other DNs not shown, if the parent has more than one child.
	 * @param childDN
	 * @return A list with the child (and possibly the count node), an empty list if no child exists, or null if there is an error.
	 */
	private ArrayList<Node> getChildForDN(String childDN){
		Node child = null;
		ArrayList<Node> list = new ArrayList<Node>(2);
		// The parent DN is everything before the last comma, so childDN must contain one;
		// "a=1,b=2" gives "a=1".
		String parentDN = childDN.substring(0, childDN.lastIndexOf(","));
		Node parent = topologyViewer.getNodeFromDN(parentDN);
		
		try{
			child = ims.getNodeForDN(topologyViewer.getTopologyAgentId(), childDN);
			if(child == null)
				return list;
		}catch(Exception e){
			String message = Language.getLabelText("TopologyModel.Error.FailedGetChild") + ": " + childDN;
			printException(Window.frame, message, e, false, true);
			// Null here means an error, while the empty list above means the child does not exist;
			// expandToNode treats both as a reason to stop.
			return null;
		}
		
		list.add(child);
		
		int validChildCount = 0;
		// Assumes the parent is already in the tree, which expandToNode ensures by loading levels
		// in order.
		Vector<Node> children = parent.getChildren();
		for(int i = 0; i < children.size(); i++){
			if(children.elementAt(i).isValidMO()){
				validChildCount++;
			}
		}
		
		int parentChildCount = parent.getOriginalChildCount();
		// Example: with 10 original children, 3 already loaded as valid MOs, and the one just
		// fetched, the label reads "[6 ...]".
		if(parentChildCount > 1)
			list.add(new Node("[" + (parentChildCount - 1 - validChildCount) + " " + Language.getLabelText("TopologyModel.More") + "]", false)); // -1 so we don't count the child we are looking for.
		
		return list;
	}
	
	public boolean isFullyExpanded(Node node){
		// Counts children in the view, including any placeholder entries, against the count the
		// node had at first.
		return node.getChildCount() == node.getOriginalChildCount();
	}
	
	public TreePath getPath(TreeNode node){
		// Collects nodes from the given one up to the root, then reverses them so the TreePath
		// runs root first.
		ArrayList list = new ArrayList();
		while(node != null){
			list.add(node);
			node = node.getParent();
		}
		
		if(list.isEmpty())
			return null;
		Collections.reverse(list);
		return new TreePath(list.toArray());
	}
	
	public void setTopologyViewer(TopologyViewerOLD topologyViewer){
		this.topologyViewer = topologyViewer;
	}
	
	private void runOnEventThread(Runnable r){
		try{
			SwingUtilities.invokeAndWait(r);
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}catch(Exception e){
			log.info("ERROR: ", e);
		}
	}
}
