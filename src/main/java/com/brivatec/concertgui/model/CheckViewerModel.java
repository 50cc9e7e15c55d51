/*
 * Fetches check results for the current user on a worker thread and hands them to a check viewer
 * screen on the Swing thread. The one-argument constructor loads the summary table and clears the
 * title. The two-argument constructor loads one named check's table and uses that name as the
 * title. Both register a job on the viewer first and remove it on success or failure; on failure
 * the viewer gets a load-failed status and no table.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.CheckViewer;
import com.brivatec.invobroker.utils.KeyValuePair;

import javax.swing.SwingUtilities;

public class CheckViewerModel extends ConcertTableModel {

    public CheckViewerModel(final CheckViewer checkViewer) {
        final int jobId = checkViewer.addJob(Language.getLabelText("LoadingJobs.GetAlarmList"));
        
        new Thread() {
            // Pair of column headers (key) and row cells (value), filled on the worker thread and
            // read by the callback queued after it is set.
            private KeyValuePair<String[], String[][]> resultTable;

            @Override
            public void run() {
                try {
                    resultTable = getIms().getCheckSummaryTable(Form.getUserBank().getUsername());
                } catch (Exception e) {
                    checkViewer.removeJob(jobId);
                    checkViewer.setStatusMessage(Form.DATA_LOAD_FAILED);
                    // The error title is a literal string, not a localized label.
                    FormModel.printException(Window.frame, "Failed to Retrieve Check Tables", e, false, true);
                    return;
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        checkViewer.removeJob(jobId);
                        checkViewer.setTitle(null);
                        checkViewer.createSummaryTable(resultTable);
                    }
                });
            }
        }.start();
    }

    /**
     * Follows the summary constructor step for step; only the server call, the title and the table
     * method differ.
     */
    public CheckViewerModel(final CheckViewer checkViewer, final String checkName) {
        final int jobId = checkViewer.addJob(Language.getLabelText("LoadingJobs.GetAlarmList"));
        
        new Thread() {
            private KeyValuePair<String[], String[][]> resultTable;

            @Override
            public void run() {
                try {
                    // checkName selects the check, and the username comes from the current user
                    // bank, as in the summary load.
                    resultTable = getIms().getCheckTableData(checkName, Form.getUserBank().getUsername());
                } catch (Exception e) {
                    checkViewer.removeJob(jobId);
                    checkViewer.setStatusMessage(Form.DATA_LOAD_FAILED);
                    FormModel.printException(Window.frame, "Failed to Retrieve Check Tables", e, false, true);
                    return;
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        checkViewer.removeJob(jobId);
                        checkViewer.setTitle(checkName);
                        checkViewer.createCheckTable(resultTable);
                    }
                });
            }
        }.start();
    }

}
