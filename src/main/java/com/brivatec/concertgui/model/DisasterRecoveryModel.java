/*
 * Loads site, cell, carrier, neighbour and polygon data for the disaster recovery screens through
 * getIms().executeMySQLQuery, caches it in maps on this model, and feeds Swing combo boxes, list
 * and table models and the FileGeneratorDR subclasses. The public methods that fill the screen's
 * lists each start their own Thread, and all but cachePolygons bracket their work with addJob and
 * removeJob, whose shared jobQueue keeps the screen's loading indicator on while any job runs. Two
 * handshakes order the threads: cacheSiteNames sets sitesPerSystemLoaded and notifies
 * sitesPerSystem, which setAllSiteIds waits on, and getSiteParameters sets provParamsProcessedFlag
 * and notifies provParamsProcessedMonitor, which setAllParentIds waits on for 3G. Query rows are
 * copied into the inner value classes by column position, so each constructor's indexes must
 * follow its query's select list. generateFiles must run before the text getters, because those
 * read from the generator it creates.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.DisasterRecovery;
import com.brivatec.concertgui.util.Java2sAutoComboBox;
import com.brivatec.concertgui.util.TemplateExceptionValue;
import com.brivatec.concertgui.util.TemplateValue;
import com.brivatec.concertgui.util.provisioning.FileGeneratorDR;
import com.brivatec.concertgui.util.provisioning.FileGeneratorDR2g;
import com.brivatec.concertgui.util.provisioning.FileGeneratorDR3g;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

import java.net.URI;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Model for disaster recovery flow.
 */
public class DisasterRecoveryModel extends FormModel
{
   
   /**
    * Entry 0 is the prompt item. setAllParentIds adds every entry except the one equal to the
    * site's current RNC and then selects index 0, so the prompt stays first and becomes the
    * initial choice.
    */
   public static final String[] RNCs = new String[] { "<Select New RNC>", "422RNC30", "422RNC31", "422RNC32", "680RNC10", "680RNC11",
   	"680RNC12", "706RNC20", "706RNC21", "706RNC22" };
   
   /**
    * The 2G counterpart of RNCs, with eight entries including the prompt. For a site whose
    * bsc_name is "422BS31", setAllParentIds lists the prompt and the six other BSC names.
    */
   public static final String[] BSCs = new String[]{ "<Select New BSC>", "422BS30", "422BS31", "422BS32", "680BS10", "680BS11",
    	"706BS20", "706BS21" };
   
	// Network Generations
	public static final int _2G = 2;
	public static final int _3G = 3;
   
   // Entity types
   public static final int SITE = 0;
   /**
    * Each entity type code is also an index into types, so types[UCELL] is "UCell".
    * processProvAppDetails and populateSpecificType rely on the codes and the array staying in
    * step.
    */
   public static final int UTRX = 1;
   public static final int UCELL = 2;
   public static final int GTRANS = 3;
   public static final int UNEIGH = 4;
   public static final int UGNEIGH = 5;
   public static final int CARRIER = 6;
   public static final int UTRANS = 7;
   
   /**
    * updateRncPlannedConfigData marks a UNeighbour entity incomplete when any listed neighbour has
    * a neighbour count strictly above this value, so 31 flags the entity and 30 does not.
    */
   public static final int NEIGHBOUR_COUNT_ALERT = 30;
   public static final int NEIGHBOUR_COUNT_WARN = 28;
   public static final boolean FILES_PER_SITE = true;
      
   /**
    * The text at each index becomes the key prefix in provAppEntities, for example "UCell-" plus a
    * cell id. updateRncPlannedConfigData picks an entity's kind and editability from these
    * prefixes. Indexes 1 and 7 both give "UTransmitter", and "Carrier" rows are handled separately
    * by processProvAppDetails.
    */
   public static final String[] types = new String[] { "Site", "UTransmitter", "UCell", "GTransmitter", "UNeighbour", "UGNeighbour",
		"Carrier", "UTransmitter" };
		
	// Live database queries
   private static final String GET_2G_SITE_NAMES_LIVE = "select DISTINCT '2G' as \"SYSTEM\", Sites.name, Sites.bsc_name," +
   	" Sites.latitude, Sites.longitude from NSI_MRAT.Sites, NSI_MRAT.GTransmitters where \"2G_STATUS\"='OnAir' and" +
   	" TRIM(GTransmitters.status)='OnAir' and GTransmitters.Site_name = Sites.name ORDER by SYSTEM, name";
   	
	/**
	 * Every site-name query returns the system label first and the site name second, sorted by
	 * system and then by name. cacheSiteNames depends on that order to split rows into one list
	 * per system, and the 2G queries also return BSC name, latitude and longitude for Atoll2GSite
	 * at columns 2 to 4.
	 */
	private static final String GET_3G_SITE_NAMES_LIVE = "select DISTINCT '3G' as \"SYSTEM\", Sites.name from NSI_MRAT.Sites," +
		" NSI_MRAT.UTransmitters, NSI_MRAT.UCells where TRIM(UCells.status)='OnAir' and UCells.tx_id = UTransmitters.tx_id" +
		" and UTransmitters.site_name = Sites.name ORDER by SYSTEM, name";
		
	// Test database queries
	private static final String GET_2G_SITE_NAMES_TEST = "select DISTINCT \"2G\" as \"System\", Site.name, Site.bsc_name," +
		" Site.latitude, Site.longitude from Site, GTransmitter where TRIM(site_status)='OnAir' and TRIM(GTransmitter.status)='OnAir'" +
		" and GTransmitter.Site_name = Site.name and (Site.bsc_name LIKE '422%' or Site.bsc_name LIKE '680%'" +
		" or Site.bsc_name LIKE '706%') ORDER by System, name";
		
	/**
	 * The test queries read differently named tables. The 2G test query keeps only sites whose BSC
	 * name starts with one of the three prefixes that also head the RNCs and BSCs entries.
	 */
	private static final String GET_3G_SITE_NAMES_TEST = "select DISTINCT \"3G\" as \"System\", Site.name from Site, UTransmitter," +
		" UCell where TRIM(UCell.status)='OnAir' and UCell.tx_id = UTransmitter.tx_id and UTransmitter.site_name = Site.name" +
		" ORDER by System, name";
   
   /**
    * These labels are resolved once from Language when the class loads. They serve as sentinel
    * items in combo boxes, and cacheSiteNames skips rows whose system label equals SELECT_SYSTEM.
    */
   public static final String ALL_CONFIGS = Language.getLabelText("TemplateEditor.AllConfigurations");
   public static final String EXCEPTIONS = Language.getLabelText("TemplateEditor.Exceptions");
   public static final String SELECT_POLYGON = Language.getLabelText("DisasterRecovery.SelectPolygon");
   public static final String SELECT_SYSTEM = Language.getLabelText("DisasterRecovery.SelectSystem");
   public static final String SELECT_SITE = Language.getLabelText("DisasterRecovery.SelectSite");
   public static final String SELECT_RNC = Language.getLabelText("DisasterRecovery.SelectRNC");
   public static final String SELECT_BSC = Language.getLabelText("DisasterRecovery.SelectBSC");
   public static final String SELECT_TEMPLATE = Language.getLabelText("Provisioning.SelectTemplate");
   public static final String NO_SITES = Language.getLabelText("DisasterRecovery.NoSites");
   public static final String NO_TEMPLATES = Language.getLabelText("Provisioning.NoTemplates");
   public static final String DATE_FORMAT = "yyyy-MM-dd";
   
   /**
    * The map is static and shared by every instance, and each constructor puts the same seven
    * entries again. getCellsForConfig keeps a cell when its carrier letter appears in the string
    * stored for the current template name; for example, "Config 3" maps to "UP" and so keeps U and
    * P cells.
    */
   private static HashMap<String, String> configCarriers = new HashMap<String, String>(10);
   
   /**
    * What the model calls back on the screen that drives it: DisasterRecovery, or the provisioning
    * screen that drives ProvisioningVFIEModel.
    */
   public interface Screen
   {
      String getTemplateName();
      JFrame getWindow();
      /**
       * Driven only by addJob and removeJob: true when the first job is queued and false when the
       * queue empties again.
       */
      void setLoading(boolean load);
      void setActionsEnabled(boolean enabled);
      void setGlassPane(boolean set, String labelName);
      void showSiteOnMap(String latitude, String longitude);
   }

   /**
    * setSitesInPolygon, getLac and getRac cast this to DisasterRecovery, so those methods need
    * that screen. The other methods use only the Screen interface.
    */
   private Screen screen;
	
	// This queue stores the unique ID of each running job
	private ArrayList<Integer> jobQueue;
	// SQL Client model
	private SQLClientModel dbSchema = null;	
	// System ids list
	private ArrayList<String> systemIds = null;
	// Hash Map of all the system/site ids
	public HashMap<String, ArrayList> sitesPerSystem = new HashMap<String, ArrayList>();
	// Flag which indicates whether the sitesPerSystem object has been initialised
	public Boolean sitesPerSystemLoaded = false;
   /**
    * Working list shared between methods. processProvAppDetails assigns a fresh list for each
    * query row, and updateRncPlannedConfigData reassigns it for each entity it renders. Both run
    * on background threads.
    */
   private ArrayList<NameValuePair> provAppEntityAttrs = null;
   private ArrayList<TemplateValue> templateAttributes = null;
   //template attribute cache.
   private HashMap<String, ArrayList> templateAttributeCache = null;
   //provisional application attribute cache.
   public HashMap<String, ArrayList> provAppEntities = null;
   //sort column.
   private int sortingCol = -1;
   private boolean descendingSort = false;
	
	/**
	 * Starts as "ProvisioningAgent" and may be replaced by the constructor. isLiveMode compares it
	 * with that literal, so any replacement agent switches every later query to the test variants.
	 */
	protected String agentName = null;
	
	// Planned configuration GUI
   private DefaultTableModel plannedConfigModel = new DefaultTableModel();
   /**
    * Holds one table model per entity, in the same order that updateRncPlannedConfigData appends
    * entity names. It is cleared at the start of each run.
    */
   private ArrayList<DefaultTableModel> plannedConfigAllModel = new ArrayList<DefaultTableModel>(10);

	// DB connection
	private Connection provConn;

   /**
    * Taken from the ProvisioningOutputData data set. generateFiles passes it to the generators,
    * and getOssUri builds host and path strings from it.
    */
   protected URI ossURI = null;
   /**
    * Keeps this default unless the constructor finds live mode, in which case it becomes the
    * output data set's schema file value.
    */
   private String localDir = "/temp";

	// Currently selected atoll sites
	public Atoll3GSite atoll3GSite = null;
	/**
	 * Filled by setAllParentIds from atoll2GSites. atoll3GSite is instead set by
	 * populateSpecificType from the SITE row and reset to null whenever processProvAppDetails
	 * starts a new site.
	 */
	public Atoll2GSite atoll2GSite = null;
	// Map of planned polygon areas
	public HashMap<String, Polygon> polygons = new HashMap<String, Polygon>(20);
	// Map of sites within a polygon and their attributes = these sites will be impacted
	// by the failover to a new parent
	public HashMap<String, PolygonSite> polygonSites = new HashMap<String, PolygonSite>(30);
	// Map of every cached 2G site
	public HashMap<String, Atoll2GSite> atoll2GSites = new HashMap<String, Atoll2GSite>(2000);
   /**
    * Maps a transmitter name to its 3G neighbour names in row order. populateSpecificType fills
    * it, and processProvAppDetails clears it for every site.
    */
   public HashMap<String, ArrayList<String>> atollUNeighs = new HashMap<String, ArrayList<String>>(10);
   /**
    * Maps a transmitter name to its 2G neighbour names. Unlike atollUNeighs, these names get no
    * entry in numNeighsNeighs.
    */
   public HashMap<String, ArrayList<String>> atollUGNeighs = new HashMap<String, ArrayList<String>>(10);
   /**
    * Keyed by cell_id from the cell query, which returns only on-air cells. isPreExistingCell
    * treats any name missing here as pre-existing, and table edits write into these objects by
    * reflection.
    */
   public HashMap<String, AtollUCell> atollUCells = new HashMap<String, AtollUCell>(10);
   /**
    * Keyed by tx_id. setValueAt updates these objects by reflection when a GTransmitter row is
    * edited.
    */
   public HashMap<String, AtollGTransmitter> atollGTrans = new HashMap<String, AtollGTransmitter>(10);
   /**
    * Keyed by entity id, and cleared with the other caches for each site. The UTransmitter edit
    * branch writes here.
    */
   public HashMap<String, AtollUTransmitter> atollUTrans = new HashMap<String, AtollUTransmitter>(10);
	public HashMap<String, HashSet<Integer>> atollSectorsPerCarrier = new HashMap<String, HashSet<Integer>>(6);
	// List of sectors that have existing carriers on them
	public HashMap<Integer, HashSet<String>> atollCarriersPerSector = new HashMap<Integer, HashSet<String>>(6);
	// List of sectors that have live carriers on them
	public HashMap<Integer, HashSet<String>> atollLiveCarriersPerSector = new HashMap<Integer, HashSet<String>>(6);
	// Neighbours' neighbour count table
	public HashMap<String, Integer> numNeighsNeighs = new HashMap<String, Integer>(50);
	/**
	 * Set when a loaded UCell's carrier letter is Y or Q. It also decides whether an empty
	 * U900-prefixed Site attribute counts as missing in updateRncPlannedConfigData.
	 */
	public boolean hasU900CellsToBeProvisioned = false;
	/**
	 * These three flags are set for carrier letters U, P and T respectively. All of the carrier
	 * flags are reset to false at the start of updateRncPlannedConfigData, before the site is
	 * loaded.
	 */
	public boolean hasUCellsToBeProv = false;
	public boolean hasPCellsToBeProv = false;
	public boolean hasTCellsToBeProv = false;
	/**
	 * Set for any loaded UCell whose carrier letter is neither Y nor Q.
	 */
	public boolean hasOrdinaryCellsToBeProvisioned = false;
	public boolean isCositedLte = true;
	// Set once the provisioning parameters of the selected site have been processed
	public boolean provParamsProcessedFlag = false;
	/**
	 * Lock paired with provParamsProcessedFlag. updateRncPlannedConfigData clears the flag,
	 * getSiteParameters sets it and calls notify, and setAllParentIds waits for it on the 3G path.
	 * Because notify is used rather than notifyAll, each completion releases one waiting thread.
	 */
	public Object provParamsProcessedMonitor = new Object();
	/**
	 * Null until generateFiles runs. Each generateFiles call replaces it, and the text getters
	 * read from it.
	 */
	private FileGeneratorDR generator = null;
	// If YES, the output files to be generated for the selected site
	public boolean autoOutputSelected = false;
	// Name of the new parent
	private String newParentName = null;
	// The list model of the sites within the selected polygon
	public DefaultListModel polySitelistModel = null;
	// Copy of the list of site names
	public ArrayList<String> drSiteNames = new ArrayList<String>(20);
	// The key of these hashes is the site name
	private HashMap<String, ArrayList> site3GCells = new HashMap<String, ArrayList>(10);
	/**
	 * Keyed by site name and filled by getSiteCells for 2G. Each entry holds the INTERNAL_CELL
	 * names that start with the site name.
	 */
	private HashMap<String, ArrayList> site2GCells = new HashMap<String, ArrayList>(10);
	/**
	 * Maps a 3G cell name to its SAC, taken from the third column of the UtranCell query.
	 * getCellSacs returns null for a cell until getSiteCells has loaded that cell's site.
	 */
	private HashMap<String, String> cellSacs = new HashMap<String, String>(10);
	/**
	 * Keyed by site name and filled on first use by getExternalGsmCells. An empty result is cached
	 * as well.
	 */
	private HashMap<String, ArrayList> externalGsmCells = new HashMap<String, ArrayList>(10);
	// The key of site2GMml is siteName, not cell name!
	private HashMap<String, MmlSiteVals> site2GMml = new HashMap<String, MmlSiteVals>(20);
	// Controller (BSC/RNC) of the site under consideration
	private String currentController = "";

