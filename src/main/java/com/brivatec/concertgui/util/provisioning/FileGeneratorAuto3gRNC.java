package com.brivatec.concertgui.util.provisioning;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.concertgui.util.TemplateValue;
import com.brivatec.invobroker.utils.NameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Builds bulk CM configuration XML load files for a 3G RNC site in buffers, either as a few
 * combined files or as many separate ones. Each document is wrapped in COMMON_HEADER and
 * COMMON_FOOTER.
 */
public class FileGeneratorAuto3gRNC extends FileGenerator {

	private static final int NO_COVERAGE = -1;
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
	
	private static final int NO_RESERVATION = -1;
	private static final int BY_U = 1;
	private static final int BY_Y = 2;
	private static final int BY_Q = 3;
	private static final int BY_U_AND_Y = 4;
	
	private final String areasFileSuffix = "_00_add_Areas.xml";
	private final String cellFileSuffix = "_01_add_Cells.xml";
	private final String hsdschFileSuffix = "_02_add_Hsdsch.xml";
	private final String eulFileSuffix = "_03_add_Eul.xml";
	private final String coverageRelFileSuffix = "_04_Coveragerelation.xml"; 
	private String gsmCellFileSuffix = "_10_add_GsmCell.xml"; 
	private final String gsmCellRelFileSuffix = "_11_GsmCell_Relations.xml";
	private final String cellRelFileSuffix = "_20_Cell_Relations.xml";
	private final String extCellFileSuffix = "_21_add_ExtCell.xml"; 
	private final String extCellRelFileSuffix = "_21_ExtCell_Relations.xml";

	/**
	 * These suffixes name the few-file set. Their numbers, together with the _01 GSM cell suffix
	 * set in createFiles, give the order _00, _01, _02, _03.
	 */
	private final String entitiesFileSuffix = "_00_add_Areas_Cells_Hsdsch_Eul.xml";
	private final String relationsFileSuffix = "_02_add_Relations.xml";
	private final String cositedLteFileSuffix = "_03_add_Co_Sited_LTE.xml";
	
	private final String COMMON_HEADER = 
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
			"<bulkCmConfigDataFile xmlns=\"configData.xsd\" " +
			"xmlns:xn=\"genericNrm.xsd\" " +
			"xmlns:un=\"utranNrm.xsd\" " +
			"xmlns:gn=\"geranNrm.xsd\" " +
			"xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" " +
			"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
			"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
			"   <configData dnPrefix=\"Undefined\">\n" + 
   			"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n";
	
	private final String COMMON_FOOTER_PREFIX =
			"      </xn:SubNetwork>\n" +
			"   </configData>\n" + 
			"   <fileFooter dateTime=\"";
	
	private final String COMMON_FOOTER_SUFFIX =
			"\"/>\n" + 
			"</bulkCmConfigDataFile>\n";
	
	private String COMMON_FOOTER = "";

	private final StringBuffer areasBuffer = new StringBuffer(5000);
	private final StringBuffer cellBuffer = new StringBuffer(5000);
	private final StringBuffer hsdschBuffer = new StringBuffer(5000);
	private final StringBuffer eulBuffer = new StringBuffer(5000);
	private final StringBuffer coverageRelBuffer = new StringBuffer(5000);
	private final StringBuffer gsmCellBuffer = new StringBuffer(5000);
	private final StringBuffer gsmCellRelBuffer = new StringBuffer(5000);
	private final StringBuffer cellRelBuffer = new StringBuffer(5000);
	private final StringBuffer extCellBuffer = new StringBuffer(5000);
	private final StringBuffer extCellRelBuffer = new StringBuffer(5000);
	private HashSet<String> excludedAutoCellParams = new HashSet<String>(10);

	private final StringBuffer entitiesBuffer = new StringBuffer(20000);
	private final StringBuffer relationsBuffer = new StringBuffer(20000);
	private final StringBuffer coSitedLteBuffer = new StringBuffer(20000);
	
