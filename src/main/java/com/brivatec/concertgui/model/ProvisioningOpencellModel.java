package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.ProvisioningOpencell;
import com.brivatec.concertgui.util.Java2sAutoComboBox;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class ProvisioningOpencellModel extends FormModel {
	/**
	 * Port count used for the ports panel when a switch has no type or its type has no entry in
	 * switchTypeDetails, and for each switch entered through newSwitchSelected.
	 */
	public final int DEFAULT_NUM_PORTS=28;
	/**
	 * Initial capacity given to each per-switch femto list while switch and femto rows are parsed
	 * in setAllSwitchIds; a list still grows past it when a higher port number arrives.
	 */
	public static final int MAX_NUM_FEMTOS=52;
	/**
	 * Length limits for user input; within this class checkFemtoTextField applies the femto
	 * location and serial maxima as upper bounds and FEMTOIMEI_LENGTH as an exact length, telling
	 * the user how many characters too long a value is.
	 */
	public final int MAX_SITENAME_LENGTH=22;
	public final int MAX_SWITCHNAME_LENGTH=27;
	public final int MAX_FEMTOLOC_LENGTH=50;
	public final int FEMTOIMEI_LENGTH=15;
	public final int MAX_FEMTOSERIAL_LENGTH=20;
	
	/**
	 * Text that the isNullInDb helpers of Site, Switch and Femto treat, ignoring case, as a
	 * database NULL, so such cells are stored as empty strings instead.
	 */
	private final String DB_NULL="NULL";
	public static final String TEST_SITE="Test Site";
	public static final String FOA_SITE="";
	/**
	 * Column names; the set...ConfigChanged methods receive one as their parameter argument and
	 * splice it unquoted into the SET clause, and setSiteConfigChanged and setFemtosConfigChanged
	 * branch on DB_SITE_ID, DB_SITE_CUSTOMER, DB_FEMTO_EXISTS, DB_FEMTO_LIVE and DB_FEMTO_NOTE for
	 * extra handling.
	 */
	public static final String DB_SITE_ID="id";
	public static final String DB_SITE_NAME="name";
	public static final String DB_SITE_CUSTOMER="customer";
	public static final String DB_SITE_ROUTER="router";
	public static final String DB_SITE_IP="router_IP";
	public static final String DB_SITE_SERIAL="router_serial_number";
	public static final String DB_SITE_NOTE="note";
	public static final String DB_SWITCH_SITEID="site_id";
	public static final String DB_SWITCH_NAME="name";
	public static final String DB_SWITCH_TYPE="type";
	public static final String DB_SWITCH_MAC="MAC";
	public static final String DB_SWITCH_IP="IP";
	public static final String DB_SWITCH_NOTE="note";
	public static final String DB_FEMTO_EXISTS="exists";
	public static final String DB_FEMTO_LIVE="live";
	public static final String DB_FEMTO_LOCATION="FAP_location";
	public static final String DB_FEMTO_MODEL="model";
	public static final String DB_FEMTO_IMEI="IMEI";
	public static final String DB_FEMTO_MAC="MAC";
	public static final String DB_FEMTO_SERIAL="serial_number";
	public static final String DB_FEMTO_RJ45="rj45";
	public static final String DB_FEMTO_NOTE="note";
	
	public static final String BLANK_IP="";
	public static final String BLANK_MAC="";
	
	/**
	 * Query loops in this class allow up to five attempts and sleep 100 ms after each server error
	 * reply, so a query that keeps failing adds about 500 ms of sleep before its error dialog
	 * appears.
	 */
	public static final int MAX_SQL_RETRIES = 5;
	public static final int MILLIS_BETWEEN_RETRIES = 100;
	
	/**
	 * Values for the checkType argument of checkIfIpIsUnique and checkIfSerialIsUnique, choosing
	 * whether router, switch or femto data is searched.
	 */
	public static final int ROUTER=0;
	public static final int SWITCH=1;
	public static final int FEMTO=2;
	
	/**
	 * Localized labels used as the first, placeholder entry of combo boxes and their backing
	 * lists; the fill methods test index 0 of a list against these before inserting one, so a list
	 * already holding it does not get a second copy.
	 */
	public static final String SELECT				= Language.getLabelText("Provisioning.Select");
	public static final String SELECT_CUSTOMER		= Language.getLabelText("Provisioning.SelectEnterCustomer");
	public static final String SELECT_FEMTO			= Language.getLabelText("Provisioning.SelectFemtoModel");
	public static final String SELECT_SITE			= Language.getLabelText("Provisioning.SelectEnterSite");
	public static final String SELECT_SWITCH		= Language.getLabelText("Provisioning.SelectEnterSwitch");
	public static final String ENTER_SWITCH			= Language.getLabelText("Provisioning.EnterSwitch");
	
	/**
	 * Result rows are read by column index, so the column order of each query must match the
	 * constructor or loop that consumes it.
	 */
	private static final String GET_SITE_NAMES = "select name from OpenCellCM.Site order by name";
	private static final String GET_CUSTOMER_NAMES = "select id from OpenCellCM.Customer order by id";
	/**
	 * The first half joins each switch to its site and the UNION adds one row per site with an
	 * empty switch name, so a site without switches still appears. Ordering by site name and then
	 * switch name keeps each site's rows together, which cacheSiteDetails relies on, and puts the
	 * empty-named row first. Columns 0 to 7 are site name, switch name, customer, site id, router,
	 * router IP, router serial and note, as read by the Site row constructor.
	 */
	private static final String GET_SITES_AND_SWITCH_NAMES = "select Switch.site_name, Switch.name, Site.customer, site_id, router, router_IP, router_serial_number, Site.note from OpenCellCM.Switch, OpenCellCM.Site where Switch.site_name = Site.name " +
			"UNION select Site.name AS 'site_name', '' AS 'name', Site.customer, Site.id, router, router_IP, router_serial_number, note from OpenCellCM.Site order by Site_name, name";
	/**
	 * Built as A + escaped site name + B + escaped site name + C; the site name sits inside double
	 * quotes, which is why escapeSql also escapes the double-quote character. The first SELECT
	 * pairs each switch of the site with its femtos and the UNION adds one row per switch with
	 * blank femto columns, so switches without femtos still appear. Columns 0 to 4 feed the Switch
	 * row constructor and 5 to 13 the Femto row constructor.
	 */
	private static final String GET_SWITCH_AND_FEMTO_DETAILS_A = "select Switch.name, Switch.IP, Switch.MAC, Switch.type, Switch.note, Femto.id, Femto.FAP_location, Femto.model, Femto.IMEI, Femto.MAC, Femto.serial_number, Femto.rj45, Femto.note, Femto.live from OpenCellCM.Switch, OpenCellCM.Femto where Switch.name = Femto.switch_id and Switch.site_name=Femto.site_name and Switch.site_name=\"";
	private static final String GET_SWITCH_AND_FEMTO_DETAILS_B = "\" UNION select Switch.name, Switch.IP, Switch.MAC, Switch.type, Switch.note, '' AS 'id', '' AS 'FAP_location', '' AS 'model', '' AS 'IMEI', '' AS 'MAC', '' AS 'serial_number', '' AS 'rj45', '' AS 'note', '' AS 'live' from OpenCellCM.Switch where Switch.site_name=\"";
	/**
	 * Sorting by switch name and then by the femto id as an unsigned number keeps each switch's
	 * rows together and in port order, so port 2 comes before port 10, which a plain text sort
	 * would reverse.
	 */
	private static final String GET_SWITCH_AND_FEMTO_DETAILS_C = "\" order by name, cast(id as unsigned) asc;";
	
	private static final String GET_ROUTER_TYPES = "select model_name from OpenCellCM.RouterType order by model_name";
	/**
	 * Ordered by MNO and then model so cacheFemtoTypeDetails can group consecutive rows of one MNO
	 * into a single list.
	 */
	private static final String GET_FEMTO_TYPE_DETAILS = "select mno, model_name, poe from OpenCellCM.FemtoType order by mno, model_name";
	/**
	 * The second column is parsed as an integer port count by the SwitchType constructor.
	 */
	private static final String GET_SWITCH_TYPE_DETAILS = "select model_name, num_ports from OpenCellCM.SwitchType order by model_name";
	
    /**
     * Counts user log entries newer than the latest agent log entry; a nonzero count means user
     * changes were logged after the agent last recorded anything.
     */
    public static final String SERVER_HIERARCHY_CACHE_NEEDS_REBUILDING = "select count(*) from OpenCellCM.ConcertUserLog where ConcertUserLog.time > (select MAX(ConcertAgentLog.time) from OpenCellCM.ConcertAgentLog)";

    public static final String NO_SITES = Language.getLabelText("Provisioning.NoSites");
    public static final String NO_SWITCHES = Language.getLabelText("Provisioning.NoSwitches");

    /**
     * The screen this model drives: its public fields (saveButton, the selection boxes, the femto
     * field arrays, the validators, newSite and newSwitch) are read and written directly, and its
     * methods refresh and validate panels.
     */
    private ProvisioningOpencell provisioner;
    /**
     * Ids of running background jobs; addJob adds only into an empty list, so it holds at most one
     * id at a time.
     */
    private ArrayList<Integer> jobQueue;
    
	/**
	 * Each ...Loaded flag is paired with the lock object below it: a cache method sets the flag
	 * false, loads in a background thread, then sets it true inside synchronized(lock) and
	 * notifies, while the matching fill method loops on lock.wait() until the flag is true. Edit
	 * methods also set some flags true directly after changing a list locally, so the fill method
	 * they call does not wait for a reload.
	 */
	public Boolean customerNamesLoaded = false;
	private Object customerNamesLoading = new Object();
	public Boolean siteNamesLoaded = false;
	private Object siteNamesLoading = new Object();
	public Boolean sitesLoaded = false;
	private Object sitesLoading = new Object();
	public Boolean switchesLoaded = false;
	private Object switchesLoading = new Object();
	public Boolean femtosLoaded = false;
	private Object femtosLoading = new Object();
	public Boolean routerTypesLoaded = false;
	private Object routerTypesLoading = new Object();
	public Boolean switchTypesLoaded = false;
	private Object switchTypesLoading = new Object();
	
	/**
	 * Agent name passed with each query to executeMySQLQuery; saveAllChanges passes the same text
	 * as a literal.
	 */
	private String agentName	= "OpenCellCMAgent";
	/**
	 * The four MNO names a femto row is stored with; port n is given mnoNames[(n-1)%4], so ports
	 * 1, 5 and 9 share index 0 and port 6 gets index 1, unless overloadedSwitchMno dedicates the
	 * whole switch to one of them.
	 */
	private String[] mnoNames 	= new String[] {"Vodafone", "O2", "Three", "EE"};
	/**
	 * Sorted site names; setAllSiteIds puts SELECT_SITE at index 0 and hands this same list object
	 * to the combo box as its data list, so the box and the model share it.
	 */
	public ArrayList<String> siteNames 		= new ArrayList<String>();
	private ArrayList<String> customerNames	= new ArrayList<String>();
	private ArrayList<String> routerTypes	= new ArrayList<String>();
	private ArrayList<String> switchTypes	= new ArrayList<String>();
	/**
	 * Site details keyed by site name, filled by cacheSiteDetails and updated by the create, clone
	 * and rename methods; a reload overwrites entries by name and does not remove any.
	 */
	public HashMap<String, Site> siteDetails 			= new HashMap<String, Site> (100);
	/**
	 * Derived by updateSiteIds from six-character site ids: "WJF027" splits into code WJF and
	 * number 27, keeping the highest number seen per code.
	 */
	public HashMap<String, Integer> siteIds	 			= new HashMap<String, Integer> (200); // e.g. WJF => 27
	/**
	 * Switches of the current site only, keyed by switch name; setAllSwitchIds clears and refills
	 * it on each full sync, so the switch IP and MAC checks compare against this site's switches
	 * alone.
	 */
	public HashMap<String, Switch> switchDetails 		= new HashMap<String, Switch> (10);
	public HashMap<String, Integer> switchIps	 		= new HashMap<String, Integer> (500); // e.g. 172.16.67 => 34
	/**
	 * Femtos of the current site keyed "switchName_port" with a 1-based port, e.g. SW1_3 for list
	 * index 2 of switch SW1; cleared and refilled together with switchDetails.
	 */
	public HashMap<String, Femto> femtoDetails 			= new HashMap<String, Femto> (100);
	/**
	 * Switch type details by model name, supplying numPorts for the ports panel; femtoTypes maps
	 * an MNO name to its model list, which starts with SELECT_FEMTO when the MNO has several
	 * models.
	 */
	public HashMap<String, SwitchType> switchTypeDetails = new HashMap<String, SwitchType> (15);
	public HashMap<String, ArrayList<String>> femtoTypes = new HashMap<String, ArrayList<String>> (6);
	public HashMap<String, HashMap<String, FemtoType>> femtoTypeDetails = new HashMap<String, HashMap<String, FemtoType>> (6);
	
	/**
	 * Set by edit methods; allFieldsAreValid reads the site and switch flags to pick which checks
	 * to run, getAllChanges and getSwitchChanges turn them into text, and setAllChangeFlags(false)
	 * resets them.
	 */
	private boolean siteConfigChanged = false;
	private boolean switchConfigChanged = false;
	private boolean femtosConfigChanged = false;
	/**
	 * Gates for recording edits: setSiteConfigChanged, setSwitchConfigChanged and
	 * setFemtosConfigChanged ignore calls while their flag is false, which the model arranges
	 * while it fills panel fields itself or is saving, so those field updates do not queue SQL.
	 */
	public boolean sitePanelPopulated = false;
	public boolean switchPanelPopulated = false;
	public boolean femtosPanelPopulated = false;
	public boolean cloningSwitch = false;
	public boolean cloningSite = false;
	/**
	 * maxFemtoNum holds the highest femto id loaded per switch and numFemtos the size of each
	 * switch's femto list, null holes included; thisSwitchMaxFemtoNum is the running maximum
	 * raised by the Femto row constructor while one switch's rows are parsed, and
	 * thisSwitchNumFemtos is the count for the selected switch.
	 */
	public HashMap<String, Integer> maxFemtoNum = new HashMap<String, Integer> (10);
	private HashMap<String, Integer> numFemtos 	= new HashMap<String, Integer> (10);
	public int thisSwitchMaxFemtoNum = 0;
	public int thisSwitchNumFemtos = 0;
	/**
	 * The selected site and switch; the edit methods build their WHERE clauses and local updates
	 * from these, so a site, and for switch or femto edits a switch, must have been selected or
	 * created first.
	 */
	public Site currentSite = null;
	public Switch currentSwitch = null;
	
	/**
	 * Femto copied between switches: the object plus the 0-based port index and switch name it
	 * came from, used by copyFemtoFromClipboard to empty the source slot and by moveFemto with
	 * from -1 to build its UPDATE.
	 */
	private Femto clipboardFemto = null;
	public int copiedFemtoOriginalFemto = -1;
	public String copiedFemtoOriginalSwitch = "";
	
	/**
	 * Coalescing state for edit logging: previousParam holds the key of the last edited field
	 * (column plus target names) and previousParamIndex the log index of its statement; a further
	 * edit with the same key replaces that statement only while it is still the last entry in the
	 * log.
	 */
	private String previousParam = "";
	private int previousParamIndex = -1;
	
	/**
	 * Pending statements in edit order; saveAllChanges copies them into sqlCommands, which is
	 * emptied in the finally block of each save, while sqlCommandLog is cleared after a save that
	 * raised no exception or by setAllChangeFlags(false).
	 */
	private ArrayList<String> sqlCommandLog = new ArrayList<String>(50);
	private StringBuffer sqlCommands = new StringBuffer(1000);
	
	/**
	 * -1 when the selected switch serves every MNO, otherwise an index into mnoNames; set as a
	 * side effect of isOverloadedSwitch and read when setFemtosConfigChanged builds a femto
	 * INSERT.
	 */
	public int overloadedSwitchMno = -1;
	
    /**
     * Used by updateSwitchFemtoList to send a notification when a site gets its first live femto.
     */
    private Mail email = null; 
    
	/**
	 * Only stores the screen and creates the job list and mail sender; no data is loaded until the
	 * cache... methods are called.
	 */
	public ProvisioningOpencellModel(ProvisioningOpencell theProvisioner) {
		
		this.provisioner = theProvisioner;
		jobQueue = new ArrayList<Integer>();
		this.email = new Mail();
	}
	
	/**
	 * Keeps theList sorted: newEntry goes before the first element that compareTo ranks above it,
	 * or at the end when none is. For [A, C, E] and "D" the loop stops at index 2 ("E"), giving
	 * [A, C, D, E]; compareTo is case-sensitive, so "b" lands after "C". The entry is also mapped
	 * to currentSite in siteDetails, so callers set currentSite before calling.
	 */
	private void insertItem (String newEntry, ArrayList theList) {
		int pos=-1;
		int foundIndex=theList.size();
		boolean found=false;
		for (int i=0;i<theList.size() && !found;i++) {
			if (newEntry.compareTo((String)theList.get(i))<0) {
				pos=i;
				found=true;
				foundIndex=pos;
			}
		}
		System.out.println(newEntry+" will be inserted at pos "+foundIndex+" out of "+theList.size());
		theList.add(foundIndex, newEntry);
		siteDetails.put(newEntry, this.currentSite);
	}
	
	/**
	 * Escapes a value for use inside a quoted MySQL string literal.
	 */
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		// One pass puts a backslash before each backslash, single quote and double quote and
		// writes NUL, newline, carriage return and Ctrl-Z as escape sequences, so O'Neil becomes
		// O\'Neil; the double quote is covered because some statements here put values inside
		// double quotes. The extra 8 characters of capacity leave room for a few escapes before
		// the builder grows.
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\0': sb.append("\\0"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u001a': sb.append("\\Z"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/*********************************************************/
	/*             Fetch Data from the database              */
	/*********************************************************/
    /******************************************************
     * Site            siteName
     * Switch		   siteName, switchName
     * Customer        customerName
     * RouterType	   routerTypeName
     * FemtoType	   femtoTypeName
     * SwitchType	   switchTypeName
     ******************************************************/
	public void cacheSiteNames() {
		// The flag is cleared on the calling thread before the loader starts, so a fill method
		// called right after this waits for the fresh names instead of reading the old list.
		siteNamesLoaded=false;
		(new Thread() {
			public void run() {
				// Registers the job for the length of the load; the normal path and the exception
				// path each remove it.
				int jobId = generateUniqueJobId();
				addJob(jobId);
				try {
					int numTries = 0;
					boolean success = false;
					int numParams=0;
					KeyValuePair <String[], String[][]> siteNamesFromDb = null;
					// Post-increment test: up to five attempts are made; on success numTries
					// equals the attempt that worked, while after five failures the last test
					// leaves it at 6, which is what the log line then reports.
					while (!success && numTries++ < MAX_SQL_RETRIES) {
						try {
							siteNamesFromDb = getIms().executeMySQLQuery(agentName, GET_SITE_NAMES, true, null, null, Form.getUserBank().getUsername());
						}
						catch (java.lang.Throwable t)
						{
							System.out.println("Error executing SQL for agent "+agentName+": "+GET_SITE_NAMES);
						}
						// A reply holds rows of columns; one row whose first cell starts with
						// "Error during" or "Cannot execute" is a server error message, while any
						// other row count, zero included, or a single ordinary row counts as
						// success.
						numParams=siteNamesFromDb.getValue().length;
						if (numParams==1) {
							if (siteNamesFromDb.getValue()[0][0].startsWith("Error during") || siteNamesFromDb.getValue()[0][0].startsWith("Cannot execute")) {
								System.out.println("A server side error occcured while retrieving site Ids (probably Communications link failure: java.io.EOFException");
								// Zeroing numParams keeps the error text from being copied in as a
								// site name if this turns out to be the last attempt.
								numParams=0;
								sleep(MILLIS_BETWEEN_RETRIES);
							}
							else { 
								success = true;
							}
						}
						else {
							success = true;
						}
					}
					
					// After five error replies the last error text is shown in a read-only text
					// area inside a modal dialog on the main frame.
					if (!success) {
						final JTextArea textarea = new JTextArea(siteNamesFromDb.getValue()[0][0],0,50);
						textarea.setEditable(false);
						JOptionPane.showMessageDialog(
							Window.frame, 
							textarea, 
							Language.getLabelText("Provisioning.SqlError"), 
							JOptionPane.ERROR_MESSAGE);
					}
					
					// The old names are cleared only on success; on failure numParams is 0, so the
					// previous list stays as it was.
					if (success)
						siteNames.clear();
					for (int i=0;i<numParams;i++)
						siteNames.add(siteNamesFromDb.getValue()[i][0]);
					
					// notifyAll wakes every thread waiting on siteNamesLoading, such as the
					// threads started by setAllSiteIds.
					synchronized(siteNamesLoading) {
						siteNamesLoaded = true;
 						siteNamesLoading.notifyAll();
					}
					System.out.println(numParams+" site Ids cached on attempt "+numTries);
				} 
				catch(Exception e) {
					// On any exception the job is removed and the error reported through
					// FormModel.printException; the early return skips the removeJob at the end,
					// which serves the normal path.
					removeJob(jobId);
					e.printStackTrace();
					FormModel.printException(
						provisioner.getWindow(), 
						Language.getLabelText("Provisioning.Error.FailedRetrieveSiteNames"), 
						e, 
						false, 
						true);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {}
				});
				removeJob(jobId);
				
			}
		}).start();
		
		
	}
	
	/******************************************************
     * Customer        customer
     ******************************************************/
	public void cacheCustomerNames() {
		// Unlike cacheSiteNames, the list is emptied here on the calling thread before the load
		// starts, rather than after a successful reply.
		customerNamesLoaded=false;
		customerNames.clear();
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				try {
					int numTries = 0;
					boolean success = false;
					int numParams=0;
					KeyValuePair <String[], String[][]> customerNamesFromDb = null;
					// Same five-attempt retry and error-text test as cacheSiteNames.
					while (!success && numTries++ < MAX_SQL_RETRIES) {
						try {
							customerNamesFromDb = getIms().executeMySQLQuery(agentName, GET_CUSTOMER_NAMES, true, null, null, Form.getUserBank().getUsername());	
						}
						catch (java.lang.Throwable t)
						{
							System.out.println("Error executing SQL for agent "+agentName+": "+GET_CUSTOMER_NAMES);
						}
						numParams=customerNamesFromDb.getValue().length;
						if (numParams==1) {
							if (customerNamesFromDb.getValue()[0][0].startsWith("Error during") || customerNamesFromDb.getValue()[0][0].startsWith("Cannot execute")) {
								System.out.println("A server side error occcured while retrieving customer names (probably Communications link failure: java.io.EOFException");
								sleep(MILLIS_BETWEEN_RETRIES);
								numParams=0;
							}
							else { 
								success = true;
							}
						}
						else {
							success = true;
						}
						// Copying and signalling sit inside the retry loop, after each attempt; an
						// attempt that got an error copies nothing because numParams was reset to
						// 0, and null or empty ids are skipped so no blank customer is offered in
						// the box.
						for (int i=0;i<numParams;i++) {
							String cusName=customerNamesFromDb.getValue()[i][0];
							if (cusName!=null && !cusName.equals(""))
								customerNames.add(cusName);
						}
						
						// notify wakes a single waiting thread, unlike the notifyAll used for site
						// names and site details.
						synchronized(customerNamesLoading) {
							customerNamesLoaded = true;
							customerNamesLoading.notify();
						}
						System.out.println(numParams+" customer names cached on attempt "+numTries);
					}
					
					// The customer error dialog wraps its text inside a 400 by 70 preferred size.
					if (!success) {
						final JTextArea textarea = new JTextArea(customerNamesFromDb.getValue()[0][0],0,50);
						textarea.setEditable(false);
						textarea.setLineWrap(true);
						textarea.setPreferredSize(new Dimension(400, 70));
						JOptionPane.showMessageDialog(
							Window.frame, 
							textarea, 
							Language.getLabelText("Provisioning.SqlError"), 
							JOptionPane.ERROR_MESSAGE);
					}
					
				} 
				catch(Exception e) {
					removeJob(jobId);
					e.printStackTrace();
					FormModel.printException(
						provisioner.getWindow(), 
						Language.getLabelText("Provisioning.Error.FailedRetrieveCustomerNames"), 
						e, 
						false, 
						true);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {}
				});
				removeJob(jobId);
				
			}
		}).start();
		
		
	}
	
	/******************************************************
     * RouterType	   routerTypeName
     ******************************************************/
	public void cacheRouterTypes() {
		// Flag cleared before the load so setAllRouterTypes waits for the new list.
		routerTypesLoaded=false;
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				try {
					int numTries = 0;
					boolean success = false;
					int numParams=0;
					KeyValuePair <String[], String[][]> routerTypesFromDb = null;
					while (!success && numTries++ < MAX_SQL_RETRIES) {
						try {
							routerTypesFromDb = getIms().executeMySQLQuery(agentName, GET_ROUTER_TYPES, true, null, null, Form.getUserBank().getUsername());
						}
						catch (java.lang.Throwable t)
						{
							System.out.println("Error executing SQL for agent "+agentName+": "+GET_ROUTER_TYPES);
						}
						numParams=routerTypesFromDb.getValue().length;
						if (numParams==1) {
							if (routerTypesFromDb.getValue()[0][0].startsWith("Error during") || routerTypesFromDb.getValue()[0][0].startsWith("Cannot execute")) {
								System.out.println("A server side error occcured while retrieving router types (probably Communications link failure: java.io.EOFException");
								sleep(MILLIS_BETWEEN_RETRIES);
								numParams=0;
							}
							else { 
								success = true;
							}
						}
						else {
							success = true;
						}
						// SELECT goes in at index 0 ahead of the model names, so setAllRouterTypes
						// finds the placeholder already at the head of the list and puts it in the
						// box only through its copy loop.
						routerTypes.add(0, SELECT);
						for (int i=0;i<numParams;i++)
							routerTypes.add(routerTypesFromDb.getValue()[i][0]);
	
						synchronized(routerTypesLoading) {
							routerTypesLoaded = true;
							routerTypesLoading.notify();
						}
						System.out.println(numParams+" router types cached on attempt "+numTries);
					}
					
					if (!success) {
						final JTextArea textarea = new JTextArea(routerTypesFromDb.getValue()[0][0],0,50);
						textarea.setEditable(false);
						JOptionPane.showMessageDialog(
							Window.frame, 
							textarea, 
							Language.getLabelText("Provisioning.SqlError"), 
							JOptionPane.ERROR_MESSAGE);
					}
					
				} 
				catch(Exception e) {
					removeJob(jobId);
					e.printStackTrace();
					FormModel.printException(
						provisioner.getWindow(), 
						Language.getLabelText("Provisioning.Error.FailedRetrieveRouterTypes"), 
						e, 
						false, 
						true);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {}
				});
				removeJob(jobId);
				
			}
		}).start();
		
		
	}

	/******************************************************
     * SwitchType	   switchTypeName
     ******************************************************/
	public void cacheSwitchTypeDetails() {
		// Flag cleared before the load so setAllSwitchTypes waits for the new list and details.
		switchTypesLoaded=false;
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				try {
					int numTries = 0;
					boolean success = false;
					int numParams=0;
					KeyValuePair <String[], String[][]> switchTypeDetailsFromDb = null;
					while (!success && numTries++ < MAX_SQL_RETRIES) {
						try {
							switchTypeDetailsFromDb = getIms().executeMySQLQuery(agentName, GET_SWITCH_TYPE_DETAILS, true, null, null, Form.getUserBank().getUsername());
						}
						catch (java.lang.Throwable t)
						{
							System.out.println("Error executing SQL for agent "+agentName+": "+GET_SWITCH_TYPE_DETAILS);
						}
						numParams=switchTypeDetailsFromDb.getValue().length;
						if (numParams==1) {
							if (switchTypeDetailsFromDb.getValue()[0][0].startsWith("Error during") || switchTypeDetailsFromDb.getValue()[0][0].startsWith("Cannot execute")) {
								System.out.println("A server side error occcured while retrieving switch type details (probably Communications link failure: java.io.EOFException");
								sleep(MILLIS_BETWEEN_RETRIES);
								numParams=0;
							}
							else { 
								success = true;
							}
						}
						else {
							success = true;
						}
						// As with router types, SELECT heads the list; each row also becomes a
						// SwitchType keyed by model name with its second column parsed as the port
						// count, so a non-numeric count throws and ends the load in the catch
						// below.
						switchTypes.add(0, SELECT);
						for (int i=0;i<numParams;i++) {
							String type = switchTypeDetailsFromDb.getValue()[i][0];
							switchTypes.add(type);
							switchTypeDetails.put(type, new SwitchType(type, switchTypeDetailsFromDb.getValue()[i]));
						}
						
						synchronized(switchTypesLoading) {
							switchTypesLoaded = true;
							switchTypesLoading.notify();
						}
						System.out.println(numParams+" switch types cached on attempt "+numTries);
					}
					
					if (!success) {
						final JTextArea textarea = new JTextArea(switchTypeDetailsFromDb.getValue()[0][0],0,50);
						textarea.setEditable(false);
						JOptionPane.showMessageDialog(
							Window.frame, 
							textarea, 
							Language.getLabelText("Provisioning.SqlError"), 
							JOptionPane.ERROR_MESSAGE);
					}
					
				} 
				catch(Exception e) {
					removeJob(jobId);
					e.printStackTrace();
					FormModel.printException(
						provisioner.getWindow(), 
						Language.getLabelText("Provisioning.Error.FailedRetrieveRouterTypes"), 
						e, 
						false, 
						true);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {}
				});
				removeJob(jobId);
				
			}
		}).start();
		
		
	}

	/******************************************************
     * FemtoType	   femtoTypeName
     ******************************************************/
	public void cacheFemtoTypeDetails() {
		(new Thread() {
			// No loaded flag is kept for femto types, so getFemtoTypes returns whatever has been
			// grouped so far, or null for an MNO not yet stored.
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				try {
					int numTries = 0;
					boolean success = false;
					int numParams=0;
					KeyValuePair <String[], String[][]> femtoTypeDetailsFromDb = null;
					while (!success && numTries++ < MAX_SQL_RETRIES) {
						try {
							femtoTypeDetailsFromDb = getIms().executeMySQLQuery(agentName, GET_FEMTO_TYPE_DETAILS, true, null, null, Form.getUserBank().getUsername());
						}
						catch (java.lang.Throwable t)
						{
							System.out.println("Error executing SQL for agent "+agentName+": "+GET_FEMTO_TYPE_DETAILS);
						}
						numParams=femtoTypeDetailsFromDb.getValue().length;
						if (numParams==1) {
							if (femtoTypeDetailsFromDb.getValue()[0][0].startsWith("Error during") || femtoTypeDetailsFromDb.getValue()[0][0].startsWith("Cannot execute")) {
								System.out.println("A server side error occcured while retrieving femto type details (probably Communications link failure: java.io.EOFException");
								sleep(MILLIS_BETWEEN_RETRIES);
								numParams=0;
							}
							else { 
								success = true;
							}
						}
						else {
							success = true;
						}
						// Rows arrive sorted by MNO, so one pass groups consecutive rows: when the
						// MNO changes, the finished list is stored under the previous MNO, first
						// gaining SELECT_FEMTO if it holds more than one model. For rows (A, m1),
						// (A, m2), (B, m3), reaching B stores A as [SELECT_FEMTO, m1, m2] and
						// starts B's list with m3.
						String mnoName=null;
						String femtoModelName=null;
						String previousMnoName=null;
						ArrayList<String> thisMnosFemtoModels = new ArrayList<String>();
						for (int i=0;i<numParams;i++) {
							mnoName=femtoTypeDetailsFromDb.getValue()[i][0];
							femtoModelName=femtoTypeDetailsFromDb.getValue()[i][1];
							// Rows with a null or empty MNO, or one equal to SELECT_FEMTO, are
							// skipped without closing the current group.
							if (mnoName!=null && !mnoName.equals("") && !mnoName.equals(SELECT_FEMTO)) {
								// The first time through loop OR new mnoname
								if (!mnoName.equals(previousMnoName)) {
									if (previousMnoName!=null) {
										if (thisMnosFemtoModels.size()>1)
											thisMnosFemtoModels.add(0, SELECT_FEMTO);
										femtoTypes.put(previousMnoName, thisMnosFemtoModels);
									}
									thisMnosFemtoModels=new ArrayList<String>();
									previousMnoName=mnoName;
								}
								thisMnosFemtoModels.add(femtoModelName);
							}
						}
						// The last group is not closed inside the loop, so it is stored here; the
						// numParams check skips this when no rows arrived.
						if (numParams>0)
							femtoTypes.put(previousMnoName, thisMnosFemtoModels); // put the last mno and its list of femtos
						System.out.println(numParams+" femto types cached on attempt "+numTries);
					}
					
					if (!success) {
						final JTextArea textarea = new JTextArea(femtoTypeDetailsFromDb.getValue()[0][0],0,50);
						textarea.setEditable(false);
						JOptionPane.showMessageDialog(
							Window.frame, 
							textarea, 
							Language.getLabelText("Provisioning.SqlError"), 
							JOptionPane.ERROR_MESSAGE);
					}
					
				} 
				catch(Exception e) {
					removeJob(jobId);
					e.printStackTrace();
					FormModel.printException(
						provisioner.getWindow(), 
						Language.getLabelText("Provisioning.Error.FailedRetrieveFemtoTypes"), 
						e, 
						false, 
						true);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {}
				});
				removeJob(jobId);
			}
		}).start();
		
		
	}

	/******************************************************
     * Site    		   custID, siteName, siteId, routerType, routerIP, routerSerial, note
     * Switch 		   custID, siteName, siteId, switchName, switchType, note
     * Femto (Ports)   custID, siteName, siteId, switchName, portId, femtoModel, femtoIMEI, femtoMAC, femtoSerial, exists, note
     ******************************************************/
	public void cacheSiteDetails() {
		// Flag cleared before the load so setAllSwitchIds and setAllSiteIds wait for fresh site
		// details.
		sitesLoaded=false;
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				try {
					int numTries = 0;
					boolean success = false;
					int numParams=0;
					int numSites=0;
					KeyValuePair <String[], String[][]> siteDetailsFromDb = null;
					while (!success && numTries++ < MAX_SQL_RETRIES) {
						try {
							siteDetailsFromDb = getIms().executeMySQLQuery(agentName, GET_SITES_AND_SWITCH_NAMES, true, null, null, Form.getUserBank().getUsername());
						}
						catch (java.lang.Throwable t)
						{
							System.out.println("Error executing SQL for agent "+agentName+": "+GET_SITES_AND_SWITCH_NAMES);
						}
						numParams=siteDetailsFromDb.getValue().length;
						if (numParams==1) {
							if (siteDetailsFromDb.getValue()[0][0].startsWith("Error during") || siteDetailsFromDb.getValue()[0][0].startsWith("Cannot execute")) {
								System.out.println("A server side error occcured while retrieving site details (probably Communications link failure: java.io.EOFException)");
								sleep(MILLIS_BETWEEN_RETRIES);
								numParams=0;
							}
							else { 
								success = true;
							}
						}
						else {
							success = true;
						}
					}
					
					if (!success) {
						final JTextArea textarea = new JTextArea(siteDetailsFromDb.getValue()[0][0],0,50);
						textarea.setEditable(false);
						JOptionPane.showMessageDialog(
							Window.frame, 
							textarea, 
							Language.getLabelText("Provisioning.SqlError"), 
							JOptionPane.ERROR_MESSAGE);
					}
					
					
					// One pass groups rows by site name: when the name changes, the switches
					// gathered so far and the previous row's columns (customer, id, router data,
					// note) become the Site for the previous name. For rows (S1, ""), (S1, A),
					// (S1, B), (S2, "") the fourth row stores S1 with switches ["", A, B]; the
					// empty name from the UNION row stays in the list, and setAllSwitchIds leaves
					// blank names out of the box.
					String siteName=null;
					String switchName=null;
					String previousSiteName=null;
					ArrayList<String> thisSitesSwitches = new ArrayList<String>();
					// siteIds is rebuilt from scratch on each load; siteDetails is not cleared, so
					// each site's entry is overwritten by name.
					siteIds.clear();
					for (int i=0;i<numParams;i++) {
						siteName=siteDetailsFromDb.getValue()[i][0];
						switchName=siteDetailsFromDb.getValue()[i][1];
						if (siteName!=null && !siteName.equals(SELECT_SITE)) {
														
							if (!siteName.equals(previousSiteName)) {		
								if (previousSiteName!=null) {
									// A site whose stored name is empty is kept under a null key.
									if (previousSiteName.equals(""))
										previousSiteName=null;
									siteDetails.put(previousSiteName, new Site(thisSitesSwitches, siteDetailsFromDb.getValue()[i-1]));
									numSites++;
									// The closed site's id, column 3, updates the highest number
									// kept for its three-letter code.
									updateSiteIds(siteDetailsFromDb.getValue()[i-1][3]);
								}
								thisSitesSwitches=new ArrayList<String>();
								previousSiteName=siteName;
							}
							thisSitesSwitches.add(switchName);
						}
					}
					// The final site group is stored here using the last row's columns.
					if (numParams>0) {
						if (previousSiteName.equals(""))
							previousSiteName=null;
						siteDetails.put(previousSiteName, new Site(thisSitesSwitches, siteDetailsFromDb.getValue()[numParams-1])); // put the last site and its list of switches
						numSites++;
					}
					
					// The flag is set and waiters woken even when every attempt failed, in which
					// case nothing was parsed and the old siteDetails entries remain.
					synchronized(sitesLoading) {
						sitesLoaded = true;
						sitesLoading.notifyAll();
					}
					System.out.println(numParams+" switch details cached for "+numSites+" sites on attempt "+numTries);
				} 
				catch(Exception e) {
					removeJob(jobId);
					e.printStackTrace();
					FormModel.printException(
							provisioner.getWindow(), 
							Language.getLabelText("Provisioning.Error.FailedRetrieveSiteNames"), 
							e, 
						false, 
						true);
					return;
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {}
				});
				removeJob(jobId);
			}
		}).start();
		
		
	}

	/**
	 * Records the highest number seen for each three letter site code.
	 * @param siteId
	 */
	private void updateSiteIds(String siteId) {
		// Only six-character ids are read, as three letters plus a number: "WJF027" gives code WJF
		// and 27, stored if higher than the number already kept for WJF. A non-numeric tail such
		// as "WJFA27" is logged and ignored.
		if (siteId!=null && siteId.length()==6)
			try {
				int siteNum = Integer.parseInt(siteId.substring(3));
				String siteCode = siteId.substring(0, 3);
				Integer currNum = siteIds.get(siteCode);
				if (currNum==null || siteNum > currNum)
					siteIds.put(siteCode, siteNum);
			}
			catch (Exception e) {
				System.out.println("Error converting "+siteId.substring(3)+" of "+siteId+" to an integer");
				e.printStackTrace();
			}
	}
	
	/**
	 * Records the highest last IP component seen for each switch subnet.
	 * @param switchIp
	 */
	private void updateSwitchIps(String switchIp) {
		if (switchIp!=null && switchIp.length()>5 && !switchIp.equals(""))
			try {
				int lastDotIndex = switchIp.lastIndexOf('.');
				int lastNumPart = Integer.parseInt(switchIp.substring(lastDotIndex+1));
				String firstPart = switchIp.substring(0, lastDotIndex);
				Integer currNum = switchIps.get(firstPart);
				if (currNum==null || lastNumPart > currNum)
					switchIps.put(firstPart, lastNumPart);
			}
			catch (Exception e) {
				System.out.println("Error converting last component of "+switchIp+" to an integer");
			}
	}
	
	/**
	 * Returns the keys of other routers or switches with this IP as a comma-separated string, or
	 * an empty string when none match; exclude skips the entry being edited. Router IPs are
	 * checked across each cached site, switch IPs only across the current site's switches, and any
	 * other checkType finds nothing.
	 */
	public String checkIfIpIsUnique(String ip, int checkType, String exclude) {
		String matches = "";
		if (checkType == ROUTER) {
			Iterator it = siteDetails.keySet().iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				if (siteDetails.get(key).routerIp.equals(ip))
					if (exclude == null || !key.equals(exclude))
						matches += key + ", ";
			}
		}
		else if (checkType == SWITCH) {
			Iterator it = switchDetails.keySet().iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				if (switchDetails.get(key).switchIp.equals(ip))
					if (exclude == null || !key.equals(exclude))
						matches += key + ", ";
			}
		}
		// Strips the trailing separator: "S1, S2, " trims to "S1, S2," and dropping the last
		// character leaves "S1, S2".
		if (matches.length()>0)
			matches = matches.trim().substring(0, (matches.trim().length()-1));
		return matches;
	}
	
	/**
	 * Checks the cached femtos of the current site and then the IMEI text fields of the switch
	 * being edited, whose index i stands for port i+1, so values typed but not yet saved are
	 * caught too; matches are reported as switchName_port.
	 */
	public String checkIfImeiIsUnique(String imei, String exclude) {
		String matches = "";
		Iterator it = femtoDetails.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (femtoDetails.get(key).IMEI.equals(imei))
				if (exclude == null || !key.equals(exclude))
					matches += key + ", ";
		}
		
		try {
			// exclude is a switchName_port key whose "_port" suffix identifies the field being
			// edited: with SW1_3 the field at index 2 is skipped, so a port does not match itself.
			for (int i=0;i<this.provisioner.femtoImeiField.length;i++)
				if (provisioner.femtoImeiField[i]!=null && imei.equals(provisioner.femtoImeiField[i].getText()))
					if (exclude == null || !exclude.endsWith("_"+(i+1))) {
						String matchingSwitch = currentSwitch.switchName + "_" + (i+1);
						// A port already reported from the cache is not listed a second time.
						if (!matches.contains(matchingSwitch))
							matches += matchingSwitch + ", ";
					}
		}
		catch (Exception e) {
			// Errors while reading the fields, such as when no switch is selected, are logged and
			// the matches found so far are still returned.
			System.out.println("Error checking this switches femtos IMEI numbers: "+e.getMessage());
		}
			
		if (matches.length()>0)
			matches = matches.trim().substring(0, (matches.trim().length()-1));
		return matches;
	}
	
	/**
	 * Works like checkIfImeiIsUnique on the femto MACs and the selected switch's MAC fields.
	 */
	public String checkIfMacIsUnique(String mac, String exclude) {		
		String matches = "";
		Iterator it = femtoDetails.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (femtoDetails.get(key).MAC.equals(mac))
				if (exclude == null || !key.equals(exclude))
					matches += key + ", ";
		}
		
		// The MACs of the current site's switches are compared as well, so a femto MAC equal to a
		// switch MAC is reported too.
		it = switchDetails.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (switchDetails.get(key).switchMac.equals(mac))
				if (exclude == null || !key.equals(exclude))
					matches += key + ", ";
		}
		
		try {
			for (int i=0;i<this.provisioner.femtoMacField.length;i++)
				if (provisioner.femtoMacField[i]!=null && mac.equals(provisioner.femtoMacField[i].getText()))
					if (exclude == null || !exclude.endsWith("_"+(i+1))) {
						String matchingSwitch = currentSwitch.switchName + "_" + (i+1);
						if (!matches.contains(matchingSwitch))
							matches += matchingSwitch + ", ";
					}
		}
		catch (Exception e) {
			System.out.println("Error checking this switches femtos MAC numbers: "+e.getMessage());
		}
		

		if (matches.length()>0)
			matches = matches.trim().substring(0, (matches.trim().length()-1));
		return matches;
	}
	
	/**
	 * Router serials are compared across each cached site and femto serials across the current
	 * site's cached femtos.
	 */
	public String checkIfSerialIsUnique(String serial, int checkType, String exclude) {
		String matches = "";
		if (checkType == ROUTER) {
			Iterator it = siteDetails.keySet().iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				if (siteDetails.get(key).routerSerial.equals(serial))
					if (exclude == null || !key.equals(exclude))
						matches += key + ", ";
			}
		}
		else if (checkType == FEMTO) {
			Iterator it = femtoDetails.keySet().iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				if (femtoDetails.get(key).serial_number.equals(serial))
					if (exclude == null || !key.equals(exclude))
						matches += key + ", ";
			}
		}
		
		// The scan of the selected switch's serial fields runs for both check types.
		try {
			for (int i=0;i<this.provisioner.femtoSerialField.length;i++)
				if (provisioner.femtoSerialField[i]!=null && serial.equals(provisioner.femtoSerialField[i].getText()))
					if (exclude == null || !exclude.endsWith("_"+(i+1))) {
						String matchingSwitch = currentSwitch.switchName + "_" + (i+1);
						if (!matches.contains(matchingSwitch))
							matches += matchingSwitch + ", ";
					}
		}
		catch (Exception e) {
			System.out.println("Error checking this switches femtos Serial numbers: "+e.getMessage());
		}

		if (matches.length()>0)
			matches = matches.trim().substring(0, (matches.trim().length()-1));
		return matches;
	}
	
	/**
	 * Compares site ids across each cached site, skipping the site named by exclude.
	 */
	public String checkIfSiteIdIsUnique(String siteId, String exclude) {
		String matches = "";
		Iterator it = siteDetails.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (siteDetails.get(key).siteId.equals(siteId))
				if (exclude == null || !key.equals(exclude))
					matches += key + ", ";
		}
		if (matches.length()>0)
			matches = matches.trim().substring(0, (matches.trim().length()-1));
		return matches;
	}
	
	
	/*********************************************************/
	/*             Internal Site Panel Handling              */
	/*********************************************************/
	private void clearSiteDetails() {
	}
	
	/**
	 * Resets the switch box to the single ENTER_SWITCH entry with an empty data list and leaves it
	 * enabled; newSwitch is cleared on the screen and the switch fields are emptied.
	 */
	private void clearSwitchPanel(
			Java2sAutoComboBox switchSelectionBox,
			JTextField switchIpField,
			JTextField switchMacField,
			Java2sAutoComboBox switchTypeSelectionBox,
			JTextField switchNoteField
			) {
		// Clear switches panel
		switchSelectionBox.removeAllItems();
		switchSelectionBox.addItem(ENTER_SWITCH);
		switchSelectionBox.setDataList(new ArrayList<String>());
		switchSelectionBox.setEnabled(true);
		this.provisioner.newSwitch=false;
		clearSwitchFields(switchIpField, switchMacField, switchTypeSelectionBox, switchNoteField);
	}
	
	private void clearSwitchFields(
			JTextField switchIpField,
			JTextField switchMacField,
			Java2sAutoComboBox switchTypeSelectionBox,
			JTextField switchNoteField
			) {
		// Clear switch fields panel
		switchIpField.setText("");
		switchMacField.setText("");
		// Index 0 is the SELECT placeholder when the box was filled by setAllSwitchTypes.
		switchTypeSelectionBox.setSelectedIndex(0);
		switchNoteField.setText("");
	}
	
	/**********************************************************/
	/* Clone current site, switch, ports with new site name   */
	/**********************************************************/	
	public void cloneSite(
		String newSiteName,
		String clonedSiteName,
		Java2sAutoComboBox customerSelectionBox,
		JTextField siteIdField,
		Java2sAutoComboBox routerTypeSelectionBox,
		JTextField routerIpField,
		JTextField routerSerialField,
		JTextField siteNoteField,
		Java2sAutoComboBox switchSelectionBox,
		JTextField switchIpField,
		JTextField switchMacField,
		Java2sAutoComboBox switchTypeSelectionBox,
		JTextField switchNoteField
		) {
		System.out.println("cloneSite() called");
		// The new site takes the cloned site's customer and router type; its site id field is set
		// to the first three letters of the cloned id followed by the literal text <NUM>, e.g.
		// WJF027 becomes WJF<NUM>, while router IP, serial and note start empty.
		Site thisSite = siteDetails.get(clonedSiteName);
		if (thisSite!=null) {
			customerSelectionBox.setExistingValue(thisSite.customer);
			routerTypeSelectionBox.setExistingValue(thisSite.routerType);		
			siteIdField.setText(thisSite.siteId.substring(0,3)+"<NUM>");
			routerIpField.setText("");
			routerSerialField.setText("");
			siteNoteField.setText("");			
		}
		// The new Site starts with no switches of its own.
		currentSite = new Site(newSiteName, thisSite.customer, siteIdField.getText(), thisSite.routerType, "", "", "");

		// Queued, not executed: the INSERT carries the new name, customer and router type and
		// leaves the other text columns empty until later edits queue UPDATEs for them.
		String sql="INSERT INTO Site VALUES (0, '', '" + escapeSql(currentSite.siteName) + "','" + escapeSql(currentSite.customer) + "','" + escapeSql(currentSite.routerType) + "','','','');";
		sqlCommandLog.add(sql);
		printAllChanges();
		// insertItem also maps the new name to currentSite, which is why currentSite is replaced
		// first.
		insertItem(newSiteName, siteNames);
		// Setting the flag lets setAllSiteIds pass its wait at once, since the list has already
		// been changed locally.
		siteNamesLoaded=true;
		setAllSiteIds(provisioner.siteSelectionBox, newSiteName);

		// Clear switch panel
		clearSwitchPanel(switchSelectionBox, switchIpField, switchMacField, switchTypeSelectionBox, switchNoteField);
	}
	
	
	/**
	 * Only the site name changes. Nothing else (such as switches / routers / customers) are affected.
	 */
	public void renameSite(
		String newSiteName,
		String oldSiteName,
		Java2sAutoComboBox siteSelectionBox) {
		
		String sql="";
		System.out.println("renameSite() called");
		// All three tables are renamed together because switches and femtos refer to their site by
		// name, and the switch and femto query joins on site_name.
		sql="UPDATE Site SET name='"+escapeSql(newSiteName)+"' where name='"+escapeSql(oldSiteName)+"';";
		sqlCommandLog.add(sql);
		sql="UPDATE Switch SET site_name='"+escapeSql(newSiteName)+"' where site_name='"+escapeSql(oldSiteName)+"';";
		sqlCommandLog.add(sql);
		sql="UPDATE Femto SET site_name='"+escapeSql(newSiteName)+"' where site_name='"+escapeSql(oldSiteName)+"';";
		sqlCommandLog.add(sql);
		printAllChanges();

		// The renamed entry keeps its old position in siteNames rather than being re-sorted;
		// siteDetails is re-keyed to the currentSite object, which therefore must be the site
		// being renamed.
		siteNames.set(siteNames.indexOf(oldSiteName), newSiteName);
		currentSite.siteName=newSiteName;
		siteDetails.put(newSiteName, currentSite);
		siteDetails.remove(oldSiteName);
		siteNamesLoaded=true;
		setAllSiteIds(siteSelectionBox, newSiteName);
		siteConfigChanged = true;
		provisioner.saveButton.setEnabled(true);
		provisioner.setSaveVisible(true);
	}
	
	/**
	 * Only the switch name changes. Nothing else (such as site names / routers / customers) are affected.
	 */
	public void renameSwitch(
		String newSwitchName,
		String oldSwitchName,
		String siteName,
		Java2sAutoComboBox switchSelectionBox) {
		
		String sql="";
		System.out.println("renameSwitch() called");
		// Both the name and the id column of Switch are renamed, since new switches are inserted
		// with the name in both; femtos follow through switch_id.
		sql="UPDATE Switch SET name='"+escapeSql(newSwitchName)+"' where name='"+escapeSql(oldSwitchName)+"';";
		sqlCommandLog.add(sql);
		sql="UPDATE Switch SET id='"+escapeSql(newSwitchName)+"' where id='"+escapeSql(oldSwitchName)+"';";
		sqlCommandLog.add(sql);
		sql="UPDATE Femto SET switch_id='"+escapeSql(newSwitchName)+"' where switch_id='"+escapeSql(oldSwitchName)+"';";
		sqlCommandLog.add(sql);
		printAllChanges();

		// The site's switch list is updated at the old name's index; femtoDetails keys keep the
		// old switch name until the next full reload.
		siteDetails.get(siteName).switches.set(siteDetails.get(siteName).switches.indexOf(oldSwitchName), newSwitchName);
		currentSwitch.switchName=newSwitchName;
		switchDetails.put(newSwitchName, currentSwitch);
		switchDetails.remove(oldSwitchName);
		// sitesLoaded is forced true so setAllSwitchIds does not block, and fullSync false refills
		// the box from the cached list without a query; switchPanelPopulated stays false
		// afterwards, so the refill and reselection do not queue switch edits.
		try {
			this.sitesLoaded = true;
			this.switchPanelPopulated = false;
			this.setAllSwitchIds(switchSelectionBox, siteName, newSwitchName, false);
		} catch (Exception e) {
			System.out.println("Error setting the switch ids renaming "+oldSwitchName+" to "+newSwitchName+". "+e.getMessage());
		} finally {
			switchPanelPopulated = false;
		}
		
		switchConfigChanged = true;
		provisioner.saveButton.setEnabled(true);
		provisioner.setSaveVisible(true);
	}
	
	
	/**
	 * Deletes the chosen site, including all its switches and femtos.
	 */
	public void deleteSite(String siteName, Java2sAutoComboBox siteSelectionBox) {
		String sql = "";
			
		System.out.println("deleteSite() called");
		
		// Femtos and switches are deleted before the site row, children first, within the same
		// queued batch.
		sql = "DELETE from Femto where site_name = '"+escapeSql(siteName)+"';";
		sqlCommandLog.add(sql);
		sql = "DELETE from Switch where site_name = '"+escapeSql(siteName)+"';";
		sqlCommandLog.add(sql);
		sql = "DELETE from Site where name = '"+escapeSql(siteName)+"';";
		sqlCommandLog.add(sql);
		printAllChanges();
		
		// Only the combo box entry is removed here; siteNames and siteDetails keep the site until
		// the next load.
		siteSelectionBox.removeItem(siteName);
		
		provisioner.resetComboBox(siteSelectionBox);
		provisioner.saveButton.setEnabled(true);
		provisioner.setPortsTablePanelVisible(false);
		provisioner.setSaveVisible(true);
	}
	
	/**
	 * Deletes the chosen switch, including all its femtos.
	 */
	public void deleteSwitch(String switchName, Java2sAutoComboBox switchSelectionBox) {
		String sql = "";
			
		System.out.println("deleteSwitch() called");
		
		// Both deletes also match currentSite's name, so a switch with the same name on another
		// site is untouched.
		sql = "DELETE from Femto where switch_id = '"+escapeSql(switchName)+"' and site_name = '"+escapeSql(currentSite.siteName)+"';";
		sqlCommandLog.add(sql);
		sql = "DELETE from Switch where id = '"+escapeSql(switchName)+"' and site_name = '"+escapeSql(currentSite.siteName)+"';";
		sqlCommandLog.add(sql);
		printAllChanges();
		
		// delete locally
		switchDetails.remove(switchName);
		// Keys are collected first and removed afterwards because removing from a HashMap while
		// iterating its key set would throw ConcurrentModificationException.
		Iterator it = femtoDetails.keySet().iterator();
		ArrayList<String> femtosToDelete = new ArrayList<String>(10);
		String key = null;
		while (it.hasNext()) {
			key = (String)it.next();
			// Matching is by key prefix, as each femto key starts with its switch name followed by
			// "_" and the port.
			if (key.startsWith(switchName))
				femtosToDelete.add(key);
		}
		provisioner.setPortsTablePanelVisible(false);
		for (String femto : femtosToDelete) {
			femtoDetails.remove(femto);
		}
		
		switchSelectionBox.removeItem(switchName);
		
		this.provisioner.resetComboBox(switchSelectionBox);
		switchSelectionBox.updateUI();
		
		switchConfigChanged = true;
		provisioner.saveButton.setEnabled(true);
		provisioner.setSaveVisible(true);
	}
	
	/**
	 * Deletes the customer.
	 */
	public void oldDeleteCustomer(String customerName, Java2sAutoComboBox customerSelectionBox) {
		String sql = "";
		
		// Queues the delete for the next save, whereas deleteCustomer runs it at once.
		sql = "DELETE from Customer where id = '"+escapeSql(customerName)+"';";
		sqlCommandLog.add(sql);
		printAllChanges();

		customerSelectionBox.removeItem(customerName);
		provisioner.resetComboBox(customerSelectionBox);
	}
	
	/**
	 * Deletes the customer.
	 */
	public void deleteCustomer(String customer, Java2sAutoComboBox customerSelectionBox) {
		try {
			// Runs at once on the calling thread rather than through sqlCommandLog: the delete is
			// wrapped between initializeDeltaLoad, given the user name, and finalizeDeltaLoad in
			// one request, retried up to five times with a 100 ms sleep on server error replies.
			String CUSTOMER_SQL = "CALL initializeDeltaLoad('" + escapeSql(Form.getUserBank().getUsername()) + "' );";
			CUSTOMER_SQL += "DELETE from Customer where id = '"+escapeSql(customer)+"';";
			CUSTOMER_SQL += "CALL finalizeDeltaLoad();";
			
			int numTries=0;
			boolean success=false;
			int numParams=0;
			KeyValuePair <String[], String[][]> response = null;
			
			while (!success && numTries++<MAX_SQL_RETRIES) {
				System.out.println("Delete Customer: Attempt "+numTries);
				System.out.println("Executing SQL: \n\t"+CUSTOMER_SQL);
				try {
					response = getIms().executeMySQLQuery(agentName, CUSTOMER_SQL, true, null, null, Form.getUserBank().getUsername());
				}
				catch (java.lang.Throwable t)
				{
					System.out.println("Error executing SQL: "+CUSTOMER_SQL);
				}
                numParams=response.getValue().length;
                if (numParams==1) {
                	if (response.getValue()[0][0].startsWith("Error during") || response.getValue()[0][0].startsWith("Cannot execute")) {
                		numParams=0;
                		Thread.sleep(MILLIS_BETWEEN_RETRIES);
					}
					else { 
						success = true;
					}
                }
                else {
                	success = true;
                }

			}
			
			// The box entry is removed only when the server accepted the delete.
			if (!success) {
		    	final JTextArea textarea = new JTextArea(response.getValue()[0][0],0,50);
		    	textarea.setEditable(false);
		    	JOptionPane.showMessageDialog(
		    		Window.frame, 
		    		textarea, 
		    		Language.getLabelText("Provisioning.SqlError"), 
		    		JOptionPane.ERROR_MESSAGE);
		    }
		    else {
				// delete customer from the selection box
				customerSelectionBox.removeItem(customer);
				provisioner.resetComboBox(customerSelectionBox);  
			}
				
		}
		catch (Exception e) {
			System.out.println("Error deleting customer "+customer);
			e.printStackTrace();
			FormModel.printException(
				this.provisioner.getWindow(), 
				Language.getLabelText("Provisioning.Error.FailedDeleteCustomer"), 
				e, 
				false, 
				true
			);
		}	
	}
	
	/**
	 * User is captured on which site he is working on at a given time
	 * @param siteName
	 */
	public void newSiteSelected(
		Java2sAutoComboBox switchSelectionBox,
		String siteName,
		Java2sAutoComboBox customerSelectionBox,
		JTextField siteIdField,
		Java2sAutoComboBox routerTypeSelectionBox,
		JTextField routerIpField,
		JTextField routerSerialField,
		JTextField siteNoteField,
		JTextField switchIpField,
		JTextField switchMacField,
		Java2sAutoComboBox switchTypeSelectionBox,
		JTextField switchNoteField) {
		
		System.out.println("newSiteSelected() called");
		
		if (!siteName.equals("SELECT_SITE")) {
			// Creates a Site holding just its name, queues its INSERT, adds the name to the sorted
			// siteNames and reselects it in the box, then empties the switch panel, since a new
			// site has no switches.
			currentSite = new Site(siteName, "","","","","","");
			String sql="INSERT INTO Site VALUES (0, '', '" + escapeSql(currentSite.siteName) + "','','','','','');";
			sqlCommandLog.add(sql);
			printAllChanges();

			insertItem(siteName, siteNames);
			siteNamesLoaded=true;
			setAllSiteIds(provisioner.siteSelectionBox, siteName);
			siteConfigChanged = true;
			
			clearSwitchPanel(
				switchSelectionBox, 
				switchIpField, 
				switchMacField, 
				switchTypeSelectionBox, 
				switchNoteField);
			
			provisioner.saveButton.setEnabled(true);
			provisioner.setSaveVisible(true);
		}
	}
		
	/**
	 * User is captured on which site he is working on at a given time
	 * @param siteName
	 */
	public void siteSelected(
		Java2sAutoComboBox switchSelectionBox,
		String siteName,
		Java2sAutoComboBox customerSelectionBox,
		JTextField siteIdField,
		Java2sAutoComboBox routerTypeSelectionBox,
		JTextField routerIpField,
		JTextField routerSerialField,
		JTextField siteNoteField) {
		// Clearing switchesLoaded makes switchSelected wait until the background reload started by
		// setAllSwitchIds below has parsed this site's switches.
		this.switchesLoaded = false;
		
		currentSite = siteDetails.get(siteName);
		// Fields are filled from the cached Site; a blank customer resets the customer box, while
		// a blank router type leaves the router box as it was.
		if (currentSite!=null) {
			// Populate site panel
			if (currentSite.customer!=null &&!currentSite.customer.equals(""))
				customerSelectionBox.setExistingValue(currentSite.customer);
			else
				provisioner.resetComboBox(customerSelectionBox);
			if (currentSite.routerType!=null && !currentSite.routerType.equals(""))
				routerTypeSelectionBox.setExistingValue(currentSite.routerType);		
			siteIdField.setText(currentSite.siteId);
			routerIpField.setText(currentSite.routerIp);
			routerSerialField.setText(currentSite.routerSerial);
			siteNoteField.setText(currentSite.note);
			siteNoteField.setCaretPosition(0);
				
			// No initial switch and a full sync: the box ends on its placeholder and the site's
			// switches and femtos are reloaded in the background.
			setAllSwitchIds(switchSelectionBox, siteName, null, true);
		}
		else {
			System.out.println("There aren't any switches registered for this site");
			// No point in priming the thread to call switchSelected(), will get NullPointerExceptions
			switchesLoaded = true;
		}
	}
		
	/**
	 * Fills the switch selection box for the site and, on a full sync, reloads the
	 * switch and femto details of the site in a background thread.
	 */
	public void setAllSwitchIds(Java2sAutoComboBox switchSelectionBox, final String siteName, final String initialSwitch, final boolean fullSync) {
		// Blocks the calling thread until cacheSiteDetails has signalled, because the switch names
		// come from siteDetails.
		synchronized (this.sitesLoading) {
			while (!this.sitesLoaded) {
				System.out.println("Waiting for sites to be loaded");
				try {this.sitesLoading.wait();} catch (Exception e) {}
			}
		}
		
		switchSelectionBox.removeAllItems();
		
		ArrayList<String> switchNames = null;
		if (siteDetails.get(siteName)!=null)
			switchNames = siteDetails.get(siteName).switches;
		
		// The box is empty after removeAllItems, so a site without switches shows only
		// SELECT_SWITCH; otherwise SELECT_SWITCH is added unless the site's list already starts
		// with it, in which case the copy loop below adds it.
		if (switchNames == null || switchNames.size()==0) {
			if (switchSelectionBox.getItemAt(0)==null) {// ensure "Enter switches" isn't duplicated
				switchSelectionBox.addItem(SELECT_SWITCH);
			}
		}
		else {
			if (!switchNames.get(0).equals(SELECT_SWITCH)) {// ensure "Enter switches" isn't duplicated
				switchSelectionBox.addItem(SELECT_SWITCH);
			}
		}
		
		// Blank names, such as the empty entry cacheSiteDetails adds for each site, are left out
		// of the box. The site's own list then gains SELECT_SWITCH at index 0 and becomes the
		// box's data list, so ["", A, B] ends as [SELECT_SWITCH, "", A, B] and later calls find
		// the placeholder already there.
		if (switchNames!=null && switchNames.size()!=0) {
			for (int i=0;i<switchNames.size();i++) {
				String switchName = switchNames.get(i);
				if (switchName!=null && !switchName.equals(""))
					switchSelectionBox.addItem(switchNames.get(i));
			}
			if (!switchNames.get(0).equals(SELECT_SWITCH)) {// ensure "Enter switches" isn't duplicated
				switchNames.add(0, SELECT_SWITCH);
			}
		}
		switchSelectionBox.setDataList(switchNames);
		
		if (switchNames!=null && switchNames.size()!=0) {
			provisioner.newSwitch=false;
			// With an initial switch, currentSwitch is taken from switchDetails as it stands now,
			// before any reload started below has finished.
			if (initialSwitch==null) {
				this.provisioner.resetComboBox(switchSelectionBox);
			}
			else {
				this.provisioner.enableSiteSubComponents(true);
				currentSwitch=switchDetails.get(initialSwitch);
				if (currentSwitch == null)
					System.out.println("currentSwitch retrieved as NULL for "+initialSwitch);
				else
					System.out.println("currentSwitch retrieved as non NULL for "+initialSwitch);
				System.out.println("Switch Sel Box set to "+initialSwitch);
				switchSelectionBox.setSelectedItem(initialSwitch);
			}
		}
		else {
			// A site without switches leaves the box disabled.
			switchSelectionBox.setEnabled(false);
		}
		
		if (fullSync) {
			(new Thread() {
				public void run() {
					int jobId = generateUniqueJobId();
					addJob(jobId);
					try {
						int numTries = 0;
						boolean success = false;
						int numParams=0;
						KeyValuePair <String[], String[][]> switchDetailsFromDb = null;
						while (!success && numTries++ < MAX_SQL_RETRIES) {
							System.out.println("Site Selected: Attempt "+numTries);
								try {
								switchDetailsFromDb = getIms().executeMySQLQuery(agentName, GET_SWITCH_AND_FEMTO_DETAILS_A+escapeSql(siteName)+GET_SWITCH_AND_FEMTO_DETAILS_B+escapeSql(siteName)+GET_SWITCH_AND_FEMTO_DETAILS_C, true, null, null, Form.getUserBank().getUsername());
							}
							catch (java.lang.Throwable t)
							{
								System.out.println("Error executing SQL for agent "+agentName+": "+GET_SWITCH_AND_FEMTO_DETAILS_A+escapeSql(siteName)+GET_SWITCH_AND_FEMTO_DETAILS_B+escapeSql(siteName)+GET_SWITCH_AND_FEMTO_DETAILS_C);
							}
							numParams=switchDetailsFromDb.getValue().length;
							if (numParams==1) {
								if (switchDetailsFromDb.getValue()[0][0].startsWith("Error during") || switchDetailsFromDb.getValue()[0][0].startsWith("Cannot execute")) {
									System.out.println("A server side error occcured while retrieving switch details (probably Communications link failure: java.io.EOFException)");
									sleep(MILLIS_BETWEEN_RETRIES);
									numParams=0;
								}
								else { 
									success = true;
								}
							}
							else {
								success = true;
							}
						}
						
						if (!success) {
							final JTextArea textarea = new JTextArea(switchDetailsFromDb.getValue()[0][0],0,50);
							textarea.setEditable(false);
							JOptionPane.showMessageDialog(
								Window.frame, 
								textarea, 
								Language.getLabelText("Provisioning.SqlError"), 
								JOptionPane.ERROR_MESSAGE);
						}
						
						
						// The site-scoped caches are emptied before parsing, so switchDetails,
						// femtoDetails, switchIps and maxFemtoNum afterwards describe only this
						// site.
						switchDetails.clear();
						femtoDetails.clear();
						
						String switchName=null;
						String femtoId=null;
						String previousSwitchName=null;
						ArrayList<Femto> thisSwitchesFemtos = new ArrayList<Femto>(ProvisioningOpencellModel.MAX_NUM_FEMTOS);
						switchIps.clear();
						maxFemtoNum.clear();
						thisSwitchMaxFemtoNum=0;
						thisSwitchNumFemtos=0;
						// Rows are grouped by switch name as cacheSiteDetails groups by site: when
						// the name changes, the previous row's switch columns, the collected femto
						// list and thisSwitchMaxFemtoNum become that switch's Switch, its list
						// size and IP prefix are recorded, and the running maximum restarts at 0.
						for (int i=0;i<numParams;i++) {
							switchName=switchDetailsFromDb.getValue()[i][0];
							femtoId=switchDetailsFromDb.getValue()[i][5];
							if (switchName!=null && !switchName.equals("") && !switchName.equals(SELECT_SWITCH)) {
								if (!switchName.equals(previousSwitchName)) {		
									if (previousSwitchName!=null) {
										switchDetails.put(previousSwitchName, new Switch(thisSwitchesFemtos, switchDetailsFromDb.getValue()[i-1], thisSwitchMaxFemtoNum));
										maxFemtoNum.put(previousSwitchName, thisSwitchMaxFemtoNum);
										thisSwitchMaxFemtoNum=0;
										numFemtos.put(previousSwitchName, thisSwitchesFemtos.size());
										updateSwitchIps(switchDetailsFromDb.getValue()[i-1][1]);
									}
									thisSwitchesFemtos = new ArrayList<Femto>(ProvisioningOpencellModel.MAX_NUM_FEMTOS);
									previousSwitchName=switchName;
								}
								
								// Add the femto details to list
								try {
									// UNION rows have a blank femto id and add nothing. Femto id 3
									// goes to index 2: the list is first padded with nulls to size
									// 2, so the add lands exactly there and empty ports stay as
									// null holes, and the femto is also keyed SW1_3 in
									// femtoDetails.
									if (!femtoId.equals("")) {
										int thisFemtoNum = Integer.parseInt(femtoId)-1;
										fillAnyHolesInTheFemtoArrayList(thisFemtoNum, thisSwitchesFemtos);
										thisSwitchesFemtos.add(Integer.parseInt(femtoId)-1, new Femto(switchDetailsFromDb.getValue()[i]));
										femtoDetails.put(switchName+"_"+femtoId, thisSwitchesFemtos.get(thisFemtoNum));
									}
								}
								catch (Exception e) {
									// A non-numeric femto id only skips that row.
									System.out.println("Femto id "+femtoId+" on switch "+previousSwitchName+" is not valid");
								}
							}
						}
						// The last switch group is stored here from the final row.
						if (numParams>0) {
							switchDetails.put(previousSwitchName, new Switch(thisSwitchesFemtos, switchDetailsFromDb.getValue()[numParams-1], thisSwitchMaxFemtoNum)); // put the last switch and its list of femtos
							maxFemtoNum.put(previousSwitchName, thisSwitchMaxFemtoNum);
							thisSwitchMaxFemtoNum=0;
							numFemtos.put(previousSwitchName, thisSwitchesFemtos.size());
							updateSwitchIps(switchDetailsFromDb.getValue()[numParams-1][1]);
						}
						
						
						// notify wakes one thread waiting in switchSelected.
						synchronized(switchesLoading) {
							switchesLoaded = true;
							switchesLoading.notify();
						}
						System.out.println(numParams+" switches and femtos cached for "+siteName+" on attempt "+numTries);
					} 
					catch(Exception e) {
						System.out.println("Error caching switch details");
						removeJob(jobId);
						e.printStackTrace();
						FormModel.printException(
							provisioner.getWindow(), 
							Language.getLabelText("Provisioning.Error.FailedRetrieveSwitchDetails"), 
							e, 
							false, 
							true);
						return;
					}
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {}
					});
					removeJob(jobId);
					// Switch edits are recorded again only after a reload that ended without an
					// exception.
					switchPanelPopulated=true;
				}

			}).start();
		}
	}

	/**
	 * Pads with nulls until the list holds femtoId entries, so index femtoId is the next free
	 * slot: a list of size 1 with femtoId 3 gains two nulls, and add(3, f) then places f at index
	 * 3. A list that is already long enough is left alone.
	 */
	private void fillAnyHolesInTheFemtoArrayList(int femtoId, ArrayList<Femto> thisSwitchesFemtos) {
		while (thisSwitchesFemtos.size()<femtoId)
			thisSwitchesFemtos.add((Femto)null);
	}
		
	public ArrayList<String> getSiteNames() {
		return siteNames;
	}
	
	/**
	 * Returns the live key view of switchDetails, so it reflects later changes to the map.
	 */
	public Set<String> getSwitchNames() {
		return switchDetails.keySet();
	}
	
	public ArrayList<String> getRouterTypes() {
		return routerTypes;
	}
	
	public ArrayList<String> getSwitchTypes() {
		return switchTypes;
	}
	
	
	/**
	 * Null for an MNO with no stored models.
	 */
	public ArrayList<String> getFemtoTypes(String mno) {
		return femtoTypes.get(mno);
	}
	
	
	/***** SWITCH HANDLING *****/
	
	/**********************************************************/
	/* Clone current switch, ports with new switch name       */
	/**********************************************************/	
	
	public void cloneSwitch(
		String clonedSwitchName,
		String newSwitchName,
		JTextField switchIpField,
		JTextField switchMacField,
		Java2sAutoComboBox switchTypeSelectionBox) {
		
		Switch clonedSwitch = switchDetails.get(clonedSwitchName);

		if (clonedSwitch!=null) {
			// Keep the subnet part of the cloned switch's IP
			int lastDotIndex = clonedSwitch.switchIp.lastIndexOf('.');
			String firstPart = clonedSwitch.switchIp.substring(0, lastDotIndex+1);

			// Add it to the switch selection box
			int index = provisioner.switchSelectionBox.getSelectedIndex();
            // The new name goes into the box just before the selected entry, or at the end when
            // nothing is selected.
            if (index == -1) {
            	provisioner.switchSelectionBox.addItem(newSwitchName);
            }
            else {// Addition in combo box.
            	provisioner.switchSelectionBox.insertItemAt(newSwitchName, provisioner.switchSelectionBox.getSelectedIndex());
            }
			
			switchIpField.setText(firstPart+"<NUM>");
			switchMacField.setText("");
			switchTypeSelectionBox.setExistingValue(clonedSwitch.switchType);
			// The new Switch takes the cloned type and the IP field text and is added to the
			// current site's switch list; its own femto list starts empty.
			currentSwitch = new Switch(newSwitchName, switchIpField.getText(), "", clonedSwitch.switchType, "");
			currentSite.switches.add(newSwitchName);
	
			// The INSERT uses the new name as both id and name, with the site id and name of
			// currentSite; like the other statements here it is only queued.
			String sql="INSERT INTO Switch VALUES (0, '"+escapeSql(currentSite.siteId)+"', '"+escapeSql(newSwitchName)+"', '"+escapeSql(newSwitchName)+"', '"+escapeSql(clonedSwitch.switchType)+"', '', '"+escapeSql(currentSwitch.switchIp)+"', '"+escapeSql(currentSite.siteName)+"', '');";
			sqlCommandLog.add(sql);

			// Copy all the ports (carrying over non-unique values)
			for (Femto nextFemto : clonedSwitch.femtos) {
				// Each occupied port of the cloned switch gets a queued femto INSERT with the same
				// port id, group (id-1)/4 and MNO mnoNames[(id-1)%4], so port 7 gives group 1 and
				// index 2; empty ports, stored as null, are skipped.
				if (nextFemto!=null) {
					System.out.println("Generating SQL for Femto "+nextFemto.id);
					sql="INSERT INTO Femto VALUES (0, "+
						"'"+escapeSql(currentSite.siteId)+"', "+
						"'"+escapeSql(currentSwitch.switchName)+"', "+
						"'"+nextFemto.id+"', "+
						"'"+(nextFemto.id-1)/4+"', "+
						"'"+""+"', "+
						"'', "+
						"'', "+
						"'', "+
						"'"+this.mnoNames[(nextFemto.id-1)%4]+"', "+
						"'', "+
						"'"+escapeSql(currentSite.siteName)+"', "+
						"'', "+
						"'1', "+
						"'"+"0"+"', "+
						"'', ''"+
						");";
					sqlCommandLog.add(sql);
					printAllChanges();

					// clone(false) keeps the port id, model and live flag and blanks location,
					// IMEI, MAC, serial, rack port and note; its constructor raises
					// currentSwitch.maxFemtoNum, which now belongs to the new switch.
					currentSwitch.femtos.add(nextFemto.clone(false));
				}
			}
			
			siteConfigChanged = true;
			provisioner.saveButton.setEnabled(true);
			provisioner.setSaveVisible(true);
			int numPorts = DEFAULT_NUM_PORTS;
			try {
				// Falls back to DEFAULT_NUM_PORTS when the type has no SwitchType entry, because
				// get returns null and reading numPorts then throws.
				numPorts = switchTypeDetails.get(clonedSwitch.switchType).numPorts;
			} catch (Exception e) {
				System.out.println("Unknown Switch Type "+clonedSwitch.switchType);
			}
			// Recording is off while configureFemtos fills the port fields, so those field updates
			// do not queue UPDATEs on top of the INSERTs above.
			femtosPanelPopulated = false;
			provisioner.initPorts(numPorts, isOverloadedSwitch(clonedSwitchName));
			provisioner.configureFemtos(clonedSwitch.femtos, true);
			femtosPanelPopulated = true;
		}
	}

	/**
	 * Works out from the switch name's suffix which single MNO the switch serves.
	 * @return index into mnoNames, or -1 if the switch isn't dedicated to one MNO
	 */
	private int isOverloadedSwitch(String switchName) {
		// Suffix mapping: SITE_SW1_O2 gives 1 and a name ending in _3 gives 2, while other names
		// give -1. The result is also stored in overloadedSwitchMno, so calling this changes how
		// later femto INSERTs choose their MNO.
		int mno=-1;
		if (switchName.endsWith("_VF"))
			mno = 0;
		else if (switchName.endsWith("_O2"))
			mno = 1;
		else if (switchName.endsWith("_3"))
			mno = 2;
		else if (switchName.endsWith("_EE"))
			mno = 3;
		overloadedSwitchMno = mno;
		return mno;
	}
	
    public void switchSelected(
    	String switchName,
    	JTextField switchIpField,
   		JTextField switchMacField,
    	Java2sAutoComboBox switchTypeSelectionBox,
    	JTextField switchNoteField) {

    	// Waits on the calling thread until the background switch reload has finished, so
    	// switchDetails holds this site's switches before the lookup.
    	synchronized (this.switchesLoading) {
    		while (!this.switchesLoaded) {
				try {this.switchesLoading.wait();} catch (Exception e) {}
			}
		}
    	
		currentSwitch = switchDetails.get(switchName);
		if (currentSwitch != null) {
			System.out.println("model.currentSwitch set to "+currentSwitch.switchName);
			// Recording of switch edits is off while the fields are filled and turned back on once
			// they are.
			switchPanelPopulated = false;
			// Populate switch panel

			switchIpField.setText(currentSwitch.switchIp);
			switchMacField.setText(currentSwitch.switchMac);
			// An empty type selects the placeholder at index 0.
			if (!currentSwitch.switchType.equals(""))
				switchTypeSelectionBox.setSelectedItem(currentSwitch.switchType);
			else
				switchTypeSelectionBox.setSelectedIndex(0);
			provisioner.setSwitchType(currentSwitch.switchType);
			provisioner.updateSwitchTypeImage(currentSwitch.switchType);
			switchNoteField.setText(currentSwitch.note);
			switchNoteField.setCaretPosition(0);
			switchPanelPopulated = true;
			
			// A switch with no entry in numFemtos, for example one that was created but not
			// saved, counts as having no saved femtos.
			thisSwitchNumFemtos = numFemtos.getOrDefault(switchName, 0);
			// A switch with an empty or unknown type gets DEFAULT_NUM_PORTS ports.
			int numPorts = DEFAULT_NUM_PORTS;
			try {
				if (!currentSwitch.switchType.equals("")) {
					numPorts = switchTypeDetails.get(currentSwitch.switchType).numPorts;
				}
			} catch (Exception e) {
				System.out.println("Unknown Switch Type "+currentSwitch.switchType);
			}
			System.out.println("Initialising Ports Panel for "+numPorts+" femtos");
			// Femto recording is off while configureFemtos fills the ports from the switch's list.
			femtosPanelPopulated = false;
			provisioner.initPorts(numPorts, isOverloadedSwitch(switchName));
			
			provisioner.configureFemtos(currentSwitch.femtos, false);
			femtosPanelPopulated = true;
			System.out.println("This switch has been initialised with "+currentSwitch.femtos.size()+ " Femtos");
		}

	}

    public void newSwitchSelected(
        	String switchName,
        	JTextField switchIpField,
       		JTextField switchMacField,
        	Java2sAutoComboBox switchTypeSelectionBox,
        	JTextField switchNoteField,
        	Java2sAutoComboBox switchSelectionBox,
        	String siteName) {
    	
    	System.out.println("newSwitchSelected() called");
    	
    	if (!switchName.equals("SELECT_SWITCH") && !switchName.equals("")) {
	    	clearSwitchFields(switchIpField, switchMacField, switchTypeSelectionBox, switchNoteField);
	    	// The new switch starts blank; its INSERT is queued with the name as both id and name,
	    	// an empty type and the just-cleared MAC, IP and note fields, and it is added to the
	    	// current site's list and to switchDetails.
	    	currentSwitch = new Switch(switchName, "","","","");
	    	System.out.println("Initialising the current switch in newSwitchSelected()");
			currentSite.switches.add(switchName);
			
			String sql="INSERT INTO Switch VALUES (0, "+
				"'"+escapeSql(currentSite.siteId)+"', "+
				"'"+escapeSql(switchName)+"', "+ // Id = switch name
				"'"+escapeSql(switchName)+"', "+
				"'"+""+"', "+ // Type
				"'"+escapeSql(switchMacField.getText())+"', "+ // MAC
				"'"+escapeSql(switchIpField.getText())+"',"+ // IP
				"'"+escapeSql(currentSite.siteName)+"', "+
				"'"+escapeSql(switchNoteField.getText())+"'"+
					");";
			sqlCommandLog.add(sql);
			printAllChanges();

			currentSwitch.switchName=switchName;
			switchDetails.put(switchName, currentSwitch);
			// As in renameSwitch, sitesLoaded is forced true so setAllSwitchIds does not block;
			// here a full sync is requested, so the site's switches and femtos are also reloaded
			// in the background.
			try {
				this.sitesLoaded = true;
				this.switchPanelPopulated = false;
				setAllSwitchIds(switchSelectionBox, siteName, switchName, true);
			} catch (Exception e) {
				System.out.println("Error creating the new switch "+switchName+". "+e.getMessage());
			} finally {
				switchPanelPopulated = false;
			}
			switchConfigChanged = true;
			provisioner.saveButton.setEnabled(true);
			provisioner.setSaveVisible(true);
			
			// The ports panel starts with DEFAULT_NUM_PORTS empty ports while femto recording is
			// off.
			femtosPanelPopulated = false;
			provisioner.initPorts(DEFAULT_NUM_PORTS, isOverloadedSwitch(switchName));
			provisioner.configureFemtos(new ArrayList<Femto>(DEFAULT_NUM_PORTS), false);
			femtosPanelPopulated = true;
    	}
	}

	/**
	 * Fills the site selection box once the site names have been loaded.
	 */
	public void setAllSiteIds(Java2sAutoComboBox siteSelectionBox, final String initialSite) {
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				// Site edits are not recorded from here until the box has been refilled on the
				// Swing thread.
				sitePanelPopulated = false;
				synchronized (siteNamesLoading) {
					// This wait runs on this background thread, so the UI stays responsive
					// until the site names are loaded.
					while (!siteNamesLoaded) {
						System.out.println("Waiting for sites to be loaded");
						try {siteNamesLoading.wait();} catch (Exception e) {}
					}
				}
				// With an initial site the thread also waits for site details, so siteDetails can
				// supply currentSite for it.
				if (initialSite!=null) {
					synchronized (sitesLoading) {
						while (!sitesLoaded) {
							System.out.println("Waiting for site details to be loaded");
							try {sitesLoading.wait();} catch (Exception e) {}
						}
					}
				}
				// The box is changed on the Swing event thread, after both waits.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						
						siteSelectionBox.removeAllItems();
						// An empty or null list shows NO_SITES in a disabled box; otherwise
						// SELECT_SITE is added unless the list already starts with it, the names
						// are copied in, and the list gains SELECT_SITE at index 0, so [A, B] ends
						// as [SELECT_SITE, A, B] and later calls do not add a second one.
						if (siteNames!=null && siteNames.size()!=0) {
							if (!siteNames.get(0).equals(SELECT_SITE)) {// ensure "Enter sites" isn't duplicated
								siteSelectionBox.addItem(SELECT_SITE);
							}
						}
						else {
							siteSelectionBox.addItem(NO_SITES);
							siteSelectionBox.setEnabled(false);
						}
						if (siteNames!=null && siteNames.size()!=0) {
							for (int i=0;i<siteNames.size();i++) {
								siteSelectionBox.addItem(siteNames.get(i));
							}
							if (!siteNames.get(0).equals(SELECT_SITE)) {// ensure "Enter sites" isn't duplicated
								siteNames.add(0, SELECT_SITE);
							}
						}
						siteSelectionBox.setDataList(siteNames);
	
						if (siteNames!=null && siteNames.size()!=0) {
							// Without an initial site the box is reset; with one, currentSite is
							// replaced by the cached Site of that name before it is selected.
							if (initialSite==null) {
								provisioner.resetComboBox(siteSelectionBox);
							}
							else {
								provisioner.enableSiteSubComponents(true);
								currentSite=siteDetails.get(initialSite);
								if (currentSite == null)
									System.out.println("currentSite retrieved as NULL for "+initialSite);
								else
									System.out.println("currentSite retrieved as non NULL for "+initialSite);
								siteSelectionBox.setSelectedItem(initialSite);
							}
							siteSelectionBox.updateUI();
						}
						else {
							siteSelectionBox.setEnabled(false);
						}
						
						// The job ends on the Swing thread, after which site edits are recorded
						// again.
						removeJob(jobId);
						sitePanelPopulated = true;
					}
				});
			}
		}).start();
	}
	
	public void setAllCustomerNames(Java2sAutoComboBox customerSelectionBox) {
		// No initial selection, so the box is reset after filling.
		setAllCustomerNames(customerSelectionBox, null);
	}
	
	/**
	 * Fills the customer selection box once the customer names have been loaded.
	 */
	public void setAllCustomerNames(Java2sAutoComboBox customerSelectionBox, final String initialSelection) {
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Unlike setAllSiteIds, the wait for the loaded flag runs inside the Swing
						// event thread.
						synchronized (customerNamesLoading) {
							while (!customerNamesLoaded) {
								try {customerNamesLoading.wait();} catch (Exception e) {}
							}
						}
						customerSelectionBox.removeAllItems();
		
						// An empty list disables the box; otherwise SELECT_CUSTOMER is inserted
						// into the list itself at index 0 before copying, so the copy loop puts it
						// first in the box and the second check finds it present.
						if (customerNames == null || customerNames.size()==0){
							customerSelectionBox.setEnabled(false);
						}
						else if (!customerNames.get(0).equals(SELECT_CUSTOMER)) {// ensure "SELECT_CUSTOMER" isn't duplicated
							customerNames.add(0,SELECT_CUSTOMER);
						}
						if (customerNames!=null && customerNames.size()!=0) {
							for (int i=0;i<customerNames.size();i++) {
								customerSelectionBox.addItem(customerNames.get(i));
							}
							if (!customerNames.get(0).equals(SELECT_CUSTOMER)) {// ensure "SELECT_CUSTOMER" isn't duplicated
								customerNames.add(0,SELECT_CUSTOMER);
							}
						}
						customerSelectionBox.setDataList(customerNames);
		
						if (customerNames!=null && customerNames.size()!=0) {
							customerSelectionBox.invalidate();
							customerSelectionBox.repaint();
							// With initialSelection, such as a customer just created or renamed,
							// that entry is selected; otherwise the box is reset.
							if (initialSelection!=null) {
								customerSelectionBox.setSelectedItem(initialSelection);
							}
							else {
								provisioner.resetComboBox(customerSelectionBox);
							}
						}
						else {
							customerSelectionBox.setEnabled(false);
						}
						
						removeJob(jobId);
					}
				});
			}
		}).start();
	}
	
	public void setAllRouterTypes(Java2sAutoComboBox routerTypeSelectionBox) {
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// As with customers, the wait for the loaded flag runs inside the Swing
						// event thread.
						synchronized (routerTypesLoading) {
							while (!routerTypesLoaded) {
								try {routerTypesLoading.wait();} catch (Exception e) {}
							}
						}
						routerTypeSelectionBox.removeAllItems();
						
						// SELECT is added to the box directly if the list lacks it, then each list
						// entry follows; with a list built by cacheRouterTypes the placeholder
						// comes from the list.
						if (routerTypes == null || routerTypes.size()==0){
							routerTypeSelectionBox.setEnabled(false);
						}
						else if (!routerTypes.get(0).equals(SELECT)) {// ensure "select" isn't duplicated
							routerTypeSelectionBox.addItem(SELECT);
						}
						if (routerTypes!=null && routerTypes.size()!=0) {
							for (int i=0;i<routerTypes.size();i++) {
								routerTypeSelectionBox.addItem(routerTypes.get(i));
							}
							if (!routerTypes.get(0).equals(SELECT)) {// ensure "select" isn't duplicated
								routerTypes.add(0,SELECT);
							}
						}
						routerTypeSelectionBox.setDataList(routerTypes);
						
		
						if (routerTypes!=null && routerTypes.size()!=0) {
							// Index 0 is the placeholder.
							routerTypeSelectionBox.setSelectedIndex(0);
						}
						else {
							routerTypeSelectionBox.setEnabled(false);
						}
						
						removeJob(jobId);
					}
				});
			}
		}).start();
	}

	public void setAllSwitchTypes(Java2sAutoComboBox switchTypeSelectionBox, final boolean enable) {
		(new Thread() {
			public void run() {
				int jobId = generateUniqueJobId();
				addJob(jobId);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						synchronized (switchTypesLoading) {
							while (!switchTypesLoaded) {
								try {switchTypesLoading.wait();} catch (Exception e) {}
							}
						}
						switchTypeSelectionBox.removeAllItems();
		
						if (switchTypes == null || switchTypes.size()==0){
							switchTypeSelectionBox.setEnabled(false);
						}
						else if (!switchTypes.get(0).equals(SELECT)) {// ensure "select" isn't duplicated
							switchTypeSelectionBox.addItem(SELECT);
						}
						if (switchTypes!=null && switchTypes.size()!=0) {
							for (int i=0;i<switchTypes.size();i++) {
								switchTypeSelectionBox.addItem(switchTypes.get(i));
							}
							if (!switchTypes.get(0).equals(SELECT)) {// ensure "select" isn't duplicated
								switchTypes.add(0,SELECT);
							}
						}
						switchTypeSelectionBox.setDataList(switchTypes);
		
		
						if (switchTypes!=null && switchTypes.size()!=0) {
							switchTypeSelectionBox.setSelectedIndex(0);
						}
						else {
							switchTypeSelectionBox.setEnabled(false);
						}
						removeJob(jobId);
						// The final enabled state follows the enable argument, overriding the
						// disable applied to an empty list.
						switchTypeSelectionBox.setEnabled(enable);
					}
				});
			}
		}).start();
	}
	
	
	/**
	 *  User has made changes to the site panel
	 */
	public void setSiteConfigChanged(boolean changed, String parameter, String newValue) {
		String sql = "";
		
		// Calls arriving while the site panel is being filled or saved are ignored.
		if (sitePanelPopulated) {
			siteConfigChanged = changed;
			if (changed) {
				provisioner.saveButton.setEnabled(true);
				provisioner.setSaveVisible(true);
				
				// The column name from parameter goes into the statement unquoted and the value
				// escaped; the row is found by the current site's name.
				sql = "UPDATE Site SET "+parameter+"='"+escapeSql(newValue)+"' where name='"+escapeSql(currentSite.siteName)+"';";
				// The coalescing key is column plus site, e.g. router_IPWJF; typing an IP one
				// character at a time gives one call per keystroke, each replacing the last
				// statement while it is still at the end of the log, so one UPDATE with the final
				// text remains.
				String currentParam = parameter+currentSite.siteName;
				if (previousParam.equals(currentParam) && previousParamIndex == sqlCommandLog.size()-1) {
					sqlCommandLog.remove(sqlCommandLog.size()-1);
					sqlCommandLog.add(sql);
				}
				else {
					sqlCommandLog.add(sql);
				}
				previousParam=currentParam;
				previousParamIndex=sqlCommandLog.size()-1;
				
				if (parameter.equals(DB_SITE_CUSTOMER)) {
					if (!customerNames.contains(newValue)) {
					}
				}
				else if (parameter.equals(DB_SITE_ID)) {
					// Both statements are queued, so a site-id change also updates the site's
					// switches and femtos.
					for (String containedSwitch : currentSite.switches) {
						// For each switch of the site, the Switch row and its femtos get the new
						// site id, so switches A and B add four statements after the Site update;
						// previousParamIndex still points at the Site update, so the next site-id
						// edit appends rather than replaces.
						sql = "UPDATE Switch SET site_id='"+escapeSql(newValue)+"' where site_name='"+escapeSql(currentSite.siteName)+"' and name='"+escapeSql(containedSwitch)+"';";
						sqlCommandLog.add(sql);
						sql = "UPDATE Femto SET site_id='"+escapeSql(newValue)+"' where site_name='"+escapeSql(currentSite.siteName)+"' and switch_id='"+escapeSql(containedSwitch)+"';";
						sqlCommandLog.add(sql);
					}
				}
				printAllChanges();
	
			}
		}
	}
	
	/**
	 *  User has made changes to the switch panel
	 */
	public void setSwitchConfigChanged(boolean changed, String parameter, String newValue) {
		System.out.println("setSwitchConfigChanged() called, parameter="+parameter);
		String sql = "";
		
		// Calls arriving while the switch panel is being filled or saved are ignored.
		if (this.switchPanelPopulated) {
			switchConfigChanged = changed;
			if (changed) {
				provisioner.saveButton.setEnabled(true);
				if (currentSwitch==null)
					System.out.println("Current Switch is NULL");
				// The row is found by the current site and switch names, and the coalescing key
				// adds the switch name so edits to one column of different switches stay separate.
				sql="UPDATE Switch SET "+parameter+"='"+escapeSql(newValue)+"' where site_name='"+escapeSql(currentSite.siteName)+"' and name='"+escapeSql(currentSwitch.switchName)+"';";
				String currentParam = parameter+currentSwitch.switchName+currentSite.siteName;
				if (previousParam.equals(currentParam) && previousParamIndex == sqlCommandLog.size()-1) {
					if (sqlCommandLog.size()>0)
						sqlCommandLog.remove(sqlCommandLog.size()-1);
					else
						System.out.println("Why does Concert think the previous unsaved change was for "+previousParam);
					sqlCommandLog.add(sql);
				}
				else {
					sqlCommandLog.add(sql);
				}
				previousParam=currentParam;
				previousParamIndex=sqlCommandLog.size()-1;
				printAllChanges();
			}
		}
	}
	

	
	/**
	 *  User has made changes to a femto text box. Do basic checking here
	 */
	public boolean checkFemtoTextField(int femtoNum, String parameter, String newValue, ActionEvent e) {
		boolean isOk = true;
		int numCharsTooLong = -1;
		
		// femtoNum is a 0-based field index, while keys use 1-based ports, so index 3 of SW1
		// becomes SW1_4, which the uniqueness checks use to skip this port.
		String femtoId = currentSwitch.switchName+"_"+(femtoNum+1);

		System.out.println("Checking Femto "+femtoNum+", "+parameter+"="+newValue);

		if (parameter.equals(DB_FEMTO_LOCATION)) {
			// A 55-character location, for example, is reported as 5 characters too long.
			numCharsTooLong = newValue.length()-MAX_FEMTOLOC_LENGTH;
			if (numCharsTooLong>0) {
				isOk = false;
				JOptionPane.showMessageDialog(Window.frame, 
						"<html><body><center>" +
						"The Femto Location is "+numCharsTooLong+
						" characters too long (max "+MAX_FEMTOLOC_LENGTH+").</center></body></html>");
			}
			else if (!provisioner.femtoLocValidator.validate(newValue)) {
				isOk = false;
				JOptionPane.showMessageDialog(Window.frame, 
						"<html><body><center>" +
						newValue+
						" is not a valid Femto Location, it contains an illegal character.<br/>" +
						"Permissible characters are a-z, A-Z, 0-9, ( ), &lt;space&gt " +
						"</center></body></html>");
			}
		}
		else if (parameter.equals(DB_FEMTO_IMEI)) {
			// The IMEI must have exactly FEMTOIMEI_LENGTH characters; its format is then checked
			// by the screen's validator, and uniqueness is checked last, only for a well-formed
			// value.
			if (newValue.length()-FEMTOIMEI_LENGTH!=0) {
				isOk = false;
				JOptionPane.showMessageDialog(Window.frame, 
						"<html><body><center>" +
						"The Femto IMEI "+ 
						"length ("+newValue.length()+ ") " +
						"is incorrect, it should be "+FEMTOIMEI_LENGTH+".</center></body></html>");
			}
			else if (!provisioner.femtoImeiValidator.validate(newValue)) {
				isOk = false;
				JOptionPane.showMessageDialog(Window.frame, 
						"<html><body><center>" +
						newValue+
						" is not a valid Femto IMEI, it either contains a non-numeric character " +
						"or doesn't start with 352 or 357." +
						"</center></body></html>");
			}
			else {
				String conflictingFemtos = checkIfImeiIsUnique(newValue, femtoId);
				if (conflictingFemtos!=null && !conflictingFemtos.equals("")) {
					isOk = false;
					JOptionPane.showMessageDialog(Window.frame, "That IMEI is already in use on "+conflictingFemtos);
				}
			}
		}
		else if (parameter.equals(DB_FEMTO_MAC)) {
			// A MAC passing any of the three format validators goes on to the uniqueness check.
			if (provisioner.femtoMac1Validator.validate(newValue) || provisioner.femtoMac2Validator.validate(newValue) || provisioner.femtoMac3Validator.validate(newValue)) {
				String conflictingFemtos = checkIfMacIsUnique(newValue, femtoId);
				if (conflictingFemtos!=null && conflictingFemtos!="") {
					isOk = false;
					JOptionPane.showMessageDialog(Window.frame, "That MAC is already in use on "+conflictingFemtos);
				}
				else {
					System.out.println("The MAC is unique");
				}
			}
			else {
				isOk = false;
				JOptionPane.showMessageDialog(Window.frame, 
						"<html><body><center>" +
						newValue+
						" is not a valid Femto MAC address.<br/>" +
						" It should be in one of the following formats:<br/>MM:MM:MM:SS:SS:SS,<br/>" +
						"MM MM MM SS SS SS,<br/>" +
						"MMMMMMSSSSSS<br/>" +
						"The first format (:) will allow verification against the switch configuration." +
						"</center></body></html>");
			}
		}
		else if (parameter.equals(DB_FEMTO_SERIAL)) {
			// A serial over MAX_FEMTOSERIAL_LENGTH is rejected before its characters are checked.
			numCharsTooLong = newValue.length()-MAX_FEMTOSERIAL_LENGTH;
			if (numCharsTooLong>0) {
				isOk = false;
				JOptionPane.showMessageDialog(Window.frame, 
						"<html><body><center>" +
						"The Femto Serial Number is "+numCharsTooLong+
						" characters too long (max "+MAX_FEMTOSERIAL_LENGTH+").</center></body></html>");
			}
			else if (!provisioner.femtoSerialValidator.validate(newValue)) {
				isOk = false;
				JOptionPane.showMessageDialog(Window.frame, 
						"<html><body><center>" +
						newValue+
						" is not a valid Femto Serial Number, it contains an illegal character.<br/>" +
						"Permissible characters are A-Z, 0-9 " +
						"</center></body></html>");
			}
		}
		// The dialog explaining a rejection has already been shown by the time false is returned.
		return isOk;
	}
		
	/**
	 *  User has made changes to the femto panel, which needs a new row referenced by femtoNum
	 */
	public void setFemtosConfigChanged(boolean changed, int femtoNum, String parameter, String newValue, DocumentEvent e) {
		// femtoNum arrives as a 0-based index and becomes the 1-based port number used in the SQL
		// and the coalescing key; updateSwitchFemtoList gets the 0-based index back.
		femtoNum++;
		String sql = "";
		
		// Calls arriving while the ports are being filled are ignored.
		if (femtosPanelPopulated) {
			
			femtosConfigChanged = changed;
			if (changed) {			
				// Update global data structures

				updateSwitchFemtoList(femtoNum-1, parameter, newValue);
				
				// update saveButton appearance and add SQL to list
				provisioner.saveButton.setEnabled(true);
				
				// exists "1" queues a femto INSERT with group (port-1)/4 and an MNO chosen by
				// port, or the switch's dedicated MNO when overloadedSwitchMno is set: port 10 on
				// a shared switch gives group 2 and mnoNames[1]. exists "0" queues a DELETE of
				// that port's row.
				if (parameter.equals(DB_FEMTO_EXISTS)) {
					if (newValue.equals("1")) {
						if (overloadedSwitchMno == -1)
							sql="INSERT INTO Femto VALUES (0, '"+escapeSql(currentSite.siteId)+"', '"+escapeSql(currentSwitch.switchName)+"', '"+femtoNum+"', '"+(femtoNum-1)/4+"', '', '', '', '', '"+mnoNames[(femtoNum-1)%4]+"', '', '"+escapeSql(currentSite.siteName)+"', '', '1', '0', '', '');";
						else
							sql="INSERT INTO Femto VALUES (0, '"+escapeSql(currentSite.siteId)+"', '"+escapeSql(currentSwitch.switchName)+"', '"+femtoNum+"', '"+(femtoNum-1)/4+"', '', '', '', '', '"+mnoNames[overloadedSwitchMno]+"', '', '"+escapeSql(currentSite.siteName)+"', '', '1', '0', '', '');";
					}
					else if (newValue.equals("0")) {
						sql="DELETE FROM Femto where site_name='"+escapeSql(currentSite.siteName)+"' and switch_id='"+escapeSql(currentSwitch.switchName)+"' and id='"+femtoNum+"';";
					}
					else {
						System.out.println("ERROR: Unexpected value for 'exists' ("+newValue+")");
					}
				}
				else if (parameter.equals(DB_FEMTO_LIVE)) {
					// live is written as 1 or 0 and paired, in the same log entry, with an
					// ActivatedFemtoLog row that stamps NOW() into its activation or deactivation
					// position and records the user name.
					sql="UPDATE Femto SET "+parameter+"="+("1".equals(newValue) ? "1" : "0")+" where site_name='"+escapeSql(currentSite.siteName)+"' and switch_id='"+escapeSql(currentSwitch.switchName)+"' and id='"+femtoNum+"';";
					if (newValue.equals("1"))
						sql+="INSERT INTO ActivatedFemtoLog VALUES('"+escapeSql(currentSite.siteName)+"', '"+escapeSql(currentSwitch.switchName)+"', '"+femtoNum+"', NOW(), NULL, '"+escapeSql(Form.getUserBank().getUsername())+"');";
					else
						sql+="INSERT INTO ActivatedFemtoLog VALUES('"+escapeSql(currentSite.siteName)+"', '"+escapeSql(currentSwitch.switchName)+"', '"+femtoNum+"', NULL, NOW(), '"+escapeSql(Form.getUserBank().getUsername())+"');";
				}
				else if (parameter.equals(DB_FEMTO_NOTE)) {
					// Quotes in notes are replaced by spaces and semicolons by commas before
					// escaping.
					sql="UPDATE Femto SET "+parameter+"='"+escapeSql(newValue.replaceAll("\'", " ").replaceAll("\"", " ").replaceAll(";", ","))+"' where site_name='"+escapeSql(currentSite.siteName)+"' and switch_id='"+escapeSql(currentSwitch.switchName)+"' and id='"+femtoNum+"';";
					System.out.println("SQL is "+sql);
				}
				else {
					sql="UPDATE Femto SET "+parameter+"='"+escapeSql(newValue)+"' where site_name='"+escapeSql(currentSite.siteName)+"' and switch_id='"+escapeSql(currentSwitch.switchName)+"' and id='"+femtoNum+"';";
				}

				// The key covers column, port, switch and site, so turning one port's exists flag
				// on and then off replaces the INSERT with the DELETE while it is still the last
				// log entry.
				String currentParam = parameter+femtoNum+currentSwitch.switchName+currentSite.siteName;
				if (previousParam.equals(currentParam) && previousParamIndex == sqlCommandLog.size()-1) {
					sqlCommandLog.remove(sqlCommandLog.size()-1);
					sqlCommandLog.add(sql);
				}
				else {
					sqlCommandLog.add(sql);
				}
				previousParam=currentParam;
				previousParamIndex=sqlCommandLog.size()-1;
				printAllChanges();
			}
		}
	}
	
	/**
	 * True when none of the cached femtos is live yet.
	 */
	private boolean isFirstLiveCell() {
		// Stops at the first live femto in femtoDetails, which holds the current site's femtos;
		// returns true when none is live.
		boolean alreadyLive = false;
		Iterator it = femtoDetails.keySet().iterator();
		while (it.hasNext() && !alreadyLive) {
			String femto = (String)it.next();
			alreadyLive = femtoDetails.get(femto).live;
			System.out.println("Femto "+femto+", "+femtoDetails.get(femto)+" live="+alreadyLive);
		}
		return !alreadyLive;
	}

	/**
	 * Trims from the end down to newSwitchCapacity entries, so a list of 28 with capacity 24 loses
	 * indices 27 to 24; the Switch field becomes capacity-1 while the map entry, replaced only
	 * when the switch already has one, becomes capacity.
	 */
	public void removeFemtos(String switchName, int newSwitchCapacity) {
		for (int i=currentSwitch.femtos.size()-1;i>=newSwitchCapacity;i--) {
			System.out.println("    Removing Femto #"+i);
			currentSwitch.femtos.remove(i);
		}
		currentSwitch.maxFemtoNum=newSwitchCapacity-1;
		maxFemtoNum.replace(switchName, newSwitchCapacity);
		
	}
	
	private void updateSwitchFemtoList(
			int femtoNum,
			String parameter,
			String newValue
			) {
		System.out.println("model.updateSwitchFemtoList() + FemtoNum now = "+femtoNum);
		try {
			if (parameter.equals(DB_FEMTO_EXISTS)) {
				if (newValue.equals("1")) {
					// maxFemtoNum is the highest 1-based id, so an index below it is overwritten
					// with set; otherwise the list is padded with nulls and the femto added at
					// that index. For femtoNum 10 on a list of size 8, two nulls are added,
					// maxFemtoNum is set to 10 and the new Femto's constructor raises it to 11,
					// its id.
					if (femtoNum<currentSwitch.maxFemtoNum)
						currentSwitch.femtos.set(femtoNum, new Femto(femtoNum+1, "","","","","","","",true));
					else {
						fillAnyHolesInTheFemtoArrayList(femtoNum, currentSwitch.femtos);
						currentSwitch.maxFemtoNum = femtoNum;
						currentSwitch.femtos.add(femtoNum, new Femto(femtoNum+1, "","","","","","","",true));
					}
				}
				else {
					// Switching a port off leaves a null hole so the other ports keep their
					// indices.
					currentSwitch.femtos.set(femtoNum, (Femto)null);
				}
			}
			else if (parameter.equals(DB_FEMTO_LIVE)) {
				try {
					// Checked before this femto's flag changes: when no femto of the site is live
					// yet, a notification mail naming the site and switch is sent; mail errors are
					// logged and do not stop the flag update.
					if (isFirstLiveCell()) {
						System.out.println("First live cell ("+currentSwitch.switchName+"_"+femtoNum+") for "+currentSite.siteName+" detected");
						this.email.sendEmail(
								"New RANmate Site "+currentSite.siteName+"-"+currentSwitch.switchName, "" +
								"1. Log onto the router using the baselined netops account, <font face=\"courier\" color=\"dark grey\">/opt/RANmateRouter/etc/AccountCreationCommands</font>" +
								"<br/>2. Verify jflow is configured on the router, <font face=\"courier\" color=\"dark grey\">/opt/RANmateRouter/etc/JflowCommands</font>" +
								"<br/>3. Add the router details to <font face=\"courier\" color=\"dark grey\">/opt/RANmateRouter/etc/Routers.cfg</font> for router ping and counter measurements" +
								"<br/>4. Add the new site details to the metrics.routers table" +
								"<br/>5. Have a nice day", 
								null, 
								null);
						System.out.println("Notification email sent");
					}
					else {
						System.out.println(currentSite.siteName+" already has live femtos, notification email will not be sent");
					}
				}
				catch (Exception maile) {
					System.out.println("Mail send failed: "+maile.getMessage());
					maile.printStackTrace();
				}
				
				currentSwitch.femtos.get(femtoNum).live=newValue.equals("1");
				System.out.println("Femto "+femtoNum+", "+currentSwitch.femtos.get(femtoNum)+" live="+currentSwitch.femtos.get(femtoNum).live);
			}
			else if (parameter.equals(DB_FEMTO_LOCATION)) {
				currentSwitch.femtos.get(femtoNum).FAP_location=newValue;
			}
			else if (parameter.equals(DB_FEMTO_MODEL)) {
				currentSwitch.femtos.get(femtoNum).model=newValue;
			}
			else if (parameter.equals(DB_FEMTO_IMEI)) {
				currentSwitch.femtos.get(femtoNum).IMEI=newValue;
			}
			else if (parameter.equals(DB_FEMTO_MAC)) {
				currentSwitch.femtos.get(femtoNum).MAC=newValue;
			}
			else if (parameter.equals(DB_FEMTO_SERIAL)) {
				currentSwitch.femtos.get(femtoNum).serial_number=newValue;
			}
			else if (parameter.equals(DB_FEMTO_RJ45)) {
				currentSwitch.femtos.get(femtoNum).rj45_rack_port=newValue;
			}
			else if (parameter.equals(DB_FEMTO_NOTE)) {
				currentSwitch.femtos.get(femtoNum).note=newValue;
			}
		}
		catch (Exception e) {
			// A null slot, such as an edit to a port not marked as existing, throws inside the
			// branches above and is only logged here.
			if (currentSwitch.femtos.get(femtoNum) == null) {
				System.out.println("Exception because femto "+femtoNum+" is null. There are "+currentSwitch.femtos.size()+" femtos on this switch");
				e.printStackTrace();
			}
			else {
				System.out.println("Exception for femto "+femtoNum+"/ There are "+currentSwitch.femtos.size()+" femtos on this switch");			
				e.printStackTrace();
			}
		}
	}

	private void printAllChanges() {
		System.out.println("SQL list is now");
		for (String sqlCommand : sqlCommandLog)
			System.out.println("\t"+sqlCommand);
	}
	
	/*********************************************************/
	/*                    Update Data								 */
	/*********************************************************/
	private boolean allFieldsAreValid() {
		// Checks run in order and stop at the first failure: site name, site id, customer, router
		// IP and router serial when the site changed, then switch IP and MAC when the switch
		// changed; femto fields are not rechecked here.
		boolean noErrors = true;
		if (siteConfigChanged) {
			noErrors = noErrors && provisioner.checkSiteName((String)provisioner.siteSelectionBox.getSelectedItem());
			if (noErrors)
				noErrors = noErrors && provisioner.checkSiteId(false);
			if (noErrors)
				noErrors = noErrors && provisioner.checkCustomer();
			if (noErrors)
				noErrors = noErrors && provisioner.checkRouterIpAddress(false);
			if (noErrors)
				noErrors = noErrors && provisioner.checkRouterSerial(false);
		}
		else
			System.out.println("The site config hasn't changed...");
		
		if (noErrors && switchConfigChanged) {
			noErrors = noErrors && provisioner.checkSwitchIpAddress();
			if (noErrors)
				noErrors = noErrors && provisioner.checkSwitchMacAddress();
		}
		else
			System.out.println("The switch config hasn't changed...");
		
		if (!noErrors || !femtosConfigChanged)
			System.out.println("The femto configs haven't changed...");
		
		return noErrors;
	}
	
	public void saveAllChanges() {
		int numTries=0;
		boolean success=false;
		boolean errorIsClosedStmt=true;
		
		// Nothing is sent unless each check in allFieldsAreValid passes.
		if (!allFieldsAreValid()) {
			JOptionPane.showMessageDialog(
				Window.frame, 
				"Data errors must be corrected before the configuration can be saved");
		}
		else {
			// Both panels stop recording edits during the save, so fields refilled by the reloads
			// below do not queue new statements.
			this.sitePanelPopulated = false;
			this.switchPanelPopulated = false;
			
			// A blank customer blocks the save.
			if (this.provisioner.checkCustomer()) {
			
				System.out.println("saveAllChanges()");
				// Save updated data structures to db
				if (currentSite!=null) {
					// The local caches take the edited objects before sending.
					siteDetails.replace(currentSite.siteName, currentSite);			
				}
				else
					siteDetails.put((String)provisioner.siteSelectionBox.getSelectedItem(), currentSite);
				if (currentSwitch!=null)
					switchDetails.replace(currentSwitch.switchName, currentSwitch);
				boolean saveFailed=false;
	
				try {
					KeyValuePair <String[], String[][]> response = null;
					// The batch is one string: the #lock; line, initializeDeltaLoad with the user
					// name, each queued statement followed by a ConcertUserLog row holding its
					// escaped text in double quotes, and finalizeDeltaLoad, so two queued
					// statements give six statements after the #lock; line.
					sqlCommands.append("#lock;\n");
					sqlCommands.append("CALL initializeDeltaLoad('"+escapeSql(Form.getUserBank().getUsername()) +"' );");
			        for (String sqlCommand: sqlCommandLog) {
			        	sqlCommands.append(sqlCommand);
						sqlCommands.append("INSERT INTO ConcertUserLog VALUES (NOW(), '"+ escapeSql(Form.getUserBank().getUsername())  +"', \""+escapeSql(sqlCommand)+"\");");
			        }
					sqlCommands.append("CALL finalizeDeltaLoad();");
			        // Retries only while the error text mentions a closed statement; the first
			        // error of any other kind clears errorIsClosedStmt and ends the loop after
			        // that attempt, and an exception from the call goes straight to the catch
			        // below.
			        while (!success && errorIsClosedStmt && numTries++ < MAX_SQL_RETRIES) {
			        	System.out.println("Save Changes: Attempt "+numTries);
						response = getIms().executeMySQLQuery("OpenCellCMAgent", sqlCommands.toString(), true, null, null, Form.getUserBank().getUsername());
						int numParams = response.getValue().length;
						if (numParams==1) {
							if (response.getValue()[0][0].startsWith("Error during") || response.getValue()[0][0].startsWith("Cannot execute")) {
								errorIsClosedStmt = response.getValue()[0][0].contains("No operations allowed after statement closed");
								numParams = 0;
								Thread.sleep(MILLIS_BETWEEN_RETRIES);
							}
							else { 
								success = true;
							}
						}
						else {
							success = true;
						}
		        	}
			        if (!success) {
			        	final JTextArea textarea = new JTextArea(response.getValue()[0][0],0,50);
				    	textarea.setEditable(false);
				    	JOptionPane.showMessageDialog(
				    		Window.frame, 
				    		textarea, 
				    		Language.getLabelText("Provisioning.SqlError"), 
				    		JOptionPane.ERROR_MESSAGE);
			        }
			        else {
			        	System.out.println("The changes were successfully saved");
			        	// On success the saved femto list size becomes the switch's count used by
			        	// switchSelected.
			        	if (currentSwitch!=null)
							numFemtos.put(currentSwitch.switchName, currentSwitch.femtos.size());
			        }
				}
				catch (Exception e) {
					System.out.println("Error while executing the SQL update commands, "+e.getMessage());
					e.printStackTrace();
					saveFailed=true;
					JOptionPane.showMessageDialog(
						Window.frame, 
						String.valueOf(e.getMessage()), 
						Language.getLabelText("Provisioning.SqlError"), 
						JOptionPane.ERROR_MESSAGE);
				}
				finally {
					// The log is cleared even if the server reports an error, so those statements
					// are dropped; after an exception the log is kept so the save can be repeated.
					if (!saveFailed)
						sqlCommandLog.clear();
					sqlCommands.setLength(0);
				}
				
				// After an exception the panels record edits again and the method returns with the
				// log and change flags intact, so the user can save again.
				if (saveFailed) {
					this.sitePanelPopulated = true;
					this.switchPanelPopulated = true;
					return;
				}
				// Update global cached lists and lookup tables
				boolean siteDetailsRefreshed=false;
				// A new site needs its names and details reloaded, and is reselected once they
				// arrive.
				if (provisioner.newSite) {
					System.out.println("saveAllChanges() newSite selected");
					provisioner.newSite=false;
					this.cacheSiteNames();
					this.cacheSiteDetails();
					siteDetailsRefreshed=true;
					this.setAllSiteIds(provisioner.getSiteSelectionBox(), currentSite.siteName);
				}
				// A new switch reloads site details unless that already happened, re-caches
				// currentSwitch and reselects the box's current switch with a full sync.
				if (provisioner.newSwitch) {
					System.out.println("saveAllChanges() newSwitch selected");
					if  (!siteDetailsRefreshed)
						this.cacheSiteDetails();
					provisioner.newSwitch=false;
					switchDetails.put(currentSwitch.switchName, currentSwitch);
					this.setAllSwitchIds(provisioner.getSwitchSelectionBox(), currentSite.siteName, (String)provisioner.getSwitchSelectionBox().getSelectedItem(), true);
				}
				// Reset so the next edit cannot replace a statement that has already been saved.
				previousParam="";
			}
			else {
				System.out.println("Will not save a configuration with an empty customer. This would cause an error in the hierarchy generation");
			}
			this.sitePanelPopulated = true;
			this.switchPanelPopulated = true;
			// Clears the flags and the log and disables the save button; this runs on each path
			// past validation except an exception.
			setAllChangeFlags(false);
		}
	}
	
	/**
	 * Creates the current site's customer when it is not among the cached customer names.
	 */
	public void oldSaveAllChanges() {
		if (siteConfigChanged) {
			if (!customerNames.contains(currentSite.customer)) {
				createCustomer(currentSite.customer);
			}
			
			if (provisioner.newSite) {
			}
		}
	}
	
	/**
	 * The log and the coalescing index are cleared only when resetting to false.
	 */
	public void setAllChangeFlags(boolean changed) {
		System.out.println("setAllChangeFlags("+changed+") called");
		siteConfigChanged = changed;
		switchConfigChanged = changed;
		femtosConfigChanged = changed;
		provisioner.saveButton.setEnabled(changed);
		if (!changed) {
			sqlCommandLog.clear();
			previousParamIndex = -1;
		}
	}
	
	/**
	 * With both switch and femto changes this gives "Switch details, Femto details" once the
	 * trailing separator is cut.
	 */
	public String getSwitchChanges() {
		String changes = "";
		
		if (switchConfigChanged)
			changes = changes+"Switch details, ";
		if (femtosConfigChanged)
			changes = changes+"Femto details, ";
		
		if (changes.length()>0)
			return changes.substring(0, changes.length()-2);
		else
			return changes;
	}
	
	public String getAllChanges() {
		String changes = "";
		
		if (siteConfigChanged)
			changes = changes+"Site/Router details, ";
		if (switchConfigChanged)
			changes = changes+"Switch details, ";
		if (femtosConfigChanged)
			changes = changes+"Femto details, ";
		
		if (changes.length()>0)
			return changes.substring(0, changes.length()-2);
		else
			return changes;
	}
	
	/**
	 * Same test the query loops use: a single row starting with one of the two error prefixes.
	 */
	public boolean checkForSqlError(KeyValuePair <String[], String[][]> dbResult, boolean warnUser) {
		boolean error = false;
		int numParams = dbResult.getValue().length;
		if (numParams==1 && (dbResult.getValue()[0][0].startsWith("Error during") || dbResult.getValue()[0][0].startsWith("Cannot execute"))) {
			error = true;
		}
		return error;
	}
	
	/*********************************************************/
	/*                    Create Data                        */
	/*********************************************************/
	/**
	 * Once a customer's saved, new sites can be added
	 */
	public void createCustomer(String customer) {
		try {
			// Runs at once like deleteCustomer; a null or empty name is refused before any request
			// is made.
			if (customer!=null && !customer.equals("")) {
				String CUSTOMER_SQL = "CALL initializeDeltaLoad('" + escapeSql(Form.getUserBank().getUsername()) + "' );";
				CUSTOMER_SQL += "INSERT INTO Customer VALUES (0, '"+escapeSql(customer)+"');";
				CUSTOMER_SQL += "CALL finalizeDeltaLoad();";
				
				int numTries=0;
				boolean success=false;
				int numParams=0;
				KeyValuePair <String[], String[][]> response = null;
				
				while (!success && numTries++<MAX_SQL_RETRIES) {
					System.out.println("Create Customer: Attempt "+numTries);
					System.out.println("Executing SQL: \n\t"+CUSTOMER_SQL);
					try {
						response = getIms().executeMySQLQuery(agentName,CUSTOMER_SQL,true,null,null, Form.getUserBank().getUsername());
					}
					catch (java.lang.Throwable t)
					{
						System.out.println("Error executing SQL: "+CUSTOMER_SQL);
					}
					numParams=response.getValue().length;
					if (numParams==1) {
						if (response.getValue()[0][0].startsWith("Error during") || response.getValue()[0][0].startsWith("Cannot execute")) {
							numParams = 0;
							Thread.sleep(MILLIS_BETWEEN_RETRIES);
						}
						else { 
							success = true;
						}
					}
					else {
						success = true;
					}
				}
				
				if (!success) {
			    	final JTextArea textarea = new JTextArea(response.getValue()[0][0],0,50);
			    	textarea.setEditable(false);
			    	JOptionPane.showMessageDialog(
			    		Window.frame, 
			    		textarea, 
			    		Language.getLabelText("Provisioning.SqlError"), 
			    		JOptionPane.ERROR_MESSAGE);
			    }
			    else {
					System.out.println("The customer was successfully created");
					// cacheCustomerNames clears customerNamesLoaded before returning, so
					// setAllCustomerNames waits for the reloaded list before selecting the new
					// customer.
					this.cacheCustomerNames();
					this.setAllCustomerNames(provisioner.getCustomerSelectionBox(), customer);
				}
			}
			else {
				System.out.println("Will not add blank customer to list");
			}
		}
		catch (Exception e) {
			System.out.println("Error creating customer "+customer);
			e.printStackTrace();
			FormModel.printException(
				this.provisioner.getWindow(), 
				Language.getLabelText("Provisioning.Error.FailedAddCustomer"), 
				e, 
				false, 
				true
					
			);
		}
	}
	
	/**
	 * Renames the customer and moves its sites to the new name
	 */
	public void renameCustomer(String oldCustomerName, String newCustomerName) {
		try {
			if (newCustomerName!=null && !newCustomerName.equals("")) {
				String CUSTOMER_SQL = "CALL initializeDeltaLoad('" + escapeSql(Form.getUserBank().getUsername()) + "' );\n";
				// Customer id and Site.customer change in one request so the sites stay linked to
				// the renamed customer.
				CUSTOMER_SQL += "UPDATE Customer SET id='"+escapeSql(newCustomerName)+"' where id='"+escapeSql(oldCustomerName)+"';\n";
				CUSTOMER_SQL += "UPDATE Site SET customer='"+escapeSql(newCustomerName)+"' where customer='"+escapeSql(oldCustomerName)+"';\n";
				CUSTOMER_SQL += "CALL finalizeDeltaLoad();";
				
				int numTries=0;
				boolean success=false;
				int numParams=0;
				KeyValuePair <String[], String[][]> response = null;
				
				while (!success && numTries++<MAX_SQL_RETRIES) {
					System.out.println("Rename Customer: Attempt "+numTries);
					System.out.println("Executing SQL: \n\t"+CUSTOMER_SQL);
					try {
						response = getIms().executeMySQLQuery(agentName,CUSTOMER_SQL,true,null,null, Form.getUserBank().getUsername());
					}
					catch (java.lang.Throwable t)
					{
						System.out.println("Error executing SQL: "+CUSTOMER_SQL);
					}
					numParams=response.getValue().length;
					if (numParams==1) {
						if (response.getValue()[0][0].startsWith("Error during") || response.getValue()[0][0].startsWith("Cannot execute")) {
							numParams = 0;
							Thread.sleep(MILLIS_BETWEEN_RETRIES);
						}
						else { 
							success = true;
						}
					}
					else {
						success = true;
					}
				}
				
				if (!success) {
			    	final JTextArea textarea = new JTextArea(response.getValue()[0][0],0,50);
			    	textarea.setEditable(false);
			    	JOptionPane.showMessageDialog(
			    		Window.frame, 
			    		textarea, 
			    		Language.getLabelText("Provisioning.SqlError"), 
			    		JOptionPane.ERROR_MESSAGE);
			    }
			    else {
					System.out.println("The customer was successfully renamed");
					this.cacheCustomerNames();
					this.setAllCustomerNames(provisioner.getCustomerSelectionBox(), newCustomerName);
				}
			}
			else {
				System.out.println("Will not rename customer with a blank name");
			}
		}
		catch (Exception e) {
			System.out.println("Error renaming customer "+oldCustomerName+" to "+newCustomerName);
			e.printStackTrace();
			FormModel.printException(
				this.provisioner.getWindow(), 
				Language.getLabelText("Provisioning.Error.FailedRenameCustomer"), 
				e, 
				false, 
				true
					
			);
		}
	}
	
	/**
	 * Stores the femto object itself, not a copy, with its 0-based source port and switch name.
	 */
	public void copyFemtoToClipboard(int femtoNum, String switchName) {
		clipboardFemto = currentSwitch.femtos.get(femtoNum);
		copiedFemtoOriginalFemto = femtoNum;
		copiedFemtoOriginalSwitch = switchName;
	}
	
	public boolean clipboardIsEmpty() {
		return clipboardFemto == null;
	}
	
	public void copyFemtoFromClipboard(int femtoNum) {
		// Fills the port's fields from the clipboard femto, pads and sets the slot, empties the
		// source slot and clears the clipboard; no SQL is queued here, and moveFemto with from -1
		// builds it from the recorded source.
		provisioner.configureFemto(femtoNum, clipboardFemto, false);
		fillAnyHolesInTheFemtoArrayList(femtoNum+1, currentSwitch.femtos);
		currentSwitch.femtos.set(femtoNum, clipboardFemto);
		// The source switch is looked up by name in switchDetails, so it must be a switch of the
		// current site.
		switchDetails.get(copiedFemtoOriginalSwitch).femtos.set(copiedFemtoOriginalFemto, (Femto)null);
		clipboardFemto = null;
	}
	
	/**
	 * Moves a femto to another port. A from of -1 moves the femto copied from another switch.
	 */
	public void moveFemto(int from, int to) {
		System.out.println("model.moveFemto() from femto# = "+from+", to femto# = "+to);
		// Padding to to+1 entries makes index to settable.
		fillAnyHolesInTheFemtoArrayList(to+1, currentSwitch.femtos);
		String sql = "";
		if (from == -1) {
			// Moves the source row by its original switch and 1-based port: copied from index 4 of
			// SW1 to index 7 of SW2, row id '5' of SW1 becomes id '8' on SW2. The local lists were
			// already changed by copyFemtoFromClipboard.
			sql = "UPDATE Femto set id = '"+(to+1)+"', switch_id = '"+escapeSql(currentSwitch.switchName)+"' where site_name = '"+escapeSql(currentSite.siteName)+"' and switch_id = '"+escapeSql(copiedFemtoOriginalSwitch)+"' and id = '"+(copiedFemtoOriginalFemto+1)+"';";
		}
		else {
			// Within one switch the object moves, takes id to+1 and leaves its old slot empty, so
			// moving index 2 to 5 changes the row's id from '3' to '6'.
			currentSwitch.femtos.set(to, currentSwitch.femtos.get(from));
			currentSwitch.femtos.get(to).id = to+1;
			currentSwitch.femtos.set(from, (Femto)null);
			System.out.println("    moved Femto from femto# = "+from+", to femto# = "+to);
			sql = "UPDATE Femto set id = '"+(to+1)+"' where site_name = '"+escapeSql(currentSite.siteName)+"' and switch_id = '"+escapeSql(currentSwitch.switchName)+"' and id = '"+(from+1)+"';";
		}
		sqlCommandLog.add(sql);
		printAllChanges();
		femtosConfigChanged = true;
		provisioner.saveButton.setEnabled(true);
	}
	
	/**
	 * One site with its switch names and router data; switches may include the empty name
	 * cacheSiteDetails collects for each site.
	 */
	public class Site {
		public ArrayList<String> switches;
		public String siteName;
		public String customer;
		public String siteId;
		public String routerType;
		public String routerIp;
		public String routerSerial;
		public String note;
	
		public Site(
				String theName,
				String theCustomer,
				String theSiteId,
				String theRouterType,
				String theRouterIp,
				String theRouterSerial,
				String theNote) {
			switches = new ArrayList<String>(0);
			siteName=theName;
			customer=theCustomer;
			siteId=theSiteId;
			routerType=theRouterType;
			routerIp=theRouterIp;
			routerSerial=theRouterSerial;
			note=theNote;			
		}
	
		/**
		 * Reads a GET_SITES_AND_SWITCH_NAMES row by position, skipping column 1, the switch name;
		 * only the note is converted from NULL to an empty string.
		 */
		public Site(ArrayList<String> theSwitches, String[] attrs) {
			switches = theSwitches;
			siteName=attrs[0];
			customer=attrs[2];
			siteId=attrs[3];
			routerType=attrs[4];
			routerIp=attrs[5];
			routerSerial=attrs[6];
			if (!isNullInDb(attrs[7]))
				note=attrs[7];
			else
				note="";
		}
		
		/**
		 * True for null or for NULL text in any case.
		 */
		private boolean isNullInDb(String param) {
			return param==null || param.equalsIgnoreCase(DB_NULL);
		}

		public void save(boolean isNewSite) {
		}
	}
	
	/**
	 * One switch of the current site, its femtos indexed by port minus one with nulls for empty
	 * ports, and maxFemtoNum the highest femto id.
	 */
	public class Switch {
		public ArrayList<Femto> femtos;
		public String switchName;
		public String switchType;
		public String switchIp;
		public String switchMac;
		public String note;
		public int maxFemtoNum = 0;
		
		public Switch(
				String theName,
				String theIp,
				String theMac,
				String theSwitchType,
				String theNote) {
			femtos = new ArrayList<Femto>(0);
			switchName=theName;
			switchIp=theIp;
			switchMac=theMac;
			switchType=theSwitchType;
			note=theNote;
		}
	
		/**
		 * Reads columns 0 to 4 of a switch and femto row, converting only the note from NULL.
		 */
		public Switch(
				ArrayList<Femto> theFemtos, 
				String[] attrs,
				int theMaxFemtoNum) {
			femtos = theFemtos;
			switchName=attrs[0];
			switchIp=attrs[1];
			switchMac=attrs[2];
			switchType=attrs[3];
			if (!isNullInDb(attrs[4]))
				note=attrs[4];
			else
				note="";
			maxFemtoNum=theMaxFemtoNum;
		}
		
		private boolean isNullInDb(String param) {
			return param==null || param.equalsIgnoreCase(DB_NULL);
		}
	}
	
	/**
	 * numPorts is parsed from column 1; image is not set here.
	 */
	public class SwitchType {
		public String modelName;
		public int numPorts;
		public ImageIcon image;
	
		public SwitchType(
				String model, String[] attrs) {
			modelName=model;
			numPorts=Integer.parseInt(attrs[1]);
		}
	}
	
	/**
	 * mno comes from column 1 and poe is parsed as a float from column 2, so a non-numeric value
	 * throws NumberFormatException.
	 */
	public class FemtoType {
		public String modelName;
		public String mno;
		public float poe;
	
		public FemtoType(
				String model, String[] attrs) {
			modelName=model;
			mno=attrs[1];
			poe=Float.parseFloat(attrs[2]);
		}
	}

	/**
	 * One femto on a switch port; id is its 1-based port number.
	 */
	public class Femto {
		public int id;
		// Location
		public String FAP_location;
		// Model
		public String model;
		// IMEI
		public String IMEI;
		// MAC
		public String MAC;
		// Serial No
		public String serial_number;
		// Switch Rack Port
		public String rj45_rack_port;
		// Note
		public String note;
		// Live
		public boolean live;
		
		/**
		 * Location, IMEI, MAC, serial, rack port and note given as null or NULL become empty
		 * strings; the constructor also raises currentSwitch.maxFemtoNum to this id, so
		 * currentSwitch must be set.
		 */
		public Femto(
				int theId, 
				String theFAP_location,
				String theModel,
				String theIMEI,
				String theMAC,
				String theSerial_number,
				String theRj45_rack_port,
				String theNote,
				boolean isLive) {
			id=theId;
			if (!isNullInDb(theFAP_location))
				FAP_location=theFAP_location;
			else
				FAP_location="";
			
			if (!isNullInDb(theIMEI))
				IMEI=theIMEI;
			else
				IMEI="";
			if (!isNullInDb(theMAC))
				MAC=theMAC;
			else
				MAC="";
			if (!isNullInDb(theSerial_number))
				serial_number=theSerial_number;
			else
				serial_number="";
			if (!isNullInDb(theRj45_rack_port))
				rj45_rack_port=theRj45_rack_port;
			else
				rj45_rack_port="";
			if (!isNullInDb(theNote))
				note=theNote;
			else
				note="";
			live=isLive;
			if (currentSwitch.maxFemtoNum<id)
				currentSwitch.maxFemtoNum=id;
		}
		
		private boolean isNullInDb(String param) {
			return param==null || param.equalsIgnoreCase(DB_NULL);
		}
		
		/**
		 * perfect true copies each field; false keeps only id, model and live, blanking the rest.
		 */
		public Femto clone(boolean perfect) {
			if (perfect)
				return new Femto(
					id, 
					FAP_location,
					model,
					IMEI,
					MAC,
					serial_number, 
					rj45_rack_port,
					note,
					live);
			else {
				return new Femto(
						id, 
						"",
						model,
						"",
						"",
						"",
						"",
						"",
						live);
			}
		}
		
		/**
		 * Reads columns 5 to 13 of a switch and femto row, treating live as true only for exactly
		 * "1", and raises thisSwitchMaxFemtoNum for the switch being parsed.
		 */
		public Femto(String[] attrs) {
			id = Integer.parseInt(attrs[5]) ;
			if (!isNullInDb(attrs[6]))
				FAP_location=attrs[6];
			else
				FAP_location="";
			
			model=attrs[7];
			if (!isNullInDb(attrs[8]))
				IMEI=attrs[8];
			else
				IMEI="";
			if (!isNullInDb(attrs[9]))
				MAC=attrs[9];
			else
				MAC="";
			if (!isNullInDb(attrs[10]))
				serial_number=attrs[10];
			else
				serial_number="";
			if (!isNullInDb(attrs[11]))
				rj45_rack_port=attrs[11];
			else
				rj45_rack_port="";
			if (!isNullInDb(attrs[12]))
				note=attrs[12];
			else
				note="";
			live="1".equals(attrs[13]) ? true : false;
			if (thisSwitchMaxFemtoNum<id)
				thisSwitchMaxFemtoNum=id;
		}
	}

	
	/*########################################*/
	/*########################################*/
	/*##### Job Handling ####################*/
	/*#### for multithreading rapid hits #####*/
	/*########################################*/
	/*########################################*/

	private synchronized void addJob(int uniqueJobId) {
		// Only an empty queue accepts the id, so while one job is registered others are not added.
		if (jobQueue.isEmpty()) {
			jobQueue.add(uniqueJobId);
		}
	}

	private synchronized void removeJob(int uniqueJobId) {
		// Integer.valueOf selects remove(Object) instead of remove(int index), so the id is
		// removed by value; an id that was never added leaves the list unchanged.
		jobQueue.remove(Integer.valueOf(uniqueJobId));
		if (jobQueue.isEmpty()) {
		}
	}

	/**
	 * Synchronized on the model together with addJob and removeJob, so the containment check and
	 * the queue changes do not interleave.
	 */
	private synchronized int generateUniqueJobId() {
		Random r = new Random();
		int uniqueJobId = 0;
		// Draws random ints until one is nonzero and not already registered.
		do {
			uniqueJobId = r.nextInt();
		} while (uniqueJobId == 0 || jobQueue.contains(uniqueJobId));
		return uniqueJobId;
	}


}
