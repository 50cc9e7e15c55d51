package com.brivatec.concertgui.form;

import com.brivatec.concertgui.screens.StatusBarScreen;
import com.brivatec.concertgui.util.SpringUtilities;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
* Forms for Concert GUI.
* Extends StatusBarScreen to get display capabilities.
*/
public abstract class UsersForm extends StatusBarScreen {

    /** Set of form fields. */
    protected JTextComponent[] fields;

    /**
    * Creates user options used in the user functions.
    * @param labels  A string array of labels.
    * @return JPanel  A panel containing the user form.
    */
    public JPanel createUserForm(String[] labels) {

        // create a panel to hold all the form fields
        JPanel formPanel = new JPanel(new SpringLayout());

        // create a factor for the number of fields needed
        int numFields = labels.length;

        // create a list to hold the fields, to be used for accessing typed values
        fields = new JTextComponent[numFields];

        // create the fields
        for (int i = 0; i < numFields; i++) {

            // fields 4 and 5 are password fields, the rest plain text fields
            if (i == 4 || i == 5) {
                // Indices 4 and 5 are password fields, so this depends on the order of the labels
                // passed in.
                fields[i] = new JPasswordField(30);
            } else {
                fields[i] = new JTextField(30);
            }

            // create the label from the current element in the array list
            JLabel fieldLabel = new JLabel(labels[i], SwingConstants.RIGHT);

            // associate the label with the correct textfield
            fieldLabel.setLabelFor(fields[i]);

            // add a label for the errors
            JLabel invalid = new JLabel();
            invalid.setForeground(Color.red);
            // invalidLabels runs parallel to fields by index, but it is only added to and never
            // cleared here, so calling this again adds more labels after the old ones.
            invalidLabels.addElement(invalid);

            // insert validation (invalid labels*****) indicators next to labels
            if (i < 6) {
                // The asterisk marks the first six fields; any fields after those are shown
                // without a marker.
                invalid.setText("*");
            }

            // add the label, invalid label, and text field to the panel
            formPanel.add(fieldLabel);
            formPanel.add(invalid);
            formPanel.add(fields[i]);

        }

        // space the label and text fields in a compact grid
        SpringUtilities.makeCompactGrid(formPanel, numFields, 3, 6, 6, 6, 6);

        // add an empty border for better formatting
        formPanel.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));

        // return complete panel
        return formPanel;

    }

}
