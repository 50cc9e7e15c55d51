package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.query.DbSchemaBrowser;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.SQLClient;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * MVC-architecture Model class for the SQL Client window
 */
public class SQLClientModel extends FormModel
{
	// Basic DB schema info
	private DefaultMutableTreeNode root;
	/**
	 * Both maps are keyed by the lower-case name and give back the name as the server spells it.
	 * This lets user input in any case be resolved.
	 */
	private HashMap<String, String> correctDbNames = new HashMap<String, String>(20 /* initial size */);
	private HashMap<String, String> correctTableNames = new HashMap<String, String>(
			1000 /* initial size */);

	/**
	 * Schema name mapped to its table names, filled by cacheDbSchema.
	 */
	private HashMap<String, TreeSet<String>> tableCache;
	/**
	 * Table name mapped to "column - type" strings. The value may be the length-stripped form, or
	 * the shared multiple-definition warning set.
	 */
	private HashMap<String, TreeSet<String>> fieldCache;
	/**
	 * Table name mapped to "column - type" strings with any bracketed length removed. It is used
	 * to compare same-named tables loosely.
	 */
	private HashMap<String, TreeSet<String>> fieldsWithoutLengthCache;
	private String currentAgentDatabase = null;

	private String[] agentIds;

	private SQLClient sqlClient;
	
	private static SQLClientModel singleton = null;

	/**
	 * Constructor for model class
	 */
	public SQLClientModel(SQLClient theSqlClient)
	{
		sqlClient = theSqlClient;
		tableCache = new HashMap<String, TreeSet<String>>(20 /* initial size */);
		fieldCache = new HashMap<String, TreeSet<String>>(400 /* initial size */);
		fieldsWithoutLengthCache = new HashMap<String, TreeSet<String>>(400 /* initial size */);
		mutlipleDefs.add(Language.getLabelText("SQLClientModel.Warn.Multiple"));
	}

	public static SQLClientModel instance()
	{
		return singleton;
	}
	
	/**
	 * Values go into sorted sets, so duplicate entries collapse and iteration follows string
	 * order.
	 */
	private void cache(HashMap<String, TreeSet<String>> cache, String key, String value)
	{
		if (cache.containsKey(key))
		{
			cache.get(key).add(value);
		}
		else
		{
			TreeSet<String> entries = new TreeSet<String>();
			entries.add(value);
			cache.put(key, entries);
		}
	}

