package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import java.util.Iterator;

/**
 * Builds bulk CM configuration XML for an RNC: the cell file, the service areas of a location
 * area, and the LTE frequency relations of co-sited 3G cells. Each generated section assumes the
 * tags opened before it are closed afterwards, in reverse order.
 */
public class FileGenerator3gRNC extends FileGenerator {

    /**
     * Written last by createCellFile. The outer SubNetwork, configData and bulkCmConfigDataFile
     * opened there are not closed by any of this class's own text.
     */
    private String COMMON_FOOTER = "";

    /**
     * 5000 is only the starting capacity; StringBuffer grows when more text is appended.
     */
    private final StringBuffer cellBuffer = new StringBuffer(5000);

    private StringBuffer currentBuffer = null;

    private TypedTemplate currentTemplate = null;


    /**
     * Returns the file name even when writing failed, because exceptions are logged and swallowed
     * here. Example: siteRnc "RNC7" gives "RNC7_01_add_Cells.xml", and the buffer may hold only
     * part of the document.
     */
    private String createCellFile(String siteRnc) throws Exception {
        // Selects the cell buffer before any text is written.
        currentBuffer = cellBuffer;
        try {
            outputText(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                "   <configData dnPrefix=\"Undefined\">\n" +
                "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");

            // Both ids come from model.atoll3GSite.rnc_name, not from siteRnc. siteRnc only names
            // the file and labels the error message.
            outputText(
                    "         <xn:SubNetwork id=\""+model.atoll3GSite.rnc_name+"\">\n" +
                    "            <xn:MeContext id=\""+model.atoll3GSite.rnc_name+"\">\n");

            outputText(
                    "               <xn:ManagedElement id=\"1\">\n" +
                    "                  <un:RncFunction id=\"1\">\n");

            // Cell content must sit inside RncFunction, so it goes between the open and close tags
            // written around it.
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
        }
        
        
        return siteRnc + "_01_add_Cells.xml";
    }


    /**
     * With no cells configured, nothing is written, not even the location area container. An
     * exception stops the loop, so later cells are not written.
     */
    private void createAreasBody(String siteRnc) throws Exception {
        try {

            boolean firstEntry = true;
            // Keys come from getCellsForConfig, but the cell data is looked up in atollUCells by
            // the same key.
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);

                // Only the first cell's lac is used. Every service area below is nested in that
                // one location area, whatever lac the later cells have.
                if (firstEntry) {
                    // This container is not closed here. Its closing tag must follow this method,
                    // after the last service area.
                    outputText(
                        "               <xn:VsDataContainer id=\"" + cell.lac + "\">\n" +
                        "                  <xn:attributes>\n" +
                        "                     <xn:vsDataType>vsDataLocationArea</xn:vsDataType>\n" +
                        "                     <xn:vsDataFormatVersion>" + "EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n" +
                        "                     <es:vsDataLocationArea/>\n" +
                        "                  </xn:attributes>\n");
                    firstEntry = false;
                }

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
            System.out.println("Error writing add_Areas body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Writes one UtranCell update per configured cell. An exception ends the whole loop, and the
     * cell being written may be left without its closing UtranCell tag.
     */
    private void createCoSitedLteBody (String siteRnc) throws Exception {
        try {
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                // Runs for each cell before the template name and currentTemplate are read below.
                getCarrier(key);
                getCoverageScenario(key);
                String template_name = model.getTemplateName();
                ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);

                outputText("                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"update\">\n");
                
                // Index 0 of the template arrays feeds the 6400 relation and index 1 feeds the
                // 1450 relation. Each block needs its index present in these five arrays;
                // qQualMin, threshHigh2 and threshLow2 are indexed without a length check.
                if (currentTemplate.cellReselectionPriority.length > 0 && currentTemplate.EUtranFreqRelation_qRxLevMin.length > 0 && currentTemplate.redirectionOrder.length > 0 && currentTemplate.threshHigh.length > 0 && currentTemplate.threshLow.length > 0) {

                    // Names ending "g 2" to "g 6", or "3 to 4", create the relation; all others
                    // update an existing one.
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

                // Checked on its own, so the 1450 relation can be written even when the 6400 block
                // was skipped only if every array has two or more entries.
                if (currentTemplate.cellReselectionPriority.length > 1 && currentTemplate.EUtranFreqRelation_qRxLevMin.length > 1 && currentTemplate.redirectionOrder.length > 1 && currentTemplate.threshHigh.length > 1 && currentTemplate.threshLow.length > 1) {

                    // Narrower than the 6400 list: only "g 2", "g 3", "g 4" and "g 3 to 4" create.
                    // Example: a name ending "g 5" creates 6400 but updates 1450.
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

                outputText("                     </un:UtranCell>\n");
            }

        } catch (Exception e) {
            System.out.println("Error writing add_CoSited LTE body data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    }
}
