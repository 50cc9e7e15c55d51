/*
 * Builds 3G radio load-file content for one RNC site from a parameter template and hands the
 * resulting file list to a remote store. createFiles first runs processTemplate, which turns the
 * generic template entries into typed fields of a TypedTemplate and aborts when fewer than 110
 * recognised entries were found. It then stamps the XML footer with the current time and passes
 * the file list, the RNC prefix of the site name, the user name and the template name to the
 * store. Cell names are read as ending in a carrier letter and a sector digit, and helper methods
 * use the model to classify each cell into a coverage or reservation scenario. getValue then picks
 * a per-carrier value for that scenario, and outputText appends into whichever buffer
 * currentBuffer points at, which the overridden getters return as strings.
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

import javax.swing.JOptionPane;

/**
 * Overrides createFiles and the section getters of FileGenerator; the model, the template list and
 * the date helper it relies on come from the superclass through the constructor arguments.
 */
public class FileGenerator3gRBS extends FileGenerator {
	/**
	 * Coverage scenario codes returned by getCoverageScenario and consumed by getValue:
	 * NO_COVERAGE is -1 and the rest run from 1 to 14. Letters are carriers as read by getCarrier,
	 * and EXISTING versus NEW reflects whether the model reports a sibling cell as pre-existing.
	 * These numbers overlap with the reservation codes below (1 is both Y_TO_T and BY_U), so a
	 * value from one classifier must not be fed where the other set is expected.
	 */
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
	/**
	 * Reservation codes from getReservationScenario: -1 when the cell is not on a P or T carrier
	 * or no U, Y or Q carrier shares its sector, otherwise which of those carriers were found.
	 */
	private static final int NO_RESERVATION = -1;
	private static final int BY_U = 1;
	private static final int BY_Y = 2;
	private static final int BY_Q = 3;
	private static final int BY_U_AND_Y = 4;

	/**
	 * Fixed extensions for the cabinet and site data files (.dat) and the arwIP and arwOaM files
	 * (.xml).
	 */
	private final String cabinetFileSuffix = ".dat";
	private final String siteFileSuffix = ".dat";
	private final String arwIPFileSuffix = ".xml";
	private final String arwOaMFileSuffix = ".xml";
	
	/**
	 * Suffixes that complete the XML file names; the two-digit number after the first underscore
	 * makes the names sort by section when listed alphabetically, e.g. 04 before 10 before 20.
	 */
	private final String coverageRelFileSuffix = "_04_Coveragerelation.xml";
	/**
	 * Not final because createFiles replaces it with "_01_add_GsmCell.xml" before building files;
	 * the change stays on the instance, so this initial value only holds until the first
	 * createFiles call reaches that step.
	 */
	private String gsmCellFileSuffix = "_10_add_GsmCell.xml";
	private final String gsmCellRelFileSuffix = "_11_GsmCell_Relations.xml";
	private final String cellRelFileSuffix = "_20_Cell_Relations.xml";
	private final String extCellFileSuffix = "_21_add_ExtCell.xml";
	private final String extCellRelFileSuffix = "_21_ExtCell_Relations.xml";

	/**
	 * XML prologue and opening elements of a bulk configuration data file; configData and the
	 * SubNetwork element are left open, so anything written after this header must be followed by
	 * COMMON_FOOTER to form a well-formed document.
	 */
	private final String COMMON_HEADER = 
	  "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
	+ "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
	+ "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
	+ "   <configData dnPrefix=\"Undefined\">\n"
	+ "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n";

	/**
	 * Footer split into prefix and suffix so that createFiles can put a timestamp inside the
	 * fileFooter dateTime attribute: the prefix closes SubNetwork and configData and opens the
	 * attribute value, the suffix closes the attribute, the fileFooter element and the root
	 * element.
	 */
	private final String COMMON_FOOTER_PREFIX =
	  "      </xn:SubNetwork>\n"
	+ "   </configData>\n"
	+ "   <fileFooter dateTime=\"";
	private final String COMMON_FOOTER_SUFFIX =
	  "\"/>\n"
	+ "</bulkCmConfigDataFile>\n";
	/**
	 * Empty until createFiles assembles it; code reading it before processTemplate has succeeded
	 * inside createFiles gets an empty string and therefore an unclosed document.
	 */
	private String COMMON_FOOTER = "";

	/**
	 * One buffer per output section, each returned whole by its matching getter. The numbers are
	 * only starting capacities; StringBuffer grows past them as text is appended.
	 */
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
	/**
	 * The combined entities, relations and co-sited LTE buffers start at 20000 characters, four
	 * times the per-section buffers, but follow the same growth rule.
	 */
	private final StringBuffer entitiesBuffer = new StringBuffer(20000);
	private final StringBuffer relationsBuffer = new StringBuffer(20000);
	private final StringBuffer coSitedLteBuffer = new StringBuffer(20000);
	/**
	 * Target of outputText. It starts null, so a buffer has to be assigned here before any
	 * outputText call, otherwise the append throws NullPointerException.
	 */
	private StringBuffer currentBuffer = null;
	/**
	 * Replaced by a fresh instance at the start of every processTemplate call, so it reflects only
	 * the latest template pass, including a partly filled template when that pass stopped on an
	 * error.
	 */
	private TypedTemplate currentTemplate = null;


	/**
	 * Everything is passed through to FileGenerator; no 3G-specific setup happens here, so the
	 * buffers are empty and currentTemplate is null until createFiles runs.
	 */
	public FileGenerator3gRBS(ProvisioningVFIEModel theModel, URI oss, String thelocalDir, ArrayList<TemplateValue> templateAttributes) {
		super(theModel,oss,thelocalDir,templateAttributes);
	}

