package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.TemplateValue;

import javax.swing.JOptionPane;

/**
 * Fills a TypedTemplate from the inherited template entries. Entries are matched by parameter name
 * and, where several MOCs share a name, by MOC as well.
 */
public class FileGenerator3gRNC extends FileGenerator{

	/**
	 * Rebuilt by every processTemplate call, and left partly filled if that call throws.
	 */
	private TypedTemplate currentTemplate = null;

	/*
	 * Reads the template values and stores each one in the matching field of the typed template.
	 * Fails if fewer than the required number of values were recognised.
	 */
	private void processTemplate() throws Exception {
		// Compared only against num, the count of matched entries. Nothing checks it against the
		// number of branches or fields below.
		int NUM_TEMPLATE_VALUES_REQUIRED = 110;
		// Incremented once per entry that matches a branch. A repeated name overwrites the same
		// field with the later value and still adds one.
		int num = 0;
		// A fresh TypedTemplate on every call, so fields from an earlier run never carry over. It
		// is assigned before the loop, so after any exception the field holds a partly filled
		// template.
		currentTemplate = new TypedTemplate();
		// template.size() counts every entry, including those no branch recognises, so it can be
		// larger than the final num.
		System.out.println("The template has " + template.size() + " values");
		// Declared outside the try so the catch can report the parameter that was being parsed
		// when the failure happened. It stays "" only if the template is empty, and then no parse
		// can fail.
		String name = "";
		// Only NumberFormatException is caught; any other exception leaves this method as it is.
		// Integer.parseInt also throws NumberFormatException for null, empty text, surrounding
		// spaces, decimals and values outside the int range, so all of these are reported under
		// the current name.
		try
		{
			// Entries are handled in list order, so when a name appears twice the last value wins.
			for (TemplateValue t : template)
			{
				// Every branch below compares this name exactly and case-sensitively. A name that
				// differs in case or has surrounding spaces matches nothing and is silently
				// skipped.
				name = t.getParamName();
				
				if (name.equals("absPrioCellRes_cellReselectionPriority"))
				{
					currentTemplate.absPrioCellRes_cellReselectionPriority = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("absPrioCellRes_sPrioritySearch1"))
				{
					currentTemplate.absPrioCellRes_sPrioritySearch1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("absPrioCellRes_sPrioritySearch2"))
				{
					currentTemplate.absPrioCellRes_sPrioritySearch2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("absPrioCellRes_threshServingLow"))
				{
					currentTemplate.absPrioCellRes_threshServingLow = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("absPrioCellRes_measIndFach"))
				{
					currentTemplate.absPrioCellRes_measIndFach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("accessClassesBarredCs"))
				{
					// Stored in multi-value form rather than parsed, as are accessClassesBarredPs,
					// accessClassNBarred and tCell.
					currentTemplate.accessClassesBarredCs = t.getMultiValue();
					num++;
				}
				else if (name.equals("accessClassesBarredPs"))
				{
					currentTemplate.accessClassesBarredPs = t.getMultiValue();
					num++;
				}
				else if (name.equals("accessClassNBarred"))
				{
					currentTemplate.accessClassNBarred = t.getMultiValue();
					num++;
				}
				else if (name.equals("admBlockRedirection_gsmRrc"))
				{
					currentTemplate.admBlockRedirection_gsmRrc = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("admBlockRedirection_rrc"))
				{
					currentTemplate.admBlockRedirection_rrc = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("admBlockRedirection_speech"))
				{
					currentTemplate.admBlockRedirection_speech = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("agpsEnabled"))
				{
					currentTemplate.agpsEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Eul object
				else if (name.equals("administrativeState") && t.getMOC().equals("Eul"))
				{
					// Reached only when the MOC is Eul. An administrativeState entry whose MOC is
					// none of Eul, Fach, Hsdsch, Pch, Rach or UtranCell matches no branch and is
					// not counted. The MOC test is what keeps all six from landing in the first
					// branch.
					currentTemplate.Eul_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Fach object
				else if (name.equals("administrativeState") && t.getMOC().equals("Fach"))
				{
					currentTemplate.Fach_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Hsdsch object
				else if (name.equals("administrativeState") && t.getMOC().equals("Hsdsch"))
				{
					currentTemplate.Hsdsch_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Pch object
				else if (name.equals("administrativeState") && t.getMOC().equals("Pch"))
				{
					currentTemplate.Pch_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the Rach object
				else if (name.equals("administrativeState") && t.getMOC().equals("Rach"))
				{
					currentTemplate.Rach_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				// The following parameters define the UtranCell object
				else if (name.equals("administrativeState") && t.getMOC().equals("UtranCell"))
				{
					currentTemplate.UtranCell_administrativeState = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aichPower"))
				{
					currentTemplate.aichPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aichTransmissionTiming"))
				{
					currentTemplate.aichTransmissionTiming = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("aseLoadThresholdUlSpeech_amr12200"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amr7950"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amr5900"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("amrNbSelector"))
				{
					currentTemplate.amrNbSelector = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amrWb8850"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseLoadThresholdUlSpeech_amrWb12650"))
				{
					currentTemplate.aseLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("amrWbRateUlMax"))
				{
					currentTemplate.amrWbRateUlMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("amrWbRateDlMax"))
				{
					currentTemplate.amrWbRateDlMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("anrIafUtranCellConfig_anrEnabled"))
				{
					currentTemplate.anrIafUtranCellConfig_anrEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseDlAdm"))
				{
					currentTemplate.aseDlAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("aseUlAdm"))
				{
					currentTemplate.aseUlAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("autoAcbRcssrThresh"))
				{
					currentTemplate.autoAcbRcssrThresh = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("bchPower"))
				{
					currentTemplate.bchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cbsSchedulePeriodLength"))
				{
					currentTemplate.cbsSchedulePeriodLength = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cellBroadcastSac"))
				{
					currentTemplate.cellBroadcastSac = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cellReselectionPriority"))
				{
					// Stored as the default-value array and not passed through Integer.parseInt.
					// Other array fields such as enhUeDrxSupport, hoType and the threshold arrays
					// follow the same pattern.
					currentTemplate.cellReselectionPriority = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("cellReserved"))
				{
					currentTemplate.cellReserved = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("codeLoadThresholdDlSf128"))
				{
					currentTemplate.codeLoadThresholdDlSf128 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("codeThresholdPdu656"))
				{
					currentTemplate.codeThresholdPdu656 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("compModeAdm"))
				{
					currentTemplate.compModeAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("constantValueCprach"))
				{
					currentTemplate.constantValueCprach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("coverageIndicator"))
				{
					currentTemplate.coverageIndicator = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cpcSupport"))
				{
					currentTemplate.cpcSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("cqiFeedbackCycle"))
				{
					currentTemplate.cqiFeedbackCycle = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("ctchAdmMargin"))
				{
					currentTemplate.ctchAdmMargin = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("ctchOccasionPeriod"))
				{
					currentTemplate.ctchOccasionPeriod = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcb_acbEnabled"))
				{
					currentTemplate.cyclicAcb_acbEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcb_rotationGroupSize"))
				{
					currentTemplate.cyclicAcb_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbCs_acbEnabled"))
				{
					currentTemplate.cyclicAcbCs_acbEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbCs_rotationGroupSize"))
				{
					currentTemplate.cyclicAcbCs_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbPs_acbEnabled"))
				{
					currentTemplate.cyclicAcbPs_acbEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("cyclicAcbPs_rotationGroupSize"))
				{
					currentTemplate.cyclicAcbPs_rotationGroupSize = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("dchIflsMarginCode"))
				{
					currentTemplate.dchIflsMarginCode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchIflsMarginPower"))
				{
					currentTemplate.dchIflsMarginPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchIflsThreshCode"))
				{
					currentTemplate.dchIflsThreshCode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchIflsThreshPower"))
				{
					currentTemplate.dchIflsThreshPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dchLoadSharing"))
				{
					currentTemplate.dchLoadSharing = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaAck1"))
				{
					currentTemplate.deltaAck1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaNack1"))
				{
					currentTemplate.deltaNack1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaAck2"))
				{
					currentTemplate.deltaAck2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaNack2"))
				{
					currentTemplate.deltaNack2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaCqi1"))
				{
					currentTemplate.deltaCqi1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("deltaCqi2"))
				{
					currentTemplate.deltaCqi2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dlCodeAdm"))
				{
					currentTemplate.dlCodeAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dlCodePowerCmEnabled"))
				{
					currentTemplate.dlCodePowerCmEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dmcrEnabled"))
				{
					currentTemplate.dmcrEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("dnclEnabled"))
				{
					currentTemplate.dnclEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("downswitchTimer"))
				{
					// Reads the upper bound through getMaxValue instead of getSingleValue.
					// hsdschInactivityTimerCpc, inactivityTimeMultiPsInteractive,
					// inactivityTimerEnhUeDrx, reportingRange1a, reportingRange1b, timeToTrigger1a
					// and timeToTrigger1b do the same.
					currentTemplate.downswitchTimer = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("dualBandMultiCarrierSupport"))
				{
					currentTemplate.dualBandMultiCarrierSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("edchDataFrameDelayThreshold"))
				{
					currentTemplate.edchDataFrameDelayThreshold = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("edchTti2Support"))
				{
					currentTemplate.edchTti2Support = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("enhUeDrxSupport"))
				{
					currentTemplate.enhUeDrxSupport = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("eulDchBalancingEnabled"))
				{
					currentTemplate.eulDchBalancingEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingLoad"))
				{
					currentTemplate.eulDchBalancingLoad = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingOverload"))
				{
					currentTemplate.eulDchBalancingOverload = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingReportPeriod"))
				{
					currentTemplate.eulDchBalancingReportPeriod = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingSupport"))
				{
					currentTemplate.eulDchBalancingSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingSuspendDownSw"))
				{
					currentTemplate.eulDchBalancingSuspendDownSw = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulDchBalancingTimerNg"))
				{
					currentTemplate.eulDchBalancingTimerNg = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulLoadTriggeredSoftCong"))
				{
					currentTemplate.eulLoadTriggeredSoftCong = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulMaxTargetRtwp"))
				{
					currentTemplate.eulMaxTargetRtwp = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulNonServingCellUsersAdm"))
				{
					currentTemplate.eulNonServingCellUsersAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("eulServingCellUsersAdm"))
				{
					currentTemplate.eulServingCellUsersAdm = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("eulServingCellUsersAdmTti2"))
				{
					currentTemplate.eulServingCellUsersAdmTti2 = t.getDefaultValueAsArray();
					num++;
				}
				
				else if (name.equals("eulTdSchedulingSupport"))
				{
					currentTemplate.eulTdSchedulingSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("fachMeasOccaCycLenCoeff"))
				{
					currentTemplate.fachMeasOccaCycLenCoeff = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("fdpchSupport"))
				{
					currentTemplate.fdpchSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("ganHoEnabled"))
				{
					currentTemplate.ganHoEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hardIfhoCorr"))
				{
					currentTemplate.hardIfhoCorr = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsSib3Config_hcsPrio"))
				{
					currentTemplate.hcsSib3Config_hcsPrio = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsSib3Config_qHcs"))
				{
					currentTemplate.hcsSib3Config_qHcs = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsSib3Config_sSearchHcs"))
				{
					currentTemplate.hcsSib3Config_sSearchHcs = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsUsage_connectedMode"))
				{
					currentTemplate.hcsUsage_connectedMode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hcsUsage_idleMode"))
				{
					currentTemplate.hcsUsage_idleMode = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hoType"))
				{
					currentTemplate.hoType = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsCellSelection"))
				{
					currentTemplate.hsCellSelection = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsdschInactivityTimer"))
				{
					currentTemplate.hsdschInactivityTimer = t.getDefaultValueAsArray();
					num++;
				}
				
				else if (name.equals("hsdschInactivityTimerCpc"))
				{
					currentTemplate.hsdschInactivityTimerCpc = Integer.parseInt(t.getMaxValue());
					num++;
				}
				
				else if (name.equals("hsdpaUsersAdm"))
				{
					currentTemplate.hsdpaUsersAdm = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsIflsDownswitch"))
				{
					currentTemplate.hsIflsDownswitch = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsIflsHighLoadThresh"))
				{
					currentTemplate.hsIflsHighLoadThresh = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsIflsMarginUsers"))
				{
					currentTemplate.hsIflsMarginUsers = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsIflsSpeechMultiRabTrigg"))
				{
					currentTemplate.hsIflsSpeechMultiRabTrigg = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsIflsThreshUsers"))
				{
					currentTemplate.hsIflsThreshUsers = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("hsLoadSharing"))
				{
					currentTemplate.hsLoadSharing = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsMeasurementPowerOffset"))
				{
					currentTemplate.hsMeasurementPowerOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("hsPathlossThreshold"))
				{
					// Kept as text without parsing, so this entry cannot raise
					// NumberFormatException. mocnCellProfileRef, rSiteRef, spareA and uraList are
					// stored the same way.
					currentTemplate.hsPathlossThreshold = t.getSingleValue();
					num++;
				}
				else if (name.equals("iFCong"))
				{
					currentTemplate.iFCong = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("iFHyst"))
				{
					currentTemplate.iFHyst = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("iflsMode"))
				{
					currentTemplate.iflsMode = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("iflsCpichEcnoThresh"))
				{
					currentTemplate.iflsCpichEcnoThresh = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("improvedL2Support"))
				{
					currentTemplate.improvedL2Support = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("inactivityTimeMultiPsInteractive"))
				{
					currentTemplate.inactivityTimeMultiPsInteractive = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("inactivityTimer"))
				{
					currentTemplate.inactivityTimer = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("inactivityTimerEnhUeDrx"))
				{
					currentTemplate.inactivityTimerEnhUeDrx = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("inactivityTimerPch"))
				{
					currentTemplate.inactivityTimerPch = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("increasedRachCoverageEnabled"))
				{
					currentTemplate.increasedRachCoverageEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("individualOffset"))
				{
					currentTemplate.individualOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("initialCqiRepetitionFactor"))
				{
					currentTemplate.initialCqiRepetitionFactor = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("initialAckNackRepetitionFactor"))
				{
					currentTemplate.initialAckNackRepetitionFactor = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
				else if (name.equals("interFreqFddMeasIndicator"))
				{
					currentTemplate.interFreqFddMeasIndicator = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("interPwrMax"))
				{
					currentTemplate.interPwrMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("interRate"))
				{
					currentTemplate.interRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("latitudeSign"))
				{
					currentTemplate.latitudeSign = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("latitude"))
				{
					currentTemplate.latitude = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadBasedHoSupport"))
				{
					currentTemplate.loadBasedHoSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadBasedHoType"))
				{
					currentTemplate.loadBasedHoType = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadSharingGsmThreshold"))
				{
					currentTemplate.loadSharingGsmThreshold = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadSharingGsmFraction"))
				{
					currentTemplate.loadSharingGsmFraction = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("loadSharingMargin"))
				{
					currentTemplate.loadSharingMargin = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("longitude"))
				{
					currentTemplate.longitude = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("lteMeasEnabled"))
				{
					currentTemplate.lteMeasEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxFach1Power"))
				{
					currentTemplate.maxFach1Power = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxFach2Power"))
				{
					currentTemplate.maxFach2Power = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maximumTransmissionPower"))
				{
					currentTemplate.maximumTransmissionPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxPreambleCycle"))
				{
					currentTemplate.maxPreambleCycle = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxPwrMax"))
				{
					currentTemplate.maxPwrMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxRate"))
				{
					currentTemplate.maxRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("maxTxPowerUl"))
				{
					currentTemplate.maxTxPowerUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("minimumRate"))
				{
					currentTemplate.minimumRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("minPwrMax"))
				{
					currentTemplate.minPwrMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("minPwrRl"))
				{
					currentTemplate.minPwrRl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("mixedModeRadio"))
				{
					currentTemplate.mixedModeRadio = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("mocnCellProfileRef"))
				{
					currentTemplate.mocnCellProfileRef = t.getSingleValue();
					num++;
				}
				else if (name.equals("multiCarrierSupport"))
				{
					currentTemplate.multiCarrierSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("multiCarrierMimoSupport"))
				{
					currentTemplate.multiCarrierMimoSupport = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("nOutSyncInd"))
				{
					currentTemplate.nOutSyncInd = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numEagchCodes")) {
					currentTemplate.numEagchCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numEhichErgchCodes")) {
					currentTemplate.numEhichErgchCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numHsPdschCodes")) {
					currentTemplate.numHsPdschCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("numHsScchCodes"))
				{
					currentTemplate.numHsScchCodes = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pathlossThreshold"))
				{
					currentTemplate.pathlossThreshold = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("pathlossThresholdEulTti2"))
				{
					currentTemplate.pathlossThresholdEulTti2 = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("pchPower"))
				{
					currentTemplate.pchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pichPower"))
				{
					currentTemplate.pichPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pOffset1Fach"))
				{
					currentTemplate.pOffset1Fach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pOffset3Fach"))
				{
					currentTemplate.pOffset3Fach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("powerOffsetP0"))
				{
					currentTemplate.powerOffsetP0 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("powerOffsetPpm"))
				{
					currentTemplate.powerOffsetPpm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("preambleRetransMax"))
				{
					currentTemplate.preambleRetransMax = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("preambleSignatures"))
				{
					currentTemplate.preambleSignatures = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("primarySchPower"))
				{
					currentTemplate.primarySchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("psHoToLteEnabled"))
				{
					currentTemplate.psHoToLteEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrAdm"))
				{
					currentTemplate.pwrAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr12200"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amr12200 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr7950"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amr7950 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amr5900"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amr5900 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amrWb8850"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amrWb8850 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("pwrLoadThresholdUlSpeech_amrWb12650"))
				{
					currentTemplate.pwrLoadThresholdUlSpeech_amrWb12650 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("qHyst1"))
				{
					currentTemplate.qHyst1 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("qHyst2"))
				{
					currentTemplate.qHyst2 = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("qQualMin") && !t.getMOC().equals("EUtranFreqRelation"))
				{
					// Any MOC other than EUtranFreqRelation lands here, and the next branch takes
					// EUtranFreqRelation, so every qQualMin entry is counted.
					currentTemplate.qQualMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qQualMin") && t.getMOC().equals("EUtranFreqRelation"))
				{
					currentTemplate.EUtranFreqRelation_qQualMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qRxLevMin") && t.getMOC().equals("UtranCell"))
				{
					// qRxLevMin is counted only for UtranCell and EUtranFreqRelation; entries with
					// any other MOC fall through uncounted.
					currentTemplate.UtranCell_qRxLevMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qRxLevMin") && t.getMOC().equals("EUtranFreqRelation"))
				{
					currentTemplate.EUtranFreqRelation_qRxLevMin = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("qualMeasQuantity"))
				{
					currentTemplate.qualMeasQuantity = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rateSelectionPsActive_channelType"))
				{
					currentTemplate.rateSelectionPsInteractive_channelType = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rateSelectionPsInteractive_dlPrefRate"))
				{
					currentTemplate.rateSelectionPsInteractive_dlPrefRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rateSelectionPsInteractive_ulPrefRate"))
				{
					currentTemplate.rateSelectionPsInteractive_ulPrefRate = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("redirectUarfcn"))
				{
					currentTemplate.redirectUarfcn = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("redirectionOrder"))
				{
					currentTemplate.redirectionOrder = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("releaseAseUlNg"))
				{
					currentTemplate.releaseAseUlNg = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirect"))
				{
					currentTemplate.releaseRedirect = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_csFallbackCsRelease"))
				{
					currentTemplate.releaseRedirectEutraTriggers_csFallbackCsRelease = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_csFallbackDchToFach"))
				{
					currentTemplate.releaseRedirectEutraTriggers_csFallbackDchToFach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_dchToFach"))
				{
					currentTemplate.releaseRedirectEutraTriggers_dchToFach = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_fachToUra"))
				{
					currentTemplate.releaseRedirectEutraTriggers_fachToUra = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_fastDormancy"))
				{
					currentTemplate.releaseRedirectEutraTriggers_fastDormancy = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("releaseRedirectEutraTriggers_normalRelease"))
				{
					currentTemplate.releaseRedirectEutraTriggers_normalRelease = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("reportingRange1a"))
				{
					currentTemplate.reportingRange1a = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("reportingRange1b"))
				{
					currentTemplate.reportingRange1b = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("rlFailureT"))
				{
					currentTemplate.rlFailureT = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rrcLcEnabled"))
				{
					currentTemplate.rrcLcEnabled = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("rSiteRef"))
				{
					currentTemplate.rSiteRef = t.getSingleValue();
					num++;
				}
				else if (name.equals("rwrEutraCc"))
				{
					currentTemplate.rwrEutraCc = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sccpchOffset") && t.getMOC().equals("Fach"))
				{
					// sccpchOffset is split by MOC into a Fach and a Pch field; entries with any
					// other MOC are skipped and not counted.
					currentTemplate.Fach_sccpchOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sccpchOffset") && t.getMOC().equals("Pch"))
				{
					currentTemplate.Pch_sccpchOffset = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("scramblingCodeWordNo"))
				{
					currentTemplate.scramblingCodeWordNo = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("secondarySchPower"))
				{
					currentTemplate.secondarySchPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("secondaryCpichPower"))
				{
					currentTemplate.secondaryCpichPower = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("servDiffRrcAdmHighPrioProfile"))
				{
					currentTemplate.servDiffRrcAdmHighPrioProfile = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("serviceRestrictions_csVideoCalls"))
				{
					currentTemplate.serviceRestrictions_csVideoCalls = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sHcsRat"))
				{
					currentTemplate.sHcsRat = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf128Adm"))
				{
					currentTemplate.sf128Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16Adm"))
				{
					currentTemplate.sf16Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16AdmUl"))
				{
					currentTemplate.sf16AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16gAdm"))
				{
					currentTemplate.sf16gAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf16gAdmUl"))
				{
					currentTemplate.sf16gAdm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf32Adm"))
				{
					currentTemplate.sf32Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf4AdmUl"))
				{
					currentTemplate.sf4AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf64AdmUl"))
				{
					currentTemplate.sf64AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf8Adm"))
				{
					currentTemplate.sf8Adm = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf8AdmUl"))
				{
					currentTemplate.sf8AdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sf8gAdmUl"))
				{
					currentTemplate.sf8gAdmUl = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib11UtranCellResult_sib11GsmTruncated"))
				{
					currentTemplate.sib11UtranCellResult_sib11GsmTruncated = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib11UtranCellResult_sib11IafTruncated"))
				{
					currentTemplate.sib11UtranCellResult_sib11IafTruncated = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib11UtranCellResult_sib11IefTruncated"))
				{
					currentTemplate.sib11UtranCellResult_sib11IefTruncated = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sib1PlmnScopeValueTag"))
				{
					currentTemplate.sib1PlmnScopeValueTag = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sInterSearch"))
				{
					currentTemplate.sInterSearch = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("sIntraSearch"))
				{
					currentTemplate.sIntraSearch = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("spare"))
				{
					currentTemplate.spare = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("spareA"))
				{
					currentTemplate.spareA = t.getSingleValue();
					num++;
				}
				else if (name.equals("spreadingFactor"))
				{
					currentTemplate.spreadingFactor = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("sRatSearch"))
				{
					currentTemplate.sRatSearch = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("srbAdmExempt"))
				{
					currentTemplate.srbAdmExempt = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("standAloneSrbSelector"))
				{
					currentTemplate.standAloneSrbSelector = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("subChannelNo"))
				{
					currentTemplate.subChannelNo = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("tCell"))
				{
					currentTemplate.tCell = t.getMultiValue();
					num++;
				}
				else if (name.equals("threshEulTti2Ecno"))
				{
					currentTemplate.threshEulTti2Ecno = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("threshHigh"))
				{
					currentTemplate.threshHigh = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshHigh2"))
				{
					currentTemplate.threshHigh2 = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshLow"))
				{
					currentTemplate.threshLow = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshLow2"))
				{
					currentTemplate.threshLow2 = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("threshXHigh"))
				{
					currentTemplate.threshXHigh = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("timeToTrigger1a"))
				{
					currentTemplate.timeToTrigger1a = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("timeToTrigger1b"))
				{
					currentTemplate.timeToTrigger1b = Integer.parseInt(t.getMaxValue());
					num++;
				}
				else if (name.equals("transmissionScheme"))
				{
					currentTemplate.transmissionScheme = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("treSelection"))
				{
					currentTemplate.treSelection = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("uarfcnUl"))
				{
					currentTemplate.uarfcnUl = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("uarfcnDl"))
				{
					currentTemplate.uarfcnDl = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("uraList"))
				{
					currentTemplate.uraList = t.getSingleValue();
					num++;
				}
				else if (name.equals("usedFreqThresh2dEcno"))
				{
					currentTemplate.usedFreqThresh2dEcno = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("usedFreqThresh2dRscp"))
				{
					currentTemplate.usedFreqThresh2dRscp = t.getDefaultValueAsArray();
					num++;
				}
				else if (name.equals("useId"))
				{
					currentTemplate.useId = Integer.parseInt(t.getSingleValue());
					num++;
				}
				else if (name.equals("utranCellPosition"))
				{
					currentTemplate.utranCellPosition = Integer.parseInt(t.getSingleValue());
					num++;
				}
				
			}
		}
		catch(NumberFormatException nfe)
		{
			// Prints parseInt's own message, the only place the offending input text appears.
			System.out.println(nfe.getMessage());
			// The rethrown exception carries only the parameter name. The first bad value stops
			// the loop, so later entries are never read and the count check below is skipped.
			throw new NumberFormatException(name);
		}
		// num counts matched entries, not distinct fields, so a repeated name counts twice and can
		// make up for a missing one. For example, 109 distinct names with one of them repeated
		// gives 110 and passes. Names that match no branch are not counted at all.
		if (num < NUM_TEMPLATE_VALUES_REQUIRED)
		{
			// Reports only the size of the shortfall, not which names were absent. For example,
			// 104 matched entries gives "6 template values missing".
			System.out.println("There are " + (NUM_TEMPLATE_VALUES_REQUIRED - num) + " template values missing, files will not be created");
			// showMessageDialog blocks until the user closes it, so the exception below is thrown
			// only after that. The number-format path above shows no dialog at all.
			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.TemplateValuesIncomplete"));
			// Thrown after the dialog as a plain Exception, and the partly filled currentTemplate
			// stays in the field.
			throw new Exception("Required template values are mising");
		}
		
	}
}
