/*
 * Lists the query rules that match a search text. The constructor builds a loading title and an
 * empty results panel, then asks the model to search, passing itself as the target for the
 * results. showSearchResults turns each match into a striped, hoverable label. Pressing a label
 * switches the form's editor to the one that fits the rule type and loads that rule by its id.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.QueryModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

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

public class QuerySearch extends Form {
	private QueryModel model;
	private BasicQueryForm form;

	private JLabel titleLabel;
	private JPanel resultsPanel;

	public QuerySearch(String searchText, BasicQueryForm form) {
		this.form = form;
		this.model = form.getModel();
		resultsPanel = createVerticalBoxPanel();
		
		JPanel content = new JPanel(new BorderLayout());
		// Placing the results at NORTH of a BorderLayout keeps the rows at their natural height
		// instead of stretching them to fill the scroll pane.
		content.add(resultsPanel, BorderLayout.NORTH);
		
		// titleLabel is assigned inline inside the add call.
		add(createPanelForComponent(titleLabel = 
				createLabel(Language.getLabelText("RuleSearch.Loading"), Constants.DD_BLUE, 13)),
				BorderLayout.NORTH);
		add(createQuickScrollPane(content), BorderLayout.CENTER);
		// The search starts only after every component is built, so the results target is complete
		// when the search begins.
		model.searchQueriesForValue(this, searchText);
	}
	
	/**
	 * Rebuilds the list from scratch, because removeAll clears earlier results; the title shows
	 * the match count, so an empty array gives a count of 0 and no rows.
	 */
	public void showSearchResults(VHRuleParams[] params) {
		titleLabel.setText(Language.getFormattedString(
				new Object[] { params.length },
				"RuleSearch.Results"));
		resultsPanel.removeAll();
		Color[] colours = {Color.white,new Color(233, 239, 248)};
		for(int i = 0; i < params.length; i++) {
			final VHRuleParams current = params[i];
			final JLabel resultLine = new JLabel(current.getVHRuleID());
			resultLine.setFont(new Font("Arial", Font.BOLD, 13));
			resultLine.setHorizontalAlignment(SwingConstants.LEADING);
			resultLine.setOpaque(true);
			// Even indexes get white and odd indexes get pale blue, which stripes the rows.
			resultLine.setBackground((i % 2 == 0) ? colours[0] : colours[1]);
			resultLine.addMouseListener(new MouseAdapter() {
				private Border border = BorderFactory.createLineBorder(Color.green.brighter(), 1);
				@Override
				public void mouseEntered(MouseEvent e) {
					resultLine.setBorder(border);
					resultLine.updateUI();
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					resultLine.setBorder(null);
					resultLine.updateUI();
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					// "plain" opens an SQLInputForm, "standard" a VHQuery and "report" a
					// ReportGroup; any other type keeps the current panel but still loads the
					// rule.
					if(current.getRuleType().equals("plain")) {
						form.changeQueryPanel(new SQLInputForm("", null, form, false));
					} else if(current.getRuleType().equals("standard")) {
						form.changeQueryPanel(new VHQuery("", "", form, false, false));
					} else if(current.getRuleType().equals("report")) {
						form.changeQueryPanel(new ReportGroup("", null, null, form, false));
					}
					// The label text is the rule's VHRuleID, so the rule is loaded by that id,
					// with null as the first argument.
					model.loadQuery(null, resultLine.getText());
				}
			});
			resultLine.setFocusable(true);
			resultsPanel.add(createPanelForComponent(resultLine));
		}
		// Refreshes the panel after its children were removed and added.
		resultsPanel.updateUI();
	}
}
