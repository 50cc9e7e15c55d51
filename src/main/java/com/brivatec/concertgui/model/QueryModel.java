package com.brivatec.concertgui.model;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.query.BasicQueryForm;
import com.brivatec.concertgui.ide.query.QueryForm;
import com.brivatec.concertgui.ide.query.QueryScreenIF;
import com.brivatec.concertgui.ide.query.QuerySearch;
import com.brivatec.concertgui.ide.query.VHQueryLine;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.UserBank;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.SolutionParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Model class used for anything related to Managed Object Attribute queries
 *
 * <p>Methods with parameter ParameterizedRunnable are used to have a drop-down box 
 * with all values initialized and ready for user to search through and select</p>
 * 
 */
public class QueryModel extends FormModel {
    
    /** used globally and exclusively to store ruleIds */
    private static HashMap ruleIds = null;
    
    /** timestamp for last time ruleIds was updated */
    private static long ruleIdsTimestamp = 0;
    
    /** number of seconds after which rules should be updated */
    private static final int CACHE_VALID_DURATION = 3600;
    
    /** reference to parent form */
    private BasicQueryForm form;
    
    /** used to track running jobs */
    private ArrayList<Integer> jobQueue;
    
    /**
     * Used to save a reference to the parent form
     * @param parentForm        (BasicQueryForm) reference to parent form
     */
    public QueryModel(BasicQueryForm parentForm) {
        form = parentForm;
        jobQueue = new ArrayList<Integer>();
    }
    
