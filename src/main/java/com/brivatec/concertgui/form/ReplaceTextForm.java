package com.brivatec.concertgui.form;

import com.brivatec.concertgui.dialog.Dialog;
import com.brivatec.concertgui.ide.query.SQLInputForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ReplaceTextFormModel;
import com.brivatec.concertgui.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.text.Highlighter;

/**
* Form for replacing text used by dialog.
*/
@SuppressWarnings("serial")
public class ReplaceTextForm extends Form {

    /** Model to support creation of form. */
    private ReplaceTextFormModel formModel;

    /** Dialog containing this form. */
    private Dialog dialog;

    /** Text area to search. */
    private JTextArea textArea;

    /** SQL form on which the replacement should be carried out. */
    private SQLInputForm sqlForm;

    /** Boolean for indicating whether highlighting exists. */
    boolean highlit = false;

    /**
    * Public class constructor.  Creates the form and associated buttons.
    * @param theDialog  The dialog containing this form.
    * @param theTextArea  The text area to search.
    * @param theSQLForm  The form on which text should be replaced.
    */
    public ReplaceTextForm(Dialog theDialog, JTextArea theTextArea, SQLInputForm theSQLForm) {

        // set main variables to those passed in
        dialog = theDialog;
        textArea = theTextArea;
        sqlForm = theSQLForm;

        // create the model to generate the form
        formModel = new ReplaceTextFormModel();

        // generate the form from the model
        JPanel optionsPanel = createForm(formModel.getLabels(), true, 14);

        // add the form to this class
        add(optionsPanel, BorderLayout.CENTER);

        // add the enter key adapter (replace all) to the replacement text
        KeyAdapter ka = new KeyAdapter() {
            // on returned pressed, replace all
            public void keyPressed(KeyEvent e) {
              if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                  replace(true, false);
              }
            }
        };
        // Index 1 is the second label of the model, the replacement text, so Enter in that field
        // replaces every occurrence and closes the dialog.
        textFields[1].addKeyListener(ka);

        // create a panel for the buttons
        JPanel buttonPanel = new JPanel(new FlowLayout());

        // create replace first button
        JButton replaceFirst = new JButton(Language.getLabelText("ReplaceTextFormModel.Button.ReplaceFirst"));
        replaceFirst.setActionCommand("replaceFirst");
        replaceFirst.addActionListener(new ActionListener() {
            /** Replace first text occurrence and dispose of form. */
            public void actionPerformed(ActionEvent e) {
                if (highlit) {
                    sqlForm.removeHighlights(textArea);
                }
                // A first-only replace starts at offset 0, not the caret, and closes the dialog,
                // so earlier highlights are cleared before it runs.
                replace(false, true);
            }
        });
        buttonPanel.add(replaceFirst);

        // create replace next button
        JButton replaceNext = new JButton(Language.getLabelText("ReplaceTextFormModel.Button.ReplaceNext"));
        replaceNext.setActionCommand("replaceNext");
        replaceNext.addActionListener(new ActionListener() {
            /** Replace next text occurrence without disposing of form. */
            public void actionPerformed(ActionEvent e) {
                // Replace next keeps the dialog open and starts at the caret, so each click moves
                // on to the following occurrence.
                replace(false, false);
            }
        });
        buttonPanel.add(replaceNext);

        // create replace all button
        JButton replaceAll = new JButton(Language.getLabelText("ReplaceTextFormModel.Button.ReplaceAll"));
        replaceAll.setActionCommand("replaceAll");
        replaceAll.addActionListener(new ActionListener() {
            /** Replace all text occurrences and dispose of form. */
            public void actionPerformed(ActionEvent e) {
                if (highlit) {
                    sqlForm.removeHighlights(textArea);
                }
                replace(true, false);
            }
        });
        buttonPanel.add(replaceAll);

        // create cancel button
        JButton cancel = new JButton(Language.getLabelText("ReplaceTextFormModel.Button.Cancel"));
        cancel.setActionCommand("cancel");
        cancel.addActionListener(new ActionListener() {
            /** Disposes of form. */
            public void actionPerformed(ActionEvent e) {
                if (highlit) {
                    sqlForm.removeHighlights(textArea);
                }
                // The caret and any replaced text stay as they are; only the highlights are
                // cleared before the dialog closes.
                dialog.dispose();
            }
        });
        buttonPanel.add(cancel);

        // add the button panel to the foot of the dialog
        add(buttonPanel, BorderLayout.SOUTH);

