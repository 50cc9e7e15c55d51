/*
 * Fetches runtime information from the server on a background thread as soon as the model is
 * built, and shows it in the given screen. A job is added to the screen before the thread starts
 * and removed once text is set, either in the failure branch or in a task queued on the Swing
 * event thread. An empty result shows a no-data label instead.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.RuntimeInfo;

import javax.swing.SwingUtilities;

public class RuntimeInfoModel extends FormModel {
	
	public RuntimeInfoModel(final RuntimeInfo runtimeScreen) {
		final int jobId = runtimeScreen.addJob(Language.getLabelText("LoadingJobs.GetRuntimeInfo"));
		new Thread() {

			String info = "";

			public void run() {
				try {
					info = getIms().getRuntimeInfo();
				} catch (Exception e) {
					runtimeScreen.removeJob(jobId);
					runtimeScreen.setStatusMessage(Form.DATA_LOAD_FAILED);
					runtimeScreen.setText(Language.getLabelText("RuntimeInfo.Error.RetrieveFailed"));
					printException(Window.frame, Language.getLabelText("RuntimeInfo.Error.RetrieveFailed"), e, false,
							true);
					// Returning here keeps the event-thread task from running after a failure, so
					// the job is removed only once.
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						if (info.isEmpty()) {
							runtimeScreen.setText(Language.getLabelText("RunitmeInfo.NoData"));
						} else {
							runtimeScreen.setText(info);
						}
						runtimeScreen.removeJob(jobId);
					}
				});
			}
		}.start();
	}


}
