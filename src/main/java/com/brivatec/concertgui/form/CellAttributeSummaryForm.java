/*
 * Shows the attributes of one managed object, or of several side by side, in a Swing table with a
 * name column and one value column per object, whose model ignores edits. Each constructor turns
 * name/value pairs into a row array, masking userSpecificInfo and wrapping DN values in
 * FormattedDNString, then calls createTable. createTable builds the model, the per-cell editors,
 * the renderers, the header and an optional pop-out button. The comparison map and the searched
 * name and value are fields that the name-column renderer reads on each paint. The search terms
 * are also passed to the LeftDotRenderer that draws the value columns, and click handlers for DN
 * cells are swapped in afterwards through the two mouse-adapter setters.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.CellAttributeSummary;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.NetworkConfigurationAttributeViewer;
import com.brivatec.concertgui.util.AttributeEditor;
import com.brivatec.concertgui.util.FormattedDNString;
import com.brivatec.concertgui.util.LeftDotRenderer;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class CellAttributeSummaryForm extends Form {

  /**
   * Maps attribute name to a reference value; when non-empty, the name cell of a row whose column
   * 1 value differs from its entry is painted pink, while rows without an entry stay white.
   */
  private HashMap<String, String> comparisonAttributes;
  /**
   * Search terms set through the setters below; null or empty means no search on that part.
   */
  private String searchedAttrValue = null;
  private String searchedAttrName = null;
  private MouseAdapter leftClickMouseAdapter, rightClickMouseAdapter;
  private JTable table;
  private LeftDotRenderer ldr;
  /**
   * Optional; when set, its model marks attributes as modified, which makes their rows read-only
   * and gives them the shared editor.
   */
  private NetworkConfigurationAttributeViewer viewer = null;

  public CellAttributeSummaryForm(ArrayList<NameValuePair> attrs,
      final String name, boolean allowPopOut) {
    this(attrs, name, allowPopOut, null);
  }

  public CellAttributeSummaryForm(ArrayList<NameValuePair> attrs,
      final String name, boolean allowPopOut,
      NetworkConfigurationAttributeViewer theViewer) {

    this.viewer = theViewer;

    // A null list yields a table with headers and no rows.
    ArrayList<NameValuePair> attributes = (attrs == null) ? new ArrayList<NameValuePair>() : attrs;

    String[] cols = new String[] {Language.getLabelText("CellAttributeSummaryForm.AttributeName"),
        Language.getLabelText("CellAttributeSummaryForm.Value")};
    Object[][] data = new Object[attributes.size()][2];

    for(int i = 0; i < data.length; i++) {
      data[i][0] = attributes.get(i).getName();
      // The value of userSpecificInfo is never shown; the cell holds *** instead.
      if (((String)data[i][0]).equals("userSpecificInfo")) {
    	  data[i][1] = "***";
      } else {
    	  data[i][1] = (String)attributes.get(i).getValue();
      }
      // DN values become FormattedDNString with the same text for both arguments, and
      // isCellEditable then refuses edits on those cells.
      if(data[i][1] instanceof String && TopologyUtils.isDN(data[i][1].toString()))
        data[i][1] = new FormattedDNString(data[i][1].toString(), data[i][1].toString());
    }

    createTable(data, cols, attributes, allowPopOut, name);
  }

  /**
   * Creates a multi-column attribute summary for 1 or more cells
   *
   * @param attrs An array list of attributes that contains an array
   *        list for each MO
   * @param names The column names for the MOs
   * @param theViewer The viewer owning the attribute model, may be null
   */
  public CellAttributeSummaryForm(ArrayList<ArrayList<NameValuePair>> attrs,
      String[] names, NetworkConfigurationAttributeViewer theViewer) {

	    this.viewer = theViewer;

    ArrayList<ArrayList<NameValuePair>> attributes =
        (attrs == null) ? new ArrayList<ArrayList<NameValuePair>>() : attrs;

    String[] cols = new String[names.length + 1];
    cols[0] = Language.getLabelText("CellAttributeSummaryForm.AttributeName");

    for(int i = 1; i <= names.length; i++)
      cols[i] = names[i - 1];

    Object[][] data = null;

    if (attributes.size() > 0) {
      // One row per pair in the first list, plus one column per object and the name column. Object
      // j-1 is read by the same row index, so each list must hold at least as many pairs as the
      // first, in the same order, and the names come only from the first list. Example: two lists
      // of three pairs give a 3 by 3 array.
      data = new Object[attributes.get(0).size()][attributes.size() + 1];

      for(int i = 0; i < data.length; i++) {
        data[i][0] = attributes.get(0).get(i).getName();

        for(int j = 1; j < data[0].length; j++) {
          data[i][j] = (String)attributes.get(j - 1).get(i).getValue();
          if(data[i][j] instanceof String
              && TopologyUtils.isDN(data[i][j].toString()))
            data[i][j] = new FormattedDNString(data[i][j].toString(),
                data[i][j].toString());
        }
      }

      // names[0] becomes the DN whose MOC picks the editor type; the pop-out button is not offered
      // here.
      createTable(data, cols, attributes.get(0), false, names[0]);
    } else {
      // With no objects the table has no rows, and the first header shows the NoMOs text.
      data = new Object[0][0];
      cols[0] = Language.getLabelText("CellAttributeSummaryForm.NoMOs");
      createTable(data, cols, new ArrayList<NameValuePair>(0), false, "");

    }
  }

  private void createTable(Object[][] data, String[] cols,
      final ArrayList<NameValuePair> attributes, boolean allowPopOut,
      final String name) {

    // setValueAt does nothing, so editors can never change the stored data.
    DefaultTableModel tableModel = new DefaultTableModel(data, cols) {
      public void setValueAt(Object value, int rowIndex, int columnIndex) {
      }

      public boolean isCellEditable(int rowIndex, int vColIndex) {
        Object val = getValueAt(rowIndex, vColIndex);
        // A cell is locked when it holds a DN, or when the viewer reports the row's attribute,
        // read from model column 0, as modified with an empty first argument.
        if (val instanceof FormattedDNString || viewer != null
            && viewer.getModel().isModified("", (String) getValueAt(rowIndex, 0))) {
          return false;
        }
        return true;
      }
    };

    final AttributeEditor copyOnlyEditor = new AttributeEditor();
    table = new JTable(tableModel) {
      public TableCellEditor getCellEditor(int row, int tableColumn) {
        // The view column is mapped to the model so that the choice follows the data column.
        int column = convertColumnIndexToModel(tableColumn);

        // Value columns get a fresh editor on each call, except column 1 of a modified attribute;
        // the name column and that case fall through to the shared editor.
        if (column != 0 && ! (column == 1 && viewer != null && viewer.getModel().isModified("", (String)getValueAt(row, 0))) ) {
          String moc = TopologyUtils.getMOCforDN(name);
          AttributeEditor editor = null;
          // Only these MOCs of the form's DN get the three-argument editor, given the viewer's
          // model or null; any other MOC, or a name that yields no MOC, gets a plain
          // AttributeEditor.
          if (moc != null &&
        		  (moc.equals("UtranCell") || moc.equals("vsDataUtranCell") ||
        		   moc.equals("vsDataFach") || moc.equals("vsDataHsdsch") ||
        		   moc.equals("vsDataPch") || moc.equals("vsDataRach") ||
        		   moc.equals("vsDataEul"))) {
        	  if (viewer != null) {
        		  editor = new AttributeEditor(true, viewer.getModel(), 1);
        	  } else {
        		  editor = new AttributeEditor(true, null, 1);
        	  }
          } else {
        	  editor = new AttributeEditor();
          }
          return editor;
        }

        return copyOnlyEditor;
      }
    };
    // Sorting changes the view row order; the renderers below read values through the table, so
    // they use view rows consistently.
    table.setRowSorter(new TableRowSorter<DefaultTableModel>(tableModel));

    table.getColumnModel().getColumn(0).setCellEditor(new AttributeEditor());

    JPanel panel = new JPanel(new BorderLayout());
    // The table sits unwrapped at the top of a panel, so it keeps its preferred height and its
    // header has to be added separately.
    panel.add(table, BorderLayout.NORTH);

    DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {

      @Override
      public Component getTableCellRendererComponent(JTable t, Object value,
          boolean isSelected, boolean hasFocus, int row, int column) {

        JLabel renderedLabel = (JLabel)super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);

        // Comparison colouring runs first; the search colouring below replaces it when a search
        // name is set.
        if(comparisonAttributes != null && !comparisonAttributes.isEmpty()) {
          String attributeName = table.getValueAt(row, 0).toString();
          String attributeValue = table.getValueAt(row, 1).toString();

          String currentValue = comparisonAttributes.get(attributeName);

          if(currentValue == null || currentValue.equals(attributeValue))
            renderedLabel.setBackground(Color.white);
          else
            renderedLabel.setBackground(new Color(244, 175, 175));

        }

        // With both a name and a value: an exact name match gives orange for an exact value and
        // yellow for a value that matches ignoring case. A name that matches only ignoring case
        // gives yellow for a value that matches ignoring case. Anything else is white. Example:
        // name max%Power with value 10 turns maxTxPower=10 orange and MAXTXPOWER=10 yellow.
        if(searchedAttrName != null && ! searchedAttrName.isEmpty() &&
            searchedAttrValue != null && ! searchedAttrValue.isEmpty()) {
          // "%" acts as a wildcard, turned into ".*". The rest of the name is matched literally.
          if(table.getValueAt(row, 0).toString().matches(toWildcardRegex(searchedAttrName))) {
            if(table.getValueAt(row, 1).toString().equals(searchedAttrValue))
              renderedLabel.setBackground(Color.ORANGE);
            else if(table.getValueAt(row, 1).toString()
                .equalsIgnoreCase(searchedAttrValue))
              renderedLabel.setBackground(Color.YELLOW);
            else
              renderedLabel.setBackground(Color.white);
          } else if(table.getValueAt(row, 0).toString()
              .matches("(?i)" + toWildcardRegex(searchedAttrName))) {
            if(table.getValueAt(row, 1).toString()
                .equalsIgnoreCase(searchedAttrValue))
              renderedLabel.setBackground(Color.YELLOW);
            else
              renderedLabel.setBackground(Color.white);
          } else
            renderedLabel.setBackground(Color.white);
        } else if (searchedAttrName != null && ! searchedAttrName.isEmpty()) {
          // Name-only search: orange for a case-sensitive wildcard match, yellow for one that
          // matches only ignoring case, white otherwise.
          if(table.getValueAt(row, 0).toString().matches(toWildcardRegex(searchedAttrName)))
            renderedLabel.setBackground(Color.ORANGE);
          else if(table.getValueAt(row, 0).toString().matches("(?i)" + toWildcardRegex(searchedAttrName))) {
            renderedLabel.setBackground(Color.YELLOW);
          } else
            renderedLabel.setBackground(Color.white);
        }


        // Adds a five-pixel left inset to every name cell.
        renderedLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        return renderedLabel;
      }

    };

    // The name column starts at 150 pixels and can shrink to zero or grow to 500.
    TableColumn attrName = table.getColumnModel().getColumn(0);
    attrName.setMinWidth(0);
    attrName.setMaxWidth(500);
    attrName.setPreferredWidth(150);
    attrName.setCellRenderer(dtcr);
    attrName.setCellEditor(copyOnlyEditor);
    table.getTableHeader().setReorderingAllowed(false);

    // Without a scroll pane JTable does not place its header, so it is put above the panel here.
    add(table.getTableHeader(), BorderLayout.PAGE_START);
    table.setFillsViewportHeight(true);
    add(panel, BorderLayout.CENTER);


    // Draws all value columns with short DNs; it receives the search terms through the setters.
    ldr = new LeftDotRenderer(viewer);
    ldr.setShowFullDN(false);


    TableHeaderRenderer hdrRenderer = new TableHeaderRenderer(table);

    for(int i = 1; i < cols.length; i++) {
      table.getColumnModel().getColumn(i).setMinWidth(0);
      table.getColumnModel().getColumn(i).setPreferredWidth(150);
      table.getColumnModel().getColumn(i).setCellRenderer(ldr);
      table.getTableHeader().setDefaultRenderer(hdrRenderer);
    }

    // The pop-out opens a CellAttributeSummary dialog on the same pair list and DN.
    if(allowPopOut) {

      JButton popout = new JButton(Language.getLabelText("CellAttributeSummaryForm.PopOut"));
      popout.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          new CellAttributeSummary(Window.frame, attributes, name);
        }
      });

      add(popout, BorderLayout.SOUTH);
    }
  }

  public JTable getTable() {
    return table;
  }

  /** The searched attribute name as a regex: "%" stands for any text, the rest is matched literally. */
  public static String toWildcardRegex(String s) {
    StringBuilder sb = new StringBuilder();
    // The limit of -1 keeps empty parts, so a leading or trailing % still adds .*. Example:
    // max%Power becomes \Qmax\E.*\QPower\E, and text with no % becomes one quoted block.
    String[] parts = s.split("%", -1);
    for(int i = 0; i < parts.length; i++) {
      if(i > 0)
        sb.append(".*");
      sb.append(Pattern.quote(parts[i]));
    }
    return sb.toString();
  }

  public void setComparisonAttributes(HashMap<String, String> comparisonAttributes) {
    this.comparisonAttributes = comparisonAttributes;
  }

  public void setSearchedAttrName(String attrName) {
    this.searchedAttrName = attrName;
    // ldr exists once any constructor has returned, since each one calls createTable.
    ldr.setSearchedAttrName(searchedAttrName);
  }

  public String getSearchedAttrName() {
    return searchedAttrName;
  }

  public void setSearchedAttrValue(String attrValue) {
    this.searchedAttrValue = attrValue;
    ldr.setSearchedAttrValue(searchedAttrValue);
  }

  public String getSearchedAttrValue() {
    return searchedAttrValue;
  }

  public void setLeftClickDNMouseAdapterRunnable(ParameterizedRunnable<String> pr) {
    // Removing the previous adapter first keeps only one left-click handler installed; on the
    // first call the field is null and nothing is removed.
    table.removeMouseListener(leftClickMouseAdapter);
    table.addMouseListener(leftClickMouseAdapter = TopologyUtils
        .getLeftClickDNCellMouseAdapter(table, pr));
  }

  public void setRightClickDNMouseAdapterRunnable(ParameterizedRunnable<String> pr) {
    // Same replacement scheme for right clicks, with null as the third argument.
    table.removeMouseListener(rightClickMouseAdapter);
    table.addMouseListener(rightClickMouseAdapter = TopologyUtils
        .getRightClickDNCellMouseAdapter(table, pr, null));

  }

  public class TableHeaderRenderer implements TableCellRenderer {
    DefaultTableCellRenderer renderer;

    public TableHeaderRenderer(JTable table) {
      // Reuses the header's default renderer instance, so each branch below resets the alignment
      // and tooltip that an earlier column may have set.
      renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
    }

    public Component getTableCellRendererComponent(JTable t, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

      String dn = (String)value;
      if (column > 0) {
        // Example: SubNetwork=A,MeContext=B shows MeContext=B right-aligned, with the full text as
        // its tooltip.
        if(dn.contains(",")) {
          dn = dn.substring(dn.lastIndexOf(',') + 1);
          renderer.setText(dn);
          renderer.setHorizontalAlignment(SwingConstants.RIGHT);
          renderer.setToolTipText((String)value);
        } else {
          renderer.setHorizontalAlignment(SwingConstants.CENTER);
          renderer.setToolTipText(null);
        }
      } else {
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setHorizontalTextPosition(SwingConstants.RIGHT);
        renderer.setToolTipText(null);
      }

      return renderer.getTableCellRendererComponent(t, dn, isSelected,
          hasFocus, row, column);
    }
  }
}
