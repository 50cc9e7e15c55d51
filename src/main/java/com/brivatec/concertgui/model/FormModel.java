package com.brivatec.concertgui.model;

import com.brivatec.concertgui.dialog.MessageHistory;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.log.GUILogger;
import com.brivatec.concertgui.screens.ConfigurationScreen;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.invobroker.dataRepository.userManagement.InvobrokerUserManagerIF;
import com.brivatec.invobroker.imsManager.ImsManagerIF;

import java.rmi.Naming;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Main model (MVP design pattern) that connects to the ims server that is
 * shared by all Form subclasses which represent the views (MVP design pattern)
 */
public class FormModel {
    /** stores translated label text associated with the GUI */
    protected String[] labels;

    /** stores arrays which maps values from database records into fields of the GUI and vice versa */
    protected String[] data;

    /** used to connect to the ims server pertaining to invoicing */
    protected static ImsManagerIF ims;

    /** used to connect to the ims server pertaining to user management */
    protected static InvobrokerUserManagerIF ium;

    /** used for logging errors */
    protected static Logger log;

    /**
     * Constructor
     */
    public FormModel() {
        // Assigns the shared static logger on every construction; static helpers such as
        // printException need a FormModel created first.
        this.log = GUILogger.getLog();
    }

    /**
     * Connects the front end to the back end ims server
     *
     * @return ImsManagerIF  the interface to the invoicing part of the ims server
     */
    public static ImsManagerIF getIms() {
        // Every call does two fresh RMI lookups; if they fail, the previous ims stays in place,
        // and it is null if no lookup has ever succeeded.
        establishConnection();
        return ims;
    }

    /**
     * Fills the model from the ims server; the subclasses that have data to fetch override it.
     */
    public void buildModel() {
    }

    /**
     * Accesses the labels field in FormModel
     *
     * @return String[]    the labels field in FormModel
     */
    public String[] getLabels() {
        return labels;
    }

    /**
     * Accesses the data field in FormModel
     *
     * @return String[]    the data field in FormModel
     */
    public String[] getData() {
        return data;
    }

    /**
     * Method that can be called by any form to establish a connection
     *
     * @return String   specifies the error that accrued while trying to establish connection,
     * otherwise null if connection was successful.
     */
    public static String establishConnection() {
        // Returns null on success or a localized message on failure, and never throws.
        try {
            // retrieve time for connection reporting purposes
            Date now = new Date();
            // attempt lookup on invoicing interface
            ims = (ImsManagerIF) Naming.lookup(Constants.RMI_ADDRESS);
            // attempt lookup on user interface
            ium = (InvobrokerUserManagerIF) Naming.lookup(Constants.RMI_USER_ADDRESS);

            // retrieve time and compute elapsed time
            Date later = new Date();
            // The elapsed time is worked out but not used.
            long duration = later.getTime() - now.getTime();

            // A failed ium lookup can leave ims already replaced while ium still holds the earlier
            // value.
            return null;
        } catch (Exception e) {
            String error = Language.getLabelText("FormModel.Error.FailedConnect") + ": " + e;
            System.err.println(error);
            return error;
        }
    }

    /**
     * Print out a formatted exception concatenated with the given message
     *
     * @param frame           parent frame
     * @param message         the message to print when the exception is thrown
     * @param e               the exception thrown
     * @param isConfigScreen  flag determining if the configuration screen status is
     *                        to be updated instead of the message history
     * @param showDialog      flag determining if a dialog is shown with the message
     */
    protected static void printException(JFrame frame, String message, Exception e,
                                      boolean isConfigScreen, boolean showDialog) {
        log.error(message, e);

        //message for when showing dialog
        String dialogMessage;

        //message for when printing to main screen
        String message2;

        // A null exception is allowed: the plain message is used both in the dialog and in the
        // history.
        if (e == null) {
            //if there is no exception thrown display the exception text as the same
            //as the message on the screen
            dialogMessage = message;
            message2 = message;
        } else {
            // The dialog puts the exception text on a second line, while the history entry keeps
            // it on one line after a colon.
            dialogMessage = message + "\n" + e.getMessage();
            message2 = message + ":  " + e.getMessage();
        }

        // The configuration screen status replaces the message history, so only one of the two is
        // updated.
        if (isConfigScreen) {
            // update the status message on the configuration screen
            ConfigurationScreen.setStatus(message2, new ImageIcon(Images.PROBLEM));

            // set problem message
            ConfigurationScreen.setMessage(Form.DATA_LOAD_FAILED);
        } else {
            // add message
            MessageHistory.addMessage(message2, new ImageIcon(Images.PROBLEM));
        }

        // The dialog is shown on whichever thread calls this method, which can be a worker thread.
        if (showDialog) {
            // show the error in a dialog
            JOptionPane.showMessageDialog(frame, dialogMessage);
        }
    }

    /**
     * Accessor for ims variable in FormModel
     *
     * @return ImsManagerIF     the ims variable in FormModel
     */
    public static ImsManagerIF getImsInterface() {
        // Unlike getIms, this performs no lookup, so it can return null before the first
        // connection.
        return ims;
    }

    /**
     * Accessor for ium variable in FormModel
     *
     * @return InvobrokerUserManagerIF     the ium variable in FormModel
     */
    public static InvobrokerUserManagerIF getIumInterface() {
        // Set only by establishConnection; null until a connection succeeds.
        return ium;
    }
}
