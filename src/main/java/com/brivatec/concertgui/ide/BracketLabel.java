package com.brivatec.concertgui.ide;

import com.brivatec.concertgui.language.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * JLabel component that displays bracket symbols. Left click adds brackets of a
 * certain direction. Right click, on the other hand, removes brackets. The
 * label text will be styled to accommodate the number of brackets displayed at
 * the given time.
 */
public class BracketLabel extends JLabel {
	/**
	 * Number of brackets shown; zero means the label shows the placeholder "+" in gray.
	 */
	private int bracketCount = 0;
	/**
	 * Compared by equals against OPEN_BRACKET and CLOSED_BRACKET; any other value leaves the text
	 * unchanged when the count changes.
	 */
	private String bracket;
	private MouseAdapter mouseAdapter;

	public final static String OPEN_BRACKET = "(";
	public final static String CLOSED_BRACKET = ")";
	private final static String DEFAULT_TEXT = "   +   ";

	public BracketLabel(String type) {
		super(DEFAULT_TEXT);
		bracket = type;

		// Set foreground and maximum/minimum dimension
		setForeground(Color.gray);
		Dimension labelSize = new Dimension(25, 22);
		setMaximumSize(labelSize);
		setMinimumSize(labelSize);

		// Create label border of a certain color
		setBorder(BorderFactory.createLineBorder(new Color(184, 207, 229), 1));

		// Kept in a field so setEnabled can detach and reattach this same listener.
		mouseAdapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e))
					incrementBrackets();
				else if (SwingUtilities.isRightMouseButton(e))
					decrementBrackets();
			}
		};
		addMouseListener(mouseAdapter);
		setToolTipText(Language.getLabelText("BracketLabel.HTML.ToolTip"));
	}

	private void incrementBrackets() {
		setForeground(Color.black);
		bracketCount++;
		setBracketLabelText();
	}

	/**
	 * Never goes below zero; dropping from one restores the gray placeholder instead of showing "0
	 * x".
	 */
	private void decrementBrackets() {
		if (bracketCount == 0)
			return;

		if (bracketCount == 1) {
			setForeground(Color.gray);
			setVerticalAlignment(JLabel.CENTER);
			setText("   +   ");
			bracketCount = 0;
		} else {
			bracketCount--;
			setBracketLabelText();
		}
	}

	/**
	 * The count sits on the outside of the bracket, e.g. count 3 shows "3 x (" for an open bracket
	 * and ") x 3" for a closed one.
	 */
	private void setBracketLabelText() {
		setVerticalAlignment(JLabel.TOP);
		if (bracket.equals(OPEN_BRACKET))
			setText("<html><b><font size='2'>" + bracketCount
					+ " x </font>" + bracket + "&nbsp;</b></html>");
		else if (bracket.equals(CLOSED_BRACKET))
			setText("<html><b>&nbsp;" + bracket
					+ " <font size='2'>x " + bracketCount + "</font></b></html>");
	}

	/**
	 * Sets the count directly with no lower bound; a negative count is shown as is, and toString
	 * then returns an empty string.
	 */
	public void setBracketCount(int count) {
		if (count == 0) {
			setText(DEFAULT_TEXT);
			setForeground(Color.gray);
			bracketCount = 0;
			return;
		}
		setForeground(Color.black);
		bracketCount = count;
		setBracketLabelText();
	}

	public int getBracketCount() {
		return bracketCount;
	}

	/**
	 * Swing's own enabled state is not changed; only mouse input is switched off, so the label
	 * keeps its colors. Reattaching only when the adapter is not yet registered avoids adding it twice.
	 */
	public void setEnabled(boolean b) {
		if (b) {
			if (!Arrays.asList(getMouseListeners()).contains(mouseAdapter))
				addMouseListener(mouseAdapter);
		} else
			removeMouseListener(mouseAdapter);
	}

	/**
	 * Repeats the bracket symbol once per count, e.g. count 2 with "(" gives "((".
	 */
	public String toString() {
		String brackets = "";
		for (int i = 0; i < bracketCount; i++)
			brackets += bracket;
		return brackets;
	}
}
