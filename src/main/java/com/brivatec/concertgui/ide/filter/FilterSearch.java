/*
 * Shows the filters matching a search value. The constructor shows a loading title and hands this
 * screen and the text to the model's search; showSearchResults then fills the list from an array
 * of filter ids. Each id becomes a striped row, and pressing a row asks the model to load that
 * filter.
 */
package com.brivatec.concertgui.ide.filter;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FilterModel;
import com.brivatec.concertgui.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class FilterSearch extends Form
{
	private FilterModel model;
	private JLabel titleLabel;
	private JPanel resultsPanel;

	public FilterSearch(String searchText, FilterModel model)
	{
		this.model = model;

		resultsPanel = createVerticalBoxPanel();

		JPanel content = new JPanel(new BorderLayout());
		content.add(resultsPanel,BorderLayout.NORTH);

		titleLabel = createLabel(Language.getLabelText("FilterSearch.Loading"),
			Constants.DD_BLUE,13);

		add(createPanelForComponent(titleLabel),BorderLayout.NORTH);
		add(createQuickScrollPane(content),BorderLayout.CENTER);

		// Called last, so titleLabel and resultsPanel already exist if results are delivered
		// during the call.
		model.searchFiltersForValue(this,searchText);
	}

	/**
	 * Replaces any earlier results and puts the count in the title; row i is white for even i and
	 * light blue for odd i, so rows alternate starting with white.
	 */
	public void showSearchResults(String[] filterIds)
	{
		titleLabel.setText(
			Language.getFormattedString(new Object[]{filterIds.length},
			"FilterSearch.Results"));

		resultsPanel.removeAll();

		final Color[] colours = {Color.white,new Color(233,239,248)};

		for (int i = 0; i < filterIds.length; i++)
		{
			final JLabel resultLine = new JLabel(filterIds[i]);
			resultLine.setFont(new Font("Arial",Font.BOLD,13));
			resultLine.setHorizontalAlignment(SwingConstants.LEADING);
			resultLine.setOpaque(true);
			resultLine.setBackground((i%2 == 0) ? colours[0] : colours[1]);

			resultLine.addMouseListener(new MouseAdapter()
			{
				// One border per row, shown while the pointer is over the row and removed on exit.
				private Border border = BorderFactory.createLineBorder(
					Color.green.brighter(),1);

				public void mouseEntered(MouseEvent e)
				{
					resultLine.setBorder(border);
					resultLine.updateUI();
				}

				public void mouseExited(MouseEvent e)
				{
					resultLine.setBorder(null);
					resultLine.updateUI();
				}

				// Loads on press rather than click, using the row's text as the filter id.
				public void mousePressed(MouseEvent e)
				{
					model.loadFilter(resultLine.getText());
				}
			});

			resultLine.setFocusable(true);

			resultsPanel.add(createPanelForComponent(resultLine));
		}

		resultsPanel.updateUI();
	}
}
