package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.OverviewModel;
import com.brivatec.concertgui.treetable.JTreeTable;
import com.brivatec.concertgui.treetable.SolutionTreeModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.SolutionTreeRenderer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Overview of all solutions: solution, agent, controller and dataset as a tree-table with the
 * state and info of each row.
 */
public class Overview extends Form {

	private OverviewModel model;
	private JPanel content;
	private JScrollPane treeView;

	public Overview() {

		super();

		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();

		content = new JPanel(new BorderLayout());
		content.add(createPanelForComponent(createLabel(Language.getLabelText("Overview.Title"), Constants.DD_BLUE, 14)),
				BorderLayout.NORTH);
		treeView = createQuickScrollPane(createMessagePanel(Language.getLabelText("AgentTree.LoadingMessage")));
		content.add(treeView, BorderLayout.CENTER);
		add(content, BorderLayout.CENTER);
		setPreferredSize(getFrameSize());

		model = new OverviewModel(this);
	}

	/**
	 * Called by OverviewModel once the tree is built; replaces the loading message with the
	 * tree-table, fully expanded.
	 */
	public void drawTreeTable(SolutionTreeModel solutionTreeModel) {
		solutionTreeModel.setCellData(model);
		JTreeTable treeTable = new JTreeTable(solutionTreeModel);
		JTree tree = treeTable.getTree();
		tree.setCellRenderer(new SolutionTreeRenderer());
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(300);
		treeTable.getColumnModel().getColumn(1).setPreferredWidth(80);
		treeTable.getColumnModel().getColumn(2).setPreferredWidth(400);

		content.remove(treeView);
		content.add(treeView = createQuickScrollPane(treeTable), BorderLayout.CENTER);
		content.revalidate();
		content.repaint();
	}
}
