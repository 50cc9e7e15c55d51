package com.brivatec.concertgui.util.provisioning;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.FormModel;
import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.concertgui.util.TemplateValue;
import com.brivatec.invobroker.utils.NameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

/**
 * Generates the 3G RNC load files and stores them on the server.
 */
public class FileGenerator3gRNC extends FileGenerator{

	private final String COMMON_FOOTER_PREFIX = 
			"      </xn:SubNetwork>\n" +
					"   </configData>\n" +
					"   <fileFooter dateTime=\"";
	private final String COMMON_FOOTER_SUFFIX = 
			"\"/>\n" +
			"</bulkCmConfigDataFile>\n";
	private String COMMON_FOOTER = "";
	/**
	 * These sizes are initial capacities only, and the buffers grow as needed.
	 */
	private final StringBuffer areasBuffer = new StringBuffer(5000);
	private final StringBuffer cellBuffer = new StringBuffer(5000);
	private final StringBuffer hsdschBuffer = new StringBuffer(5000);
	private final StringBuffer eulBuffer = new StringBuffer(5000);
	private final StringBuffer coverageRelBuffer = new StringBuffer(5000);
	private final StringBuffer gsmCellBuffer = new StringBuffer(5000);
	private final StringBuffer gsmCellRelBuffer = new StringBuffer(5000);
	private final StringBuffer cellRelBuffer = new StringBuffer(5000);
	private final StringBuffer extCellBuffer = new StringBuffer(5000);
	private final StringBuffer extCellRelBuffer = new StringBuffer(5000);
	private final StringBuffer entitiesBuffer = new StringBuffer(20000);
	private final StringBuffer relationsBuffer = new StringBuffer(20000);
	private final StringBuffer coSitedLteBuffer = new StringBuffer(20000);
	private StringBuffer currentBuffer = null;
	private TypedTemplate currentTemplate = null;
	/**
	 * Constructs a FileGenerator using a completely populated 3G site model
	 * @param model The completely populated 3G site model
	 * @param oss URI of the OSS
	 * @param thelocalDir Local directory
	 * @param templateAttributes Simple template attributes
	 */
	public FileGenerator3gRNC(ProvisioningVFIEModel model, URI oss, String thelocalDir, 
			ArrayList<TemplateValue> templateAttributes) {
		super(model, oss, thelocalDir, templateAttributes);
	}

	@Override
	public void createFiles(String siteRnc) {
		try {
			Date before = new Date();
			processTemplate();
			Date after = new Date();
			// The duration is in milliseconds, measured with Date, and is logged only.
			long duration = after.getTime() - before.getTime();
			System.out.println(duration + " milliseconds taken to process template");
			String dateTime = getDateTime("yyyy-MM-dd'T'HH:mm:ssZ");
			// The footer stamp is fixed here, before any file is built, so every file from this
			// run carries the same timestamp. COMMON_FOOTER stays empty until this line runs, and
			// a file built earlier would miss its closing tags.
			COMMON_FOOTER = COMMON_FOOTER_PREFIX + 
			dateTime + 
			COMMON_FOOTER_SUFFIX;
			
			// Store generated load files on concert server
			try {
				ProvisioningVFIEModel model = this.model;
				// This switches the GsmCell suffix from the _10 default to _01, so the few-files
				// set orders as _00 entities, _01 GsmCell, _02 relations, _03 co-sited LTE. The
				// field keeps the new value, so a later createManyFiles on this instance also
				// names its GsmCell file _01.
				gsmCellFileSuffix = "_01_add_GsmCell.xml";
				// The RNC part is the text before the first underscore: "SITE_RNC1" gives "SITE".
				// A siteRnc without '_' makes substring throw, and the inner catch reports it only
				// as a storing error.
				FormModel.getIms().storeOssLoadFiles(createFewFiles(siteRnc), "3G_RNC", 
						siteRnc.substring(0,siteRnc.indexOf('_')),
						Form.getUserBank().getUsername(), this.model.getTemplateName().replace(' ', '_'));
			} catch (Exception e) {
				System.out.println("Error storing files on server");
				e.printStackTrace();
			}
		} catch (NumberFormatException nfe) {
			System.out.println(nfe.getMessage());
		} catch (Exception e) {
			System.out.println("Error creating at least one of the 3G load files");
			e.printStackTrace();
		}
	}

	private final static int NO_COVERAGE = -1;
	private final static int Y_TO_T = 1;
	private final static int EXISTING_Y_TO_P = 2;
	private final static int EXISTING_Y_TO_U = 3;
	private final static int EXISTING_U_TO_P = 4;
	private final static int EXISTING_U_TO_T = 5;
	private final static int EXISTING_U_AND_Y_TO_P = 6;
	private final static int EXISTING_U_AND_Y_TO_T = 7;
	private final static int NEW_Y_TO_U = 8;
	private final static int NEW_Y_TO_P = 9;
	private final static int NEW_Y_TO_P_AND_T = 10;
	private final static int NEW_U_TO_P = 11;
	private final static int NEW_U_TO_T = 12;
	private final static int NEW_U_AND_Y_TO_P = 13;
	private final static int NEW_U_AND_Y_TO_T = 14;

