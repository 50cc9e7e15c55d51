/*
 * Turns one fully populated 3G site model and a list of named template values into bulk CM XML
 * load files for an RNC, and hands the finished texts to the server store. createFiles runs
 * processTemplate first, which converts the loose template entries into a TypedTemplate held in
 * currentTemplate. It then stamps COMMON_FOOTER with the current time; both must be set before any
 * create method runs. Each createXxxFile method points currentBuffer at its own StringBuffer,
 * writes a fixed header, calls body methods that walk the model's configured cells, and closes the
 * tags it opened, with outputText as the single writer. Values that differ by carrier come from
 * getValue, which picks a template array entry using the coverage scenario that
 * getCoverageScenario derives from the other carriers in the cell's sector.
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
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Generates the 3G RNC load files and stores them on the server.
 * Builds bulk CM configuration XML for an RNC: the cell file, the service areas of a location
 * area, and the LTE frequency relations of co-sited 3G cells. Each generated section assumes the
 * tags opened before it are closed afterwards, in reverse order.
 * Writes RNC-side 3G provisioning text. The coverage relation section is built cell by cell from
 * the model's cells, each cell's coverage scenario and the threshold held by the current template.
 * Builds the RNC bulk CM XML files for one site. Each file type has its own buffer, and all
 * writing goes through currentBuffer, so each file method selects its buffer first.
 * Fills a TypedTemplate from the inherited template entries. Entries are matched by parameter name
 * and, where several MOCs share a name, by MOC as well.
 */
public class FileGenerator3gRNC extends FileGenerator{

	/**
	 * Closes the outer SubNetwork and the configData element that every header opens, then begins
	 * the fileFooter element; createFiles puts the formatted timestamp between this prefix and
	 * COMMON_FOOTER_SUFFIX, so the dateTime attribute value sits exactly between the two strings.
	 */
	private final String COMMON_FOOTER_PREFIX = 
			"      </xn:SubNetwork>\n" +
					"   </configData>\n" +
					"   <fileFooter dateTime=\"";
	/**
	 * Ends the dateTime attribute and the fileFooter element, then closes the root
	 * bulkCmConfigDataFile element, so a document is complete only once the full COMMON_FOOTER has
	 * been appended after its body.
	 */
	private final String COMMON_FOOTER_SUFFIX = 
			"\"/>\n" +
			"</bulkCmConfigDataFile>\n";
	/**
	 * Footer appended to the end of each output file.
	 * Written last by createCellFile. The outer SubNetwork, configData and bulkCmConfigDataFile
	 * opened there are not closed by any of this class's own text.
	 */
	private String COMMON_FOOTER = "";
	/**
	 * These sizes are initial capacities only, and the buffers grow as needed.
	 * 5000 is only the starting capacity; StringBuffer grows when more text is appended.
	 * Define 1 string buffer per output file type.
	 */
	private final StringBuffer areasBuffer = new StringBuffer(5000);
	/**
	 * Filled only by createCellFile and read back by getCellText. No method in this class empties
	 * any of these buffers, so building the same file twice on one instance appends a second
	 * complete document after the first.
	 */
	private final StringBuffer cellBuffer = new StringBuffer(5000);
	/**
	 * Filled by createHsdschFile and returned by getHsdschText; part of the many-files set only.
	 */
	private final StringBuffer hsdschBuffer = new StringBuffer(5000);
	/**
	 * Filled by createEulFile and returned by getEulText; the few-files set writes the same Eul
	 * section into entitiesBuffer instead.
	 */
	private final StringBuffer eulBuffer = new StringBuffer(5000);
	/**
	 * Filled by createCoverageRelFile; createRelationsFile writes the same coverage relations into
	 * relationsBuffer for the few-files set.
	 */
	private final StringBuffer coverageRelBuffer = new StringBuffer(5000);
	/**
	 * Filled by createGsmCellFile, which both createFewFiles and createManyFiles call, so this is
	 * the one buffer that appears in both file sets.
	 */
	private final StringBuffer gsmCellBuffer = new StringBuffer(5000);
	/**
	 * Filled by createGsmCellRelFile and returned by getGsmCellRelText; holds only an XML comment
	 * when the model is not in live mode.
	 */
	private final StringBuffer gsmCellRelBuffer = new StringBuffer(5000);
	/**
	 * Filled by createCellRelFile; holds only an XML comment in test mode, since createCellRelBody
	 * writes relations only when the model reports live mode.
	 */
	private final StringBuffer cellRelBuffer = new StringBuffer(5000);
	/**
	 * Filled by createExtCellFile with the three fixed FEMTO external cells and returned by
	 * getExtCellText.
	 */
	private final StringBuffer extCellBuffer = new StringBuffer(5000);
	/**
	 * Filled by createExtCellRelFile with the FEMTO relations of every U and Y cell and returned
	 * by getExtCellRelText.
	 */
	private final StringBuffer extCellRelBuffer = new StringBuffer(5000);
	/**
	 * Holds the areas, cell, Hsdsch and Eul sections together in a single document written by
	 * createEntitiesFile, which is why it starts with a larger capacity than the single-section
	 * buffers.
	 */
	private final StringBuffer entitiesBuffer = new StringBuffer(20000);
	/**
	 * Holds the coverage, GSM, UTRAN and FEMTO relation sections that createRelationsFile writes
	 * one after another inside one RncFunction element.
	 */
	private final StringBuffer relationsBuffer = new StringBuffer(20000);
	/**
	 * Filled by createCoSitedLteFile only when the model's isCositedLte flag is set; otherwise
	 * getCositedLteText returns an empty string.
	 */
	private final StringBuffer coSitedLteBuffer = new StringBuffer(20000);
	/**
	 * Each create method assigns its own buffer here before its first outputText call.
	 * Hold a reference to the current type of buffer being output to.
	 */
	private StringBuffer currentBuffer = null;
	/**
	 * Read throughout createCellBody and null until assigned. If it is still null, the first
	 * template field access throws and the catch in createCellBody ends the run.
	 * Stays null until assigned. createCoverageRelBody reads hsPathlossThreshold from it, so it
	 * must be set first; otherwise the dereference throws, and the catch at the end of that method
	 * abandons the whole section.
	 * Must be set before createGsmCellFile runs. Every GSM cell reads maxTxPowerUl and
	 * individualOffset from it, so a null here fails at the first cell and the catch only logs it.
	 * Rebuilt by every processTemplate call, and left partly filled if that call throws.
	 */
	private TypedTemplate currentTemplate = null;
	/**
	 * Constructs a FileGenerator using a completely populated 3G site model
	 * @param model The completely populated 3G site model
	 * @param oss URI of the OSS
	 * @param thelocalDir Local directory
	 * @param templateAttributes Simple template attributes
	 */
	public FileGenerator3gRNC(ProvisioningVFIEModel model, URI oss, String thelocalDir, 
			ArrayList<TemplateValue> templateAttributes) {
		// The model and template list passed here are what the rest of this class reads through
		// the inherited model and template fields; nothing is generated until createFiles is
		// called.
		super(model, oss, thelocalDir, templateAttributes);
	}

	/**
	 * Entry point for one site: converts the template, fixes the footer timestamp, builds the few
	 * combined files and stores them. siteRnc must contain an underscore, because the text before
	 * the first '_' is passed to the store; with none, indexOf gives -1 and substring throws,
	 * which the inner catch logs, so nothing is stored. Exceptions never leave this method: a
	 * NumberFormatException from processTemplate is printed with only the offending parameter
	 * name, and any other failure, including too few template values, is printed with its stack
	 * trace.
	 */
	@Override
	public void createFiles(String siteRnc) {
		try {
			Date before = new Date();
			// Must run before any create method, because it replaces currentTemplate and every
			// body method reads template values from it; if it throws, no file is built.
			processTemplate();
			Date after = new Date();
			// Wall-clock time taken by processTemplate in milliseconds, e.g. readings of 1000 and
			// 1250 since the epoch give 250; it is only printed.
			long duration = after.getTime() - before.getTime();
			System.out.println(duration + " milliseconds taken to process template");
			// The pattern holds a literal T between date and time and ends with a zone offset; the
			// result is used only inside the footer.
			String dateTime = getDateTime("yyyy-MM-dd'T'HH:mm:ssZ");
			// Built once per createFiles call and shared by every file of the run; until this line
			// runs COMMON_FOOTER is the empty string, so a create method called earlier would
			// leave its document without a footer.
			COMMON_FOOTER = COMMON_FOOTER_PREFIX + 
			dateTime + 
			COMMON_FOOTER_SUFFIX;
			
			// Store generated load files on concert server
			try {
				ProvisioningVFIEModel model = this.model;
				// createGsmCellFile reads this field when it names its file, so from here on the
				// GSM cell file is named with _01_ instead of the default _10_, on this instance
				// and for any later createManyFiles call as well.
				gsmCellFileSuffix = "_01_add_GsmCell.xml";
				// Passes the few-files list with the type label 3G_RNC, the part of siteRnc before
				// its first underscore, the current user's name and the template name with spaces
				// replaced by underscores, e.g. siteRnc "RNC7_A12" gives "RNC7" and template
				// "Config 3" gives "Config_3".
				FormModel.getIms().storeOssLoadFiles(createFewFiles(siteRnc), "3G_RNC", 
						siteRnc.substring(0,siteRnc.indexOf('_')),
						Form.getUserBank().getUsername(), this.model.getTemplateName().replace(' ', '_'));
			} catch (Exception e) {
				// A store failure, or a failure rethrown by createFewFiles, is only printed here;
				// createFiles still returns normally to its caller.
				System.out.println("Error storing files on server");
				e.printStackTrace();
			}
		} catch (NumberFormatException nfe) {
			// processTemplate rethrows number errors with the parameter name as the message, so
			// this prints which template entry failed to parse.
			System.out.println(nfe.getMessage());
		} catch (Exception e) {
			// Reached for the incomplete-template exception from processTemplate, after it has
			// already shown its dialog, and for any other unexpected failure.
			System.out.println("Error creating at least one of the 3G load files");
			e.printStackTrace();
		}
	}

	/**
	 * Coverage scenarios returned by getCoverageScenario. getValue groups them by how many
	 * per-carrier template entries apply, createCoverageRelBody picks the relations to write from
	 * them, and createCellBody updates the same-sector U cell for the four EXISTING_U_* values.
	 */
	private final static int NO_COVERAGE = -1;
	private final static int Y_TO_T = 1;
	private final static int EXISTING_Y_TO_P = 2;
	private final static int EXISTING_Y_TO_U = 3;
	private final static int EXISTING_U_TO_P = 4;
	private final static int EXISTING_U_TO_T = 5;
	private final static int EXISTING_U_AND_Y_TO_P = 6;
	private final static int EXISTING_U_AND_Y_TO_T = 7;
	private final static int NEW_Y_TO_U = 8;
	private final static int NEW_Y_TO_P = 9;
	private final static int NEW_Y_TO_P_AND_T = 10;
	private final static int NEW_U_TO_P = 11;
	private final static int NEW_U_TO_T = 12;
	private final static int NEW_U_AND_Y_TO_P = 13;
	private final static int NEW_U_AND_Y_TO_T = 14;

	/**
	 * Reservation scenarios returned by getReservationScenario for P and T cells; they decide
	 * which same-sector carriers get reservedBy entries in createCellBody, with BY_U_AND_Y
	 * producing two entries.
	 */
	private final static int NO_RESERVATION = -1;
	private final static int BY_U = 1;
	private final static int BY_Y = 2;
	private final static int BY_Q = 3;
	private final static int BY_U_AND_Y = 4;

	/**
	 * File names are siteRnc followed by one of these suffixes. Only createEntitiesFile,
	 * createAreasFile and createGsmCellFile read the fields; the other create methods return
	 * literal names with the same text, so renaming a file means changing the literal in its
	 * method.
	 */
	private final String areasFileSuffix = "_00_add_Areas.xml";
	private final String cellFileSuffix = "_01_add_Cells.xml";
	private final String hsdschFileSuffix = "_02_add_Hsdsch.xml";
	private final String eulFileSuffix = "_03_add_Eul.xml";
	private final String coverageRelFileSuffix = "_04_Coveragerelation.xml";
	/**
	 * Not final because createFiles replaces it with the _01_ form before building the few-files
	 * set.
	 */
	private String gsmCellFileSuffix = "_10_add_GsmCell.xml";
	private final String gsmCellRelFileSuffix = "_11_GsmCell_Relations.xml";
	private final String cellRelFileSuffix = "_20_Cell_Relations.xml";
	private final String extCellFileSuffix = "_21_add_ExtCell.xml";
	private final String extCellRelFileSuffix = "_21_ExtCell_Relations.xml";
	private final String entitiesFileSuffix = "_00_add_Areas_Cells_Hsdsch_Eul.xml";
	private final String relationsFileSuffix = "_02_add_Relations.xml";
	private final String cositedLteFileSuffix = "_03_add_Co_Sited_LTE.xml";

	/**
	 * Read by COMMON_HEADER and by the two Areas containers in createEntitiesFile and
	 * createAreasFile; every other method writes the same version as literal text, so changing
	 * this field alters only those places.
	 */
	private final String vsDataFormatVersion = "EricssonSpecificAttributes.17.09";
	/**
	 * Opens the root element, declares the xn, un, gn and es prefixes that every body uses, and
	 * opens configData and the outer SubNetwork, both of which COMMON_FOOTER closes. Only
	 * createEntitiesFile and createAreasFile write this field; the other create methods write an
	 * equal header inline.
	 */
	private final String COMMON_HEADER =
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
					"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"" 
					+ vsDataFormatVersion + ".xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"+
					"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"+
					"   <configData dnPrefix=\"Undefined\">\n"+
					"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n";

	/**
	 * Creates 'files' consisting of just add entities, GsmCells, relations and, when co-sited LTE is set,
	 * co-sited LTE, rather than many many separate files with SubNetwork redeclared
	 */
	public ArrayList<NameValuePair> createFewFiles(String siteRnc) throws Exception {
		// Stays null only when a create call throws, and then the exception is rethrown, so a
		// caller never receives null from a normal return.
		ArrayList<NameValuePair> files = null;
		try {
			// Each create method points currentBuffer at its own buffer before writing, so the
			// three or four files are built one after another into separate buffers and read back
			// only after all of them are done.
			String entitiesFileName = createEntitiesFile(siteRnc);
			String gsmCellFileName = createGsmCellFile(siteRnc);
			// The relations file collects coverage, GSM, UTRAN and FEMTO relations that the
			// many-files set spreads over four separate files.
			String relationsFileName = createRelationsFile(siteRnc);
			String coSitedLteFileName = null;
			// The co-sited flag is read straight from the model; only when it is set is a fourth
			// file built, and the list's initial capacity matches that count of four or three.
			if (model.isCositedLte) {
				System.out.println("Cosited export detected");
				coSitedLteFileName = createCoSitedLteFile(siteRnc);
				files = new ArrayList<NameValuePair>(4);
				
			}
			else {
				System.out.println("Cosited export NOT detected");
				files = new ArrayList<NameValuePair>(3);
			}
			// Each pair is a file name and its full XML text; the list order here is the order
			// handed to the store.
			files.add(new NameValuePair(entitiesFileName, getEntitiesText()));
			files.add(new NameValuePair(gsmCellFileName, getGsmCellText()));
			files.add(new NameValuePair(relationsFileName, getRelationsText()));
			if (model.isCositedLte) {
				files.add(new NameValuePair(coSitedLteFileName, getCositedLteText()));
			}
				
		}  catch (Exception e) {
			System.out.println("Error creating at least one of the few 3G load files");
			e.printStackTrace();
			// Rethrown after logging so that createFiles skips the store call for this run.
			throw e;
		}
		return files;
	}

