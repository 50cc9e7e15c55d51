/*
 * Loads network topology from the remote service returned by getIms() on background threads, then
 * hands each result to the Swing event thread to change the NetworkConfigurationTree. buildTree
 * makes one subtree per topology agent under a single root. updateNodeChildren loads a node's
 * children on demand. expandToNode walks a DN one component at a time, fetching any missing node
 * and adding a temporary "[N more]" placeholder that addChildren removes on the next load. The
 * tree's expansion-enabled flag is shared state: expandToNode turns it off while it expands and
 * selects, and restores the saved value on each exit after the DN check passes. The remaining
 * methods run SQL lookups between UtranCell and RbsLocalCell, check for a cache rebuild, and
 * restart and log agents.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationTree;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Controls the Tree data retrieval and manipulation of nodes/elements
 */
public class NetworkConfigurationTreeModel extends NetworkConfigurationSearchModel
{

	/**
	 * View whose nodes every method here reads and changes; it is set before the constructor's
	 * first build, which reads the topology agent id from it.
	 */
	public NetworkConfigurationTree tree;

	/**
	 * Creates the Model and builds the tree
	 */
	public NetworkConfigurationTreeModel(NetworkConfigurationTree tree)
	{
		super(tree);
		this.tree = tree;

		// Initial build groups children and selects nothing; it does nothing if the tree has no
		// topology agent id yet.
		buildTree(true, null);
	}

