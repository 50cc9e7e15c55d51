package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationSearchIF;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Search model: after a 750 ms pause in typing, runs either an SQL query or a node auto-suggest
 * fetch.
 */
@SuppressWarnings("javadoc")
public class NetworkConfigurationSearchModel extends FormModel
{
	public ActionListener						timerAction;
	private Timer								timer;
	private NetworkConfigurationSearchIF		netConfIF;

	/**
	 * The listener stops the timer on its first fire, so only the initial delay matters.
	 */
	private static final int					INITIAL_DELAY	= 750;

	public NetworkConfigurationSearchModel(NetworkConfigurationSearchIF netConfIF)
	{
		this.netConfIF = netConfIF;
		createAutoSuggestTimer();
	}

	private void createAutoSuggestTimer()
	{
		timerAction = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Fetch the auto-complete suggestions.
				timer.stop();
				// Empty text fetches nothing and the suggestion runnable is not run.
				if (netConfIF.getSearchText().isEmpty())
				{
					return;
				}

				/*
				 * Check for the search text to see if it is a select query to retrieve
				 * suggestions or not. We assume the text to be SQL if it starts with
				 * "select ". If it is, then we send it to getSqlSearchResults
				 * or else we send it to getAutoSuggestResults
				 */

				String searchText = netConfIF.getSearchText();

				// The prefix match is case-sensitive, so "SELECT ..." goes to auto-suggest.
				if (searchText.startsWith("select "))
				{

					getSqlSearchResults(searchText, netConfIF.getAutoSuggestRunnable());

				}
				else
				{
					getAutoSuggestResults(searchText, netConfIF.getAutoSuggestRunnable());
				}
			}
		};

		timer = new Timer(INITIAL_DELAY, timerAction);
		timer.setInitialDelay(INITIAL_DELAY);
	}

	/**
	 * False cancels any pending fetch; true restarts the delay so the fetch fires 750 ms after the
	 * last call.
	 */
	public void interruptAutoSuggestTimer(boolean keepAlive)
	{
		if (!keepAlive)
		{
			timer.stop();
			return;
		}
		else
		{
			// If timer is already ticking, reset it.
			if (timer.isRunning())
			{
				timer.restart();
			}
			else
			{
				timer.start();
			}
		}
	}

	/**
	 * Results are set on a worker thread and the runnable runs on the event thread; on failure it
	 * never runs.
	 */
	public void getAutoSuggestResults(final String text, final ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> autoSuggestRunnable)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					autoSuggestRunnable.setParameter(getIms().getNodeAutoSuggestResults(netConfIF.getTopologyAgentId(), text));
				}
				catch (Exception e)
				{
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveSuggestions");
					printException(Window.frame, message, e, false, true);
					return;
				}
				SwingUtilities.invokeLater(autoSuggestRunnable);
			}
		}.start();
	}

	public void getSqlSearchResults(final String text, final ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> autoSuggestRunnable)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					System.out.println("SQL is " + text);

					/*
					 * The query is run as a select query, which returns a table of
					 * results which we shall output.
					 * 
					 * The meaning of each parameter is:
					 * Topology agent Id;
					 * the query itself;
					 * boolean to indicate whether the SQL is a select operation or not;
					 * userName parameter;
					 * password parameter;
					 * userName;
					 */

					KeyValuePair<String[], String[][]> table = getIms().executeMySQLQuery(netConfIF.getTopologyAgentId(), text, true, null, null,
							Form.getUserBank().getUsername());
					autoSuggestRunnable.setParameter(convertSqlResultToSearchScreenData(table));
				}
				catch (Exception e)
				{
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveSuggestions");
					printException(Window.frame, message, e, false, true);
					return;
				}
				SwingUtilities.invokeLater(autoSuggestRunnable);
			}
		}.start();
	}

	private ArrayList<KeyValuePair<String, String>> convertSqlResultToSearchScreenData(
			KeyValuePair<String[], String[][]> table)
	{
		// A missing or empty header, or exactly one row with one column, is shown as an error from
		// cell [0][0] and gives an empty list.
		ArrayList<KeyValuePair<String, String>> screenData = new ArrayList<KeyValuePair<String, String>>();

		/*
		 * The table holds the output of the SQL query which may or may not contain the
		 * expected data. So, check for this and show the corresponding error if not.
		 * 
		 * For each row, the second column is used as key and the first column as value.
		 */

		if (table.getKey() == null || table.getKey().length == 0 || (table.getValue().length == 1 && table.getValue()[0].length == 1))
		{

			// The error message is taken from the first cell of the result.
			printException(Window.frame, Language.getLabelText("TopologyModel.Error.FailedRetrieveSuggestions"), new Exception(table.getValue()[0][0]),
					false, true);
		}
		else if (table.getValue().length > 0)
		{
			for (int rows = 0; rows < table.getValue().length; rows++)
			{
				// Rows need at least two columns and extra columns are ignored, e.g. row {"42",
				// "nodeA"} gives key "nodeA" and value "42".
				screenData.add(new KeyValuePair<String, String>(table.getValue()[rows][1], table.getValue()[rows][0]));
			}
		}
		return screenData;
	}

}
