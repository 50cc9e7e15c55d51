/*
 * Loads a MySQL schema through a selected agent, turns it into a Swing tree plus lookup caches,
 * and runs ad hoc queries, each task on its own worker thread. cacheDbSchema fetches column,
 * procedure, function and view rows from information_schema and indexes the routine and view rows
 * by schema. It then walks the column rows once, building Database >
 * Tables/Procedures/Functions/Views nodes while filling the table, field and name-case maps that
 * the getters expose. Each background task registers a job with the TableView first and removes it
 * when done or failed. Query results reach the view through tableView.createTable on the Swing
 * event thread.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.query.DbSchemaBrowser;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.TableView;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class TableViewModel extends FormModel {
  /**
   * Row-shape selectors for equalDef: DATABASE compares the first column only, TABLE compares
   * "column - type" strings built from the first two columns, and PROC and VIEW perform no
   * comparison.
   */
  private static final int DATABASE = 1, TABLE = 2, PROC = 3, VIEW = 4;
  /**
   * Shared by every instance; it becomes the fieldCache value of any table whose definitions
   * conflict across databases, so text added to that entry lands in this one set and shows for
   * every conflicting table.
   */
  private static final TreeSet<String> mutlipleDefs = new TreeSet<String>();
  private DefaultMutableTreeNode root;
  /**
   * Lower-case database name to the name as the server spelled it, filled while walking column
   * rows.
   */
  private HashMap<String, String> correctDbNames = new HashMap<String, String>(20);
  /**
   * Lower-case table name to the first spelling seen across all databases; later spellings of the
   * same name are ignored.
   */
  private HashMap<String, String> correctTableNames = new HashMap<String, String>(1000);
  /**
   * Database name to the sorted names of its tables, databases named n2g included.
   */
  private HashMap<String, TreeSet<String>> tableCache;
  /**
   * Table name, not qualified by database, to its sorted "column - type" strings; one entry serves
   * a table name found in several databases, and n2g rows are never added.
   */
  private HashMap<String, TreeSet<String>> fieldCache;
  /**
   * Same keys as fieldCache but with each type's bracketed length cut off, used to retry a
   * definition match when only lengths differ.
   */
  private HashMap<String, TreeSet<String>> fieldsWithoutLengthCache;
  private String currentAgentDatabase = null;
  private String[] agentIds;
  private TableView tableView;
  private static TableViewModel singleton = null;

  public TableViewModel(TableView theTableView) {
    tableView = theTableView;
    // These maps are created once here and never cleared, so a second cacheDbSchema run adds to
    // what the first run cached.
    tableCache = new HashMap<String, TreeSet<String>>(20);
    fieldCache = new HashMap<String, TreeSet<String>>(400);
    fieldsWithoutLengthCache = new HashMap<String, TreeSet<String>>(
        400);
    // TreeSet drops duplicates, so building several models leaves a single copy of the warning in
    // the shared set.
    mutlipleDefs.add(Language.getLabelText("SQLClientModel.Warn.Multiple"));
  }

  /**
   * Returns null until cacheDbSchema has run on some instance; after that, the instance that ran
   * it last.
   */
  public static TableViewModel instance() {
    return singleton;
  }

  /**
   * Appends value to the set stored under key, creating the set on first use; the set keeps values
   * sorted and drops duplicates.
   */
  private void cache(HashMap<String, TreeSet<String>> cache, String key,
      String value) {

    if (cache.containsKey(key))
      ((TreeSet<String>) (cache.get(key))).add(value);
    else {
      TreeSet<String> entries = new TreeSet<String>();
      entries.add(value);
      cache.put(key, entries);
    }
  }

  /**
   * Fetches agent IDs on a new thread while a loading job is shown. The IDs land in the thread's
   * own agentIds field, which hides the model field of the same name, so the model's agentIds is
   * not assigned here. On failure the job is removed and the error shown from the worker thread;
   * on success the job is removed on the event thread.
   */
  public void setAgentIds() {
    final int jobId = tableView.addJob(Language
        .getLabelText("LoadingJobs.setSQLAgentIds"));

    (new Thread() {
      private String[] agentIds;

      public void run() {
        try {
          // The IDs are the keys of the returned map; the zero-length array lets toArray allocate
          // one of the right size.
          agentIds = (String[]) FormModel.getIms().getAllAgentIds()
              .keySet().toArray(new String[(0)]);
        } catch (Exception e) {
          tableView.removeJob(jobId);
          FormModel
              .printException(
                  Window.frame,
                  Language.getLabelText("SQLClientModel.Error.FailedRetrieveAgentIds"),
                  e, false, true);
          return;
        }

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            tableView.removeJob(jobId);
          }
        });
      }
    }).start();
  }

  /**
   * Builds the schema tree and caches for selectedAgent on a worker thread, then hands the root to
   * browser.populateTree; this instance becomes the one instance() returns before the thread even
   * starts.
   */
  public void cacheDbSchema(final String selectedAgent,
      final DbSchemaBrowser browser) {
    singleton = this;
    final int jobId = tableView.addJob(Language
        .getLabelText("LoadingJobs.CacheDbSchema"));

    (new Thread() {

      // Raw query results; each value is an array of rows whose first column is the schema name.
      private KeyValuePair<String[], String[][]> allResult, procsResult,
          funcsResult, viewsResult;
      // For each schema, the first row index (begin) and the index just past its last row (end) in
      // the matching result, so its routines or views form the range [begin, end); this relies on
      // one schema's rows being contiguous.
      private HashMap<String, Integer> tableBeginIndexInFuncsResult = new HashMap<String, Integer>(10);
      private HashMap<String, Integer> tableBeginIndexInProcsResult = new HashMap<String, Integer>(10);
      private HashMap<String, Integer> tableBeginIndexInViewsResult = new HashMap<String, Integer>(10);
      private HashMap<String, Integer> tableEndIndexInFuncsResult = new HashMap<String, Integer>(10);
      private HashMap<String, Integer> tableEndIndexInProcsResult = new HashMap<String, Integer>(10);
      private HashMap<String, Integer> tableEndIndexInViewsResult = new HashMap<String, Integer>(10);

      public void run() {

        java.util.Date before = new java.util.Date();

        try {
          // A fresh root per run, replacing whatever getRootNode returned before.
          root = new DefaultMutableTreeNode("Concert");

          // fetch all data for all tables in all databases

          try {
            // One row per column of every table outside the excluded schemas: schema, table,
            // column name, column type; the walk below relies on the rows of one schema and of one
            // table arriving together.
            allResult = ims
                .executeMySQLQuery(
                    selectedAgent,
                    "select TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, COLUMN_TYPE from information_schema.COLUMNS "
                        + "where "
                        + "TABLE_SCHEMA != 'information_schema' AND "
                        + "TABLE_SCHEMA != 'performance_schema' AND "
                        + "TABLE_SCHEMA != 'mysql'  AND "
                        + "TABLE_SCHEMA != 'sakila'  AND "
                        + "TABLE_SCHEMA != 'test'  AND "
                        + "TABLE_SCHEMA != 'world'  AND "
                        + "TABLE_SCHEMA != 'TestDB';",
                    true, null, null, Form.getUserBank().getUsername());
          } catch (Exception e) {
            // Only connection-type failures, recognised by the exception text, trigger one
            // reconnect and one rerun; any other failure just logs, leaving allResult unassigned,
            // so the walk below fails into the outer catch.
            if (e.toString().contains("java.net.ConnectException")
                || e.toString().contains("java.rmi.NoSuchObjectException")) {
              String message = FormModel.establishConnection();
              if (message == null) {
                System.out
                    .println("Automatically re-established the server connection");
                allResult = ims.executeMySQLQuery(selectedAgent,
                    "select TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, COLUMN_TYPE from information_schema.COLUMNS "
                        + "where "
                        + "TABLE_SCHEMA != 'information_schema' AND "
                        + "TABLE_SCHEMA != 'performance_schema' AND "
                        + "TABLE_SCHEMA != 'mysql'  AND "
                        + "TABLE_SCHEMA != 'sakila'  AND "
                        + "TABLE_SCHEMA != 'test'  AND "
                        + "TABLE_SCHEMA != 'world';", true, null, null, Form
                        .getUserBank().getUsername());
              } else {
                System.out
                    .println("Error re-establishing the server connection, "
                        + message);
              }
            } else {
              System.out.println("Error retrieving all table data");
            }
          }

          try {
            procsResult = ims.executeMySQLQuery(
                selectedAgent,
                "select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'PROCEDURE'",
                true, null, null, Form.getUserBank().getUsername());
          } catch (Exception e) {
            // Same recovery as for the column query.
            if (e.toString().contains("java.net.ConnectException")
                || e.toString().contains("java.rmi.NoSuchObjectException")) {
              String message = FormModel.establishConnection();
              if (message == null) {
                System.out
                    .println("Automatically re-established the server connection");

                procsResult = ims.executeMySQLQuery(
                    selectedAgent,
                    "select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'PROCEDURE'",
                    true, null, null, Form.getUserBank().getUsername());
              } else {
                System.out
                    .println("Error re-establishing the server connection, "
                        + message);
              }
            } else {
              System.out.println("Error retrieving all procedure data");
            }
          } finally {
            // index where each database's procedures begin and end
            String prevTableName = "";

            // Worked example: schemas a, a, b in rows 0 to 2 give begin a=0 and b=2, and end a=2
            // (set when b starts) and b=3 (set after the loop). This runs in finally, so it runs
            // after a failed query too; with no result the dereference throws and the outer catch
            // reports it.
            for (int q = 0; q < procsResult.getValue().length; q++) {
              String tableName = procsResult.getValue()[q][0];

              if (!tableName.equals(prevTableName)) {
                tableBeginIndexInProcsResult
                    .put(tableName, new Integer(q));

                if (q > 0)
                  tableEndIndexInProcsResult.put(prevTableName,
                      new Integer(q));

                prevTableName = tableName;
              }
            }

            // Closes the range of the last schema; with no rows at all it records an end of 0
            // under the empty name.
            tableEndIndexInProcsResult.put(prevTableName, new Integer(
                procsResult.getValue().length));
          }

          try {
            funcsResult = ims.executeMySQLQuery(
                selectedAgent,
                "select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'FUNCTION'",
                true, null, null, Form.getUserBank().getUsername());
          } catch (Exception e) {
            if (e.toString().contains("java.net.ConnectException")
                || e.toString().contains("java.rmi.NoSuchObjectException")) {
              String message = FormModel.establishConnection();
              if (message == null) {
                System.out
                    .println("Automatically re-established the server connection");

                funcsResult = ims.executeMySQLQuery(
                    selectedAgent,
                    "select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'FUNCTION'",
                    true, null, null, Form.getUserBank().getUsername());
              } else {
                System.out
                    .println("Error re-establishing the server connection, "
                        + message);
              }
            } else {
              System.out.println("Error retrieving all function data");
            }
          } finally {
            // index where each database's functions begin and end
            String prevTableName = "";

            // Same indexing as for procedures, over the function rows.
            for (int q = 0; q < funcsResult.getValue().length; q++) {
              String tableName = funcsResult.getValue()[q][0];

              if (!tableName.equals(prevTableName)) {
                tableBeginIndexInFuncsResult
                    .put(tableName, new Integer(q));

                if (q > 0)
                  tableEndIndexInFuncsResult.put(prevTableName,
                      new Integer(q));

                prevTableName = tableName;
              }
            }

            tableEndIndexInFuncsResult.put(prevTableName, new Integer(
                funcsResult.getValue().length));
          }

          try {
            viewsResult = ims.executeMySQLQuery(selectedAgent,
                "select TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION from information_schema.views", true, null, null, Form.getUserBank().getUsername());
          } catch (Exception e) {
            if (e.toString().contains("java.net.ConnectException")
                || e.toString().contains("java.rmi.NoSuchObjectException")) {
              String message = FormModel.establishConnection();
              if (message == null) {
                System.out
                    .println("Automatically re-established the server connection");

                viewsResult = ims.executeMySQLQuery(selectedAgent,
                    "select TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION from information_schema.views", true, null, null, Form.getUserBank().getUsername());
              } else {
                System.out
                    .println("Error re-establishing the server connection, "
                        + message);
              }
            } else {
              System.out.println("Error retrieving all view data");
            }
          } finally {
            // index where each database's views begin and end
            String prevTableName = "";

            // Same indexing again over the view rows, keyed by TABLE_SCHEMA.
            for (int q = 0; q < viewsResult.getValue().length; q++) {
              String tableName = viewsResult.getValue()[q][0];

              if (!tableName.equals(prevTableName)) {
                tableBeginIndexInViewsResult
                    .put(tableName, new Integer(q));

                if (q > 0)
                  tableEndIndexInViewsResult.put(prevTableName, new Integer(
                      q));

                prevTableName = tableName;
              }
            }

            tableEndIndexInViewsResult.put(prevTableName, new Integer(
                viewsResult.getValue().length));
          }

          // loop through each result, building component cache as we go

          String prevDbName = "", prevTableName = "";
          // tables and table point at the current database's Tables node and the current table
          // node; a schema change always creates its nodes before any table of that schema is
          // added.
          DefaultMutableTreeNode tables = null, table = null;
          // cacheThis decides whether the current table's columns go into the field caches;
          // fieldsNeedStripping makes them go into fieldCache without their bracketed lengths.
          boolean cacheThis = true;
          boolean fieldsNeedStripping = false;

          // The index advances at the end of the body; each row is one column, and database and
          // table nodes are created only when the schema or table name differs from the previous
          // row.
          for (int i = 0; i < allResult.getValue().length;) {

            // create a database node if necessary

            String dbName = allResult.getValue()[i][0];

            // A database with no column rows gets no node, so its procedures, functions and views
            // are not shown either.
            if (!dbName.equals(prevDbName)) {
              correctDbNames.put(dbName.toLowerCase(), dbName);

              DefaultMutableTreeNode db = new DefaultMutableTreeNode(dbName);
              root.add(db);

              tables = new DefaultMutableTreeNode("Tables");
              db.add(tables);

              DefaultMutableTreeNode procedures = new DefaultMutableTreeNode(
                  "Procedures");
              db.add(procedures);

              DefaultMutableTreeNode functions = new DefaultMutableTreeNode(
                  "Functions");
              db.add(functions);

              DefaultMutableTreeNode views = new DefaultMutableTreeNode(
                  "Views");
              db.add(views);

              prevDbName = dbName;
              // Reset so that a table with the same name as the last table of the previous
              // database still gets its own node.
              prevTableName = "";

              // add procs

              Integer val = tableEndIndexInProcsResult.get(dbName);
              // A null end index means the schema has no procedure rows; each procedure becomes a
              // node whose single child holds its definition text.
              if (val != null) {
                int thisTableEndIndexInProcsTable = val;
                String procName = "";

                if (tableBeginIndexInProcsResult.get(dbName) != null) {

                  for (int j = tableBeginIndexInProcsResult.get(dbName); j < thisTableEndIndexInProcsTable; j++) {

                    try {
                      procName = procsResult.getValue()[j][1];

                      DefaultMutableTreeNode proc = new DefaultMutableTreeNode(
                          procName);
                      procedures.add(proc);

                      DefaultMutableTreeNode procCodeNode = new DefaultMutableTreeNode(
                          procsResult.getValue()[j][2]);
                      proc.add(procCodeNode);
                    } catch (Exception e) {
                      System.out
                          .println("SQLClient unable to process procedure "
                              + dbName + "." + procName + e);
                    }
                  }
                } else {
                  System.out.println("No stored procedures for "
                      + dbName + " database");
                }
              }

              // add functions

              val = tableEndIndexInFuncsResult.get(dbName);
              if (val != null) {
                int thisTableEndIndexInFuncsTable = val;
                String funcName = "";

                if (tableBeginIndexInFuncsResult.get(dbName) != null) {

                  for (int j = tableBeginIndexInFuncsResult.get(dbName); j < thisTableEndIndexInFuncsTable; j++) {

                    try {
                      funcName = funcsResult.getValue()[j][1];

                      DefaultMutableTreeNode func = new DefaultMutableTreeNode(
                          funcName);
                      functions.add(func);

                      DefaultMutableTreeNode funcCodeNode = new DefaultMutableTreeNode(
                          funcsResult.getValue()[j][2]);
                      func.add(funcCodeNode);
                    } catch (Exception e) {
                      System.out
                          .println("SQLClient unable to process function "
                              + dbName + "." + funcName + e);
                    }
                  }
                } else {
                  System.out.println("No stored functions for "
                      + dbName + " database");
                }
              }

              // add views

              val = tableEndIndexInViewsResult.get(dbName);
              if (val != null) {
                int thisTableEndIndexInViewsTable = val;
                String viewName = "";

                // The begin index is read without a null check; begin and end are recorded
                // together for every schema seen in the view rows, so a non-null end means a begin
                // exists.
                for (int j = tableBeginIndexInViewsResult.get(dbName); j < thisTableEndIndexInViewsTable; j++) {

                  try {
                    viewName = viewsResult.getValue()[j][1];

                    DefaultMutableTreeNode view = new DefaultMutableTreeNode(
                        viewName);
                    views.add(view);

                    DefaultMutableTreeNode viewCodeNode = new DefaultMutableTreeNode(
                        viewsResult.getValue()[j][2]);
                    view.add(viewCodeNode);
                  } catch (Exception e) {
                    System.out
                        .println("SQLClient unable to process view "
                            + dbName + "." + viewName + e);
                  }
                }
              }
            }

            // create a table node if necessary

            String tableName = allResult.getValue()[i][1];

            // Names are compared exactly, so a change of case alone starts a new table node.
            if (!tableName.equals(prevTableName)) {
              String lc = tableName.toLowerCase();
              if (!correctTableNames.containsKey(lc)) {
                correctTableNames.put(lc, tableName);
              }

              // tableCache records the table for every database before any conflict check.
              cache(tableCache, dbName, tableName);

              table = new DefaultMutableTreeNode(tableName);
              tables.add(table);
              prevTableName = tableName;
              cacheThis = true;
              fieldsNeedStripping = false;

              // check table isn't in schema twice with different definitions

              if (fieldCache.containsKey(tableName)
                  && !dbName.equalsIgnoreCase("n2g")) {
                // The same table name was already cached from a database outside n2g, so these
                // columns are held back unless a check below allows them; equalTableDef only tests
                // that each new column is in the cached set, so a table with fewer columns still
                // matches and keeps the cached entry.
                cacheThis = false;

                if (!equalTableDef(
                    (TreeSet<String>) (fieldCache.get(tableName)),
                    allResult, i, false)) {

                  // full definitions don't match - see if stripped ones do

                  fieldCache.remove(tableName);

                  // Worked example: cached {"id - int(11)", "name - varchar(20)"} and new rows "id
                  // - int(11)", "name - varchar(40)" fail the full check at name, but "id - int"
                  // and "name - varchar" are both in fieldsWithoutLengthCache, so caching resumes
                  // with stripped names.
                  if (equalTableDef(
                      (TreeSet<String>) (fieldsWithoutLengthCache
                          .get(tableName)), allResult, i, true)) {
                    // The table's fieldCache entry was removed above, so it is rebuilt from this
                    // database's columns alone, all stripped of lengths.
                    cacheThis = true;
                    fieldsNeedStripping = true;
                  } else {

                    // neither definition match

                    fieldCache.put(tableName, mutlipleDefs);
                    // The table now maps to the shared warning set and cacheThis stays false, so
                    // no columns are added; this hint also goes into that shared set.
                    cache(
                        fieldCache,
                        tableName,
                        Language
                            .getLabelText("SQLClientModel.Warn.UseSchemaBrowser"));
                  }
                }
              } else
                fieldsNeedStripping = false;
            }

            // create a field node

            String fieldName = allResult.getValue()[i][2] + " - "
                + allResult.getValue()[i][3];

            // n2g rows never reach the field caches; fieldsWithoutLengthCache always receives the
            // stripped name so a later database can be compared while ignoring lengths.
            if (cacheThis && !dbName.equalsIgnoreCase("n2g")) {
              // Cuts at the last '(' so only the type's length or precision is removed, e.g.
              // "price - decimal(10,2)" becomes "price - decimal". A type without '(' keeps
              // the whole field name.
              int lengthIndex = fieldName.lastIndexOf('(');

              String strippedName = fieldName;

              if (lengthIndex != -1)
                strippedName = fieldName.substring(0, lengthIndex);

              if (fieldsNeedStripping)
                cache(fieldCache, tableName, strippedName);
              else
                cache(fieldCache, tableName, fieldName);

              cache(fieldsWithoutLengthCache, tableName,
                  strippedName);
            }

            // Every row gets a tree node, even when its column is kept out of the caches.
            DefaultMutableTreeNode field = new DefaultMutableTreeNode(
                fieldName);
            table.add(field);

            i++;
          }
        } catch (Exception e) {
          // Any failure in the queries or the walk ends here: the job is removed from the worker
          // thread and an error dialog shown, and the timing and event-thread job removal below
          // are skipped.
          tableView.removeJob(jobId);
          System.out.println("Error building Schema cache " + e);
          e.printStackTrace();
          FormModel
              .printException(
                  Window.frame,
                  Language
                      .getLabelText("SQLClientModel.Error.FailedRetrieveAgentIds"),
                  e, false, true);

          return;
        } finally {
          // Runs on the worker thread after success and failure alike, so the browser receives the
          // root built so far, which after a failure may hold only some databases.
          browser.populateTree(root);
        }

        java.util.Date after = new java.util.Date();

        long duration = after.getTime() - before.getTime();
        System.out
            .println(duration
                + " milliseconds taken to retrieve and build Concert database schema cache");

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            tableView.removeJob(jobId);
          }
        });
      }

    }).start();
  }

  /**
   * Walks newDef from startRow while column 1 keeps the starting row's table name, builds "column
   * - type" for each row, optionally cut at the last '(' as in the caching step, and returns false
   * at the first name missing from prevDef. It tests containment only, so extra entries in prevDef
   * never make it false; prevDef must be non-null.
   */
  private boolean equalTableDef(TreeSet<String> prevDef,
      KeyValuePair<String[], String[][]> newDef, int startRow,
      boolean strip) {
    boolean equal = true, nextTable = false;
    int newDefLength = newDef.getValue().length;
    String tableName = newDef.getValue()[startRow][1];

    for (int i = startRow; i < newDefLength && equal && !nextTable; i++) {

      // stop at the first row belonging to another table

      if (!newDef.getValue()[i][1].equals(tableName))
        nextTable = true;
      else {
        String name = newDef.getValue()[i][2] + " - "
            + newDef.getValue()[i][3];

        if (strip) {
          int l = name.lastIndexOf('(');

          if (l != -1)
            name = name.substring(0, l);
        }

        equal = prevDef.contains(name);
      }
    }

    return equal;
  }

  /**
   * Returns false when the sizes differ, logging both counts; otherwise checks each row of newDef
   * against prevDef in the column layout chosen by type, stopping at the first miss. For PROC and
   * VIEW the loop only prints a notice per row, so equal sizes alone give true.
   */
  private boolean equalDef(TreeSet<String> prevDef,
      KeyValuePair<String[], String[][]> newDef, int type) {
    boolean equal = true;
    int newDefLength = newDef.getValue().length;

    if (prevDef.size() == newDefLength)

      for (int i = 0; i < newDefLength && equal; i++)

        switch (type) {
        case DATABASE:
          equal = prevDef.contains(newDef.getValue()[i][0]);
          break;
        case TABLE:
          equal = prevDef.contains(newDef.getValue()[i][0] + " - "
              + newDef.getValue()[i][1]);

          if (!equal)
            System.out.println("Equal comparison fails on field " + i
                + ", " + newDef.getValue()[i][0] + " - "
                + newDef.getValue()[i][1]);
          break;
        case PROC:
          System.out
              .println("SQL Client Model schema duplicity check not yet implemented for PROCEDURES/FUNCTIONS");
          break;
        case VIEW:
          System.out
              .println("SQL Client Model schema duplicity check not yet implemented for VIEWS");
        }
    else {
      System.out.println("Equal comparison fails on number of attrs, "
          + prevDef.size() + " versus " + newDefLength);
      equal = false;
    }

    return equal;
  }

  /**
   * Runs query against selectedAgent on a worker thread; the view's buttons stay disabled until
   * the result or error has been handled.
   */
  public void executeMySQLQuery(final String selectedAgent,
      final String query) {
    final int jobId = tableView.addJob(Language
        .getLabelText("LoadingJobs.ExecuteMySQLQuery"));

    tableView.setButtonsEnabled(false);

    (new Thread() {
      // Kept in a field so the event-thread Runnable below can read the result.
      private KeyValuePair<String[], String[][]> table;

      public void run() {
        boolean success = false;
        int attempts = 0;

        // Up to two attempts: after a connection error that a reconnect mends, the query is run
        // once more; every other catch path returns.
        while (!success && attempts < 2) {
          try {
            attempts++;

            table = ims.executeMySQLQuery(selectedAgent, query, true,
                null, null, Form.getUserBank().getUsername());
            success = true;

            // A null result is replaced by a one-cell table holding a localized error text, so
            // createTable still has something to draw.
            if (table == null) {
              table = new KeyValuePair<String[], String[][]>(
                  null,
                  new String[][] { { Language
                      .getLabelText("SQLClientModel.Error.Unknown") } });
              tableView.setButtonsEnabled(true);
            }

          } catch (Exception e) {
            if (e.toString().contains("java.net.ConnectException")
                || e.toString().contains("java.rmi.NoSuchObjectException")) {
              System.out.println("ConnectException detected - " + e);

              String message = FormModel.establishConnection();
              if (message == null) {
                System.out
                    .println("Automaticaly re-established the server connection");
                // The first attempt failed on the connection and the reconnect worked, so the
                // query is rerun; a second such failure falls through to the error dialog.
                if (attempts < 2)
                  continue;
                FormModel
                    .printException(
                        Window.frame,
                        Language
                            .getLabelText("SQLClientModel.Error.FailedExecuteQuery"),
                        e, false, true);
              } else {
                System.out
                    .println("Error re-establishing the server connection, "
                        + message);
                FormModel
                    .printException(
                        Window.frame,
                        Language
                            .getLabelText("ConcertServer.Connect.FailedAutoReconnect"),
                        e, false, true);
              }
            } else
              FormModel
                  .printException(
                      Window.frame,
                      Language
                          .getLabelText("SQLClientModel.Error.FailedExecuteQuery"),
                      e, false, true);

            // Every failure path ends here, restoring the buttons and the job list from the worker
            // thread.
            tableView.setButtonsEnabled(true);
            tableView.removeJob(jobId);
            return;
          }

          // Queued once, since success ends the loop after this iteration.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              tableView.removeJob(jobId);
              tableView.createTable(table);
              tableView.setButtonsEnabled(true);
            }
          });
        }
      }
    }).start();
  }

  /**
   * Root of the latest run; null before any run, and because a run replaces it at the start, it
   * may point at a tree still being built.
   */
  public DefaultMutableTreeNode getRootNode() {
    return root;
  }

  /**
   * Live key set of tableCache, so it reflects databases added later; only databases that had
   * column rows appear.
   */
  public Set<String> getDatabases() {
    return tableCache.keySet();
  }

  /**
   * Null for an unknown database; the lookup is case-sensitive, and getCorrectCaseDbName gives the
   * stored spelling.
   */
  public TreeSet<String> getTables(String dbName) {
    return tableCache.get(dbName);
  }

  /**
   * Returns the live map itself, not a copy.
   */
  public HashMap<String, TreeSet<String>> getAllTables() {
    return tableCache;
  }

  /**
   * Null for an unknown table; for a table whose definitions conflict between databases, this is
   * the shared warning set instead of its columns.
   */
  public TreeSet<String> getFields(String table) {
    return fieldCache.get(table);
  }

  /**
   * Returns the whole table-to-fields map, keyed by table name.
   */
  public HashMap<String, TreeSet<String>> getAllFields(String table) {
    return fieldCache;
  }

  /**
   * Maps any casing back to the server's spelling; null if the name was never seen, and a null
   * argument throws.
   */
  public String getCorrectCaseDbName(String name) {
    return correctDbNames.get(name.toLowerCase());
  }

  public String getCorrectCaseTableName(String name) {
    return correctTableNames.get(name.toLowerCase());
  }

  /**
   * True for any table name cached from a database other than n2g, including those mapped to the
   * warning set; the match is case-sensitive.
   */
  public boolean isTable(String name) {
    return fieldCache.keySet().contains(name);
  }
}