   /**
    * Creates a new instance of DisasterRecoveryModel.
    */
   public DisasterRecoveryModel(Screen theScreen)
   {
		// The screen must be stored first, because the error path below calls screen.getWindow().
		screen = theScreen;
		jobQueue = new ArrayList<Integer>();
      dbSchema = SQLClientModel.instance();
		templateAttributeCache = new HashMap<String, ArrayList>(10);
		provAppEntities = new HashMap<String, ArrayList>(10);
		polySitelistModel = new DefaultListModel();
		
		// retrieve the agent names
		agentName = "ProvisioningAgent";

		// Template names map to carrier letter strings, and several templates share the same
		// letters. Since the map is static, each new instance writes these same pairs again.
		configCarriers.put("Config 1", "U");
		configCarriers.put("Config 2", "QY");
		configCarriers.put("Config 3", "UP");
		configCarriers.put("Config 3 Auto", "UP");
		configCarriers.put("Config 4", "UPT");
		configCarriers.put("Config 1 to 3", "UP");
		configCarriers.put("Config 3 to 4", "UPT");

      // Stays null unless the first data-set lookup succeeds; it appears only in the error
      // message.
      URI provURI = null;
		
		// get location for files + temp dir
		try
		{
         // The four lookups run in order, and an exception stops the remaining ones. For example,
         // if the second lookup throws, agentName stays "ProvisioningAgent", localDir keeps
         // "/temp" and ossURI stays null.
         provURI = getIms().retrieveDataSetConfigData("ProvisioningJDBCOutput").getDataSetUri();
         String alternativeAgent = getIms().retrieveDataSetConfigData("ProvisioningInputData").getDsaId();
         // override agent if a different (test) one detected
         if (alternativeAgent.endsWith("Agent"))
         {
            System.out.println("Alternative test agent configuration "+alternativeAgent+", detected.");
            agentName = alternativeAgent;
         }

			// Checked after the agent override, so localDir changes only when the agent is still
			// the live one.
			if (isLiveMode())
			{
            localDir = getIms().retrieveDataSetConfigData("ProvisioningOutputData").getDataSetSchemaFile();
			}
         
         ossURI = getIms().retrieveDataSetConfigData("ProvisioningOutputData").getDataSetUri();
      }
      catch (Exception e)
      {
			System.out.println(Language.getLabelText("Provisioning.Error.FailedRetrieveProvDetails")+" URI="+provURI);
         // The dialog is modal and blocks whichever thread built the model until the user closes
         // it.
         JOptionPane.showMessageDialog(screen.getWindow(),Language.getLabelText("Provisioning.Error.FailedRetrieveProvDetails"));
			e.printStackTrace();
      }
	}
   
   /**
    * Loads the site names of one system once. The worker thread stores them in sitesPerSystem,
    * fills atoll2GSites for 2G rows, then sets sitesPerSystemLoaded and notifies. The refresh flag
    * only adds a log line and skips re-selecting the system; it does not bypass the cached check
    * below.
    */
   public void cacheSiteNames(final JComboBox systemSelectionBox, final String system, final boolean refresh)
   {
   	// The guard reads the map entry without a lock, so two calls made before the first thread
   	// stores its list both start a load.
   	if (sitesPerSystem.get(system) == null)
   	{   
   		// Set this here in the mundane event that the entries are checked before the new thread
   		// and hence, the cache task, even have a chance to clear the flag
			sitesPerSystemLoaded = false;
	   
			Thread thread = new Thread()
	   	{
	   		public void run()
	   		{
	         	// The job keeps the loading indicator on. removeJob is called on both the normal
	         	// and the exception exit.
	         	int jobId = generateUniqueJobId();
	         	addJob(jobId);
					
					try
					{
                  if (refresh)
                  {
                     System.out.println("Forced refresh detected");
                  }
                  
	   		
                  // Replaced on every load and only appended to when a new system label appears in
                  // the rows.
                  systemIds = new ArrayList<String>();

	   	   		// Find out which the available planning systems are	   		
	   	   		KeyValuePair<String[], String[][]> plannedAreaNames = null;
					
						// Get the names of all the planned areas as found in the database
						
						if (system.equals("2G"))
						{
							try
							{
						   	// isLiveMode decides between the NSI_MRAT live query and the test
						   	// query. Both return the same leading columns.
						   	if (isLiveMode())
						   	{
						   		System.out.println("Live mode detected, will use Planning Application");
									plannedAreaNames = getIms().executeMySQLQuery(agentName, GET_2G_SITE_NAMES_LIVE, true, null, null, Form.getUserBank().getUsername());
								}
								else
								{   			
									plannedAreaNames = getIms().executeMySQLQuery(agentName, GET_2G_SITE_NAMES_TEST, true, null, null, Form.getUserBank().getUsername());
								}
							}
							catch (Throwable t)
							{
								if (isLiveMode())
								{
									System.out.println("Error executing SQL for agent "+agentName+": "+GET_2G_SITE_NAMES_LIVE);
								}
								else
								{
									System.out.println("Error executing SQL for agent "+agentName+": "+GET_2G_SITE_NAMES_TEST);
								}
							}
						}
						else if (system.equals("3G"))
						{
							try
							{
						   	if (isLiveMode())
						   	{
						   		System.out.println("Live mode detected, will use Planning Application");
									plannedAreaNames = getIms().executeMySQLQuery(agentName, GET_3G_SITE_NAMES_LIVE, true, null, null, Form.getUserBank().getUsername());
								}
								else
								{   			
									plannedAreaNames = getIms().executeMySQLQuery(agentName, GET_3G_SITE_NAMES_TEST, true, null, null, Form.getUserBank().getUsername());
								}
							}
							catch (Throwable t)
							{
								if (isLiveMode())
								{
									System.out.println("Error executing SQL for agent "+agentName+": "+GET_3G_SITE_NAMES_LIVE);
								}
								else
								{
									System.out.println("Error executing SQL for agent "+agentName+": "+GET_3G_SITE_NAMES_TEST);
								}
							}
						}
							
						// When the query call threw, plannedAreaNames is still null, and the
						// resulting exception goes to the outer catch, which still sets the flag,
						// wakes a waiter and removes the job.
						int numParams = plannedAreaNames.getValue().length;

						// Handle any SQL errors											
						if (numParams == 1)
						{
							// The server reports a failure as a single row whose first cell starts
							// with one of these texts. Setting the row count to zero turns that
							// into an empty result, and every query in this class follows the same
							// pattern.
							if (plannedAreaNames.getValue()[0][0].startsWith("Error during") ||
								 plannedAreaNames.getValue()[0][0].startsWith("Cannot execute") )
							{
								System.out.println("A server side error occcured while retrieving system and site Ids: "+
									plannedAreaNames.getValue()[0][0]);
								numParams = 0;
							}
						}

						// System name
						String systemName = null;
						// Site name
						String siteName = null;
						// To keep track of when a system has ended
						String previousSystemName = null;
						// A list of siteIds of the current system
						ArrayList<String> systemSiteList = new ArrayList<String>();
		   	   		// Rows come sorted by system. A new list is started whenever the label
		   	   		// changes, and the previous list is stored. For example, rows (2G,A), (2G,B),
		   	   		// (3G,C) store 2G:[A,B] when C is read, and 3G:[C] after the loop.
		   	   		for (int i = 0; i < numParams; ++i)
			      	{
			         	systemName = plannedAreaNames.getValue()[i][0];
			         	siteName = plannedAreaNames.getValue()[i][1];
			         	
			         	// Rows with a null, empty or prompt label take no part in the grouping.
			         	if (systemName!=null && !systemName.equals("") && !systemName.equals(SELECT_SYSTEM))
			         	{
				         	// On new system Id, store the site list in the sites per system map
				         	if (!systemName.equals(previousSystemName))
				         	{
				         		if (previousSystemName != null)
				         		{
				         			System.out.println("Caching list of " + systemSiteList.size() + " sites for " + previousSystemName + " system");
				         			sitesPerSystem.put(previousSystemName, systemSiteList);
				         		}
				         		
				         		systemSiteList = new ArrayList<String>();
				         	
				         		systemIds.add(systemName);
				         		
				         		previousSystemName = systemName;
				         	}
				         	
	   		      		systemSiteList.add(siteName);
	   		      	}
	   					
	   					// A 2G row also becomes an Atoll2GSite keyed by site name, and
	   					// setAllParentIds later reads it for the BSC name and map position.
	   					if (systemName.equals("2G"))
	   					{
			         		atoll2GSites.put(siteName, new Atoll2GSite(plannedAreaNames.getValue()[i]));
			         	}
		   	   		}
			         
			       	// Stores the last group. With zero rows systemName is still null, so an empty
			       	// list goes under the null key, the requested system stays unmapped, and the
			       	// next call loads again.
			       	System.out.println("Caching list of " + systemSiteList.size() + " sites for " + systemName + " system");
		   	   	sitesPerSystem.put(systemName, systemSiteList);
			         
						// The flag is set and notify is called while holding the map's lock, the
						// same lock the wait loop in setAllSiteIds holds when it checks the flag.
						synchronized(sitesPerSystem)
						{
							sitesPerSystemLoaded = true;
			       		sitesPerSystem.notify();
			         }
						
		   	   		System.out.println("All System and Site Ids cached");
					}
					catch (Exception e)
					{
						synchronized(sitesPerSystem)
						{
							sitesPerSystemLoaded = true;
							sitesPerSystem.notify();
						}
						removeJob(jobId);
						e.printStackTrace();
						FormModel.printException(screen.getWindow(), Language.getLabelText("Provisioning.Error.FailedRetrieveSystemIDs"), e, false, true);
						return;
			      }
						
					// Without refresh, the combo box is set to the loaded system on the event
					// thread, with actions disabled around the change.
					if (!refresh)
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								screen.setActionsEnabled(false);
								
								if(system!=null)
				    			{
									systemSelectionBox.setSelectedItem(system);
								}
			    			
							   screen.setActionsEnabled(true);
							}
						});
					}
					
