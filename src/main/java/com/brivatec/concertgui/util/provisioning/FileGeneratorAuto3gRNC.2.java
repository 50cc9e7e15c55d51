package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.invobroker.utils.NameValuePair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles the configuration files needed for provisioning a new RNC site
 */
public class FileGeneratorAuto3gRNC extends FileGenerator {

    /**
     * Writes one UtranCell update per configured cell, holding up to two EUtranFreqRelation
     * containers. Any exception is caught and printed below, so none reaches the caller despite
     * the throws clause. Output stops at the failing element, leaving that cell's elements
     * unclosed.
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
                    // Cells are updated here, not created, because createCellBody is the one that
                    // creates them.
                    line = "                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"update\">\n";
                    outputText(line);
                    // The 6401 relation needs at least one value in each of these five template
                    // arrays. Its attributes then use index 0.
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
                        line = "                              <es:externalEutranFreq>SubNetwork=ONRM_ROOT_MO_R,FreqManagement=1,ExternalEutranFrequency=6401</es:externalEutranFreq>\n";
                        outputText(line);
                        Iterator autoIt = autoTemplate.get("EUtranFreqRelation").iterator();
                        while (autoIt.hasNext()) {
                            NameValuePair attr = (NameValuePair) autoIt.next();
                            // Only the first value of each attribute is written for the 6401
                            // relation.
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

                    // The 1549 relation needs at least two values in each array, because its
                    // attributes use index 1. A template with one value per array writes only the
                    // 6401 relation.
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
                            // Every EUtranFreqRelation attribute must carry a second value. A
                            // shorter array throws, and the catch ends output for this and all
                            // remaining cells.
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
                    line = "                     </un:UtranCell>\n";
                    outputText(line);
            }
        } catch (Exception e) {
            // The catch wraps the whole loop, so one failing cell stops every cell after it.
            System.out.println("Error writing add_CoSited LTE body data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes one UtranCell create per configured cell: attributes, the vsDataUtranCell container,
     * then Fach, Rach and Pch containers. For coverage scenarios 4 to 7 it then writes an update
     * of the co-sited 'U' carrier cell.
     */
    private void createCellBody(String siteRnc) throws Exception {
        try {
            String line = "";
            Iterator it = model.getCellsForConfig().keySet().iterator();

                // Fetched once and reused for every cell. Without a "UtranCell" entry this is null
                // and the first cell throws when iterating it; with no cells nothing is written.
                ArrayList<NameValuePair> utranCellAttrs = autoTemplate.get("UtranCell");

                // Form the groupings together in HashMap in preparation for printing them
                HashMap<String, ArrayList<NameValuePair>> groups = new HashMap<String, ArrayList<NameValuePair>>(10);
                while (it.hasNext()) {
                    System.out.println("AUTO OUTPUT");
                    String key = (String) it.next();
                    char carrier = getCarrier(key);
                    int coverageScenario = getCoverageScenario(key);
                    ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
                    line = "                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"create\">\n";
                    outputText(line);
                    line = "                        <un:attributes>\n";
                    outputText(line);
                    // The label is the site name, then site_name with spaces turned into
                    // underscores, then the last two characters of cell_id. A cell_id shorter than
                    // two characters throws.
                    line = "                           <un:userLabel>" + this.model.atoll3GSite.name + "_" + this.model.atoll3GSite.site_name.replace(' ', '_') + "_" + cell.cell_id.substring(cell.cell_id.length() - 2) + "</un:userLabel>\n";
                    outputText(line);
                    line = "                           <un:cId>" + cell.cid + "</un:cId>\n";
                    outputText(line);
                    line = "                           <un:localCellId>" + cell.cid + "</un:localCellId>\n";
                    outputText(line);
                    line = "                           <un:uarfcnUl>" + getValue(this.currentTemplate.uarfcnUl, coverageScenario, carrier, "uarfcnUl") + "</un:uarfcnUl>\n";
                    outputText(line);
                    line = "                           <un:uarfcnDl>" + getValue(this.currentTemplate.uarfcnDl, coverageScenario, carrier, "uarfcnDl") + "</un:uarfcnDl>\n";
                    outputText(line);
                    line = "                           <un:primaryScramblingCode>" + cell.scrambling_code + "</un:primaryScramblingCode>\n";
                    outputText(line);
                    // Power is read as a decimal and written in tenths, rounded: "33.5" becomes
                    // 335. A null or non-numeric value throws, and the catch ends output for all
                    // remaining cells.
                    line = "                           <un:primaryCpichPower>" + Math.round(Float.valueOf(cell.pilot_power).floatValue() * 10.0F) + "</un:primaryCpichPower>\n";
                    outputText(line);
                    // Written in tenths like the pilot power: "43" becomes 430.
                    line = "                           <un:maximumTransmissionPower>" + Math.round(Float.valueOf(cell.power_max).floatValue() * 10.0F) + "</un:maximumTransmissionPower>\n";
                    outputText(line);
                    line = "                           <un:primarySchPower>" + this.currentTemplate.primarySchPower + "</un:primarySchPower>\n";
                    outputText(line);
                    line = "                           <un:secondarySchPower>" + this.currentTemplate.secondarySchPower + "</un:secondarySchPower>\n";
                    outputText(line);
                    line = "                           <un:bchPower>" + this.currentTemplate.bchPower + "</un:bchPower>\n";
                    outputText(line);
                    line = "                           <un:lac>" + cell.lac + "</un:lac>\n";
                    outputText(line);
                    line = "                           <un:rac>" + cell.rac + "</un:rac>\n";
                    outputText(line);
                    line = "                           <un:sac>" + cell.sac + "</un:sac>\n";
                    outputText(line);
                    // Each comma-separated URA id becomes its own uraList element; "1,2" gives
                    // two. Entries are not trimmed, and an empty uraid1 still yields one empty
                    // element.
                    String[] uraList = cell.uraid1.split("\\,");
                    for (int i = 0; i < uraList.length; i++) {
                        line = "                           <un:uraList>" + uraList[i] + "</un:uraList>\n";
                        outputText(line);
                    }
                    // U900 cells hang off the Iub named from u900_wbts_id, all other cells off the
                    // one named from wbts_id. The same choice is repeated for iubLinkRef below and
                    // must stay in step with it.
                    if (isU900(key)) {
                        line = "                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + this.model.atoll3GSite.u900_wbts_id + "</un:utranCellIubLink>\n";
                    } else {
                        line = "                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + this.model.atoll3GSite.wbts_id + "</un:utranCellIubLink>\n";
                    }
                    outputText(line);
                    line = "                        </un:attributes>\n";
                    outputText(line);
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

                    line = "                              <es:tCell>" + cell.tcell + "</es:tCell>\n";
                    outputText(line);

                    // Start processing the attributes one at a time
                    groups.clear();
                    // The groups map is shared across cells and cleared just above, so one cell's
                    // grouped attributes never leak into the next cell.
                    Iterator autoIt = utranCellAttrs.iterator();
                    while (autoIt.hasNext()) {
                        NameValuePair attr = (NameValuePair) autoIt.next();
                        int underscoreIndex = attr.getName().indexOf('_');
                        if (underscoreIndex == -1) {
                            String[] vals = (String[]) attr.getValue();
                            // A value with zero or one entries is resolved through getValue by
                            // coverage scenario and carrier. A longer array is written out whole,
                            // one element per entry, without that lookup.
                            if (vals.length < 2) {
                                line = "                              <es:" + attr.getName() + ">" + getValue((String[]) attr.getValue(), coverageScenario, carrier, attr.getName()) + "</es:" + attr.getName() + ">\n";
                                outputText(line);
                            } else {
                                System.out.println(attr.getName() +" has multiple values "+ vals.length);
                                for (int i = 0; i < vals.length; i++) {
                                    line = "                              <un:" + attr.getName() + ">" + vals[i] + "</un:" + attr.getName() + ">\n";
                                    outputText(line);
                                }
                            }
                        } else {
                            // This is a parameter that goes in a grouping
                            String group = attr.getName().substring(0, underscoreIndex - 1);
                            // Template names holding an underscore belong to a grouping; the
                            // member name is the text after the first underscore. Its value is
                            // resolved now by getValue, so the stored value is a single String
                            // rather than the template's String[].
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
                    // Groups come out in HashMap iteration order, not template order. Members
                    // within a group keep the order they had in the UtranCell template list.
                    while (groupIt.hasNext()) {
                        String group = (String) groupIt.next();
                        line = "                              <es:" + group + ">\n";
                        outputText(line);
                        Iterator attrIt = groups.get(group).iterator();
                        while (attrIt.hasNext()) {
                            NameValuePair pair = (NameValuePair) attrIt.next();
                            // The cast to String holds because every grouped value was already
                            // resolved by getValue when it was added to the group.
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
                    if (this.model.atollUNeighs != null && this.model.atollUNeighs.get(key)!=null) {
                        Iterator neighborsIt = this.model.atollUNeighs.get(key).iterator();
                        while (neighborsIt.hasNext()) {
                            String neighbour = (String) neighborsIt.next();
                            // Each neighbour's relation towards this cell is named
                            // "<neighbour>-<key>" and is listed as reserving this cell. With no
                            // neighbour map, or no entry for this key, no reservedBy is written.
                            line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + neighbour + ",UtranRelation=" + neighbour + "-" + key + "</es:reservedBy>\n";
                            outputText(line);
                        }
                    }

                    // Only keys whose second-to-last character is 'P' or 'T' get the extra
                    // reservations. A key shorter than two characters throws here.
                    if (key.charAt(key.length() - 2) == 'P' || key.charAt(key.length() - 2) == 'T') {
                        // P and T cells need extra co-site reservations

                        int reservationScenario = getReservationScenario(key);
                        // Scenario 1 reserves via the 'U' cell, 2 via 'Y', 3 via 'Q', and 4 via
                        // both 'U' and 'Y'. Any other value adds no reservedBy, because there is
                        // no default branch.
                        switch (reservationScenario) {
                            case 1:
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'U') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                                break;

                            case 2:
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'Y') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                                break;

                            case 3:
                                line = "                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + this.model.atoll3GSite.rnc_name + ",MeContext=" + this.model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'Q') + ",vsDataCoverageRelation=1</es:reservedBy>\n";
                                outputText(line);
                                break;

                            case 4:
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
                    // Latitude is scaled so 90 degrees maps to 2^23: 53.0 gives 53 / 90 * 8388608,
                    // about 4939958. latitudeSign is always written as 0, so a negative latitude
                    // stays negative in this value.
                    int northing = Math.round((Float.parseFloat(this.model.atoll3GSite.latitude) / 90f) * 8388608f);
                    // Longitude is scaled so 360 degrees maps to 2^24: -6.0 gives about -279620.
                    // Both values come from the site, so every cell of the site gets the same
                    // position. A missing or non-numeric coordinate throws, and the catch below
                    // stops all remaining cells.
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
                    // Fach, Rach and Pch all use id "1". They are told apart only by vsDataType.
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
                    // The template lists are looked up by the plain names "Fach", "Rach" and
                    // "Pch". A missing entry throws, and the catch ends output for all remaining
                    // cells.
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

                    line = "                     </un:UtranCell>\n";
                    outputText(line);

                    // Coverage scenarios 4 to 7 also update the co-sited U carrier cell
                    if (coverageScenario == 4 || coverageScenario == 5 || coverageScenario == 6 || coverageScenario == 7) {
                        // Values for this update are looked up with carrier 'U', not the new
                        // cell's carrier, so they come from the 'U' column of the template.
                        line = "                     <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\" modifier=\"update\">\n";
                        outputText(line);
                        line = "                        <un:attributes>\n";
                        outputText(line);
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
            }
        }


    /**
     * Both start null and must be set before either body method runs. Otherwise the first template
     * access throws, and the error is only printed.
     */
    private TypedTemplate currentTemplate = null;
    private HashMap<String, ArrayList<NameValuePair>> autoTemplate = null;
}
