package com.brivatec.concertgui.util.provisioning;
import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import java.util.Arrays;
import java.util.Iterator;

public class FileGenerator3gRNC extends FileGenerator
{

	private String COMMON_FOOTER = "";
	private final StringBuffer hsdschBuffer = new StringBuffer(5000);
	private final StringBuffer eulBuffer    = new StringBuffer(5000);
	private StringBuffer   currentBuffer        = null;
	private TypedTemplate  currentTemplate      = null;

    private String createHsdschFile( String siteRnc ) throws Exception
    {
    	// Points currentBuffer at the Hsdsch buffer before any output, so this file's text stays
    	// apart from the Eul file's.
    	currentBuffer = hsdschBuffer;
    	try
    	{
			outputText( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n" );
			outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name
				+ "\">\n            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n" );
			outputText( "               <xn:ManagedElement id=\"1\">\n                  <un:RncFunction id=\"1\" modifier=\"update\">\n" );

    		// per-cell content goes inside the RncFunction opened above
    	    createHsdschBody( siteRnc );
    	    outputText( "                  </un:RncFunction>\n" );

    	    outputText( "               </xn:ManagedElement>\n" );
	        outputText( "            </xn:MeContext>\n" );
	        outputText( "         </xn:SubNetwork>\n" );
	        outputText( COMMON_FOOTER);
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error writing add_Hsdsch data for " + siteRnc + " " + e.getMessage());
    		e.printStackTrace();
    	}
    	finally {}
    	// For siteRnc "RNC01" this gives "RNC01_02_add_Hsdsch.xml".
    	return siteRnc + "_02_add_Hsdsch.xml";
    }
    /**
     * Writes one UtranCell per key of getCellsForConfig, looking each cell up in atollUCells by
     * the same key. currentTemplate must already be set before this runs.
     */
    private void createHsdschBody( String siteRnc ) throws Exception
    {
    	try
    	{
    		char carrier;
    		int coverageScenario;
    		Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
    		// An exception for any cell is logged and ends the loop, so later cells are left out
    		// while the caller still writes the closing tags.
    		while( keyIt.hasNext() )
    		{
    			String key = keyIt.next();
    			carrier = getCarrier ( key );
    			coverageScenario = getCoverageScenario( key );
    			ProvisioningVFIEModel.AtollUCell cell = model.atollUCells.get(key);
				outputText( "                     <un:UtranCell id=\"" + cell.cell_id + "\" modifier=\"update\">\n" );
					outputText( "                        <xn:VsDataContainer id=\"" + cell.cell_id
						+ "\" modifier=\"update\">\n" );
					outputText( "                           <xn:attributes>\n" );
					outputText( "                              <xn:vsDataType>vsDataUtranCell</xn:vsDataType>\n" );
					outputText( "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n" );
					outputText( "                              <es:vsDataUtranCell>\n" );
					outputText( "                                 <es:sf4AdmUl>" + currentTemplate.sf4AdmUl
						+ "</es:sf4AdmUl>\n" );
					outputText( "                                 <es:hardIfhoCorr>" + currentTemplate.hardIfhoCorr
						+ "</es:hardIfhoCorr>\n" );
					// Per-carrier values are picked by getValue; the other attributes take a
					// single template value for every cell.
					outputText( "                                 <es:hsdpaUsersAdm>"
						+ getValue( currentTemplate.hsdpaUsersAdm , coverageScenario , carrier , "hsdpaUsersAdm" )
						+ "</es:hsdpaUsersAdm>\n" );
					outputText( "                                 <es:loadSharingMargin>" + currentTemplate.loadSharingMargin
						+ "</es:loadSharingMargin>\n" );
					outputText( "                                 <es:sHcsRat>" + currentTemplate.sHcsRat + "</es:sHcsRat>\n" );
					outputText( "                                 <es:sf16gAdm>" + currentTemplate.sf16gAdm
						+ "</es:sf16gAdm>\n" );
					outputText( "                              </es:vsDataUtranCell>\n" );
					outputText( "                           </xn:attributes>\n" );
					outputText( "                        </xn:VsDataContainer>\n" );
					// Each cell gets a new Hsdsch child (create), while the cell and its vendor
					// container above are only updated.
					outputText( "                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n" );
					outputText( "                           <xn:attributes>\n" );
					outputText( "                              <xn:vsDataType>vsDataHsdsch</xn:vsDataType>\n" );
					outputText( "                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n" );
					outputText( "                              <es:vsDataHsdsch>\n" );
					outputText( "                                 <es:administrativeState>"
						+ currentTemplate.Hsdsch_administrativeState + "</es:administrativeState>\n" );
					// For a cell_id of "C1" the label becomes "C1_HSDPA".
					outputText( "                                 <es:userLabel>" + cell.cell_id + "_HSDPA</es:userLabel>\n" );
					outputText( "                                 <es:numHsPdschCodes>" + currentTemplate.numHsPdschCodes
						+ "</es:numHsPdschCodes>\n" );
					outputText( "                                 <es:deltaAck1>" + currentTemplate.deltaAck1
						+ "</es:deltaAck1>\n" );
					outputText( "                                 <es:deltaNack1>" + currentTemplate.deltaNack1
						+ "</es:deltaNack1>\n" );
					outputText( "                                 <es:deltaAck2>" + currentTemplate.deltaAck2
						+ "</es:deltaAck2>\n" );
					outputText( "                                 <es:deltaNack2>" + currentTemplate.deltaNack2
						+ "</es:deltaNack2>\n" );
					outputText( "                                 <es:deltaCqi1>" + currentTemplate.deltaCqi1
						+ "</es:deltaCqi1>\n" );
					outputText( "                                 <es:deltaCqi2>" + currentTemplate.deltaCqi2
						+ "</es:deltaCqi2>\n" );
					outputText( "                                 <es:initialCqiRepetitionFactor>"
						+ currentTemplate.initialCqiRepetitionFactor + "</es:initialCqiRepetitionFactor>\n" );
					outputText( "                                 <es:initialAckNackRepetitionFactor>"
						+ currentTemplate.initialAckNackRepetitionFactor + "</es:initialAckNackRepetitionFactor>\n" );
					outputText( "                                 <es:cqiFeedbackCycle>" + currentTemplate.cqiFeedbackCycle
						+ "</es:cqiFeedbackCycle>\n" );
					outputText( "                                 <es:hsMeasurementPowerOffset>"
						+ currentTemplate.hsMeasurementPowerOffset + "</es:hsMeasurementPowerOffset>\n" );
					outputText( "                                 <es:numHsScchCodes>" + currentTemplate.numHsScchCodes
						+ "</es:numHsScchCodes>\n" );
					outputText( "                                 <es:codeThresholdPdu656>"
						+ currentTemplate.codeThresholdPdu656 + "</es:codeThresholdPdu656>\n" );
					outputText( "                                 <es:enhUeDrxSupport>"
						+ getValue( currentTemplate.enhUeDrxSupport , coverageScenario , carrier , "enhUeDrxSupport" )
						+ "</es:enhUeDrxSupport>\n" );
					outputText( "                              </es:vsDataHsdsch>\n" );
					outputText( "                           </xn:attributes>\n" );
					outputText( "                        </xn:VsDataContainer>\n" );
					outputText( "                     </un:UtranCell>\n" );
    		}
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error writing add_Hsdsch body for " + siteRnc + " " +  e.getMessage());
    		e.printStackTrace();
    	}
    	finally
    	{}
    }

