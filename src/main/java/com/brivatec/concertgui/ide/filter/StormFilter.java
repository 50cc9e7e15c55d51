/*
 * Extends the tap filter screen with three storm settings, threshold, cool-off and interval,
 * entered as whole numbers. The constructor places their panel second in content, after the first
 * component the superclass put there. save, load and clearForm handle the three fields around the
 * superclass call, and discardAndContinue compares them with the last loaded filter before
 * deferring to the superclass.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.language.Language;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StormFilter extends TapFilter
{
	private JTextField thresholdField;
	private JTextField coolOffField;
	private JTextField stormIntervalField;

	public StormFilter(String name, FilterForm form)
	{
		super(name, form);

		// Makes the toggle listener inherited from FilterScreen call this screen's
		// generateFilterText.
		filterIF = this;

		JPanel stormForm = createForm(new String[]{
			Language.getLabelText("StormFilter.Threshold"),
			Language.getLabelText("StormFilter.CoolOff"),
			Language.getLabelText("StormFilter.Interval")},true,10);

		stormForm.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));

		JPanel stormPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		stormPanel.add(stormForm);

		thresholdField = textFields[0];
		coolOffField = textFields[1];
		stormIntervalField = textFields[2];

		// Rebuilds content with the storm panel inserted second: components A, B, C become A,
		// storm panel, B, C.
		Component[] tapComponents = content.getComponents();

		content.removeAll();

		content.add(tapComponents[0]);
		content.add(stormPanel);

		for (int i = 1; i < tapComponents.length; i++)
		{
			content.add(tapComponents[i]);
		}

		content.updateUI();
	}

	/**
	 * Empty or unparsable fields count as -1, the value load shows as blank. With nothing loaded,
	 * any value of 0 or more (e.g. threshold "5") triggers the discard warning, as does a loaded
	 * filter whose values differ; otherwise the superclass checks decide.
	 */
	public boolean discardAndContinue()
	{
		int th = -1, co = -1, si = -1;

		try { th = Integer.parseInt(thresholdField.getText()); } catch (NumberFormatException e) {}
		try { co = Integer.parseInt(coolOffField.getText()); } catch (NumberFormatException e) {}
		try { si = Integer.parseInt(stormIntervalField.getText()); } catch (NumberFormatException e) {}

		if ((lastLoaded == null && (th > -1 || co > -1 || si > -1))
			|| ((lastLoaded != null) && (lastLoaded.getThreshold() != th
				|| lastLoaded.getCoolOff() != co
				|| lastLoaded.getStormInterval() != si)))
		{
			return showDiscardWarning();
		}
		else
		{
			return super.discardAndContinue();
		}
	}

	/**
	 * Interval is optional and becomes -1 when it is not a number. Threshold and cool-off must
	 * both parse, or an error is reported and nothing is saved, not even by the superclass.
	 */
	public void save()
	{
		int th=0, co=0, si=0;

		try { si = Integer.parseInt(stormIntervalField.getText()); } catch (NumberFormatException nfe) { si = -1; }

		try
		{
			th = Integer.parseInt(thresholdField.getText());
			co = Integer.parseInt(coolOffField.getText());
		}
		catch (NumberFormatException nfe)
		{
			form.reportError(Language.getLabelText("StormFilter.Error.InvalidEntry"));
			return;
		}

		threshold = th;
		coolOff = co;
		stormInterval = si;
		super.save();
	}

	public void load(FilterObject filter)
	{
		super.load(filter);

		// Values below 0 are shown as an empty field.
		thresholdField.setText(filter.getThreshold()>-1 ? filter.getThreshold()+"" : "");
		coolOffField.setText(filter.getCoolOff()>-1 ? filter.getCoolOff()+"" : "");
		stormIntervalField.setText(filter.getStormInterval()>-1 ? filter.getStormInterval()+"" : "");
	}

	public void clearForm()
	{
		thresholdField.setText("");
		coolOffField.setText("");
		stormIntervalField.setText("");

		super.clearForm();
	}
}