    /**
     * Used to initialize all topology agent ids used for report/query generation
     * @param agent_box         (JComboBox) the combo box to be filled with agent ids
     */
    public void setAllAgentIds(final JComboBox agent_box) {     
        new Thread() {
        	private HashMap<String, AgentParams> agentMap;
            public void run() {
                int jobId = generateUniqueJobId();
                addJob(jobId);
                try {
                    long start = new Date().getTime();
                    long end = new Date().getTime();
                    agentMap = getIms().getAllAgentIds();
                }
                //Display exception, remove job id and return
                catch (Exception e) {
                    removeJob(jobId);
                    printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.FailedRetrieveAgentIDs"), e, false, true);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	// Agent ids are sorted before filtering, so the combo box lists the
                    	// remaining ids in lexicographical order.
                    	String[] topologyAgentIds = (String[]) agentMap.keySet().toArray(new String[0]);
                        Arrays.sort(topologyAgentIds); //Sort retrieved array into lexicographical order
                        // Form actions are disabled while the box is rebuilt and turned back on
                        // once it is filled.
                        form.setActionsEnabled(false);
                        agent_box.removeAllItems();
                        // The empty first item lets the box show no agent selected.
                        agent_box.addItem(""); //Cleared
                        for (int i=0; i < topologyAgentIds.length; i++) {
                        	//Filter out the test agents and FM rule repositories
                            if (!topologyAgentIds[i].startsWith("FM") && !topologyAgentIds[i].startsWith("ARNE") 
                            		&& !topologyAgentIds[i].startsWith("Test")) {
                                agent_box.addItem(topologyAgentIds[i]);
                            }
                        }
                        form.setActionsEnabled(true);
                        removeJob(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * This method is used to create a rule on the ConfigProvider for the given parameters
     * @param ruleId			(String) name of the rule
     * @param topologyAgentId	(String) id of the topology agent to be associated with the rule
     * @param rule				(String) ConcertFormat rule
     * @param sqlText 			(String) query text of the rule
     * @param type				(String) type of the rule
     * @param description 		(String) user-defined description
     * @param overwrite			(boolean) if rule exists, should it be overwritten?
     */
    public void createRule(final String ruleId, final String topologyAgentId, final String rule, 
    		final String sqlText, final String type, final String description, final boolean overwrite) {
        new Thread() {
            private String errorMessage;
            private VHRuleParams rParams;
            public void run() {
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);

                //Create method arguments and expressions list
                Vector nvps = new Vector();
                nvps.addElement(new NameValuePair("cn", ruleId));
                nvps.addElement(new NameValuePair("topologyagent", topologyAgentId));
                nvps.addElement(new NameValuePair("concertformat", rule));
                nvps.addElement(new NameValuePair("sqlquery", sqlText));
                nvps.addElement(new NameValuePair("ruletype", type));
                nvps.addElement(new NameValuePair("description", description));
                // When overwrite is set the owner value is sent as an empty string; otherwise the
                // current user becomes the owner.
                nvps.addElement(new NameValuePair("owner", (overwrite ? "" : Form.getUserBank().getUsername())));
                nvps.addElement(new NameValuePair("lastmodifiedbyuser", Form.getUserBank().getUsername()));
                nvps.addElement(new NameValuePair("lastmodifiedtime", new Date().toString()));
                Vector objectClass = new Vector();
                objectClass.addElement("top");
                objectClass.addElement("rule");
                nvps.addElement(new NameValuePair("objectclass", objectClass));

                //Create rule on ConfigProvider
                try { 
                	// A non-null return is an error message from the server, not an exception; it
                	// is handled on the event thread below.
                	errorMessage = getIms().createVHRule(ruleId, rParams = new VHRuleParams(nvps), overwrite, Form.getUserBank().getUsername());
                	// Creating a rule empties the shared rule cache so the next setAllRuleIds call
                	// fetches fresh data.
                	invalidateRuleCache();
                }
                //Display error and stop thread
                catch(Exception e) { 
                    removeJob(jobId);
                    printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.FailedCreateRule") 
                        + " '"+ruleId+"'.", e, false, true);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        //Error message
                        if (errorMessage != null) {
                            // A message containing RepositoryCreateException is shown as the rule
                            // id already being used by another agent.
                            if (errorMessage.contains("RepositoryCreateException")) {
                            	printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.FailedCreateRule") 
                                        + "\nRule Id already exists for another agent", null, false, true);
                            } else {
                            	printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.FailedCreateRule") 
                                        + "\n" + errorMessage, null, false, true);
                            }
                            removeJob(jobId);
                            return;
                        }
                        //Success refreshes the query ids of the form
                        else {
                            form.refreshQueryIds(ruleId);
                            removeJob(jobId);
                            form.setTitle(ruleId);
                            form.setLastLoaded(rParams);
                        	if (overwrite) JOptionPane.showMessageDialog(
                        			form.getWindow(), Language.getFormattedString(new Object[]{ruleId}, "VHRuleModel.RuleSaved"));
                        	else JOptionPane.showMessageDialog(
                        			form.getWindow(), Language.getFormattedString(new Object[]{ruleId}, "VHRuleModel.RuleCreated"));
                        }
                    }
                });
            }
        }.start();  
    }

    /**
     * Used to load configuration data for a rule from the ConfigProvider
     * @param ruleIF            (QueryScreenIF) reference to form the query should be loaded into
     * @param rule_id           (String) query id
     */
    public void loadQuery(final QueryScreenIF ruleIF, final String rule_id) {
        new Thread() {
            private VHRuleParams rParams;
            public void run() {
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                try { 
                    //Check if the required rParams object already exists
                    //If so, prevents a new configdata retrieval
                    if (ruleIds != null && ruleIds.containsKey(rule_id)) {
                        long start = new Date().getTime();
                        rParams = (VHRuleParams)ruleIds.get(rule_id);
                    }
                    else {
                        long start = new Date().getTime();
                        rParams = getIms().retrieveVHRuleConfigData(rule_id);
                    }
                }
                //Display exception, remove job id and return
                catch(Exception e) { 
                    printException(form.getWindow(), 
                        Language.getLabelText("VHRuleModel.Error.FailedLoadRule") + " '"+rule_id+"'", e, false, true);
                    removeJob(jobId);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	//Remove job id
                        removeJob(jobId);
                        
                    	//Load values from rules properties given by ConfigProvider
                        if (ruleIF != null) {
                            // Values go to the given screen when there is one, otherwise to the
                            // parent form.
                            ruleIF.load(rParams);
                        }
                        else {
                            form.load(rParams);
                        }
                    }
                });
            }
        }.start();  
    }

    /**
     * Used to initialize all query ids for later report/query generation
     * @param runnable          (ParameterizedRunnable) receives the map of all query ids
     * @param selected_item     (String) item that was selected before all items were cleared
     */
    public void setAllRuleIds(final ParameterizedRunnable<HashMap<String, VHRuleParams>> runnable, 
    		final String selected_item, String agent) {
        int i = 0;
        new Thread() {
            public void run() {
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                //Update ruleIds variable
                if (ruleIds == null || new Date().getTime() - ruleIdsTimestamp > (CACHE_VALID_DURATION * 1000)) {
                	try {
                        long start = new Date().getTime();
                        long totalMemory = Runtime.getRuntime().totalMemory();
                        // ruleIds is static, so the fetched map is shared by every QueryModel
                        // instance; loadQuery reads from it too.
                        ruleIds = getIms().getAllVHRuleConfigData(jobId);
                        // The timestamp is only set after a successful fetch, so a failed fetch
                        // leaves ruleIds as it was and the next call tries again.
                        ruleIdsTimestamp = new Date().getTime();
                    }
                    //Display exception, remove job id and return
                    catch (Exception e) {
                        removeJob(jobId);
                        printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.FailedRetrieveRuleIDs"), e, false, true);
                        return;
                    }
                }
                
                //Pass query ids to the runnable (as fetched: invalidateRuleCache may clear ruleIds meanwhile)
                final HashMap fetchedIds = ruleIds;
                SwingUtilities.invokeLater(new Runnable() {
					public void run() {
			            // The runnable receives the shared static map itself rather than a copy.
			            runnable.setParameter(fetchedIds);
			            runnable.run();
	                	removeJob(jobId);
					}
				});
            }
        }.start();  
    }

    /**
     * Used to load the query of a rule into a text field
     * @param queryId    (String) name of the rule
     * @param queryArea  (JTextArea) field to load text into
     */
    public void setQueryTextToTextField(final String queryId, final JTextArea queryArea) {
        new Thread() {
            private VHRuleParams queryParams;
            public void run() {
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                //Retrieve VHRule configData for rule
                try {
                	queryParams = getIms().retrieveVHRuleConfigData(queryId);
                }
                //Display exception, remove job id and return
                catch(Exception e) { 
                    removeJob(jobId);
                    printException(form.getWindow(), Language.getLabelText(
                            "VHRuleModel.Error.FailedRetrieveQueryText"), e, false, true);
                    return;
                } 
                
                //Load SQL query into text area
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	String description = queryParams.getDescription();
                    	if (description != null && !description.isEmpty()) {
                    		description = "# Description: " + description + "\n";
                    	} else {
                    		description = "";
                    	}
                        // A non-empty description is put before the SQL text as a "# Description:"
                        // line.
                        queryArea.setText(description + queryParams.getSQLQuery());
                        // The caret is moved to the start so the area shows the top of the text.
                        queryArea.setCaretPosition(0);
                        
                        //Remove job id
                        removeJob(jobId);
                    }
                });
            }
        }.start();  
    }
    
    /**
     * Used to initialize all Managed Object Attribute names used for query generation
     * @param moTypes     	   (String[]) managed object types whose attribute names are retrieved
     * @param selectedAgent    (String) topology agent whose JMXAdaptor is to be queried
     * @param line			   (VHQueryLine) used to access combo boxes to fill with names and load values into
     */
    public void getAllAttributeNames(final String[] moTypes, final String selectedAgent, final VHQueryLine line) {
        new Thread() {
        	private ArrayList<KeyValuePair<String, String[]>> mocAttributeList = new ArrayList<KeyValuePair<String, String[]>>();
            public void run() {
            	// With no agent selected the thread returns before a job is registered, so the
            	// loading state is untouched.
            	if (selectedAgent == null || selectedAgent.isEmpty()) {
            		return;
            	}
            	
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                try {
                	// With no MO types given, all attribute names of the agent are fetched once
                	// and stored under a null key.
                	if (moTypes != null && moTypes.length > 0) {
                		for (String moType : moTypes) {
		                    //Retrieve all attribute names of the moc type from agent
			                String[] attributeNames = getIms().getAllAttributeNames(selectedAgent, moType);
	
	                        //Sort retrieved array into lexicographical order
	                        Arrays.sort(attributeNames);
	                        
	                        mocAttributeList.add(new KeyValuePair<String, String[]>(moType, attributeNames));
                		}
                	} else {
                        //Retrieve all attribute names from agent
                        String[] attributeNames = getIms().getAllAttributeNames(selectedAgent, null);

                        //Sort retrieved array into lexicographical order
                        Arrays.sort(attributeNames);
                        
                        mocAttributeList.add(new KeyValuePair<String, String[]>(null, attributeNames));
                	}
			    }
			    //Display exception, remove job id and return
			    catch(Exception e){
			    	removeJob(jobId);
			    	printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.FailedRetrieveAttributeNames"), e, false, true);
			        return;
			    }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	line.fillAttributeBox(mocAttributeList);
                        removeJob(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * Used to execute a query, if it belongs to the given report group
     * @param selectedAgent  (String) agent the query is executed on
     * @param query          (String) id of the query
     * @param writeToDB      (boolean) whether the result is written as a report
     * @param reportGroupId  (String) id of the report group
     */
    public void executeMySQLQuery(final String selectedAgent, final String query, final boolean writeToDB, final String reportGroupId) {
        // The job id is registered before the thread starts, so the form is already loading when
        // this method returns.
        final int jobId = generateUniqueJobId();
        addJob(jobId);
        new Thread() {
        	private KeyValuePair<String[], String[][]> table;
            public void run() {
                try {
                	//Check if report group allows execution of query
                	boolean invalidReportGroup = false;
                    // Execution is allowed only when reportGroupId is non-empty, names an existing
                    // report group, and that group lists this query id; every other case blocks
                    // execution.
                    if (reportGroupId != null && !reportGroupId.isEmpty()) {
                        VHRuleParams rgParams = getIms().retrieveVHRuleConfigData(reportGroupId);
                        if (rgParams != null) {
                        	invalidReportGroup = true;
                        	ArrayList<KeyValuePair<String, Boolean>> kvps = rgParams.getReportQueryIDs();
                        	for (KeyValuePair<String, Boolean> kvp : kvps) {
                        		if (kvp.getKey().equals(query)) {
	                        		invalidReportGroup = false;
	                        		break;
                        		}
                        	}
                        } else {
                        	invalidReportGroup = true;
                        }
                    } else {
                    	invalidReportGroup = true;
                    }
                    
                    //Show window saying query is not allowed for execution
                    if (invalidReportGroup) {
                    	// This dialog is shown from the worker thread, not through invokeLater.
                    	JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("QueryModel.QueryNotExecuted"));
                        removeJob(jobId);
                    	return;
                    }
                	
                    //Execute query
                    VHRuleParams params = getIms().retrieveVHRuleConfigData(query);
                	// When writeToDB is set the query id is passed so the result is stored as a
                	// report; otherwise null is passed.
                	table = getIms().executeMySQLQuery(selectedAgent, params.getSQLQuery(), false, writeToDB ? query : null, reportGroupId, Form.getUserBank().getUsername());
                	if (table == null) {
                		JOptionPane.showMessageDialog(form.getWindow(), "Execution Unsuccessful, Unknown Error");
                		removeJob(jobId);
                		return;
                	}
                	
                	//Failed execution
                	if (table.getKey() == null && table.getValue() != null) {
                		JOptionPane.showMessageDialog(form.getWindow(), "Execution Unsuccessful, Error: '" + table.getValue()[0][0] + "'");
                		removeJob(jobId);
                		return;
                	}
                }
                catch (Exception e) {
                    removeJob(jobId);
                    printException(form.getWindow(), Language.getLabelText("SQLClientModel.Error.FailedExecuteQuery"), e, false, true);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        removeJob(jobId);
                        JOptionPane.showMessageDialog(form.getWindow(), "Successfully Executed " + (writeToDB ? "Report" : "Query"));
                    }
                });
            }   
        }.start();  
    }

    /**
     * Used to execute a report group on an agent
     * @param agentId        (String) id of the agent
     * @param reportGroupId  (String) id of the report group
     */
    public void executeReportGroup(final String agentId, final String reportGroupId) {
        new Thread() {
        	private String[] moTypes = new String[0];
            public void run() {
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                // Failures while running the report group are not reported; the job is still
                // removed on the event thread.
                try {
                	getIms().executeReportGroup(agentId, reportGroupId, false, false);
                	long end = System.currentTimeMillis();
                }
                //Errors are ignored
                catch (Exception e) {
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        removeJob(jobId);
                    }
                });
            }   
        }.start();  
    }

    /**
     * Used to let the user select the report groups assigned to an agent
     * @param agentId    (String) id of the agent
     */
    public void assignReportGroupToAgent(final String agentId) {
    	if (agentId == null || agentId.isEmpty()) {
    		JOptionPane.showMessageDialog(form.getWindow(), "Please specify an agent.");
    		return;
    	}
        new Thread() {
        	private String reportGroups;
        	private String agent;
        	private boolean exit = false;
            public void run() {
            	agent = agentId;
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                try {
                	// exit starts as false and nothing in the shown code sets it, so this branch
                	// never returns here.
                	if (exit) {
                		removeJob(jobId);
                		return;
                	}
                	
                	//Get ids from agent properties
                	AgentParams configData = getIms().retrieveAgentConfigData(agent);
                	String reportGroupIdStr = configData.getReportGroupIds();
                	final List<String> reportGroupIds = Arrays.asList(reportGroupIdStr.split(","));
                	
                	//Show dialog to select report group ids
                	SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
	                    	// Splitting an empty string on "," gives one empty element, so a
	                    	// single empty entry is treated as no report groups.
	                    	boolean empty = reportGroupIds.isEmpty() || (reportGroupIds.size() == 1 && reportGroupIds.get(0).isEmpty());
	                    	// invokeAndWait blocks this worker thread until the dialog closes, so
	                    	// reportGroups is set before it is read below.
	                    	reportGroups = ((QueryForm)form).showReportDialog(empty ? new String[]{} : reportGroupIds.toArray(new String[]{}));
	                    }
                	});
                	
                	//Return if the dialog gave no selection
                	if (reportGroups == null) {
                		removeJob(jobId);
                		return;
                	}
                	
                	//Assign selected report groups to agent
                	getIms().assignReportGroupToAgent(agent, reportGroups, Form.getUserBank().getUsername());
                }
                //Display exception, remove job id and return
                catch (Exception e) {
	                removeJob(jobId);
	                printException(form.getWindow(), "ERROR: Failed to assign report group to agent", e, false, true);
	                return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        removeJob(jobId);
                        // An empty selection is sent to the server and reported as all report
                        // groups being unassigned from the agent.
                        if (reportGroups.isEmpty()) {
	                        JOptionPane.showMessageDialog(form.getWindow(), "Successfully Unassigned all Report Groups from Agent '" + agentId + "'");
                        } else {
	                        JOptionPane.showMessageDialog(form.getWindow(), "Successfully Assigned the following Report Groups to Agent '" 
	                        		+ agentId + "':\n" + reportGroups);
                        }
                    }
                });
            }   
        }.start();  
    }
    
    /**
     * Used to initialize all Managed Object type names used for query generation
     * @param selectedAgent    (String) topology agent whose JMXAdaptor is to be queried
     * @param line			   (VHQueryLine) used to access combo boxes to fill with names and load values into
     */
    public void getAllManagedObjectTypes(final String selectedAgent, final VHQueryLine line) {
        new Thread() {
        	private String[] moTypes = new String[0];
            public void run() {
            	// With no agent selected nothing is fetched and no job is registered.
            	if (selectedAgent == null || selectedAgent.isEmpty()) {
            		return;
            	}
            	
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                try {
	                //Retrieve all moctypes from agent
	                moTypes = getIms().getAllManagedObjectTypes(selectedAgent);
			    }
			    //Display exception, remove job id and return
			    catch(Exception e){
			    	removeJob(jobId);
			    	printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.FailedRetrieveMOTypes"), e, false, true);
			        return;
			    }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        //Sort retrieved array into lexicographical order
                        Arrays.sort(moTypes);
                        line.fillMOTypeBox(moTypes);
                        removeJob(jobId);
                    }
                });
            }
        }.start();
    }       
    
    /**
     * Used to search for a value inside all query ids for later report/query generation
     * @param rs                (QuerySearch) receives the search results
     * @param exp  				(String) query expression to be searched for
     */
    public void searchQueriesForValue(final QuerySearch rs, final String exp) {
        new Thread() {
        	ArrayList<VHRuleParams> results = new ArrayList<VHRuleParams>();
            public void run() {
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                try {
                	HashMap<String, VHRuleParams> paramsMap = getIms().getAllVHRuleConfigData(jobId);
                	ArrayList<String> ruleTypeFilters = form.getRuleTypeFilters();
	            	for (String key : paramsMap.keySet()) {
	            		VHRuleParams params = paramsMap.get(key);
	            		// An empty filter list lets every rule type through; otherwise only listed
	            		// types are searched.
	            		if (!ruleTypeFilters.isEmpty() && !ruleTypeFilters.contains(params.getRuleType())) {
	            			continue;
	            		}
	            		// Concert format, SQL text if present, and rule id are joined with ";" and
	            		// each part is matched separately.
	            		String search = params.getConcertFormat() + (params.getSQLQuery() != null ? ";"+params.getSQLQuery() : "") + ";" + params.getVHRuleID();
	            		// Bracketed sections are replaced by the separator, so text inside square
	            		// brackets is never matched.
	            		search = search.replaceAll("\\[.*?\\]", ";");
	            		String[] expressions = search.split(";");
	            		for (String expression : expressions) {
	            			String val = expression.toLowerCase();
	            			// The match ignores case and is a substring test; for example "sel"
	            			// matches "SELECT".
	            			if (val.contains(exp.toLowerCase())) {
	            				results.add(params);
	            				break;
	            			}
	            		}
	            	}
                }
                //Display exception and remove job id
                catch (Exception e) {
                    removeJob(jobId);
                    printException(form.getWindow(), Language.getLabelText("VHRuleModel.Error.SearchFailed"), e, false, true);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	removeJob(jobId);
                    	rs.showSearchResults(results.toArray(new VHRuleParams[]{}));
                    }
                });
            }
        }.start();  
    }
    
    /**
     * Used to delete a rule from ConfigProvider repository
     * @param rule_id           (String) name of the rule
     */
    public void deleteRule(final String rule_id) {
        new Thread() {
            private NameValuePair error_info;
            public void run() {
                //Add job id
                int jobId = generateUniqueJobId();
                addJob(jobId);
                
                //Delete rule.
                try {
                    error_info = getIms().deleteVHRule(rule_id, Form.getUserBank().getUsername());
                    // Deleting a rule empties the shared rule cache so later loads do not see the
                    // deleted rule.
                    invalidateRuleCache();
                }
                //Display exception, remove job id and return
                catch(Exception e) { 
                    removeJob(jobId);
                    printException(form.getWindow(), Language.getLabelText(
                        "VHRuleModel.Error.FailedDeleteRule") + " '"+rule_id+"'", e, false, true);
                    return;
                }
                //Show result of deletion
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        removeJob(jobId);
                        // The server reports a blocked deletion by the name AGENT or REPORT, with
                        // the value holding the names of the agents or report groups using the
                        // rule.
                        if (error_info.getName().equals("AGENT")) {
                        	String assignedAgentList = Arrays.toString((String[])error_info.getValue());
                            JOptionPane.showMessageDialog(form.getWindow(), Language.getFormattedString(new Object[]{rule_id},
                                   "VHRuleModel.Error.FailedDeleteAssignedRule") + assignedAgentList);
                        }
                        else if (error_info.getName().equals("REPORT")) {
                        	String reportGroupList = Arrays.toString((String[])error_info.getValue());
                            JOptionPane.showMessageDialog(form.getWindow(), Language.getFormattedString(new Object[]{rule_id},
                                    "VHRuleModel.Error.FailedDeleteSubQuery") + reportGroupList);
                        }
                        else {
                            JOptionPane.showMessageDialog(form.getWindow(), Language.getFormattedString(new Object[]{rule_id}, 
                                "VHRuleModel.RuleDeleted"));
                            // Only a successful deletion refreshes the query ids and clears the
                            // form.
                            form.refreshQueryIds("");
                            form.setLastLoaded(null);
                            //Clean up values on page
                            form.clearForm();
                        }
                    }
                });
            }
        }.start();  
    }
    
    /**
     * Used to enable a button if one of the user's solutions contains the agent
     * @param agent_id     (String) id of the agent
     * @param button       (JButton) button to be enabled or disabled
     */
    public void checkSolutionsForAgent(final String agent_id, final JButton button) {
        new Thread() {
        	private String[] solution_ids;
        	private boolean enable = false;
            public void run() {
                int jobId = generateUniqueJobId();
                addJob(jobId);
                try {
                	String permission = UserBank.getInstance().getPermission();
                	// The SOLUTION MANAGER: prefix is removed and the rest is split on commas into
                	// solution ids.
                	solution_ids = permission.replace("SOLUTION MANAGER:", "").split(",");
                	HashMap<String, SolutionParams> map = getIms().getSolutions();
                	for (String solution_id : solution_ids) {
                		if (map.keySet().contains(solution_id)) {
                			SolutionParams solution = map.get(solution_id);
                			// The button is enabled as soon as any one of the user's solutions
                			// contains the agent id.
                			if (solution.getAgentIdMap().keySet().contains(agent_id)) {
                				enable = true;
                				break;
                			}
                		}
                	}
                }
                //Remove job id and return
                catch (Exception e) {
                    removeJob(jobId);
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
	                    removeJob(jobId);
	                	button.setEnabled(enable);
                    }
                });
            }
        }.start();  
    }
    
    /**
     * Sets the form to loading and adds a job to the queue
     * @param uniqueJobId    (int) unique id for task
     */
    private synchronized void addJob(int uniqueJobId) {
        // Loading is switched on only when the queue goes from empty to one job, so overlapping
        // jobs share one loading state.
        if (jobQueue.isEmpty()) form.setLoading(true);
        jobQueue.add(uniqueJobId);
    }
    
    /**
     * Removes a job from the queue and ends loading when no jobs are left
     * @param uniqueJobId    (int) unique id for task
     */
    private synchronized void removeJob(int uniqueJobId) {
        // Boxing is needed: remove(int) would call ArrayList.remove(int index) and drop whatever
        // sits at that position instead of this id.
        jobQueue.remove(new Integer(uniqueJobId));
        // Loading ends only when the last queued job is removed; every path of every job must call
        // removeJob once, or the form stays in the loading state.
        if (jobQueue.isEmpty()) form.setLoading(false);
    }
    
    /**
     * Draws a random non-zero int that is not already in jobQueue, so every running job has a
     * distinct id; being synchronized with addJob and removeJob, the check reads a stable queue.
     */
    private synchronized int generateUniqueJobId() {
        Random r = new Random();
        int uniqueJobId = 0;
        do {
            uniqueJobId = r.nextInt();
        } while (uniqueJobId == 0 || jobQueue.contains(uniqueJobId));
        return uniqueJobId;
    }
    
    /**
     * Invalidates the rule cache so it will be refreshed on its next access.
     */
    public static void invalidateRuleCache() {
    	ruleIds = null;
    }
}
