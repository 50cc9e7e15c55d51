package com.brivatec.concertgui.ide;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.filter.FilterForm;
import com.brivatec.concertgui.ide.query.QueryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.util.Images;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * Custom JFrame component for all the {@link FilterForm} and
 * {@link QueryForm} class instances.
 */
public class IDEWindow extends JFrame {
	private IDEWindow window;
	private boolean disposed = false;
	private WindowListener windowListener;
	
	// Windows are grouped under keys
	public static final int RULE_KEY = 0;
	public static final int FILTER_KEY = 1;
	
	private Form form;
	private int key;
	
	/**
	 * Creates a <code>Form</code> object based on the key value. A
	 * {@link FilterForm} is created if the key is marked for filter, else the
	 * default {@link QueryForm} is created.
	 * 
	 * @param key
	 *            indicates the type of the window being created
	 */
	public IDEWindow(int key) {
		super(Language.getLabelText(key == FILTER_KEY ?
				"IDEWindow.Filter.Title" : "IDEWindow.Rule.Title"));
		this.key = key;
		// Kept so the anonymous listener can dispose the frame.
		window = this;
		// Any key other than FILTER_KEY gets a QueryForm, which is what the casts in the close
		// listener and getVHQueryForm rely on.
		form = new QueryForm(this);
		if (key == FILTER_KEY)
			form = new FilterForm(this);
		setContentPane(form);
		getContentPane().setPreferredSize(new Dimension(920, 580));
		setIconImage(Images.TITLE_PIC);
		// Closing is left to the listener, so the form can veto it when the user keeps unsaved
		// changes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// Disposes only when the form's discardAndContinue returns true, and marks the window
		// disposed first so isDisposed reflects it.
		windowListener = new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				boolean exit = key == FILTER_KEY ?
						((FilterForm)form).discardAndContinue() :
							((QueryForm) form).discardAndContinue();
				if (exit) {
					disposed = true;
					window.dispose();
				}
			}
		};
		setMinimumSize(new Dimension(720, 560));
		addWindowListener(windowListener);
		pack();
		setVisible(true);
	}
	
	/**
	 * Checks if the current window is already disposed/closed.
	 * 
	 * @return true if the window is already disposed, false otherwise.
	 */
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Flags/unflags the window as disposed.
	 * 
	 * @param disposed
	 *            true if the window is flagged disposed, false otherwise.
	 */
	public void setDisposed(boolean disposed) {
		this.disposed = disposed;
	}

	/**
	 * Retrieves a reference to the underlying <code>FilterForm</code> instance.
	 * 
	 * @return a <code>FilterForm</code> object if the window is a filter editor,
	 *         or null otherwise.
	 */
	public FilterForm getFilterForm() {
		if (key == FILTER_KEY)
			return ((FilterForm) form);
		else
			return null;
	}
	
	/**
	 * Retrieves a reference to the underlying <code>QueryForm</code>
	 * instance.
	 * 
	 * @return a <code>QueryForm</code> object if window is a rule editor, or
	 *         null otherwise.
	 */
	public QueryForm getVHQueryForm() {
		// Returns null for any key other than RULE_KEY, including unknown keys even though the
		// form is a QueryForm.
		if (key == RULE_KEY)
			return ((QueryForm) form);
		else
			return null;
	}
	
	/**
	 * Requests the window to close, as if the user closed it. The window is
	 * only disposed if the form agrees to discard its changes.
	 */
	public void requestClose(WindowEvent event) {
		// Runs the same discard check as the title bar close button; the event is passed straight
		// to the listener.
		windowListener.windowClosing(event);
	}
}