	// create new window adapter to remove highlights on window closing
        dialog.addWindowListener(new WindowAdapter() {
            // Closing with the window frame skips the cancel button, so highlights would stay on
            // the text area without this listener.
            public void windowClosing(WindowEvent e) {
		if (highlit) {
		    sqlForm.removeHighlights(textArea);
		}
            }
        });

    }

    /**
    * Creates this form from the data model.
    * @param labels  A string array of labels.
    * @param editable  A boolean indicating whether the text fields can be edited.
    * @param fieldSize  An integer indiating the size of the text fields.
    * @return JPanel  A panel containing the search form.
    */
    protected JPanel createForm(String[] labels, boolean editable, int fieldSize) {

        // create a panel to hold all the form fields
        JPanel formPanel = new JPanel(new SpringLayout());

        // create a factor for the number of fields needed
        int numFields = labels.length;

        // create a list to hold the fields, to be used for accessing typed values
        textFields = new JTextField[numFields];

        // create the fields
        for (int i = 0; i < numFields; i++) {

            // create a field of the correct size
            textFields[i] = new JTextField(fieldSize);

            // set the field to be editable or not
            textFields[i].setEditable(editable);

            // create the label from the current element in the array list
            JLabel fieldLabel = new JLabel(labels[i], SwingConstants.RIGHT);

            // associate the label with the correct textfield
            fieldLabel.setLabelFor(textFields[i]);

            // add the label to the dialog
            formPanel.add(fieldLabel);

            // add the text field to the dialog
            formPanel.add(textFields[i]);

        }

        // space the label and text fields in a compact grid
        SpringUtilities.makeCompactGrid(formPanel, numFields, 2, 6, 6, 1, 1);

        // add an empty border for better formatting
        formPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // return complete panel
        return formPanel;

    }

    /**
    * Replaces text from the control area.
    * @param all  True if all occurrences should be replaced.
    * @param first  True if only the first occurrence should be replaced.
    */
    private void replace(boolean all, boolean first) {

        // get the text to replace and its replacement from the text fields
        String oldText = textFields[0].getText();
        // An empty old text does nothing, since indexOf on an empty string would match at every
        // position and never move on.
        String newText = textFields[1].getText();

        // only replace if the old text exists
        if (oldText != null && oldText.length() > 0 && newText != null) {

            // look for first occurrence of the text and replace it
            String text = textArea.getText();

            // create the highlighters
            Highlighter hilight = textArea.getHighlighter();
            // Yellow marks text that has just been replaced and orange marks the next match, and
            // both are added only in replace-next mode.
            Highlighter.HighlightPainter changedPainter = sqlForm.new ConcertHighlightPainter(Color.YELLOW);
            Highlighter.HighlightPainter nextPainter = sqlForm.new ConcertHighlightPainter(Color.ORANGE);

            // for a replace all, start from the top, for replace single, start from the cursor
            int pos = 0;
            pos = 0;
            // Only replace-next starts at the caret; replace-all and replace-first both search
            // from offset 0.
            if (all != true && first != true) {
                pos = textArea.getCaretPosition();
            }

            // go through the text
            while ((pos = text.indexOf(oldText, pos)) >= 0) {

                // replace first occurrence
                textArea.replaceRange(newText, pos, pos + oldText.length());
                // The local copy is read again after each edit, because replaceRange shifts the
                // offsets of all later text.
                text = textArea.getText();

                // if not replacing all, then select the next occurrence only
                if (all != true) {

	            try  {

                   // get the position of the replacement in the display
                   Rectangle viewRect = textArea.modelToView(pos);

                   // scroll to the next occurrence
                   textArea.scrollRectToVisible(viewRect);

                   // set the cursor at the position
                   textArea.setCaretPosition(pos);

                   // highlight the replacements
                   if (first != true) {
                       // The highlight covers the new text, so its length is newText.length();
                       // replacing "ab" with "xyz" at 10 highlights 10 to 13.
                       hilight.addHighlight(pos, pos + newText.length(), changedPainter);
                       highlit = true;

                       // get the start point for the next occurrence of the text
                       int nextPos;
                       // The search resumes at pos plus the old length, but the text now holds the
                       // new string there; with old "ab" and new "abab" the second inserted "ab"
                       // is marked as the next match.
                       if ((nextPos = text.indexOf(oldText, pos + oldText.length())) >= 0) {
                           hilight.addHighlight(nextPos, nextPos + oldText.length(), nextPainter);
                       }
                   }

                   // Single replacement modes stop after the first edit; only replace-all goes
                   // round the loop again.
                   break;

                  } catch(Exception e) {
                    // If modelToView or setCaretPosition fails, the replacement already made stays
                    // in place and the loop stops.
                    System.out.println("Unable to scroll " + "to replacement text position, " + pos);
                    break;

                  }

                }

                // continue after the inserted replacement text
                pos += newText.length();

            }

        }

        // when replacing all or replacing the first, dispose of the dialog
        // when repleacing one at a time, leave dialog open
        if (all || first) {
        	// When nothing matched or the old text was empty, replace-all and replace-first still
        	// close the dialog.
        	dialog.dispose();
        }

    }

}
