/*
 * Builds an About panel that takes its labels from one model and its values from a second model
 * instance. Each text field is filled by position, so the data array needs at least as many
 * entries as textFields.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.model.AboutConcertModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class AboutConcertForm extends Form
{
	private AboutConcertModel formModel = new AboutConcertModel();

	public AboutConcertForm()
	{
		JPanel formPanel = createForm(formModel.getLabels(), false, 10);
		String[] data = new AboutConcertModel().getData();

		for (int i = 0; i < textFields.length; i++)
		{
			textFields[i].setText(data[i]);
		}

		JPanel content = createVerticalBoxPanel();
		content.add(formPanel);
		add(content, BorderLayout.NORTH);
	}

}
