package com.brivatec.concertgui.treetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a JTreeTable.  It extends TreeModel
 * to add methods for obtaining the number of columns, the name of the
 * columns, the type of the columns,and the values in the columns for
 * a particular node.  You can get to the JTree component of the
 * tree table with that TreeTable's getTree method.
 */
public interface TreeTableModel extends TreeModel {

  /**
   * Returns the number of columns.
   *
   * @return the number of columns
   */
  public int getColumnCount();

  /**
   * Returns the name for column number <code>column</code>.
   *
   * @param column  column
   * @return the name of the column
   */
  public String getColumnName(int column);

  /**
   * Returns the type for column number <code>column</code>.
   *
   * @param column  column
   * @return the type of the column
   */
  public Class getColumnClass(int column);

  /**
   * Returns the value to be displayed for node <code>node</code>,
   * at column number <code>column</code>.
   *
   * @param node  node
   * @param column  column
   * @return the value to be displayed for the column
   */
  public Object getValueAt(Object node, int column);

  /**
   * Indicates whether the the value for node <code>node</code>,
   * at column number <code>column</code> is editable.
   *
   * @param node  node
   * @param column  column
   * @return a boolean indicating whether the node and column are editable
   */
  public boolean isCellEditable(Object node, int column);

  /**
   * Sets the value for node <code>node</code>,
   * at column number <code>column</code>.
   *
   * @param aValue value
   * @param node  node
   * @param column  column
   */
  public void setValueAt(Object aValue, Object node, int column);
}
