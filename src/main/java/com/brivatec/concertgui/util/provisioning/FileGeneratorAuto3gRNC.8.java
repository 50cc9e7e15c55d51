package com.brivatec.concertgui.util.provisioning;

public class FileGeneratorAuto3gRNC extends FileGenerator {

	/**
	 * Non-static inner class, so an instance can only be created through an enclosing
	 * FileGeneratorAuto3gRNC, as in generator.new TypedTemplate(). Every field is public and
	 * mutable with no range checks, so whatever is assigned is kept as is.
	 */
	public class TypedTemplate {
		
		/**
		 * Most int fields start at -1. A field still holding -1 was either never assigned or was
		 * set to -1 on purpose; nothing here tells the two apart.
		 */
		public int absPrioCellRes_cellReselectionPriority = -1;
		public int absPrioCellRes_sPrioritySearch1 = -1;
		public int absPrioCellRes_sPrioritySearch2 = -1;
		public int absPrioCellRes_threshServingLow = -1;
		
		/**
		 * String fields start as empty strings, never null, so isEmpty() or length() on an
		 * untouched field does not throw.
		 */
		public String accessClassesBarredCs = "";
		public String accessClassesBarredPs = "";
		public String accessClassNBarred = "";
		
		/**
		 * The administrative-state fields start at 0, not -1, so an untouched one cannot be told
		 * apart from an explicit 0.
		 */
		public int UtranCell_administrativeState = 0;
		
		public int Eul_administrativeState = 0;
		
		public int Fach_administrativeState = 0;
		
		public int Hsdsch_administrativeState = 0;
		
		public int Pch_administrativeState = 0;
		
		public int Rach_administrativeState = 0;

		public int admBlockRedirection_gsmRrc = -1;
		public int admBlockRedirection_rrc = -1;
		public int admBlockRedirection_speech = -1;
		
		public int agpsEnabled = -1;
		
		public int aichPower = -1;
		public int aichTransmissionTiming = -1;
		
		public int amrNbSelector = -1;
		
		public int amrWbRateUlMax = -1;
		public int amrWbRateDlMax = -1;
		
		public int aseDlAdm = -1;
		/**
		 * These five load thresholds start at 100 instead of -1, so an untouched field carries 100
		 * into whatever reads it.
		 */
		public int aseLoadThresholdUlSpeech_amr12200 = 100;
		public int aseLoadThresholdUlSpeech_amr7950 = 100;
		public int aseLoadThresholdUlSpeech_amr5900 = 100;
		public int aseLoadThresholdUlSpeech_amrWb8850 = 100;
		public int aseLoadThresholdUlSpeech_amrWb12650 = 100;
		public int aseUlAdm = -1;
		
		public int bchPower = -1;
		
		public int cbsSchedulePeriodLength = -1;
		
		/**
		 * Array fields start as zero-length arrays, not null, so length is 0 and a for-each loop
		 * over an untouched field runs zero times. Their entries are Strings, not ints.
		 */
		public String[] cellReselectionPriority = {};
		public int cellReserved = -1;
		public int cellBroadcastSac = -1;
		
		public int codeLoadThresholdDlSf128 = -1;
		public int codeThresholdPdu656 = -1;
		public int compModeAdm = -1;
		public int constantValueCprach = -1;
		public int coverageIndicator = -1;
		public int cpcSupport = -1;
		public int cqiFeedbackCycle = -1;
		
		public int ctchAdmMargin = -1;
		public int ctchOccasionPeriod = -1;
		
		public int cyclicAcb_acbEnabled = -1;
		public int cyclicAcb_rotationGroupSize = -1;
		
		public int cyclicAcbCs_acbEnabled = -1;
		public int cyclicAcbCs_rotationGroupSize = -1;
		
		public int cyclicAcbPs_acbEnabled = -1;
		public int cyclicAcbPs_rotationGroupSize = -1;
		
		public int dchIflsMarginCode = -1;
		public int dchIflsMarginPower = -1;
		public int dchIflsThreshCode = -1;
		public int dchIflsThreshPower = -1;
		public int dchLoadSharing = -1;
		public int deltaAck1 = -1;
		public int deltaNack1 = -1;
		public int deltaAck2 = -1;
		public int deltaNack2 = -1;
		public int deltaCqi1 = -1;
		public int deltaCqi2 = -1;
		public int dlCodeAdm = -1;
		public int dmcrEnabled = -1;
		public int dnclEnabled = -1;
		public int downswitchTimer = -1;
		public int dualBandMultiCarrierSupport = -1;
		
