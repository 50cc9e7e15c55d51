/*
 * Edits a combined filter in a Swing form. The filter is a vertical stack of sub-filter panels
 * (corrective, storm or combined, each picking one named filter) plus a tap block of bracketed,
 * optionally negated lines joined by logical operators. The insert buttons, load and
 * setSelectedFilterObjects all prepend to filterPanels, and updateFilterPanel rebuilds the visible
 * stack from that list. The tap block shares tapFilterPanel and the inherited lines vector, and an
 * enabled tapButton means no tap block is present. The form is written to and parsed from a
 * delimited concert-format string, and turned into a Java boolean expression that save hands to
 * the model together with the assembled FilterObject.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.ide.BracketLabel;
import com.brivatec.concertgui.ide.NegationLabel;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FilterModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Form for one combined filter; most layout, the lines vector, lastLoaded, passing, print, model
 * and the include/exclude controls come from TapFilter.
 */
public class CombinedFilter extends TapFilter {

	/**
	 * Panels in display order, index 0 at the top; every serialisation and save walks this order.
	 */
	private ArrayList<CombinedFilterPanel> filterPanels = new ArrayList<CombinedFilterPanel>();

	/**
	 * Maps filter names to FilterObjects for lookups by the names selected in combo boxes; the
	 * constructor replaces this instance with the form's own map.
	 */
	private HashMap<String, FilterObject> combinedFilterObjects = new HashMap<String, FilterObject>();

	private JPanel filterPanel;
	/**
	 * One shared container for the tap header and lines; it is placed inside whichever tap
	 * CombinedFilterPanel exists.
	 */
	private JPanel tapFilterPanel;
	/**
	 * Its enabled state doubles as the flag that no tap block is present: generateJavaQueryText
	 * returns "true" while it is enabled, and insertFilterPanel and setSelectedFilterObjects read
	 * it.
	 */
	private JButton tapButton;

	/**
	 * Rebuilds the superclass content area, then fills it from the given filter names; the map
	 * must be taken from the form before setSelectedFilterObjects, which looks every name up in
	 * it.
	 */
	public CombinedFilter(String name, String[] names, FilterForm form) {
		super("", form);

		setTitle(name);

		filterIF = this;

		// Holds the tap filter lines; it is shown inside the tap CombinedFilterPanel.
		tapFilterPanel = createVerticalBoxPanel();
		tapFilterPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		tapFilterPanel.add(createTogglePanel());
		tapFilterPanel.add(createHeaderPanel());

		filterPanel = createVerticalBoxPanel();
		filterPanel.setBorder(null);

		// Replaces the layout built by the superclass with title, insert buttons and the panel
		// stack.
		content.removeAll();
		content.add(createPanelForComponent(titleLabel));
		content.add(createInsertPanel());
		content.add(filterPanel);

		// Reset the lines list.
		lines.removeAllElements();

		combinedFilterObjects = form.getFilterObjectMap();

		setSelectedFilterObjects(names);
	}

	/**
	 * Re-adds every panel in list order and sets the move buttons: the first panel cannot move up
	 * and the last cannot move down, so a single panel gets both disabled.
	 */
	public void updateFilterPanel() {
		filterPanel.removeAll();

		for (int i = 0; i < filterPanels.size(); i++) {
			CombinedFilterPanel panel = filterPanels.get(i);
			panel.setUpEnabled(i != 0);
			panel.setDownEnabled(i != filterPanels.size() - 1);

			filterPanel.add(panel);
		}

		filterPanel.updateUI();
	}

