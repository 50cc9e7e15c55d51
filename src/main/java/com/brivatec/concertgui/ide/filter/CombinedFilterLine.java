package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.language.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Extension of the {@link FilterLine} form component, the
 * <code>CombinedFilterLine</code> adds support for filter references through a
 * dropdown list of filters.
 */
public class CombinedFilterLine extends FilterLine {
	/**
	 * Starts empty; items are filled in by the owning form through getFilterBox.
	 */
	private JComboBox filterBox = new JComboBox<String>();
	
	/**
	 * Sets up the inherited superclass, then replaces part of the line with a
	 * combo box of filters and a button for showing the selected filter.
	 * 
	 * @param combinedFilterScreen
	 *            -- the parenting combined filter form, used to retrieve data
	 * @param enableComponents
	 *            -- setting for enabling the components in the line
	 * @param filterName
	 *            -- name of the filter
	 */
	public CombinedFilterLine(final CombinedFilter combinedFilterScreen,
			boolean enableComponents, String filterName) {
		super(enableComponents);
		final JButton showFilter = new JButton(Language.getLabelText
				("CombinedFilter.ShowFilter"));
		showFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				combinedFilterScreen.getModel().loadFilterToDialog(
						(String) filterBox.getSelectedItem());
			}
		});
		// Stays disabled until an item with non-empty text is selected in the combo box.
		showFilter.setEnabled(false);
		
		// The button is added at the end before the removals, so the indices removed below refer
		// to the parent's original layout.
		content.add(createBorderedComponent(showFilter, 110, 5, 0));
		// Removal runs from the highest index down so earlier removals do not shift the later
		// indices.
		content.remove(4);
		content.remove(3);
		content.remove(1);
		((JPanel) content.getComponent(1)).setBorder(
				BorderFactory.createEmptyBorder(0, 5, 1, 5));
		filterBox.setPreferredSize(new Dimension(10, 22));
		filterBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Selecting an empty entry disables the button, so loadFilterToDialog is not
				// called with an empty name.
				showFilter.setEnabled(!((String) e.getItem()).isEmpty());
			}
		});
		
		JPanel entryPanel = new JPanel(new BorderLayout());
		entryPanel.add(filterBox, BorderLayout.CENTER);
		entryPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		// Placed at index 2, between the remaining parent components and the show button.
		content.add(entryPanel, 2);
		content.updateUI();
		setPreferredSize(new Dimension(10, 32));
	}
	
	/**
	 * Retrieves the combo box component being used by this line object.
	 * 
	 * @return a combo box component
	 */
	public JComboBox getFilterBox() {
		return filterBox;
	}
}