		public int edchDataFrameDelayThreshold = -1;
		public int edchTti2Support = -1;
		public String[] enhUeDrxSupport = {};
		public int eulDchBalancingEnabled = -1;
		public int eulDchBalancingLoad = -1;
		public int eulDchBalancingOverload = -1;
		public int eulDchBalancingReportPeriod = -1;
		public int eulDchBalancingSupport = -1;
		public int eulDchBalancingSuspendDownSw = -1;
		public int eulDchBalancingTimerNg = -1;
		public int eulLoadTriggeredSoftCong = -1;
		public int eulMaxTargetRtwp = -1;
		public int eulNonServingCellUsersAdm = -1;
		public int eulServingCellUsersAdm = -1;
		public String[] eulServingCellUsersAdmTti2 = {};
		public int eulTdSchedulingSupport = -1;
		
		public int fachMeasOccaCycLenCoeff = -1;
		public int fdpchSupport = -1;
		
		public int ganHoEnabled = -1;
		
		public String[] hoType = {};
		public int hardIfhoCorr = -1;
		public int hcsSib3Config_hcsPrio = -1;
		public int hcsSib3Config_qHcs = -1;
		public int hcsSib3Config_sSearchHcs = -1;
		public int hcsUsage_connectedMode = -1;
		public int hcsUsage_idleMode = -1;
		
		public int hsCellSelection = -1;
		public String[] hsdschInactivityTimer = {};
		public int hsdpaUsersAdm = -1;
		public int hsdschInactivityTimerCpc = -1;
		public int hsIflsDownswitch = -1;
		public int hsIflsHighLoadThresh = -1;
		public String[] hsIflsMarginUsers = {};
		public int hsIflsSpeechMultiRabTrigg = -1;
		public String[] hsIflsThreshUsers = {};
		public int hsLoadSharing = -1;
		public int hsMeasurementPowerOffset = -1;
		/**
		 * This is a single String, while pathlossThreshold and pathlossThresholdEulTti2 below are
		 * String arrays.
		 */
		public String hsPathlossThreshold = "";
		
		public int iFCong = -1;
		public int iFHyst = -1;
		public String[] iflsMode = {};
		public int improvedL2Support = -1;
		public int inactivityTimeMultiPsInteractive = -1;
		public String[] inactivityTimer = {};
		public int inactivityTimerEnhUeDrx = -1;
		public int inactivityTimerPch = -1;
		public int increasedRachCoverageEnabled = -1;
		public int individualOffset = -1;
		public int initialCqiRepetitionFactor = -1;
		public int initialAckNackRepetitionFactor = -1;
		public int interFreqFddMeasIndicator = -1;
		public int interPwrMax = -1;
		public int interRate = -1;
		
		public int latitudeSign = -1;
		public int latitude = -1;
		public int loadBasedHoSupport = -1;
		public int loadBasedHoType = -1;
		public int loadSharingMargin = -1;
		public int loadSharingGsmThreshold = -1;
		public int loadSharingGsmFraction = -1;
		public int longitude = -1;
		
		public int maxFach1Power = -1;
		public int maxFach2Power = -1;
		public int maxPreambleCycle = -1;
		public int maxPwrMax = -1;
		public int maxRate = -1;
		public int maximumTransmissionPower = -1;
		public int maxTxPowerUl = -1;
		public int minimumRate = -1;
		public int minPwrMax = -1;
		public int minPwrRl = -1;
		/**
		 * mixedModeRadio starts at 0, unlike its -1 neighbours.
		 */
		public int mixedModeRadio = 0;
		public String mocnCellProfileRef = "";
		public int multiCarrierSupport = -1;
		public int multiCarrierMimoSupport = -1;
		
		public int numEagchCodes = -1;
		public int numEhichErgchCodes = -1;
		public int numHsPdschCodes = -1;
		public int numHsScchCodes = -1;
		public int nOutSyncInd = -1;
		
