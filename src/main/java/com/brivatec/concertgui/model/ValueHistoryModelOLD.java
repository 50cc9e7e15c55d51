package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.MOTypeDialogOLD;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.ValueHistoryOLD;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.networkConfiguration.ValueHistoryChange;
import com.brivatec.invobroker.utils.NameValuePair;
import com.toedter.calendar.JCalendar;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Model used by {@link ValueHistoryOLD} to perform time-consuming actions in background threads when the user interacts with the GUI. This class connects
 * to the IMS to perform actions such as retrieving the historical attribute value changes for MOs and creating the table to be shown to the user.
 * 
 * @see ValueHistoryOLD
 * @see FormModel
 *
 */
public class ValueHistoryModelOLD extends NetworkConfigurationModelOLD {
    /**
     * The {@link ValueHistoryOLD} screen that this model object is bound to.
     */
    private ValueHistoryOLD valueHistory;

    /**
     * Constructor for retrieving historical attribute value changes for one MO. Retrieves the changes that occurred on only one MO, whose DN is specified.
     * 
     * @param valueHistory The associated {@link ValueHistoryOLD} screen that this object is bound to.
     * @param dn Only get the value history for the MO with this DN.
     * @param startDate The date in the format yyyy-MM-dd HH:mm:ss passed on to the table creation.
     * @param endDate The date in the format yyyy-MM-dd HH:mm:ss to stop searching at.
     * @param attributeNames The attribute names to get historical changes for.
     * @param dayRange The number of days before the user selected date to begin searching from.
     * @param valueRequirementSuffix The suffix of the value requirement to apply to the value history query.
     */
    public ValueHistoryModelOLD(ValueHistoryOLD valueHistory, final String dn, final String startDate, final String endDate,
            final String[] attributeNames, final int dayRange, final String valueRequirementSuffix) {
        // The screen is passed to the parent as well as kept here, because the background threads
        // below call screen-specific methods on it such as createTable and getTopologyAgentId.
        super(valueHistory);

        this.valueHistory = valueHistory;
        // The IMS request runs on a new thread so the Swing event thread stays responsive. Only
        // the table-building step is handed back to the event thread through invokeLater.
        new Thread() {
            // Retrieved attributes values
            private ValueHistory[] vhs;

            /**
             * Makes a value history request to the IMS for attribute value changes that occurred on one MO that matches the given criteria.
             */
            public void run() {
                // Ensures the given DN is valid before continuing
                if(!TopologyUtils.isDN(dn))
                    return;

                // Connect to the IMS to retrieve attribute value changes
                vhs = getValueHistory(new String[] {dn}, null, endDate, attributeNames, dayRange, valueRequirementSuffix);
                
                // The request failed and the error has already been reported
                if(vhs == null) return;
                
                // A null result returns before this point, so createTable only ever receives an
                // array here. Swing components must be touched only on the event dispatch thread,
                // which is why this runs through invokeLater.
                SwingUtilities.invokeLater(new Runnable() {
                    /**
                     * Creates a table of the retrieved value history changes and displays it on the screen. Updates the adjacent cell menu if the MO
                     * whose value history was retrieved is a UTRAN cell MO.
                     */
                    public void run() {
                        // Create the table of attribute value changes
                        valueHistory.createTable(vhs, false, startDate);

                        // Ensure that the table is displayed in the scroll pane
                        valueHistory.updateUI();
                        
                        // The last comma-separated part of the DN is taken as the MO's own type.
                        // For "A=1,UtranCell=5" that part is "UtranCell=5", which passes the
                        // prefix test below.
                        String[] dnParts = dn.split(",");
                        
                        // The check to make sure the MO type is a UTRAN cell
                        String moType = dnParts[dnParts.length - 1].trim();
                        // This is a prefix match, so any type name that begins with "UtranCell"
                        // also enables the adjacent cell menu.
                        if (moType.startsWith("UtranCell")) {
                            // Update the adjacent cell options
                            valueHistory.showAdjacentCellMenu(false);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Constructor for retrieving all historical attribute value changes. Retrieves the changes that occurred on the base MO whose DN is specified and all of
     * its children/descendent MOs. May specify if changes on child and parent MOs should be included or not. MO types and attribute names can be restricted
     * to certain MO types and attribute names to only retrieve certain changes. A date/time can be specified if only changes after a certain date/time should
     * be considered. A value requirement suffix can be given to retrieve all MOs in the topology that satisfy the given value requirements suffix.
     * 
     * @param valueHistory The associated {@link ValueHistoryOLD} screen that this object is bound to.
     * @param baseDN Only get changes for MOs under and including this parent MO. For example, enter the DN of an eNodeB to retrieve changes for this eNodeB
     * and its child MOs.
     * @param includeChildMOs Whether or not to also include changes on child MOs.
     * @param includeParentMOs Whether or not to also include changes on parent MOs.
     * @param moTypes The MO types to get historical changes for.
     * @param attributeNames The attribute names to get historical changes for.
     * @param startDate The date in the format yyyy-MM-dd HH:mm:ss to begin searching from.
     * @param endDate The date in the format yyyy-MM-dd HH:mm:ss to stop searching at.
     * @param dayRange The number of days before the user selected date to begin searching from
     * @param valueRequirementSuffix The suffix of the value requirement to apply to the value history query.
     */
    public ValueHistoryModelOLD(ValueHistoryOLD valueHistory, final String baseDN, final boolean includeChildMOs, final boolean includeParentMOs,
            final String[] moTypes, final String[] attributeNames, final String startDate, final String endDate, final int dayRange,
            final String valueRequirementSuffix) {
        // Unlike the single-MO constructor, this one calls the IMS directly rather than going
        // through getValueHistory, so an empty base DN is not short-circuited here.
        super(valueHistory);

        this.valueHistory = valueHistory;
        // The results field belongs to this thread instance, so concurrent queries from separate
        // model objects do not overwrite each other's results.
        new Thread() {
            // Retrieved attributes changes
            private ValueHistory[] vhs;

            /**
             * Makes a value history request to the IMS for attribute value changes that match the given criteria.
             */
            public void run() {
                // Connect to the IMS to retrieve attribute value changes
                try {
                    // Null filters are replaced with empty arrays and an empty string before the
                    // remote call, so the IMS never receives null for these arguments. Null dates
                    // are passed through unchanged.
                    vhs = ims.getAllValueChanges(valueHistory.getTopologyAgentId(), baseDN, includeChildMOs, includeParentMOs,
                            moTypes == null ? new String[0] : moTypes, attributeNames == null ? new String[0] : attributeNames, startDate, endDate,
                            dayRange, valueRequirementSuffix == null ? "" : valueRequirementSuffix, Form.getUserBank().getUsername());
                } catch (Exception e) {
                    // On failure the error is reported and the thread ends without touching the
                    // table, so the screen keeps showing its previous contents.
                    String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveAllValueChanges");
                    printException(Window.frame, message, e, false, true);
                    return;
                }

                // A null result is turned into an empty array on the event thread, so the table is
                // always rebuilt, and an empty answer clears it.
                SwingUtilities.invokeLater(new Runnable() {
                    /**
                     * Creates a table of the retrieved value history changes and displays it on the screen.
                     */
                    public void run() {
                        // If value history is null, create an empty array
                        if (vhs == null) vhs = new ValueHistory[0];

                        // Create the table of attribute value changes
                        valueHistory.createTable(vhs, true, startDate);

                        // Ensure that the table is displayed in the scroll pane
                        valueHistory.updateUI();
                    }
                });
            }
        }.start();
    }

    /**
     * Adds all of the days that have value history changes for the specified DN to the given {@link JCalendar}.
     * 
     * @param dn The DN to retrieve the days of value history changes for.
     * @param jCalendar The {@link JCalendar} to update with available value history days.
     */
    public void getChangeDaysForDN(final String dn, final JCalendar jCalendar) {
        // Currently, no days have been added for the given DN, so clear all dates
        jCalendar.setChangeDays(new int[0]);

        // The calendar's change days are cleared before this thread starts, so stale marks from
        // the previous DN do not stay visible while the request runs.
        new Thread() {
            // Retrieved attributes changes
            private ValueHistory[] vhs;
            
            /**
             * Retrieves all value history changes for the current month and year displayed on the calendar. Once all value history has been retrieved, adds
             * all of the days that value history exist for to the calendar.
             */
            public void run() {
                // Retrieve the month and year selected on the calendar
                int selectedYear = jCalendar.getSelectedYear();
                // The month from the calendar is treated as zero-based, so one is added here.
                // January is read as 0 and becomes 1, then "01" below.
                int selectedMonth = jCalendar.getSelectedMonth() + 1;
                
                // Format the selected month to have a leading zero if needed
                String selectedMonthStr = selectedMonth < 10 ? String.format("%02d", selectedMonth) : String.valueOf(selectedMonth);
                
                // Create the start date and end date for which value history will be restricted to.
                // Uses the selected year and month and combines it with the first and last day of the month.
                String startDate = selectedYear + "-" + selectedMonthStr + "-01 00:00:00";
                // Day 31 and hour 24 are used for every month so a single upper bound covers the
                // whole month whatever its length. For a February query this gives, for example,
                // "-02-31 24:00:00". The server has to accept that string as an upper bound.
                String endDate = selectedYear + "-" + selectedMonthStr + "-31 24:00:00";
                
                // Connect to the IMS to retrieve attribute value changes for the given DN
                vhs = getValueHistory(new String[] {dn}, startDate, endDate, null, -1, null);
                
                // If the request failed, don't show any dates
                if (vhs == null) return;
                
                // Keeps track of all of the days that have value history in them
                final ArrayList<Integer> changeDayList = new ArrayList<Integer>();
                
                // Only the day of the month is kept, so changes from several DNs on the same day
                // merge into a single mark.
                for (ValueHistory vh : vhs) {
                    // Retrieve the value history changes
                    ArrayList<ValueHistoryChange> changes = vh.getChanges();
                    
                    // Timestamps are expected as "yyyy-MM-dd HH:mm:ss". A date part that does not
                    // split into three pieces is skipped without notice.
                    for (int i = 0; i < changes.size(); i++) {
                        ValueHistoryChange vhChange = changes.get(i);
                        
                        // Get the timestamp of the MO value change
                        String tStamp = vhChange.getTstamp();
                        
                        // Split the timestamp into the date and the time
                        String[] parts = tStamp.split(" ");
                        
                        // Split the date portion by - to get the individual parts
                        String[] dateParts = parts[0].split("-");
                        
                        // The dateParts should be an array with the year, month, and day
                        if (dateParts.length == 3) {
                            // The day is being retrieved from the date
                            // If the day cannot be parsed, the change will be ignored
                            int changeDay = 0;
                            try {
                                // Text after the day that is not a digit, such as a 'T' separator,
                                // makes parseInt fail, and that change is then ignored.
                                changeDay = Integer.parseInt(dateParts[2]);
                            } catch(NumberFormatException nfe) {
                                // Continue onto the next change
                                continue;
                            }
                            
                            // If no changes have been added for a day, add that day to the list
                            if (!changeDayList.contains(changeDay)) changeDayList.add(changeDay);
                        }                            
                    }
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    /**
                     * Adds all of the newly found change days to the calendar so value history is shown on the selected days for the current month.
                     */
                    public void run() {
                        // The day list is final and is not changed after the worker's loop ends,
                        // so it is read here only after it is complete.
                        int[] changeDays = new int[changeDayList.size()];
                        // Fill the int[] with the found change days for this selected MO, and set the dates on the calendar
                        for (int i = 0; i < changeDayList.size(); i++) {
                            changeDays[i] = changeDayList.get(i);
                        }
                        
                        // Update the calendar for the currently selected DN
                        jCalendar.setChangeDays(changeDays);
                    }
                });
            }
        }.start();
    }
    
    /**
     * Retrieves the name of every query supported. Once all of the queries are received, the query names are added to the UI.
     */
    public void setAllQueryIds() {
        // Errors in this request are shown with the rule-manager error text, not the value-history
        // one.
        new Thread() {
            // All of the rule parameters for the value history rules
            private VHRuleParams[] ruleParams = new VHRuleParams[0];

            /**
             * Retrieves all of the rule parameters from the value history rule manager.
             */
            public void run() {
                try {
                    // Request the query IDs from the value history rule manager in the IMS
                    ruleParams = ims.getAllVHRuleConfigData(123).values().toArray(new VHRuleParams[0]);
                    // The null check comes after toArray has already been called, so it can only
                    // turn a null array into an empty one. A null map from the IMS would already
                    // have thrown and been reported by the catch below.
                    ruleParams = ruleParams == null ? new VHRuleParams[0] : ruleParams;
                } catch (Exception e) {
                    printException(Window.frame, Language.getLabelText("VHRuleModel.Error.FailedRetrieveRuleIDs"), e, false, true);
                    return;
                }

                SwingUtilities.invokeLater(new Runnable() {

                    /**
                     * Sort the received query names in alphabetical order and display them on the screen.
                     */
                    public void run() {
                        // Add each of the rule IDs to an array list so they can easily be sorted
                        ArrayList<String> vhRuleIds = new ArrayList<String>();
                        
                        // Only rules whose type is exactly "standard" (case-sensitive) are listed.
                        // A rule with a null type would throw here on the event thread.
                        for (VHRuleParams rule : ruleParams) {
                            // Only show standard queries in the Value History screen
                            if (rule.getRuleType().equals("standard")) {
                                // Rule IDs are added as they are, so duplicates would appear twice
                                // in the list.
                                vhRuleIds.add(rule.getVHRuleID());
                            }
                        }

                        // Sort the query IDs in alphabetical order
                        Collections.sort(vhRuleIds);
                        
                        // Update the list of query IDs in the UI
                        valueHistory.updateQueryList(vhRuleIds.toArray(new String[0]));
                    }
                });
            }
        }.start();
    }

    /**
     * Retrieves all historical attribute value changes for a UTRAN cell MO and the cells that its UTRAN relations point to. Specific attribute names can
     * be specified to only retrieve value history changes for those attributes. A value requirement suffix can be given to restrict the query.
     * 
     * @param cellDN Get all adjacent cell changes for this UTRAN cell MO and the adjacent cells it points to. The MO type of this DN must start with
     * "UtranCell".
     * @param startDate The date in the format yyyy-MM-dd HH:mm:ss passed on to the table creation.
     * @param endDate The date in the format yyyy-MM-dd HH:mm:ss to stop searching at.
     * @param attributeNames Specify which attributes to show.
     * @param dayRange The number of days before the user selected date to begin searching from
     * @param valueRequirementSuffix The suffix of the value requirement to apply to the value history query.
     */
    public void getAdjacentCellChanges(final String cellDN, final String startDate, final String endDate, 
            final String[] attributeNames, final int dayRange, final String valueRequirementSuffix) {
        // The whole lookup runs off the event thread, because it needs two IMS round trips: one
        // for the children and one for the history.
        new Thread() {
            // Retrieved attributes changes
            private ValueHistory[] vhs;

            /**
             * Retrieves the child MOs of the given MO. After retrieving them, it gets all UtranRelations and the cells that those UtranRelations point
             * to, and then retrieves the value history of the given cell DN and those adjacent cell DNs.
             */
            public void run() {
                // The type check here matches the single-MO constructor, so the adjacent-cell
                // query is only run for DNs whose last part starts with "UtranCell".
                String[] dnParts = cellDN.split(",");
                
                // The check to make sure the MO type is a UTRAN cell
                String moType = dnParts[dnParts.length - 1].trim();
                // A DN that is not a UTRAN cell is dropped silently, with no message to the user.
                if (!moType.startsWith("UtranCell")) {
                    return;
                }

                // Retrieve the child MOs of the given MO DN
                ArrayList<Node> children = null;
                try {
                    // The children of the cell are fetched so its UtranRelation MOs can be found.
                    // The adjacentCell attribute on each relation gives the DN of a neighbour
                    // cell.
                    children = ims.getChildrenForDN(valueHistory.getTopologyAgentId(), cellDN, null, true, false);
                } catch (Exception e) {
                    String message = Language.getLabelText("ValueHistory.Error.FailedGetChildren");
                    printException(Window.frame, message, e, false, true);
                    return;
                }
                // If no children are returned, nothing is shown at all, not even the cell's own
                // history.
                if (children == null) return;

                // All of the DNs of the cell types whose value history will be retrieved
                ArrayList<String> adjacentCellDNs = new ArrayList<String>();
                // Add the original cell DN since value history of it will be shown with the adjacent cells
                adjacentCellDNs.add(cellDN);
                
                // Holds a node in the list of children nodes
                Node child;
                // Loop over all of the children nodes looking for adjacent cell DNs
                for (int i = 0; i < children.size(); i++) {
                	// Get the current child
                	child = children.get(i);
                	
                	// A substring match is used, so any child whose DN contains "UtranRelation"
                	// anywhere is inspected.
                	String childDN = child.getDN();
                	// If the MO is a UtranRelation, get the DN it points to and add it to the list of adjacent cell DNs to get history of
                	if (childDN.contains("UtranRelation")) {
                		// Get all of the attributes of the UtranRelation
                		ArrayList<NameValuePair> attributes = child.getAttributes();
                		
                		// Loop over all of the attributes looking for the adjacentCell attribute
                		for (NameValuePair nvp : attributes) {
                			// Check to see if the current attribute is adjacent cell
                			if (nvp.getName().equals("adjacentCell")) {
                				// Strip out the value from the name-value pair
                				String value = (String) nvp.getValue();
                				// This reuses dnParts and moType from the earlier check on the
                				// cell's own DN. Unlike that check, the last part is not trimmed
                				// here, so a leading space after the comma makes startsWith fail.
                				dnParts = value.split(",");
                				
                				// The check to make sure the adjacent cell DN is a UTRAN cell
                                moType = dnParts[dnParts.length - 1];
                				
                				// Make sure the adjacentCell attribute points to a UtranCell, and not something else (like a GSM cell)
                				if (moType.startsWith("UtranCell")) {
                    				// Add it to the list of DNs whose value history will be retrieved
                    				adjacentCellDNs.add(value);
                				}
                			}
                		}
                	}                	
                }

                // Connect to the IMS to retrieve attribute value changes
                vhs = getValueHistory(adjacentCellDNs.toArray(new String[0]), null, endDate, attributeNames, dayRange, valueRequirementSuffix);
                
                // The request failed and the error has already been reported
                if (vhs == null) return;
                
                // The request DN list always starts with the cell itself, so the table shows the
                // cell's changes together with those of its neighbours.
                SwingUtilities.invokeLater(new Runnable() {
                    /**
                     * Create a table of the retrieved value history changes and display it on the value history screen.
                     */
                    public void run() {
                        // Create the table of attribute value changes
                        valueHistory.createTable(vhs, false, startDate);
                        
                        // Ensure that the table is displayed in the scroll pane
                        valueHistory.updateUI();
                    }
                });
            }
        }.start(); 
    }

    /**
     * Retrieves the full list of MO type names in the network topology and shows the {@link MOTypeDialogOLD} on the screen.
     */
    public void showMOTypeDialog() {
        // The MO type list is fetched off the event thread, and the dialog is built on the event
        // thread once the list is ready.
        new Thread() {
            // This field has no modifier, unlike the private fields in the other worker threads.
            // It is read only by the inner runnable.
            String[] moTypes;

            /**
             * Retrieves all MO type names in the selected agent's network topology.
             */
            public void run() {
                // The list covers the topology agent currently selected on the screen.
                try {
                    // Get all of the MO type names in the selected agent's network topology
                    moTypes = ims.getAllManagedObjectTypes(valueHistory.getTopologyAgentId());
                } catch (Exception e) {
                    String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveMOTypes");
                    printException(Window.frame, message, e, false, true);
                    return;
                }

                SwingUtilities.invokeLater(new Runnable() {
                    /**
                     * If MO type names were found, shows the {@link MOTypeDialogOLD}. Otherwise, notifies the user that no MO options could be found.
                     */
                    public void run() {
                        // If MO type names were found, display them in the dialog
                        if (moTypes != null && moTypes.length != 0) {
                            // The dialog is only created when at least one type came back. An
                            // empty result reuses the failure message below.
                            new MOTypeDialogOLD(Window.frame, moTypes, valueHistory);
                        } 
                        // Notify the user that no MO type names could be found
                        else {
                            // The same label key is used for an empty result as for a failed
                            // request, so the user sees one message in both cases.
                            JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("ValueHistory.Error.FailedRetrieveMOTypes"));
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * A helper method that requests the attribute value changes for a given collection of DNs that match the time frame and attribute names provided.
     * 
     * @param dns The collection of DNs to retrieve historical attribute value changes for.
     * @param startDate The date in the format yyyy-MM-dd HH:mm:ss to begin searching from.
     * @param endDate The date in the format yyyy-MM-dd HH:mm:ss to stop searching at.
     * @param attributeNames The attribute names to get historical changes for.
     * @param dayRange The number of days before the user selected date to begin searching from
     * @param valueRequirementSuffix The suffix of the value requirement to apply to the value history query.
     * @return The request attribute value changes, or null if the request failed.
     */
    private ValueHistory[] getValueHistory(String[] dns, String startDate, String endDate, String[] attributeNames, int dayRange,
            String valueRequirementSuffix) {
        // If null or no DNs are given, return an empty array since no value history should be retrieved
        if(dns == null || dns.length == 0 || dns[0].isEmpty())
            return new ValueHistory[0];
  
        // Connect to the IMS to retrieve attribute value changes
        ValueHistory[] vhs = null;
        // Returning null instead of an empty array is how callers tell a reported failure apart
        // from an empty result. An empty DN list returns an empty array above without contacting
        // the IMS.
        try {
            // The request is tagged with the logged-in username so the IMS can apply the value
            // requirement for that user.
            vhs = ims.getValueHistory(valueHistory.getTopologyAgentId(), dns, startDate, endDate, attributeNames, dayRange, valueRequirementSuffix,
                    Form.getUserBank().getUsername());
        } catch (Exception e) {
            String message = Language.getLabelText("ValueHistory.Error.FailedRetrieveVH");
            printException(Window.frame, message, e, false, true);
            return null;
        }
        
        // The IMS result is returned as received, so it may be null without any error having been
        // reported.
        return vhs;
    }
}