	// Insertion panel
	public JPanel createInsertPanel() {
		// Insert components
		JLabel add = new JLabel(Language.getLabelText("CombinedFilter.InsertLabel"));
		add.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

		// One listener serves all four buttons and dispatches on the action command; each choice
		// inserts a new panel at the top.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				if (command.equals("corrective")) {
					insertFilterPanel(FilterObject.TYPE.CORRECTIVE);
				} else if (command.equals("storm")) {
					insertFilterPanel(FilterObject.TYPE.STORM);
				} else if (command.equals("tap")) {
					insertFilterPanel(FilterObject.TYPE.TAP);
				} else if (command.equals("combined")) {
					insertFilterPanel(FilterObject.TYPE.COMBINED);
				}
			}
		};

		JButton corrective = new JButton(Language.getLabelText("CombinedFilter.CorrectiveFilterButton"));
		corrective.setActionCommand("corrective");
		corrective.addActionListener(al);

		JPanel correctivePanel = new JPanel(new GridLayout(1, 1));
		correctivePanel.setMaximumSize(new Dimension(135, 18));
		correctivePanel.add(corrective);
		correctivePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

		JButton storm = new JButton(Language.getLabelText("CombinedFilter.StormFilterButton"));
		storm.setActionCommand("storm");
		storm.addActionListener(al);

		JPanel stormPanel = new JPanel(new GridLayout(1, 1));
		stormPanel.setMaximumSize(new Dimension(135, 18));
		stormPanel.add(storm);
		stormPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

		tapButton = new JButton(Language.getLabelText("CombinedFilter.TapFilterFormButton"));
		tapButton.setActionCommand("tap");
		tapButton.addActionListener(al);

		JPanel tapPanel = new JPanel(new GridLayout(1, 1));
		tapPanel.setMaximumSize(new Dimension(135, 18));
		tapPanel.add(tapButton);
		tapPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

		JButton combined = new JButton(Language.getLabelText("CombinedFilter.CombinedFilterButton"));
		combined.setActionCommand("combined");
		combined.addActionListener(al);

		JPanel combinedPanel = new JPanel(new GridLayout(1, 1));
		combinedPanel.setMaximumSize(new Dimension(135, 18));
		combinedPanel.add(combined);
		combinedPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

		JPanel buttonPanel = createHorizontalBoxPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));

		buttonPanel.add(add);
		buttonPanel.add(correctivePanel);
		buttonPanel.add(stormPanel);
		buttonPanel.add(tapPanel);
		buttonPanel.add(combinedPanel);

		// Create panel
		JPanel insertPanel = new JPanel(new BorderLayout());
		insertPanel.add(buttonPanel, BorderLayout.CENTER);

		return insertPanel;
	}

	/**
	 * Column headings for the tap lines: bracket, negation, filter name, closing bracket and
	 * logical operator, with fixed sizes and insets.
	 */
	protected JPanel createHeaderPanel() {
		JPanel header = createHorizontalBoxPanel();

		JLabel open = new JLabel("(", SwingConstants.CENTER);
		open.setFont(new Font("Arial", Font.BOLD, open.getFont().getSize()));
		open.setPreferredSize(new Dimension(25, 22));
		open.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
		header.add(open);

		JLabel negate = new JLabel("\u00AC", SwingConstants.CENTER);
		negate.setFont(new Font("Arial", Font.BOLD, negate.getFont().getSize()));
		negate.setPreferredSize(new Dimension(25, 22));
		negate.setBorder(BorderFactory.createEmptyBorder(1, 16, 1, 1));
		header.add(negate);

		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.add(new JLabel(Language.getLabelText("CombinedFilter.FilterNameLabel"), SwingConstants.LEADING), BorderLayout.CENTER);
		aPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		header.add(aPanel);

		JLabel close = new JLabel(")", SwingConstants.CENTER);
		close.setFont(new Font("Arial", Font.BOLD, open.getFont().getSize()));
		close.setPreferredSize(new Dimension(36, 22));
		close.setBorder(BorderFactory.createEmptyBorder(1, 8, 1, 1));
		header.add(close);

		// logicalLabel is the inherited heading for the operator column; addLine and deleteLine
		// enable it only while two or more lines exist.
		header.add(createBorderedComponent(logicalLabel, 70, 5, 65));
		header.add(createBorderedComponent(new JLabel(""), 110, 5, 0));

		header.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		return header;
	}

	/**
	 * Registers the new line in lines; the caller is responsible for adding it to tapFilterPanel.
	 */
	public JPanel createLine() {
		CombinedFilterLine line = new CombinedFilterLine(this, true, "");
		lines.add(line);
		return line;
	}

	// Handle discarding and saving
	public boolean discardAndContinue() {
		boolean cont = true;
		String concertFormat = generateConcertFormat();

		// A warning is due when nothing was loaded but the form already serialises to something,
		// or when the current serialisation differs from the loaded filter.
		if ((lastLoaded == null && concertFormat != null) || lastLoaded != null && lastLoaded.isModified(concertFormat)) {
			cont = showDiscardWarning();
		}

		if (!cont) {
			form.resetFilterBox(lastLoaded);
		} else {
			// Continuing forgets the loaded filter, so later saves ask for a new name.
			lastLoaded = null;
		}

		return cont;
	}

	// Save
	public void save() {
		String filterId = "";

		// Four text slots: index 0 holds the concert format, index 3 a Java return statement, and
		// the other two stay empty.
		String[] filters = new String[4];
		String concertFormat = generateConcertFormat();
		boolean overwrite = false;

		// generateConcertFormat returns null when any panel or line is left blank, and save stops
		// with an error in that case.
		if (concertFormat == null || concertFormat.isEmpty()) {
			form.reportError(Language.getLabelText("CombinedFilter.Error.VerifyAllFields"));
			return;
		} else if (!checkBracketsMatch()) {
			return;
		}

		// If lastLoaded is null, prompt the user for a filter name
		if (lastLoaded == null) {
			// A null from the name prompt means the user cancelled.
			if ((filterId = showInputFilter()) == null) {
				return; // operation canceled
			}

		} else {
			// Nothing to save if unchanged from lastLoaded
			if (lastLoaded.getConcertFormat().equals(concertFormat)) {
				return;
			}

			// YES overwrites the loaded filter, NO asks for a new name, and cancel or closing the
			// dialog aborts the save.
			int res = showSaveAsPrompt();
			if (res == JOptionPane.YES_OPTION) {
				overwrite = true;
			} else if (res == JOptionPane.NO_OPTION) {

				// Show a text box for the user to enter the filter title the loaded filter
				// should be saved under.
				if ((filterId = showInputFilter()) == null) {
					return;
				}
			} else if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
				return;
			}
		}

		// Only the YES path reaches here with an empty filterId, so the loaded filter's own name
		// is reused and the save overwrites it.
		if (filterId.isEmpty()) {
			filterId = lastLoaded.getFilterName();
			overwrite = true;
		}

		// Create a filter object.
		FilterObject combinedFilter = new FilterObject(filterId, concertFormat, "");
		combinedFilter.setType(FilterObject.TYPE.COMBINED);

		for (CombinedFilterPanel panel : filterPanels) {

			// Check that the combined filter doesn't contain itself
			if (panel.getType() == FilterObject.TYPE.COMBINED && lastLoaded != null) {

				FilterObject filterObject = combinedFilterObjects.get(panel.getSelectedFilter());

				for (String subFilter : filterObject.getSubFilterNames()) {

					if (subFilter.equals(filterId)) {
						form.reportError(Language.getFormattedString(new String[] { panel.getSelectedFilter() }, "CombinedFilter.Error.CannotCombine"));
						return;
					}
				}
			}

			// The tap panel contributes one sub-filter for each tap line rather than a single
			// selection.
			if (panel.getType() == FilterObject.TYPE.TAP) {

				for (int i = 0; i < lines.size(); i++) {
					CombinedFilterLine line = (CombinedFilterLine) lines.get(i);
					String selectedFilter = (String) line.getFilterBox().getSelectedItem();
					combinedFilter.addSubFilter(combinedFilterObjects.get(selectedFilter));
				}
			} else {
				String selectedFilter = panel.getSelectedFilter();
				// Only the tap panel has no combo box and returns null.
				if (selectedFilter == null) {
					form.reportError(Language.getLabelText("CombinedFilter.Error.FilterMissing"));
					return;
				}
				combinedFilter.addSubFilter(combinedFilterObjects.get(selectedFilter));
			}
		}

		// print is switched off so that generating the Java text here does not echo it to the
		// form's output; it is switched back on afterwards.
		print = false;
		filters[0] = concertFormat;
		filters[1] = "";
		filters[2] = "";
		// Type 2 goes through generateFilterText to generateJavaQueryText, giving e.g. "return (x)
		// && (y);".
		filters[3] = "return " + generateFilterText(2) + ";";
		print = true;

		model.createFilter(combinedFilter, filters, overwrite, null);
	}

	/**
	 * Prepends a panel of the given type; a tap panel also resets the tap block to one fresh line
	 * and disables tapButton so it is not inserted again from the button.
	 */
	private void insertFilterPanel(FilterObject.TYPE type) {
		if (type == FilterObject.TYPE.TAP) {
			CombinedFilterPanel tapFilter = new CombinedFilterPanel(FilterObject.TYPE.TAP);
			filterPanels.add(0, tapFilter);

			deleteAllLines();
			addLine();

			tapButton.setEnabled(false);
			form.setTapFilterOptionsEnabled(true);
			tapFilterPanel.updateUI();
		} else {
			filterPanels.add(0, new CombinedFilterPanel(type));
		}

		updateFilterPanel();
	}

	/**
	 * Type 0 asks for SQL, which is refused with an error and a null result; any other type yields
	 * the Java expression.
	 */
	public String generateFilterText(int type) {
		// Type 0 is SQL, which combined filters don't support
		if (type == 0) {
			form.reportError(Language.getLabelText("CombinedFilter.Error.SQLNotSupported"));
			return null;
		}

		return generateJavaQueryText(print);
	}

	/**
	 * Builds a Java boolean expression from the tap lines; a null return means an error has
	 * already been reported to the form.
	 */
	public String generateJavaQueryText(boolean print) {
		int bracketCount = 0;

		StringBuilder query = new StringBuilder();

		String tab = "    ";
		// With no tap block present the tap part accepts everything.
		if (tapButton.isEnabled()) {
			return "true";
		}

		for (int i = 0; i < lines.size(); i++) {
			StringBuilder lineText = new StringBuilder();

			CombinedFilterLine line = (CombinedFilterLine) lines.get(i);
			BracketLabel open = line.getOpenBracket();
			NegationLabel negate = line.getNegationLabel();
			JComboBox filter = line.getFilterBox();
			BracketLabel close = line.getCloseBracket();
			JComboBox logical = line.getLogicalBox();

			String selectedFilter = (String) filter.getSelectedItem();
			if (selectedFilter.isEmpty()) {
				form.reportError(Language.getLabelText("CombinedFilter.Error.FilterMissing"));
				return null;
			}

			FilterObject filterObject = combinedFilterObjects.get(selectedFilter);

			// Each sub-filter's Java text is reduced to its bare expression, e.g. "return a > 1;"
			// becomes "a > 1".
			String java = filterObject.getJavaText().trim();
			if (java.startsWith("return")) {
				java = java.replaceFirst("return", "");
			}

			if (java.endsWith(";")) {
				java = java.substring(0, java.length() - 1);
			}

			lineText.append(java.trim());

			int openBrackets = open.getBracketCount();
			int closeBrackets = close.getBracketCount();

			// Running balance of brackets from the first line down; a negative value means a
			// closing bracket appeared before its opening one, e.g. first line with 0 open and 1
			// close gives -1. The final balance is not checked here.
			bracketCount += openBrackets;
			bracketCount -= closeBrackets;

			if (bracketCount < 0) {
				form.reportError(Language.getLabelText("TapFilter.Error.BracketsDontMatch"));
				return null;
			}

			lineText.insert(0, open.toString());
			lineText.append(close.toString());

			// Each line is wrapped in its own parentheses, negated with a leading "!" when its
			// negation label is on, so operator precedence inside a sub-filter cannot leak into
			// its neighbours.
			if (negate.isNegateEnabled()) {
				lineText.insert(0, "!(");
			} else {
				lineText.insert(0, "(");
			}

			lineText.append(")");

			String logicalText = (String) logical.getSelectedItem();

			// Maps the combo text to Java operators; any other non-empty text is inserted as it
			// stands.
			if (logicalText.equals("AND")) {
				logicalText = "&&";
			} else if (logicalText.equals("OR")) {
				logicalText = "||";
			} else if (logicalText.equals("XOR")) {
				logicalText = "^";
			}

			// An operator on the last line is ignored; a missing operator on any other line is an
			// error. Each operator starts a new line indented four spaces deeper than the one
			// before.
			if (logicalText.length() > 0) {
				if (i < lines.size() - 1) {
					String logicalAppend = " " + logicalText + "\n" + tab;
					lineText.append(logicalAppend);
					tab += "    ";
				}
			} else {
				if (i < lines.size() - 1) {
					form.reportError(Language.getLabelText("FilterForm.Error.NoLogOp"));
					return null;
				}
			}

			query.append(lineText);
		}

		// A blocking filter negates the whole expression, e.g. "(x) && (y)" becomes "!((x) &&
		// (y))".
		if (!passing) {
			query.insert(0, "!(");
			query.append(")");
		}

		if (print) {
			form.print(query.toString());
		}

		return query.toString();
	}

	/**
	 * Format: each panel's selected name followed by "[,]" (tap panels write "[TAP]"), then
	 * "[,SF]", then per line "open[,]negate[,]name[,]close[,]operator;". Example, storm filter S
	 * over a tap line T with no brackets, not negated, passing, operator box disabled:
	 * "S[,][TAP][,][,SF]0[,]0[,]T[,]0[,]PASS;". Returns null when anything is blank or the form is
	 * empty.
	 */
	protected String generateConcertFormat() {
		StringBuilder concertFormat = new StringBuilder("");
		for (CombinedFilterPanel panel : filterPanels) {

			if (panel.getType() == FilterObject.TYPE.TAP) {
				concertFormat.append("[TAP][,]");

			} else {
				String selectedFilter = null;
				// An empty selection in any non-tap panel makes the whole format null.
				if ((selectedFilter = panel.getSelectedFilter()).isEmpty()) {
					return null;
				}
				concertFormat.append(selectedFilter + "[,]");
			}
		}

		concertFormat.append("[,SF]");

		for (int i = 0; i < lines.size(); i++) {
			CombinedFilterLine line = (CombinedFilterLine) lines.elementAt(i);

			BracketLabel open = line.getOpenBracket();

			boolean negate = line.getNegationLabel().isNegateEnabled();

			JComboBox filterBox = line.getFilterBox();

			BracketLabel close = line.getCloseBracket();

			JComboBox logical = line.getLogicalBox();

			// Verify that all conditions have been filled out
			if (filterBox.getSelectedIndex() == 0 || (i < lines.size() - 1 && logical.getSelectedIndex() == 0)) {
				return null;
			}

			StringBuilder expression = new StringBuilder("");

			// Add open parentheses
			expression.append(open.getBracketCount());

			// Add negate info
			expression.append("[,]" + (negate ? "1" : "0"));

			// Add selected filter
			expression.append("[,]" + (String) filterBox.getSelectedItem());

			// Add close parentheses
			expression.append("[,]" + close.getBracketCount());

			// Add logical operators
			if (logical.isEnabled()) {
				expression.append("[,]" + logical.getSelectedItem());
			} else {
				if (passing) {
					expression.append("[,]PASS");
				} else {
					expression.append("[,]BLOCK");
				}
			}

			concertFormat.append(expression.toString() + ";");
		}

		// With no panels and no lines only the marker remains, which counts as nothing to save.
		return concertFormat.toString().equals("[,SF]") ? null : concertFormat.toString();
	}

	public void setTitle(String text) {
		String titleText;
		// A null name shows the load-failed title instead.
		if (text == null) {
			titleText = Language.getLabelText("CombinedFilter.Title.LoadFailed");
		} else {
			titleText = Language.getLabelText("CombinedFilter.Title") + text + "'";
		}
		titleLabel.setText(titleText);
	}

	// Load filter
	public void load(FilterObject filter) {
		if (filter == null || filter.getType() != FilterObject.TYPE.COMBINED) {
			return;
		}

		removeAllFilterPanels();

		boolean loadTap = true;

		String concertFormat = filter.getConcertFormat();

		// String.split drops trailing empty strings, so a format ending in "[,SF]" gives one part
		// and no tap lines are loaded; more than two parts aborts before lastLoaded is set.
		String[] parts = concertFormat.split("\\[,SF\\]");
		if (parts.length == 1) {
			if (concertFormat.endsWith("[,SF]")) {
				loadTap = false;
			}
		} else if (parts.length != 2) {
			return;
		}

		lastLoaded = filter;

		String[] subFilters = parts[0].split("\\[,\\]");

		// Walks names from last to first because insertFilterPanel prepends, which restores the
		// saved top-to-bottom order.
		for (int i = subFilters.length - 1; i >= 0; i--) {
			String subFilter = subFilters[i];

			if (subFilter.equals("[TAP]")) {
				insertFilterPanel(FilterObject.TYPE.TAP);
			} else {
				FilterObject filterObject = combinedFilterObjects.get(subFilter);
				insertFilterPanel(filterObject.getType());

				// The panel just inserted is at index 0.
				filterPanels.get(0).setSelectedFilter(subFilter);
			}
		}

		if (loadTap) {
			deleteAllLines();

			// All lines are created first so addLine wires every earlier line's operator box; the
			// loop after fills each line from its "[,]" fields.
			String[] expressions = parts[1].split(";");

			for (int i = 0; i < expressions.length; i++) {
				addLine();
			}

			for (int i = 0; i < lines.size(); i++) {

				CombinedFilterLine line = (CombinedFilterLine) lines.elementAt(i);

				BracketLabel open = line.getOpenBracket();

				NegationLabel negate = line.getNegationLabel();

				JComboBox filterBox = line.getFilterBox();

				BracketLabel close = line.getCloseBracket();

				JComboBox logical = line.getLogicalBox();

				String[] elements = expressions[i].split("\\[,\\]");

				open.setBracketCount(Integer.parseInt(elements[0]));

				negate.setNegateEnabled(elements[1].equals("1"));

				filterBox.setSelectedItem(elements[2]);

				close.setBracketCount(Integer.parseInt(elements[3]));

				if (i < lines.size() - 1) {
					logical.setSelectedItem(elements[4]);
				} else {
					// The last line's fifth field is PASS or BLOCK and selects the inherited
					// include or exclude option instead of an operator.
					if (elements[4].equals("PASS")) {
						include.setSelected(true);
					} else if (elements[4].equals("BLOCK")) {
						exclude.setSelected(true);
					}
				}
			}
		}

		this.setTitle(filter.getFilterName());
	}

	public void clearForm() {
		setTitle(Language.getLabelText("CombinedFilter.NewFilter"));
		// Empties panels and lines and restores the no-tap state before forgetting the loaded
		// filter.
		removeAllFilterPanels();
		lastLoaded = null;
	}

	/**
	 * Appends one tap line. The previous last line gains an operator box, enabled and preset to
	 * AND, and the new line's filter box is filled with all tap filter names, blank first.
	 */
	public void addLine() {
		logicalLabel.setEnabled(!lines.isEmpty());

		if (lines.size() > 0) {
			lines.lastElement().getLogicalBox().setEnabled(true);
			lines.lastElement().getLogicalBox().setSelectedItem("AND");
		}

		tapFilterPanel.add(createLine());

		JComboBox filterBox = ((CombinedFilterLine) lines.lastElement()).getFilterBox();
		for (String filterID : this.getFilterIds(FilterObject.TYPE.TAP)) {
			filterBox.addItem(filterID);
		}

		tapFilterPanel.updateUI();
	}

	/**
	 * Removes the last line while keeping at least one; the new last line's operator box is
	 * disabled and reset to its first entry so it serialises as PASS or BLOCK.
	 */
	public void deleteLine() {
		// Make sure we always keep at least one line on the screen
		if (lines.size() > 1) {
			tapFilterPanel.remove(lines.lastElement());
			lines.removeElement(lines.lastElement());

			lines.lastElement().getLogicalBox().setEnabled(false);
			lines.lastElement().getLogicalBox().setSelectedIndex(0);
		}

		logicalLabel.setEnabled(lines.size() != 1);
		tapFilterPanel.updateUI();
	}

	/**
	 * Leaves lines empty, so lastElement calls fail until addLine or insertFilterPanel adds a line
	 * again.
	 */
	private void deleteAllLines() {
		while (lines.size() > 0) {
			tapFilterPanel.remove(lines.remove(0));
		}

		tapFilterPanel.updateUI();
	}

	/**
	 * Returns the form to the no-tap state: tap button enabled, the form's tap options disabled,
	 * stack empty.
	 */
	private void removeAllFilterPanels() {
		filterPanels.clear();
		deleteAllLines();

		tapButton.setEnabled(true);
		form.setTapFilterOptionsEnabled(false);

		updateFilterPanel();
	}

	/**
	 * Rebuilds the stack from names; names missing from the map are skipped silently, and every
	 * panel is prepended, so non-tap panels appear in reverse order of the array.
	 */
	public void setSelectedFilterObjects(String[] selectedItems) {
		removeAllFilterPanels();

		for (String selected : selectedItems) {
			FilterObject filterObject = combinedFilterObjects.get(selected);

			if (filterObject != null) {
				ArrayList<String> selectableFilterIds = getFilterIds(filterObject.getType());
				// getFilterIds omits the loaded combined filter, so selecting it here is reported
				// as a conflict.
				if (!selectableFilterIds.contains(selected)) {
					JOptionPane.showMessageDialog(form.getWindow(), "Cannot include '" + filterObject.getFilterName() + "'" + " as it conflicts with another filter.");
				} else if (filterObject.getType() == FilterObject.TYPE.TAP) {

					// The first tap name creates the tap block with one line; each later tap name
					// adds another line, and the name is set on the newest line.
					if (tapButton.isEnabled()) {
						insertFilterPanel(FilterObject.TYPE.TAP);
					} else {
						addLine();
					}

					CombinedFilterLine line = (CombinedFilterLine) lines.lastElement();
					JComboBox filterBox = line.getFilterBox();
					filterBox.setSelectedItem(selected);

				} else {
					CombinedFilterPanel panel = new CombinedFilterPanel(filterObject.getType());
					panel.setSelectedFilter(selected);

					filterPanels.add(0, panel);
				}
			}
		}

		updateFilterPanel();
	}

	/**
	 * Returns the sorted names of filters of one type with "" first; for combined filters the
	 * loaded filter's own name is left out so it cannot be chosen as its own sub-filter.
	 */
	private ArrayList<String> getFilterIds(FilterObject.TYPE type) {
		ArrayList<String> filterIds = new ArrayList<String>();

		filterIds.add("");
		String lastLoadedId = lastLoaded == null ? "" : lastLoaded.getFilterName();
		for (FilterObject filterObject : combinedFilterObjects.values()) {
			if (filterObject.getType() == type) {

				if (type == FilterObject.TYPE.COMBINED && filterObject.getFilterName().equals(lastLoadedId)) {
					continue;
				}

				filterIds.add(filterObject.getFilterName());
			}
		}

		Collections.sort(filterIds);

		return filterIds;
	}

	private JPanel createSeparator() {
		JPanel separator = new JPanel(new BorderLayout());
		separator.add(new JSeparator(SwingConstants.HORIZONTAL));
		separator.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return separator;
	}

	public FilterModel getModel() {
		return model;
	}

	/**
	 * One row of the stack with clear, up and down buttons. A tap row hosts tapFilterPanel and has
	 * no combo box; other rows offer a name chooser and a show button.
	 */
	private class CombinedFilterPanel extends JPanel implements ActionListener {
		private FilterObject.TYPE type;

		private JButton x;
		private JButton up;
		private JButton down;

		private JComboBox filterBox;
		private JButton showFilter;

		private CombinedFilterPanel(FilterObject.TYPE type) {
			super(new BorderLayout());

			this.type = type;

			x = new JButton("\u00D7");
			x.setToolTipText(Language.getLabelText("CombinedFilter.ToolTip.ClearFilter"));
			x.setBorder(BorderFactory.createLineBorder(Color.red.darker(), 1));
			x.setForeground(Color.red);
			x.setPreferredSize(new Dimension(20, 22));
			x.setActionCommand("clear");
			x.addActionListener(this);

			up = new JButton("\u2191");
			up.setToolTipText(Language.getLabelText("CombinedFilter.ToolTip.MoveLineUp"));
			up.setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153), 1));
			up.setPreferredSize(new Dimension(20, 22));
			up.setActionCommand("up");
			up.addActionListener(this);

			down = new JButton("\u2193");
			down.setToolTipText(Language.getLabelText("CombinedFilter.ToolTip.MoveLineDown"));
			down.setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153), 1));
			down.setPreferredSize(new Dimension(20, 22));
			down.setActionCommand("down");
			down.addActionListener(this);

			JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
			buttonPanel.add(x);
			buttonPanel.add(up);
			buttonPanel.add(down);
			buttonPanel.setMaximumSize(new Dimension(72, 22));
			buttonPanel.setMinimumSize(new Dimension(72, 22));
			buttonPanel.setPreferredSize(new Dimension(72, 22));
			buttonPanel.setSize(new Dimension(72, 22));

			JPanel content = createHorizontalBoxPanel();

			if (type == FilterObject.TYPE.TAP) {
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

				JPanel buttonPanelWrapper = new JPanel(new BorderLayout());
				buttonPanelWrapper.add(buttonPanel, BorderLayout.NORTH);
				buttonPanelWrapper.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

				add(buttonPanelWrapper, BorderLayout.EAST);

				// tapFilterPanel is a single shared instance, and Swing removes a component from
				// its previous parent when it is added elsewhere.
				add(tapFilterPanel, BorderLayout.CENTER);
			} else {
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

				JLabel label = new JLabel();
				label.setPreferredSize(new Dimension(97, 22));

				String[] filterIds = null;
				if (type == FilterObject.TYPE.CORRECTIVE) {
					label.setText(Language.getLabelText("CombinedFilter.CorrectiveFilterLabel"));
					filterIds = getFilterIds(FilterObject.TYPE.CORRECTIVE).toArray(new String[0]);
				} else if (type == FilterObject.TYPE.STORM) {
					label.setText(Language.getLabelText("CombinedFilter.StormFilterLabel"));
					filterIds = getFilterIds(FilterObject.TYPE.STORM).toArray(new String[0]);
				} else if (type == FilterObject.TYPE.COMBINED) {
					label.setText(Language.getLabelText("CombinedFilter.CombinedFilterLabel"));
					filterIds = getFilterIds(FilterObject.TYPE.COMBINED).toArray(new String[0]);
				}

				filterBox = new JComboBox(filterIds);
				filterBox.setPreferredSize(new Dimension(200, 22));
				filterBox.setActionCommand("filterbox");
				filterBox.addActionListener(this);

				JPanel labelBoxPanel = new JPanel(new BorderLayout());
				labelBoxPanel.add(label, BorderLayout.WEST);
				labelBoxPanel.add(filterBox, BorderLayout.CENTER);

				showFilter = new JButton(Language.getLabelText("CombinedFilter.ShowFilter"));
				showFilter.setActionCommand("showfilter");
				showFilter.addActionListener(this);
				showFilter.setPreferredSize(new Dimension(170, 22));
				// Stays disabled until a non-blank name is chosen; the "filterbox" action toggles
				// it.
				showFilter.setEnabled(false);

				content.add(labelBoxPanel);
				content.add(createBorderedComponent(showFilter, 110, 5, 0));
				content.add(buttonPanel);

				add(content, BorderLayout.CENTER);
			}

			add(createSeparator(), BorderLayout.NORTH);

			updateUI();
		}

		public void setUpEnabled(boolean enable) {
			up.setEnabled(enable);
		}

		public void setDownEnabled(boolean enable) {
			down.setEnabled(enable);
		}

		public void setSelectedFilter(String selected) {
			if (filterBox != null) {
				filterBox.setSelectedItem(selected);
			}
		}

		public String getSelectedFilter() {
			return filterBox != null ? (String) filterBox.getSelectedItem() : null;
		}

		public FilterObject.TYPE getType() {
			return type;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals("clear")) {
				boolean isTap = type == FilterObject.TYPE.TAP;
				// Clearing the tap row also drops its lines and restores tapButton so a tap block
				// can be inserted again.
				if (isTap) {
					tapButton.setEnabled(true);
					form.setTapFilterOptionsEnabled(false);
					deleteAllLines();
				}

				filterPanel.remove(this);
				filterPanels.remove(this);
				updateFilterPanel();

			} else if (command.equals("up")) {
				// Swaps this panel with the one above it by removing and reinserting it one index
				// earlier.
				for (int i = 0; i < filterPanels.size(); i++) {
					if (filterPanels.get(i) == this) {

						if (i > 0) {
							CombinedFilterPanel line = filterPanels.remove(i);
							filterPanels.add(i - 1, line);
						}

						updateFilterPanel();

						break;
					}
				}
			} else if (command.equals("down")) {
				// updateFilterPanel disables the down button on the last panel, so the move one
				// index later stays within the list.
				for (int i = 0; i < filterPanels.size(); i++) {
					if (filterPanels.get(i) == this) {

						if (i < filterPanels.size()) {
							CombinedFilterPanel line = filterPanels.remove(i);
							filterPanels.add(i + 1, line);
						}

						updateFilterPanel();

						break;
					}
				}
			} else if (command.equals("showfilter")) {
				// Opens the named filter through the model in a dialog.
				model.loadFilterToDialog((String) filterBox.getSelectedItem());
			} else if (command.equals("filterbox")) {
				this.showFilter.setEnabled(filterBox.getSelectedIndex() != 0);
			}
		}
	}

}
