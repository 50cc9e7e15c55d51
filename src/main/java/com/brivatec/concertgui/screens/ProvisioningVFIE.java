package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.DisasterRecoveryModel;
import com.brivatec.concertgui.model.ProvisioningVFIEModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Java2sAutoComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This is the provisioning screen of every customer but Opencell. A system, a template and a
 * planned site are chosen; Generate has the system's generator create the site's load files, which
 * it stores on the server, and shows them in tabs. Every selector and button reports to
 * actionPerformed through its action command string.
 */
public class ProvisioningVFIE extends Provisioning implements ActionListener, DisasterRecoveryModel.Screen {

    protected JComboBox systemSelectionBox, templateSelectionBox;
    protected Java2sAutoComboBox siteSelectionBox;
    protected JButton generate;
    protected JTabbedPane tabbedFiles;
    protected boolean actionsEnabled = true;

    // User selections
    protected String systemName = null, templateName = null, siteName = null;

    protected JFrame window; // the main window
    protected GlassPane glassPane; // the loading pane

    // Model
    protected ProvisioningVFIEModel model;

    public ProvisioningVFIE() {

	setLayout(new BorderLayout());
	model = new ProvisioningVFIEModel(this);
	window = Window.frame;

	JPanel selectionPanel = new JPanel();
	selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));

	systemSelectionBox = new JComboBox(new String[] { DisasterRecoveryModel.SELECT_SYSTEM, "3G RNC", "3G RBS", "2G" });
	systemSelectionBox.setActionCommand("systemselectionbox");
	templateSelectionBox = new JComboBox(new String[] { DisasterRecoveryModel.SELECT_TEMPLATE });
	templateSelectionBox.setActionCommand("templateselectionbox");
	templateSelectionBox.setEnabled(false);

	ArrayList dummyList = new ArrayList(5);
	dummyList.add(Language.getLabelText("Provisioning.SelectSite"));
	siteSelectionBox = new Java2sAutoComboBox(dummyList, 28);
	siteSelectionBox.setActionCommand("siteselectionbox");
	siteSelectionBox.setStrict(true);

	generate = new JButton("Generate");
	generate.setActionCommand("generate");
	generate.setToolTipText(Language.getLabelText("Provisioning.ToolTip.GenerateRNC"));
	generate.setEnabled(false);

	JComponent[] selectors = { systemSelectionBox, templateSelectionBox, siteSelectionBox, generate };
	for (JComponent selector : selectors) {
	    selector.setMaximumSize(new Dimension(195, 28));
	    selectionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	    selectionPanel.add(selector);
	}
	systemSelectionBox.addActionListener(this);
	templateSelectionBox.addActionListener(this);
	siteSelectionBox.addActionListener(this);
	generate.addActionListener(this);

	// The output file tabs
	JLabel exportFilesTitle = Form.createLabel(Language.getLabelText("Provisioning.Title.OutputFiles"), Constants.DD_BLUE_DARK, 12);
	exportFilesTitle.setVerticalAlignment(SwingConstants.CENTER);
	tabbedFiles = new JTabbedPane();
	JPanel exportFilesViewer = new JPanel(new BorderLayout());
	exportFilesViewer.add(exportFilesTitle, BorderLayout.NORTH);
	exportFilesViewer.add(tabbedFiles, BorderLayout.CENTER);

	JSplitPane allPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selectionPanel, exportFilesViewer);
	allPane.setDividerLocation(210);
	add(allPane, BorderLayout.CENTER);

	// The planned 3G sites
	model.cacheSiteNames(systemSelectionBox, "3G", false);
	model.setAllSiteIds(siteSelectionBox, "3G", templateSelectionBox);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

	if (e.getActionCommand().equals("generate")) {
	    tabbedFiles.removeAll();
	    try {
		model.generateFiles(systemName, siteName);
		addFileTab("Areas_Cells_Hsdsch_Eul", model.getEntitiesText());
		addFileTab("GsmCell", model.getGsmCellText());
		addFileTab("Relations", model.getRelationsText());
		if (model.isCositedLte) {
		    addFileTab("Co Sited LTE", model.getCositedLteText());
		}
	    } catch (Exception ex) {
		System.out.println("Error generating provisioning files: " + ex.getMessage());
		ex.printStackTrace();
		JOptionPane.showMessageDialog(window, Language.getLabelText("Provisioning.Error.FailedRetrieveProvDetails"));
	    }
	}
	else if (actionsEnabled) {
	    if (e.getActionCommand().equals("systemselectionbox")) {

		systemName = (String) systemSelectionBox.getSelectedItem();
		templateName = null;
		actionsEnabled = false;
		templateSelectionBox.removeAllItems();
		templateSelectionBox.addItem(DisasterRecoveryModel.SELECT_TEMPLATE);

		if (!DisasterRecoveryModel.SELECT_SYSTEM.equals(systemName)) {
		    try {
			ArrayList<String> templates = model.getTemplateNames(systemName);
			for (String template : templates) {
			    templateSelectionBox.addItem(template);
			}
			if (templates.isEmpty()) {
			    templateSelectionBox.addItem(DisasterRecoveryModel.NO_TEMPLATES);
			}
		    } catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(window, Language.getLabelText("Provisioning.Error.FailedRetrieveProvDetails"));
		    }
		}
		templateSelectionBox.setEnabled(templateSelectionBox.getItemCount() > 1);
		actionsEnabled = true;

	    } else if (e.getActionCommand().equals("templateselectionbox")) {

		templateName = (String) templateSelectionBox.getSelectedItem();
		if (DisasterRecoveryModel.SELECT_TEMPLATE.equals(templateName) || DisasterRecoveryModel.NO_TEMPLATES.equals(templateName)) {
		    templateName = null;
		}

	    } else if (e.getActionCommand().equals("siteselectionbox")) {

		String selected = (String) siteSelectionBox.getSelectedItem();
		siteName = null;
		if (selected != null && !selected.trim().isEmpty() && !selected.equals(DisasterRecoveryModel.SELECT_SITE)) {
		    siteName = selected;
		    tabbedFiles.removeAll();
		    model.updateRncPlannedConfigData("3G", siteName);
		}
	    }
	    generate.setEnabled(systemName != null && templateName != null && siteName != null);
	}
    }

    private void addFileTab(String title, String fileText) {
	if (fileText != null) {
	    tabbedFiles.addTab(title, new JScrollPane(new JTextArea(fileText)));
	}
    }

    public boolean discardAndContinue() {
	return true;
    }

    public String getTemplateName() {
	return templateName;
    }

    public void setActionsEnabled(boolean enabled) {
	actionsEnabled = enabled;
    }

    /**
     * Repaints the screen; the arguments are not used.
     */
    public void setGlassPane(boolean set, String labelName) {
	repaint();
    }

    /**
     * This screen shows no map.
     */
    public void showSiteOnMap(String latitude, String longitude) {
    }

    /**
     * Sets or unsets the glass pane in the window to freeze the actions of the
     * user.
     */
    public void setLoading(boolean load) {
	if (load) {
	    if (glassPane == null) {
		glassPane = new GlassPane(window, SwingConstants.CENTER);
	    }
	} else {
	    if (glassPane != null) {
		glassPane.stop();
	    }
	    glassPane = null;
	}
    }

    public JFrame getWindow() {
	return window;
    }
}
