package com.brivatec.concertgui.treetable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose first column shows a tree. The table rows are the visible rows of the tree (see
 * getTree), the other columns come from the TreeTableModel. A click on a node's handle, or a
 * double click on its row, expands or collapses the node.
 */
public class JTreeTable extends JTable {

	private static final int INDENT = 16;

	private final JTree tree;

	public JTreeTable(final TreeTableModel treeTableModel) {
		tree = new JTree(treeTableModel);
		final AbstractTableModel rows = new AbstractTableModel() {
			public int getRowCount() {
				return tree.getRowCount();
			}

			public int getColumnCount() {
				return treeTableModel.getColumnCount();
			}

			public String getColumnName(int column) {
				return treeTableModel.getColumnName(column);
			}

			public Object getValueAt(int row, int column) {
				return treeTableModel.getValueAt(tree.getPathForRow(row).getLastPathComponent(), column);
			}
		};
		setModel(rows);
		getTableHeader().setReorderingAllowed(false);
		getColumnModel().getColumn(0).setCellRenderer(new NameRenderer());

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) {
				rows.fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				rows.fireTableDataChanged();
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row < 0 || columnAtPoint(e.getPoint()) != 0) {
					return;
				}
				// The handle sits just left of the node, one indent per level below the root.
				int handleX = (tree.getPathForRow(row).getPathCount() - 1) * INDENT;
				int x = e.getX() - getCellRect(row, 0, false).x;
				if (e.getClickCount() == 2 || (x >= handleX && x < handleX + INDENT)) {
					if (tree.isExpanded(row)) {
						tree.collapseRow(row);
					}
					else {
						tree.expandRow(row);
					}
				}
			}
		});
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Draws the name column: indent, expand/collapse handle, then the tree's own cell renderer.
	 */
	private class NameRenderer extends JPanel implements TableCellRenderer {

		private final JLabel handle = new JLabel();

		NameRenderer() {
			super(new BorderLayout());
			handle.setPreferredSize(new Dimension(INDENT, 0));
			add(handle, BorderLayout.WEST);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			boolean leaf = tree.getModel().isLeaf(value);
			boolean expanded = tree.isExpanded(row);
			handle.setIcon(leaf ? null : UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
			setBorder(BorderFactory.createEmptyBorder(0, (tree.getPathForRow(row).getPathCount() - 1) * INDENT, 0, 0));
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			if (getComponentCount() > 1) {
				remove(1);
			}
			add(tree.getCellRenderer().getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row,
					hasFocus), BorderLayout.CENTER);
			return this;
		}
	}
}
