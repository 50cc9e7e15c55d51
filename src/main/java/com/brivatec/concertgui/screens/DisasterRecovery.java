/*
 * Builds and drives a Swing screen for disaster recovery provisioning. The user picks a mode with
 * radio buttons, then a system, then either a site and a new parent or a polygon, and presses
 * Generate to get provisioning files shown as tabs, which Transfer can then send on. Every control
 * reports to the single actionPerformed, which dispatches on action command strings, stores the
 * choices in fields such as systemName, siteName, polygonName and newParentName, and hands
 * loading, generation and transfer to the DisasterRecoveryModel built with this screen. A static
 * map image is painted beside the controls and redrawn with a polygon outline when a site in the
 * polygon's site list is clicked. The actionsEnabled flag gates only the selection-box branches,
 * so code can reset boxes without reloading data.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.DisasterRecoveryModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Java2sAutoComboBox;
import com.brivatec.concertgui.util.SpringUtilities;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own ActionListener so one actionPerformed handles every combo box it creates; the
 * constructor also passes itself as the listener for the radio buttons and the Generate and
 * Transfer buttons. The model is constructed with this instance as its Screen.
 */
public class DisasterRecovery extends JPanel implements ActionListener, DisasterRecoveryModel.Screen {

	// Ireland map
	private static final String IRELAND_URL = "http://maps.google.com/maps/api/staticmap?center=53.423269,"
			+ "-7.949014&zoom=7&size=470x685&maptype=terrain";
   
    protected JButton template, ossFiles, refreshSiteNames, refreshPlannedConfigParams, refreshTemplateVals;
    protected JButton generate, transfer, generateMore, generateARW, transferMore;
    /**
     * The three mode buttons share one ButtonGroup, so at most one is selected; the generate
     * branch checks rehostSingle and generateScripts to choose its path.
     */
    protected JRadioButton checkPlan, rehostSingle, generateScripts;
    /**
     * obsoleteSelectionBox is only handed to model.setAllSiteIds together with the site box.
     */
    public JComboBox systemSelectionBox, obsoleteSelectionBox, newParentSelectionBox, polygonSelectionBox;
    /**
     * Auto-completing site box; the constructor sets it to strict after createSelectionPanel has
     * created it.
     */
    protected Java2sAutoComboBox siteSelectionBox;
    protected JScrollPane templateScrollPane, configScrollPane;
    /**
     * Left side holds the selection controls, right side the map panel.
     */
    protected JSplitPane selectionAndMapPane = null;
    /**
     * Outer split with the controls and map on the left and the generated files on the right.
     */
    protected JSplitPane allPane = null;
    /**
     * When false, actionPerformed ignores the selection-box commands but still handles mode
     * changes, Generate and Transfer.
     */
    protected boolean actionsEnabled = true;
    /**
     * Private root pane that holds allPane as its content pane; it is the component added to this
     * panel and the one setGlassPane repaints.
     */
    private JRootPane rootPane; 

    // User selections
    protected String systemName = null, prevSystemName = null, siteName = null, polygonName = null, prevSiteName = null;
    protected String newParentName = null, prevNewParentName = null;
    /**
     * Both getTemplateName and getControllerName return this value.
     */
    protected String templateName = "Config 1";
    protected String prevTemplateName = null;

    /**
     * Taken from Window.frame at construction; setLoading attaches its loading pane to it.
     */
    protected JFrame window; // the main window
    /**
     * Non-null exactly while setLoading considers the screen busy.
     */
    protected GlassPane glassPane; // the loading pane

    // Model
    protected DisasterRecoveryModel model;

    /**
     * createQuickScrollPane borrows this table's header, so the table must be set before that
     * method is called.
     */
    protected JTable templateTable;
    protected JTable configTable;

    /**
     * mapViewer paints whatever image this field holds, so the show*OnMap methods change the
     * visible map by replacing it.
     */
    private Image map = null;
    private JPanel mapViewer = null;
    private JPanel selectionPanel = null;
    private JPanel polygonFieldPanel = null;
    private JPanel newParentPanel = null;
    private JPanel sitePanel = null;
    
    /**
     * Cleared when rehost mode is chosen, when a new site or polygon is taken, and before each
     * Generate.
     */
    private JTabbedPane tabbedFiles = null;
    private JScrollPane outputPane = null;
    /**
     * Holds consoleLabel and the scrolling list of sites in the chosen polygon; shown only once a
     * polygon has been selected.
     */
    public JPanel outputPanel = null;
    public JLabel consoleLabel = null;
    /**
     * Backed by model.polySitelistModel; picking an entry redraws the polygon map with that site
     * marked.
     */
    public JList outputList = null;

    /**
     * Spacer areas stored so the visibility helpers can hide them with their boxes and leave no
     * gap.
     */
    private Component aboveSiteListBox;
    private Component aboveParentListBox = null;
    
    /**
     * The form currently inside polygonFieldPanel, kept so it can be removed before the next
     * polygon's form is added.
     */
    private PolygonFieldForm pff = null;
    
    /**
     * Set from the selected polygon's LAC and routing area id in the polygon branch of
     * actionPerformed.
     */
    public String lac = null;
    public String rac = null;

