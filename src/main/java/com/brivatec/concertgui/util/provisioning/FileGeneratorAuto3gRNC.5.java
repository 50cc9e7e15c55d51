package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import java.util.Iterator;

/**
 * Class used to generate a set of XML Files to configure the RNC Components
 * of a 3G Cell Site
 */
public class FileGeneratorAuto3gRNC  extends FileGenerator {


	// Provisioning file suffixes
	
	private String gsmCellFileSuffix = "_10_add_GsmCell.xml";
	/**
	 * This is written as the last output of every file.
	 */
	private String COMMON_FOOTER   = "";
	
	// Components
	
	private final StringBuffer gsmCellBuffer 			= new StringBuffer(5000);
	/**
	 * These sizes are only initial capacities, and the buffers grow past them as needed.
	 */
	private final StringBuffer gsmCellRelBuffer 		= new StringBuffer(5000);
	private final StringBuffer extCellBuffer    		= new StringBuffer(5000);
	private final StringBuffer extCellRelBuffer 		= new StringBuffer(5000);
	private final StringBuffer relationsBuffer  		= new StringBuffer(20000);
	private final StringBuffer coSitedLteBuffer 		= new StringBuffer(20000);
	
	/**
	 * Each create...File method points this at its own buffer before writing. The body helpers
	 * never change it, so createRelationsFile collects the coverage, GSM, cell and femto bodies
	 * into relationsBuffer.
	 */
	private StringBuffer currentBuffer = null;
	/**
	 * This must be set before createGsmCellFile runs. Every 2G cell reads maxTxPowerUl and
	 * individualOffset from it.
	 */
	private TypedTemplate currentTemplate = null;
	
