/*
 * Lays out one domain data event as a read-only grid of labelled fields, one per model column. The
 * constructor calls the overridden createForm, which creates textComponents, then copies the row's
 * event data into them by position. An "Additional Text" column gets a wrapping text area in a
 * scroll pane; every other column gets a single-line field. The fourth field is tinted with the
 * colour the model picks for that event.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.model.DomainDataModel;
import com.brivatec.concertgui.util.AttributeEditor;
import com.brivatec.concertgui.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.JTextComponent;

/**
 * The DomainDataSummaryForm shows the details of one domain data event
 * in a read-only form.
 */
public class DomainDataSummaryForm extends Form {

    /**
     * Created by createForm, one per label in label order; the constructor relies on that method
     * having run first.
     */
    JTextComponent[] textComponents;

    public DomainDataSummaryForm(DomainDataModel dataModel, int row){

        JPanel panel = createForm(dataModel.getColumnNames(),false,30);
        String[] data = dataModel.getEventData(row);
        // data[i] fills component i, so the event data needs at least one entry per column.
        for (int i=0;i<textComponents.length;i++){

            textComponents[i].setText(data[i]);
            textComponents[i].setCaretPosition(0);
        }
        // The fourth column's background shows the event's colour as chosen by the model.
        textComponents[3].setBackground(dataModel.determineEventColour(dataModel.getEvent(row)));

        add(panel, BorderLayout.NORTH);
    }


    protected JPanel createForm(String[] labels, boolean editable, int fieldSize){

        JPanel formPanel = new JPanel(new SpringLayout());

        int numFields = labels.length;
        textComponents = new JTextComponent[numFields];
        for (int i=0;i<numFields;i++){

            // Matched by exact label text; only this column becomes a multi-line, wrapping area
            // with the panel's background.
            if(labels[i].equals("Additional Text")){
                JTextArea jta = new JTextArea();
                jta.setLineWrap(true);
                jta.setBackground(getBackground());
                textComponents[i] = jta;
            }
            else {
                textComponents[i] = new JTextField(fieldSize);
            }
            textComponents[i].setEditable(editable);
            // Copying stays available even though editable is false here.
            AttributeEditor.setCopyFunctionalityToTextComponent(textComponents[i]);

            JLabel fieldLabel = new JLabel(labels[i], JLabel.LEADING);
            fieldLabel.setLabelFor(textComponents[i]);

            formPanel.add(fieldLabel);
            if(textComponents[i] instanceof JTextArea){
                JScrollPane jsp = createQuickScrollPane(textComponents[i]);
                jsp.setPreferredSize(new Dimension(160,80));
                formPanel.add(jsp);
            }
            else{
                formPanel.add(textComponents[i]);
            }
        }

        // Each row holds a label and its component, so the grid has numFields rows and 2 columns.
        SpringUtilities.makeCompactGrid(formPanel,
                                        numFields, 2,               //rows, cols
                                        6, 6,        //initX, initY
                                        6, 6);       //xPad, yPad

        formPanel.setBorder(BorderFactory.createEmptyBorder(30,30,30,30));

        return formPanel;
    }


}