	private final static int NO_RESERVATION = -1;
	private final static int BY_U = 1;
	private final static int BY_Y = 2;
	private final static int BY_Q = 3;
	private final static int BY_U_AND_Y = 4;

	private final String areasFileSuffix = "_00_add_Areas.xml";
	private final String cellFileSuffix = "_01_add_Cells.xml";
	private final String hsdschFileSuffix = "_02_add_Hsdsch.xml";
	private final String eulFileSuffix = "_03_add_Eul.xml";
	private final String coverageRelFileSuffix = "_04_Coveragerelation.xml";
	private String gsmCellFileSuffix = "_10_add_GsmCell.xml";
	private final String gsmCellRelFileSuffix = "_11_GsmCell_Relations.xml";
	private final String cellRelFileSuffix = "_20_Cell_Relations.xml";
	private final String extCellFileSuffix = "_21_add_ExtCell.xml";
	private final String extCellRelFileSuffix = "_21_ExtCell_Relations.xml";
	private final String entitiesFileSuffix = "_00_add_Areas_Cells_Hsdsch_Eul.xml";
	private final String relationsFileSuffix = "_02_add_Relations.xml";
	private final String cositedLteFileSuffix = "_03_add_Co_Sited_LTE.xml";

	/**
	 * This value goes both into the es namespace and into every vsDataFormatVersion element, so
	 * changing it here keeps them consistent.
	 */
	private final String vsDataFormatVersion = "EricssonSpecificAttributes.17.09";
	/**
	 * Everything this header opens is closed only by COMMON_FOOTER. Each file must end with it.
	 */
	private final String COMMON_HEADER =
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
					"<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"" 
					+ vsDataFormatVersion + ".xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"+
					"   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n"+
					"   <configData dnPrefix=\"Undefined\">\n"+
					"      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n";

	/**
	 * Creates 'files' consisting of just add entities, GsmCells, relations and, when co-sited LTE is set,
	 * co-sited LTE, rather than many many separate files with SubNetwork redeclared
	 */
	public ArrayList<NameValuePair> createFewFiles(String siteRnc) {
		ArrayList<NameValuePair> files = null;
		try {
			String entitiesFileName = createEntitiesFile(siteRnc);
			String gsmCellFileName = createGsmCellFile(siteRnc);
			String relationsFileName = createRelationsFile(siteRnc);
			String coSitedLteFileName = null;
			// The co-sited LTE file is built here, after the other three, but it is added to the
			// list last, under the same flag.
			if (model.isCositedLte) {
				System.out.println("Cosited export detected");
				coSitedLteFileName = createCoSitedLteFile(siteRnc);
				files = new ArrayList<NameValuePair>(4);
				
			}
			else {
				System.out.println("Cosited export NOT detected");
				files = new ArrayList<NameValuePair>(3);
			}
			files.add(new NameValuePair(entitiesFileName, getEntitiesText()));
			files.add(new NameValuePair(gsmCellFileName, getGsmCellText()));
			files.add(new NameValuePair(relationsFileName, getRelationsText()));
			if (model.isCositedLte) {
				files.add(new NameValuePair(coSitedLteFileName, getCositedLteText()));
			}
				
		}  catch (Exception e) {
			System.out.println("Error creating at least one of the few 3G load files");
			e.printStackTrace();
		}
		// This is null if an exception hits before the list is created, and partly filled if one
		// hits while adding.
		return files;
	}

	/**
	 * Creates many many files (each with a Sub Network declaration)
	 */
	public ArrayList<NameValuePair> createManyFiles(String siteRnc) {
		ArrayList<NameValuePair> files = null;
		try {
			String areasFileName = createAreasFile(siteRnc);
			String cellFileName = createCellFile(siteRnc);
			String hsdschFileName = createHsdschFile(siteRnc);
			String eulFileName = createEulFile(siteRnc);
			String coverageRelFileName = createCoverageRelFile(siteRnc);
			String cellRelFileName = createCellRelFile(siteRnc);
			// This name uses whichever GsmCell suffix is current, _10 by default or _01 after
			// createFiles.
			String gsmCellFileName = createGsmCellFile(siteRnc);
			String gsmCellRelFileName = createGsmCellRelFile(siteRnc);
			String extCellRelFileName = createExtCellRelFile(siteRnc);
			files = new ArrayList<NameValuePair>(9);
			files.add(new NameValuePair(areasFileName, getAreasText()));
			files.add(new NameValuePair(cellFileName, getCellText()));
			files.add(new NameValuePair(hsdschFileName, getHsdschText()));
			files.add(new NameValuePair(eulFileName, getEulText()));
			files.add(new NameValuePair(coverageRelFileName, getCoverageRelText()));
			files.add(new NameValuePair(cellRelFileName, getCellRelText()));
			files.add(new NameValuePair(gsmCellFileName, getGsmCellText()));
			files.add(new NameValuePair(gsmCellRelFileName, getGsmCellRelText()));
			files.add(new NameValuePair(extCellRelFileName, getExtCellRelText()));
		} catch (Exception e) {
			System.out.println("Error creating at least one of the many 3G load files");
			e.printStackTrace();
		}
		return files;
	}
	