	/**
	 * Load the agent Ids in a separate thread.
	 */
	public void setAgentIds()
	{
		final int jobId = sqlClient.addJob(Language.getLabelText("LoadingJobs.setSQLAgentIds"));

		new Thread()
		{
			private String[] agentIds;

			public void run()
			{
				try
				{
					agentIds = getIms().getAllAgentIds().keySet().toArray(new String[0]);
				}
				catch (Exception e)
				{
					sqlClient.removeJob(jobId);

					printException(Window.frame,
							Language.getLabelText("SQLClientModel.Error.FailedRetrieveAgentIds"), e,
							false, true);

					return;
				}

				// UI updates are posted to the event thread. On failure the job is removed from
				// the worker thread directly.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						sqlClient.removeJob(jobId);
					}
				});
			}
		}.start();
	}

	public void cacheDbSchema(final String selectedAgent, final DbSchemaBrowser browser)
	{
		// The shared instance is only set once a schema load has started, so instance() returns
		// null until cacheDbSchema has been called on some model.
		singleton = this;
		final int jobId = sqlClient.addJob(Language.getLabelText("LoadingJobs.CacheDbSchema"));

		new Thread()
		{
			private KeyValuePair<String[], String[][]> allResult;
			private KeyValuePair<String[], String[][]> procsResult;
			private KeyValuePair<String[], String[][]> funcsResult;
			private KeyValuePair<String[], String[][]> viewsResult;
			private HashMap<String, Integer> tableBeginIndexInFuncsResult = new HashMap<String, Integer>(
					10);
			private HashMap<String, Integer> tableBeginIndexInProcsResult = new HashMap<String, Integer>(
					10);
			private HashMap<String, Integer> tableBeginIndexInViewsResult = new HashMap<String, Integer>(
					10);
			private HashMap<String, Integer> tableEndIndexInFuncsResult = new HashMap<String, Integer>(
					10);
			private HashMap<String, Integer> tableEndIndexInProcsResult = new HashMap<String, Integer>(
					10);
			private HashMap<String, Integer> tableEndIndexInViewsResult = new HashMap<String, Integer>(
					10);

			public void run()
			{
				java.util.Date before = new java.util.Date();

				try
				{
					root = new DefaultMutableTreeNode("Concert");

					try
					{
						allResult = ims.executeMySQLQuery(selectedAgent,
								"select TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, COLUMN_TYPE"
										+ " from information_schema.COLUMNS"
										+ " where TABLE_SCHEMA != 'information_schema' AND TABLE_SCHEMA != 'performance_schema' AND TABLE_SCHEMA != 'mysql'  AND TABLE_SCHEMA != 'sakila'  AND TABLE_SCHEMA != 'test'  AND TABLE_SCHEMA != 'world'  AND TABLE_SCHEMA != 'TestDB';",
								true, null, null, Form.getUserBank().getUsername());
					}
					catch (Exception e)
					{
						// A reconnect is tried only when the exception text names a refused
						// connection or a stale RMI object. The query is then retried once. Any
						// other failure only logs, leaving the result unset.
						if (e.toString().contains("java.net.ConnectException") || e.toString().contains("java.rmi.NoSuchObjectException"))
						{
							String message = establishConnection();
							if (message == null)
							{
								System.out
										.println("Automatically re-established the server connection");

								// This retry query filters one schema fewer than the first
								// attempt.
								allResult = ims.executeMySQLQuery(
										selectedAgent,
										"select TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, COLUMN_TYPE from information_schema.COLUMNS where TABLE_SCHEMA != 'information_schema' AND TABLE_SCHEMA != 'performance_schema' AND TABLE_SCHEMA != 'mysql'  AND TABLE_SCHEMA != 'sakila'  AND TABLE_SCHEMA != 'test'  AND TABLE_SCHEMA != 'world';",
										true, null, null,
										Form.getUserBank().getUsername());
							}
							else
							{
								System.out
										.println("Error re-establishing the server connection, "
												+ message);
							}
						}
						else
							System.out.println("Error retrieving all table data");
					}

					// The finally block builds the index maps whether or not the query succeeded.
					try
					{
						procsResult = ims
								.executeMySQLQuery(
										selectedAgent,
										"select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'PROCEDURE'",
										true, null, null, Form.getUserBank()
												.getUsername());
					}
					catch (Exception e)
					{
						if (e.toString().contains("java.net.ConnectException") || e.toString().contains("java.rmi.NoSuchObjectException"))
						{
							String message = establishConnection();
							if (message == null)
							{
								System.out
										.println("Automatically re-established the server connection");

								procsResult = ims
										.executeMySQLQuery(
												selectedAgent,
												"select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'PROCEDURE'",
												true, null, null, Form.getUserBank()
														.getUsername());
							}
							else
							{
								System.out
										.println("Error re-establishing the server connection, "
												+ message);
							}
						}
						else
							System.out.println("Error retrieving all procedure data");
					}
					finally
					{
						// Loop through result to get each unique table name, and find first and
						// last results with this table name
						String prevTableName = "";
						// The begin and end maps assume the rows come grouped by schema, with each
						// schema's rows in one run. The begin index is the first row of the run
						// and the end index is one past its last row. For example, schemas A, A, B
						// give A = [0, 2) and B = [2, 3).
						for (int row = 0; row < (procsResult.getValue()).length; row++)
						{
							String tableName = (procsResult.getValue())[row][0];

							// First time with this table name, so update both beginIndex and last
							// endIndex arrays
							if (!tableName.equals(prevTableName))
							{
								tableBeginIndexInProcsResult.put(tableName, new Integer(row));
								// A run ends where the next one begins, so the previous schema's
								// end is only known when a new name appears. Row 0 has no previous
								// run to close.
								if (row > 0)
								{
									tableEndIndexInProcsResult.put(prevTableName, new Integer(row));
								}
								prevTableName = tableName;
							}
						}

						// Finally, add last one
						tableEndIndexInProcsResult.put(prevTableName, new Integer(
								(procsResult.getValue()).length));
					}

					try
					{
						funcsResult = ims
								.executeMySQLQuery(
										selectedAgent,
										"select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'FUNCTION'",
										true, null, null, Form.getUserBank()
												.getUsername());
					}
					catch (Exception e)
					{
						if (e.toString().contains("java.net.ConnectException") || e.toString().contains("java.rmi.NoSuchObjectException"))
						{
							String message = establishConnection();
							if (message == null)
							{
								System.out
										.println("Automatically re-established the server connection");

								funcsResult = ims
										.executeMySQLQuery(
												selectedAgent,
												"select ROUTINE_SCHEMA, SPECIFIC_NAME, ROUTINE_DEFINITION from information_schema.routines WHERE ROUTINE_TYPE = 'FUNCTION'",
												true, null, null, Form.getUserBank()
														.getUsername());
							}
							else
							{
								System.out
										.println("Error re-establishing the server connection, "
												+ message);
							}
						}
						else
							System.out.println("Error retrieving all function data");
					}
					finally
					{
						String prevTableName = "";
						for (int row = 0; row < (funcsResult.getValue()).length; row++)
						{
							String tableName = (funcsResult.getValue())[row][0];

							if (!tableName.equals(prevTableName))
							{
								tableBeginIndexInFuncsResult.put(tableName, new Integer(row));
								if (row > 0)
								{
									tableEndIndexInFuncsResult.put(prevTableName, new Integer(row));
								}
								prevTableName = tableName;
							}
						}

						tableEndIndexInFuncsResult.put(prevTableName, new Integer(
								(funcsResult.getValue()).length));
					}

					try
					{
						viewsResult = ims.executeMySQLQuery(selectedAgent,
								"select TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION"
										+ " from information_schema.views",
								true, null, null, Form.getUserBank()
										.getUsername());
					}
					catch (Exception e)
					{
						if (e.toString().contains("java.net.ConnectException") || e.toString().contains("java.rmi.NoSuchObjectException"))
						{
							String message = establishConnection();
							if (message == null)
							{
								System.out
										.println("Automatically re-established the server connection");

								viewsResult = ims
										.executeMySQLQuery(
												selectedAgent,
												"select TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION from information_schema.views",
												true, null, null, Form.getUserBank()
														.getUsername());
							}
							else
							{
								System.out
										.println("Error re-establishing the server connection, "
												+ message);
							}
						}
						else
							System.out.println("Error retrieving all view data");
					}
					finally
					{
						// Loop through result to get each unique table name, and find first and
						// last results with this table name
						String prevTableName = "";
						for (int row = 0; row < (viewsResult.getValue()).length; row++)
						{
							String tableName = (viewsResult.getValue())[row][0];

							// First time with this table name, so update both beginIndex and last
							// endIndex arrays
							if (!tableName.equals(prevTableName))
							{
								tableBeginIndexInViewsResult.put(tableName, new Integer(row));
								if (row > 0)
								{
									tableEndIndexInViewsResult.put(prevTableName, new Integer(row));
								}
								prevTableName = tableName;
							}
						}

						// Finally, add last one
						tableEndIndexInViewsResult.put(prevTableName, new Integer(
								(viewsResult.getValue()).length));
					}

					// Tree nodes are built from the column rows, so a schema appears in the tree
					// only if at least one of its tables has columns. Its procedures, functions
					// and views are attached when its first column row is reached.
					String prevDbName = "";
					String prevTableName = "";
					DefaultMutableTreeNode tables = null;
					DefaultMutableTreeNode table = null;
					boolean cacheThis = true;
					boolean fieldsNeedStripping = false;
					for (int fieldNum = 0; fieldNum < (allResult.getValue()).length; fieldNum++)
					{

						String dbName = (allResult.getValue())[fieldNum][0];

						if (!dbName.equals(prevDbName))
						{
							correctDbNames.put(dbName.toLowerCase(), dbName);

							// Tree node for next db name
							DefaultMutableTreeNode db = new DefaultMutableTreeNode(dbName);
							root.add(db);

							// Tree for the tables in this db
							tables = new DefaultMutableTreeNode("Tables");
							db.add(tables);

							// Create Procedures, Functions and Views tree nodes
							DefaultMutableTreeNode procedures = new DefaultMutableTreeNode(
									"Procedures");
							db.add(procedures);

							DefaultMutableTreeNode functions = new DefaultMutableTreeNode(
									"Functions");
							db.add(functions);

							DefaultMutableTreeNode views = new DefaultMutableTreeNode("Views");
							db.add(views);

							// Parse and add the procedure info
							prevDbName = dbName;
							prevTableName = "";
							// Routine and view runs are looked up by schema name. A schema with no
							// routines or views gets no entry here, and its folder stays empty.
							Integer val = tableEndIndexInProcsResult.get(dbName);

							if (val != null)
							{
								int thisTableEndIndexInProcsTable = val.intValue();
								String procName = "";

								if (tableBeginIndexInProcsResult.get(dbName) != null)
								{
									for (int j = tableBeginIndexInProcsResult.get(dbName).intValue(); j < thisTableEndIndexInProcsTable; j++)
									{
										try
										{
											procName = (procsResult.getValue())[j][1];

											DefaultMutableTreeNode proc = new DefaultMutableTreeNode(
													procName);
											procedures.add(proc);

											DefaultMutableTreeNode procCodeNode = new DefaultMutableTreeNode(
													(procsResult.getValue())[j][2]);
											proc.add(procCodeNode);
										}
										catch (Exception e)
										{
											System.out.println("SQLClient unable to process procedure "
													+ dbName + "." + procName + e);
										}
									}
								}
								else
									System.out.println("No stored procedures for " + dbName
											+ " database");
							}

							// Parse and add the function info
							val = tableEndIndexInFuncsResult.get(dbName);
							if (val != null)
							{
								int thisTableEndIndexInFuncsTable = val.intValue();
								String funcName = "";

								if (tableBeginIndexInFuncsResult.get(dbName) != null)
								{
									for (int j = tableBeginIndexInFuncsResult.get(dbName).intValue(); j < thisTableEndIndexInFuncsTable; j++)
									{
										try
										{
											funcName = (funcsResult.getValue())[j][1];

											DefaultMutableTreeNode func = new DefaultMutableTreeNode(
													funcName);
											functions.add(func);

											DefaultMutableTreeNode funcCodeNode = new DefaultMutableTreeNode(
													(funcsResult.getValue())[j][2]);
											func.add(funcCodeNode);
										}
										catch (Exception e)
										{
											System.out.println("SQLClient unable to process function "
													+ dbName + "." + funcName + e);
										}
									}
								}
								else
									System.out.println("No stored functions for " + dbName
											+ " database");
							}

							// Parse and add the view info
							val = tableEndIndexInViewsResult.get(dbName);
							if (val != null)
							{
								int thisTableEndIndexInViewsTable = val.intValue();
								String viewName = "";

								for (int j = tableBeginIndexInViewsResult.get(dbName).intValue(); j < thisTableEndIndexInViewsTable; j++)
								{
									try
									{
										viewName = (viewsResult.getValue())[j][1];

										DefaultMutableTreeNode view = new DefaultMutableTreeNode(
												viewName);
										views.add(view);

										DefaultMutableTreeNode viewCodeNode = new DefaultMutableTreeNode(
												(viewsResult.getValue())[j][2]);
										view.add(viewCodeNode);
									}
									catch (Exception e)
									{
										System.out.println("SQLClient unable to process view "
												+ dbName + "." + viewName + e);
									}
								}
							}
						}

						String tableName = (allResult.getValue())[fieldNum][1];
						if (!tableName.equals(prevTableName))
						{
							// Map the lower-case table name to its correct case, so that table
							// names can be used in queries without users always having to use
							// the correct case.
							String lc = tableName.toLowerCase();
							// Table names are keyed in lower case across all schemas. When two
							// schemas hold tables whose names differ only in case, the first one
							// seen is kept.
							if (!correctTableNames.containsKey(lc))
							{
								correctTableNames.put(lc, tableName);
							}

							// Add table name to list of tables for this db
							cache(tableCache, dbName, tableName);

							// Tree node for the next table
							table = new DefaultMutableTreeNode(tableName);
							tables.add(table);

							prevTableName = tableName;

							// Duplicate checking is skipped for the n2g db
							if (fieldCache.containsKey(tableName) && !dbName.equalsIgnoreCase("n2g"))
							{
								cacheThis = false;

								// Compare the already cached definition with this one
								if (!equalTableDef(fieldCache.get(tableName), allResult, fieldNum,
										false))
								{
									// Didnt match first time, so check again without field lengths
									fieldCache.remove(tableName);

									// The retry compares against the length-stripped definition
									// recorded for the earlier occurrence. When it matches, this
									// occurrence is cached in stripped form into the now-emptied
									// entry.
									if (equalTableDef(fieldsWithoutLengthCache.get(tableName),
											allResult, fieldNum, true))
									{
										// This table's definition matches when the lengths are
										// stripped off, so record the stripped field names
										cacheThis = true;
										fieldsNeedStripping = true;
									}
									else
									{
										// The table is mapped to the shared static mutlipleDefs
										// set. The warning is then added into that same set, so
										// every table marked this way points at one set holding
										// both messages.
										fieldCache.put(tableName, mutlipleDefs);
										// But also add the warning
										cache(fieldCache, tableName, Language
												.getLabelText("SQLClientModel.Warn.UseSchemaBrowser"));

									}
								}
							}
							else
							{
								cacheThis = true;
								fieldsNeedStripping = false;
							}

						}

						// Field name and type of this record
						String fieldName = (allResult.getValue())[fieldNum][2] + " - "
								+ (allResult.getValue())[fieldNum][3];

						// Cache the field unless an existing definition of this table is kept
						if (cacheThis && !dbName.equalsIgnoreCase("n2g"))
						{
							// If fieldName contains field length data, this will be in brackets.
							// So if found the last '(' String method will return its index,
							// otherwise index would be '-1'
							int lengthIndex = fieldName.lastIndexOf('(');
							String strippedName = fieldName;

							// So field length data was in this fieldName, strip it off.
							if (lengthIndex != -1)
							{
								strippedName = fieldName.substring(0, lengthIndex);
							}

							// Cache the stripped name if the table only matched without lengths
							if (fieldsNeedStripping)
							{
								cache(fieldCache, tableName, strippedName);
							}
							else
							{
								// Otherwise, in usual case, just record the fieldName when adding to
								// the cache
								cache(fieldCache, tableName, fieldName);
							}

							// The stripped form is always recorded as well, so a later table of
							// the same name can be compared without lengths.
							cache(fieldsWithoutLengthCache, tableName, strippedName);
						}

						// Add the field node with the full fieldName including length
						DefaultMutableTreeNode field = new DefaultMutableTreeNode(fieldName);
						// The tree always shows the full column type, even when the cache holds
						// the stripped form.
						table.add(field);
					}
				}
				catch (Exception e)
				{
					sqlClient.removeJob(jobId);
					System.out.println("Error building Schema cache " + e);
					e.printStackTrace();

					printException(Window.frame,
							Language.getLabelText("SQLClientModel.Error.FailedRetrieveAgentIds"), e,
							false, true);

					return;
				}
				finally
				{
					// Here we populate the tree, a method in the schema browser
					browser.populateTree(root);
				}

				java.util.Date after = new java.util.Date();
				// The elapsed time in milliseconds. It covers both retrieval and tree building.
				long duration = after.getTime() - before.getTime();

				System.out.println(duration
						+ " milliseconds taken to retrieve and build Concert database schema cache");

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						sqlClient.removeJob(jobId);
					}
				});
			}
		}.start();
	}

	private static final int DATABASE = 1;
	private static final int TABLE = 2;
	private static final int PROC = 3;
	private static final int VIEW = 4;
	/**
	 * One static set shared by all instances. Every model's constructor adds the same label to it,
	 * and the TreeSet keeps only one copy.
	 */
	private static final TreeSet<String> mutlipleDefs = new TreeSet<String>();

	/**
	 * This checks only that each new column is contained in the earlier definition. It does not
	 * check that the two have the same size, so a table with fewer columns than the cached one
	 * still counts as equal. The scan starts at startRow and stops at the first row that names a
	 * different table.
	 */
	private boolean equalTableDef(TreeSet<String> prevDef, KeyValuePair<String[], String[][]> newDef,
			int startRow, boolean strip)
	{
		boolean equal = true;
		// Column 1 of each row is the table name, and columns 2 and 3 are the column name and
		// type. These match the order of the query in cacheDbSchema.
		int newDefLength = (newDef.getValue()).length;
		String tableName = (newDef.getValue())[startRow][1];

		// Compare rows while they belong to the same table, we did not yet exceed array length,
		// and so far all attrs from new def are in old def list
		for (int i = startRow; i < newDefLength && equal
				&& (newDef.getValue())[i][1].equals(tableName); i++)
		{
			String name = (newDef.getValue())[i][2] + " - " + (newDef.getValue())[i][3];

			// Strip the field length in brackets if requested
			if (strip)
			{
				int lengthIndex = name.lastIndexOf('(');
				// So field length data was in this fieldName, strip it off
				if (lengthIndex != -1)
				{
					name = name.substring(0, lengthIndex);
				}
			}

			equal = prevDef.contains(name);
		}

		return equal;
	}

	/**
	 * Unlike equalTableDef, this requires both definitions to have the same size before comparing
	 * elements. For PROC and VIEW the comparison leaves equal true, so any size match counts as
	 * equal.
	 */
	private boolean equalDef(TreeSet<String> prevDef, KeyValuePair<String[], String[][]> newDef,
			int type)
	{
		// Assume new definition is equal to existing one until we find out otherwise
		boolean equal = true;

		int newDefLength = (newDef.getValue()).length;

		if (prevDef.size() == newDefLength)
		{
			for (int i = 0; i < newDefLength && equal; i++)
			{
				switch (type)
				{
				case DATABASE:
					// The table name is always the first element in the array for table searches
					equal = prevDef.contains((newDef.getValue())[i][0]);
					break;
				case TABLE:
					// The field name is always the first element in array & must be appended to
					// type
					equal = prevDef.contains((newDef.getValue())[i][0] + " - "
							+ (newDef.getValue())[i][1]);
					if (!equal)
					{
						System.out.println("Equal comparison fails on field " + i + ", "
								+ (newDef.getValue())[i][0] + " - " + (newDef.getValue())[i][1]);
					}
					break;
				case PROC:
					System.out
							.println("SQL Client Model schema duplicity check not yet implemented for PROCEDURES/FUNCTIONS");
					break;
				case VIEW:
					System.out
							.println("SQL Client Model schema duplicity check not yet implemented for VIEWS");
					break;
				}
			}
		}
		else
		{
			System.out.println("Equal comparison fails on number of attrs, " + prevDef.size()
					+ " versus " + newDefLength);
			equal = false;
		}

		return equal;
	}

	/**
	 * Execute SQL Query in a new thread
	 */
	public void executeMySQLQuery(final String selectedAgent, final String query)
	{
		// Add the loading jobs
		final int jobId = sqlClient.addJob(Language.getLabelText("LoadingJobs.ExecuteMySQLQuery"));
		sqlClient.setButtonsEnabled(false);

		new Thread()
		{
			private KeyValuePair<String[], String[][]> table;

			public void run()
			{
				boolean success = false;
				int attempts = 0;

				// The catch block returns unless the connection was re-established, in which case
				// the query is tried once more.
				while ((success == false) && (attempts < 2))
				{
					try
					{
						attempts++;

						table = ims.executeMySQLQuery(selectedAgent, query, true,
								null, null, Form.getUserBank().getUsername());

						success = true;

						// A null result is replaced by a single-cell error table, which is then
						// shown like any other result.
						if (table == null)
						{
							table = new KeyValuePair<String[], String[][]>(null,
									new String[][] { { Language
											.getLabelText("SQLClientModel.Error.Unknown") } });
							sqlClient.setButtonsEnabled(true);
							break;
						}
					}
					catch (Exception e)
					{
						// The job is removed and the buttons re-enabled before returning, because
						// the final UI update is skipped.

						if (e.toString().contains("java.net.ConnectException") || e.toString().contains("java.rmi.NoSuchObjectException"))
						{
							System.out.println("ConnectException detected - " + e);

							String message = establishConnection();
							if (message == null)
							{
								System.out
										.println("Automaticaly re-established the server connection");

								if (attempts < 2)
								{
									continue;
								}
								printException(
										Window.frame,
										Language.getLabelText("SQLClientModel.Error.FailedExecuteQuery"),
										e, false, true);
							}
							else
							{
								System.out
										.println("Error re-establishing the server connection, "
												+ message);

								printException(
										Window.frame,
										Language.getLabelText("ConcertServer.Connect.FailedAutoReconnect"),
										e, false, true);
							}
						}
						else
						{
							printException(
									Window.frame,
									Language.getLabelText("SQLClientModel.Error.FailedExecuteQuery"),
									e, false, true);
						}

						sqlClient.setButtonsEnabled(true);
						sqlClient.removeJob(jobId);
						return;
					}
				}

				// The job removal and table display run on the Swing event thread because the
				// query runs on this worker thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						sqlClient.removeJob(jobId);

						sqlClient.createTable(table);

						sqlClient.setButtonsEnabled(true);
					}
				});
			}
		}.start();
	}

	/**
	 * Return root of schema tree
	 * 
	 * @return Model provided data for the JTree
	 */
	public DefaultMutableTreeNode getRootNode()
	{
		return root;
	}

	/**
	 * Return just set of databases
	 * 
	 * @return Set of database names
	 */
	public Set<String> getDatabases()
	{
		// This returns the live key set, which changes while a load is running.
		return tableCache.keySet();
	}

	/**
	 * Return the set of tables associated with a database
	 * 
	 * @param dbName
	 * @return List of table names for given db
	 */
	public TreeSet<String> getTables(String dbName)
	{
		return tableCache.get(dbName);
	}

	public HashMap<String, TreeSet<String>> getAllTables()
	{
		return tableCache;
	}

	/**
	 * Return associated fields for a table
	 * 
	 * @param table
	 * @return List of field names for given table
	 */
	public TreeSet<String> getFields(String table)
	{
		return fieldCache.get(table);
	}

	public HashMap<String, TreeSet<String>> getAllFields(String table)
	{
		return fieldCache;
	}

	public String getCorrectCaseDbName(String name)
	{
		// The lookup is case-insensitive. It gives null for names that were never loaded.
		return correctDbNames.get(name.toLowerCase());
	}

	public String getCorrectCaseTableName(String name)
	{
		return correctTableNames.get(name.toLowerCase());
	}

	public boolean isTable(String name)
	{
		// The check is by exact table name. Schema names and differently cased names do not match.
		return fieldCache.keySet().contains(name);
	}
}
