package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.Logs;
import com.brivatec.concertgui.util.FileIO;
import com.brivatec.invobroker.utils.NameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Loads log names and log text through the ims; fetched text is cached so that narrower level or
 * filter changes can be filtered locally.
 */
public class LogModel extends FormModel {

    /**
     * The spaced forms match the level as a word padded with spaces inside a log line.
     */
    public final static String INFO_LEVEL    = "INFO";
    public final static String INFO_LEVEL_SPACED    = " INFO ";

    public final static String WARN_LEVEL    = "WARN";
    public final static String WARN_LEVEL_SPACED    = " WARN ";

    public final static String ERROR_LEVEL   = "ERROR";
    public final static String ERROR_LEVEL_SPACED   = " ERROR ";

    public final static String DEBUG_LEVEL   = "DEBUG";
    public final static String DEBUG_LEVEL_SPACED   = " DEBUG ";

    /**
     * The combo box shows this entry; setSearchCriteria maps it to the empty string, which means
     * all lines.
     */
    private final static String BLANK_LEVEL  = " -NONE- ";
    private final static String BLANK_LEVEL_MAPPED = "";

    /**
     * Ordered from most to least restrictive; the empty entry stands for no level filter.
     */
    final static String[] LEVELS = new String[] {
            ERROR_LEVEL,
            WARN_LEVEL,
            INFO_LEVEL,
            DEBUG_LEVEL,
            BLANK_LEVEL_MAPPED
    };

    /** stores the text present in the Log Text Area */
    private String logText;

    /** used to determine whether elements can be filtered
     * from an existing list of log lines, or if an ims
     * request has to be made to update the log lines */
    private String originalLogText = null;

    /** stores the logId names specified in the configuration file */
    private String[] logIds;

    /** stores the log tags that are user friendly */
    private String[] logLevels;

    /** specifies the logId that the text retrieved from the ims server
     * is based on */
    private static String logId;

    /** specifies the response file that is relative to logId
     * that the text retrieved from the ims server is based on */
    private static String logFile;

    /** specifies the tag to filter out data from
     * the full log text retrieved from the ims server */
    private static String logTag;

    /** specifies the text to filter out data from
     * the full log text retrieved from the ims server */
    private static String filter;

    /**
     * The original* fields describe the request behind originalLogText; a later request can reuse
     * that text only if id and file match, the level is not more general and no other filter narrowed it.
     */
    private static String originalLogId = null;

    private static String originalFilter = null;

    private static String originalLogFile = null;

    private static String originalLogTag = null;

    /** stores the Logs GUI component associated with this model */
    private Logs logs;

    /** stores a map whose key is the logId
     * and whose value holds the log directory and its files */
    private HashMap<String, NameValuePair> logIdMap;

    /**
     * These key names must match the literals used when logIdMap is filled in the constructor.
     */
    private static final String CONCERT_GUI_SYSTEM_LOG = "Concert GUI System Log";
    private static final String USER_ACTIVITY_LOG = "User Activity Log";
    private static final String CONCERT_SYS_MGR_LOG = "ConcertSystemManager";

