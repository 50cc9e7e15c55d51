package com.brivatec.concertgui.util.provisioning;
import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import java.util.Iterator;

public class FileGenerator3gRNC extends FileGenerator {
	private String COMMON_FOOTER = "";

	private final StringBuffer coverageRelBuffer = new StringBuffer(5000);

	private StringBuffer currentBuffer = null;

	private TypedTemplate currentTemplate = null;

	

	private void createEulBody(String siteRnc) throws Exception {
		System.out.println("Creating Eul for "+ siteRnc);
		try {
			// Both IubLink blocks can be written for one site: the U900 link is keyed by
			// u900_wbts_id and the ordinary one by wbts_id.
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


			// Keys come from getCellsForConfig but the cell is read from atollUCells. Every key
			// must be present there, because the result is dereferenced at once.
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();

			while (keyIt.hasNext()) {   
				String key = keyIt.next();
				char carrier = getCarrier(key);
				int coverageScenario = getCoverageScenario(key);
				
		
				ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
				outputText ("                     <un:UtranCell id=\""+cell.cell_id+"\" modifier=\"update\">\n");
				outputText ("                        <xn:VsDataContainer id=\""+cell.cell_id+"\" modifier=\"update\">\n");
				outputText ("                           <xn:attributes>\n");
				outputText ("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n"); 				
				outputText ("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                              <es:vsDataUtranCell>\n");
				outputText ("                                 <es:eulNonServingCellUsersAdm>"+currentTemplate.eulNonServingCellUsersAdm+"</es:eulNonServingCellUsersAdm>\n");
				// Only eulServingCellUsersAdm and pathlossThresholdEulTti2 depend on the cell's
				// coverage scenario and carrier; the other values are taken straight from the
				// template.
				outputText ("                                 <es:eulServingCellUsersAdm>"+getValue(currentTemplate.eulServingCellUsersAdm, coverageScenario, carrier, "eulServingCellUsersAdm")+"</es:eulServingCellUsersAdm>\n");
				outputText ("                              </es:vsDataUtranCell>\n");
				outputText ("                           </xn:attributes>\n");
				outputText ("                           <xn:VsDataContainer id=\"1\" modifier=\"update\">\n");
				outputText ("                              <xn:attributes>\n");
				outputText ("                                 <xn:vsDataType>vsDataHsdsch</xn:vsDataType>\n");
				outputText ("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                                 <es:vsDataHsdsch/>\n");
				outputText ("                              </xn:attributes>\n");
				// The Eul container is created while every enclosing element is only updated, so
				// the cell, its Hsdsch container and the links must already exist.
				outputText ("                              <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
				outputText ("                                 <xn:attributes>\n");
				outputText ("                                    <xn:vsDataType>vsDataEul</xn:vsDataType>\n");
				outputText ("                                    <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText ("                                    <es:vsDataEul>\n");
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
				outputText ("                                       <es:pathlossThresholdEulTti2>"+getValue(currentTemplate.pathlossThresholdEulTti2, coverageScenario, carrier, "pathlossThresholdEulTti2")+"</es:pathlossThresholdEulTti2>\n");
				outputText ("                                       <es:threshEulTti2Ecno>"+currentTemplate.threshEulTti2Ecno+"</es:threshEulTti2Ecno>\n");				    				    		   	
				outputText ("                                    </es:vsDataEul>\n");
				outputText ("                                 </xn:attributes>\n");
				outputText ("                              </xn:VsDataContainer>\n");
				outputText ("                           </xn:VsDataContainer>\n");
				outputText ("                        </xn:VsDataContainer>\n");
				outputText ("                     </un:UtranCell>\n");
			}     		     		
		} catch (Exception e) {
			System.out.println("Error writing add_Eul body for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
	}

	

	private String createCoverageRelFile(String siteRnc) throws Exception {

		// currentBuffer is switched before anything is written. The XML opened below is closed in
		// reverse order, with createCoverageRelBody writing between the RncFunction tags.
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

		// For siteRnc "R1" this gives "R1_04_Coveragerelation.xml".
		return siteRnc+"_04_Coveragerelation.xml";

	}



	// Cell names end with the carrier letter followed by the sector digit
	private String changeCarrier(String cellName, char letter) {
		// For "xxU3" with 'Y' this gives "xxY3". The sector digit is kept, so the result names the
		// sibling cell on the same sector.
		return cellName.substring(0, cellName.length()-2) + letter + cellName.substring(cellName.length()-1);
	}

	private boolean isOmni(String cellName) {
		char c = getCarrier(cellName);
		return c == 'Q';
	}

	private boolean isU900(String cellName) {
		char c = getCarrier(cellName);
		// Q counts as U900 as well as omni.
		return c == 'Y' || c == 'Q';
	}

	private boolean hasPcoverage(String cellName) {
		Integer sector = getSector(cellName);
		return model.sectorHasCarrier(sector, "P");
	}

	/**
	 * Requires a name of at least two characters, otherwise charAt throws. For "xxU3" the carrier
	 * is 'U'.
	 */
	private char getCarrier(String cellName) {
		return cellName.charAt(cellName.length()-2);
	}

	/**
	 * Character.getNumericValue gives -1 for a non-digit and 10 to 35 for letters, so only a digit
	 * yields a real sector number. For "xxU3" the sector is 3.
	 */
	private Integer getSector(String cellName) {
		return new Integer(Character.getNumericValue(cellName.charAt(cellName.length()-1)));
	}

	/**
	 * Only P and T cells get a scenario; any other carrier, or no matching sector carrier, gives
	 * -1. U takes priority, and Q is looked at only when the sector has neither U nor Y.
	 */
	private int getReservationScenario(String cellName) {
		Integer sector = getSector(cellName);
		int scenario = -1;

		if (getCarrier(cellName) == 'P' || getCarrier(cellName) == 'T') {
			if (model.sectorHasCarrier(sector, "U")) {
				scenario = 1;
				// U and Y together give 4, replacing the 1 set just above.
				if (model.sectorHasCarrier(sector, "Y")) {
					scenario = 4;
				}
			} else {		
				if (model.sectorHasCarrier(sector, "Y")) {
					scenario = 2;
				} else if (model.sectorHasCarrier(sector, "Q")) {
					scenario = 3;
				}
			}
		}

		return scenario;
	}

	/**
	 * Returns -1 when no rule matches, and that value is still handed to getValue by
	 * createEulBody. The order of checks matters: for Y or Q a pre-existing P wins over a
	 * pre-existing U, and 10 can only replace 9, never 8.
	 */
	private int getCoverageScenario(String cellName) {
		Integer sector = getSector(cellName);
		int scenario = -1;

		if (getCarrier(cellName) == 'U') {
			if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'Y'), sector, "Y")) {
				scenario = 3;
			}

		} else if (getCarrier(cellName) == 'Y' || getCarrier(cellName) == 'Q') {
			if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'P'), sector, "P")) {
				scenario = 9;
				if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'T'), sector, "T"))
					scenario = 10;
			} else if (model.sectorHasPreExistingCarrier(changeCarrier(cellName, 'U'), sector, "U")) {
				scenario = 8;
			}
		} else if (getCarrier(cellName) == 'P') {
			// For P the U check comes first, so a sector with U and Y never reaches scenario 2.
			// Within it a live Y is checked before a planned Y, and only the live case splits into
			// existing (6) or new (13) by whether the U cell already exists.
			if (model.sectorHasCarrier(sector, "U")) {
				if (model.sectorHasLiveCarrier(sector, "Y")) {
					System.out.println("Sector "+sector+" has a live Y carrier, scenario will be U&Y->P");

					if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) {
						System.out.println("EXISTING_U_AND_Y_TO_P coverage scenario detected for cell "+cellName);
						scenario = 6; //U and Y |> P
					} else {
						System.out.println("NEW_U_AND_Y_TO_P coverage scenario detected for cell "+cellName);
						scenario = 13; //U and Y |> P	
					}
				} else {
					// A Y that is planned but not yet live always gives 6, whether or not the U
					// cell is pre-existing.
					if (model.sectorHasCarrier(sector, "Y")) {
						System.out.println("Sector "+sector+" will have a live Y carrier, scenario will be U&Y->P");
						scenario = 6;
					} else {
						System.out.println("Sector "+sector+" does NOT have a live Y carrier, scenario will be U->P");

						if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) {
							System.out.println("EXISTING_U_TO_P coverage scenario detected for cell "+cellName);
							scenario = 4; // U |> P											
						} else {
							System.out.println("NEW_U_TO_P coverage scenario detected for cell "+cellName);
							scenario = 11; // U |> P	
						}
					}
				}	
			} else if (model.sectorHasCarrier(sector, "Y")) {
				System.out.println("EXISTING_Y_TO_P coverage scenario detected for cell "+cellName);
				scenario = 2; // Y |> P
			} 
		} else if (getCarrier(cellName) == 'T') {
			// Unlike P, the T branch does not treat a planned Y as Y; without a live Y it falls to
			// 5 or 12.
			if (model.sectorHasCarrier(sector, "U")) {
				if (model.sectorHasLiveCarrier(sector, "Y")) {
					if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) { 
						System.out.println("EXISTING_U_AND_Y_TO_T coverage scenario detected for cell "+cellName);
						scenario = 7; // U and Y |> T
					} else {
						System.out.println("NEW_U_AND_Y_TO_T coverage scenario detected for cell "+cellName);
						scenario = 14; // U and Y |> T
					}
				}
				else {
					if (model.isPreExistingCell(changeCarrier(cellName, 'U'))) { 
						System.out.println("EXISTING_U_TO_T coverage scenario detected for cell "+cellName);
						scenario = 5; // U |> T
					} else {
						System.out.println("NEW_U_TO_T coverage scenario detected for cell "+cellName);
						scenario = 12; // U |> T
					}
				}	
			} else if (model.sectorHasCarrier(sector, "Y")) {
				System.out.println("Y_TO_T coverage scenario detected for cell "+cellName);
				scenario = 1; // Y |> T
			}
		}

		System.out.println(cellName+" has coverage "+scenario);
		return scenario;
	}  

}
