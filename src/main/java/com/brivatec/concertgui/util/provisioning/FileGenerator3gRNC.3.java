package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import java.util.Iterator;

public class FileGenerator3gRNC extends FileGenerator {
    /**
     * Read throughout createCellBody and null until assigned. If it is still null, the first
     * template field access throws and the catch in createCellBody ends the run.
     */
    private TypedTemplate currentTemplate = null;

    /**
     * Writes one UtranCell create element per configured cell. Each contains the standard
     * attributes, a vsDataUtranCell container, and Fach, Rach and Pch child containers. Scenarios
     * 4 to 7 add a U-carrier update. siteRnc is used only in the error message.
     */
    private void createCellBody(String siteRnc) throws Exception {
        try {
            // Cells are written in the key order of the map returned by getCellsForConfig. Each
            // key is a cell prefix used for lookups, relation names and carrier swaps.
            for (Iterator<String> it = model.getCellsForConfig().keySet().iterator(); it.hasNext(); ) {
                String cell_prefix = it.next();
                // carrier and coverageScenario are derived once per cell. Every getValue call for
                // this cell passes them to select the template value. The U-sibling update below
                // overrides only the carrier.
                char carrier = getCarrier(cell_prefix);
                int coverageScenario = getCoverageScenario(cell_prefix);
                // The cell record is looked up by the same key as the loop. A key missing from
                // atollUCells gives null, and the first field access throws and ends the loop.
                ProvisioningVFIEModel.AtollUCell auc = model.atollUCells.get(cell_prefix);
                
                // The element id is auc.cell_id. Relation and reservation references elsewhere are
                // built from cell_prefix.
                outputText("                     <un:UtranCell id=\"" + auc.cell_id + "\" modifier=\"create\">\n");
		outputText("                        <un:attributes>\n");
		// The label is "<site name>_<site_name with spaces as underscores>_<last two characters of
		// cell_id>". For a cell_id ending in "11", the suffix is "_11". A cell_id shorter than 2
		// characters throws.
		outputText("                           <un:userLabel>"+model.atoll3GSite.name+"_"+model.atoll3GSite.site_name.replace(' ', '_')+"_"+auc.cell_id.substring(auc.cell_id.length()-2)+"</un:userLabel>\n");

		outputText("                           <un:cId>"+auc.cid+"</un:cId>\n");

		outputText("                           <un:localCellId>"+auc.cid+"</un:localCellId>\n");

		outputText("                           <un:uarfcnUl>"+getValue(currentTemplate.uarfcnUl,coverageScenario,carrier,"uarfcnUl")+"</un:uarfcnUl>\n");
                outputText("                           <un:uarfcnDl>"+getValue(currentTemplate.uarfcnDl,coverageScenario,carrier,"uarfcnDl")+"</un:uarfcnDl>\n");

		outputText("                           <un:primaryScramblingCode>"+auc.scrambling_code+"</un:primaryScramblingCode>\n"); 

		// The pilot power text is scaled by 10 and rounded. For example, "33.5" becomes 335. Text
		// that is not a number throws and ends the loop.
		outputText("                           <un:primaryCpichPower>"+Math.round(Float.valueOf(auc.pilot_power).floatValue() * 10F)+"</un:primaryCpichPower>\n");

		// Same scaling as the pilot power: "43" becomes 430.
		outputText("                           <un:maximumTransmissionPower>"+Math.round(Float.valueOf(auc.power_max).floatValue() * 10F)+"</un:maximumTransmissionPower>\n");

		outputText("                           <un:primarySchPower>"+currentTemplate.primarySchPower+"</un:primarySchPower>\n");

		outputText("                           <un:secondarySchPower>"+currentTemplate.secondarySchPower+"</un:secondarySchPower>\n");

		outputText("                           <un:bchPower>"+currentTemplate.bchPower+"</un:bchPower>\n");

		outputText("                           <un:lac>"+auc.lac+"</un:lac>\n");

		outputText("                           <un:rac>"+auc.rac+"</un:rac>\n");

		outputText("                           <un:sac>"+auc.sac+"</un:sac>\n");

                // uraid1 is comma-separated, and each entry becomes its own uraList tag in the
                // same order. An empty uraid1 still writes one empty uraList tag. A null uraid1
                // throws and ends the loop.
                String[] uraList = auc.uraid1.split("\\,");
                for( int i=0; i < uraList.length; i++ ) {
                    outputText("                           <un:uraList>"+uraList[i]+"</un:uraList>\n");
                }

            	// U900 cells attach to the Iub link named by u900_wbts_id, all others to wbts_id.
            	// The iubLinkRef written further down makes the same choice, and the two must stay
            	// in step.
            	if (isU900(cell_prefix))
            		outputText("                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.u900_wbts_id + "</un:utranCellIubLink>\n"); 
            	else
            		outputText("                           <un:utranCellIubLink>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.wbts_id + "</un:utranCellIubLink>\n"); 

            	outputText("                        </un:attributes>\n");                
            	
            	// The vendor container reuses the cell id and sits inside the UtranCell element,
            	// after its standard attributes.
            	outputText("                         <xn:VsDataContainer id=\"" + auc.cell_id + "\" modifier=\"create\">\n");
            	outputText("                           <xn:attributes>\n");
            	outputText("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n");
            	// The same format version string is written in every vendor container in this
            	// method. Changing one without the others mixes versions in one file.
            	outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
                outputText("                              <es:vsDataUtranCell>\n");

                outputText("                              <es:tCell>" + auc.tcell + "</es:tCell>\n"); 
                
		outputText("                              <es:cellReserved>"+currentTemplate.cellReserved+"</es:cellReserved>\n");

		outputText("                              <es:treSelection>"+currentTemplate.treSelection+"</es:treSelection>\n");

                outputText("                              <es:qualMeasQuantity>"+currentTemplate.qualMeasQuantity+"</es:qualMeasQuantity>\n");
                
                outputText("                              <es:qHyst1>"+currentTemplate.qHyst1+"</es:qHyst1>\n");
                
                outputText("                              <es:qHyst2>"+currentTemplate.qHyst2+"</es:qHyst2>\n");

                outputText("                              <es:qQualMin>"+getValue(currentTemplate.qQualMin,coverageScenario,carrier,"qQualMin")+"</es:qQualMin>\n");
                
                outputText("                              <es:qRxLevMin>"+getValue(currentTemplate.UtranCell_qRxLevMin,coverageScenario,carrier,"qRxLevMin")+"</es:qRxLevMin>\n");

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

        outputText("                              <es:sRatSearch>"+getValue(currentTemplate.sRatSearch,coverageScenario,carrier,"sRatSearch")+"</es:sRatSearch>\n");
        
        outputText("                              <es:sIntraSearch>"+getValue(currentTemplate.sIntraSearch,coverageScenario,carrier,"sIntraSearch")+"</es:sIntraSearch>\n");
        
		outputText("                              <es:sInterSearch>"+getValue(currentTemplate.sInterSearch,coverageScenario,carrier,"sInterSearch")+"</es:sInterSearch>\n");
            
		outputText("                              <es:fachMeasOccaCycLenCoeff>"+currentTemplate.fachMeasOccaCycLenCoeff+"</es:fachMeasOccaCycLenCoeff>\n");

                // split takes a regex, so the pipe must be escaped; an unescaped "|" would split
                // between every character. An empty template value yields one empty element, and
                // therefore one empty tag. Trailing empty entries are dropped by split.
                String[] accessClassNBarred = currentTemplate.accessClassNBarred.split("\\|");
                for( int i=0; i < accessClassNBarred.length; i++ ) {
                    outputText("                              <un:accessClassNBarred>"+accessClassNBarred[i]+"</un:accessClassNBarred>\n");
                }

        // Written empty on every cell; no position value is set here.
        outputText("                              <es:utranCellPosition></es:utranCellPosition>\n");

        outputText("                              <es:maxTxPowerUl>"+currentTemplate.maxTxPowerUl+"</es:maxTxPowerUl>\n");
        
        // Each neighbour listed for this cell reserves it through that neighbour's relation. The
        // relation is named "<neighbour>-<cell_prefix>" and lives under the neighbour cell. With
        // no neighbour map, or no entry for this prefix, no reservedBy is written here.
        if(model.atollUNeighs != null && model.atollUNeighs.get(cell_prefix) != null) {
            Iterator<String> unrTargets = model.atollUNeighs.get(cell_prefix).iterator();
            while(unrTargets.hasNext()) {
                String thisTarget = unrTargets.next();
                outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + thisTarget + ",UtranRelation=" + thisTarget + "-" + cell_prefix + "</es:reservedBy>\n");
            }
        }
		
	    // Only prefixes whose second-to-last character is P or T get coverage-relation
	    // reservations. A prefix shorter than 2 characters throws here.
	    if(cell_prefix.charAt(cell_prefix.length()-2) == 'P' || cell_prefix.charAt(cell_prefix.length()-2) == 'T') {
	        // Scenario 1 reserves the U sibling, 2 the Y sibling and 3 the Q sibling. Scenario 4
	        // reserves both U and Y. Any other value writes no reservation.
	        switch(getReservationScenario(cell_prefix)) {
	            case 1:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'U') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            case 2:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'Y') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            case 3:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'Q') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            case 4:
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'U') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
                    outputText("                              <es:reservedBy>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(cell_prefix,'Y') + ",vsDataCoverageRelation=1</es:reservedBy>\n");
	                break;
	            default:
	            	break;
	        }
	    }

		outputText("                              <es:sib1PlmnScopeValueTag>"+currentTemplate.sib1PlmnScopeValueTag+"</es:sib1PlmnScopeValueTag>\n");

		outputText("                              <es:sf16Adm>"+currentTemplate.sf16Adm+"</es:sf16Adm>\n");

        // The handover type is chosen per coverage scenario and carrier, like the other getValue
        // fields, rather than taken as one template value.
        outputText("                              <es:hoType>"+getValue(currentTemplate.hoType,coverageScenario,carrier,"hoType")+"</es:hoType>\n");
        
        outputText("                              <es:usedFreqThresh2dEcno>"+getValue(currentTemplate.usedFreqThresh2dEcno,coverageScenario,carrier,"usedFreqThresh2dEcno")+"</es:usedFreqThresh2dEcno>\n");
            
        outputText("                              <es:usedFreqThresh2dRscp>"+getValue(currentTemplate.usedFreqThresh2dRscp,coverageScenario,carrier,"usedFreqThresh2dRscp")+"</es:usedFreqThresh2dRscp>\n");

		outputText("                              <es:administrativeState>"+currentTemplate.UtranCell_administrativeState+"</es:administrativeState>\n");

		outputText("                              <es:loadSharingGsmThreshold>"+currentTemplate.loadSharingGsmThreshold+"</es:loadSharingGsmThreshold>\n");

		outputText("                              <es:loadSharingGsmFraction>"+currentTemplate.loadSharingGsmFraction+"</es:loadSharingGsmFraction>\n");

        // Written empty on every cell; no directed retry target is set here.
        outputText("                              <es:snDirectedRetryTarget></es:snDirectedRetryTarget>\n");

		outputText("                              <es:rlFailureT>"+currentTemplate.rlFailureT+"</es:rlFailureT>\n");

		outputText("                              <es:nOutSyncInd>"+currentTemplate.nOutSyncInd+"</es:nOutSyncInd>\n");

		outputText("                              <es:sf4AdmUl>"+currentTemplate.sf4AdmUl+"</es:sf4AdmUl>\n");

		outputText("                              <es:hardIfhoCorr>"+currentTemplate.hardIfhoCorr+"</es:hardIfhoCorr>\n");

        outputText("                              <es:hsdpaUsersAdm>"+getValue(currentTemplate.hsdpaUsersAdm,coverageScenario,carrier,"hsdpaUsersAdm")+"</es:hsdpaUsersAdm>\n");
        
		outputText("                              <es:loadSharingMargin>"+currentTemplate.loadSharingMargin+"</es:loadSharingMargin>\n");

		outputText("                              <es:sHcsRat>"+currentTemplate.sHcsRat+"</es:sHcsRat>\n");

		outputText("                              <es:sf16gAdm>"+currentTemplate.sf16gAdm+"</es:sf16gAdm>\n");

		outputText("                              <es:sf16AdmUl>"+currentTemplate.sf16AdmUl+"</es:sf16AdmUl>\n");

		outputText("                              <es:sf8AdmUl>"+currentTemplate.sf8AdmUl+"</es:sf8AdmUl>\n");

		outputText("                              <es:sf8gAdmUl>"+currentTemplate.sf8gAdmUl+"</es:sf8gAdmUl>\n");

            	// Must pick the same Iub link as utranCellIubLink above for the same cell.
            	if (isU900(cell_prefix))
            		outputText("                              <es:iubLinkRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.u900_wbts_id + "</es:iubLinkRef>\n"); 
            	else
            		outputText("                              <es:iubLinkRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,IubLink=Iub_" + model.atoll3GSite.wbts_id + "</es:iubLinkRef>\n"); 

		outputText("                              <es:eulNonServingCellUsersAdm>"+currentTemplate.eulNonServingCellUsersAdm+"</es:eulNonServingCellUsersAdm>\n");

		outputText("                              <es:eulServingCellUsersAdm>"+getValue(currentTemplate.eulServingCellUsersAdm,coverageScenario,carrier,"eulServingCellUsersAdm")+"</es:eulServingCellUsersAdm>\n");

		outputText("                              <es:agpsEnabled>"+currentTemplate.agpsEnabled+"</es:agpsEnabled>\n");

		outputText("                              <es:codeLoadThresholdDlSf128>"+currentTemplate.codeLoadThresholdDlSf128+"</es:codeLoadThresholdDlSf128>\n");

		outputText("                              <es:pwrLoadThresholdDlSpeech>\n");

		outputText("                                <es:amr12200>" + currentTemplate.pwrLoadThresholdUlSpeech_amr12200 + "</es:amr12200>\n");

		outputText("                                <es:amr7950>" + currentTemplate.pwrLoadThresholdUlSpeech_amr7950 + "</es:amr7950>\n");

		outputText("                                <es:amr5900>" + currentTemplate.pwrLoadThresholdUlSpeech_amr5900 + "</es:amr5900>\n");

		outputText("                                <es:amrWb8850>" + currentTemplate.pwrLoadThresholdUlSpeech_amrWb8850 + "</es:amrWb8850>\n");

		outputText("                                <es:amrWb12650>" + currentTemplate.pwrLoadThresholdUlSpeech_amrWb12650 + "</es:amrWb12650>\n");

		outputText("                              </es:pwrLoadThresholdDlSpeech>\n");

		outputText("                              <es:aseLoadThresholdUlSpeech>\n");

		outputText("                                <es:amr12200>" + currentTemplate.aseLoadThresholdUlSpeech_amr12200 + "</es:amr12200>\n");

		outputText("                                <es:amr7950>" + currentTemplate.aseLoadThresholdUlSpeech_amr7950 + "</es:amr7950>\n");

		outputText("                                <es:amr5900>" + currentTemplate.aseLoadThresholdUlSpeech_amr5900 + "</es:amr5900>\n");

		outputText("                                <es:amrWb8850>" + currentTemplate.aseLoadThresholdUlSpeech_amrWb8850 + "</es:amrWb8850>\n");

		outputText("                                <es:amrWb12650>" + currentTemplate.aseLoadThresholdUlSpeech_amrWb12650 + "</es:amrWb12650>\n");

		outputText("                              </es:aseLoadThresholdUlSpeech>\n");

		// Same pipe-separated list handling as accessClassNBarred: one tag per entry, and an empty
		// value still yields one empty tag.
		String[] accessClassesBarredCs = currentTemplate.accessClassesBarredCs.split("\\|");
		for( int i=0; i < accessClassesBarredCs.length; i++ ) {
			outputText("                              <un:accessClassesBarredCs>"+accessClassesBarredCs[i]+"</un:accessClassesBarredCs>\n");
		}

		String[] accessClassesBarredPs = currentTemplate.accessClassesBarredPs.split("\\|");
		for( int i=0; i < accessClassesBarredPs.length; i++ ) {
			outputText("                              <un:accessClassesBarredPs>"+accessClassesBarredPs[i]+"</un:accessClassesBarredPs>\n");
		}

		outputText("                              <es:rateSelectionPsInteractive>\n");
		outputText("                                <es:channelType>" + currentTemplate.rateSelectionPsInteractive_channelType + "</es:channelType>\n");

		outputText("                                <es:ulPrefRate>" + currentTemplate.rateSelectionPsInteractive_ulPrefRate + "</es:ulPrefRate>\n");

		outputText("                                <es:dlPrefRate>" + currentTemplate.rateSelectionPsInteractive_dlPrefRate + "</es:dlPrefRate>\n");
		outputText("                              </es:rateSelectionPsInteractive>\n");

		outputText("                              <es:hcsUsage>\n");
		outputText("                                <es:idleMode>" + currentTemplate.hcsUsage_idleMode + "</es:idleMode>\n");

		outputText("                                <es:connectedMode>" + currentTemplate.hcsUsage_connectedMode + "</es:connectedMode>\n");
			outputText("                              </es:hcsUsage>\n");

		outputText("                              <es:hcsSib3Config>\n");
		outputText("                                <es:hcsPrio>" + currentTemplate.hcsSib3Config_hcsPrio + "</es:hcsPrio>\n");

		outputText("                                <es:qHcs>" + currentTemplate.hcsSib3Config_qHcs + "</es:qHcs>\n");

		outputText("                                <es:sSearchHcs>" + currentTemplate.hcsSib3Config_sSearchHcs + "</es:sSearchHcs>\n");
		outputText("                              </es:hcsSib3Config>\n");

		outputText("                              <es:amrWbRateUlMax>" + currentTemplate.amrWbRateUlMax + "</es:amrWbRateUlMax>\n");

		outputText("                              <es:amrWbRateDlMax>" + currentTemplate.amrWbRateDlMax + "</es:amrWbRateDlMax>\n");

		outputText("                              <es:antennaPosition>\n");
        outputText("                                <es:latitudeSign>0</es:latitudeSign>\n");
            
        // Latitude is scaled so that 90 degrees maps to 8388608 (2^23). For example, 45.0 gives
        // 0.5 * 8388608 = 4194304. latitudeSign above is always written as 0, so a negative
        // latitude stays in this number as a negative value. A non-numeric or null latitude throws
        // here and ends the whole loop in the catch below.
        int latNumeric = Math.round((Float.parseFloat(model.atoll3GSite.latitude)/90.0f) * 8388608.0f);
        // Longitude is scaled so that 360 degrees maps to 16777216 (2^24), so 180 maps to 8388608.
        // For example, -6.0 gives -6/360 * 16777216 = -279620.27, which rounds to -279620.
        // Math.round on a float returns an int, which holds the full range.
        int lonNumeric = Math.round((Float.parseFloat(model.atoll3GSite.longitude)/360.0f) * 16777216.0f);

        outputText("                                <es:latitude>" + latNumeric + "</es:latitude>\n");
        outputText("                                <es:longitude>" + lonNumeric + "</es:longitude>\n");
        outputText("                              </es:antennaPosition>\n");

		outputText("                              <es:mocnCellProfileRef>" + currentTemplate.mocnCellProfileRef + "</es:mocnCellProfileRef>\n");

		outputText("                              <es:standAloneSrbSelector>" + currentTemplate.standAloneSrbSelector + "</es:standAloneSrbSelector>\n");

		outputText("                              <es:amrNbSelector>" + currentTemplate.amrNbSelector + "</es:amrNbSelector>\n");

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

		outputText("                              <es:hsIflsThreshUsers>"+getValue(currentTemplate.hsIflsThreshUsers,coverageScenario,carrier,"hsIflsThreshUsers")+"</es:hsIflsThreshUsers>\n");

		outputText("                              <es:hsIflsMarginUsers>"+getValue(currentTemplate.hsIflsMarginUsers,coverageScenario,carrier,"hsIflsMarginUsers")+"</es:hsIflsMarginUsers>\n");

		outputText("                              <es:dchIflsThreshPower>" + currentTemplate.dchIflsThreshPower + "</es:dchIflsThreshPower>\n");

		outputText("                              <es:dchIflsThreshCode>" + currentTemplate.dchIflsThreshCode + "</es:dchIflsThreshCode>\n");

		outputText("                              <es:dchIflsMarginPower>" + currentTemplate.dchIflsMarginPower + "</es:dchIflsMarginPower>\n");

		outputText("                              <es:dchIflsMarginCode>" + currentTemplate.dchIflsMarginCode + "</es:dchIflsMarginCode>\n");

		outputText("                              <es:pathlossThreshold>"+getValue(currentTemplate.pathlossThreshold,coverageScenario,carrier,"pathlossThreshold")+"</es:pathlossThreshold>\n");

		String templateName = model.getTemplateName();
	    // The second iflsMode and iflsCpichEcnoThresh entries are used only when both hold: the
	    // template name ends in "g 2", "g 5" or "g 6", and the cell is carrier Y or Q with P
	    // coverage. Every other case reads index 0, so both arrays must have at least one element
	    // or this throws.
	    if(templateName.endsWith("g 2") || templateName.endsWith("g 5") || templateName.endsWith("g 6")) {
	        if ((carrier == 'Y' || carrier == 'Q') && hasPcoverage(cell_prefix)) {
	    		// A template with a single iflsMode entry still produces output. The fixed value 2
	    		// is written and a note goes to standard output, not to the generated file.
	    		if(currentTemplate.iflsMode.length < 2) {
	    			// This note goes to standard output only; the generated file just receives the
	    			// fixed value.
	    			System.out.println("\"iflsMode\" value for " + templateName + " only has 1 value; it should have 2. Using hardcoded value '2' for U900-Pcovereed cell");
	    			outputText("                              <es:iflsMode>2</es:iflsMode>\n");
	    		} else {
	    			outputText("                              <es:iflsMode>" + currentTemplate.iflsMode[1] + "</es:iflsMode>\n");
	    		}

	    		// The same fallback applies here with the fixed value -10 when the template has
	    		// only one threshold entry.
	    		if(currentTemplate.iflsCpichEcnoThresh.length < 2) {
	    			System.out.println("\"iflsCpichEcnoThresh\" value for " + templateName + " only has 1 value; it should have 2. Using hardcoded value '-10' for U900-Pcovereed cell");
	    			outputText("                              <es:iflsCpichEcnoThresh>-10</es:iflsCpichEcnoThresh>\n");
	    		} else {
	    			outputText("                              <es:iflsCpichEcnoThresh>" + currentTemplate.iflsCpichEcnoThresh[1] + "</es:iflsCpichEcnoThresh>\n");
	    		}
        	} else {
    			outputText("                              <es:iflsMode>" + currentTemplate.iflsMode[0] + "</es:iflsMode>\n");
    			outputText("                              <es:iflsCpichEcnoThresh>" + currentTemplate.iflsCpichEcnoThresh[0] + "</es:iflsCpichEcnoThresh>\n");
        	}
	    } else {
			outputText("                              <es:iflsMode>" + currentTemplate.iflsMode[0] + "</es:iflsMode>\n");
			outputText("                              <es:iflsCpichEcnoThresh>" + currentTemplate.iflsCpichEcnoThresh[0] + "</es:iflsCpichEcnoThresh>\n");
	    }

		outputText("                              <es:cpcSupport>" + currentTemplate.cpcSupport + "</es:cpcSupport>\n");

		outputText("                              <es:absPrioCellRes>\n");
		outputText("                                <es:cellReselectionPriority>" + currentTemplate.absPrioCellRes_cellReselectionPriority + "</es:cellReselectionPriority>\n");

		outputText("                                <es:sPrioritySearch1>" + currentTemplate.absPrioCellRes_sPrioritySearch1 + "</es:sPrioritySearch1>\n");

		outputText("                                <es:sPrioritySearch2>" + currentTemplate.absPrioCellRes_sPrioritySearch2 + "</es:sPrioritySearch2>\n");

		outputText("                                <es:threshServingLow>" + currentTemplate.absPrioCellRes_threshServingLow + "</es:threshServingLow>\n");

		outputText("                                <es:measIndFach>" + currentTemplate.absPrioCellRes_measIndFach + "</es:measIndFach>\n");
		outputText("                              </es:absPrioCellRes>\n");

		outputText("                              <es:spare>"+currentTemplate.spare+"</es:spare>\n"); 

		outputText("                              <es:secondaryCpichPower>"+currentTemplate.secondaryCpichPower+"</es:secondaryCpichPower>\n");

		outputText("                              <es:ctchAdmMargin>"+currentTemplate.ctchAdmMargin+"</es:ctchAdmMargin>\n");

		outputText("                              <es:rrcLcEnabled>"+currentTemplate.rrcLcEnabled+"</es:rrcLcEnabled>\n");

		outputText("                              <es:mixedModeRadio>"+currentTemplate.mixedModeRadio+"</es:mixedModeRadio>\n");

		outputText("                              <es:sf128Adm>"+currentTemplate.sf128Adm+"</es:sf128Adm>\n");

		outputText("                              <es:sf64AdmUl>"+currentTemplate.sf64AdmUl+"</es:sf64AdmUl>\n");
		outputText("                              <es:admBlockRedirection>\n");

		outputText("                                <es:gsmRrc>" + currentTemplate.admBlockRedirection_gsmRrc +"</es:gsmRrc>\n");

		outputText("                                <es:rrc>" + currentTemplate.admBlockRedirection_rrc +"</es:rrc>\n");

		outputText("                                <es:speech>" + currentTemplate.admBlockRedirection_speech +"</es:speech>\n");
		outputText("                              </es:admBlockRedirection>\n");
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

		outputText("                              <es:dmcrEnabled>"+currentTemplate.dmcrEnabled+"</es:dmcrEnabled>\n");

		outputText("                              <es:hsIflsHighLoadThresh>"+currentTemplate.hsIflsHighLoadThresh+"</es:hsIflsHighLoadThresh>\n");

		outputText("                              <es:hsIflsSpeechMultiRabTrigg>"+currentTemplate.hsIflsSpeechMultiRabTrigg+"</es:hsIflsSpeechMultiRabTrigg>\n");

		outputText("                              <es:releaseRedirect>"+currentTemplate.releaseRedirect+"</es:releaseRedirect>\n");
		outputText("                              <es:releaseRedirectEutraTriggers>\n");

		outputText("                                <es:csFallbackCsRelease>" + currentTemplate.releaseRedirectEutraTriggers_csFallbackCsRelease +"</es:csFallbackCsRelease>\n");

		outputText("                                <es:csFallbackDchToFach>" + currentTemplate.releaseRedirectEutraTriggers_csFallbackDchToFach +"</es:csFallbackDchToFach>\n");

		outputText("                                <es:dchToFach>" + currentTemplate.releaseRedirectEutraTriggers_dchToFach +"</es:dchToFach>\n");

		outputText("                                <es:fachToUra>" + currentTemplate.releaseRedirectEutraTriggers_fachToUra +"</es:fachToUra>\n");

		outputText("                                <es:fastDormancy>" + currentTemplate.releaseRedirectEutraTriggers_fastDormancy +"</es:fastDormancy>\n");

		outputText("                                <es:normalRelease>" + currentTemplate.releaseRedirectEutraTriggers_normalRelease +"</es:normalRelease>\n");
		outputText("                              </es:releaseRedirectEutraTriggers>\n");

		// Unlike the other pipe-separated lists, empty entries are skipped here. An empty spareA
		// value writes no spareA tag at all.
		String[] spareA = currentTemplate.spareA.split("\\|");
		for( int i=0; i < spareA.length; i++ ) {
			if(spareA[i] != null && spareA[i].length() > 0) {
				outputText("                              <un:spareA>"+spareA[i]+"</un:spareA>\n");
			}
		}

		outputText("                              <es:srbAdmExempt>"+currentTemplate.srbAdmExempt+"</es:srbAdmExempt>\n");

		outputText("                              <es:reportingRange1a>"+currentTemplate.reportingRange1a+"</es:reportingRange1a>\n");

		outputText("                              <es:reportingRange1b>"+currentTemplate.reportingRange1b+"</es:reportingRange1b>\n");

		outputText("                              <es:timeToTrigger1a>"+currentTemplate.timeToTrigger1a+"</es:timeToTrigger1a>\n");

		outputText("                              <es:timeToTrigger1b>"+currentTemplate.timeToTrigger1b+"</es:timeToTrigger1b>\n");

		outputText("                              <es:downswitchTimer>"+currentTemplate.downswitchTimer+"</es:downswitchTimer>\n");

		outputText("                              <es:hsdschInactivityTimer>"+getValue(currentTemplate.hsdschInactivityTimer,coverageScenario,carrier,"hsdschInactivityTimer")+"</es:hsdschInactivityTimer>\n");

		outputText("                              <es:hsdschInactivityTimerCpc>"+currentTemplate.hsdschInactivityTimerCpc+"</es:hsdschInactivityTimerCpc>\n");

	    outputText("                              <es:inactivityTimeMultiPsInteractive>"+currentTemplate.inactivityTimeMultiPsInteractive+"</es:inactivityTimeMultiPsInteractive>\n");

		outputText("                              <es:inactivityTimer>"+getValue(currentTemplate.inactivityTimer,coverageScenario,carrier,"inactivityTimer")+"</es:inactivityTimer>\n");

		outputText("                              <es:inactivityTimerEnhUeDrx>"+currentTemplate.inactivityTimerEnhUeDrx+"</es:inactivityTimerEnhUeDrx>\n");

		outputText("                              <es:inactivityTimerPch>"+currentTemplate.inactivityTimerPch+"</es:inactivityTimerPch>\n");

		outputText("                              <es:redirectUarfcn>"+currentTemplate.redirectUarfcn+"</es:redirectUarfcn>\n");

		outputText("                              <es:dnclEnabled>"+currentTemplate.dnclEnabled+"</es:dnclEnabled>\n");
		outputText("                              <es:anrIafUtranCellConfig>\n");

		outputText("                                <es:anrEnabled>" + currentTemplate.anrIafUtranCellConfig_anrEnabled +"</es:anrEnabled>\n");
		// relationAddEnabled is always written as 0, whatever the template holds. Only anrEnabled
		// comes from the template.
		outputText("                                <es:relationAddEnabled>0</es:relationAddEnabled>\n");
		outputText("                              </es:anrIafUtranCellConfig>\n");

		outputText("                              <es:servDiffRrcAdmHighPrioProfile>"+currentTemplate.servDiffRrcAdmHighPrioProfile+"</es:servDiffRrcAdmHighPrioProfile>\n");

		outputText("                              <es:dlCodePowerCmEnabled>"+currentTemplate.dlCodePowerCmEnabled+"</es:dlCodePowerCmEnabled>\n");

		outputText("                              <es:autoAcbRcssrThresh>"+currentTemplate.autoAcbRcssrThresh+"</es:autoAcbRcssrThresh>\n");

		outputText("                              <es:rwrEutraCc>"+currentTemplate.rwrEutraCc+"</es:rwrEutraCc>\n");

		outputText("                              </es:vsDataUtranCell>\n");
		outputText("                           </xn:attributes>\n");
		outputText("                        </xn:VsDataContainer>\n");
		// The Fach, Rach and Pch containers all use id "1". They are told apart by vsDataType,
		// each under this cell.
		outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
		outputText("                           <xn:attributes>\n");
        outputText("                              <xn:vsDataType>vsDataFach</xn:vsDataType>\n");
		outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
        outputText("                              <es:vsDataFach>\n"); 
        outputText("                                  <es:userLabel>Fach 1</es:userLabel>\n");	
		outputText("                                  <es:maxFach1Power>"+currentTemplate.maxFach1Power+"</es:maxFach1Power>\n"); 

		outputText("                                  <es:maxFach2Power>"+currentTemplate.maxFach2Power+"</es:maxFach2Power>\n"); 
		outputText("                                  <es:sccpchOffset>"+currentTemplate.Fach_sccpchOffset+"</es:sccpchOffset>\n"); 
		outputText("                                  <es:pOffset1Fach>"+currentTemplate.pOffset1Fach+"</es:pOffset1Fach>\n");
		outputText("                                  <es:pOffset3Fach>"+currentTemplate.pOffset3Fach+"</es:pOffset3Fach>\n");
		outputText("                                  <es:administrativeState>"+currentTemplate.Fach_administrativeState+"</es:administrativeState>\n");
		outputText("                              </es:vsDataFach>\n");
		outputText("                           </xn:attributes>\n");
		outputText("                        </xn:VsDataContainer>\n");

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
		outputText("                     </un:UtranCell>\n");
                
                // For coverage scenarios 4 to 7, an update of the sibling cell on carrier U
                // follows the create. Its frequency and a few search, load-sharing and timer
                // values are recomputed with carrier 'U' but with this cell's coverage scenario.
                // This element must stay after the closing UtranCell tag of the created cell.
                if (coverageScenario == 4 || coverageScenario == 5 || coverageScenario == 6 || coverageScenario == 7) {
		    // changeCarrier swaps the carrier letter in cell_prefix, not in auc.cell_id. So the
		    // sibling id is derived from the map key.
		    outputText("                     <un:UtranCell id=\"" + changeCarrier(cell_prefix,'U') + "\" modifier=\"update\">\n");
		    outputText("                        <un:attributes>\n");
		    outputText("                           <un:uarfcnDl>"+getValue(currentTemplate.uarfcnDl,coverageScenario,'U',"uarfcnDl")+"</un:uarfcnDl>\n");
		    outputText("                           <un:uarfcnUl>"+getValue(currentTemplate.uarfcnUl,coverageScenario,'U',"uarfcnUl")+"</un:uarfcnUl>\n");
		    outputText("                        </un:attributes>\n");                
		    outputText("                         <xn:VsDataContainer id=\"" + changeCarrier(cell_prefix,'U') + "\" modifier=\"update\">\n");
		    outputText("                           <xn:attributes>\n");
		    outputText("                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n");
		    outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
		    outputText("                              <es:vsDataUtranCell>\n");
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
             // The message names siteRnc but not the cell being written when the failure happened.
             System.out.println("Error writing add_Cell body data for " +  siteRnc + " " + e.getMessage());
             e.printStackTrace();
         }
    }

}
