/*
 * Generates XML bulk-configuration load files that move a site's 3G cells from their current RNC
 * to a new one. For each site, createFilesPerSite fills three StringBuffers: areas and cells,
 * external GSM cell updates, and cell relations. Each buffer is wrapped in COMMON_HEADER and
 * COMMON_FOOTER, and the results are returned as file-name/text pairs. Cell data comes from the
 * model and from the server object returned by FormModel.getIms(), through DN lookups, child
 * listings and SQL queries against "E3GAgent". Every write goes through outputText, which appends
 * to whatever currentBuffer points at, so each create method first retargets currentBuffer.
 * createFiles must set COMMON_FOOTER before any file is assembled.
 */
package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.DisasterRecoveryModel;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.util.TemplateValue;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Output buffers, the running cell count and the cached template live in instance fields, so the
 * generate methods rely on running one after another on the same instance.
 */
public class FileGeneratorDR3g extends FileGeneratorDR {

	private static final String DATA_FORMAT_VERSION = "<xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";	
	/**
	 * Indent levels index into indents. Level 6 gives 24 spaces before each UtranCell element, and
	 * level 3 gives 12 spaces before each ExternalGsmCell element.
	 */
	private static final int UTRAN_CELL_INDENT = 6;
	private static final int EXTERNAL_GSM_CELL_INDENT = 3;

    
	/**
	 * Entry i holds 4*i spaces, filled by populateIndents. Any outputText call with an indent
	 * level of 20 or more throws ArrayIndexOutOfBoundsException.
	 */
	private String[] indents = new String[20];
    //Coverage Scenario constants
    private static final int NO_COVERAGE = -1;
    /**
     * Codes returned by getCoverageScenario. NO_COVERAGE (-1) is returned when none of its carrier
     * and sector cases match.
     */
    private static final int Y_TO_T = 1;
    private static final int EXISTING_Y_TO_P = 2;
    private static final int EXISTING_Y_TO_U = 3;
    private static final int EXISTING_U_TO_P = 4;
    private static final int EXISTING_U_TO_T = 5;
    private static final int EXISTING_U_AND_Y_TO_P = 6;
    private static final int EXISTING_U_AND_Y_TO_T = 7;
    private static final int NEW_Y_TO_U = 8;
    private static final int NEW_Y_TO_P = 9;
    private static final int NEW_Y_TO_P_AND_T = 10;
    private static final int NEW_U_TO_P = 11;
    private static final int NEW_U_TO_T = 12;
    private static final int NEW_U_AND_Y_TO_P = 13;
    private static final int NEW_U_AND_Y_TO_T = 14;
    
    //Reservation constants
    private static final int NO_RESERVATION = -1;
    private static final int BY_U = 1;
    private static final int BY_Y = 2;
    private static final int BY_Q = 3;
    private static final int BY_U_AND_Y = 4;

    //OSS Load file suffixes
    private final String entitiesFileSuffix = "_00_add_Areas_Cells_Hsdsch_Eul.xml";
    /**
     * Each suffix is appended to a site or polygon name to form a load file name. For example,
     * site "S1" gives "S1_00_add_Areas_Cells_Hsdsch_Eul.xml" and "S1_01_update_GsmCell.xml"; the
     * numbers keep the files in creation-then-update order when sorted by name.
     */
    private final String gsmCellFileSuffix = "_01_update_GsmCell.xml";
    private final String relationsFileSuffix = "_02_add_Relations.xml";
    private final String cositedLteFileSuffix = "_03_add_Co_Sited_LTE.xml";
    
    //Common header and footer for Load files
    private final String COMMON_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
        + "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
        + "   <configData dnPrefix=\"Undefined\">\n"
        + "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n";
    /**
     * The prefix closes the SubNetwork, configData and root elements opened by COMMON_HEADER.
     * createFiles places a timestamp between the prefix and the suffix to form COMMON_FOOTER.
     */
    private final String COMMON_FOOTER_PREFIX = "      </xn:SubNetwork>\n   </configData>\n   <fileFooter dateTime=\"";
    private final String COMMON_FOOTER_SUFFIX = "\"/>\n</bulkCmConfigDataFile>\n";
    /**
     * Stays empty until createFiles builds it. createFilesPerSite or createFilesPerPolygon called
     * without createFiles first would append an empty footer and leave each document unclosed.
     */
    private String COMMON_FOOTER = ""; 

    //File Contents, as StringBuffers
	private final StringBuffer gsmCellBuffer = new StringBuffer ( 5000 );
	private HashSet<String> excludedAutoCellParams = new HashSet<String>(10);
	private final StringBuffer entitiesBuffer = new StringBuffer ( 20000 );
	private final StringBuffer relationsBuffer = new StringBuffer ( 20000 );
	private final StringBuffer coSitedLteBuffer = new StringBuffer ( 20000 );
	/**
	 * Target of every outputText call. It is null until a generator method assigns it, so writing
	 * before that throws NullPointerException.
	 */
	private StringBuffer currentBuffer = null;
    
	//Templates
    private TypedTemplate currentTemplate = null;
	/**
	 * Filled together with currentTemplate on the first createCoSitedLteBody call and reused for
	 * later cells and sites. Only the "EUtranFreqRelation" key is put into the map.
	 */
	private HashMap<String,ArrayList<NameValuePair>> autoTemplate = null;


	/**
	 * Incremented in createCellBody by each site's cell count, including cells whose node can't be
	 * resolved, and printed at the end of createFilesPerSite. It is never reset, so it keeps
	 * growing across calls on one instance.
	 */
	private int numCellsinPolygon = 0;
    
	//----------------------------------------------------
	public FileGeneratorDR3g (DisasterRecoveryModel theModel, URI oss, String thelocalDir) {
		super(theModel, oss, thelocalDir);
		// Sends the index-creation SQL to the server as soon as the generator is built. Failures
		// are only printed, so construction still succeeds.
		createIndexes();
		
		// Must run before any indented outputText call; otherwise indents holds nulls and "null"
		// would be appended in place of spaces.
		populateIndents();
	}
	//----------------------------------------------------
	private void populateIndents() {
		// Builds the indents table: i=0 gives "", i=1 gives 4 spaces, i=3 gives 12 spaces, up to
		// i=19 with 76 spaces.
		String indent = "";
		for (int i = 0; i < 20; i++) {
			indents[i] = indent;
			indent = indent + "    ";
		}
	}
	//----------------------------------------------------
	@Override
	public ArrayList<NameValuePair> createFiles(ArrayList<String> sites, String polygon, String newRnc) {
		
		// Returned unchanged, and so empty, when sites is empty, when a multi-site request has no
		// polygon, or when generation throws before a result is assigned.
		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>(0);
		if (sites.size()==0) {
			System.out.println("Unexpected, there are no sites in the request for 3G DR generation");
		} else {
			try {
                // The pattern yields date, a literal 'T', time and a numeric zone offset such as
                // "+0100". The result is used only in the footer.
                String dateTime = getDateTime("yyyy-MM-dd'T'HH:mm:ssZ");

                // Storage subdirectory on the server: the polygon name when given, otherwise the
                // single site's name.
                String ossSubdir = "";
                if (polygon != null) {
                	ossSubdir = polygon; 
                } else {
                	ossSubdir = sites.get(0);
                }

                // Set before any generation call, because every file appends COMMON_FOOTER after
                // its body.
                COMMON_FOOTER = COMMON_FOOTER_PREFIX + dateTime + COMMON_FOOTER_SUFFIX;
                
                try {
                    if (polygon != null) {
	                	// The polygon's LAC comes from model.polygons and becomes the LocationArea
	                	// id in each site's areas file. The returned files are then stored on the
	                	// server under "3G_RNC" in the polygon subdirectory.
	                	files = createFilesPerSite(sites, newRnc, this.model.polygons.get(polygon).lac, true);
	                	FormModel.getIms().storeOssLoadFiles(files, "3G_RNC", ossSubdir, Form.getUserBank().getUsername(), "Disaster_Recovery");
                	} else {
	                	// Without a polygon, only a one-site request is processed. That site gets
	                	// the literal "TBD" as LAC, and its files are returned without being
	                	// stored on the server.
	                	if (sites.size()>1) {
	        				System.out.println("Error in logic, there are multiple sites in the request for 3G DR file generation, but the polygon name is not specified");
	        			} else {
				        	System.out.println("Creating rehosting XML for " + sites.get(0));
							files = createFilesPerSite(sites, newRnc, "TBD", false);
	        			}
                	}
                } catch (Exception e) {
                	System.out.println("Error storing files on server");
                    e.printStackTrace();
                }
			} catch (NumberFormatException nfe) {
				System.out.println(nfe.getMessage());
			} catch (Exception e){
				System.out.println ("Error creating at least one of the 3G load files");
				e.printStackTrace();
			}
		}
		return files;
	}