    /**
     * Order matters: the model must exist before createSelectionPanel, which reads
     * model.polySitelistModel and calls model.setAllSystemIds, and createSelectionPanel must run
     * before generate and siteSelectionBox are touched, because it creates them.
     */
    public DisasterRecovery() {
	
        super(new BorderLayout());
        model = new DisasterRecoveryModel(this);
        window = Window.frame;
        rootPane = new JRootPane();
   
        // Create the output file area
        JLabel exportFilesTitle = Form.createLabel(Language.getLabelText("Provisioning.Title.OutputFiles"), Constants.DD_BLUE_DARK, 12);
        exportFilesTitle.setVerticalAlignment(SwingConstants.CENTER);
	int exportFilesTitleHeight = 50;
        Dimension mapSize = new Dimension(100, exportFilesTitleHeight); 	
        
	try {
	    System.out.println("Drawing map");
	    // Toolkit.createImage returns at once and loads the image lazily; if building the URL
	    // throws, the message is printed and map stays null.
	    map = getToolkit().createImage(new URL(IRELAND_URL));
	    System.out.println("Map drawn");
	    
	} catch (Exception e) {
	    System.out.println("Unable to draw map, " + e.getMessage());
	}
	    
	
	// The image is drawn at the top-left with a null ImageObserver, so the panel shows whatever
	// part of the image has loaded when it is next repainted.
	mapViewer = new JPanel() {
	    @Override
		protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(map, 0, 0, null);
	    }
	};
	mapViewer.setEnabled(true);

