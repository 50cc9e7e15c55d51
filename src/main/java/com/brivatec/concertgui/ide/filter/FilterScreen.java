/*
 * Base form for filter editing screens: it holds the filter model taken from the owning
 * FilterForm, a title label, and state for an include/exclude toggle, a filter name prompt and
 * storm settings. Subclasses build the content and must set filterIF, because each toggle change
 * calls filterIF.generateFilterText with the form's selected radio button. Threshold, cool-off and
 * interval start at -1 and are filled in by subclasses such as StormFilter when saving.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FilterModel;
import com.brivatec.concertgui.util.Constants;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class FilterScreen extends Form
{
	public static final int SQL_KEY = 0;
	public static final int TCLX_KEY = 1;
	public static final int JAVA_KEY = 2;

	protected int threshold = -1;
	protected int coolOff = -1;
	protected int stormInterval = -1;

	protected FilterModel model;
	protected FilterScreenIF filterIF;

	protected JPanel content;
	protected FilterForm form;

	/**
	 * True while Include is selected and false for Exclude; set by the toggle listener.
	 */
	protected boolean passing = true;

	protected JRadioButton include;
	protected JRadioButton exclude;

	protected JLabel titleLabel;
	protected JLabel logicalLabel;

	/**
	 * Static, so one setting governs the toggle buttons of every screen whose toggle panel is
	 * built afterwards.
	 */
	protected static boolean enableComponents = true;

	public FilterScreen(String name, FilterForm form)
	{
		this.form = form;
		model = form.getFilterModel();

		titleLabel = createLabel(Language.getLabelText("FilterScreen.Title") + name + "'",
								Constants.DD_BLUE_DARK,12);
		logicalLabel = new JLabel(Language.getLabelText("FilterForm.Label.Logical"),SwingConstants.LEADING);
		logicalLabel.setEnabled(false);
	}

	public JPanel createTogglePanel()
	{
		JPanel box = new JPanel(new FlowLayout(FlowLayout.LEADING));
		final String includeText = Language.getLabelText("FilterForm.Label.Include");
		final String excludeText = Language.getLabelText("FilterForm.Label.Exclude");
		include = new JRadioButton(includeText);
		exclude = new JRadioButton(excludeText);
		ButtonGroup group = new ButtonGroup();
		group.add(include);
		group.add(exclude);
		// Selected before the listener is attached, so building the panel does not call
		// generateFilterText.
		include.setSelected(true);

		ItemListener listener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					String name = ((JRadioButton)e.getItem()).getText();

					if (name.equals(includeText))
						passing = true;
					else if (name.equals(excludeText))
						passing = false;

					filterIF.generateFilterText(form.getSelectedRadioButton());
				}
			}
		};

		include.addItemListener(listener);
		include.setEnabled(enableComponents);

		exclude.addItemListener(listener);
		exclude.setEnabled(enableComponents);

		box.add(include);
		box.add(exclude);

		return box;
	}

	/**
	 * Repeats the prompt until the user cancels, enters an unused name of 1 to 32 characters, or
	 * enters a name already in use. Cancel returns null at once; a duplicate shows an error and
	 * also returns null.
	 */
	protected String showInputFilter()
	{
		String filterId = null;

		do
		{
			filterId = JOptionPane.showInputDialog(form.getWindow(),
				Language.getLabelText("FilterForm.Label.InputName"));

			if (filterId == null)
				return null;

			if (filterId.isEmpty() || filterId.length() > 32)
			{
				JOptionPane.showMessageDialog(form.getWindow(),
					Language.getLabelText("FilterForm.Error.InvalidName"));

				// ask again
				filterId = "";
				// continue jumps to the loop test, which asks again because filterId is now empty.
				continue;
			}

			for (String aFilterId : form.getAllFilterIDs())
			{
				if (filterId.equals(aFilterId))
				{
					JOptionPane.showMessageDialog(form.getWindow(),
						Language.getLabelText("FilterForm.Error.FilterNameExists"));
					filterId = null;
					break;
				}
			}

		} while (filterId != null && filterId.isEmpty());

		return filterId;
	}

	/**
	 * Joins the space-separated tokens, e.g. "a b  c" gives "abc"; tabs and other whitespace are
	 * kept.
	 */
	protected String removeSpaces(String s)
	{
		StringTokenizer st = new StringTokenizer(s, " ", false);
		String t = "";

		while (st.hasMoreElements())
		{
			t += st.nextElement();
		}

		return t;
	}

}
