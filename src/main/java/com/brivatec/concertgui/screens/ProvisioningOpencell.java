package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ProvisioningOpencellModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Java2sAutoComboBox;
import com.brivatec.concertgui.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This is the Opencell provisioning screen: customers, sites with their router, the switches of a
 * site and the femtos on the switch ports. Edits are queued by the model and written by Save. A
 * name typed into the site or switch box that is not listed creates a new site or switch. Every
 * selector and button reports to actionPerformed through its action command string.
 */
public class ProvisioningOpencell extends Provisioning implements ActionListener {

    private static final String[] MNO_NAMES = new String[] { "Vodafone", "O2", "Three", "EE" };
    private static final String[] PORT_COLUMNS = new String[] { "Port", "Exists", "Live", "Location", "Model", "IMEI", "MAC",
	    "S/N", "RJ45 Rack Port", "Note" };
    private static final String IP_ADDRESS = "\\d{1,3}(\\.\\d{1,3}){3}";

    public JButton saveButton;
    public Java2sAutoComboBox siteSelectionBox, switchSelectionBox;
    protected Java2sAutoComboBox customerSelectionBox, routerTypeSelectionBox, switchTypeSelectionBox;
    protected JTextField siteIdField, routerIpField, routerSerialField, siteNoteField;
    protected JTextField switchIpField, switchMacField, switchNoteField;
    protected JButton renameSite, deleteSite, renameCustomer, deleteCustomer, renameSwitch, deleteSwitch, masterListing;
    protected JButton cloneSite, cloneSwitch, copyFemto, pasteFemto, moveFemto;
    protected JLabel switchTypeLabel;

    // One entry per switch port
    public JTextField[] femtoImeiField, femtoMacField, femtoSerialField;
    protected JTextField[] femtoLocField, femtoRj45Field, femtoNoteField;
    protected JCheckBox[] femtoExistsBox, femtoLiveBox;
    protected JComboBox[] femtoModelBox;

    public Validator femtoLocValidator = new Validator("[a-zA-Z0-9() ]*");
    public Validator femtoImeiValidator = new Validator("35[27][0-9]*");
    public Validator femtoMac1Validator = new Validator("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    public Validator femtoMac2Validator = new Validator("([0-9A-Fa-f]{2} ){5}[0-9A-Fa-f]{2}");
    public Validator femtoMac3Validator = new Validator("[0-9A-Fa-f]{12}");
    public Validator femtoSerialValidator = new Validator("[A-Z0-9]*");

    // Set while a site or switch typed by the user is not yet saved
    public boolean newSite = false, newSwitch = false;

    protected JPanel portsTablePanel, portsPanel;
    protected boolean actionsEnabled = true;

    // User selections
    protected String siteName = null, switchName = null, switchType = "";

    // Femto fields typed into since their value was last taken
    private HashSet<JTextField> editedFields = new HashSet<JTextField>();

    protected JFrame window; // the main window

    // Model
    protected ProvisioningOpencellModel model;

    public ProvisioningOpencell() {

	setLayout(new BorderLayout());
	window = Window.frame;
	model = new ProvisioningOpencellModel(this);

	ArrayList dummyList = new ArrayList(5);
	dummyList.add(ProvisioningOpencellModel.SELECT_SITE);
	siteSelectionBox = createSelectionBox(dummyList, "siteselectionbox");
	dummyList = new ArrayList(5);
	dummyList.add(ProvisioningOpencellModel.SELECT_SWITCH);
	switchSelectionBox = createSelectionBox(dummyList, "switchselectionbox");
	customerSelectionBox = createSelectionBox(new ArrayList(), "customerselectionbox");
	routerTypeSelectionBox = createSelectionBox(new ArrayList(), "routertypeselectionbox");
	routerTypeSelectionBox.setStrict(true);
	switchTypeSelectionBox = createSelectionBox(new ArrayList(), "switchtypeselectionbox");
	switchTypeSelectionBox.setStrict(true);

	siteIdField = createField();
	routerIpField = createField();
	routerSerialField = createField();
	siteNoteField = createField();
	switchIpField = createField();
	switchMacField = createField();
	switchNoteField = createField();
	switchTypeLabel = new JLabel();

	renameSite = createButton("Rename Site", "renamesite");
	deleteSite = createButton("Delete Site", "deletesite");
	renameCustomer = createButton("Rename Customer", "renamecustomer");
	deleteCustomer = createButton("Delete Customer", "deletecustomer");
	renameSwitch = createButton("Rename Switch", "renameswitch");
	deleteSwitch = createButton("Delete Switch", "deleteswitch");
	cloneSite = createButton("Clone Site", "clonesite");
	cloneSwitch = createButton("Clone Switch", "cloneswitch");
	copyFemto = createButton("Copy Femto", "copyfemto");
	pasteFemto = createButton("Paste Femto", "pastefemto");
	moveFemto = createButton("Move Femto", "movefemto");
	saveButton = createButton("Save", "save");
	masterListing = createButton("Master Listing", "masterlisting");

	// The site, its router and customer, then the switch
	JPanel selectionPanel = new JPanel();
	selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));
	selectionPanel.add(createRow(siteSelectionBox));
	selectionPanel.add(createRow(renameSite, deleteSite, cloneSite));
	selectionPanel.add(createGrid(new String[] { "Customer", "Site Ref", "Router Model", "Router WAN IP", "Router S/N", "Note" },
		new JComponent[] { customerSelectionBox, siteIdField, routerTypeSelectionBox, routerIpField, routerSerialField, siteNoteField }));
	selectionPanel.add(createRow(renameCustomer, deleteCustomer));
	selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	selectionPanel.add(createRow(switchSelectionBox));
	selectionPanel.add(createRow(renameSwitch, deleteSwitch, cloneSwitch));
	selectionPanel.add(createGrid(new String[] { "Switch Type", "Switch IP", "Switch MAC", "Note" },
		new JComponent[] { switchTypeSelectionBox, switchIpField, switchMacField, switchNoteField }));
	selectionPanel.add(createRow(switchTypeLabel));
	selectionPanel.add(createRow(copyFemto, pasteFemto, moveFemto));
	selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	selectionPanel.add(createRow(saveButton, masterListing));

