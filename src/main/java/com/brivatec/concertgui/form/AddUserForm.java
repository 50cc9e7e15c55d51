/*
 * Presents the form for creating a user account, with add and clear buttons, inside a scroll pane
 * with a status bar. Users whose admin permission value is not 1 see a restriction panel instead
 * of the fields. The add button validates the inherited fields and, if no messages come back,
 * passes them to AddUserModel, which was given this form. setSaved then shows a success or error
 * panel in the content area.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.ValidationMessages;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AddUserModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.validation.Validation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class AddUserForm extends UsersForm implements ActionListener
{
	private Form content;
	private AddUserModel model = new AddUserModel(this);

	public AddUserForm()
	{
		// The toolbar is added with all its buttons hidden, so only the form's own add and clear
		// buttons are shown.
		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();
		setStatusMessage(DATA_LOADED_STATUS_TEXT);
		JPanel userForm = createUserForm(model.getLabels());
		JPanel subContent = createVerticalBoxPanel();
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton add = new JButton(Language.getLabelText("AddUserForm.AddUserButton"));
		add.setActionCommand("add");
		add.addActionListener(this);
		JButton clear = new JButton(Language.getLabelText("AddUserForm.ClearButton"));
		clear.setActionCommand("clear");
		clear.addActionListener(this);
		JLabel requiredLabel = new JLabel(Language.getLabelText("UsersForm.RequiredFields"));
		requiredLabel.setForeground(Color.red);
		JPanel requiredPanel = createPanelForComponent(requiredLabel);
		requiredPanel.setBorder(BorderFactory.createEmptyBorder(0, 60, 0, 0));
		buttonPanel.add(add);
		buttonPanel.add(clear);
		subContent.add(createPanelForComponent(createLabel(Language.getLabelText("AddUserForm.Title"), Constants.DD_BLUE, 13)));
		subContent.add(userForm);
		subContent.add(requiredPanel);
		subContent.add(buttonPanel);
		JPanel scrollablePanel = new JPanel(new BorderLayout());
		scrollablePanel.add(subContent, BorderLayout.NORTH);
		JScrollPane contentScroll = createQuickScrollPane(scrollablePanel);
		setPreferredSize(getFrameSize());

		// Any permission value other than 1 replaces the title, fields and buttons with the
		// restriction panel, so neither button can be reached.
		if (getAdminPermissions(null) != 1)
		{
			subContent.removeAll();
			subContent.add(getRestrictionPanel(), BorderLayout.CENTER);
			super.updateUI();
		}

		// This nested Form holds the scroll pane and the status bar. setSaved shows its panels
		// through it, so it must exist before setSaved is called.
		content = new Form();
		content.add(contentScroll, BorderLayout.CENTER);
		content.add(createStatusBar(), BorderLayout.PAGE_END);
		add(content, BorderLayout.CENTER);
	}

	/**
	 * A null message means success and also updates the status bar; any non-null message shows the
	 * failure panel and leaves the status unchanged.
	 */
	public void setSaved(String message)
	{
		if (message == null)
		{
			content.showSavedPanel(Language.getLabelText("AddUserForm.UserAddedMessageSuccess"));
			setStatus(Language.getLabelText("AddUserForm.AddedStatusTextSuccess"), Images.TICK);
		}
		else
		{
			content.showErrorPanel(Language.getLabelText("AddUserForm.UserAddedMessageFailed"));
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		if (e.getActionCommand().equals("add"))
		{
			String[] messages;

			// Validation returns null when all fields pass. Otherwise the messages are shown in a
			// dialog and the user is not added.
			if ((messages = Validation.ValidateUserFormFields(fields)) != null)
			{
				new ValidationMessages(messages, Window.frame);
				return;
			}

			model.addUser(fields);
		}
		else if (e.getActionCommand().equals("clear"))
		{
			for (JTextComponent field : fields)
			{
				field.setText("");
			}
		}
	}
}
