package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.language.Language;

/**
 * A {@link FilterLine} whose operator choices are the assignments and
 * modifications used by corrective filters.
 */
public class CorrectiveFilterLine extends FilterLine
{
	public CorrectiveFilterLine(boolean enableComponents)
	{
		super(enableComponents);
		
		/* Give super object the basic components that will be used by the array handler */
		basicLabels = (new String[] { "", "=" });
		stringLabels = (new String[] { "", "=", Language.getLabelText("CorrectiveFilterLine.Append"), Language.getLabelText("CorrectiveFilterLine.Prepend"), Language.getLabelText("CorrectiveFilterLine.ReplaceFirst"), Language.getLabelText("CorrectiveFilterLine.ReplaceAll") });
		integerLabels = (new String[] { "", "=", Language.getLabelText("CorrectiveFilterLine.Increment"), Language.getLabelText("CorrectiveFilterLine.Decrement"), Language.getLabelText("CorrectiveFilterLine.Divide"), Language.getLabelText("CorrectiveFilterLine.Multiply") });
		// Time fields offer only increment and decrement; there is no plain assignment.
		timeLabels = (new String[] { "", Language.getLabelText("CorrectiveFilterLine.Increment"), Language.getLabelText("CorrectiveFilterLine.Decrement") });
		
		// Removal runs from the highest index down so each index still refers to the parent's
		// original layout.
		content.remove(6);
		content.remove(5);
		content.remove(2);
		content.remove(0);
		content.updateUI();
		
		// Set to match the layout left after the four removals.
		componentIndex = 2;
	}
}
