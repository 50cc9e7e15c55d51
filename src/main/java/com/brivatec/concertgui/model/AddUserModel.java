/*
 * Creates a directory user from the nine text fields of an add-user form. The constructor supplies
 * localized labels. addUser registers a job on the form, builds attribute pairs on a background
 * thread and calls ium.createUser. It then returns to the Swing event thread to clear the job and
 * pass the outcome to setSaved. The message given to setSaved stays null only when creation
 * succeeded; on any failure it holds the failure text.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.AddUserForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.UserParams;
import com.brivatec.invobroker.utils.NameValuePair;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class AddUserModel extends FormModel {

    /**
     * Owns the job queue and receives the result, so it must not be null before addUser is called.
     */
    private AddUserForm form = null;

    public AddUserModel(AddUserForm form) {
        this.form = form;

        // This order fixes the field indexes that addUser reads: 3 is the user ID and 4 the
        // password. Index 5, the confirmation, is never sent.
        labels = new String[] {Language.getLabelText("AddUserModel.FirstName"),
                               Language.getLabelText("AddUserModel.LastName"),
                               Language.getLabelText("AddUserModel.CommonName"),
                               Language.getLabelText("AddUserModel.UserID"),
                               Language.getLabelText("AddUserModel.Password"),
                               Language.getLabelText("AddUserModel.ConfirmPassword"),
                               Language.getLabelText("AddUserModel.Email"),
                               Language.getLabelText("AddUserModel.Phone"),
                               Language.getLabelText("AddUserModel.Fax")};
    }

    /**
     * fields must hold at least nine components in label order. The returned job id is kept so the
     * same queue entry can be removed once the call ends.
     */
    public void addUser(final JTextComponent[] fields) {
        final int jobId = form.addJob(Language.getLabelText("LoadingJobs.AddingUser"));
        
        new Thread() {
            // Both are written on the worker thread and read in the invokeLater callback, which is
            // queued only after those writes.
            private boolean createOk = false;
            private String message = null;
            
            @Override
            public void run() {
                String userId = fields[3].getText();

                // Empty text fields are still sent, as empty strings, under their attribute keys.
                Vector userParamPairs = new Vector();
                userParamPairs.addElement(new NameValuePair("givenname", fields[0].getText()));
                userParamPairs.addElement(new NameValuePair("sn", fields[1].getText()));
                userParamPairs.addElement(new NameValuePair("cn", fields[2].getText()));
                userParamPairs.addElement(new NameValuePair("uid", userId));
                userParamPairs.addElement(new NameValuePair("userpassword", fields[4].getText()));
                userParamPairs.addElement(new NameValuePair("mail", fields[6].getText()));
                userParamPairs.addElement(new NameValuePair("telephonenumber", fields[7].getText()));
                userParamPairs.addElement(new NameValuePair("facsimiletelephonenumber", fields[8].getText()));

                Vector objectClassValues = new Vector();
                objectClassValues.addElement("top");
                objectClassValues.addElement("person");
                objectClassValues.addElement("organizationalPerson");
                objectClassValues.addElement("inetOrgPerson");

                // objectclass is the only pair whose value is a Vector: the class chain from top
                // down to inetOrgPerson.
                userParamPairs.addElement(new NameValuePair("objectclass", objectClassValues));

                UserParams userParams = new UserParams(userParamPairs);

                try {
                    // A false return with no exception leaves message null; the check below still
                    // treats that as a failure.
                    createOk = ium.createUser(userId, userParams, true);
                } catch(RemoteException re) {
                    message = Language.getLabelText("AddUserModel.Error.FailedCreateUser");
                    printException(Window.frame, message, re, false, true);
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Handles a false return without an exception. When the catch already set
                        // and printed a message, this is skipped, so no second dialog appears.
                        if(!createOk && (message == null || message.isEmpty())) {
                            message = Language.getLabelText("AddUserModel.Error.FailedCreateUser");
                            printException(Window.frame, message, null, false, true);
                        }
                        
                        // The job is removed on every path, including failure, because the catch
                        // block does not return.
                        form.removeJob(jobId);
                        form.setSaved(message);
                    }
                });
            }
        }.start();
    }

}