	private StringBuffer currentBuffer = null;
	private TypedTemplate currentTemplate = null;
	private HashMap<String, ArrayList<NameValuePair>> autoTemplate = null;
	
	public FileGeneratorAuto3gRNC(ProvisioningVFIEModel theModel, URI oss, String thelocalDir,
			ArrayList<TemplateValue> templateAttributes) {
		super(theModel, oss, thelocalDir, templateAttributes);
		excludedAutoCellParams.add("bchPower");
		excludedAutoCellParams.add("primarySchPower");
		excludedAutoCellParams.add("secondarySchPower");
		excludedAutoCellParams.add("uarfcnUl");
		excludedAutoCellParams.add("uarfcnUl");
	}
	 
	@Override
	public void createFiles(String siteRnc) {
		// Process template of autocreated name value pairs
		try {
			Date before = new Date();
			processTemplate();
			Date after = new Date();
			long duration = (after.getTime() - before.getTime());
			
			System.out.println(duration + " milliseconds taken to process template");
			
			String dateTime = getDateTime("yyyy-MM-dd'T'HH:mm:ssZ");
			// COMMON_FOOTER starts as an empty string and is only set here, with the current
			// timestamp. Every create*File method appends it, so calling createFewFiles or
			// createManyFiles directly before createFiles yields documents with no closing tags.
			COMMON_FOOTER = COMMON_FOOTER_PREFIX + dateTime + COMMON_FOOTER_SUFFIX;
			try {
				ProvisioningVFIEModel model = this.model;
				// For the few-file set, the GSM cell file is numbered _01, between the _00
				// entities file and the _02 relations file. The field is never set back, so a
				// later createManyFiles on this instance also uses _01.
				gsmCellFileSuffix = "_01_add_GsmCell.xml";
				// If siteRnc contains no '_', indexOf returns -1 and substring throws. The inner
				// catch below handles that and nothing is stored.
				FormModel.getIms().storeOssLoadFiles(createFewFiles(siteRnc), "3G_RNC", siteRnc.substring(0, siteRnc.indexOf('_')), Form.getUserBank().getUsername(), model.getTemplateName().replace(' ', '_'));
			} catch (Exception e) {
				System.out.println("Error storing files on server");
				e.printStackTrace();
			}
		} catch (NumberFormatException nfe) {
			System.out.println(nfe.getMessage());
		} catch (Exception e) {
			System.out.println("Error creating at least one of the 3G load files");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null if an exception escapes the steps below. On success the list holds entities,
	 * GSM cell and relations, in that order, plus the co-sited LTE file last when
	 * model.isCositedLte is set.
	 */
	public ArrayList<NameValuePair> createFewFiles(String siteRnc) {
		ArrayList<NameValuePair> files = null;
		try {
			// Create the few files
	    	String entitiesFileName, gsmCellFileName, relationsFileName, coSitedLteFileName = null;
	    	entitiesFileName = createEntitiesFile(siteRnc);
			gsmCellFileName = createGsmCellFile(siteRnc);
			relationsFileName = createRelationsFile(siteRnc);
			
			// The co-sited file is created here and added only after the three fixed entries, so
			// it is always the fourth entry in the list.
			if(model.isCositedLte) {
				System.out.println("Cosited export detected");
				coSitedLteFileName = createCoSitedLteFile(siteRnc);
				files = new ArrayList<NameValuePair>(4);
			} else {
				System.out.println("Cosited export NOT detected");
				files = new ArrayList<NameValuePair>(3);
			}
			
			files.add(new NameValuePair(entitiesFileName, getEntitiesText()));
			files.add(new NameValuePair(gsmCellFileName, getGsmCellText()));
			files.add(new NameValuePair(relationsFileName, getRelationsText()));
			
			if(model.isCositedLte) {
				files.add(new NameValuePair(coSitedLteFileName, getCositedLteText()));
			}
			
		} catch (Exception e) {
			System.out.println("Error creating at least one of the few 3G load files");
			e.printStackTrace();
		}
		return files;
	}
	
	/**
	 * Builds the separate-file set. This method and createFewFiles each append to their own
	 * buffers, but both call createGsmCellFile.
	 */
	public ArrayList<NameValuePair> createManyFiles(String siteRnc) {
		ArrayList<NameValuePair> files = null;
		try {
			// Create the many files
	    	String areasFileName, cellFileName, hsdschFileName, eulFileName, coverageRelFileName, 
	    		gsmCellFileName, gsmCellRelFileName, cellRelFileName,
	    		extCellRelFileName; 

			areasFileName = createAreasFile(siteRnc);
			cellFileName = createCellFile(siteRnc);
			hsdschFileName = createHsdschFile(siteRnc);
			eulFileName = createEulFile(siteRnc);
			coverageRelFileName = createCoverageRelFile(siteRnc);
			cellRelFileName = createCellRelFile(siteRnc);
			gsmCellFileName = createGsmCellFile(siteRnc);
			gsmCellRelFileName = createGsmCellRelFile(siteRnc);
			extCellRelFileName = createExtCellRelFile(siteRnc);
			
			files = new ArrayList<NameValuePair>(9);
			files.add(new NameValuePair(areasFileName, getAreasText()));
			files.add(new NameValuePair(cellFileName, getCellText()));
			files.add(new NameValuePair(hsdschFileName, getHsdschText()));
			files.add(new NameValuePair(eulFileName, getEulText()));
			files.add(new NameValuePair(coverageRelFileName, getCoverageRelText()));
			files.add(new NameValuePair(cellRelFileName, getCellRelText()));
			files.add(new NameValuePair(gsmCellFileName, getGsmCellText()));
			files.add(new NameValuePair(gsmCellRelFileName, getGsmCellRelText()));
			files.add(new NameValuePair(extCellRelFileName, getExtCellRelText()));
		} catch (Exception e) {
			System.out.println("Error creating at least one of the many 3G load files");
			e.printStackTrace();
		}
		return files;
	}
	
	private String createEntitiesFile(String siteRnc) throws Exception {
    	// Selecting currentBuffer comes before any outputText, so the text lands in entitiesBuffer
    	// and not in whichever buffer the previous create method selected.
    	currentBuffer = entitiesBuffer;
		try {
			outputText(COMMON_HEADER);
			outputText("         <xn:VsDataContainer id=\"1\">\n" +
					 "            <xn:attributes>\n" +
				     "               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n" +
				     "               <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n" +
				     "               <es:vsDataAreas/>\n" +
			         "            </xn:attributes>\n");
			
			outputText("            <xn:VsDataContainer id=\"272_1_2\">\n" +
					 "               <xn:attributes>\n" +
				     "                  <xn:vsDataType>vsDataPlmn</xn:vsDataType>\n" +
				     "                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n" +
				     "                  <es:vsDataPlmn/>\n" +
			         "               </xn:attributes>\n");
			createAreasBody(siteRnc);
			// These three closings match, in order, the LocationArea container opened in
			// createAreasBody, the PLMN container and the Areas container. If getCellsForConfig()
			// is empty, no LocationArea container is opened and this file ends with one closing
			// tag too many.
			outputText("               </xn:VsDataContainer>\n");
			outputText("            </xn:VsDataContainer>\n");
			outputText("         </xn:VsDataContainer>\n");
			
			outputText("         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n" +
		               "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText("               <xn:ManagedElement id=\"1\">\n" +
            		   "                  <un:RncFunction id=\"1\">\n");
            createCellBody(siteRnc);
            outputText("                  </un:RncFunction>\n");
            // The Hsdsch entries go in their own RncFunction element carrying modifier="update",
            // unlike the cell and Eul entries around them.
            outputText("                  <un:RncFunction id=\"1\" modifier=\"update\">\n");
            createHsdschBody(siteRnc);
            outputText("                  </un:RncFunction>\n");
            outputText("                  <un:RncFunction id=\"1\">\n");
            createEulBody(siteRnc);
            outputText("                  </un:RncFunction>\n");
            outputText("               </xn:ManagedElement>\n");
            outputText("            </xn:MeContext>\n");
            outputText("         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Areas data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		// The file name is returned even when writing failed, because errors are caught and only
		// logged above. The caller cannot tell a complete document from a partial one.
		return siteRnc + entitiesFileSuffix;
	}
	
	/**
	 * The same Areas structure as in createEntitiesFile, written into its own buffer as a
	 * standalone document.
	 */
	private String createAreasFile(String siteRnc) throws Exception {
    	currentBuffer = areasBuffer;
		try {
			outputText(COMMON_HEADER);
			outputText("         <xn:VsDataContainer id=\"1\">\n" +
					 "            <xn:attributes>\n" +
				     "               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n" +
				     "               <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n" +
				     "               <es:vsDataAreas/>\n" +
			         "            </xn:attributes>\n");
			
			outputText("            <xn:VsDataContainer id=\"272_1_2\">\n" +
					 "               <xn:attributes>\n" +
				     "                  <xn:vsDataType>vsDataPlmn</xn:vsDataType>\n" +
				     "                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n" +
				     "                  <es:vsDataPlmn/>\n" +
			         "               </xn:attributes>\n");
			createAreasBody(siteRnc);
			outputText("               </xn:VsDataContainer>\n");
			outputText("            </xn:VsDataContainer>\n");
			outputText("         </xn:VsDataContainer>\n");
		
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Areas data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		return siteRnc + areasFileSuffix;
	}
	
	/**
	 * Writes one vsDataServiceArea per configured cell, with userLabel "SAC_" followed by the sac.
	 * For example, a sac of 12 gives the userLabel SAC_12 and the sac value 12.
	 */
	private void createAreasBody(String siteRnc) throws Exception {
		try {
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			boolean firstEntry = true;
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				// The keys come from getCellsForConfig() but the lookup is in atollUCells. A key
				// absent there gives a null cell, and the NullPointerException is caught below, so
				// the buffer is left holding a partly written area list.
				ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
				
				// Only the first cell's lac opens a LocationArea container, so every cell's
				// service area is nested under that one lac, whatever lac the later cells carry.
				if(firstEntry) {
					outputText("               <xn:VsDataContainer id=\"" + cell.lac + "\">\n" +
					"                  <xn:attributes>\n" + 
					"                     <xn:vsDataType>vsDataLocationArea</xn:vsDataType>\n" +
					"                     <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n" +
					"                     <es:vsDataLocationArea/>\n" + 
					"                  </xn:attributes>\n");
					firstEntry = false;
				}
				
				outputText("                  <xn:VsDataContainer id=\"" + cell.sac + "\" modifier=\"create\">\n");
				outputText("                     <xn:attributes>\n");
				outputText("                        <xn:vsDataType>vsDataServiceArea</xn:vsDataType>\n");
				outputText("                        <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
				outputText("                        <es:vsDataServiceArea>\n");
				outputText("                           <es:userLabel>SAC_" + cell.sac + "</es:userLabel>\n");
				outputText("                           <es:sac>" + cell.sac + "</es:sac>\n");
				outputText("                        </es:vsDataServiceArea>\n");
				outputText("                     </xn:attributes>\n");
				outputText("                  </xn:VsDataContainer>\n");
			}
		} catch (Exception e) {
			System.out.println("Error writing add_Areas body for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	private String createCellFile(String siteRnc) throws Exception {
    	currentBuffer = cellBuffer;
		try {
			outputText(COMMON_HEADER);
			
			outputText("         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n" +
		               "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText("               <xn:ManagedElement id=\"1\">\n" +
            		   "                  <un:RncFunction id=\"1\">\n");
            createCellBody(siteRnc);
            outputText("                  </un:RncFunction>\n");
            outputText("               </xn:ManagedElement>\n");
            outputText("            </xn:MeContext>\n");
            outputText("         </xn:SubNetwork>\n");
	
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Cell data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		return siteRnc + cellFileSuffix;
	}
	

	
}
