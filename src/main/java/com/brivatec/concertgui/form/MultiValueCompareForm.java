/*
 * Shows a current and a previous pipe-separated multi-value in two read-only fields, with each
 * value rendered comma-separated, and highlights the values found only in the current list in
 * orange and those found only in the previous list in yellow. The constructor fills the raw and
 * formatted arrays, then builds the fields through createForm. createForm splits and compares the
 * lists and calls highlight for each unmatched value. The constructor then sizes the panel and
 * adds a colour legend and an Ok button that disposes the dialog.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class MultiValueCompareForm
extends Form
{
	/**
	 * Assumed pixels per character, used to estimate the width the longest value needs.
	 */
	private static final int CHAR_WIDTH = 5;
	private static final int MIN_PANEL_WIDTH = 250;
	/**
	 * Usable screen width, read at construction; it caps the preferred panel width.
	 */
	private int MAX_PANEL_WIDTH;
	
	/**
	 * The legend labels use the same colours as the highlights, so each highlight can be matched
	 * to its meaning.
	 */
	private static final Color NEW_COLOUR = Color.ORANGE;
	private static final Color DELETED_COLOUR = Color.YELLOW;
	
	private Dialog dialog;
	
	String[] rawValues = new String[2];
	String[] formattedValues = new String[2];
	String[] labels = new String[2];
	/**
	 * Set by createForm to the widest preferred width among the text fields.
	 */
	int maxLabelWidth = 0;
	
	public MultiValueCompareForm(Dialog theDialog, String currentValue, String previousValue) {
		labels[0] = Language.getLabelText("NetworkConfigurationTree.MultiValue.CurrentValue");
		labels[1] = Language.getLabelText("NetworkConfigurationTree.MultiValue.PreviousValue");
		
		dialog = theDialog;
		
		rawValues[0] = currentValue;
		rawValues[1] = previousValue;
		formattedValues[0] = currentValue.replace("|", ", ");
		formattedValues[1] = previousValue.replace("|", ", ");
		// Must run after rawValues and formattedValues are filled, since createForm reads both.
		JPanel optionsPanel = createForm(labels, true, 14);
		
		MAX_PANEL_WIDTH = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width;
		// Example: a maxLabelWidth of 160 and a longest formatted value of 40 characters give 160
		// + 6 + 200 = 366, which is then kept between 250 and the screen width, while the height
		// stays as laid out.
		int desiredPanelWidth = maxLabelWidth + 6 + (Math.max(formattedValues[0].length(), formattedValues[1].length()) * CHAR_WIDTH);
		optionsPanel.setPreferredSize(new Dimension(Math.min(Math.max(MIN_PANEL_WIDTH, desiredPanelWidth), MAX_PANEL_WIDTH), optionsPanel.getPreferredSize().height));

		add(optionsPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JPanel newValuePanel = new JPanel(new FlowLayout());
		JPanel deletedValuePanel = new JPanel(new FlowLayout());

		JPanel bottomPanel = new JPanel(new GridLayout(1, 3));
		
		JLabel newValueLabel = new JLabel(Language.getLabelText("NetworkConfigurationTree.MultiValue.NewValues"), JLabel.CENTER);
		newValueLabel.setBackground(NEW_COLOUR);
		newValueLabel.setOpaque(true);
		
		JLabel deletedValueLabel = new JLabel(Language.getLabelText("NetworkConfigurationTree.MultiValue.DeletedValues"), JLabel.CENTER);
		deletedValueLabel.setBackground(DELETED_COLOUR);
		deletedValueLabel.setOpaque(true);

		JButton replaceFirst = new JButton(Language.getLabelText("NetworkConfigurationTree.MultiValue.Ok"));
		replaceFirst.setActionCommand("Ok");
		replaceFirst.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});

		buttonPanel.add(replaceFirst);

		newValuePanel.add(newValueLabel);
		deletedValuePanel.add(deletedValueLabel);
		
		bottomPanel.add(newValuePanel);
		bottomPanel.add(buttonPanel);
		bottomPanel.add(deletedValuePanel);

		add(bottomPanel, BorderLayout.SOUTH);
	}
	
	protected JPanel createForm(String[] labels, boolean editable, int fieldSize)
	{
		// Create an empty panel
		JPanel formPanel = new JPanel(new SpringLayout());

		int numFields = labels.length;
		textFields = new JTextField[numFields];

		for (int i = 0; i < numFields; i++)
		{
			textFields[i] = new JTextField(fieldSize);
			textFields[i].setEditable(false);
			// formattedValues holds only indexes 0 and 1, so labels must have at most two entries.
			textFields[i].setText(formattedValues[i]);

			JLabel fieldLabel = new JLabel(labels[i], JLabel.LEADING);
			fieldLabel.setLabelFor(textFields[i]);
			
			maxLabelWidth = Math.max(maxLabelWidth, textFields[i].getPreferredSize().width);
			
			// Add the label and text field to the form panel
			formPanel.add(fieldLabel);
			formPanel.add(textFields[i]);
		}

		// Create a form grid
		SpringUtilities.makeCompactGrid(formPanel, numFields, 2, 6, 6, 1, 1);

		// Add border and highlight to text field
		formPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		
		// The raw values are compared because the formatted text uses ', ' separators; the pipe is
		// escaped because split takes a regular expression.
		String currentVals[] = rawValues[0].split("\\|");
		String previousVals[] = rawValues[1].split("\\|");
		for (int i = 0; i < currentVals.length; i++)
		{
			if (!isInOtherList(currentVals[i], previousVals))
			{
				//if current value isn't in previous values list then it's a new value
				System.out.println(currentVals[i] + " is a new value");
				// A trailing comma is appended so highlight matches whole values in the
				// comma-separated text rather than prefixes of longer values.
				highlight(currentVals[i] + ",", textFields[0], NEW_COLOUR);
			}
		}
		
		for (int i = 0; i < previousVals.length; i++)
		{
			if (!isInOtherList(previousVals[i], currentVals))
			{
				//if previous value isn't in current values list then it's a deleted value
				System.out.println(previousVals[i] + " is a deleted value");
				highlight(previousVals[i] + ",", textFields[1], DELETED_COLOUR);
			}
		}
		
		return formPanel;
	}
	
	private boolean isInOtherList(String value, String[] otherList)
	{
		boolean found = false;
		// Scans from the end and stops at the first exact match; an empty list yields false.
		for (int i = otherList.length - 1; i > -1 && !found; i--)
		{
			found = value.equals(otherList[i]);
		}
		return found;
	}
	
	/**
	 * Highlights each whole-value occurrence of pattern, which is a value plus a comma, in the
	 * field; highlighter errors are printed and skipped.
	 */
	public void highlight(String pattern, JTextField field, Color color) {
		boolean highlit = false;
		if (pattern != null && pattern.length() > 0) {
			int pos = 0;
			String text = field.getText();
			Highlighter hilight = field.getHighlighter();
			Highlighter.HighlightPainter formHighlightPainter = new ConcertHighlightPainter(color);
			// Search for pattern
			while ((pos = text.indexOf(pattern, pos)) >= 0) {
				// Create highlighter using private painter and apply around pattern
				try {
					// A match counts only at the start of the text or right after ', ', so 'b,' is
					// not highlighted inside 'ab,'; at pos 1 the offset is -1 and startsWith
					// returns false.
					if (pos == 0 || text.startsWith(", ", pos - 2)) {
						hilight.addHighlight(pos, pos + pattern.length(), formHighlightPainter);
						highlit = true;
					}
				} catch (Exception e) {
					System.out.println("Error while highlighting " + pattern + " " + e);
				}
				pos += pattern.length();
			}
			// The last value has no trailing comma, and may be the only value
			String lastValue = pattern.substring(0, pattern.length() - 1);
			// Tried only when no comma-terminated match was found. For text 'x, y' and pattern
			// 'y,', indexOf fails and lastValue is 'y', so pos = 4 - 1 = 3 and characters 3 to 4
			// are highlighted.
			if (!highlit && (text.equals(lastValue) || text.endsWith(", " + lastValue))) {
				try {
					pos = text.length() - (pattern.length() - 1);
					hilight.addHighlight(pos, pos + pattern.length() - 1, formHighlightPainter);
					highlit = true;
				} catch (Exception e) {
					System.out.println("Error while highlighting " + pattern + " " + e);
				}
			}
		}
	}

	/**
	 * Painter that fills each highlighted range with the colour given at construction.
	 */
	public class ConcertHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
		public ConcertHighlightPainter(Color color) {
			super(color);
		}
	}

	
}