	/**
	 * Create files for a single RNC site.
	 */
	@Override
	public void createFiles(String siteRnc) {
		// The outer try covers template parsing; when processTemplate throws, the inner storage
		// block is never reached and nothing is stored.
		try {
			// Times processTemplate alone by wall clock: a start at 1000 ms and an end at 1250 ms
			// prints 250.
			Date before = new Date();
			processTemplate();
			Date after = new Date();
			long duration = after.getTime() - before.getTime();
			System.out.println(duration + " milliseconds taken to process template");
			/* Get current date-time string in a specific format */
			String dateTime = getDateTime("yyyy-MM-dd'T'HH:mm:ssZ");
			// Rebuilt on every call, so each run's files carry the time of that run rather than of
			// the first one.
			COMMON_FOOTER = COMMON_FOOTER_PREFIX + dateTime + COMMON_FOOTER_SUFFIX;
			/* Now ready to create the files */
			ProvisioningVFIEModel model;
			// Storage failures are caught here and only printed, so createFiles still returns
			// normally and the caller gets no signal that nothing was stored.
			try
			{
				model = this.model;
				// Set before createFewFiles is evaluated in the next statement, so any file name
				// built there already sees the _01 suffix.
				gsmCellFileSuffix = "_01_add_GsmCell.xml";
				// Arguments are evaluated left to right: the file list first, then siteRnc up to
				// its first underscore ("RNC07_SITEA" gives "RNC07"), the user name, then the
				// template name with spaces turned into underscores ("North Area" gives
				// "North_Area"). Without an underscore indexOf returns -1, substring throws
				// StringIndexOutOfBoundsException and the catch below reports it as a storage
				// error.
				FormModel.getIms().storeOssLoadFiles(createFewFiles(siteRnc), "3G_RNC", siteRnc.substring(0,siteRnc.indexOf('_')), Form.getUserBank().getUsername(), this.model.getTemplateName().replace(' ', '_'));
			}
			catch (Exception e)
			{ 
				System.out.println("Error storing files on server"); 
				e.printStackTrace(); 
			}
		}
		catch (NumberFormatException nfe) {
			System.out.println(nfe.getMessage());
		}
		catch (Exception e) { 
			System.out.println("Error creating at least one of the 3G load files"); 
			e.printStackTrace(); 
		}
	}
	
	public ArrayList<NameValuePair> createFewFiles(String siteRnc) {
		ArrayList<NameValuePair> files = null;
		
		return files;
	}

	public ArrayList<NameValuePair> createManyFiles(String siteRnc) {
		ArrayList<NameValuePair> files = null;
		
		try {
			// The capacity of 9 only presizes the list; it starts with no entries, and if anything
			// here throws, the error is printed and null is returned.
			files = new ArrayList<NameValuePair>(9);
		}
		catch (Exception e) { 
			System.out.println("Error creating at least one of the many 3G load files"); 
			e.printStackTrace(); 
		}
		
		return files;
	}
	
	/**
	 * Picks one entry of a per-carrier parameter array for the given coverage scenario. Position 0
	 * belongs to U, 1 to P and 2 to T, and a one-entry array serves every carrier. The result is
	 * the empty string, after a printed message, when the array is empty, the carrier letter does
	 * not fit the scenario, or the code is not a coverage code.
	 */
	private String getValue(String [] param, int coverageScenario, char carrier, String paramName) {
			String value = "";
			// TypedTemplate array fields start empty, so this branch is what an array parameter
			// absent from the template runs into.
			if (param.length == 0) {
				System.out.println("Parameter values do not exist for " + paramName);
			}
			else {
				switch (coverageScenario) {
					// With no coverage scenario only one value applies; extra entries are ignored
					// after a warning.
					case NO_COVERAGE:
						if (param.length > 1) System.out.println("Multiple parameter values " + Arrays.toString(param) + " have been defined for " + paramName + " but there is no coverage scenario, using the first value");
						value = param[0];
						break;
					// P scenarios use two positions. Example: param {"-18","-16"} with carrier 'P'
					// returns "-16" and with 'U' returns "-18"; carrier 'T' or 'Y' matches neither
					// branch and leaves the empty string.
					case EXISTING_Y_TO_P:
					case EXISTING_U_TO_P:
					case EXISTING_U_AND_Y_TO_P:
					case NEW_U_TO_P:
					case NEW_U_AND_Y_TO_P:
						if (param.length > 2) System.out.println("More than 2 parameter values " + Arrays.toString(param) + " have been defined for " + paramName + " in a U/Y_TO_P scenario, using the first 2 values");
						// A single entry is returned for any carrier letter, without checking the
						// letter.
						if (param.length == 1) { //if only 1 value then use it for all carriers
							System.out.println("Only 1 parameter value " + Arrays.toString(param) + " has been defined for " + paramName + " in a U/Y_TO_P scenario");
							value = param[0];
						}
						else {
							if (carrier == 'U') value = param[0];
							else if (carrier == 'P') value = param[1];
							else System.out.println("Unexpected carrier value " + carrier + " required for " + paramName);
						}
						break;
					// T scenarios use up to three positions: {"a","b","c"} gives "c" for carrier
					// 'T'.
					case EXISTING_U_TO_T:
					case EXISTING_U_AND_Y_TO_T:
					case NEW_U_TO_T:
					case NEW_U_AND_Y_TO_T:
					case Y_TO_T:
						if (param.length > 3) System.out.println("More than 3 parameter values " + Arrays.toString(param) + " have been defined for " + paramName + " in a U/Y_TO_T scenario, using the first 3 values");
						if (param.length == 1) { //if only 1 value then use it for all carriers
							System.out.println("Only 1 parameter value " + Arrays.toString(param) + " has been defined for " + paramName + " in a U/Y_TO_T scenario");
							value = param[0];
						}
						else if (param.length == 2) { //if only 2 values then use P values for T carrier
							System.out.println("Only 2 parameter values " + Arrays.toString(param) + " have been defined for " + paramName + " in a U/Y_TO_T scenario, will use 'P' values for 'T' carrier");
							if (carrier == 'U') value = param[0];
							else if (carrier == 'P') value = param[1];
							else if (carrier == 'T') value = param[1]; //T carrier will use P value
							else System.out.println("Unexpected carrier value " + carrier + " required for " + paramName);
						}
						else {
							if (carrier == 'U') value = param[0];
							else if (carrier == 'P') value = param[1];
							else if (carrier == 'T') value = param[2];
							else System.out.println("Unexpected carrier value " + carrier + " required for " + paramName);
						}
						break;
					// New Y carriers and Y-to-U always take the first entry, whatever the carrier
					// letter and however many entries exist.
					case EXISTING_Y_TO_U:
					case NEW_Y_TO_U:
					case NEW_Y_TO_P:
					case NEW_Y_TO_P_AND_T:
						if (param.length > 1) System.out.println("Multiple parameter values " + Arrays.toString(param) + " have been defined for " + paramName + " in a NEW_Y_TO_/Y_TO_U scenario, using the first value");
						value = param[0];
						break;
					// Any code outside -1 and 1 to 14 lands here and yields the empty string.
					default:
						System.out.println("Cannot determine value of " + paramName + " for unexpected scenario " + coverageScenario);
				}
			}
			return value;
	}
	
