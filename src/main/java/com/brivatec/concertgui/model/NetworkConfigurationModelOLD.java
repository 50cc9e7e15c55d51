/*
 * Debounces node-name auto-suggest queries and looks up a DN from a managed object name for a
 * network configuration viewer. Keystrokes passed to interruptAutoSuggestTimer record the text and
 * restart a 750 ms Swing timer. When the timer fires, getAutoSuggestResults queries the IMS on a
 * worker thread and passes the results to the viewer's runnable on the event thread.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationViewerOLD;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

@SuppressWarnings("javadoc")
public abstract class NetworkConfigurationModelOLD extends FormModel
{
	/**
	 * Set true by a keystroke and false by a zero char; the timer action fetches only while it is
	 * true.
	 */
	private boolean				stopTimedWait		= false;
	private ActionListener		timerAction;
	private Timer				timer;
	private String				currentString;

	private NetworkConfigurationViewerOLD	viewer;

	public NetworkConfigurationModelOLD(NetworkConfigurationViewerOLD viewer)
	{
		this.viewer = viewer;
		createAutoSuggestTimer();
	}

	private void createAutoSuggestTimer()
	{
		timerAction = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Check flag to see if we've given up waiting.
				if (!stopTimedWait)
				{
					return;
				}

				// Fetch the auto-complete suggestions.
				timer.stop();
				getAutoSuggestResults(currentString, viewer.getAutoSuggestRunnable());
			}
		};

		// The first and repeat delays are both 750 ms, and the action stops the timer, so one
		// fetch follows each burst of typing.
		timer = new Timer(750, timerAction);
		timer.setInitialDelay(750);
	}

	public void interruptAutoSuggestTimer(char keyPressed)
	{
		// A zero char cancels: with the flag set false, the direct call to the action returns
		// without fetching.
		if (keyPressed == (char) 0)
		{
			timer.stop();
			stopTimedWait = false;	// This is placed before timerAction so that
									// the timer is interrupted before execution.
			timerAction.actionPerformed(null);
			return;
		}
		else
		{
			// The pressed key is appended to the field text, e.g. field "ab" and key 'c' give
			// "abc".
			currentString = viewer.getIdFieldText() + keyPressed;
			stopTimedWait = true;
		}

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

	/**
	 * @param moName
	 *            IMS Managed Object Name
	 */
	public void getDNFromMOName(final String moName)
	{
		new Thread()
		{

			// Held as a field so the event-thread Runnable below can read the result.
			private String dn = null;

			@Override
			public void run()
			{
				try
				{
					dn = getIms().getDNFromMOName(viewer.getTopologyAgentId(), moName);
				}
				catch (Exception e)
				{
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveDNFromMOName");
					printException(Window.frame, message, e, false, true);
					return;
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// A null or empty DN leaves the viewer unchanged.
						if (dn != null && !dn.isEmpty())
						{
							viewer.triggerNewDN(dn);
						}
					}
				});
			}
		}.start();
	}

	public void getAutoSuggestResults(final String text, final ParameterizedRunnable<ArrayList<KeyValuePair<String, String>>> autoSuggestRunnable)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					autoSuggestRunnable.setParameter(getIms().getNodeAutoSuggestResults(viewer.getTopologyAgentId(), text));
				}
				catch (Exception e)
				{
					String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveSuggestions");
					printException(Window.frame, message, e, false, true);
					// On failure the runnable is not scheduled, so the viewer gets no results for
					// this text.
					return;
				}
				SwingUtilities.invokeLater(autoSuggestRunnable);
			}
		}.start();
	}

}
