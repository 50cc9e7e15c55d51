/*
 * Provides the shared dialogs for query editing screens: asking for and checking a rule id, asking
 * for a description, confirming a discard, and offering Save or Save As. Every dialog is parented
 * to the window of the owning BasicQueryForm, whose model is cached in the constructor.
 * showSaveAsPrompt reads lastLoaded for its message and, when the form denies permission, for the
 * owner check, so lastLoaded must be set before it is called.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.UserBank;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class QueryScreen extends Form {
	protected QueryModel model;
	protected JPanel content;
	protected BasicQueryForm form;
	protected JLabel titleLabel;
	/**
	 * Static, so one value is shared by every QueryScreen instance.
	 */
	protected static boolean enableComponents = true;

	/**
	 * Read by isOwner and showSaveAsPrompt, both of which dereference it without a null check.
	 */
	protected VHRuleParams lastLoaded;

	public QueryScreen(String name, BasicQueryForm form) {
		this.form = form;
		this.model = form.getModel();
		this.titleLabel = createLabel("Query: '"+name+"'", Constants.DD_BLUE_DARK, 12);
	}

	/**
	 * Repeats the prompt until a valid id is entered or the user cancels, recursing with the
	 * rejected text as the new default so it can be edited; each rejected attempt adds one stack
	 * frame.
	 */
	protected String showRuleIdInputDialog(String defaultText) {
		defaultText = defaultText == null ? "" : defaultText;
		String ruleId = JOptionPane.showInputDialog(
				form.getWindow(),
				Language.getLabelText("RuleForm.Label.InputName"),
				defaultText);
		// A null result means the dialog was cancelled or closed, and it is passed straight back
		// to the caller.
		if (ruleId == null) {
			return null;
		}
		// For a too-long id or a bad character, isValidRuleId has already shown its own message,
		// so the user sees that message and then this generic one; an empty id shows only this
		// one.
		if (!isValidRuleId(ruleId)) {
			JOptionPane.showMessageDialog(
					form.getWindow(),
					Language.getLabelText("RuleForm.Error.InvalidName"));
			return showRuleIdInputDialog(ruleId);
		}
		return ruleId;
	}

	/**
	 * Accepts 1 to 50 characters, each an ASCII digit, an ASCII letter, '(', ')' or '_'. For
	 * example "Rule_1(a)" passes, while "my rule" fails at the space.
	 */
	private boolean isValidRuleId(String ruleId) {
		if (ruleId == null || ruleId.isEmpty()) {
			return false;
		}
		if (ruleId.length() > 50) {
			JOptionPane.showMessageDialog(
					form.getWindow(),
					Language.getLabelText("VHRuleScreen.Error.RuleIDTooLong"));
			return false;
		}
		for (int i = 0; i < ruleId.length(); i++) {
			int charNum = ruleId.charAt(i);
			// The three ranges let through codes 48-57 ('0'-'9'), 65-90 ('A'-'Z') and 97-122
			// ('a'-'z'), so a non-ASCII letter such as 'é' is rejected.
			if (charNum != '(' && charNum != ')' && charNum != '_'
					&& (charNum <= 47 || charNum >= 58)
					&& (charNum <= 64 || charNum >= 91)
					&& (charNum <= 96 || charNum >= 123)) {
				JOptionPane.showMessageDialog(form.getWindow(), 
						Language.getLabelText("VHRuleScreen.Error.InvalidCharInUse") 
						+ " '"+ruleId.charAt(i)+"'");
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null on cancel.
	 */
	protected String showRuleDescriptionInputDialog(String defaultDescription) {
		defaultDescription = defaultDescription == null ? "" : defaultDescription;
		// The cast is needed because this overload returns Object; with null selection values it
		// shows a free text field.
		String description = (String)JOptionPane.showInputDialog(
				form.getWindow(),
				Language.getLabelText("VHRuleScreen.Label.InputDescription"),
				Language.getLabelText("VHRuleScreen.EnterDescription"),
				JOptionPane.WARNING_MESSAGE,
				null,
				null,
				defaultDescription);
		return description;
	}

	/**
	 * Strips only the ' ' character, while tabs and other whitespace stay. The tokenizer drops its
	 * delimiters and skips runs of them, so "a b  c" becomes "abc".
	 */
	protected String removeSpaces(String text) {
		StringTokenizer tokenizer = new StringTokenizer(text, " ", false);
		String result = "";

		while (tokenizer.hasMoreElements()) {
			result += tokenizer.nextElement();
		}
		return result;
	}

	public void setTitle(String ruleName) {
		// Appends a closing single quote after the name, matching the quoted form the constructor
		// gives the label.
		this.titleLabel.setText(Language.getLabelText("VHRule.Title") + ruleName + "'");
	}

	/**
	 * Compares the logged-in username with the owner of lastLoaded and prints a line to stdout
	 * when they differ.
	 */
	private boolean isOwner() {
		String user = UserBank.getInstance().getUsername();
		String queryOwner = lastLoaded.getOwner();
		if(user.equals(queryOwner)) {
			return true;
		} else {
			System.out.println("User " + user + " does not own this query (" + queryOwner + " does)");
			return false;
		}
	}

	/**
	 * Returns the index of the chosen option (0 for Save, 1 for Save As) or
	 * JOptionPane.CLOSED_OPTION when the dialog is closed. isOwner runs only when the form denies
	 * permission, because of the short-circuit.
	 */
	public int showSaveAsPrompt() {
		Object save;
		if(!form.hasPermission() && !isOwner()) {
			// A disabled JButton takes the place of the Save label, so Save is shown but cannot be
			// picked.
			save = new JButton(Language.getLabelText("RuleForm.Button.Save"));
			((JButton) save).setEnabled(false); 
		} else {
			save = Language.getLabelText("RuleForm.Button.Save");
		}

		Object[] options = {
				save, 
				Language.getLabelText("RuleForm.Button.SaveAs") 
		};
		return 
				JOptionPane.showOptionDialog(
						form.getWindow(), 
						Language.getFormattedString(new Object[] { lastLoaded.getVHRuleID() }, "RuleForm.Label.RuleNotSaved"), 
						Language.getLabelText("RuleForm.Dialog.SaveTitle"), 
						JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.QUESTION_MESSAGE, 
						null, 
						options, 
						options[0]);
	}

	/**
	 * Returns true only for Yes; both No and closing the dialog return false.
	 */
	protected boolean showDiscardWarning() {
		int res = 
				JOptionPane.showConfirmDialog(
						form.getWindow(),
						Language.getLabelText("RuleForm.Warning.DiscardAndContinue"),
						Language.getLabelText("VHRuleScreen.DiscardChangesTitle"),
						JOptionPane.YES_NO_OPTION);
		if (res == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}
}
