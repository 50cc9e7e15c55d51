package com.brivatec.concertgui.form;

import com.brivatec.concertgui.exporter.ClipboardExporter;
import com.brivatec.concertgui.exporter.FileExporter;
import com.brivatec.concertgui.exporter.MailExporter;
import com.brivatec.concertgui.formatter.CSVFormatter;
import com.brivatec.concertgui.formatter.ImageFormatter;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.TableExportFormModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
* Form for exporting data from a table.
*/
@SuppressWarnings("serial")
public class TableExportForm extends Form implements ActionListener {

    /** Combo box for selecting the format option. */
    private JComboBox format;

    /** Combo box for selecting the destination option. */
    private JComboBox destination;

    /** Button click for processing the export. */
    private JButton export;

    /** Model to support creation of form. */
    private TableExportFormModel model;

    /** Table used for export. */
    private JTable tableForExport;

    /** Frame in use. */
    private JFrame frameInUse;

    /** Dialog containing this form. */
    private Dialog dialog;

    /** Distinguished name. */
    private String dn;

    /** Active directory or UNIX. */
    private String source;

    /** Domain within the source. */
    private String domain;

    /**
    * Public class constructor.
    * @param table  The table used for export.
    * @param window  The frame in use.
    * @param theDn  The distinguished name.
    * @param theSource  Active Directory or UNIX
    * @param theDomain  The domain within source.
    * @param theDialog  The dialog containing this form.
    */
    public TableExportForm(JTable table, JFrame window, String theDn, String theSource, String theDomain, Dialog theDialog) {

        // table to export
        tableForExport = table;

        // frame for the export, if needed
        frameInUse = window;

        // dialog containing this form
        dialog = theDialog;

        // setup path information for the file name
        dn = theDn;
        source = theSource;
        domain = theDomain;

        // create the export data model
        model = new TableExportFormModel();

        // create the options panel
        JPanel optionsPanel = createForm(model.getLabels(), true, 14);

        // set up the combo boxes
        format = new JComboBox(new String[] {"CSV", "HTML", "Image"} );
        // The values in these two lists must match the string comparisons in export() exactly, or
        // every choice would fall through to the not-supported messages.
        format.setSelectedItem("CSV");
        format.setPreferredSize(new Dimension(120,20));
        destination = new JComboBox(new String[] {"Clipboard", "File", "Mail", "Web"} );
        destination.setSelectedItem("File");
        destination.setPreferredSize(new Dimension(120,20));

        // add the form to the window
        add(optionsPanel, BorderLayout.CENTER);

        // add the combo boxes to the dialog
        addToForm(optionsPanel, new JLabel(model.getExportFormatLabel()), format);
        addToForm(optionsPanel, new JLabel(model.getExportDestinationLabel()), destination);

        // create a panel for the buttons
        JPanel buttons = new JPanel(new FlowLayout());

        // create export button
        export = new JButton(Language.getLabelText("TableExportForm.ExportButton"));
        export.setActionCommand("export");
        export.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { export(); }
        });

        // create close button
        JButton close = new JButton(Language.getLabelText("TableExportForm.CloseButton"));
        close.setActionCommand("close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { close(); }
        });

        // add the buttons to the button panel
        buttons.add(export);
        buttons.add(close);

        // add the button panel to the window
        add(buttons, BorderLayout.SOUTH);

    }

    /**
    * Handles all actions on the class.
    * @param e  The action event that caused this method to run.
    */
    public void actionPerformed(ActionEvent e) {
    }

    /**
    * Exports the table data.
    */
    private void export() {

        // filename to be created for file export
        String exportName = "Concert";

        // indicate that this is a successful export
        boolean tryAgain = false;

        // process the export format
        String selectedFormat = (String) format.getSelectedItem();

        // process the destination format
        String selectedDestination = (String) destination.getSelectedItem();

        // check distinguish name to make sure it is valid
        if (dn == null || dn.equals("")) {
            // A lone comma makes the substring after the last comma empty, so the name or subject
            // simply has no dn part.
            dn = ",";
        }

        // decide how to proceed on exporting
        if (selectedDestination.equals("File")) {

            // create the file name up to decision for type of file to save
            String baseFileName = exportName + "_" + domain.replace("Agent", "") + "_" + dn.substring(dn.lastIndexOf(',') + 1).replace('=', '-') + "_" + source + "_" +
                         (new SimpleDateFormat("yyyyMMddhmm")).format(Calendar.getInstance().getTime());
            // An empty domain or dn part leaves a double underscore; one pass can still leave "__"
            // where there were three in a row, so it runs a second time.
            baseFileName = baseFileName.replaceAll("__", "_");
            baseFileName = baseFileName.replaceAll("__", "_");

            if (selectedFormat.equals("CSV")) {
                new FileExporter(frameInUse, baseFileName + ".csv").export(new CSVFormatter(tableForExport, frameInUse).format());
            } else if (selectedFormat.equals("HTML")) {
                // HTML is listed in the combo box but every destination refuses it, and the dialog
                // stays open so the user can pick again.
                JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.FormatNotSupported"));
                tryAgain = true;}
            else if (selectedFormat.equals("Image")) {
               new FileExporter(frameInUse, baseFileName + ".png").export(new ImageFormatter(tableForExport, frameInUse).format());
            } else {
                JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.FormatNotSupported"));
                tryAgain = true;}
        }

        else if (selectedDestination.equals("Clipboard")) {

           // CONCERT.CSV
           if (selectedFormat.equals("CSV")) {
               new ClipboardExporter(frameInUse).export(new CSVFormatter(tableForExport, frameInUse).format());
               JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("Exporter.ExportSuccessful"));
           // CONCERT.HTML
           } else if (selectedFormat.equals("HTML")) {
                JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.FormatNotSupported"));
                tryAgain = true;
           // CONCERT.PNG
           } else if (selectedFormat.equals("Image")) {
                new ClipboardExporter(frameInUse).export(new ImageFormatter(tableForExport, frameInUse).format());
                JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("Exporter.ExportSuccessful"));
           } else {
                JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.FormatNotSupported"));
                tryAgain = true;}
        }

        else if (selectedDestination.equals("Mail")) {

            // create the subject using the full domain name
            String subject = "";

            // check to see if this screen is a distinguished name from AD
            if (domain.length() > 3) {
                // Only the first three characters of the domain are used; domains of three
                // characters or fewer leave out both the domain and the dn.
                subject = exportName + " " + domain.substring(0, 3) + " " +
                          dn.substring(dn.lastIndexOf(',') + 1).replace('=', '-') + " " + source + " " +
                          (new SimpleDateFormat("yyyyMMddhmm")).format(Calendar.getInstance().getTime());
            } else {
                subject = exportName + " "  + source + " " +
                          (new SimpleDateFormat("yyyyMMddhmm")).format(Calendar.getInstance().getTime());
            }

            // CONCERT.CSV
            if (selectedFormat.equals("CSV")) {
                new MailExporter(frameInUse, subject).export(new CSVFormatter(tableForExport, frameInUse).format());
            // CONCERT.HTML
            } else if (selectedFormat.equals("HTML")) {
                JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.FormatNotSupported"));
                tryAgain = true;
            // CONCERT.PNG
            } else if (selectedFormat.equals("Image")) {
                new MailExporter(frameInUse, subject).export(new ImageFormatter(tableForExport, frameInUse).format());
            } else {
                JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.FormatNotSupported"));
                tryAgain = true;}
        }

         else if (selectedDestination.equals("Web")) {
            JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.DestinationNotSupported"));
            tryAgain = true;}

        // otherwise, the user has not selected an appropriate destination
        else {
            JOptionPane.showMessageDialog(frameInUse, Language.getLabelText("TableExportForm.Error.DestinationNotSupported"));
            tryAgain = true;
        }

        // if all is well, dispose of the dialog
        if (!tryAgain) {
            // The dialog closes only after a supported choice; any message that sets tryAgain
            // keeps it open.
            dialog.dispose();
        }

    }

    /**
    * Close the dialog.
    */
    private void close() {

        // dispose of the dialog
        dialog.dispose();

    }

}