	/**
	 * Replaces the carrier letter, the second-to-last character, and keeps the sector digit:
	 * "SITE01U2" with 'P' gives "SITE01P2". A name shorter than two characters makes substring
	 * throw StringIndexOutOfBoundsException.
	 */
	private String changeCarrier(String cellName, char letter) {
		return cellName.substring(0, cellName.length()-2) + letter + cellName.substring(cellName.length()-1);
	}
	
	/**
	 * Y and Q carriers form the matching set; the letter is read through getCarrier, so the same
	 * naming layout applies.
	 */
	private boolean isOmni(String cellName) {
	    char c = getCarrier(cellName);
	    return c == 'Y' || c =='Q';
	}

	/**
	 * Applies the same Y-or-Q test as isOmni.
	 */
	private boolean isU900(String cellName) {
	    char c = getCarrier(cellName);
	    return c == 'Y' || c =='Q';
	}

	/**
	 * Cell names are read as ending in carrier letter then sector digit, so this returns 'U' for
	 * "SITE01U2"; a name shorter than two characters throws.
	 */
	private char getCarrier(String cellName) {
		return cellName.charAt(cellName.length()-2);
	}

	/**
	 * Returns the numeric value of the last character, 2 for "SITE01U2". Character.getNumericValue
	 * gives -1 for characters without a numeric value and 10 to 35 for the letters A to Z, so a
	 * non-digit sector is not rejected here and simply asks the model about that number.
	 */
	private Integer getSector(String cellName) {
		return new Integer(Character.getNumericValue(cellName.charAt(cellName.length()-1)));
	}

	/**
	 * Only P and T cells can get a reservation code. U is tested first: U alone gives BY_U, U plus
	 * Y gives BY_U_AND_Y. Without U, Y gives BY_Y, and Q is considered only when neither U nor Y
	 * is there, so a P cell whose sector has Y and Q gets BY_Y. Pre-existence of those carriers
	 * plays no part.
	 */
	private int getReservationScenario(String cellName) {
		Integer sector = getSector(cellName);
		int scenario = NO_RESERVATION;
		if (getCarrier(cellName) == 'P' || getCarrier(cellName) == 'T') {
			if (model.sectorHasCarrier(sector, "U")) {
				scenario = BY_U;
				if (model.sectorHasCarrier(sector, "Y")) scenario = BY_U_AND_Y;
			}
			else if (model.sectorHasCarrier(sector, "Y")) scenario = BY_Y; 
			else if (model.sectorHasCarrier(sector, "Q")) scenario = BY_Q; 
		}
		return scenario;
	}
	
	/**
	 * Derives the coverage case from the cell's own carrier and what the model reports for its
	 * sector. U, Y and Q cells build sibling names with changeCarrier and ask whether those cells
	 * already exist; P and T cells ask whether the sector has U or Y at all and use pre-existence
	 * of the U sibling only to choose between EXISTING and NEW. Any other carrier letter yields
	 * NO_COVERAGE.
	 */
	private int getCoverageScenario(String cellName) {
		Integer sector = getSector(cellName);
		
		int scenario = NO_COVERAGE;
		if (getCarrier(cellName) == 'U') {
			// A U cell gets EXISTING_Y_TO_U only when its Y sibling already exists; otherwise it
			// stays NO_COVERAGE.
			if (model.sectorHasPreExistingCarrier(changeCarrier(cellName,'Y'),sector,"Y")) scenario = EXISTING_Y_TO_U; //a U carrier is added to an existing Y carrier
			//For Y and Q carriers, check if P and/or T cells already exist
		} else if (getCarrier(cellName) == 'Y' || getCarrier(cellName) == 'Q') {
			// T is tested only after P has been found, so a pre-existing T without P does not give
			// NEW_Y_TO_P_AND_T; the U sibling is tested instead. Q cells are checked against the
			// same P, T and U sibling names as Y cells.
			if (model.sectorHasPreExistingCarrier(changeCarrier(cellName,'P'),sector,"P")) {
				scenario = NEW_Y_TO_P;
				if (model.sectorHasPreExistingCarrier(changeCarrier(cellName,'T'),sector,"T")) scenario = NEW_Y_TO_P_AND_T;
			}
			else if (model.sectorHasPreExistingCarrier(changeCarrier(cellName,'U'),sector,"U")) scenario = NEW_Y_TO_U;
		} else if (getCarrier(cellName) == 'P') {
			// Example: for "SITE01P2", when sector 2 has U and Y and "SITE01U2" is pre-existing
			// the result is EXISTING_U_AND_Y_TO_P; when that U cell is new it is NEW_U_AND_Y_TO_P.
			if (model.sectorHasCarrier(sector, "U")) {
				if (model.sectorHasCarrier(sector,"Y")) {
					if (model.isPreExistingCell(changeCarrier(cellName,'U'))) {
						System.out.println("EXISTING_U_AND_Y_TO_P coverage scenario detected for cell " + cellName);
						scenario = EXISTING_U_AND_Y_TO_P; // we add a U and Y900 carrier to an existing P1800 carrier
					}
					else {
						System.out.println("NEW_U_AND_Y_TO_P coverage scenario detected for cell " + cellName);
						scenario = NEW_U_AND_Y_TO_P; //we add a U and Y900 carrier to an existing P1800 carrier
					}
				}
				else { //Only U carrier exists
					if (model.isPreExistingCell(changeCarrier(cellName,'U'))) {
						System.out.println("EXISTING_U_TO_P coverage scenario detected for cell " + cellName);
						scenario = EXISTING_U_TO_P; //we add a U900 carrier to an existing P1800 carrier
					}
					else {
						System.out.println("NEW_U_TO_P coverage scenario detected for cell " + cellName);
						scenario = NEW_U_TO_P; //we add a U900 carrier to an existing P1800 carrier
					}
				}
			}
			else if (model.sectorHasCarrier(sector,"Y")) {
				System.out.println("EXISTING_Y_TO_P coverage scenario detected for cell " + cellName);
				scenario = EXISTING_Y_TO_P; //check if Y carrier exists without U
			}
		} else if (getCarrier(cellName) == 'T') {
			// Mirrors the P branch with T codes: "SITE01T3" with only U in sector 3 and "SITE01U3"
			// new gives NEW_U_TO_T.
			if (model.sectorHasCarrier(sector, "U")) {
				if (model.sectorHasCarrier(sector,"Y")) {
					if (model.isPreExistingCell(changeCarrier(cellName,'U'))) {
						System.out.println("EXISTING_U_AND_Y_TO_T coverage scenario detected for cell " + cellName);
						scenario = EXISTING_U_AND_Y_TO_T; // we add a U and Y900 carrier to an existing T1800 carrier
					}
					else {
						System.out.println("NEW_U_AND_Y_TO_T coverage scenario detected for cell " + cellName);
						scenario = NEW_U_AND_Y_TO_T; //we add a U and Y900 carrier to an existing T1800 carrier
					}
				}
				else { //Only U carrier exists
					if (model.isPreExistingCell(changeCarrier(cellName,'U'))) {
						System.out.println("EXISTING_U_TO_T coverage scenario detected for cell " + cellName);
						scenario = EXISTING_U_TO_T; //we add a U900 carrier to an existing T1800 carrier
					}
					else {
						System.out.println("NEW_U_TO_T coverage scenario detected for cell " + cellName);
						scenario = NEW_U_TO_T; //we add a U900 carrier to an existing T1800 carrier
					}
				}
			}
			else if (model.sectorHasCarrier(sector,"Y")) {
				System.out.println("Y_TO_T coverage scenario detected for cell " + cellName);
				scenario = Y_TO_T; //check if Y carrier exists without U
			}
		} 
		return scenario;
	}