     /**
      * Picks one value from param by scenario group and carrier, with values ordered U, P, T. It
      * returns "" when param is empty, the scenario is unknown, or the carrier has no matching
      * slot. That empty string is then written into the element unchanged.
      */
     private String getValue( String[] param , int coverageScenario , char carrier , String paramName )
    {
    	// array values (if more than one) are in order U then P then T
    	String value = "";
    	if( param.length == 0 )
    	{
    		System.out.println( "Parameter values do not exist for " + paramName);
    	}
    	else
    	{
    		switch( coverageScenario )
    		{
    			case -1:  // no coverage scenario
    				// Extra values are only reported; the first one is used.
    				if( param.length > 1 )
    				{
    					System.out.println( "Multiple parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " but there is no coverage scenario, using the first value" );
    				}
    				value = param[0];
    				break;
    			// These scenarios expect three values, one each for U, P and T. Values past the
    			// third are ignored.
    			case 1:  // U/Y_TO_T scenarios
    			case 5:
    			case 7:
    			case 12:
    			case 14:
    				if( param.length > 3 )
    				{
    					System.out.println( "More than 3 parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a U/Y_TO_T scenario, using the first 3 values" );
    				}
    				// A single value is used for every carrier.
    				if( param.length == 1 )
    				{
    					System.out.println( "Only 1 parameter value " + Arrays.toString( param) + " has been defined for " + paramName + " in a U/Y_TO_T scenario" );
    					value = param[0];
    					break;
    				}
    				// With two values, T falls back to the P value. For example, {"a","b"} with
    				// carrier 'T' gives "b".
    				if( param.length == 2 )
    				{
    					System.out.println( "Only 2 parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a U/Y_TO_T scenario, will use 'P' values for 'T' carrier" );
    					if( carrier == 'U' )
    					{
    						value = param[0];
    						break;
    					}
    					if( carrier == 'P' )
    					{
    						value = param[1];
    						break;
    					}
    					if( carrier == 'T' )
    					{
    						value = param[1];
    						break;
    					}
    					System.out.println( "Unexpected carrier value " + carrier + " required for " + paramName );
    					break;
    				}
    				if( carrier == 'U' )
    				{
    					value = param[0];
    					break;
    				}
    				if( carrier == 'P' )
    				{
    					value = param[1];
    					break;
    				}
    				if( carrier == 'T' )
    				{
    					value = param[2];
    					break;
    				}
    				System.out.println( "Unexpected carrier value " + carrier + " required for " + paramName );
    				break;
    			// These scenarios expect two values, for U and P. A 'T' carrier is reported and
    			// returns "", unless only one value is given.
    			case 2:  // U/Y_TO_P scenarios
    			case 4:
    			case 6:
    			case 11:
    			case 13:
    				if( param.length > 2 )
    				{
    					System.out.println( "More than 2 parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a U/Y_TO_P scenario, using the first 2 values" );
    				}
    				// A single value is used for any carrier, including an unexpected one.
    				if( param.length == 1 )
    				{
    					System.out.println( "Only 1 parameter value " + Arrays.toString( param) + " has been defined for " + paramName + " in a U/Y_TO_P scenario" );
    					value = param[0];
    					break;
    				}
    				if( carrier == 'U' )
    				{
    					value = param[0];
    					break;
    				}
    				if( carrier == 'P' )
    				{
    					value = param[1];
    					break;
    				}
    				System.out.println( "Unexpected carrier value " + carrier + " required for " + paramName );
    				break;
    			// These scenarios expect one value, which is used for every carrier.
    			case 3:  // NEW_Y_TO_/Y_TO_U scenarios
    			case 8:
    			case 9:
    			case 10:
    				if( param.length > 1 )
    				{
    					System.out.println( "Multiple parameter values " + Arrays.toString( param) + " have been defined for " + paramName + " in a NEW_Y_TO_/Y_TO_U scenario, using the first value" );
    				}
    				value = param[0];
    	    		break;
    			default:
    				System.out.println( "Cannot determine value of " + paramName + " for unexpected scenario " + coverageScenario);
    				break;
    		}
    	}
    	return value;
    }

    private String createEulFile( String siteRnc ) throws Exception
    {
    	// Points currentBuffer at the Eul buffer before any output, so this file's text stays
    	// apart from the Hsdsch file's.
    	currentBuffer = eulBuffer;
    	try
    	{
			outputText( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n" );
			outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name
				+ "\">\n            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n" );
			// Unlike the Hsdsch file, the RncFunction here has no modifier attribute.
			outputText( "               <xn:ManagedElement id=\"1\">\n                  <un:RncFunction id=\"1\">\n" );

    		// per-cell content goes inside the RncFunction opened above
    	    createEulBody( siteRnc );
    	    outputText( "                  </un:RncFunction>\n" );

    	    outputText( "               </xn:ManagedElement>\n" );
	        outputText( "            </xn:MeContext>\n" );
	        outputText( "         </xn:SubNetwork>\n" );
	        outputText( COMMON_FOOTER);
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error writing add_Eul data for " + siteRnc + " " + e.getMessage());
    		e.printStackTrace();
    	}
    	finally {}
    	// The name is returned even if writing failed, because the exception is only logged. For
    	// siteRnc "RNC01" this gives "RNC01_03_add_Eul.xml".
    	return siteRnc + "_03_add_Eul.xml";
    }
}