	/**
	 * For each site, writes three complete documents and adds three pairs in the order entities,
	 * GSM cells, relations. The pairs are added only after all three bodies are written, so a site
	 * whose code throws before then adds nothing, and the loop moves on to the next site.
	 */
	public ArrayList<NameValuePair> createFilesPerSite(ArrayList<String> sites, String newRnc, String lac, boolean createMmlDrFiles) {
		
		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>();
        long start;
        String entitiesFileName;
        String gsmCellFileName;
        String relationsFileName;
        long allStart = new Date().getTime();
        
	    for (String site : sites) {
	    	try {    
	    		
				// The buffers are instance fields shared across sites. Without this reset, each
				// site's files would also contain every earlier site's content.
				entitiesBuffer.setLength(0);
				relationsBuffer.setLength(0);
				gsmCellBuffer.setLength(0);

	    		// The header has to land in the entities buffer before createEntitiesFile appends
	    		// the body. outputText writes to whatever currentBuffer holds at that moment.
	    		currentBuffer = entitiesBuffer;
				outputText (COMMON_HEADER);			
				start = new Date().getTime();
				// Cells are read under the controller the model reports as current for the site.
				// newRnc is only written as the SubNetwork and MeContext id of the output.
				entitiesFileName = createEntitiesFile (site, model.getCurrentController(site), newRnc, lac);
				System.out.println(""+(new Date().getTime() - start) + " ms to create Entities for " + site);
				outputText (COMMON_FOOTER);
				
					currentBuffer = gsmCellBuffer;
					outputText (COMMON_HEADER);
					start = new Date().getTime();
					gsmCellFileName = createGsmCellFile (site);
					System.out.println(""+(new Date().getTime() - start) + " ms to create GsmCells for " + site);
					outputText (COMMON_FOOTER);
					
					
					currentBuffer = relationsBuffer;
					outputText (COMMON_HEADER);
					start = new Date().getTime();
					relationsFileName = createRelationsFile (site, model.getCurrentController(site), newRnc);
					System.out.println(""+(new Date().getTime() - start) + " ms to create Rels for " + site);
					outputText (COMMON_FOOTER);
					
					
					if (model.isCositedLte) {
					}
					
					// toString copies the buffer's content into a new String, so the setLength(0)
					// reset for the next site does not change pairs already added.
					files.add(new NameValuePair(entitiesFileName,getEntitiesText()));
					files.add(new NameValuePair(gsmCellFileName,getGsmCellText()));
					files.add(new NameValuePair(relationsFileName,getRelationsText()));
	    	} catch (Exception e) {
	    		System.out.println("Error creating at least one of the Per Site 3G load files");
	    		e.printStackTrace();
	    	}
	    }
	    System.out.println((new Date().getTime() - allStart) + " ms to process "+ this.numCellsinPolygon + " cells on " +sites.size() + " sites");
		return files;
		
	}	
	/**
	 * Writes one header into each of three buffers, appends every site's bodies, then closes each
	 * buffer with one footer, giving one file set for the whole polygon. The buffers are appended
	 * to without a reset, so they must be empty on entry for the files to hold only this polygon.
	 */
	public ArrayList<NameValuePair> createFilesPerPolygon(ArrayList<String> sites, String newRnc, String polygon) {

		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>(4);
        // Names here are built from the polygon. The site-based names returned by the create
        // methods inside the loop are not used.
        String entitiesFileName = polygon + this.entitiesFileSuffix;
        String gsmCellFileName = polygon + this.gsmCellFileSuffix;
        String relationsFileName = polygon + relationsFileSuffix;
        String coSitedLteFileName = polygon + this.cositedLteFileSuffix;
        
		currentBuffer = entitiesBuffer;
		outputText (COMMON_HEADER);			
		
		currentBuffer = gsmCellBuffer;
		outputText (COMMON_HEADER);

		currentBuffer = relationsBuffer;
		outputText (COMMON_HEADER);
 	    for (String site : sites) {
            try {
            	// The entities body reads cells under the controller stored in model.polygonSites
            	// for the site, while the relations body uses model.getCurrentController.
            	createEntitiesFile(site, model.polygonSites.get(site).controller, newRnc, model.polygons.get(polygon).lac);
            	createGsmCellFile(site);
            	createRelationsFile(site, model.getCurrentController(site), newRnc);
            	if (model.isCositedLte) {
					System.out.println("Cosited export detected");
            		// Takes the name returned by createCoSitedLteFile, which is based on the site.
            		// That call writes its own header and footer into coSitedLteBuffer.
            		coSitedLteFileName = createCoSitedLteFile(site);
                	// there are 4 files for cosited
                	files = new ArrayList<NameValuePair>(4);
            	} else {
					System.out.println("Cosited export NOT detected");
                	// without cosited, there are only 3 files
                	files = new ArrayList<NameValuePair>(3);
            	}
            } catch (Exception e) {
            	System.out.println ("Error creating at least one of the Per Site 3G load files");
                e.printStackTrace();
            }
        }
		// The footers are written only after every site, so each document's closing tags come
		// after all the site bodies.
		currentBuffer = entitiesBuffer;
		outputText (COMMON_FOOTER);

		currentBuffer = gsmCellBuffer;
		outputText (COMMON_FOOTER);

		currentBuffer = relationsBuffer;
		outputText (COMMON_FOOTER);

		files.add(new NameValuePair(entitiesFileName,getEntitiesText()));
		files.add(new NameValuePair(gsmCellFileName,getGsmCellText()));
		files.add(new NameValuePair(relationsFileName,getRelationsText()));
		// Always added as a fourth pair. Its text is empty when no site wrote co-sited LTE content
		// into the buffer.
		files.add(new NameValuePair(coSitedLteFileName,getCositedLteText()));

		return files;
		
	}	
	//----------------------------------------------------
	private String createEntitiesFile (String site, String currentRNC, String newRnc, String lac) throws Exception {
		
		// Called after the caller has written the header. It writes an Areas container holding a
		// Plmn container, which createAreasBody fills, then a
		// SubNetwork/MeContext/ManagedElement/RncFunction chain named after newRnc around the
		// site's new UtranCells. Any exception is logged, the XML written so far stays in the
		// buffer, and the name is still returned.
		currentBuffer = entitiesBuffer;
		try {
			outputText ("         <xn:VsDataContainer id=\"1\">\n"
					+ "            <xn:attributes>\n"
					+ "               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n"
					+ "               <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n"
					+ "               <es:vsDataAreas/>\n"
					+ "            </xn:attributes>\n");
			
			//Locations are hard coded as Mobile Code 272 and Network Code 1 or 2
			outputText ("            <xn:VsDataContainer id=\"272_1_2\">\n"
					+ "               <xn:attributes>\n"
					+ "                  <xn:vsDataType>vsDataPlmn</xn:vsDataType>\n"
					+ "                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n"
					+ "                  <es:vsDataPlmn/>\n"
					+ "               </xn:attributes>\n");
			
			// Must run while the Plmn container is open; the two closing tags written next close
			// the Plmn and Areas containers.
			createAreasBody(site, lac);
			
			outputText ("            </xn:VsDataContainer>\n");
			outputText ("         </xn:VsDataContainer>\n");
			outputText ("         <xn:SubNetwork id=\"" + newRnc + "\">\n"
					+  "            <xn:MeContext id=\"" + newRnc + "\">\n" );
			outputText ("               <xn:ManagedElement id=\"1\">\n"
					+ "                  <un:RncFunction id=\"1\">\n");
			
			// currentRNC picks where the cells are read; newRnc is only used in the wrapper
			// elements above.
			createCellBody(site, currentRNC, newRnc);

			outputText ("                  </un:RncFunction>\n");
			outputText ("               </xn:ManagedElement>\n");
			outputText ("            </xn:MeContext>\n");
			outputText ("         </xn:SubNetwork>\n");
		} catch (Exception e) {
			System.out.println ("Error writing add_Areas data for " + site + " " + e.getMessage());
			e.printStackTrace();
		}
			
		// The name depends only on site, so it is the same whether or not the body was written
		// fully.
		return site + this.entitiesFileSuffix;
	}
	//----------------------------------------------------
	private void createAreasBody (String site, String lac) throws Exception {
		
		try {
			// A null or empty list writes no LocationArea at all, and the Plmn container is left
			// empty.
			ArrayList<String> cells = this.model.getSiteCells(site, DisasterRecoveryModel._3G);  // currently we are only concerned with 3-sector cells even if the Atoll name is different by one letter (like P in place of Y)
			if (cells==null || cells.size()==0) {
				System.out.println ("No cells found for site " + site);
			} else {
				// Opens one LocationArea container, with the lac as its id, before the first cell
				// only. Every cell then adds one ServiceArea child, and the container is closed
				// after the loop. Three cells give one LocationArea with three ServiceArea
				// children.
				boolean firstEntry = true;
                for (String cell : cells) {
                	if (firstEntry) {
                		outputText ("               <xn:VsDataContainer id=\""+ lac +"\">\n");
                		outputText ("                  <xn:attributes>\n");
                		outputText ("                     <xn:vsDataType>vsDataLocationArea</xn:vsDataType>\n");
                		outputText ("                     <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                		outputText ("                     <es:vsDataLocationArea/>\n");
                		outputText ("                  </xn:attributes>\n");
                		firstEntry = false;
                	}
                	// The same SAC string is used three times: as the container id, inside the
                	// userLabel "SAC_<sac>", and as the sac value. Two cells with the same SAC
                	// produce two containers with the same id.
                	String sac = this.model.getCellSacs(cell);
                	outputText ("                  <xn:VsDataContainer id=\""+ sac +"\" modifier=\"create\">\n");
                	outputText ("                     <xn:attributes>\n");
                	outputText ("                        <xn:vsDataType>vsDataServiceArea</xn:vsDataType>\n");
                	outputText ("                        <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                	outputText ("                        <es:vsDataServiceArea>\n");
                	outputText ("                           <es:userLabel>SAC_"+ sac +"</es:userLabel>\n");
                	outputText ("                           <es:sac>"+ sac +"</es:sac>\n");
                	outputText ("                        </es:vsDataServiceArea>\n");
                	outputText ("                     </xn:attributes>\n");
                	outputText ("                  </xn:VsDataContainer>\n");
                }
				outputText ("               </xn:VsDataContainer>\n");
			}
		} catch (Exception e) {
			System.out.println ("Error writing add_Areas body for " + site + " " + e.getMessage());
			e.printStackTrace();
		}
	}	
	//----------------------------------------------------
	private String createGsmCellFile (String site) throws Exception {
		
		currentBuffer = gsmCellBuffer;
		try {

			// A null list logs a message, and an empty list writes nothing. Either way the file
			// holds only header and footer.
			ArrayList<String> cells = this.model.getExternalGsmCells(site);  
			if (cells==null) {
				System.out.println ("No cells found for site " + site);
			} else {
				for (String cell : cells) {
		        	outputText ("<gn:ExternalGsmCell id=\""+ cell +"\" modifier=\"update\">\n", EXTERNAL_GSM_CELL_INDENT);
		        	outputText ("<gn:attributes>\n", EXTERNAL_GSM_CELL_INDENT + 1);
		        	// Every external cell gets the model-wide LAC from model.getLac(), not the lac
		        	// argument used for the areas file. With indent 3, the lac element is preceded
		        	// by 20 spaces.
		        	outputText ("<gn:lac>"+ this.model.getLac() +"</gn:lac>\n", EXTERNAL_GSM_CELL_INDENT + 2);
		        	outputText ("</gn:attributes>\n", EXTERNAL_GSM_CELL_INDENT + 1);
		        	outputText ("</gn:ExternalGsmCell>\n", EXTERNAL_GSM_CELL_INDENT);					
				}
			}
		} catch (Exception e) {
			System.out.println ("Error writing update external GSM Cell body data for " + site + " " + e.getMessage());
			e.printStackTrace();
		}
			
		return site + this.gsmCellFileSuffix;
	}
	//----------------------------------------------------
	private String createRelationsFile (String site, String currentRNC, String newRnc) throws Exception {
		
		// Uses the same SubNetwork chain named after newRnc as the entities file, but without an
		// Areas container, so the relations attach to cells created there.
		currentBuffer = relationsBuffer;
		try {
			outputText ("         <xn:SubNetwork id=\"" + newRnc + "\">\n"
					+  "            <xn:MeContext id=\"" + newRnc + "\">\n" );
			outputText ("               <xn:ManagedElement id=\"1\">\n"
					+ "                  <un:RncFunction id=\"1\">\n");
			
			// A failure here still lets the closing tags below run, because createRelationsBody
			// catches its own exceptions.
			createRelationsBody(site, currentRNC, newRnc);

			outputText ("                  </un:RncFunction>\n");
			outputText ("               </xn:ManagedElement>\n");
			outputText ("            </xn:MeContext>\n");
			outputText ("         </xn:SubNetwork>\n");
		} catch (Exception e) {
			System.out.println ("Error writing relations data for " + site + " " + e.getMessage());
			e.printStackTrace();
		}
			
		return site + this.relationsFileSuffix;
	}
	//----------------------------------------------------
	private void createRelationsBody (String site, String currentRNC, String newRnc) throws Exception {
		
		try {
			// The node lookup only decides whether the cell exists under currentRNC. Unresolved
			// cells are logged and get no UtranCell element here.
			ArrayList<String> cells = this.model.getSiteCells(site, DisasterRecoveryModel._3G);  // currently we are only concerned with 3-sector cells even if the Atoll name is different by one letter (like P in place of Y)
			if (cells==null || cells.size()==0) {
				System.out.println ("No cells found for site " + site);
			} else {
                for (String cell : cells) {
                	Node cellNode = FormModel.getIms().getNodeForDN("E3GAgent", getCellDn(cell, currentRNC));
                	if (cellNode==null) {
                		System.out.println ("Can't resolve node for DN " + getCellDn(cell, currentRNC));
                	} else {
                    	// The cell is marked "update" because the entities file creates it; this
                    	// file only adds relations beneath it.
                    	outputText ("<un:UtranCell id=\""+ cell +"\" modifier=\"update\">\n", UTRAN_CELL_INDENT); 
                    	outputRelationsBranch(cell, UTRAN_CELL_INDENT + 1);
                    	outputText ("</un:UtranCell>\n", UTRAN_CELL_INDENT);
                	}
                }
			}
		} catch (Exception e) {
			System.out.println ("Error writing add_Cell body data for " + site + " " + e.getMessage());
			e.printStackTrace();
		}
	}
	//----------------------------------------------------
	private String getCellDn (String cell, String rnc) {
		//"SubNetwork=ONRM_ROOT_MO_R,SubNetwork=CSM0018Gbg,MeContext=CSM0018Gbg,ManagedElement=1,RncFunction=1,UtranCell=DLF0014Y3"
		return "SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + rnc + ",MeContext=" + rnc + ",ManagedElement=1,RncFunction=1,UtranCell=" + cell; 
	}
	//----------------------------------------------------
	private String getCellPrefix (String rnc) {
		//"SubNetwork=ONRM_ROOT_MO_R,SubNetwork=CSM0018Gbg,MeContext=CSM0018Gbg,ManagedElement=1,RncFunction=1,UtranCell=DLF0014Y3"
		return "SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + rnc + ",MeContext=" + rnc + ",ManagedElement=1,RncFunction=1,UtranCell="; 
	}
	//----------------------------------------------------
	private void createCellBody (String site, String currentRNC, String newRnc) throws Exception {
		
		try {
			ArrayList<String> cells = this.model.getSiteCells(site, DisasterRecoveryModel._3G);  // currently we are only concerned with 3-sector cells even if the Atoll name is different by one letter (like P in place of Y)
			if (cells==null || cells.size()==0) {
				System.out.println ("No cells found for site " + site);
			} else {
				// Counted before any node lookup, so cells that fail to resolve are included in
				// the total.
				this.numCellsinPolygon += cells.size();
				String cellPrefix = getCellPrefix(currentRNC);
                for (String cell : cells) {
                	Node cellNode = FormModel.getIms().getNodeForDN("E3GAgent", cellPrefix + cell);
                	if (cellNode==null) {
                		System.out.println ("Can't resolve node for DN " + cellPrefix + cell);
                	} else {
                		// For each resolvable cell: the create element, then its own attributes at
                		// indent 7 (flat names at 8, dotted sub-fields at 9), then its
                		// non-relation children from the node tree.
                		outputText ("<un:UtranCell id=\""+ cell +"\" modifier=\"create\">\n", UTRAN_CELL_INDENT);
                		Attribute[] attrs = FormModel.getIms().getAttributesForDN("E3GAgent", cellPrefix + cell);
                		if (attrs.length > 0) {
                			outputText ("<un:attributes>\n", UTRAN_CELL_INDENT + 1);
                			// outputAttrs adds one level to the level it receives, so the
                			// attribute elements sit one level inside un:attributes.
                			outputAttrs (attrs, "un", UTRAN_CELL_INDENT + 1);
                			outputText ("</un:attributes>\n", UTRAN_CELL_INDENT + 1);
                		}
                		// The DN looked up here is the same as cellPrefix + cell, so this node is
                		// the cell already resolved above.
                		outputCellBodyBranch (FormModel.getIms().getNodeForDN("E3GAgent", getCellDn(cell, currentRNC)), UTRAN_CELL_INDENT + 1);
                		outputText ("</un:UtranCell>\n", UTRAN_CELL_INDENT);
                	}
                }
			}
		} catch (Exception e) {
			System.out.println ("Error writing add_Cell body data for " + site + " " + e.getMessage());
			e.printStackTrace();
		}
	}	
	//----------------------------------------------------
	
	/**
	 * Recursively traverse the node tree and write the requested elements/attributes to XML
	 * @param top node whose children are written
	 * @param indentLevel
	 */
	private void outputCellBodyBranch (Node top, int indentLevel) {
		// Children whose MO name ends in "Relation" are skipped, because relations are written to
		// the relations file. Other children become un:<moName> create elements with no
		// attributes, and their children are written recursively inside them. Children named
		// "vsData..." become update containers holding their attributes in es:<moName>, with their
		// own children nested inside xn:attributes. Each level adds one indent; a tree deep enough
		// to need indent 20 throws in outputText.
		if (top != null) {

			try {
				ArrayList<Node> list = FormModel.getIms().getChildrenForDN("E3GAgent", top.getDN(), null, false, false);
				Iterator<Node> children = list.iterator();
				while (children.hasNext()) {
					Node next = children.next();
					String moName = next.getMOName();
					StringBuffer buff = new StringBuffer();			
					// Relation children of this node are left out entirely, including any subtree
					// below them.
					if (!moName.endsWith("Relation")) {
						if (!moName.startsWith("vsData")) {
							outputText ("<un:" + moName + " id=\""+ next.getMOID() + "\" modifier=\"create\">\n", indentLevel);
							outputCellBodyBranch(next, indentLevel + 1);
							outputText ("</un:" + moName + ">\n", indentLevel);
						} else {
							outputText ("<xn:VsDataContainer id=\""+ next.getMOID() + "\" modifier=\"update\">\n", indentLevel);
							outputText ("<xn:attributes>\n", indentLevel + 1);
							outputText ("<xn:vsDataType>" + moName + "</xn:vsDataType>\n", indentLevel + 2);
							outputText ("<xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n", indentLevel + 2);
							Attribute[] attrs = FormModel.getIms().getAttributesForDN("E3GAgent", next.getDN());
							if (attrs.length > 0) {
								outputText ("<es:" + moName + ">\n", indentLevel + 2);
								outputAttrs (attrs, "es", indentLevel + 2);
								outputText ("</es:" + moName + ">\n", indentLevel + 2);
							}
							// The recursive call sits inside xn:attributes, so nested vsData
							// children end up within the parent container's attributes element.
							outputCellBodyBranch(next, indentLevel + 1);
							outputText ("</xn:attributes>\n", indentLevel + 1);
							outputText ("</xn:VsDataContainer>\n", indentLevel);
						}
					} 
				}
			} catch (Exception e) {
				// An exception ends the listing of this node's remaining children. Tags already
				// written stay in the buffer, and the parent level carries on with its next child.
				System.out.println ("Error processing " + top.getDN());
			}
		}
	}	
//----------------------------------------------------
 private void createIndexes() { 
    // Asks the server's createIndex procedure to index the UtranCell column of the GsmRelation and
    // UtranRelation tables, the column outputRelationsBranch filters on. Throwable is caught, so a
    // missing procedure or an existing index only prints a message.
    String CREATE_GSMREL_INDEXES = "Call createIndex('E3G_GsmRelation_UtranCell','E3G.GsmRelation','UtranCell');";
    String CREATE_UTRANREL_INDEXES = "Call createIndex('E3G_UtranRelation_UtranCell','E3G.UtranRelation','UtranCell');";
    try {
       FormModel.getIms().executeMySQLQuery("E3GAgent", CREATE_GSMREL_INDEXES, true, null, null, Form.getUserBank().getUsername());
       FormModel.getIms().executeMySQLQuery("E3GAgent", CREATE_UTRANREL_INDEXES, true, null, null, Form.getUserBank().getUsername());
    } catch (Throwable t) { 
       System.out.println("Error Creating Indexes for Relations tables in E3G"); 
    } 
 }
//----------------------------------------------------
	
	/**
	 * Query the db for GSM relations and UTRAN relations of a cell and write them to XML
	 * @param cell
	 * @param indentLevel
	 */ 	
 private void outputRelationsBranch(String cell,   int indentLevel ) {                 
    // GSM RELATIONS 
    KeyValuePair<String[],String[][]> relOutput = null; 
    // escape the cell name for use inside an SQL string literal
    String safeCell = cell.replace("\\", "\\\\").replace("'", "''");
    // Reads five columns in a fixed order; the loop below reads them by index 0 to 4. For example,
    // a cell named O'K is sent as 'O''K'.
    String GET_GSM_RELS = "select GsmRelation, adjacentCell, mobilityRelationType, qOffset1sn, selectionPriority from GsmRelation where UtranCell='"+safeCell+"' ORDER BY UtranCell";
      
    try { 
       //No cacheing is being done here.    
       relOutput = FormModel.getIms().executeMySQLQuery("E3GAgent", GET_GSM_RELS, true, null, null, Form.getUserBank().getUsername());
    } catch (Throwable t) { 
       System.out.println("Error executing SQL for InterSystemAgent: " + GET_GSM_RELS); 
    } 
    // A null result, meaning the query threw, counts as zero relations.
    int numRels = relOutput == null ? 0 : relOutput.getValue().length;
    // The server reports a failed query as a single row whose first column starts with "Error
    // during" or "Cannot execute". That row is logged and treated as zero relations, not written
    // as a relation named after the message.
    if (numRels == 1 && (relOutput.getValue()[0][0].startsWith("Error during") || relOutput.getValue()[0][0].startsWith("Cannot execute"))) {
       System.out.println("A server side error occcured while retrieving GSM_RELS: " + relOutput.getValue()[0][0]); 
       numRels = 0; 
    } 
      
    for ( int i = 0; i < numRels; i++ ) {
       // Column 0 is used both as the GsmRelation id and as the id of its VsDataContainer. Column
       // 1 is the adjacent cell; columns 2 to 4 fill the vendor-specific block.
       String relId = relOutput.getValue()[i][0];
       outputText ( "<gn:GsmRelation id=\""+ relId +"\" modifier=\"create\">\n", indentLevel);
       outputText ( "<gn:attributes>\n", indentLevel + 1);
       outputText ( "<gn:adjacentCell>"+ relOutput.getValue()[i][1] +"</gn:adjacentCell>\n", indentLevel + 2);
       outputText ( "</gn:attributes>\n", indentLevel + 1);									
       outputText ( "<xn:VsDataContainer id=\""+ relId +"\" modifier=\"update\">\n", indentLevel + 1);		
       outputText ( "<xn:attributes>\n", indentLevel + 2);										
       outputText ( "<xn:vsDataType>vsDataGsmRelation</xn:vsDataType>\n", indentLevel + 3);							
       outputText ( "<xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n", indentLevel + 3);	
       outputText ( "<es:vsDataGsmRelation>\n", indentLevel + 3);												
       outputText ( "<es:mobilityRelationType>"+ relOutput.getValue()[i][2] +"</es:mobilityRelationType>\n", indentLevel + 4);	//mobilityRelationType
       outputText ( "<es:qOffset1sn>"+ relOutput.getValue()[i][3] +"</es:qOffset1sn>\n", indentLevel + 4);					//qOffset1sn
       outputText ( "<es:selectionPriority>"+ relOutput.getValue()[i][4] +"</es:selectionPriority>\n", indentLevel + 4);	//selectionPriority			
       outputText ( "</es:vsDataGsmRelation>\n", indentLevel + 3);													
       outputText ( "</xn:attributes>\n", indentLevel + 2);												
       outputText ( "</xn:VsDataContainer>\n", indentLevel + 1);												
       outputText ( "</gn:GsmRelation>\n", indentLevel);										
    }  
      
    // UTRAN RELATIONS 
    String GET_UTRAN_RELS = "select UtranRelation, adjacentCell, createdBy, creationTime, frequencyRelationType, hcsSib11Config_hcsPrio, hcsSib11Config_penaltyTime, hcsSib11Config_qHcs, hcsSib11Config_temporaryOffset1, hcsSib11Config_temporaryOffset2, loadSharingCandidate, mobilityRelationType, nodeRelationType, qOffset1sn, qOffset2sn, selectionPriority from UtranRelation where UtranCell='"+safeCell+"' ORDER BY UtranCell";
      
    // Sixteen columns, read by index 0 to 15. Columns 5 to 9 are the flattened hcsSib11Config
    // sub-fields, which are written inside one hcsSib11Config element.
    try { 
       relOutput = FormModel.getIms().executeMySQLQuery("E3GAgent", GET_UTRAN_RELS, true, null, null, Form.getUserBank().getUsername());  
    } catch (Throwable t) { 
       System.out.println("Error executing SQL for InterSystemAgent: " + GET_UTRAN_RELS);
       // Resetting here keeps the earlier GSM result from being counted as UTRAN relations when
       // this query throws.
       relOutput = null;
    }
    
    numRels = relOutput == null ? 0 : relOutput.getValue().length; 
    // The same single-row error check as for GSM relations; on a match nothing is written for this
    // cell's UTRAN relations.
    if (numRels == 1 && (relOutput.getValue()[0][0].startsWith("Error during") || relOutput.getValue()[0][0].startsWith("Cannot execute"))) {
       System.out.println("A server side error occcured while retrieving UTRAN_RELS: " + relOutput.getValue()[0][0]); 
       numRels = 0; 
      } 
      
    for ( int i = 0; i < numRels; i++ ) {
       String relId = relOutput.getValue()[i][0];
       outputText ( "<un:UtranRelation id=\""+ relId +"\" modifier=\"create\">\n", indentLevel);						
       outputText ( "<un:attributes>\n", indentLevel + 1);														
       outputText ( "<un:adjacentCell>"+ relOutput.getValue()[i][1] +"</un:adjacentCell>\n", indentLevel + 2);	
       outputText ( "</un:attributes>\n", indentLevel + 1);		
       
       outputText ( "<xn:VsDataContainer id=\""+ relId +"\" modifier=\"update\">\n", indentLevel + 1);		
       outputText ( "<xn:attributes>\n", indentLevel + 2);										
       outputText ( "<xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n", indentLevel + 3);							
       outputText ( "<xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n", indentLevel + 3);	
       outputText ( "<es:vsDataUtranRelation>\n", indentLevel + 3);												
       outputText ( "<es:createdBy>"+ relOutput.getValue()[i][2] +"</es:createdBy>\n", indentLevel + 4);																
       outputText ( "<es:creationTime>"+ relOutput.getValue()[i][3] +"</es:creationTime>\n", indentLevel + 4);			
       outputText ( "<es:frequencyRelationType>"+ relOutput.getValue()[i][4] +"</es:frequencyRelationType>\n", indentLevel + 4);
       outputText ( "<es:hcsSib11Config>\n", indentLevel + 4);													
       outputText ( "<es:hcsPrio>"+ relOutput.getValue()[i][5] +"</es:hcsPrio>\n", indentLevel + 5);
       outputText ( "<es:penaltyTime>"+ relOutput.getValue()[i][6] +"</es:penaltyTime>\n", indentLevel + 4);
       outputText ( "<es:qHcs>"+ relOutput.getValue()[i][7] +"</es:qHcs>\n", indentLevel + 4);
       outputText ( "<es:temporaryOffset1>"+ relOutput.getValue()[i][8] +"</es:temporaryOffset1>\n", indentLevel + 4);
       outputText ( "<es:temporaryOffset2>"+ relOutput.getValue()[i][9] +"</es:temporaryOffset2>\n", indentLevel + 4);
       outputText ( "</es:hcsSib11Config>\n", indentLevel + 4);
       outputText ( "<es:loadSharingCandidate>"+ relOutput.getValue()[i][10] +"</es:loadSharingCandidate>\n", indentLevel + 4);
       outputText ( "<es:mobilityRelationType>"+ relOutput.getValue()[i][11] +"</es:mobilityRelationType>\n", indentLevel + 4);
       outputText ( "<es:nodeRelationType>"+ relOutput.getValue()[i][12] +"</es:nodeRelationType>\n", indentLevel + 4);
       outputText ( "<es:qOffset1sn>"+ relOutput.getValue()[i][13] +"</es:qOffset1sn>\n", indentLevel + 4);		 
       outputText ( "<es:qOffset2sn>"+ relOutput.getValue()[i][14] +"</es:qOffset2sn>\n", indentLevel + 4);
       outputText ( "<es:selectionPriority>"+ relOutput.getValue()[i][15] +"</es:selectionPriority>\n", indentLevel + 4);
       outputText ( "</es:vsDataUtranRelation>\n", indentLevel + 3);												
       outputText ( "</xn:attributes>\n", indentLevel + 2);												
       outputText ( "</xn:VsDataContainer>\n", indentLevel + 1);		
       outputText ( "</un:UtranRelation>\n", indentLevel);										
    }  
 }
	//----------------------------------------------------

	/**
	 * Recursively traverse the node tree and write the relation elements/attributes to XML
	 * @param top node whose children are written
	 * @param indentLevel
	 */
	private void oldOutputRelationsBranch (Node top, int indentLevel) {
		// The inverse of outputCellBodyBranch's filter: only children whose MO name ends in
		// "Relation" are written, each taking its attributes from the node tree. GsmRelation is
		// written in the "gn" namespace and every other relation in "un". vsData relation children
		// become update containers, with their own children nested the same way.
		if (top != null) {
			try {
				ArrayList<Node> list = FormModel.getIms().getChildrenForDN("E3GAgent", top.getDN(), null, false, false);
				Iterator<Node> children = list.iterator();
				while (children.hasNext()) {
					Node next = children.next();
					String moName = next.getMOName();
					if (moName.endsWith("Relation")) {
						if (!moName.startsWith("vsData")) {
							String namespace = "un";
							if (moName.equals("GsmRelation")) namespace = "gn";
							outputText ("<" + namespace + ":" + moName + " id=\""+ next.getMOID() + "\" modifier=\"create\">\n", indentLevel);
							outputText ("<" + namespace + ":attributes>\n", indentLevel + 1);
							Attribute[] attrs = FormModel.getIms().getAttributesForDN("E3GAgent", next.getDN());
							if (attrs.length > 0) {
								outputAttrs (attrs, namespace, indentLevel + 2);
							}
							outputText ("</" + namespace + ":attributes>\n", indentLevel + 1);
							oldOutputRelationsBranch(next, indentLevel + 1);
							outputText ("</" + namespace + ":" + moName + ">\n", indentLevel);
						} else {
							outputText ("<xn:VsDataContainer id=\""+ next.getMOID() + "\" modifier=\"update\">\n", indentLevel);
							outputText ("<xn:attributes>\n", indentLevel + 1);
							outputText ("<xn:vsDataType>" + moName + "</xn:vsDataType>\n", indentLevel + 2);
							outputText ("<xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n", indentLevel + 2);
							Attribute[] attrs = FormModel.getIms().getAttributesForDN("E3GAgent", next.getDN());
							if (attrs.length > 0) {
								outputText ("<es:" + moName + ">\n", indentLevel + 2);
								outputAttrs (attrs, "es", indentLevel + 2);
								outputText ("</es:" + moName + ">\n", indentLevel + 2);
							}
							oldOutputRelationsBranch(next, indentLevel + 1);
							outputText ("</xn:attributes>\n", indentLevel + 1);
							outputText ("</xn:VsDataContainer>\n", indentLevel);
						}
					} 
				}
			} catch (Exception e) {
				System.out.println ("Error processing " + top.getDN());
			}
		}
	}	
	//----------------------------------------------------
	private void outputAttrs (Attribute[] attrs, String namespace, int indentLevel) {
		// Sub-field attributes named "block.field" are grouped under one <block> element while
		// consecutive names share the same block. Example with namespace un at level L, for [a=1,
		// b.x=2, b.y=3, c.z=4, d=5]: <un:a> at L+1; <un:b> at L+1 containing <un:x> and <un:y> at
		// L+2; </un:b> and <un:c> at L+1; <un:z> at L+2; </un:c> and then <un:d> at L+1.
		// Same-block names must be adjacent in attrs, or the block is opened again later.
		String subBlock = null;
		String prefix = "<" + namespace + ":";
		String closefix = "</" + namespace + ":";
		for (Attribute attr : attrs) {
			if (attr.getName().contains(".")) {
				// Splits at the first dot only, so "a.b.c" becomes block "a" and field "b.c".
				String subAttr = attr.getName().substring(attr.getName().indexOf('.') + 1);
				String thisSubBlock = attr.getName().substring(0, attr.getName().indexOf('.'));
				if (subBlock == null) { //We haven't encountered a subBlock yet, so write out the block start string and save thisSubBlock for future records
					subBlock = attr.getName().substring(0, attr.getName().indexOf('.'));
					outputText (prefix + subBlock + ">\n", indentLevel + 1);
				} else if (!subBlock.equals(thisSubBlock)){ //Current subblock ends, and new one starts, so write out the closure string
					outputText (closefix + subBlock + ">\n", indentLevel + 1);
					subBlock = thisSubBlock;
					outputText (prefix + subBlock + ">\n", indentLevel + 1);										
				}
				//Write out the subAttribute within its subBlock
				outputText (prefix + subAttr + ">" + attr.getValue() + closefix + subAttr + ">\n", indentLevel + 2);
			} else {				
				//Close any open subBlock, then output the attribute
				if (subBlock != null) {
					outputText (closefix + subBlock + ">\n", indentLevel + 1);
					subBlock = null;
				}
				outputText (prefix + attr.getName() + ">" + attr.getValue() + closefix + attr.getName() + ">\n", indentLevel + 1);
			}
		}
		// Closes a block left open by the last attribute. Without this, a list ending in dotted
		// names would leave its block unclosed.
		if (subBlock != null) {
			outputText (closefix + subBlock + ">\n", indentLevel + 1);
		}
	}
	//----------------------------------------------------
	private void createCoSitedLteBody (String siteRnc) throws Exception {
		
		try {
			// The EUtranFreqRelation values of the screen's template for the RNC, read as the
			// provisioning generators read them, once for all the sites
			if (currentTemplate == null) {
				// The template fields are filled only for the five parameters checked below. Every
				// row, in query order, also goes into the autoTemplate list, which supplies the
				// elements written for each relation.
				TypedTemplate template = new TypedTemplate();
				autoTemplate = new HashMap<String,ArrayList<NameValuePair>>(20);
				autoTemplate.put("EUtranFreqRelation", new ArrayList<NameValuePair>(20));
				// Backslashes are doubled and single quotes doubled before the name is placed
				// inside the SQL string literal, the same escaping used for cell names.
				String safeTemplate = this.model.getTemplateName().replace("\\", "\\\\").replace("'", "''");
				for (String[] row : FormModel.getIms().executeMySQLQuery("InterSystemAgent", "select * from ConfigTemplate where system='3G RNC'"
						+ " and MOC='EUtranFreqRelation' and configuration='" + safeTemplate + "'", true, null, null, Form.getUserBank().getUsername()).getValue()) {
					TemplateValue t = new TemplateValue(row);
					// Multiple default values come back as array entries. Entry 0 feeds the first
					// frequency relation below and entry 1 feeds the second.
					String[] value = t.getDefaultValueAsArray();
					autoTemplate.get("EUtranFreqRelation").add(new NameValuePair(t.getParamName(), value));
					if (t.getParamName().equals("cellReselectionPriority")) template.cellReselectionPriority = value;
					else if (t.getParamName().equals("qRxLevMin")) template.EUtranFreqRelation_qRxLevMin = value;
					else if (t.getParamName().equals("redirectionOrder")) template.redirectionOrder = value;
					else if (t.getParamName().equals("threshHigh")) template.threshHigh = value;
					else if (t.getParamName().equals("threshLow")) template.threshLow = value;
				}
				// set last, so a failed read is tried again for the next site
				currentTemplate = template;
			}
			// Cells come from the model's config map, not from siteRnc, which only appears in the
			// error message. Each call therefore writes every configured cell.
			Iterator<String> keyIt = this.model.getCellsForConfig().keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				getCarrier(key);
				getCoverageScenario(key);
				String templateName = this.model.getTemplateName();
				
				// The cell is looked up in model.atollUCells with the same key; its cell_id
				// becomes the updated UtranCell id.
				DisasterRecoveryModel.AtollUCell cell = this.model.atollUCells.get(key);
				outputText ("                     <un:UtranCell id=\""+ cell.cell_id + "\" modifier=\"update\">\n");
				// Written only when each of the five checked parameters has at least one value.
				// Each template parameter then contributes its value at index 0. For example,
				// threshLow with no rows skips this relation and logs why.
				if (currentTemplate.cellReselectionPriority.length >0 && currentTemplate.EUtranFreqRelation_qRxLevMin.length >0 && currentTemplate.redirectionOrder.length >0 && currentTemplate.threshHigh.length >0 && currentTemplate.threshLow.length >0) {
					//Templates ending in 2, 3 or 4 create the relation, all others update an existing one
					if (!templateName.endsWith("g 2") && !templateName.endsWith("g 3") && !templateName.endsWith("g 4")) {
						outputText ("                         <xn:VsDataContainer id=\"6401_FreqRelation\" modifier=\"update\">\n");
					} else {
						outputText ("                         <xn:VsDataContainer id=\"6401_FreqRelation\" modifier=\"create\">\n");
					}
					outputText ("                           <xn:attributes>\n");
					outputText ("                              <xn:vsDataType>vsDataEutranFreqRelation</xn:vsDataType>\n");
					outputText ("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
					outputText ("                              <es:vsDataEutranFreqRelation>\n");
					outputText ("                              <es:externalEutranFreq>SubNetwork=ONRM_ROOT_MO_R,FreqManagement=1,ExternalEutranFrequency=6401</es:externalEutranFreq>\n");
					
					for (NameValuePair attr : this.autoTemplate.get("EUtranFreqRelation")) {
						outputText ("                                  <es:"+attr.getName()+">"+((String[])attr.getValue())[0]+"</es:"+attr.getName()+">\n");
					}
					
					outputText ("                              </es:vsDataEutranFreqRelation>\n");
					outputText ("                           </xn:attributes>\n");
					outputText ("                        </xn:VsDataContainer>\n");
				} else {
					System.out.println("Not outputting 6401_FreqRelation XML. Values do not exist in the template for one of (EUtranFreqRelation MOC) cellReselectionPriority, qRxLevMin, redirectionOrder, threshHigh, threshLow");
				}
				// Needs at least two values for each checked parameter and writes index 1 of every
				// template parameter. A template with threshHigh ["a","b"] but threshLow ["c"]
				// writes the first relation but not this one.
				if (currentTemplate.cellReselectionPriority.length >1 && currentTemplate.EUtranFreqRelation_qRxLevMin.length >1 && currentTemplate.redirectionOrder.length >1 && currentTemplate.threshHigh.length >1 && currentTemplate.threshLow.length >1) {
					//Templates ending in 2, 3 or 4 create the relation, all others update an existing one
					if (!templateName.endsWith("g 2") && !templateName.endsWith("g 3") && !templateName.endsWith("g 4")) {
						outputText ("                         <xn:VsDataContainer id=\"1549_FreqRelation\" modifier=\"update\">\n");
					} else {
						outputText ("                         <xn:VsDataContainer id=\"1549_FreqRelation\" modifier=\"create\">\n");
					}
					outputText ("                           <xn:attributes>\n");
					outputText ("                              <xn:vsDataType>vsDataEutranFreqRelation</xn:vsDataType>\n");
					outputText ("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
					outputText ("                              <es:vsDataEutranFreqRelation>\n");
					outputText ("                              <es:externalEutranFreq>SubNetwork=ONRM_ROOT_MO_R,FreqManagement=1,ExternalEutranFrequency=1549</es:externalEutranFreq>\n");
					outputText ("                              <es:userLabel>1549_FreqRelation</es:userLabel>\n");
					for (NameValuePair attr : this.autoTemplate.get("EUtranFreqRelation")) {
						outputText ("                                  <es:"+attr.getName()+">"+((String[])attr.getValue())[1]+"</es:"+attr.getName()+">\n");
					}
					
					outputText ("                              </es:vsDataEutranFreqRelation>\n");
					outputText ("                           </xn:attributes>\n");
					outputText ("                        </xn:VsDataContainer>\n");
				} else {
					System.out.println("Not outputting 1549_FreqRelation XML. Multiple values do not exist in the template for one of (EUtranFreqRelation MOC) cellReselectionPriority, qRxLevMin, redirectionOrder, threshHigh, threshLow");
				}
				outputText ("                     </un:UtranCell>\n");
			}
		} catch (Exception e) {
			System.out.println ("Error writing add_CoSited LTE body data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}	
	//----------------------------------------------------
	private String changeCarrier(String cellName,char letter){
		// Replaces the second-to-last character, which is the carrier letter. For example,
		// "AB12Y3" with 'P' gives "AB12P3". Names shorter than two characters throw
		// StringIndexOutOfBoundsException.
		return cellName.substring(0,cellName.length()-2)+letter+cellName.substring(cellName.length()-1);
	}
	//----------------------------------------------------
	private char getCarrier(String cellName){
		// The carrier is the second-to-last character: "AB12Y3" gives 'Y'.
		return cellName.charAt(cellName.length()-2);
	}
	//----------------------------------------------------
	private Integer getSector(String cellName){
		// The sector is the numeric value of the last character: '3' gives 3.
		// Character.getNumericValue maps letters to 10 through 35 and returns -1 for other
		// characters.
		return new Integer(Character.getNumericValue((cellName.charAt(cellName.length()-1))));
	}
	//----------------------------------------------------
	private int getCoverageScenario(String cellName){
		Integer sector = getSector(cellName);
		int scenario = NO_COVERAGE;
		// U carrier: EXISTING_Y_TO_U if the Y sibling on the same sector already existed,
		// otherwise NO_COVERAGE. For "AB12U1", the check is on "AB12Y1", sector 1, carrier "Y".
		if(getCarrier(cellName)=='U'){
			if(model.sectorHasPreExistingCarrier(changeCarrier(cellName,'Y'),sector,"Y"))
				scenario = EXISTING_Y_TO_U;
		}else if(getCarrier(cellName)=='Y' || getCarrier(cellName)=='Q'){
			//This is a new install and cells are blank.  
			if(model.sectorHasPreExistingCarrier(changeCarrier(cellName,'P'),sector,"P")){
				// Y or Q carrier with a pre-existing P sibling starts as NEW_Y_TO_P and becomes
				// NEW_Y_TO_P_AND_T when a T sibling also existed. The U sibling is checked only
				// when no P sibling existed.
				scenario = NEW_Y_TO_P;
				if(model.sectorHasPreExistingCarrier(changeCarrier(cellName,'T'),sector,"T"))
					scenario = NEW_Y_TO_P_AND_T;
			}else if(model.sectorHasPreExistingCarrier(changeCarrier(cellName,'U'),sector,"U")){
				scenario = NEW_Y_TO_U;
			}
		}else if(getCarrier(cellName)=='P'){ //Cell is a P carrier, so check for other existing carriers for an alternate scenario
			// P carrier: when the sector has a U carrier, whether the U sibling existed before
			// decides EXISTING versus NEW, and the presence of a Y carrier selects the U_AND_Y
			// variant. With no U but a Y carrier, the result is EXISTING_Y_TO_P; with neither,
			// NO_COVERAGE.
			if(model.sectorHasCarrier(sector, "U")){
				if(model.sectorHasCarrier(sector, "Y")){
					if(model.isPreExistingCell(changeCarrier(cellName,'U'))){
						scenario = EXISTING_U_AND_Y_TO_P;
						System.out.println("EXISTING_U_AND_Y_TO_P coverage scenario detected for cell "+cellName);
					}else{
						scenario = NEW_U_AND_Y_TO_P;
						System.out.println("NEW_U_AND_Y_TO_P coverage scenario detected for cell "+cellName);
					}
				}else{
					if(model.isPreExistingCell(changeCarrier(cellName,'U'))){
						scenario = EXISTING_U_TO_P;
						System.out.println("EXISTING_U_TO_P coverage scenario detected for cell "+cellName);
					}else{
						scenario = NEW_U_TO_P;
						System.out.println("NEW_U_TO_P coverage scenario detected for cell "+cellName);
					}
				}
			}else if(model.sectorHasCarrier(sector, "Y")){
				scenario = EXISTING_Y_TO_P;
				System.out.println("EXISTING_Y_TO_P coverage scenario detected for cell "+cellName);
			}
		}else if(getCarrier(cellName)=='T'){ //Cell is a T carrier, so check for other existing carriers for an alternate scenario
			// T carrier follows the same decision tree as P, giving the *_TO_T codes; a Y-only
			// sector maps to Y_TO_T.
			if(model.sectorHasCarrier(sector, "U")){
				if(model.sectorHasCarrier(sector, "Y")){
					if(model.isPreExistingCell(changeCarrier(cellName,'U'))){
						scenario = EXISTING_U_AND_Y_TO_T;
						System.out.println("EXISTING_U_AND_Y_TO_T coverage scenario detected for cell "+cellName);
					}else{
						scenario = NEW_U_AND_Y_TO_T;
						System.out.println("NEW_U_AND_Y_TO_T coverage scenario detected for cell "+cellName);
					}
				}else{
					if(model.isPreExistingCell(changeCarrier(cellName,'U'))){
						scenario = EXISTING_U_TO_T;
						System.out.println("EXISTING_U_TO_T coverage scenario detected for cell "+cellName);
					}else{
						scenario = NEW_U_TO_T;
						System.out.println("NEW_U_TO_T coverage scenario detected for cell "+cellName);
					}
				}
			}else if(model.sectorHasCarrier(sector, "Y")){
				scenario = Y_TO_T;
				System.out.println("Y_TO_T coverage scenario detected for cell "+cellName);
			}
		}
		// Any other carrier letter, or a case with no matching sibling, returns NO_COVERAGE.
		return scenario;
	}
	//----------------------------------------------------
	private String createCoSitedLteFile (String siteRnc) throws Exception {
		
		// Writes a complete document on its own: a header written inline, then the RNC wrapper
		// named by model.getNewParentName(), the body and COMMON_FOOTER. It does not use the
		// buffers' shared header step. coSitedLteBuffer is never cleared, so each call appends
		// after any earlier content.
		currentBuffer = coSitedLteBuffer;
		try {
			outputText (
				      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				    + "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"   
					+ "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
					+ "   <configData dnPrefix=\"Undefined\">\n"
					+ "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			
			// The wrapper id comes from the model's new parent name, not from a newRnc argument as
			// in the other files.
			outputText ("         <xn:SubNetwork id=\"" + this.model.getNewParentName() + "\">\n"
					+  "            <xn:MeContext id=\"" + this.model.getNewParentName() + "\">\n" );
			outputText ("               <xn:ManagedElement id=\"1\">\n"
					+ "                  <un:RncFunction id=\"1\">\n");
			
			createCoSitedLteBody(siteRnc);
			
			outputText ("                  </un:RncFunction>\n");
			outputText ("               </xn:ManagedElement>\n");
			outputText ("            </xn:MeContext>\n");
			outputText ("         </xn:SubNetwork>\n");
		
			outputText (COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println ("Error writing Co Sited LTE data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
			
		// The returned name is siteRnc plus the co-sited suffix, whatever happened while writing.
		return siteRnc + this.cositedLteFileSuffix;
	}
	//----------------------------------------------------	
	public class TypedTemplate{
		public int absPrioCellRes_cellReselectionPriority= -1;
		public int absPrioCellRes_sPrioritySearch1= -1;
		public int absPrioCellRes_sPrioritySearch2= -1;
		public int absPrioCellRes_threshServingLow= -1;
		public String accessClassesBarredCs= "";
		public String accessClassesBarredPs= "";
		public String accessClassNBarred="";
		public int UtranCell_administrativeState= 0;   // UNLOCKED
		public int Eul_administrativeState= 0;  // UNLOCKED
		public int Fach_administrativeState= 0;  // UNLOCKED
		public int Hsdsch_administrativeState= 0;   // UNLOCKED
		public int Pch_administrativeState= 0;  // UNLOCKED
		public int Rach_administrativeState= 0;  // UNLOCKED
		public int admBlockRedirection_gsmRrc= -1;
		public int admBlockRedirection_rrc= -1;
		public int admBlockRedirection_speech= -1;
		public int agpsEnabled= -1;
		public int aichPower= -1;
		public int aichTransmissionTiming= -1;
		public int amrNbSelector= -1;
		public int amrWbRateUlMax= -1;
		public int amrWbRateDlMax= -1;
		public int aseDlAdm= -1;
		/**
		 * These load thresholds default to 100 rather than -1, so an unset value is not negative.
		 */
		public int aseLoadThresholdUlSpeech_amr12200= 100;
		public int aseLoadThresholdUlSpeech_amr7950= 100;
		public int aseLoadThresholdUlSpeech_amr5900= 100;
		public int aseLoadThresholdUlSpeech_amrWb8850= 100;
		public int aseLoadThresholdUlSpeech_amrWb12650= 100;
		public int aseUlAdm= -1;
		public int bchPower= -1;
		public int cbsSchedulePeriodLength= -1;
		/**
		 * Values indexed by relation: entry 0 goes to the first frequency relation and entry 1 to
		 * the second.
		 */
		public String[] cellReselectionPriority= new String[0];
		public int cellReserved= -1;
		public int cellBroadcastSac= -1;
		public int codeLoadThresholdDlSf128= -1;
		public int codeThresholdPdu656= -1;
		public int compModeAdm= -1;
		public int constantValueCprach= -1;
		public int coverageIndicator= -1;
		public int cpcSupport= -1;
		public int cqiFeedbackCycle= -1;
		public int ctchAdmMargin= -1;
		public int ctchOccasionPeriod= -1;
		public int cyclicAcb_acbEnabled= -1;
		public int cyclicAcb_rotationGroupSize= -1;
		public int cyclicAcbCs_acbEnabled= -1;
		public int cyclicAcbCs_rotationGroupSize= -1;
		public int cyclicAcbPs_acbEnabled= -1;
		public int cyclicAcbPs_rotationGroupSize= -1;
		public int dchIflsMarginCode= -1;
		public int dchIflsMarginPower= -1;
		public int dchIflsThreshCode= -1;
		public int dchIflsThreshPower= -1;
		public int dchLoadSharing= -1;
		public int deltaAck1= -1;
		public int deltaNack1= -1;
		public int deltaAck2= -1;
		public int deltaNack2= -1;
		public int deltaCqi1= -1;
		public int deltaCqi2= -1;
		public int dlCodeAdm= -1;
		public int dmcrEnabled= -1;
		public int dnclEnabled= -1;
		public int downswitchTimer= -1;
		public int dualBandMultiCarrierSupport= -1;
		public int edchDataFrameDelayThreshold= -1;
		public int edchTti2Support= -1;
		public String[] enhUeDrxSupport= new String[0];
		public int eulDchBalancingEnabled= -1;
		public int eulDchBalancingLoad= -1;
		public int eulDchBalancingOverload= -1;
		public int eulDchBalancingReportPeriod= -1;
		public int eulDchBalancingSupport= -1;
		public int eulDchBalancingSuspendDownSw= -1;
		public int eulDchBalancingTimerNg= -1;
		public int eulLoadTriggeredSoftCong= -1;
		public int eulMaxTargetRtwp= -1;
		public int eulNonServingCellUsersAdm= -1;
		public int eulServingCellUsersAdm= -1;
		public String[] eulServingCellUsersAdmTti2= new String[0];
		public int eulTdSchedulingSupport= -1;
		public int fachMeasOccaCycLenCoeff= -1;
		public int fdpchSupport= -1;
		public int ganHoEnabled= -1;
		public String[] hoType= new String[0];
		public int hardIfhoCorr= -1;
		public int hcsSib3Config_hcsPrio= -1;
		public int hcsSib3Config_qHcs= -1;
		public int hcsSib3Config_sSearchHcs= -1;
		public int hcsUsage_connectedMode= -1;
		public int hcsUsage_idleMode= -1;
		public int hsCellSelection= -1;
		public String[] hsdschInactivityTimer= new String[0];
		public int hsdpaUsersAdm= -1;
		public int hsdschInactivityTimerCpc= -1;
		public int hsIflsDownswitch= -1;
		public int hsIflsHighLoadThresh= -1;
		public String[] hsIflsMarginUsers= new String[0];
		public int hsIflsSpeechMultiRabTrigg= -1;
		public String[] hsIflsThreshUsers= new String[0];
		public int hsLoadSharing= -1;
		public int hsMeasurementPowerOffset= -1;
		public String hsPathlossThreshold= "";
		public int iFCong= -1;
		public int iFHyst= -1;
		public String[] iflsMode= new String[0];
		public int improvedL2Support= -1;
		public int inactivityTimeMultiPsInteractive= -1;
		public String[] inactivityTimer= new String[0];
		public int inactivityTimerEnhUeDrx= -1;
		public int inactivityTimerPch= -1;
		public int increasedRachCoverageEnabled= -1;
		public int individualOffset= -1;
		public int initialCqiRepetitionFactor= -1;
		public int initialAckNackRepetitionFactor= -1;
		public int interFreqFddMeasIndicator= -1;
		public int interPwrMax= -1;
		public int interRate= -1;
		public int latitudeSign= -1;
		public int latitude= -1;
		public int loadBasedHoSupport= -1;
		public int loadBasedHoType= -1;
		public int loadSharingMargin= -1;
		public int loadSharingGsmThreshold= -1;
		public int loadSharingGsmFraction= -1;
		public int longitude= -1;
		public int maxFach1Power= -1;
		public int maxFach2Power= -1;
		public int maxPreambleCycle= -1;
		public int maxPwrMax= -1;
		public int maxRate= -1;
		public int maximumTransmissionPower= -1;
		public int maxTxPowerUl= -1;
		public int minimumRate= -1;
		public int minPwrMax= -1;
		public int minPwrRl= -1;
		public int mixedModeRadio= 0;  // not mandatory, defaults to 0 so it is never unset
		public String mocnCellProfileRef= ""; //If this parameter is blank, do not write anything in the XML 
		public int multiCarrierSupport= -1;
		public int multiCarrierMimoSupport= -1;
		public int numEagchCodes= -1;
		public int numEhichErgchCodes= -1;
		public int numHsPdschCodes= -1;
		public int numHsScchCodes= -1;
		public int nOutSyncInd= -1;
		public String[] pathlossThreshold= new String[0];
		public String[] pathlossThresholdEulTti2= new String[0];
		public int pchPower= -1;
		public int pichPower= -1;
		public int pOffset1Fach= -1;
		public int pOffset3Fach= -1;
		public int powerOffsetP0= -1;
		public int powerOffsetPpm= -1;
		public int primarySchPower= -1;
		public int preambleRetransMax= -1;
		public int preambleSignatures= -1;
		public int pwrAdm= -1;
		public int pwrLoadThresholdUlSpeech_amr12200= 100;
		public int pwrLoadThresholdUlSpeech_amr7950= 100;
		public int pwrLoadThresholdUlSpeech_amr5900= 100;
		public int pwrLoadThresholdUlSpeech_amrWb8850= 100;
		public int pwrLoadThresholdUlSpeech_amrWb12650= 100;
		public int pwrOffset= -1;
		public int pwrHyst= -1;
		public int qHyst1= -1;
		public int qHyst2= -1;
		public String[] qQualMin= new String[0];
		// qQualMin for both the 1549 and 6401 frequency relations
		public String[] EUtranFreqRelation_qQualMin= new String[0];
		// qRxLevMin for both the 1549 and 6401 frequency relations
		public String[] EUtranFreqRelation_qRxLevMin= new String[0];
		/**
		 * The MOC prefix keeps the cell-level qRxLevMin apart from the frequency-relation
		 * qRxLevMin of the same name.
		 */
		public String[] UtranCell_qRxLevMin= new String[0];
		public int qualMeasQuantity= -1;
		public int rateSelectionPsInteractive_channelType= 0;  	// DCH_ONLY   Default to this if channelType not in the template
		public int rateSelectionPsInteractive_dlPrefRate= -1; 
		public int rateSelectionPsInteractive_ulPrefRate= -1; 
		public int redirectUarfcn= -1;
		/**
		 * Like the other four checked arrays, this must have at least one value for the first
		 * relation and at least two for the second.
		 */
		public String[] redirectionOrder= new String[0];
		public int releaseAseDl= -1;
		public int releaseAseDlNg= -1;
		public int releaseAseUlNg= -1;
		public int releaseRedirect= -1;
		public int releaseRedirectEutraTriggers_csFallbackCsRelease= -1;
		public int releaseRedirectEutraTriggers_csFallbackDchToFach= -1;
		public int releaseRedirectEutraTriggers_dchToFach= -1;
		public int releaseRedirectEutraTriggers_fachToUra= -1;
		public int releaseRedirectEutraTriggers_fastDormancy= -1;
		public int releaseRedirectEutraTriggers_normalRelease= -1;
		public int reportingRange1a= -1;
		public int reportingRange1b= -1;
		public int rlFailureT= -1;
		public int rrcLcEnabled= -1;
		public int sccpchOffset= -1;
		public int scramblingCodeWordNo= -1;
		public int secondarySchPower= -1;
		public int secondaryCpichPower= -1;
		public int servDiffRrcAdmHighPrioProfile= -1;
		public int serviceRestrictions_csVideoCalls= -1;
		public int sHcsRat= -1;
		public int sf128Adm= -1;
		public int sf16Adm= -1;
		public int sf16AdmUl= -1;
		public int sf16gAdm= -1;
		public int sf16gAdmUl= -1;
		public int sf32Adm= -1;
		public int sf4AdmUl= -1;
		public int sf64AdmUl= -1;
		public int sf8Adm= -1;
		public int sf8gAdmUl= -1;
		public int sf8AdmUl= -1;
		public int sib1PlmnScopeValueTag= -1;
		public String[] sInterSearch= new String[0];
		public String[] sIntraSearch= new String[0];
		public int spare= -1;
		public String spareA= "";
		public int spreadingFactor= -1;
		public String[] sRatSearch= new String[0];
		public int srbAdmExempt= -1;
		public int standAloneSrbSelector= -1;
		public int subChannelNo= -1;
		public String tCell= "";
		public int threshEulTti2Ecno= -1;
		/**
		 * threshHigh and threshLow are two of the five arrays whose lengths gate the frequency
		 * relations. threshHigh2 and threshLow2 are not filled in createCoSitedLteBody.
		 */
		public String[] threshHigh= new String[0];
		public String[] threshHigh2= new String[0];
		public String[] threshLow= new String[0];
		public String[] threshLow2= new String[0];
		public int timeToTrigger1a= -1;
		public int timeToTrigger1b= -1;
		public int tmCongAction= -1;
		public int tmCongActionNg= -1;
		public int tmInitialG= -1;
		public int transmissionScheme= -1;
		public int treSelection= -1;
		public String[] uarfcnDl= new String[0];
		public String[] uarfcnUl= new String[0];
		public String uraList= "";
		public int useId= -1;
		public int usedFreqThresh2dEcno= -1;
		public String[] usedFreqThresh2dRscp= new String[0];
		public int utranCellPosition= -1;
	}




 /**
  * Appends text as given; callers write strings that already carry their leading spaces.
  */
 private void outputText (String text) {
  currentBuffer.append(text);
 }
 /**
  * Produces the same spaces as indents[indentLevel] by looping, so it has no upper bound on the
  * level.
  */
 private void oldOutputText (String text, int indentLevel) {
  for (int i = 0; i < indentLevel; i++) {
   currentBuffer.append("    ");
  }
  currentBuffer.append(text);
 }

 /**
  * Prefixes 4*indentLevel spaces from the indents table; the level must be between 0 and 19.
  */
 private void outputText (String text, int indentLevel) {
  currentBuffer.append(indents[indentLevel]).append(text);
 }

 /**
  * Each getter returns a new String copy of its buffer, so callers read it after the footer is
  * written and before the next reset.
  */
 @Override
 public String getEntitiesText() {
    return entitiesBuffer.toString();
 }
 @Override
 public String getGsmCellText() {
    return gsmCellBuffer.toString();
 }
 @Override
 public String getRelationsText() {
    return relationsBuffer.toString();
 }
 /**
  * Holds content only after createCoSitedLteFile has run; createFilesPerSite never writes to this
  * buffer.
  */
 @Override
 public String getCositedLteText() {
    return coSitedLteBuffer.toString();
 }

}
