package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Writes coverage relation XML for the configured cells, using the model and outputText inherited
 * from FileGenerator and the thresholds in currentTemplate.
 */
public class FileGeneratorAuto3gRNC extends FileGenerator {
    /**
     * This field must be set before createCoverageRelBody runs. Its hsPathlossThreshold holds two
     * values separated by a bar: the first serves most scenarios and the second serves scenarios
     * 4, 5, 11 and 12.
     */
    private TypedTemplate currentTemplate = null;

    /*
     * Writes the coverage relation XML blocks for every configured cell,
     * chosen by the cell's coverage scenario.
     */
    private void createCoverageRelBody(String siteRnc) throws Exception {
        try {
            // Cells are visited in the key order of the map returned by getCellsForConfig. Each
            // key is the cell name written into ids and references. Only the keys are read here,
            // not the map's values.
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();

            while (keyIt.hasNext()) {

                String key = keyIt.next();

                // A value of -1 marks a cell with no scenario. Such a cell is skipped before the
                // threshold is split, so it never triggers the error dialog and writes nothing.
                int coverageScenario = getCoverageScenario(key);
                if (coverageScenario != -1)

                {
                    // The bar is escaped because split takes a regular expression, and a bare "|"
                    // would split between every character. A value of "105|110" gives "105" at
                    // index 0, which most scenarios use, and "110" at index 1, which only
                    // scenarios 4, 5, 11 and 12 use. The template is read again for every cell, so
                    // it must be set before this method runs. If it is still null, the dereference
                    // throws and the catch below ends the whole loop.
                    String hsPathlossThreshold[] = this.currentTemplate.hsPathlossThreshold.split("\\|");
                    // Split drops trailing empty strings, so "105|", a value with no bar, and an
                    // empty value all give length 1 and land here. The check sits inside the loop,
                    // so the modal dialog appears once for every cell that has a scenario, and
                    // nothing is written for that cell. The loop then carries on with the next
                    // key.
                    if (hsPathlossThreshold.length < 2) {
                        // Error handling
                        JOptionPane
                                .showMessageDialog(Window.frame, Language
                                        .getLabelText("Provisioning.Error.hsPathlossThreshold"));
                    } else {
                        // Scenarios 1 to 14 are handled, and any other value writes nothing for
                        // the cell and shows no message. Cases 5 and 12 share one body, as do 7
                        // and 14. Every create block sets coverageIndicator 1, hsLoadSharing 1,
                        // dchLoadSharing 0 and hsIflsDownswitch 0. What varies between cases is
                        // the cell that holds the relation, the container id, the referenced cell,
                        // the threshold index and hsCellSelection. Delete blocks carry only the
                        // reference that names the relation to remove.
                        switch (coverageScenario) {
                            // Here the relation is held by the 'Y' variant of key and points back
                            // at key, using the first threshold and hsCellSelection 0. Cases 1 and
                            // 3 differ only in the container id, which is 2 here and 1 in case 3.
                            case 1: {
                                // Every case opens and closes its own UtranCell elements, so the
                                // output stays balanced whichever case runs. Any new case has to
                                // do the same.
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
                                // The reference is a full distinguished name in which the RNC name
                                // fills both the SubNetwork and the MeContext parts. For rnc_name
                                // RNC01 and key C1 it reads
                                // SubNetwork=ONRM_ROOT_MO_R,SubNetwork=RNC01,MeContext=RNC01,ManagedElement=1,RncFunction=1,UtranCell=C1.
                                // The name comes from model.atoll3GSite.rnc_name, not from
                                // siteRnc.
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
                            // This case writes two separate UtranCell elements for the same 'Y'
                            // variant. The first deletes container 1, whose reference points at
                            // the 'U' variant of key. The second creates container 1 again, now
                            // pointing at key with hsCellSelection 1. Both blocks use id 1, and
                            // the delete is written before the create.
                            case 2: {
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
                            // Same output as case 1 except that the container id is 1.
                            case 3: {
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
                            // Here the relation is held by the 'U' variant and uses the second
                            // threshold with hsCellSelection 1. Case 11 writes the same block.
                            case 4: {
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
                            // Here the relation is held by the 'U' variant with container id 2,
                            // the second threshold and hsCellSelection 0. Scenario 12 produces
                            // exactly the same output.
                            case 5:
                            case 12: {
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
                            // Unlike case 2, the delete and the create for container 1 sit inside
                            // one UtranCell element. The deleted relation also already references
                            // key rather than its 'U' variant. A second UtranCell element then
                            // adds the same relation on the 'U' variant, so key ends up referenced
                            // from both the 'Y' and the 'U' variants.
                            case 6: {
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
                            // Creates container 2 on both the 'Y' and the 'U' variants. Each
                            // points at key with the first threshold and hsCellSelection 0.
                            // Scenario 14 produces the same output.
                            case 7:
                            case 14: {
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
                            // From here on the direction is reversed. The relation is held by key
                            // itself and points at another carrier variant, instead of being held
                            // by a variant and pointing at key. This case uses the 'U' variant
                            // with hsCellSelection 0.
                            case 8: {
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
                            // Here the relation is held by key and points at its 'P' variant with
                            // hsCellSelection 1. Case 10 writes this same container and adds a
                            // second one.
                            case 9: {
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

                            // Both containers go on key in one UtranCell element. Container 1
                            // points at the 'P' variant with hsCellSelection 1, and container 2
                            // points at the 'T' variant with hsCellSelection 0. Both use threshold
                            // index 0. The first container is the same one case 9 writes on its
                            // own.
                            case 10: {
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
                            // This case writes exactly the same block as case 4: container 1 on
                            // the 'U' variant, pointing at key, with threshold index 1 and
                            // hsCellSelection 1.
                            case 11: {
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
                            // Like case 7, this writes to both the 'Y' and the 'U' variants, but
                            // with container id 1 and hsCellSelection 1 on each.
                            case 13: {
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
            // Any exception ends the loop here, including one from outputText or from a null
            // template. Cells after the failing one get no relation, and whatever was already
            // written stays in the output. The error is only printed: the method returns normally
            // and the caller is not told. siteRnc is used only in this message.
            System.out.println("Error writing Coveragerelation body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();

        }

    }

}
