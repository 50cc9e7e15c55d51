package com.brivatec.concertgui.treetable;

import com.brivatec.concertgui.model.OverviewModel;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree-table model of the solution tree: the name column is the tree, the state and info columns
 * come from the overview model, whose rows follow the order the tree was built in (pre-order).
 */
public class SolutionTreeModel extends DefaultTreeModel implements TreeTableModel {

	private static final String[] COLUMNS = {"Name", "State", "Info"};

	private HashMap<Object, Integer> rows = new HashMap<Object, Integer>();
	private OverviewModel cellData;

	public SolutionTreeModel(DefaultMutableTreeNode root) {
		super(root);
		int row = 0;
		for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
			rows.put(e.nextElement(), row++);
		}
	}

	public void setCellData(OverviewModel overviewModel) {
		cellData = overviewModel;
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Class getColumnClass(int column) {
		return column == 0 ? TreeTableModel.class : String.class;
	}

	public Object getValueAt(Object node, int column) {
		if (column == 0) {
			return node;
		}
		return cellData.getCellData(rows.get(node), column);
	}

	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	public void setValueAt(Object aValue, Object node, int column) {
	}
}