	// Place the controls beside the map
	selectionAndMapPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createSelectionPanel(null, null, this),
					     mapViewer);

	selectionAndMapPane.setOneTouchExpandable(false);

	// The right-hand minimum width of 470 matches the 470-pixel width requested in the map URL.
	selectionAndMapPane.setDividerLocation(210);
	selectionAndMapPane.getRightComponent().setMinimumSize(new Dimension(470,200));
	

	// Create provisioning tabs (MOSMML, CNAIXML, RNC OSS)
	tabbedFiles = new JTabbedPane();

	JPanel exportFilesViewer = new JPanel(new BorderLayout());
	exportFilesViewer.add(exportFilesTitle, BorderLayout.NORTH);
	exportFilesViewer.add(tabbedFiles, BorderLayout.CENTER);
	
	// The right side holds the output files title above tabbedFiles; the divider starts 690 pixels
	// from the left.
	allPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selectionAndMapPane, exportFilesViewer);
	allPane.setOneTouchExpandable(true);
        allPane.setDividerLocation(690);
        
        rootPane.setContentPane(allPane);
        
	String tooltip = Language.getLabelText("Provisioning.ToolTip.GenerateRNC");
	// Replaces the Generate tooltip that createSelectionPanel set with another language key.
	generate.setToolTipText(tooltip);
		
	siteSelectionBox.setStrict(true);

	add(rootPane, BorderLayout.CENTER);
    }

    /**
     * Builds a map URL like IRELAND_URL with a red marker at the given coordinates, inserted into
     * the query as given, and stores the image in map. If building the URL throws, the error is
     * printed and map keeps its previous image.
     */
    public void showSiteOnMap(String latitude, String longitude) {
	
	try {
	    map = getToolkit().createImage(
		    new URL("http://maps.google.com/maps/api/staticmap?center=53.423269,"
		    + "-7.949014&zoom=7&size=470x685&maptype=terrain&markers=color:red|" + latitude + "," + longitude ));
	    ImageIcon mapIcon = new ImageIcon(map);
	    JLabel label = new JLabel("", mapIcon, JLabel.CENTER);
	    JPanel mapViewer = new JPanel(new BorderLayout());
	    mapViewer.add(label, BorderLayout.CENTER);
	    
	} catch (Exception e) {
	    System.out.println("Unable to add site to map");
	    e.printStackTrace();
	}
    }
    
    /**
     * Precondition: polygonName must be a key of model.polygons, otherwise the lookups throw
     * NullPointerException before the try block is reached.
     */
    public void showPolygonOnMap(String polygonName, String latitude, String longitude) {
	
	String coords = model.polygons.get(polygonName).coords;
	String polyCentre = model.polygons.get(polygonName).centre;
	// An empty centre yields a null array; the first branch below handles exactly that case, so
	// the array is only indexed when the centre was non-empty. Otherwise six leading characters
	// and the last one are dropped and the rest is split on spaces, index 0 being used as
	// longitude and index 1 as latitude in the URLs.
	String polyCentreLatLong[] = polyCentre.isEmpty() ? null : polyCentre.substring(6, polyCentre.length() - 1).split(" ");  

	// Drops the first nine and last two characters, then splits on commas: nine prefix characters
	// followed by "10 50,11 51" and two closing characters give the pairs "10 50" and "11 51".
	String pairs[] = coords.substring(9, coords.length() - 2).split(",");
  
	StringBuffer googlePolyFormatBuf = new StringBuffer(300);
	
	// Each pair must contain a space or coord[1] throws; its two values are written in swapped
	// order, so the example pairs become "50,10|51,11|".
	for (int i=0; i < pairs.length; i++) {
	    String coord[] = pairs[i].split(" ");
	    googlePolyFormatBuf.append(coord[1]).append(",").append(coord[0]).append("|");
	}
	
	// Removes the trailing '|'; split always returns at least one element, so the buffer is never
	// empty here.
	googlePolyFormatBuf.deleteCharAt(googlePolyFormatBuf.length() - 1);
	
	try {
	    // Empty centre: default centre and zoom 7 with only the outline. Otherwise the map is
	    // centred on the polygon centre at zoom 11, with a red marker added only when both
	    // latitude and longitude are given.
	    if (polyCentre != null && polyCentre.equals("")) {
		
		map = getToolkit().createImage(
			new URL("http://maps.google.com/maps/api/staticmap?center=53.423269,"
			+ "-7.949014&zoom=7&size=470x685&maptype=terrain&path=color:red|weight:2|" + googlePolyFormatBuf.toString()));		

	    } else if (latitude !=null && longitude != null) {

		map = getToolkit().createImage(
			new URL("http://maps.google.com/maps/api/staticmap?center=" + polyCentreLatLong[1] + "," +
				polyCentreLatLong[0] + "&zoom=11" + "&size=470x685&maptype=terrain"
				+ "&markers=color:red|" + latitude + "," + longitude + "&path=color:red|weight:2|" + 
				googlePolyFormatBuf.toString()));		
	    } else {

		map = getToolkit().createImage(
			new URL("http://maps.google.com/maps/api/staticmap?center=" + polyCentreLatLong[1] + "," +
				polyCentreLatLong[0] + "&zoom=11" + "&size=470x685&maptype=terrain"
				+ "&path=color:red|weight:2|" + googlePolyFormatBuf.toString()));		
	    }

	    ImageIcon mapIcon = new ImageIcon(map);
	    JLabel label = new JLabel("", mapIcon, JLabel.CENTER);
	    JPanel mapViewer = new JPanel(new BorderLayout());
	    mapViewer.add(label, BorderLayout.CENTER);
	    
	} catch (Exception e) {
	    System.out.println("Unable to add polygon to map");
	    e.printStackTrace();
	}
    }
    
    /**
     * Wraps one generated file's text in an editable text area inside a scroll pane, one per tab.
     */
    private JScrollPane readFileText(String fileText) {

	JTextArea textArea = new JTextArea(fileText);
	JScrollPane textPane = new JScrollPane(textArea);
	textArea.setEditable(true);
	return textPane;
    }

    /**
     * Creates an auto-completing site selection box for the given site list.
     */
    public Java2sAutoComboBox createSiteSelectionBox(List alist) {
	Java2sAutoComboBox siteBox = new Java2sAutoComboBox(alist);

	// Uses the same action command as the built-in site box, so its events reach the site branch
	// of actionPerformed.
	siteBox.setActionCommand("siteselectionbox");
	siteBox.addActionListener(this);
	siteBox.setEnabled(true);
	siteBox.setMinimumSize(new Dimension(100, 28));
	siteBox.setPreferredSize(new Dimension(120, 28));
	siteBox.setMaximumSize(new Dimension(200, 28));
	siteBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

	return siteBox;
    }

    /**
     * Returns true unconditionally, so callers asking whether to discard changes always get a yes
     * from this screen.
     */
    public boolean discardAndContinue() {
		
	return true;
    }

    /**
     * With true, hides the rehost controls, the polygon details and the output list and shows only
     * the polygon box; the spacer areas are left as they were. Only called with true in this
     * class.
     */
    private void setCheckComponentsVisible(boolean visible) {

	siteSelectionBox.setVisible(!visible);
	newParentSelectionBox.setVisible(!visible);
	generate.setVisible(!visible);
	transfer.setVisible(!visible);
	polygonSelectionBox.setVisible(visible);
	polygonFieldPanel.setVisible(!visible);
	outputPanel.setVisible(!visible);
    }

    /**
     * With true, shows the site and parent boxes, their spacers, Generate and Transfer, and hides
     * every polygon-related panel.
     */
    private void setRehostComponentsVisible(boolean visible) {

	siteSelectionBox.setVisible(visible);
	aboveParentListBox.setVisible(visible);
	aboveSiteListBox.setVisible(visible);
	newParentSelectionBox.setVisible(visible);
	generate.setVisible(visible);
	transfer.setVisible(visible);
	polygonSelectionBox.setVisible(!visible);
	polygonFieldPanel.setVisible(!visible);
	outputPanel.setVisible(!visible);
    }

    /**
     * With true, hides the site and parent boxes and spacers and shows Generate, Transfer and the
     * polygon box; polygonFieldPanel and outputPanel stay hidden until a polygon is chosen in
     * actionPerformed.
     */
    private void setScriptsComponentsVisible(boolean visible) {

	siteSelectionBox.setVisible(!visible);
	newParentSelectionBox.setVisible(!visible);
	aboveParentListBox.setVisible(!visible);
	aboveSiteListBox.setVisible(!visible);
	generate.setVisible(visible);
	transfer.setVisible(visible);
	polygonSelectionBox.setVisible(visible);
	consoleLabel.setText("Sites in Polygon");	
	consoleLabel.repaint();
    }

    /**
     * Dispatches on the action command. Mode changes, Transfer and Generate are handled whatever
     * actionsEnabled is; the system, site, parent and polygon commands are handled only while it
     * is true. Several branches call setSelectedIndex on a JComboBox, which fires another action
     * event and re-enters this method synchronously.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

	//
	// Handle any check Disaster Plan mode changes
	//
	if (e.getActionCommand().equals("check")) {

	    // Each mode change clears the model's current controller first.
	    model.setCurrentController(null);
	    setCheckComponentsVisible(true);
	    systemSelectionBox.setEnabled(true);

	} else if (e.getActionCommand().equals("rehost")) {
      
	    model.setCurrentController(null);
	    setRehostComponentsVisible(true);
	    // Selecting index 0 fires the system box's action event, which runs the system branch
	    // below and resets the site and parent state for whatever item 0 holds.
	    systemSelectionBox.setSelectedIndex(0);
	    systemSelectionBox.setEnabled(true);

	    if (tabbedFiles != null) {
		tabbedFiles.removeAll();
	    }
	    
	} else if (e.getActionCommand().equals("scripts")) {

	    // Polygons are cached into the polygon box before the system box is reset, so the nested
	    // system event finds them in place.
	    model.cachePolygons(polygonSelectionBox);
	    model.setCurrentController(null);
	    setScriptsComponentsVisible(true);
	    systemSelectionBox.setEnabled(true);
	    systemSelectionBox.setSelectedIndex(0);

	} else if (e.getActionCommand().equals("transfer")) {

	    // systemName must be set: each confirmed dialog calls replace on it. Both dialogs, when
	    // confirmed, call the same transfer with spaces turned into underscores, for example "Some
	    // System" becoming "Some_System".
	    String ossLoc = model.getOssUri(systemName);
		
	    int answer = JOptionPane.showConfirmDialog(Window.frame,
		    "<html>" + "<body>" + "<center>"+ 
		    Language.getLabelText("DisasterRecovery." +
			    "ConfirmCNAIXMLExport")  + 
			    ossLoc + "</center>" + "</body>" + "</html>", 
			    Language.getLabelText("Provisioning.ConfirmTitle"),
			    JOptionPane.YES_NO_OPTION);
		
	    if (answer == JOptionPane.YES_OPTION) {
		model.transferOSSFiles(systemName.replace(' ', '_'), siteName);
	    }

	    answer = JOptionPane.showConfirmDialog(Window.frame,
		    "<html>" + "<body>" + "<center>"+
		    Language.getLabelText("DisasterRecovery" +
			    ".ConfirmMOSMMLExport") + 
			    "TBC by Alex" +
			    "</center>"+"</body>"+"</html>",
			    Language.getLabelText(
				    "Provisioning.ConfirmTitle"), 
				    JOptionPane.YES_NO_OPTION);

	    if (answer == JOptionPane.YES_OPTION) {
		model.transferOSSFiles(systemName.replace(' ', '_'), siteName);
	    }

	}
	//
	// Handle generation of the provisioning files
	//
	else if (e.getActionCommand().equals("generate")) {
	    // Tabs are cleared first so a failed generation never leaves the previous files on show.
	    try {
		// First remove all existing tabs
		tabbedFiles.removeAll();
		ArrayList<NameValuePair> files;
		
		if (rehostSingle.isSelected()) {
		    // The return value is not used on this path; the per-file text getters below are read
		    // after generateFiles, so the call must come first. 3G yields three tabs plus a
		    // co-sited LTE tab when the model flags it; 2G yields two tabs named after the site.
		    model.generateFiles(systemName, siteName, null, newParentName);

		    if (systemName.equals("3G")) {
			tabbedFiles.addTab("Areas_Cells_Hsdsch_Eul", readFileText(model.getEntitiesText()));
			tabbedFiles.addTab("GsmCell", readFileText(model.getGsmCellText()));
			tabbedFiles.addTab("Relations", readFileText(model.getRelationsText()));
			if (model.isCositedLte) {
			    tabbedFiles.addTab("Co Sited LTE", readFileText(model.getCositedLteText()));
			}
		    }
		    else if (systemName.equals("2G")){
			tabbedFiles.addTab(siteName + "_GSM900", readFileText(model.getGsm900CnaiText()));
			tabbedFiles.addTab(siteName + "_GSM1800", readFileText(model.getGsm1800CnaiText()));
		    }
		    
		}
		else if (generateScripts.isSelected()) {
		    files = model.generateFiles(systemName, (ArrayList) null, polygonName, newParentName);
		    
		    // With more than 4 files, group them into one sub-tab set per site
		    if (files.size() > 4) {
			
			HashMap<String, JTabbedPane> subTabs = new HashMap<String, JTabbedPane>(10);
			for (NameValuePair file : files) {
			    String fileName = file.getName();
			    // The site name is the part before the first underscore, e.g. "<sitename>_xx.xml"
			    String site = fileName.substring(0, fileName.indexOf('_'));
			    
			    JTabbedPane subTab = subTabs.get(site);
			    
			    if (subTab == null) {
				subTab = new JTabbedPane();
				subTab.addTab(file.getName(), readFileText((String)file.getValue()));
				tabbedFiles.addTab(site, subTab);
				subTabs.put(site, subTab);
			    } else {
				subTab.addTab(file.getName(), readFileText((String)file.getValue()));
			    }
			}
		    } else {
			for (NameValuePair file : files) {
			    tabbedFiles.addTab(file.getName(), readFileText((String)file.getValue()));
			}
		    }
		}

		// Transfer becomes available only after generation has finished without an exception.
		transfer.setEnabled(true);
			
	    } catch (Exception ex) {
		System.out.println("Error generating provisioning files: " + ex.getMessage());
		ex.printStackTrace();
	    }
	}
		
	//
	// Selection changes are only handled while actions are enabled
	//
	else if (actionsEnabled) {
	    //
	    // Handle when a new product system has been selected/refreshed
	    //
	    if (e.getActionCommand().equals("systemselectionbox") || e.getActionCommand().equals("refreshsitenames")) {
		
		// The system branch: the parent box is disabled, Generate is disabled and the parent is
		// forgotten before the new system is inspected.
		systemName = (String) systemSelectionBox.getSelectedItem();		    
		newParentSelectionBox.setEnabled(false);
		// Clear any previous site selection
		siteSelectionBox.setSelectedIndex(0);
		generate.setEnabled(false);
		newParentName = null;
		
		
		// If system is selected we can continue
		if (systemName != null && !systemName.isEmpty() &&
			!systemName.trim().equals(DisasterRecoveryModel.SELECT_SYSTEM)) {
		    
		    // Reloads only when the system differs from the last loaded one or a refresh was
		    // requested.
		    if (!systemName.equals(prevSystemName) || e.getActionCommand().equals("refreshsitenames")) {
			// Cache sites available for this system
			model.cacheSiteNames(systemSelectionBox, systemName, false);
			
			if (rehostSingle.isSelected()) {
			    
			    model.setAllParentIds(newParentSelectionBox, null, null);
			    newParentSelectionBox.setSelectedIndex(0);
			    
			    // The parent list is reset before site ids are loaded, so a later site choice
			    // refills it for the new system.
			    model.setAllSiteIds(siteSelectionBox, systemName, obsoleteSelectionBox);
			    siteSelectionBox.setEnabled(true);
			    
			    // Reset the site selection when switching from a previous system
			    if (siteSelectionBox.getSelectedIndex() > 0) {
				if (prevSystemName != null) {
				    siteSelectionBox.setSelectedIndex(0);
				}
			    }
			    // prevSystemName is updated only in rehost mode, so in scripts mode choosing the
			    // same system again reloads its sites each time.
			    prevSystemName = systemName;
			    
			} else if (generateScripts.isSelected()) {
			    polygonSelectionBox.setEnabled(true);
			    polygonSelectionBox.setSelectedIndex(0);
			    // Hide the polygon details until a polygon is chosen
			    polygonFieldPanel.setVisible(false);
			    outputPanel.setVisible(false);
						    
			}
		    }
		} else {
		    // Remembering the placeholder means that picking any real system afterwards counts as
		    // a change and reloads.
		    prevSystemName = systemName;
		    if (rehostSingle.isSelected()) {
			siteSelectionBox.setEnabled(false);
			model.setAllParentIds(newParentSelectionBox, null, null);
		    } else if (generateScripts.isSelected()) {
			polygonSelectionBox.setEnabled(false);
			polygonSelectionBox.setSelectedIndex(0);
			polygonFieldPanel.setVisible(false);
			outputPanel.setVisible(false);
		    }
		} 
	    }

	    //
	    // Handle when a new site is selected/refreshed 
	    //
	    else if (e.getActionCommand().equals("siteselectionbox") 
		    || e.getActionCommand().equals("refreshplannedconfigparams")) {
				
		// The site branch; the parent is forgotten whenever a site event arrives.
		siteName = (String) siteSelectionBox.getSelectedItem();
		newParentName = null;
		
		if (siteName != null && !siteName.trim().isEmpty() &&
			!siteName.trim().equals(DisasterRecoveryModel.SELECT_SITE)) {

		    if (!siteName.equals(prevSiteName)  || e.getActionCommand().equals("refreshplannedconfigparams")) {

			// Strip the ' *** ' marker from the site name
			if (siteName.startsWith(" *** ")) {
			    siteName = siteName.replaceAll(" \\*\\*\\* ", "");
			}
		
			newParentSelectionBox.setEnabled(true);
			
			// 3G also loads the planned RNC configuration before listing parents; systems other
			// than 2G and 3G get no parent list.
			if (systemName.equals("3G")) {
			    model.updateRncPlannedConfigData(systemName, siteName);
			    model.setAllParentIds(newParentSelectionBox, systemName, siteName);
			}
			else if (systemName.equals("2G")) {
			    model.setAllParentIds(newParentSelectionBox, systemName, siteName);
			}
			
			// Remove any previous generated files
			tabbedFiles.removeAll();
			prevSiteName = siteName;
		    }

		    // The parent box is enabled even when the site is unchanged and nothing was reloaded.
		    newParentSelectionBox.setEnabled(true);

		} else {
		    // If the site selection box has been cleared or been selected back to '<select>'
		    if (newParentSelectionBox.isEnabled()) {
			// Fires the parent box's action event, which reads item 0 as the new parent and
			// disables Generate and Transfer when it is a placeholder.
			newParentSelectionBox.setSelectedIndex(0);
			newParentSelectionBox.setEnabled(false);

			// Disable the Generate button
			generate.setEnabled(false);
			transfer.setEnabled(false);
		    }
		}
		
		siteSelectionBox.transferFocusUpCycle();
		
	    } else if (e.getActionCommand().equals("newparentselectionbox")) {
		
		// A real parent is any non-blank value other than the BSC and RNC placeholders; only then
		// is the model told and Generate enabled. Transfer stays as it was until the next
		// Generate.
		newParentName = (String) newParentSelectionBox.getSelectedItem();		    

		// If a new parent exists
		if (newParentName != null && !newParentName.trim().isEmpty() && 
			!newParentName.trim().equals(DisasterRecoveryModel.SELECT_BSC) && 
			!newParentName.trim().equals(DisasterRecoveryModel.SELECT_RNC)) {
		    
		    model.setNewParentName(newParentName);
		    generate.setEnabled(true);
		} else {
		    generate.setEnabled(false);
		    transfer.setEnabled(false);
		}
	    } else if (e.getActionCommand().equals("polygonselectionbox")) {
		
		// The polygon branch; a real polygon is any non-blank value other than the polygon
		// placeholder.
		polygonName = (String) polygonSelectionBox.getSelectedItem();		    
		
		if (polygonName != null && !polygonName.trim().isEmpty() && 
			!polygonName.trim().equals(DisasterRecoveryModel.SELECT_POLYGON)) {
		    
		    generate.setEnabled(true);
		    model.setSitesInPolygon(systemName, polygonName);
		    
		    // Display the polygon's details, keyed on polygonName
		    DisasterRecoveryModel.Polygon poly = model.polygons.get(polygonName);
		    String values[] = new String[] {poly.rncId, poly.lac, poly.routingAreaId, poly.ura, poly.arneCluster};

		    System.out.println("Polygon " + polygonName + " has fields " + values[0] + ", " + values[1] + ", " +
			    values[2] + ", " + values[3] + ", " + values[4]);

		    // The polygon's RNC id becomes the 3G parent used by Generate in scripts mode; for 2G
		    // none is set, so the model derives the BSC from it.
		    newParentName = systemName.equals("2G") ? null : values[0];
		    lac = values[1];
		    rac = values[2];
		    // The old form is removed so the panel never holds more than one form as a child.
		    if (pff != null) {
			polygonFieldPanel.remove(pff);
		    }
		    pff = new PolygonFieldForm(values);
		    polygonFieldPanel.add(pff, BorderLayout.CENTER);
		    polygonFieldPanel.setVisible(true);
		    // Files generated for the previous polygon are dropped.
		    tabbedFiles.removeAll();
		    outputPanel.setVisible(true);
		    polygonSelectionBox.transferFocusUpCycle();
		    
		} else {
		    // A placeholder or empty choice hides the details and output and disables both
		    // buttons.
		    generate.setEnabled(false);
		    transfer.setEnabled(false);
		    polygonFieldPanel.setVisible(false);
		    outputPanel.setVisible(false);
		    tabbedFiles.removeAll();
		}
	    }
	}
    }

    private JTable getTable() {
	return templateTable;
    }

    public String getTemplateName() {
	return templateName;
    }

    /**
     * Returns templateName, the same value as getTemplateName.
     */
    public String getControllerName() {
	return templateName;
    }
    
    public String getPolygonName() {
	return polygonName;
    }
    
    /**
     * The radio buttons and the Generate and Transfer buttons report to al, while every combo box
     * reports to this instance. The constructor passes null, null and this.
     */
    protected JPanel createSelectionPanel(String initialSystem, String initialPlannedArea, ActionListener al) {
		
	selectionPanel = new JPanel();
	selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));
	selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	
	// Radio Buttons for each output
	checkPlan = new JRadioButton("Check Disaster Plan");
	rehostSingle = new JRadioButton("Rehost Single Node");
	generateScripts = new JRadioButton("Generate Scripts");

	String tooltipText = Language.getLabelText("DisasterRecovery.ToolTip.GenerateScripts");
	generateScripts.setToolTipText(tooltipText);

	tooltipText = Language.getLabelText("DisasterRecovery.ToolTip.RehostSingle");
	rehostSingle.setToolTipText(tooltipText);
		
	tooltipText = Language.getLabelText("DisasterRecovery.ToolTip.CheckPlan");
	checkPlan.setToolTipText(tooltipText);
		
	checkPlan.setFont(new Font("Dialog", Font.PLAIN, 12));
	rehostSingle.setFont(new Font("Dialog", Font.PLAIN, 12));
	generateScripts.setFont(new Font("Dialog", Font.PLAIN, 12));
		
	checkPlan.setBorder(new EmptyBorder(0, 0, 0, 0));
	rehostSingle.setBorder(new EmptyBorder(0, 0, 0, 0));
	generateScripts.setBorder(new EmptyBorder(0, 0, 0, 0));
	
	checkPlan.addActionListener(al);
	rehostSingle.addActionListener(al);
	generateScripts.addActionListener(al);
		
	checkPlan.setActionCommand("check");
	rehostSingle.setActionCommand("rehost");
	generateScripts.setActionCommand("scripts");

	// No button starts selected, so neither generate path applies until a mode is chosen.
	ButtonGroup outputChoice = new ButtonGroup();
	outputChoice.add(checkPlan);
	outputChoice.add(rehostSingle);
	outputChoice.add(generateScripts);

	checkPlan.setEnabled(true);
	rehostSingle.setEnabled(true);
	generateScripts.setEnabled(true);

	JPanel buttonSubSubPanel = new JPanel();
	buttonSubSubPanel.setLayout(new BoxLayout(buttonSubSubPanel, BoxLayout.Y_AXIS));

	buttonSubSubPanel.add(generateScripts);
	buttonSubSubPanel.add(rehostSingle);
	buttonSubSubPanel.add(checkPlan);

	JPanel buttonSubPanel = new JPanel();
	buttonSubPanel.setLayout(new BoxLayout(buttonSubPanel, BoxLayout.X_AXIS));
	buttonSubPanel.add(buttonSubSubPanel);
	
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	buttonPanel.add(buttonSubPanel);
	
	selectionPanel.add(buttonPanel);

	// Product system selection box
	systemSelectionBox = new JComboBox(new String[] {""});
	systemSelectionBox.setActionCommand("systemselectionbox");
	systemSelectionBox.addActionListener(this);
	systemSelectionBox.setMaximumSize(new Dimension(134, 28));

	JPanel generationPanel = new JPanel();
	generationPanel.setLayout(new BoxLayout(generationPanel, BoxLayout.X_AXIS));
	generationPanel.add(systemSelectionBox);
		
	systemSelectionBox.setEnabled(false);

	selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	selectionPanel.add(generationPanel);
		
	// Site ID selection box
	ArrayList dummyList = new ArrayList(5);
	dummyList.add(Language.getLabelText("Provisioning.SelectSite"));

	siteSelectionBox = new Java2sAutoComboBox(dummyList, 28);
	siteSelectionBox.setActionCommand("siteselectionbox");
	siteSelectionBox.addActionListener(this);
	siteSelectionBox.setMaximumSize(new Dimension(134, 28));

	sitePanel = new JPanel();
	sitePanel.setLayout(new BoxLayout(sitePanel, BoxLayout.X_AXIS));
	sitePanel.add(siteSelectionBox);
		
	siteSelectionBox.setEnabled(false);
	siteSelectionBox.setVisible(false);
		
	// Kept in a field so the visibility helpers can hide the spacer with the site box.
	aboveSiteListBox = Box.createRigidArea(new Dimension(0, 10));
	selectionPanel.add(aboveSiteListBox);
	selectionPanel.add(sitePanel);
	
	// Optional RNCID parent selection box
	obsoleteSelectionBox = new JComboBox(new String[] {""});
		
	newParentSelectionBox = new JComboBox(new String[] {""});
	newParentSelectionBox.setActionCommand("newparentselectionbox");
	newParentSelectionBox.addActionListener(this);
	newParentSelectionBox.setMaximumSize(new Dimension(134, 28));

	newParentPanel = new JPanel();
	newParentPanel.setLayout(new BoxLayout(newParentPanel, BoxLayout.X_AXIS));
	newParentPanel.add(newParentSelectionBox);
		
	newParentSelectionBox.setEnabled(false);
	newParentSelectionBox.setVisible(false);

	aboveParentListBox = Box.createRigidArea(new Dimension(0, 10)); 
	selectionPanel.add(aboveParentListBox);

	selectionPanel.add(newParentPanel);

	// Polygon selection box
	polygonSelectionBox = new JComboBox(new String[] {""});

	polygonSelectionBox.setActionCommand("polygonselectionbox");
	polygonSelectionBox.addActionListener(this);
	// Wider than the other boxes: 195 pixels against 134.
	polygonSelectionBox.setMaximumSize(new Dimension(195, 28));

	JPanel polygonPanel = new JPanel();
	polygonPanel.setLayout(new BoxLayout(polygonPanel, BoxLayout.X_AXIS));
	polygonPanel.add(polygonSelectionBox);
		
	polygonSelectionBox.setEnabled(false);
	polygonSelectionBox.setVisible(false);
	selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));

	selectionPanel.add(polygonPanel);

	generate = new JButton("Generate");
	generate.setActionCommand("generate");
	generate.addActionListener(al);
	generate.setMaximumSize(new Dimension(100, 26));
	generate.setToolTipText(Language.getLabelText("DisasterRecovery.ToolTip.Generate"));

	JPanel generatePanel = new JPanel();
	generatePanel.setLayout(new BoxLayout(generatePanel, BoxLayout.X_AXIS));
	generatePanel.add(generate);
		
	// Hidden and disabled until a mode is chosen and the selections enable it.
	generate.setEnabled(false);
	generate.setVisible(false);

	selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	selectionPanel.add(generatePanel);

	// Transfer OSS files button
	transfer = new JButton("Transfer");
	transfer.setActionCommand("transfer");
	transfer.addActionListener(al);
	transfer.setMaximumSize(new Dimension(100, 26));
	transfer.setToolTipText(Language.getLabelText("DisasterRecovery.ToolTip.Transfer"));

	JPanel transferPanel = new JPanel();
	transferPanel.setLayout(new BoxLayout(transferPanel, BoxLayout.X_AXIS));
	transferPanel.add(transfer);

	transfer.setEnabled(false);
	transfer.setVisible(false);

	selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	selectionPanel.add(transferPanel);

	// Panel showing the fields of the selected polygon
	polygonFieldPanel = new JPanel(new BorderLayout());
	// A 50-pixel spacer at the top; each PolygonFieldForm is placed in the centre below it.
	polygonFieldPanel.add(Box.createRigidArea(new Dimension(0, 50)), BorderLayout.NORTH);
	
	polygonFieldPanel.setVisible(false); 
	selectionPanel.add(polygonFieldPanel);

	// Create the output panel (i.e. site names in polygon)
	outputList = new JList(model.polySitelistModel);
	outputList.addListSelectionListener(new ListSelectionListener(){

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		  
		// Ignores adjusting events and cleared selections, and redraws only for sites known in
		// model.polygonSites; the loading pane is shown around the redraw.
		if (!e.getValueIsAdjusting() && outputList.getSelectedValue() != null) {
		    String site = outputList.getSelectedValue().toString();
		    if (model.polygonSites.get(site) != null) {
			setLoading(true);
			showPolygonOnMap(polygonName, model.polygonSites.get(site).latitude, model.polygonSites.get(site).longitude);
			setLoading(false);
		    }
		}
	    }
	});
	outputList.setBackground(new Color(240, 240, 240));
	// Single-interval mode lets a range be selected, but only getSelectedValue, the first of it,
	// is used.
	outputList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	outputPane = new JScrollPane(outputList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	outputPane.setMaximumSize(new Dimension(130, 0));
	
	// Create the output panel
	outputPanel = new JPanel(new BorderLayout());
	consoleLabel = new JLabel("Console Output", JLabel.CENTER);
	outputPanel.add(consoleLabel, BorderLayout.NORTH);
	outputPanel.add(Box.createRigidArea(new Dimension(50,0)), BorderLayout.WEST);
	outputPanel.add(Box.createRigidArea(new Dimension(50,0)), BorderLayout.EAST);
	outputPanel.add(outputPane, BorderLayout.CENTER);

	outputPanel.setEnabled(false);	
	outputPanel.setVisible(false); 
	selectionPanel.add(outputPanel);

	model.setAllSystemIds(systemSelectionBox);
	
	// Skipped for the constructor's null argument; otherwise sites are loaded and the system is
	// preset.
	if (initialSystem != null && !initialSystem.equals("")) {
	    System.out.println("WHY IS THE INITIAL SYSTEM SET?");
	    model.setAllSiteIds(siteSelectionBox, initialSystem, obsoleteSelectionBox);
	    systemName = initialSystem;
	}

	// Only rehostSingle stays visible, so the other two modes cannot be chosen from the screen.
	checkPlan.setVisible(false);
	generateScripts.setVisible(false);

	return selectionPanel;
    }
    
    /**
     * True when the site box holds null, an empty string or the select-site placeholder; unlike
     * actionPerformed it does not trim the value.
     */
    protected boolean siteSelectionBoxIsEmpty() {
	
	if (siteSelectionBox.getSelectedItem() != null &&
		!((String)siteSelectionBox.getSelectedItem()).isEmpty() &&
		!((String)siteSelectionBox.getSelectedItem()).equals(
			DisasterRecoveryModel.SELECT_SITE)) {
	    return false;
	}
	
	return true;
    }

    /**
     * Resets the siteSelectionBox to the first item while actions are disabled.
     */
    public void resetQueryBox(VHRuleParams lastLoaded) {

	// With actions disabled, the event fired by setSelectedIndex does not run the site branch; the
	// null check avoids selecting index 0 of an empty box, which JComboBox rejects.
	actionsEnabled = false;
	
	if (siteSelectionBox.getItemAt(0) != null) {
	    siteSelectionBox.setSelectedIndex(0);
	}

	actionsEnabled = true;
    }

    /**
     * Repaints the root pane; the arguments are not used.
     */
    public void setGlassPane(boolean set, String labelName) {
	rootPane.repaint();
    }

    protected JPanel createPanelForComponent(JComponent comp) {
	
	// Create a panel and add the component
	JPanel panel = new JPanel(new BorderLayout());
	panel.add(comp, BorderLayout.CENTER);
	
	return panel;
    }

    /**
     * templateTable must be non-null here, since its header becomes the column header; each scroll
     * step is 20 pixels.
     */
    public JScrollPane createQuickScrollPane(JComponent content) {
	JScrollPane jsp = new JScrollPane(content);
	jsp.setColumnHeaderView(templateTable.getTableHeader());
	jsp.getVerticalScrollBar().setUnitIncrement(20);

	return jsp;
    }
    
    public void setActionsEnabled(boolean enabled) {
	actionsEnabled = enabled;
    }
    
    /**
     * Returns the selected product system ID.
     */
    public String getSystemName() {
	return systemName;
    }
    
    /**
     * Sets or unsets the glass pane in the window to freeze the actions of the
     * user.
     */
    public void setLoading(boolean load) {
	// A second true while a pane exists does nothing, so nested calls never stack panes; one false
	// stops it however many true calls came before.
	if (load) {
	    if (glassPane != null) {
		return;
	    }
			
	    glassPane = new GlassPane(window, SwingConstants.CENTER);
	} else {
			
	    if (glassPane != null) { 
		glassPane.stop();
	    }

	    glassPane = null;
	}
    }
    
    // Getters
    
    /**
     * Return the main app window.
     */
    public JFrame getWindow() {
	return window;
    }
 
    /**
     * This class is used to show the user all the fields that makeup the polygon
     */
    public class PolygonFieldForm extends Form {
	
	/**
	 * Lays out one row per label with three columns, label, red error label and text field, as a
	 * compact grid with six-pixel margins and gaps. textFields is replaced on each call, while
	 * each invalid label is appended to the inherited invalidLabels.
	 */
	@Override
	    protected JPanel createForm(String[] labels, boolean editable, int fieldSize) {
	    
	    JPanel formPanel = new JPanel(new SpringLayout());
	    int numFields = labels.length;
	    
	    textFields = new JTextField[numFields];
	    
	    for (int i = 0; i < numFields ; i++) {

		textFields[i] = new JTextField(fieldSize);
		textFields[i].setEditable(editable);

		JLabel fieldLabel = new JLabel(labels[i], JLabel.LEADING);
		fieldLabel.setLabelFor(textFields[i]);
	
		JLabel invalid = new JLabel();
		invalid.setForeground(Color.red);
		invalidLabels.addElement(invalid);

		formPanel.add(fieldLabel);
		formPanel.add(invalid);
		formPanel.add(textFields[i]);
	    }
	    
	    SpringUtilities.makeCompactGrid(formPanel,
					    numFields, 3,
					    6,  6,  //init
					    6,  6); //xPad, yPad
			
	    formPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
	    return formPanel;
	}

	/**
	 * values must have at least five entries, one per label; the polygon branch of actionPerformed
	 * supplies exactly five. The fields are read-only and 40 columns wide.
	 */
	public PolygonFieldForm(String values[]) {

	    String labels[] = new String[] { "RNCId", "LAC", "Routing_Area_id", "Ura", "ARNE Cluster" };  
	    JPanel formPanel = createForm (labels, false, 40);

	    for (int i=0; i < textFields.length; i++) {
		textFields[i].setText(values[i]);
	    }
	    
	    JPanel content = createVerticalBoxPanel();
	    content.add(formPanel);
	    
	    add(content, BorderLayout.NORTH);
	}
    }
}