	/**
	 * Builds the tree from an existing tree model
	 * 
	 * @param groupChildren
	 *        Flag indicating if tree should group children elements together or
	 *        not
	 * @param dnToExpand
	 *        DN of child to be expanded
	 */
	public void buildTree(final boolean groupChildren,
			final String dnToExpand)
	{
		String topologyAgentId = tree.getTopologyAgentId();
		if (topologyAgentId == null || topologyAgentId.isEmpty())
			return;

		// Remote calls run on this worker thread so the event thread is not blocked; the finished
		// root is passed to the view only through invokeLater.
		new Thread()
		{
			private Node root = new Node(
					"All Agents", false);

			public void run()
			{
				root.setIntermediateNode(true);
				ArrayList<KeyValuePair<String, String>> agentIds = getAllTopologyAgentIdPairs();

				try
				{
					// Collections.sort needs KeyValuePair to be comparable; the sorted order is
					// the order in which agent subtrees are added under the root.
					Collections.sort(agentIds);

					for (KeyValuePair<String, String> agentId : agentIds)
					{
						String topologyAgentId = agentId.getKey();
						if (topologyAgentId.startsWith("InterSystem") || topologyAgentId.startsWith("Tellabs"))
							continue;
						// Display name is the text before the last "Agent", e.g. "E2HAgent" gives
						// "E2H". Any exception in this loop, including from the skeleton call,
						// ends the loop; subtrees already added stay and a load-failed node is
						// appended.
						String displayName = topologyAgentId.substring(0, topologyAgentId.lastIndexOf("Agent"));
						Node agentRoot = new Node(agentId.getKey(), false);
						agentRoot.setUserObject(agentId);
						agentRoot.setDisplayName("<html><b>" + displayName + "</b></html>");
						agentRoot.setIntermediateNode(true);
						agentRoot.addChild(getIms().getTopologySkeleton(
								topologyAgentId, groupChildren));

						root.addChild(agentRoot);
					}
				}
				catch (Exception e)
				{
					log.info(
							"ERROR: ", e);
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveData");
					printException(Window.frame,
							message, e, false,
							true);

					root.addChild(new Node(
							Language.getLabelText("TopologyModel.Error.LoadFailed"), false));
				}

				// The view is created before expansion because expandToNode finds nodes through
				// the tree, which only holds them after createTreeView.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						tree.createTreeView(root);

						if (dnToExpand != null && !dnToExpand.isEmpty() && TopologyUtils.isDN(dnToExpand))
							expandToNode(dnToExpand);
					}
				});
			}
		}.start();
	}

	/**
	 * Collects the key of each agent pair off the event thread, stores the array in the runnable,
	 * then runs that runnable on the event thread.
	 */
	public void setAllTopologyAgentIds(final ParameterizedRunnable<String[]> runnable)
	{
		new Thread()
		{

			public void run()
			{
				runnable.setParameter(getAllTopologyAgentIds());

				SwingUtilities.invokeLater(runnable);
			}
		}.start();
	}

	/**
	 * Returns pairs of (agent id, topology agent id) for agents whose lower-cased type starts with
	 * "topology" and does not contain "arne", e.g. "TopologyX" is kept. If the config fetch fails,
	 * a dialog is shown and the empty map gives an empty list. The order follows HashMap
	 * iteration, so callers sort if they need an order.
	 */
	private ArrayList<KeyValuePair<String, String>> getAllTopologyAgentIdPairs()
	{
		HashMap<String, AgentParams> agentMap = new HashMap<String, AgentParams>();
		try
		{
			agentMap = getIms().getAllAgentConfigData();
		}
		catch (Exception e)
		{
			log.info(
					"ERROR: ", e);
			String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveTopologyAgentIds");
			printException(Window.frame, message, e, false,
					true);
		}

		ArrayList<KeyValuePair<String, String>> agentIdPairs = new ArrayList<KeyValuePair<String, String>>();
		for (String agentId : agentMap.keySet())
		{
			AgentParams ap = agentMap.get(agentId);
			String type = ap.getType().toLowerCase();
			if (type.startsWith("topology") && !type.contains("arne"))
			{
				KeyValuePair<String, String> agentIdPair = new KeyValuePair<String, String>(ap.getAgentID(), ap.getTopologyAgentId());
				agentIdPairs.add(agentIdPair);
			}

		}

		return agentIdPairs;
	}

	private String[] getAllTopologyAgentIds()
	{
		ArrayList<String> agentIds = new ArrayList<String>();
		for (KeyValuePair<String, String> agentIdPair : getAllTopologyAgentIdPairs())
		{
			agentIds.add(agentIdPair.getKey());
		}

		return agentIds.toArray(new String[0]);
	}

	/**
	 * Retrieves all children for a node
	 * 
	 * @param parent
	 *        Parent to retrieve children from
	 * @param groupChildren
	 *        Flag indicating if children should be grouped in tree view
	 */
	public void updateNodeChildren(final Node parent, final boolean groupChildren)
	{
		// Fetches children on a worker thread and applies them on the event thread; a null list
		// from a failed fetch makes addChildren add a load-failed node.
		new Thread()
		{
			private ArrayList<Node> list;

			public void run()
			{
				// If parent is an intermediate node, retrieved all the specific
				// MOs from the grand parent node
				boolean isIntermediateNode = parent.isIntermediateNode();
				// An intermediate (group) node has no DN of its own, so the query uses the
				// grandparent's DN and is limited to the group's MO type. Its result is never
				// grouped again.
				String parentDN = isIntermediateNode ? ((Node) parent.getParent()).getDN() : parent.getDN();
				String[] moTypes = isIntermediateNode ? new String[] { parent.getMOName() } : null;
				// Never group exploded children
				list = getChildrenForDN(parentDN, moTypes, groupChildren && !isIntermediateNode);

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						addChildren(parent, list);
					}
				});
			}
		}.start();
	}

	/**
	 * Expands all the nodes to reach a node specified by a DN
	 * 
	 * @param dn
	 *        DN of node that should be expanded to
	 */
	public void expandToNode(String dn)
	{
		// Saved so that every exit path after the DN check can restore the caller's expansion
		// setting.
		final boolean expansionHolder = tree.isExpansionEnabled();
		final String fDN = dn;
		// Selects the target node with expansion off and then restores the saved flag; it is used
		// directly when the node is already loaded, or after the walk below.
		final Runnable runnable = new Runnable()
		{
			public void run()
			{
				Node node = tree.getNodeFromDN(fDN);
				tree.setExpansionEnabled(false);
				TreePath nodePath = new TreePath(node.getPath());
				tree.setSelectedPath(nodePath);
				tree.setExpansionEnabled(expansionHolder);
			}
		};

		// Fast path: the node is already in the tree, so it is selected on the calling thread with
		// no remote call.
		if (tree.getNodeFromDN(fDN) != null)
		{
			runnable.run();
			return;
		}

		// Not all nodes will be loaded, so need to create children from MOM

		new Thread()
		{
			public void run()
			{
				boolean dnExists = false;
				try
				{
					// A failed existence check is logged and ends the walk before the expansion
					// flag has been changed.
					dnExists = getIms().checkDNExists(tree.getTopologyAgentId(),
							fDN);
				}
				catch (Exception e)
				{
					log.error(Language.getLabelText("TopologyModel.Error.FailedCheckDNExists"), e);
					return;
				}

				if (!dnExists)
					return;

				tree.setExpansionEnabled(false);
				// Builds each ancestor DN in turn, e.g. "A=1,B=2,C=3" gives "A=1", then "A=1,B=2",
				// then the full DN.
				String[] dnParts = fDN.split(",");
				if (dnParts != null && dnParts.length > 0)
				{
					String fullDN = "";
					for (int i = 0; i < dnParts.length; i++)
					{
						fullDN += dnParts[i];

						Node node = tree.getNodeFromDN(fullDN);
						// getPath(null) returns null, so a prefix missing from the tree ends the
						// walk and restores the flag.
						TreePath nodePath = getPath(node);
						if (nodePath == null)
						{
							tree.setExpansionEnabled(expansionHolder);
							return;
						}

						if (i < dnParts.length - 1)
						{
							final TreePath expandPath = nodePath;
							// Expansion must happen on the event thread; runOnEventThread waits,
							// so the next prefix is looked up only after this expansion has been
							// applied.
							runOnEventThread(new Runnable()
							{
								public void run()
								{
									boolean nodeExpanded = tree.getTree().isExpanded(
											expandPath);
									if (!nodeExpanded)
										tree.getTree().expandPath(expandPath);
								}
							});

							// Check if next part of DN has been loaded
							Node child = new Node(node.
									getDN() + "," + dnParts[i + 1]);
							// Membership is tested against a node built only from the DN of the
							// next prefix, so this relies on Node equality for nodes made that
							// way.
							if (!node.getChildren().contains(child))
							{
								Node intermediateNode = null;
								// Parent does not have this child, but does it
								// have the intermediate node required for the
								// recent expansion
								for (Node currentChild : node.getChildren())
								{
									// Looks for a group node whose MO name matches the type of the
									// next RDN, e.g. "C" for "C=3", so the fetched child goes
									// under that group.
									if (currentChild.isIntermediateNode() &&
											currentChild.getMOName().equals(
													dnParts[i + 1].split("=")[0]))
									{
										intermediateNode = currentChild;
										break;
									}
								}

								// A null list (fetch error) or an empty list (the service has no
								// such node) stops the walk and restores the flag.
								ArrayList<Node> list = getChildForDN(child.getDN(), intermediateNode);
								if (list == null || list.isEmpty())
								{
									tree.setExpansionEnabled(expansionHolder);
									return;
								}

								// Fetched nodes go under the matching group node if there is one,
								// otherwise directly under the current node.
								final Node target = intermediateNode != null ?
										intermediateNode : node;
								final ArrayList<Node> fList = list;
								runOnEventThread(new Runnable()
								{
									public void run()
									{
										addChildren(target, fList);
									}
								});
							}
						}

						if (i < dnParts.length - 1)
							fullDN += ",";
					}

					// After all prefixes are loaded, the final selection is queued on the event
					// thread; that runnable restores the expansion flag.
					SwingUtilities.invokeLater(runnable);
				}
				else
				{
					tree.setExpansionEnabled(expansionHolder);
				}
			}
		}.start();
	}

	/**
	 * Adds the list as children of a parent
	 * 
	 * @param parent
	 *        Parent to add children to
	 * @param list
	 *        List of children
	 */
	private void addChildren(Node parent, ArrayList<Node> list)
	{
		// Remove temporary children from parent

		Vector<Node> children = parent.getChildren();

		// Temporary placeholders such as the "[N more]" node are removed before new children are
		// added, so a reload does not leave stale counts.
		for (Node child : children)
		{
			if (child.isTemporaryNode())
			{
				tree.removeChildNode(child);
			}
		}
		// Re-read after the removals so the duplicate check below sees the current children.
		children = parent.getChildren();

		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				Node child = list.get(i);
				// Children already present are skipped, so loading the same list twice adds
				// nothing.
				if (!children.contains(child))
				{
					// Special case for a parent whose DN is exactly "Card" and a child DN
					// containing "=E2H": the display name is taken from the last attribute the
					// E2HAgent returns. If that lookup fails, the child is still added under its
					// own name.
					if (parent.getDN().equals("Card") && list.get(i).getDN().contains("=E2H"))
					{
						try
						{
							Attribute[] attrs = getIms().getAttributesForDN("E2HAgent", list.get(i).getDN());
							if (attrs.length > 0)
							{
								list.get(i).setDisplayName(attrs[attrs.length - 1].getValue());

							}
						}
						catch (Exception e)
						{
							System.out.println("Error retrieving attrs for " + list.get(i).getDN());
							e.printStackTrace();
						}
						tree.addObject(parent, list.get(i), false);
					}
					else
					{
						tree.addObject(parent, list.get(i), false);
					}
				}
			}
		}
		else
		{
			tree.addObject(parent, new Node(
					Language.getLabelText("TopologyModel.Error.LoadFailed"), false),
					false);
		}

		// Remove invalid children from parent
		for (Node child : children)
		{
			// After the adds, the children read above whose isValidMO is false are taken out of
			// the view.
			if (!child.isValidMO())
			{
				tree.removeChildNode(child);
			}
		}
	}

	/**
	 * Retrieves all the children for a DN
	 * 
	 * @param dn
	 *        DN to retrieve children from
	 * @param moTypes
	 *        Single element array of mo type or null
	 * @param groupChildren
	 *        Flag indicating if returned list should have same group elements
	 *        grouped together or not
	 * @return ArrayList of Nodes representing children, returns null on
	 *         exception
	 */
	private ArrayList<Node> getChildrenForDN(String dn, String[] moTypes, boolean groupChildren)
	{
		// Returns null after showing a dialog when the service call fails; the fourth argument to
		// the service is always false here.
		ArrayList<Node> list = null;
		try
		{
			list = getIms().getChildrenForDN(tree.getTopologyAgentId(),
					dn, moTypes, false, groupChildren);
		}
		catch (Exception e)
		{
			String message = Language.getLabelText("TopologyModel.Error.FailedGetChildren") + ": " + dn;
			printException(Window.frame, message, e, false,
					true);
			return null;
		}
		return list;
	}

	/**
	 * Returns the single node for childDN, plus a temporary "[N more]" node when its siblings are
	 * not all loaded. It returns an empty list when the service finds no node and null on error.
	 * childDN must contain a comma, because its parent DN is the text before the last one.
	 */
	private ArrayList<Node> getChildForDN(String childDN, Node intermediateNode)
	{
		Node child = null;
		ArrayList<Node> list = new ArrayList<Node>(2);
		String parentDN = childDN.substring(0, childDN.lastIndexOf(","));
		Node parent = tree.getNodeFromDN(parentDN);

		try
		{
			child = getIms().getNodeForDN(tree.getTopologyAgentId(), childDN);
			if (child == null)
				return list;
		}
		catch (Exception e)
		{
			String message = Language.getLabelText("TopologyModel.Error.FailedGetChild") + ": " + childDN;
			printException(Window.frame, message, e, false,
					true);
			return null;
		}

		list.add(child);

		// Counts the valid children already loaded under the parent, which feeds the
		// remaining-sibling count below.
		int validChildCount = 0;
		Vector<Node> children = parent.getChildren();

		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i).isValidMO())
				validChildCount++;
		}

		// The fetched child is subtracted unless the group node already holds it.
		int minus = intermediateNode != null && intermediateNode.getChildren().contains(child) ? 0 : 1;
		int parentChildCount = parent.getOriginalChildCount();
		// Example: with no group node, an original count of 10 and 3 valid children loaded give 10
		// - 1 - 3 = 6, shown as "[6 more]". With a group node holding 8 originally, 2 valid, and
		// the child not yet inside, the count is 8 - (2 + 1) = 5.
		int countToDisplay = intermediateNode == null
				? parentChildCount - 1 - validChildCount
				: intermediateNode.getOriginalChildCount()
						- (intermediateNode.getValidChildCount() + minus);
		if ((parentChildCount > 1 || (intermediateNode != null && intermediateNode.getChildCount() > 1)) &&
				countToDisplay > 0)
		{
			Node moreNode = new Node("[" + countToDisplay + " " + Language.getLabelText("TopologyModel.More") + "]", false);
			// Marked temporary so that addChildren removes it before the next load under this
			// parent.
			moreNode.setTemporaryNode(true);
			list.add(moreNode);
		}

		return list;
	}

	/**
	 * Runs the task on the event thread and waits for it to finish
	 */
	private void runOnEventThread(Runnable task)
	{
		// invokeAndWait cannot be called from the event thread itself, so the task runs in place
		// there. Otherwise an interrupt is passed on by setting the flag again, and an exception
		// from the task is only logged.
		if (SwingUtilities.isEventDispatchThread())
		{
			task.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(task);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			log.error("Tree update failed", e);
		}
	}

	public boolean isFullyExpanded(Node node)
	{
		// True only when the loaded child count equals the count the node reported originally.
		return node.getChildCount() == node.getOriginalChildCount();
	}

	public TreePath getPath(TreeNode node)
	{
		// Collects the node and its ancestors up to the root, then reverses them so the path runs
		// from the root down; a null node gives null.
		ArrayList list = new ArrayList();

		// Add all nodes to list
		while (node != null)
		{
			list.add(node);
			node = node.getParent();
		}

		if (list.isEmpty())
			return null;

		Collections.reverse(list);

		// Convert array of nodes to TreePath
		return new TreePath(
				list.toArray());
	}

	/**
	 * Escapes a value for use inside a single-quoted SQL string literal
	 */
	private static String escapeSql(String value)
	{
		if (value == null)
			return null;
		// Backslashes are doubled first, then single quotes, e.g. a'b\c becomes a''b\\c.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Returns the dn for the RBSLocalCell on a Utran Cell
	 * 
	 * @param utranCellFdn
	 *        Utran Cell fdn to find RbsLocalCel on
	 * @return RbsLocalCell fdn
	 */
	public String getRbsLocalCellDn(String utranCellFdn)
	{
		try
		{
			// Joins on localCellId and returns the first column of the first row. Any exception,
			// including an empty result, tries the vsData-prefixed table next; if that also fails,
			// a dialog is shown and "" is returned.
			String sqlText = "select RbsLocalCell.FDN from RbsLocalCell, UtranCell WHERE UtranCell.FDN='" +
					escapeSql(utranCellFdn) + "' AND RbsLocalCell.localCellId=UtranCell.localCellId";
			KeyValuePair<String[], String[][]> dn = getIms().executeMySQLQuery(tree.getTopologyAgentId(),
					sqlText, true, null, null, Form.getUserBank().getUsername());
			return dn.getValue()[0][0];
		}
		catch (Exception e)
		{
			// Fall back to the vsData-prefixed table
			try
			{
				String sqlText = "select vsDataRbsLocalCell.FDN from vsDataRbsLocalCell, UtranCell WHERE UtranCell.FDN='" +
						escapeSql(utranCellFdn) + "' AND vsDataRbsLocalCell.localCellId=UtranCell.localCellId";
				KeyValuePair<String[], String[][]> dn = getIms().executeMySQLQuery(tree.getTopologyAgentId(),
						sqlText, true, null, null, Form.getUserBank().getUsername());
				return dn.getValue()[0][0];
			}
			catch (Exception ie)
			{
				String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveSuggestions");
				printException(Window.frame, message, e, false,
						true);
			}
			return "";
		}
	}

	/**
	 * Returns the dn for the UtranCell on a RBSLocalCell
	 * 
	 * @param utranCellFdn
	 *        RbsLocalCell fdn to find UtranCel on
	 * @return UtranCell
	 */
	public String getUtranCellDn(String utranCellFdn)
	{
		try
		{
			// Reverse of getRbsLocalCellDn: the argument is matched against RbsLocalCell.FDN and
			// the UtranCell FDN with the same localCellId is returned, with the same vsData
			// fallback and "" on failure.
			String sqlText = "select UtranCell.FDN from RbsLocalCell, UtranCell WHERE RbsLocalCell.FDN='" +
					escapeSql(utranCellFdn) + "' AND RbsLocalCell.localCellId=UtranCell.localCellId";
			KeyValuePair<String[], String[][]> dn = getIms().executeMySQLQuery(tree.getTopologyAgentId(),
					sqlText, true, null, null, Form.getUserBank().getUsername());
			return dn.getValue()[0][0];
		}
		catch (Exception e)
		{
			// Fall back to the vsData-prefixed table
			try
			{
				String sqlText = "select UtranCell.FDN from vsDataRbsLocalCell, UtranCell WHERE vsDataRbsLocalCell.FDN='" +
						escapeSql(utranCellFdn) + "' AND vsDataRbsLocalCell.localCellId=UtranCell.localCellId";
				KeyValuePair<String[], String[][]> dn = getIms().executeMySQLQuery(tree.getTopologyAgentId(),
						sqlText, true, null, null, Form.getUserBank().getUsername());
				return dn.getValue()[0][0];
			}
			catch (Exception ie)
			{
				String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveSuggestions");
				printException(Window.frame, message, e, false,
						true);
			}
			return "";
		}
	}

	/**
	 * True when the user log has rows newer than the latest agent log time, the time that
	 * updateRestartLog writes. Any exception, a non-numeric count or five failed attempts give
	 * false.
	 */
	public boolean cacheRebuildNeeded(String agentName)
	{
		boolean rebuildNeeded = false;
		try
		{
			//execute the SQL
			KeyValuePair<String[], String[][]> numChanges = null;
			int numTries = 0;
			boolean success = false;
			int numParams = 0;
			// The post-increment allows at most five attempts.
			while (success == false && numTries++ < 5)
			{
				try
				{
					numChanges = getIms().executeMySQLQuery(agentName, "select count(*) from OpenCellCM.ConcertUserLog where ConcertUserLog.time > (select MAX(ConcertAgentLog.time) from OpenCellCM.ConcertAgentLog)", true, null, null,
							Form.getUserBank().getUsername());
				}
				catch (Throwable t)
				{
					System.out.println("Error executing SQL for agent " + agentName + ": " + "select count(*) from OpenCellCM.ConcertUserLog where ConcertUserLog.time > " +
							"(select MAX(ConcertAgentLog.time) from OpenCellCM.ConcertAgentLog)");
				}
				numParams = numChanges.getValue().length;

				// A single-cell result beginning with "Error during" or "Cannot execute" is
				// treated as a server error text rather than a count, and the query is retried
				// after 100 ms. Any other result counts as success.
				if (numParams == 1)
				{
					if (numChanges.getValue()[0][0].startsWith("Error during") || numChanges.getValue()[0][0].startsWith("Cannot execute"))
					{
						System.out.println("A server side error occcured while retrieving site Ids (probably Communications link failure: java.io.EOFException");
						numParams = 0;
						Thread.sleep(100); //sleep for 100ms before trying again
					}
					else
					{
						success = true;
					}
				}
				else
				{
					success = true;
				}
			}
			if (success)
			{
				rebuildNeeded = Integer.parseInt(numChanges.getValue()[0][0]) > 0;
			}
		}
		catch (Exception e)
		{
			System.out.println("Very unexpected error determining the need for a cache rebuild: " + e.getMessage());
		}

		return rebuildNeeded;
	}

	/**
	 * Stop and start run in order; if stopping fails, the start is skipped and the error is only
	 * printed.
	 */
	public void restartAgent(String agentId)
	{
		try
		{
			getIms().stopAgent(agentId, Form.getUserBank().getUsername());
			getIms().startAgent(agentId, Form.getUserBank().getUsername());
		}
		catch (Exception e)
		{
			System.out.println(Language.getLabelText("AgentTreeModel.Error.Connect") + ": " + e.getMessage());
		}
	}

	/**
	 * On a worker thread, inserts a (NOW(), agentName, 'Restart') row into ConcertAgentLog using
	 * the same five-attempt retry as cacheRebuildNeeded. That row moves the time that
	 * cacheRebuildNeeded compares user log entries against.
	 */
	public void updateRestartLog(final String agentName)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					//execute the SQL
					KeyValuePair<String[], String[][]> numChanges = null;
					int numTries = 0;
					boolean success = false;
					int numParams = 0;
					while (success == false && numTries++ < 5)
					{
						try
						{
							numChanges = getIms().executeMySQLQuery(agentName, "INSERT INTO ConcertAgentLog VALUES(NOW(),'" + escapeSql(agentName) + "','Restart')", true, null, null,
									Form.getUserBank().getUsername());
						}
						catch (Throwable t)
						{
							System.out.println("Error executing SQL for agent " + agentName + ": " + "INSERT INTO ConcertAgentLog VALUES(NOW(),'" + agentName + "','Restart')");
						}
						numParams = numChanges.getValue().length;

						if (numParams == 1)
						{
							if (numChanges.getValue()[0][0].startsWith("Error during") || numChanges.getValue()[0][0].startsWith("Cannot execute"))
							{
								System.out.println("A server side error occcured while retrieving site Ids (probably Communications link failure: java.io.EOFException");
								numParams = 0;
								Thread.sleep(100); //sleep for 100ms before trying again
							}
							else
							{
								success = true;
							}
						}
						else
						{
							success = true;
						}
					}

				}
				catch (Exception e)
				{
					System.out.println("Very unexpected error updating : " + e.getMessage());
				}

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{

					}
				});
			}
		}.start();
	}
}
