/*
 * Loads the current alarm notifications from the server on a worker thread during construction and
 * turns them into table rows for an alarm list screen. Each notification becomes a five-column
 * row. An empty result becomes a single row holding a no-alarms message. On success the screen
 * builds its table from this model on the Swing thread; on failure it shows a load-failed status
 * and no table is built.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.AlarmList;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.management.Notification;
import javax.swing.SwingUtilities;

/**
 * The data model for the {@link AlarmList} form.
 */
public class AlarmListModel extends ConcertTableModel {

    /**
     * Result of getAlarmList, cast to Notification[], so the server must return that array type.
     */
    private Notification[] alarms;

    /**
     * Lets the inner Runnable pass this model to createTable, since this there refers to the
     * Runnable.
     */
    private AlarmListModel dataModel = this;

    public AlarmListModel(final AlarmList alarmList) {
        final int jobId = alarmList.addJob(Language.getLabelText("LoadingJobs.GetAlarmList"));
        
        new Thread() {
            @Override
            public void run() {
                try {
                    alarms = (Notification[]) getIms().getAlarmList();
                } catch (Exception e) {
                    alarmList.removeJob(jobId);
                    alarmList.setStatusMessage(Form.DATA_LOAD_FAILED);
                    alarmList.setMessagePanelText(Language.getLabelText("AlarmList.Error.RetrieveFailed"));
                    FormModel.printException(Window.frame,
                                   Language.getLabelText("AlarmListModel.Error.FailedConnectServer"), e,
                                   false, true);
                    return;
                }

                // Columns are set only after a successful fetch; until then getColumnNames returns
                // whatever cols held before.
                cols = new String[] {Language.getLabelText("AlarmListModel.AlarmID"),
                                     Language.getLabelText("AlarmListModel.SpecificProblem"),
                                     Language.getLabelText("AlarmListModel.Source"),
                                     Language.getLabelText("AlarmListModel.Raised"),
                                     Language.getLabelText("AlarmListModel.AdditionalInfo")};


                // The placeholder row has one cell, so getEventData on it returns a one-element
                // array instead of five.
                if (alarms.length == 0) {
                    data = new ArrayList<>();
                    data.add(new ArrayList());
                    data.get(0).add(Language.getLabelText("AlarmListModel.Info.NoAlarms"));
                } else {
                    data = new ArrayList<>();

                    for (int i = 0; i < alarms.length; i++) {
                        // The sequence number becomes the alarm ID. The timestamp is formatted as
                        // a long time of day with no date. Source and user data are cast to
                        // String, so they must be strings or null.
                        data.add(convertToList(new String[] {String.valueOf(alarms[i].getSequenceNumber()),
                                                             alarms[i].getMessage(),
                                                             (String) alarms[i].getSource(),
                                                             DateFormat.getTimeInstance (DateFormat.LONG).format(new Date(alarms[i].getTimeStamp())),
                                                             (String) alarms[i].getUserData()}));
                    }
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Create the alarm list table
                        alarmList.removeJob(jobId);
                        alarmList.createTable(dataModel);
                    }
                });
            }
        }.start();
    }

    /**
     * i is a row index into data, and the row's cells are returned as strings.
     */
    public String[] getEventData(int i) {
        return (String[]) data.get(i).toArray(new String[0]);
    }

    public String[] getColumnNames() {
        return cols;
    }

}
