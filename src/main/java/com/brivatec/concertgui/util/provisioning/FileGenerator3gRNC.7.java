package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import java.util.Iterator;

// CHECKSTYLE:OFF
public class FileGenerator3gRNC extends FileGenerator {

	private String gsmCellFileSuffix = "_10_add_GsmCell.xml";

	private String COMMON_FOOTER = "";
	
	private final StringBuffer gsmCellBuffer     = new StringBuffer(5000);
	private final StringBuffer gsmCellRelBuffer  = new StringBuffer(5000);
	private final StringBuffer extCellBuffer     = new StringBuffer(5000);
	private final StringBuffer extCellRelBuffer  = new StringBuffer(5000);

	/**
	 * Each create method assigns its own buffer here before its first outputText call.
	 */
	private StringBuffer currentBuffer = null;

	/**
	 * Must be set before createGsmCellFile runs. Every GSM cell reads maxTxPowerUl and
	 * individualOffset from it, so a null here fails at the first cell and the catch only logs it.
	 */
	private TypedTemplate currentTemplate = null;

	private String createGsmCellFile(final String siteRnc) throws Exception {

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

			// Cells come out in the key order of atollGTrans, one ExternalGsmCell per entry. An
			// empty map yields only the header and footer.
			final Iterator<String> keyIt = model.atollGTrans.keySet().iterator();
			while ( keyIt.hasNext()) {
				final String key = keyIt.next();
				final ProvisioningVFIEModel.AtollGTransmitter cell2G = model.atollGTrans.get(key);
				// tx_id is used as the element id, the userLabel and the VsDataContainer id. All
				// values are inserted as they are, without XML escaping.
				outputText( "         <gn:ExternalGsmCell id=\"" + cell2G.tx_id+ "\" modifier=\"create\">\n");
				outputText( "            <gn:attributes>\n");
				outputText( "               <gn:userLabel>" + cell2G.tx_id + "</gn:userLabel>\n");
				outputText( "               <gn:cellIdentity>" + cell2G.cellid + "</gn:cellIdentity>\n");
				outputText( "               <gn:bcchFrequency>" + cell2G.control_channel + "</gn:bcchFrequency>\n");
				// The first BSIC character becomes ncc and the rest becomes bcc, e.g. "47" gives
				// ncc 4 and bcc 7. A null or one-character BSIC leaves out both elements.
				if ((cell2G.bsic != null) && (cell2G.bsic.length() > 1)) {
					outputText( "               <gn:ncc>" + cell2G.bsic.substring(0, 1) + "</gn:ncc>\n");
					outputText( "               <gn:bcc>" + cell2G.bsic.substring(1) + "</gn:bcc>\n");
				}

				outputText( "               <gn:lac>" + cell2G.lac + "</gn:lac>\n");
				outputText( "               <gn:mcc>" + cell2G.mcc + "</gn:mcc>\n");
				outputText( "               <gn:mnc>" + cell2G.mnc + "</gn:mnc>\n");
				outputText( "            </gn:attributes>\n");
				outputText( "            <xn:VsDataContainer id=\"" + cell2G.tx_id + "\" modifier=\"create\">\n");
				outputText( "               <xn:attributes>\n");
				outputText( "                  <xn:vsDataType>vsDataExternalGsmCell</xn:vsDataType>\n");
				outputText( "                  <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
				outputText( "                  <es:vsDataExternalGsmCell>\n");
				outputText( "                     <es:maxTxPowerUl>" + currentTemplate.maxTxPowerUl + "</es:maxTxPowerUl>\n");
				outputText( "                     <es:qRxLevMin>100</es:qRxLevMin>\n");
				outputText( "                     <es:individualOffset>" + currentTemplate.individualOffset + "</es:individualOffset>\n");
				outputText( "                     <es:parentSystem>SubNetwork=ONRM_ROOT_MO_R,vsDataExternalGsmPlmn=272_1_2</es:parentSystem>\n");
				outputText( "                     <es:mncLength>2</es:mncLength>\n");
				// Channels 512..885 get band indicator 0, all others 2
				final int controlChannelNum = Integer.parseInt(cell2G.control_channel);
				// control_channel must be a whole number. A null or non-numeric value makes the
				// parse above throw, and the catch below ends this file at that cell. The band
				// test is exclusive, so 511 and 886 both get indicator 2.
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


			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			// The failure is logged and not rethrown, so the file name below is still returned.
			// The buffer keeps whatever was written before the failing step.
			System.out.println("Error writing GsmCell data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		// For siteRnc "R1" this gives "R1_10_add_GsmCell.xml".
		return ( siteRnc + gsmCellFileSuffix );
	}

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

			// The RNC name from atoll3GSite is the id of both SubNetwork and MeContext. siteRnc
			// only names the file and appears in log messages.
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
		return ( siteRnc + "_11_GsmCell_Relations.xml" );
	}

	private void createGsmCellRelBody(final String siteRnc) throws Exception {
		// Body failures are caught here and not passed up, so the caller still writes the closing
		// RncFunction, ManagedElement, MeContext and SubNetwork tags.
		try {
			// In test mode only an XML comment goes inside RncFunction. The surrounding elements
			// are written the same way in both modes.
			if ( model.isLiveMode() ) {
			    final Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			    while ( keyIt.hasNext() ) {
			    	final String key = keyIt.next();
			    	// Every key from getCellsForConfig that has GSM neighbours must also be in
			    	// atollUCells. Otherwise cell is null and reading cell_id throws.
			    	final ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
			    	if ( (model.atollUGNeighs != null )
			    			&& ( model.atollUGNeighs.get(key) != null )) {
			    		// Each neighbour gets its own UtranCell wrapper holding one GsmRelation.
			    		// Three neighbours give three UtranCell elements with the same id. The
			    		// relation id is cell_id and neighbour joined by "-", e.g. "U12-G7". A
			    		// repeated neighbour repeats the id.
			    		for (final String neighbour : model.atollUGNeighs.get(key)) {
			    			final String relName = cell.cell_id + "-" + neighbour;
			    			outputText("                     <un:UtranCell id=\"" + cell.cell_id + "\">\n");
			    			outputText("                        <gn:GsmRelation id=\"" + relName + "\" modifier=\"create\">\n");
			    			outputText("                           <gn:attributes>\n");
			    			outputText("                              <gn:adjacentCell>SubNetwork=ONRM_ROOT_MO_R,ExternalGsmCell=" + neighbour + "</gn:adjacentCell>\n");
			    			outputText("                           </gn:attributes>\n");
			    			outputText("                           <xn:VsDataContainer id=\"" + relName + "\" modifier=\"create\">\n");
			    			outputText("                              <xn:attributes>\n");
			    			outputText("                                 <xn:vsDataType>vsDataGsmRelation</xn:vsDataType>\n");
			    			outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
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

			} else {
				outputText("                  <!-- Running in Test Mode - Gsm Cell Relations will not be output -->\n");
			}
		} catch (Exception e) {
			System.out.println("Error writing GsmCell_Relation body for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}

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
				// i runs 1 to 3, giving FEMTO1 to FEMTO3 with cId equal to i and scrambling codes
				// 10, 11 and 12.
				outputText("          <un:ExternalUtranCell id=\"FEMTO" + i + "\" modifier=\"create\">\n");
				outputText("            <un:attributes>\n");
				outputText("               <un:userLabel/>\n");
				outputText("               <un:cId>" + i + "</un:cId>\n");
				outputText("               <un:mcc>272</un:mcc>\n");
				outputText("               <un:mnc>1</un:mnc>\n");
				outputText("               <un:rncId/>\n");
				outputText("               <un:uarfcnUl/>\n");
				outputText("               <un:uarfcnDl>10712</un:uarfcnDl>\n");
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
				outputText("                     <es:parentSystem>SubNetwork=ONRM_ROOT_MO_R,vsDataExternalUtranPlmn=272_1_2</es:parentSystem>\n");
				outputText("                     <es:mncLength>2</es:mncLength>\n");
				outputText("                  </es:vsDataExternalUtranCell>\n");
				outputText("               </xn:attributes>\n");
				outputText("            </xn:VsDataContainer>\n");
				outputText("         </un:ExternalUtranCell>\n");
			}
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing ExtCell data for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		return ( siteRnc + "_21_add_ExtCell.xml" );
	}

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

			// Same nesting as the GSM relation file. Only the body and the file name differ.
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
		return ( siteRnc + "_21_ExtCell_Relations.xml" );
	}


}
// CHECKSTYLE:ON
