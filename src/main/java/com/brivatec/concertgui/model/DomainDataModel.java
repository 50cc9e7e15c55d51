/*
 * Loads alarm events from a remote broker for one event agent and one filter, and serves them as a
 * Swing table model with hideable, optionally relabelled columns. The constructor runs the whole
 * load on a background thread. Agent and filter IDs fill the combo boxes, and a field map may
 * relabel and hide columns. Events then arrive in chunks into a map keyed by event ID, rows are
 * built from them, and the table and topology view are created on the Swing event thread. The
 * field map and schema mode are static, so all instances share them. View column indexes are
 * translated to the twelve model columns through the visibility flags.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.filter.FilterLabel;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.DomainData;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Events;
import com.brivatec.concertgui.util.StatusScreen;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.event.Event;
import com.brivatec.invobroker.event.iterator.ChunkIteratorIF;
import com.brivatec.invobroker.event.iterator.DomainDataStructure;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <br>Provides the means to retrieve and interpret Event data to be presented on the screen.</br>
 *
 */
public class DomainDataModel extends ConcertTableModel {

	/**
	 * Every event received, keyed by its ID string; a later event with the same ID replaces the
	 * earlier one, and getEvent looks rows up here.
	 */
	private HashMap<String, Event> events;
	/**
	 * Event agent IDs in sorted order, filled in by the loading thread.
	 */
	private String[] agents;
	/**
	 * Reference to this model so the anonymous Runnable can hand it to createTable.
	 */
	private DomainDataModel dataModel;
	private DomainData domainData;
	
