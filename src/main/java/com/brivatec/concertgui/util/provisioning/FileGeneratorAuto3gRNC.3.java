package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.invobroker.utils.NameValuePair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the add_Hsdsch, add_Eul and Coveragerelation bulk CM XML files for one RNC. Each cell's
 * carrier letter and sector come from the last two characters of its cell id.
 */
public class FileGeneratorAuto3gRNC extends FileGenerator {
	private String COMMON_FOOTER = "";

	/**
	 * Each file has its own buffer, so text for one file never mixes with another's.
	 */
	private final StringBuffer hsdschBuffer = new StringBuffer(5000);
	private final StringBuffer eulBuffer = new StringBuffer(5000);
	private final StringBuffer coverageRelBuffer = new StringBuffer(5000);

	private StringBuffer currentBuffer = null;
	/**
	 * currentTemplate and autoTemplate must be set before any create method runs. A null here
	 * throws inside the body, and the catch there swallows it.
	 */
	private TypedTemplate currentTemplate = null;
	private HashMap<String, ArrayList<NameValuePair>> autoTemplate = null;

	/**
	 * Writes the full add_Hsdsch file and returns its name, e.g. rnc "R1" gives
	 * "R1_02_add_Hsdsch.xml". The name is returned even when writing failed, because the exception
	 * is only printed.
	 */
	private String createHsdschFile(String rnc) throws Exception {
		// Switches output to the Hsdsch buffer before any text of this file is produced.
		currentBuffer = hsdschBuffer;
		try {
			// This header opens bulkCmConfigDataFile, configData and the outer SubNetwork, but
			// only the inner SubNetwork is closed below. COMMON_FOOTER has to close the other
			// three.
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			outputText("         <xn:SubNetwork id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("            <xn:MeContext id=\""
					+ model.atoll3GSite.rnc_name + "\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n");
			outputText("                  <un:RncFunction id=\"1\" modifier=\"update\">\n");
			// An exception in the body is caught inside createHsdschBody. The closing tags and
			// footer are still written after a partial cell list.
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
		try {

			// Cells come out in the key order of the map from getCellsForConfig. One UtranCell
			// block is written per key.
			Iterator<String> itr = model.getCellsForConfig().keySet().iterator();
			while (itr.hasNext()) {
				String cell_id = itr.next();
				char carrier = getCarrier(cell_id);
				int coverage = getCoverageScenario(cell_id);
				// A cell id with no AtollUCell gives null here. The resulting exception ends the
				// loop, so the remaining cells are skipped.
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
				// The Hsdsch container is created here. The Eul file only updates it as the parent
				// of its new Eul container.
				outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
				outputText("                           <xn:attributes>\n");
				outputText("                              <xn:vsDataType>vsDataHsdsch</xn:vsDataType>\n");
				outputText("                              <xn:vsDataFormatVersion>"
						+ "EricssonSpecificAttributes.14.02"
						+ "</xn:vsDataFormatVersion>\n");
				outputText("                              <es:vsDataHsdsch>\n");

				// The "Hsdsch" key must exist and every pair value must be a String[]. Otherwise
				// the loop throws and the cell list stops here.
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
	 * Picks the value for one parameter from its per-carrier list according to the coverage
	 * scenario. It returns "" when no rule matches, and that empty value is written into the XML
	 * as is.
	 */
	private String getValue(String[] param, int coverageScenario, char carrier, String paramName){
		String value = "";

		//There has to be a value for each parameter
		if(param.length==0){
			System.out.println("Parameter values do not exist for " + paramName);
		}

		//If there is no coverage scenario for the cell, just use one value
		else if(coverageScenario==-1){
			if(param.length>1) System.out.println("Multiple parameter values " + Arrays.toString(param) 
					+ " have been defined for " + paramName + " but there is no coverage scenario, using the first value");
			value = param[0];
		}

		else{
			// Scenarios 2, 4, 6, 11 and 13 are the ones getCoverageScenario gives P cells. Index 0
			// is for U and index 1 for P. For example, scenario 6, carrier P and {"10","20"} give
			// "20". Any other carrier leaves "".
			switch(coverageScenario){
			//The U/Y_TO_P coverage scenarios allow for 2 parameter values
			case 2: case 4: case 6: case 11: case 13:
				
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
			case 3: case 8: case 9: case 10:
			
				if(param.length>1) System.out.println("Multiple parameter values " + Arrays.toString(param) 
						+ " have been defined for " + paramName + " in a NEW_Y_TO_/Y_TO_U scenario, using the first value");
				value = param[0];
				break;
			// Scenarios 1, 5, 7, 12 and 14 are the ones getCoverageScenario gives T cells. U takes
			// index 0, P index 1 and T index 2.
			case 5: case 7: case 1: case 12: case 14:

				if(param.length>3) System.out.println("More than 3 parameter values " + Arrays.toString(param) 
						+ " have been defined for " + paramName + " in a U/Y_TO_T scenario, using the first 3 values");
				
				//If there is only one parameter value, take this value
				if(param.length==1){
					System.out.println("Only 1 parameter value " + Arrays.toString(param) + " has been defined for " + paramName + " in a U/Y_TO_T scenario");
					value = param[0];
				}
				
				else if(param.length==2){
					// With only two values, T falls back to index 1. For example, scenario 12,
					// carrier T and {"10","20"} give "20".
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
				
			// This covers -1 never reaching here and any number getCoverageScenario does not
			// produce. The value stays "".
			default:
				System.out.println("Cannot determine value of " + paramName + " for unexpected scenario " + coverageScenario);
				break;
			}
		}
		return value;	
	}

	/* Writes add_Eul file based on information provided */
	private String createEulFile(String rnc) throws Exception {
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
		System.out.println("Creating Eul for " + rnc);
		try {

			// Up to two IubLink blocks are written, one for the U900 WBTS id and one for the
			// ordinary WBTS id. Each is written only if that kind of cell is being provisioned.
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
				// The Hsdsch container is referenced with modifier update and an empty
				// vsDataHsdsch. It exists only to hold the Eul container created inside it.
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
				// The user label is the cell id plus "_EUL", e.g. "C1U1" gives "C1U1_EUL".
				outputText("                                       <es:userLabel>"
						+ atoll_UCell.cell_id + "_EUL</es:userLabel>\n");

				// The "Eul" key must exist and every pair value must be a String[], as for Hsdsch.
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
	 * Writes the Coveragerelation file shell and returns e.g. "R1_04_Coveragerelation.xml".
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
	 * Replaces the carrier letter, the second-to-last character, e.g. "C1U1" with 'P' gives
	 * "C1P1". The id must have at least two characters.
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
		// Y and Q carriers count as omni.
		char c = getCarrier(cell_id);
		return (c == 'Y' || c == 'Q');
	}

	/**
	 * Y and Q carriers count as U900.
	 */
	private boolean isU900(String cell_id) {
		char c = getCarrier(cell_id);
		return (c == 'Y' || c == 'Q');
	}

	/**
	 * The carrier is the second-to-last character, e.g. "C1U1" gives 'U'. Ids shorter than two
	 * characters throw.
	 */
	private char getCarrier(String cell_id) {
		return cell_id.charAt(cell_id.length() - 2);
	}

	private Integer getSector(String cell_id) {
		
		//Get the last character in the cell name and turn it into an int
		return new Integer(Character.getNumericValue(cell_id.charAt(cell_id.length() - 1)));
	}

	/**
	 * Only P and T cells get a reservation scenario, and every other carrier returns -1. U with Y
	 * gives 4, U alone 1, Y alone 2 and Q alone 3.
	 */
	private int getReservationScenario(String cell_id) {
		Integer sector = getSector(cell_id);
		int ret_val = -1;
		if (getCarrier(cell_id) == 'P' || getCarrier(cell_id) == 'T') {
			if (model.sectorHasCarrier(sector, "U")) {
				ret_val = 1;
				if (model.sectorHasCarrier(sector, "Y")) {
					ret_val = 4;
				}
			} else if (model.sectorHasCarrier(sector, "Y")) {
				ret_val = 2;
			} else if (model.sectorHasCarrier(sector, "Q")) {
				ret_val = 3;
			}
		}
		return ret_val;
	}

	/**
	 * Maps a cell to the scenario number used by getValue, or -1 when no rule matches. For
	 * example, a new P cell in a sector with U and Y carriers, whose U cell already exists, gives
	 * 6.
	 */
	private int getCoverageScenario(String cell_id) {
		Integer sector = getSector(cell_id);
		int ret_val = -1;

		// A U cell gets 3 only when the Y cell of the same sector already exists. Otherwise it
		// gets -1.
		if (getCarrier(cell_id) == 'U') {
			if (model.sectorHasPreExistingCarrier(
					changeCarrier(cell_id, 'Y'), sector, "Y")) {
				
				ret_val = 3;
			}
			
		} else if (getCarrier(cell_id) == 'Y'|| getCarrier(cell_id) == 'Q') {
			// For Y and Q cells, an existing P carrier is checked before U. So 10 needs both P and
			// T, 9 P alone, and 8 only U.
			if (model.sectorHasPreExistingCarrier(changeCarrier(cell_id, 'P'), sector,
					"P")) {
				ret_val = 9;
				if (model.sectorHasPreExistingCarrier(changeCarrier(cell_id, 'T'),
						sector, "T")) {
					ret_val = 10;
				}
			} else if (model.sectorHasPreExistingCarrier(
					changeCarrier(cell_id, 'U'), sector, "U")) {
				ret_val = 8;
			}
			
		} else if (getCarrier(cell_id) == 'P') {
			//If the sector has a u carrier
			if (model.sectorHasCarrier(sector, "U")) {
				//If the sector also has a y carrier
				if(model.sectorHasCarrier(sector, "Y")){
					
					// Whether the U cell of this sector already exists chooses between the
					// EXISTING and NEW numbers.
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_AND_Y_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = 6;
					}
					else{
						System.out.println("NEW_U_AND_Y_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = 13;
					}
				}
				
				//If the sector just has a u carrier
				else{
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = 4;
					}
					else{
						System.out.println("NEW_U_TO_P coverage scenario detected for cell " + cell_id);
						ret_val = 11;
					}
				}
			} 
			else if (model.sectorHasCarrier(sector, "Y")) {
				System.out.println("EXISTING_Y_TO_P coverage scenario detected for cell " + cell_id);
				ret_val = 2;
			}
		
		} else if (getCarrier(cell_id) == 'T') {
			//If the sector has a u carrier
			if (model.sectorHasCarrier(sector, "U")) {
				//If the sector also has a y carrier
				if(model.sectorHasCarrier(sector, "Y")){
					
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_AND_Y_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = 7;
					}
					else{
						System.out.println("NEW_U_AND_Y_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = 14;
					}
				}
				
				//If the sector just has a u carrier
				else{
					if(model.isPreExistingCell(changeCarrier(cell_id, 'U'))){
						System.out.println("EXISTING_U_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = 5;
					}
					else{
						System.out.println("NEW_U_TO_T coverage scenario detected for cell " + cell_id);
						ret_val = 12;
					}
				}
			} 
			
			else if (model.sectorHasCarrier(sector, "Y")) {
				System.out.println("Y_TO_T coverage scenario detected for cell " + cell_id);
				ret_val = 1;
			}
		}

		return ret_val;
	}
	
}
