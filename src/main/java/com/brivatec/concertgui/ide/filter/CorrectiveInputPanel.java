/*
 * Builds the panel for corrective filter lines, where each line changes one event column by an
 * operator and a value. It turns those lines into a stored format and into Java statements. The
 * constructor reuses the inherited title and header layout. Each line from createLine sits both in
 * the inherited lines vector and in content, which load, clearForm and both generators rely on.
 * load parses the stored format back into lines, generateConcertFormat writes it, and
 * generateJavaAssignText emits one setter call per line, stopping at the first problem.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Events;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CorrectiveInputPanel extends TapFilter {
	/**
	 * Operator labels are loaded once per panel; the equals checks in load and
	 * generateJavaAssignText match only if the operator boxes show these same texts.
	 */
	private String append = Language.getLabelText("CorrectiveFilterLine.Append");
	private String prepend = Language.getLabelText("CorrectiveFilterLine.Prepend");
	private String replaceFirst = Language.getLabelText("CorrectiveFilterLine.ReplaceFirst");
	private String replaceAll = Language.getLabelText("CorrectiveFilterLine.ReplaceAll");
	private String increment = Language.getLabelText("CorrectiveFilterLine.Increment");
	private String decrement = Language.getLabelText("CorrectiveFilterLine.Decrement");
	private String divide = Language.getLabelText("CorrectiveFilterLine.Divide");
	private String multiply = Language.getLabelText("CorrectiveFilterLine.Multiply");
	

	protected CorrectiveInputPanel(FilterForm form) {
		super("", form);
		// Whatever the superclass constructor put into content is dropped, so the layout below is
		// built from scratch.
		content.removeAll();
		filterIF = this;
		titleLabel = createLabel(Language.getLabelText("CorrectiveInputPanel.Title"), Color.gray, 11);
		JPanel headerPanel = createHeaderPanel();

		// Drop the header columns that corrective lines do not use
		headerPanel.remove(6);
		// Removals run from the highest index down, so each removal leaves the positions still to
		// be removed unchanged.
		headerPanel.remove(5);
		headerPanel.remove(2);
		headerPanel.remove(0);
		// lines is emptied to match content, which now holds no line; the line added below becomes
		// its only entry.
		lines.removeAllElements();
		// The title must stay component 0 and the header component 1, since clearForm takes them
		// back by these positions.
		content.add(createPanelForComponent(titleLabel));
		content.add(headerPanel);
		content.add(createLine());

		content.updateUI();
	}

	@Override
	public void addLine() {
		content.add(createLine());
		content.updateUI();
	}

	@Override
	public void deleteLine() {
		super.deleteLine();
	}

	@Override
	public boolean discardAndContinue() {
		return super.discardAndContinue();
	}

	@Override
	public void load(FilterObject filter) {
        lastLoaded = filter;
		String[] expressions = filter.getCorrectiveConcertFormat().split(";");
		// Lines are only added here, until there are as many as expressions; none are removed.
		for (int i = lines.size(); i < expressions.length; i++)
			content.add(createLine());
		for (int i = 0; i < expressions.length; i++) {
			FilterLine line = lines.elementAt(i);
			JComboBox column = line.getColumnBox();
			JComboBox binary = line.getBinaryBox();
			JTextField entry = line.getEntryField();
			// Each expression is split on the literal "[,]" into column key, operator and value,
			// so "k[,]op[,]v" gives {"k", "op", "v"}.
			String[] elements = expressions[i].split("\\[,\\]");
			// elements[0] is also used here as an index into the column box, so it must parse as
			// an integer; it is only parsed when the box already shows Perceived Severity.
			if (column.getSelectedItem().equals("Perceived Severity") && column.getItemAt(Integer.parseInt(elements[0])).equals("Perceived Severity")) {
				column.setSelectedIndex(0);
			}
			column.setSelectedItem(Events.getColumnName(elements[0]));
			binary.setSelectedItem(elements[1]);
			JComboBox severity = line.getSeverityBox();
			// A Perceived Severity value is restored into the severity box rather than the entry
			// field.
			if (((String)column.getSelectedItem()).equals("Perceived Severity")) {				
				severity.setSelectedItem(elements[2]);
			} else if (binary.getSelectedItem().equals(replaceFirst) || binary.getSelectedItem().equals(replaceAll)) {
				entry.setText(elements[2]);
				// A replace value holds the search text and the replacement joined by "[,R]". The -1
				// limit keeps an empty replacement, so splitTokens[1] exists whenever "[,R]" does.
				String[] splitTokens = elements[2].split("\\[,R\\]", -1);		
				// The entry field carries the search-text field under client property 0 and the
				// replacement field under 1.
				JTextField replaceRegexField = (JTextField)entry.getClientProperty(0);
				replaceRegexField.setText(splitTokens[0].replace("\\[,\\]", " "));
				JTextField replaceWithField =  (JTextField)entry.getClientProperty(1);
				replaceWithField.setText(splitTokens[1].replace("\\[,\\]", " "));
			} else {
				entry.setText(elements[2]);
		    	entry.setForeground(Color.black);
			}
		}
		content.updateUI();
	}

	@Override
	public void clearForm() {
		// Title and header are taken by position before the clear, then re-added, so the form
		// returns to a single empty line.
		JPanel title = (JPanel) content.getComponent(0);
		JPanel header = (JPanel) content.getComponent(1);
		lines.removeAllElements();
		content.removeAll();
		content.add(title);
		content.add(header);
		content.add(createLine());
		content.updateUI();
	}

	@Override
	public JPanel createLine() {
		// The line is registered in lines here, but the caller must add it to content to keep both
		// in step.
		CorrectiveFilterLine line = new CorrectiveFilterLine(enableComponents);
		lines.add(line);
		return line;
	}

	@Override
	public String generateFilterText(int type) {
		// Corrective lines produce no filter text, whatever the type.
		return "";
	}

	@Override
	protected String generateConcertFormat() {
		StringBuilder concertFormat = new StringBuilder("");
		for (int i = 0; i < lines.size(); i++) {
			FilterLine line = lines.elementAt(i);
			JComboBox column = line.getColumnBox();
			JComboBox binary = line.getBinaryBox();
			JTextField entry = line.getEntryField();
			String columnKey = null;
			// Any incomplete line makes the whole result null; columnKey is assigned inside the
			// condition and is only used when all checks pass.
			if (column.getSelectedIndex() == 0 ||
					(columnKey = Events.getEventKeyForValue((String) column.getSelectedItem())) == null ||
					binary.getSelectedIndex() == 0 || entry.getText().length() == 0) {
				return null;
			}
			StringBuilder expression = new StringBuilder("");
			expression.append(columnKey);
			expression.append("[,]" + binary.getSelectedItem());
			expression.append("[,]" + entry.getText());
			// A line with key 5, operator "=" and text x adds "5[,]=[,]x;"; with no lines the
			// result is "".
			concertFormat.append(expression.toString() + ";");
		}
		return concertFormat.toString();
	}

	public String generateJavaAssignText() {
		StringBuilder javaQuery = new StringBuilder("");
		// Column names are gathered first so each line's name is at hand by index in the loop
		// below.
		String[] cols = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++)
			cols[i] = (String) lines.elementAt(i).getColumnBox().getSelectedItem();
		for (int i = 0; i < cols.length; i++) {
			FilterLine line = lines.elementAt(i);
			String binary = (String) line.getBinaryBox().getSelectedItem();
			String text = line.getEntryField().getText();
			String appendText;
			// The first incomplete line is reported to the form and ends generation with null, so
			// no partial statements are returned.
			if (cols[i].length() <= 0 || binary.length() <= 0 || text.length() <= 0) {
				form.reportError(Language.getLabelText("FilterForm.Error.MissingOp"));
				return null;
			}
			if(cols[i].equals("Timestamp")){
				int seconds = 0;
				try {
					seconds = Integer.parseInt(text);
				}catch (NumberFormatException nfe){
					form.reportError(Language.getFormattedString(new Object[]{cols[i]}, 
							"FilterForm.Error.ParseInt"));
					return null;
				}
				// Increment passes false and decrement true as the last argument to changeTime;
				// for 30 seconds the call reads changeTime(event.get…(), 30, false).
				if (binary.equals(increment)) {
					appendText = "event.set" + removeSpaces(cols[i]) + "(TimeComparator.changeTime(" +
								"event.get" + removeSpaces(cols[i]) + "(), "+ seconds + ", false));";
				} else if (binary.equals(decrement)) {
					appendText = "event.set" + removeSpaces(cols[i]) + "(TimeComparator.changeTime(" +
								"event.get" + removeSpaces(cols[i]) + "(), "+ seconds + ", true));";
				} else {
					form.reportError(Language.getLabelText("FilterForm.Error.UnsuitableOp"));
					return null;
				}
			} else if (cols[i].equals("Id") || cols[i].equals("Service Id")) {
				try {
					// Parsing here only checks the text; the emitted code parses it again when it
					// runs.
					Integer.parseInt(text);
				} catch (NumberFormatException nfe) {
					form.reportError(Language.getFormattedString(new Object[]{cols[i]},"FilterForm.Error.ParseInt"));
					return null;
				}
				if (binary.equals("=")) {
					appendText = "event.set" + removeSpaces(cols[i]) + "(\"" + text +  "\");";
				} else if (binary.equals(increment)) {
					appendText = "event.set" + removeSpaces(cols[i]) + "((Integer.parseInt(event.get" +
								removeSpaces(cols[i]) + "()) + " + "Integer.parseInt(\"" + text + "\"))+\"\");";
				} else if (binary.equals(decrement)){
					appendText = "event.set" + removeSpaces(cols[i]) + "((Integer.parseInt(event.get" +
								removeSpaces(cols[i]) + "()) - " + "Integer.parseInt(\"" + text + "\"))+\"\");";
				} else if (binary.equals(divide)){
					appendText = "event.set" + removeSpaces(cols[i]) + "((Integer.parseInt(event.get" +
								removeSpaces(cols[i]) + "()) / " + "Integer.parseInt(\"" + text + "\"))+\"\");";
				} else if (binary.equals(multiply)){
					appendText = "event.set" + removeSpaces(cols[i]) + "((Integer.parseInt(event.get" +
								removeSpaces(cols[i]) + "()) * " + "Integer.parseInt(\"" + text + "\"))+\"\");";
				} else {
					form.reportError(Language.getLabelText("FilterForm.Error.UnsuitableOp"));
					return null;
				}
			} else {				
				// Backslashes and quotes are escaped so the text stays a Java string literal.
				text = text.replace("\\", "\\\\").replace("\"", "\\\"");
				if (binary.equals("=")) {
					appendText = "event.set" + removeSpaces(cols[i]) + "(\"" + text +  "\");";
				} else if (binary.equals(append)) {
					appendText = "event.set" + removeSpaces(cols[i]) + "(event.get" +
								removeSpaces(cols[i]) + "()+" + "\"" + text + "\");";
				} else if (binary.equals(prepend)) {
					appendText = "event.set" + removeSpaces(cols[i]) + "(" +
								"\"" + text + "\"+" + "event.get" + removeSpaces(cols[i]) + "());";
				} else if (binary.equals(replaceFirst)) {
					// Text "a[,R]b" becomes "a", "b", giving replaceFirst("a", "b"); the escaping
					// above leaves "[,R]" untouched, since it has no quote or backslash.
					String newText = "\"" + text.replace("[,R]", "\", \"") + "\"";
					appendText = "event.set" + removeSpaces(cols[i]) + "(event.get" +
								removeSpaces(cols[i]) + "().replaceFirst(" + newText + "));";
				} else if (binary.equals(replaceAll)) {
					String newText = "\"" + text.replace("[,R]", "\", \"") + "\"";
					// String.replace matches the search text literally and replaces every match,
					// while replaceFirst above treats it as a regular expression.
					appendText = "event.set" + removeSpaces(cols[i]) + "(event.get" +
								removeSpaces(cols[i]) + "().replace(" + newText + "));";
				} else {
					form.reportError(Language.getLabelText("FilterForm.Error.UnsuitableOp"));
					return null;
				}
			}
			// Each statement ends with a newline, so the result holds one statement per line in
			// panel order.
			javaQuery.append(appendText + "\n");
		}
		return javaQuery.toString();
	}

}