	// The femtos on the switch ports
	portsPanel = new JPanel(new SpringLayout());
	portsTablePanel = new JPanel(new BorderLayout());
	portsTablePanel.add(new JScrollPane(createPanelAtTop(portsPanel)), BorderLayout.CENTER);

	add(Form.createLabel(Language.getLabelText("Provisioning.Title"), Constants.DD_BLUE, 14), BorderLayout.NORTH);
	add(createPanelAtTop(selectionPanel), BorderLayout.WEST);
	add(portsTablePanel, BorderLayout.CENTER);

	enableSiteSubComponents(false);
	enableSwitchSubComponents(false);
	setPortsTablePanelVisible(false);
	saveButton.setEnabled(false);

	model.cacheSiteNames();
	model.cacheSiteDetails();
	model.cacheCustomerNames();
	model.cacheRouterTypes();
	model.cacheSwitchTypeDetails();
	model.cacheFemtoTypeDetails();
	model.setAllSiteIds(siteSelectionBox, null);
	model.setAllCustomerNames(customerSelectionBox);
	model.setAllRouterTypes(routerTypeSelectionBox);
	model.setAllSwitchTypes(switchTypeSelectionBox, false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

	if (!actionsEnabled) {
	    return;
	}
	String command = e.getActionCommand();
	actionsEnabled = false;
	try {
	    if (command.equals("siteselectionbox")) {
		siteChanged((String) siteSelectionBox.getSelectedItem());
	    } else if (command.equals("switchselectionbox")) {
		switchChanged((String) switchSelectionBox.getSelectedItem());
	    } else if (command.equals("customerselectionbox")) {
		String customer = (String) customerSelectionBox.getSelectedItem();
		if (siteName != null && !isPlaceholder(customer)) {
		    if (!contains(customerSelectionBox, customer)) {
			if (JOptionPane.showConfirmDialog(window, "Create the customer " + customer + "?", "",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			    model.createCustomer(customer);
			}
		    } else {
			model.setSiteConfigChanged(true, ProvisioningOpencellModel.DB_SITE_CUSTOMER, customer);
			model.currentSite.customer = customer;
		    }
		}
	    } else if (command.equals("routertypeselectionbox")) {
		String routerType = (String) routerTypeSelectionBox.getSelectedItem();
		if (siteName != null && !isPlaceholder(routerType)) {
		    model.setSiteConfigChanged(true, ProvisioningOpencellModel.DB_SITE_ROUTER, routerType);
		    model.currentSite.routerType = routerType;
		}
	    } else if (command.equals("switchtypeselectionbox")) {
		String type = (String) switchTypeSelectionBox.getSelectedItem();
		if (switchName != null && !isPlaceholder(type) && !type.equals(switchType)) {
		    model.setSwitchConfigChanged(true, ProvisioningOpencellModel.DB_SWITCH_TYPE, type);
		    model.currentSwitch.switchType = type;
		    setSwitchType(type);
		    updateSwitchTypeImage(type);
		    int numPorts = getNumPorts(type);
		    if (model.currentSwitch.femtos.size() > numPorts) {
			model.removeFemtos(switchName, numPorts);
		    }
		    initPorts(numPorts, model.overloadedSwitchMno);
		    configureFemtos(model.currentSwitch.femtos, false);
		}
	    } else if (command.equals("renamesite")) {
		String newName = JOptionPane.showInputDialog(window, "New name of the site " + siteName, siteName);
		if (newName != null && !newName.equals(siteName) && checkSiteName(newName)) {
		    String oldName = siteName;
		    siteName = newName;
		    model.renameSite(newName, oldName, siteSelectionBox);
		}
	    } else if (command.equals("deletesite")) {
		if (confirm("Delete the site " + siteName + " with its switches and femtos?")) {
		    model.deleteSite(siteName, siteSelectionBox);
		    siteName = null;
		    switchChanged(null);
		    enableSiteSubComponents(false);
		}
	    } else if (command.equals("renamecustomer")) {
		String customer = (String) customerSelectionBox.getSelectedItem();
		String newName = JOptionPane.showInputDialog(window, "New name of the customer " + customer, customer);
		if (!isPlaceholder(customer) && newName != null && !newName.equals(customer)) {
		    model.renameCustomer(customer, newName);
		}
	    } else if (command.equals("deletecustomer")) {
		String customer = (String) customerSelectionBox.getSelectedItem();
		if (!isPlaceholder(customer) && confirm("Delete the customer " + customer + "?")) {
		    model.deleteCustomer(customer, customerSelectionBox);
		}
	    } else if (command.equals("renameswitch")) {
		String newName = JOptionPane.showInputDialog(window, "New name of the switch " + switchName, switchName);
		if (newName != null && !newName.trim().isEmpty() && !newName.equals(switchName)) {
		    String oldName = switchName;
		    switchName = newName;
		    model.renameSwitch(newName, oldName, siteName, switchSelectionBox);
		}
	    } else if (command.equals("deleteswitch")) {
		if (confirm("Delete the switch " + switchName + " with its femtos?")) {
		    model.deleteSwitch(switchName, switchSelectionBox);
		    switchChanged(null);
		}
	    } else if (command.equals("clonesite")) {
		String newName = JOptionPane.showInputDialog(window, "Name of the clone of the site " + siteName, siteName);
		if (newName != null && !model.getSiteNames().contains(newName) && checkSiteName(newName)) {
		    String clonedName = siteName;
		    siteName = newName;
		    newSite = true;
		    switchChanged(null);
		    model.cloneSite(newName, clonedName, customerSelectionBox, siteIdField, routerTypeSelectionBox, routerIpField,
			    routerSerialField, siteNoteField, switchSelectionBox, switchIpField, switchMacField, switchTypeSelectionBox,
			    switchNoteField);
		}
	    } else if (command.equals("cloneswitch")) {
		String newName = JOptionPane.showInputDialog(window, "Name of the clone of the switch " + switchName, switchName);
		if (newName != null && !newName.trim().isEmpty() && !model.currentSite.switches.contains(newName)) {
		    String clonedName = switchName;
		    switchName = newName;
		    newSwitch = true;
		    model.cloneSwitch(clonedName, newName, switchIpField, switchMacField, switchTypeSelectionBox);
		    switchSelectionBox.setSelectedItem(newName);
		}
	    } else if (command.equals("copyfemto")) {
		int femtoNum = askPort("Copy the femto on port");
		if (femtoNum >= 0 && femtoExistsBox[femtoNum].isSelected()) {
		    model.copyFemtoToClipboard(femtoNum, switchName);
		}
	    } else if (command.equals("pastefemto")) {
		int femtoNum = model.clipboardIsEmpty() ? -1 : askPort("Paste the copied femto onto port");
		if (femtoNum >= 0 && !femtoExistsBox[femtoNum].isSelected()) {
		    model.copyFemtoFromClipboard(femtoNum);
		    model.moveFemto(-1, femtoNum);
		    configureFemtos(model.currentSwitch.femtos, false);
		}
	    } else if (command.equals("movefemto")) {
		int from = askPort("Move the femto on port");
		int to = from < 0 || !femtoExistsBox[from].isSelected() ? -1 : askPort("Move the femto on port " + (from + 1) + " to port");
		if (to >= 0 && !femtoExistsBox[to].isSelected()) {
		    model.moveFemto(from, to);
		    configureFemtos(model.currentSwitch.femtos, false);
		}
	    } else if (command.equals("save")) {
		model.saveAllChanges();
	    } else if (command.equals("masterlisting")) {
		MainWindow.instance.getTableViewScreen();
	    }
	} finally {
	    actionsEnabled = true;
	}
    }

    /**
     * A listed site is shown; a name not listed becomes a new site. The prompt and the site shown
     * are passed over, as the model refills the box with them.
     */
    private void siteChanged(String selected) {

	if (!isPlaceholder(selected) && !selected.equals(siteName)) {
	    siteName = selected;
	    switchName = null;
	    enableSwitchSubComponents(false);
	    setPortsTablePanelVisible(false);
	    if (model.getSiteNames().contains(selected)) {
		newSite = false;
		model.siteSelected(switchSelectionBox, selected, customerSelectionBox, siteIdField, routerTypeSelectionBox,
			routerIpField, routerSerialField, siteNoteField);
		enableSiteSubComponents(true);
	    } else if (checkSiteName(selected)) {
		newSite = true;
		model.newSiteSelected(switchSelectionBox, selected, customerSelectionBox, siteIdField, routerTypeSelectionBox,
			routerIpField, routerSerialField, siteNoteField, switchIpField, switchMacField, switchTypeSelectionBox,
			switchNoteField);
		resetComboBox(customerSelectionBox);
		resetComboBox(routerTypeSelectionBox);
		siteIdField.setText("");
		routerIpField.setText("");
		routerSerialField.setText("");
		siteNoteField.setText("");
	    } else {
		siteName = null;
		resetComboBox(siteSelectionBox);
	    }
	}
    }

    /**
     * A switch of the site is shown with its ports; a name not listed becomes a new switch.
     */
    private void switchChanged(String selected) {

	if (isPlaceholder(selected) || siteName == null) {
	    switchName = null;
	    enableSwitchSubComponents(false);
	    setPortsTablePanelVisible(false);
	} else if (!selected.equals(switchName)) {
	    switchName = selected;
	    switchType = "";
	    if (model.currentSite != null && model.currentSite.switches.contains(selected)) {
		newSwitch = false;
		model.switchSelected(selected, switchIpField, switchMacField, switchTypeSelectionBox, switchNoteField);
	    } else {
		newSwitch = true;
		model.newSwitchSelected(selected, switchIpField, switchMacField, switchTypeSelectionBox, switchNoteField,
			switchSelectionBox, siteName);
		switchTypeLabel.setText("");
	    }
	    enableSwitchSubComponents(true);
	}
    }

    // A site or switch field was edited; the site and switch held by the model follow it
    private void fieldChanged(JTextField field) {

	if (!actionsEnabled) {
	    return;
	}
	String text = field.getText();
	if (field == siteIdField) {
	    model.setSiteConfigChanged(true, ProvisioningOpencellModel.DB_SITE_ID, text);
	    model.currentSite.siteId = text;
	} else if (field == routerIpField) {
	    model.setSiteConfigChanged(true, ProvisioningOpencellModel.DB_SITE_IP, text);
	    model.currentSite.routerIp = text;
	} else if (field == routerSerialField) {
	    model.setSiteConfigChanged(true, ProvisioningOpencellModel.DB_SITE_SERIAL, text);
	    model.currentSite.routerSerial = text;
	} else if (field == siteNoteField) {
	    model.setSiteConfigChanged(true, ProvisioningOpencellModel.DB_SITE_NOTE, text);
	    model.currentSite.note = text;
	} else if (field == switchIpField) {
	    model.setSwitchConfigChanged(true, ProvisioningOpencellModel.DB_SWITCH_IP, text);
	    model.currentSwitch.switchIp = text;
	} else if (field == switchMacField) {
	    model.setSwitchConfigChanged(true, ProvisioningOpencellModel.DB_SWITCH_MAC, text);
	    model.currentSwitch.switchMac = text;
	} else if (field == switchNoteField) {
	    model.setSwitchConfigChanged(true, ProvisioningOpencellModel.DB_SWITCH_NOTE, text);
	    model.currentSwitch.note = text;
	} else {
	    editedFields.add(field);
	}
    }

    // A femto field is taken when the user leaves it or presses Enter, if its value is valid
    private void femtoFieldEntered(int femtoNum, String parameter, JTextField field) {

	if (actionsEnabled && editedFields.remove(field) && model.checkFemtoTextField(femtoNum, parameter, field.getText(), null)) {
	    model.setFemtosConfigChanged(true, femtoNum, parameter, field.getText(), null);
	}
    }

    /**
     * Builds one row per switch port. The femto models offered on a port are those of its MNO: the
     * MNOs take the ports in turn, unless the switch serves only the MNO overloadedMno.
     */
    public void initPorts(int numPorts, int overloadedMno) {

	portsPanel.removeAll();
	editedFields.clear();
	for (String column : PORT_COLUMNS) {
	    portsPanel.add(new JLabel(column));
	}
	femtoExistsBox = new JCheckBox[numPorts];
	femtoLiveBox = new JCheckBox[numPorts];
	femtoLocField = new JTextField[numPorts];
	femtoModelBox = new JComboBox[numPorts];
	femtoImeiField = new JTextField[numPorts];
	femtoMacField = new JTextField[numPorts];
	femtoSerialField = new JTextField[numPorts];
	femtoRj45Field = new JTextField[numPorts];
	femtoNoteField = new JTextField[numPorts];

	for (int i = 0; i < numPorts; i++) {
	    final int femtoNum = i;
	    femtoExistsBox[i] = new JCheckBox();
	    femtoExistsBox[i].addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (actionsEnabled) {
			boolean exists = femtoExistsBox[femtoNum].isSelected();
			model.setFemtosConfigChanged(true, femtoNum, ProvisioningOpencellModel.DB_FEMTO_EXISTS, exists ? "1" : "0", null);
			configureFemto(femtoNum, exists ? model.currentSwitch.femtos.get(femtoNum) : null, false);
			// A model shown without a prompt, the only one of its MNO, is the femto's
			String femtoModel = (String) femtoModelBox[femtoNum].getSelectedItem();
			if (exists && !isPlaceholder(femtoModel)) {
			    model.setFemtosConfigChanged(true, femtoNum, ProvisioningOpencellModel.DB_FEMTO_MODEL, femtoModel, null);
			}
		    }
		}
	    });
	    femtoLiveBox[i] = new JCheckBox();
	    femtoLiveBox[i].addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (actionsEnabled) {
			model.setFemtosConfigChanged(true, femtoNum, ProvisioningOpencellModel.DB_FEMTO_LIVE,
				femtoLiveBox[femtoNum].isSelected() ? "1" : "0", null);
		    }
		}
	    });
	    String mno = MNO_NAMES[overloadedMno == -1 ? i % MNO_NAMES.length : overloadedMno];
	    ArrayList<String> femtoTypes = model.getFemtoTypes(mno);
	    femtoModelBox[i] = new JComboBox(femtoTypes == null ? new String[0] : femtoTypes.toArray());
	    femtoModelBox[i].addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String femtoModel = (String) femtoModelBox[femtoNum].getSelectedItem();
		    if (actionsEnabled && !isPlaceholder(femtoModel)) {
			model.setFemtosConfigChanged(true, femtoNum, ProvisioningOpencellModel.DB_FEMTO_MODEL, femtoModel, null);
		    }
		}
	    });
	    femtoLocField[i] = createFemtoField(femtoNum, ProvisioningOpencellModel.DB_FEMTO_LOCATION, 15);
	    femtoImeiField[i] = createFemtoField(femtoNum, ProvisioningOpencellModel.DB_FEMTO_IMEI, 12);
	    femtoMacField[i] = createFemtoField(femtoNum, ProvisioningOpencellModel.DB_FEMTO_MAC, 12);
	    femtoSerialField[i] = createFemtoField(femtoNum, ProvisioningOpencellModel.DB_FEMTO_SERIAL, 10);
	    femtoRj45Field[i] = createFemtoField(femtoNum, ProvisioningOpencellModel.DB_FEMTO_RJ45, 6);
	    femtoNoteField[i] = createFemtoField(femtoNum, ProvisioningOpencellModel.DB_FEMTO_NOTE, 15);

	    portsPanel.add(new JLabel(String.valueOf(i + 1)));
	    portsPanel.add(femtoExistsBox[i]);
	    portsPanel.add(femtoLiveBox[i]);
	    portsPanel.add(femtoLocField[i]);
	    portsPanel.add(femtoModelBox[i]);
	    portsPanel.add(femtoImeiField[i]);
	    portsPanel.add(femtoMacField[i]);
	    portsPanel.add(femtoSerialField[i]);
	    portsPanel.add(femtoRj45Field[i]);
	    portsPanel.add(femtoNoteField[i]);
	}
	SpringUtilities.makeCompactGrid(portsPanel, numPorts + 1, PORT_COLUMNS.length, 6, 6, 6, 2);
	setPortsTablePanelVisible(true);
	portsPanel.revalidate();
	portsPanel.repaint();
    }

    /**
     * Shows the femtos of the switch on its ports; a port without a femto is empty.
     */
    public void configureFemtos(ArrayList<ProvisioningOpencellModel.Femto> femtos, boolean cloned) {
	for (int i = 0; i < femtoExistsBox.length; i++) {
	    configureFemto(i, i < femtos.size() ? femtos.get(i) : null, cloned);
	}
    }

    /**
     * Shows a femto on a port. The femto of a cloned switch keeps only its model and live flag.
     */
    public void configureFemto(int femtoNum, ProvisioningOpencellModel.Femto femto, boolean cloned) {

	boolean enabled = actionsEnabled;
	actionsEnabled = false;
	boolean exists = femto != null;
	femtoExistsBox[femtoNum].setSelected(exists);
	femtoLiveBox[femtoNum].setSelected(exists && femto.live);
	if (exists && femto.model != null) {
	    femtoModelBox[femtoNum].setSelectedItem(femto.model);
	} else if (femtoModelBox[femtoNum].getItemCount() > 0) {
	    femtoModelBox[femtoNum].setSelectedIndex(0);
	}
	boolean keep = exists && !cloned;
	femtoLocField[femtoNum].setText(keep ? femto.FAP_location : "");
	femtoImeiField[femtoNum].setText(keep ? femto.IMEI : "");
	femtoMacField[femtoNum].setText(keep ? femto.MAC : "");
	femtoSerialField[femtoNum].setText(keep ? femto.serial_number : "");
	femtoRj45Field[femtoNum].setText(keep ? femto.rj45_rack_port : "");
	femtoNoteField[femtoNum].setText(keep ? femto.note : "");

	JComponent[] row = { femtoLiveBox[femtoNum], femtoModelBox[femtoNum], femtoLocField[femtoNum], femtoImeiField[femtoNum],
		femtoMacField[femtoNum], femtoSerialField[femtoNum], femtoRj45Field[femtoNum], femtoNoteField[femtoNum] };
	for (JComponent component : row) {
	    component.setEnabled(exists);
	}
	actionsEnabled = enabled;
    }

    public void setSwitchType(String type) {
	switchType = type;
    }

    /**
     * Shows the model's picture of the switch type, if it has one, with its number of ports.
     */
    public void updateSwitchTypeImage(String type) {
	ProvisioningOpencellModel.SwitchType details = model.switchTypeDetails.get(type);
	switchTypeLabel.setIcon(details == null ? null : details.image);
	switchTypeLabel.setText(details == null ? type : type + ", " + details.numPorts + " ports");
    }

    private int getNumPorts(String type) {
	ProvisioningOpencellModel.SwitchType details = model.switchTypeDetails.get(type);
	return details == null ? model.DEFAULT_NUM_PORTS : details.numPorts;
    }

    public void setSaveVisible(boolean visible) {
	saveButton.setVisible(visible);
    }

    public void setPortsTablePanelVisible(boolean visible) {
	portsTablePanel.setVisible(visible);
    }

    /**
     * Selects the first entry, the prompt.
     */
    public void resetComboBox(Java2sAutoComboBox comboBox) {
	if (comboBox.getItemCount() > 0) {
	    comboBox.setSelectedIndex(0);
	}
    }

    public void enableSiteSubComponents(boolean enable) {
	JComponent[] components = { customerSelectionBox, siteIdField, routerTypeSelectionBox, routerIpField, routerSerialField,
		siteNoteField, renameSite, deleteSite, cloneSite, renameCustomer, deleteCustomer, switchSelectionBox };
	for (JComponent component : components) {
	    component.setEnabled(enable);
	}
    }

    private void enableSwitchSubComponents(boolean enable) {
	JComponent[] components = { switchTypeSelectionBox, switchIpField, switchMacField, switchNoteField, renameSwitch, deleteSwitch,
		cloneSwitch, copyFemto, pasteFemto, moveFemto };
	for (JComponent component : components) {
	    component.setEnabled(enable);
	}
    }

    public Java2sAutoComboBox getCustomerSelectionBox() {
	return customerSelectionBox;
    }

    public Java2sAutoComboBox getSiteSelectionBox() {
	return siteSelectionBox;
    }

    public Java2sAutoComboBox getSwitchSelectionBox() {
	return switchSelectionBox;
    }

    //
    // Checks made before saving; each tells the user what is wrong
    //

    public boolean checkSiteName(String name) {
	if (isPlaceholder(name)) {
	    return showError("Enter a site name");
	}
	if (name.length() > model.MAX_SITENAME_LENGTH) {
	    return showError("The site name is " + (name.length() - model.MAX_SITENAME_LENGTH) + " characters too long (max "
		    + model.MAX_SITENAME_LENGTH + ").");
	}
	return true;
    }

    /**
     * The site reference is three letters and three digits, e.g. WJF027.
     */
    public boolean checkSiteId(boolean allowBlank) {
	String siteId = siteIdField.getText();
	if (siteId.isEmpty() && allowBlank) {
	    return true;
	}
	if (!siteId.matches("[A-Za-z]{3}[0-9]{3}")) {
	    return showError(siteId + " is not a valid site reference, e.g. WJF027.");
	}
	return checkUnique(siteId, model.checkIfSiteIdIsUnique(siteId, siteName));
    }

    public boolean checkCustomer() {
	if (siteName != null && isPlaceholder((String) customerSelectionBox.getSelectedItem())) {
	    return showError("Select a customer for the site " + siteName + ".");
	}
	return true;
    }

    public boolean checkRouterIpAddress(boolean allowBlank) {
	String ip = routerIpField.getText();
	if (ip.isEmpty() && allowBlank) {
	    return true;
	}
	if (!ip.matches(IP_ADDRESS)) {
	    return showError(ip + " is not a valid router IP address.");
	}
	return checkUnique(ip, model.checkIfIpIsUnique(ip, ProvisioningOpencellModel.ROUTER, siteName));
    }

    public boolean checkRouterSerial(boolean allowBlank) {
	String serial = routerSerialField.getText();
	if (serial.isEmpty()) {
	    return allowBlank || showError("Enter the router serial number.");
	}
	return checkUnique(serial, model.checkIfSerialIsUnique(serial, ProvisioningOpencellModel.ROUTER, siteName));
    }

    public boolean checkSwitchIpAddress() {
	String ip = switchIpField.getText();
	if (!ip.matches(IP_ADDRESS)) {
	    return showError(ip + " is not a valid switch IP address.");
	}
	return checkUnique(ip, model.checkIfIpIsUnique(ip, ProvisioningOpencellModel.SWITCH, switchName));
    }

    public boolean checkSwitchMacAddress() {
	String mac = switchMacField.getText();
	if (!femtoMac1Validator.validate(mac) && !femtoMac2Validator.validate(mac) && !femtoMac3Validator.validate(mac)) {
	    return showError(mac + " is not a valid switch MAC address.");
	}
	return checkUnique(mac, model.checkIfMacIsUnique(mac, switchName));
    }

    private boolean checkUnique(String value, String matches) {
	if (!matches.isEmpty()) {
	    return showError(value + " is already in use on " + matches);
	}
	return true;
    }

    private boolean showError(String message) {
	JOptionPane.showMessageDialog(window, message);
	return false;
    }

    // The port the user gives, counted from 0, or -1
    private int askPort(String question) {
	String port = JOptionPane.showInputDialog(window, question);
	int femtoNum = port == null || !port.trim().matches("[0-9]+") ? -1 : Integer.parseInt(port.trim()) - 1;
	return femtoNum < femtoExistsBox.length ? femtoNum : -1;
    }

    private boolean confirm(String question) {
	return JOptionPane.showConfirmDialog(window, question, "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Asks before unsaved changes are dropped.
     */
    public boolean discardAndContinue() {
	String changes = model.getAllChanges();
	return changes.isEmpty() || confirm("Discard the unsaved changes (" + changes + ")?");
    }

    public JFrame getWindow() {
	return window;
    }

    //
    // Builders
    //

    private boolean isPlaceholder(String item) {
	return item == null || item.trim().isEmpty() || item.equals(ProvisioningOpencellModel.SELECT_SITE)
		|| item.equals(ProvisioningOpencellModel.SELECT_SWITCH) || item.equals(ProvisioningOpencellModel.ENTER_SWITCH)
		|| item.equals(ProvisioningOpencellModel.SELECT_CUSTOMER) || item.equals(ProvisioningOpencellModel.SELECT)
		|| item.equals(ProvisioningOpencellModel.SELECT_FEMTO) || item.equals(ProvisioningOpencellModel.NO_SITES)
		|| item.equals(ProvisioningOpencellModel.NO_SWITCHES);
    }

    private static boolean contains(JComboBox comboBox, Object item) {
	for (int i = 0; i < comboBox.getItemCount(); i++) {
	    if (comboBox.getItemAt(i).equals(item)) {
		return true;
	    }
	}
	return false;
    }

    private Java2sAutoComboBox createSelectionBox(ArrayList list, String command) {
	Java2sAutoComboBox comboBox = new Java2sAutoComboBox(list, 28);
	comboBox.setActionCommand(command);
	comboBox.addActionListener(this);
	comboBox.setMaximumSize(new Dimension(200, 28));
	return comboBox;
    }

    private JButton createButton(String text, String command) {
	JButton button = new JButton(text);
	button.setActionCommand(command);
	button.addActionListener(this);
	return button;
    }

    private JTextField createField() {
	final JTextField field = new JTextField(15);
	field.getDocument().addDocumentListener(new DocumentListener() {
	    public void insertUpdate(DocumentEvent e) {
		fieldChanged(field);
	    }
	    public void removeUpdate(DocumentEvent e) {
		fieldChanged(field);
	    }
	    public void changedUpdate(DocumentEvent e) {
	    }
	});
	return field;
    }

    private JTextField createFemtoField(final int femtoNum, final String parameter, int columns) {
	final JTextField field = createField();
	field.setColumns(columns);
	field.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		femtoFieldEntered(femtoNum, parameter, field);
	    }
	});
	field.addFocusListener(new FocusAdapter() {
	    public void focusLost(FocusEvent e) {
		femtoFieldEntered(femtoNum, parameter, field);
	    }
	});
	return field;
    }

    private JPanel createRow(JComponent... components) {
	JPanel row = new JPanel();
	row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
	for (JComponent component : components) {
	    row.add(component);
	}
	return row;
    }

    // Keeps a panel at its preferred height
    private JPanel createPanelAtTop(JPanel panel) {
	JPanel top = new JPanel(new BorderLayout());
	top.add(panel, BorderLayout.NORTH);
	return top;
    }

    private JPanel createGrid(String[] labels, JComponent[] components) {
	JPanel grid = new JPanel(new SpringLayout());
	for (int i = 0; i < labels.length; i++) {
	    grid.add(new JLabel(labels[i], JLabel.LEADING));
	    grid.add(components[i]);
	}
	SpringUtilities.makeCompactGrid(grid, labels.length, 2, 6, 6, 6, 6);
	return grid;
    }

    /**
     * Checks that a whole value matches a pattern.
     */
    public static class Validator {

	private Pattern pattern;

	public Validator(String regex) {
	    pattern = Pattern.compile(regex);
	}

	public boolean validate(String value) {
	    return pattern.matcher(value).matches();
	}
    }
}