	/**
	 * Routing text to a section works by pointing currentBuffer at another buffer between calls;
	 * every call appends to the same buffer until that pointer changes.
	 */
	private void outputText(String text) throws Exception {
		currentBuffer.append(text);
	}

	/**
	 * Each getter returns a snapshot of its buffer: an empty string until something is appended,
	 * and later appends do not change a string already returned.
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
	 * The combined entities, relations and co-sited LTE getters follow the same snapshot rule as
	 * the per-section getters.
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

	/**
	 * Fills a new TypedTemplate by matching each template entry's parameter name, and for some
	 * names its MOC, against a fixed set of branches. Each match increments num; unknown names and
	 * unmatched MOCs are skipped without counting. Scalars are parsed as int, some timers and
	 * ranges take the maximum value, and per-carrier parameters stay as String arrays for
	 * getValue.
	 */
	private void processTemplate() throws Exception {
		// A count threshold, not a check of which parameters were seen: every matched entry adds
		// one, so a name appearing twice in the template counts twice.
		int NUM_TEMPLATE_VALUES_REQUIRED = 110;
		int num = 0;
		currentTemplate = new TypedTemplate();
		System.out.println("The template has " + template.size() + " values");
		// Kept outside the loop so the catch block can still report the entry being parsed when
		// the exception hit.
		String name = "";
		try {
			// Entries are read in list order, so when a name appears more than once the later
			// entry overwrites the field set by the earlier one.
			for (TemplateValue t : template) {
				name = t.getParamName();
				if (name.equals("absPrioCellRes_cellReselectionPriority")) {
					// Integer.parseInt rejects empty strings, decimals and surrounding spaces, so
					// any such value jumps to the catch and ends the whole pass.
					currentTemplate.absPrioCellRes_cellReselectionPriority = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("absPrioCellRes_sPrioritySearch1")) {
					currentTemplate.absPrioCellRes_sPrioritySearch1 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("absPrioCellRes_sPrioritySearch2")) {
					currentTemplate.absPrioCellRes_sPrioritySearch2 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("absPrioCellRes_threshServingLow")) {
					currentTemplate.absPrioCellRes_threshServingLow = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("accessClassesBarredCs")) {
					// Barred access-class settings are kept as the raw string from getMultiValue
					// with no parsing or count check.
					currentTemplate.accessClassesBarredCs = t.getMultiValue();
					++num;
				}
				else if (name.equals("accessClassesBarredPs")) {
					currentTemplate.accessClassesBarredPs = t.getMultiValue();
					++num;
				}
				else if (name.equals("accessClassNBarred")) {
					currentTemplate.accessClassNBarred = t.getMultiValue();
					++num;
				}
				else if (name.equals("admBlockRedirection_gsmRrc")) {
					currentTemplate.admBlockRedirection_gsmRrc = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("admBlockRedirection_rrc")) {
					currentTemplate.admBlockRedirection_rrc = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("admBlockRedirection_speech")) {
					currentTemplate.admBlockRedirection_speech = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("agpsEnabled")) {
					currentTemplate.agpsEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("administrativeState") && t.getMOC().equals("Eul")) {
					currentTemplate.Eul_administrativeState = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("administrativeState") && t.getMOC().equals("Fach")) {
					currentTemplate.Fach_administrativeState = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("administrativeState") && t.getMOC().equals("Hsdsch")) {
					currentTemplate.Hsdsch_administrativeState = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("administrativeState") && t.getMOC().equals("Pch")) {
					currentTemplate.Pch_administrativeState = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("administrativeState") && t.getMOC().equals("Rach")) {
					currentTemplate.Rach_administrativeState = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("administrativeState") && t.getMOC().equals("UtranCell")) {
					currentTemplate.UtranCell_administrativeState = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aichPower")) {
					currentTemplate.aichPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aichTransmissionTiming")) {
					currentTemplate.aichTransmissionTiming = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amr12200")) {
					currentTemplate.aseLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amr7950")) {
					currentTemplate.aseLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amr5900")) {
					currentTemplate.aseLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("amrNbSelector")) {
					currentTemplate.amrNbSelector = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amrWb8850")) {
					currentTemplate.aseLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amrWb12650")) {
					currentTemplate.aseLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("amrWbRateUlMax")) {
					currentTemplate.amrWbRateUlMax = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("amrWbRateDlMax")) {
					currentTemplate.amrWbRateDlMax = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aseDlAdm")) {
					currentTemplate.aseDlAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("aseUlAdm")) {
					currentTemplate.aseUlAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("bchPower")) {
					currentTemplate.bchPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cbsSchedulePeriodLength")) {
					currentTemplate.cbsSchedulePeriodLength = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cellBroadcastSac")) {
					currentTemplate.cellBroadcastSac = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cellReselectionPriority")) {
					// Per-carrier parameters like this one keep the array from
					// getDefaultValueAsArray so getValue can choose the U, P or T entry per cell
					// later.
					currentTemplate.cellReselectionPriority = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("cellReserved")) {
					currentTemplate.cellReserved = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("codeLoadThresholdDlSf128")) {
					currentTemplate.codeLoadThresholdDlSf128 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("codeThresholdPdu656")) {
					currentTemplate.codeThresholdPdu656 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("compModeAdm")) {
					currentTemplate.compModeAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("constantValueCprach")) {
					currentTemplate.constantValueCprach = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("coverageIndicator")) {
					currentTemplate.coverageIndicator = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cpcSupport")) {
					currentTemplate.cpcSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cqiFeedbackCycle")) {
					currentTemplate.cqiFeedbackCycle = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("ctchAdmMargin")) {
					currentTemplate.ctchAdmMargin = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("ctchOccasionPeriod")) {
					currentTemplate.ctchOccasionPeriod = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cyclicAcb_acbEnabled")) {
					currentTemplate.cyclicAcb_acbEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cyclicAcb_rotationGroupSize")) {
					currentTemplate.cyclicAcb_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cyclicAcbCs_acbEnabled")) {
					currentTemplate.cyclicAcbCs_acbEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cyclicAcbCs_rotationGroupSize")) {
					currentTemplate.cyclicAcbCs_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cyclicAcbPs_acbEnabled")) {
					currentTemplate.cyclicAcbPs_acbEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("cyclicAcbPs_rotationGroupSize")) {
					currentTemplate.cyclicAcbPs_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dchIflsMarginCode")) {
					currentTemplate.dchIflsMarginCode = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dchIflsMarginPower")) {
					currentTemplate.dchIflsMarginPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dchIflsThreshCode")) {
					currentTemplate.dchIflsThreshCode = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dchIflsThreshPower")) {
					currentTemplate.dchIflsThreshPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dchLoadSharing")) {
					currentTemplate.dchLoadSharing = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("deltaAck1")) {
					currentTemplate.deltaAck1 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("deltaNack1")) {
					currentTemplate.deltaNack1 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("deltaAck2")) {
					currentTemplate.deltaAck2 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("deltaNack2")) {
					currentTemplate.deltaNack2 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("deltaCqi1")) {
					currentTemplate.deltaCqi1 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("deltaCqi2")) {
					currentTemplate.deltaCqi2 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dlCodeAdm")) {
					currentTemplate.dlCodeAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dmcrEnabled")) {
					currentTemplate.dmcrEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("dnclEnabled")) {
					currentTemplate.dnclEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("downswitchTimer")) {
					// Timer parameters such as downswitchTimer take the template's maximum value
					// instead of its single value.
					currentTemplate.downswitchTimer = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("dualBandMultiCarrierSupport")) {
					currentTemplate.dualBandMultiCarrierSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("edchDataFrameDelayThreshold")) {
					currentTemplate.edchDataFrameDelayThreshold = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("edchTti2Support")) {
					currentTemplate.edchTti2Support = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("enhUeDrxSupport")) {
					currentTemplate.enhUeDrxSupport = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("eulDchBalancingEnabled")) {
					currentTemplate.eulDchBalancingEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulDchBalancingLoad")) {
					currentTemplate.eulDchBalancingLoad = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulDchBalancingOverload")) {
					currentTemplate.eulDchBalancingOverload = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulDchBalancingReportPeriod")) {
					currentTemplate.eulDchBalancingReportPeriod = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulDchBalancingSupport")) {
					currentTemplate.eulDchBalancingSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulDchBalancingSuspendDownSw")) {
					currentTemplate.eulDchBalancingSuspendDownSw = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulDchBalancingTimerNg")) {
					currentTemplate.eulDchBalancingTimerNg = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulLoadTriggeredSoftCong")) {
					currentTemplate.eulLoadTriggeredSoftCong = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulMaxTargetRtwp")) {
					currentTemplate.eulMaxTargetRtwp = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulNonServingCellUsersAdm")) {
					currentTemplate.eulNonServingCellUsersAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulServingCellUsersAdm")) {
					currentTemplate.eulServingCellUsersAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("eulServingCellUsersAdmTti2")) {
					currentTemplate.eulServingCellUsersAdmTti2 = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("eulTdSchedulingSupport")) {
					currentTemplate.eulTdSchedulingSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("fachMeasOccaCycLenCoeff")) {
					currentTemplate.fachMeasOccaCycLenCoeff = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("fdpchSupport")) {
					currentTemplate.fdpchSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("ganHoEnabled")) {
					currentTemplate.ganHoEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hardIfhoCorr")) {
					currentTemplate.hardIfhoCorr = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hcsSib3Config_hcsPrio")) {
					currentTemplate.hcsSib3Config_hcsPrio = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hcsSib3Config_qHcs")) {
					currentTemplate.hcsSib3Config_qHcs = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hcsSib3Config_sSearchHcs")) {
					currentTemplate.hcsSib3Config_sSearchHcs = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hcsUsage_connectedMode")) {
					currentTemplate.hcsUsage_connectedMode = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hcsUsage_idleMode")) {
					currentTemplate.hcsUsage_idleMode = Integer.parseInt(t.getSingleValue());
					++num;
				} 
				else if (name.equals("hoType")) {
					currentTemplate.hoType = t.getDefaultValueAsArray();
					++num;
				}			
				else if (name.equals("hsCellSelection")) {
					currentTemplate.hsCellSelection = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hsdschInactivityTimer")) {
					currentTemplate.hsdschInactivityTimer = t.getDefaultValueAsArray();
					++num;
				} 
				else if (name.equals("hsdschInactivityTimerCpc")) {
					currentTemplate.hsdschInactivityTimerCpc = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("hsdpaUsersAdm")) {
					currentTemplate.hsdpaUsersAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hsIflsDownswitch")) {
					currentTemplate.hsIflsDownswitch = Integer.parseInt(t.getSingleValue());
					++num;					
				}
				else if (name.equals("hsIflsHighLoadThresh")) {
					currentTemplate.hsIflsHighLoadThresh = Integer.parseInt(t.getSingleValue());
					++num;					
				}
				else if (name.equals("hsIflsMarginUsers")) {
					currentTemplate.hsIflsMarginUsers = t.getDefaultValueAsArray();
					++num;	
				}
				else if (name.equals("hsIflsSpeechMultiRabTrigg")) {
					currentTemplate.hsIflsSpeechMultiRabTrigg = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("hsIflsThreshUsers")) {
					currentTemplate.hsIflsThreshUsers = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("hsLoadSharing")) {
					currentTemplate.hsLoadSharing = Integer.parseInt(t.getSingleValue());
					++num;					
				}
				else if (name.equals("hsMeasurementPowerOffset")) {
					currentTemplate.hsMeasurementPowerOffset = Integer.parseInt(t.getSingleValue());
					++num;					
				}
				else if (name.equals("hsPathlossThreshold")) {
					// Kept as the unparsed string, unlike the int parameters around it, so no
					// number format is enforced.
					currentTemplate.hsPathlossThreshold = t.getSingleValue();
					++num;					
				}
				else if (name.equals("iFCong")) {
					currentTemplate.iFCong = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("iFHyst")) {
					currentTemplate.iFHyst = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("iflsMode")) {
					currentTemplate.iflsMode = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("improvedL2Support")) {
					currentTemplate.improvedL2Support = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("inactivityTimeMultiPsInteractive")) {
					currentTemplate.inactivityTimeMultiPsInteractive = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("inactivityTimer")) {
					currentTemplate.inactivityTimer = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("inactivityTimerEnhUeDrx")) {
					currentTemplate.inactivityTimerEnhUeDrx = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("inactivityTimerPch")) {
					currentTemplate.inactivityTimerPch = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("increasedRachCoverageEnabled")) {
					currentTemplate.increasedRachCoverageEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("individualOffset")) {
					currentTemplate.individualOffset = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("initialCqiRepetitionFactor")) {
					currentTemplate.initialCqiRepetitionFactor = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("initialAckNackRepetitionFactor")) {
					currentTemplate.initialAckNackRepetitionFactor = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("interFreqFddMeasIndicator")) {
					currentTemplate.interFreqFddMeasIndicator = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("interPwrMax")) {
					currentTemplate.interPwrMax = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("interRate")) {
					currentTemplate.interRate = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("latitudeSign")) {
					currentTemplate.latitudeSign = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("latitude")) {
					currentTemplate.latitude = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("loadBasedHoSupport")) {
					currentTemplate.loadBasedHoSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("loadBasedHoType")) {
					currentTemplate.loadBasedHoType = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("loadSharingGsmThreshold")) {
					currentTemplate.loadSharingGsmThreshold = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("loadSharingGsmFraction")) {
					currentTemplate.loadSharingGsmFraction = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("loadSharingMargin")) {
					currentTemplate.loadSharingMargin = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("longitude")) {
					currentTemplate.longitude = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("maxFach1Power")) {
					currentTemplate.maxFach1Power = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("maxFach2Power")) {
					currentTemplate.maxFach2Power = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("maximumTransmissionPower")) {
					currentTemplate.maximumTransmissionPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("maxPreambleCycle")) {
					currentTemplate.maxPreambleCycle = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("maxPwrMax")) {
					currentTemplate.maxPwrMax = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("maxRate")) {
					currentTemplate.maxRate = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("maxTxPowerUl")) {
					currentTemplate.maxTxPowerUl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("minimumRate")) {
					currentTemplate.minimumRate = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("minPwrMax")) {
					currentTemplate.minPwrMax = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("minPwrRl")) {
					currentTemplate.minPwrRl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("mixedModeRadio")) {
					currentTemplate.mixedModeRadio = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("mocnCellProfileRef")) {
					// The profile reference is kept as text and never parsed.
					currentTemplate.mocnCellProfileRef = t.getSingleValue();
					++num;
				}
				else if (name.equals("multiCarrierSupport")) {
					currentTemplate.multiCarrierSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("multiCarrierMimoSupport")) {
					currentTemplate.multiCarrierMimoSupport = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("nOutSyncInd")) {
					currentTemplate.nOutSyncInd = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("numEagchCodes")) {
					currentTemplate.numEagchCodes = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("numEhichErgchCodes")) {
					currentTemplate.numEhichErgchCodes = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("numHsPdschCodes")) {
					currentTemplate.numHsPdschCodes = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("numHsScchCodes")) {
					currentTemplate.numHsScchCodes = Integer.parseInt(t.getSingleValue());
					++num;
				} 
				else if (name.equals("pathlossThreshold")) {
					currentTemplate.pathlossThreshold = t.getDefaultValueAsArray();
					++num;
				} 
				else if (name.equals("pathlossThresholdEulTti2")) {
					currentTemplate.pathlossThresholdEulTti2 = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("pchPower")) {
					currentTemplate.pchPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pichPower")) {
					currentTemplate.pichPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pOffset1Fach")) {
					currentTemplate.pOffset1Fach = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pOffset3Fach")) {
					currentTemplate.pOffset3Fach = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("powerOffsetP0")) {
					currentTemplate.powerOffsetP0 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("powerOffsetPpm")) {
					currentTemplate.powerOffsetPpm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("preambleRetransMax")) {
					currentTemplate.preambleRetransMax = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("preambleSignatures")) {
					currentTemplate.preambleSignatures = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("primarySchPower")) {
					currentTemplate.primarySchPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrAdm")) {
					currentTemplate.pwrAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr12200")) {
					currentTemplate.pwrLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr7950")) {
					currentTemplate.pwrLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr5900")) {
					currentTemplate.pwrLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amrWb8850")) {
					currentTemplate.pwrLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amrWb12650")) {
					currentTemplate.pwrLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrOffset")) {
					currentTemplate.pwrOffset = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("pwrHyst")) {
					currentTemplate.pwrHyst = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("qHyst1")) {
					currentTemplate.qHyst1 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("qHyst2")) {
					currentTemplate.qHyst2 = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if ((name.equals("qQualMin")) && (!t.getMOC().equals("EUtranFreqRelation"))) {
					currentTemplate.qQualMin = t.getDefaultValueAsArray();
					++num;
				}
				else if ((name.equals("qQualMin")) && (t.getMOC().equals("EUtranFreqRelation"))) {
						currentTemplate.EUtranFreqRelation_qQualMin = t.getDefaultValueAsArray();
					++num;
				}
				else if ((name.equals("qRxLevMin")) && (t.getMOC().equals("UtranCell"))) {
					currentTemplate.UtranCell_qRxLevMin = t.getDefaultValueAsArray();
					++num;
				}
				else if ((name.equals("qRxLevMin")) && (t.getMOC().equals("EUtranFreqRelation"))) {
					currentTemplate.EUtranFreqRelation_qRxLevMin = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("qualMeasQuantity")) {
					currentTemplate.qualMeasQuantity = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("rateSelectionPsActive_channelType")) {
					// The template entry named rateSelectionPsActive_channelType fills the
					// rateSelectionPsInteractive_channelType field.
					currentTemplate.rateSelectionPsInteractive_channelType = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("rateSelectionPsInteractive_dlPrefRate")) {
					currentTemplate.rateSelectionPsInteractive_dlPrefRate = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("rateSelectionPsInteractive_ulPrefRate")) {
					currentTemplate.rateSelectionPsInteractive_ulPrefRate = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("redirectUarfcn")) {
					currentTemplate.redirectUarfcn = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("redirectionOrder")) {
					currentTemplate.redirectionOrder = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("releaseAseDl")) {
					currentTemplate.releaseAseDl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseAseDlNg")) {
					currentTemplate.releaseAseDlNg = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseAseUlNg")) {
					currentTemplate.releaseAseUlNg = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseRedirect")) {
					currentTemplate.releaseRedirect = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseRedirectEutraTriggers_csFallbackCsRelease")) {
					currentTemplate.releaseRedirectEutraTriggers_csFallbackCsRelease = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseRedirectEutraTriggers_csFallbackDchToFach")) {
					currentTemplate.releaseRedirectEutraTriggers_csFallbackDchToFach = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseRedirectEutraTriggers_dchToFach")) {
					currentTemplate.releaseRedirectEutraTriggers_dchToFach = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseRedirectEutraTriggers_fachToUra")) {
					currentTemplate.releaseRedirectEutraTriggers_fachToUra = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseRedirectEutraTriggers_fastDormancy")) {
					currentTemplate.releaseRedirectEutraTriggers_fastDormancy = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("releaseRedirectEutraTriggers_normalRelease")) {
					currentTemplate.releaseRedirectEutraTriggers_normalRelease = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("reportingRange1a")) {
					// Reporting ranges and the matching time-to-trigger values also take the
					// maximum value.
					currentTemplate.reportingRange1a = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("reportingRange1b")) {
					currentTemplate.reportingRange1b = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("rlFailureT")) {
					currentTemplate.rlFailureT = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("rrcLcEnabled")) {
					currentTemplate.rrcLcEnabled = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sccpchOffset")) {
					currentTemplate.sccpchOffset = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("scramblingCodeWordNo")) {
					currentTemplate.scramblingCodeWordNo = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("secondarySchPower")) {
					currentTemplate.secondarySchPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("secondaryCpichPower")) {
					currentTemplate.secondaryCpichPower = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("servDiffRrcAdmHighPrioProfile")) {
					currentTemplate.servDiffRrcAdmHighPrioProfile = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("serviceRestrictions_csVideoCalls")) {
					currentTemplate.serviceRestrictions_csVideoCalls = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sHcsRat")) {
					currentTemplate.sHcsRat = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf128Adm")) {
					currentTemplate.sf128Adm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf16Adm")) {
					currentTemplate.sf16Adm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf16AdmUl")) {
					currentTemplate.sf16AdmUl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf16gAdm")) {
					currentTemplate.sf16gAdm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf16gAdmUl")) {
					currentTemplate.sf16gAdmUl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf32Adm")) {
					currentTemplate.sf32Adm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf4AdmUl")) {
					currentTemplate.sf4AdmUl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf64AdmUl")) {
					currentTemplate.sf64AdmUl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf8Adm")) {
					currentTemplate.sf8Adm = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf8AdmUl")) {
					currentTemplate.sf8AdmUl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sf8gAdmUl")) {
					currentTemplate.sf8gAdmUl = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sib1PlmnScopeValueTag")) {
					currentTemplate.sib1PlmnScopeValueTag = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sInterSearch")) {
					currentTemplate.sInterSearch = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("sIntraSearch")) {
					currentTemplate.sIntraSearch = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("spare")) {
					currentTemplate.spare = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("spareA")) {
					currentTemplate.spareA = t.getSingleValue();
					++num;
				}
				else if (name.equals("spreadingFactor")) {
					currentTemplate.spreadingFactor = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("sRatSearch")) {
					currentTemplate.sRatSearch = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("srbAdmExempt")) {
					currentTemplate.srbAdmExempt = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("standAloneSrbSelector")) {
					currentTemplate.standAloneSrbSelector = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("subChannelNo")) {
					currentTemplate.subChannelNo = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("tCell")) {
					// tCell is kept as the multi-value string from the template.
					currentTemplate.tCell = t.getMultiValue();
					++num;
				}
				else if (name.equals("threshEulTti2Ecno")) {
					currentTemplate.threshEulTti2Ecno = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("threshHigh")) {
					currentTemplate.threshHigh = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("threshHigh2")) {
					currentTemplate.threshHigh2 = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("threshLow")) {
					currentTemplate.threshLow = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("threshLow2")) {
					currentTemplate.threshLow2 = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("timeToTrigger1a")) {
					currentTemplate.timeToTrigger1a = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("timeToTrigger1b")) {
					currentTemplate.timeToTrigger1b = Integer.parseInt(t.getMaxValue());
					++num;
				}
				else if (name.equals("tmInitialG")) {
					currentTemplate.tmInitialG = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("tmCongAction")) {
					currentTemplate.tmCongAction = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("tmCongActionNg")) {
					currentTemplate.tmCongActionNg = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("transmissionScheme")) {
					currentTemplate.transmissionScheme = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("treSelection")) {
					currentTemplate.treSelection = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("uarfcnUl")) {
					currentTemplate.uarfcnUl = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("uarfcnDl")) {
					currentTemplate.uarfcnDl = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("uraList")) {
					// The URA list is kept as one unparsed string.
					currentTemplate.uraList = t.getSingleValue();
					++num;
				}
				else if (name.equals("usedFreqThresh2dEcno")) {
					currentTemplate.usedFreqThresh2dEcno = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("usedFreqThresh2dRscp")) {
					currentTemplate.usedFreqThresh2dRscp = t.getDefaultValueAsArray();
					++num;
				}
				else if (name.equals("useId")) {
					currentTemplate.useId = Integer.parseInt(t.getSingleValue());
					++num;
				}
				else if (name.equals("utranCellPosition")) {
					currentTemplate.utranCellPosition = Integer.parseInt(t.getSingleValue());
					++num;
				}
			}
		}
		catch (NumberFormatException nfe) {
			System.out.println(nfe.getMessage());
			throw new NumberFormatException(name);
		}
		// Example: 104 matched entries print that 6 values are missing. The dialog is modal and
		// blocks the calling thread until dismissed; only then is the exception thrown to
		// createFiles, which prints it and stores nothing.
		if (num < NUM_TEMPLATE_VALUES_REQUIRED) {
			System.out.println("There are " + (NUM_TEMPLATE_VALUES_REQUIRED-num) + " template values missing, files will not be created");
			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.TemplateValuesIncomplete"));
			throw new Exception("Required template values are mising");
		}
	}
	/**
	 * A class containing the template values for type-safe access.
	 */
	public class TypedTemplate  {
		/**
		 * Non-static inner class, so each instance is tied to the generator that created it. Int
		 * fields start at -1 so unset values stand out, strings start empty, and arrays start
		 * empty, which getValue reports as missing values.
		 */
		public int absPrioCellRes_cellReselectionPriority = -1;
		public int absPrioCellRes_sPrioritySearch1 = -1;
		public int absPrioCellRes_sPrioritySearch2 = -1;
		public int absPrioCellRes_threshServingLow = -1;
		public String accessClassesBarredCs = "";
		public String accessClassesBarredPs = "";
		public String accessClassNBarred = "";
		/**
		 * The administrativeState fields default to 0 rather than -1, so an omitted entry leaves 0
		 * in place.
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
		 * Speech load thresholds default to 100 instead of -1 and keep 100 when the template omits
		 * them.
		 */
		public int aseLoadThresholdUlSpeech_amr12200 = 100;
		public int aseLoadThresholdUlSpeech_amr7950 = 100;
		public int aseLoadThresholdUlSpeech_amr5900 = 100;
		public int aseLoadThresholdUlSpeech_amrWb8850 = 100;
		public int aseLoadThresholdUlSpeech_amrWb12650 = 100;
		public int aseUlAdm = -1;
		public int bchPower = -1;
		public int cbsSchedulePeriodLength = -1;
		public String[] cellReselectionPriority = new String[0];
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
		public int edchDataFrameDelayThreshold = -1;
		public int edchTti2Support = -1;
		public String[] enhUeDrxSupport = new String[0];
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
		public int eulServingCellUsersAdm = -1;
		public String[] eulServingCellUsersAdmTti2 = new String[0];
		public int eulTdSchedulingSupport = -1;
		public int fachMeasOccaCycLenCoeff = -1;
		public int fdpchSupport = -1;
		public int ganHoEnabled = -1;
		public String[] hoType = new String[0];
		public int hardIfhoCorr = -1;
		public int hcsSib3Config_hcsPrio = -1;
		public int hcsSib3Config_qHcs = -1;
		public int hcsSib3Config_sSearchHcs = -1;
		public int hcsUsage_connectedMode = -1;
		public int hcsUsage_idleMode = -1;
		public int hsCellSelection = -1;
		public String[] hsdschInactivityTimer = new String[0];
		public int hsdpaUsersAdm = -1;
		public int hsdschInactivityTimerCpc = -1;
		public int hsIflsDownswitch = -1;
		public int hsIflsHighLoadThresh = -1;
		public String[] hsIflsMarginUsers = new String[0];
		public int hsIflsSpeechMultiRabTrigg = -1;
		public String[] hsIflsThreshUsers = new String[0];
		public int hsLoadSharing = -1;
        public int hsMeasurementPowerOffset = -1;
        /**
         * Held as a string because processTemplate stores it unparsed.
         */
        public String hsPathlossThreshold = "";
		public int iFCong = -1;
		public int iFHyst = -1;
		public String[] iflsMode = new String[0];
		public int improvedL2Support = -1;
		public int inactivityTimeMultiPsInteractive = -1;
		public String[] inactivityTimer = new String[0];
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
		/**
		 * Defaults to 0 like the administrativeState fields rather than to -1.
		 */
		public int mixedModeRadio = 0;
		public String mocnCellProfileRef = "";
		public int multiCarrierSupport = -1;
		public int multiCarrierMimoSupport = -1;
		public int numEagchCodes = -1;
		public int numEhichErgchCodes = -1;
		public int numHsPdschCodes = -1;
		public int numHsScchCodes = -1;
		public int nOutSyncInd = -1;
		public String[] pathlossThreshold = new String[0];
		public String[] pathlossThresholdEulTti2 = new String[0];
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
		/**
		 * The power load thresholds share the default of 100 used by the ASE thresholds.
		 */
		public int pwrLoadThresholdUlSpeech_amr12200 = 100;
		public int pwrLoadThresholdUlSpeech_amr7950 = 100;
		public int pwrLoadThresholdUlSpeech_amr5900 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb8850 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb12650 = 100;
		public int pwrOffset = -1;
		public int pwrHyst = -1;
		public int qHyst1 = -1;
		public int qHyst2 = -1;
		/**
		 * Collects qQualMin for every MOC except EUtranFreqRelation, which has its own field
		 * below.
		 */
		public String[] qQualMin = new String[0];
		public String[] EUtranFreqRelation_qQualMin = new String[0];
		public String[] EUtranFreqRelation_qRxLevMin = new String[0];
		public String[] UtranCell_qRxLevMin = new String[0];
		public int qualMeasQuantity = -1;
		/**
		 * Defaults to 0; it is filled from the template entry named
		 * rateSelectionPsActive_channelType.
		 */
		public int rateSelectionPsInteractive_channelType = 0;
		public int rateSelectionPsInteractive_dlPrefRate = -1;
		public int rateSelectionPsInteractive_ulPrefRate = -1;
		public int redirectUarfcn = -1;
		public String[] redirectionOrder = new String[0];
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
		public String[] sInterSearch = new String[0];
		public String[] sIntraSearch = new String[0];
		public int spare = -1;
		public String spareA = "";
		public int spreadingFactor = -1;
		public String[] sRatSearch = new String[0];
		public int srbAdmExempt = -1;
		public int standAloneSrbSelector = -1;
		public int subChannelNo = -1;
		public String tCell = "";
		public int threshEulTti2Ecno = -1;
		public String[] threshHigh = new String[0];
		public String[] threshHigh2 = new String[0];
		public String[] threshLow = new String[0];
		public String[] threshLow2 = new String[0];
		public int timeToTrigger1a = -1;
		public int timeToTrigger1b = -1;
		public int tmCongAction = -1;
		public int tmCongActionNg = -1;
		public int tmInitialG = -1;
		public int transmissionScheme = -1;
		public int treSelection = -1;
		/**
		 * Per-carrier frequency arrays; getValue picks the entry for each cell's carrier and
		 * scenario.
		 */
		public String[] uarfcnDl = new String[0];
		public String[] uarfcnUl = new String[0];
		public String uraList = "";
		public int useId = -1;
		public int usedFreqThresh2dEcno = -1;
		public String[] usedFreqThresh2dRscp = new String[0];
		public int utranCellPosition = -1;
	}

}
