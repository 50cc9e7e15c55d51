package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.MOTypeDialog;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.log.GUILogger;
import com.brivatec.concertgui.screens.NetworkConfigurationHistoryViewer;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.utils.NameValuePair;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NetworkConfigurationHistoryModel extends NetworkConfigurationDataModel {

    /* ************************************************************************** 
     * 
     * NETWORK CONFIGURATION HISTORY MODEL
     *
     * ************************************************************************** */
    
	/** Indicates that the selected MO is a UtranCell*/
	public static int UTRAN_CELL = 0;
	/** Indicates that the selected MO is an RbsLocalCell*/
	public static int RBS_LOCAL_CELL = 1;
	/** Indicates that the selected MO is neither UtranCell or RbsLocalCell*/
	public static int OTHER = 2;
	
	/** The NetworkConfigurationHistoryViewer Screen that is being controlled by this Model*/
    private NetworkConfigurationHistoryViewer historyViewer;
    
    /** The ValueHistory objects currently being displayed. These are stored here so that
     * later calls (such as adding child creates/deletes) can build on them */
    private static ValueHistory[] currentVhs = null;
    
    
    
    
    /* ************************************************************************** 
     * 
     * CONSTRUCTOR
     *
     * ************************************************************************** */
    /**
     * Single MO value history constructor. Retrieves the value history of the given MO in the
     * background and then fills the screen with it.
     * 
     * @param historyViewer The NetworkConfigurationHistoryViewer Screen controlled by this Model
     * @param dn The FDN of the MO for which the value history is to be retrieved
     * @param startDate The start date of the requested value history period
     * @param endDate The end date of the requested value history period
     * @param attributeNames The names of the attributes required in the returned ValueChangeEntries
     * @param dayRange The day range to apply to the request
     * @param valueRequirementSuffix The suffix to append to the requested attribute names
     */
    @SuppressWarnings("deprecation")
	public NetworkConfigurationHistoryModel(final NetworkConfigurationHistoryViewer historyViewer, 
    		final String dn, 
    		final String startDate, 
    		final String endDate, 
    		final String[] attributeNames, 
    		final int dayRange, 
    		final String valueRequirementSuffix) {

    	super();
    	
        this.historyViewer = historyViewer;
        
        // The remote call runs on a separate thread so the event thread is not blocked; every
        // change to the viewer is then handed back to the event thread through invokeLater.
        new Thread() {
            ValueHistory[] vhs;
            
            public void run() {
            	// Only allow for MOs with valid DNs to be queried
            	if (!TopologyUtils.isDN(dn)) return;
            	
            	// Retrieve ValueHistory([]) for the requested parameters
            	try {
            		GUILogger.getLog().info("About to invoke getValueHistory()");
                    // The start date is not passed here; the period is described by the end date
                    // and the day range, and startDate is only used for the table and the date
                    // label.
                    vhs = getValueHistory(new String[]{dn}, null, endDate, attributeNames, dayRange, valueRequirementSuffix);
                    GUILogger.getLog().info("getValueHistory() has returned");
                    // currentVhs is static, so it is shared by every instance of this model;
                    // whichever background request assigns it last decides what
                    // getValueHistory(int) and getChildMOCreatesDeletes build on. It is written
                    // here on the background thread, before the table is rebuilt on the event
                    // thread.
                    currentVhs = vhs;
                    if(vhs == null) return;
                } catch (Exception e) {
                	GUILogger.getLog().info("Error invoking getValueHistory()");
                	String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveVH");
                	FormModel.printException(Window.frame, message, e, false, true);
                    return;
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	historyViewer.createTable(vhs, false, startDate);
                        historyViewer.updateUI();
                        
                        // Offer the child options only if the MO has children
                        try {
                        	// Fetched only to decide whether to offer the child options; a failure
                        	// here is printed and does not stop the adjacency boxes or date label
                        	// below from being set.
                        	ArrayList<Node> children = getIms().getChildrenForDN(
                        			historyViewer.getTopologyAgentId(), dn, null, false, false);
                        	if (children != null && children.size() > 0) {
	                        	historyViewer.showChildCreatesDeletesBox(false);
	                        	historyViewer.showChildAttrChangesBox(false);
                        	}
	                        else {
	                        	historyViewer.hideChildCreatesDeletesBox();
	                        	historyViewer.hideChildAttrChangesBox();
	                        }
                        } catch (Exception e) {
                        	System.out.println("Exception getting children of "+dn);
                        	e.printStackTrace();
                        }
                        
                        // The MO type is taken from the last RDN of the DN. A UtranCell DN offers
                        // the adjacency box plus the corresponding RbsLocalCell box, an
                        // RbsLocalCell DN offers adjacencies plus the corresponding UtranCell box,
                        // INTERNAL_CELL and BTS DNs offer adjacencies only, and any other type
                        // hides all three.
                        String[] dnParts = dn.split(",");
                        // Unlike the branches below, this prefix has no '=' and so also matches
                        // longer type names that begin with UtranCell.
                        if (dnParts[dnParts.length-1].trim().startsWith("UtranCell")) {
                        	historyViewer.showAdjacentCellBox(false, UTRAN_CELL);
                        	historyViewer.hideUtranCellBox();
                        	historyViewer.showRbsLocalCellBox(false);
                        }
                        else if (dnParts[dnParts.length-1].trim().startsWith("RbsLocalCell=") ||
                        		dnParts[dnParts.length-1].trim().startsWith("vsDataRbsLocalCell=")) {
                        	historyViewer.showAdjacentCellBox(false, RBS_LOCAL_CELL);
                        	historyViewer.showUtranCellBox(false);
                        	historyViewer.hideRbsLocalCellBox();
                        }
                        else if (dnParts[dnParts.length-1].trim().startsWith("INTERNAL_CELL=") ||
                        		dnParts[dnParts.length-1].trim().startsWith("BTS=")) {
                        	historyViewer.showAdjacentCellBox(false, OTHER);
                        	historyViewer.hideUtranCellBox();
                        	historyViewer.hideRbsLocalCellBox();
                        }
                        else {
                        	historyViewer.hideShowAdjacenciesBox();
                        	historyViewer.hideUtranCellBox();
                        	historyViewer.hideRbsLocalCellBox();
                        }
                        historyViewer.untickBoxes();
                        
                        // The end date is only shown if it lies in the past
                        historyViewer.updateDateLabelPanel(startDate, 
                        		(isDateInPast(endDate)?endDate:null), true);
                    }
                });
            }
        }.start();
    }
    
    /**
     * Multiple MO value history constructor. Retrieves all value changes below the given
     * parent MO in the background and then fills the screen with them.
     * 
     * @param historyViewer The NetworkConfigurationHistoryViewer Screen controlled by this Model
     * @param baseDN The FDN of the parent MO, as specified in the panel
     * @param includeChildMOs If set to <code> true </code>, ValueChangeEntry objects for child MOs should be included.
     * @param includeParentMOs Passed on to the request as given
     * @param moTypes The selected MO types for which to return ValueChangeEntry objects.
     * @param attributeNames The names of the attributes required in the returned ValueChangeEntries
     * @param startDate The start date of the requested value history period
     * @param endDate The end date of the requested value history period
     * @param dayRange The ordinal value of the selected day range
     * @param valueRequirementSuffix The suffix to append to the requested attribute names, or <code> null </code> for none
     */
	public NetworkConfigurationHistoryModel(final NetworkConfigurationHistoryViewer historyViewer,
										    final String baseDN,
										    final boolean includeChildMOs,
										    final boolean includeParentMOs,
										    final String[] moTypes,
										    final String[] attributeNames,
										    final String startDate,
										    final String endDate,
										    final int dayRange,
										    final String valueRequirementSuffix) {
		super();
	
		this.historyViewer = historyViewer;
        
        new Thread() {
            ValueHistory[] vhs;
            
            public void run() {
            	try {
            		GUILogger.getLog().info("About to invoke getAllValueChanges()");
                    // Null type and attribute arrays are sent as empty arrays and a null suffix as
                    // an empty string; the request also carries the logged-in username.
                    vhs = getIms().getAllValueChanges(
                    								historyViewer.getTopologyAgentId(), 
                    								baseDN, 
                    								includeChildMOs,
                    								includeParentMOs,
                    								(moTypes==null?new String[0]:moTypes), 
                    								(attributeNames==null?new String[0]:attributeNames),
                    								startDate, 
                    								endDate, 
                    								dayRange, 
                    								(valueRequirementSuffix==null?"":valueRequirementSuffix),
                    								Form.getUserBank().getUsername());
                    GUILogger.getLog().info("getAllValueChanges() has returned");
                    // Stored before the null check, so a null result also clears the shared
                    // current histories; the null is only replaced by an empty array for the table
                    // below, not in currentVhs.
                    currentVhs = vhs;
                } catch (Exception e) {
                	GUILogger.getLog().info("Error invoking getAllValueChanges()");
                	String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveAllValueChanges");
                	FormModel.printException(Window.frame, message, e, false, true);
                    return;
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	// A null result is shown as an empty table rather than leaving the
                    	// previous one on screen.
                    	if (vhs == null) vhs = new ValueHistory[0];
                    	
                    	historyViewer.createTable(vhs, true, startDate);
                        historyViewer.updateUI();
                    	
                        historyViewer.updateDateLabelPanel(startDate, endDate, false);
                    }
                });
            }
        }.start();
	}
    
    
    
    
    
    /* ************************************************************************** 
     * 
     * GET VALUE HISTORY
     *
     * ************************************************************************** */
    
    /**
     * Retrieves the configuration history query IDs available to the current user, and then adds these
     * to the calling screen by invoking the <code> updateQueryList(String[]) </code> method of the screen.
     * If <code> showAllQueries </code> is set to <code> true </code>, then all VHRuleIDs will be returned. 
     * Otherwise, only those owned by the currently logged in user will be returned.
     * 
     * @param topologyAgentId The topology agent of the current form
     * @param showAllQueries If set to <code> true </code>, all VHRuleIDs will be returned
     */
    @SuppressWarnings("deprecation")
	public void setAllQueryIds(final String topologyAgentId, final boolean showAllQueries) {
    	new Thread() {
    		private VHRuleParams[] ruleParams = new VHRuleParams[0];
    		
    		public void run() {
                try {
                	// The map values are copied into an array so that filtering and sorting can
                	// happen on the event thread once the call has returned.
                	ruleParams = (VHRuleParams[]) getIms().getAllVHRuleConfigData(123).values().toArray(new VHRuleParams[0]);
                    // An empty array is the fallback so the loop below never sees null.
                    ruleParams = (ruleParams==null?new VHRuleParams[0]:ruleParams);
                } catch (Exception e) {
                	FormModel.printException(Window.frame, Language.getLabelText("VHRuleModel.Error.FailedRetrieveRuleIDs"), e, false, true);
                    return;
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	ArrayList<String> vhRuleIds = new ArrayList<String>();
                    	
                    	// Add the Query ID to the list if it is a standard rule, which belongs to the 
                    	// specified Topology Agent, and it either belongs to the current user, or the user
                    	// has elected to show all VHRuleIDs
                    	for(VHRuleParams param : ruleParams) {
                			// A rule is listed only if it is of type "standard" and belongs to the
                			// given topology agent. Ownership is compared ignoring case, and is
                			// skipped entirely when showAllQueries is true.
                			if (param.getRuleType().equals("standard") &&
                				param.getTopologyAgent().equals(topologyAgentId) &&
                				(showAllQueries || param.getOwner().equalsIgnoreCase(Form.getUserBank().getUsername()))) {
                					vhRuleIds.add(param.getVHRuleID());
                			}
                    	}
                			
                		// Sorted so the query list always appears in alphabetical order, whatever
                		// order the map returned.
                		Collections.sort(vhRuleIds);
                		historyViewer.updateQueryList(vhRuleIds.toArray(new String[0]));
                    }
                });
            }
        }.start();
    }
    
    /**
     * Retrieves <code> ValueHistory </code> objects for the adjacencies of the selected
     * MO. This method supports UtranCell, RbsLocalCell, INTERNAL_CELL and BTS DNs.
     * 
     * @param cellDN The FDN of the selected MO
     * @param startDate The start date of the requested value history period
     * @param endDate The end date of the requested value history period
     * @param attributeNames The names of the attributes required in the returned ValueChangeEntries
     * @param dayRange The day range to apply to the request
     * @param valueRequirementSuffix The suffix to append to the requested attribute names
     * @param includeCorrespondingUtranCell <code> true </code> if the corresponding UtranCell for each RbsLocalCell should be returned as an adjacent cell
     * @param includeCorrespondingRbsLocalCell <code> true </code> if the corresponding RbsLocalCell for each UtranCell should be returned as an adjacent cell
     */	
	@SuppressWarnings("deprecation")
	public void getAdjacentCellChanges(final String cellDN, final String startDate, final String endDate, final String[] attributeNames, 
				final int dayRange, final String valueRequirementSuffix, 
				final boolean includeCorrespondingUtranCell,
				final boolean includeCorrespondingRbsLocalCell) {
		new Thread() {
			ValueHistory[] vhs;
        	
            public void run() {
                ArrayList<String> adjacentCellDNs = new ArrayList<String>();
                // The type checks here use prefixes without '=', so they are looser than those
                // used to decide which boxes are shown in the single-MO constructor.
                String[] dnParts = cellDN.split(",");
                
            	if (dnParts[dnParts.length-1].trim().startsWith("UtranCell")) {
            		adjacentCellDNs = getE3GAdjacentUtranCellChanges(cellDN, includeCorrespondingRbsLocalCell);
            	}
            	else if (dnParts[dnParts.length-1].trim().startsWith("INTERNAL_CELL")) {
            		adjacentCellDNs = getE2GAdjacentCellChanges(cellDN);
            	}
            	else if (dnParts[dnParts.length-1].trim().startsWith("BTS")) {
            		adjacentCellDNs = getN2GAdjacentCellChanges(cellDN);
            	}
            	else if (dnParts[dnParts.length-1].trim().startsWith("RbsLocalCell") ||
            			dnParts[dnParts.length-1].trim().startsWith("vsDataRbsLocalCell")) {
            		adjacentCellDNs = getE3GAdjacentRbsLocalCellChanges(cellDN, includeCorrespondingUtranCell);
            	}
            	else {
            		System.out.println("Unknown Adjacency Request detected for MO "+cellDN);
            		// An unrecognised MO type is only logged, and the screen keeps its current
            		// table.
            		return;
            	}
            	
            	// Now use the assembled MO FDNs to get the value histories
            	vhs = getValueHistory(adjacentCellDNs.toArray(new String[0]), 
            			null, endDate, attributeNames, dayRange, valueRequirementSuffix);
            	
                // Nothing is redrawn when the request returns null.
                if (vhs == null) return;
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	historyViewer.createTable(vhs, false, startDate);
                        historyViewer.updateUI();
                        
                        historyViewer.updateDateLabelPanel(startDate, endDate, false);
                    }
                });
            }
        }.start();
	}
	
	/**
	 * Retrieves <code> ValueHistory </code> objects for the specified RbsLocalCell and its
	 * corresponding UtranCell.
	 * 
	 * @param rbsLocalCellDN The FDN of the RbsLocalCell for which value histories are to be retrieved
	 * @param startDate The start date of the requested value history period
	 * @param endDate The end date of the requested value history period
	 * @param attributeNames The names of the attributes required in the returned ValueChangeEntries
	 * @param dayRange The day range to apply to the request
	 * @param valueRequirementSuffix The suffix to append to the requested attribute names
	 */
	public void getUtranCellChanges(final String rbsLocalCellDN, final String startDate, final String endDate, final String[] attributeNames, 
			final int dayRange, final String valueRequirementSuffix) {
            new Thread() {
            	ValueHistory[] vhs;
            	
            	public void run() {
            		// The corresponding cell is resolved from the tree model of the parent screen.
            		// The list always has two entries, and the second may be whatever the lookup
            		// returns for a cell with no counterpart.
            		NetworkConfigurationTreeModel treeModel = historyViewer.parentScreen.tree.model;
            		
            		// The cell itself and its corresponding UtranCell
            		ArrayList<String> adjacentCellDNs = new ArrayList<String>(2);
            		adjacentCellDNs.add(rbsLocalCellDN);
            		adjacentCellDNs.add(treeModel.getUtranCellDn(rbsLocalCellDN));
            		
            		vhs = getValueHistory(adjacentCellDNs.toArray(new String[0]), 
    						null, endDate, attributeNames, dayRange, valueRequirementSuffix);
            		
            		if(vhs == null) return;
            		
            		SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                        	historyViewer.createTable(vhs, false, startDate);
                            historyViewer.updateUI();
                            
                            historyViewer.updateDateLabelPanel(startDate, endDate, false);
                        }
                    });
            	}
            }.start();
   	}
	
	/**
	 * Retrieves <code> ValueHistory </code> objects for the specified UtranCell and its
	 * corresponding RbsLocalCell.
	 * 
	 * @param utranCellDN The FDN of the UtranCell for which value histories are to be retrieved
	 * @param startDate The start date of the requested value history period
	 * @param endDate The end date of the requested value history period
	 * @param attributeNames The names of the attributes required in the returned ValueChangeEntries
	 * @param dayRange The day range to apply to the request
	 * @param valueRequirementSuffix The suffix to append to the requested attribute names
	 */
	public void getRbsLocalCellChanges(final String utranCellDN, final String startDate, final String endDate, final String[] attributeNames, 
			final int dayRange, final String valueRequirementSuffix) {
            new Thread() {
            	ValueHistory[] vhs;
            	
            	public void run() {
            		NetworkConfigurationTreeModel treeModel = historyViewer.parentScreen.tree.model;
            		
            		// The cell itself and its corresponding RbsLocalCell
            		ArrayList<String> adjacentCellDNs = new ArrayList<String>(2);
            		adjacentCellDNs.add(utranCellDN);
            		adjacentCellDNs.add(treeModel.getRbsLocalCellDn(utranCellDN));
            		
            		vhs = getValueHistory(adjacentCellDNs.toArray(new String[0]), 
    						null, endDate, attributeNames, dayRange, valueRequirementSuffix);
            		
            		if(vhs == null) return;
            		
            		SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                        	historyViewer.createTable(vhs, false, startDate);
                            historyViewer.updateUI();
                            
                            historyViewer.updateDateLabelPanel(startDate, endDate, false);
                        }
                    });
            	}
            }.start();
   	}
	
	/**
	 * Retrieves the FDNs of all adjacencies with the given E3G cell (UtranCell) FDN. Both the
	 * UtranCell and the adjacent UtranCells are included in the list which is returned
	 * @param cellDN The E3G cell which is to have all of its adjacencies resolved
	 * @param includeCorrespondingRbsLocalCell If set to <code> true </code>, the corresponding RbsLocalCell of each adjacent UtranCell is added as well.
	 * @return A list of the FDNs of the given UtranCell and its adjacent cells
	 */
	private ArrayList<String> getE3GAdjacentUtranCellChanges(String cellDN, boolean includeCorrespondingRbsLocalCell) {
		ArrayList<String> adjacentCellDNs = new ArrayList<String>();
		ArrayList<Node> children = null;
		String dnPart = null;
		
		try {
			 children = getIms().getChildrenForDN(historyViewer.getTopologyAgentId(), cellDN, null, true, false);
		} catch (Exception e) {
			String message = Language.getLabelText("ValueHistory.Error.FailedGetChildren");
			FormModel.printException(Window.frame, message, e, false, true);
			return adjacentCellDNs;
		}
		
		// Returns an empty list on null, so in that case even the cell itself is not queried.
		if (children == null) return adjacentCellDNs;

		// Add the original cellDN irrespective of whether ValueChangeEntry objects are retrieved for it
		adjacentCellDNs.add(cellDN);
		
		// Go through each of the relations and add the corresponding UtranCell to the list
		NetworkConfigurationTreeModel treeModel = historyViewer.parentScreen.tree.model;
		for(Node child : children) {
			// Only relation children are examined, and their adjacentCell attribute is expected to
			// hold the FDN of the neighbour as a String.
			if (child.getDN().contains("UtranRelation")) {
				// Find each neighbour UtranCell
				for (NameValuePair nvp : child.getAttributes()) {
					if (nvp.getName().equals("adjacentCell")) {
						String value = (String)nvp.getValue();
						
						// Only the last RDN tells the MO type
						dnPart = value.substring(value.lastIndexOf(',')+1);
						if (dnPart.startsWith("UtranCell")) {
							adjacentCellDNs.add(value);
							System.out.println("    Adding UtranCell "+value);
							
							if (includeCorrespondingRbsLocalCell) {
								String rbsLocalCellDn = treeModel.getRbsLocalCellDn(value);
								// Corresponding RbsLocalCells are skipped when the lookup returns
								// null or an empty string.
								if (rbsLocalCellDn != null && !rbsLocalCellDn.equals("")) {
									adjacentCellDNs.add(rbsLocalCellDn);
									System.out.println("        Adding Corr RbsLocalCell "+treeModel.getRbsLocalCellDn(value));
								}
							}
						}
					}
				}
			}
		}
		System.out.println(adjacentCellDNs.size()+" AdjacentUtranCells assembled");

		return adjacentCellDNs;
	}
	
	/**
	 * Retrieves the FDNs of all adjacencies with the given E3G cell (RbsLocalCell) FDN. The
	 * RbsLocalCells of the corresponding UtranCell and of its adjacent UtranCells are included in the list which is returned
	 * @param cellDN The E3G cell which is to have all of its adjacencies resolved
	 * @param includeCorrespondingUtranCell If set to <code> true </code>, the UtranCell of each RbsLocalCell is added as well.
	 * @return A list of the FDNs of all adjacent RbsLocalCells of the given RbsLocalCell
	 */
	private ArrayList<String> getE3GAdjacentRbsLocalCellChanges(String cellDN, boolean includeCorrespondingUtranCell) {
		NetworkConfigurationTreeModel treeModel = historyViewer.parentScreen.tree.model;
		
		// The adjacent UtranCells are resolved first, without corresponding RbsLocalCells, and
		// then each one is mapped to its RbsLocalCell. The first entry is therefore the given
		// cell's own RbsLocalCell.
		ArrayList<String> adjacentCellDNs = getE3GAdjacentUtranCellChanges(treeModel.getUtranCellDn(cellDN), false);
		ArrayList<String> adjacentRbsLocalCellDNs = new ArrayList<String>(adjacentCellDNs.size());
		for(String utranCell : adjacentCellDNs) {
			// Added without a null or empty check, unlike the UtranCell path above.
			adjacentRbsLocalCellDNs.add(treeModel.getRbsLocalCellDn(utranCell));
			System.out.println("    Adding RbsLocalCell "+treeModel.getRbsLocalCellDn(utranCell));
			
			if (includeCorrespondingUtranCell) {
				System.out.println("        Adding Corr UtranCell "+utranCell);
				adjacentRbsLocalCellDNs.add(utranCell);
			}
		}
		System.out.println(adjacentRbsLocalCellDNs.size()+" AdjacentRbsLocalCells assembled");
		
		return adjacentRbsLocalCellDNs;
	}
	
	/**
	 * Retrieves the FDNs of all adjacencies with the given N2G cell (BTS) FDN. Both the
	 * BTS and the adjacent BTSs are included in the list which is returned
	 * @param cellDN The N2G cell which is to have all of its adjacencies resolved
	 * @return A list of the FDNs of the given BTS and its adjacent BTSs
	 */
	private ArrayList<String> getN2GAdjacentCellChanges(String cellDN) {
		ArrayList<String> adjacentCellDNs = new ArrayList<String>();
		ArrayList<Node> children = null;
		String dnPart = null;
		
		try {
			children = getIms().getChildrenForDN(historyViewer.getTopologyAgentId(), cellDN, null, true, false);
		} catch (Exception e) {
			String message = Language.getLabelText("ValueHistory.Error.FailedGetChildren");
			FormModel.printException(Window.frame, message, e, false, true);
			return adjacentCellDNs;
		}
		
		if (children == null) return adjacentCellDNs;

		// Add the original cellDN irrespective of whether ValueChangeEntry objects are retrieved for it
		adjacentCellDNs.add(cellDN);
		
		// Go through each of the ADCE relations and add the target BTS to the list
		for(Node child : children) {
			// ADCE relation children name the neighbour through their targetCellDN attribute; only
			// targets whose last RDN starts with BTS are kept.
			if (child.getDN().contains("ADCE")) {
				// Find each neighbour BTS
				for (NameValuePair nvp : child.getAttributes()) {
					if (nvp.getName().equals("targetCellDN")) {
						String value = (String)nvp.getValue();
						
						// Only the last RDN tells the MO type
						dnPart = value.substring(value.lastIndexOf(',')+1);
						if (dnPart.startsWith("BTS")) {
							adjacentCellDNs.add(value);
						}
					}
				}
			}
		}

		return adjacentCellDNs;
	}
	
	/**
	 * Retrieves the FDNs of all adjacencies with the given E2G cell (INTERNAL_CELL) FDN, taken from its
	 * NREL children. The cell itself and its adjacent cells are included in the list which is returned
	 * @param cellDN The E2G cell which is to have all of its adjacencies resolved
	 * @return A list of the FDNs of the given INTERNAL_CELL and its adjacent cells
	 */
	private ArrayList<String> getE2GAdjacentCellChanges(String cellDN) {
		ArrayList<String> adjacentCellDNs = new ArrayList<String>();
		String nCell = null;
		ArrayList<Node> nrelMOs = null;
		Attribute[] attrs = null;
	
		String[] moTypes = new String[1];
    	moTypes[0] = "NREL";
		
		try {
			nrelMOs = getIms().getChildrenForDN(historyViewer.getTopologyAgentId(), cellDN, moTypes, false, false);
		} catch (Exception e) {
			System.out.println("Error retrieving attrs for E2G cell "+cellDN);
			String message = Language.getLabelText("ValueHistory.Error.FailedGetAttrs");
			FormModel.printException(Window.frame, message, e, false, true);
			return adjacentCellDNs;
		}
		
		// A cell without NREL children yields an empty list, so the cell itself is not queried
		// either.
		if (nrelMOs == null || (nrelMOs!=null && nrelMOs.size() == 0)) return adjacentCellDNs;
		
		// Add the parent cell
		adjacentCellDNs.add(cellDN);

		// Add all child adjacent cells
		String prefix = cellDN.substring(0, cellDN.lastIndexOf('=')+1);
		// NREL children are walked from last to first, so the neighbours appear in reverse of the
		// returned order.
		for(int i = nrelMOs.size()-1; i > -1; i--) {
			System.out.println("E2G adjacent cell found: "+nrelMOs.get(i).getMOName());
			adjacentCellDNs.add(prefix+nrelMOs.get(i).getMOID());
		}
		
		return adjacentCellDNs;
	}
	
	private ArrayList<String> oldGetE2GAdjacentCellChanges(String cellDN) {
		ArrayList<String> adjacentCellDNs = new ArrayList<String>();
		String nCell = null;
		Attribute[] attrs = null;
		
		try {
			attrs = getIms().getAttributesForDN(historyViewer.getTopologyAgentId(), cellDN);
		} catch (Exception e) {
			System.out.println("Error retrieving attrs for E2G cell "+cellDN);
			String message = Language.getLabelText("ValueHistory.Error.FailedGetAttrs");
			FormModel.printException(Window.frame, message, e, false, true);
			return adjacentCellDNs;
		}
		
		if (attrs == null || (attrs!=null && attrs.length == 0)) return adjacentCellDNs;
		
		// Add the parent cell
		adjacentCellDNs.add(cellDN);

		// Walk back through the attributes until n_cell_0 has been handled
		int nCellNum = -1;
		// Attributes are walked from the end, and the loop stops as soon as an n_cell_0 attribute
		// has been parsed.
		for(int i = attrs.length-1; i > -1 && nCellNum != 0; i--) {
			String name = attrs[i].getName();
			// The length limit of under 10 characters allows at most two digits after "n_cell_"; a
			// suffix that is not a number is skipped by the empty catch.
			if (name.length() < 10 && name.startsWith("n_cell_")) {
				nCell = name.substring(name.lastIndexOf('_')+1);
				try {
					nCellNum = Integer.parseInt(nCell);
					
					// It is  valid n_cell_N attribute
					//  - Add reference to this child MO to the list
					String value = cellDN.substring(0, cellDN.lastIndexOf('=')+1)+attrs[i].getValue();
					adjacentCellDNs.add(value);
				} catch (Exception e) {}
			}
		}
		
		return adjacentCellDNs;
	}

	
	
	
	/* ************************************************************************** 
     * 
     * GET CHILDREN
     *
     * ************************************************************************** */
	
   /**
    * Retrieves the creates and deletes of the descendant MOs of the selected MO (specified
    * by <code> moDN </code>) and shows them together with the value histories currently displayed.
    * 
    * @param moDN The FDN of the selected MO whose children are to be included
    * @param startDate The start date of the requested value history period
    * @param endDate The end date of the requested value history period
    * @param attributeNames The names of the attributes required in the returned ValueChangeEntries
    * @param dayRange The day range to apply to the request
    * @param valueRequirementSuffix The suffix to append to the requested attribute names
    */
   public void getChildMOCreatesDeletes(final String moDN, final String startDate, final String endDate, final String[] attributeNames, 
		    final int dayRange, final String valueRequirementSuffix) {
      new Thread() {
    	  ValueHistory[] vhs;
    	  ValueHistory[] createsDeletesVhs;
    	  
    	  public void run() {
    		  try {
    			  // The username of the logged-in user is sent along with the request.
    			  createsDeletesVhs = getIms().getObjectHistoryChildMOsInc(
    					  											getTopologyAgentId(), 
    					  											moDN,
    					  											startDate,
    					  											endDate,
    					  											dayRange,
    					  											Form.getUserBank().getUsername());
                  // Add the MO History to the current ValueHistories
                  if (currentVhs != null) {
                	  // The merged array keeps the currently displayed histories first and appends
                	  // the child creates and deletes after them, so existing table rows keep
                	  // their indices for getValueHistory(int). For example, 4 current histories
                	  // and 3 creates/deletes give an array of 7, with the new entries at indices
                	  // 4 to 6.
                	  vhs = new ValueHistory[currentVhs.length+createsDeletesVhs.length];
                	  for (int i = 0; i < currentVhs.length; i ++)
                		  vhs[i] = currentVhs[i];
                	  for (int i = 0; i < createsDeletesVhs.length; i ++)
                		  vhs[currentVhs.length+i] = createsDeletesVhs[i];
                  }
              } catch (Exception e) {
            	  String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveVH");
            	  FormModel.printException(Window.frame, message, e, false, true);
                  return;
              }
              
              // If no result, return.
              if(vhs == null) return;
              
              SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                  	historyViewer.createTable(vhs, false, startDate);
                      historyViewer.updateUI();
                      
                      historyViewer.updateDateLabelPanel(startDate, endDate, false);
                  }
              });
          }
      }.start();
   }
   
   /**
    * Retrieves and adds ValueChangeEntries for each parameter of the selected MO (specified
    * by <code> moDN </code>) and its descendant MOs.
    * 
    * @param moDN The FDN of the selected MO whose children are to be included
    * @param startDate The start date of the requested value history period
    * @param endDate The end date of the requested value history period
    * @param attributeNames The names of the attributes required in the returned ValueChangeEntries
    * @param dayRange The day range to apply to the request
    * @param valueRequirementSuffix The suffix to append to the requested attribute names
    */
   public void getChildMOChanges(final String moDN, final String startDate, final String endDate, final String[] attributeNames, 
           final int dayRange, final String valueRequirementSuffix) {
		new Thread() {
			ValueHistory[] vhs;

			public void run() {
				try {
					vhs = getIms().getValueHistoryChildMOsInc(
															getTopologyAgentId(), 
															moDN,
															startDate,
															endDate,
															dayRange,
															attributeNames,
															valueRequirementSuffix,
															Form.getUserBank().getUsername());
				} catch (Exception e) {
					String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveVH");
					FormModel.printException(Window.frame, message, e, false, true);
					return;
				}

				// If no result, return.
				if (vhs == null)
					return;

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						historyViewer.createTable(vhs, false, startDate);
						historyViewer.updateUI();

						historyViewer.updateDateLabelPanel(startDate, endDate, false);
					}
				});
			}
		}.start();
	   }
    
   
    
  /* ************************************************************************** 
     * 
     * GUI FUNCTIONS
     *
     * ************************************************************************** */
   
    /**
     * Retrieves all of the MO types within the current topology agent
     * and displays a <code> MOTypeDialog </code> with these types.
     */
	public void showMOTypeDialog() {
		new Thread() {
			private String[] moTypes;
			
			public void run() {
                try {
                	moTypes = getIms().getAllManagedObjectTypes(historyViewer.getTopologyAgentId());
                } catch (Exception e) {
                	String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveMOTypes");
                	FormModel.printException(Window.frame, message, e, false, true);
                    return;
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	// An empty or null type list is reported with the same message as a failed
                    	// call, and no dialog is opened.
                    	if (moTypes == null || moTypes.length == 0)
                    		JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("ValueHistory.Error.FailedRetrieveMOTypes"));
                    	else
                    		new MOTypeDialog(Window.frame, moTypes, historyViewer);
                    }
                });
			}
		}.start();
	}
	
    /**
	 * Returns the TopologyAgent ID of the controlled history viewer.
	 * @return The TopologyAgent ID of the controlled history viewer
	 */
	@Override
	protected String getTopologyAgentId() {
		return historyViewer.getTopologyAgentId();
	}
	
	/**
	 * Returns the ValueHistory object currently being displayed at the given index.
	 * 
	 * @param i The index of the ValueHistory being retrieved
	 * @return The ValueHistory object currently being displayed by this Model object
	 */
	public ValueHistory getValueHistory(int i) {
		// Throws NullPointerException if no history has been stored yet or the last request
		// returned null, and ArrayIndexOutOfBoundsException for an index outside the stored array.
		// Only the single-MO, multiple-MO and child creates/deletes requests update this array;
		// the adjacency, corresponding-cell and child-change views display their own results
		// without storing them.
		return currentVhs[i];
	}
}
