/*
 * Builds the text of 2G disaster-recovery load files for one site or a group of sites: CNAI files
 * plus two kinds of MML command script, each made separately for the GSM900 and GSM1800 bands.
 * CNAI text comes from rows of the E2G database tables, fetched through the IMS query call. MML
 * text comes from per-cell values held in the DisasterRecoveryModel. Every writer appends through
 * outputText into whichever of six shared buffers currentBuffer points at, so each writer selects
 * its buffer before it appends anything. The entry points reset or prefill those buffers, call the
 * writers in a fixed order and take a toString snapshot of each buffer, paired with its file name,
 * into the list they return.
 */
package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.DisasterRecoveryModel;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class FileGeneratorDR2g extends FileGeneratorDR {

	/**
	 * Band selectors passed as freq to every writer; any other value makes a writer return ""
	 * without appending.
	 */
	private static final int GSM900 = 1;
	private static final int GSM1800 = 2;
	
	/**
	 * Suffixes appended to the site name to form the file names that the writers return, such as
	 * "AB12" + "_GSM900.cnai".
	 */
	private final String gsm1800CnaiFileSuffix = "_GSM1800.cnai";
	private final String gsm900CnaiFileSuffix = "_GSM900.cnai";

	private final String gsm1800MmlFileSuffix = "_MML_GSM1800.mml";
	private final String gsm900MmlFileSuffix = "_MML_GSM900.mml";

	private final String gsm1800MmlMoFileSuffix = "_MO_GSM1800.mml";
	private final String gsm900MmlMoFileSuffix = "_MO_GSM900.mml";

	/**
	 * createFiles replaces the <datetime> and <user> placeholders in this field itself, so the
	 * substituted text is what later header writes append.
	 */
	private String COMMON_HEADER = "..cnai #Generated on <datetime> by <user>\n..capabilities BASIC\n.utctime <datetime>\n";
	private String COMMON_FOOTER = "\n..end\n";
	
	/**
	 * One buffer per band and file kind, reused from call to call; createFilesPerSite empties all
	 * six at the start of each site, while other entry points append to whatever the buffers
	 * already hold.
	 */
	private final StringBuffer gsm1800CnaiBuffer = new StringBuffer(5000);
	private final StringBuffer gsm900CnaiBuffer = new StringBuffer(5000);
	private final StringBuffer gsm1800MmlBuffer = new StringBuffer(20000);
	private final StringBuffer gsm900MmlBuffer = new StringBuffer(20000);
	private final StringBuffer gsm1800MmlMoBuffer = new StringBuffer(20000);
	private final StringBuffer gsm900MmlMoBuffer = new StringBuffer(20000);
	/**
	 * Target of outputText, so it must point at a buffer before the first append; each writer sets
	 * it, which leaves it on the last buffer selected.
	 */
	private StringBuffer currentBuffer = null;
	private String polygon = null;
	
	/**
	 * Filled with the first five characters of each INTERNAL_CELL name found for the band, and
	 * cleared at the start of createFiles.
	 */
	private HashSet<String> cellStems900 = new HashSet<String>(30);
	private HashSet<String> cellStems1800 = new HashSet<String>(30);
	
	private String polygonLac = null;
	
	/**
	 * Running total of INTERNAL_CELL rows written, added to on each query that returns rows, and
	 * used in the timing line printed by createFilesPerSite.
	 */
	private int numCellsinPolygon = 0;

	public FileGeneratorDR2g(DisasterRecoveryModel theModel, URI oss, String thelocalDir) {
		super(theModel, oss, thelocalDir);
	}

	/**
	 * An empty site list only prints a message, and the method returns an empty list. With a
	 * polygon, every site is generated using that polygon's LAC, and the result is stored through
	 * IMS under the polygon name. Without a polygon, exactly one site is generated with the LAC
	 * text "TBD" and nothing is stored. More than one site without a polygon returns an empty
	 * list.
	 */
	@Override
	public ArrayList<NameValuePair> createFiles(ArrayList<String> sites, String polygon, String newBsc) {
		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>(0);
		if (sites.size() ==0){
			System.out.println("Unexpected, there are no sites in the request for 2G DR file generation");
		} else {
			try {
				// The subdirectory is only passed to the storage call, which happens only when a
				// polygon is given, so in practice it is the polygon name.
				String ossSubdir = "";
				if (polygon != null){
					ossSubdir = polygon;
				} else {
					ossSubdir = sites.get(0);
				}
				String dateTime = getDateTime("yyyy-MM-dd HH:mm:ss");
				// replaceAll takes regular expressions, but these placeholders hold no special
				// characters, so they match literally.
				COMMON_HEADER = COMMON_HEADER.replaceAll("<datetime>", dateTime);
				COMMON_HEADER = COMMON_HEADER.replaceAll("<user>", Form.getUserBank().getUsername());
				
				try {
					// Stems from any earlier request are dropped before this request's
					// INTERNAL_CELL queries add their own.
					cellStems900.clear();
					cellStems1800.clear();
					if (polygon != null){
						// The files are assigned before the storage call, so if storing throws,
						// the catch below still returns the generated list.
						files = createFilesPerSite(sites, newBsc, model.polygons.get(polygon).lac, true);
						FormModel.getIms().storeOssLoadFiles(files, "2G", ossSubdir, Form.getUserBank().getUsername(), "Disaster_Recovery");
					} else {
						if (sites.size() > 1){
							System.out.println("Error in logic, there are multiple sites in the request for 2G DR file generation, but the polygon name is not specified");
						} else {
							System.out.println("Creating rehosting CNAI for " + sites.get(0));
							// "TBD" is written as the value of each LAC attribute in the
							// INTERNAL_CELL section.
							files = createFilesPerSite(sites, newBsc, "TBD", false);
						}
					}
				} catch (Exception e){
					System.out.println("Error storing files on server");
					e.printStackTrace();
				}
			} catch (NumberFormatException nfe){
				System.out.println(nfe.getMessage());
			} catch (Exception e) {
				System.out.println("Error creating at least one of the 3G load files");
				e.printStackTrace();
			}
		}
		return files;
	}
	
	/**
	 * Returns the GSM1800 entry first and then the GSM900 entry. Nothing clears the CNAI buffers
	 * here, so the new text is appended after any content they already hold. If the site name
	 * cannot be parsed, the exception is caught here and the list may be empty.
	 */
	public ArrayList<NameValuePair> createCnaiFiles(String siteBsc, String dateTime, String user) {
		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>(2);
		try {
			String gsm1800FileName = createGsmCnaiFile(siteBsc, dateTime, user, GSM1800);
			String gsm900FileName = createGsmCnaiFile(siteBsc, dateTime, user, GSM900);
			
			files.add(new NameValuePair(gsm1800FileName, getGsm1800CnaiText()));
			files.add(new NameValuePair(gsm900FileName, getGsm900CnaiText()));
		} catch (Exception e) {
			System.out.println("Error creating at least one of the 2G CNAI load files");
			e.printStackTrace();
		}
		return files;
	}

	/**
	 * Gathers all sites into one GSM900 and one GSM1800 CNAI buffer, wrapped by a single header
	 * and footer, and also fills the MML and MO buffers per site. Only the two CNAI and two MML
	 * texts are returned; the MO text stays in its buffers. Nothing is cleared first, so the
	 * buffers must be empty on entry for the files to hold only this polygon.
	 */
	public ArrayList<NameValuePair> createFilesPerPolygon(ArrayList<String> sites, String newBsc, String polygon, String lac, boolean createMmlDrFiles) {
		ArrayList<NameValuePair> files = new ArrayList<NameValuePair>();
		String gsm900FileName = polygon + "_GSM900.cnai";
		String gsm1800FileName = polygon + "_GSM1800.cnai";
		
		String gsm900MmlFileName = polygon + "_MML_GSM900.mml";
		String gsm1800MmlFileName = polygon + "_MML_GSM1800.mml";
		
		try {
			// Both CNAI buffers get the header before any site body, so each file opens once with
			// it.
			currentBuffer = gsm900CnaiBuffer;
			outputText(COMMON_HEADER);
			currentBuffer = gsm1800CnaiBuffer;
			outputText(COMMON_HEADER);
			// Each site has its own try, so a failing site is logged and the loop goes on with the
			// next one.
			for (String site:sites) {
				try {
					createGsmCnaiDrFile(site, newBsc, lac, GSM900);
					createGsmCnaiDrFile(site, newBsc, lac, GSM1800);
					createMmlMoDrFile(site, newBsc, GSM900);
					createMmlMoDrFile(site,  newBsc, GSM1800);
					createMmlDrFile(site,  newBsc, GSM900);
					createMmlDrFile(site,  newBsc, GSM1800);
				} catch (Exception e) {
					System.out.println("Error creating at least one of the Per Site 2G load files");
					e.printStackTrace();
				}
			}
			// The writers above leave currentBuffer on an MML buffer, so it is pointed back at
			// each CNAI buffer before the footer is added.
			currentBuffer = gsm900CnaiBuffer;
			outputText(COMMON_FOOTER);
			currentBuffer = gsm1800CnaiBuffer;
			outputText(COMMON_FOOTER);
		} catch (Exception e1) {
			System.out.println("Error adding header or footer to Polygon files");
		}
		// The file names here come from the polygon name, not from the site-based names the
		// writers return.
		files.add(new NameValuePair(gsm900FileName, getGsm900CnaiText()));
		files.add(new NameValuePair(gsm1800FileName, getGsm1800CnaiText()));
		files.add(new NameValuePair(gsm900MmlFileName, getGsm900MmlText()));
		files.add(new NameValuePair(gsm1800MmlFileName, getGsm1800MmlText()));
		return files;
	}

	/**
	 * Produces six files per site, in this order: 900 CNAI, 1800 CNAI, 900 MML, 1800 MML, 900 MO,
	 * 1800 MO. Because the buffers are shared, sites are handled one after another, and each
	 * site's texts are copied out before the next site clears the buffers. A site that throws adds
	 * no entries, and the loop continues with the others.
	 */
	public ArrayList<NameValuePair> createFilesPerSite(ArrayList<String> sites, String newBsc, String lac, boolean createMmlDrFiles) {
		ArrayList<NameValuePair> files =  new ArrayList<NameValuePair>();
		long allStart =  new Date().getTime();
		for (String site:sites) {
			try {
				// Clearing all six buffers keeps one site's text out of the next site's files.
				gsm900CnaiBuffer.setLength(0);
				gsm1800CnaiBuffer.setLength(0);
				gsm900MmlBuffer.setLength(0);
				gsm1800MmlBuffer.setLength(0);
				gsm900MmlMoBuffer.setLength(0);
				gsm1800MmlMoBuffer.setLength(0);
				
				// Setting the buffer here is what puts the header ahead of the body, because
				// outputText has no other target.
				currentBuffer = gsm900CnaiBuffer;
				outputText(COMMON_HEADER);
				String gsm900FileName = createGsmCnaiDrFile(site, newBsc, lac, GSM900);
				// createGsmCnaiDrFile leaves currentBuffer on the GSM900 CNAI buffer, so the
				// footer lands in that same file.
				outputText(COMMON_FOOTER);
				currentBuffer = gsm1800CnaiBuffer;
				outputText(COMMON_HEADER);
				String gsm1800FileName = createGsmCnaiDrFile(site, newBsc, lac, GSM1800);
				outputText(COMMON_FOOTER);
				
				String gsm900MmlFileName = createMmlDrFile(site,  newBsc, GSM900);
				String gsm1800MmlFileName = createMmlDrFile(site,  newBsc, GSM1800);
				String gsm900MmlMoFileName = createMmlMoDrFile(site,  newBsc, GSM900);
				String gsm1800MmlMoFileName = createMmlMoDrFile(site,  newBsc, GSM1800);

				// toString creates a new String, so these entries keep their text when the next
				// site clears the buffers.
				files.add(new NameValuePair(gsm900FileName, getGsm900CnaiText()));
				files.add(new NameValuePair(gsm1800FileName, getGsm1800CnaiText()));
				files.add(new NameValuePair(gsm900MmlFileName, getGsm900MmlText()));
				files.add(new NameValuePair(gsm1800MmlFileName, getGsm1800MmlText()));
				files.add(new NameValuePair(gsm900MmlMoFileName, getGsm900MmlMoText()));
				files.add(new NameValuePair(gsm1800MmlMoFileName, getGsm1800MmlMoText()));
			} catch (Exception e) {
				System.out.println("Error creating at least one of the Per Site 2G load files");
				e.printStackTrace();
			}
		}
		// The cell count is the running total held in the field, so it can include cells counted
		// in earlier calls.
		System.out.println(new Date().getTime() - allStart + " ms to process " + numCellsinPolygon + " cells on " + sites.size() + " sites");
		return files;
	}

	/**
	 * Appends a site's CNAI body to the band's CNAI buffer. The body has a SITE domain with
	 * coordinates, followed by the INTERNAL_CELL, CHANNEL_GROUP, NREL and UTRAN_NREL sections.
	 * Headers and footers are left to the caller. A failure in the body is logged, and the file
	 * name is still returned.
	 */
	private String createGsmCnaiDrFile(String site, String bsc, String lac, int freq) throws Exception {
		
		// Selecting the buffer here also decides where the caller's next outputText goes, which is
		// the buffer for this band.
		if (freq == GSM900){
			currentBuffer = gsm900CnaiBuffer;
		} else if (freq == GSM1800){
			currentBuffer = gsm1800CnaiBuffer;
		} else {
			return "";
		}
		
		try {
			outputText("\n.domain SITE\n");
			outputText("\n.set " + bsc + ":" + site + "\n");
			// Latitude always gets an N prefix and longitude a W prefix, put in front of whatever
			// the model holds. A site missing from atoll2GSites makes get return null, and the
			// exception is caught below.
			outputText("LATITUDE=N" + model.atoll2GSites.get(site).latitude + "\n");
			outputText("LONGITUDE=W" + model.atoll2GSites.get(site).longitude + "\n\n");
			createInternalCellCnaiBody(site, bsc, lac, freq);
			createChannelGroupCnaiBody(site, bsc, freq);
			createNrelCnaiBody(site, bsc, freq);
			createUtranNrelCnaiBody(site, bsc, freq);
		} catch (Exception e) {
			System.out.println("Error writing CNAI DR data " + e.getMessage());
			e.printStackTrace();
		}
		if (freq == GSM900){
			return site + gsm900CnaiFileSuffix;
		} else if (freq == GSM1800){
			return site + gsm1800CnaiFileSuffix;
		}
		return "";
	}


	/**
	 * Writes a complete standalone CNAI file for one band: its own header with the .subnetwork
	 * line, the same body as createGsmCnaiDrFile, and the end marker. The LAC comes from
	 * model.getLac and the BSC from model.getNewParentName, not from arguments.
	 */
	private String createGsmCnaiFile(String siteBsc, String dateTime, String user, int freq) throws Exception {
		
		if (freq == GSM900){
			currentBuffer = gsm900CnaiBuffer;
		} else if (freq == GSM1800){
			currentBuffer = gsm1800CnaiBuffer;
		} else {
			return "";
		}
		
		// The site is the text before the first underscore, so "AB12_BSC3" gives "AB12". A value
		// with no underscore gives an index of -1 and throws before the try, so the exception
		// reaches createCnaiFiles.
		String site = siteBsc.substring(0, siteBsc.indexOf('_'));
		// The LAC is the one from the top of the screen, as in the 3G generator.
		String lac = model.getLac();
		String bsc = model.getNewParentName();
		try {
			// The header is built from the arguments each time, not from COMMON_HEADER.
			outputText("..cnai #Generated on " + dateTime + " by " + user + "\n");
			outputText("..capabilities BASIC\n");
			outputText(".utctime " + dateTime + "\n\n");
			outputText(".subnetwork NRO_RootMo\n");
			
			outputText("\n.domain SITE\n");
			outputText("\n.set " + bsc + ":" + site + "\n");
			outputText("LATITUDE=N" + model.atoll2GSites.get(site).latitude + "\n");
			outputText("LONGITUDE=W" + model.atoll2GSites.get(site).longitude + "\n\n");
			createInternalCellCnaiBody(site, bsc, lac, freq);
			createChannelGroupCnaiBody(site, bsc, freq);
			createNrelCnaiBody(site, bsc, freq);
			createUtranNrelCnaiBody(site, bsc, freq);
			// The end marker is written only if every earlier step inside this try succeeded.
			outputText("\n..end\n");
		} catch (Exception e) {
			System.out.println("Error writing CNAI data for " + siteBsc + " " + e.getMessage());
			e.printStackTrace();
		}
		if (freq == GSM900){
			return site + gsm900CnaiFileSuffix;
		} else if (freq == GSM1800){
			return site + gsm1800CnaiFileSuffix;
		}
		return "";
	}
	
	/**
	 * Writes the INTERNAL_CELL section. Column 4 of each row is the cell name, and columns from 5
	 * on become NAME=value lines named by the header array in the key. The LAC and BSC_NAME values
	 * are replaced by the arguments, so the cells point at the new BSC. All errors are caught and
	 * logged here, so the caller always goes on to the next section.
	 */
	private void createInternalCellCnaiBody(String site, String newBsc, String lac, int freq) throws Exception {
		String sql = null;
		try {
		    if (freq == GSM900){
		    	// In LIKE, the underscore matches exactly one character. Site "AB12" thus matches
		    	// GSM900 cells such as "AB12S1" and GSM1800 cells such as "AB12V3", but not
		    	// "AB12S12".
		    	sql = "select * from E2G.INTERNAL_CELL where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "S_'";
		    }else if (freq == GSM1800){
		    	sql = "select * from E2G.INTERNAL_CELL where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "V_'";
		    } 
			KeyValuePair<String[], String[][]> cells = FormModel.getIms().executeMySQLQuery(
					"InterSystemAgent", sql, true, null, null, Form.getUserBank().getUsername());
			int numCells = cells.getValue().length;
			// A single row whose first value starts with "Error during" is how a failed query
			// comes back, so it is counted as no rows. Zero rows writes no domain line at all.
			if (numCells == 1){
				System.out.println("Only 1 INTERNAL_CELL row returned");
				if (cells.getValue()[0][0].startsWith("Error during")){
					System.out.println("An error row :(");
					numCells=0; //it's an error row, so 0 cells
				}
			}
			if (numCells > 0) {
				outputText(".domain INTERNAL_CELL\n");
				// Only this section adds to the cell total, so the total counts internal cells and
				// not relations or channel groups.
				numCellsinPolygon += numCells;
			}

			for (int i = 0; i < numCells; i++) {
				// Rows are read as arrays of strings, and the fixed indices assume the table's
				// column order.
				String cellName = cells.getValue()[i][4];
				// substring(0, 5) throws on a name shorter than five characters, and the catch
				// then drops the rest of the section. For "AB12S1" the stem is "AB12S".
				if (freq == GSM900) cellStems900.add(cellName.substring(0, 5));
				else if (freq == GSM1800) cellStems1800.add(cellName.substring(0, 5));
				if (cellName != null && !cellName.equals("")) outputText(
						"\n.set " + newBsc + ":" + cellName + "\n");
				int numAttrs = cells.getValue()[i].length;
				// A value holding "|" carries several values and is left out. For example, "3|5"
				// is skipped, while "35" is written.
				for (int field = 5; field < numAttrs; field++) {
					if (!cells.getValue()[i][field].contains("|")) { // don't write out attrs w multiple values
						String param = cells.getKey()[field];
						// The column name from the key array decides the override, so the
						// comparison is exact and case-sensitive.
						if (param.equals("LAC")){
							outputText(cells.getKey()[field] + "=" + lac + "\n");
						} else if (param.equals("BSC_NAME")){
							outputText(cells.getKey()[field] + "=" + newBsc + "\n");
						} else {
							outputText(cells.getKey()[field] + "=" + cells.getValue()[i][field] + "\n");
						}
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Error exporting INTERNAL_CELL CNAI");
			e.printStackTrace();
		}
	}

	/**
	 * Writes the CHANNEL_GROUP section. It uses the same query pattern and the same error-row rule
	 * as the cell section, but each object is named bsc:cell:group from columns 4 and 5, and
	 * attributes start at column 6.
	 */
	private void createChannelGroupCnaiBody(String site, String bsc, int freq) throws Exception {
		String sql = null;
		try {
		    if (freq == GSM900){
		    	sql = "select * from E2G.CHANNEL_GROUP where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "S_'";
		    }else if (freq == GSM1800){
		    	sql = "select * from E2G.CHANNEL_GROUP where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "V_'";
		    }
			KeyValuePair<String[], String[][]> cgs = FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql, 
					true, null, null, Form.getUserBank().getUsername());
			int numCGs = cgs.getValue().length;
			if (numCGs == 1){
				System.out.println("Only 1 CHANNEL_GROUP row returned");
				if (cgs.getValue()[0][0].startsWith("Error during")){
					System.out.println("An error row :(");
					numCGs=0; //it's an error row, so 0 cell groups
				}
			}
			if (numCGs > 0) {
				outputText("\n.domain CHANNEL_GROUP\n");
			}
			ArrayList<String> createdFreqCgs = new ArrayList<String>(); 
			for (int i = 0; i < numCGs; i++) {
				// The .set line is skipped for an empty cell name, yet that row's attributes are
				// still appended, under the previous object.
				String cellName = cgs.getValue()[i][4];
				String cgName = cgs.getValue()[i][5];
				if (cellName != null && !cellName.equals("")) outputText(
						"\n.set " + bsc + ":" + cellName + ":" + cgName + "\n");
				int numAttrs = cgs.getValue()[i].length;
				// Attributes start one column later than in INTERNAL_CELL because column 5 is used
				// for the object name.
				for (int field = 6; field < numAttrs; field++) {
					if (!cgs.getValue()[i][field].contains("|")) { // don't write out attrs w multiple vals
						outputText(cgs.getKey()[field] + "=" + cgs.getValue()[i][field] + "\n");
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Error exporting CHANNEL_GROUPs CNAI");
			e.printStackTrace();
		}
	}

	/**
	 * Writes the NREL section in the same way as CHANNEL_GROUP. The object is keyed by columns 4
	 * and 5 of each row, and attributes that hold "|" are skipped.
	 */
	private void createNrelCnaiBody(String site, String bsc, int freq) throws Exception {
		String sql = null;
		try {
		    if (freq == GSM900){
		    	sql = "select * from E2G.NREL where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "S_'";
		    }else if (freq == GSM1800){
		    	sql = "select * from E2G.NREL where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "V_'";
		    } 
			KeyValuePair<String[], String[][]> nrels = FormModel.getIms().executeMySQLQuery("InterSystemAgent", 
					sql, true, null, null, Form.getUserBank().getUsername());
			int numNrels = nrels.getValue().length;
			if (numNrels == 1){
				System.out.println("Only 1 NREL row returned");
				if (nrels.getValue()[0][0].startsWith("Error during")){
					System.out.println("An error row :(");
					numNrels=0; //it's an error row, so 0 cells
				}
			}
			if (numNrels > 0) {
				outputText("\n.domain NREL\n");
			}

			for (int i = 0; i < numNrels; i++) {
				// Column 5 is the second part of the relation's key; the variable reuses the
				// channel-group name.
				String cellName = nrels.getValue()[i][4];
				String cgName = nrels.getValue()[i][5];
				if (cellName != null && !cellName.equals("")) outputText(
						"\n.set " + bsc + ":" + cellName + ":" + cgName + "\n");
				int numAttrs = nrels.getValue()[i].length;
				for (int field = 6; field < numAttrs; field++) {
					if (!nrels.getValue()[i][field].contains("|")) { // don't write out attrs with multiple values
						outputText(nrels.getKey()[field] + "=" + nrels.getValue()[i][field] + "\n");
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Error exporting NRELs CNAI");
			e.printStackTrace();
		}
	}

	/**
	 * Writes the UTRAN_NREL section, with the same query filter, key columns and attribute rule as
	 * NREL.
	 */
	private void createUtranNrelCnaiBody(String site, String bsc, int freq) throws Exception {
		String sql = null;
		try {
		    if (freq == GSM900){
		    	sql = "select * from E2G.UTRAN_NREL where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "S_'";
		    }else if (freq == GSM1800){
		    	sql = "select * from E2G.UTRAN_NREL where CELL_NAME LIKE '" + escapeSqlLiteral(site) + "V_'";
		    } 
			KeyValuePair<String[], String[][]> utranNrels = FormModel.getIms().executeMySQLQuery("InterSystemAgent", 
					sql, true, null, null, Form.getUserBank().getUsername());
			int numUtranNrels = utranNrels.getValue().length;
			if (numUtranNrels == 1){
				System.out.println("Only 1 UTRAN_NREL row returned");
				if (utranNrels.getValue()[0][0].startsWith("Error during")){
					System.out.println("An error row :(");
					numUtranNrels=0; //it's an error row, so 0 cells
				}
			}
			if (numUtranNrels > 0) {
				outputText("\n.domain UTRAN_NREL\n");
			}
			ArrayList<String> createdFreqUtranNrels = new ArrayList<String>(); 
			for (int i = 0; i < numUtranNrels; i++) {
				String cellName = utranNrels.getValue()[i][4];
				String cgName = utranNrels.getValue()[i][5];
				if (cellName != null && !cellName.equals("")) outputText(
						"\n.set " + bsc + ":" + cellName + ":" + cgName + "\n");
				int numAttrs = utranNrels.getValue()[i].length;
				for (int field = 6; field < numAttrs; field++) {
					if (!utranNrels.getValue()[i][field].contains("|")) { // don't write out attrs with multiple values
						outputText(utranNrels.getKey()[field] + "=" + utranNrels.getValue()[i][field] + "\n");
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Error exporting UTRAN_NRELs CNAI");
			e.printStackTrace();
		}
	}

	// escape a value for use inside a quoted MySQL string literal
	private static String escapeSqlLiteral(String value) {
		// A null input comes back as null, and string concatenation would then put the text "null"
		// into the query.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled and single quotes are doubled, so O'Neil\x becomes O''Neil\\x
		// and stays inside the quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	// check if two cells are on the same site
	private boolean isSameSite(String cell1, String cell2) {
		// Compares the first four characters, so "AB12S1" and "AB12V2" match; a name shorter than
		// four characters throws.
		return cell1.substring(0, 4).equals(cell2.substring(0, 4));
	}

	/**
	 * With currentBuffer still null this throws a NullPointerException, which the caller's catch
	 * then handles.
	 */
	private void outputText(String text) throws Exception {
		currentBuffer.append(text);
	}

	/**
	 * Each getter returns a String copy of its buffer at the moment of the call, so later appends
	 * do not change a value already returned.
	 */
	@Override
	public String getGsm1800CnaiText() {
		return gsm1800CnaiBuffer.toString();
	}

	@Override
	public String getGsm900CnaiText() {
		return gsm900CnaiBuffer.toString();
	}
	
	public String getGsm1800MmlText() {
		return gsm1800MmlBuffer.toString();
	}

	public String getGsm900MmlText() {
		return gsm900MmlBuffer.toString();
	}

	public String getGsm1800MmlMoText() {
		return gsm1800MmlMoBuffer.toString();
	}

	public String getGsm900MmlMoText() {
		return gsm900MmlMoBuffer.toString();
	}

	/**
	 * Keeps the cells whose next-to-last character is the band code, so with 'S', "AB12S1" is kept
	 * and "AB12V1" is dropped. A name of one character makes charAt(-1) throw.
	 */
	private ArrayList<String> getCellsForFrequency(ArrayList<String> cells, char cellFreqCode) {
		ArrayList<String> freqCells = new ArrayList<String>(6);
		for (String cell:cells){
			// The order of the input list is kept, and that order sets the order of every command
			// section in the MML files.
			if (cell.charAt(cell.length()-2) == cellFreqCode){
				freqCells.add(cell);
			}
		}
		return freqCells;
	}

	/**
	 * Appends one band's cell-definition MML script. The commands are grouped by type, and each
	 * group loops over all of the site's cells for that band. A site with no cells on the band
	 * appends nothing but still returns the file name. An exception stops the groups that remain,
	 * and the name is still returned.
	 */
	private String createMmlDrFile(String site, String bsc, int freq) {
		ArrayList<String> cells = new ArrayList<String>(6);
		String freqStr = "";
		char cellFreqCode = ' ';
		if (freq == GSM900){
			currentBuffer = gsm900MmlBuffer;
			freqStr = "GSM900";
			cellFreqCode = 'S';
		} else if (freq == GSM1800){
			currentBuffer = gsm1800MmlBuffer;
			freqStr = "GSM1800";
			cellFreqCode = 'V';
		} else {
			return "";
		}
		
		// The band's cells come from the model's 2G cell list for the site, filtered by the S or V
		// code.
		cells = getCellsForFrequency(model.getSiteCells(site, DisasterRecoveryModel._2G), cellFreqCode);
		try {
			if (cells.size() > 0){
				// A single lookup for the site supplies per-cell values through getCellMml(cell)
				// in every group below.
				DisasterRecoveryModel.MmlSiteVals mml = model.getCellMML(site);
				outputText("! DT FOR CELLS!\n");
				
				//RLDEI
				outputText("\n!Initiate new cell\n");
				for (String cell:cells){
					outputText("RLDEI:CELL=" + cell + ",CSYSTYPE=" + freqStr + ";\n");
				}
				
				//RLDEC
				outputText("\n!Set CGI, BSIC, BCCH\n");
				// getCellMml(cell) and its sub-objects are looked up again for each value; a
				// missing entry throws a NullPointerException and ends the script at this point.
				for (String cell:cells){
					outputText("RLDEC:CELL=" + cell + ",CGI=" + mml.getCellMml(cell).getRldep().cgi + 
							",BSIC=" + mml.getCellMml(cell).getRldep().bsic + 
							",BCCHNO=" + mml.getCellMml(cell).getRldep().bcchno + ";\n");
				}
				
				//RLHPC CHAP
				outputText("\n! Set Channel Allocation Profile \n");
				for(String cell:cells){
					outputText("RLHPC:CELL=" + cell + ",CHAP=0;\n");
				}
				
				//RLDGI
				outputText("\n! Define Channel Group \n");
				
				// A non-null chgr entry means that channel group exists, so group 0, group 1 or
				// both are defined; the same check guards the hopping, frequency and
				// control-channel groups below.
				for (String cell:cells){
					if (mml.getCellMml(cell).getRlcfp().chgr[0] != null){
						outputText("RLDGI:CELL=" + cell + ",CHGR=0;\n");
					}
					if (mml.getCellMml(cell).getRlcfp().chgr[1] != null){
						outputText("RLDGI:CELL=" + cell + ",CHGR=1;\n");
					}
				}
					
				//RLCHC CHGR (HOP)
				outputText("\n! Set Frequency Hopping CHGR\n");
				for (String cell:cells){
					if (mml.getCellMml(cell).getRlcfp().chgr[0] != null){
						outputText("RLCHC:CELL=" + cell + ",CHGR=0,HOP=" + mml.getCellMml(cell).getRlcfp().hop[0] +
								",HSN=" + mml.getCellMml(cell).getRlcfp().hsn[0] + ";\n");
					}
					if (mml.getCellMml(cell).getRlcfp().chgr[1] != null){
						outputText("RLCHC:CELL=" + cell + ",CHGR=1,HOP=" + mml.getCellMml(cell).getRlcfp().hop[1] + 
								",HSN=" + mml.getCellMml(cell).getRlcfp().hsn[1] + ";\n");
					}
				}
	
				//RLCFI
				outputText("\n! Configure Frequencies\n");
				for (String cell:cells){
					if (mml.getCellMml(cell).getRlcfp().chgr[0] != null){
						outputText("RLCFI:CELL=" + cell + ",CHGR=0,DCHNO=" + mml.getCellMml(cell).getRlcfp().dchno[0] + ";\n");
					}
					if (mml.getCellMml(cell).getRlcfp().chgr[1] != null){
						outputText("RLCFI:CELL=" + cell + ",CHGR=1,DCHNO=" + mml.getCellMml(cell).getRlcfp().dchno[1] + ";\n");
					}
				}
				
				//RLCCC
				outputText("\n!Configure Control Channels CHGR 0\n");
				for (String cell:cells){
					if (mml.getCellMml(cell).getRlcfp().chgr[0] != null){
						outputText("RLCCC:CELL=" + cell + ",CHGR=0,SDCCH=" + mml.getCellMml(cell).getRlcfp().sdcch[0] + 
								",CBCH=" + mml.getCellMml(cell).getRlcfp().cbch[0] + ",TN=" + mml.getCellMml(cell).getRlcfp().tn[0] + ";\n");
					}
					if (mml.getCellMml(cell).getRlcfp().chgr[1] != null){
						outputText("RLCCC:CELL=" + cell + ",CHGR=1,SDCCH=" + mml.getCellMml(cell).getRlcfp().sdcch[1] +
								",CBCH=" + mml.getCellMml(cell).getRlcfp().cbch[1] + ",TN=" + mml.getCellMml(cell).getRlcfp().tn[1] + ";\n");
					}
				}
				
				//RLCPC
				outputText("\n!Configure Power\n");
				for (String cell:cells){
					outputText("RLCPC:CELL=" + cell + ",BSPWRB=" + mml.getCellMml(cell).getCnai().bspwrb + 
							",BSPWRT=" + mml.getCellMml(cell).getCnai().bspwrt + ",MSTXPWR=" + mml.getCellMml(cell).getCnai().mstxpwr + ";\n");
				}
				
				//RLCXC
				outputText("\n! Configure DTX\n");
				for (String cell:cells){
					outputText("RLCXC:CELL=" + cell + ",DTXD=" + mml.getCellMml(cell).getCnai().dtxd + ";\n");
				}
				
				//RLLOC
				outputText("\n! Configure Locating Data\n");
				for (String cell:cells){
					outputText("RLLOC:CELL=" + cell + ", BSPWR=" + mml.getCellMml(cell).getCnai().bspwr + ", BSTXPWR=" + mml.getCellMml(cell).getCnai().bstxpwr +
							", BSRXMIN=" + mml.getCellMml(cell).getCnai().bsrxmin + ", BSRXSUFF=" + mml.getCellMml(cell).getCnai().bsrxsuff +
							", MSRXMIN=" + mml.getCellMml(cell).getCnai().msrxmin + ", MSRXSUFF=" + mml.getCellMml(cell).getCnai().msrxsuff + 
							", SCHO=" + mml.getCellMml(cell).getCnai().scho + ", MISSNM=" + mml.getCellMml(cell).getCnai().missnm + 
							", AW=" + mml.getCellMml(cell).getCnai().aw + ", HYSTSEP=" + mml.getCellMml(cell).getCnai().hystep + ";\n");
				}
				
				//RLLUC
				outputText("\n! Configure Locating Urgency\n");
				for (String cell:cells){
					outputText("RLLUC:CELL=" + cell + ", QLIMUL=" + mml.getCellMml(cell).getCnai().qlimul + ", QLIMDL=" + mml.getCellMml(cell).getCnai().qlimdl +
							", TALIM=" + mml.getCellMml(cell).getCnai().talim + ", CELLQ=" + mml.getCellMml(cell).getCnai().cellq + ";\n");
				}
				
				//RLLPC
				outputText("\n!Locating Penalty Data\n");
				for (String cell:cells){
					outputText("RLLPC:CELL=" + cell + ", PTIMHF=" + mml.getCellMml(cell).getCnai().ptimhf + ", PTIMBQ=" + mml.getCellMml(cell).getCnai().ptimbq +
							", PTIMTA=" + mml.getCellMml(cell).getCnai().ptimta + ", PSSHF=" + mml.getCellMml(cell).getCnai().psshf +
							", PSSBQ=" + mml.getCellMml(cell).getCnai().pssbq + ", PSSTA=" + mml.getCellMml(cell).getCnai().pssta + ";\n");
				}
				
				//RLLFC
				outputText("\n! Locating Filter Data\n");
				for (String cell:cells){
					outputText("RLLFC:CELL=" + cell + ", SSEVALSD=" + mml.getCellMml(cell).getCnai().ssevalsd + ", QEVALSD=" + mml.getCellMml(cell).getCnai().qevalsd + 
							", SSEVALSI=" + mml.getCellMml(cell).getCnai().ssevalsi + ", QEVALSI=" + mml.getCellMml(cell).getCnai().qevalsi + 
							", SSLENSD=" + mml.getCellMml(cell).getCnai().sslensd + ", QLENSD=" + mml.getCellMml(cell).getCnai().qlensd +
							", SSLENSI=" + mml.getCellMml(cell).getCnai().sslensi + ", QLENSI=" + mml.getCellMml(cell).getCnai().qlensi + 
							", SSRAMPSD=" + mml.getCellMml(cell).getCnai().ssrampsd + ", SSRAMPSI=" + mml.getCellMml(cell).getCnai().ssrampsi + ";\n");
				}
				
				//RLLDC
				outputText("\n! Cell Locating Disconnect Data\n");
				for (String cell:cells){
					outputText("RLLDC:CELL=" + cell + ", MAXTA=" + mml.getCellMml(cell).getCnai().maxta + ", RLINKUP=" + mml.getCellMml(cell).getCnai().rlinkup + ";\n");
				}
				
				//RLLHC
				outputText("\n! Locating Hierarchical Data\n");
				for (String cell:cells){
					outputText("RLLHC:CELL=" + cell + ", LAYER=" + mml.getCellMml(cell).getCnai().layer + ", LAYERTHR=" + mml.getCellMml(cell).getCnai().layerthr + 
							", LAYERHYST=" + mml.getCellMml(cell).getCnai().layerhyst + ", PSSTEMP=" + mml.getCellMml(cell).getCnai().psstemp + 
							", PTIMTEMP=" + mml.getCellMml(cell).getCnai().ptimtemp + ", FASTMSREG=" + mml.getCellMml(cell).getCnai().fastmsreg + ";\n");
				}
				
				//RLSSC
				outputText("\n! System Information SACCH and BCCH Data\n\n");
				for (String cell:cells){
					// A multi-valued NCCPERM stored with "|" is written with "&" as the separator,
					// for example "1|3" becomes "1&3".
					outputText("RLSSC:CELL=" + cell + ", ACCMIN=" + mml.getCellMml(cell).getCnai().accmin + ", CCHPWR=" + mml.getCellMml(cell).getCnai().cchpwr + 
							", CRH=" + mml.getCellMml(cell).getCnai().crh + ", DTXU=" + mml.getCellMml(cell).getCnai().dtxu + 
							", NECI=" + mml.getCellMml(cell).getCnai().neci + ", RLINKT=" + mml.getCellMml(cell).getCnai().rlinkt + 
							", MBCR=" + mml.getCellMml(cell).getCnai().mbcr + ", NCCPERM=" + mml.getCellMml(cell).getCnai().nccperm.replace('|', '&') + ";\n");
				}
				
				//RLSBC
				outputText("\n!System Information BCCH Data \n\n");
				for (String cell:cells){
					outputText("RLSBC:CELL=" + cell + ", CB=" + mml.getCellMml(cell).getCnai().cb + ", ACC=" + mml.getCellMml(cell).getCnai().acc +
							", MAXRET=" + mml.getCellMml(cell).getCnai().maxret + ", TX=" + mml.getCellMml(cell).getCnai().tx + 
							", ATT=" + mml.getCellMml(cell).getCnai().att + ", T3212=" + mml.getCellMml(cell).getCnai().t3212 +
							", CBQ=" + mml.getCellMml(cell).getCnai().cbq + ", CRO=" + mml.getCellMml(cell).getCnai().cro + 
							", TO=" + mml.getCellMml(cell).getCnai().to + ", PT=" + mml.getCellMml(cell).getCnai().pt + 
							", ECSC=" + mml.getCellMml(cell).getCnai().ecsc + ";\n");
				}
				
				//RLPCC
				outputText("\n! Dynamic MS Power Control Cell Data\n");
				for (String cell:cells){
					outputText("RLPCC:CELL=" + cell + ", SSDESUL=" + mml.getCellMml(cell).getCnai().ssdesul + 
							", QDESUL=" + mml.getCellMml(cell).getCnai().qdesul + ", QCOMPUL=" + mml.getCellMml(cell).getCnai().qcompul +
							", LCOMPUL=" + mml.getCellMml(cell).getCnai().lcompul + ";\n");
				}
				
				//RLBCC
				outputText("\n! Dynamic BTS Power Control Cell Data\n");
				for (String cell:cells){
					outputText("RLBCC:CELL=" + cell + ", SSDESDL=" + mml.getCellMml(cell).getCnai().ssdesdl + 
							", LCOMPDL=" + mml.getCellMml(cell).getCnai().lcompdl + ", LCOMPDL=" + mml.getCellMml(cell).getCnai().lcompdl +
							", QDESDL=" + mml.getCellMml(cell).getCnai().qdesdl + ", QCOMPDL=" + mml.getCellMml(cell).getCnai().qcompdl + ";\n");
				}
				
				//RLIMC
				outputText("\n! Idle Channel Measurement Settings\n");
				for (String cell:cells){
					outputText("RLIMC:CELL=" + cell + ", INTAVE=" + mml.getCellMml(cell).getCnai().intave + ", LIMIT1=" + mml.getCellMml(cell).getCnai().limit1 + 
							", LIMIT2=" + mml.getCellMml(cell).getCnai().limit2 + ", LIMIT3=" + mml.getCellMml(cell).getCnai().limit3 + 
							", LIMIT4=" + mml.getCellMml(cell).getCnai().limit4 + ";\n");
				}
				
				//RLIMI
				outputText("\n! Idle Channel Measurement Initiate\n");
				for (String cell:cells){
					outputText("RLIMI:CELL=" + cell + ", NOALLOC;\n");
				}
				
				//RLGSI
				outputText("\n! GPRS Initiate\n");
				for (String cell:cells){
					outputText("RLGSI:CELL=" + cell + ";\n");
				}
				
				//RLGSC
				outputText("\n! GPRS Settings\n");
				for (String cell:cells){
					outputText("RLGSC:CELL=" + cell + ", GAMMA=" + mml.getCellMml(cell).getCnai().gamma + ", FPDCH=" + mml.getCellMml(cell).getCnai().fpdch + ";\n");
				}
				
				//RLDRC
				outputText("\n! Channel Data Rate\n");
				for (String cell:cells){
					outputText("RLDRC:CELL=" + cell + ", CMDR=" + mml.getCellMml(cell).getCnai().cmdr + ";\n");
				}
				//RLNRI Neighbour Cells Initiate
				outputText("\n!Neighbour Cells Initiate\n");
				// Every ordered pair of different cells on the band gets a relation, so 3 cells
				// give 3×2 = 6 lines and a single cell gives none.
				for (String cell:cells){
					for (String relatedCell:cells){
						if (!cell.equals(relatedCell)){
							outputText("RLNRI:CELL=" + cell + ", CELLR=" + relatedCell + ";\n");
						}
					}
				}
				
				outputText("\n!Neighbour Cells Settings will be generated at the same time as the CNAI output is being generated\n");
			}
		} catch (Exception e) {
			System.out.println("Unable to create MML for " + site);
			e.printStackTrace();
		}
		
		if (freq == GSM900){
			return site + gsm900MmlFileSuffix;
		} else if (freq == GSM1800){
			return site + gsm1800MmlFileSuffix;
		}
		return "";
	}

	/**
	 * Appends one band's managed-object MML script. It starts with the transceiver-group objects
	 * named by moNum and goes on to TRX, TX, RX, timeslot and channel-group objects, then
	 * transmission and device commands, deblocking, cell activation and MSC definition. Most
	 * per-cell groups have their own try, so a failure there is logged, and the later groups are
	 * still written. An exception outside those blocks ends the script, and the file name is still
	 * returned.
	 */
	private String createMmlMoDrFile(String site, String bsc, int freq) {
		ArrayList<String> cells = new ArrayList<String>(6);
		String freqStr = "";
		char cellFreqCode = ' ';
		if (freq == GSM900){
			currentBuffer = gsm900MmlMoBuffer;
			freqStr = "GSM900";
			cellFreqCode = 'S';
		} else if (freq == GSM1800){
			currentBuffer = gsm1800MmlMoBuffer;
			freqStr = "GSM1800";
			cellFreqCode = 'V';
		} else {
			return "";
		}
		
		// Same band filter as the MML writer, so both scripts cover the same cells.
		cells = getCellsForFrequency(model.getSiteCells(site, DisasterRecoveryModel._2G), cellFreqCode);
		try {
			if (cells.size() > 0){
				DisasterRecoveryModel.MmlSiteVals mml = model.getCellMML(site);
				String cellStem = "";
				outputText("\n!MO DEFINITION!\n");
				
				//RXMOI [Initiate Managed Object]
				outputText("\n!Initiate Managed Object\n");
				// The first cell's moiA is used as the group number throughout the script. If that
				// cell has no rxmopTrx values, this throws, and the outer catch ends the whole
				// script.
				String moNum = mml.getCellMml(cells.get(0)).getRxmopTrx().moiA;
				outputText("RXMOI:MO=RXOTG-" + moNum + ", COMB=HYB, RSITE=RUDRAPUR, SWVER=B4405R016H;\n\n");
				outputText("!Set Hopping to Synth\n");
				outputText("RXMOC:MO=RXOTG-" + moNum + ", FHOP=SY;\n\n");
				outputText("!Set TG number, TEI and Signalling to Concentrated\n");
				outputText("RXMOI:MO=RXOCF-" + moNum + ",TEI=62,SIG=CONC;\n\n");
				outputText("! Initiate MO at Interface Switch\n");
				outputText("RXMOI:MO=RXOIS-" + moNum + ";\n\n");
				outputText("! Initiate MO Concentrator\n");
				outputText("RXMOI:MO=RXOCON-" + moNum + ",DCP=64&&87;\n\n");
				outputText("! Initiate MO Timing Function\n");
				outputText("RXMOI:MO=RXOTF-" + moNum +", TFMODE=SA;\n\n");
				outputText("! Initiate MO Digital Path\n");
				outputText("RXMOI:MO=RXODP-" + moNum + "-0, DEV=RXODPI-"+ moNum + ";\n\n");
				
				
				//RXMOI (TRXs) [Initiate Managed Object]
				try {
					outputText("\n! Initiate MO TRXs\n");
					for (String cell:cells){
						cellStem = cell.substring(0, 5); 
						DisasterRecoveryModel.MmlRxmopTrxVals rxmopTrx = mml.getCellMml(cell).getRxmopTrx();
						if (rxmopTrx == null){
							System.out.println("rxmopTrx for " + cell + " is null");
						} else {
							// TRX lists are read by position, so moiB, tei, dcp1, dcp2 and sig
							// must each have at least as many entries as moiB. Commas inside a
							// dcp2 value become "&".
							for (int i=0; i < rxmopTrx.moiB.size(); i++){
								outputText("RXMOI:MO=RXOTRX-" + rxmopTrx.moiA + "-" + rxmopTrx.moiB.get(i) + ",TEI=" + rxmopTrx.tei.get(i) + 
										",DCP1=" + rxmopTrx.dcp1.get(i) + ",DCP2=" + rxmopTrx.dcp2.get(i).replace(',', '&') + 
										",SIG=" + rxmopTrx.sig.get(i) + ";\n");
							}
						}
					}
				
					//RXMOC (TRXs) [Associate TRX Managed object to Cell],
					outputText("\n! Associate TRX Managed object to Cell\n");
					// This loop has no null check, so a null rxmopTrx throws here; the catch below
					// logs it and the script moves on to the TX groups.
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTrxVals rxmopTrx = mml.getCellMml(cell).getRxmopTrx();
						for (int i=0; i < rxmopTrx.moiB.size(); i++){
							outputText("RXMOC:MO=RXOTRX-" + rxmopTrx.moiA + "-" + rxmopTrx.moiB.get(i) + ", CELL=" + cell + ";\n");
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXMOC MML");
					e.printStackTrace();
				}
				
				//RXMOI (TXs) [Initiate MO TXs],
				try {
					outputText("\n! Initiate MO TXs\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						if (rxmopTx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTx.moiB.size(); i++){
								outputText("RXMOI:MO=RXOTX-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + ",BAND=" + rxmopTx.band + ",MPWR=" + rxmopTx.mpwr.get(i) + ";\n");
							}
						}
					}
					
					//RXMOC (TXs) [Associate TX Managed object to Cell],
					outputText("\n! Associate TX Managed object to Cell\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						for (int i=0; i < rxmopTx.moiB.size(); i++){
							outputText("RXMOC:MO=RXOTX-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + ", CELL=" + cell + ";\n");
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXMOC MML");
					e.printStackTrace();
				}
				
				//RXMOI (RXs) [Initiate MO RX, set Antenna Diversity],
				try {
					outputText("\n! Initiate MO RX, set Antenna Diversity\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTrxVals rxmopTrx = mml.getCellMml(cell).getRxmopTrx();
						if (rxmopTrx == null){
							System.out.println("rxmopTrx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTrx.moiB.size(); i++){
								outputText("RXMOI:MO=RXORX-" + rxmopTrx.moiA + "-" + rxmopTrx.moiB.get(i) + ",BAND=" + freqStr + ",RXD=AB;\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXMOI MML");
					e.printStackTrace();
				}
				
				//RXMOI (TSs) [Initiate Timeslots]
				try {
					outputText("\n! Initiate Timeslots\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTrxVals rxmopTrx = mml.getCellMml(cell).getRxmopTrx();
						if (rxmopTrx == null){
							System.out.println("rxmopTrx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTrx.moiB.size(); i++){
								outputText("RXMOI:MO=RXOTS-" + rxmopTrx.moiA + "-" + rxmopTrx.moiB.get(i) + "-0&&-7;\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXMOI MML");
					e.printStackTrace();
				}
				
				//RXTCI (CGs, can have 0 or 1) [TG to Channel Group],
				try {
					outputText("\n! TG to Channel Group Initiate\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxtcpTgVals rxtcpTg = mml.getCellMml(cell).getRxtcpTg();
						if (rxtcpTg == null){
							System.out.println("rxtcpTg for " + cell + " is null");
						} else {
							// A non-null moi entry marks a channel group tied to a transceiver
							// group, so each cell writes zero, one or two RXTCI lines.
							if (rxtcpTg.moi[0] != null){
								outputText("RXTCI:MO=RXOTG-" + rxtcpTg.moi[0] + ", CELL=" + cell + ", CHGR=0;\n");
							}
							if (rxtcpTg.moi[1] != null){
								outputText("RXTCI:MO=RXOTG-" + rxtcpTg.moi[1] + ", CELL=" + cell + ", CHGR=1;\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXTCI MML");
					e.printStackTrace();
				}
				
				outputText("\n! DEFINITION OF DCP!\n");
				// These start empty and take the rblt values of the last cell that has rxappTg
				// data. The device commands later in the script use them, so with no such cell
				// those commands carry empty ranges.
				String rblt1 = "";
				String rblt31 = "";
				try {
					outputText("\n! Initiate ABIS Path\n");
					for (String cell:cells) {
						DisasterRecoveryModel.MmlRxappTgVals rxappTg = mml.getCellMml(cell).getRxappTg();
						if (rxappTg != null) {
							rblt1 = rxappTg.rblt[1];
							rblt31 = rxappTg.rblt[31];
							// Device ranges come from rblt indexes 1 to 6 and 7 to 31, so the rblt
							// array needs at least 32 entries.
							outputText("RXAPI:MO=RXOTG-" + rxappTg.tg + ", DCP=1&&6, DEV=RBLT2-" + rblt1 + "&&-" + rxappTg.rblt[6] + ", RES64K ;\n"); 
							outputText("RXAPI:MO=RXOTG-" + rxappTg.tg + ", DCP=7&&31, DEV=RBLT2-" + rxappTg.rblt[7] + "&&-" + rblt31 + ";\n");
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXAPI MML");
					e.printStackTrace();
				}
				
				outputText("\n! SPEECH AND SIGNALLING !\n");
				outputText("\n! Digital Path Transmission Functions, Digital Path, Initiate\n"); 
				// The digital-path name is built from moNum, for example moNum "12" gives
				// DIP=0ODP12.
				outputText("DTDII:DIP=0ODP"+moNum+", DEV=RXODPI-"+moNum+";\n"); 
				outputText("\n! Digital Path Transmission Functions Fault Supervision, Change\n"); 
				outputText("DTFSC:DIP=0ODP"+moNum+", FAULT=1&2&3&4&9, ACL=A2;\n\n"); 
				outputText("\n! Digital Path Transmission Functions Fault Supervision, Initiate\n"); 
				outputText("DTFSI:DIP=0ODP"+moNum+", FAULT=1&2&3&4&9;\n"); 
				outputText("\n! Digital Path Transmission Functions Quality Supervision, Change  \n"); 
				outputText("DTQSC:DIP=0ODP"+moNum+", BFF, BFFL1=100, ACL1=O1, BFFL2=800, ACL2=O1;\n"); 
				outputText("DTQSC:DIP=0ODP"+moNum+", DF, DFL=100, ACL=O1, TI=1;\n"); 
				outputText("DTQSC:DIP=0ODP"+moNum+", SF, SFL=5, ACL=O1, TI=24;\n\n"); 
				outputText("\n! Digital Path Transmission Functions Quality Supervision, Initiate\n"); 
				outputText("DTQSI:DIP=0ODP"+moNum+", BFF, LH, LL, SF, DF;\n"); 
				
				outputText("\n! Initiate Device Blocking\n");
				// The blocking and activation commands all use the same range from rblt1 to rblt31
				// taken above.
				outputText("BLODI:DEV=RBLT2-" + rblt1 + "&&"+rblt31+";\n");
				outputText("\nEXDAE: Exchange Data, Pre-Post Service, Device Activation, End  \n");
				outputText("EXDAE:DEV=RBLT2-" + rblt1 + "&&"+rblt31+";\n");
				
				outputText("\nDTBLE: Digital Path Transmission Functions, Blocking, End  \n");
				outputText("DTBLE:DIP="+moNum+"RBL2;\n");
				outputText("DTBLE:DIP=0ODP"+moNum+";\n");
				outputText("\n!Exchange Data, Pre-Post Service, Device Activation, Initiate\n");
				outputText("EXDAI:DEV=RBLT2-" + rblt1 + "&&"+rblt31+";\n");
				
				outputText("\n! End Device Blocking\n");
				outputText("BLODE:DEV=RBLT2-" + rblt1 + "&&"+rblt31+";\n");
				
				outputText("\n! Equipment in service !\n");
				outputText("\n!Initiate Managed Objects\n");
				outputText("RXESI:MO=RXOTG-" + moNum + ";\n");
				outputText("RXESI:MO=RXOCF-" + moNum + ";\n"); 
				outputText("RXESI:MO=RXOIS-" + moNum + ";\n"); 
				outputText("RXESI:MO=RXOTF-" + moNum + ";\n"); 
				outputText("RXESI:MO=RXODP-" + moNum + "-0;\n"); 
				outputText("RXESI:MO=RXOCON-" + moNum + ";\n"); 
				
				outputText("RXBLE:MO=RXOTG-" + moNum + ";\n");
				// The wait notes are written into the script as MML comments placed between the
				// deblocking steps they refer to.
				outputText("\n!**BEFORE PROCEEDING FURTHER CF MUST BE IN \"COM MBL\" STATE & WILL TAKE ARROUND 20 MIN**\n\n");
				outputText("RXBLE:MO=RXOCF-" + moNum + ";\n\n");
				outputText("!************ CF MUST BE OPERATIONAL BEFORE PROCEEDING************!\n\n");
				
				outputText("! End Blocking\n");
				outputText("RXBLE:MO=RXOIS-" + moNum + ";\n"); 
				outputText("RXBLE:MO=RXOTF-" + moNum + ";\n"); 
				outputText("RXBLE:MO=RXODP-" + moNum + "-0;\n");  
				outputText("RXBLE:MO=RXOCON-" + moNum + ";\n\n"); 

				//RXESI (TRX) [RXESI (TRX) Initiate]
				try {
					outputText("! Initiate TRX MOs\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTrxVals rxmopTrx = mml.getCellMml(cell).getRxmopTrx();
						if (rxmopTrx == null){
							System.out.println("rxmopTrx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTrx.moiB.size(); i++){
								outputText("RXESI:MO=RXOTRX-" + rxmopTrx.moiA + "-" + rxmopTrx.moiB.get(i) + ";\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXESI MML");
					e.printStackTrace();
				}
					
				//RXESI (TX or RX) [RXESI (TX or RX) Initiate],
				try {
					outputText("\n! Initiate TX and RX Managed Objects\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						if (rxmopTx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTx.moiB.size(); i++){
								outputText("RXESI:MO=RXOTX-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + ";\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXESI-RXOTX MML");
					e.printStackTrace();
				}
				try {
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						if (rxmopTx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTx.moiB.size(); i++){
								outputText("RXESI:MO=RXORX-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + ";\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXESI-RXORX MML");
					e.printStackTrace();
				}
				//RXESI (TS) [RXESI (TS) Initiate]
				try {
					outputText("\n! Initiate Timeslot Managed Objects\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						if (rxmopTx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTx.moiB.size(); i++){
								outputText("RXESI:MO=RXOTS-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + "-0&&-7;\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXESI-RXOTS MML");
					e.printStackTrace();
				}
					
				try {
					outputText("\n! End blocking on TRX\n");
					//RXBLE (TRX)
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTrxVals rxmopTrx = mml.getCellMml(cell).getRxmopTrx();
						if (rxmopTrx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTrx.moiB.size(); i++){
								outputText("RXBLE:MO=RXOTRX-" + rxmopTrx.moiA + "-" + rxmopTrx.moiB.get(i) + ";\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXBLE-RXOTRX MML");
					e.printStackTrace();
				}
						
				try {
					outputText("\n! End blocking on TX and RX Managed Objects\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						if (rxmopTx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTx.moiB.size(); i++){
								outputText("RXBLE:MO=RXOTX-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + ";\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXBLE-RXOTX MML");
					e.printStackTrace();
				}
					
				try {
					outputText("\n! End blocking on TX and RX Managed Objects\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						if (rxmopTx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTx.moiB.size(); i++){
								outputText("RXBLE:MO=RXORX-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + ";\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXBLE-RXORX MML");
					e.printStackTrace();
				}	
					
				try {
					outputText("\n! End blocking on Timeslot Managed Objects\n");
					for (String cell:cells){
						DisasterRecoveryModel.MmlRxmopTxVals rxmopTx = mml.getCellMml(cell).getRxmopTx();
						if (rxmopTx == null){
							System.out.println("rxmopTx for " + cell + " is null");
						} else {
							for (int i=0; i < rxmopTx.moiB.size(); i++){
								outputText("RXBLE:MO=RXOTS-" + rxmopTx.moiA + "-" + rxmopTx.moiB.get(i) + "-0&&-7;\n");
							}
						}
					}
				} catch (Exception e){
					System.out.println("Error Generating RXBLE-RXORX MML");
					e.printStackTrace();
				}	
				
				outputText("\n! state active !\n\n");
				
				outputText("\n! Change state from Halted to Active\n");
				// Only channel groups that exist, as shown by non-null chgr entries, are set
				// active, the same rule used when they were defined.
				for (String cell:cells){
					if (mml.getCellMml(cell).getRlcfp().chgr[0] != null){
						outputText("RLSTC:CELL=" + cell + ",CHGR=0, STATE=ACTIVE;\n");
					}
					if (mml.getCellMml(cell).getRlcfp().chgr[1] != null){
						outputText("RLSTC:CELL=" + cell + ",CHGR=1, STATE=ACTIVE; \n");
					}
				}
				
				outputText("\n! Seizure Supervision of Logical Channels Data, Initiate\n");
				for (String cell:cells){
					outputText("RLVLI:CELL=" + cell + ", CHTYPE=TCH;\n");
					outputText("RLVLI:CELL=" + cell + ", CHTYPE=SDCCH;\n");
				}
				outputText("\n!Supervision of Logical Channels Availability Data, Initiate\n");
				for (String cell:cells){
					outputText("RLSI:CELL=" + cell + ";\n");
				}
				
				outputText("\n! System Information BCCH Message Distribution\n");
				for (String cell:cells){
					outputText("RLSMC:CELL=" + cell + ",MSGDIST=ON, SIMSG=1&7&8;\n");
				}

				//hopping parameters
				outputText("\n!DEFINE MAIO AND PHYSICAL CHANNEL!\n");
				outputText("\n! Configuration Frequency Hopping Data Set MAIO\n");
				for (String cell:cells){
					// MAIO is set on channel group 1 only, and a multi-valued MAIO has its "|"
					// separators turned into "&".
					outputText("RLCHC:CELL=" + cell + ",CHGR=1,MAIO=" + mml.getCellMml(cell).getCnai().maio.replace('|', '&') + ";\n");
				}
				
				outputText("\n! Configuration BPC Data Set\n");
				for (String cell:cells){
					outputText("RLBDC:CELL=" + cell + ",CHGR=1,NUMREQBPC=" + mml.getCellMml(cell).getCnai().numreqbpc +
							",NUMREQEGPRSBPC=" + mml.getCellMml(cell).getCnai().numreqegprsbpc + ";\n");
				}

				outputText("\n!CELL INFO DISPLAY!\n");
				
				outputText("\n! CELL BROADCAST - CHANGE AS PER REQUIREMENT      !\n");
				// These broadcast lines are fixed text with placeholder fields, written unchanged
				// three times whatever the cells.
				outputText("RLMBI:ID=XX,CODE=XX,GS=XX,CELL=XYZ,MODE=MML;\n");
				outputText("RLMBC:ID=XX,CODE=XX,GS=XX,PAGE=1,TEXT=\" \";\n");
				outputText("RLMTI:ID=XX,CODE=XX,GS=XX,SDATE=yymmdd,STIME=hhmm,REP=XX ;\n");

				outputText("RLMBI:ID=XX,CODE=XX,GS=XX,CELL=XYZ,MODE=MML;\n");
				outputText("RLMBC:ID=XX,CODE=XX,GS=XX,PAGE=1,TEXT=\" \";\n");
				outputText("RLMTI:ID=XX,CODE=XX,GS=XX,SDATE=yymmdd,STIME=hhmm,REP=XX ;\n");

				outputText("RLMBI:ID=XX,CODE=XX,GS=XX,CELL=XYZ,MODE=MML;\n");
				outputText("RLMBC:ID=XX,CODE=XX,GS=XX,PAGE=1,TEXT=\" \";\n");
				outputText("RLMTI:ID=XX,CODE=XX,GS=XX,SDATE=yymmdd,STIME=hhmm,REP=XX ;\n");
				
				//MSC commands
				outputText("\n! DEFINITION IN MSC!\n");
				outputText("\n! Define and connect a new cell:\n");
				for (String cell:cells){
					// This is the only command in the script that uses the bsc argument; it names
					// the BSC for each cell's MSC definition.
					outputText("MGCEI:CELL=" + cell + ",CGI=" + mml.getCellMml(cell).getRldep().cgi + ",BSC=" + bsc + ";\n");
				}
			}
		} catch (Exception e) {
			System.out.println("Unable to create MML MOs for " + site);
			e.printStackTrace();
		}
		
		// The name depends only on site and band, so it is returned even when no text was
		// appended.
		if (freq == GSM900){
			return site + gsm900MmlMoFileSuffix;
		} else if (freq == GSM1800){
			return site + gsm1800MmlMoFileSuffix;
		}
		return "";
	}
}