    /**
     * Constructor
     */
    public LogModel(Logs logsScreen) {
        // The log levels below are fixed; the log ids come asynchronously from the ims, so logIds
        // stays null until that thread finishes.
        this.logs = logsScreen;

        // initialize values field
        logLevels = new String[]
                { " -NONE- ",
                  "DEBUG",
                  "INFO",
                  "WARN",
                  "ERROR"
                };

        // display waiting message
        int jobId = logs.addJob(Language.getLabelText("LoadingJobs.GetLogNames"));

        // The server map is extended with the local GUI log, and for admins with the user activity
        // log placed in the ConcertSystemManager directory.
        new Thread() {
            // If the map has no ConcertSystemManager entry, the get returns null and the call on
            // it throws; the catch then reports a retrieval failure.
            @Override
            public void run() {
                // On failure the waiting job is removed here, and the Runnable below never runs.
                try {
                    // initialize logIdMap field and always add the concert gui system manager log
                    logIdMap = getIms().getLogIdMap();
                    ArrayList<String> list = new ArrayList<>();
                    list.add("ConcertGUISystemManager.log");
                    NameValuePair nvp = new NameValuePair(FileIO.getConcertGUIDir(), list);
                    logIdMap.put("Concert GUI System Log", nvp);

                    // add user activity log if user is an admin
                    list = new ArrayList<>();
                    list.add("UserActivity.log");
                    if (Form.getAdminPermissions(null) == 1) {
                        nvp = new NameValuePair(logIdMap.get("ConcertSystemManager").getName(), list);
                        logIdMap.put("User Activity Log", nvp);
                    }

                    // use the keys of the map as a means to get all log ids
                    logIds = logIdMap.keySet().toArray(new String[0]);
                    // Sorted so the combo box lists the ids alphabetically.
                    Arrays.sort(logIds);
                } catch(Exception e) {
                    // remove waiting job
                    logs.removeJob(jobId);

                    // display a message to the statusMessage panel
                    logs.setStatusMessage(Form.DATA_LOAD_FAILED);

                    // The error text is set from the worker thread, not through invokeLater.
                    logs.setLogText(Language.getLabelText("LogModel.Error.RetrieveFailed"));

                    // display an error message on connection error
                    printException(Window.frame, Language.getLabelText("LogModel.Error.FailedConnectServer"), e, false, true);

                    // return method so rest of the method is not ran
                    return;
                }

                // update logIds in the logs combo box
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // update combo box with log ids
                        if (logIds != null) {
                            // logIds is always set before this Runnable is queued, so the
                            // empty-array branch is only a guard.
                            logs.setLogsInComboBox(logIds);
                        } else {
                            logs.setLogsInComboBox(new String[0]);
                        }

                        // remove waiting job
                        logs.removeJob(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * Sets the text in the Log Response GUI Text Area with
     * text retrieved from the ims based on logId, logFile, logTag, and filter
     */
    public void setLogText() {
        // display waiting message
        final int jobId = logs.addJob(Language.getLabelText("LoadingJobs.GetLogText"));

        // Uses the static search criteria from setSearchCriteria, which must be called first; a
        // null logId throws and is reported as a retrieval failure.
        new Thread() {
            @Override
            public void run() {
                try {
                    // if retrieving the Concert GUI System log,
                    if (logId.equals(CONCERT_GUI_SYSTEM_LOG)) {
                        // The GUI's own log is read from local disk, ignoring the level, the file
                        // and the filter, and it does not replace the cache.
                        logText = FileIO.read("ConcertGUISystemManager.log");
                    } else if (logId.equals(originalLogId) && logFile.equals(originalLogFile) && (!logLevelMoreGeneral(logTag, originalLogTag))
                            && (originalFilter == null || originalFilter.isEmpty() || originalFilter.equals(filter))) {
                        // The filter is applied to the cached text when the cached fetch was
                        // unfiltered or used the same filter.
                        logText = filterLogText(logTag, filter);
                    } else {
                        // else retrieve the log data from the ConcertSystemManager
                        logText = getIms().getLogData(logIdMap.get(logId).getName() + "/" + logFile, logTag, filter);
                        // Only a server fetch refreshes the cache and the criteria it was fetched
                        // with.
                        originalLogText = logText;
                        originalLogId = logId;
                        originalLogFile = logFile;
                        originalLogTag = logTag;
                        originalFilter = filter;
                    }
                } catch (Exception e) {
                    // remove waiting job
                    logs.removeJob(jobId);

                    // display a message to the statusMessage panel
                    logs.setStatusMessage(Form.DATA_LOAD_FAILED);

                    logs.setLogText(Language.getLabelText("LogModel.Error.RetrieveFailed"));

                    // display an error log dialog
                    printException(Window.frame, Language.getLabelText("LogModel.Error.RetrieveFailed"), e, false, true);

                    // return method so rest of the method is not ran
                    return;
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // set log text area to the text found in ims
                        if (logText != null && !logText.equals("")) {
                            logs.setLogText(logText);
                        } else {
                            // load the no data message
                            String message = Language.getFormattedString(new Object[]{logTag}, "LogModel.Info.NoData");

                            // add the search text to the end of no data message
                            if (filter != null && !filter.isEmpty()) {
                                message += Language.getLabelText("LogModel.Info.SearchText") + " " + filter;
                            }

                            logs.setLogText(message);
                        }

                        // remove waiting message
                        logs.removeJob(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * Retrieves the log levels stored in logLevels
     *
     * @return String[]    the log levels stored in logLevels
     */
    public String[] getLogLevels() {
        // The values are the strings shown in the combo box, including " -NONE- ".
        return logLevels;
    }

    /**
     * Retrieves the logIds stored in logIds
     *
     * @return String[]    the logIds stored in logIds
     */
    public String[] getAgentIds() {
        // Returns an empty array, not null, while the ids are still loading or after a failure.
        if (logIds != null) {
            return logIds;
        } else {
            return new String[0];
        }
    }

    /**
     * Retrieves the log files stored for the given log
     *
     * @param logName    specifies the node whose files are to be retrieved
     * @return String[]  the files of the given log
     */
    public String[] getFilesForLog(String logName) {
        // Throws if logName is not a key in the map or if the map has not been loaded yet.
        ArrayList<String> files = (ArrayList<String>)logIdMap.get(logName).getValue();
        return files.toArray(new String[0]);
    }

    /**
     * Specifies search criteria that populates the log text area through a string
     *
     * @param logId      specifies an agent
     * @param logFile    specifies a response node folder
     * @param logTag     specifies the type of messages displayed
     * @param filter     filters out lines that do not have this string as a substring
     */
    public static void setSearchCriteria(String logId, String logFile, String logTag, String filter) {
        // Static, so the criteria are shared by every LogModel instance.
        LogModel.logId = logId;
        LogModel.filter = filter;
        LogModel.logFile = logFile;

        // -NONE- is not a valid logTag, set to empty string instead
        if (logTag.equals(BLANK_LEVEL)) {
            LogModel.logTag = "";
        } else {
            LogModel.logTag = logTag;
        }
    }

    // true if newLevel shows lines that were not part of the text retrieved with prevLevel
    private boolean logLevelMoreGeneral(String newLevel, String prevLevel) {
        // Example: the previous level WARN and the new level INFO gives true, so the text is
        // fetched again; the previous level INFO and the new level WARN gives false, so the cached
        // text is filtered.
        return (prevLevel.equals(INFO_LEVEL) && (newLevel.equals(DEBUG_LEVEL) || newLevel.equals(BLANK_LEVEL_MAPPED)))
                || (prevLevel.equals(ERROR_LEVEL) && (!newLevel.equals(ERROR_LEVEL)))
                || (prevLevel.equals(WARN_LEVEL) && (!newLevel.equals(WARN_LEVEL) && (!newLevel.equals(ERROR_LEVEL))))
                || (prevLevel.equals(DEBUG_LEVEL) && (newLevel.equals(BLANK_LEVEL_MAPPED)));
    }

    private String filterLogText(String logTag, String filter) {
        // use a string builder to improve performance
        StringBuilder contents = new StringBuilder(100000);

        // A trailing newline is added to every kept line, including the last.
        String[] lines = originalLogText.split("\n");

        if (logTag == null) {
            logTag = "";
        }

        if (filter == null) {
            filter = "";
        }

        // traverse through all lines of log text and put them into contents array
        for (int i = 0; i < lines.length; i++) {
            // The level match looks for the spaced level word, and the filter match is a
            // case-sensitive substring test.
            if (linePassesTag(lines[i], logTag) && (filter.equals("") || lines[i].contains(filter))) {
                contents.append(lines[i] + "\n");
            }
        }

        // release the split lines
        lines = null;

        return contents.toString();
    }

    // true if the line is shown at the given log level
    private static boolean linePassesTag(String line, String logLevel) {
        // A line with no level word, such as a stack trace line, passes only at DEBUG or with no
        // level selected.
        return (logLevel.equals(INFO_LEVEL) && (line.contains(" INFO ") || line.contains(" ERROR ") || line.contains(" WARN ")))
                || (logLevel.equals(ERROR_LEVEL) && line.contains(" ERROR "))
                || (logLevel.equals(WARN_LEVEL) && (line.contains(" ERROR ") || line.contains(" WARN ")))
                || (logLevel.equals(DEBUG_LEVEL))
                || (logLevel.equals(BLANK_LEVEL_MAPPED));
    }
}
