/*
 * Turns a provisioning model and a parameter template into bulk CM XML text for one RNC site, then
 * passes the finished texts, paired with file names, to the storage service. createFiles drives a
 * run: processTemplate parses the template, COMMON_FOOTER gets the current time, and
 * createFewFiles builds the combined documents that are then stored. Every create*File method
 * points currentBuffer at its own buffer and writes through outputText, calling shared body
 * methods, so the same cell, Hsdsch, Eul and relation bodies can land in a combined or a separate
 * document. For each cell, getCoverageScenario classifies its sector and getValue uses that class
 * and the carrier letter to pick one of a parameter's template values. Template parsing and the
 * footer must come before any create method, and create methods must run one at a time because
 * they share currentBuffer.
 */
package com.brivatec.concertgui.util.provisioning;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.concertgui.util.TemplateValue;
import com.brivatec.invobroker.utils.NameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Builds bulk CM configuration XML load files for a 3G RNC site in buffers, either as a few
 * combined files or as many separate ones. Each document is wrapped in COMMON_HEADER and
 * COMMON_FOOTER.
 * Handles the configuration files needed for provisioning a new RNC site
 * Builds the add_Hsdsch, add_Eul and Coveragerelation bulk CM XML files for one RNC. Each cell's
 * carrier letter and sector come from the last two characters of its cell id.
 * Writes coverage relation XML for the configured cells, using the model and outputText inherited
 * from FileGenerator and the thresholds in currentTemplate.
 * Class used to generate a set of XML Files to configure the RNC Components
 * of a 3G Cell Site
 * Generates 3g xml files for a given rnc.
 * Holds the template in two forms, both filled by processTemplate: typed fields in a
 * TypedTemplate, and the raw values grouped by managed object class. Each call rebuilds both from
 * the current template.
 */
public class FileGeneratorAuto3gRNC extends FileGenerator {

	/**
	 * Coverage scenario codes returned by getCoverageScenario and switched on in getValue,
	 * createCellBody and createCoverageRelBody. NO_COVERAGE means none of that method's tests
	 * matched, for example a U cell whose Y counterpart is not pre-existing. getValue then takes
	 * the first template value, and createCoverageRelBody writes nothing for the cell.
	 */
	private static final int NO_COVERAGE = -1;
	/**
	 * Given only to a T cell whose sector has a Y carrier and no U carrier.
	 */
	private static final int Y_TO_T = 1;
	/**
	 * Given to a P cell whose sector has a Y carrier and no U carrier; no cell is checked for
	 * pre-existence on this path.
	 */
	private static final int EXISTING_Y_TO_P = 2;
	/**
	 * Given to a U cell whose Y counterpart in the same sector is pre-existing according to
	 * model.sectorHasPreExistingCarrier.
	 */
	private static final int EXISTING_Y_TO_U = 3;
	/**
	 * Codes 4 to 7 go to P or T cells whose sector has a U carrier and whose U counterpart, the id
	 * with U swapped in by changeCarrier, is pre-existing according to model.isPreExistingCell.
	 * The AND_Y variants also need a Y carrier in the sector.
	 */
	private static final int EXISTING_U_TO_P = 4;
	private static final int EXISTING_U_TO_T = 5;
	private static final int EXISTING_U_AND_Y_TO_P = 6;
	private static final int EXISTING_U_AND_Y_TO_T = 7;
	/**
	 * Codes 8 to 10 go to Y or Q cells: 9 when the P counterpart is pre-existing, 10 when the T
	 * counterpart is pre-existing as well, and 8 when there is no pre-existing P but a
	 * pre-existing U. A pre-existing T counterpart without a pre-existing P never yields 10.
	 */
	private static final int NEW_Y_TO_U = 8;
	private static final int NEW_Y_TO_P = 9;
	private static final int NEW_Y_TO_P_AND_T = 10;
	/**
	 * Codes 11 to 14 mirror codes 4, 5, 6 and 7 in that order, for the case where the U
	 * counterpart of the P or T cell is not pre-existing.
	 */
	private static final int NEW_U_TO_P = 11;
	private static final int NEW_U_TO_T = 12;
	private static final int NEW_U_AND_Y_TO_P = 13;
	private static final int NEW_U_AND_Y_TO_T = 14;
	
	/**
	 * Reservation codes from getReservationScenario, read only by createCellBody for P and T cells
	 * to decide which co-sited cells' coverage relations appear in reservedBy lines.
	 * NO_RESERVATION writes no extra line, because the switch there has no case for it.
	 */
	private static final int NO_RESERVATION = -1;
	private static final int BY_U = 1;
	private static final int BY_Y = 2;
	private static final int BY_Q = 3;
	/**
	 * BY_U_AND_Y writes two reservedBy lines, one naming the U counterpart and one naming the Y
	 * counterpart of the cell.
	 */
	private static final int BY_U_AND_Y = 4;
	
	/**
	 * Appended to siteRnc to name the documents of the many-file set; for siteRnc "R1" the cell
	 * document is named "R1_01_add_Cells.xml". Several create methods build the same names from
	 * inline literals instead of these fields.
	 */
	private final String areasFileSuffix = "_00_add_Areas.xml";
	private final String cellFileSuffix = "_01_add_Cells.xml";
	private final String hsdschFileSuffix = "_02_add_Hsdsch.xml";
	private final String eulFileSuffix = "_03_add_Eul.xml";
	/**
	 * Coverage relations get their own document in the many-file set, while in the few-file set
	 * createCoverageRelBody writes into the combined relations document.
	 */
	private final String coverageRelFileSuffix = "_04_Coveragerelation.xml"; 
	// Provisioning file suffixes
	private String gsmCellFileSuffix = "_10_add_GsmCell.xml"; 
	/**
	 * The external cell document and the external cell relations document share the _21 prefix and
	 * differ only in the rest of the suffix.
	 */
	private final String gsmCellRelFileSuffix = "_11_GsmCell_Relations.xml";
	private final String cellRelFileSuffix = "_20_Cell_Relations.xml";
	private final String extCellFileSuffix = "_21_add_ExtCell.xml"; 
	private final String extCellRelFileSuffix = "_21_ExtCell_Relations.xml";

	/**
	 * Names for the combined documents of the few-file set returned by createFewFiles; the
	 * entities document holds the areas, cells, Hsdsch and Eul bodies together, the relations
	 * document all relation bodies.
	 */
	private final String entitiesFileSuffix = "_00_add_Areas_Cells_Hsdsch_Eul.xml";
	private final String relationsFileSuffix = "_02_add_Relations.xml";
	private final String cositedLteFileSuffix = "_03_add_Co_Sited_LTE.xml";
	
	/**
	 * Leaves bulkCmConfigDataFile, configData and the top SubNetwork open, and COMMON_FOOTER
	 * closes all three. Only createEntitiesFile, createAreasFile and createCellFile use this
	 * field; the other create methods write identical text from inline literals.
	 */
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
	
	/**
	 * The prefix and suffix sit either side of the fileFooter dateTime value, and createFiles
	 * joins them around the formatted current time.
	 */
	private final String COMMON_FOOTER_PREFIX =
			"      </xn:SubNetwork>\n" +
			"   </configData>\n" + 
			"   <fileFooter dateTime=\"";
	
	private final String COMMON_FOOTER_SUFFIX =
			"\"/>\n" + 
			"</bulkCmConfigDataFile>\n";
	
	/**
	 * createFiles must fill this before any create method runs; while it is empty, documents end
	 * without their closing tags and without a fileFooter.
	 */
	private String COMMON_FOOTER = "";

	// Components
	/**
	 * Each file has its own buffer, so text for one file never mixes with another's.
	 * These sizes are only initial capacities, and the buffers grow past them as needed.
	 * Each buffer holds one output file's text, and the matching getter returns a copy of its
	 * current content.
	 */
	private final StringBuffer areasBuffer = new StringBuffer(5000);
	/**
	 * Nothing in the class empties these buffers, so every create call appends after whatever
	 * earlier calls on the same instance left behind. extCellBuffer is written only by
	 * createExtCellFile.
	 */
	private final StringBuffer cellBuffer = new StringBuffer(5000);
	private final StringBuffer hsdschBuffer = new StringBuffer(5000);
	private final StringBuffer eulBuffer = new StringBuffer(5000);
	private final StringBuffer coverageRelBuffer = new StringBuffer(5000);
	private final StringBuffer gsmCellBuffer = new StringBuffer(5000);
	private final StringBuffer gsmCellRelBuffer = new StringBuffer(5000);
	private final StringBuffer cellRelBuffer = new StringBuffer(5000);
	private final StringBuffer extCellBuffer = new StringBuffer(5000);
	private final StringBuffer extCellRelBuffer = new StringBuffer(5000);
	/**
	 * Template parameter names that createCellBody skips while writing UtranCell attributes from
	 * autoTemplate, since it writes uarfcnUl and the three power values itself from
	 * currentTemplate.
	 */
	private HashSet<String> excludedAutoCellParams = new HashSet<String>(10);

	/**
	 * Few-file buffers: entitiesBuffer is filled by createEntitiesFile, relationsBuffer by
	 * createRelationsFile and coSitedLteBuffer by createCoSitedLteFile.
	 */
	private final StringBuffer entitiesBuffer = new StringBuffer(20000);
	private final StringBuffer relationsBuffer = new StringBuffer(20000);
	private final StringBuffer coSitedLteBuffer = new StringBuffer(20000);
	
	/**
	 * The buffer outputText appends to. Every create*File method points it at its own buffer
	 * first, so body methods such as createCellBody write into whichever document called them; it
	 * is null until the first create method runs.
	 */
	private StringBuffer currentBuffer = null;
	/**
	 * Both start null and must be set before either body method runs. Otherwise the first template
	 * access throws, and the error is printed.
	 * currentTemplate and autoTemplate must be set before any create method runs. A null here
	 * throws inside the body, where it is caught.
	 * This field must be set before createCoverageRelBody runs. Its hsPathlossThreshold holds two
	 * values separated by a bar: the first serves most scenarios and the second serves scenarios
	 * 4, 5, 11 and 12.
	 * This must be set before createGsmCellFile runs. Every 2G cell reads maxTxPowerUl and
	 * individualOffset from it.
	 * Stays null until processTemplate first runs. Each call replaces it with a new instance, so no
	 * values carry over from an earlier template. If parsing fails, it is left partly filled.
	 */
	private TypedTemplate currentTemplate = null;
	/**
	 * Raw template values keyed by managed object class name, each list holding NameValuePairs of
	 * parameter name and String[] values in template order. Body methods iterate the lists for
	 * UtranCell, Fach, Rach, Pch, Hsdsch, Eul and EUtranFreqRelation; a class absent from the
	 * template gives null, and the loop then throws a NullPointerException into that body's catch.
	 */
	private HashMap<String, ArrayList<NameValuePair>> autoTemplate = null;
	
	/**
	 * Does no template parsing, so createFiles still has to run processTemplate before any
	 * document is built.
	 */
	public FileGeneratorAuto3gRNC(ProvisioningVFIEModel theModel, URI oss, String thelocalDir,
			ArrayList<TemplateValue> templateAttributes) {
		// The model passed here is the one every body method reads through the inherited model
		// field.
		super(theModel, oss, thelocalDir, templateAttributes);
		// After these adds the set holds four names: bchPower, primarySchPower, secondarySchPower
		// and uarfcnUl.
		excludedAutoCellParams.add("bchPower");
		excludedAutoCellParams.add("primarySchPower");
		excludedAutoCellParams.add("secondarySchPower");
		excludedAutoCellParams.add("uarfcnUl");
		excludedAutoCellParams.add("uarfcnUl");
	}
	 
	/**
	 * Builds the few-file set and stores it; createManyFiles is not called on this path. Every
	 * exception, including a failed template count check in processTemplate, is printed and not
	 * passed on, so the caller sees no exception whether or not files were stored.
	 */
	@Override
	public void createFiles(String siteRnc) {
		// Process template of autocreated name value pairs
		try {
			// Measures and prints how long processTemplate takes; the duration is not used for
			// anything else.
			Date before = new Date();
			// Must come first: it rebuilds currentTemplate and autoTemplate and throws before any
			// buffer is touched when a value fails to parse or too few values are recognised.
			processTemplate();
			Date after = new Date();
			long duration = (after.getTime() - before.getTime());
			
			System.out.println(duration + " milliseconds taken to process template");
			
			// The pattern gives local date and time to the second followed by a numeric zone
			// offset such as +0100, and every document of this run carries this one stamp.
			String dateTime = getDateTime("yyyy-MM-dd'T'HH:mm:ssZ");
			COMMON_FOOTER = COMMON_FOOTER_PREFIX + dateTime + COMMON_FOOTER_SUFFIX;
			try {
				ProvisioningVFIEModel model = this.model;
				// Switches the GSM cell document to the _01 prefix used in the few-file set; the
				// field keeps this value on the instance, so a later createManyFiles also names
				// its GSM cell file with _01.
				gsmCellFileSuffix = "_01_add_GsmCell.xml";
				// The third argument is the part of siteRnc before its first underscore, so
				// "AB12_RNC" gives "AB12"; a siteRnc with no underscore makes substring throw,
				// which the catch below prints. Spaces in the template name become underscores in
				// the last argument.
				FormModel.getIms().storeOssLoadFiles(createFewFiles(siteRnc), "3G_RNC", siteRnc.substring(0, siteRnc.indexOf('_')), Form.getUserBank().getUsername(), model.getTemplateName().replace(' ', '_'));
			} catch (Exception e) {
				// A failure here comes after every document was built, so the texts remain in
				// their buffers even though nothing was stored.
				System.out.println("Error storing files on server");
				e.printStackTrace();
			}
		} catch (NumberFormatException nfe) {
			System.out.println(nfe.getMessage());
		} catch (Exception e) {
			// Reached when processTemplate fails its count check or another step outside the
			// storage call throws; in that case nothing has been stored.
			System.out.println("Error creating at least one of the 3G load files");
			e.printStackTrace();
		}
	}
	
	/**
	 * An exception in the steps below is logged and passed on. On success the list holds entities,
	 * GSM cell and relations, in that order, plus the co-sited LTE file last when
	 * model.isCositedLte is set.
	 */
	public ArrayList<NameValuePair> createFewFiles(String siteRnc) throws Exception {
		// files is assigned only at the end of a successful try; when a create call throws, the
		// exception is rethrown, so this method never returns null.
		ArrayList<NameValuePair> files = null;
		try {
			// Create the few files
	    	String entitiesFileName, gsmCellFileName, relationsFileName, coSitedLteFileName = null;
	    	// The create calls run one after another and each repoints currentBuffer, so the
	    	// getters below read complete documents only after all of them have returned.
	    	// createEntitiesFile rethrows its failures, while the other three print theirs and
	    	// still return a name.
	    	entitiesFileName = createEntitiesFile(siteRnc);
			gsmCellFileName = createGsmCellFile(siteRnc);
			relationsFileName = createRelationsFile(siteRnc);
			
			// The list is sized for four entries when the co-sited LTE document is built and for
			// three otherwise.
			if(model.isCositedLte) {
				System.out.println("Cosited export detected");
				coSitedLteFileName = createCoSitedLteFile(siteRnc);
				files = new ArrayList<NameValuePair>(4);
			} else {
				System.out.println("Cosited export NOT detected");
				files = new ArrayList<NameValuePair>(3);
			}
			
			// Pairs are added in a fixed order; each getter takes the buffer's text at this
			// moment, after all create calls for this run have finished.
			files.add(new NameValuePair(entitiesFileName, getEntitiesText()));
			files.add(new NameValuePair(gsmCellFileName, getGsmCellText()));
			files.add(new NameValuePair(relationsFileName, getRelationsText()));
			
			if(model.isCositedLte) {
				files.add(new NameValuePair(coSitedLteFileName, getCositedLteText()));
			}
			
		} catch (Exception e) {
			System.out.println("Error creating at least one of the few 3G load files");
			e.printStackTrace();
			throw e;
		}
		return files;
	}
	
	/**
	 * Builds the nine separate documents and returns them as name and text pairs in creation
	 * order. It runs neither processTemplate nor the footer setup, which only createFiles
	 * performs, so createFiles must have run on this instance first. Of the create methods called,
	 * only createCellFile rethrows; the rest print failures and still return a name, so a partial
	 * document can appear in the list.
	 */
	public ArrayList<NameValuePair> createManyFiles(String siteRnc) throws Exception {
		ArrayList<NameValuePair> files = null;
		try {
			// Create the many files
	    	String areasFileName, cellFileName, hsdschFileName, eulFileName, coverageRelFileName, 
	    		gsmCellFileName, gsmCellRelFileName, cellRelFileName,
	    		extCellRelFileName; 

			// The create calls do not use one another's results; each one only repoints
			// currentBuffer and appends to its own buffer.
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
			throw e;
		}
		return files;
	}
	