	private String createEntitiesFile(String siteRnc) throws Exception {
		// The create*File methods share currentBuffer, so they must run one after another, never
		// interleaved.
		currentBuffer = entitiesBuffer;
		try {
			outputText(COMMON_HEADER);
			outputText("         <xn:VsDataContainer id=\"1\">\n"+
					"            <xn:attributes>\n"+
					"               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n"+
					"               <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"               <es:vsDataAreas/>\n"+
					"            </xn:attributes>\n");
			outputText("            <xn:VsDataContainer id=\"272_1_2\">\n"+
					"               <xn:attributes>\n"+
					"                  <xn:vsDataType>vsDataPlmn</xn:vsDataType>\n"+
					"                  <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"                  <es:vsDataPlmn/>\n"+
					"               </xn:attributes>\n");
			createAreasBody(siteRnc);
			// The three closing container tags must match the nesting opened above and inside
			// createAreasBody. Keep this order in step with createAreasFile.
			outputText("               </xn:VsDataContainer>\n");
			outputText("            </xn:VsDataContainer>\n");
			outputText("         </xn:VsDataContainer>\n");
			// The RNC's SubNetwork and MeContext both take rnc_name and sit inside the
			// ONRM_ROOT_MO_R SubNetwork from the header.
			outputText("         <xn:SubNetwork id=\""+model.atoll3GSite.rnc_name+"\">\n"+
					"            <xn:MeContext id=\""+model.atoll3GSite.rnc_name+"\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n"+
					"                  <un:RncFunction id=\"1\">\n");
			createCellBody(siteRnc);
			outputText("                  </un:RncFunction>\n");
			// The RncFunction id 1 is opened three times so that the HSDSCH block alone can carry
			// modifier="update". The cell block comes before the blocks that follow it.
			outputText("                  <un:RncFunction id=\"1\" modifier=\"update\">\n");
			createHsdschBody(siteRnc);
			outputText("                  </un:RncFunction>\n");
			outputText("                  <un:RncFunction id=\"1\">\n");
			createEulBody(siteRnc);
			outputText("                  </un:RncFunction>\n");
			outputText("               </xn:ManagedElement>\n");
			outputText("            </xn:MeContext>\n");
			outputText("         </xn:SubNetwork>\n");
			// This closes the outer SubNetwork, configData and root element opened by
			// COMMON_HEADER.
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Areas data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		// The name is returned even when writing failed, since the catch above swallows the error.
		// The buffer may then hold partial XML.
		return siteRnc + entitiesFileSuffix;
	}

	private String createAreasFile(String siteRnc) throws Exception {
		// The output up to the footer repeats the opening of createEntitiesFile. Edits to the
		// areas XML belong in both places.
		currentBuffer = areasBuffer;
		try {
			outputText(COMMON_HEADER);
			outputText("         <xn:VsDataContainer id=\"1\">\n"+
					"            <xn:attributes>\n"+
					"               <xn:vsDataType>vsDataAreas</xn:vsDataType>\n"+
					"               <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"               <es:vsDataAreas/>\n"+
					"            </xn:attributes>\n");
			outputText("            <xn:VsDataContainer id=\"272_1_2\">\n"+
					"               <xn:attributes>\n"+
					"                  <xn:vsDataType>vsDataPlmn</xn:vsDataType>\n"+
					"                  <xn:vsDataFormatVersion>" + vsDataFormatVersion + "</xn:vsDataFormatVersion>\n" +
					"                  <es:vsDataPlmn/>\n"+
					"               </xn:attributes>\n");
			createAreasBody(siteRnc);
			outputText("               </xn:VsDataContainer>\n");
			outputText("            </xn:VsDataContainer>\n");
			outputText("         </xn:VsDataContainer>\n");
			outputText(COMMON_FOOTER);
		} catch (Exception e) {
			System.out.println("Error writing add_Areas data for "+siteRnc+" "+e.getMessage());
			e.printStackTrace();
		}
		return siteRnc + areasFileSuffix;
	}
	


}
