package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.ValidationMessages;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ViewModUserModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.SpringUtilities;
import com.brivatec.concertgui.validation.Validation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

/** 
 * This class represents the View/Modify User form.
 */
public class ViewModUserForm extends UsersForm implements ActionListener {

	private Form content;
	private ViewModUserModel model;
	private String userSelection, groupSelection;
	private JComboBox usersBox, groupBox;
	/**
	 * getAttrs stays false while the user list is being rebuilt, so the combo box events fired by
	 * removeAllItems and addItem do not each trigger an attribute fetch.
	 */
	private boolean getAttrs=false, passChanged=false;
	
	//used in setGroupsInComboBox()
	private JLabel moveUser;

	/**
	 * Placeholder shown in both password fields so they look filled without holding the real
	 * password; focusLost restores it when both fields are left empty, and passChanged stays false
	 * while it is shown.
	 */
	private String blankPass="xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", groupName;
	
	/**
    * Constructor that initialises the panel.
    */
	public ViewModUserForm() {
		
		//create the toolbar, but set its buttons as invisible
		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();

		model = new ViewModUserModel(this);
		
		// The labels come from the model, so the model must be created first; createUserForm is
		// expected to fill the inherited fields array used throughout this class.
		JPanel userForm = createUserForm(model.getLabels());
		
		usersBox = new JComboBox();		
		usersBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The selection is kept here because it names the user that save and undo act on,
				// and the combo box may be rebuilt in the meantime.
				userSelection = (String)usersBox.getSelectedItem();
				// Clearing before the fetch makes sure no values from the previous user stay
				// visible if the fetch leaves some fields unset.
				clearFields();
				//if allowed get attributes for selected user
				if (getAttrs){
					model.getUsersAttributes(userSelection);	
				}				
			}
		});
		usersBox.setPreferredSize(new Dimension(300, 25));
		
		groupBox = new JComboBox();
		groupBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				groupSelection = (String)groupBox.getSelectedItem();
			}
		});
		groupBox.setPreferredSize(new Dimension(372, 25));
		
		JPanel userSelectionPanel = new JPanel();
		userSelectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel selectUser = new JLabel(Language.getLabelText("ViewModUserForm.SelectUser")+"  ");
		selectUser.setLabelFor(usersBox);
		userSelectionPanel.add(selectUser);
		userSelectionPanel.add(usersBox);
		userSelectionPanel.setBorder(BorderFactory.createEmptyBorder(30, 30, 0, 30));

		//Required fields text
		JLabel requiredLabel = new JLabel(Language.getLabelText("UsersForm.RequiredFields"),JLabel.CENTER);
		requiredLabel.setForeground(Color.red);
		JPanel requiredPanel = createPanelForComponent(requiredLabel);
		requiredPanel.setBorder(BorderFactory.createEmptyBorder(0, 60, 0, 60));
		
		//group
		JPanel groupSelectionPanel = new JPanel(new SpringLayout());
		JPanel groupBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		groupBoxPanel.add(groupBox);
		// Shows a loading message until setGroupsInComboBox replaces it with the user's current
		// group.
		groupSelectionPanel.add(moveUser = new JLabel(Language.getLabelText("ViewModUserForm.LoadingMessage")));
		groupSelectionPanel.add(groupBoxPanel);
	
		groupSelectionPanel.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		SpringUtilities.makeCompactGrid(groupSelectionPanel,
                2, 1,  //rows, cols
                6, 6,        //initX, initY
                6, 6);       //xPad, yPad
		
		
		JPanel buttons = new JPanel(new FlowLayout());
		JButton save = new JButton(Language.getLabelText("Form.SaveChanges"));
		save.setActionCommand("save");
		save.addActionListener(this);
		JButton undo = new JButton(Language.getLabelText("Form.UndoChanges"));
		undo.setActionCommand("undo");
		undo.addActionListener(this);
		buttons.add(save);
		buttons.add(undo);
		

		JPanel subContent = createVerticalBoxPanel();
		subContent.add(createPanelForComponent(
			createLabel(Language.getLabelText("ViewModUserForm.Title"), Constants.DD_BLUE, 13)));
		subContent.add(userSelectionPanel);
		subContent.add(userForm);
		subContent.add(requiredPanel);
		
		subContent.add(groupSelectionPanel);
		subContent.add(buttons);
		
		JPanel scrollablePanel = new JPanel(new BorderLayout());
		scrollablePanel.add(subContent, BorderLayout.NORTH);
		
		JScrollPane contentScroll = createQuickScrollPane(scrollablePanel);	
		contentScroll.getHorizontalScrollBar().setEnabled(true);
		//make sure main area is initially same size as frame, this helps inner panels be correctly sized
		setPreferredSize(getFrameSize());
		
		//check permissions
		if (Form.getAdminPermissions(null)!=1){
			subContent.removeAll();
			subContent.add(getRestrictionPanel(), BorderLayout.CENTER);
			super.updateUI();
		}

		content = new Form();
		content.add(contentScroll, BorderLayout.CENTER);
		content.add(createStatusBar(), BorderLayout.PAGE_END);
		add(content, BorderLayout.CENTER);
		
		//field 3 is read-only on this form
		fields[3].setEditable(false);
		fields[3].setBackground(new Color(250,250,250));
		fields[3].setHighlighter(null);
		
		
		FocusListener fl = new FocusListener(){
			public void focusGained(FocusEvent e){
				// The placeholder is cleared only on the first focus, so text the user has already
				// typed is not wiped when they move between the two password fields.
				if (!passChanged){
					fields[4].setText("");
					fields[5].setText("");
				}
				//set the password flag to say it has been changed
				//it is also set to true if it hasnt been changed, pre running the
				//fl.focusLost(e) method
				passChanged=true;
			}
			public void focusLost(FocusEvent e){
				
				//reset the password text if nothing has been entered
				if (fields[4].getText().length()==0 &&
						fields[5].getText().length()==0){
					fields[4].setText(blankPass);
					fields[5].setText(blankPass);
					passChanged=false;
				}else 
					passChanged=true;
			}
		};

		fields[4].addFocusListener(fl);
		fields[5].addFocusListener(fl);
		
		// Loading starts from the constructor, and setUsersInComboBox is called once the names
		// arrive.
		model.getAllUserNames();
	}	

	/** Sets all the user names in the combo box */
	public void setUsersInComboBox(String[] usernames) {
		// Turning the flag off stops the per-item selection events from fetching attributes; after
		// that, one explicit fetch is made for the first entry.
		getAttrs=false;
		usersBox.removeAllItems();
		for (String username : usernames)
			usersBox.addItem(username);
		getAttrs=true;
		// An empty usernames array makes getItemAt(0) return null, which is then passed to the
		// model.
		model.getUsersAttributes((String)usersBox.getItemAt(0));
	}

	/** Sets the given groups in the combo box and shows the user's current group */
	public void setGroupsInComboBox(String[] groupNames, String groupName){
		// The user's current group is kept so save can send the old group together with the new
		// one.
		this.groupName = groupName;
		groupBox.removeAllItems();
		for (int i=0; i<groupNames.length;i++)
			groupBox.addItem(groupNames[i]);
		
		Object[] messageArgs = {userSelection, groupName};
		
		moveUser.setText("<html><body>"+Language.getFormattedString(
				messageArgs,
				"ViewModUserForm.MoveUserText")+"<br/><hr/></body></html>");
	}

	/** Sets all the fields in the form when a user is selected */
	public void setFormData(String[] fieldData) {
		if (fieldData[0]!=null)
			fields[0].setText(fieldData[0]);
		if (fieldData[1]!=null)
			fields[1].setText(fieldData[1]);
		if (fieldData[2]!=null)
			fields[2].setText(fieldData[2]);
		if (fieldData[3]!=null)
			fields[3].setText(fieldData[3]);
		//fields 4 and 5 hold the passwords, so the remaining data skips them
		if (fieldData[4]!=null)
			fields[6].setText(fieldData[4]);
		if (fieldData[5]!=null)
			fields[7].setText(fieldData[5]);
		if (fieldData[6]!=null)
			fields[8].setText(fieldData[6]);
		
		//set the password text
		fields[4].setText(blankPass);
		fields[5].setText(blankPass);
		passChanged=false;
		
		//retrieve the current groups that this user is a member of
		model.getGroupNames(((String)usersBox.getSelectedItem()));
	}

	/** Clears all the fields in the form */
	private void clearFields() {
		for (int i=0; i<fields.length; i++)
			fields[i].setText("");
	}

	/** Called when a save has completed 
	 * @param message null if successful, else error string*/
	public void setSaved(String message){
		if (message==null){
			content.showSavedPanel(Language.getLabelText("ViewModUserForm.UserModifiedMessageSuccess"));
			setStatus(Language.getLabelText("ViewModUserForm.ModifiedStatusTextSuccess"), Images.TICK);
		}
		else{
			content.showErrorPanel(Language.getLabelText("ViewModUserForm.Error.ModifyUserFailed"));
			// Keeps the text after the first hyphen and drops the final character. For example
			// "LDAP-No such user." becomes "No such user". A message with no hyphen keeps all its
			// text, because indexOf returns -1. An empty remainder makes the second substring
			// throw.
			message = message.substring(message.indexOf("-") + 1); // Remove everything up to the first hyphen for friendly message
			message = message.substring(0, message.length() - 1); // Remove trailing character for friendly message
			setStatus(Language.getFormattedString(new Object[] { message },
								"ViewModUserForm.ModifiedStatusTextFailed"), 
					new ImageIcon(Images.PROBLEM));
		}

	}

	/** Called when a user clicks on a button */
	public void actionPerformed(ActionEvent e) {
		//validate the form
		if (e.getActionCommand().equals("save")){

			//Validate the fields
			String[] messages = Validation.ValidateUserFormFields(fields);

			if (messages == null){

				//if the password isnt changed send null instead of pass word
				//if the first group is selected send null instead
				
				String[] attrs = new String[9];
				
				attrs[0]=fields[0].getText();
				attrs[1]=fields[1].getText();
				attrs[2]=fields[2].getText();
				attrs[3]=fields[3].getText();
				attrs[4]=fields[4].getText();
				attrs[5]=fields[5].getText();
				attrs[6]=fields[6].getText();
				attrs[7]=fields[7].getText();
				attrs[8]=fields[8].getText();
				
				//nullify the password if it hasnt been changed
				if (!passChanged)
					attrs[4]= null;					
							
				// Index 0 means "no group change", so null is sent in place of a group name.
				if (groupBox.getSelectedIndex()==0)
					groupSelection=null;
				
				model.saveDataToDS(userSelection, attrs, groupName, groupSelection);
			}
			else {
				//send error message
				new ValidationMessages(messages, Window.frame);
			}
		}
		//Clears out added values and resets form
		else if (e.getActionCommand().equals("undo")){
			clearFields();
			// Undo reloads the stored attributes of the selected user only after the initial list
			// has loaded.
			if (getAttrs)
				model.getUsersAttributes(userSelection);
		}
	}
}
