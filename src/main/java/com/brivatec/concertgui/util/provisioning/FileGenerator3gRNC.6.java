package com.brivatec.concertgui.util.provisioning;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Writes RNC-side 3G provisioning text. The coverage relation section is built cell by cell from
 * the model's cells, each cell's coverage scenario and the threshold held by the current template.
 */
public class FileGenerator3gRNC extends FileGenerator
{

	/**
	 * Stays null until assigned. createCoverageRelBody reads hsPathlossThreshold from it, so it
	 * must be set first; otherwise the dereference throws, and the catch at the end of that method
	 * abandons the whole section.
	 */
	private TypedTemplate currentTemplate = null;

	// Writes the coverage relation section for each cell, based on its coverage scenario.
	private void createCoverageRelBody(String siteRnc) throws Exception {
		//CoverageRel is different depending on coverage scenario
		try {

			// Cells are visited in the iteration order of the key set of getCellsForConfig(), and
			// that order is the order of the written blocks. siteRnc appears only in the error
			// message; the references below take the RNC name from model.atoll3GSite.rnc_name.
			Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
			while (keyIt.hasNext())
			{
				String key = keyIt.next();

				// This value alone decides the output for the cell: -1 writes nothing, and 1 to 14
				// select a case below.
				int coverageScenario = getCoverageScenario(key);

				// A cell with scenario -1 is skipped before the threshold is checked, so it never
				// triggers the dialog.
				if (coverageScenario == -1) {
					//No coverage scenario for this cell, nothing to write
				}
				else {

					// split takes a regular expression, so the bar is escaped; unescaped it would
					// match the empty string and cut the text into single characters. A value such
					// as "170|150" gives ["170", "150"]: index 0 feeds most scenarios and index 1
					// feeds scenarios 4, 5, 11 and 12. Trailing empty parts are dropped, so "170|"
					// yields one part and fails the check below.
					String[] hsPathlossThreshold = currentTemplate.hsPathlossThreshold.split("\\|");
					// Both parts are required for every scenario, even those that only read index
					// 0. When the check fails, this cell gets a dialog and no output, and the loop
					// moves on to the next cell. Because the split is redone per cell, a bad
					// template value shows one dialog for every cell that has a scenario.
					// showMessageDialog is modal, so generation waits until each dialog is
					// dismissed.
					if (hsPathlossThreshold.length < 2) {
						//Not ok!
						JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("Provisioning.Error.hsPathlossThreshold"));
					}
					else {

						// In scenarios 8, 9 and 10 the element written is the cell named by key,
						// and the reference points at a carrier-changed cell. In every other
						// scenario it is the reverse: the changed cell is written and the
						// reference points back to key. There is no default, so a scenario outside
						// 1 to 14 writes nothing and shows no message. Every case ends in break,
						// so the order of the cases has no effect on the output.
						switch (coverageScenario) {
						// Scenarios 1 and 3 write the same relation from the Y cell to key. They
						// differ only in the container id, which is 2 here and 1 there.
						case 1: //Add Y

							// The element id is the carrier-changed cell, while the reference
							// inside points back to key.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							// The format version literal is repeated in every container of every
							// case, and all copies have to be kept equal.
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							// The reference repeats rnc_name as both SubNetwork and MeContext.
							// With rnc_name "RNC7" and key "C1" it reads
							// SubNetwork=ONRM_ROOT_MO_R,SubNetwork=RNC7,MeContext=RNC7,ManagedElement=1,RncFunction=1,UtranCell=C1.
							// Every block builds this string by hand, so a format change must be
							// made in each one.
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");

							break;
						// The delete of container 1 is written before the create that reuses
						// container id 1, so the new relation comes after the old one is removed.
						// The delete refers to the cell from changeCarrier(key, 'U'), while the
						// create refers to key.
						case 2: //Delete and add Y
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							// A delete container carries only the type, the format version and the
							// cell reference; no threshold or capability fields are written for
							// it.
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"delete\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'U') + "</es:utranCellRef>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Both containers go under the cell named by key. Id 1 refers to the P
						// cell and id 2 to the T cell, each with threshold index 0.
						case 10: //Add P, T
							outputText("                      <un:UtranCell id=\"" + key + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'P') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							// The second container under the same cell uses id 2, so the two
							// relations never share an id.
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'T') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");

							break;
						// Scenario 11 writes exactly what scenario 4 writes: container 1 on the U
						// cell, threshold index 1 and hsCellSelection 1.
						case 11: //Add U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							// This takes the second threshold value; with "170|150" it writes 150.
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Scenario 14 writes exactly what scenario 7 writes: container 2 on both
						// the Y cell and the U cell, each referring to key with threshold index 0
						// and hsCellSelection 0.
						case 14: //Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");


							// The second block goes to a different cell, the U cell, while the
							// reference stays key.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");						


							break;
						// Same output as scenario 11; the second threshold part is used here,
						// which is why that part must exist.
						case 4: //Add U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// The relation sits on the cell named by key and refers to the U cell, the
						// opposite direction to scenarios 4 and 11.
						case 8: //Add U
							outputText("                      <un:UtranCell id=\"" + key + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'U') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;							
						case 3: //Add Y
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// The delete and the create for container 1 sit under the same Y cell,
						// both refer to key, and the delete comes first. Apart from that delete,
						// the output matches scenario 13, including hsCellSelection 1 on the U
						// cell.
						case 6: //Delete Y, Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"delete\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							// Within this scenario, only the U cell's relation sets
							// hsCellSelection to 1; the Y cell's create keeps 0.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						case 7: //Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Scenario 12 has no body of its own and falls through to scenario 5's
						// output.
						case 12:
						case 5: //Add U
							// Container 2 on the U cell, with threshold index 1 and
							// hsCellSelection 0. Scenarios 4 and 11 use container 1 with
							// hsCellSelection 1 for the same pair of cells.
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"2\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[1] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Same shape as the first container of scenario 10, a relation on key
						// referring to the P cell, but without the T container.
						case 9: //Add P
							outputText("                      <un:UtranCell id=\"" + key + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + changeCarrier(key, 'P') + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");
							break;
						// Container 1 is used on both cells, and only the U cell's relation sets
						// hsCellSelection to 1. Scenario 6 writes the same blocks plus a leading
						// delete on the Y cell.
						case 13: //Add Y, U
							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'Y') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>0</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");


							outputText("                      <un:UtranCell id=\"" + changeCarrier(key, 'U') + "\">\n");
							outputText("                        <xn:VsDataContainer id=\"1\" modifier=\"create\">\n");
							outputText("                           <xn:attributes>\n");
							outputText("                              <xn:vsDataType>vsDataCoverageRelation</xn:vsDataType>\n");
							outputText("                              <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
							outputText("                              <es:vsDataCoverageRelation>\n");
							outputText("                                 <es:utranCellRef>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atoll3GSite.rnc_name + ",MeContext=" + 
									model.atoll3GSite.rnc_name + ",ManagedElement=1,RncFunction=1,UtranCell=" + key + "</es:utranCellRef>\n");
							outputText("                                 <es:coverageIndicator>1</es:coverageIndicator>\n");
							outputText("                                 <es:hsPathlossThreshold>" + hsPathlossThreshold[0] + "</es:hsPathlossThreshold>\n");
							outputText("                                 <es:relationCapability>\n");
							outputText("                                    <es:hsCellSelection>1</es:hsCellSelection>\n");
							outputText("                                    <es:hsLoadSharing>1</es:hsLoadSharing>\n");
							outputText("                                    <es:dchLoadSharing>0</es:dchLoadSharing>\n");
							outputText("                                 </es:relationCapability>\n");
							outputText("                                 <es:hsIflsDownswitch>0</es:hsIflsDownswitch>\n");
							outputText("                              </es:vsDataCoverageRelation>\n");
							outputText("                           </xn:attributes>\n");
							outputText("                        </xn:VsDataContainer>\n");
							outputText("                      </un:UtranCell>\n");							

							break;
						}  //end switch
					} //end else - hsPathlossThreshold ok

				} //else - coverage scenario is ok



			} //end each cell while loop

		} catch (Exception e) {
			// Any exception from the loop, including one from getCoverageScenario, changeCarrier
			// or outputText, stops all remaining cells. It is only printed and the method then
			// returns normally, so no Exception leaves it despite the throws clause. Text already
			// handed to outputText is not withdrawn here.
			System.out.println("Error writing Coveragerelation body for " + siteRnc + " " + e.getMessage());
			e.printStackTrace();
		}
	}
}
