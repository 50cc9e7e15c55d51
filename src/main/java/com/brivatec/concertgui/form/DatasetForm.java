/*
 * Shows one dataset's parameters as editable text fields whose labels come from a
 * DatasetFormModel, with save and undo buttons. The constructor builds the layout disabled, then
 * builds the model only if checkPermissions passes. Save sends every field value to the model, and
 * undo rebuilds a fresh form. insertConnectGUIButton can add a button that reads the dataset's URI
 * from the model and launches a child GUI for it on a background thread.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.log.GUILogger;
import com.brivatec.concertgui.model.DatasetFormModel;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.SlaveGUILauncher;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.DataSetParams;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

public class DatasetForm extends ConfigurationForm implements ActionListener {

    private DatasetFormModel formModel;

    private String [] labels;
    private String datasetId;
    private JPanel content;

    public DatasetForm(String datasetId, String solutionId) {

        super(solutionId);

        this.datasetId = datasetId;

        content = createVerticalBoxPanel();
        JPanel formPanel = new JPanel(new SpringLayout());

        titleLabel = createLabel(Language.getFormattedString(new Object[]{datasetId}, "DatasetForm.Title"),
                                 Constants.DD_BLUE, 12);

        formModel = new DatasetFormModel(this, datasetId);
        // The labels are kept because their count fixes how many fields setFields fills and
        // getFields reads.
        formPanel = createForm(labels = formModel.getLabels(), true, 30);


        content.add(createPanelForComponent(titleLabel));
        content.add(formPanel);
        content.add(createButtonPanel(this));

        setAllComponentsEnabled(false);

        add(createContentScrollPane(content), BorderLayout.CENTER);
        
        // Without permission the model is not built and the form stays empty and disabled.
        if (!checkPermissions(content)) {
            return;
        }
        formModel.buildModel();
    }

	// need to insert the 'Connect GUI' button into the GUI as an additional panel
	// the panel must be inserted just on top of the button panel
	public void insertConnectGUIButton() {
		JPanel spawnGUIPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JButton spawnGUIButton = new JButton(Language.getLabelText("DatasetForm.ConnectChildGUI"));
        spawnGUIButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				// Reading the parameters and launching run off the event dispatch thread, so a
				// slow launch does not freeze the window; any exception is logged and reported in
				// a dialog.
				new Thread() {
					public void run() {
						try {
							DataSetParams params = formModel.getDatasetParams();
							URI datasetUri = params.getDataSetUri();
							
							// launch the child GUI
							SlaveGUILauncher.launch(datasetUri);
		            	}
		            	catch(Exception ex) {
		        			Logger log = GUILogger.getLog();
		            		log.error(Language.getLabelText("DatasetForm.Error.FailedLaunchGUI"), ex);
		        			JOptionPane.showMessageDialog(Window.frame, Language.getLabelText("DatasetForm.Error.FailedLaunchGUI") + " " + ex);
		            	}
					}}.start();
        	}});
        spawnGUIPanel.add(spawnGUIButton);
        spawnGUIPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 30));

        // now insert into GUI as second from bottom
        Component [] comps = content.getComponents();
        // content is rebuilt in its old order with the new panel placed before the last component,
        // the button panel; for example, [title, form, buttons] becomes [title, form, connect,
        // buttons].
        content.removeAll();
        for(int i = 0; i < comps.length; ++i) {
		    if(i == comps.length - 1) {
		    	// insert the panel
		    	content.add(spawnGUIPanel);
		    }
		    content.add(comps[i]);
		}
		
		// done - update UI
		content.updateUI();
	}

    public JScrollPane getScrollablePane() {
        // Wraps the whole form, not just its content panel, in a scroll pane.
        return createQuickScrollPane(this);

    }

    public void setFields(String[] fields){
        // Only the overlapping count is filled; with 5 labels and 3 values the first 3 fields are
        // set, the rest keep their text, and any surplus values are ignored.
        int size = Math.min(labels.length, fields.length);
        for (int i=0;i<size;i++){
            textFields[i].setText(fields[i]);
            textFields[i].setCaretPosition(0);
        }

        if(saved){
            showSavedPanel(Language.getLabelText("DatasetForm.SavedMessage"));
            saved = false;
        }

    }

    public String[] getFields(){
        // One value per label, in label order, read straight from the text fields.
        String[] fields = new String[labels.length];
        for (int i=0; i<fields.length;i++){
            fields[i] = textFields[i].getText();
        }
        return fields;
    }

    public void setAllComponentsEnabled(boolean enabled){

        // Unlike the controller form, no toolbar buttons are affected here.
        setComponentsEnabled(textFields, enabled);
        setComponentsEnabled(new JComponent[] {save, undo}, enabled);

    }

    public void actionPerformed(ActionEvent e){
        String command = e.getActionCommand();
        if (command.equals("save")){
            formModel.setDataToServer(getFields());
        }
        else if(command.equals("undo")){
            ConfigurationScreen.setRightPanel(new DatasetForm(datasetId, solutionId));
        }
    }
}