		public String[] pathlossThreshold = {};
		public String[] pathlossThresholdEulTti2 = {};
		public int pchPower = -1;
		public int pichPower = -1;
		public int pOffset1Fach = -1;
		public int pOffset3Fach = -1;
		public int powerOffsetP0 = -1;
		public int powerOffsetPpm = -1;
		public int primarySchPower = -1;
		public int preambleRetransMax = -1;
		public int preambleSignatures = -1;
		public int pwrAdm = -1;
		/**
		 * These start at 100 as well, matching the ase thresholds above, not -1.
		 */
		public int pwrLoadThresholdUlSpeech_amr12200 = 100;
		public int pwrLoadThresholdUlSpeech_amr7950 = 100;
		public int pwrLoadThresholdUlSpeech_amr5900 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb8850 = 100;
		public int pwrLoadThresholdUlSpeech_amrWb12650 = 100;
		public int pwrOffset = -1;
		public int pwrHyst = -1;
		
		public int qHyst1 = -1;
		public int qHyst2 = -1;
		public String[] qQualMin = {};
		public String[] EUtranFreqRelation_qQualMin = {};
		public String[] EUtranFreqRelation_qRxLevMin = {};
		public String[] UtranCell_qRxLevMin = {};
		public int qualMeasQuantity = -1;
		
		/**
		 * channelType starts at 0, while the two preferred-rate fields below it start at -1.
		 */
		public int rateSelectionPsInteractive_channelType = 0;
		public int rateSelectionPsInteractive_dlPrefRate = -1;
		public int rateSelectionPsInteractive_ulPrefRate = -1;
		public int redirectUarfcn = -1;
		public String[] redirectionOrder = {};
		public int releaseAseDl = -1;
		public int releaseAseDlNg = -1;
		public int releaseAseUlNg = -1;
		public int releaseRedirect = -1;
		public int releaseRedirectEutraTriggers_csFallbackCsRelease = -1;
		public int releaseRedirectEutraTriggers_csFallbackDchToFach = -1;
		public int releaseRedirectEutraTriggers_dchToFach = -1;
		public int releaseRedirectEutraTriggers_fachToUra = -1;
		public int releaseRedirectEutraTriggers_fastDormancy = -1;
		public int releaseRedirectEutraTriggers_normalRelease = -1;
		public int reportingRange1a = -1;
		public int reportingRange1b = -1;
		public int rlFailureT = -1;
		public int rrcLcEnabled = -1;
		
		public int sccpchOffset = -1;
		public int scramblingCodeWordNo = -1;
		public int secondarySchPower = -1;
		public int secondaryCpichPower = -1;
		public int servDiffRrcAdmHighPrioProfile = -1;
		public int serviceRestrictions_csVideoCalls = -1;
		public int sHcsRat = -1;
		public int sf128Adm = -1;
		public int sf16Adm = -1;
		public int sf16AdmUl = -1;
		public int sf16gAdm = -1;
		public int sf16gAdmUl = -1;
		public int sf32Adm = -1;
		public int sf4AdmUl = -1;
		public int sf64AdmUl = -1;
		public int sf8Adm = -1;
		public int sf8gAdmUl = -1;
		public int sf8AdmUl = -1;
		public int sib1PlmnScopeValueTag = -1;
		public String[] sInterSearch = {};
		public String[] sIntraSearch = {};
		public int spare = -1;
		public String spareA = "";
		public int spreadingFactor = -1;
		public String[] sRatSearch = {};
		public int srbAdmExempt = -1;
		public int standAloneSrbSelector = -1;
		public int subChannelNo = -1;
		
		public String tCell = "";
		public int threshEulTti2Ecno = -1;
		public String[] threshHigh = {};
		public String[] threshHigh2 = {};
		public String[] threshLow = {};
		public String[] threshLow2 = {};
		public int timeToTrigger1a = -1;
		public int timeToTrigger1b = -1;
		public int tmCongAction = -1;
		public int tmCongActionNg = -1;
		public int tmInitialG = -1;
		public int transmissionScheme = -1;
		public int treSelection = -1;
		
		public String[] uarfcnDl = {};
		public String[] uarfcnUl = {};
		public String uraList = "";
		public int useId = -1;
		public int usedFreqThresh2dEcno = -1;
		public String[] usedFreqThresh2dRscp = {};
		public int utranCellPosition = -1;
		
	}
}