	/**
	 * Creates many many files (each with a Sub Network declaration)
	 */
	public ArrayList<NameValuePair> createManyFiles(String siteRnc) throws Exception {
		// Builds nine separate documents, each with its own header and footer. Only createCellFile
		// rethrows a body failure; the other create methods log and return their name, so a
		// failure there still puts a partial document into the list.
		ArrayList<NameValuePair> files = null;
		try {
			// createAreasFile returns areasFileSuffix's name even if its body failed, since its
			// catch does not rethrow.
			String areasFileName = createAreasFile(siteRnc);
			String cellFileName = createCellFile(siteRnc);
			String hsdschFileName = createHsdschFile(siteRnc);
			String eulFileName = createEulFile(siteRnc);
			String coverageRelFileName = createCoverageRelFile(siteRnc);
			String cellRelFileName = createCellRelFile(siteRnc);
			// If createFiles has already run on this instance, gsmCellFileSuffix holds the _01_
			// form here too.
			String gsmCellFileName = createGsmCellFile(siteRnc);
			String gsmCellRelFileName = createGsmCellRelFile(siteRnc);
			String extCellRelFileName = createExtCellRelFile(siteRnc);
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
	 * Builds one document holding the areas, cells, Hsdsch and Eul sections that createManyFiles
	 * spreads over four files, under one header and one footer. Exceptions are logged and
	 * rethrown, but of the four bodies only createCellBody rethrows; failures inside the others
	 * leave partial text and this method still returns the file name.
	 */
	private String createEntitiesFile(String siteRnc) throws Exception {
		currentBuffer = entitiesBuffer;
		try {
			outputText(COMMON_HEADER);
			// Opens the Areas container with id 1 and, inside it, the PLMN container; both stay
			// open while createAreasBody writes the areas, and the three closing lines after that
			// call end the location area, the PLMN and the Areas containers.
			outputText("         <xn:VsDataContainer id=\"1\">\n"+
					"            <xn:attributes>\n"+
					"               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n"+
					"               <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"               <es:vsDataAreas/>\n"+
					"            </xn:attributes>\n");
			outputText("            <xn:VsDataContainer id=\"272_1_2\">\n"+
					"               <xn:attributes>\n"+
					"                  <xn:vsDataType>vsDataPlmn</xn:vsDataType>\n"+
					"                  <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"                  <es:vsDataPlmn/>\n"+
					"               </xn:attributes>\n");
			// Leaves one location area container open after its service areas, which is the first
			// of the three containers closed next. That container is opened only for the first
			// configured cell, so the three closes assume at least one configured cell.
			createAreasBody(siteRnc);
			outputText("               </xn:VsDataContainer>\n");
			outputText("            </xn:VsDataContainer>\n");
			outputText("         </xn:VsDataContainer>\n");
			// Leaves the Areas containers and opens the RNC's own SubNetwork and MeContext, both
			// named by the model's rnc_name, inside the outer SubNetwork opened by COMMON_HEADER.
			outputText("         <xn:SubNetwork id=\""+model.atoll3GSite.rnc_name+"\">\n"+
					"            <xn:MeContext id=\""+model.atoll3GSite.rnc_name+"\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n"+
					"                  <un:RncFunction id=\"1\">\n");
			// Cell creation sits in its own RncFunction element; the Hsdsch and Eul sections that
			// follow each get a second and third RncFunction element with the same id.
			createCellBody(siteRnc);
			outputText("                  </un:RncFunction>\n");
			// Hsdsch changes go in an RncFunction marked update, matching createHsdschFile,
			// because every UtranCell written inside is itself an update.
			outputText("                  <un:RncFunction id=\"1\" modifier=\"update\">\n");
			createHsdschBody(siteRnc);
			outputText("                  </un:RncFunction>\n");
			outputText("                  <un:RncFunction id=\"1\">\n");
			createEulBody(siteRnc);
			outputText("                  </un:RncFunction>\n");
			outputText("               </xn:ManagedElement>\n");
			outputText("            </xn:MeContext>\n");
			outputText("         </xn:SubNetwork>\n");
			// COMMON_FOOTER must already hold the timestamped footer from createFiles; it closes
			// the outer SubNetwork and configData opened by COMMON_HEADER.
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Areas data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
			throw e;
		}
		// Example: siteRnc "RNC7" gives "RNC7_00_add_Areas_Cells_Hsdsch_Eul.xml".
		return siteRnc + entitiesFileSuffix;
	}

	/**
	 * Standalone areas document for the many-files set, with the same container nesting as the
	 * start of createEntitiesFile. Errors are only logged, so the file name is returned even when
	 * the document was left unfinished.
	 */
	private String createAreasFile(String siteRnc) throws Exception {
		currentBuffer = areasBuffer;
		try {
			outputText(COMMON_HEADER);
			outputText("         <xn:VsDataContainer id=\"1\">\n"+
					"            <xn:attributes>\n"+
					"               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n"+
					"               <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"               <es:vsDataAreas/>\n"+
					"            </xn:attributes>\n");
			outputText("            <xn:VsDataContainer id=\"272_1_2\">\n"+
					"               <xn:attributes>\n"+
					"                  <xn:vsDataType>vsDataPlmn</xn:vsDataType>\n"+
					"                  <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"                  <es:vsDataPlmn/>\n"+
					"               </xn:attributes>\n");
			createAreasBody(siteRnc);
			outputText("               </xn:VsDataContainer>\n");
			outputText("            </xn:VsDataContainer>\n");
			outputText("         </xn:VsDataContainer>\n");
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Areas data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		// Example: siteRnc "RNC7" gives "RNC7_00_add_Areas.xml".
		return siteRnc + areasFileSuffix;
	}

    /**
     * Returns the file name. Example: siteRnc "RNC7" gives "RNC7_01_add_Cells.xml". An exception is
     * logged and passed on, and the buffer may then hold only part of the document.
     */
    private String createCellFile(String siteRnc) throws Exception {
        // Every outputText call below appends to cellBuffer until another create method reassigns
        // currentBuffer.
        currentBuffer = cellBuffer;
        try {
            outputText(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                "   <configData dnPrefix=\"Undefined\">\n" +
                "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");

            outputText(
                    "         <xn:SubNetwork id=\""+model.atoll3GSite.rnc_name+"\">\n" +
                    "            <xn:MeContext id=\""+model.atoll3GSite.rnc_name+"\">\n");

            outputText(
                    "               <xn:ManagedElement id=\"1\">\n" +
                    "                  <un:RncFunction id=\"1\">\n");

            // All UtranCell elements for the configured cells go inside this single RncFunction;
            // createCellBody shows an error dialog and rethrows on any failure, which skips the
            // closing tags and footer below.
            createCellBody(siteRnc);

            outputText(
                    "                  </un:RncFunction>\n");

            outputText(
                    "               </xn:ManagedElement>\n");

            outputText(
                    "            </xn:MeContext>\n");

            outputText(
                    "         </xn:SubNetwork>\n");

            outputText(COMMON_FOOTER);

        } catch (Exception e) {
            System.out.println("Error writing add_Cell data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
        
        
        return siteRnc + "_01_add_Cells.xml";
    }


    /**
     * Writes the location area container once, using the lac of the first configured cell, then
     * one service area per configured cell keyed by its sac. The location area container is left
     * open for the caller to close. Each key from getCellsForConfig is looked up in atollUCells; a
     * key missing there gives a null cell, and the resulting NullPointerException is only logged,
     * leaving the text written so far.
     */
    private void createAreasBody(String siteRnc) throws Exception {
        try {

            // Only the first cell's lac is written; the service areas of later cells all nest
            // under that one location area whatever their own lac is.
            boolean firstEntry = true;
            // Iteration follows the key set of the model's map, which decides whose lac becomes
            // the location area id.
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);

                if (firstEntry) {
                    outputText(
                        "               <xn:VsDataContainer id=\"" + cell.lac + "\">\n" +
                        "                  <xn:attributes>\n" +
                        "                     <xn:vsDataType>vsDataLocationArea</xn:vsDataType>\n" +
                        "                     <xn:vsDataFormatVersion>" + "EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n" +
                        "                     <es:vsDataLocationArea/>\n" +
                        "                  </xn:attributes>\n");
                    firstEntry = false;
                }

                // Each service area is created with id, userLabel suffix and sac all taken from
                // the cell's sac, e.g. sac 1201 gives id 1201 and label SAC_1201; two cells
                // sharing a sac produce two create entries with the same id.
                outputText("                  <xn:VsDataContainer id=\"" + cell.sac + "\" modifier=\"create\">\n");
                outputText("                     <xn:attributes>\n");
                outputText("                        <xn:vsDataType>vsDataServiceArea</xn:vsDataType>\n");
                outputText("                        <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
                outputText("                        <es:vsDataServiceArea>\n");
                outputText("                           <es:userLabel>SAC_" + cell.sac + "</es:userLabel>\n");
                outputText("                           <es:sac>" + cell.sac + "</es:sac>\n");
                outputText("                        </es:vsDataServiceArea>\n");
                outputText("                     </xn:attributes>\n");
                outputText("                  </xn:VsDataContainer>\n");
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, even though the method declares Exception, so
            // callers go on to write their closing tags.
            System.out.println("Error writing add_Areas body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * For each configured cell writes an update of its UtranCell holding up to two EUtran
     * frequency relations, 6400 from index 0 and 1450 from index 1 of the template's
     * EUtranFreqRelation arrays. A relation is written only if cellReselectionPriority,
     * EUtranFreqRelation_qRxLevMin, redirectionOrder, threshHigh and threshLow all have an entry
     * at that index. The template must give EUtranFreqRelation_qQualMin, threshHigh2 and
     * threshLow2 the same number of entries, since they are read at the same index; an exception
     * anywhere ends the section and is only logged.
     */
    private void createCoSitedLteBody (String siteRnc) throws Exception {
        try {
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                getCarrier(key);
                getCoverageScenario(key);
                // The template name drives whether each relation is created or updated; a null
                // name would throw at the first endsWith call.
                String template_name = model.getTemplateName();
                ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);

                outputText("                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"update\">\n");
                
                // Index 0 must exist in each of the five checked arrays before the 6400 relation
                // is written; otherwise a log line is printed and the cell's UtranCell element is
                // written without it.
                if (currentTemplate.cellReselectionPriority.length > 0 && currentTemplate.EUtranFreqRelation_qRxLevMin.length > 0 && currentTemplate.redirectionOrder.length > 0 && currentTemplate.threshHigh.length > 0 && currentTemplate.threshLow.length > 0) {

                    // A template name ending in "g 2" through "g 6" or "3 to 4" creates the
                    // relation, and any other name updates an existing one, e.g. a name ending in
                    // "g 4" creates it while one ending in "g 7" updates it.
                    if (template_name.endsWith("g 2") || template_name.endsWith("g 3") || template_name.endsWith("g 4") || template_name.endsWith("g 5") || template_name.endsWith("g 6") || template_name.endsWith("3 to 4")) {
                        outputText("                         <xn:VsDataContainer id=\"6400_FreqRelation\" modifier=\"create\">\n");
                    } else {
                        outputText("                         <xn:VsDataContainer id=\"6400_FreqRelation\" modifier=\"update\">\n");
                    }

                    outputText("                           <xn:attributes>\n");
                    outputText("                              <xn:vsDataType>vsDataEutranFreqRelation</xn:vsDataType>\n");
                    outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
                    outputText("                              <es:vsDataEutranFreqRelation>\n");
                    outputText("                              <es:userLabel>6400_FreqRelation</es:userLabel>\n");
                    outputText("                              <es:externalEutranFreq>SubNetwork=ONRM_ROOT_MO_R,FreqManagement=1,ExternalEutranFrequency=6400</es:externalEutranFreq>\n");
                    outputText("                              <es:barredCnOperatorRef></es:barredCnOperatorRef>\n");
                    outputText("                              <es:blacklistedCell></es:blacklistedCell>\n");
                    outputText("                              <es:cellReselectionPriority>" + currentTemplate.cellReselectionPriority[0]+"</es:cellReselectionPriority>\n");
                    outputText("                              <es:qRxLevMin>" + currentTemplate.EUtranFreqRelation_qRxLevMin[0] + "</es:qRxLevMin>\n");
                    outputText("                              <es:qQualMin>" + currentTemplate.EUtranFreqRelation_qQualMin[0] + "</es:qQualMin>\n");
                    outputText("                              <es:redirectionOrder>" + currentTemplate.redirectionOrder[0]+ "</es:redirectionOrder>\n");
                    outputText("                              <es:threshHigh>" +  currentTemplate.threshHigh[0]+ "</es:threshHigh>\n");
                    outputText("                              <es:threshLow>" +  currentTemplate.threshLow[0]+ "</es:threshLow>\n");
                    outputText("                              <es:threshHigh2>" +  currentTemplate.threshHigh2[0]+ "</es:threshHigh2>\n");
                    outputText("                              <es:threshLow2>" +  currentTemplate.threshLow2[0]+ "</es:threshLow2>\n");
                    outputText("                              </es:vsDataEutranFreqRelation>\n");
                    outputText("                           </xn:attributes>\n");
                    outputText("                        </xn:VsDataContainer>\n");
                } else {
                    System.out.println("Not outputting 1_FreqRelation XML. Values do not exist in the template for one of (EUtranFreqRelation MOC) cellReselectionPriority, qRxLevMin, redirectionOrder, threshHigh, threshLow");
                }

                // Same test at index 1 for the second relation, so a template with only one value
                // per array writes the 6400 relation alone.
                if (currentTemplate.cellReselectionPriority.length > 1 && currentTemplate.EUtranFreqRelation_qRxLevMin.length > 1 && currentTemplate.redirectionOrder.length > 1 && currentTemplate.threshHigh.length > 1 && currentTemplate.threshLow.length > 1) {

                    // This create list leaves out "g 5" and "g 6" and uses "g 3 to 4", so
                    // templates ending in "g 5" or "g 6" create the 6400 relation but update the
                    // 1450 one.
                    if (template_name.endsWith("g 2") || template_name.endsWith("g 3") || template_name.endsWith("g 4") || template_name.endsWith("g 3 to 4")) {
                        outputText("                         <xn:VsDataContainer id=\"1450_FreqRelation\" modifier=\"create\">\n");
                    } else {
                        outputText("                         <xn:VsDataContainer id=\"1450_FreqRelation\" modifier=\"update\">\n");
                    }

                    outputText("                           <xn:attributes>\n");
                    outputText("                              <xn:vsDataType>vsDataEutranFreqRelation</xn:vsDataType>\n");
                    outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
                    outputText("                              <es:vsDataEutranFreqRelation>\n");
                    outputText("                              <es:userLabel>1450_FreqRelation</es:userLabel>\n");
                    outputText("                              <es:externalEutranFreq>SubNetwork=ONRM_ROOT_MO_R,FreqManagement=1,ExternalEutranFrequency=1450</es:externalEutranFreq>\n");
                    outputText("                              <es:barredCnOperatorRef></es:barredCnOperatorRef>\n");
                    outputText("                              <es:blacklistedCell></es:blacklistedCell>\n");
                    outputText("                              <es:cellReselectionPriority>" + currentTemplate.cellReselectionPriority[1] +"</es:cellReselectionPriority>\n");
                    outputText("                              <es:qRxLevMin>" + currentTemplate.EUtranFreqRelation_qRxLevMin[1] + "</es:qRxLevMin>\n");
                    outputText("                              <es:qQualMin>" + currentTemplate.EUtranFreqRelation_qQualMin[1] + "</es:qQualMin>\n");
                    outputText("                              <es:redirectionOrder>" + currentTemplate.redirectionOrder[1]+ "</es:redirectionOrder>\n");
                    outputText("                              <es:threshHigh>" +  currentTemplate.threshHigh[1]+ "</es:threshHigh>\n");
                    outputText("                              <es:threshLow>" +  currentTemplate.threshLow[1]+ "</es:threshLow>\n");
                    outputText("                              <es:threshHigh2>" +  currentTemplate.threshHigh2[1]+ "</es:threshHigh2>\n");
                    outputText("                              <es:threshLow2>" +  currentTemplate.threshLow2[1]+ "</es:threshLow2>\n");
                    outputText("                              </es:vsDataEutranFreqRelation>\n");
                    outputText("                           </xn:attributes>\n");
                    outputText("                        </xn:VsDataContainer>\n");
                } else {
                    System.out.println("Not outputting 1450_FreqRelation XML. Multiple values do not exist in the template for one of (EUtranFreqRelation MOC) cellReselectionPriority, qRxLevMin, redirectionOrder, threshHigh, threshLow");
                }

                // Written for every configured cell, so a cell with neither relation still gets an
                // empty UtranCell update element.
                outputText("                     </un:UtranCell>\n");
            }

        } catch (Exception e) {
            // Logged only; the caller still writes the closing tags and footer after whatever text
            // this method produced.
            System.out.println("Error writing add_CoSited LTE body data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Writes, for each configured cell, a UtranCell create with its standard attributes, a vendor
     * vsDataUtranCell container, and Fach, Rach and Pch child containers. Cell-specific values
     * come from the model's cell; the rest come from currentTemplate, with carrier-dependent ones
     * chosen by getValue from the cell's carrier letter and coverage scenario. For the
     * EXISTING_U_* scenarios an update of the same-sector U cell follows. Any exception shows an
     * error dialog and is rethrown, which stops the whole build.
     */
    private void createCellBody(String siteRnc) throws Exception {
        try {
            for (Iterator<String> it = model.getCellsForConfig().keySet().iterator(); it.hasNext(); ) {
                // Cell keys end in a carrier letter followed by a sector digit, e.g. key
                // "ABCD01P2" gives carrier 'P' and sector 2.
                String cell_prefix = it.next();
                // The carrier selects the entry in every getValue call for this cell, including
                // the U-cell update at the end of the loop.
                char carrier = getCarrier(cell_prefix);
                // Computed once per cell and reused by every getValue call and by the U-cell
                // update check below; getCoverageScenario also prints the scenario it chose.
                int coverageScenario = getCoverageScenario(cell_prefix);
                // Looked up by the same key; a key missing from atollUCells gives null and the
                // first field access throws, which ends the build with the error dialog.
                ProvisioningVFIEModel.AtollUCell auc = model.atollUCells.get(cell_prefix);
                
                outputText("                     <un:UtranCell id=\"" + auc.cell_id + "\" modifier=\"create\">\n");
		outputText("                        <un:attributes>\n");
		// userLabel joins the site name, the site_name with spaces turned into underscores, and
		// the last two characters of cell_id, e.g. name "N1", site_name "Main St" and cell_id
		// "X7P2" give "N1_Main_St_P2".
		outputText("                           <un:userLabel>"+model.atoll3GSite.name+"_"+model.atoll3GSite.site_name.replace(' ', '_')+"_"+auc.cell_id.substring(auc.cell_id.length()-2)+"</un:userLabel>\n");

		// The same cid value is written as both cId and localCellId.
		outputText("                           <un:cId>"+auc.cid+"</un:cId>\n");

		outputText("                           <un:localCellId>"+auc.cid+"</un:localCellId>\n");

		// uarfcnUl and uarfcnDl are per-carrier template arrays; getValue picks the entry for this
		// cell's carrier under its coverage scenario and returns "" when none applies.
		outputText("                           <un:uarfcnUl>"+getValue(currentTemplate.uarfcnUl,coverageScenario,carrier,"uarfcnUl")+"</un:uarfcnUl>\n");
                outputText("                           <un:uarfcnDl>"+getValue(currentTemplate.uarfcnDl,coverageScenario,carrier,"uarfcnDl")+"</un:uarfcnDl>\n");

		outputText("                           <un:primaryScramblingCode>"+auc.scrambling_code+"</un:primaryScramblingCode>\n"); 

		// pilot_power is a decimal string scaled by ten and rounded, e.g. "33.2" gives 332; a
		// value that does not parse throws NumberFormatException, which ends the build with the
		// error dialog.
		outputText("                           <un:primaryCpichPower>"+Math.round(Float.valueOf(auc.pilot_power).floatValue() * 10F)+"</un:primaryCpichPower>\n");

		// Same scaling for power_max, e.g. "43" gives 430.
		outputText("                           <un:maximumTransmissionPower>"+Math.round(Float.valueOf(auc.power_max).floatValue() * 10F)+"</un:maximumTransmissionPower>\n");

		// The next fields come straight from the template as single numbers; one the template did
		// not name is written as its default, -1.
		outputText("                           <un:primarySchPower>"+currentTemplate.primarySchPower+"</un:primarySchPower>\n");

		outputText("                           <un:secondarySchPower>"+currentTemplate.secondarySchPower+"</un:secondarySchPower>\n");

		outputText("                           <un:bchPower>"+currentTemplate.bchPower+"</un:bchPower>\n");

		// lac, rac and sac come from the cell itself, not the template, so they can differ per
		// cell.
		outputText("                           <un:lac>"+auc.lac+"</un:lac>\n");

		outputText("                           <un:rac>"+auc.rac+"</un:rac>\n");

		outputText("                           <un:sac>"+auc.sac+"</un:sac>\n");

                // uraid1 holds comma-separated URA ids and each becomes its own uraList element,
                // e.g. "12,13" gives two; an empty uraid1 still gives one empty element, because
                // split returns a single empty string.
                String[] uraList = auc.uraid1.split("\\,");
                for( int i=0; i < uraList.length; i++ ) {
                    outputText("                           <un:uraList>"+uraList[i]+"</un:uraList>\n");
                }

            	// Carrier Y or Q counts as U900 and links to the Iub of u900_wbts_id; every other
            	// carrier links to the Iub of wbts_id. The same choice is made again for
            	// iubLinkRef further down.
            	if (isU900(cell_prefix))
            		outputText("                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.u900_wbts_id + "</un:utranCellIubLink>\n"); 
            	else
            		outputText("                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.wbts_id + "</un:utranCellIubLink>\n"); 

            	outputText("                        </un:attributes>\n");                
            	
            	// The vendor container reuses cell_id as its id and, like the cell, is created
            	// rather than updated.
            	outputText("                         <xn:VsDataContainer id=\"" + auc.cell_id + "\" modifier=\"create\">\n");
            	outputText("                           <xn:attributes>\n");
            	outputText("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n");
            	outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
                outputText("                              <es:vsDataUtranCell>\n");

                // tCell is taken from the model's cell, not from the template's tCell field.
                outputText("                              <es:tCell>" + auc.tcell + "</es:tCell>\n"); 
                
		// From here to fachMeasOccaCycLenCoeff the values are single template numbers except
		// qQualMin, qRxLevMin and the three search values, which go through getValue per carrier.
		outputText("                              <es:cellReserved>"+currentTemplate.cellReserved+"</es:cellReserved>\n");

		outputText("                              <es:treSelection>"+currentTemplate.treSelection+"</es:treSelection>\n");

                outputText("                              <es:qualMeasQuantity>"+currentTemplate.qualMeasQuantity+"</es:qualMeasQuantity>\n");
                
                outputText("                              <es:qHyst1>"+currentTemplate.qHyst1+"</es:qHyst1>\n");
                
                outputText("                              <es:qHyst2>"+currentTemplate.qHyst2+"</es:qHyst2>\n");

                // qQualMin here is the UtranCell one; processTemplate stores any qQualMin entry
                // whose MOC is not EUtranFreqRelation into this array.
                outputText("                              <es:qQualMin>"+getValue(currentTemplate.qQualMin,coverageScenario,carrier,"qQualMin")+"</es:qQualMin>\n");
                
                // Only a qRxLevMin entry with MOC UtranCell fills this array; with no such entry
                // getValue logs and an empty element is written.
                outputText("                              <es:qRxLevMin>"+getValue(currentTemplate.UtranCell_qRxLevMin,coverageScenario,carrier,"qRxLevMin")+"</es:qRxLevMin>\n");

		// individualOffset is the same single value for every cell and is also written into each
		// external GSM cell.
		outputText("                              <es:individualOffset>"+currentTemplate.individualOffset+"</es:individualOffset>\n");

		outputText("                              <es:pwrAdm>"+currentTemplate.pwrAdm+"</es:pwrAdm>\n");

		outputText("                              <es:aseDlAdm>"+currentTemplate.aseDlAdm+"</es:aseDlAdm>\n");

		outputText("                              <es:dlCodeAdm>"+currentTemplate.dlCodeAdm+"</es:dlCodeAdm>\n");

		outputText("                              <es:aseUlAdm>"+currentTemplate.aseUlAdm+"</es:aseUlAdm>\n");

		outputText("                              <es:sf8Adm>"+currentTemplate.sf8Adm+"</es:sf8Adm>\n");

		outputText("                              <es:sf32Adm>"+currentTemplate.sf32Adm+"</es:sf32Adm>\n");

		outputText("                              <es:minPwrRl>"+currentTemplate.minPwrRl+"</es:minPwrRl>\n");

		outputText("                              <es:maxRate>"+currentTemplate.maxRate+"</es:maxRate>\n");

		outputText("                              <es:interRate>"+currentTemplate.interRate+"</es:interRate>\n");

		outputText("                              <es:minimumRate>"+currentTemplate.minimumRate+"</es:minimumRate>\n");

		outputText("                              <es:maxPwrMax>"+currentTemplate.maxPwrMax+"</es:maxPwrMax>\n");

		outputText("                              <es:interPwrMax>"+currentTemplate.interPwrMax+"</es:interPwrMax>\n");

		outputText("                              <es:minPwrMax>"+currentTemplate.minPwrMax+"</es:minPwrMax>\n");

		outputText("                              <es:compModeAdm>"+currentTemplate.compModeAdm+"</es:compModeAdm>\n");

		outputText("                              <es:iFHyst>"+currentTemplate.iFHyst+"</es:iFHyst>\n");

		outputText("                              <es:iFCong>"+currentTemplate.iFCong+"</es:iFCong>\n");

		outputText("                              <es:interFreqFddMeasIndicator>"+currentTemplate.interFreqFddMeasIndicator+"</es:interFreqFddMeasIndicator>\n");

        // sRatSearch, sIntraSearch and sInterSearch are per-carrier arrays; a P cell in a U-to-P
        // scenario with two entries gets the second, while a cell with no scenario always gets the
        // first.
        outputText("                              <es:sRatSearch>"+getValue(currentTemplate.sRatSearch,coverageScenario,carrier,"sRatSearch")+"</es:sRatSearch>\n");
        
        outputText("                              <es:sIntraSearch>"+getValue(currentTemplate.sIntraSearch,coverageScenario,carrier,"sIntraSearch")+"</es:sIntraSearch>\n");
        
		outputText("                              <es:sInterSearch>"+getValue(currentTemplate.sInterSearch,coverageScenario,carrier,"sInterSearch")+"</es:sInterSearch>\n");
            
		outputText("                              <es:fachMeasOccaCycLenCoeff>"+currentTemplate.fachMeasOccaCycLenCoeff+"</es:fachMeasOccaCycLenCoeff>\n");

                // accessClassNBarred holds pipe-separated values and each becomes its own element,
                // e.g. "0|0|1" gives three; the default empty string still gives one empty
                // element.
                String[] accessClassNBarred = currentTemplate.accessClassNBarred.split("\\|");
                for( int i=0; i < accessClassNBarred.length; i++ ) {
                    outputText("                              <un:accessClassNBarred>"+accessClassNBarred[i]+"</un:accessClassNBarred>\n");
                }

        // utranCellPosition is always written empty; the template's utranCellPosition field is not
        // used here.
        outputText("                              <es:utranCellPosition></es:utranCellPosition>\n");

        // maxTxPowerUl is a single template value shared by all cells and by the external GSM
        // cells.
        outputText("                              <es:maxTxPowerUl>"+currentTemplate.maxTxPowerUl+"</es:maxTxPowerUl>\n");
        
        // Each U neighbour listed for this cell adds a reservedBy reference to the reverse
        // relation, named target-thisCell and held under the target cell; if atollUNeighs is null
        // or has no entry for this cell, none is written.
        if(model.atollUNeighs != null && model.atollUNeighs.get(cell_prefix) != null) {
            Iterator<String> unrTargets = model.atollUNeighs.get(cell_prefix).iterator();
            while(unrTargets.hasNext()) {
                String thisTarget = unrTargets.next();
                // The relation name uses the configuration key, not auc.cell_id, so the reference
                // matches the relation ids createCellRelBody builds from the same keys.
                outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + thisTarget + ",UtranRelation=" + thisTarget + "-" + cell_prefix + "</es:reservedBy>\n");
            }
        }
		
	    // For P and T cells, adds reservedBy entries that point at coverage relation 1 of the
	    // same-sector cell on the carrier chosen by getReservationScenario, e.g. P cell "ABCD01P2"
	    // in a sector with a U carrier refers to "ABCD01U2".
	    if(cell_prefix.charAt(cell_prefix.length()-2) == 'P' || cell_prefix.charAt(cell_prefix.length()-2) == 'T') {
	        switch(getReservationScenario(cell_prefix)) {
	            case BY_U:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'U') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            case BY_Y:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'Y') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            case BY_Q:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'Q') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            // With both U and Y in the sector, both cells' coverage relations reserve this
	            // one, so two reservedBy entries are written.
	            case BY_U_AND_Y:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'U') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'Y') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            // NO_RESERVATION, when the sector has none of U, Y or Q, writes nothing.
	            default:
	            	break;
	        }
	    }

		// Like the block above, these single values are written as -1 when the template omits
		// them.
		outputText("                              <es:sib1PlmnScopeValueTag>"+currentTemplate.sib1PlmnScopeValueTag+"</es:sib1PlmnScopeValueTag>\n");

		outputText("                              <es:sf16Adm>"+currentTemplate.sf16Adm+"</es:sf16Adm>\n");

        // hoType and the two usedFreqThresh2d values are per-carrier arrays resolved through
        // getValue.
        outputText("                              <es:hoType>"+getValue(currentTemplate.hoType,coverageScenario,carrier,"hoType")+"</es:hoType>\n");
        
        outputText("                              <es:usedFreqThresh2dEcno>"+getValue(currentTemplate.usedFreqThresh2dEcno,coverageScenario,carrier,"usedFreqThresh2dEcno")+"</es:usedFreqThresh2dEcno>\n");
            
        outputText("                              <es:usedFreqThresh2dRscp>"+getValue(currentTemplate.usedFreqThresh2dRscp,coverageScenario,carrier,"usedFreqThresh2dRscp")+"</es:usedFreqThresh2dRscp>\n");

		// Only an administrativeState entry whose MOC is UtranCell fills this field; without one
		// it is written as 0.
		outputText("                              <es:administrativeState>"+currentTemplate.UtranCell_administrativeState+"</es:administrativeState>\n");

		outputText("                              <es:loadSharingGsmThreshold>"+currentTemplate.loadSharingGsmThreshold+"</es:loadSharingGsmThreshold>\n");

		outputText("                              <es:loadSharingGsmFraction>"+currentTemplate.loadSharingGsmFraction+"</es:loadSharingGsmFraction>\n");

        outputText("                              <es:snDirectedRetryTarget></es:snDirectedRetryTarget>\n");

		outputText("                              <es:rlFailureT>"+currentTemplate.rlFailureT+"</es:rlFailureT>\n");

		outputText("                              <es:nOutSyncInd>"+currentTemplate.nOutSyncInd+"</es:nOutSyncInd>\n");

		outputText("                              <es:sf4AdmUl>"+currentTemplate.sf4AdmUl+"</es:sf4AdmUl>\n");

		outputText("                              <es:hardIfhoCorr>"+currentTemplate.hardIfhoCorr+"</es:hardIfhoCorr>\n");

        // hsdpaUsersAdm is chosen per carrier, while the spreading-factor admission values around
        // it are single numbers.
        outputText("                              <es:hsdpaUsersAdm>"+getValue(currentTemplate.hsdpaUsersAdm,coverageScenario,carrier,"hsdpaUsersAdm")+"</es:hsdpaUsersAdm>\n");
        
		outputText("                              <es:loadSharingMargin>"+currentTemplate.loadSharingMargin+"</es:loadSharingMargin>\n");

		outputText("                              <es:sHcsRat>"+currentTemplate.sHcsRat+"</es:sHcsRat>\n");

		outputText("                              <es:sf16gAdm>"+currentTemplate.sf16gAdm+"</es:sf16gAdm>\n");

		outputText("                              <es:sf16AdmUl>"+currentTemplate.sf16AdmUl+"</es:sf16AdmUl>\n");

		outputText("                              <es:sf8AdmUl>"+currentTemplate.sf8AdmUl+"</es:sf8AdmUl>\n");

		outputText("                              <es:sf8gAdmUl>"+currentTemplate.sf8gAdmUl+"</es:sf8gAdmUl>\n");

            	if (isU900(cell_prefix))
            		outputText("                              <es:iubLinkRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.u900_wbts_id + "</es:iubLinkRef>\n"); 
            	else
            		outputText("                              <es:iubLinkRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.wbts_id + "</es:iubLinkRef>\n"); 

		// eulNonServingCellUsersAdm is a single value but eulServingCellUsersAdm next is per
		// carrier; createEulBody writes the same pair again as an update.
		outputText("                              <es:eulNonServingCellUsersAdm>"+currentTemplate.eulNonServingCellUsersAdm+"</es:eulNonServingCellUsersAdm>\n");

		// With a T-scenario array of only two entries, a T cell gets the P entry here, as getValue
		// does for every T cell.
		outputText("                              <es:eulServingCellUsersAdm>"+getValue(currentTemplate.eulServingCellUsersAdm,coverageScenario,carrier,"eulServingCellUsersAdm")+"</es:eulServingCellUsersAdm>\n");

		outputText("                              <es:agpsEnabled>"+currentTemplate.agpsEnabled+"</es:agpsEnabled>\n");

		outputText("                              <es:codeLoadThresholdDlSf128>"+currentTemplate.codeLoadThresholdDlSf128+"</es:codeLoadThresholdDlSf128>\n");

		// The pwrLoadThresholdDlSpeech element is filled from the template fields named
		// pwrLoadThresholdUlSpeech_*, each of which defaults to 100 when the template does not
		// name it.
		outputText("                              <es:pwrLoadThresholdDlSpeech>\n");

		outputText("                                <es:amr12200>" + currentTemplate.pwrLoadThresholdUlSpeech_amr12200 + "</es:amr12200>\n");

		outputText("                                <es:amr7950>" + currentTemplate.pwrLoadThresholdUlSpeech_amr7950 + "</es:amr7950>\n");

		outputText("                                <es:amr5900>" + currentTemplate.pwrLoadThresholdUlSpeech_amr5900 + "</es:amr5900>\n");

		outputText("                                <es:amrWb8850>" + currentTemplate.pwrLoadThresholdUlSpeech_amrWb8850 + "</es:amrWb8850>\n");

		outputText("                                <es:amrWb12650>" + currentTemplate.pwrLoadThresholdUlSpeech_amrWb12650 + "</es:amrWb12650>\n");

		outputText("                              </es:pwrLoadThresholdDlSpeech>\n");

		// The five AMR thresholds also default to 100, not -1, when the template omits them.
		outputText("                              <es:aseLoadThresholdUlSpeech>\n");

		outputText("                                <es:amr12200>" + currentTemplate.aseLoadThresholdUlSpeech_amr12200 + "</es:amr12200>\n");

		outputText("                                <es:amr7950>" + currentTemplate.aseLoadThresholdUlSpeech_amr7950 + "</es:amr7950>\n");

		outputText("                                <es:amr5900>" + currentTemplate.aseLoadThresholdUlSpeech_amr5900 + "</es:amr5900>\n");

		outputText("                                <es:amrWb8850>" + currentTemplate.aseLoadThresholdUlSpeech_amrWb8850 + "</es:amrWb8850>\n");

		outputText("                                <es:amrWb12650>" + currentTemplate.aseLoadThresholdUlSpeech_amrWb12650 + "</es:amrWb12650>\n");

		outputText("                              </es:aseLoadThresholdUlSpeech>\n");

		// The CS and PS barred lists are split on pipes like accessClassNBarred, so an empty value
		// still writes one empty element.
		String[] accessClassesBarredCs = currentTemplate.accessClassesBarredCs.split("\\|");
		for( int i=0; i < accessClassesBarredCs.length; i++ ) {
			outputText("                              <un:accessClassesBarredCs>"+accessClassesBarredCs[i]+"</un:accessClassesBarredCs>\n");
		}

		String[] accessClassesBarredPs = currentTemplate.accessClassesBarredPs.split("\\|");
		for( int i=0; i < accessClassesBarredPs.length; i++ ) {
			outputText("                              <un:accessClassesBarredPs>"+accessClassesBarredPs[i]+"</un:accessClassesBarredPs>\n");
		}

		// channelType is filled from the template entry named rateSelectionPsActive_channelType
		// and is 0 when that entry is absent.
		outputText("                              <es:rateSelectionPsInteractive>\n");
		outputText("                                <es:channelType>" + currentTemplate.rateSelectionPsInteractive_channelType + "</es:channelType>\n");

		outputText("                                <es:ulPrefRate>" + currentTemplate.rateSelectionPsInteractive_ulPrefRate + "</es:ulPrefRate>\n");

		outputText("                                <es:dlPrefRate>" + currentTemplate.rateSelectionPsInteractive_dlPrefRate + "</es:dlPrefRate>\n");
		outputText("                              </es:rateSelectionPsInteractive>\n");

		// hcsUsage and hcsSib3Config come from separate single template values, one per nested
		// element.
		outputText("                              <es:hcsUsage>\n");
		outputText("                                <es:idleMode>" + currentTemplate.hcsUsage_idleMode + "</es:idleMode>\n");

		outputText("                                <es:connectedMode>" + currentTemplate.hcsUsage_connectedMode + "</es:connectedMode>\n");
			outputText("                              </es:hcsUsage>\n");

		// The three hcsSib3Config values are written in the fixed order hcsPrio, qHcs, sSearchHcs.
		outputText("                              <es:hcsSib3Config>\n");
		outputText("                                <es:hcsPrio>" + currentTemplate.hcsSib3Config_hcsPrio + "</es:hcsPrio>\n");

		outputText("                                <es:qHcs>" + currentTemplate.hcsSib3Config_qHcs + "</es:qHcs>\n");

		outputText("                                <es:sSearchHcs>" + currentTemplate.hcsSib3Config_sSearchHcs + "</es:sSearchHcs>\n");
		outputText("                              </es:hcsSib3Config>\n");

		// AMR-WB maximum rates are single template values shared by all cells.
		outputText("                              <es:amrWbRateUlMax>" + currentTemplate.amrWbRateUlMax + "</es:amrWbRateUlMax>\n");

		outputText("                              <es:amrWbRateDlMax>" + currentTemplate.amrWbRateDlMax + "</es:amrWbRateDlMax>\n");

		// latitudeSign is always written as 0 here, whatever the site's latitude.
		outputText("                              <es:antennaPosition>\n");
        outputText("                                <es:latitudeSign>0</es:latitudeSign>\n");
            
        // The site latitude in degrees is divided by 90, scaled by 8388608 and rounded, e.g.
        // "45.0" gives 4194304; a negative latitude gives a negative number and text that does not
        // parse throws NumberFormatException.
        int latNumeric = Math.round((Float.parseFloat(model.atoll3GSite.latitude)/90.0f) * 8388608.0f);
        // The longitude is divided by 360 and scaled by 16777216, e.g. "-9.0" gives about
        // -419430.4, rounded to -419430.
        int lonNumeric = Math.round((Float.parseFloat(model.atoll3GSite.longitude)/360.0f) * 16777216.0f);

        outputText("                                <es:latitude>" + latNumeric + "</es:latitude>\n");
        outputText("                                <es:longitude>" + lonNumeric + "</es:longitude>\n");
        outputText("                              </es:antennaPosition>\n");

		// mocnCellProfileRef is kept as raw text and written as an empty element when the template
		// does not name it.
		outputText("                              <es:mocnCellProfileRef>" + currentTemplate.mocnCellProfileRef + "</es:mocnCellProfileRef>\n");

		outputText("                              <es:standAloneSrbSelector>" + currentTemplate.standAloneSrbSelector + "</es:standAloneSrbSelector>\n");

		outputText("                              <es:amrNbSelector>" + currentTemplate.amrNbSelector + "</es:amrNbSelector>\n");

		// Resolved per carrier like eulServingCellUsersAdm, from its own template array.
		outputText("                              <es:eulServingCellUsersAdmTti2>"+getValue(currentTemplate.eulServingCellUsersAdmTti2,coverageScenario,carrier,"eulServingCellUsersAdmTti2")+"</es:eulServingCellUsersAdmTti2>\n");

		outputText("                              <es:cellBroadcastSac>" + currentTemplate.cellBroadcastSac + "</es:cellBroadcastSac>\n");

		outputText("                              <es:ctchOccasionPeriod>" + currentTemplate.ctchOccasionPeriod + "</es:ctchOccasionPeriod>\n");

		outputText("                              <es:transmissionScheme>" + currentTemplate.transmissionScheme + "</es:transmissionScheme>\n");

		outputText("                              <es:loadBasedHoSupport>" + currentTemplate.loadBasedHoSupport + "</es:loadBasedHoSupport>\n");

		outputText("                              <es:useId>" + currentTemplate.useId + "</es:useId>\n");

		outputText("                              <es:cbsSchedulePeriodLength>" + currentTemplate.cbsSchedulePeriodLength + "</es:cbsSchedulePeriodLength>\n");

		outputText("                              <es:fdpchSupport>" + currentTemplate.fdpchSupport + "</es:fdpchSupport>\n");

		outputText("                              <es:ganHoEnabled>" + currentTemplate.ganHoEnabled + "</es:ganHoEnabled>\n");

		outputText("                              <es:loadBasedHoType>" + currentTemplate.loadBasedHoType + "</es:loadBasedHoType>\n");

		outputText("                              <es:serviceRestrictions>\n");
		outputText("                                <es:csVideoCalls>" + currentTemplate.serviceRestrictions_csVideoCalls + "</es:csVideoCalls>\n");

		outputText("                              </es:serviceRestrictions>\n");

		// The two HS load-sharing user values are per carrier; the four DCH values that follow are
		// single numbers.
		outputText("                              <es:hsIflsThreshUsers>"+getValue(currentTemplate.hsIflsThreshUsers,coverageScenario,carrier,"hsIflsThreshUsers")+"</es:hsIflsThreshUsers>\n");

		outputText("                              <es:hsIflsMarginUsers>"+getValue(currentTemplate.hsIflsMarginUsers,coverageScenario,carrier,"hsIflsMarginUsers")+"</es:hsIflsMarginUsers>\n");

		outputText("                              <es:dchIflsThreshPower>" + currentTemplate.dchIflsThreshPower + "</es:dchIflsThreshPower>\n");

		outputText("                              <es:dchIflsThreshCode>" + currentTemplate.dchIflsThreshCode + "</es:dchIflsThreshCode>\n");

		outputText("                              <es:dchIflsMarginPower>" + currentTemplate.dchIflsMarginPower + "</es:dchIflsMarginPower>\n");

		outputText("                              <es:dchIflsMarginCode>" + currentTemplate.dchIflsMarginCode + "</es:dchIflsMarginCode>\n");

		// pathlossThreshold is chosen per carrier; a T cell under a two-entry array gets the P
		// entry.
		outputText("                              <es:pathlossThreshold>"+getValue(currentTemplate.pathlossThreshold,coverageScenario,carrier,"pathlossThreshold")+"</es:pathlossThreshold>\n");

		// For templates ending in "g 2", "g 5" or "g 6", Y and Q cells in a sector that has a P
		// carrier take the second iflsMode and iflsCpichEcnoThresh entries. Every other cell takes
		// index 0, which throws on an empty array and ends the build with the error dialog.
		String templateName = model.getTemplateName();
	    if(templateName.endsWith("g 2") || templateName.endsWith("g 5") || templateName.endsWith("g 6")) {
	        // hasPcoverage asks only whether the sector has a P carrier at all, whether or not it
	        // already exists.
	        if ((carrier == 'Y' || carrier == 'Q') && hasPcoverage(cell_prefix)) {
	    		// With only one iflsMode entry the value 2 is written instead of index 1, and a
	    		// log line names the template.
	    		if(currentTemplate.iflsMode.length < 2) {
	    			System.out.println("\"iflsMode\" value for " + templateName + " only has 1 value; it should have 2. Using hardcoded value '2' for U900-Pcovereed cell");
	    			outputText("                              <es:iflsMode>2</es:iflsMode>\n");
	    		} else {
	    			outputText("                              <es:iflsMode>" + currentTemplate.iflsMode[1] + "</es:iflsMode>\n");
	    		}

	    		// With only one iflsCpichEcnoThresh entry the value -10 is written instead of
	    		// index 1.
	    		if(currentTemplate.iflsCpichEcnoThresh.length < 2) {
	    			System.out.println("\"iflsCpichEcnoThresh\" value for " + templateName + " only has 1 value; it should have 2. Using hardcoded value '-10' for U900-Pcovereed cell");
	    			outputText("                              <es:iflsCpichEcnoThresh>-10</es:iflsCpichEcnoThresh>\n");
	    		} else {
	    			outputText("                              <es:iflsCpichEcnoThresh>" + currentTemplate.iflsCpichEcnoThresh[1] + "</es:iflsCpichEcnoThresh>\n");
	    		}
        	} else {
    			// Y and Q cells without a P carrier, and every other carrier, use the first entry
    			// even under the three templates above.
    			outputText("                              <es:iflsMode>" + currentTemplate.iflsMode[0] + "</es:iflsMode>\n");
    			outputText("                              <es:iflsCpichEcnoThresh>" + currentTemplate.iflsCpichEcnoThresh[0] + "</es:iflsCpichEcnoThresh>\n");
        	}
	    } else {
			// All other templates use the first entries for every cell.
			outputText("                              <es:iflsMode>" + currentTemplate.iflsMode[0] + "</es:iflsMode>\n");
			outputText("                              <es:iflsCpichEcnoThresh>" + currentTemplate.iflsCpichEcnoThresh[0] + "</es:iflsCpichEcnoThresh>\n");
	    }

		outputText("                              <es:cpcSupport>" + currentTemplate.cpcSupport + "</es:cpcSupport>\n");

		// The absPrioCellRes block is built from five single template values named
		// absPrioCellRes_*.
		outputText("                              <es:absPrioCellRes>\n");
		outputText("                                <es:cellReselectionPriority>" + currentTemplate.absPrioCellRes_cellReselectionPriority + "</es:cellReselectionPriority>\n");

		outputText("                                <es:sPrioritySearch1>" + currentTemplate.absPrioCellRes_sPrioritySearch1 + "</es:sPrioritySearch1>\n");

		outputText("                                <es:sPrioritySearch2>" + currentTemplate.absPrioCellRes_sPrioritySearch2 + "</es:sPrioritySearch2>\n");

		outputText("                                <es:threshServingLow>" + currentTemplate.absPrioCellRes_threshServingLow + "</es:threshServingLow>\n");

		outputText("                                <es:measIndFach>" + currentTemplate.absPrioCellRes_measIndFach + "</es:measIndFach>\n");
		outputText("                              </es:absPrioCellRes>\n");

		// spare is a single number; spareA further down is text that can hold several
		// pipe-separated values.
		outputText("                              <es:spare>"+currentTemplate.spare+"</es:spare>\n"); 

		outputText("                              <es:secondaryCpichPower>"+currentTemplate.secondaryCpichPower+"</es:secondaryCpichPower>\n");

		outputText("                              <es:ctchAdmMargin>"+currentTemplate.ctchAdmMargin+"</es:ctchAdmMargin>\n");

		outputText("                              <es:rrcLcEnabled>"+currentTemplate.rrcLcEnabled+"</es:rrcLcEnabled>\n");

		outputText("                              <es:mixedModeRadio>"+currentTemplate.mixedModeRadio+"</es:mixedModeRadio>\n");

		outputText("                              <es:sf128Adm>"+currentTemplate.sf128Adm+"</es:sf128Adm>\n");

		outputText("                              <es:sf64AdmUl>"+currentTemplate.sf64AdmUl+"</es:sf64AdmUl>\n");
		// admBlockRedirection, cyclicAcb, cyclicAcbCs and cyclicAcbPs are nested elements, each
		// filled from the template entries named with the block name as prefix.
		outputText("                              <es:admBlockRedirection>\n");

		outputText("                                <es:gsmRrc>" + currentTemplate.admBlockRedirection_gsmRrc +"</es:gsmRrc>\n");

		outputText("                                <es:rrc>" + currentTemplate.admBlockRedirection_rrc +"</es:rrc>\n");

		outputText("                                <es:speech>" + currentTemplate.admBlockRedirection_speech +"</es:speech>\n");
		outputText("                              </es:admBlockRedirection>\n");
		// The three cyclic ACB blocks are written in the fixed order cyclicAcb, cyclicAcbCs,
		// cyclicAcbPs.
		outputText("                              <es:cyclicAcb>\n");

		outputText("                                <es:acbEnabled>" + currentTemplate.cyclicAcb_acbEnabled +"</es:acbEnabled>\n");

		outputText("                                <es:rotationGroupSize>" + currentTemplate.cyclicAcb_rotationGroupSize +"</es:rotationGroupSize>\n");
		outputText("                              </es:cyclicAcb>\n");
		outputText("                              <es:cyclicAcbCs>\n");

		outputText("                                <es:acbEnabled>" + currentTemplate.cyclicAcbCs_acbEnabled +"</es:acbEnabled>\n");

		outputText("                                <es:rotationGroupSize>" + currentTemplate.cyclicAcbCs_rotationGroupSize +"</es:rotationGroupSize>\n");
		outputText("                              </es:cyclicAcbCs>\n");
		outputText("                              <es:cyclicAcbPs>\n");

		outputText("                                <es:acbEnabled>" + currentTemplate.cyclicAcbPs_acbEnabled +"</es:acbEnabled>\n");

		outputText("                                <es:rotationGroupSize>" + currentTemplate.cyclicAcbPs_rotationGroupSize +"</es:rotationGroupSize>\n");
		outputText("                              </es:cyclicAcbPs>\n");

		// The three single values here share one default of -1 when the template omits them.
		outputText("                              <es:dmcrEnabled>"+currentTemplate.dmcrEnabled+"</es:dmcrEnabled>\n");

		outputText("                              <es:hsIflsHighLoadThresh>"+currentTemplate.hsIflsHighLoadThresh+"</es:hsIflsHighLoadThresh>\n");

		outputText("                              <es:hsIflsSpeechMultiRabTrigg>"+currentTemplate.hsIflsSpeechMultiRabTrigg+"</es:hsIflsSpeechMultiRabTrigg>\n");

		outputText("                              <es:releaseRedirect>"+currentTemplate.releaseRedirect+"</es:releaseRedirect>\n");
		// The six releaseRedirectEutraTriggers values come from template entries named with that
		// prefix.
		outputText("                              <es:releaseRedirectEutraTriggers>\n");

		outputText("                                <es:csFallbackCsRelease>" + currentTemplate.releaseRedirectEutraTriggers_csFallbackCsRelease +"</es:csFallbackCsRelease>\n");

		outputText("                                <es:csFallbackDchToFach>" + currentTemplate.releaseRedirectEutraTriggers_csFallbackDchToFach +"</es:csFallbackDchToFach>\n");

		outputText("                                <es:dchToFach>" + currentTemplate.releaseRedirectEutraTriggers_dchToFach +"</es:dchToFach>\n");

		outputText("                                <es:fachToUra>" + currentTemplate.releaseRedirectEutraTriggers_fachToUra +"</es:fachToUra>\n");

		outputText("                                <es:fastDormancy>" + currentTemplate.releaseRedirectEutraTriggers_fastDormancy +"</es:fastDormancy>\n");

		outputText("                                <es:normalRelease>" + currentTemplate.releaseRedirectEutraTriggers_normalRelease +"</es:normalRelease>\n");
		outputText("                              </es:releaseRedirectEutraTriggers>\n");

		// Empty pieces of spareA are skipped, so an absent or empty template value writes no
		// spareA element at all, unlike the access class lists.
		String[] spareA = currentTemplate.spareA.split("\\|");
		for( int i=0; i < spareA.length; i++ ) {
			if(spareA[i] != null && spareA[i].length() > 0) {
				outputText("                              <un:spareA>"+spareA[i]+"</un:spareA>\n");
			}
		}

		// The next values are single numbers; reportingRange1a/1b and timeToTrigger1a/1b hold the
		// template's max value rather than its single value.
		outputText("                              <es:srbAdmExempt>"+currentTemplate.srbAdmExempt+"</es:srbAdmExempt>\n");

		outputText("                              <es:reportingRange1a>"+currentTemplate.reportingRange1a+"</es:reportingRange1a>\n");

		outputText("                              <es:reportingRange1b>"+currentTemplate.reportingRange1b+"</es:reportingRange1b>\n");

		outputText("                              <es:timeToTrigger1a>"+currentTemplate.timeToTrigger1a+"</es:timeToTrigger1a>\n");

		outputText("                              <es:timeToTrigger1b>"+currentTemplate.timeToTrigger1b+"</es:timeToTrigger1b>\n");

		outputText("                              <es:downswitchTimer>"+currentTemplate.downswitchTimer+"</es:downswitchTimer>\n");

		// hsdschInactivityTimer and inactivityTimer are per carrier; the CPC and multi-PS timers
		// next to them are single max values.
		outputText("                              <es:hsdschInactivityTimer>"+getValue(currentTemplate.hsdschInactivityTimer,coverageScenario,carrier,"hsdschInactivityTimer")+"</es:hsdschInactivityTimer>\n");

		outputText("                              <es:hsdschInactivityTimerCpc>"+currentTemplate.hsdschInactivityTimerCpc+"</es:hsdschInactivityTimerCpc>\n");

	    outputText("                              <es:inactivityTimeMultiPsInteractive>"+currentTemplate.inactivityTimeMultiPsInteractive+"</es:inactivityTimeMultiPsInteractive>\n");

		outputText("                              <es:inactivityTimer>"+getValue(currentTemplate.inactivityTimer,coverageScenario,carrier,"inactivityTimer")+"</es:inactivityTimer>\n");

		outputText("                              <es:inactivityTimerEnhUeDrx>"+currentTemplate.inactivityTimerEnhUeDrx+"</es:inactivityTimerEnhUeDrx>\n");

		outputText("                              <es:inactivityTimerPch>"+currentTemplate.inactivityTimerPch+"</es:inactivityTimerPch>\n");

		// redirectUarfcn is one value for every cell, independent of the cell's own uarfcnDl.
		outputText("                              <es:redirectUarfcn>"+currentTemplate.redirectUarfcn+"</es:redirectUarfcn>\n");

		outputText("                              <es:dnclEnabled>"+currentTemplate.dnclEnabled+"</es:dnclEnabled>\n");
		outputText("                              <es:anrIafUtranCellConfig>\n");

		outputText("                                <es:anrEnabled>" + currentTemplate.anrIafUtranCellConfig_anrEnabled +"</es:anrEnabled>\n");
		// relationAddEnabled is always 0; only anrEnabled comes from the template.
		outputText("                                <es:relationAddEnabled>0</es:relationAddEnabled>\n");
		outputText("                              </es:anrIafUtranCellConfig>\n");

		outputText("                              <es:servDiffRrcAdmHighPrioProfile>"+currentTemplate.servDiffRrcAdmHighPrioProfile+"</es:servDiffRrcAdmHighPrioProfile>\n");

		outputText("                              <es:dlCodePowerCmEnabled>"+currentTemplate.dlCodePowerCmEnabled+"</es:dlCodePowerCmEnabled>\n");

		outputText("                              <es:autoAcbRcssrThresh>"+currentTemplate.autoAcbRcssrThresh+"</es:autoAcbRcssrThresh>\n");

		outputText("                              <es:rwrEutraCc>"+currentTemplate.rwrEutraCc+"</es:rwrEutraCc>\n");

		// Closes the vendor container for the cell; the Fach, Rach and Pch containers that follow
		// are its siblings inside the same UtranCell.
		outputText("                              </es:vsDataUtranCell>\n");
		outputText("                           </xn:attributes>\n");
		outputText("                        </xn:VsDataContainer>\n");
		// Fach, Rach and Pch are each created with id 1 as children of this UtranCell, told apart
		// by their vsDataType.
		outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
		outputText("                           <xn:attributes>\n");
        outputText("                              <xn:vsDataType>vsDataFach</xn:vsDataType>\n");
		outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
        outputText("                              <es:vsDataFach>\n"); 
        outputText("                                  <es:userLabel>Fach 1</es:userLabel>\n");	
		outputText("                                  <es:maxFach1Power>"+currentTemplate.maxFach1Power+"</es:maxFach1Power>\n"); 

		outputText("                                  <es:maxFach2Power>"+currentTemplate.maxFach2Power+"</es:maxFach2Power>\n"); 
		// Only an sccpchOffset entry with MOC Fach fills this field; the Pch block below uses the
		// Pch one.
		outputText("                                  <es:sccpchOffset>"+currentTemplate.Fach_sccpchOffset+"</es:sccpchOffset>\n"); 
		outputText("                                  <es:pOffset1Fach>"+currentTemplate.pOffset1Fach+"</es:pOffset1Fach>\n");
		outputText("                                  <es:pOffset3Fach>"+currentTemplate.pOffset3Fach+"</es:pOffset3Fach>\n");
		outputText("                                  <es:administrativeState>"+currentTemplate.Fach_administrativeState+"</es:administrativeState>\n");
		outputText("                              </es:vsDataFach>\n");
		outputText("                           </xn:attributes>\n");
		outputText("                        </xn:VsDataContainer>\n");

		// Rach values are all single template numbers; its administrativeState comes from the
		// entry whose MOC is Rach.
		outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
		outputText("                           <xn:attributes>\n");
		outputText("                              <xn:vsDataType>vsDataRach</xn:vsDataType>\n");
		outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
                outputText("                              <es:vsDataRach>\n");	
                outputText("                                 <es:userLabel>Rach 1</es:userLabel>\n");	
		outputText("                                 <es:scramblingCodeWordNo>"+currentTemplate.scramblingCodeWordNo+"</es:scramblingCodeWordNo>\n");
	        outputText("                                 <es:preambleSignatures>"+currentTemplate.preambleSignatures+"</es:preambleSignatures>\n");  
	        outputText("                                 <es:subChannelNo>"+currentTemplate.subChannelNo+"</es:subChannelNo>\n"); 
	        outputText("                                 <es:aichTransmissionTiming>"+currentTemplate.aichTransmissionTiming+"</es:aichTransmissionTiming>\n");
	        outputText("                                 <es:aichPower>"+currentTemplate.aichPower+"</es:aichPower>\n");
		outputText("                                 <es:powerOffsetP0>"+currentTemplate.powerOffsetP0+"</es:powerOffsetP0>\n"); 	
		outputText("                                 <es:powerOffsetPpm>"+currentTemplate.powerOffsetPpm+"</es:powerOffsetPpm>\n");	
	        outputText("                                 <es:preambleRetransMax>"+currentTemplate.preambleRetransMax+"</es:preambleRetransMax>\n");	
		outputText("                                 <es:maxPreambleCycle>"+currentTemplate.maxPreambleCycle+"</es:maxPreambleCycle>\n"); 	
	        outputText("                                 <es:constantValueCprach>"+currentTemplate.constantValueCprach+"</es:constantValueCprach>\n");
		outputText("                                 <es:spreadingFactor>"+currentTemplate.spreadingFactor+"</es:spreadingFactor>\n"); 	
		outputText("                                 <es:increasedRachCoverageEnabled>"+currentTemplate.increasedRachCoverageEnabled+"</es:increasedRachCoverageEnabled>\n"); 
		outputText("                                 <es:administrativeState>"+currentTemplate.Rach_administrativeState+"</es:administrativeState>\n");
		outputText("                              </es:vsDataRach>\n");
		outputText("                           </xn:attributes>\n");
		outputText("                        </xn:VsDataContainer>\n");

		// The Pch block writes no administrativeState element.
		outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
		outputText("                           <xn:attributes>\n");
		outputText("                              <xn:vsDataType>vsDataPch</xn:vsDataType>\n");
		outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
                outputText("                              <es:vsDataPch>\n");
                outputText("                                 <es:userLabel>Pch 1</es:userLabel>\n");	
		outputText("                                 <es:pchPower>"+currentTemplate.pchPower+"</es:pchPower>\n");
		outputText("                                 <es:pichPower>"+currentTemplate.pichPower+"</es:pichPower>\n");
		outputText("                                 <es:sccpchOffset>"+currentTemplate.Pch_sccpchOffset+"</es:sccpchOffset>\n");
                outputText("                              </es:vsDataPch>\n");
		outputText("                           </xn:attributes>\n");
		outputText("                        </xn:VsDataContainer>\n");
		// Ends the created cell; the optional U-cell update below is written as a separate
		// UtranCell element.
		outputText("                     </un:UtranCell>\n");
                
                // The four EXISTING_U_* scenarios arise only for P or T cells that have a U
                // carrier in the same sector; that U cell is then updated with values chosen for
                // carrier 'U' under this cell's scenario, e.g. with a two-entry uarfcnDl array the
                // U cell gets the first entry.
                if (coverageScenario == EXISTING_U_TO_P || coverageScenario == EXISTING_U_TO_T || coverageScenario == EXISTING_U_AND_Y_TO_P || coverageScenario == EXISTING_U_AND_Y_TO_T) {
		    // changeCarrier swaps the carrier letter of the key, e.g. "ABCD01P2" gives "ABCD01U2".
		    outputText("                     <un:UtranCell id=\"" + changeCarrier(cell_prefix,'U') + "\" modifier=\"update\">\n");
		    outputText("                        <un:attributes>\n");
		    // Calling getValue with 'U' makes it pick index 0 in every P and T scenario.
		    outputText("                           <un:uarfcnDl>"+getValue(currentTemplate.uarfcnDl,coverageScenario,'U',"uarfcnDl")+"</un:uarfcnDl>\n");
		    outputText("                           <un:uarfcnUl>"+getValue(currentTemplate.uarfcnUl,coverageScenario,'U',"uarfcnUl")+"</un:uarfcnUl>\n");
		    outputText("                        </un:attributes>\n");                
		    outputText("                         <xn:VsDataContainer id=\"" + changeCarrier(cell_prefix,'U') + "\" modifier=\"update\">\n");
		    outputText("                           <xn:attributes>\n");
		    outputText("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n");
		    outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
		    outputText("                              <es:vsDataUtranCell>\n");
		    // Only these five search and HS values are updated on the U cell; the rest of its
		    // configuration is left as it is.
		    outputText("                              <es:hsIflsMarginUsers>"+getValue(currentTemplate.hsIflsMarginUsers,coverageScenario,'U',"hsIflsMarginUsers")+"</es:hsIflsMarginUsers>\n");
		    outputText("                              <es:hsIflsThreshUsers>"+getValue(currentTemplate.hsIflsThreshUsers,coverageScenario,'U',"hsIflsThreshUsers")+"</es:hsIflsThreshUsers>\n");
		    outputText("                              <es:inactivityTimer>"+getValue(currentTemplate.inactivityTimer,coverageScenario,'U',"inactivityTimer")+"</es:inactivityTimer>\n");
		    outputText("                              <es:sInterSearch>"+getValue(currentTemplate.sInterSearch,coverageScenario,'U',"sInterSearch")+"</es:sInterSearch>\n");
		    outputText("                              <es:sIntraSearch>"+getValue(currentTemplate.sIntraSearch,coverageScenario,'U',"sIntraSearch")+"</es:sIntraSearch>\n");
		    outputText("                              </es:vsDataUtranCell>\n");
		    outputText("                           </xn:attributes>\n");
		    outputText("                        </xn:VsDataContainer>\n"); 
		    outputText("                     </un:UtranCell>\n");
                }                
           }   
         } catch (Exception e) {
             // Printed before the dialog, so the log shows the site and the message even while the
             // dialog is open.
             System.out.println("Error writing add_Cell body data for " +  siteRnc + " " + e.getMessage());
             e.printStackTrace();
             // The dialog appears before rethrowing, so the caller, createCellFile or
             // createEntitiesFile, then logs and rethrows again and the build stops.
             JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.CellsNotWritten"));
             throw e;
         }
    }

    /**
     * Standalone Hsdsch document for the many-files set. The RncFunction is marked update because
     * every UtranCell inside is an update; errors are logged and not rethrown.
     */
    private String createHsdschFile( String siteRnc ) throws Exception
    {
    	// Every outputText call below appends to hsdschBuffer until another create method
    	// reassigns currentBuffer.
    	currentBuffer = hsdschBuffer;
    	try
    	{
			outputText( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n" );
			// The RNC's SubNetwork and MeContext are both named by rnc_name, the same nesting
			// every RNC-level file uses.
			outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name
				+ "\">\n            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n" );
			// The closing tags written after the body must mirror these opening tags in reverse
			// order.
			outputText( "               <xn:ManagedElement id=\"1\">\n                  <un:RncFunction id=\"1\" modifier=\"update\">\n" );

    		// per-cell content goes inside the RncFunction opened above
    	    createHsdschBody( siteRnc );
    	    outputText( "                  </un:RncFunction>\n" );

    	    outputText( "               </xn:ManagedElement>\n" );
	        outputText( "            </xn:MeContext>\n" );
	        outputText( "         </xn:SubNetwork>\n" );
	        outputText( COMMON_FOOTER);
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error writing add_Hsdsch data for " + siteRnc + " " + e.getMessage());
    		e.printStackTrace();
    	}
    	finally {}
    	// Example: siteRnc "RNC7" gives "RNC7_02_add_Hsdsch.xml".
    	return siteRnc + "_02_add_Hsdsch.xml";
    }
    /**
     * For each configured cell, updates the existing UtranCell and its vendor container with
     * HS-related admission values and creates its Hsdsch child with id 1. hsdpaUsersAdm and
     * enhUeDrxSupport are chosen per carrier through getValue; every other value is a single
     * template number. Errors are logged and not rethrown.
     */
    private void createHsdschBody( String siteRnc ) throws Exception
    {
    	try
    	{
    		char carrier;
    		int coverageScenario;
    		Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
    		while( keyIt.hasNext() )
    		{
    			String key = keyIt.next();
    			// Carrier and scenario are recomputed here rather than shared with createCellBody,
    			// so the scenario log lines appear again for each cell.
    			carrier = getCarrier ( key );
    			coverageScenario = getCoverageScenario( key );
    			ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
				// cell_id from the model is used as the element id, while the loop key is used
				// only for the carrier and scenario.
				outputText( "                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"update\">\n" );
					outputText( "                        <xn:VsDataContainer id=\"" + cell.cell_id
						+ "\" modifier=\"update\">\n" );
					outputText( "                           <xn:attributes>\n" );
					outputText( "                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n" );
					outputText( "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n" );
					outputText( "                              <es:vsDataUtranCell>\n" );
					// These six values repeat ones createCellBody writes, as an update of the same
					// vendor container.
					outputText( "                                 <es:sf4AdmUl>" + currentTemplate.sf4AdmUl
						+ "</es:sf4AdmUl>\n" );
					outputText( "                                 <es:hardIfhoCorr>" + currentTemplate.hardIfhoCorr
						+ "</es:hardIfhoCorr>\n" );
					// Resolved for this cell's carrier, e.g. a P cell in a U-to-P scenario with a
					// two-entry array gets the second entry.
					outputText( "                                 <es:hsdpaUsersAdm>"
						+ getValue( currentTemplate.hsdpaUsersAdm , coverageScenario , carrier , "hsdpaUsersAdm" )
						+ "</es:hsdpaUsersAdm>\n" );
					outputText( "                                 <es:loadSharingMargin>" + currentTemplate.loadSharingMargin
						+ "</es:loadSharingMargin>\n" );
					outputText( "                                 <es:sHcsRat>" + currentTemplate.sHcsRat + "</es:sHcsRat>\n" );
					outputText( "                                 <es:sf16gAdm>" + currentTemplate.sf16gAdm
						+ "</es:sf16gAdm>\n" );
					outputText( "                              </es:vsDataUtranCell>\n" );
					outputText( "                           </xn:attributes>\n" );
					outputText( "                        </xn:VsDataContainer>\n" );
					// The Hsdsch child is created, so running this against a cell that already has
					// one would try to create it twice.
					outputText( "                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n" );
					outputText( "                           <xn:attributes>\n" );
					outputText( "                              <xn:vsDataType>vsDataHsdsch</xn:vsDataType>\n" );
					outputText( "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n" );
					outputText( "                              <es:vsDataHsdsch>\n" );
					outputText( "                                 <es:administrativeState>"
						+ currentTemplate.Hsdsch_administrativeState + "</es:administrativeState>\n" );
					// userLabel is the cell_id followed by _HSDPA, e.g. "X7P2_HSDPA".
					outputText( "                                 <es:userLabel>" + cell.cell_id + "_HSDPA</es:userLabel>\n" );
					outputText( "                                 <es:numHsPdschCodes>" + currentTemplate.numHsPdschCodes
						+ "</es:numHsPdschCodes>\n" );
					outputText( "                                 <es:deltaAck1>" + currentTemplate.deltaAck1
						+ "</es:deltaAck1>\n" );
					outputText( "                                 <es:deltaNack1>" + currentTemplate.deltaNack1
						+ "</es:deltaNack1>\n" );
					outputText( "                                 <es:deltaAck2>" + currentTemplate.deltaAck2
						+ "</es:deltaAck2>\n" );
					outputText( "                                 <es:deltaNack2>" + currentTemplate.deltaNack2
						+ "</es:deltaNack2>\n" );
					outputText( "                                 <es:deltaCqi1>" + currentTemplate.deltaCqi1
						+ "</es:deltaCqi1>\n" );
					outputText( "                                 <es:deltaCqi2>" + currentTemplate.deltaCqi2
						+ "</es:deltaCqi2>\n" );
					outputText( "                                 <es:initialCqiRepetitionFactor>"
						+ currentTemplate.initialCqiRepetitionFactor + "</es:initialCqiRepetitionFactor>\n" );
					outputText( "                                 <es:initialAckNackRepetitionFactor>"
						+ currentTemplate.initialAckNackRepetitionFactor + "</es:initialAckNackRepetitionFactor>\n" );
					outputText( "                                 <es:cqiFeedbackCycle>" + currentTemplate.cqiFeedbackCycle
						+ "</es:cqiFeedbackCycle>\n" );
					outputText( "                                 <es:hsMeasurementPowerOffset>"
						+ currentTemplate.hsMeasurementPowerOffset + "</es:hsMeasurementPowerOffset>\n" );
					outputText( "                                 <es:numHsScchCodes>" + currentTemplate.numHsScchCodes
						+ "</es:numHsScchCodes>\n" );
					outputText( "                                 <es:codeThresholdPdu656>"
						+ currentTemplate.codeThresholdPdu656 + "</es:codeThresholdPdu656>\n" );
					// enhUeDrxSupport is the only Hsdsch value resolved per carrier.
					outputText( "                                 <es:enhUeDrxSupport>"
						+ getValue( currentTemplate.enhUeDrxSupport , coverageScenario , carrier , "enhUeDrxSupport" )
						+ "</es:enhUeDrxSupport>\n" );
					outputText( "                              </es:vsDataHsdsch>\n" );
					outputText( "                           </xn:attributes>\n" );
					outputText( "                        </xn:VsDataContainer>\n" );
					// Each cell gets its own UtranCell element, so the Hsdsch body holds one
					// element per configured cell.
					outputText( "                     </un:UtranCell>\n" );
    		}
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error writing add_Hsdsch body for " + siteRnc + " " +  e.getMessage());
    		e.printStackTrace();
    	}
    	finally
    	{}
    }

     /**
      * Picks one cell's value from a template array whose entries, when there is more than one,
      * are ordered U, P, T by carrier. The scenario decides how many entries are expected and
      * which carrier letters are valid. An empty array, an unknown scenario or an unexpected
      * carrier yields "" after a log line, so the element is written empty instead of failing.
      * Example: {"a","b","c"} with NEW_U_TO_T and carrier 'T' gives "c"; {"a","b"} gives "b".
      */
     private String getValue( String[] param , int coverageScenario , char carrier , String paramName )
    {
    	// array values (if more than one) are in order U then P then T
    	String value = "";
    	// Zero entries can occur when the template did not name the parameter, since array fields
    	// start empty.
    	if( param.length == 0 )
    	{
    		System.out.println( "Parameter values do not exist for " + paramName);
    	}
    	else
    	{
    		switch( coverageScenario )
    		{
    			// A cell with no coverage scenario always takes the first entry, even when it is a
    			// P or T cell and several entries exist.
    			case NO_COVERAGE:  // no coverage scenario
    				if( param.length > 1 )
    				{
    					System.out.println( "Multiple parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " but there is no coverage scenario, using the first value" );
    				}
    				// Example: {"a","b"} with NO_COVERAGE gives "a" and logs that the extra
    				// entries are ignored.
    				value = param[0];
    				break;
    			// These T scenarios expect three entries, one each for U, P and T.
    			case Y_TO_T:  // U/Y_TO_T scenarios
    			case EXISTING_U_TO_T:
    			case EXISTING_U_AND_Y_TO_T:
    			case NEW_U_TO_T:
    			case NEW_U_AND_Y_TO_T:
    				// Entries past the third are ignored after a log line.
    				if( param.length > 3 )
    				{
    					System.out.println( "More than 3 parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a U/Y_TO_T scenario, using the first 3 values" );
    				}
    				// With one entry every carrier gets it, e.g. {"a"} gives "a" for 'U' and for
    				// 'T'.
    				if( param.length == 1 )
    				{
    					System.out.println( "Only 1 parameter value " + Arrays.toString( param) + " has been defined for " + paramName + " in a U/Y_TO_T scenario" );
    					value = param[0];
    					break;
    				}
    				// With two entries the T cell borrows the P entry, e.g. {"a","b"} with carrier
    				// 'T' gives "b".
    				if( param.length == 2 )
    				{
    					System.out.println( "Only 2 parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a U/Y_TO_T scenario, will use 'P' values for 'T' carrier" );
    					// Each break leaves the switch with value set; any carrier other than U, P
    					// or T logs and keeps "".
    					if( carrier == 'U' )
    					{
    						value = param[0];
    						break;
    					}
    					if( carrier == 'P' )
    					{
    						value = param[1];
    						break;
    					}
    					if( carrier == 'T' )
    					{
    						value = param[1];
    						break;
    					}
    					System.out.println( "Unexpected carrier value " + carrier + " required for " + paramName );
    					break;
    				}
    				// With three or more entries: U takes index 0, P index 1 and T index 2.
    				if( carrier == 'U' )
    				{
    					value = param[0];
    					break;
    				}
    				if( carrier == 'P' )
    				{
    					value = param[1];
    					break;
    				}
    				if( carrier == 'T' )
    				{
    					value = param[2];
    					break;
    				}
    				// Only reached for carriers other than U, P or T, which leave value as "".
    				System.out.println( "Unexpected carrier value " + carrier + " required for " + paramName );
    				break;
    			// These P scenarios expect two entries, one for U and one for P;
    			// getCoverageScenario assigns them only to P cells, and createCellBody also asks
    			// with 'U' for the same-sector U cell.
    			case EXISTING_Y_TO_P:  // U/Y_TO_P scenarios
    			case EXISTING_U_TO_P:
    			case EXISTING_U_AND_Y_TO_P:
    			case NEW_U_TO_P:
    			case NEW_U_AND_Y_TO_P:
    				// A third entry is ignored after a log line, e.g. {"a","b","c"} with carrier
    				// 'P' gives "b".
    				if( param.length > 2 )
    				{
    					System.out.println( "More than 2 parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a U/Y_TO_P scenario, using the first 2 values" );
    				}
    				// With one entry both carriers get it.
    				if( param.length == 1 )
    				{
    					System.out.println( "Only 1 parameter value " + Arrays.toString( param) + " has been defined for " + paramName + " in a U/Y_TO_P scenario" );
    					value = param[0];
    					break;
    				}
    				// With two or more entries U takes index 0 and P takes index 1.
    				if( carrier == 'U' )
    				{
    					value = param[0];
    					break;
    				}
    				if( carrier == 'P' )
    				{
    					value = param[1];
    					break;
    				}
    				// Any other carrier, such as 'T', logs and returns "".
    				System.out.println( "Unexpected carrier value " + carrier + " required for " + paramName );
    				break;
    			// These scenarios belong to U, Y and Q cells and always take the first entry, e.g.
    			// {"a","b"} gives "a" after a log line.
    			case EXISTING_Y_TO_U:  // NEW_Y_TO_/Y_TO_U scenarios
    			case NEW_Y_TO_U:
    			case NEW_Y_TO_P:
    			case NEW_Y_TO_P_AND_T:
    				if( param.length > 1 )
    				{
    					System.out.println( "Multiple parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a NEW_Y_TO_/Y_TO_U scenario, using the first value" );
    				}
    				value = param[0];
    	    		break;
    			// Reached only by a scenario value outside the constants above; value stays "".
    			default:
    				System.out.println( "Cannot determine value of " + paramName + " for unexpected scenario " + coverageScenario);
    				break;
    		}
    	}
    	// Never null: either an array entry or the initial "".
    	return value;
    }

    /**
     * Standalone Eul document for the many-files set. The RncFunction here is not marked update,
     * although the IubLink and UtranCell elements inside are; errors are logged and not rethrown.
     */
    private String createEulFile( String siteRnc ) throws Exception
    {
    	currentBuffer = eulBuffer;
    	try
    	{
			outputText( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n" );
			outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name
				+ "\">\n            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n" );
			// The body writes IubLink elements before the UtranCell elements, all inside this one
			// RncFunction.
			outputText( "               <xn:ManagedElement id=\"1\">\n                  <un:RncFunction id=\"1\">\n" );

    		// per-cell content goes inside the RncFunction opened above
    	    createEulBody( siteRnc );
    	    outputText( "                  </un:RncFunction>\n" );

    	    outputText( "               </xn:ManagedElement>\n" );
	        outputText( "            </xn:MeContext>\n" );
	        outputText( "         </xn:SubNetwork>\n" );
	        outputText( COMMON_FOOTER);
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error writing add_Eul data for " + siteRnc + " " + e.getMessage());
    		e.printStackTrace();
    	}
    	finally {}
    	// Example: siteRnc "RNC7" gives "RNC7_03_add_Eul.xml".
    	return siteRnc + "_03_add_Eul.xml";
    }

	/**
	 * First updates the Iub link of the U900 site id, the ordinary site id, or both, with
	 * edchDataFrameDelayThreshold, depending on which kinds of cells the model flags for
	 * provisioning. Then, for each configured cell, it updates the UtranCell's EUL admission
	 * values and, nested in its existing Hsdsch container, creates the Eul child with id 1. Errors
	 * are logged and not rethrown.
	 */
	private void createEulBody(String siteRnc) throws Exception {
		// The only body method that logs on entry.
		System.out.println("Creating Eul for "+ siteRnc);
		try {
			// The U900 Iub link is updated only when the model flags U900 cells, matching the link
			// that createCellBody chose for Y and Q cells.
			if (model.hasU900CellsToBeProv) {
				outputText ("                     <un:IubLink id=\"Iub_"+model.atoll3GSite.u900_wbts_id+"\" modifier=\"update\">\n");
				outputText ("                        <xn:VsDataContainer id=\"1\" modifier=\"update\">\n"+
						"                           <xn:attributes>\n");
				outputText ("                              <xn:vsDataType>vsDataIubEdch</xn:vsDataType>\n");
				outputText ("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                              <es:vsDataIubEdch>\n");
				outputText ("                                 <es:edchDataFrameDelayThreshold>"+currentTemplate.edchDataFrameDelayThreshold+"</es:edchDataFrameDelayThreshold>\n");					    				    		   	
				outputText ("                              </es:vsDataIubEdch>\n                           </xn:attributes>\n                        </xn:VsDataContainer>\n                     </un:IubLink>\n");

			}

			// Checked independently of the U900 flag, so a site with both kinds of cells gets two
			// IubLink updates.
			if (model.hasOrdinaryCellsToBeProvisioned) {
				outputText ("                     <un:IubLink id=\"Iub_"+model.atoll3GSite.wbts_id+"\" modifier=\"update\">\n");
				outputText ("                        <xn:VsDataContainer id=\"1\" modifier=\"update\">\n"+
						"                           <xn:attributes>\n");
				outputText ("                              <xn:vsDataType>vsDataIubEdch</xn:vsDataType>\n");
				outputText ("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                              <es:vsDataIubEdch>\n");
				outputText ("                                 <es:edchDataFrameDelayThreshold>"+currentTemplate.edchDataFrameDelayThreshold+"</es:edchDataFrameDelayThreshold>\n");					    				    		   	
				outputText ("                              </es:vsDataIubEdch>\n                           </xn:attributes>\n                        </xn:VsDataContainer>\n                     </un:IubLink>\n");

			}


			// The cell loop runs whether or not either Iub link was written.
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();

			while (keyIt.hasNext()) {   
				String key = keyIt.next();
				char carrier = getCarrier(key);
				int coverageScenario = getCoverageScenario(key);
				
		
				ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
				// cell_id is used as both the UtranCell id and the vendor container id.
				outputText ("                     <un:UtranCell id=\""+cell.cell_id+"\" modifier=\"update\">\n");
				outputText ("                        <xn:VsDataContainer id=\""+cell.cell_id+"\" modifier=\"update\">\n");
				outputText ("                           <xn:attributes>\n");
				outputText ("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n"); 				
				outputText ("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                              <es:vsDataUtranCell>\n");
				// Same two EUL admission values that createCellBody writes when it creates the
				// cell.
				outputText ("                                 <es:eulNonServingCellUsersAdm>"+currentTemplate.eulNonServingCellUsersAdm+"</es:eulNonServingCellUsersAdm>\n");
				// Resolved per carrier, so the update matches what createCellBody wrote for the
				// same cell and template.
				outputText ("                                 <es:eulServingCellUsersAdm>"+getValue(currentTemplate.eulServingCellUsersAdm, coverageScenario, carrier, "eulServingCellUsersAdm")+"</es:eulServingCellUsersAdm>\n");
				outputText ("                              </es:vsDataUtranCell>\n");
				outputText ("                           </xn:attributes>\n");
				// The Hsdsch container is written as an update with an empty payload and serves as
				// the parent of the Eul container created inside it.
				outputText ("                           <xn:VsDataContainer id=\"1\" modifier=\"update\">\n");
				outputText ("                              <xn:attributes>\n");
				outputText ("                                 <xn:vsDataType>vsDataHsdsch</xn:vsDataType>\n");
				outputText ("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                                 <es:vsDataHsdsch/>\n");
				outputText ("                              </xn:attributes>\n");
				// The Eul child is created with id 1 under the Hsdsch container, three levels
				// below the UtranCell.
				outputText ("                              <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
				outputText ("                                 <xn:attributes>\n");
				outputText ("                                    <xn:vsDataType>vsDataEul</xn:vsDataType>\n");
				outputText ("                                    <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                                    <es:vsDataEul>\n");
				// userLabel is cell_id followed by _EUL, e.g. "X7P2_EUL".
				outputText ("                                       <es:userLabel>"+cell.cell_id+"_EUL</es:userLabel>\n");
				outputText ("                                       <es:administrativeState>"+currentTemplate.Eul_administrativeState+"</es:administrativeState>\n");
				outputText ("                                       <es:numEagchCodes>"+currentTemplate.numEagchCodes+"</es:numEagchCodes>\n");
				outputText ("                                       <es:numEhichErgchCodes>"+currentTemplate.numEhichErgchCodes+"</es:numEhichErgchCodes>\n");
				outputText ("                                       <es:eulMaxTargetRtwp>"+currentTemplate.eulMaxTargetRtwp+"</es:eulMaxTargetRtwp>\n");
				outputText ("                                       <es:edchTti2Support>"+currentTemplate.edchTti2Support+"</es:edchTti2Support>\n");
				outputText ("                                       <es:eulDchBalancingEnabled>"+currentTemplate.eulDchBalancingEnabled+"</es:eulDchBalancingEnabled>\n");
				outputText ("                                       <es:eulDchBalancingLoad>"+currentTemplate.eulDchBalancingLoad+"</es:eulDchBalancingLoad>\n");
				outputText ("                                       <es:eulDchBalancingOverload>"+currentTemplate.eulDchBalancingOverload+"</es:eulDchBalancingOverload>\n");
				outputText ("                                       <es:eulDchBalancingReportPeriod>"+currentTemplate.eulDchBalancingReportPeriod+"</es:eulDchBalancingReportPeriod>\n");
				outputText ("                                       <es:eulDchBalancingSupport>"+currentTemplate.eulDchBalancingSupport+"</es:eulDchBalancingSupport>\n");
				outputText ("                                       <es:eulDchBalancingSuspendDownSw>"+currentTemplate.eulDchBalancingSuspendDownSw+"</es:eulDchBalancingSuspendDownSw>\n");
				outputText ("                                       <es:eulDchBalancingTimerNg>"+currentTemplate.eulDchBalancingTimerNg+"</es:eulDchBalancingTimerNg>\n");
				outputText ("                                       <es:releaseAseUlNg>"+currentTemplate.releaseAseUlNg+"</es:releaseAseUlNg>\n");
				outputText ("                                       <es:eulLoadTriggeredSoftCong>"+currentTemplate.eulLoadTriggeredSoftCong+"</es:eulLoadTriggeredSoftCong>\n");
				outputText ("                                       <es:eulTdSchedulingSupport>"+currentTemplate.eulTdSchedulingSupport+"</es:eulTdSchedulingSupport>\n");				    				    		   	
				outputText ("                                       <es:improvedL2Support>"+currentTemplate.improvedL2Support+"</es:improvedL2Support>\n");
				// pathlossThresholdEulTti2 is the only Eul value resolved per carrier.
				outputText ("                                       <es:pathlossThresholdEulTti2>"+getValue(currentTemplate.pathlossThresholdEulTti2, coverageScenario, carrier, "pathlossThresholdEulTti2")+"</es:pathlossThresholdEulTti2>\n");
				outputText ("                                       <es:threshEulTti2Ecno>"+currentTemplate.threshEulTti2Ecno+"</es:threshEulTti2Ecno>\n");				    				    		   	
				outputText ("                                    </es:vsDataEul>\n");
				outputText ("                                 </xn:attributes>\n");
				outputText ("                              </xn:VsDataContainer>\n");
				// Closes the Hsdsch container and then, on the next line, the vendor container, in
				// reverse order of opening.
				outputText ("                           </xn:VsDataContainer>\n");
				outputText ("                        </xn:VsDataContainer>\n");
				outputText ("                     </un:UtranCell>\n");
			}     		     		
		} catch (Exception e) {
			// Logged only; the caller still closes its tags and appends the footer.
			System.out.println("Error writing add_Eul body for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
	}

	

	/**
	 * Standalone coverage relation document for the many-files set. The body writes nothing for
	 * cells without a coverage scenario, so a site with none gives a document holding only the RNC
	 * wrapper.
	 */
	private String createCoverageRelFile(String siteRnc) throws Exception {

		// Every outputText call below appends to coverageRelBuffer until another create method
		// reassigns currentBuffer.
		currentBuffer = coverageRelBuffer;
		try {   		
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
					"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" "+
					"xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"+
					"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"+
					"   <configData dnPrefix=\"Undefined\">\n"+
					"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText(
					"         <xn:SubNetwork id=\""+model.atoll3GSite.rnc_name+"\">\n"+
							"            <xn:MeContext id=\""+model.atoll3GSite.rnc_name+"\">\n");
			outputText(  "               <xn:ManagedElement id=\"1\">\n"+
					"                  <un:RncFunction id=\"1\">\n");
			// May show a dialog once per covered cell when hsPathlossThreshold has fewer than two
			// values.
			createCoverageRelBody(siteRnc);
			outputText(  "                  </un:RncFunction>\n");
			outputText(
					"               </xn:ManagedElement>\n");

			outputText(
					"            </xn:MeContext>\n");
			outputText(
					"         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);
		} 
		catch (Exception e) {System.out.println("Error writing Coveragerelation data for "+siteRnc+" "+e.getMessage());
		e.printStackTrace();}

		// Example: siteRnc "RNC7" gives "RNC7_04_Coveragerelation.xml".
		return siteRnc+"_04_Coveragerelation.xml";

	}



	// Cell names end with the carrier letter followed by the sector digit
	private String changeCarrier(String cellName, char letter) {
		// Example: ("ABCD01P2", 'U') gives "ABCD01U2"; a name shorter than two characters throws
		// StringIndexOutOfBoundsException.
		return cellName.substring(0, cellName.length()-2) + letter + cellName.substring(cellName.length()-1);
	}

	private boolean isOmni(String cellName) {
		char c = getCarrier(cellName);
		return c == 'Q';
	}

	/**
	 * Y and Q carriers both count as U900, which selects the u900_wbts_id Iub link in
	 * createCellBody.
	 */
	private boolean isU900(String cellName) {
		char c = getCarrier(cellName);
		return c == 'Y' || c == 'Q';
	}

	/**
	 * True when the model reports a P carrier in this cell's sector, whether it already exists or
	 * is only planned.
	 */
	private boolean hasPcoverage(String cellName) {
		Integer sector = getSector(cellName);
		return model.sectorHasCarrier(sector, "P");
	}

	/**
	 * Example: "ABCD01T3" gives 'T'; every carrier test in this class relies on the letter being
	 * second from the end.
	 */
	private char getCarrier(String cellName) {
		return cellName.charAt(cellName.length()-2);
	}

	/**
	 * Takes the numeric value of the last character, e.g. '3' gives 3; a letter gives its value in
	 * base 36, e.g. 'a' gives 10, and a character that is neither digit nor letter gives -1.
	 */
	private Integer getSector(String cellName) {
		return new Integer(Character.getNumericValue(cellName.charAt(cellName.length()-1)));
	}

	/**
	 * Only P and T cells can be reserved. U wins over Y, and both present give BY_U_AND_Y; without
	 * U, Y is checked before Q, so a sector with Y and Q gives BY_Y. Example: a T cell in sector
	 * 2, where the model reports U and Y carriers, gives BY_U_AND_Y.
	 */
	private int getReservationScenario(String cellName) {
		Integer sector = getSector(cellName);
		int scenario = NO_RESERVATION;

		// Any other carrier keeps NO_RESERVATION.
		if (getCarrier(cellName) == 'P' || getCarrier(cellName) == 'T') {
			// The checks ask whether the sector has the carrier at all, not whether it already
			// exists or is live.
			if (model.sectorHasCarrier(sector, "U")) {
				scenario = BY_U;
				if (model.sectorHasCarrier(sector, "Y")) {
					scenario = BY_U_AND_Y;
				}
			} else {		
				// Q counts only when neither U nor Y is present.
				if (model.sectorHasCarrier(sector, "Y")) {
					scenario = BY_Y;
				} else if (model.sectorHasCarrier(sector, "Q")) {
					scenario = BY_Q;
				}
			}
		}

		return scenario;
	}

	/**
	 * Derives the scenario from the carrier letter and which other carriers the model reports in
	 * the same sector, using separate checks for pre-existing, live and merely present carriers. U
	 * cells are covered only by a pre-existing Y; Y and Q cells look for a pre-existing P, then T,
	 * otherwise a pre-existing U; P and T cells look at U and Y in the sector and whether the U
	 * cell already exists. Any other combination or carrier letter gives NO_COVERAGE.
	 */
	private int getCoverageScenario(String cellName) {
		Integer sector = getSector(cellName);
		int scenario = NO_COVERAGE;

		// For a U cell only a pre-existing Y sibling gives a scenario; a planned Y does not.
		if (getCarrier(cellName) == 'U') {
			// The pre-existing check receives both the sibling cell name, e.g. "ABCD01Y1" for
			// "ABCD01U1", and the sector number.
			if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'Y'), sector, "Y")) {
				scenario = EXISTING_Y_TO_U;
			}

		} else if (getCarrier(cellName) == 'Y' || getCarrier(cellName) == 'Q') {
			// Y and Q cells share this branch; the sibling checked is always the P, T or U cell
			// with the same name apart from the carrier letter.
			if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'P'), sector, "P")) {
				scenario = NEW_Y_TO_P;
				// T is checked only once a pre-existing P is found, so a pre-existing T alone
				// gives no T scenario for a Y cell.
				if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'T'), sector, "T"))
					scenario = NEW_Y_TO_P_AND_T;
			} else if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'U'), sector, "U")) {
				// A pre-existing U is considered only when there is no pre-existing P.
				scenario = NEW_Y_TO_U;
			}
		} else if (getCarrier(cellName) == 'P') {
			// For P cells the U check is by sector presence, not pre-existence; pre-existence of
			// the U cell only decides EXISTING against NEW.
			if (model.sectorHasCarrier(sector, "U")) {
				// A live Y gives one of the U-and-Y scenarios, chosen by whether the same-sector U
				// cell already exists.
				if (model.sectorHasLiveCarrier(sector, "Y")) {
					System.out.println("Sector "+sector+" has a live Y carrier, scenario will be U&Y->P");

					// Example: P cell "ABCD01P2" with existing "ABCD01U2" and a live Y gives
					// EXISTING_U_AND_Y_TO_P.
					if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) {
						System.out.println("EXISTING_U_AND_Y_TO_P coverage scenario detected for cell "+cellName);
						scenario = EXISTING_U_AND_Y_TO_P; //U and Y |> P
					} else {
						System.out.println("NEW_U_AND_Y_TO_P coverage scenario detected for cell "+cellName);
						scenario = NEW_U_AND_Y_TO_P; //U and Y |> P	
					}
				} else {
					// A Y carrier that is present but not live still gives EXISTING_U_AND_Y_TO_P,
					// whether or not the U cell already exists.
					if (model.sectorHasCarrier(sector, "Y")) {
						System.out.println("Sector "+sector+" will have a live Y carrier, scenario will be U&Y->P");
						// No NEW_ form is chosen on this path.
						scenario = EXISTING_U_AND_Y_TO_P;
					} else {
						System.out.println("Sector "+sector+" does NOT have a live Y carrier, scenario will be U->P");

						// Without any Y, the U cell's pre-existence picks EXISTING_U_TO_P or
						// NEW_U_TO_P.
						if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) {
							System.out.println("EXISTING_U_TO_P coverage scenario detected for cell "+cellName);
							scenario = EXISTING_U_TO_P; // U |> P											
						} else {
							System.out.println("NEW_U_TO_P coverage scenario detected for cell "+cellName);
							scenario = NEW_U_TO_P; // U |> P	
						}
					}
				}	
			} else if (model.sectorHasCarrier(sector, "Y")) {
				// Without U, a Y carrier anywhere in the sector gives EXISTING_Y_TO_P; a P cell
				// with neither keeps NO_COVERAGE.
				System.out.println("EXISTING_Y_TO_P coverage scenario detected for cell "+cellName);
				scenario = EXISTING_Y_TO_P; // Y |> P
			} 
		} else if (getCarrier(cellName) == 'T') {
			// For T cells, unlike P cells, a Y carrier that is present but not live falls into the
			// U-only scenarios.
			if (model.sectorHasCarrier(sector, "U")) {
				// With U present and a live Y, the U cell's pre-existence picks
				// EXISTING_U_AND_Y_TO_T or NEW_U_AND_Y_TO_T.
				if (model.sectorHasLiveCarrier(sector, "Y")) {
					if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) { 
						System.out.println("EXISTING_U_AND_Y_TO_T coverage scenario detected for cell "+cellName);
						scenario = EXISTING_U_AND_Y_TO_T; // U and Y |> T
					} else {
						System.out.println("NEW_U_AND_Y_TO_T coverage scenario detected for cell "+cellName);
						scenario = NEW_U_AND_Y_TO_T; // U and Y |> T
					}
				}
				else {
					// Without a live Y, the U cell's pre-existence picks EXISTING_U_TO_T or
					// NEW_U_TO_T.
					if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) { 
						System.out.println("EXISTING_U_TO_T coverage scenario detected for cell "+cellName);
						scenario = EXISTING_U_TO_T; // U |> T
					} else {
						System.out.println("NEW_U_TO_T coverage scenario detected for cell "+cellName);
						scenario = NEW_U_TO_T; // U |> T
					}
				}	
			} else if (model.sectorHasCarrier(sector, "Y")) {
				// Without U, a Y carrier gives Y_TO_T; only here is Y_TO_T chosen.
				System.out.println("Y_TO_T coverage scenario detected for cell "+cellName);
				scenario = Y_TO_T; // Y |> T
			}
		}

		// Printed for every cell, with the numeric scenario, e.g. -1 for NO_COVERAGE.
		System.out.println(cellName+" has coverage "+scenario);
		return scenario;
	}  

	// Writes the coverage relation section for each cell, based on its coverage scenario.
	private void createCoverageRelBody(String siteRnc) throws Exception {
		//CoverageRel is different depending on coverage scenario
		try {

			// Walks the same configured cells as the other bodies, so each covered cell writes its
			// own relations.
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			while (keyIt.hasNext())
			{
				String key = keyIt.next();

				// Each call logs the scenario again, so running this after createCellBody repeats
				// those log lines.
				int coverageScenario = getCoverageScenario(key);

				// Cells with NO_COVERAGE write nothing and do not need hsPathlossThreshold.
				if (coverageScenario == NO_COVERAGE) {
					//No coverage scenario for this cell, nothing to write
				}
				else {

					// hsPathlossThreshold is one pipe-separated template string split once per
					// covered cell, e.g. "170|130" gives "170" for most scenarios and "130" for
					// NEW_U_TO_P, EXISTING_U_TO_P, NEW_U_TO_T and EXISTING_U_TO_T.
					String[] hsPathlossThreshold = currentTemplate.hsPathlossThreshold.split("\\|");
					// With fewer than two values a dialog appears for each covered cell and that
					// cell's relations are skipped; the loop goes on to the next cell.
					if (hsPathlossThreshold.length < 2) {
						//Not ok!
						JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.hsPathlossThreshold"));
					}
					else {

						// Each case writes coverage relations on the covering cell that point at
						// the covered cell by its full RNC path; which cell holds the relation,
						// and whether it uses container id 1 or 2, depends on the case.
						switch (coverageScenario) {
						// The T cell is covered by the same-sector Y cell, whose container 2 is
						// created pointing at this T cell.
						case Y_TO_T: //Add Y

							// changeCarrier gives the Y sibling, e.g. "ABCD01T1" gives "ABCD01Y1".
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							// coverageIndicator is always 1 here; relationCapability and
							// hsIflsDownswitch are fixed text as well, except hsCellSelection in
							// some cases.
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							// Y_TO_T uses the first threshold value.
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							// hsCellSelection is 0 here; only relations held by the U cell in the
							// U-to-P cases use 1.
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");

							break;
						// On the Y cell, relation 1 pointing at the U cell is deleted and then
						// created again pointing at this P cell.
						case EXISTING_Y_TO_P: //Delete and add Y
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							// The delete names the U cell as its target, while the create that
							// follows names the P cell.
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"delete\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'U') + "</es:utranCellRef>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							// The create is written under a second UtranCell element for the same
							// Y cell.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// This Y or Q cell covers both pre-existing carriers: relation 1 points at
						// the P cell and relation 2 at the T cell, both under this cell.
						case NEW_Y_TO_P_AND_T: //Add P, T
							outputText("                      <un:UtranCell id=\"" + key + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'P') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							// Container id 2 keeps the T relation apart from the P relation
							// created with id 1.
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'T') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");

							break;
						// The same-sector U cell covers this new P cell with the second threshold
						// value and hsCellSelection 1.
						case NEW_U_TO_P: //Add U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							// hsCellSelection 1 appears only in relations from a U cell to a P
							// cell.
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Both the Y and the U cell of the sector get relation 2 pointing at this
						// T cell, each with the first threshold value.
						case NEW_U_AND_Y_TO_T: //Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");


							// The U relation mirrors the Y relation above, with the same id 2 and
							// values.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");						


							break;
						// Same relation as NEW_U_TO_P: the U cell gets relation 1 to this P cell
						// with the second threshold value and hsCellSelection 1.
						case EXISTING_U_TO_P: //Add U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// For NEW_Y_TO_U the key is the Y or Q cell itself, and it gets relation 1
						// pointing at its pre-existing U sibling.
						case NEW_Y_TO_U: //Add U
							outputText("                      <un:UtranCell id=\"" + key + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'U') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;							
						// For EXISTING_Y_TO_U the key is a U cell; its Y sibling gets relation 1
						// pointing at it.
						case EXISTING_Y_TO_U: //Add Y
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// On the Y cell, relation 1 is deleted and created again pointing at this
						// P cell within the same element; the U cell then gets relation 1 to the P
						// cell with hsCellSelection 1.
						case EXISTING_U_AND_Y_TO_P: //Delete Y, Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"delete\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							// The create reuses id 1 right after the delete, inside the same
							// UtranCell element.
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							// Unlike the U-to-P-only cases, this U relation uses the first
							// threshold value.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Same output as NEW_U_AND_Y_TO_T: the Y and U cells each get relation 2
						// pointing at this T cell.
						case EXISTING_U_AND_Y_TO_T: //Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							// The U cell's relation is created after the Y cell's, each inside its
							// own UtranCell element.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// NEW_U_TO_T and EXISTING_U_TO_T write the same relation 2 from the U
						// cell, with the second threshold value and hsCellSelection 0.
						case NEW_U_TO_T:
						case EXISTING_U_TO_T: //Add U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// The Y or Q cell itself (key) gets relation 1 pointing at its
						// pre-existing P sibling.
						case NEW_Y_TO_P: //Add P
							outputText("                      <un:UtranCell id=\"" + key + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'P') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Both the Y and the U cell get relation 1 pointing at this P cell; only
						// the U relation uses hsCellSelection 1.
						case NEW_U_AND_Y_TO_P: //Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");


							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");							

							break;
						}  //end switch
					} //end else - hsPathlossThreshold ok

				} //else - coverage scenario is ok



			} //end each cell while loop

		} catch (Exception e) {
			// Logged only, so the relations file and coverage file keep whatever text was written
			// before the failure.
			System.out.println("Error writing Coveragerelation body for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}

// CHECKSTYLE:OFF
	private String createGsmCellFile(final String siteRnc) throws Exception {

		// Writes one ExternalGsmCell per 2G transmitter in the model, directly under the outer
		// SubNetwork with no RNC elements. Cell data come from the transmitter; maxTxPowerUl and
		// individualOffset come from currentTemplate, so processTemplate must have run first.
		currentBuffer = gsmCellBuffer;

		try {
			// Write XML Header info

			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" "
					+ "xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" "
					+ "xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" "
					+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
					+"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
					+"   <configData dnPrefix=\"Undefined\">\n"
					+"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");

			// Iterates every 2G transmitter in the model, not only the neighbours of the
			// configured cells.
			final Iterator<String> keyIt = model.atollGTrans.keySet().iterator();
			while ( keyIt.hasNext()) {
				final String key = keyIt.next();
				final ProvisioningVFIEModel.AtollGTransmitter cell2G = model.atollGTrans.get(key);
				// tx_id is used as the cell id, the userLabel and the vendor container id, and
				// createGsmCellRelBody's adjacentCell references point at ExternalGsmCell ids.
				outputText( "         <gn:ExternalGsmCell id=\"" + cell2G.tx_id+ "\" modifier=\"create\">\n");
				outputText( "            <gn:attributes>\n");
				outputText( "               <gn:userLabel>" + cell2G.tx_id + "</gn:userLabel>\n");
				outputText( "               <gn:cellIdentity>" + cell2G.cellid + "</gn:cellIdentity>\n");
				outputText( "               <gn:bcchFrequency>" + cell2G.control_channel + "</gn:bcchFrequency>\n");
				// bsic is split into its first character as ncc and the rest as bcc, e.g. "57"
				// gives ncc 5 and bcc 7; a null or one-character bsic writes neither element.
				if ((cell2G.bsic != null) && (cell2G.bsic.length() > 1)) {
					outputText( "               <gn:ncc>" + cell2G.bsic.substring(0, 1) + "</gn:ncc>\n");
					outputText( "               <gn:bcc>" + cell2G.bsic.substring(1) + "</gn:bcc>\n");
				}

				// lac, mcc and mnc are copied from the transmitter as they stand.
				outputText( "               <gn:lac>" + cell2G.lac + "</gn:lac>\n");
				outputText( "               <gn:mcc>" + cell2G.mcc + "</gn:mcc>\n");
				outputText( "               <gn:mnc>" + cell2G.mnc + "</gn:mnc>\n");
				outputText( "            </gn:attributes>\n");
				// The vendor container holds values that are fixed text apart from the two
				// template numbers.
				outputText( "            <xn:VsDataContainer id=\"" + cell2G.tx_id + "\" modifier=\"create\">\n");
				outputText( "               <xn:attributes>\n");
				outputText( "                  <xn:vsDataType>vsDataExternalGsmCell</xn:vsDataType>\n");
				outputText( "                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText( "                  <es:vsDataExternalGsmCell>\n");
				// A maxTxPowerUl that the template omitted is written as -1.
				outputText( "                     <es:maxTxPowerUl>" + currentTemplate.maxTxPowerUl + "</es:maxTxPowerUl>\n");
				// qRxLevMin is fixed at 100 for every external GSM cell, not taken from the
				// template.
				outputText( "                     <es:qRxLevMin>100</es:qRxLevMin>\n");
				outputText( "                     <es:individualOffset>" + currentTemplate.individualOffset + "</es:individualOffset>\n");
				// Every external cell names the same parent PLMN container.
				outputText( "                     <es:parentSystem>SubNetwork=ONRM_ROOT_MO_R,vsDataExternalGsmPlmn=272_1_2</es:parentSystem>\n");
				outputText( "                     <es:mncLength>2</es:mncLength>\n");
				// Channels 512..885 get band indicator 0, all others 2
				final int controlChannelNum = Integer.parseInt(cell2G.control_channel);
				// A control_channel that is not an integer throws NumberFormatException; the catch
				// logs it and the rest of the file, including the footer, is not written.
				if ((controlChannelNum > 511) && (controlChannelNum < 886)) {
					outputText( "                     <es:bandIndicator>0</es:bandIndicator>\n");
				} else {
					outputText( "                     <es:bandIndicator>2</es:bandIndicator>\n");
				}
				outputText( "                  </es:vsDataExternalGsmCell>\n");
				outputText( "               </xn:attributes>\n");
				outputText( "            </xn:VsDataContainer>\n");
				outputText( "         </gn:ExternalGsmCell>\n");
			}


			// This file opens no RNC elements, so the footer follows the last external cell
			// directly.
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing GsmCell data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		// Uses the field, so after createFiles has run the name ends in _01_add_GsmCell.xml rather
		// than _10_add_GsmCell.xml.
		return ( siteRnc + gsmCellFileSuffix );
	}

	/**
	 * Standalone GSM relation document for the many-files set, wrapping createGsmCellRelBody in
	 * the RNC elements; errors are logged and not rethrown.
	 */
	private String createGsmCellRelFile(final String siteRnc) throws Exception {

		currentBuffer = gsmCellRelBuffer;

		try {
			// Write XML Header info

			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" "
					+ "xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" "
					+ "xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" "
					+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
					+"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
					+"   <configData dnPrefix=\"Undefined\">\n"
					+"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");

			outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"
					+ "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
			outputText( "               <xn:ManagedElement id=\"1\">\n"
					+ "                  <un:RncFunction id=\"1\">\n");

			// Create relations body
			createGsmCellRelBody(siteRnc);
			outputText( "                  </un:RncFunction>\n");
			outputText( "               </xn:ManagedElement>\n");
			outputText( "            </xn:MeContext>\n");
			outputText( "         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing GsmCell_Relation data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		// Example: siteRnc "RNC7" gives "RNC7_11_GsmCell_Relations.xml".
		return ( siteRnc + "_11_GsmCell_Relations.xml" );
	}

	/**
	 * In live mode writes a GsmRelation for every 2G neighbour listed for each configured cell,
	 * each wrapped in its own UtranCell element; in test mode only an XML comment is written.
	 * Relation ids are cell_id, a hyphen and the neighbour, e.g. "X7P2-G123", and adjacentCell
	 * names the neighbour as an ExternalGsmCell id. Errors are logged and not rethrown.
	 */
	private void createGsmCellRelBody(final String siteRnc) throws Exception {
		try {
			// The mode flag comes from the model and also gates createCellRelBody.
			if ( model.isLiveMode() ) {
			    final Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			    while ( keyIt.hasNext() ) {
			    	final String key = keyIt.next();
			    	final ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
			    	// A null neighbour map or no entry for the cell writes nothing for that cell.
			    	if ( (model.atollUGNeighs != null )
			    			&& ( model.atollUGNeighs.get(key) != null )) {
			    		for (final String neighbour : model.atollUGNeighs.get(key)) {
			    			// The relation name is also used as its vendor container id.
			    			final String relName = cell.cell_id + "-" + neighbour;
			    			// Each relation gets its own UtranCell element, so a cell with three
			    			// GSM neighbours appears three times.
			    			outputText("                     <un:UtranCell id=\"" + cell.cell_id + "\">\n");
			    			outputText("                        <gn:GsmRelation id=\"" + relName + "\" modifier=\"create\">\n");
			    			outputText("                           <gn:attributes>\n");
			    			// Only the neighbour name is placed after ExternalGsmCell=, directly
			    			// under the outer SubNetwork.
			    			outputText("                              <gn:adjacentCell>SubNetwork=ONRM_ROOT_MO_R,ExternalGsmCell=" + neighbour + "</gn:adjacentCell>\n");
			    			outputText("                           </gn:attributes>\n");
			    			outputText("                           <xn:VsDataContainer id=\"" + relName + "\" modifier=\"create\">\n");
			    			outputText("                              <xn:attributes>\n");
			    			outputText("                                 <xn:vsDataType>vsDataGsmRelation</xn:vsDataType>\n");
			    			outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
			    			outputText("                                 <es:vsDataGsmRelation>\n");
			    			// qOffset1sn, mobilityRelationType and selectionPriority are fixed at
			    			// 7, 0 and 0 for every GSM relation.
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

			} else {
				// Test mode still produces a well-formed file with the comment inside RncFunction.
				outputText("                  <!-- Running in Test Mode - Gsm Cell Relations will not be output -->\n");
			}
		} catch (Exception e) {
			System.out.println("Error writing GsmCell_Relation body for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Creates three fixed external cells, FEMTO1 to FEMTO3, with cId equal to the loop index and
	 * primaryScramblingCode 10 to 12; no model or template data is used.
	 */
	private String createExtCellFile(final String siteRnc) throws Exception {

		currentBuffer = extCellBuffer;

		try {
			// Write XML Header info

			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" "
					+ "xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" "
					+ "xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" "
					+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
					+"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
					+"   <configData dnPrefix=\"Undefined\">\n"
					+"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");

			// Create the external FEMTO cells 1..3
			for (int i=1;i<4;i++) {
				// The ids FEMTO1 to FEMTO3 must match the adjacentCell references written by
				// createExtCellRelBody.
				outputText("          <un:ExternalUtranCell id=\"FEMTO" + i + "\" modifier=\"create\">\n");
				outputText("            <un:attributes>\n");
				outputText("               <un:userLabel/>\n");
				// cId follows the loop index, 1 to 3.
				outputText("               <un:cId>" + i + "</un:cId>\n");
				outputText("               <un:mcc>272</un:mcc>\n");
				outputText("               <un:mnc>1</un:mnc>\n");
				outputText("               <un:rncId/>\n");
				outputText("               <un:uarfcnUl/>\n");
				// Every FEMTO cell gets the same downlink channel, lac and rac; uarfcnUl and rncId
				// are written empty.
				outputText("               <un:uarfcnDl>10712</un:uarfcnDl>\n");
				// Scrambling code is 9 plus the index, e.g. FEMTO2 gets 11.
				outputText("               <un:primaryScramblingCode>" + (9+i) + "</un:primaryScramblingCode>\n");
				outputText("               <un:primaryCpichPower>30</un:primaryCpichPower>\n");
				outputText("               <un:lac>4000</un:lac>\n");
				outputText("               <un:rac>254</un:rac>\n");
				outputText("            </un:attributes>\n");
				outputText("            <xn:VsDataContainer id=\"FEMTO" + i +"\" modifier=\"create\">\n");
				outputText("               <xn:attributes>\n");
				outputText("                  <xn:vsDataType>vsDataExternalUtranCell</xn:vsDataType>\n");
				outputText("                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText("                  <es:vsDataExternalUtranCell>\n");
				outputText("                     <es:qQualMin>100</es:qQualMin>\n");
				outputText("                     <es:qRxLevMin>100</es:qRxLevMin>\n");
				outputText("                     <es:maxTxPowerUl>100</es:maxTxPowerUl>\n");
				outputText("                     <es:individualOffset>0</es:individualOffset>\n");
				// The parent names a UTRAN PLMN container.
				outputText("                     <es:parentSystem>SubNetwork=ONRM_ROOT_MO_R,vsDataExternalUtranPlmn=272_1_2</es:parentSystem>\n");
				outputText("                     <es:mncLength>2</es:mncLength>\n");
				outputText("                  </es:vsDataExternalUtranCell>\n");
				outputText("               </xn:attributes>\n");
				outputText("            </xn:VsDataContainer>\n");
				outputText("         </un:ExternalUtranCell>\n");
			}
			// Like the GSM cell file, this opens no RNC elements, so the footer follows the last
			// external cell directly.
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing ExtCell data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		return ( siteRnc + "_21_add_ExtCell.xml" );
	}

	/**
	 * Standalone FEMTO relation document for the many-files set, wrapping createExtCellRelBody in
	 * the RNC elements; errors are logged and not rethrown.
	 */
	private String createExtCellRelFile(final String siteRnc) throws Exception {

		currentBuffer = extCellRelBuffer;

		try {
			// Write XML Header info

			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" "
					+ "xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" "
					+ "xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" "
					+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
					+"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
					+"   <configData dnPrefix=\"Undefined\">\n"
					+"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");

			outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"
					+ "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
			outputText( "               <xn:ManagedElement id=\"1\">\n"
					+ "                  <un:RncFunction id=\"1\">\n");

			// Create relations body
			createExtCellRelBody(siteRnc);
			outputText( "                  </un:RncFunction>\n");
			outputText( "               </xn:ManagedElement>\n");
			outputText( "            </xn:MeContext>\n");
			outputText( "         </xn:SubNetwork>\n");
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing ExtCell_Relation data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		// Example: siteRnc "RNC7" gives "RNC7_21_ExtCell_Relations.xml".
		return ( siteRnc + "_21_ExtCell_Relations.xml" );
	}
// CHECKSTYLE:ON

    //---------------------------------------------------------------------- ----------------------- ----------------------
    // Private Methods
    
    private void createExtCellRelBody(String siteRnc) throws Exception {
        // Write the FEMTO external cell relations for the U and Y carrier cells
        try {
        		// Each relation points at a FEMTO cell under the outer SubNetwork, the path
        		// createExtCellFile creates them at.
        		String root = "SubNetwork=ONRM_ROOT_MO_R,ExternalUtranCell=";
        	
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                // Only U and Y carriers get FEMTO relations; Q, P and T cells get none.
                if ((getCarrier(key) == 'U') || (getCarrier(key) == 'Y')) {
                		outputText("                     <un:UtranCell id=\"" + key + "\">\n");
                		// One UtranCell element holds all three relations for the cell.
                		for (int i=1; i<4; i++) {
	                		// Example: key "ABCD01U1" gives "ABCD01U1-FEMTO1" to
	                		// "ABCD01U1-FEMTO3".
	                		String rel = key + "-" + "FEMTO"+i;
	                		outputText("                        <un:UtranRelation id=\""+rel+"\" modifier=\"create\">\n");
	                		outputText("                           <un:attributes>\n");
	                		outputText("                              <un:adjacentCell>"+root+"FEMTO"+i+"</un:adjacentCell>\n");
	                		outputText("                           </un:attributes>\n");
	                	  	outputText("                           <xn:VsDataContainer id=\""+rel+"\" modifier=\"create\">\n");
	                		outputText("                              <xn:attributes>\n");
	                		outputText("                                 <xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n");
	                		outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
	                		outputText("                                 <es:vsDataUtranRelation>\n");
	                		outputText("                                    <es:qOffset1sn>0</es:qOffset1sn>\n");
	                		// Fixed values: qOffset1sn 0, qOffset2sn -50, no load sharing,
	                		// selectionPriority 0.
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
        } catch (Exception e) {
            System.out.println("Error writing ExtCell_Relation body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Combines coverage, GSM, UTRAN and FEMTO relations in one RncFunction for the few-files set.
     * Coverage relations may show a dialog per covered cell when the threshold value is short, and
     * the GSM and UTRAN bodies write only comments in test mode. Errors are logged and not
     * rethrown.
     */
    private String createRelationsFile(String siteRnc) throws Exception {
        currentBuffer = relationsBuffer;

        // Write the site relation body for the selected RNC
        try {
            // Output fixed header
            outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                       "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                       "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                       "   <configData dnPrefix=\"Undefined\">\n" +
                       "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
            // Same RNC wrapper as the other RNC-level files; the four bodies after it all write
            // UtranCell elements inside it.
            outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"  +
                        "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText( "               <xn:ManagedElement id=\"1\">\n" +
                        "                  <un:RncFunction id=\"1\">\n");

            // Write the dynamic relation bodies
            createCoverageRelBody(siteRnc);
            // GSM relations follow the coverage relations in the same RncFunction.
            createGsmCellRelBody(siteRnc);
            // Also records this site's RNC name for each configured cell in the model's
            // atollUNeighsRNCs map, a change that outlasts this call.
            createCellRelBody(siteRnc);
            // The FEMTO relations reference FEMTO cells that only createExtCellFile creates.
            createExtCellRelBody(siteRnc);
            
            // Output fixed footer
            outputText( "                  </un:RncFunction>\n");
            outputText( "               </xn:ManagedElement>\n");
            outputText( "            </xn:MeContext>\n");
            outputText( "         </xn:SubNetwork>\n");
            outputText(COMMON_FOOTER);
        } catch (Exception e) {
            System.out.println("Error writing relations data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

        return siteRnc + "_02_add_Relations.xml";
    }

    /**
     * Wraps createCoSitedLteBody in the RNC elements; built only when the model's isCositedLte
     * flag is set. Errors are logged and not rethrown.
     */
    private String createCoSitedLteFile(String siteRnc) throws Exception {

    	currentBuffer = coSitedLteBuffer;

    	// Write the co-sited LTE body for the selected RNC
    	try {
            // Output fixed header
            outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                       "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                       "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                       "   <configData dnPrefix=\"Undefined\">\n" +
                       "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
            outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"  +
                        "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText( "               <xn:ManagedElement id=\"1\">\n" +
                        "                  <un:RncFunction id=\"1\">\n");

            // Write the dynamic body
            createCoSitedLteBody(siteRnc);
            
            // Output fixed footer
            outputText( "                  </un:RncFunction>\n");
            outputText( "               </xn:ManagedElement>\n");
            outputText( "            </xn:MeContext>\n");
            outputText( "         </xn:SubNetwork>\n");
            outputText(COMMON_FOOTER);
        } catch (Exception e) {
            System.out.println("Error writing Co Sited LTE data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    	return siteRnc + "_03_add_Co_Sited_LTE.xml";
    }

    /**
     * Standalone UTRAN relation document for the many-files set, wrapping createCellRelBody in the
     * RNC elements; errors are logged and not rethrown.
     */
    private String createCellRelFile(String siteRnc) throws Exception {
    	
    	currentBuffer = cellRelBuffer;

    	// Write the cell relation body for the selected RNC
        try {
            // Output fixed header
            outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                       "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                       "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                       "   <configData dnPrefix=\"Undefined\">\n" +
                       "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
            outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"  +
                        "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText( "               <xn:ManagedElement id=\"1\">\n" +
                        "                  <un:RncFunction id=\"1\">\n");

            // Write the dynamic body
            createCellRelBody(siteRnc);
            
            // Output fixed footer
            outputText( "                  </un:RncFunction>\n");
            outputText( "               </xn:ManagedElement>\n");
            outputText( "            </xn:MeContext>\n");
            outputText( "         </xn:SubNetwork>\n");
            outputText(COMMON_FOOTER);
        } catch (Exception e) {
            System.out.println("Error writing Cell_Relation data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    	return siteRnc + "_20_Cell_Relations.xml";

    }

    /**
     * In live mode writes both directions of every U neighbour pair: key-neighbour under the key
     * cell and neighbour-key under the neighbour. createdRels, local to one call, remembers
     * relation ids per owning cell, so a pair listed from both ends is written once. A relation is
     * written only when both cells' RNC names are in atollUNeighsRNCs; this method adds the
     * current RNC for each configured cell as it reaches it, so a neighbour with no entry at that
     * moment gets neither relation.
     */
    private void createCellRelBody(String siteRnc) throws Exception {
        // Maps an owning cell to the relation ids already written for it; it starts empty on each
        // call, so the relations file and the cell relation file each get the full set.
        HashMap<String,ArrayList<String>> createdRels = new HashMap<> ();

        // Write all the cell relations for the RNC
        try {
        	
        	// Test mode writes only a comment and leaves atollUNeighsRNCs untouched.
        	if (model.isLiveMode()) {
        	
	            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
	
	            // Printed once with the number of configured cells.
	            System.out.println("    createCellRelBody() processing " + model.getCellsForConfig().keySet().size() + " cells for this site");
	
	            while (keyIt.hasNext()) {
	                String key = keyIt.next(); // Current Cell
	
	                // Put before the neighbour loop so the key cell's own RNC is known for both of
	                // its relations; the map lives in the model, so entries stay after this call.
	                model.atollUNeighsRNCs.put(key, model.atoll3GSite.rnc_name); // Set this cell's RNC name into the hashmap for future lookups
	
	                // A null map or a missing entry skips the neighbour loop for this cell.
	                if ((model.atollUNeighs!=null) && (model.atollUNeighs.get(key)!=null)) {
	                    System.out.println("    createCellRelBody() processing " + model.atollUNeighs.get(key).size() + " neighs for " + key);
	                    Iterator<String> neighbourIt = model.atollUNeighs.get(key).iterator();
	                    while (neighbourIt.hasNext()) {
	                        String neighbour = neighbourIt.next();
	
	                        // Index 0 is the relation owned by key toward the neighbour and index
	                        // 1 the reverse; cells[i] is the owner and cells[(i+1)%2] the adjacent
	                        // cell, e.g. i=1 makes the neighbour the owner and key the adjacent
	                        // cell.
	                        String[] rels = {key+"-"+neighbour,neighbour+"-"+key};
	                        String[] cells = {key,neighbour};
	
	                        // Write the two relations required for the pair of cell
	                        for (int i=0; i<2; i++) {
	                            // Creates the owner's list on first use, so the contains check
	                            // below never sees null.
	                            if (createdRels.get(cells[i])==null) {
	                                createdRels.put(cells[i],new ArrayList<String>());
	                            }
	                            // A relation already written for this owner, e.g. when both cells
	                            // of a pair are configured and list each other, is skipped with a
	                            // log line.
	                            if (createdRels.get(cells[i]).contains(rels[i])) {
	                                System.out.println("Not recreating neigh rel "+rels[i]+" for "+cells[i]);
	                            } else {
	
	                                // A relation is written only when the RNCs of both its owning
	                                // cell and its adjacent cell are known. A neighbour with no
	                                // entry here loses both relations.
	                                String rncName = model.atollUNeighsRNCs.get(cells[i]); // Get the RNC name for the current cell
	                                // (i+1)%2 flips 0 to 1 and 1 to 0, giving the other cell of
	                                // the pair.
	                                String adjRncName = model.atollUNeighsRNCs.get(cells[(i+1)%2]);
	
	                                // A missing or empty RNC name for either cell skips this
	                                // direction only; the other direction is tested separately.
	                                if ((rncName==null) || (rncName.equals("")) || (adjRncName==null) || (adjRncName.equals(""))) {
	                                    System.out.println("Will not create UtranRelation for neightbouring cell " + cells[i] + " whose parent RNC cannot be determined");
	                                    System.out.println("    Verify that relevant entities in Atoll DB Utransmitters.site_name and Site.rnc_name are correctly set. The following is the SQL being run");
	                                    System.out.println("    select transmitter, neighbour, rnc_name from NSI_MRAT.Uneighbours, NSI_MRAT.Sites, NSI_MRAT.UTransmitters where Uneighbours.neighbour=UTransmitters.tx_id and Sites.name=UTransmitters.site_name AND Uneighbours.TRANSMITTER like '<siteName>%'" );
	                                } else {
	
	                                    // Recorded only when written, so a direction skipped for
	                                    // an unknown RNC can still be written if the pair appears
	                                    // again once the name is known.
	                                    createdRels.get(cells[i]).add(rels[i]);
	
	                                    // Write the UtranCell with its relation to the other cell of the pair
	                                    outputText("                     <un:UtranCell id=\"" + cells[i] + "\">\n");
	                                    // The relation and its vendor container share the id, e.g.
	                                    // "ABCD01U1-ABCD02P1".
	                                    outputText("                        <un:UtranRelation id=\"" + rels[i] + "\" modifier=\"create\">\n");
	                                    outputText("                           <un:attributes>\n");
	                                    // adjacentCell places the other cell under its own RNC's
	                                    // SubNetwork and MeContext, so a neighbour on another RNC
	                                    // gets that RNC's path.
	                                    outputText("                              <un:adjacentCell>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atollUNeighsRNCs.get(cells[(i+1)%2]) + ",MeContext=" + model.atollUNeighsRNCs.get(cells[(i+1)%2]) + ",ManagedElement=1,RncFunction=1,UtranCell=" + cells[(i+1)%2] + "</un:adjacentCell>\n");
	                                    outputText("                           </un:attributes>\n");
	                                    outputText("                           <xn:VsDataContainer id=\"" + rels[i] + "\" modifier=\"create\">\n");
	                                    outputText("                              <xn:attributes>\n");
	                                    outputText("                                 <xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n");
	                                    outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
	                                    outputText("                                 <es:vsDataUtranRelation>\n");
	                                    // qOffset1sn, loadSharingCandidate and selectionPriority
	                                    // are fixed at 0; only same-site relations get the extra
	                                    // values below.
	                                    outputText("                                    <es:qOffset1sn>0</es:qOffset1sn>\n");
	                                    outputText("                                    <es:loadSharingCandidate>0</es:loadSharingCandidate>\n");
	                                    outputText("                                    <es:selectionPriority>0</es:selectionPriority>\n");
	                                    // Takes the text after the first hyphen of the relation
	                                    // id, which equals the adjacent cell only when the owning
	                                    // cell's name holds no hyphen.
	                                    String relatedCell = rels[i].substring(rels[i].indexOf('-')+1);
	                                    // The extra attributes apply only within one site, judged
	                                    // by the first four characters of both names.
	                                    if (isSameSite(cells[i],relatedCell)) {
	                                        // In the same sector, a U target gives
	                                        // mobilityRelationType 2, plus qOffset2sn -50 when the
	                                        // owner is P or T; any other target gives 0.
	                                        if (getSector(cells[i]).equals(getSector(relatedCell))) {
	                                            // Example: "ABCD01P2-ABCD01U2" gets
	                                            // mobilityRelationType 2 and qOffset2sn -50.
	                                            if (getCarrier(relatedCell)=='U') {
	                                                outputText("                                    <es:mobilityRelationType>2</es:mobilityRelationType>\n");
	                                                // A Y owner toward the same-sector U cell gets
	                                                // mobilityRelationType 2 here and its qOffset2sn
	                                                // from the Y-to-U rule below.
	                                                if ((getCarrier(cells[i])=='P') || (getCarrier(cells[i])=='T')) {
	                                                	outputText("                                    <es:qOffset2sn>-50</es:qOffset2sn>\n");
	                                                }
	                                            } else {
	                                                outputText("                                    <es:mobilityRelationType>0</es:mobilityRelationType>\n");
	                                            }
	                                        }
	                                        // Same carrier on the same site, which means different
	                                        // sectors, gives qOffset2sn 0, e.g.
	                                        // "ABCD01P1-ABCD01P2".
	                                        if (getCarrier(cells[i]) == getCarrier(relatedCell)) {
	                                        	outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
	                                        }
	                                        
	                                        // Between U and Y on the same site, U to Y gets 0 and
	                                        // Y to U gets -3, in the same sector or not.
	                                        if ((getCarrier(cells[i]) == 'U') && (getCarrier(relatedCell)=='Y')) {
	                                        	outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
	                                        }  else if ((getCarrier(cells[i])=='Y') && (getCarrier(relatedCell)=='U')) {
	                                        	// Example: "ABCD01Y1-ABCD01U2" gets qOffset2sn -3
	                                        	// and no mobilityRelationType, since the sectors
	                                        	// differ.
	                                        	outputText("                                    <es:qOffset2sn>-3</es:qOffset2sn>\n");
	                                        }
	                                    }
	                                    outputText("                                 </es:vsDataUtranRelation>\n");
	                                    outputText("                              </xn:attributes>\n");
	                                    outputText("                           </xn:VsDataContainer>\n");
	                                    outputText("                        </un:UtranRelation>\n");
	
	                                    // Each written relation has its own UtranCell element, so
	                                    // a cell with several neighbours appears several times.
	                                    outputText("                     </un:UtranCell>\n");
	                                }
	                            }
	                        }
	                    }
	                }
	                System.out.println("    createCellRelBody() model.atollUNeighs.get(key) is null for cell " + key);
	            }
    	} else {
    		// Test mode writes only this comment inside RncFunction.
    		outputText("                  <!-- Running in Test Mode - Utran Cell Relations will not be output -->\n"); 
    	}
        } catch (Exception e) {
            System.out.println("Error writing Cell_Relation body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    private boolean isSameSite(String cell1, String cell2) {
    		// Example: "ABCD01U1" and "ABCD02P3" match on "ABCD"; a name shorter than four
    		// characters throws StringIndexOutOfBoundsException, which the caller's catch logs and
    		// which ends that relation body.
    		return cell1.substring(0,4).equals(cell2.substring(0,4));
    }
    /*
     * Write a single line of output to the current buffer
     */
    private void outputText(String text) throws Exception {
        // Store this text in the current buffer
        currentBuffer.append(text);
    }
    
    /**
     * Each getter returns its buffer's text as built so far; a buffer whose create method has not
     * run gives an empty string.
     */
    @Override
    public String getAreasText() {
        return areasBuffer.toString();
    }
    @Override
    public String getCellText() {
        return cellBuffer.toString();
    }
    @Override
    public String getHsdschText() {
        return hsdschBuffer.toString();
    }
    @Override
    public String getEulText() {
        return eulBuffer.toString();
    }

    @Override
    public String getCoverageRelText() {
        return coverageRelBuffer.toString();
    }

    @Override
    public String getGsmCellText() {
        return gsmCellBuffer.toString();
    }

    @Override
    public String getGsmCellRelText() {
        return gsmCellRelBuffer.toString();
    }

    @Override
    public String getCellRelText() {
        return cellRelBuffer.toString();
    }

    @Override
    public String getExtCellText() {
        return extCellBuffer.toString();
    }

    @Override
    public String getExtCellRelText() {
        return extCellRelBuffer.toString();
    }

    /**
     * The combined entities text is one complete document, unlike the four separate texts it
     * stands in for.
     */
    @Override
    public String getEntitiesText() {
        return entitiesBuffer.toString();
    }
    @Override
    public String getRelationsText() {
        return relationsBuffer.toString();
    }

    @Override
    public String getCositedLteText() {
        return coSitedLteBuffer.toString();
    }

	/*
	 * Reads the template values and stores each one in the matching field of the typed template.
	 * Fails if fewer than the required number of values were recognised.
	 */
	private void processTemplate() throws Exception {
		// num counts matched entries, not distinct names, so a name repeated in the template
		// counts each time; entries matching no branch do not count.
		int NUM_TEMPLATE_VALUES_REQUIRED = 110;
		// Compared with the required count only after every entry has parsed.
		int num = 0;
		// A fresh TypedTemplate replaces the old one before parsing, so after a failure
		// currentTemplate holds the defaults plus whatever was parsed before the failing entry.
		currentTemplate = new TypedTemplate();
		System.out.println("The template has " + template.size() + " values");
		// Holds the current entry's name so the catch below can say which parameter failed to
		// parse.
		String name = "";
		try
		{
			for (TemplateValue t : template)
			{
				// The branch chain is checked from the top and the first match wins.
				name = t.getParamName();
				
				// An entry whose name matches no branch is skipped without counting, e.g. an
				// administrativeState entry whose MOC is none of the six listed.
				if (name.equals("absPrioCellRes_cellReselectionPriority"))
				{
					// Integer.parseInt of the single value: "5" gives 5, while "5.0", "" or text
					// throw NumberFormatException and abort the whole template.
					currentTemplate.absPrioCellRes_cellReselectionPriority = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("absPrioCellRes_sPrioritySearch1"))
				{
					// The five absPrioCellRes_* values fill the nested absPrioCellRes element in
					// createCellBody.
					currentTemplate.absPrioCellRes_sPrioritySearch1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("absPrioCellRes_sPrioritySearch2"))
				{
					currentTemplate.absPrioCellRes_sPrioritySearch2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("absPrioCellRes_threshServingLow"))
				{
					currentTemplate.absPrioCellRes_threshServingLow = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("absPrioCellRes_measIndFach"))
				{
					currentTemplate.absPrioCellRes_measIndFach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("accessClassesBarredCs"))
				{
					// The access class lists are kept as pipe-separated text from the multi value
					// and split when written, one element per piece.
					currentTemplate.accessClassesBarredCs = t.getMultiValue();
					num++;
				}
				else if (name.equals("accessClassesBarredPs"))
				{
					currentTemplate.accessClassesBarredPs = t.getMultiValue();
					num++;
				}
				else if (name.equals("accessClassNBarred"))
				{
					currentTemplate.accessClassNBarred = t.getMultiValue();
					num++;
				}
				else if (name.equals("admBlockRedirection_gsmRrc"))
				{
					// The three admBlockRedirection_* values fill the nested admBlockRedirection
					// element in createCellBody.
					currentTemplate.admBlockRedirection_gsmRrc = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("admBlockRedirection_rrc"))
				{
					currentTemplate.admBlockRedirection_rrc = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("admBlockRedirection_speech"))
				{
					currentTemplate.admBlockRedirection_speech = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("agpsEnabled"))
				{
					// Single numbers like this one are written unchanged into every configured
					// cell.
					currentTemplate.agpsEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Eul object
				else if (name.equals("administrativeState") && t.getMOC().equals("Eul"))
				{
					// administrativeState exists under several MOCs, so the MOC picks the field;
					// if getMOC returned null, the equals call would throw NullPointerException,
					// which the number catch below does not handle.
					currentTemplate.Eul_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Fach object
				else if (name.equals("administrativeState") && t.getMOC().equals("Fach"))
				{
					currentTemplate.Fach_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Hsdsch object
				else if (name.equals("administrativeState") && t.getMOC().equals("Hsdsch"))
				{
					currentTemplate.Hsdsch_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Pch object
				else if (name.equals("administrativeState") && t.getMOC().equals("Pch"))
				{
					currentTemplate.Pch_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Rach object
				else if (name.equals("administrativeState") && t.getMOC().equals("Rach"))
				{
					currentTemplate.Rach_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the UtranCell object
				else if (name.equals("administrativeState") && t.getMOC().equals("UtranCell"))
				{
					// The UtranCell administrativeState is written into the vendor container of
					// every created cell.
					currentTemplate.UtranCell_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aichPower"))
				{
					currentTemplate.aichPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aichTransmissionTiming"))
				{
					currentTemplate.aichTransmissionTiming = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("aseLoadThresholdUlSpeech_amr12200"))
				{
					// The aseLoadThresholdUlSpeech_* values fill the nested
					// aseLoadThresholdUlSpeech element and default to 100 rather than -1.
					currentTemplate.aseLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amr7950"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amr5900"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("amrNbSelector"))
				{
					currentTemplate.amrNbSelector = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amrWb8850"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amrWb12650"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("amrWbRateUlMax"))
				{
					// Both AMR-WB rate limits are single numbers shared by all cells.
					currentTemplate.amrWbRateUlMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("amrWbRateDlMax"))
				{
					currentTemplate.amrWbRateDlMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("anrIafUtranCellConfig_anrEnabled"))
				{
					// Only anrEnabled comes from the template; relationAddEnabled in the same
					// element is written as 0.
					currentTemplate.anrIafUtranCellConfig_anrEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseDlAdm"))
				{
					currentTemplate.aseDlAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseUlAdm"))
				{
					currentTemplate.aseUlAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("autoAcbRcssrThresh"))
				{
					currentTemplate.autoAcbRcssrThresh = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("bchPower"))
				{
					currentTemplate.bchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cbsSchedulePeriodLength"))
				{
					currentTemplate.cbsSchedulePeriodLength = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cellBroadcastSac"))
				{
					currentTemplate.cellBroadcastSac = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cellReselectionPriority"))
				{
					// Kept as an array for createCoSitedLteBody, which reads index 0 for the 6400
					// relation and index 1 for the 1450 relation.
					currentTemplate.cellReselectionPriority = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("cellReserved"))
				{
					currentTemplate.cellReserved = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("codeLoadThresholdDlSf128"))
				{
					currentTemplate.codeLoadThresholdDlSf128 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("codeThresholdPdu656"))
				{
					currentTemplate.codeThresholdPdu656 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("compModeAdm"))
				{
					currentTemplate.compModeAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("constantValueCprach"))
				{
					currentTemplate.constantValueCprach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("coverageIndicator"))
				{
					currentTemplate.coverageIndicator = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cpcSupport"))
				{
					currentTemplate.cpcSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("cqiFeedbackCycle"))
				{
					currentTemplate.cqiFeedbackCycle = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("ctchAdmMargin"))
				{
					currentTemplate.ctchAdmMargin = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("ctchOccasionPeriod"))
				{
					currentTemplate.ctchOccasionPeriod = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcb_acbEnabled"))
				{
					// The cyclicAcb, cyclicAcbCs and cyclicAcbPs pairs fill three nested elements,
					// each with an enabled flag and a group size.
					currentTemplate.cyclicAcb_acbEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcb_rotationGroupSize"))
				{
					currentTemplate.cyclicAcb_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbCs_acbEnabled"))
				{
					currentTemplate.cyclicAcbCs_acbEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbCs_rotationGroupSize"))
				{
					currentTemplate.cyclicAcbCs_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbPs_acbEnabled"))
				{
					currentTemplate.cyclicAcbPs_acbEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbPs_rotationGroupSize"))
				{
					currentTemplate.cyclicAcbPs_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("dchIflsMarginCode"))
				{
					currentTemplate.dchIflsMarginCode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchIflsMarginPower"))
				{
					currentTemplate.dchIflsMarginPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchIflsThreshCode"))
				{
					currentTemplate.dchIflsThreshCode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchIflsThreshPower"))
				{
					currentTemplate.dchIflsThreshPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchLoadSharing"))
				{
					currentTemplate.dchLoadSharing = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaAck1"))
				{
					currentTemplate.deltaAck1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaNack1"))
				{
					currentTemplate.deltaNack1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaAck2"))
				{
					currentTemplate.deltaAck2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaNack2"))
				{
					currentTemplate.deltaNack2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaCqi1"))
				{
					currentTemplate.deltaCqi1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaCqi2"))
				{
					currentTemplate.deltaCqi2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dlCodeAdm"))
				{
					currentTemplate.dlCodeAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dlCodePowerCmEnabled"))
				{
					currentTemplate.dlCodePowerCmEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dmcrEnabled"))
				{
					currentTemplate.dmcrEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dnclEnabled"))
				{
					currentTemplate.dnclEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("downswitchTimer"))
				{
					// downswitchTimer takes the template's max value rather than its single value,
					// like the other timer and reporting values read with getMaxValue.
					currentTemplate.downswitchTimer = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("dualBandMultiCarrierSupport"))
				{
					currentTemplate.dualBandMultiCarrierSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("edchDataFrameDelayThreshold"))
				{
					// Written into both IubLink updates in createEulBody, whichever of them are
					// produced.
					currentTemplate.edchDataFrameDelayThreshold = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("edchTti2Support"))
				{
					currentTemplate.edchTti2Support = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("enhUeDrxSupport"))
				{
					// Kept as an array for getValue; createHsdschBody picks the entry per carrier.
					currentTemplate.enhUeDrxSupport = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("eulDchBalancingEnabled"))
				{
					// The eulDchBalancing* values are written unchanged into every Eul container.
					currentTemplate.eulDchBalancingEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingLoad"))
				{
					currentTemplate.eulDchBalancingLoad = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingOverload"))
				{
					currentTemplate.eulDchBalancingOverload = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingReportPeriod"))
				{
					currentTemplate.eulDchBalancingReportPeriod = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingSupport"))
				{
					currentTemplate.eulDchBalancingSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingSuspendDownSw"))
				{
					currentTemplate.eulDchBalancingSuspendDownSw = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingTimerNg"))
				{
					currentTemplate.eulDchBalancingTimerNg = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulLoadTriggeredSoftCong"))
				{
					currentTemplate.eulLoadTriggeredSoftCong = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulMaxTargetRtwp"))
				{
					currentTemplate.eulMaxTargetRtwp = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulNonServingCellUsersAdm"))
				{
					// Written both when a cell is created and again in the Eul update of the same
					// cell.
					currentTemplate.eulNonServingCellUsersAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulServingCellUsersAdm"))
				{
					// Per-carrier array resolved through getValue in both createCellBody and
					// createEulBody.
					currentTemplate.eulServingCellUsersAdm = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("eulServingCellUsersAdmTti2"))
				{
					currentTemplate.eulServingCellUsersAdmTti2 = t.getDefaultValueAsArray();
					num++;
				}
				
				else if (name.equals("eulTdSchedulingSupport"))
				{
					currentTemplate.eulTdSchedulingSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("fachMeasOccaCycLenCoeff"))
				{
					currentTemplate.fachMeasOccaCycLenCoeff = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("fdpchSupport"))
				{
					currentTemplate.fdpchSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("ganHoEnabled"))
				{
					currentTemplate.ganHoEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hardIfhoCorr"))
				{
					currentTemplate.hardIfhoCorr = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsSib3Config_hcsPrio"))
				{
					currentTemplate.hcsSib3Config_hcsPrio = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsSib3Config_qHcs"))
				{
					currentTemplate.hcsSib3Config_qHcs = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsSib3Config_sSearchHcs"))
				{
					currentTemplate.hcsSib3Config_sSearchHcs = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsUsage_connectedMode"))
				{
					currentTemplate.hcsUsage_connectedMode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsUsage_idleMode"))
				{
					currentTemplate.hcsUsage_idleMode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hoType"))
				{
					currentTemplate.hoType = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsCellSelection"))
				{
					currentTemplate.hsCellSelection = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsdschInactivityTimer"))
				{
					currentTemplate.hsdschInactivityTimer = t.getDefaultValueAsArray();
					num++;
				}
				
				else if (name.equals("hsdschInactivityTimerCpc"))
				{
					// hsdschInactivityTimerCpc, unlike hsdschInactivityTimer, is one max value
					// rather than a per-carrier array.
					currentTemplate.hsdschInactivityTimerCpc = Integer.parseInt(t.getMaxValue());
					num++;
				}
				
				else if (name.equals("hsdpaUsersAdm"))
				{
					currentTemplate.hsdpaUsersAdm = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsIflsDownswitch"))
				{
					currentTemplate.hsIflsDownswitch = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsIflsHighLoadThresh"))
				{
					currentTemplate.hsIflsHighLoadThresh = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsIflsMarginUsers"))
				{
					currentTemplate.hsIflsMarginUsers = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsIflsSpeechMultiRabTrigg"))
				{
					currentTemplate.hsIflsSpeechMultiRabTrigg = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsIflsThreshUsers"))
				{
					currentTemplate.hsIflsThreshUsers = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsLoadSharing"))
				{
					currentTemplate.hsLoadSharing = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsMeasurementPowerOffset"))
				{
					currentTemplate.hsMeasurementPowerOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsPathlossThreshold"))
				{
					// Kept as raw text and split on pipes per covered cell in
					// createCoverageRelBody, which needs at least two pieces.
					currentTemplate.hsPathlossThreshold = t.getSingleValue();
					num++;
				}
				else if (name.equals("iFCong"))
				{
					currentTemplate.iFCong = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("iFHyst"))
				{
					currentTemplate.iFHyst = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("iflsMode"))
				{
					// iflsMode and iflsCpichEcnoThresh normally use index 0; for templates ending
					// in "g 2", "g 5" or "g 6", Y and Q cells in a sector with a P carrier use
					// index 1.
					currentTemplate.iflsMode = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("iflsCpichEcnoThresh"))
				{
					// An empty array here makes the index 0 read in createCellBody throw.
					currentTemplate.iflsCpichEcnoThresh = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("improvedL2Support"))
				{
					currentTemplate.improvedL2Support = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("inactivityTimeMultiPsInteractive"))
				{
					currentTemplate.inactivityTimeMultiPsInteractive = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("inactivityTimer"))
				{
					currentTemplate.inactivityTimer = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("inactivityTimerEnhUeDrx"))
				{
					currentTemplate.inactivityTimerEnhUeDrx = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("inactivityTimerPch"))
				{
					currentTemplate.inactivityTimerPch = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("increasedRachCoverageEnabled"))
				{
					currentTemplate.increasedRachCoverageEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("individualOffset"))
				{
					// Written into every configured cell and into every external GSM cell.
					currentTemplate.individualOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("initialCqiRepetitionFactor"))
				{
					currentTemplate.initialCqiRepetitionFactor = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("initialAckNackRepetitionFactor"))
				{
					currentTemplate.initialAckNackRepetitionFactor = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("interFreqFddMeasIndicator"))
				{
					currentTemplate.interFreqFddMeasIndicator = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("interPwrMax"))
				{
					currentTemplate.interPwrMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("interRate"))
				{
					currentTemplate.interRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("latitudeSign"))
				{
					currentTemplate.latitudeSign = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("latitude"))
				{
					currentTemplate.latitude = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadBasedHoSupport"))
				{
					currentTemplate.loadBasedHoSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadBasedHoType"))
				{
					currentTemplate.loadBasedHoType = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadSharingGsmThreshold"))
				{
					currentTemplate.loadSharingGsmThreshold = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadSharingGsmFraction"))
				{
					currentTemplate.loadSharingGsmFraction = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadSharingMargin"))
				{
					currentTemplate.loadSharingMargin = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("longitude"))
				{
					currentTemplate.longitude = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("lteMeasEnabled"))
				{
					currentTemplate.lteMeasEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxFach1Power"))
				{
					currentTemplate.maxFach1Power = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxFach2Power"))
				{
					currentTemplate.maxFach2Power = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maximumTransmissionPower"))
				{
					currentTemplate.maximumTransmissionPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxPreambleCycle"))
				{
					currentTemplate.maxPreambleCycle = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxPwrMax"))
				{
					currentTemplate.maxPwrMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxRate"))
				{
					currentTemplate.maxRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxTxPowerUl"))
				{
					// Also shared by every configured cell and every external GSM cell.
					currentTemplate.maxTxPowerUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("minimumRate"))
				{
					currentTemplate.minimumRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("minPwrMax"))
				{
					currentTemplate.minPwrMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("minPwrRl"))
				{
					currentTemplate.minPwrRl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("mixedModeRadio"))
				{
					currentTemplate.mixedModeRadio = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("mocnCellProfileRef"))
				{
					// Stored as text, not parsed, so any reference string passes through
					// unchanged.
					currentTemplate.mocnCellProfileRef = t.getSingleValue();
					num++;
				}
				else if (name.equals("multiCarrierSupport"))
				{
					currentTemplate.multiCarrierSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("multiCarrierMimoSupport"))
				{
					currentTemplate.multiCarrierMimoSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("nOutSyncInd"))
				{
					currentTemplate.nOutSyncInd = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numEagchCodes")) {
					currentTemplate.numEagchCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numEhichErgchCodes")) {
					currentTemplate.numEhichErgchCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numHsPdschCodes")) {
					currentTemplate.numHsPdschCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numHsScchCodes"))
				{
					currentTemplate.numHsScchCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pathlossThreshold"))
				{
					// Per-carrier array resolved through getValue when each cell is created.
					currentTemplate.pathlossThreshold = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("pathlossThresholdEulTti2"))
				{
					// Per-carrier array resolved through getValue in each cell's Eul container.
					currentTemplate.pathlossThresholdEulTti2 = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("pchPower"))
				{
					currentTemplate.pchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pichPower"))
				{
					currentTemplate.pichPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pOffset1Fach"))
				{
					currentTemplate.pOffset1Fach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pOffset3Fach"))
				{
					currentTemplate.pOffset3Fach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("powerOffsetP0"))
				{
					currentTemplate.powerOffsetP0 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("powerOffsetPpm"))
				{
					currentTemplate.powerOffsetPpm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("preambleRetransMax"))
				{
					currentTemplate.preambleRetransMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("preambleSignatures"))
				{
					currentTemplate.preambleSignatures = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("primarySchPower"))
				{
					currentTemplate.primarySchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("psHoToLteEnabled"))
				{
					currentTemplate.psHoToLteEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrAdm"))
				{
					currentTemplate.pwrAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr12200"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr7950"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr5900"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amrWb8850"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amrWb12650"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("qHyst1"))
				{
					currentTemplate.qHyst1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("qHyst2"))
				{
					currentTemplate.qHyst2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("qQualMin") && !t.getMOC().equals("EUtranFreqRelation"))
				{
					// qQualMin from any MOC other than EUtranFreqRelation fills the cell array;
					// the next branch takes the EUtranFreqRelation one.
					currentTemplate.qQualMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qQualMin") && t.getMOC().equals("EUtranFreqRelation"))
				{
					// Read by index in createCoSitedLteBody alongside the other EUtranFreqRelation
					// arrays.
					currentTemplate.EUtranFreqRelation_qQualMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qRxLevMin") && t.getMOC().equals("UtranCell"))
				{
					// A qRxLevMin entry with an MOC other than UtranCell or EUtranFreqRelation
					// matches neither branch and is not counted.
					currentTemplate.UtranCell_qRxLevMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qRxLevMin") && t.getMOC().equals("EUtranFreqRelation"))
				{
					currentTemplate.EUtranFreqRelation_qRxLevMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qualMeasQuantity"))
				{
					currentTemplate.qualMeasQuantity = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rateSelectionPsActive_channelType"))
				{
					// The template entry named rateSelectionPsActive_channelType fills the
					// rateSelectionPsInteractive channelType field.
					currentTemplate.rateSelectionPsInteractive_channelType = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rateSelectionPsInteractive_dlPrefRate"))
				{
					currentTemplate.rateSelectionPsInteractive_dlPrefRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rateSelectionPsInteractive_ulPrefRate"))
				{
					currentTemplate.rateSelectionPsInteractive_ulPrefRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("redirectUarfcn"))
				{
					currentTemplate.redirectUarfcn = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("redirectionOrder"))
				{
					// Read by index in createCoSitedLteBody, one entry per EUtran frequency
					// relation.
					currentTemplate.redirectionOrder = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("releaseAseUlNg"))
				{
					currentTemplate.releaseAseUlNg = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirect"))
				{
					currentTemplate.releaseRedirect = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_csFallbackCsRelease"))
				{
					// The six releaseRedirectEutraTriggers_* values fill the nested element of the
					// same name.
					currentTemplate.releaseRedirectEutraTriggers_csFallbackCsRelease = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_csFallbackDchToFach"))
				{
					currentTemplate.releaseRedirectEutraTriggers_csFallbackDchToFach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_dchToFach"))
				{
					currentTemplate.releaseRedirectEutraTriggers_dchToFach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_fachToUra"))
				{
					currentTemplate.releaseRedirectEutraTriggers_fachToUra = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_fastDormancy"))
				{
					currentTemplate.releaseRedirectEutraTriggers_fastDormancy = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_normalRelease"))
				{
					currentTemplate.releaseRedirectEutraTriggers_normalRelease = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("reportingRange1a"))
				{
					// reportingRange1a, reportingRange1b, timeToTrigger1a and timeToTrigger1b all
					// take the template's max value.
					currentTemplate.reportingRange1a = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("reportingRange1b"))
				{
					currentTemplate.reportingRange1b = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("rlFailureT"))
				{
					currentTemplate.rlFailureT = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rrcLcEnabled"))
				{
					currentTemplate.rrcLcEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rSiteRef"))
				{
					currentTemplate.rSiteRef = t.getSingleValue();
					num++;
				}
				else if (name.equals("rwrEutraCc"))
				{
					currentTemplate.rwrEutraCc = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sccpchOffset") && t.getMOC().equals("Fach"))
				{
					// An sccpchOffset entry with an MOC other than Fach or Pch is not matched and
					// not counted.
					currentTemplate.Fach_sccpchOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sccpchOffset") && t.getMOC().equals("Pch"))
				{
					// Written into each cell's Pch container.
					currentTemplate.Pch_sccpchOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("scramblingCodeWordNo"))
				{
					currentTemplate.scramblingCodeWordNo = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("secondarySchPower"))
				{
					currentTemplate.secondarySchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("secondaryCpichPower"))
				{
					currentTemplate.secondaryCpichPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("servDiffRrcAdmHighPrioProfile"))
				{
					currentTemplate.servDiffRrcAdmHighPrioProfile = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("serviceRestrictions_csVideoCalls"))
				{
					currentTemplate.serviceRestrictions_csVideoCalls = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sHcsRat"))
				{
					currentTemplate.sHcsRat = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf128Adm"))
				{
					currentTemplate.sf128Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16Adm"))
				{
					currentTemplate.sf16Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16AdmUl"))
				{
					currentTemplate.sf16AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16gAdm"))
				{
					currentTemplate.sf16gAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16gAdmUl"))
				{
					currentTemplate.sf16gAdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf32Adm"))
				{
					currentTemplate.sf32Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf4AdmUl"))
				{
					currentTemplate.sf4AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf64AdmUl"))
				{
					currentTemplate.sf64AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf8Adm"))
				{
					currentTemplate.sf8Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf8AdmUl"))
				{
					currentTemplate.sf8AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf8gAdmUl"))
				{
					currentTemplate.sf8gAdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib11UtranCellResult_sib11GsmTruncated"))
				{
					currentTemplate.sib11UtranCellResult_sib11GsmTruncated = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib11UtranCellResult_sib11IafTruncated"))
				{
					currentTemplate.sib11UtranCellResult_sib11IafTruncated = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib11UtranCellResult_sib11IefTruncated"))
				{
					currentTemplate.sib11UtranCellResult_sib11IefTruncated = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib1PlmnScopeValueTag"))
				{
					currentTemplate.sib1PlmnScopeValueTag = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sInterSearch"))
				{
					currentTemplate.sInterSearch = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("sIntraSearch"))
				{
					currentTemplate.sIntraSearch = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("spare"))
				{
					currentTemplate.spare = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("spareA"))
				{
					// Kept as raw text and split on pipes when written, with empty pieces skipped.
					currentTemplate.spareA = t.getSingleValue();
					num++;
				}
				else if (name.equals("spreadingFactor"))
				{
					currentTemplate.spreadingFactor = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sRatSearch"))
				{
					currentTemplate.sRatSearch = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("srbAdmExempt"))
				{
					currentTemplate.srbAdmExempt = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("standAloneSrbSelector"))
				{
					currentTemplate.standAloneSrbSelector = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("subChannelNo"))
				{
					currentTemplate.subChannelNo = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("tCell"))
				{
					// The template's tCell is read as multi-value text; createCellBody writes the
					// cell's own tcell from the model instead.
					currentTemplate.tCell = t.getMultiValue();
					num++;
				}
				else if (name.equals("threshEulTti2Ecno"))
				{
					currentTemplate.threshEulTti2Ecno = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("threshHigh"))
				{
					// threshHigh, threshHigh2, threshLow and threshLow2 are read by index, one
					// entry per EUtran frequency relation.
					currentTemplate.threshHigh = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshHigh2"))
				{
					currentTemplate.threshHigh2 = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshLow"))
				{
					currentTemplate.threshLow = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshLow2"))
				{
					currentTemplate.threshLow2 = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshXHigh"))
				{
					currentTemplate.threshXHigh = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("timeToTrigger1a"))
				{
					currentTemplate.timeToTrigger1a = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("timeToTrigger1b"))
				{
					currentTemplate.timeToTrigger1b = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("transmissionScheme"))
				{
					currentTemplate.transmissionScheme = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("treSelection"))
				{
					currentTemplate.treSelection = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("uarfcnUl"))
				{
					// uarfcnUl and uarfcnDl are per-carrier arrays used both when cells are
					// created and when the same-sector U cell is updated.
					currentTemplate.uarfcnUl = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("uarfcnDl"))
				{
					currentTemplate.uarfcnDl = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("uraList"))
				{
					currentTemplate.uraList = t.getSingleValue();
					num++;
				}
				else if (name.equals("usedFreqThresh2dEcno"))
				{
					currentTemplate.usedFreqThresh2dEcno = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("usedFreqThresh2dRscp"))
				{
					currentTemplate.usedFreqThresh2dRscp = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("useId"))
				{
					currentTemplate.useId = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("utranCellPosition"))
				{
					currentTemplate.utranCellPosition = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
			}
		}
		catch(NumberFormatException nfe)
		{
			System.out.println(nfe.getMessage());
			// The new exception carries only the parameter name; the original message is printed
			// first.
			throw new NumberFormatException(name);
		}
		// Example: a template that matches 105 entries reports 5 missing and builds no files.
		if (num < NUM_TEMPLATE_VALUES_REQUIRED)
		{
			System.out.println("There are " + (NUM_TEMPLATE_VALUES_REQUIRED - num) + " template values missing, files will not be created");
			// The dialog appears before the exception, which createFiles then catches and prints.
			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.TemplateValuesIncomplete"));
			// Thrown after currentTemplate has been filled as far as possible, so it stays partly
			// filled.
			throw new Exception("Required template values are mising");
		}
		
	}

	/**
	 * The typed values of the current template, filled by processTemplate. A field that the template
	 * does not name keeps its default: -1 for most numbers, "" for text and an empty array for lists.
	 */
	public class TypedTemplate {
		/**
		 * Most numeric fields default to -1, which is what gets written when the template does not
		 * name them.
		 */
		public int absPrioCellRes_cellReselectionPriority = -1;
		public int absPrioCellRes_sPrioritySearch1 = -1;
		public int absPrioCellRes_sPrioritySearch2 = -1;
		public int absPrioCellRes_threshServingLow = -1;
		public int absPrioCellRes_measIndFach = -1;
		/**
		 * The default empty string still writes one empty access class element, because split
		 * returns a single empty string.
		 */
		public String accessClassesBarredCs = "";
		public String accessClassesBarredPs = "";
		public String accessClassNBarred = "";
		public int admBlockRedirection_gsmRrc = -1;
		public int admBlockRedirection_rrc = -1;
		public int admBlockRedirection_speech = -1;
		public int agpsEnabled = -1;
		/**
		 * The six administrativeState fields default to 0 rather than -1.
		 */
		public int Eul_administrativeState = 0;
		public int Fach_administrativeState = 0;
		public int Hsdsch_administrativeState = 0;
		public int Pch_administrativeState = 0;
		public int Rach_administrativeState = 0;
		public int UtranCell_administrativeState = 0;
		public int aichPower = -1;
		public int aichTransmissionTiming = -1;
		/**
		 * The speech load thresholds default to 100, both here and for the
		 * pwrLoadThresholdUlSpeech_* fields.
		 */
		public int aseLoadThresholdUlSpeech_amr12200 = 100;
		public int aseLoadThresholdUlSpeech_amr7950 = 100;
		public int aseLoadThresholdUlSpeech_amr5900 = 100;
		public int amrNbSelector = -1;
		public int aseLoadThresholdUlSpeech_amrWb8850 = 100;
		public int aseLoadThresholdUlSpeech_amrWb12650 = 100;
		public int amrWbRateUlMax = -1;
		public int amrWbRateDlMax = -1;
		public int anrIafUtranCellConfig_anrEnabled = -1;
		public int aseDlAdm = -1;
		public int aseUlAdm = -1;
		public int autoAcbRcssrThresh = -1;
		public int bchPower = -1;
		public int cbsSchedulePeriodLength = -1;
		public int cellBroadcastSac = -1;
		/**
		 * Array fields start empty, so getValue logs and returns "" for them, while direct index
		 * reads in createCellBody and createCoSitedLteBody throw.
		 */
		public String[] cellReselectionPriority = {};
		public int cellReserved = -1;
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
		public int dlCodePowerCmEnabled = -1;
		public int dmcrEnabled = -1;
		public int dnclEnabled = -1;
		public int downswitchTimer = -1;
		public int dualBandMultiCarrierSupport = -1;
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
		public int eulNonServingCellUsersAdm = -1;
		public String[] eulServingCellUsersAdm = {};
		public String[] eulServingCellUsersAdmTti2 = {};
		public int eulTdSchedulingSupport = -1;
		public int fachMeasOccaCycLenCoeff = -1;
		public int fdpchSupport = -1;
		public int ganHoEnabled = -1;
		public int hardIfhoCorr = -1;
		public int hcsSib3Config_hcsPrio = -1;
		public int hcsSib3Config_qHcs = -1;
		public int hcsSib3Config_sSearchHcs = -1;
		public int hcsUsage_connectedMode = -1;
		public int hcsUsage_idleMode = -1;
		public String[] hoType = {};
		public int hsCellSelection = -1;
		public String[] hsdschInactivityTimer = {};
		public int hsdschInactivityTimerCpc = -1;
		public String[] hsdpaUsersAdm = {};
		public int hsIflsDownswitch = -1;
		public int hsIflsHighLoadThresh = -1;
		public String[] hsIflsMarginUsers = {};
		public int hsIflsSpeechMultiRabTrigg = -1;
		public String[] hsIflsThreshUsers = {};
		public int hsLoadSharing = -1;
		public int hsMeasurementPowerOffset = -1;
		/**
		 * An empty value splits to one piece, so every covered cell then triggers the dialog and
		 * writes no coverage relation.
		 */
		public String hsPathlossThreshold = "";
		public int iFCong = -1;
		public int iFHyst = -1;
		public String[] iflsMode = {};
		public String[] iflsCpichEcnoThresh = {};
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
		public int loadSharingGsmThreshold = -1;
		public int loadSharingGsmFraction = -1;
		public int loadSharingMargin = -1;
		public int longitude = -1;
		public int lteMeasEnabled = -1;
		public int maxFach1Power = -1;
		public int maxFach2Power = -1;
		public int maximumTransmissionPower = -1;
		public int maxPreambleCycle = -1;
		public int maxPwrMax = -1;
		public int maxRate = -1;
		public int maxTxPowerUl = -1;
		public int minimumRate = -1;
		public int minPwrMax = -1;
		public int minPwrRl = -1;
		/**
		 * mixedModeRadio defaults to 0 rather than -1.
		 */
		public int mixedModeRadio = 0;
		public String mocnCellProfileRef = "";
		public int multiCarrierSupport = -1;
		public int multiCarrierMimoSupport = -1;
		public int nOutSyncInd = -1;
		public int numEagchCodes = -1;
		public int numEhichErgchCodes = -1;
		public int numHsPdschCodes = -1;
		public int numHsScchCodes = -1;
		public String[] pathlossThreshold = {};
		public String[] pathlossThresholdEulTti2 = {};
		public int pchPower = -1;
		public int pichPower = -1;
		public int pOffset1Fach = -1;
		public int pOffset3Fach = -1;
		public int powerOffsetP0 = -1;
		public int powerOffsetPpm = -1;
		public int preambleRetransMax = -1;
		public int preambleSignatures = -1;
		public int primarySchPower = -1;
		public int psHoToLteEnabled = -1;
		public int pwrAdm = -1;
		/**
		 * Defaults of 100 apply to all five pwrLoadThresholdUlSpeech_* fields, which fill the
		 * pwrLoadThresholdDlSpeech element.
		 */
		public int pwrLoadThresholdUlSpeech_amr12200 = 100;
		public int pwrLoadThresholdUlSpeech_amr7950 = 100;
		public int pwrLoadThresholdUlSpeech_amr5900 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb8850 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb12650 = 100;
		public int qHyst1 = -1;
		public int qHyst2 = -1;
		public String[] qQualMin = {};
		public String[] EUtranFreqRelation_qQualMin = {};
		public String[] UtranCell_qRxLevMin = {};
		public String[] EUtranFreqRelation_qRxLevMin = {};
		public int qualMeasQuantity = -1;
		/**
		 * channelType defaults to 0 and is set only by the template entry named
		 * rateSelectionPsActive_channelType.
		 */
		public int rateSelectionPsInteractive_channelType = 0;
		public int rateSelectionPsInteractive_dlPrefRate = -1;
		public int rateSelectionPsInteractive_ulPrefRate = -1;
		public int redirectUarfcn = -1;
		public String[] redirectionOrder = {};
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
		public String rSiteRef = "";
		public int rwrEutraCc = -1;
		public int Fach_sccpchOffset = -1;
		public int Pch_sccpchOffset = -1;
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
		public int sf8AdmUl = -1;
		public int sf8gAdmUl = -1;
		public int sib11UtranCellResult_sib11GsmTruncated = -1;
		public int sib11UtranCellResult_sib11IafTruncated = -1;
		public int sib11UtranCellResult_sib11IefTruncated = -1;
		public int sib1PlmnScopeValueTag = -1;
		public String[] sInterSearch = {};
		public String[] sIntraSearch = {};
		public int spare = -1;
		/**
		 * With the default empty string no spareA element is written.
		 */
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
		public int threshXHigh = -1;
		public int timeToTrigger1a = -1;
		public int timeToTrigger1b = -1;
		public int transmissionScheme = -1;
		public int treSelection = -1;
		/**
		 * Empty by default, so a template without uarfcn values gives empty uarfcnUl and uarfcnDl
		 * elements after getValue logs.
		 */
		public String[] uarfcnUl = {};
		public String[] uarfcnDl = {};
		public String uraList = "";
		public String[] usedFreqThresh2dEcno = {};
		public String[] usedFreqThresh2dRscp = {};
		public int useId = -1;
		public int utranCellPosition = -1;
	}
}