               System.out.println("Finished cachePlannedAreaNames()");
               removeJob(jobId);
	   	   }
	     	};
	     	
			thread.start();
		}
   	else
   	{
   		System.out.println("Sites have already been cached for " + system);
   	}
   }
   
   /**
    * Returns the SAC of the given 3G cell, as cached by getSiteCells.
    * 
    * @param cell the cell name
    */
   public String getCellSacs(String cell)
   {
   	return cellSacs.get(cell);
   }
   
   /**
    * This map represents the cell names of cells within each site.
    * 
    * Gets the cell names of the site, retrieving and caching them on first use.
    * 
    * @param site, needed to get correct site.
    * @param generation the network generation (2 or 3)
    */
   public ArrayList<String> getSiteCells(String site, int generation)
   {
   	// Returned unchanged when generation is neither _2G nor _3G.
   	ArrayList<String> cells = new ArrayList<String>();
   	
   	if (generation == _3G)
   	{
      	cells = site3GCells.get(site);
      	
      	if (cells == null)
      	{
	      	KeyValuePair<String[], String[][]> cellNames = null;
				String GET_SITE_CELL_NAMES = null;
				
				// LIKE with the site as prefix matches every cell name that begins with it, so
				// site "ABC12" also matches cells of a site named "ABC123". sqlLiteral escapes
				// quotes but not the % and _ wildcards.
				GET_SITE_CELL_NAMES = "select UtranCell, SubNetwork2, sac from UtranCell where UtranCell like '" + sqlLiteral(site)
					+ "%' ORDER BY UtranCell";
					
				try
				{
	         	// Uses the fixed agent "E3GAgent" rather than agentName.
	         	cellNames = getIms().executeMySQLQuery("E3GAgent", GET_SITE_CELL_NAMES, true, null, null, Form.getUserBank().getUsername());
	         }
	         catch (Throwable t)
				{
					 System.out.println("Error executing SQL for agent "+agentName+": "+GET_SITE_CELL_NAMES);
				}
	
	   		// This method has no outer catch, so an exception here, such as when the query call
	   		// threw and cellNames is null, reaches the caller.
	   		int numCells = cellNames.getValue().length;
	   	
	   		// Handle any SQL errors											
	   		if (numCells == 1)
				{
		   		if (cellNames.getValue()[0][0].startsWith("Error during") ||
			   		 cellNames.getValue()[0][0].startsWith("Cannot execute") )
		   		{
		   			System.out.println("A server side error occcured while retrieving system and site Ids: "+
		   				cellNames.getValue()[0][0]);
		   			numCells = 0;
		   		}
		   	}
	   	
	   		// The list is cached even when empty, so a site whose lookup returned an error row is
	   		// not queried again.
	   		cells = new ArrayList<String>(numCells);
	   	
		   	String cellName = null;
		   	for (int i = 0; i < numCells; ++i)
		   	{
		      	cellName = cellNames.getValue()[i][0];
		      	cells.add(cellName);
		      	// Column 2 is the SAC. It is cached per cell for getCellSacs.
		      	cellSacs.put(cellName, cellNames.getValue()[i][2]);
		   	}
		   	
		   	site3GCells.put(site, cells);
	   	}
   	}
   	else if (generation == _2G)
   	{
      	// The 2G path follows the 3G steps against INTERNAL_CELL through "E2GAgent", without SAC
      	// values.
      	cells = site2GCells.get(site);
      	
      	if (cells == null)
      	{
	      	KeyValuePair<String[], String[][]> cellNames = null;
				String GET_SITE_CELL_NAMES = null;
				
				GET_SITE_CELL_NAMES = "select INTERNAL_CELL from INTERNAL_CELL where INTERNAL_CELL like '" + sqlLiteral(site)
					+ "%' ORDER BY INTERNAL_CELL";
					
				try
				{
	         	cellNames = getIms().executeMySQLQuery("E2GAgent", GET_SITE_CELL_NAMES, true, null, null, Form.getUserBank().getUsername());
	         }
	         catch (Throwable t)
				{
					 System.out.println("Error executing SQL for agent "+agentName+": "+GET_SITE_CELL_NAMES);
				}
	
	   		int numCells = cellNames.getValue().length;
	   	
	   		// Handle any SQL errors											
	   		if (numCells == 1)
				{
		   		if (cellNames.getValue()[0][0].startsWith("Error during") ||
			   		 cellNames.getValue()[0][0].startsWith("Cannot execute") )
		   		{
		   			System.out.println("A server side error occcured while retrieving system and site Ids: "+
		   				cellNames.getValue()[0][0]);
		   			numCells = 0;
		   		}
		   	}
	   	
	   		cells = new ArrayList<String>(numCells);
	   	
		   	String cellName = null;
		   	for (int i = 0; i < numCells; ++i)
		   	{
		      	cellName = cellNames.getValue()[i][0];
		      	cells.add(cellName);
		   	}
		   	
		   	site2GCells.put(site, cells);
	   	}
   	}
   	
   	return cells;
   }
   
   /**
    * Builds and caches the MML values of a 2G site from seven queries that run in a fixed order:
    * RLDEP, RLCFP, INTERNAL_CELL with CHANNEL_GROUP, RXMOP_TRX, RXMOP_TX, RXTCP_TG and RXAPP_TG.
    * Each row is attached to the MmlCellVals named in its column 1. Tables that can hold several
    * rows per cell merge them through addVals.
    */
   public MmlSiteVals getCellMML(String site)
   {
		MmlSiteVals siteMML = site2GMml.get(site);
		
		if (siteMML == null)
		{
	   	KeyValuePair<String[], String[][]> mmlOutput = null;
			String GET_MML_VALS = null;
			int numCells;
			
	   	// RLDEP runs first and creates a fresh MmlCellVals for every row, so if one cell had two
	   	// RLDEP rows the later one would replace the earlier.
	   	GET_MML_VALS = "select BSC, CELL, CGI, BSIC, BCCHNO from MML_RLDEP where CELL like '" + sqlLiteral(site) +"%' ORDER BY CELL";
			
			try
			{
	      	mmlOutput = getIms().executeMySQLQuery("InterSystemAgent", GET_MML_VALS, true, null, null, Form.getUserBank().getUsername());
	      }
	      catch (Throwable t)
			{
				 System.out.println("Error executing SQL for InterSystemAgent: "+GET_MML_VALS);
			}
			
		   // The first query has no fallback. If its call threw, mmlOutput is null here and the
		   // exception leaves this method.
		   numCells = mmlOutput.getValue().length;
		
			// Handle any SQL errors											
			if (numCells == 1)
			{
	   		if (mmlOutput.getValue()[0][0].startsWith("Error during") ||
	   			 mmlOutput.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving RLDEP_MML: "+
	   				mmlOutput.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
		   				
			// Cache each row of values
	   	String cellName;
	   	// A new MmlSiteVals is created even when no rows came back, and it is cached at the end
	   	// regardless.
	   	siteMML = new MmlSiteVals(site);
	   	MmlCellVals cellMML;
			MmlRldepVals rldep;
	   	
	   	for (int i = 0; i < numCells; ++i)
	   	{
				cellName = mmlOutput.getValue()[i][1];
            cellMML = new MmlCellVals(cellName);
			
				rldep = new MmlRldepVals(mmlOutput.getValue()[i]);
				cellMML.setRldep(rldep);
				siteMML.setCellMml(cellName, cellMML);
	   	}
	   	
	   	// CHGR, column 2, selects slot 0 or 1 in the MmlRlcfpVals arrays, so each cell can hold
	   	// two channel groups.
	   	GET_MML_VALS = "select BSC,CELL,CHGR,SDCCH,SDCCHAC,TN,CBCH,HSN,HOP,DCHNO from MML_RLCFP where CELL like '" + sqlLiteral(site) +"%' ORDER BY CELL";
			
			try
			{
	      	mmlOutput = getIms().executeMySQLQuery("InterSystemAgent", GET_MML_VALS, true, null, null, Form.getUserBank().getUsername());
	      }
	      catch (Throwable t)
			{
				 System.out.println("Error executing SQL for InterSystemAgent: "+GET_MML_VALS);
			}
			
		   numCells = mmlOutput.getValue().length;
		
			// Handle any SQL errors											
			if (numCells == 1)
			{
	   		if (mmlOutput.getValue()[0][0].startsWith("Error during") ||
	   			 mmlOutput.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving RLCFP_MML: "+
	   				mmlOutput.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
	   	
	   	MmlRlcfpVals rlcfp;
	   	boolean cellAlreadyInSite;
	   	
	   	for (int i = 0; i < numCells; ++i)
	   	{
				// A cell is assumed known until the lookup misses. A new cell is registered only
				// after its values are set, while an existing one is updated in place.
				cellAlreadyInSite = true;
				cellName = mmlOutput.getValue()[i][1];
            cellMML = siteMML.getCellMml(cellName);
            
            if (cellMML == null)
            {
            	cellMML = new MmlCellVals(cellName);
            	cellAlreadyInSite = false;
            }
				
				rlcfp = cellMML.getRlcfp();
				
				// populate two columns
				if (rlcfp == null)
				{
					// The first RLCFP row of a cell creates the value object, and further rows
					// fill other slots through addVals.
					rlcfp = new MmlRlcfpVals(mmlOutput.getValue()[i]);
					cellMML.setRlcfp(rlcfp);
				}
				else
				{
					rlcfp.addVals(mmlOutput.getValue()[i]);
				}
				
				if (!cellAlreadyInSite)
				{
					siteMML.setCellMml(cellName, cellMML);
				}
	   	}
	   	
	   	// Runs through "E2GAgent" and joins only channel group 1, so each cell yields one row.
	   	// Column 1 is CELL_NAME, and the 82 columns are read by position in CnaiCellVals.
	   	GET_MML_VALS = "select INTERNAL_CELL.BSC,INTERNAL_CELL.CELL_NAME,BSPWRB,INTERNAL_CELL.BSPWRT,MSTXPWR,DTXD,BSPWR,BSTXPWR,BSRXMIN,BSRXSUFF,MSRXMIN,MSRXSUFF,SCHO,MISSNM,AW,HYSTSEP,QLIMUL,QLIMDL,TALIM,CELLQ,PTIMHF,PTIMBQ,PTIMTA,PSSHF,PSSBQ,PSSTA,SSEVALSD,QEVALSD,SSEVALSI,QEVALSI,SSLENSD,QLENSD,SSLENSI,QLENSI,SSRAMPSD,SSRAMPSI,MAXTA,RLINKUP,LAYER,LAYERTHR,LAYERHYST,PSSTEMP,PTIMTEMP,FASTMSREG,ACCMIN,CCHPWR,CRH,DTXU,NECI,RLINKT,MBCR,NCCPERM,CB,ACC,MAXRET,TX,ATT,T3212,CBQ,CRO,'TO',PT,ECSC,SSDESUL,QDESUL,QCOMPUL,LCOMPUL,SSDESDL,LCOMPDL,QDESDL,QCOMPDL,INTAVE,LIMIT1,LIMIT2,LIMIT3,LIMIT4,GAMMA,FPDCH,CMDR,MAIO,NUMREQBPC,NUMREQEGPRSBPC from INTERNAL_CELL, CHANNEL_GROUP where INTERNAL_CELL.CELL_NAME like '"
				+ sqlLiteral(site) +"%' AND CHANNEL_GROUP = '1' and CHANNEL_GROUP.INTERNAL_CELL = "
				+ " INTERNAL_CELL.INTERNAL_CELL ORDER BY INTERNAL_CELL.CELL_NAME";
			
			try
			{
	      	mmlOutput = getIms().executeMySQLQuery("E2GAgent", GET_MML_VALS, true, null, null, Form.getUserBank().getUsername());
	      }
	      catch (Throwable t)
			{
				 System.out.println("Error executing SQL for InterSystemAgent: "+GET_MML_VALS);
			}
			
		   numCells = mmlOutput.getValue().length;
		
			// Handle any SQL errors											
			if (numCells == 1)
			{
	   		if (mmlOutput.getValue()[0][0].startsWith("Error during") ||
	   			 mmlOutput.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving INTERNAL_CELL: "+
	   				mmlOutput.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
	   	
	   	CnaiCellVals cnai;
	   	
	   	for (int i = 0; i < numCells; ++i)
	   	{
				cellAlreadyInSite = true;
				cellName = mmlOutput.getValue()[i][1];
            cellMML = siteMML.getCellMml(cellName);
            
            if (cellMML == null)
            {
               cellMML = new MmlCellVals(cellName);
               cellAlreadyInSite = false;
            }
				
				// CNAI values are replaced, not merged, so a second row for the same cell would
				// win.
				cnai = new CnaiCellVals(mmlOutput.getValue()[i]);
				cellMML.setCnai(cnai);
				
				if (!cellAlreadyInSite)
				{
					siteMML.setCellMml(cellName, cellMML);
				}
	   	}
	   	
	   	MmlRxmopTrxVals rxmopTrx;
	   	
	   	// Each row adds one TRX entry to the cell's lists. BSC, MOC and MOIa are kept from the
	   	// first row only.
	   	GET_MML_VALS = "select BSC, CELL, MOC, MOIa, MOIb, TEI, SIG, DCP1, DCP2 from MML_RXMOP_TRX where CELL like '" + sqlLiteral(site) +"%' ORDER BY CELL";
			
			try
			{
	      	mmlOutput = getIms().executeMySQLQuery("InterSystemAgent", GET_MML_VALS, true, null, null, Form.getUserBank().getUsername());
	      }
	      catch (Throwable t)
			{
				 System.out.println("Error executing SQL for InterSystemAgent: "+GET_MML_VALS);
			}
			
		   numCells = mmlOutput.getValue().length;
		
			// Handle any SQL errors											
			if (numCells == 1)
			{
	   		if (mmlOutput.getValue()[0][0].startsWith("Error during") ||
	   			 mmlOutput.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving RXMOP_TRX_MML: "+
	   				mmlOutput.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
				   	
	   	for (int i = 0; i < numCells; ++i)
	   	{
				cellAlreadyInSite = true;
				cellName = mmlOutput.getValue()[i][1];
            cellMML = siteMML.getCellMml(cellName);
            
            if (cellMML == null)
            {
               cellMML = new MmlCellVals(cellName);
               cellAlreadyInSite = false;
            }
            
            rxmopTrx = cellMML.getRxmopTrx();
				
				if (rxmopTrx == null)
				{
					rxmopTrx = new MmlRxmopTrxVals(mmlOutput.getValue()[i]);
					cellMML.setRxmopTrx(rxmopTrx);
				}
				else
				{
					rxmopTrx.addVals(mmlOutput.getValue()[i]);
				}
				
				if (!cellAlreadyInSite)
				{
					siteMML.setCellMml(cellName, cellMML);
				}
	   	}
	   	
	   	MmlRxmopTxVals rxmopTx;
	   	
	   	// Each row adds its MOIb, ANT and MPWR, while CHGR and BAND are taken from the first row.
	   	GET_MML_VALS = "select BSC,CELL,MOC,MOIa,MOIb,CHGR,BAND,ANT,MPWR from MML_RXMOP_TX where CELL like '" + sqlLiteral(site) +"%' ORDER BY CELL";
			
			try
			{
	      	mmlOutput = getIms().executeMySQLQuery("InterSystemAgent", GET_MML_VALS, true, null, null, Form.getUserBank().getUsername());
	      }
	      catch (Throwable t)
			{
				 System.out.println("Error executing SQL for InterSystemAgent: "+GET_MML_VALS);
			}
			
		   numCells = mmlOutput.getValue().length;
		
			// Handle any SQL errors											
			if (numCells == 1)
			{
	   		if (mmlOutput.getValue()[0][0].startsWith("Error during") ||
	   			 mmlOutput.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving RXMOP_TX_MML: "+
	   				mmlOutput.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
	   	
			// same as RXMOP_TRX
	   	for (int i = 0; i < numCells; ++i)
	   	{
				cellAlreadyInSite = true;
				cellName = mmlOutput.getValue()[i][1];
            cellMML = siteMML.getCellMml(cellName);
            
            if (cellMML == null)
            {
               cellMML = new MmlCellVals(cellName);
               cellAlreadyInSite = false;
            }
            
            rxmopTx = cellMML.getRxmopTx();
				
				if (rxmopTx == null)
				{
					rxmopTx = new MmlRxmopTxVals(mmlOutput.getValue()[i]);
					cellMML.setRxmopTx(rxmopTx);
				}
				else
				{
					rxmopTx.addVals(mmlOutput.getValue()[i]);
				}
				
				if (!cellAlreadyInSite)
				{
					siteMML.setCellMml(cellName, cellMML);
				}
	   	}
	   	
	   	MmlRxtcpTgVals rxtcpTg;
	   	
	   	// CHGR, column 4, picks the slot for MOI and CHGR in MmlRxtcpTgVals.
	   	GET_MML_VALS = "select BSC,CELL,MOC,MOI,CHGR from MML_RXTCP_TG where CELL like '" + sqlLiteral(site) +"%' ORDER BY CELL";
			
			try
			{
	      	mmlOutput = getIms().executeMySQLQuery("InterSystemAgent", GET_MML_VALS, true, null, null, Form.getUserBank().getUsername());
	      }
	      catch (Throwable t)
			{
				 System.out.println("Error executing SQL for InterSystemAgent: "+GET_MML_VALS);
			}
			
		   numCells = mmlOutput.getValue().length;
		
			// Handle any SQL errors											
			if (numCells == 1)
			{
	   		if (mmlOutput.getValue()[0][0].startsWith("Error during") ||
	   			 mmlOutput.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving RLCFP_MML: "+
	   				mmlOutput.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
	   	
	   	for (int i = 0; i < numCells; ++i)
	   	{
				cellAlreadyInSite = true;
				cellName = mmlOutput.getValue()[i][1];
            cellMML = siteMML.getCellMml(cellName);
            
            if (cellMML == null)
            {
               cellMML = new MmlCellVals(cellName);
               cellAlreadyInSite = false;
            }
            
            rxtcpTg = cellMML.getRxtcpTg();
				
				if (rxtcpTg == null)
				{
					rxtcpTg = new MmlRxtcpTgVals(mmlOutput.getValue()[i]);
					cellMML.setRxtcpTg(rxtcpTg);
				}
				else
				{
					rxtcpTg.addVals(mmlOutput.getValue()[i]);
				}
				
				if (!cellAlreadyInSite)
				{
					siteMML.setCellMml(cellName, cellMML);
				}
	   	}
	   	
	   	MmlRxappTgVals rxappTg;
	   	
	   	// RXAPP_TG rows gain their cell through RXTCP_TG rows with the same BSC whose MOI equals
	   	// TG. Column 4 is the DCP that picks the slot.
	   	GET_MML_VALS = "select MML_RXAPP_TG.BSC, CELL, MO, DEV, DCP, TG, RBLT from MML_RXAPP_TG, MML_RXTCP_TG where"+
	   		" MML_RXTCP_TG.BSC=MML_RXAPP_TG.BSC AND MML_RXTCP_TG.MOI=MML_RXAPP_TG.TG AND CELL like '" + sqlLiteral(site) +"%' ORDER BY CELL";
			
			try
			{
	      	mmlOutput = getIms().executeMySQLQuery("InterSystemAgent", GET_MML_VALS, true, null, null, Form.getUserBank().getUsername());
	      }
	      catch (Throwable t)
			{
				 System.out.println("Error executing SQL for InterSystemAgent: "+GET_MML_VALS);
			}
			
		   numCells = mmlOutput.getValue().length;
		
			// Handle any SQL errors											
			if (numCells == 1)
			{
	   		if (mmlOutput.getValue()[0][0].startsWith("Error during") ||
	   			 mmlOutput.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving RXAPP_TG_MML: "+
	   				mmlOutput.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
	   	
	   	System.out.println("Num RXAPP cells is "+numCells+" for site "+site);
	   	
	   	for (int i = 0; i < numCells; ++i)
	   	{
				cellAlreadyInSite = true;
				cellName = mmlOutput.getValue()[i][1];
            cellMML = siteMML.getCellMml(cellName);
            
            if (cellMML == null)
            {
               cellMML = new MmlCellVals(cellName);
               cellAlreadyInSite = false;
            }
            
            rxappTg = cellMML.getRxappTg();
				
				if (rxappTg == null)
				{
					rxappTg = new MmlRxappTgVals(mmlOutput.getValue()[i]);
					cellMML.setRxappTg(rxappTg);
				}
				else
				{
					rxappTg.addVals(mmlOutput.getValue()[i]);
				}
				
				if (!cellAlreadyInSite)
				{
					siteMML.setCellMml(cellName, cellMML);
				}
	   	}
	   }
		
		// Cached even when empty, so later calls for the site return the same object without
		// querying.
		site2GMml.put(site, siteMML);
   	
   	return siteMML;
   }

   /**
    * Returns the ExternalGsmCell names that begin with the site name, queried through "E3GAgent"
    * on first use and cached per site afterwards.
    */
   public ArrayList<String> getExternalGsmCells(String site)
   {
   	ArrayList<String> cells = externalGsmCells.get(site);
   	
   	if (cells == null)
   	{
      	KeyValuePair<String[], String[][]> cellNames = null;
			String GET_EXTERNAL_GSM_CELL_NAMES = null;
			
			GET_EXTERNAL_GSM_CELL_NAMES = "select ExternalGsmCell from ExternalGsmCell where ExternalGsmCell like '" + sqlLiteral(site)
				+ "%' ORDER BY ExternalGsmCell";
				
			try
			{
         	cellNames = getIms().executeMySQLQuery("E3GAgent", GET_EXTERNAL_GSM_CELL_NAMES, true, null, null, Form.getUserBank().getUsername());
         }
         catch (Throwable t)
			{
				 System.out.println("Error executing SQL for agent "+agentName+": "+GET_EXTERNAL_GSM_CELL_NAMES);
			}

   		// As in getSiteCells, this method has no catch of its own, so a failed query call surfaces
   		// here as an exception to the caller.
   		int numCells = cellNames.getValue().length;
   	
   		// Handle any SQL errors											
   		if (numCells == 1)
			{
	   		if (cellNames.getValue()[0][0].startsWith("Error during") ||
		   		 cellNames.getValue()[0][0].startsWith("Cannot execute") )
	   		{
	   			System.out.println("A server side error occcured while retrieving system and site Ids: "+
	   				cellNames.getValue()[0][0]);
	   			numCells = 0;
	   		}
	   	}
	   	
   		cells = new ArrayList<String>(numCells);
   	
	   	String cellName = null;
	   	for (int i = 0; i < numCells; ++i)
	   	{
	      	cellName = cellNames.getValue()[i][0];
	      	cells.add(cellName);
	   	}
	   	
	   	externalGsmCells.put(site, cells);
   	}
   	
   	return cells;
   }
   
   /**
    * The carrier letter is the second-to-last character of the cell name. For template "Config 3"
    * ("UP"), cells "X1U1", "X1P2" and "X1Y1" reduce to the first two. The screen's template name
    * must be one of the seven configCarriers keys.
    */
   public HashMap<String, AtollUCell> getCellsForConfig()
   {
   	HashMap<String, AtollUCell> filteredCells = new HashMap<String, AtollUCell>(atollUCells.size());
		Iterator<String> keyIt = atollUCells.keySet().iterator();
		String key;
		char carrier;
		// Read once so that every cell is tested against the same template.
		String templateName = screen.getTemplateName();
		
  		while (keyIt.hasNext())
		{
			key = keyIt.next();
			carrier = getCarrier(key);
			
        	if (configCarriers.get(templateName).indexOf(carrier) != -1)
			{
				filteredCells.put(key, atollUCells.get(key));	
			}
		}
		
		return filteredCells;
   }

   public String getTemplateName()
   {
   	return screen.getTemplateName();
	}
	
	/**
	 * Builds parallel arrays of queries and entity types for one site and passes them to
	 * processProvAppDetails. Only the "3G" branch goes on to run queries and to set and signal
	 * provParamsProcessedFlag.
	 */
	private void getSiteParameters(String siteName, String system)
	{
	   String GET_3G_CELL_DETAILS, GET_3G_SITE_DETAILS, GET_2G_TRANS_DETAILS;
	   String GET_2G_NEIGHBOURS, GET_3G_NEIGHBOURS, GET_CARRIERS;
	
	   String[] sqlQueries = null;
	   int[] provAppTypes = null;
	   
	   if (system.equals("2G"))
	   {
	   	sqlQueries = new String[0];
	   	provAppTypes = new int[0];
	   }
	   else if (system.equals("3G"))
	   {
		   GET_3G_CELL_DETAILS = null;
		   GET_3G_SITE_DETAILS = null;
		   GET_2G_TRANS_DETAILS = null;	   
		   GET_2G_NEIGHBOURS = null;
		   GET_3G_NEIGHBOURS = null;	   	
		   GET_CARRIERS = null;
		   
		   if (isLiveMode())
		   {
		   	// Live mode runs six queries, adding two neighbour queries at slots 4 and 5. Test mode
		   	// runs four.
		   	sqlQueries = new String[6];
		   	provAppTypes = new int[6];
		   	
		   	// Column order must match the AtollUCell constructor, indexes 0 to 10. The first
		   	// column, cell_id, becomes the entity id.
		   	GET_3G_CELL_DETAILS = "select cell_id, cid, UCells.tx_id, scrambling_code, pilot_power, lac, rac, sac, uraid1, power_max, tcell from"+
		   		" NSI_MRAT.UCells, NSI_MRAT.UTransmitters where UTransmitters.tx_id=UCells.tx_id and TRIM(UCells.status)='OnAir'"
		   		+ " and UTransmitters.site_name='" + sqlLiteral(siteName) + "' ORDER BY cell_id";

		   	// Columns follow the Atoll3GSite fields in order. The first column is the site name,
		   	// which becomes the entity id.
		   	GET_3G_SITE_DETAILS = "select name, rnc_name, site_name, wbts_id, u900_wbts_id, longitude, "
					+ "latitude from NSI_MRAT.Sites where name = '" + sqlLiteral(siteName) + "'";
				
				// Returns eight columns, which makes AtollGTransmitter take its control-channel
				// layout. mcc and mnc are constants written into the query.
				GET_2G_TRANS_DETAILS = "select tx_id, cellid, fband, control_channel, bsic, lac, '272' as mcc, '1' as mnc" +
					" from NSI_MRAT.GTransmitters where site_name = '" + sqlLiteral(siteName) + "'";
					
				// Names ending in A or B select sectors from the first five characters. Site
				// "ABCDEA" becomes pattern "ABCDE.[123]", matching transmitter "ABCDEU2", and
				// "ABCDEB" uses sectors 4 to 6. Such names need at least five characters.
				if (siteName.endsWith("A"))
				{
					GET_2G_NEIGHBOURS = "select transmitter, neighbour from NSI_MRAT.UGNeighbours where regexp_like (transmitter, '"+sqlLiteral(siteName.substring(0, 5))+".[123]')";
					GET_3G_NEIGHBOURS = "select transmitter, neighbour from NSI_MRAT.UNeighbours where regexp_like (transmitter, '"+sqlLiteral(siteName.substring(0, 5))+".[123]')";
				}
				else if (siteName.endsWith("B"))
				{
					GET_2G_NEIGHBOURS = "select transmitter, neighbour from NSI_MRAT.UGNeighbours where regexp_like (transmitter, '"+sqlLiteral(siteName.substring(0, 5))+".[456]')";
					GET_3G_NEIGHBOURS = "select transmitter, neighbour from NSI_MRAT.UNeighbours where regexp_like (transmitter, '"+sqlLiteral(siteName.substring(0, 5))+".[456]')";
				}
				else
				{
					GET_2G_NEIGHBOURS = "select transmitter, neighbour from NSI_MRAT.UGNeighbours where transmitter like '"+sqlLiteral(siteName)+"%'";
					GET_3G_NEIGHBOURS = "select transmitter, neighbour from NSI_MRAT.UNeighbours where transmitter like '"+sqlLiteral(siteName)+"%'";
				}
				
				// Carrier is the second-to-last character of cell_id and Sector the last, so
				// "ABCDEU2" gives carrier "U" and sector "2". The UNION also counts the carriers
				// of LCells.
				if (siteName.endsWith("A"))
				{
					GET_CARRIERS = "select SUBSTR(cell_id,LENGTH(cell_id) - 1, 1) as Carrier, SUBSTR(cell_id, LENGTH(cell_id)) as Sector, tx_id, status as Status from NSI_MRAT.UCells where regexp_like (cell_id, '" +
						sqlLiteral(siteName.substring(0, 5)) + ".[123]') UNION "+
						"select SUBSTR(cell_id,LENGTH(cell_id) - 1, 1) as Carrier, SUBSTR(cell_id, LENGTH(cell_id)) as Sector, tx_id, status as Status from NSI_MRAT.LCells where regexp_like (cell_id, '" +
						sqlLiteral(siteName.substring(0, 5)) + ".[123]')";
				}
				else if (siteName.endsWith("B"))
				{
					GET_CARRIERS = "select SUBSTR(cell_id,LENGTH(cell_id) - 1, 1) as Carrier, SUBSTR(cell_id, LENGTH(cell_id)) as Sector, tx_id, status as Status from NSI_MRAT.UCells where regexp_like (cell_id, '" +
						sqlLiteral(siteName.substring(0, 5)) + ".[456]') UNION " +
						"select SUBSTR(cell_id,LENGTH(cell_id) - 1, 1) as Carrier, SUBSTR(cell_id, LENGTH(cell_id)) as Sector, tx_id, status as Status from NSI_MRAT.LCells where regexp_like (cell_id, '" +
						sqlLiteral(siteName.substring(0, 5)) + ".[456]')";
				}
				else
				{
					GET_CARRIERS = "select SUBSTR(cell_id,LENGTH(cell_id) - 1, 1) as Carrier, SUBSTR(cell_id, LENGTH(cell_id)) as Sector, tx_id, status as Status from NSI_MRAT.UCells where cell_id like '"
						+sqlLiteral(siteName) + "%' UNION " +
						"select SUBSTR(cell_id,LENGTH(cell_id) - 1, 1) as Carrier, SUBSTR(cell_id, LENGTH(cell_id)) as Sector, tx_id, status as Status from NSI_MRAT.LCells where cell_id like '"
						+sqlLiteral(siteName) + "%'";
				}
				
				// IMPORTANT: the order in which queries are added to sqlQueries and provAppTypes must be equal
		
				sqlQueries[4] = GET_2G_NEIGHBOURS;
				provAppTypes[4] = UGNEIGH;
				
				sqlQueries[5] = GET_3G_NEIGHBOURS;
				provAppTypes[5] = UNEIGH;
		   }
		   else
		   {
		   	// The test queries use unprefixed tables and a fixed uraid1 literal. They carry no
		   	// neighbour queries, so slots 4 and 5 do not exist.
		   	sqlQueries = new String[4];
		   	provAppTypes = new int[4];
		   	
		   	GET_3G_CELL_DETAILS = "select cell_id, cid, UCell.tx_id, scrambling_code, pilot_power, lac, rac, sac,"
					+ " '301,302' AS \"uraid1\", power_max, tcell from UCell, UTransmitter where"
					+ " UTransmitter.tx_id=UCell.tx_id and TRIM(UCell.status='OnAir') and UTransmitter.site_name='" + sqlLiteral(siteName)
					+ "' ORDER BY cell_id";
	
				GET_3G_SITE_DETAILS = "select name, rnc_name, site_name, wbts_id, u900_wbts_id, longitude, "
					+ "latitude from Site where name = '" + sqlLiteral(siteName) + "';";
	
				GET_2G_TRANS_DETAILS = "select tx_id, cellid, fband, control_channel, bsic, lac, \"272\" as mcc, \"1\" as mnc"
					+ " from GTransmitter where site_name = '" + sqlLiteral(siteName) + "';";
				
				GET_CARRIERS = "select LEFT(RIGHT(cell_id,2),1) as Carrier, RIGHT(cell_id,1) as Sector, tx_id from UCell where cell_id like '" +sqlLiteral(siteName)
						+ "%';";
				
				// Same carrier and sector split as the live query, written with LEFT and RIGHT. It
				// also returns Status, which separates live carriers from others.
				GET_CARRIERS = "select LEFT(RIGHT(cell_id,2),1) as Carrier, RIGHT(cell_id,1) as Sector, tx_id, status as Status from UCell where cell_id like '"
						+ sqlLiteral(siteName) + "%';";
		   }

			// Slots 0 to 3 are shared by both modes. In live mode the neighbour queries therefore
			// run after the SITE row has already set atoll3GSite.
			sqlQueries[0] = GET_3G_CELL_DETAILS;
			provAppTypes[0] = UCELL;

			sqlQueries[1] = GET_3G_SITE_DETAILS;
			provAppTypes[1] = SITE;
			
			sqlQueries[2] = GET_2G_TRANS_DETAILS;
			provAppTypes[2] = GTRANS;
			
			sqlQueries[3] = GET_CARRIERS;
			provAppTypes[3] = CARRIER;
	
			if (isLiveMode())
			{
		   }			
		   
		   // Runs on the caller's thread, which is the worker started by
		   // updateRncPlannedConfigData. processProvAppDetails catches its own failures, so the
		   // flag is set even after an error.
		   processProvAppDetails(sqlQueries, provAppTypes);
		   provParamsProcessedFlag = true;
		   // notify must be called while holding the monitor. setAllParentIds checks the flag
		   // under the same lock before waiting.
		   synchronized(provParamsProcessedMonitor)
		   {
		   	provParamsProcessedMonitor.notify();
		   }
	   }
	}
	
	/**
	 * Loads one site's data. It clears the site caches, runs each query, and turns each row into
	 * name and value pairs keyed by the column headers. Non-carrier rows are stored in
	 * provAppEntities under "Type-id" and passed to populateSpecificType, while carrier rows are
	 * aggregated per carrier and sector. Finally, counts are fetched for every collected
	 * neighbour.
	 */
	private void processProvAppDetails(String[] sqlQueries, int[] entityTypes)
	{
   	KeyValuePair<String[], String[][]> siteParameters = null;
		
		try
		{
		   // Every per-site cache is cleared first, so switching sites never mixes in rows from
		   // the previous one.
		   atoll3GSite = null;
		   atollUCells.clear();
		   atollGTrans.clear();
		   atollUTrans.clear();
		   atollUNeighs.clear();
		   atollUGNeighs.clear();
		   numNeighsNeighs.clear();
		   atollSectorsPerCarrier.clear();
		   atollCarriersPerSector.clear();
		   atollLiveCarriersPerSector.clear();
		   int numAttrs = 0;
		   String entityId;
		   String attrVal;
		   String attrName;
		   int i;
		   int j;
		   int k;
		   int numParams;
		   int numCountParams;
		   String carrierName = null;
		   // Declared outside the loops, so a carrier row with an unparsable sector or without a
		   // column reuses the previous row's value, or -1 and false if there was none.
		   Integer sectorNum = -1;
		   boolean isLiveCarrier = false;
	
	      // get cell details
	   	isCositedLte = false;
	   	provAppEntities.clear();
	   	for (i = 0; i < sqlQueries.length; ++i)
	   	{
		   	// Any exception here, for example from a null result, ends the whole method through
		   	// the outer catch and leaves the caches partly filled.
		   	siteParameters = getIms().executeMySQLQuery(agentName, sqlQueries[i], true, null, null, Form.getUserBank().getUsername());
	
		   	numParams = siteParameters.getValue().length;
	
		   	// Handle any SQL errors											
		   	if (numParams == 1)
		   	{
			   	if (siteParameters.getValue()[0][0].startsWith("Error during") ||
				   	 siteParameters.getValue()[0][0].startsWith("Cannot execute") )
			   	{
				   	System.out.println("A server side error occcured while retrieving site parameters: "+
					   siteParameters.getValue()[0][0]);
				   numParams = 0;
			   	}
			   }
	
		   	for (j = 0; j < numParams;++j)
		   	{						
			   	// The width is taken from the first row, so every row of a query is assumed to
			   	// have the same number of columns.
			   	numAttrs = siteParameters.getValue()[0].length;
					provAppEntityAttrs = new ArrayList<NameValuePair>();
				   entityId = siteParameters.getValue()[j][0];
			   	// Each attr in a row
	
					for (int attrNum = 0; attrNum < numAttrs; ++attrNum)
					{
						attrVal = siteParameters.getValue()[j][attrNum];
						attrName = siteParameters.getKey()[attrNum];
						
						// Null values and the text "null" become "", which
						// updateRncPlannedConfigData treats as missing.
						if (attrVal == null || attrVal.equals("null"))
							attrVal = "";
						
						// Find out if this is a carrier and change behaviour accordingly
						// provAppEntityAttrs represents a carrier with a list of sectors
						if (!types[entityTypes[i]].equals("Carrier"))
				   	{
				   		provAppEntityAttrs.add(new NameValuePair(attrName, attrVal));
						}
						else if (attrName.equalsIgnoreCase("Carrier"))
						{
							carrierName = attrVal;
						}
						else if (attrName.equalsIgnoreCase("Sector"))
						{
							try
							{
								// If parsing fails, sectorNum keeps the value from the previous
								// row.
								sectorNum = new Integer(attrVal);
							}
							catch (Exception e)
							{
								System.out.println("Invalid Sector "+attrVal+" detected for carrier "+carrierName);
							}
						}
						else if (attrName.equalsIgnoreCase("Status"))
						{
							try
							{
								// Only the exact text "OnAir" counts as live, so a value with
								// spaces around it does not.
								if (attrVal.equals("OnAir"))
								{
									isLiveCarrier = true;
								}
								else
								{
									isLiveCarrier = false;
								}
							}
							catch (Exception e)
							{
								System.out.println("Invalid status "+attrVal+" detected for carrier "+carrierName);
							}
						}
					}
					
					// Add it to the table used for the provisioning and atollPlanning screens
					if (!types[entityTypes[i]].equals("Carrier"))
					{
						// Keys look like "UNeighbour-ABCDEU1". When a key repeats, only the new
						// row's second pair is appended, so a transmitter's entry grows as
						// [transmitter, neighbour, neighbour, ...], one pair per row.
						ArrayList attrs = provAppEntities.get(types[entityTypes[i]] +"-" +entityId);
						
						if (attrs == null)
						{
				   		// internal mapping of object cache instances
				   		provAppEntities.put(types[entityTypes[i]] +"-" +entityId, provAppEntityAttrs);
				   	}
				   	else
				   	{
				   		// assume that if a neighbour is encountered twice, it's because
				   		// we've just read 3G from a dual mode site
				   		attrs.add(provAppEntityAttrs.get(1));
				   	}
					}
					else
					{
						// cache structure for carriers
						if (atollCarriersPerSector.get(sectorNum) == null)
						{
							HashSet<String> carrierSet = new HashSet<String>(6);
							carrierSet.add(carrierName);
							atollCarriersPerSector.put(sectorNum, carrierSet);
						}
						else
						{
							atollCarriersPerSector.get(sectorNum).add(carrierName);
						}
						
						if (isLiveCarrier)
						{
							if (atollLiveCarriersPerSector.get(sectorNum) == null)
							{
								HashSet<String> carrierSet = new HashSet<String>(6);
								carrierSet.add(carrierName);
								atollLiveCarriersPerSector.put(sectorNum, carrierSet);
							}
							else
							{
								atollLiveCarriersPerSector.get(sectorNum).add(carrierName);
							}
						}
						
						// list of sectors associated with each carrier
						ArrayList attrs = provAppEntities.get(types[entityTypes[i]]);
						
						if (attrs == null)
						{
							provAppEntities.put(types[entityTypes[i]], provAppEntityAttrs);
							ArrayList<Integer> sectors = new ArrayList<Integer>(3);
							sectors.add(sectorNum);
							provAppEntityAttrs.add(new NameValuePair(carrierName, sectors));
				   	}
				   	else
				   	{
							int carrierIndex = indexOfCarrier(attrs, carrierName);
							if (carrierIndex != -1)
							{
								((ArrayList)((NameValuePair)attrs.get(carrierIndex)).getValue()).add(sectorNum);
								Collections.sort((ArrayList)((NameValuePair)attrs.get(carrierIndex)).getValue());
							}
							else
							{
								ArrayList<Integer> sectors = new ArrayList<Integer>(3);
								sectors.add(sectorNum);
								attrs.add(new NameValuePair(carrierName, sectors));
							}
				   	}
					}
				   // Called for every row. CARRIER has no case in populateSpecificType, so carrier
				   // rows change nothing there.
				   populateSpecificType(entityId, provAppEntityAttrs, entityTypes[i]);
			   }
	   	}
		  	 
	   	// Add the count for each of these neighbours to the numNeighsNeighs
	   	try
	   	{
		   	// Every neighbour of a transmitter is added to numNeighsNeighs, so only a site with
		   	// no neighbours makes no count query.
		   	if (numNeighsNeighs.keySet().size() > 0)
		   	{
		   		// Builds one SELECT per distinct neighbour, joined by UNION, and counts that
		   		// neighbour's own neighbours when the second-to-last characters of both names
		   		// agree. In test mode no neighbour rows are read, so this block is skipped.
		   		StringBuilder neighCountSql = new StringBuilder(300);
		   		
		   	  	boolean first = true;
			   	for (String neigh : numNeighsNeighs.keySet())
			   	{
			   		if (!first)
			   		{
			   			neighCountSql.append("UNION ");
			   		}
			   		else
			   		{
			   			first = false;
			   		}
			   		
		   			neighCountSql.append("select transmitter, count(*) from NSI_MRAT.UNeighbours where ");
		   			neighCountSql.append("transmitter = '");
		   			neighCountSql.append(sqlLiteral(neigh)).append("' ");
		   			// Sector ids must match
		   			neighCountSql.append("AND SUBSTR(transmitter,LENGTH(transmitter)-1,1) = SUBSTR(UNeighbours.neighbour,LENGTH(UNeighbours.neighbour)-1,1) ");
		   			neighCountSql.append("group by transmitter ");
			   	}

	   			// Neighbours that get no row in the result keep their -1 placeholder, which
	   			// updateRncPlannedConfigData shows as "(-1)".
	   			KeyValuePair<String[], String[][]> neighCounts = getIms().executeMySQLQuery(agentName, neighCountSql.toString(), true, null, null, Form.getUserBank().getUsername());

		   		numCountParams = neighCounts.getValue().length;
		   		
					// Handle any SQL errors											
					if (numCountParams == 1)
					{
						if (neighCounts.getValue()[0][0].startsWith("Error during") ||
							 neighCounts.getValue()[0][0].startsWith("Cannot execute") )
						{
							System.out.println("A server side error occcured while retrieving neighbour count data "+
								neighCounts.getValue()[0][0]);
						}
					}
					
				   String neighName = null;
				   Integer neighCount = null;
				   
				   for (k = 0; k < numCountParams; ++k)
				   {
				   	neighName = neighCounts.getValue()[k][0];
				   	neighCount = Integer.valueOf(neighCounts.getValue()[k][1]);
				   					
						numNeighsNeighs.put(neighName, neighCount);
				   }
		   	}
	   	}
	   	catch(Exception e)
	   	{
	   		// A failed count only logs a message. The site data loaded above stays in place.
	   		System.out.println("Error getting a count of neighbour's neighbours "+e.getMessage());
	   	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Shows the error dialog from the worker thread. The caller still sets
			// provParamsProcessedFlag afterwards.
			printException(screen.getWindow(), Language.getLabelText("Provisioning.Error.FailedRetrieveSiteDetails"), e, false, true);
		}
	}
	
	public boolean sectorHasCarrier(Integer sector, String carrier)
	{
		// Reads the carriers of every status for the sector. An unknown sector gives false.
		HashSet carriers = atollCarriersPerSector.get(sector);
		
		if (carriers != null)
		{
			return carriers.contains(carrier);
		}
		
		return false;
	}

	public boolean sectorHasLiveCarrier(Integer sector, String carrier)
	{
		// Same as sectorHasCarrier, but only carriers whose status was "OnAir" count.
		HashSet carriers = atollLiveCarriersPerSector.get(sector);
		
		if (carriers != null)
		{
			return carriers.contains(carrier);
		}
		
		return false;
	}

	public boolean sectorHasPreExistingCarrier(String cellName, Integer sector, String carrier)
	{
		// True when the carrier exists on the sector and the cell was not among the on-air cells
		// loaded for the site.
		return sectorHasCarrier(sector, carrier) && isPreExistingCell(cellName);
	}

	public boolean isPreExistingCell(String cellName)
	{
		// Any cell not loaded by the cell query, including an unknown name, counts as
		// pre-existing.
		return !atollUCells.containsKey(cellName);
	}

	// Returns -1 if carrierName is not found
	private int indexOfCarrier(ArrayList<NameValuePair> carrierProvAppEntityAttrs, String carrierName)
	{
		// A linear scan that returns the index of the first pair named carrierName. Null entries
		// and null names are logged and skipped.
		for (int i = 0; i < carrierProvAppEntityAttrs.size(); ++i)
		{
			if (carrierProvAppEntityAttrs == null)
			{
				System.out.println("carrierProvAppEntityAttrs is null");
			}
			else if (carrierProvAppEntityAttrs.get(i) == null)
			{
				System.out.println("carrierProvAppEntityAttrs["+i+"] is null");
			}
			else if (carrierProvAppEntityAttrs.get(i).getName() == null)
			{
				System.out.println("carrierProvAppEntityAttrs["+i+"].name is null");
			}
			else if (carrierProvAppEntityAttrs.get(i).getName().equals(carrierName))
			{
				return i;
			}
		}
		
		return -1;
	}
   
   public void cachePolygons(final JComboBox selectionBox)
   {
		// Clears the box, adds the SELECT_POLYGON prompt, then adds one item per polygon and
		// caches it. The polygons map is never cleared, so entries accumulate across calls and
		// newer rows overwrite older ones by name.
		Thread thread = new Thread()
   	{
   		public void run()
   		{
   			selectionBox.removeAllItems();
   			
   			selectionBox.addItem(SELECT_POLYGON);
				
				try
				{
					// Polygons whose names start with "POI " are excluded. Columns follow the
					// Polygon constructor: name, shape text, RNC, LAC, routing area, URA, cluster
					// and centroid text.
					String sql = "select name, AsText(polygon), RNC_ID, LAC, Routing_Area_Id, URA, Arne_Cluster, AsText(Centroid(polygon)) " +
										"from Polygon where name NOT LIKE 'POI %' order by name";
				
					// Execute the database call
					KeyValuePair<String[], String[][]> polygonsInDb = getIms().executeMySQLQuery("ATLAgent", sql, true, null, null, Form.getUserBank().getUsername());
	   	   
   				int numParams = polygonsInDb.getValue().length;
	   	   
   				if (numParams == 1)
   				{
   					System.out.println("Only 1 polygon row returned");
   					// Only "Error during" is treated as an error row here. A single "Cannot
   					// execute" row would be taken as a polygon.
   					if (polygonsInDb.getValue()[0][0].startsWith("Error during"))
   					{
      					System.out.println("An error row :(");
   						numParams = 0;
   	   	   		}
   	   	   	}
	   	
	   			String polygonName = null;
	   			for (int i = 0; i < numParams; ++i)
						{
		   	   	polygonName = polygonsInDb.getValue()[i][0];
			   	selectionBox.addItem(polygonName);
			   	
			   	polygons.put(polygonName, new Polygon(polygonsInDb.getValue()[i]));
	   			}
			   }
			   catch (Exception e)
				{
					System.out.println("Error while retrieving polygon definitions");
					e.printStackTrace();
				}
	   	}
	   };
      
      thread.start();
   }

   public void setAllSiteIds(final Java2sAutoComboBox selectionBox, final String system, final JComboBox templateBox)
   {
   	// The thread only registers the job. The wait and all box updates run inside invokeLater, on
   	// the event dispatch thread, until cacheSiteNames has set sitesPerSystemLoaded.
   	Thread thread = new Thread()
   	{
   		public void run()
   		{
				// The job is added on the worker thread and removed at the end of the event-thread
				// runnable.
				final int jobId = generateUniqueJobId();
				addJob(jobId);
	   	   
         	SwingUtilities.invokeLater(new Runnable()
         	{
        		public void run()
         		{
		           ArrayList<String> thisSystemsSites = null;
				
		           // Wait for system-site structure to be populated
	        		synchronized(sitesPerSystem)
	        		{
			      	// The flag is checked again after every wake-up, and interrupts are ignored,
			      	// so the loop ends only once the flag is true.
			      	while(!sitesPerSystemLoaded)
			      	{
			      		System.out.println("Waiting for sitesPerSystem to be loaded for " + system);
			      		try
			      		{
			         		sitesPerSystem.wait();
			            }
			            catch (Exception e)
			            {
			            }
			        	}
					}
					
					System.out.println("Done waiting for sitesPerSystem to be loaded for " + system);
					
					thisSystemsSites = sitesPerSystem.get(system);
					
					// A system with no cached list is handled like one with no sites.
					if (thisSystemsSites == null)
					{
						System.out.println("Sites for " + system + " are null");
						thisSystemsSites = new ArrayList<String>();
					}
					
				   screen.setActionsEnabled(false);
					
		      	// Remove all items from the selection box
		      	selectionBox.removeAllItems();
					
		      	if (thisSystemsSites == null || thisSystemsSites.size() == 0)
					{
						// With no sites, the NO_SITES item is shown, the glass pane is raised with
						// its label, and both boxes are disabled.
						selectionBox.addItem(NO_SITES);
               	screen.setGlassPane(true, Language.getLabelText("DisasterRecovery.NoSites"));
               	selectionBox.setEnabled(false);
               	templateBox.setEnabled(false);
          		}
          		else
          		{
          			// The prompt is added only when the cached list does not already start with
          			// it.
          			if (!thisSystemsSites.get(0).equals(SELECT_SITE))
          			{
	      	      	selectionBox.addItem(SELECT_SITE);
	      	      }
		         }
					
					if (thisSystemsSites != null && thisSystemsSites.size() != 0)
					{
						for (int i = 0; i < thisSystemsSites.size(); i++)
		      	   {
		      	   	selectionBox.addItem(thisSystemsSites.get(i));
		      	   }
					   
					   // add to beginning
					   if (!thisSystemsSites.get(0).equals(SELECT_SITE))
		      		{
						   thisSystemsSites.add(0, SELECT_SITE);
						}
		      	}

		      	// Set the list of items
					selectionBox.setDataList(thisSystemsSites);

				   screen.setActionsEnabled(true);
            
					if (thisSystemsSites != null && thisSystemsSites.size() != 0)
					{
	      	      // Index 0 is the prompt.
	      	      selectionBox.setSelectedIndex(0);
	      	      selectionBox.updateUI();
	      	   }
	      	   else
	      	   {
	      	   	selectionBox.setEnabled(false);
	      	   	templateBox.setEnabled(false);
	      	   }

					removeJob(jobId);
				}
			});
			}
		};
			
		thread.start();
	}
   
   public void setAllParentIds(JComboBox selectionBox, final String system, final String siteId)
   {
   	// Fills the new-parent box for one site and shows it on the map for 2G. For 2G,
   	// cacheSiteNames("2G") must already have cached the site in atoll2GSites; for 3G the thread
   	// first waits for provParamsProcessedFlag.
   	Thread thread = new Thread()
   	{
   		public void run()
   		{
   			int jobId = generateUniqueJobId();
				addJob(jobId);
				
				selectionBox.removeAllItems();
				
				// Technology type has not been specified!
				if (system==null)
				{
					// With no system, the box gets a single blank item.
					selectionBox.addItem("");
				}
				else if (system.equals("2G"))
				{
					atoll2GSite = atoll2GSites.get(siteId);
					
					for (int i = 0; i < BSCs.length; ++i)
					{
						// The site's current BSC is left out, so the user can only pick another
						// controller.
						if (!BSCs[i].equals(atoll2GSite.bsc_name))
						{
							selectionBox.addItem(BSCs[i]);
						}
						else
						{
							System.out.println("Not including existing BSC name "+atoll2GSite.bsc_name+" in options");
						}
					}
					
					screen.showSiteOnMap(atoll2GSite.latitude, atoll2GSite.longitude);
				}			   
				else if (system.equals("3G"))
				{
					// Wait for provisioning parameters to be processed, otherwise atoll3GSite
					// may still be null
					synchronized(provParamsProcessedMonitor)
			   	{
			   		// Waits only if the flag is clear when checked. updateRncPlannedConfigData
			   		// clears it before starting its thread, so calling that method first makes
			   		// this wait cover the new site's load.
			   		if (!provParamsProcessedFlag)
			   		{
							try
							{
								System.out.println("Waiting for provParamsProcessedMonitor");
								provParamsProcessedMonitor.wait();
							}
							catch(Exception e)
							{
							}
							
							System.out.println("Finished waiting for provParamsProcessedMonitor");
						}
					}
					
					for (int i = 0; i < RNCs.length; ++i)
					{
						// The site's current RNC is left out in the same way as the BSC for 2G.
						if (!RNCs[i].equals(atoll3GSite.rnc_name))
						{
							selectionBox.addItem(RNCs[i]);
						}
						else
						{
							System.out.println("Not including existing RNC name "+atoll3GSite.rnc_name+" in options");
						}
					}
				}
				else
				{
					System.out.println("Unexpected Network Generation, "+system+", in setAllParentIds()");
				}
   	  		
   	  		// select blank item
   			selectionBox.setSelectedIndex(0);
   			
   			removeJob(jobId);
   		}
   	};
    	
    	thread.start();
   }
   
   /**
    * Populates the polygon site list with the sites of the given system that lie
    * within the given polygon.
    * 
    * @param system The network generation ("2G" or "3G").
    * @param polygon The polygon name.
    */
   public void setSitesInPolygon(final String system, final String polygon)
   {
   	// Replaces the polygon's site list. It shows the polygon, clears the three site collections,
   	// queries the sites whose coordinates lie within the polygon, and adds each site to all three.
   	Thread thread = new Thread()
   	{
   		public void run()
   		{
   			int jobId = generateUniqueJobId();
				addJob(jobId);
				
   			((DisasterRecovery)screen).showPolygonOnMap(polygon, null, null);
			
   			// All three are cleared together, so the list model, drSiteNames and polygonSites
   			// always describe the same polygon. generateFiles later uses drSiteNames for polygon
   			// runs.
   			polySitelistModel.removeAllElements();
			polygonSites.clear();
			drSiteNames.clear();
			
			try
			{
				String sql = null;
				
				if (system.equals("2G"))
				{
					// Column 1 is the BSC for 2G and SubNetwork2 for 3G. Both become
					// PolygonSite.controller, which getCurrentController returns.
					sql = "SELECT SITE.SITE, SITE.BSC, ATL.Site.longitude, ATL.Site.latitude, ATL.Site.site_name, ATL.Site.site_address from E2G.SITE, ATL.Site WHERE"+
								" SITE.SITE = Site.name AND withinPolygon(ATL.Site.longitude, ATL.Site.latitude, '" +sqlLiteral(polygon) +"') order by SITE ";
				}
				else if (system.equals("3G"))
				{
					sql = "SELECT MeContext.MeContext, MeContext.SubNetwork2, Site.longitude, Site.latitude, Site.site_name, Site.site_address from E3G.MeContext, ATL.Site WHERE"+
								" MeContext.MeContext = Site.name AND withinPolygon(longitude, latitude, '" +sqlLiteral(polygon) +"') order by MeContext ";
				}
				
			   KeyValuePair<String[], String[][]> sitesInPolygon = getIms().executeMySQLQuery("ATLAgent", sql, true, null, null, Form.getUserBank().getUsername());
	   	   
   				int numSitesInPolygon = sitesInPolygon.getValue().length;
	   	   
   				if (numSitesInPolygon == 1)
   				{
   					System.out.println("Only 1 sites in polygon row returned");
   					if (sitesInPolygon.getValue()[0][0].startsWith("Error during"))
   					{
      					System.out.println("An error row :(");
   						numSitesInPolygon = 0;
   	   	   		}
   	   	   	}
   	   	   
   	   	   System.out.println("There are "+numSitesInPolygon+" sites in the "+polygon+" polygon");
   	   	   
   	   	   ((DisasterRecovery)screen).consoleLabel.setText(numSitesInPolygon + " Sites in Polygon");
	   	
	   			String siteName = null;
				
	   			// Sites are added in the query's order, so the list model and drSiteNames keep the
	   			// same index for each site.
	   			for (int i = 0; i < numSitesInPolygon; ++i)
	   			{
	   				siteName = sitesInPolygon.getValue()[i][0];
	   			
	   				polySitelistModel.addElement(siteName);
	   				drSiteNames.add(siteName);
	   				polygonSites.put(siteName,  new PolygonSite(sitesInPolygon.getValue()[i]));
	   				
	   				System.out.println(siteName+" is in "+polygon+" under RNC "+polygonSites.get(siteName).controller);
	   			}
			   }
			   catch (Exception e)
				{
					System.out.println("Error while retrieving sites within "+polygon+" polygon");
					e.printStackTrace();
				}
			   
			   removeJob(jobId);
			}
   	};
    	
    	thread.start();
   }

   /**
    * Populates the system selection GUI element with the available network generations.
    */
   public void setAllSystemIds(final JComboBox systemSelectionBox)
   {
		systemSelectionBox.removeAllItems();
      systemSelectionBox.removeAllItems();
      // These literals are the system keys that cacheSiteNames, getSiteParameters and
      // generateFiles compare against.
      systemSelectionBox.addItem(SELECT_SYSTEM);
      systemSelectionBox.addItem("2G");
      systemSelectionBox.addItem("3G");
      systemSelectionBox.setSelectedIndex(0);
      systemSelectionBox.updateUI();
   }

   /**
    * Loads one site's data and builds a two-column table model for every entity. The flag is
    * cleared before the thread starts, so a setAllParentIds call made after this returns will wait
    * for the new load.
    */
   public void updateRncPlannedConfigData(final String system, final String siteId)
   {
   	System.out.println("Setting provParamsProcessedFlag to false");
		provParamsProcessedFlag = false;
		
   	Thread thread = new Thread()
   	{
   		public void run()
   		{
   			// The job stays registered until one of the two removeJob calls, on the error return
   			// or at the end of run.
   			int jobId = generateUniqueJobId();
				addJob(jobId);
            
            final ArrayList<String> provAppEntityNames = new ArrayList<String>(10);
            final ArrayList<Boolean> entityValuesComplete = new ArrayList<Boolean>(10);

				// Reset before loading. populateSpecificType sets them again while the site's rows
				// are processed.
				hasU900CellsToBeProvisioned = false;
				hasOrdinaryCellsToBeProvisioned = false;
				hasUCellsToBeProv = false;
				hasPCellsToBeProv = false;
				hasTCellsToBeProv = false;
				
			try
			{
				boolean missingValue = false;
				boolean tooManyNeighbours = false;
				boolean isUNeighbour = false;
				boolean isGTransmitter = false;
				boolean isUCell = false;
				 boolean isSite = false;

					// Runs synchronously in this thread, so provAppEntities is complete before the
					// loop below reads it.
					getSiteParameters(siteId, system);
	            
				provAppEntityNames.clear();
					plannedConfigAllModel.clear();
	         
					// Visits entities in HashMap order. Position i in plannedConfigAllModel
					// belongs to position i in provAppEntityNames.
					for (String provAppEntityName : provAppEntities.keySet())
					{

					// "UNeigh" matches "UNeighbour-..." but not "UGNeighbour-...", so 2G
					// neighbours get no count suffix.
					if (provAppEntityName.startsWith("UNeigh"))
					{
						isUNeighbour = true;
					}
					else
					{
						isUNeighbour = false;
					}
					
					if (provAppEntityName.startsWith("GTrans"))
					{
						isGTransmitter = true;
					}
					else
					{
						isGTransmitter = false;
					}
					
					if (provAppEntityName.startsWith("UCell"))
		         {
							isUCell = true;
						}
	         	else
	         	{
	         		isUCell = false;
						}
						
						if (provAppEntityName.startsWith("Site"))
						{
							isSite = true;
						}
						else
						{
							isSite = false;
						}
	         				         	
	        			// Need to make these final in order to use them in the table editor
	        			final boolean isUCellFinal = isUCell;
	        			final boolean isSiteFinal = isSite;
	        			final boolean isGTransmitterFinal = isGTransmitter;
			           	final String provAppEntityNameFinal = provAppEntityName;
	        			
	        			// retrieve attrs
	        			provAppEntityAttrs = provAppEntities.get(provAppEntityName);
						// A new model for each entity. Only UCell, Site and GTransmitter entities
						// are editable, and only below row 0.
						plannedConfigModel =
							// Allow edits of cell, site and 2G transmitter attributes (apart from the name row)
							new DefaultTableModel()
					   	{
		        				// Row 0 holds the entity's first column, its id, which stays
		        				// read-only.
		        				public boolean isCellEditable(int row, int column)
					      	{
							 if ((isUCellFinal || isSiteFinal || isGTransmitterFinal) && row > 0)
					         {
					         	return true;
					         }
					         else
					      	{
					         	return false;
					         }
				      	}
					
						// Stores the value, then copies it to the cached object by reflection. The
						// lower-cased attribute name must match a public field, so editing row
						// "pilot_power" sets AtollUCell.pilot_power; any failure is only logged.
						public void setValueAt(Object value, int row, int col)
		      		{
							super.setValueAt(value, row, col);
							// Get the name of the entity and its attribute
		      		
		      			int dashIndx = provAppEntityNameFinal.indexOf('-');
		      			// Splits at the first dash, so "UCell-ABCDEU1" gives type "UCell" and name
		      			// "ABCDEU1".
		      			String entityName = provAppEntityNameFinal.substring(dashIndx + 1);
		      			String entityType = provAppEntityNameFinal.substring(0, dashIndx);
		      			// Column 0 holds the header name from the query, which must match a field
		      			// name after lower-casing.
		      			String attrName = ((String) getValueAt(row, 0)).toLowerCase();
		      		
			      		if (entityType.startsWith("UCell"))
			      		{
			      			if (!atollUCells.containsKey(entityName))
			      			{
			      				System.out.println("UCells cache doesn't contain " + entityName);
			      			}
			      			else
			      			{
			      				try
			      				{
		                        atollUCells.get(entityName).getClass().getField(attrName).set(atollUCells.get(entityName), value);
		                  }
     	      	  			catch (Exception e)
     	      					{
		      						System.out.println("Unable to update " + entityName + "." + attrName + " with the value " +
		      							value + " " + e.getMessage());
		      						e.printStackTrace();
		      					}
		      				}
						}
			      		else if (entityType.startsWith("Site"))
			      		{
  				      		try
		     	         {
		                  // Site edits always go to the current atoll3GSite, whatever the entity
		                  // name.
		                  atoll3GSite.getClass().getField(attrName).set(atoll3GSite, value);
		               }
                  	catch (Exception e)
			            {
			      				System.out.println("Unable to update " + entityName + "." + attrName + " with the value " +
			      					value + " " + e.getMessage());
			      				e.printStackTrace();
								}
						}
			      		else if (entityType.startsWith("GTrans"))
			      		{
			      			if (!atollGTrans.containsKey(entityName))
			      			{
			      				System.out.println("GTransmitters cache doesn't contain " + entityName);
			      			}
			      			else
			      			{
			      				try
				      			{
		                        atollGTrans.get(entityName).getClass().getField(attrName).set(atollGTrans.get(entityName), value);
		                     }
     	      	  			catch (Exception e)
     	      					{
		      						System.out.println("Unable to update " + entityName + "." + attrName + " with the value " +
		      							value + " " + e.getMessage());
		      						e.printStackTrace();
		      					}
		      				}
						}			      		
			      		else if (entityType.startsWith("UTrans"))
			      		{
			      			// Handled like the other caches: an unknown transmitter is only
			      			// logged.
			      			if (!atollUTrans.containsKey(entityName))
			      			{
			      				System.out.println("UTransmitters cache doesn't contain " + entityName);
			      			}
			      			else
			      			{
			      				try
			      				{
		                        atollUTrans.get(entityName).getClass().getField(attrName).set(atollUTrans.get(entityName), value);
		                  }
     	      	  			catch (Exception e)
     	      					{
		      						System.out.println("Unable to update " + entityName + "." + attrName + " with the value " +
		      							value + " " + e.getMessage());
		      						e.printStackTrace();
		      					}
		      				}
						}
						else
						{
							System.out.println("Edit detected for unexpected entity type " + entityType);
						}
						
						// The warning appears after every edit, including edits whose reflection
						// update failed.
						JOptionPane.showMessageDialog(screen.getWindow(), Language.getLabelText("Provisioning.ValueEdit.Warning"));
					}
		   		};
					
					// Column 0 holds attribute names and column 1 their values, which setValueAt
					// relies on.
					plannedConfigModel.setColumnIdentifiers(new String[]{"Attribute", "Value"});
					missingValue = false;
					tooManyNeighbours = false;
					Integer num;
		
					for (NameValuePair nvp : provAppEntityAttrs)
					{
							// Null pairs are skipped, so they add no row.
							if ((nvp==null) || (nvp.getName()==null))
							{
								System.out.println("Either NVP or NVP-name is null");
							}
							else
							{
								String name = nvp.getName();
								// Values are shown as text, so the "Carrier" entity shows sector
								// lists such as "[1, 2]". Its key has no editable prefix.
								String val = nvp.getValue().toString();
									
								// An empty value makes the entity incomplete, except an empty
								// U900-prefixed Site attribute when no Y or Q cells were loaded.
								// For example, an empty u900_wbts_id with only U and P cells is
								// accepted.
								if (val.equals("") && (!isSite || hasU900CellsToBeProvisioned || !name.toUpperCase().startsWith("U900")))
								{
									missingValue = true;
								}
								
								// Neighbour rows get a count suffix. "(??)" means the name has no
								// entry, "(-1)" means no count came back, otherwise the count is
								// shown, as in "ABCDEU1 (12)".
								if (isUNeighbour)
								{
									num = numNeighsNeighs.get(val);
									
									if (num == null)
									{
										val += " (??)";
									}
									else
									{
										val += " (" + num + ")";
									}
									// Only a count strictly above NEIGHBOUR_COUNT_ALERT marks the
									// entity. A missing count never does.
									if (num!=null && num.intValue() > NEIGHBOUR_COUNT_ALERT)
									{
									tooManyNeighbours = true;
								}
								}
								
								plannedConfigModel.addRow(new String[]{nvp.getName().toString(), val});
							}
						}
						
						// One completeness flag per entity, kept in the same order as the entity
						// names.
						if (!missingValue && !tooManyNeighbours)
						{
							entityValuesComplete.add(Boolean.TRUE);
		      			}
					else
					{
							entityValuesComplete.add(Boolean.FALSE);
							System.out.println(provAppEntityName+" has missing values (server)");
				   	}
				
				provAppEntityNames.add(provAppEntityName);
		      	plannedConfigAllModel.add(plannedConfigModel);
				}
			   }
			   catch (Exception e)
				{
					// The job is removed before the early return, so the loading indicator can
					// still go off.
					removeJob(jobId);
					e.printStackTrace();
					printException(screen.getWindow(), Language.getLabelText("Provisioning.Error.FailedRetrieveSiteDetails"), e, false, true);
					return;
			   }
			   
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
					}
				});
		
				removeJob(jobId);
			}
   	};
    	
    	thread.start();
   }

   // Job invoker methods

	private synchronized void addJob(int uniqueJobId)
	{
		// Synchronized on the model, because jobs are added from worker threads and from the event
		// thread. Only the first job of an empty queue switches the loading indicator on.
		if (jobQueue.isEmpty())
		{
	     	screen.setLoading(true);
		}
		
		jobQueue.add(uniqueJobId);
	}
	
	private synchronized void removeJob(int uniqueJobId)
	{
		// Integer.valueOf makes remove work on the value rather than the index. An unknown id
		// removes nothing, but the empty check still runs.
		jobQueue.remove(Integer.valueOf(uniqueJobId));
		
		if (jobQueue.isEmpty())
		{
	     	screen.setLoading(false);
		}
	}
	
	private synchronized int generateUniqueJobId()
	{
		// Draws random ids until one is non-zero and not already queued.
		Random r = new Random();
		int uniqueJobId = 0;
		
		// Loop is needed to make sure the random number is unique
		do
		{
			uniqueJobId = r.nextInt();
		}
		while (uniqueJobId == 0 || jobQueue.contains(uniqueJobId));
			
		return uniqueJobId;
	}
   /**
   * Copies every object in the from list to the to list. If the objects are not exceptions,
   * they are a copy with no extra link or binding between the 2 lists.
   * <p>The list is cleared before the copies are added.
   */
   private void overwrite(ArrayList<TemplateValue> from, ArrayList<TemplateValue> to, boolean areExceptions)
   {
      to.clear();
      for (TemplateValue configItem : from)
      {
         if (!areExceptions)
         {
            to.add(new TemplateValue(configItem));
         }
         else
         {
            to.add(new TemplateExceptionValue((TemplateExceptionValue)configItem));
			}
		}
	}


   
   /**
    * Returns the SQL client model.
    */
   public SQLClientModel getDbSchema()
   {
         return dbSchema;
   }
   
   /**
    * Specifies whether or not the sort should be descending.
    * 
    * @return TRUE if the sorting is into a descending order.
    */
   public boolean isDescendingSort()
   {
      return descendingSort;
   }
   
   /**
    * Gets the column which the sort has been performed on.
    * 
    * @return the index of the sorting column.
    */
   public int getSortingCol()
   {
      return sortingCol;
   }

	/**
	 * Wraps a single site in a one-element list. With only a polygon, sites stays null and the
	 * other overload substitutes drSiteNames. With both null, an empty list is returned and the
	 * previous generator is kept.
	 */
	public ArrayList<NameValuePair> generateFiles(String system, String siteName, String polygonName, String newParentName)
	{
		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>();
		
		if (siteName == null && polygonName == null)
		{
			System.out.println("Error in logic, both site and polygon names cannot be null. Will not create any files");
		}
		else
		{
			ArrayList<String> sites;
			
			if (siteName == null)
			{
				sites = null;
			}
			else
			{
				sites = new ArrayList<String>(1);
				sites.add(siteName);
			}
			
			files = generateFiles(system, sites, polygonName, newParentName);
		}
		
		return files;
	}

	/**
	 * Creates a new generator for each call based on the system. When a polygon name is given, the
	 * sites argument is replaced by drSiteNames from the last setSitesInPolygon, and a missing
	 * parent defaults from that polygon's rncId, which needs cachePolygons to have loaded the
	 * polygon.
	 */
	public ArrayList<NameValuePair> generateFiles(String system, ArrayList<String> sites, String polygonName, String newParentName)
	{
		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>();
		
		// create the generator
		generator = null;
		
		if (system.equals("2G"))
		{
			generator = new FileGeneratorDR2g(this, ossURI, localDir);
			
			if (polygonName != null)
			{
				sites = drSiteNames;
				if (newParentName == null)
				{
					// The 2G parent defaults to the polygon's RNC id with "RNC" replaced by "BS",
					// for example "422RNC30" becomes "422BS30".
					newParentName = polygons.get(polygonName).rncId.replaceAll("RNC", "BS");
				}
			}
		}
		else if (system.equals("3G"))
		{
			generator = new FileGeneratorDR3g(this, ossURI, localDir);
			
			if (polygonName != null)
			{
				sites = drSiteNames;
				if (newParentName == null)
				{
					// For 3G the polygon's RNC id is used unchanged as the new parent.
					newParentName = polygons.get(polygonName).rncId;
				}
			}
		}
		else
		{
			System.out.println("Dude WTF?");
		}
		
		// create and store the files
		try
		{
			// Generator failures show a dialog and return the empty list. An unrecognised system
			// leaves generator null, and that exception is also caught here.
			files = generator.createFiles(sites, polygonName, newParentName);
		}
		catch (Exception e)
		{
			System.out.println("Error generating files");
			e.printStackTrace();
			printException(screen.getWindow(), "Error generating files", e, false, true);
		}

		return files;
	}

	// Returns a text representation of the created GSM DT file
	public String getGsm1800DtText()
	{
		// This and the text getters below read from the generator of the latest generateFiles
		// call, so that call must come first, and the text reflects its system and sites.
		return generator.getGsm1800DtText();
	}

	public String getGsm900DtText()
	{
		return generator.getGsm900DtText();
	}

	public String getGsm1800CnaiText()
	{
		return generator.getGsm1800CnaiText();
	}

	public String getGsm900CnaiText()
	{
		return generator.getGsm900CnaiText();
	}

	public String getGsmCellText()
	{
		return generator.getGsmCellText();
	}

	public String getEntitiesText()
	{
		return generator.getEntitiesText();
	}

	public String getRelationsText()
	{
		return generator.getRelationsText();
	}

	public String getCositedLteText()
	{
		return generator.getCositedLteText();
	}

	private char getCarrier(String cellName)
	{
		// Returns the second-to-last character, so "ABCDEU1" gives 'U'. Names shorter than two
		// characters throw.
		return cellName.charAt(cellName.length() - 2);
	}

	// Escapes a value for use inside a single-quoted SQL string literal
	protected static String sqlLiteral(String value)
	{
		// Doubles backslashes and single quotes, so O'Brien becomes O''Brien and a\b becomes a\\b.
		// % and _ are left as they are, so they still act as wildcards in LIKE patterns, and a
		// null value throws.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public void setNewParentName(String theNewParentName)
	{
		newParentName = theNewParentName;
	}

	public String getNewParentName()
	{
		return newParentName;
	}

	// LAC from the top of the screen
	public String getLac()
	{
		// Casts the screen, so it requires a DisasterRecovery screen.
		return ((DisasterRecovery)screen).lac;
	}

	public String getCurrentController(String site)
	{
		// A polygon site's own controller comes first. Otherwise the last value set by the SITE
		// row or setCurrentController is used, which starts as "", so the final branch runs only
		// after setCurrentController(null).
		if (polygonSites.get(site) != null)
		{
			return polygonSites.get(site).controller;
		}
		else if (currentController != null)
		{
			// Assume that the controller has already been obtained
			return currentController;
		}
		else
		{
			System.out.println("A controller (RNC/BSC) cannot be determined for site " + site);
		}
		
		return "";
	}
	
	public void setCurrentController(String controller)
	{
		currentController = controller;
	}

	// RAC from the top of the screen
	public String getRac()
	{
		return ((DisasterRecovery)screen).rac;
	}
	
	private void populateSpecificType(String name, ArrayList<NameValuePair> provAppEntityAttrs, int type)
	{
		AtollUCell cell;
		AtollGTransmitter gTrans;
		AtollUTransmitter uTrans;
		ArrayList<String> neighs = null;
		ArrayList<String> carriers = null;
		ArrayList<Integer> sectors = null;
		String neighName;
		
		// CARRIER and UTRX have no case here, so rows of those types only reach provAppEntities.
		switch (type)
		{
			case SITE:
				// Also records the RNC as the current controller and moves the map to the site,
				// from the worker thread.
				atoll3GSite = new Atoll3GSite(provAppEntityAttrs);
				currentController = atoll3GSite.rnc_name;
				screen.showSiteOnMap(atoll3GSite.latitude, atoll3GSite.longitude);
				break;

			case UCELL:
				cell = new AtollUCell(provAppEntityAttrs);
				
				// Y and Q count as U900, so "ABCDEY1" sets hasU900CellsToBeProvisioned. Any other
				// letter sets the ordinary flag, and U, P and T each set their own flag as well.
				if (getCarrier(name)=='Y' || getCarrier(name)=='Q')
				{
					hasU900CellsToBeProvisioned = true;
				}
				else
				{
					hasOrdinaryCellsToBeProvisioned = true;
					
					// Mark this mutually exclusive sector carrier attribute
					if (getCarrier(name) == 'U')
					{
						hasUCellsToBeProv = true;
					}
					else if (getCarrier(name) == 'P')
					{
						hasPCellsToBeProv = true;
					}
					else if (getCarrier(name) == 'T')
					{
						hasTCellsToBeProv = true;
					}
				}
				
		   	atollUCells.put(name, cell);
				break;
		   
		   case GTRANS:
		   	gTrans = new AtollGTransmitter(provAppEntityAttrs);
		   	atollGTrans.put(name, gTrans);
		   	break;
		   
		   case UTRANS:
		   	uTrans = new AtollUTransmitter(provAppEntityAttrs);
		   	atollUTrans.put(name, uTrans);
		   	break;
		   
		   case UNEIGH:
		   	neighs = atollUNeighs.get(name);
		   
				if (neighs == null)
				{
		   		neighs = new ArrayList<String>(10);
		   		// Pair 1 is the neighbour column. A name seen for the first time gets -1 in
		   		// numNeighsNeighs until the count query fills it, and known names keep their
		   		// counts.
		   		neighName = (String)provAppEntityAttrs.get(1).getValue();
		   		neighs.add(neighName);
		   		atollUNeighs.put(name, neighs);
		   		if (!numNeighsNeighs.containsKey(neighName))
		   		{
		   			numNeighsNeighs.put(neighName, -1);
		   		}
				}
				else
				{
					neighName = (String)provAppEntityAttrs.get(1).getValue();
					neighs.add(neighName);
					
					if (!numNeighsNeighs.containsKey(neighName))
					{
						// -1 signals that a count neighbour's neighbour has yet to be been obtained
						numNeighsNeighs.put(neighName, -1);
					}
				}
				
		   	break;
		   
		   case UGNEIGH:
		   	neighs = atollUGNeighs.get(name);
		   
				if (neighs == null)
				{
		   		neighs = new ArrayList<String>(10);
		   		// 2G neighbours are listed only and get no count entry.
		   		neighs.add((String)provAppEntityAttrs.get(1).getValue());
		   		atollUGNeighs.put(name, neighs);
				}
				else
				{
					neighs.add((String)provAppEntityAttrs.get(1).getValue());
				}
				
		   	break;
	   	}
	}
	
	public boolean isLiveMode()
	{
		// True only while the constructor has kept the default agent.
		return agentName.equals("ProvisioningAgent");
	}
	
	public void transferOSSFiles(String system, String siteName)
	{
		try
		{
			// Spaces in the template name become underscores, so "Config 3 Auto" is sent as
			// "Config_3_Auto".
			getIms().transferFiles(system, siteName, Form.getUserBank().getUsername(), screen.getTemplateName().replace(' ', '_'));
		}
		catch (Exception e)
		{
			System.out.println("Error transferring files to OSS " + e.getMessage());
			printException(screen.getWindow(), "Error transferring files to OSS", e, false, true);
		}
	}
	
	public String getOssUri(String system)
	{
		// For 2G, ossURI's host is joined to a fixed import directory. Otherwise host and path are
		// joined, so host "h" and path "/x" give "h:/x".
		if (system.equals("2G"))
		{
			return ossURI.getHost() + ":/var/opt/ericsson/cnai/data/import";
		}
		else
		{
			return ossURI.getHost() + ":" + ossURI.getPath();
		}
	}
	
	public String getLocalDir()
	{
		return localDir;
	}
	
	private boolean isLteCarrier(char carrier)
	{
		return carrier == 'L' || carrier == 'H' || carrier == 'C';
	}
	
	// Start of value objects
   public class AtollUCell
   {
		/**
		 * Public fields named like the query columns let setValueAt write them by reflection
		 * through getField.
		 */
		public String cell_id;
		public String cid;
		public String tx_id;
		public String scrambling_code;
		public String pilot_power;
		public String lac;
		public String rac;
		public String sac;
		public String uraid1;
		public String power_max;
		public String tcell;
	
		/**
		 * Reads pairs 0 to 10 by position. A shorter list throws, and the catch only logs, leaving
		 * the later fields null.
		 */
		public AtollUCell(ArrayList<NameValuePair> params)
		{
			try
			{
				this.cell_id = (String)params.get(0).getValue();
				this.cid = (String)params.get(1).getValue();
				this.tx_id = (String)params.get(2).getValue();
				this.scrambling_code = (String)params.get(3).getValue();
				this.pilot_power = (String)params.get(4).getValue();
				this.lac = (String)params.get(5).getValue();
				this.rac = (String)params.get(6).getValue();
				this.sac = (String)params.get(7).getValue();
				this.uraid1 = (String)params.get(8).getValue();
				this.power_max = (String)params.get(9).getValue();
				this.tcell = (String)params.get(10).getValue();
			}
			catch (Exception e)
			{
				System.out.println("Error populating UCell cache instance "+this.cell_id+" "+e.getMessage());
				e.printStackTrace();
			}
		}
   }
   
	public class Atoll2GSite
	{
		public String name;
      public String bsc_name;
		public String latitude;
		public String longitude;
      
      /**
       * Index 0 of the row is the system label, so the fields start at index 1. A short row throws
       * and is logged, leaving the later fields null.
       */
      public Atoll2GSite(String params[])
      {
         try
         {
             this.name = params[1];
             this.bsc_name = params[2];
             this.latitude = params[3];
             this.longitude = params[4];
         }
         catch (Exception e)
         {
            System.out.println("Error populating 2GSite cache instance "+this.name +" "+e.getMessage());
            e.printStackTrace();
         }
      }
   }

	public class Atoll3GSite
	{
		public String name;
		public String rnc_name;
		public String site_name;
		public String wbts_id;
		public String u900_wbts_id;
		public String longitude;
		public String latitude;

		/**
		 * Reads pairs 0 to 6 in the column order of the site details query.
		 */
		public Atoll3GSite(ArrayList<NameValuePair> params)
		{
			try
			{
				this.name = (String)params.get(0).getValue();
				this.rnc_name = (String)params.get(1).getValue();
				this.site_name = (String)params.get(2).getValue();
				this.wbts_id = (String)params.get(3).getValue();
	            this.u900_wbts_id = (String)params.get(4).getValue();
				this.longitude = (String)params.get(5).getValue();
				this.latitude = (String)params.get(6).getValue();				
			}
			catch (Exception e)
			{
				System.out.println("Error populating 3GSite cache instance "+this.name +" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}	
	
	public class Polygon
	{
		public String name;
		public String coords;
		public String rncId;
		public String lac;
		public String routingAreaId;
		public String ura;
		public String arneCluster;
		public String centre;

		/**
		 * Columns follow the polygon query in cachePolygons, and centre is the centroid as text.
		 */
		public Polygon(String[] params)
		{
			try
			{
				this.name = params[0];
				this.coords = params[1];
				this.rncId = params[2];
				this.lac = params[3];
	         this.routingAreaId = params[4];
				this.ura = params[5];
	         this.arneCluster = params[6];
				this.centre = params[7];
			}
			catch (Exception e)
			{
				System.out.println("Error populating Polygon cache instance "+this.name +" "+e.getMessage()+" will populate DR values with dummy values");
				// After any failure, such as a row with fewer than eight columns, fixed fallback
				// values replace rncId, lac, routingAreaId, ura, arneCluster and centre.
				// generateFiles reads rncId for the default parent.
				this.rncId = "666RNC01";
				this.lac = "3030";
				this.routingAreaId = "23";
				this.ura = "90";
				this.arneCluster = "Cluster_AA";
				this.centre = "";
				e.printStackTrace();
			}
		}
	}
	
	public class PolygonSite
	{
		public String name;
		public String controller;
		public String longitude;
		public String latitude;
		public String location;
		public String address;

		/**
		 * Columns follow the setSitesInPolygon query: site, controller, longitude, latitude, site
		 * name and address.
		 */
		public PolygonSite(String[] params)
		{
			try
			{
				this.name = params[0];
				this.controller = params[1];
				this.longitude = params[2];
				this.latitude = params[3];
				this.location = params[4];
	         this.address = params[5];
			}
			catch (Exception e)
			{
				System.out.println("Error populating PolygonSite cache instance "+this.name +" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	public class MmlRldepVals
	{
		public String bsc;
		public String cell;
		public String cgi;
		public String bsic;
		public String bcchno;

		/**
		 * One RLDEP row per cell, read by position from the getCellMML query.
		 */
		public MmlRldepVals(String[] params)
		{
			try
			{
				this.bsc = params[0];
				this.cell = params[1];
				this.cgi = params[2];
				this.bsic = params[3];
				this.bcchno = params[4];
			}
			catch (Exception e)
			{
				System.out.println("Error populating MmlRldepVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}	
	
	public class MmlRlcfpVals
	{
		public String bsc;
		/**
		 * Each array has two slots, indexed by the channel group number from the CHGR column.
		 */
		public String[] cell = new String[]{null, null};
		public String[] chgr = new String[]{null, null};
		public String[] sdcch = new String[]{null, null};
		public String[] sdcchac = new String[]{null, null};
		public String[] tn = new String[]{null, null};
		public String[] cbch = new String[]{null, null};
		public String[] hsn = new String[]{null, null};
		public String[] hop = new String[]{null, null};
		public String[] dchno = new String[]{null, null};

		public MmlRlcfpVals(String[] params)
		{
			try
			{
				// Only CHGR 0 or 1 fits. A value of 2 throws at the first array store and is
				// logged, leaving both slots as they were.
				int i = Integer.parseInt(params[2]);
				
				this.bsc = params[0];
				this.cell[i] = params[1];
				this.chgr[i] = params[2];
				this.sdcch[i] = params[3];
				this.sdcchac[i] = params[4];
				this.tn[i] = params[5];
				this.cbch[i] = params[6];
				this.hsn[i] = params[7];
				this.hop[i] = params[8];
				this.dchno[i] = params[9];
			}
			catch (Exception e)
			{
				System.out.println("Error populating MmlRlcfpVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * Fills the slot for another channel group while keeping the bsc from the first row.
		 */
		public void addVals(String[] params)
		{
			try
			{
				int i = Integer.parseInt(params[2]);
				
				this.cell[i] = params[1];
				this.chgr[i] = params[2];
				this.sdcch[i] = params[3];
				this.sdcchac[i] = params[4];
				this.tn[i] = params[5];
				this.cbch[i] = params[6];
				this.hsn[i] = params[7];
				this.hop[i] = params[8];
				this.dchno[i] = params[9];
			}
			catch (Exception e)
			{
				System.out.println("Error updating MmlRlcfpVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public class MmlRxtcpTgVals
	{
		public String bsc;
		public String cell;
		public String moc;
		public String[] moi = new String[]{null, null};
		public String[] chgr = new String[]{null, null};

		public MmlRxtcpTgVals(String[] params)
		{
			try
			{
				// CHGR, column 4, selects the slot for MOI and CHGR. bsc, cell and moc are kept
				// from the first row.
				int i = Integer.parseInt(params[4]);
				
				this.bsc = params[0];
				this.cell = params[1];
				this.moc = params[2];
				this.moi[i] = params[3];
				this.chgr[i] = params[4];
			}
			catch (Exception e)
			{
				System.out.println("Error populating MmlRxtcpTgVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}

		public void addVals(String[] params)
		{
			try
			{
				int i = Integer.parseInt(params[4]);

				this.moi[i] = params[3];
				this.chgr[i] = params[4];
			}
			catch (Exception e)
			{
				System.out.println("Error updating MmlRxtcpTgVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public class MmlRxappTgVals
	{
		public String bsc;
		/**
		 * Up to 32 slots, indexed by the DCP number, which the generator reads as DCP 1 to 31.
		 */
		public String[] cell = new String[32];
		/**
		 * mo and tg come from the first row only, and addVals never changes them.
		 */
		public String mo;
		public String[] dev = new String[32];
		public String tg;
		public String[] rblt = new String[32];

		public MmlRxappTgVals(String[] params)
		{
			try
			{
				this.bsc = params[0];
				// Column 4 is the DCP and selects the slot, so a DCP outside 0..31 throws and is
				// logged by the catch below.
				this.cell[Integer.valueOf(params[4]).intValue()] = params[1];
				this.mo = params[2];
				this.dev[Integer.valueOf(params[4]).intValue()] = params[3];
				this.tg = params[5];
				this.rblt[Integer.valueOf(params[4]).intValue()] = params[6];
			}
			catch (Exception e)
			{
				System.out.println("Error populating MmlRxappVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * Only the DCP-indexed slots are filled, so each row adds the cell, device and RBLT for
		 * its DCP.
		 */
		public void addVals(String[] params)
		{
			try
			{
				this.cell[Integer.valueOf(params[4]).intValue()] = params[1];
				this.dev[Integer.valueOf(params[4]).intValue()] = params[3];
				this.rblt[Integer.valueOf(params[4]).intValue()] = params[6];
			}
			catch (Exception e)
			{
				System.out.println("Error updating MmlRxappVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public class MmlRxmopTrxVals
	{
		public String bsc;
		/**
		 * Every row appends one entry to each list, so index i across cell, moiB, tei, sig, dcp1
		 * and dcp2 refers to the same row.
		 */
		public ArrayList<String> cell = new ArrayList<String>(2);
		public String moc;
		public String moiA;
		public ArrayList<String> moiB = new ArrayList<String>(2);
		public ArrayList<String> tei = new ArrayList<String>(2);
		public ArrayList<String> sig = new ArrayList<String>(2);
		public ArrayList<String> dcp1 = new ArrayList<String>(2);
		public ArrayList<String> dcp2 = new ArrayList<String>(2);

		public MmlRxmopTrxVals(String[] params)
		{
			try
			{
				this.bsc = params[0];
				this.cell.add(params[1]);
				this.moc = params[2];
				this.moiA = params[3];
				this.moiB.add(params[4]);
				this.tei.add(params[5]);
				this.sig.add(params[6]);
				this.dcp1.add(params[7]);
				this.dcp2.add(params[8]);
			}
			catch (Exception e)
			{
				System.out.println("Error populating MmlRxmopVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * Appends one entry per list, keeping them aligned by index.
		 */
		public void addVals(String[] params)
		{
			try
			{
				this.cell.add(params[1]);
				this.moiB.add(params[4]);
				this.tei.add(params[5]);
				this.sig.add(params[6]);
				this.dcp1.add(params[7]);
				this.dcp2.add(params[8]);
			}
			catch (Exception e)
			{
				System.out.println("Error updating MmlRxmopTrxVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	// almost exactly the same as the TRX
	public class MmlRxmopTxVals
	{
		public String bsc;
		/**
		 * The lists grow one entry per row in the same way as MmlRxmopTrxVals. chgr and band keep
		 * the first row's values.
		 */
		public ArrayList<String> cell = new ArrayList<String>(2);
		public String moc;
		public String moiA;
		public ArrayList<String> moiB = new ArrayList<String>(2);
		public String chgr;
		public String band;
		public ArrayList<String> ant = new ArrayList<String>(2);
		public ArrayList<String> mpwr = new ArrayList<String>(2);

		public MmlRxmopTxVals(String[] params)
		{
			try
			{
				this.bsc = params[0];
				this.cell.add(params[1]);
				this.moc = params[2];
				this.moiA = params[3];
				this.moiB.add(params[4]);
				this.chgr = params[5];
				this.band = params[6];
				this.ant.add(params[7]);
				this.mpwr.add(params[8]);
			}
			catch (Exception e)
			{
				System.out.println("Error populating MmlRxmopTxVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}

		public void addVals(String[] params)
		{
			try
			{
				this.cell.add(params[1]);
				this.moiB.add(params[4]);
				this.ant.add(params[7]);
				this.mpwr.add(params[8]);
			}
			catch (Exception e)
			{
				System.out.println("Error updating MmlRxmopTxVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public class CnaiCellVals
	{
		public String bsc;
		public String cell;
		public String bspwrb;
		public String bspwrt;
		public String mstxpwr;
		public String dtxd;
		public String bspwr;
		public String bstxpwr;
		public String bsrxmin;
		public String bsrxsuff;
		public String msrxmin;
		public String msrxsuff;
		public String scho;
		public String missnm;
		public String aw;
		public String hystep;
		public String qlimul;
		public String qlimdl;
		public String talim;
		public String cellq;
		public String ptimhf;
		public String ptimbq;
		public String ptimta;
		public String psshf;
		public String pssbq;
		public String pssta;
		public String ssevalsd;
		public String qevalsd;
		public String ssevalsi;
		public String qevalsi;
		public String sslensd;
		public String qlensd;
		public String sslensi;
		public String qlensi;
		public String ssrampsd;
		public String ssrampsi;
		public String maxta;
		public String rlinkup;
		public String layer;
		public String layerthr;
		public String layerhyst;
		public String psstemp;
		public String ptimtemp;
		public String fastmsreg;
		public String accmin;
		public String cchpwr;
		public String crh;
		public String dtxu;
		public String neci;
		public String rlinkt;
		public String mbcr;
		public String nccperm;
		public String cb;
		public String acc;
		public String maxret;
		public String tx;
		public String att;
		public String t3212;
		public String cbq;
		public String cro;
		public String to;
		public String pt;
		public String ecsc;
		public String ssdesul;
		public String qdesul;
		public String qcompul;
		public String lcompul;
		public String ssdesdl;
		public String regintdl;
		public String sslendl;
		public String lcompdl;
		public String qdesdl;
		public String qcompdl;
		public String qlendl;
		public String bspwrminn;
		public String intave;
		public String limit1;
		public String limit2;
		public String limit3;
		public String limit4;
		public String gamma;
		public String fpdch;
		public String cmdr;
		public String maio;
		public String numreqbpc;
		public String numreqegprsbpc;

		/**
		 * Each field is read from the same position in the INTERNAL_CELL select list in
		 * getCellMML, 82 columns from 0 to 81. Adding or reordering a column there shifts every
		 * later field, and a shorter row leaves the remaining fields null.
		 */
		public CnaiCellVals(String[] params)
		{
			try
			{
				this.bsc = params[0];
				this.cell = params[1];
				this.bspwrb = params[2];
				this.bspwrt = params[3];
				this.mstxpwr = params[4];
				this.dtxd = params[5];
				this.bspwr = params[6];
				this.bstxpwr = params[7];
				this.bsrxmin = params[8];
				this.bsrxsuff = params[9];
				this.msrxmin = params[10];
				this.msrxsuff = params[11];
				this.scho = params[12];
				this.missnm = params[13];
				this.aw = params[14];
				this.hystep = params[15];
				this.qlimul = params[16];
				this.qlimdl = params[17];
				this.talim = params[18];
				this.cellq = params[19];
				this.ptimhf = params[20];
				this.ptimbq = params[21];
				this.ptimta = params[22];
				this.psshf = params[23];
				this.pssbq = params[24];
				this.pssta = params[25];
				this.ssevalsd = params[26];
				this.qevalsd = params[27];
				this.ssevalsi = params[28];
				this.qevalsi = params[29];
				this.sslensd = params[30];
				this.qlensd = params[31];
				this.sslensi = params[32];
				this.qlensi = params[33];
				this.ssrampsd = params[34];
				this.ssrampsi = params[35];
				this.maxta = params[36];
				this.rlinkup = params[37];
				this.layer = params[38];
				this.layerthr = params[39];
				this.layerhyst = params[40];
				this.psstemp = params[41];
				this.ptimtemp = params[42];
				this.fastmsreg = params[43];
				this.accmin = params[44];
				this.cchpwr = params[45];
				this.crh = params[46];
				this.dtxu = params[47];
				this.neci = params[48];
				this.rlinkt = params[49];
				this.mbcr = params[50];
				this.nccperm = params[51];
				this.cb = params[52];
				this.acc = params[53];
				this.maxret = params[54];
				this.tx = params[55];
				this.att = params[56];
				this.t3212 = params[57];
				this.cbq = params[58];
				this.cro = params[59];
				this.to = params[60];
				this.pt = params[61];
				this.ecsc = params[62];
				this.ssdesul = params[63];
				this.qdesul = params[64];
				this.qcompul = params[65];
				this.lcompul = params[66];
				this.ssdesdl = params[67];
				this.lcompdl = params[68];
				this.qdesdl = params[69];
				this.qcompdl = params[70];
				this.intave = params[71];
				this.limit1 = params[72];
				this.limit2 = params[73];
				this.limit3 = params[74];
				this.limit4 = params[75];
				this.gamma = params[76];
				this.fpdch = params[77];
				this.cmdr = params[78];
				this.maio = params[79];
				this.numreqbpc = params[80];
				this.numreqegprsbpc = params[81];
			}
			catch (Exception e)
			{
				System.out.println("Error populating CnaiCellVals cache instance "+this.cell+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	// value class storing the MML and CNAI parameters of a 2G cell
	public class MmlCellVals
	{
		/**
		 * Each part stays null until a row of its table names this cell.
		 */
		private String cell = null;
		private MmlRldepVals rldep;
		private MmlRlcfpVals rlcfp;
		private CnaiCellVals cnai;
		private MmlRxmopTrxVals rxmopTrx;
		private MmlRxmopTxVals rxmopTx;
		private MmlRxtcpTgVals rxtcpTg;
		private MmlRxappTgVals rxappTg;
		
		public MmlCellVals(String name)
		{
			this.cell = name;
		}
		
		public String getName()
		{
			return this.cell;
		}

		public MmlRldepVals getRldep()
		{
			return rldep;
		}

		public MmlRlcfpVals getRlcfp()
		{
			return rlcfp;
		}

		public MmlRxmopTrxVals getRxmopTrx()
		{
			return rxmopTrx;
		}

		public MmlRxmopTxVals getRxmopTx()
		{
			return rxmopTx;
		}

		public MmlRxtcpTgVals getRxtcpTg()
		{
			return rxtcpTg;
		}

		public MmlRxappTgVals getRxappTg()
		{
			return rxappTg;
		}

		public CnaiCellVals getCnai()
		{
			return cnai;
		}
		
		public void setRldep(MmlRldepVals theRldep)
		{
			rldep = theRldep;
		}

		public void setRlcfp(MmlRlcfpVals theRlcfp)
		{
			rlcfp = theRlcfp;
		}
		
		public void setRxmopTrx(MmlRxmopTrxVals theRxmop)
		{
			rxmopTrx = theRxmop;
		}
		
		public void setRxmopTx(MmlRxmopTxVals theRxmop)
		{
			rxmopTx = theRxmop;
		}

		public void setRxtcpTg(MmlRxtcpTgVals theRxtcp)
		{
			rxtcpTg = theRxtcp;
		}

		public void setRxappTg(MmlRxappTgVals theRxapp)
		{
			rxappTg = theRxapp;
		}

		public void setCnai(CnaiCellVals theCnai)
		{
			cnai = theCnai;
		}
	}

	// value class encapsulating a 2G site and the MmlCellVals of each of its cells
	public class MmlSiteVals
	{
		private String site = null;
		/**
		 * Keyed by cell name. setCellMml replaces any existing entry for that name.
		 */
		private HashMap<String, MmlCellVals> cellMml = new HashMap<String, MmlCellVals>(6);
		
		public MmlSiteVals(String name)
		{
			this.site = name;
		}
		
		public String getName()
		{
			return this.site;
		}

		public MmlCellVals getCellMml(String cell)
		{
			return cellMml.get(cell);
		}

		public void setCellMml(String cell, MmlCellVals vals)
		{
			cellMml.put(cell, vals);
		}
	}

	public class AtollGTransmitter
	{
		public String tx_id;
		public String cellid;
		public String fband;
		public String control_channel;
		public String bsic;
		public String lac;
		public String mcc;
		public String mnc;
		public String antenna_name;
		public String azimut;
		public String tilt;
	
		public AtollGTransmitter(ArrayList<NameValuePair> params)
		{
			try
			{
				this.tx_id = (String)params.get(0).getValue();
				this.cellid = (String)params.get(1).getValue();
				this.fband = (String)params.get(2).getValue();
				
				// Eight pairs, as returned by the 2G transmitter query, select the control-channel
				// layout. Any other size reads antenna name, azimuth and tilt from pairs 3 to 5
				// instead.
				if (params.size() == 8)
				{
					this.control_channel = (String)params.get(3).getValue();
					this.bsic = (String)params.get(4).getValue();
					this.lac = (String)params.get(5).getValue();
					this.mcc = (String)params.get(6).getValue();
					this.mnc = (String)params.get(7).getValue();
				}
				else
				{
					this.antenna_name = (String)params.get(3).getValue();
					this.azimut = (String)params.get(4).getValue();
					this.tilt = (String)params.get(5).getValue();
				}
			}
			catch (Exception e)
			{
				System.out.println("Error populating 2G Transmitter cache instance "+this.tx_id+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public class AtollUTransmitter
	{
		public String tx_id;
		public String antenna_name;
		public String azimut;
		public String bts_name;
		public String fband;
		public String redt;
		public String tilt;
	
		public AtollUTransmitter(ArrayList<NameValuePair> params)
		{
			try
			{
				// Reads pairs 0 to 6 by position. A shorter list throws, and the error is logged.
				this.tx_id = (String)params.get(0).getValue();
				this.antenna_name = (String)params.get(1).getValue();
				this.azimut = (String)params.get(2).getValue();
				this.bts_name = (String)params.get(3).getValue();
				this.fband = (String)params.get(4).getValue();
				this.redt = (String)params.get(5).getValue();
				this.tilt = (String)params.get(6).getValue();
			}
			catch (Exception e)
			{
				System.out.println("Error populating 3G Transmitter cache instance "+this.tx_id+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
