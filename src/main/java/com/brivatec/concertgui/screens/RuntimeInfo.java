package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.RuntimeInfoModel;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the server's runtime information as read-only text.
 */
public class RuntimeInfo extends Form {

	private JTextArea info;

	public RuntimeInfo() {

		super();

		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();

		info = new JTextArea();
		info.setEditable(false);
		JPanel scrollContent = new JPanel(new BorderLayout());
		scrollContent.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
		scrollContent.add(createQuickScrollPane(info), BorderLayout.CENTER);
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		borderPanel.add(scrollContent, BorderLayout.CENTER);

		JPanel content = new JPanel(new BorderLayout());
		content.add(createPanelForComponent(createLabel(Language.getLabelText("RuntimeInfo.Title"), Constants.DD_BLUE, 14)),
				BorderLayout.NORTH);
		content.add(borderPanel, BorderLayout.CENTER);
		add(content, BorderLayout.CENTER);
		setPreferredSize(getFrameSize());

		new RuntimeInfoModel(this);
	}

	public void setText(String text) {
		info.setText(text);
		info.setCaretPosition(0);
	}
}