	/**
	 * Per model column flags, in the same order as the row built by createEventData; false hides
	 * that column from getColumnCount, getColumnName and getValueAt.
	 */
	private boolean[] columnsVisible =  new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true};
	/**
	 * Marks which model columns take a share of spare width in spreadWidths; the others keep their
	 * current width.
	 */
	private boolean[] sizeMutable = 	new boolean[]{false, true, true, false, false, true, true, false, true, false, false, true};
	private int[] minColumnWidths = 	new int[]{60, 80, 120, 105, 120, 200, 260, 60, 90, 60, 80, 80};
	/**
	 * Field map shared by all instances: each key is an event field name such as "MOI", the pair's
	 * text is the column label and its value "true" or "false" sets visibility.
	 */
	private static HashMap<String,NameValuePair> map;
	/**
	 * Null until a field map has been checked; then true while the map is applied and false for
	 * the default layout.
	 */
	private static Boolean schemaMode = null;
	private String agentId;
	
	public DomainDataModel(final DomainData domainData, String agentName, final String filterId){
		this.dataModel = this;
		this.domainData = domainData;
		agentId = agentName;
		cols = Events.getColumnNames();
		
		// The job is removed on each failure that returns early, and on success inside the Swing
		// callback after the table is created.
		final int jobId = domainData.addJob(Language.getLabelText("LoadingJobs.GetDomainData"));
		new Thread(){
			
			private String[] filterIds;
			private String topologyAgentId;

			public void run() {
				domainData.setButtonsEnabled(false);
				try {
					agents = (String[]) getIms().getAllEventAgentIds().keySet().toArray(new String[0]);					
					Arrays.sort(agents);
					
					// Without a requested agent, the first one in sorted order is loaded; an empty
					// agent list throws here and ends the load through the catch.
					if(agentId == null || agentId.isEmpty())
						agentId = agents[0];				
					
					domainData.setAgentsInComboBox(agents, agentId);
					
					domainData.updateUI();

				} catch (Exception e) {
					domainData.removeJob(jobId);
					submitError("DomainDataModel.Error.FailedRetrieveAgentIDs", e);
					return;
				}

				// Three cases for the shared schema: nothing decided yet, so the map for this
				// agent is fetched and applied if non-empty; a map exists but the default layout
				// is chosen; or the map is in use.
				if (map == null && isInSchemaMode() == null) //normal first usage
					try {
						map = getIms().getEventFieldMap(agentId);
						if (map != null && !map.isEmpty())
							modifyTableSchema(map);
						else 
							map = null;
					} catch (Exception e) {
						domainData.removeJob(jobId);
						submitError("DomainDataModel.Error.FailedRetrieveTableSchema", e);
						return;
					}
				else if (map != null && !isInSchemaMode()) { //user selected default
					// modifyTableSchema relabels the columns and, through schemaOK, sets schema
					// mode to true; the loop then shows every column and the mode is reset to
					// false, so the labels stay while visibility returns to default.
					modifyTableSchema(map);
					for (int i =0; i< columnsVisible.length; i++)
						columnsVisible[i] = true;
					setSchemaMode(false);
				} else if (isInSchemaMode()){ //user wants to go back to schema
					modifyTableSchema(map);
				}
				
				try {
					// A failed topology lookup is reported but does not stop the load;
					// topologyAgentId then stays null.
					AgentParams params = getIms().retrieveAgentConfigData(agentId);		
					String topologyAgent = params.getTopologyAgentId();
					
					Set<String> agentIds = getIms().getAllAgentIds().keySet();
					// The configured topology agent is kept only if it is among the known agent
					// IDs.
					if (topologyAgent != null && !topologyAgent.isEmpty() && agentIds.contains(topologyAgent))
						topologyAgentId = topologyAgent;
					else
						topologyAgentId = null;
					
				} catch (Exception e) {
					submitError("DomainDataModel.Error.FailedDetermineTopologyAgent", e);
				}
				
				try {
					filterIds = (String[]) getIms().getAllFilterIds().keySet().toArray(new String[0]);		
					Arrays.sort(filterIds);
					
					domainData.setFiltersInComboBox(filterIds, filterId);
					domainData.updateUI();
				} catch (Exception e) {
					domainData.removeJob(jobId);
					submitError("DomainDataModel.Error.FailedRetrieveFilterIDs", e);
					return;
				}
				
				StatusScreen ss = null;
				Window windowFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
				// A non-modal status window with a waiting message is used only when the screen is
				// visible and some window has focus; otherwise a StatusScreen is built with false.
				if (domainData.isVisible() && windowFocusOwner != null) {
					ss = new StatusScreen(true);
					ss.setModal(false);
					ss.setText(Language.getLabelText("DomainDataModel.Info.WaitingResponse"));
				} else 
					ss = new StatusScreen(false);


				ChunkIteratorIF ciif = null;
				try {
					// The first chunk comes back with this call, together with the total event
					// count and a remote iterator for the rest.
					DomainDataStructure dds = getIms().getDomainDataChunks(agentId, filterId);
					events = new HashMap<String, Event>();
					
					for (Event e : dds.firstIteration)
						events.put(e.getId(), e);
					
					ciif = dds.iterator;
					
					int size = dds.eventsSize;
					int numChunks = 0;
					// run through the array in chunks, in order to calculate the maximum for the progress bar
					for ( double d=0.0; d<((double)size)/dds.firstIteration.length; d+=1.0)
						numChunks++;
					
					ss.setMaximum(numChunks+1);
					
					Event[] chunk;
					int count = dds.firstIteration.length;
					
					// Pulls chunks until the received count reaches the total reported with the
					// first chunk.
					while (count < size) {		
						ss.setText(Language.getLabelText("DomainDataModel.Info.ReceivingAlarms"));
						chunk = ciif.next();
						
						for (Event e : chunk) 
							events.put(e.getId(), e);
						
						count += chunk.length;
					}			
					
					// The remote iterator is destroyed on both the success and the failure path.
					destroyRemoteIF(ciif);
					ss.dispose();
					
				} catch (Exception e) {
					domainData.removeJob(jobId);
					submitError("DomainDataModel.Error.FailedRetrieveAlarms", e);
					destroyRemoteIF(ciif);
					ss.dispose();
					return;
				}
				
				// Rows are built on this background thread; table creation is posted to the Swing
				// event thread.
				buildTable();
				
				SwingUtilities.invokeLater(new Runnable(){
					
					public void run() {
						domainData.removeJob(jobId);
						domainData.createTable(dataModel);
						
						domainData.createTopologyView(topologyAgentId);	
					}
				});	
			}
		}.start();
	}
	

	/**
	 * Method to retrieve DN Change data for<br>
	 * Topology within a certain time period.<br>
	 * The data gets processed in relation to Event data.<br>
	 * @param period - time as a long value
	 */
	public void getChangeDNs(final long period) {
		
		// Change DNs need a topology agent; without one, no job is started.
		final String topologyAgentId = domainData.getTopologyAgentId();
		if (topologyAgentId == null || topologyAgentId.isEmpty()) return;
		
		final int jobId = domainData.addJob(Language.getLabelText("LoadingJobs.GetChangeDNs"));
		
		new Thread() {

			private String[] dns;

			@Override
			public void run() {
				

				try {
					// Covers the given period for the topology agent and the currently selected
					// event agent.
					dns = getIms().getChangeDNs(period, topologyAgentId, domainData.getSelectedAgent());			
					System.out.println("NUMBER OF DNs: " + dns.length);
				} catch (Exception e) {
					domainData.removeJob(jobId);
					submitError("DomainDataModel.Error.FailedRetrieveChangeDNs", e);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// An empty or absent result leaves the current view as it is; the job is
						// removed either way.
						if (dns != null && dns.length > 0){
							domainData.applyResultsFilter(dns);
						}
						domainData.removeJob(jobId);
					}
				});
			}
		}.start();
	}
	
	
	/**
	 * Method to create the table data from the received Event objects
	 */
	private void buildTable() {		
		if (events != null && !events.isEmpty()) {
			// Row order follows HashMap iteration, not arrival order.
			data = new ArrayList<>();
			
			for (Event e : events.values())
				data.add(convertToList(createEventData(e)));		
				
		} else {
			// With no events, the table gets one row holding a single cell with the localized
			// no-data text; getValueAt reads the other columns as blanks.
			data = new ArrayList<>();
			data.add(new ArrayList<>());
			data.get(0).add(Language.getLabelText("DomainDataModel.Info.NoData"));
		}
	}
	
	
	/**
	 * Utility method to work out what colour the row should be in the table.<br>
	 * The colour depends on the perceived severity.
	 * @param e - Alarm.
	 * @return color.
	 */
	public Color determineEventColour(Event e){
		// The checks run in order and the first substring found wins, so a severity containing
		// both "Minor" and "Major" gets the minor colour; anything unmatched is white.
		if (e.getPerceivedSeverity().contains("Warning"))
			return Constants.WARNING_GREEN;	
		else if (e.getPerceivedSeverity().contains("Minor"))
			return Constants.MINOR_YELLOW;
		else if (e.getPerceivedSeverity().contains("Major"))
			return Constants.MAJOR_ORANGE;
		else if (e.getPerceivedSeverity().contains("Critical"))
			return Constants.CRITICAL_RED;
		else if (e.getPerceivedSeverity().contains("Indeterminate"))
			return Constants.INDETERMINATE_BLUE;
		else 
			return Color.white;
	}	
	

	/**
	 * Method to check whether the view received on the DomainData screen has a filter assigned to it.
	 * @param agentId - agent ID whose controllers are checked
	 */	
	public void checkFilterActive(final String agentId) {
		
		final int jobId = domainData.addJob(Language.getLabelText("LoadingJobs.CheckFilterActive"));
		
		new Thread() {
			private ArrayList<NameValuePair> controllerFilterPairs = new ArrayList<NameValuePair>();
			private Set ids = null;
			
			@Override
			public void run() {
				try {
					// Only filter IDs that exist here are counted as active below.
					ids = getIms().getAllFilterIds().keySet();			
				} catch (Exception e) {
					domainData.removeJob(jobId);
					submitError("DomainDataModel.Error.FailedRetrieveFilterIDs", e);
					return;
				}	
				
				try {
					final AgentParams ap = getIms().retrieveAgentConfigData(agentId);
					
					// The integration controller is appended to the input controllers so that its
					// filter is checked too.
					Vector controllers = ap.getInputControllers();
					controllers.add(ap.getIntegrationController());
					
					for(Object controllerId : controllers) {
						
						final String filterId = getIms().retrieveControllerConfigData((String)controllerId).getFilterID();
						// A controller counts only when its configured filter ID is non-empty and
						// exists; each match is kept as a controller and filter pair.
						if(filterId != null && !filterId.isEmpty() && ids.contains(filterId))
							controllerFilterPairs.add(new NameValuePair((String)controllerId, filterId));
					}

				} catch (Exception e) {
					domainData.removeJob(jobId);
					submitError("DomainDataModel.Error.FailedFilterForAgent", e);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						domainData.removeJob(jobId);
						// The label shows an active filter when at least one pair was found.
						FilterLabel.instance.updateFilterLabel(controllerFilterPairs.size() > 0, controllerFilterPairs);;
					}
				});	
			}
		}.start();
	}
	
	private void submitError(String errorKey, Exception e) {
		// Re-enables the buttons that the load disabled but does not remove the job, so callers
		// remove it before calling.
		domainData.setStatusMessage(Form.DATA_LOAD_FAILED);
		domainData.setMessagePanelText(Language.getLabelText(errorKey));
		domainData.setButtonsEnabled(true);
		FormModel.printException(com.brivatec.concertgui.Window.frame, Language.getLabelText(errorKey), e, false, true);
	}
	
	/**
	 * Destroys the remote iterator interface object
	 * @param ciif - the ChunkIteratorIF
	 */
	private void destroyRemoteIF(ChunkIteratorIF ciif){
		// Nothing to release when the remote call failed before the iterator was obtained.
		if (ciif == null)
			return;
		
		try {
			ciif.destroy();
		} catch (RemoteException e) {
			// A failed destroy is reported the same way as a load failure.
			submitError("DomainDataModel.Error.FailedDestroy", e);			
		}
	}

	/**
	 * <br>Utility method which converts an Event into an Object array, which is used to display within the alarms table</br>
	 * @param e - Alarm, which needs to be displayed in the table.
	 * @return array of data which comprises the whole alarm entity, displayed as a whole row.
	 */
	private Object[] createEventData(Event e) {
		
		Integer  id = null;
		Integer serviceId = null;
		Integer correlationId = null;
		
		// ID, service ID and correlation ID are stored as Integer when numeric; a non-numeric ID
		// keeps its raw text, while the other two become null and show blank.
		try {  id = Integer.parseInt(e.getId().trim()); } 								catch (NumberFormatException nfe) {}
		try {  serviceId = Integer.parseInt(e.getServiceId().trim()); } 				catch (NumberFormatException nfe) {}
		try {  correlationId = Integer.parseInt(e.getCorrelationId().trim()); } 		catch (NumberFormatException nfe) {}
		
		// Twelve entries in model column order, matching columnsVisible, sizeMutable,
		// minColumnWidths and the keys used by modifyTableSchema.
		Object[] row = new Object[]{
				id == null ? e.getId() : id,
				e.getMoc(),
				e.getMoi(),
				e.getPerceivedSeverity(),
				e.getTimestamp(),
				e.getSpecificProblem(),
				e.getAdditionalText(),
				serviceId,
				e.getServiceIdText(),
				String.valueOf(e.getClearance()),
				correlationId,
				e.getVendorReference()};
		

		return row;
	}
	
	/**
	 * Method to retrieve the Event (from a map), based on the index of selected row
	 * @param i row index
	 * @return Event corresponding to the row index
	 */
	public Event getEvent(int i) {
		String[] eventData = getEventData(i);
		// Relies on column 0, rendered as text, matching the event's ID key; for example, Integer
		// 42 becomes "42".
		return events.get(eventData[0]);
	}	
	
	/**
	 * Method to retrieve data for the MO.<br>
	 * Converts array of Objects to string array.
	 * @param i - row index
	 * @return String array of data corresponding to a MO at a row index
	 */
	public String[] getEventData(int i){

		ArrayList row = data.get(i);
		String[] rowData = new String[row.size()];

		for (int j=0; j<data.get(i).size(); j++){
			// Columns 0, 7 and 10 may hold an Integer or null from createEventData, so they go
			// through String.valueOf, which gives "null" for a null cell; the rest are cast to
			// String.
			if (j == 0 || j == 7 || j == 10)
				rowData[j] = String.valueOf(row.get(j));
			else
				rowData[j] = (String) row.get(j);

		}		
		return rowData;
	}
	
	public String[] getColumnNames(){
		return cols;
	}
	
	public String[] getAgentIds() {
		return agents;
	}
	
	public HashMap<String, Event> getEvents() {
		return events;
	}
	
	public int getEventsSize() {
		return events.size();
	}
	
	
	
	/**
	 * Utility method to retrieve the P_SEVERITY of a Managed Object
	 * in the table by providing its index
	 * @param row index
	 * @return String value of P_SEVERITY
	 */
	public String getPercievedSeverityValue(int row){
		return getValue(row, "P_SEVERITY");
	}

	/**
	 * Utility method to retrieve the TIMESTAMP attribute of a Managed Object
	 * in the table by providing its index
	 * @param row index
	 * @return String value of TIMSTAMP
	 */
	public String getTimstampValue(int row){
		return getValue(row, "TIMESTAMP");
	}	
	

	/**
	 * Utility method to retrieve the MOI attribute of a Managed Object
	 * in the table by providing its index
	 * @param row index
	 * @return String value of MOI
	 */
	public String getMOIValue(int row){
		return getValue(row, "MOI");
	}	
	
	
	public String getValue(int row, String eventFieldKey){
		String val = null;
		TableColumnModel tcm = domainData.getTableColumnModel();

		
		// When a schema decision exists and a map is present, the column is found by its
		// relabelled name and read from the raw row by model index; a label that is not found
		// falls back to column 0, and a short row yields "".
		if (isInSchemaMode() != null && map != null){
			String key = (map.get(eventFieldKey)).toString();
			
			int colIndex = 0;
			for (int i = 0; i <cols.length; i++){
				if (cols[i].equals(key)) {
					colIndex = i;
					break;
				}
			}
			ArrayList rowData = data.get(row);
			val = (colIndex < rowData.size()) ? (String) data.get(row).get(colIndex) : "";
		} else {
			// Otherwise the default column name is looked up among the table's view columns and
			// read through getValueAt, which maps it back to the model column.
			int colIndex = tcm.getColumnIndex(Events.getColumnName(eventFieldKey));
			val = (String)getValueAt(row, colIndex);
		}
		
		return val;
	}
	

	
	public void spreadWidths(){
		TableColumnModel tcm = domainData.getTableColumnModel();		
		if (tcm.getColumnCount() == 0)
			return;
		
		int[] currentWidths = new int[tcm.getColumnCount()];
		int totalColWidth = 0;

		for (int i=0; i<tcm.getColumnCount(); i++){
			int colWidth = tcm.getColumn(i).getWidth(); 
			totalColWidth += colWidth;
			currentWidths[i] = colWidth;
		}
		
		// Spare width is shared only among columns that are both resizable and visible.
		int numMutableCols = 0;
		for (int i=0; i<sizeMutable.length; i++){
			if (sizeMutable[i] && columnsVisible[i])
				numMutableCols++;
		}
		
		// Keeps a margin from the scroll width: 20 with more than one row, 4 otherwise.
		int subtraction = domainData.getTable().getRowCount() > 1 ? 20 : 4; // no column boundaries seem to exist when there is only one row
		
		int remainingSize = domainData.getTableScrollWidth() - totalColWidth - subtraction; 
		// Example: scroll width 1000, columns totalling 900 and many rows leave 80 spare; over 6
		// mutable columns that gives 13 each with 2 left, and the 2 go to the first column.
		// Negative spare width shrinks the columns the same way.
		int remainder = (remainingSize == 0) ? 0 : remainingSize % numMutableCols;
		int addition =  (remainingSize == 0) ? 0 : remainingSize/numMutableCols;	
		currentWidths[0] += remainder;
		
		for (int i=0; i<tcm.getColumnCount(); i++){
			TableColumn tc = tcm.getColumn(i);
			// The view index is translated to the model column so the resize flag belongs to the
			// column actually shown.
			if (sizeMutable[getVisibleColumnIndex(i)])
				tc.setPreferredWidth(currentWidths[i] +addition);
			else
				tc.setPreferredWidth(currentWidths[i]);
		}
	}
	
	public void compressAndSpread() {

		TableColumnModel tcm = domainData.getTableColumnModel();
		int[] minWidths = getMinColWidths();
		// Resets each visible column to its minimum before spreadWidths hands out the leftover
		// space.
		for (int i=0; i < tcm.getColumnCount(); i++){
			TableColumn tc = tcm.getColumn(i);
			tc.setMinWidth(minWidths[i]);
			tc.setWidth(minWidths[i]);
			tc.setPreferredWidth(minWidths[i]);
		}
		spreadWidths();
	}
	
	
	public void showAllColumns(){
		setSchemaMode(false);
		TableColumnModel tcm = domainData.getTableColumnModel();
		for (int i=0; i<columnsVisible.length; i++)
			columnsVisible[i] = true;
		
		// The structure is rebuilt before the widths are set; since every column is now visible,
		// the view index equals the model index in the loop below.
		fireTableStructureChanged();
		
		for (int i=0; i < tcm.getColumnCount(); i++){
			TableColumn tc = tcm.getColumn(i);
			tc.setMinWidth(minColumnWidths[i]);
			tc.setWidth(minColumnWidths[i]);
			tc.setPreferredWidth(minColumnWidths[i]);
		}
		spreadWidths();
	}
	
	public void refreshTableSchema(){
		if (map==null) return;
		// Schema mode is set before applying the map; schemaOK resets it to false if the map is
		// invalid.
		setSchemaMode(true);
		modifyTableSchema(map);
		fireTableStructureChanged();
		compressAndSpread();
	}
	
	
	@Override
	public int getColumnCount() {				
		int index;
		int count = 0;
		for (index = 0; index < columnsVisible.length; index++)
			if (columnsVisible[index])
				count++;

		return count;
	}

	/**
	 * Calls schemaOK, which also sets the shared schema mode as a side effect.
	 */
	public boolean usesCustomSchema(){
		if (map != null  && schemaOK(map)) return true;
		else return false;
	}
	
	/**
	 * Maps a view column to the model index of the (column+1)th true flag; with flags true, false,
	 * true, view column 1 maps to model 2, and an out-of-range column returns 0.
	 */
	public int getVisibleColumnIndex(int column){
		int index;
		int count = 0;
			for (index = 0; index < columnsVisible.length; index++){
				if (columnsVisible[index])
					count++;
				if (count-1 == column)
					return index;
			}
		return 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		int actualColumn = getVisibleColumnIndex(column);   
		
		ArrayList rowData = data.get(row);
		// Missing or null cells read as "", as in the no-data row or with a non-numeric service
		// ID.
		return (rowData.size() > actualColumn && rowData.get(actualColumn) != null) ? rowData.get(actualColumn) : ""; 
	}
	
	
	@Override
	public String getColumnName(int column) {
		int actualColumn = getVisibleColumnIndex(column);
		return cols[actualColumn];
	}



	/**
	 * Minimum widths in view order, one per visible column.
	 */
	public int[] getMinColWidths(){		
		int count = getColumnCount();
		
		int[] widths = new int[count];		
		for (int i=0; i<widths.length; i++)
			widths[i] = minColumnWidths[getVisibleColumnIndex(i)];
		
		return widths;
	}
	
	public boolean schemaOK(HashMap<String, NameValuePair> map){
		// A map is accepted only when it is non-empty and each entry has a name and a value equal
		// to "true" or "false", ignoring case; the outcome is stored in the shared schema mode.
		if (map == null || map.isEmpty())  {
			map = null;
			setSchemaMode(false);
			return false;
		}
		
		for (NameValuePair nvp : map.values()){
			if (nvp == null || nvp.getName() == null || nvp.getValue() == null || 
				( ! ( ((String)nvp.getValue()).equalsIgnoreCase("true") || ((String)nvp.getValue()).equalsIgnoreCase("false") ) )) {
				map = null;
				setSchemaMode(false);
				return false;
			}
		}
		
		setSchemaMode(true);
		return true;
	}
	
	private void modifyTableSchema(HashMap<String,NameValuePair> map) {
		if ( ! schemaOK(map)) return;

		// Labels are replaced only when the map has exactly one entry per column; visibility below
		// is always read from the map, so all twelve keys must be present.
		if ( map != null && !map.isEmpty() && map.size() == cols.length ) {
			cols = new String[] {
					map.get("ID").toString(), 
					map.get("MOC").toString(),
					map.get("MOI").toString(),
					map.get("P_SEVERITY").toString(),
					map.get("TIMESTAMP").toString(),
					map.get("S_PROBLEM").toString(),
					map.get("ADD_TEXT").toString(),
					map.get("SERVICE_ID").toString(),
					map.get("SERVICE_ID_TEXT").toString(),
					map.get("CLEARANCE").toString(),
					map.get("CORRELATION_ID").toString(),
					map.get("VENDOR_REF").toString()
			};
		}
		
		columnsVisible = new boolean[]{
				Boolean.valueOf((String) map.get("ID").getValue()), 
				Boolean.valueOf((String) map.get("MOC").getValue()), 
				Boolean.valueOf((String) map.get("MOI").getValue()), 
				Boolean.valueOf((String) map.get("P_SEVERITY").getValue()), 
				Boolean.valueOf((String) map.get("TIMESTAMP").getValue()), 
				Boolean.valueOf((String) map.get("S_PROBLEM").getValue()), 
				Boolean.valueOf((String) map.get("ADD_TEXT").getValue()), 
				Boolean.valueOf((String) map.get("SERVICE_ID").getValue()), 
				Boolean.valueOf((String) map.get("SERVICE_ID_TEXT").getValue()), 
				Boolean.valueOf((String) map.get("CLEARANCE").getValue()), 
				Boolean.valueOf((String) map.get("CORRELATION_ID").getValue()), 
				Boolean.valueOf((String) map.get("VENDOR_REF").getValue())
			};
	}

	/**
	 * Returns null until a schema decision has been made.
	 */
	public Boolean isInSchemaMode() {
		return schemaMode;
	}


	public void setSchemaMode(boolean schemaMode) {
		DomainDataModel.schemaMode = schemaMode;
	}
	
	/**
	 * Leaves one empty row so the table still has a row to render, which reads as blanks through
	 * getValueAt.
	 */
	public void clearData(){
		data.clear();
		events.clear();
		data.add(new ArrayList<>());
	}
}