	/**
	 * Writes the combined entities document: the areas tree from createAreasBody, then one RNC
	 * MeContext holding three RncFunction blocks filled by createCellBody, createHsdschBody and
	 * createEulBody. Unlike most create methods it rethrows after printing, so createFewFiles
	 * fails when this document fails.
	 */
	private String createEntitiesFile(String siteRnc) throws Exception {
    	currentBuffer = entitiesBuffer;
		try {
			// The top SubNetwork stays open after the header, so both the areas tree and the RNC
			// SubNetwork below become its children.
			outputText(COMMON_HEADER);
			outputText("         <xn:VsDataContainer id=\"1\">\n" +
					 "            <xn:attributes>\n" +
				     "               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n" +
				     "               <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n" +
				     "               <es:vsDataAreas/>\n" +
			         "            </xn:attributes>\n");
			
			// The plmn container stays open so that the location area and service areas written by
			// createAreasBody nest inside it; the three closing tags after that call end the
			// location area, plmn and areas containers in that order.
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
			
			// The RNC name serves as both the SubNetwork id and the MeContext id, the same pattern
			// every RNC-level document here uses.
			outputText("         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n" +
		               "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText("               <xn:ManagedElement id=\"1\">\n" +
            		   "                  <un:RncFunction id=\"1\">\n");
            // createCellBody rethrows, so a cell failure skips the rest of this document and
            // reaches the catch below, which prints and rethrows again.
            createCellBody(siteRnc);
            outputText("                  </un:RncFunction>\n");
            // The Hsdsch body sits in its own RncFunction block marked as an update, matching the
            // block createHsdschFile writes; the Eul block that follows carries no modifier, as in
            // createEulFile.
            outputText("                  <un:RncFunction id=\"1\" modifier=\"update\">\n");
            createHsdschBody(siteRnc);
            outputText("                  </un:RncFunction>\n");
            outputText("                  <un:RncFunction id=\"1\">\n");
            createEulBody(siteRnc);
            outputText("                  </un:RncFunction>\n");
            outputText("               </xn:ManagedElement>\n");
            outputText("            </xn:MeContext>\n");
            outputText("         </xn:SubNetwork>\n");
			// The footer closes the top SubNetwork, configData and root element opened by
			// COMMON_HEADER.
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Areas data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
		return siteRnc + entitiesFileSuffix;
	}
	
	/**
	 * Writes only the areas tree as its own document. Failures are printed and not rethrown, so
	 * the name is returned even when the buffer holds a partial document.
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
	 * Writes one location area container, taking its id from the first configured cell's lac, and
	 * inside it one created service area container per cell built from that cell's sac; sac 101
	 * gives id 101, userLabel SAC_101 and sac 101. Later cells' lac values are not compared with
	 * the first one. The location area container is left open for the caller to close.
	 */
	private void createAreasBody(String siteRnc) throws Exception {
		try {
			// Keys come from model.getCellsForConfig() but cell data from model.atollUCells; a key
			// missing from atollUCells gives a null cell and a NullPointerException, which the
			// catch below prints without rethrowing, so the caller still writes its closing tags.
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			boolean firstEntry = true;
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
				
				if(firstEntry) {
					// Only the first configured cell opens the location area container, so every
					// service area of the site nests under that cell's lac.
					outputText("               <xn:VsDataContainer id=\"" + cell.lac + "\">\n" +
					"                  <xn:attributes>\n" + 
					"                     <xn:vsDataType>vsDataLocationArea</xn:vsDataType>\n" +
					"                     <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n" +
					"                     <es:vsDataLocationArea/>\n" + 
					"                  </xn:attributes>\n");
					firstEntry = false;
				}
				
				// Each cell gets its own service area container, so two cells with the same sac
				// produce two containers with the same id; nothing here removes repeats.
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
	
	/**
	 * Writes the cells document around createCellBody. Both that body and this method rethrow
	 * after printing, so the error reaches createManyFiles.
	 */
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
			throw e;
		}
		return siteRnc + cellFileSuffix;
	}

    /**
     * Writes one UtranCell update per configured cell holding up to two EutranFreqRelation
     * containers: 6401_FreqRelation filled from the first value of every EUtranFreqRelation
     * template parameter, and 1549_FreqRelation filled from the second. A cell id absent from
     * model.atollUCells, a null currentTemplate or a missing template class throws, and the catch
     * prints the error and ends the loop, so later cells are not written.
     */
    private void createCoSitedLteBody(String siteRnc) throws Exception {
        try {
            // populate the file one cell at a time
            Iterator it = model.getCellsForConfig().keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    getCarrier(key);
                    getCoverageScenario(key);
                    String line = "";
                    String templateName =  model.getTemplateName();
                    ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
                    // The UtranCell element is opened as an update before any template check, so
                    // it is written for every cell even when neither relation follows.
                    line = "                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"update\">\n";
                    outputText(line);
                    // All five typed arrays need at least one entry for the 6401 relation; if any
                    // is empty only a console message is produced, and the UtranCell opened above
                    // is still closed, leaving the cell without relations.
                    if ((this.currentTemplate.cellReselectionPriority.length > 0) && (this.currentTemplate.EUtranFreqRelation_qRxLevMin.length > 0)
                            && (this.currentTemplate.redirectionOrder.length > 0) && (this.currentTemplate.threshHigh.length > 0)
                            && (this.currentTemplate.threshLow.length > 0)) {
                        // 6401_FreqRelation
                        // templates ending in "g 2", "g 3" or "g 4" create the relation, others update it
                        boolean hasReservationScenario = templateName.endsWith("g 2") || templateName.endsWith("g 3") || templateName.endsWith("g 4");
                        if(!hasReservationScenario){
                            line = "                         <xn:VsDataContainer id=\"6401_FreqRelation\" modifier=\"update\">\n";
                        }else{
                            line = "                         <xn:VsDataContainer id=\"6401_FreqRelation\" modifier=\"create\">\n";
                        }
                        outputText(line);
                        line = "                           <xn:attributes>\n";
                        outputText(line);
                        line = "                              <xn:vsDataType>vsDataEutranFreqRelation</xn:vsDataType>\n";
                        outputText(line);
                        line = "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";
                        outputText(line);
                        line = "                              <es:vsDataEutranFreqRelation>\n";
                        outputText(line);
                        // The 6401 and 1549 relations differ in the external frequency they
                        // reference, in the value index read from each template array and in that
                        // only 1549 writes a userLabel.
                        line = "                              <es:externalEutranFreq>SubNetwork=ONRM_ROOT_MO_R,FreqManagement=1,ExternalEutranFrequency=6401</es:externalEutranFreq>\n";
                        outputText(line);
                        // Writes every parameter of the EUtranFreqRelation class, not just the
                        // five checked above, using index 0 of each value array; a parameter with
                        // an empty array throws ArrayIndexOutOfBoundsException, which the outer
                        // catch prints, leaving this cell's open elements unclosed.
                        Iterator autoIt = autoTemplate.get("EUtranFreqRelation").iterator();
                        while (autoIt.hasNext()) {
                            NameValuePair attr = (NameValuePair) autoIt.next();
                            line = "                                  <es:" + attr.getName() + ">" + ((String[]) attr.getValue())[0] + "</es:" + attr.getName() + ">\n";
                            outputText(line);
                        }
                        line = "                              </es:vsDataEutranFreqRelation>\n";
                        outputText(line);
                        line = "                           </xn:attributes>\n";
                        outputText(line);
                        line = "                        </xn:VsDataContainer>\n";
                        outputText(line);
                    } else {
                        System.out.println("Not outputting 6401_FreqRelation XML. Values do not exist in the template for one of (EUtranFreqRelation MOC) cellReselectionPriority, qRxLevMin, redirectionOrder, threshHigh, threshLow");
                    }

                    // Each of the same five arrays needs a second entry for the 1549 relation;
                    // with exactly one entry each, only the 6401 relation is written for the cell.
                    if ((this.currentTemplate.cellReselectionPriority.length > 1) && (this.currentTemplate.EUtranFreqRelation_qRxLevMin.length > 1)
                            && (this.currentTemplate.redirectionOrder.length > 1) && (this.currentTemplate.threshHigh.length > 1)
                            && (this.currentTemplate.threshLow.length > 1)) {
                        // 1549_FreqRelation
                        // templates ending in "g 2", "g 3" or "g 4" create the relation, others update it
                        boolean hasReservationScenario = templateName.endsWith("g 2") || templateName.endsWith("g 3") || templateName.endsWith("g 4");
                        if(!hasReservationScenario){
                            line = "                         <xn:VsDataContainer id=\"1549_FreqRelation\" modifier=\"update\">\n";
                        }else{
                            line = "                         <xn:VsDataContainer id=\"1549_FreqRelation\" modifier=\"create\">\n";
                        }
                        outputText(line);
                        line = "                           <xn:attributes>\n";
                        outputText(line);
                        line = "                              <xn:vsDataType>vsDataEutranFreqRelation</xn:vsDataType>\n";
                        outputText(line);
                        line = "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";
                        outputText(line);
                        line = "                              <es:vsDataEutranFreqRelation>\n";
                        outputText(line);
                        line = "                              <es:externalEutranFreq>SubNetwork=ONRM_ROOT_MO_R,FreqManagement=1,ExternalEutranFrequency=1549</es:externalEutranFreq>\n";
                        outputText(line);
                        line = "                              <es:userLabel>1549_FreqRelation</es:userLabel>\n";
                        outputText(line);

                        Iterator autoIt = autoTemplate.get("EUtranFreqRelation").iterator();
                        while (autoIt.hasNext()) {
                            NameValuePair attr = (NameValuePair) autoIt.next();
                            // Index 1 is read for every EUtranFreqRelation parameter, so each one
                            // needs at least two values; a parameter with a single value throws
                            // into the outer catch even when the five checked arrays have two
                            // entries.
                            line = "                                  <es:" + attr.getName() + ">" + ((String[]) attr.getValue())[1] + "</es:" + attr.getName() + ">\n";
                            outputText(line);
                        }
                        line = "                              </es:vsDataEutranFreqRelation>\n";
                        outputText(line);
                        line = "                           </xn:attributes>\n";
                        outputText(line);
                        line = "                        </xn:VsDataContainer>\n";
                        outputText(line);
                    } else {
                        System.out.println("Not outputting 1549_FreqRelation XML. Multiple values do not exist in the template for one of (EUtranFreqRelation MOC) cellReselectionPriority, qRxLevMin, redirectionOrder, threshHigh, threshLow");
                    }
                    // Closes the cell update whether zero, one or two relations were written
                    // inside it.
                    line = "                     </un:UtranCell>\n";
                    outputText(line);
            }
        } catch (Exception e) {
            System.out.println("Error writing add_CoSited LTE body data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes, for each configured cell, a created UtranCell with its standard attributes, its
     * vendor vsDataUtranCell container and created Fach, Rach and Pch child containers, followed
     * for coverage scenarios 4 to 7 by an update of the co-sited U cell. Values come from the
     * model's cell record, from currentTemplate and from autoTemplate, with per-carrier choices
     * made by getValue. Any failure shows an error dialog and is rethrown after printing, unlike
     * most other body methods.
     */
    private void createCellBody(String siteRnc) throws Exception {
        try {
            String line = "";
            Iterator it = model.getCellsForConfig().keySet().iterator();

                // Fetched once for all cells; a template without a UtranCell class leaves this
                // null, and the first cell then throws at the iterator call below.
                ArrayList<NameValuePair> utranCellAttrs = autoTemplate.get("UtranCell");

                // Form the groupings together in HashMap in preparation for printing them
                HashMap<String, ArrayList<NameValuePair>> groups = new HashMap<String, ArrayList<NameValuePair>>(10);
                while (it.hasNext()) {
                    System.out.println("AUTO OUTPUT");
                    String key = (String) it.next();
                    // Carrier and scenario come from the last two characters of the key: for
                    // "AB12P3" the carrier is 'P' and the sector used inside getCoverageScenario
                    // is 3. Both feed every getValue call for this cell.
                    char carrier = getCarrier(key);
                    int coverageScenario = getCoverageScenario(key);
                    ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
                    // The cell and its vendor container are both marked create, unlike the Hsdsch
                    // and Eul bodies, which only update cells.
                    line = "                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"create\">\n";
                    outputText(line);
                    line = "                        <un:attributes>\n";
                    outputText(line);
                    // The label joins the site's name, its site_name with spaces turned into
                    // underscores, and the last two characters of the cell id; name "N7",
                    // site_name "Hill Top" and cell "AB12U1" give "N7_Hill_Top_U1".
                    line = "                           <un:userLabel>" + this.model.atoll3GSite.name + "_" + this.model.atoll3GSite.site_name.replace(' ', '_') + "_" + cell.cell_id.substring(cell.cell_id.length() - 2) + "</un:userLabel>\n";
                    outputText(line);
                    // The same cid value fills both cId and localCellId.
                    line = "                           <un:cId>" + cell.cid + "</un:cId>\n";
                    outputText(line);
                    line = "                           <un:localCellId>" + cell.cid + "</un:localCellId>\n";
                    outputText(line);
                    // getValue picks one of the template's uarfcnUl values by carrier and
                    // scenario: with values {"1","2","3"} a T cell in scenario NEW_U_TO_T gets
                    // "3", while a U cell with no coverage scenario gets "1".
                    line = "                           <un:uarfcnUl>" + getValue(this.currentTemplate.uarfcnUl, coverageScenario, carrier, "uarfcnUl") + "</un:uarfcnUl>\n";
                    outputText(line);
                    line = "                           <un:uarfcnDl>" + getValue(this.currentTemplate.uarfcnDl, coverageScenario, carrier, "uarfcnDl") + "</un:uarfcnDl>\n";
                    outputText(line);
                    line = "                           <un:primaryScramblingCode>" + cell.scrambling_code + "</un:primaryScramblingCode>\n";
                    outputText(line);
                    // Pilot and maximum power arrive as decimal strings and are written in tenths,
                    // rounded: "33.5" becomes 335. A value that does not parse throws
                    // NumberFormatException, which ends the loop through the catch, dialog and
                    // rethrow below.
                    line = "                           <un:primaryCpichPower>" + Math.round(Float.valueOf(cell.pilot_power).floatValue() * 10.0F) + "</un:primaryCpichPower>\n";
                    outputText(line);
                    line = "                           <un:maximumTransmissionPower>" + Math.round(Float.valueOf(cell.power_max).floatValue() * 10.0F) + "</un:maximumTransmissionPower>\n";
                    outputText(line);
                    // These three values are single numbers for the whole site, so every cell gets
                    // the same ones; a parameter absent from the template is written as its
                    // default of -1.
                    line = "                           <un:primarySchPower>" + this.currentTemplate.primarySchPower + "</un:primarySchPower>\n";
                    outputText(line);
                    line = "                           <un:secondarySchPower>" + this.currentTemplate.secondarySchPower + "</un:secondarySchPower>\n";
                    outputText(line);
                    line = "                           <un:bchPower>" + this.currentTemplate.bchPower + "</un:bchPower>\n";
                    outputText(line);
                    // lac, rac and sac are copied from the cell record as they stand;
                    // createAreasBody uses the same lac and sac values for the areas tree.
                    line = "                           <un:lac>" + cell.lac + "</un:lac>\n";
                    outputText(line);
                    line = "                           <un:rac>" + cell.rac + "</un:rac>\n";
                    outputText(line);
                    line = "                           <un:sac>" + cell.sac + "</un:sac>\n";
                    outputText(line);
                    // uraid1 is split on commas and each piece becomes its own uraList element
                    // with no trimming, so "1,2" gives two elements and "1, 2" gives "1" and " 2";
                    // an empty uraid1 still yields one empty element.
                    String[] uraList = cell.uraid1.split("\\,");
                    for (int i = 0; i < uraList.length; i++) {
                        line = "                           <un:uraList>" + uraList[i] + "</un:uraList>\n";
                        outputText(line);
                    }
                    // Y and Q carrier cells link to the Iub named after u900_wbts_id and all
                    // others to the one named after wbts_id; the same choice is repeated for
                    // iubLinkRef below, and createEulBody updates these same two Iub links.
                    if (isU900(key)) {
                        line = "                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + this.model.atoll3GSite.u900_wbts_id + "</un:utranCellIubLink>\n";
                    } else {
                        line = "                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + this.model.atoll3GSite.wbts_id + "</un:utranCellIubLink>\n";
                    }
                    outputText(line);
                    line = "                        </un:attributes>\n";
                    outputText(line);
                    // The vendor container repeats the cell id as its own id.
                    line = "                         <xn:VsDataContainer id=\"" + cell.cell_id + "\" modifier=\"create\">\n";
                    outputText(line);
                    line = "                           <xn:attributes>\n";
                    outputText(line);
                    line = "                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n";
                    outputText(line);
                    line = "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";
                    outputText(line);
                    line = "                              <es:vsDataUtranCell>\n";
                    outputText(line);

                    // tCell comes from the cell record, not from the template parameter of the
                    // same name.
                    line = "                              <es:tCell>" + cell.tcell + "</es:tCell>\n";
                    outputText(line);

                    // Start processing the attributes one at a time
                    groups.clear();
                    // Walks the UtranCell template parameters in template order. A name without an
                    // underscore is written directly: with one value or none through getValue, and
                    // with two or more values as one repeated element per value, so no per-carrier
                    // choice is made for those. A name with an underscore is held for the grouped
                    // output below.
                    Iterator autoIt = utranCellAttrs.iterator();
                    while (autoIt.hasNext()) {
                        NameValuePair attr = (NameValuePair) autoIt.next();
                        if (excludedAutoCellParams.contains(attr.getName())) continue;
                        // Only the first underscore splits: "hcsUsage_idleMode" becomes group
                        // hcsUsage with member idleMode, and a name such as "a_b_c" becomes group
                        // a with member b_c.
                        int underscoreIndex = attr.getName().indexOf('_');
                        if (underscoreIndex == -1) {
                            String[] vals = (String[]) attr.getValue();
                            if (vals.length < 2) {
                                line = "                              <es:" + attr.getName() + ">" + getValue((String[]) attr.getValue(), coverageScenario, carrier, attr.getName()) + "</es:" + attr.getName() + ">\n";
                                outputText(line);
                            } else {
                                System.out.println(attr.getName() +" has multiple values "+ vals.length);
                                for (int i = 0; i < vals.length; i++) {
                                    line = "                              <es:" + attr.getName() + ">" + vals[i] + "</es:" + attr.getName() + ">\n";
                                    outputText(line);
                                }
                            }
                        } else {
                            // This is a parameter that goes in a grouping
                            String group = attr.getName().substring(0, underscoreIndex);
                            // Grouped members always go through getValue, so they are chosen per
                            // carrier even when they have several values; the chosen String
                            // replaces the array as the new pair's value, which the cast in the
                            // output loop relies on.
                            NameValuePair groupAttr = new NameValuePair(attr.getName().substring(underscoreIndex + 1), getValue((String[]) attr.getValue(), coverageScenario, carrier, attr.getName()));
                            if (!groups.containsKey(group)) {
                                // Create and add a list of other members of the group
                                groups.put(group, new ArrayList<NameValuePair>(10));
                            }
                            groups.get(group).add(groupAttr);
                        }
                    }
                    // Having sorted all the group attributes, output them
                    Iterator groupIt = groups.keySet().iterator();
                    // Groups come out in HashMap iteration order, which need not match template
                    // order, while members inside a group keep their template order.
                    while (groupIt.hasNext()) {
                        String group = (String) groupIt.next();
                        line = "                              <es:" + group + ">\n";
                        outputText(line);
                        Iterator attrIt = groups.get(group).iterator();
                        while (attrIt.hasNext()) {
                            NameValuePair pair = (NameValuePair) attrIt.next();
                            // Each member becomes a child element of its group element, so
                            // hcsUsage_idleMode ends up as an idleMode element inside an hcsUsage
                            // element.
                            line = "                                <es:" + pair.getName() + ">" + (String) pair.getValue() + "</es:" + pair.getName() + ">\n";
                            outputText(line);
                        }
                        line = "                              </es:" + group + ">\n";
                        outputText(line);
                    }
                    if (isU900(key)) {
                        line = "                              <es:iubLinkRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + this.model.atoll3GSite.u900_wbts_id + "</es:iubLinkRef>\n";
                    } else {
                        line = "                              <es:iubLinkRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + this.model.atoll3GSite.wbts_id + "</es:iubLinkRef>\n";
                    }
                    outputText(line);
                    // Each neighbour listed for this cell adds a reservedBy line naming the
                    // relation that neighbour holds back to this cell; for key "AB12U1" and
                    // neighbour "CD34U2" the reference ends
                    // UtranCell=CD34U2,UtranRelation=CD34U2-AB12U1, the id createCellRelBody gives
                    // that reverse relation. A cell with no neighbour entry writes none.
                    if (this.model.atollUNeighs != null && this.model.atollUNeighs.get(key)!=null) {
                        Iterator neighborsIt = this.model.atollUNeighs.get(key).iterator();
                        while (neighborsIt.hasNext()) {
                            String neighbour = (String) neighborsIt.next();
                            line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + neighbour + ",UtranRelation=" + neighbour + "-" + key + "</es:reservedBy>\n";
                            outputText(line);
                        }
                    }

                    // changeCarrier swaps in the reserving cell's letter, so for "AB12T2" with
                    // BY_U the reference names "AB12U2" and its coverage relation 1. A P or T cell
                    // whose sector has none of U, Y or Q gets NO_RESERVATION and no line here.
                    if (key.charAt(key.length() - 2) == 'P' || key.charAt(key.length() - 2) == 'T') {
                        // P and T cells need extra co-site reservations

                        int reservationScenario = getReservationScenario(key);
                        switch (reservationScenario) {
                            case BY_U:
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'U') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                                break;

                            case BY_Y:
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'Y') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                                break;

                            case BY_Q:
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'Q') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                                break;

                            case BY_U_AND_Y:
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'U') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'Y') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                        }
                    }

                    // Antenna position, calculated from the site latitude and longitude
                    line = "                              <es:antennaPosition>\n";
                    outputText(line);
                    line = "                                <es:latitudeSign>0</es:latitudeSign>\n";
                    outputText(line);
                    // Latitude is scaled so that 90 degrees maps to 8388608 and longitude so that
                    // 360 degrees maps to 16777216, then rounded: 45.0 and 90.0 both give 4194304.
                    // The same site position is written for every cell, and a negative longitude
                    // gives a negative value.
                    int northing = Math.round((Float.parseFloat(this.model.atoll3GSite.latitude) / 90f) * 8388608f);
                    int easting = Math.round((Float.parseFloat(this.model.atoll3GSite.longitude) / 360) * 16777216);
                    line = "                                <es:latitude>" + northing + "</es:latitude>\n";
                    outputText(line);
                    line = "                                <es:longitude>" + easting + "</es:longitude>\n";
                    outputText(line);
                    line = "                              </es:antennaPosition>\n";
                    outputText(line);

                    // Close element and cell MO
                    line = "                              </es:vsDataUtranCell>\n";
                    outputText(line);
                    line = "                           </xn:attributes>\n";
                    outputText(line);
                    line = "                        </xn:VsDataContainer>\n";
                    outputText(line);
                    // dataType = "vsDataFach" id = 1
                    String fach = "Fach";
                    // Fach, Rach and Pch each get a created container with id 1 under this cell, a
                    // fixed userLabel, and every parameter of the matching template class chosen
                    // through getValue for this cell's carrier and scenario.
                    line = "                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n";
                    outputText(line);
                    line = "                           <xn:attributes>\n";
                    outputText(line);
                    line = "                              <xn:vsDataType>vsDataFach</xn:vsDataType>\n";
                    outputText(line);
                    line = "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";
                    outputText(line);
                    line = "                              <es:vsDataFach>\n";
                    outputText(line);

                    line = "                                  <es:userLabel>Fach 1</es:userLabel>\n";
                    outputText(line);
                    // A template without a Fach class gives a null list here and a
                    // NullPointerException, which ends all cell output through the dialog and
                    // rethrow below; the same holds for Rach and Pch.
                    autoIt = autoTemplate.get(fach).iterator();
                    while (autoIt.hasNext()) {
                        NameValuePair attr = (NameValuePair) autoIt.next();
                        line = "                                  <es:" + attr.getName() + ">" + getValue((String[]) attr.getValue(), coverageScenario, carrier, attr.getName()) + "</es:" + attr.getName() + ">\n";
                        outputText(line);
                    }

                    line = "                              </es:vsDataFach>\n";
                    outputText(line);
                    line = "                           </xn:attributes>\n";
                    outputText(line);
                    line = "                        </xn:VsDataContainer>\n";
                    outputText(line);
                    // dataType = "vsDataRach" id = 1
                    String rach = "Rach";
                    line = "                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n";
                    outputText(line);
                    line = "                           <xn:attributes>\n";
                    outputText(line);
                    line = "                              <xn:vsDataType>vsDataRach</xn:vsDataType>\n";
                    outputText(line);
                    line = "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";
                    outputText(line);
                    line = "                              <es:vsDataRach>\n";
                    outputText(line);

                    line = "                                 <es:userLabel>Rach 1</es:userLabel>\n";
                    outputText(line);


                    autoIt = autoTemplate.get(rach).iterator();
                    while (autoIt.hasNext()) {
                        NameValuePair attr = (NameValuePair) autoIt.next();
                        line = "                                  <es:" + attr.getName() + ">" + getValue((String[]) attr.getValue(), coverageScenario, carrier, attr.getName()) + "</es:" + attr.getName() + ">\n";
                        outputText(line);
                    }

                    line = "                              </es:vsDataRach>\n";
                    outputText(line);
                    line = "                           </xn:attributes>\n";
                    outputText(line);
                    line = "                        </xn:VsDataContainer>\n";
                    outputText(line);
                    // dataType = "vsDataPch" id = 1
                    String pch = "Pch";
                    line = "                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n";
                    outputText(line);
                    line = "                           <xn:attributes>\n";
                    outputText(line);
                    line = "                              <xn:vsDataType>vsDataPch</xn:vsDataType>\n";
                    outputText(line);
                    line = "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";
                    outputText(line);
                    line = "                              <es:vsDataPch>\n";
                    outputText(line);

                    line = "                                 <es:userLabel>Pch 1</es:userLabel>\n";
                    outputText(line);


                    autoIt = autoTemplate.get(pch).iterator();
                    while (autoIt.hasNext()) {
                        NameValuePair attr = (NameValuePair) autoIt.next();
                        line = "                                  <es:" + attr.getName() + ">" + getValue((String[]) attr.getValue(), coverageScenario, carrier, attr.getName()) + "</es:" + attr.getName() + ">\n";
                        outputText(line);
                    }

                    line = "                              </es:vsDataPch>\n";
                    outputText(line);
                    line = "                           </xn:attributes>\n";
                    outputText(line);
                    line = "                        </xn:VsDataContainer>\n";
                    outputText(line);

                    // Closes this cell before the optional U cell update, which is written as a
                    // separate UtranCell element.
                    line = "                     </un:UtranCell>\n";
                    outputText(line);

                    // Coverage scenarios 4 to 7 also update the co-sited U carrier cell
                    if (coverageScenario == EXISTING_U_TO_P || coverageScenario == EXISTING_U_TO_T || coverageScenario == EXISTING_U_AND_Y_TO_P || coverageScenario == EXISTING_U_AND_Y_TO_T) {
                        // changeCarrier gives the U counterpart's id, so "AB12P1" becomes
                        // "AB12U1"; both its standard attributes and its vendor container are sent
                        // as updates.
                        line = "                     <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\" modifier=\"update\">\n";
                        outputText(line);
                        line = "                        <un:attributes>\n";
                        outputText(line);
                        // Both frequencies for the co-sited U cell are chosen with carrier 'U',
                        // which in scenarios 4 to 7 gives the first template value, or an empty
                        // string when the template has none.
                        line = "                           <un:uarfcnDl>" + getValue(this.currentTemplate.uarfcnDl, coverageScenario, 'U', "uarfcnDl") + "</un:uarfcnDl>\n";
                        outputText(line);
                        line = "                           <un:uarfcnUl>" + getValue(this.currentTemplate.uarfcnUl, coverageScenario, 'U', "uarfcnUl") + "</un:uarfcnUl>\n";
                        outputText(line);
                        line = "                        </un:attributes>\n";
                        outputText(line);
                        line = "                         <xn:VsDataContainer id=\"" + changeCarrier(key, 'U') + "\" modifier=\"update\">\n";
                        outputText(line);
                        line = "                           <xn:attributes>\n";
                        outputText(line);
                        line = "                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n";
                        outputText(line);
                        line = "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n";
                        outputText(line);
                        line = "                              <es:vsDataUtranCell>\n";
                        outputText(line);
                        // These five settings for the U cell also use carrier 'U', so each takes
                        // its first template value; all five are array fields of currentTemplate.
                        line = "                              <es:hsIflsMarginUsers>" + getValue(this.currentTemplate.hsIflsMarginUsers, coverageScenario, 'U', "hsIflsMarginUsers") + "</es:hsIflsMarginUsers>\n";
                        outputText(line);
                        line = "                              <es:hsIflsThreshUsers>" + getValue(this.currentTemplate.hsIflsThreshUsers, coverageScenario, 'U', "hsIflsThreshUsers") + "</es:hsIflsThreshUsers>\n";
                        outputText(line);
                        line = "                              <es:inactivityTimer>" + getValue(this.currentTemplate.inactivityTimer, coverageScenario, 'U', "inactivityTimer") + "</es:inactivityTimer>\n";
                        outputText(line);
                        line = "                              <es:sInterSearch>" + getValue(this.currentTemplate.sInterSearch, coverageScenario, 'U', "sInterSearch") + "</es:sInterSearch>\n";
                        outputText(line);
                        line = "                              <es:sIntraSearch>" + getValue(this.currentTemplate.sIntraSearch, coverageScenario, 'U', "sIntraSearch") + "</es:sIntraSearch>\n";
                        outputText(line);
                        line = "                              </es:vsDataUtranCell>\n";
                        outputText(line);
                        line = "                           </xn:attributes>\n";
                        outputText(line);
                        line = "                        </xn:VsDataContainer>\n";
                        outputText(line);
                        line = "                     </un:UtranCell>\n";
                        outputText(line);
                    }
                }
            } catch (Exception e) {
                System.out.println("Error writing add_Cell body data for " + siteRnc + " " + e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.CellsNotWritten"));
                throw e;
            }
        }

	/**
	 * Writes the Hsdsch document: one RNC MeContext whose RncFunction is marked as an update and
	 * holds createHsdschBody's output. Failures are printed and the file name is still returned.
	 */
	private String createHsdschFile(String rnc) throws Exception {
		currentBuffer = hsdschBuffer;
		try {
			// The header text matches COMMON_HEADER, written here from a literal.
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText("         <xn:SubNetwork id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("            <xn:MeContext id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n");
			outputText("                  <un:RncFunction id=\"1\" modifier=\"update\">\n");
			createHsdschBody(rnc);
			outputText("                  </un:RncFunction>\n");
			outputText("               </xn:ManagedElement>\n");
			outputText("            </xn:MeContext>\n");
			outputText("         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);

		} catch (Exception e) {
			System.out.println("Error writing add_Hsdsch data for " + rnc + " "
					+ e.getMessage());
			e.printStackTrace();
		}
		return rnc + "_02_add_Hsdsch.xml";
	}

	/* Writes the body of the add_Hsdsch.xml file. */
	private void createHsdschBody(String rnc) throws Exception {
		// For every configured cell writes a UtranCell update holding an update of its
		// vsDataUtranCell with six site-wide typed values, then a created Hsdsch container whose
		// parameters come from the Hsdsch template class through getValue. A missing Hsdsch class
		// or cell record throws into the catch below, which prints and does not rethrow.
		try {

			Iterator<String> itr = model.getCellsForConfig().keySet().iterator();
			while (itr.hasNext()) {
				String cell_id = itr.next();
				char carrier = getCarrier(cell_id);
				int coverage = getCoverageScenario(cell_id);
				ProvisioningVFIEModel.AtollUCell atoll_UCell = model
						.atollUCells.get(cell_id);
				outputText("                     <un:UtranCell id=\""
						+ atoll_UCell.cell_id + "\" modifier=\"update\">\n");
				outputText("                        <xn:VsDataContainer id=\""
						+ atoll_UCell.cell_id + "\" modifier=\"update\">\n");
				outputText("                           <xn:attributes>\n");
				outputText("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n");
				outputText("                              <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                              <es:vsDataUtranCell>\n");
				// These six values come from currentTemplate and are the same for every cell; a
				// parameter absent from the template prints its default of -1.
				outputText("                                 <es:sf4AdmUl>"
						+ currentTemplate.sf4AdmUl
						+ "</es:sf4AdmUl>\n");
				outputText("                                 <es:hardIfhoCorr>"
						+ currentTemplate.hardIfhoCorr
						+ "</es:hardIfhoCorr>\n");
				outputText("                                 <es:hsdpaUsersAdm>"
						+ currentTemplate.hsdpaUsersAdm
						+ "</es:hsdpaUsersAdm>\n");
				outputText("                                 <es:loadSharingMargin>"
						+ currentTemplate.loadSharingMargin
						+ "</es:loadSharingMargin>\n");
				outputText("                                 <es:sHcsRat>"
						+ currentTemplate.sHcsRat
						+ "</es:sHcsRat>\n");
				outputText("                                 <es:sf16gAdm>"
						+ currentTemplate.sf16gAdm
						+ "</es:sf16gAdm>\n");
				outputText("                              </es:vsDataUtranCell>\n");
				outputText("                           </xn:attributes>\n");
				outputText("                        </xn:VsDataContainer>\n");
				// The Hsdsch container is created with id 1 as a child of the UtranCell;
				// createEulBody later writes an update of a vsDataHsdsch container with id 1 and
				// nests the Eul container inside it.
				outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
				outputText("                           <xn:attributes>\n");
				outputText("                              <xn:vsDataType>vsDataHsdsch</xn:vsDataType>\n");
				outputText("                              <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                              <es:vsDataHsdsch>\n");

				// Unlike the six values above, these parameters are chosen per cell, so a
				// three-valued Hsdsch parameter can differ between the U, P and T cells of one
				// sector.
				ArrayList<NameValuePair> list = autoTemplate.get("Hsdsch"); 
				for(NameValuePair pair : list){
					outputText("                                 <es:"  + pair.getName()+ ">" + getValue(((String[])pair.getValue()), coverage, carrier, pair.getName())  + "</es:" + pair.getName()+ ">\n");
				}

				outputText("                              </es:vsDataHsdsch>\n");
				outputText("                           </xn:attributes>\n");
				outputText("                        </xn:VsDataContainer>\n");
				outputText("                     </un:UtranCell>\n");

			}

		} catch (Exception e) {
			System.out.println("Error writing add_Hsdsch body for " + rnc + " "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Scenarios 2, 4, 6, 11 and 13 form the P group, 3, 8, 9 and 10 the single-value group, and 1,
	 * 5, 7, 12 and 14 the T group. For the values {"10","20","30"}, a P cell in scenario 11 gets
	 * "20", a T cell in scenario 14 gets "30" and a Y cell in scenario 9 gets "10". Any path that
	 * sets nothing returns the empty string value started with, which callers write as an empty
	 * element.
	 */
	private String getValue(String[] param, int coverageScenario, char carrier, String paramName){
		String value = "";

		//There has to be a value for each parameter
		if(param.length==0){
			// The message is the only effect; value stays empty and is returned as such.
			System.out.println("Parameter values do not exist for " + paramName);
		}

		//If there is no coverage scenario for the cell, just use one value
		else if(coverageScenario==NO_COVERAGE){
			if(param.length>1) System.out.println("Multiple parameter values " + Arrays.toString(param) 
					+ " have been defined for " + paramName + " but there is no coverage scenario, using the first value");
			// Extra values are ignored after the message: {"5","7"} for a cell with no scenario
			// gives "5".
			value = param[0];
		}

		else{
			switch(coverageScenario){
			//The U/Y_TO_P coverage scenarios allow for 2 parameter values
			case EXISTING_Y_TO_P: case EXISTING_U_TO_P: case EXISTING_U_AND_Y_TO_P: case NEW_U_TO_P: case NEW_U_AND_Y_TO_P:
				
				// With {"10","20","30"} the U cell that createCellBody updates in scenario
				// EXISTING_U_TO_P gets "10", and a carrier other than U or P, such as 'T', gets
				// the empty string.
				if(param.length>2) System.out.println("More than 2 parameter values " + Arrays.toString(param) 
						+ " have been defined for " + paramName + " in a U/Y_TO_P scenario, using the first 2 values");
				
				//If there is only one parameter value, take this value
				if(param.length==1){
					System.out.println("Only 1 parameter value " + Arrays.toString(param) + " has been defined for " + paramName + " in a U/Y_TO_P scenario");
					value = param[0];
				}
				
				//If the cell carrier is 'U', take the first value of the parameter
				else if(carrier=='U') value = param[0];
				
				//If the cell carrier is 'P', take the second value of the parameter
				else if(carrier=='P') value = param[1];
				
				else{
					System.out.println("Unexpected carrier value " + carrier + " required for " + paramName);
				}
				break;
				
			//The scenarios for U, Y and Q cells can only have one parameter value
			case EXISTING_Y_TO_U: case NEW_Y_TO_U: case NEW_Y_TO_P: case NEW_Y_TO_P_AND_T:
			
				if(param.length>1) System.out.println("Multiple parameter values " + Arrays.toString(param) 
						+ " have been defined for " + paramName + " in a NEW_Y_TO_/Y_TO_U scenario, using the first value");
				value = param[0];
				break;
			case EXISTING_U_TO_T: case EXISTING_U_AND_Y_TO_T: case Y_TO_T: case NEW_U_TO_T: case NEW_U_AND_Y_TO_T:

				// With {"10","20"} in NEW_U_TO_T a T cell gets "20", the same as a P cell would;
				// with {"10","20","30"} it gets "30".
				if(param.length>3) System.out.println("More than 3 parameter values " + Arrays.toString(param) 
						+ " have been defined for " + paramName + " in a U/Y_TO_T scenario, using the first 3 values");
				
				//If there is only one parameter value, take this value
				if(param.length==1){
					System.out.println("Only 1 parameter value " + Arrays.toString(param) + " has been defined for " + paramName + " in a U/Y_TO_T scenario");
					value = param[0];
				}
				
				else if(param.length==2){
					System.out.println("Only 2 parameter values " + Arrays.toString(param) + " have been defined for " + paramName + " in a U/Y_TO_T scenario, will use 'P' values for 'T' carrier");
								
					//If the cell carrier is 'U', take the first parameter value 
					if(carrier=='U') value = param[0];
			
					//If the cell carrier is 'P', take the second parameter value 
					else if(carrier=='P') value = param[1];
					
					//If the cell carrier is 'T', take the second parameter value
					else if(carrier=='T') value = param[1];
					
					else{
						System.out.println("Unexpected carrier value " + carrier + " required for " + paramName);
					}
				}
				
				else{
					//If the cell carrier is 'U', take the first parameter value 
					if(carrier=='U') value = param[0];
			
					//If the cell carrier is 'P', take the second parameter value 
					else if(carrier=='P') value = param[1];
					
					//If the cell carrier is 'T', take the third parameter value
					else if(carrier=='T') value = param[2];
					
					else{
						System.out.println("Unexpected carrier value " + carrier + " required for " + paramName);
					}
				}
				break;
				
			// Reached only by codes other than -1 and 1 to 14, since every defined scenario has a
			// case above; the empty string is returned.
			default:
				System.out.println("Cannot determine value of " + paramName + " for unexpected scenario " + coverageScenario);
				break;
			}
		}
		return value;	
	}

	/* Writes add_Eul file based on information provided */
	private String createEulFile(String rnc) throws Exception {
		// Writes the Eul document around createEulBody inside an RncFunction with no modifier;
		// failures are printed and the name is still returned.
		currentBuffer = eulBuffer;
		try {

			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText("         <xn:SubNetwork id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("            <xn:MeContext id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n");
			outputText("                  <un:RncFunction id=\"1\">\n");
			createEulBody(rnc);
			outputText("                  </un:RncFunction>\n");
			outputText("               </xn:ManagedElement>\n");
			outputText("            </xn:MeContext>\n");
			outputText("         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);
			

		} catch (Exception e) {
			System.out.println("Error writing add_Eul data for " + rnc + " "
					+ e.getMessage());
			e.printStackTrace();
		}
		return rnc + "_03_add_Eul.xml";
	}

	/* Writes the body of the add_Eul file */
	private void createEulBody(String rnc) throws Exception {
		// Starts with up to two IubLink updates carrying the same edchDataFrameDelayThreshold: one
		// for the link named after u900_wbts_id when model.hasU900CellsToBeProv is set, and one
		// for wbts_id when model.hasOrdinaryCellsToBeProvisioned is set, so both, either or
		// neither may appear. Then each configured cell gets an update of its vsDataUtranCell with
		// two admission values, enclosing an update of a Hsdsch container, which in turn encloses
		// a created Eul container.
		System.out.println("Creating Eul for " + rnc);
		try {

			if (model.hasU900CellsToBeProv) {

				// Write the single IubLink definition required
				outputText("                     <un:IubLink id=\"Iub_"
						+ model.atoll3GSite.u900_wbts_id
						+ "\" modifier=\"update\">\n");
				outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"update\">\n                           <xn:attributes>\n");
				outputText("                              <xn:vsDataType>vsDataIubEdch</xn:vsDataType>\n");
				outputText("                              <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                              <es:vsDataIubEdch>\n");
				outputText("                                 <es:edchDataFrameDelayThreshold>"
						+ currentTemplate.edchDataFrameDelayThreshold
						+ "</es:edchDataFrameDelayThreshold>\n");
				outputText("                              </es:vsDataIubEdch>\n                           </xn:attributes>\n                        </xn:VsDataContainer>\n                     </un:IubLink>\n");
			}
			if (model.hasOrdinaryCellsToBeProvisioned) {

				// Write the single IubLink definition required
				outputText("                     <un:IubLink id=\"Iub_"
						+ model.atoll3GSite.wbts_id
						+ "\" modifier=\"update\">\n");
				outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"update\">\n                           <xn:attributes>\n");
				outputText("                              <xn:vsDataType>vsDataIubEdch</xn:vsDataType>\n");
				outputText("                              <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                              <es:vsDataIubEdch>\n");
				outputText("                                 <es:edchDataFrameDelayThreshold>"
						+ currentTemplate.edchDataFrameDelayThreshold
						+ "</es:edchDataFrameDelayThreshold>\n");
				outputText("                              </es:vsDataIubEdch>\n                           </xn:attributes>\n                        </xn:VsDataContainer>\n                     </un:IubLink>\n");
			}
			Iterator<String> itr = model.getCellsForConfig().keySet().iterator();
			while (itr.hasNext()) {
				String cell_id = itr.next();
				char carrier = getCarrier(cell_id);
				int coverage = getCoverageScenario(cell_id);
				ProvisioningVFIEModel.AtollUCell atoll_UCell = model
						.atollUCells.get(cell_id);

				outputText("                     <un:UtranCell id=\""
						+ atoll_UCell.cell_id + "\" modifier=\"update\">\n");
				outputText("                        <xn:VsDataContainer id=\""
						+ atoll_UCell.cell_id + "\" modifier=\"update\">\n");
				outputText("                           <xn:attributes>\n");
				outputText("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n");
				outputText("                              <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                              <es:vsDataUtranCell>\n");
				outputText("                                 <es:eulNonServingCellUsersAdm>"
						+ currentTemplate.eulNonServingCellUsersAdm
						+ "</es:eulNonServingCellUsersAdm>\n");
				outputText("                                 <es:eulServingCellUsersAdm>"
						+ currentTemplate.eulServingCellUsersAdm
						+ "</es:eulServingCellUsersAdm>\n");
				outputText("                              </es:vsDataUtranCell>\n");
				outputText("                           </xn:attributes>\n");
				// The Hsdsch container opens inside the cell's vendor container after its
				// attributes close, and the Eul container inside that; the three closing tags
				// further down unwind them in reverse order.
				outputText("                           <xn:VsDataContainer id=\"1\" modifier=\"update\">\n");
				outputText("                              <xn:attributes>\n");
				outputText("                                 <xn:vsDataType>vsDataHsdsch</xn:vsDataType>\n");
				outputText("                                 <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                                 <es:vsDataHsdsch/>\n");
				outputText("                              </xn:attributes>\n");
				outputText("                              <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
				outputText("                                 <xn:attributes>\n");
				outputText("                                    <xn:vsDataType>vsDataEul</xn:vsDataType>\n");
				outputText("                                    <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                                    <es:vsDataEul>\n");
				// The Eul userLabel is the cell id plus _EUL, so "AB12U1" gives "AB12U1_EUL".
				outputText("                                       <es:userLabel>"
						+ atoll_UCell.cell_id + "_EUL</es:userLabel>\n");

				// Eul parameters go through getValue like the Hsdsch ones; a template without an
				// Eul class throws a NullPointerException here, which the catch below prints
				// without rethrowing.
				ArrayList<NameValuePair> list = autoTemplate.get("Eul"); 
				for(NameValuePair pair : list){
					outputText("                                       <es:"  + pair.getName()+ ">" + getValue(((String[])pair.getValue()), coverage, carrier, pair.getName())  + "</es:" + pair.getName()+ ">\n");
				}

				outputText("                                    </es:vsDataEul>\n");
				outputText("                                 </xn:attributes>\n");
				outputText("                              </xn:VsDataContainer>\n");
				outputText("                           </xn:VsDataContainer>\n");
				outputText("                        </xn:VsDataContainer>\n");
				outputText("                     </un:UtranCell>\n");
			}

		} catch (Exception e) {
			System.out.println("Error writing add_Eul body for " + rnc + " "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Writes the coverage relation document around createCoverageRelBody, the same body that opens
	 * the combined relations document of the few-file set. Failures are printed and the name is
	 * still returned.
	 */
	private String createCoverageRelFile(String rnc) throws Exception {
		currentBuffer = coverageRelBuffer;
		try {
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText("         <xn:SubNetwork id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("            <xn:MeContext id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n");
			outputText("                  <un:RncFunction id=\"1\">\n");
			createCoverageRelBody(rnc);
			outputText("                  </un:RncFunction>\n");
			outputText("               </xn:ManagedElement>\n");
			outputText("            </xn:MeContext>\n");
			outputText("         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);

		} catch (Exception e) {
			System.out
					.println("Error writing Coveragerelation data for " + rnc + " " + e.getMessage());
			e.printStackTrace();
		}
		return rnc + "_04_Coveragerelation.xml";
	}

	/**
	 * Replaces the second-to-last character, the carrier letter, and keeps the rest: "AB12P3" with
	 * 'U' gives "AB12U3". An id shorter than two characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String changeCarrier(String cell_id, char letter) {
	
		return cell_id.substring(0, cell_id.length() - 2)
				+ letter
				+ cell_id.substring(cell_id.length() - 1);
	}

	/**
	 * Determine if a cell is an omni cell
	 */
	private boolean isOmni(String cell_id) {
		char c = getCarrier(cell_id);
		return (c == 'Y' || c == 'Q');
	}

	/**
	 * Y and Q carriers count as U900 here; createCellBody uses this to choose between the
	 * u900_wbts_id and wbts_id Iub links.
	 */
	private boolean isU900(String cell_id) {
		char c = getCarrier(cell_id);
		return (c == 'Y' || c == 'Q');
	}

	/**
	 * The carrier letter is the second-to-last character: "AB12U3" gives 'U'. An id shorter than
	 * two characters throws.
	 */
	private char getCarrier(String cell_id) {
		return cell_id.charAt(cell_id.length() - 2);
	}

	/**
	 * Character.getNumericValue maps '0' to '9' to 0 to 9 and letters to 10 to 35, and returns -1
	 * for most other characters; "AB12U3" gives 3. createCellRelBody compares the boxed results
	 * with equals.
	 */
	private Integer getSector(String cell_id) {
		
		//Get the last character in the cell name and turn it into an int
		return new Integer(Character.getNumericValue(cell_id.charAt(cell_id.length() - 1)));
	}

	/**
	 * Applies only to P and T cells; any other carrier gives NO_RESERVATION. A U carrier in the
	 * sector takes precedence, combined with Y when both exist; Y alone gives BY_Y, and Q counts
	 * only when the sector has neither U nor Y. Presence is decided by model.sectorHasCarrier for
	 * the sector number from getSector.
	 */
	private int getReservationScenario(String cell_id) {
		Integer sector = getSector(cell_id);
		int ret_val = NO_RESERVATION;
		if (getCarrier(cell_id) == 'P' || getCarrier(cell_id) == 'T') {
			if (model.sectorHasCarrier(sector, "U")) {
				ret_val = BY_U;
				if (model.sectorHasCarrier(sector, "Y")) {
					ret_val = BY_U_AND_Y;
				}
			} else if (model.sectorHasCarrier(sector, "Y")) {
				ret_val = BY_Y;
			} else if (model.sectorHasCarrier(sector, "Q")) {
				ret_val = BY_Q;
			}
		}
		return ret_val;
	}

	/**
	 * U cells get EXISTING_Y_TO_U only with a pre-existing Y counterpart. Y and Q cells look for a
	 * pre-existing P counterpart, then for T only when P exists, otherwise for U. P and T cells
	 * ask whether the sector has a U carrier, then a Y carrier, and use model.isPreExistingCell on
	 * the U counterpart to choose between EXISTING and NEW codes. For "AB12T2" in a sector with U
	 * and Y carriers where "AB12U2" is not pre-existing, the result is NEW_U_AND_Y_TO_T, code 14.
	 * Other letters give NO_COVERAGE.
	 */
	private int getCoverageScenario(String cell_id) {
		Integer sector = getSector(cell_id);
		int ret_val = NO_COVERAGE;

		if (getCarrier(cell_id) == 'U') {
			if (model.sectorHasPreExistingCarrier(
					changeCarrier(cell_id, 'Y'), sector, "Y")) {
				
				ret_val = EXISTING_Y_TO_U;
			}
			
		} else if (getCarrier(cell_id) == 'Y'|| getCarrier(cell_id) == 'Q') {
			// Q cells are tested against their P, T and U counterparts exactly as Y cells are,
			// since changeCarrier swaps in the letter whatever the cell's own carrier.
			if (model.sectorHasPreExistingCarrier(changeCarrier(cell_id, 'P'), sector,
					"P")) {
				ret_val = NEW_Y_TO_P;
				if (model.sectorHasPreExistingCarrier(changeCarrier(cell_id, 'T'),
						sector, "T")) {
					ret_val = NEW_Y_TO_P_AND_T;
				}
			} else if (model.sectorHasPreExistingCarrier(
					changeCarrier(cell_id, 'U'), sector, "U")) {
				ret_val = NEW_Y_TO_U;
			}
			
		} else if (getCarrier(cell_id) == 'P') {
			//If the sector has a u carrier
			if (model.sectorHasCarrier(sector, "U")) {
				//If the sector also has a y carrier
				if(model.sectorHasCarrier(sector, "Y")){
					
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_AND_Y_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = EXISTING_U_AND_Y_TO_P;
					}
					else{
						System.out.println("NEW_U_AND_Y_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = NEW_U_AND_Y_TO_P;
					}
				}
				
				//If the sector just has a u carrier
				else{
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = EXISTING_U_TO_P;
					}
					else{
						System.out.println("NEW_U_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = NEW_U_TO_P;
					}
				}
			} 
			else if (model.sectorHasCarrier(sector, "Y")) {
				System.out.println("EXISTING_Y_TO_P coverage scenario detected for cell " + cell_id);
				ret_val = EXISTING_Y_TO_P;
			}
		
		} else if (getCarrier(cell_id) == 'T') {
			//If the sector has a u carrier
			if (model.sectorHasCarrier(sector, "U")) {
				//If the sector also has a y carrier
				if(model.sectorHasCarrier(sector, "Y")){
					
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_AND_Y_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = EXISTING_U_AND_Y_TO_T;
					}
					else{
						System.out.println("NEW_U_AND_Y_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = NEW_U_AND_Y_TO_T;
					}
				}
				
				//If the sector just has a u carrier
				else{
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = EXISTING_U_TO_T;
					}
					else{
						System.out.println("NEW_U_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = NEW_U_TO_T;
					}
				}
			} 
			
			else if (model.sectorHasCarrier(sector, "Y")) {
				System.out.println("Y_TO_T coverage scenario detected for cell " + cell_id);
				ret_val = Y_TO_T;
			}
		}

		return ret_val;
	}

    /*
     * Writes the coverage relation XML blocks for every configured cell,
     * chosen by the cell's coverage scenario.
     */
    private void createCoverageRelBody(String siteRnc) throws Exception {
        // For each configured cell with a coverage scenario, writes coverage relation containers
        // under this cell in scenarios 8 to 10 and under its U or Y counterpart, named by
        // changeCarrier, in the others. Container ids 1 and 2 match the vsDataCoverageRelation=1
        // that createCellBody writes into reservedBy. Failures are printed and not rethrown, so
        // the caller still writes its closing tags.
        try {
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();

            while (keyIt.hasNext()) {

                String key = keyIt.next();

                int coverageScenario = getCoverageScenario(key);
                if (coverageScenario != NO_COVERAGE)

                {
                    // The threshold string is split again for every cell with a scenario;
                    // "100|120" gives {"100","120"}.
                    String hsPathlossThreshold[] = this.currentTemplate.hsPathlossThreshold.split("\\|");
                    // A threshold without a bar, including the empty default, splits into one
                    // part, and so does "100|" because split drops the trailing empty part; the
                    // dialog then appears once for each such cell, nothing is written for it and
                    // later cells are still processed.
                    if (hsPathlossThreshold.length < 2) {
                        // Error handling
                        JOptionPane
                                .showMessageDialog(Window.frame, Language
                                        .getLabelText("Provisioning.Error.hsPathlossThreshold"));
                    } else {
                        switch (coverageScenario) {
                            // Y_TO_T: the Y counterpart gets a created container 2 pointing at
                            // this T cell, with hsCellSelection 0.
                            case Y_TO_T: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'Y') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"2\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // EXISTING_Y_TO_P: on the Y counterpart, container 1 pointing at the U
                            // counterpart is deleted, then container 1 is created again pointing
                            // at this P cell with hsCellSelection 1. The delete is written first
                            // and the create reuses its id.
                            case EXISTING_Y_TO_P: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'Y') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"delete\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell="
                                                + changeCarrier(key, 'U') + "</es:utranCellRef>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'Y') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // EXISTING_Y_TO_U: the Y counterpart gets a created container 1
                            // pointing at this U cell, with hsCellSelection 0.
                            case EXISTING_Y_TO_U: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'Y') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // EXISTING_U_TO_P: the U counterpart gets a created container 1
                            // pointing at this P cell, with hsCellSelection 1.
                            case EXISTING_U_TO_P: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'U') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // EXISTING_U_TO_T and NEW_U_TO_T write the same block: container 2 on
                            // the U counterpart pointing at this T cell, with hsCellSelection 0.
                            case EXISTING_U_TO_T:
                            case NEW_U_TO_T: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'U') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"2\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // EXISTING_U_AND_Y_TO_P: on the Y counterpart, container 1 is deleted
                            // and then created again, both entries naming this P cell; then the U
                            // counterpart gets its own created container 1 pointing at this P
                            // cell. All created relations here use hsCellSelection 1.
                            case EXISTING_U_AND_Y_TO_P: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'Y') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"delete\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'U') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // Scenarios 7 and 14 write the same pair of blocks: container 2
                            // pointing at this T cell, created under both the Y and the U
                            // counterpart, each with hsCellSelection 0.
                            case EXISTING_U_AND_Y_TO_T:
                            case NEW_U_AND_Y_TO_T: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'Y') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"2\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'U') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"2\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // NEW_Y_TO_U: this Y or Q cell gets a created container 1 pointing at
                            // its U counterpart, with hsCellSelection 0.
                            case NEW_Y_TO_U: {
                                outputText("                      <un:UtranCell id=\""
                                        + key + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell="
                                                + changeCarrier(key, 'U') + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // NEW_Y_TO_P: this cell gets a created container 1 pointing at its P
                            // counterpart, with hsCellSelection 1.
                            case NEW_Y_TO_P: {
                                outputText("                      <un:UtranCell id=\""
                                        + key + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell="
                                                + changeCarrier(key, 'P') + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;

                            // NEW_Y_TO_P_AND_T: this cell gets container 1 pointing at its P
                            // counterpart with hsCellSelection 1 and container 2 pointing at its T
                            // counterpart with hsCellSelection 0, both inside one UtranCell
                            // element.
                            case NEW_Y_TO_P_AND_T: {
                                outputText("                      <un:UtranCell id=\""
                                        + key + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell="
                                                + changeCarrier(key, 'P') + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"2\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell="
                                                + changeCarrier(key, 'T') + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // NEW_U_TO_P: the same block as EXISTING_U_TO_P, a created container 1
                            // on the U counterpart pointing at this P cell.
                            case NEW_U_TO_P: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'U') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;
                            // NEW_U_AND_Y_TO_P: the Y and the U counterparts each get a created
                            // container 1 pointing at this P cell, with no delete step before
                            // them.
                            case NEW_U_AND_Y_TO_P: {
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'Y') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                                outputText("                      <un:UtranCell id=\""
                                        + changeCarrier(key, 'U') + "\">\n");
                                outputText("                        <xn:VsDataContainer"
                                        + " id=\"1\" modifier=\"create\">\n");
                                outputText("                           <xn:attributes>\n");
                                outputText(
                                        "                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
                                outputText(
                                        "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
                                outputText("                              <es:vsDataCoverageRelation>\n");
                                outputText(
                                        "                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork="
                                                + model.atoll3GSite.rnc_name + ",MeContext="
                                                + model.atoll3GSite.rnc_name
                                                + ",ManagedElement=1,RncFunction=1,UtranCell=" + key
                                                + "</es:utranCellRef>\n");
                                outputText(
                                        "                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
                                outputText("                                 <es:hsPathlossThreshold>"
                                        + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
                                outputText("                                 <es:relationCapability>\n");
                                outputText(
                                        "                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
                                outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
                                outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
                                outputText("                                 </es:relationCapability>\n");
                                outputText(
                                        "                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
                                outputText("                              </es:vsDataCoverageRelation>\n");
                                outputText("                           </xn:attributes>\n");
                                outputText("                        </xn:VsDataContainer>\n");
                                outputText("                      </un:UtranCell>\n");
                            }
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Error writing Coveragerelation body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();

        }

    }

	/**
	 * Writes one created ExternalGsmCell directly under the top SubNetwork for every 2G
	 * transmitter in model.atollGTrans, independent of the configured 3G cells. Failures are
	 * printed, and the name returned uses gsmCellFileSuffix, which createFiles may already have
	 * switched to the _01 prefix.
	 */
	private String createGsmCellFile(String siteRnc) throws Exception {
		// CELL PROVISIONING FILE
		currentBuffer = gsmCellBuffer;
		try {
			outputText(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
							+ "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
							+ "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
							+ "   <configData dnPrefix=\"Undefined\">\n"
							+ "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			
			Iterator<String> keyIt = model.atollGTrans.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				ProvisioningVFIEModel.AtollGTransmitter cell2G = model.atollGTrans.get(key);
				// The transmitter's tx_id serves as the external cell id, its userLabel and its
				// vendor container id, and createGsmCellRelBody refers to external cells by that
				// id.
				outputText("         <gn:ExternalGsmCell id=\"" + cell2G.tx_id + "\" modifier=\"create\">\n");
				outputText("            <gn:attributes>\n");
				outputText("               <gn:userLabel>" + cell2G.tx_id + "</gn:userLabel>\n");
				outputText("               <gn:cellIdentity>" + cell2G.cellid + "</gn:cellIdentity>\n");
				outputText("               <gn:bcchFrequency>" + cell2G.control_channel + "</gn:bcchFrequency>\n");
				
				// BSIC is split into NCC (first digit) and BCC (remainder)
				
				if ((cell2G.bsic != null) && (cell2G.bsic.length() > 1)) {
					// For a bsic of "47" this gives ncc 4 and bcc 7; a null or one-character bsic
					// writes neither element.
					outputText("               <gn:ncc>" + cell2G.bsic.substring(0, 1) + "</gn:ncc>\n");
					outputText("               <gn:bcc>" + cell2G.bsic.substring(1) + "</gn:bcc>\n");
				}
				
				// Add LAC/MCC/MNC
				outputText("               <gn:lac>" + cell2G.lac + "</gn:lac>\n");
				outputText("               <gn:mcc>" + cell2G.mcc + "</gn:mcc>\n");
				outputText("               <gn:mnc>" + cell2G.mnc + "</gn:mnc>\n");
				outputText("            </gn:attributes>\n");
				outputText("            <xn:VsDataContainer id=\"" + cell2G.tx_id + "\" modifier=\"create\">\n");
				outputText("               <xn:attributes>\n");
				outputText("                  <xn:vsDataType>vsDataExternalGsmCell</xn:vsDataType>\n");
				outputText("                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
				outputText("                  <es:vsDataExternalGsmCell>\n");
				outputText("                     <es:maxTxPowerUl>" + currentTemplate.maxTxPowerUl + "</es:maxTxPowerUl>\n");
				// qRxLevMin, parentSystem and mncLength are fixed strings, the same for every
				// external GSM cell.
				outputText("                     <es:qRxLevMin>100</es:qRxLevMin>\n");
				outputText("                     <es:individualOffset>" + currentTemplate.individualOffset + "</es:individualOffset>\n");
				outputText("                     <es:parentSystem>SubNetwork=ONRM_ROOT_MO_R,vsDataExternalGsmPlmn=272_1_2</es:parentSystem>\n");
				outputText("                     <es:mncLength>2</es:mncLength>\n");
				// Only GSM900 and GSM1800 produce a bandIndicator, 0 and 1; any other band string
				// omits the element, and a null fband throws into the catch below.
				if (cell2G.fband.equals("GSM900"))
					outputText("                     <es:bandIndicator>0</es:bandIndicator>\n");
				else if (cell2G.fband.equals("GSM1800"))
					outputText("                     <es:bandIndicator>1</es:bandIndicator>\n");
				outputText("                  </es:vsDataExternalGsmCell>\n");
				outputText("               </xn:attributes>\n");
				outputText("            </xn:VsDataContainer>\n");
				outputText("         </gn:ExternalGsmCell>\n");	
			}
			outputText(COMMON_FOOTER);
		} 
		catch (Exception e){
			System.out.println("Error writing GsmCell data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		finally {
		}
		return siteRnc+gsmCellFileSuffix;
	}

	/**
	 * Writes the GSM relations document around createGsmCellRelBody; failures are printed and the
	 * name is still returned.
	 */
	private String createGsmCellRelFile(String  siteRnc) throws Exception {
		// GSM CELL RELATION (i.e. 3g cell - 2G Cell) PROVISIONING FILE
		currentBuffer = gsmCellRelBuffer;
		try {
		outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
				"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
				"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
				"   <configData dnPrefix=\"Undefined\">\n" + 
				"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
		
		outputText("         <xn:SubNetwork id=\""+ model.atoll3GSite.rnc_name +"\">\n" +
                   "            <xn:MeContext id=\""+ model.atoll3GSite.rnc_name +"\">\n");
		outputText("               <xn:ManagedElement id=\"1\">\n" +
			"                  <un:RncFunction id=\"1\">\n");
		
		
		// In test mode the body writes only an XML comment, so the document then contains the RNC
		// wrapper with no relations.
		createGsmCellRelBody(siteRnc);

		outputText("                  </un:RncFunction>\n" +
						"               </xn:ManagedElement>\n" +
						"            </xn:MeContext>\n" +
						"         </xn:SubNetwork>\n");

		outputText(COMMON_FOOTER);
		} 
		catch (Exception e){
			System.out.println("Error writing GsmCell_Relation data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		
		finally {
		}

		return siteRnc + "_11_GsmCell_Relations.xml";
	}
	
	/**
	 * In live mode, writes one GsmRelation for every pair of configured 3G cell and 2G neighbour
	 * from model.atollUGNeighs, each wrapped in its own UtranCell element, so a cell with three
	 * neighbours appears three times. Failures are printed and not rethrown.
	 */
	private void createGsmCellRelBody(String siteRnc) throws Exception {
		try {		
			if (model.isLiveMode()) {						// only output these relations if in Live mode
				Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
				while (keyIt.hasNext()) {
					String key = keyIt.next();
					ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
					// Cells without an entry in the neighbour map, or with a null map, are skipped
					// without output.
					if ((model.atollUGNeighs != null) && ((model.atollUGNeighs.get(key) != null))) {
						for (String neighbour : model.atollUGNeighs.get(key)) {
							String relName = cell.cell_id + "-" + neighbour;
							outputText("                     <un:UtranCell id=\"" + cell.cell_id + "\">\n");
							outputText("                        <gn:GsmRelation id=\"" + relName + "\" modifier=\"create\">\n");
							outputText("                           <gn:attributes>\n");
							// The reference names an ExternalGsmCell directly under the top
							// SubNetwork, which createGsmCellFile creates under each transmitter's
							// tx_id, so it matches only when the neighbour name equals a tx_id.
							outputText("                              <gn:adjacentCell>SubNetwork=ONRM_ROOT_MO_R,ExternalGsmCell=" + neighbour + "</gn:adjacentCell>\n");
							outputText("                           </gn:attributes>\n");
							outputText("                           <xn:VsDataContainer id=\"" + relName + "\" modifier=\"create\">\n");
							outputText("                              <xn:attributes>\n");
							outputText("                                 <xn:vsDataType>vsDataGsmRelation</xn:vsDataType>\n");
							outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
							outputText("                                 <es:vsDataGsmRelation>\n");
							// The three relation settings are fixed strings, identical for every
							// GSM relation.
							outputText("                                    <es:qOffset1sn>7</es:qOffset1sn>\n");
							outputText("                                    <es:mobilityRelationType>0</es:mobilityRelationType>\n");
							outputText("                                    <es:selectionPriority>0</es:selectionPriority>\n");
							outputText("                                 </es:vsDataGsmRelation>\n");
							outputText("                              </xn:attributes>\n");
							outputText("                           </xn:VsDataContainer>\n");
							outputText("                        </gn:GsmRelation>\n");
							outputText("                     </un:UtranCell>\n");
						}
					}
				}
			}
			else outputText("                  <!-- Running in Test Mode - Gsm Cell Relations will not be output -->\n");
		}		
		catch (Exception e){
			System.out.println("Error writing GsmCell_Relation body for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		 
	}
	
	/**
	 * Writes three fixed external cells, FEMTO1 to FEMTO3, under the top SubNetwork, with cId 1 to
	 * 3 and scrambling codes up to 12 for FEMTO3; nothing here reads the model or the template.
	 */
	private String createExtCellFile(String siteRnc) throws Exception {
		// EXTERNAL UTRAN CELL (femtocell) PROVISIONING FILE
		currentBuffer = extCellBuffer;
		try {
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
					"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
					"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
					"   <configData dnPrefix=\"Undefined\">\n" + 
					"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			// Femtocell provisioning
			for (int i = 1; i < 4; i++) {
				// The loop counter i supplies the id suffix, the cId and, offset by 9, the
				// scrambling code.
				outputText("          <un:ExternalUtranCell id=\"FEMTO" + i + "\" modifier=\"create\">\n");
				outputText("            <un:attributes>\n");
				outputText("               <un:userLabel/>\n");
				outputText("               <un:cId>" + i + "</un:cId>\n");		
				outputText("               <un:mcc>272</un:mcc>\n");
				outputText("               <un:mnc>1</un:mnc>\n");			
				outputText("               <un:rncId/>\n");
				outputText("               <un:uarfcnUl/>\n");
				outputText("               <un:uarfcnDl>" + "10712" + "</un:uarfcnDl>\n");
				outputText("               <un:primaryScramblingCode>" +  (9 + i) + "</un:primaryScramblingCode>\n");		// first femto is PSC 10
				outputText("               <un:primaryCpichPower>" + "30" + "</un:primaryCpichPower>\n");
				outputText("               <un:lac>4000</un:lac>\n");
				outputText("               <un:rac>254</un:rac>\n");
				outputText("            </un:attributes>\n");
				outputText("            <xn:VsDataContainer id=\"FEMTO" + i + "\" modifier=\"create\">\n");
				outputText("               <xn:attributes>\n");
				outputText("                  <xn:vsDataType>vsDataExternalUtranCell</xn:vsDataType>\n");
				outputText("                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
				outputText("                  <es:vsDataExternalUtranCell>\n");
				outputText("                     <es:qQualMin>" + "100" + "</es:qQualMin>\n");
				outputText("                     <es:qRxLevMin>" + "100" + "</es:qRxLevMin>\n");
				outputText("                     <es:maxTxPowerUl>" + "100" + "</es:maxTxPowerUl>\n");
				outputText("                     <es:individualOffset>" + "0" + "</es:individualOffset>\n");
				outputText("                     <es:parentSystem>SubNetwork=ONRM_ROOT_MO_R,vsDataExternalUtranPlmn=272_1_2" + "</es:parentSystem>\n");
				outputText("                     <es:mncLength>" + "2" + "</es:mncLength>\n");  
				outputText("                  </es:vsDataExternalUtranCell>\n");
				outputText("               </xn:attributes>\n");
				outputText("            </xn:VsDataContainer>\n");
				outputText("         </un:ExternalUtranCell>\n");
			}

			outputText(COMMON_FOOTER);
		} 
		catch (Exception e){
			System.out.println("Error writing ExtCell data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		
		finally {

		}
		return siteRnc + "_21_add_ExtCell.xml";
	}
	
	/**
	 * Writes the femtocell relations document around createExtCellRelBody; failures are printed
	 * and the name is still returned.
	 */
	private String createExtCellRelFile(String siteRnc) throws Exception {
		// EXTERNAL CELL RELATION PROVISIONING FILES
		currentBuffer = extCellRelBuffer;
		try {
		outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
				"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
				"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
				"   <configData dnPrefix=\"Undefined\">\n" + 
				"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
		outputText("         <xn:SubNetwork id=\""+ model.atoll3GSite.rnc_name +"\">\n" +
                "            <xn:MeContext id=\""+ model.atoll3GSite.rnc_name +"\">\n");
		outputText("               <xn:ManagedElement id=\"1\">\n" +
			"                  <un:RncFunction id=\"1\">\n");
		
		createExtCellRelBody(siteRnc);
		
		outputText("                  </un:RncFunction>\n" +
						"               </xn:ManagedElement>\n" +
						"            </xn:MeContext>\n" +
						"         </xn:SubNetwork>\n");
		
		outputText(COMMON_FOOTER);
		} 
		catch (Exception e){
			System.out.println("Error writing ExtCell_Relation data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		finally {
		}
		return siteRnc + "_21_ExtCell_Relations.xml";
	}
	
	/**
	 * Gives each configured U carrier cell one UtranCell element with three created relations to
	 * FEMTO1, FEMTO2 and FEMTO3; cells with other carriers get nothing. Unlike the GSM and cell
	 * relation bodies, this one writes in test mode too.
	 */
	private void createExtCellRelBody(String siteRnc) throws Exception {
		try {
			// Femtocells require a relationship from each 3G cell
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				if (getCarrier(key) == 'U') {											// only relevant for UMTS cells
					outputText("                     <un:UtranCell id=\"" + key + "\">\n");
					for (int i = 1; i < 4; i++) {
						// Relation ids join the cell key and the femto name, so "AB12U1" gets
						// AB12U1-FEMTO1 to AB12U1-FEMTO3.
						String rel = key + "-" + "FEMTO" + i;
						outputText("                        <un:UtranRelation id=\"" + rel + "\" modifier=\"create\">\n");
						outputText("                           <un:attributes>\n");
						outputText("                              <un:adjacentCell>SubNetwork=ONRM_ROOT_MO_R,ExternalUtranCell=FEMTO" + i + "</un:adjacentCell>\n");
						outputText("                           </un:attributes>\n");
						outputText("                           <xn:VsDataContainer id=\"" + rel + "\" modifier=\"create\">\n");
						outputText("                              <xn:attributes>\n");
						outputText("                                 <xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n");
						outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
						outputText("                                 <es:vsDataUtranRelation>\n");
						outputText("                                    <es:qOffset1sn>0</es:qOffset1sn>\n");
						outputText("                                    <es:qOffset2sn>-50</es:qOffset2sn>\n");
						outputText("                                    <es:loadSharingCandidate>0</es:loadSharingCandidate>\n");
						outputText("                                    <es:selectionPriority>0</es:selectionPriority>\n");
						outputText("                                 </es:vsDataUtranRelation>\n");
						outputText("                              </xn:attributes>\n");
						outputText("                           </xn:VsDataContainer>\n");
						outputText("                        </un:UtranRelation>\n");
					}
					outputText("                     </un:UtranCell>\n");
				}
			}
		}		
		catch (Exception e){
			System.out.println("Error writing ExtCell_Relation body for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the combined relations document: coverage relations, GSM relations, cell relations
	 * and femtocell relations in that order, all inside one RncFunction. Each body prints and
	 * swallows its own failures, so the closing tags and footer are still written after one of
	 * them fails.
	 */
	private String createRelationsFile(String siteRnc)
			throws Exception {
		
		currentBuffer = relationsBuffer;
		try {
			
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
					"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
					"   <configData dnPrefix=\"Undefined\">\n" + 
					"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText("         <xn:SubNetwork id=\""+ model.atoll3GSite.rnc_name +"\">\n" +
	                "            <xn:MeContext id=\""+ model.atoll3GSite.rnc_name +"\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n" +
				"                  <un:RncFunction id=\"1\">\n");

			// The coverage relation body runs in both file sets; here it shares an RncFunction
			// block with the three bodies that follow.
			createCoverageRelBody(siteRnc);
			
			// GSMRelations between 3G and 2G cells
			createGsmCellRelBody(siteRnc);
			
			// UtranRelations between 3G and 3G cells, including links to femtocells
			createCellRelBody(siteRnc);				// relations between UMTS cells
			createExtCellRelBody(siteRnc);			// relations between UMTS and femtocells
			
			
			outputText("                  </un:RncFunction>\n" +
					"               </xn:ManagedElement>\n" +
					"            </xn:MeContext>\n" +
					"         </xn:SubNetwork>\n");
			
			outputText(COMMON_FOOTER);
		} 
		catch (Exception e){

			System.out.println("Error writing relations data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		finally {

		}
		return siteRnc + "_02_add_Relations.xml";
	}
	
	/**
	 * Writes the co-sited LTE document around createCoSitedLteBody; createFewFiles calls it only
	 * when model.isCositedLte is set. Failures are printed and the name is still returned.
	 */
	private String createCoSitedLteFile(String siteRnc)
			throws Exception {

		currentBuffer = coSitedLteBuffer;
		try {
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
					"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
					"   <configData dnPrefix=\"Undefined\">\n" + 
					"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText("         <xn:SubNetwork id=\""+ model.atoll3GSite.rnc_name +"\">\n" +
	                "            <xn:MeContext id=\""+ model.atoll3GSite.rnc_name +"\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n" +
				"                  <un:RncFunction id=\"1\">\n");
			
			createCoSitedLteBody(siteRnc);
			
			outputText("                  </un:RncFunction>\n" +
					"               </xn:ManagedElement>\n" +
					"            </xn:MeContext>\n" +
					"         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);
		} 
		catch (Exception e){
			System.out.println("Error writing Co Sited LTE data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		finally {
		}
		return siteRnc + "_03_add_Co_Sited_LTE.xml";		
	}

	/**
	 * This creates the Cell Relations file content in the cell relation buffer.
	 * @param siteRnc	The rnc for which the Cell Relations file is to be created
	 * @return the name of the file created
	 * @throws Exception 
	 */
	private String createCellRelFile(String siteRnc) throws Exception
	{	
		// Failures are printed and not rethrown, so the name is returned even when the buffer
		// holds a partial document.
		this.currentBuffer = cellRelBuffer;
		try
		{
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" " +
						"xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" " +
						"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" " +
						"senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText("         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n");
			outputText("            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n");
			outputText("                  <un:RncFunction id=\"1\">\n");										
			
			this.createCellRelBody(siteRnc);
			
			outputText("                  </un:RncFunction>\n");
			outputText("               </xn:ManagedElement>\n");
			outputText("            </xn:MeContext>\n");
			outputText("         </xn:SubNetwork>\n");
			outputText(this.COMMON_FOOTER);
		}
		catch (Exception e)
		{
			System.out.println("Error writing Cell_Relation data for " +siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		
		String rslt = siteRnc + "_20_Cell_Relations.xml";
		
		return rslt;	
	}
	
	/**
	 * In live mode, for each configured cell with an entry in model.atollUNeighs, writes each of
	 * its neighbours as two relations, cell to neighbour and neighbour to cell, each inside its
	 * own UtranCell element. When two configured cells list each other, each direction is written
	 * twice; nothing here removes repeats. Failures are printed and not rethrown.
	 */
	private void createCellRelBody(String siteRnc)  throws Exception
	{
		try
		{					
			if (model.isLiveMode())
			{
				Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
				
				while(keyIt.hasNext() == true)
				{
					String key = keyIt.next();
					
					System.out.println("Need to create a relation for cell "+key);
					
					if(model.atollUNeighs != null)
					{
						//Only cells with neighbours get relations
						if(model.atollUNeighs.get(key) != null)
						{
							System.out.println("    Creating a relation for cell " + key);
							
							Iterator<String> neighIt = model.atollUNeighs.get(key).iterator();
							
							while(neighIt.hasNext() == true)
							{
								String neigh = neighIt.next();
								
								System.out.println("        with neighbour " + neigh);
								
								// rels holds the two relation ids and cells their two owners,
								// paired by index, while (i+1)%2 picks the other cell as the
								// adjacent one: for i 0, key owns key-neigh pointing at neigh, and
								// for i 1 the reverse.
								String[] rels = new String[2];
								String[] cells = new String[2];
								
								rels[0] = key + "-" + neigh;
								rels[1] = neigh + "-" + key;
								
								cells[0] = key;
								cells[1] = neigh;
								
								//Write the relation in both directions...
								for(int i=0;i<2;i++)
								{
									outputText("                     <un:UtranCell id=\"" + cells[i] + "\">\n");
									outputText("                        <un:UtranRelation id=\"" + rels[i] + "\" modifier=\"create\">\n");
									outputText("                           <un:attributes>\n");

									outputText("                              <un:adjacentCell>" + 
               							"SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" +
               							model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" +
               							cells[(i+1)%2] + "</un:adjacentCell>\n");

									outputText("                           </un:attributes>\n");
									outputText("                           <xn:VsDataContainer id=\"" + rels[i] + "\" modifier=\"create\">\n");

									outputText("                              <xn:attributes>\n");

									outputText("                                 <xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n");
									outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02" +
												"</xn:vsDataFormatVersion>\n");															
									outputText("                                 <es:vsDataUtranRelation>\n");
									outputText("                                    <es:qOffset1sn>0</es:qOffset1sn>\n");
									outputText("                                    <es:loadSharingCandidate>0" +
												"</es:loadSharingCandidate>\n");
									outputText("                                    <es:selectionPriority>0" +
												"</es:selectionPriority>\n");

									//Same-site relations get mobility type and offsets by sector and carrier
									String relatedCell = rels[i].substring(rels[i].indexOf('-')+1);
									// The related cell is taken from the relation id after its
									// first hyphen, so it equals the other cell only when ids
									// contain no hyphen. For a same-site pair AB12U1 and AB12Y1,
									// the U cell's relation gets mobilityRelationType 0 and
									// qOffset2sn 0, and the Y cell's relation gets
									// mobilityRelationType 2 and qOffset2sn -3. At most one
									// qOffset2sn is written per relation, and pairs on different
									// sites get neither element.
									if (isSameSite(cells[i], relatedCell))
									{
										System.out.println(cells[i] + " and " + relatedCell + " are on the same site");
										// mobilityRelationType is written only when both cells
										// share a sector number: 2 when the related cell is a U
										// carrier, 0 otherwise.
										if (this.getSector(cells[i]).equals(this.getSector(relatedCell)))
										{
											if (this.getCarrier(relatedCell) == 'U')
											{
												outputText("                                    <es:mobilityRelationType>2</es:mobilityRelationType>\n");
												if (this.getCarrier(cells[i]) == 'P' || 
													this.getCarrier(relatedCell) == 'T')
												{
													outputText("                                    <es:qOffset2sn>-50</es:qOffset2sn>\n");
												}
											}
											else
											{
												outputText("                                    <es:mobilityRelationType>0</es:mobilityRelationType>\n");												
											}
										}
										// The offset rules below also apply across sectors of the
										// same site, so a U to U relation between sectors 1 and 2
										// still gets qOffset2sn 0.
										if (this.getCarrier(cells[i]) == this.getCarrier(relatedCell))
										{
											outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
										}
										if (this.getCarrier(cells[i]) == 'U' && this.getCarrier(relatedCell) == 'Y')
										{
											outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
										}
										else if (this.getCarrier(cells[i]) == 'Y' && this.getCarrier(relatedCell) == 'U')
										{
											outputText("                                    <es:qOffset2sn>-3</es:qOffset2sn>\n");
										}
									}
									outputText("                                 </es:vsDataUtranRelation>\n");
									outputText("                              </xn:attributes>\n");
									outputText("                           </xn:VsDataContainer>\n");
									outputText("                        </un:UtranRelation>\n");
									outputText("                     </un:UtranCell>\n");
								}
								
							}
							
						}
					}
				}
			}
			else
			{
				outputText("                  <!-- Running in Test Mode - Utran Cell Relations will not be output -->\n");
			}
		}
		catch (Exception e)
		{
			System.out.println("Error writing Cell_Relation body for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares the first four characters of the two ids, so "AB12U1" and "AB12P3" count as one
	 * site; an id shorter than four characters throws into the caller's catch.
	 */
	private boolean isSameSite(String cell1, String cell2)
	{
		String site1 = cell1.substring(0,4);
		String site2 = cell2.substring(0,4);
		
		return site1.equals(site2);
	}
		
	/**
	 * All document text passes through here into whichever buffer currentBuffer names; calling it
	 * before a create method has set currentBuffer throws a NullPointerException.
	 */
	private void outputText(String text) throws Exception
	{
		this.currentBuffer.append(text);
	}

	/**
	 * createFewFiles and createManyFiles call these getters only after every create call of their
	 * run has returned, so each text read there is a complete document.
	 */
	@Override
	public String getAreasText()
	{
		return this.areasBuffer.toString();
	}

	@Override
	public String getCellText()
	{
		return this.cellBuffer.toString();
	}

	@Override
	public String getHsdschText()
	{
		return this.hsdschBuffer.toString();
	}

	@Override
	public String getEulText()
	{
		return this.eulBuffer.toString();
	}

	@Override
	public String getCoverageRelText()
	{
		return this.coverageRelBuffer.toString();
	}
	
	@Override
	public String getGsmCellText()
	{
		return this.gsmCellBuffer.toString();
	}

	@Override
	public String getGsmCellRelText()
	{
		return this.gsmCellRelBuffer.toString();
	}

	@Override
	public String getCellRelText()
	{
		return this.cellRelBuffer.toString();
	}

	/**
	 * extCellBuffer is filled only by createExtCellFile, so this text is empty unless that method
	 * has run on this instance.
	 */
	@Override
	public String getExtCellText()
	{
		return this.extCellBuffer.toString();
	}
	
	@Override
	public String getExtCellRelText()
	{
		return this.extCellRelBuffer.toString();
	}

	/**
	 * Holds the combined areas, cells, Hsdsch and Eul document once createEntitiesFile has run.
	 */
	@Override
	public String getEntitiesText()
	{
		return this.entitiesBuffer.toString();
	}

	@Override
	public String getRelationsText()
	{
		return this.relationsBuffer.toString();
	}

	/**
	 * Empty unless createCoSitedLteFile has run, which createFewFiles does only when
	 * model.isCositedLte is set.
	 */
	@Override
	public String getCositedLteText()
	{
		return this.coSitedLteBuffer.toString();
	}	

   	/**
   	 * Copies each template value into the typed template, groups the raw values by managed
   	 * object class, and checks that the required number of values was found.
   	 */
   	private void processTemplate()throws Exception{

		// The check below counts recognised entries, not distinct names, so a recognised name
		// appearing twice counts twice; names matching no branch are kept only in autoTemplate and
		// do not count.
		int NUM_TEMPLATE_VALUES_REQUIRED = 110;
		int num = 0;
		// autoTemplate is replaced at the same time, so both views always describe the same
		// template.
		currentTemplate = new TypedTemplate();
        autoTemplate = new HashMap<String,ArrayList<NameValuePair>>(20);
		System.out.println("The template has "+template.size()+" values");
		String name = "" ;
		String moc = "";
		try{
		   // template is not declared in this class; an empty list gives a count of 0 and fails
		   // the check below.
		   for(TemplateValue t: template){
		       String value[] = new String[3];
		       moc = t.getMOC();
		       name = t.getParamName();
		       value = t.getDefaultValueAsArray();
		       // Each entry is added to autoTemplate before its typed parse, so a parse failure
		       // leaves that entry in autoTemplate while later entries are never read.
		       if(autoTemplate.get(moc) == null) autoTemplate.put(moc,new ArrayList<NameValuePair>(20));
		       autoTemplate.get(moc).add(new NameValuePair(name, value));
		       // Each recognised name is copied into its typed field as an int parsed from
		       // getSingleValue or getMaxValue, a String from getSingleValue or getMultiValue, or
		       // the array from getDefaultValueAsArray. administrativeState goes to one of six
		       // fields by class, qQualMin splits on the EUtranFreqRelation class, and qRxLevMin
		       // is kept only for UtranCell and EUtranFreqRelation, so such a name in another
		       // class is not counted. A non-integer where an int is parsed throws
		       // NumberFormatException.
		       if(name.equals("absPrioCellRes_cellReselectionPriority")){currentTemplate.absPrioCellRes_cellReselectionPriority = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("absPrioCellRes_sPrioritySearch1")){currentTemplate.absPrioCellRes_sPrioritySearch1 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("absPrioCellRes_sPrioritySearch2")){currentTemplate.absPrioCellRes_sPrioritySearch2 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("absPrioCellRes_threshServingLow")){currentTemplate.absPrioCellRes_threshServingLow = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("accessClassesBarredCs")){currentTemplate.accessClassesBarredCs = t.getMultiValue();num++;}
		       else if (name.equals("accessClassesBarredPs")){currentTemplate.accessClassesBarredPs = t.getMultiValue();num++;}
		       else if (name.equals("accessClassNBarred")){currentTemplate.accessClassNBarred = t.getMultiValue();num++;}
		       else if (name.equals("admBlockRedirection_gsmRrc")){currentTemplate.admBlockRedirection_gsmRrc = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("admBlockRedirection_rrc")){currentTemplate.admBlockRedirection_rrc = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("admBlockRedirection_speech")){currentTemplate.admBlockRedirection_speech = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("agpsEnabled")){currentTemplate.agpsEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("administrativeState") && t.getMOC().equals("Eul")){currentTemplate.Eul_administrativeState = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("administrativeState") && t.getMOC().equals("Fach")){currentTemplate.Fach_administrativeState = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("administrativeState") && t.getMOC().equals("Hsdsch")){currentTemplate.Hsdsch_administrativeState = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("administrativeState") && t.getMOC().equals("Pch")){currentTemplate.Pch_administrativeState = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("administrativeState") && t.getMOC().equals("Rach")){currentTemplate.Rach_administrativeState = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("administrativeState") && t.getMOC().equals("UtranCell")){currentTemplate.UtranCell_administrativeState = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aichPower")){currentTemplate.aichPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aichTransmissionTiming")){currentTemplate.aichTransmissionTiming = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aseLoadThresholdUlSpeech_amr12200")){currentTemplate.aseLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aseLoadThresholdUlSpeech_amr7950")){currentTemplate.aseLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aseLoadThresholdUlSpeech_amr5900")){currentTemplate.aseLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("amrNbSelector")){currentTemplate.amrNbSelector = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aseLoadThresholdUlSpeech_amrWb8850")){currentTemplate.aseLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aseLoadThresholdUlSpeech_amrWb12650")){currentTemplate.aseLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("amrWbRateUlMax")){currentTemplate.amrWbRateUlMax = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("amrWbRateDlMax")){currentTemplate.amrWbRateDlMax = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aseDlAdm")){currentTemplate.aseDlAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("aseUlAdm")){currentTemplate.aseUlAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("bchPower")){currentTemplate.bchPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cbsSchedulePeriodLength")){currentTemplate.cbsSchedulePeriodLength = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cellBroadcastSac")){currentTemplate.cellBroadcastSac = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cellReselectionPriority")){currentTemplate.cellReselectionPriority = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("cellReserved")){currentTemplate.cellReserved = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("codeLoadThresholdDlSf128")){currentTemplate.codeLoadThresholdDlSf128 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("codeThresholdPdu656")){currentTemplate.codeThresholdPdu656 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("compModeAdm")){currentTemplate.compModeAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("constantValueCprach")){currentTemplate.constantValueCprach = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("coverageIndicator")){currentTemplate.coverageIndicator = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cpcSupport")){currentTemplate.cpcSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cqiFeedbackCycle")){currentTemplate.cqiFeedbackCycle = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("ctchAdmMargin")){currentTemplate.ctchAdmMargin = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("ctchOccasionPeriod")){currentTemplate.ctchOccasionPeriod = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cyclicAcb_acbEnabled")){currentTemplate.cyclicAcb_acbEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cyclicAcb_rotationGroupSize")){currentTemplate.cyclicAcb_rotationGroupSize = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cyclicAcbCs_acbEnabled")){currentTemplate.cyclicAcbCs_acbEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cyclicAcbCs_rotationGroupSize")){currentTemplate.cyclicAcbCs_rotationGroupSize = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cyclicAcbPs_acbEnabled")){currentTemplate.cyclicAcbPs_acbEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("cyclicAcbPs_rotationGroupSize")){currentTemplate.cyclicAcbPs_rotationGroupSize = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dchIflsMarginCode")){currentTemplate.dchIflsMarginCode = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dchIflsMarginPower")){currentTemplate.dchIflsMarginPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dchIflsThreshCode")){currentTemplate.dchIflsThreshCode = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dchIflsThreshPower")){currentTemplate.dchIflsThreshPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dchLoadSharing")){currentTemplate.dchLoadSharing = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("deltaAck1")){currentTemplate.deltaAck1 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("deltaNack1")){currentTemplate.deltaNack1 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("deltaAck2")){currentTemplate.deltaAck2 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("deltaNack2")){currentTemplate.deltaNack2 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("deltaCqi1")){currentTemplate.deltaCqi1 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("deltaCqi2")){currentTemplate.deltaCqi2 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dlCodeAdm")){currentTemplate.dlCodeAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dmcrEnabled")){currentTemplate.dmcrEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("dnclEnabled")){currentTemplate.dnclEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("downswitchTimer")){currentTemplate.downswitchTimer = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("dualBandMultiCarrierSupport")){currentTemplate.dualBandMultiCarrierSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("edchDataFrameDelayThreshold")){currentTemplate.edchDataFrameDelayThreshold = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("edchTti2Support")){currentTemplate.edchTti2Support = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("enhUeDrxSupport")){currentTemplate.enhUeDrxSupport = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("eulDchBalancingEnabled")){currentTemplate.eulDchBalancingEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulDchBalancingLoad")){currentTemplate.eulDchBalancingLoad = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulDchBalancingOverload")){currentTemplate.eulDchBalancingOverload = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulDchBalancingReportPeriod")){currentTemplate.eulDchBalancingReportPeriod = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulDchBalancingSupport")){currentTemplate.eulDchBalancingSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulDchBalancingSuspendDownSw")){currentTemplate.eulDchBalancingSuspendDownSw = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulDchBalancingTimerNg")){currentTemplate.eulDchBalancingTimerNg = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulLoadTriggeredSoftCong")){currentTemplate.eulLoadTriggeredSoftCong = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulMaxTargetRtwp")){currentTemplate.eulMaxTargetRtwp = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulNonServingCellUsersAdm")){currentTemplate.eulNonServingCellUsersAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulServingCellUsersAdm")){currentTemplate.eulServingCellUsersAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("eulServingCellUsersAdmTti2")){currentTemplate.eulServingCellUsersAdmTti2 = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("eulTdSchedulingSupport")){currentTemplate.eulTdSchedulingSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("fachMeasOccaCycLenCoeff")){currentTemplate.fachMeasOccaCycLenCoeff = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("fdpchSupport")){currentTemplate.fdpchSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("ganHoEnabled")){currentTemplate.ganHoEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hardIfhoCorr")){currentTemplate.hardIfhoCorr = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hcsSib3Config_hcsPrio")){currentTemplate.hcsSib3Config_hcsPrio = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hcsSib3Config_qHcs")){currentTemplate.hcsSib3Config_qHcs = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hcsSib3Config_sSearchHcs")){currentTemplate.hcsSib3Config_sSearchHcs = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hcsUsage_connectedMode")){currentTemplate.hcsUsage_connectedMode = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hcsUsage_idleMode")){currentTemplate.hcsUsage_idleMode = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hoType")){currentTemplate.hoType = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("hsCellSelection")){currentTemplate.hsCellSelection = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hsdschInactivityTimer")){currentTemplate.hsdschInactivityTimer = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("hsdschInactivityTimerCpc")){currentTemplate.hsdschInactivityTimerCpc = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("hsdpaUsersAdm")){currentTemplate.hsdpaUsersAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hsIflsDownswitch")){currentTemplate.hsIflsDownswitch = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hsIflsHighLoadThresh")){currentTemplate.hsIflsHighLoadThresh = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hsIflsMarginUsers")){currentTemplate.hsIflsMarginUsers = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("hsIflsSpeechMultiRabTrigg")){currentTemplate.hsIflsSpeechMultiRabTrigg = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hsIflsThreshUsers")){currentTemplate.hsIflsThreshUsers = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("hsLoadSharing")){currentTemplate.hsLoadSharing = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hsMeasurementPowerOffset")){currentTemplate.hsMeasurementPowerOffset = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("hsPathlossThreshold")){currentTemplate.hsPathlossThreshold = t.getSingleValue();num++;}
		       else if (name.equals("iFCong")){currentTemplate.iFCong = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("iFHyst")){currentTemplate.iFHyst = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("iflsMode")){currentTemplate.iflsMode = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("improvedL2Support")){currentTemplate.improvedL2Support = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("inactivityTimeMultiPsInteractive")){currentTemplate.inactivityTimeMultiPsInteractive = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("inactivityTimer")){currentTemplate.inactivityTimer = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("inactivityTimerEnhUeDrx")){currentTemplate.inactivityTimerEnhUeDrx = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("inactivityTimerPch")){currentTemplate.inactivityTimerPch = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("increasedRachCoverageEnabled")){currentTemplate.increasedRachCoverageEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("individualOffset")){currentTemplate.individualOffset = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("initialCqiRepetitionFactor")){currentTemplate.initialCqiRepetitionFactor = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("initialAckNackRepetitionFactor")){currentTemplate.initialAckNackRepetitionFactor = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("interFreqFddMeasIndicator")){currentTemplate.interFreqFddMeasIndicator = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("interPwrMax")){currentTemplate.interPwrMax = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("interRate")){currentTemplate.interRate = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("latitudeSign")){currentTemplate.latitudeSign = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("latitude")){currentTemplate.latitude = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("loadBasedHoSupport")){currentTemplate.loadBasedHoSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("loadBasedHoType")){currentTemplate.loadBasedHoType = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("loadSharingGsmThreshold")){currentTemplate.loadSharingGsmThreshold = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("loadSharingGsmFraction")){currentTemplate.loadSharingGsmFraction = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("loadSharingMargin")){currentTemplate.loadSharingMargin = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("longitude")){currentTemplate.longitude = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("maxFach1Power")){currentTemplate.maxFach1Power = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("maxFach2Power")){currentTemplate.maxFach2Power = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("maximumTransmissionPower")){currentTemplate.maximumTransmissionPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("maxPreambleCycle")){currentTemplate.maxPreambleCycle = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("maxPwrMax")){currentTemplate.maxPwrMax = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("maxRate")){currentTemplate.maxRate = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("maxTxPowerUl")){currentTemplate.maxTxPowerUl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("minimumRate")){currentTemplate.minimumRate = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("minPwrMax")){currentTemplate.minPwrMax = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("minPwrRl")){currentTemplate.minPwrRl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("mixedModeRadio")){currentTemplate.mixedModeRadio = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("mocnCellProfileRef")){currentTemplate.mocnCellProfileRef = t.getSingleValue();num++;}
		       else if (name.equals("multiCarrierSupport")){currentTemplate.multiCarrierSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("multiCarrierMimoSupport")){currentTemplate.multiCarrierMimoSupport = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("nOutSyncInd")){currentTemplate.nOutSyncInd = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("numEagchCodes")){currentTemplate.numEagchCodes = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("numEhichErgchCodes")){currentTemplate.numEhichErgchCodes = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("numHsPdschCodes")){currentTemplate.numHsPdschCodes = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("numHsScchCodes")){currentTemplate.numHsScchCodes = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pathlossThreshold")){currentTemplate.pathlossThreshold = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("pathlossThresholdEulTti2")){currentTemplate.pathlossThresholdEulTti2 = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("pchPower")){currentTemplate.pchPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pichPower")){currentTemplate.pichPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pOffset1Fach")){currentTemplate.pOffset1Fach = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pOffset3Fach")){currentTemplate.pOffset3Fach = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("powerOffsetP0")){currentTemplate.powerOffsetP0 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("powerOffsetPpm")){currentTemplate.powerOffsetPpm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("preambleRetransMax")){currentTemplate.preambleRetransMax = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("preambleSignatures")){currentTemplate.preambleSignatures = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("primarySchPower")){currentTemplate.primarySchPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrAdm")){currentTemplate.pwrAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrLoadThresholdUlSpeech_amr12200")){currentTemplate.pwrLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrLoadThresholdUlSpeech_amr7950")){currentTemplate.pwrLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrLoadThresholdUlSpeech_amr5900")){currentTemplate.pwrLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrLoadThresholdUlSpeech_amrWb8850")){currentTemplate.pwrLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrLoadThresholdUlSpeech_amrWb12650")){currentTemplate.pwrLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrOffset")){currentTemplate.pwrOffset = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("pwrHyst")){currentTemplate.pwrHyst = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("qHyst1")){currentTemplate.qHyst1 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("qHyst2")){currentTemplate.qHyst2 = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("qQualMin") && !t.getMOC().equals("EUtranFreqRelation")){currentTemplate.qQualMin = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("qQualMin") && t.getMOC().equals("EUtranFreqRelation")){currentTemplate.EUtranFreqRelation_qQualMin = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("qRxLevMin") && t.getMOC().equals("UtranCell")){currentTemplate.UtranCell_qRxLevMin = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("qRxLevMin") && t.getMOC().equals("EUtranFreqRelation")){currentTemplate.EUtranFreqRelation_qRxLevMin = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("qualMeasQuantity")){currentTemplate.qualMeasQuantity = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("rateSelectionPsActive_channelType")){currentTemplate.rateSelectionPsInteractive_channelType = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("rateSelectionPsInteractive_dlPrefRate")){currentTemplate.rateSelectionPsInteractive_dlPrefRate = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("rateSelectionPsInteractive_ulPrefRate")){currentTemplate.rateSelectionPsInteractive_ulPrefRate = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("redirectUarfcn")){currentTemplate.redirectUarfcn = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("redirectionOrder")){currentTemplate.redirectionOrder = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("releaseAseDl")){currentTemplate.releaseAseDl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseAseDlNg")){currentTemplate.releaseAseDlNg = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseAseUlNg")){currentTemplate.releaseAseUlNg = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseRedirect")){currentTemplate.releaseRedirect = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseRedirectEutraTriggers_csFallbackCsRelease")){currentTemplate.releaseRedirectEutraTriggers_csFallbackCsRelease = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseRedirectEutraTriggers_csFallbackDchToFach")){currentTemplate.releaseRedirectEutraTriggers_csFallbackDchToFach = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseRedirectEutraTriggers_dchToFach")){currentTemplate.releaseRedirectEutraTriggers_dchToFach = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseRedirectEutraTriggers_fachToUra")){currentTemplate.releaseRedirectEutraTriggers_fachToUra = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseRedirectEutraTriggers_fastDormancy")){currentTemplate.releaseRedirectEutraTriggers_fastDormancy = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("releaseRedirectEutraTriggers_normalRelease")){currentTemplate.releaseRedirectEutraTriggers_normalRelease = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("reportingRange1a")){currentTemplate.reportingRange1a = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("reportingRange1b")){currentTemplate.reportingRange1b = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("rlFailureT")){currentTemplate.rlFailureT = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("rrcLcEnabled")){currentTemplate.rrcLcEnabled = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sccpchOffset")){currentTemplate.sccpchOffset = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("scramblingCodeWordNo")){currentTemplate.scramblingCodeWordNo = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("secondarySchPower")){currentTemplate.secondarySchPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("secondaryCpichPower")){currentTemplate.secondaryCpichPower = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("servDiffRrcAdmHighPrioProfile")){currentTemplate.servDiffRrcAdmHighPrioProfile = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("serviceRestrictions_csVideoCalls")){currentTemplate.serviceRestrictions_csVideoCalls = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sHcsRat")){currentTemplate.sHcsRat = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf128Adm")){currentTemplate.sf128Adm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf16Adm")){currentTemplate.sf16Adm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf16AdmUl")){currentTemplate.sf16AdmUl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf16gAdm")){currentTemplate.sf16gAdm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf16gAdmUl")){currentTemplate.sf16gAdmUl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf32Adm")){currentTemplate.sf32Adm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf4AdmUl")){currentTemplate.sf4AdmUl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf64AdmUl")){currentTemplate.sf64AdmUl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf8Adm")){currentTemplate.sf8Adm = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf8AdmUl")){currentTemplate.sf8AdmUl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sf8gAdmUl")){currentTemplate.sf8gAdmUl = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sib1PlmnScopeValueTag")){currentTemplate.sib1PlmnScopeValueTag = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sInterSearch")){currentTemplate.sInterSearch = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("sIntraSearch")){currentTemplate.sIntraSearch = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("spare")){currentTemplate.spare = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("spareA")){currentTemplate.spareA = t.getSingleValue();num++;}
		       else if (name.equals("spreadingFactor")){currentTemplate.spreadingFactor = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("sRatSearch")){currentTemplate.sRatSearch = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("srbAdmExempt")){currentTemplate.srbAdmExempt = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("standAloneSrbSelector")){currentTemplate.standAloneSrbSelector = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("subChannelNo")){currentTemplate.subChannelNo = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("tCell")){currentTemplate.tCell = t.getMultiValue();num++;}
		       else if (name.equals("threshEulTti2Ecno")){currentTemplate.threshEulTti2Ecno = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("threshHigh")){currentTemplate.threshHigh = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("threshHigh2")){currentTemplate.threshHigh2 = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("threshLow")){currentTemplate.threshLow = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("threshLow2")){currentTemplate.threshLow2 = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("timeToTrigger1a")){currentTemplate.timeToTrigger1a = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("timeToTrigger1b")){currentTemplate.timeToTrigger1b = Integer.parseInt(t.getMaxValue());num++;}
		       else if (name.equals("tmInitialG")){currentTemplate.tmInitialG = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("tmCongAction")){currentTemplate.tmCongAction = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("tmCongActionNg")){currentTemplate.tmCongActionNg = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("transmissionScheme")){currentTemplate.transmissionScheme = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("treSelection")){currentTemplate.treSelection = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("uarfcnUl")){currentTemplate.uarfcnUl = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("uarfcnDl")){currentTemplate.uarfcnDl = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("uraList")){currentTemplate.uraList = t.getSingleValue();num++;}
		       else if (name.equals("usedFreqThresh2dEcno")){currentTemplate.usedFreqThresh2dEcno = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("usedFreqThresh2dRscp")){currentTemplate.usedFreqThresh2dRscp = t.getDefaultValueAsArray();num++;}
		       else if (name.equals("useId")){currentTemplate.useId = Integer.parseInt(t.getSingleValue());num++;}
		       else if (name.equals("utranCellPosition")){currentTemplate.utranCellPosition = Integer.parseInt(t.getSingleValue());num++;}

		     }
		   }
		   catch(NumberFormatException nfe){
			   // Only the name of the parameter being read survives in the new exception, and
			   // createFiles prints it; every typed field after the failing entry keeps its
			   // default.
			   System.out.println(nfe.getMessage());
			   throw new NumberFormatException(name);
		   }
		// Fewer than 110 recognised entries shows a dialog and throws, so createFiles builds no
		// documents for this run.
		if(num < NUM_TEMPLATE_VALUES_REQUIRED){
		  System.out.println("There are "+(NUM_TEMPLATE_VALUES_REQUIRED-num)+" template values missing, files will not be created");
		  JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.TemplateValuesIncomplete"));
		  throw new Exception("Required template values are mising");
		}
	}

	/**
	 * Typed copy of the template, one public field per recognised parameter. Most ints start at
	 * -1, strings at "" and arrays empty, and a field keeps that default when its name is missing
	 * from the template, so any body method that prints it writes the default. Array fields hold
	 * the values getValue chooses between by carrier and scenario.
	 */
	public class TypedTemplate {
		
		public int absPrioCellRes_cellReselectionPriority = -1;
		public int absPrioCellRes_sPrioritySearch1 = -1;
		public int absPrioCellRes_sPrioritySearch2 = -1;
		public int absPrioCellRes_threshServingLow = -1;
		
		public String accessClassesBarredCs = "";
		public String accessClassesBarredPs = "";
		public String accessClassNBarred = "";
		
		/**
		 * One field per class for administrativeState, since the template can hold that name in
		 * Eul, Fach, Hsdsch, Pch, Rach and UtranCell; each starts at 0 rather than -1.
		 */
		public int UtranCell_administrativeState = 0;
		
		public int Eul_administrativeState = 0;
		
		public int Fach_administrativeState = 0;
		
		public int Hsdsch_administrativeState = 0;
		
		public int Pch_administrativeState = 0;
		
		public int Rach_administrativeState = 0;

		public int admBlockRedirection_gsmRrc = -1;
		public int admBlockRedirection_rrc = -1;
		public int admBlockRedirection_speech = -1;
		
		public int agpsEnabled = -1;
		
		public int aichPower = -1;
		public int aichTransmissionTiming = -1;
		
		public int amrNbSelector = -1;
		
		public int amrWbRateUlMax = -1;
		public int amrWbRateDlMax = -1;
		
		public int aseDlAdm = -1;
		/**
		 * The speech load thresholds start at 100 instead of -1.
		 */
		public int aseLoadThresholdUlSpeech_amr12200 = 100;
		public int aseLoadThresholdUlSpeech_amr7950 = 100;
		public int aseLoadThresholdUlSpeech_amr5900 = 100;
		public int aseLoadThresholdUlSpeech_amrWb8850 = 100;
		public int aseLoadThresholdUlSpeech_amrWb12650 = 100;
		public int aseUlAdm = -1;
		
		/**
		 * bchPower, primarySchPower and secondarySchPower are written by createCellBody from these
		 * typed fields, and excludedAutoCellParams keeps their raw template copies out of the
		 * UtranCell attribute list.
		 */
		public int bchPower = -1;
		
		public int cbsSchedulePeriodLength = -1;
		
		/**
		 * createCoSitedLteBody checks the length of this array together with
		 * EUtranFreqRelation_qRxLevMin, redirectionOrder, threshHigh and threshLow: one entry each
		 * for the 6401 relation, two for the 1549 relation.
		 */
		public String[] cellReselectionPriority = {};
		public int cellReserved = -1;
		public int cellBroadcastSac = -1;
		
		public int codeLoadThresholdDlSf128 = -1;
		public int codeThresholdPdu656 = -1;
		public int compModeAdm = -1;
		public int constantValueCprach = -1;
		public int coverageIndicator = -1;
		public int cpcSupport = -1;
		public int cqiFeedbackCycle = -1;
		
		public int ctchAdmMargin = -1;
		public int ctchOccasionPeriod = -1;
		
		public int cyclicAcb_acbEnabled = -1;
		public int cyclicAcb_rotationGroupSize = -1;
		
		public int cyclicAcbCs_acbEnabled = -1;
		public int cyclicAcbCs_rotationGroupSize = -1;
		
		public int cyclicAcbPs_acbEnabled = -1;
		public int cyclicAcbPs_rotationGroupSize = -1;
		
		public int dchIflsMarginCode = -1;
		public int dchIflsMarginPower = -1;
		public int dchIflsThreshCode = -1;
		public int dchIflsThreshPower = -1;
		public int dchLoadSharing = -1;
		public int deltaAck1 = -1;
		public int deltaNack1 = -1;
		public int deltaAck2 = -1;
		public int deltaNack2 = -1;
		public int deltaCqi1 = -1;
		public int deltaCqi2 = -1;
		public int dlCodeAdm = -1;
		public int dmcrEnabled = -1;
		public int dnclEnabled = -1;
		public int downswitchTimer = -1;
		public int dualBandMultiCarrierSupport = -1;
		
		/**
		 * Written into every IubLink update in createEulBody, the same value for both links.
		 */
		public int edchDataFrameDelayThreshold = -1;
		public int edchTti2Support = -1;
		public String[] enhUeDrxSupport = {};
		public int eulDchBalancingEnabled = -1;
		public int eulDchBalancingLoad = -1;
		public int eulDchBalancingOverload = -1;
		public int eulDchBalancingReportPeriod = -1;
		public int eulDchBalancingSupport = -1;
		public int eulDchBalancingSuspendDownSw = -1;
		public int eulDchBalancingTimerNg = -1;
		public int eulLoadTriggeredSoftCong = -1;
		public int eulMaxTargetRtwp = -1;
		/**
		 * The two Eul admission values are written unchanged into every cell's update by
		 * createEulBody.
		 */
		public int eulNonServingCellUsersAdm = -1;
		public int eulServingCellUsersAdm = -1;
		public String[] eulServingCellUsersAdmTti2 = {};
		public int eulTdSchedulingSupport = -1;
		
		public int fachMeasOccaCycLenCoeff = -1;
		public int fdpchSupport = -1;
		
		public int ganHoEnabled = -1;
		
		public String[] hoType = {};
		public int hardIfhoCorr = -1;
		public int hcsSib3Config_hcsPrio = -1;
		public int hcsSib3Config_qHcs = -1;
		public int hcsSib3Config_sSearchHcs = -1;
		public int hcsUsage_connectedMode = -1;
		public int hcsUsage_idleMode = -1;
		
		public int hsCellSelection = -1;
		public String[] hsdschInactivityTimer = {};
		public int hsdpaUsersAdm = -1;
		public int hsdschInactivityTimerCpc = -1;
		public int hsIflsDownswitch = -1;
		public int hsIflsHighLoadThresh = -1;
		/**
		 * hsIflsMarginUsers and hsIflsThreshUsers are read by createCellBody for the co-sited U
		 * cell update, through getValue with carrier 'U'.
		 */
		public String[] hsIflsMarginUsers = {};
		public int hsIflsSpeechMultiRabTrigg = -1;
		public String[] hsIflsThreshUsers = {};
		public int hsLoadSharing = -1;
		public int hsMeasurementPowerOffset = -1;
		public String hsPathlossThreshold = "";
		
		public int iFCong = -1;
		public int iFHyst = -1;
		public String[] iflsMode = {};
		public int improvedL2Support = -1;
		public int inactivityTimeMultiPsInteractive = -1;
		public String[] inactivityTimer = {};
		public int inactivityTimerEnhUeDrx = -1;
		public int inactivityTimerPch = -1;
		public int increasedRachCoverageEnabled = -1;
		public int individualOffset = -1;
		public int initialCqiRepetitionFactor = -1;
		public int initialAckNackRepetitionFactor = -1;
		public int interFreqFddMeasIndicator = -1;
		public int interPwrMax = -1;
		public int interRate = -1;
		
		public int latitudeSign = -1;
		public int latitude = -1;
		public int loadBasedHoSupport = -1;
		public int loadBasedHoType = -1;
		public int loadSharingMargin = -1;
		public int loadSharingGsmThreshold = -1;
		public int loadSharingGsmFraction = -1;
		public int longitude = -1;
		
		public int maxFach1Power = -1;
		public int maxFach2Power = -1;
		public int maxPreambleCycle = -1;
		public int maxPwrMax = -1;
		public int maxRate = -1;
		public int maximumTransmissionPower = -1;
		public int maxTxPowerUl = -1;
		public int minimumRate = -1;
		public int minPwrMax = -1;
		public int minPwrRl = -1;
		public int mixedModeRadio = 0;
		public String mocnCellProfileRef = "";
		public int multiCarrierSupport = -1;
		public int multiCarrierMimoSupport = -1;
		
		public int numEagchCodes = -1;
		public int numEhichErgchCodes = -1;
		public int numHsPdschCodes = -1;
		public int numHsScchCodes = -1;
		public int nOutSyncInd = -1;
		
		public String[] pathlossThreshold = {};
		public String[] pathlossThresholdEulTti2 = {};
		public int pchPower = -1;
		public int pichPower = -1;
		public int pOffset1Fach = -1;
		public int pOffset3Fach = -1;
		public int powerOffsetP0 = -1;
		public int powerOffsetPpm = -1;
		public int primarySchPower = -1;
		public int preambleRetransMax = -1;
		public int preambleSignatures = -1;
		public int pwrAdm = -1;
		public int pwrLoadThresholdUlSpeech_amr12200 = 100;
		public int pwrLoadThresholdUlSpeech_amr7950 = 100;
		public int pwrLoadThresholdUlSpeech_amr5900 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb8850 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb12650 = 100;
		public int pwrOffset = -1;
		public int pwrHyst = -1;
		
		public int qHyst1 = -1;
		public int qHyst2 = -1;
		public String[] qQualMin = {};
		public String[] EUtranFreqRelation_qQualMin = {};
		public String[] EUtranFreqRelation_qRxLevMin = {};
		public String[] UtranCell_qRxLevMin = {};
		public int qualMeasQuantity = -1;
		
		public int rateSelectionPsInteractive_channelType = 0;
		public int rateSelectionPsInteractive_dlPrefRate = -1;
		public int rateSelectionPsInteractive_ulPrefRate = -1;
		public int redirectUarfcn = -1;
		public String[] redirectionOrder = {};
		public int releaseAseDl = -1;
		public int releaseAseDlNg = -1;
		public int releaseAseUlNg = -1;
		public int releaseRedirect = -1;
		public int releaseRedirectEutraTriggers_csFallbackCsRelease = -1;
		public int releaseRedirectEutraTriggers_csFallbackDchToFach = -1;
		public int releaseRedirectEutraTriggers_dchToFach = -1;
		public int releaseRedirectEutraTriggers_fachToUra = -1;
		public int releaseRedirectEutraTriggers_fastDormancy = -1;
		public int releaseRedirectEutraTriggers_normalRelease = -1;
		public int reportingRange1a = -1;
		public int reportingRange1b = -1;
		public int rlFailureT = -1;
		public int rrcLcEnabled = -1;
		
		public int sccpchOffset = -1;
		public int scramblingCodeWordNo = -1;
		public int secondarySchPower = -1;
		public int secondaryCpichPower = -1;
		public int servDiffRrcAdmHighPrioProfile = -1;
		public int serviceRestrictions_csVideoCalls = -1;
		public int sHcsRat = -1;
		public int sf128Adm = -1;
		public int sf16Adm = -1;
		public int sf16AdmUl = -1;
		public int sf16gAdm = -1;
		public int sf16gAdmUl = -1;
		public int sf32Adm = -1;
		public int sf4AdmUl = -1;
		public int sf64AdmUl = -1;
		public int sf8Adm = -1;
		public int sf8gAdmUl = -1;
		public int sf8AdmUl = -1;
		public int sib1PlmnScopeValueTag = -1;
		/**
		 * sInterSearch and sIntraSearch are read only for the co-sited U cell update in
		 * createCellBody, with carrier 'U'.
		 */
		public String[] sInterSearch = {};
		public String[] sIntraSearch = {};
		public int spare = -1;
		public String spareA = "";
		public int spreadingFactor = -1;
		public String[] sRatSearch = {};
		public int srbAdmExempt = -1;
		public int standAloneSrbSelector = -1;
		public int subChannelNo = -1;
		
		public String tCell = "";
		public int threshEulTti2Ecno = -1;
		public String[] threshHigh = {};
		public String[] threshHigh2 = {};
		public String[] threshLow = {};
		public String[] threshLow2 = {};
		public int timeToTrigger1a = -1;
		public int timeToTrigger1b = -1;
		public int tmCongAction = -1;
		public int tmCongActionNg = -1;
		public int tmInitialG = -1;
		public int transmissionScheme = -1;
		public int treSelection = -1;
		
		/**
		 * createCellBody picks one frequency from each array through getValue, for the new cell
		 * with its own carrier and for a co-sited U cell with carrier 'U'; an empty array writes
		 * an empty element.
		 */
		public String[] uarfcnDl = {};
		public String[] uarfcnUl = {};
		public String uraList = "";
		public int useId = -1;
		public int usedFreqThresh2dEcno = -1;
		public String[] usedFreqThresh2dRscp = {};
		public int utranCellPosition = -1;
		
	}
}
