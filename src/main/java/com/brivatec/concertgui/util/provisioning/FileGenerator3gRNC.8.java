package com.brivatec.concertgui.util.provisioning;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the RNC bulk CM XML files for one site. Each file type has its own buffer, and all
 * writing goes through currentBuffer, so each file method selects its buffer first.
 */
public class FileGenerator3gRNC extends FileGenerator {

    // Footer appended to the end of each output file
    private String COMMON_FOOTER = "";

    // Define 1 string buffer per output file type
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

    // Hold a reference to the current type of buffer being output to
    private StringBuffer currentBuffer = null;

    //---------------------------------------------------------------------- ----------------------- ----------------------
    // Private Methods
    
    private void createExtCellRelBody(String siteRnc) throws Exception {
        // Write the FEMTO external cell relations for the U and Y carrier cells
        try {
        		// The FEMTO adjacent cells are addressed directly under the root SubNetwork as
        		// ExternalUtranCell, not through an RNC.
        		String root = "SubNetwork=ONRM_ROOT_MO_R,ExternalUtranCell=";
        	
            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                // Only U and Y carrier cells get FEMTO relations. Every other carrier writes
                // nothing here.
                if ((getCarrier(key) == 'U') || (getCarrier(key) == 'Y')) {
                		outputText("                     <un:UtranCell id=\"" + key + "\">\n");
                		// Writes three relations per cell, FEMTO1 to FEMTO3, with ids such as
                		// "<cell>-FEMTO2".
                		for (int i=1; i<4; i++) {
	                		String rel = key + "-" + "FEMTO"+i;
	                		outputText("                        <un:UtranRelation id=\""+rel+"\" modifier=\"create\">\n");
	                		outputText("                           <un:attributes>\n");
	                		outputText("                              <un:adjacentCell>"+root+"FEMTO"+i+"</un:adjacentCell>\n");
	                		outputText("                           </un:attributes>\n");
	                	  	outputText("                           <xn:VsDataContainer id=\""+rel+"\" modifier=\"create\">\n");
	                		outputText("                              <xn:attributes>\n");
	                		outputText("                                 <xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n");
	                		// The format version must match the EricssonSpecificAttributes.17.09
	                		// namespace declared in the file header.
	                		outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
	                		outputText("                                 <es:vsDataUtranRelation>\n");
	                		outputText("                                    <es:qOffset1sn>0</es:qOffset1sn>\n");
	                		outputText("                                    <es:qOffset2sn>-50</es:qOffset2sn>\n");
	                		outputText("                                    <es:loadSharingCandidate>0</es:loadSharingCandidate>\n");
	                		outputText("                                    <es:selectionPriority>0</es:selectionPriority>\n");
	                		outputText("                                 </es:vsDataUtranRelation>\n");
	                		outputText("                              </xn:attributes>\n");
	                		outputText("                           </xn:VsDataContainer>\n");
	                		outputText("                        </un:UtranRelation>\n");
                		}
                		outputText("                     </un:UtranCell>\n");
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller never sees them. The buffer may be
            // left holding a partial UtranCell element.
            System.out.println("Error writing ExtCell_Relation body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    private String createRelationsFile(String siteRnc) throws Exception {
        // Every outputText call appends to currentBuffer. It must therefore point at the relations
        // buffer before the header and before the bodies below, which write through it without
        // reassigning it.
        currentBuffer = relationsBuffer;

        // Write the site relation body for the selected RNC
        try {
            // Output fixed header
            outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                       "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                       "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                       "   <configData dnPrefix=\"Undefined\">\n" +
                       "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
            // The RNC name serves as both the SubNetwork and MeContext id. The adjacentCell DNs in
            // the relation bodies are built the same way.
            outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"  +
                        "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText( "               <xn:ManagedElement id=\"1\">\n" +
                        "                  <un:RncFunction id=\"1\">\n");

            // Write the dynamic relation bodies
            createCoverageRelBody(siteRnc);
            createGsmCellRelBody(siteRnc);
            createCellRelBody(siteRnc);
            // createExtCellRelBody and createCellRelBody write only UtranCell elements, so they
            // must run while RncFunction is still open.
            createExtCellRelBody(siteRnc);
            
            // Output fixed footer
            outputText( "                  </un:RncFunction>\n");
            outputText( "               </xn:ManagedElement>\n");
            outputText( "            </xn:MeContext>\n");
            outputText( "         </xn:SubNetwork>\n");
            // The header opened the root element, configData and the ONRM_ROOT_MO_R SubNetwork,
            // and this footer has to close all three.
            outputText(COMMON_FOOTER);
        } catch (Exception e) {
            System.out.println("Error writing relations data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

        // The file name is returned even when writing failed, and the buffer then holds whatever
        // was appended before the error.
        return siteRnc + "_02_add_Relations.xml";
    }

    private String createCoSitedLteFile(String siteRnc) throws Exception {

    	// This must be set before any output, or the text lands in whichever buffer was used last.
    	currentBuffer = coSitedLteBuffer;

    	// Write the co-sited LTE body for the selected RNC
    	try {
            // Output fixed header
            outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                       "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                       "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                       "   <configData dnPrefix=\"Undefined\">\n" +
                       "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
            outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"  +
                        "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText( "               <xn:ManagedElement id=\"1\">\n" +
                        "                  <un:RncFunction id=\"1\">\n");

            // Write the dynamic body
            createCoSitedLteBody(siteRnc);
            
            // Output fixed footer
            outputText( "                  </un:RncFunction>\n");
            outputText( "               </xn:ManagedElement>\n");
            outputText( "            </xn:MeContext>\n");
            outputText( "         </xn:SubNetwork>\n");
            outputText(COMMON_FOOTER);
        } catch (Exception e) {
            System.out.println("Error writing Co Sited LTE data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    	return siteRnc + "_03_add_Co_Sited_LTE.xml";
    }

    private String createCellRelFile(String siteRnc) throws Exception {
    	
    	// This must be set before any output, or the text lands in whichever buffer was used last.
    	currentBuffer = cellRelBuffer;

    	// Write the cell relation body for the selected RNC
        try {
            // Output fixed header
            outputText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                       "<bulkCmConfigDataFile xmlns=\"configData.xsd\" xmlns:xn=\"genericNrm.xsd\" xmlns:un=\"utranNrm.xsd\" xmlns:gn=\"geranNrm.xsd\" xmlns:es=\"EricssonSpecificAttributes.17.09.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                       "   <fileHeader fileFormatVersion=\"32.615 V4.5\" senderName=\"CCR-Tool\" vendorName=\"Ericsson\"/>\n" +
                       "   <configData dnPrefix=\"Undefined\">\n" +
                       "      <xn:SubNetwork id=\"ONRM_ROOT_MO_R\">\n");
            outputText( "         <xn:SubNetwork id=\"" + model.atoll3GSite.rnc_name + "\">\n"  +
                        "            <xn:MeContext id=\"" + model.atoll3GSite.rnc_name + "\">\n");
            outputText( "               <xn:ManagedElement id=\"1\">\n" +
                        "                  <un:RncFunction id=\"1\">\n");

            // Write the dynamic body
            createCellRelBody(siteRnc);
            
            // Output fixed footer
            outputText( "                  </un:RncFunction>\n");
            outputText( "               </xn:ManagedElement>\n");
            outputText( "            </xn:MeContext>\n");
            outputText( "         </xn:SubNetwork>\n");
            outputText(COMMON_FOOTER);
        } catch (Exception e) {
            System.out.println("Error writing Cell_Relation data for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }

    	return siteRnc + "_20_Cell_Relations.xml";

    }

    private void createCellRelBody(String siteRnc) throws Exception {
        // Maps each cell to the relation ids already written for it. When A lists B and B lists A,
        // each relation is then written once. The map is local, so every call starts empty.
        HashMap<String,ArrayList<String>> createdRels = new HashMap<> ();

        // Write all the cell relations for the RNC
        try {
        	
        	// Relations are built only in live mode. Test mode writes an XML comment in their
        	// place.
        	if (model.isLiveMode()) {
        	
	            Iterator<String> keyIt = model.getCellsForConfig().keySet().iterator();
	
	            System.out.println("    createCellRelBody() processing " + model.getCellsForConfig().keySet().size() + " cells for this site");
	
	            while (keyIt.hasNext()) {
	                String key = keyIt.next(); // Current Cell
	
	                // Records this RNC for every site cell before any pair is handled. This lets
	                // the reverse relation of a pair find its owning cell's RNC even when that
	                // cell comes later in the key order.
	                model.atollUNeighsRNCs.put(key, model.atoll3GSite.rnc_name); // Set this cell's RNC name into the hashmap for future lookups
	
	                if ((model.atollUNeighs!=null) && (model.atollUNeighs.get(key)!=null)) {
	                    System.out.println("    createCellRelBody() processing " + model.atollUNeighs.get(key).size() + " neighs for " + key);
	                    Iterator<String> neighbourIt = model.atollUNeighs.get(key).iterator();
	                    while (neighbourIt.hasNext()) {
	                        String neighbour = neighbourIt.next();
	
	                        // Each neighbour pair yields two relations. For cell A and neighbour
	                        // B, i=0 writes A-B under A pointing to B, and i=1 writes B-A under B
	                        // pointing to A.
	                        String[] rels = {key+"-"+neighbour,neighbour+"-"+key};
	                        String[] cells = {key,neighbour};
	
	                        // Write the two relations required for the pair of cell
	                        for (int i=0; i<2; i++) {
	                            // The list for a cell is created the first time that cell owns a
	                            // relation.
	                            if (createdRels.get(cells[i])==null) {
	                                createdRels.put(cells[i],new ArrayList<String>());
	                            }
	                            if (createdRels.get(cells[i]).contains(rels[i])) {
	                                System.out.println("Not recreating neigh rel "+rels[i]+" for "+cells[i]);
	                            } else {
	
	                                // A relation is written only when the RNC of its owning cell
	                                // is known. A neighbour with no entry here loses its reverse
	                                // relation, while the forward relation is still written.
	                                String rncName = model.atollUNeighsRNCs.get(cells[i]); // Get the RNC name for the current cell
	
	                                if ((rncName==null) || (rncName.equals(""))) {
	                                    System.out.println("Will not create UtranRelation for neightbouring cell " + cells[i] + " whose parent RNC cannot be determined");
	                                    System.out.println("    Verify that relevant entities in Atoll DB Utransmitters.site_name and Site.rnc_name are correctly set. The following is the SQL being run");
	                                    System.out.println("    select transmitter, neighbour, rnc_name from NSI_MRAT.Uneighbours, NSI_MRAT.Sites, NSI_MRAT.UTransmitters where Uneighbours.neighbour=UTransmitters.tx_id and Sites.name=UTransmitters.site_name AND Uneighbours.TRANSMITTER like '<siteName>%'" );
	                                } else {
	
	                                    // The id is recorded before writing, so a repeat of the
	                                    // same pair is skipped even if writing fails partway.
	                                    createdRels.get(cells[i]).add(rels[i]);
	
	                                    // Write the UtranCell with its relation to the other cell of the pair
	                                    outputText("                     <un:UtranCell id=\"" + cells[i] + "\">\n");
	                                    outputText("                        <un:UtranRelation id=\"" + rels[i] + "\" modifier=\"create\">\n");
	                                    outputText("                           <un:attributes>\n");
	                                    // (i+1)%2 picks the other cell of the pair, and its RNC
	                                    // name forms both the SubNetwork and MeContext parts of
	                                    // the DN, as in the file header.
	                                    outputText("                              <un:adjacentCell>SubNetwork=ONRM_ROOT_MO_R,SubNetwork=" + model.atollUNeighsRNCs.get(cells[(i+1)%2]) + ",MeContext=" + model.atollUNeighsRNCs.get(cells[(i+1)%2]) + ",ManagedElement=1,RncFunction=1,UtranCell=" + cells[(i+1)%2] + "</un:adjacentCell>\n");
	                                    outputText("                           </un:attributes>\n");
	                                    outputText("                           <xn:VsDataContainer id=\"" + rels[i] + "\" modifier=\"create\">\n");
	                                    outputText("                              <xn:attributes>\n");
	                                    outputText("                                 <xn:vsDataType>vsDataUtranRelation</xn:vsDataType>\n");
	                                    outputText("                                 <xn:vsDataFormatVersion>EricssonSpecificAttributes.17.09</xn:vsDataFormatVersion>\n");
	                                    outputText("                                 <es:vsDataUtranRelation>\n");
	                                    outputText("                                    <es:qOffset1sn>0</es:qOffset1sn>\n");
	                                    outputText("                                    <es:loadSharingCandidate>0</es:loadSharingCandidate>\n");
	                                    outputText("                                    <es:selectionPriority>0</es:selectionPriority>\n");
	                                    // The related cell is taken as the text after the first
	                                    // '-' in the relation id, so this holds only while cell
	                                    // ids contain no '-'.
	                                    String relatedCell = rels[i].substring(rels[i].indexOf('-')+1);
	                                    // The qOffset2sn cases below never overlap, so a relation
	                                    // gets at most one; relations between different sites get
	                                    // no mobilityRelationType or qOffset2sn. For example, a Y
	                                    // cell pointing to a U cell in the same sector gets
	                                    // mobilityRelationType 2 and qOffset2sn -3.
	                                    if (isSameSite(cells[i],relatedCell)) {
	                                        if (getSector(cells[i]).equals(getSector(relatedCell))) {
	                                            if (getCarrier(relatedCell)=='U') {
	                                                outputText("                                    <es:mobilityRelationType>2</es:mobilityRelationType>\n");
	                                                // Only P and T cells pointing to a U cell in the
	                                                // same sector get the -50 offset.
	                                                if ((getCarrier(cells[i])=='P') || (getCarrier(cells[i])=='T')) {
	                                                	outputText("                                    <es:qOffset2sn>-50</es:qOffset2sn>\n");
	                                                }
	                                            } else {
	                                                outputText("                                    <es:mobilityRelationType>0</es:mobilityRelationType>\n");
	                                            }
	                                        }
	                                        if (getCarrier(cells[i]) == getCarrier(relatedCell)) {
	                                        	outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
	                                        }
	                                        
	                                        if ((getCarrier(cells[i]) == 'U') && (getCarrier(relatedCell)=='Y')) {
	                                        	outputText("                                    <es:qOffset2sn>0</es:qOffset2sn>\n");
	                                        }  else if ((getCarrier(cells[i])=='Y') && (getCarrier(relatedCell)=='U')) {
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
	                System.out.println("    createCellRelBody() model.atollUNeighs.get(key) is null for cell " + key);
	            }
    	} else {
    		outputText("                  <!-- Running in Test Mode - Utran Cell Relations will not be output -->\n"); 
    	}
        } catch (Exception e) {
            System.out.println("Error writing Cell_Relation body for " + siteRnc + " " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * The first four characters identify the site, so "ABCDx" and "ABCDy" match. A name shorter
     * than four characters throws, and the caller's catch then ends the whole body.
     */
    private boolean isSameSite(String cell1, String cell2) {
    		return cell1.substring(0,4).equals(cell2.substring(0,4));
    }
    /*
     * Write a single line of output to the current buffer
     */
    private void outputText(String text) throws Exception {
        // Store this text in the current buffer
        currentBuffer.append(text);
    }
    
    /**
     * Each getter returns everything appended to that buffer so far.
     */
    @Override
    public String getAreasText() {
        return areasBuffer.toString();
    }
    @Override
    public String getCellText() {
        return cellBuffer.toString();
    }
    @Override
    public String getHsdschText() {
        return hsdschBuffer.toString();
    }
    @Override
    public String getEulText() {
        return eulBuffer.toString();
    }

    @Override
    public String getCoverageRelText() {
        return coverageRelBuffer.toString();
    }

    @Override
    public String getGsmCellText() {
        return gsmCellBuffer.toString();
    }

    @Override
    public String getGsmCellRelText() {
        return gsmCellRelBuffer.toString();
    }

    @Override
    public String getCellRelText() {
        return cellRelBuffer.toString();
    }

    @Override
    public String getExtCellText() {
        return extCellBuffer.toString();
    }

    @Override
    public String getExtCellRelText() {
        return extCellRelBuffer.toString();
    }

    @Override
    public String getEntitiesText() {
        return entitiesBuffer.toString();
    }
    @Override
    public String getRelationsText() {
        return relationsBuffer.toString();
    }

    @Override
    public String getCositedLteText() {
        return coSitedLteBuffer.toString();
    }
}