	private String createGsmCellFile(String siteRnc) throws Exception {
		// CELL PROVISIONING FILE
		currentBuffer = gsmCellBuffer;
		// The header written here is the same in every file. A change to a namespace or to the
		// format version has to be made in all of them.
		try {
			outputText(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
							+ "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
							+ "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"
							+ "   <configData dnPrefix=\"Undefined\">\n"
							+ "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			
			// Every 2G transmitter in the model becomes an ExternalGsmCell, in the map's key
			// order. Its tx_id is used as the id, the userLabel and the container id.
			Iterator<String> keyIt = model.atollGTrans.keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				ProvisioningVFIEModel.AtollGTransmitter cell2G = model.atollGTrans.get(key);
				// There is no escaping, so tx_id and the other values are placed into the XML text
				// exactly as they are.
				outputText("         <gn:ExternalGsmCell id=\"" + cell2G.tx_id + "\" modifier=\"create\">\n");
				outputText("            <gn:attributes>\n");
				outputText("               <gn:userLabel>" + cell2G.tx_id + "</gn:userLabel>\n");
				outputText("               <gn:cellIdentity>" + cell2G.cellid + "</gn:cellIdentity>\n");
				outputText("               <gn:bcchFrequency>" + cell2G.control_channel + "</gn:bcchFrequency>\n");
				
				// BSIC is split into NCC (first digit) and BCC (remainder)
				
				if ((cell2G.bsic != null) && (cell2G.bsic.length() > 1)) {
					// When bsic is null or a single character, both ncc and bcc are left out. For
					// example, "52" gives ncc 5 and bcc 2, and "407" gives ncc 4 and bcc 07.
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
				outputText("                     <es:qRxLevMin>100</es:qRxLevMin>\n");
				outputText("                     <es:individualOffset>" + currentTemplate.individualOffset + "</es:individualOffset>\n");
				outputText("                     <es:parentSystem>SubNetwork=ONRM_ROOT_MO_R,vsDataExternalGsmPlmn=272_1_2</es:parentSystem>\n");
				outputText("                     <es:mncLength>2</es:mncLength>\n");
				// A band other than GSM900 or GSM1800 gets no bandIndicator element.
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

	private String createGsmCellRelFile(String  siteRnc) throws Exception {
		// GSM CELL RELATION (i.e. 3g cell - 2G Cell) PROVISIONING FILE
		currentBuffer = gsmCellRelBuffer;
		try {
		// This header must stay the same as the one used by the other files.
		outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
				"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
				"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
				"   <configData dnPrefix=\"Undefined\">\n" + 
				"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
		
		// The SubNetwork and MeContext take the 3G site's rnc_name. siteRnc is used only in the
		// returned file name and in error messages.
		outputText("         <xn:SubNetwork id=\""+ model.atoll3GSite.rnc_name +"\">\n" +
                   "            <xn:MeContext id=\""+ model.atoll3GSite.rnc_name +"\">\n");
		outputText("               <xn:ManagedElement id=\"1\">\n" +
			"                  <un:RncFunction id=\"1\">\n");
		
		
		// This writes the relations, or the test-mode comment, inside the RncFunction opened
		// above.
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
	 * Errors are caught here, so the enclosing file method still writes its closing tags after a
	 * failure partway through the body.
	 */
	private void createGsmCellRelBody(String siteRnc) throws Exception {
		try {		
			// In test mode only an XML comment is written. Because createRelationsFile reuses this
			// body, its output also has no GSM relations in test mode.
			if (model.isLiveMode()) {						// only output these relations if in Live mode
				Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
				while (keyIt.hasNext()) {
					String key = keyIt.next();
					// The key comes from getCellsForConfig, but the cell is looked up in
					// atollUCells, so the key must be present in both maps.
					ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
					if ((model.atollUGNeighs != null) && ((model.atollUGNeighs.get(key) != null))) {
						for (String neighbour : model.atollUGNeighs.get(key)) {
							// For example, cell_id "C1" and neighbour "G7" give "C1-G7". The same
							// name is used for the relation and its VsDataContainer.
							String relName = cell.cell_id + "-" + neighbour;
							// A separate UtranCell element is opened for every neighbour. A cell
							// with three 2G neighbours therefore appears three times, each time
							// holding one GsmRelation.
							outputText("                     <un:UtranCell id=\"" + cell.cell_id + "\">\n");
							outputText("                        <gn:GsmRelation id=\"" + relName + "\" modifier=\"create\">\n");
							outputText("                           <gn:attributes>\n");
							// The neighbour string must equal a tx_id written by
							// createGsmCellFile, because that is the ExternalGsmCell id being
							// referenced here.
							outputText("                              <gn:adjacentCell>SubNetwork=ONRM_ROOT_MO_R,ExternalGsmCell=" + neighbour + "</gn:adjacentCell>\n");
							outputText("                           </gn:attributes>\n");
							outputText("                           <xn:VsDataContainer id=\"" + relName + "\" modifier=\"create\">\n");
							outputText("                              <xn:attributes>\n");
							outputText("                                 <xn:vsDataType>vsDataGsmRelation</xn:vsDataType>\n");
							outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02</xn:vsDataFormatVersion>\n");
							outputText("                                 <es:vsDataGsmRelation>\n");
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
	 * This file does not depend on the model. It always holds the same three femtocells, whatever
	 * the site.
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
				// i runs from 1 to 3, producing FEMTO1, FEMTO2 and FEMTO3 with cId equal to i.
				// Every value apart from the id, cId and scrambling code is fixed.
				outputText("          <un:ExternalUtranCell id=\"FEMTO" + i + "\" modifier=\"create\">\n");
				outputText("            <un:attributes>\n");
				outputText("               <un:userLabel/>\n");
				outputText("               <un:cId>" + i + "</un:cId>\n");		
				outputText("               <un:mcc>272</un:mcc>\n");
				outputText("               <un:mnc>1</un:mnc>\n");			
				outputText("               <un:rncId/>\n");
				outputText("               <un:uarfcnUl/>\n");
				outputText("               <un:uarfcnDl>" + "10712" + "</un:uarfcnDl>\n");
				// i = 3 gives PSC 12.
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
	 * This wraps the femto relations in the RNC's own SubNetwork and MeContext, as the GSM
	 * relation file does.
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
	 * Cells are visited in the key order of getCellsForConfig.
	 */
	private void createExtCellRelBody(String siteRnc) throws Exception {
		try {
			// Femtocells require a relationship from each 3G cell
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				// Cells whose carrier is not 'U' get no UtranCell element and no femto relations.
				if (getCarrier(key) == 'U') {											// only relevant for UMTS cells
					outputText("                     <un:UtranCell id=\"" + key + "\">\n");
					// This must run over the same 1..3 range as the loop in createExtCellFile, or
					// relations will point at FEMTO cells that were never created.
					for (int i = 1; i < 4; i++) {
						// For example, key "ABC1" with i = 2 gives "ABC1-FEMTO2".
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
	 * This gathers all four relation kinds into a single file inside one RncFunction.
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

			// The relation bodies must all be written between the RncFunction open tag above and
			// the close tag below. The GSM and femto blocks are the same ones written to the _11_
			// and _21_ relation files.
			createCoverageRelBody(siteRnc);
			
			// GSMRelations between 3G and 2G cells
			createGsmCellRelBody(siteRnc);
			
			// UtranRelations between 3G and 3G cells, including links to femtocells
			createCellRelBody(siteRnc);				// relations between UMTS cells
			// This depends on the FEMTO1..FEMTO3 cells that createExtCellFile defines.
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
	 * The body comes from createCoSitedLteBody, which is written inside the same RNC wrapper as
	 * the relation files.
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
			
			// This must be written between the RncFunction open and close tags.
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
}
