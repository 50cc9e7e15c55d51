package com.brivatec.concertgui.util.provisioning;
import java.util.Iterator;

/**
 * Generates 3g xml files for a given rnc.
 * 
 */
public class FileGeneratorAuto3gRNC extends FileGenerator
{		
	private String COMMON_FOOTER = "";
	
	/**
	 * Each buffer holds one output file's text, and the matching getter returns a copy of its
	 * current content.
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
	
	/**
	 * This creates the Cell Relations file content in the cell relation buffer.
	 * @param siteRnc	The rnc for which the Cell Relations file is to be created
	 * @return the name of the file created
	 * @throws Exception 
	 */
	private String createCellRelFile(String siteRnc) throws Exception
	{	
		// outputText writes wherever currentBuffer points, so it must be aimed at cellRelBuffer
		// before any text is produced. The buffer is never cleared, so a second call appends after
		// the earlier file.
		this.currentBuffer = cellRelBuffer;
		try
		{
			outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<bulkCmConfigDataFile xmlns=\"configData.xsd\" " +
						"xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.14.02.xsd\" " +
						"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n   <fileHeader fileFormatVersion=\"32.615 V4.5\" " +
						"senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n   <configData dnPrefix=\"Undefined\">\n      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
			// The element ids come from model.atoll3GSite.rnc_name. siteRnc is used only in the
			// file name and messages.
			outputText("         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n");
			outputText("            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
			outputText("               <xn:ManagedElement id=\"1\">\n");
			outputText("                  <un:RncFunction id=\"1\">\n");										
			
			this.createCellRelBody(siteRnc);
			
			outputText("                  </un:RncFunction>\n");
			outputText("               </xn:ManagedElement>\n");
			outputText("            </xn:MeContext>\n");
			outputText("         </xn:SubNetwork>\n");
			// The outer SubNetwork, configData and bulkCmConfigDataFile elements opened in the
			// header are left for COMMON_FOOTER to close.
			outputText(this.COMMON_FOOTER);
		}
		catch (Exception e)
		{
			System.out.println("Error writing Cell_Relation data for " +siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
		
		// The name is returned even when writing failed, and the buffer then holds whatever was
		// appended before the error. For siteRnc "R1" this gives "R1_20_Cell_Relations.xml".
		String rslt = siteRnc + "_20_Cell_Relations.xml";
		
		return rslt;	
	}
	
	private void createCellRelBody(String siteRnc)  throws Exception
	{
		try
		{					
			if (model.isLiveMode())
			{
				Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
				
				while(keyIt.hasNext() == true)
				{
					String key = keyIt.next();
					
					System.out.println("Need to create a relation for cell "+key);
					
					// With no neighbour map, no relations are written, but the header and footer
					// still frame an empty RncFunction.
					if(model.atollUNeighs != null)
					{
						//Only cells with neighbours get relations
						if(model.atollUNeighs.get(key) != null)
						{
							System.out.println("    Creating a relation for cell " + key);
							
							Iterator<String> neighIt = model.atollUNeighs.get(key).iterator();
							
							while(neighIt.hasNext() == true)
							{
								String neigh = neighIt.next();
								
								System.out.println("        with neighbour " + neigh);
								
								String[] rels = new String[2];
								String[] cells = new String[2];
								
								// Relation ids are "owner-target". For key A and neighbour B, i=0
								// writes A-B under cell A pointing at B, and i=1 writes B-A under
								// B pointing at A.
								rels[0] = key + "-" + neigh;
								rels[1] = neigh + "-" + key;
								
								cells[0] = key;
								cells[1] = neigh;
								
								//Write the relation in both directions...
								for(int i=0;i<2;i++)
								{
									outputText("                     <un:UtranCell id=\"" + cells[i] + "\">\n");
									outputText("                        <un:UtranRelation id=\"" + rels[i] + "\" modifier=\"create\">\n");
									outputText("                           <un:attributes>\n");

									outputText("                              <un:adjacentCell>" + 
               							"SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" +
               							model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" +
               							cells[(i+1)%2] + "</un:adjacentCell>\n");

									outputText("                           </un:attributes>\n");
									outputText("                           <xn:VsDataContainer id=\"" + rels[i] + "\" modifier=\"create\">\n");

									outputText("                              <xn:attributes>\n");

									outputText("                                 <xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n");
									outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.14.02" +
												"</xn:vsDataFormatVersion>\n");															
									outputText("                                 <es:vsDataUtranRelation>\n");
									outputText("                                    <es:qOffset1sn>0</es:qOffset1sn>\n");
									outputText("                                    <es:loadSharingCandidate>0" +
												"</es:loadSharingCandidate>\n");
									outputText("                                    <es:selectionPriority>0" +
												"</es:selectionPriority>\n");

									//Same-site relations get mobility type and offsets by sector and carrier
									String relatedCell = rels[i].substring(rels[i].indexOf('-')+1);
									if (isSameSite(cells[i], relatedCell))
									{
										System.out.println(cells[i] + " and " + relatedCell + " are on the same site");
										if (this.getSector(cells[i]).equals(this.getSector(relatedCell)))
										{
											if (this.getCarrier(relatedCell) == 'U')
											{
												outputText("                                    <es:mobilityRelationType>2</es:mobilityRelationType>\n");
												if (this.getCarrier(cells[i]) == 'P' || 
													this.getCarrier(relatedCell) == 'T')
												{
													outputText("                                    <es:qOffset2sn>-50</es:qOffset2sn>\n");
												}
											}
											else
											{
												outputText("                                    <es:mobilityRelationType>0</es:mobilityRelationType>\n");												
											}
										}
										// A same-carrier pair always gets a zero second offset, in
										// addition to anything the sector check above wrote.
										if (this.getCarrier(cells[i]) == this.getCarrier(relatedCell))
										{
											outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
										}
										if (this.getCarrier(cells[i]) == 'U' && this.getCarrier(relatedCell) == 'Y')
										{
											outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
										}
										else if (this.getCarrier(cells[i]) == 'Y' && this.getCarrier(relatedCell) == 'U')
										{
											outputText("                                    <es:qOffset2sn>-3</es:qOffset2sn>\n");
										}
									}
									outputText("                                 </es:vsDataUtranRelation>\n");
									outputText("                              </xn:attributes>\n");
									outputText("                           </xn:VsDataContainer>\n");
									outputText("                        </un:UtranRelation>\n");
									outputText("                     </un:UtranCell>\n");
								}
								
							}
							
						}
					}
				}
			}
			else
			{
				// In test mode this placeholder comment stands in for all relations.
				outputText("                  <!-- Running in Test Mode - Utran Cell Relations will not be output -->\n");
			}
		}
		catch (Exception e)
		{
			// Errors are logged and swallowed, so createCellRelFile still writes its closing tags
			// after a failed body.
			System.out.println("Error writing Cell_Relation body for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Sites match on the first four characters of the cell names. A name shorter than four
	 * characters throws here, and createCellRelBody's catch then ends all remaining relations.
	 */
	private boolean isSameSite(String cell1, String cell2)
	{
		String site1 = cell1.substring(0,4);
		String site2 = cell2.substring(0,4);
		
		return site1.equals(site2);
	}
		
	/**
	 * currentBuffer must be set first. While it is still null, this throws a NullPointerException.
	 */
	private void outputText(String text) throws Exception
	{
		this.currentBuffer.append(text);
	}

	@Override
	public String getAreasText()
	{
		return this.areasBuffer.toString();
	}

	@Override
	public String getCellText()
	{
		return this.cellBuffer.toString();
	}

	@Override
	public String getHsdschText()
	{
		return this.hsdschBuffer.toString();
	}

	@Override
	public String getEulText()
	{
		return this.eulBuffer.toString();
	}

	@Override
	public String getCoverageRelText()
	{
		return this.coverageRelBuffer.toString();
	}
	
	@Override
	public String getGsmCellText()
	{
		return this.gsmCellBuffer.toString();
	}

	@Override
	public String getGsmCellRelText()
	{
		return this.gsmCellRelBuffer.toString();
	}

	@Override
	public String getCellRelText()
	{
		return this.cellRelBuffer.toString();
	}

	@Override
	public String getExtCellText()
	{
		return this.extCellBuffer.toString();
	}
	
	@Override
	public String getExtCellRelText()
	{
		return this.extCellRelBuffer.toString();
	}

	@Override
	public String getEntitiesText()
	{
		return this.entitiesBuffer.toString();
	}

	@Override
	public String getRelationsText()
	{
		return this.relationsBuffer.toString();
	}

	@Override
	public String getCositedLteText()
	{
		return this.coSitedLteBuffer.toString();
	}	
}
