package com.brivatec.concertgui.form;

import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.NetworkOptionsFormModel;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Used to get the general networks options
 */
public class NetworkOptionsForm
extends Form
{
	private NetworkOptionsFormModel formModel;
	private Dialog dialog;
	private JComboBox initialWindow = null;
	
	public NetworkOptionsForm(Dialog dialog)
	{
		// Store the dialog reference
		this.dialog = dialog;

		// Create the form model containing the form data
		this.formModel = new NetworkOptionsFormModel();
		
		add(createLabel(Language.getLabelText("NetworkOptionsFormModel.Title"), Constants.DD_BLUE, 12), BorderLayout.NORTH);

		// Create the component form
		JPanel optionsPanel = createForm(formModel.getLabels(), true, 14);

		// The entries are localised label texts, so the saved initial window is matched by
		// displayed string; a stored value from another language will not be selected.
		initialWindow = new JComboBox(new String[]{
				Language.getLabelText("Window.MenuItems.CheckSummaryViewer"),
				Language.getLabelText("Window.MenuItems.Configuration"),
				Language.getLabelText("Window.MenuItems.DisasterRecovery"),
				Language.getLabelText("Window.MenuItems.DomainData"),
				Language.getLabelText("Window.MenuItems.Overview"),
				Language.getLabelText("Window.MenuItems.Provisioning"),
				Language.getLabelText("Window.MenuItems.RuleManagement"),
				Language.getLabelText("Window.MenuItems.SQLClient"),
				Language.getLabelText("Window.MenuItems.TemplateEditor")});
		// Add the panel to this
		add(optionsPanel, BorderLayout.CENTER);
		
		addToForm(optionsPanel, new JLabel(formModel.getInitialWindowLabel()), initialWindow);

		// Set up defaults on the form
		String[] networkData = formModel.getData();
		// Fields 0 and 1 come from createForm in the order given by getLabels, and networkData
		// must hold at least three entries in matching order.
		textFields[0].setText(networkData[0]);
		textFields[1].setText(networkData[1]);
		initialWindow.setSelectedItem(networkData[2]);

		// Handle key actions
		KeyAdapter ka = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Was the "Enter" key pressed
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					save();
				}
			}
		};
		
		// Enter saves from either text field; the combo box gets no key listener.
		textFields[0].addKeyListener(ka);
		textFields[1].addKeyListener(ka);

		// Buttons panel for bottom of dialog
		JPanel buttonPanel = new JPanel(new FlowLayout());

		/** Save Button will attempt to save the data currently entered */
		JButton save = new JButton(Language.getLabelText("NetworkOptionsFormModel.Button.Save"));
		save.setActionCommand("save");
		save.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Save changes
				save();
			}
		});

		// Add the button to the panel
		buttonPanel.add(save);
		
		// Now add the main buttons panel to the bottom of this dialog
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void save()
	{
		// Attempt to save the options
		boolean result = formModel.setOptions(textFields[0].getText(), textFields[1].getText(), (String) initialWindow.getSelectedItem());

		// The dialog stays open when setOptions returns false, so the user can correct the
		// entries.
		if (result)
		{
			dialog.dispose();
		}
	}
}
