package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.ManageProcesses;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import javax.swing.SwingUtilities;

/**
 * Data model for the process list
 */
public class ProcessListModel extends ConcertTableModel
{
    /**
     * Anonymous classes below need this reference, because inside them "this" means the inner
     * Thread or Runnable, not the model.
     */
    private ProcessListModel dataModel = this;


    /**
     * Creates a new, empty model
     */
    public ProcessListModel()
    {
    }

    /**
     * Creates a new model containing the process list
     * 
     * @param processList the GUI dialog
     */
    public ProcessListModel(final ManageProcesses processList)
    {
        refreshList(processList, -1, null);

    }


    /**
     * Refreshes the list of processes and sets the data for this model
     * 
     * @param processList the GUI dialog
     * @param processId the ID of the process to kill, or -1 to only refresh
     * @param agentForKillName the short name of the agent on which to kill the process (only when processId specified)
     */
    public void refreshList(final ManageProcesses processList, final int processId, final String agentForKillName)
    {
        final int jobId = processList.addJob(Language.getLabelText("LoadingJobs.GetProcessList"));
        processList.setButtonsEnabled(false);
        // The queries block, so they run on a separate thread. Only the final table update is
        // handed back to the Swing event thread.
        new Thread()
        {
            private KeyValuePair<String[], String[][]> table;


            @Override
            public void run()
            {
                try
                {
                    // When agentForKillName is null this gives "nullAgent", but the branch below
                    // overwrites it before use.
                    String agentForSqlName = agentForKillName + "Agent";

                    // With no agent given, the first key of the agent map is used. If there are no
                    // agents, next() throws NoSuchElementException, and the catch block below
                    // turns that into the connection error dialog.
                    if (agentForKillName == null)
                    {
                        // Do the query on any agent
                        agentForSqlName = getIms().getAllAgentIds().keySet().iterator().next();
                    }
                    else
                    {
                        // Do the query in the same pool as where we try to kill the process on;
                        // with no agent of that database, the first agent (which the list was read from) is used
                        String poolAgent = null;
                        for (Iterator agentIt = getIms().getAllAgentIds().keySet().iterator(); agentIt.hasNext();)
                        {
                            String agentName = (String) agentIt.next();
                            if (poolAgent == null)
                            {
                                poolAgent = agentName;
                            }
                            if (agentName.equalsIgnoreCase(agentForKillName + "Agent"))
                            {
                                poolAgent = agentName;
                                break;
                            }
                        }
                        if (poolAgent != null)
                        {
                            agentForSqlName = poolAgent;
                        }
                    }

                    if (processId != -1) // process provided, so kill it
                    {
                        table =

                        getIms().executeMySQLQuery(agentForSqlName, "show FULL processlist", true, null, null,
                            Form.getUserBank().getUsername());

                        // The list is checked before issuing "kill", so a process that has already
                        // ended gives a message instead of a failed kill.
                        if (!processToBeKilledStillExists(table, processId))
                        {
                            System.out.println("Process " + processId + " no longer exists, cannot kill");

                            FormModel.printException(Window.frame,
                                Language.getLabelText("ProcessListModel.Error.DoesntExist"), null, false, true);
                        }
                        else
                        {
                            getIms().executeMySQLQuery(agentForSqlName, "kill " + processId, true, null, null,
                                Form.getUserBank().getUsername());

                            table = getIms().executeMySQLQuery(agentForSqlName, "show FULL processlist", true, null, null,
                                Form.getUserBank().getUsername());
                        }
                    }
                    else
                    {
                        table = getIms().executeMySQLQuery(agentForSqlName, "show FULL processlist", true, null, null,
                            Form.getUserBank().getUsername());
                    }

                    // On a null result a one-cell placeholder table is built, but the method
                    // returns before the table is rebuilt. The loading job is not removed here.
                    if (table == null)
                    {
                        table =
                            new KeyValuePair<String[], String[][]>(null, new String[][]
                                {
                                    { Language.getLabelText("SQLClientModel.Error.Unknown") } });
                        processList.setButtonsEnabled(true);
                        return;
                    }
                }
                catch (Exception e)
                {
                    // After a failure the buttons stay disabled and the existing table is left as
                    // it was.
                    processList.setButtonsEnabled(false);
                    processList.removeJob(jobId);
                    processList.setStatusMessage(Form.DATA_LOAD_FAILED);
                    processList.setMessagePanelText(Language.getLabelText("ManageProcesses.Error.RetrieveFailed"));

                    FormModel.printException(Window.frame,
                        Language.getLabelText("ProcessListModel.Error.FailedConnectServer"), e, false, true);
                    return;
                }

                // column headers
                cols =
                    new String[]
                        {
                            Language.getLabelText("ProcessListModel.ProcessID"),
                            Language.getLabelText("ProcessListModel.User"),
                            Language.getLabelText("ProcessListModel.Host"),
                            Language.getLabelText("ProcessListModel.Database"),
                            Language.getLabelText("ProcessListModel.Command"),
                            Language.getLabelText("ProcessListModel.Info.Time"),
                            Language.getLabelText("ProcessListModel.Error.State"),
                            Language.getLabelText("ProcessListModel.Error.Info") };

                // An empty result set becomes one row with a single cell holding the "no
                // processes" text. Callers reading rows should expect that single-cell row.
                if (table.getValue().length == 0)
                {
                    // reset data list
                    data = new ArrayList<>();
                    data.add(new ArrayList<String>()); // row
                    data.get(0).add(Language.getLabelText("ProcessListModel.Info.NoProcesses")); // cell
                }
                else
                {
                    // reset data list
                    data = new ArrayList<>();

                    for (int rows = 0; rows < table.getValue().length; rows++)
                    {
                        // Only rows with at least 8 fields are shown, because column 7 (the query
                        // text) is read below. Shorter rows are only logged.
                        if (table.getValue()[rows].length > 7)
                        {
                            // skip the process list queries themselves
                            String sql = table.getValue()[rows][7];

                            // A row is kept if its query text is null, or if it neither starts
                            // with "show " nor ends with " processlist". So any "show ..."
                            // statement is left out of the list.
                            if (sql == null || (!(sql.startsWith("show ") || sql.endsWith(" processlist"))))
                                data.add(convertToList(new String[]
                                    {
                                        table.getValue()[rows][0], table.getValue()[rows][1], table.getValue()[rows][2],
                                        table.getValue()[rows][3], table.getValue()[rows][4], table.getValue()[rows][5],
                                        table.getValue()[rows][6], table.getValue()[rows][7] }));
                        }
                        else
                        {
                            System.out.println("Less than 8 fields in process list entry (" + table.getValue()[rows].length + ")");

                            for (int field = 0; field < table.getValue()[rows].length; field++)
                            {
                                System.out.println(table.getValue()[rows][field] + ",");
                            }
                        }
                    }
                }

                // Swing components may only be changed on the event thread, so the job removal and
                // table rebuild are queued there.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        processList.removeJob(jobId);
                        // dataModel is this model, whose cols and data were replaced above.
                        processList.createTable(dataModel);
                        processList.setButtonsEnabled(true);
                    }
                });
            }
        }.start();
    }

    /**
     * Kills the process with the given ID through the first agent only, without refreshing the
     * list. With -1 nothing is killed and only the job entry is added and then removed.
     */
    public void killProcess(final ManageProcesses processList, final int processId)
    {
        final int jobId = processList.addJob(Language.getLabelText("LoadingJobs.GetProcessList"));
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Unlike refreshList, the kill always goes through the first agent in the map.
                    String poolAgent = getIms().getAllAgentIds().keySet().iterator().next();

                    if (processId != -1)
                    {
                        System.out.println("Will kill process " + processId);
                        getIms().executeMySQLQuery(poolAgent, "kill " + processId, true, null, null, Form.getUserBank().getUsername());
                    }
                    else
                    {
                        System.out.println("Will only refresh process list, no killing required");
                    }

                }
                catch (Exception e)
                {
                    // On failure the job is removed here, and the invokeLater removal below is
                    // skipped because of the return.
                    e.printStackTrace();
                    processList.removeJob(jobId);
                    processList.setStatusMessage(Form.DATA_LOAD_FAILED);
                    processList.setMessagePanelText(Language.getLabelText("ManageProcesses.Error.RetrieveFailed"));

                    FormModel.printException(Window.frame,
                        Language.getLabelText("ProcesssListModel.Error.FailedConnectServer"), e, false, true);
                    return;
                }

                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        processList.removeJob(jobId);
                    }
                });
            }
        }.start();

    }

    /**
     * Kills a running process by its query string, which is compared (ignoring whitespace) before a kill
     * is issued.
     */
    public void killProcess(final String queryText)
    {
        new Thread()
        {
            private KeyValuePair<String[], String[][]> table;


            @Override
            public void run()
            {
                // Stops the row loop after the first match, so at most one process is killed.
                boolean found = false;

                StringBuffer queryCommentsRemoved = new StringBuffer(500);
                Scanner scanner = new Scanner(queryText);

                // Remove comment lines from query text
                while (scanner.hasNextLine())
                {
                    String line = scanner.nextLine();
                    // Lines whose first non-blank character is "#" are dropped whole. Comments
                    // after code on the same line are kept.
                    if (!line.trim().startsWith("#"))
                    {
                        // Lines are joined with no separator, which is harmless because all
                        // whitespace is removed next.
                        queryCommentsRemoved.append(line);
                    }
                }
                // All whitespace is removed, including between words: "SELECT  a\nFROM t;" becomes
                // "SELECTaFROMt;".
                String queryWhitesRemoved = queryCommentsRemoved.toString().replaceAll("\\s", "");

                try
                {
                    String agentForSqlName = getIms().getAllAgentIds().keySet().iterator().next();

                    // the short process list truncates the query text, so long queries need the full list
                    if (queryText.length() > 100)
                        table =
                            getIms().executeMySQLQuery(agentForSqlName, "show FULL processlist", true, null, null,
                                Form.getUserBank().getUsername());
                    else
                        table =
                            getIms().executeMySQLQuery(agentForSqlName, "show processlist", true, null, null, Form.getUserBank().getUsername());

                    // Holds the ID of the last row read; it is only used for the kill when a row
                    // matches.
                    int pid = -1;

                    if (table.getValue().length != 0)
                    {
                        for (int rows = 0; rows < table.getValue().length && !found; rows++)
                        {
                            // Assumes every row has at least 8 columns and that column 0 parses as
                            // an integer. Otherwise the exception is caught below and only logged.
                            String sql = table.getValue()[rows][7];
                            pid = Integer.valueOf(table.getValue()[rows][0]);

                            if (sql != null)
                            {
                                // Remove whitespaces from the running query text
                                String mysqlWhitesRemoved = sql.replaceAll("\\s", "") + ";";
                                pid = Integer.valueOf(table.getValue()[rows][0]);

                                // The running text plus ";" must occur inside the submitted text.
                                // For example, a running "SELECT 1" becomes "SELECT1;", which
                                // matches a submitted "SELECT 1;" but not "SELECT 1" without a
                                // semicolon.
                                if (queryWhitesRemoved.contains(mysqlWhitesRemoved))
                                {
                                    // Kill the matching process
                                    getIms().executeMySQLQuery(agentForSqlName, "kill " + pid, true, null, null, Form.getUserBank().getUsername());
                                    found = true;
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    System.out.println("Error while killing process");
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     * Returns an array of the details for a given process
     * 
     * @param rowIndex model row index of the process to get
     * @return the details of the process in the given row
     */
    public String[] getProcessData(int rowIndex)
    {
        // Returns the cells of one model row as a new array. For the "no processes" row this has
        // length 1.
        return data.get(rowIndex).toArray(new String[] {});
    }


    /**
     * Column names used by table to display process details
     */
    public String[] getColumnNames()
    {
        // Null until a refresh has finished on its worker thread.
        return cols;
    }

    /**
     * Checks in the KeyValuePair table whether the process to be killed still exists. Can pass in this table to prevent requerying (takes some time).
     * 
     * @param table the KeyValuePair consisting of columns and rows of values from the result set of the "show full processlist" query
     * @param processId the process ID to check for
     * @return whether the process to kill still exists
     */
    private boolean processToBeKilledStillExists(KeyValuePair<String[], String[][]> table, int processId)
    {
        boolean found = false;
        int rows = 0;
        while (rows < table.getValue().length && !found)
        {
            // Column 0 is parsed as an Integer and unboxed for the == comparison. A non-numeric ID
            // throws NumberFormatException to the caller. An empty table returns false.
            found = Integer.valueOf(table.getValue()[rows][0]) == processId;
            rows++;
        }

        return found;
    }

}
