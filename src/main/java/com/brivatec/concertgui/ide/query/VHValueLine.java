package com.brivatec.concertgui.ide.query;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.BracketLabel;
import com.brivatec.concertgui.ide.NegationLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The GUI representation of a Value Line. Components to enter
 * values to criterion objects in the querybox.
 *
 */
public class VHValueLine extends Form {
  private JPanel valuePanel;
  private JTextField valueField;
  private JComboBox operatorBox;
  private JComboBox attributeBox;
  private JComboBox logicalBox;
  private BracketLabel openLabel;
  private BracketLabel closedLabel;
  private NegationLabel negateLabel;
  private static final String ATTRIBUTE_TO_SELECT = "ATTRIBUTE_TO_SELECT";

  public static String CONTAINS    = "contains";
  public static String MATCHREGEX   = "match regex";
  public static String STARTSWITH  = "starts with";
  public static String ENDSWITH    = "ends with";

  private String[] allLabels = {
    "", "=", "!=", "<", ">", "<=", ">=", CONTAINS, STARTSWITH, ENDSWITH, MATCHREGEX
  };

  private String[] logicalLabels = {"", "AND", "OR", "XOR"};

  private static final String[] SQL_OPERATORS = {
    "", "=", "!=", "<", ">", "<=", ">=", CONTAINS, STARTSWITH, ENDSWITH, MATCHREGEX
  };

  private static final String[] SQL_LOGICALS = {"", "AND", "OR", "XOR"};

  /** Creates a new instance of VHValueLine - Value Line containers */
  public VHValueLine(boolean enableComponents) {
    operatorBox = new JComboBox(allLabels);
    operatorBox.setEnabled(enableComponents);

    // The attribute box needs to showtool tips which are equal to the attributes
    // selected for it.
    attributeBox = new JComboBox(new String[] {""}){
      // Every selection, including programmatic ones, updates the tooltip so that long attribute
      // names remain readable.
      public void setSelectedItem(Object o) {
        String selected=o.toString();
        setToolTipText(selected);
        super.setSelectedItem(o);
      }
    };

    attributeBox.setEnabled(enableComponents);
    logicalBox = new JComboBox(logicalLabels);
    logicalBox.setEnabled(false);

    valueField = new JTextField("");
    valuePanel = createBorderedComponent(valueField, 200, 5, 0);
    JPanel empty = new JPanel(null);
    empty.setPreferredSize(new Dimension(5, 0));

    // Brackets, Attributes, Negations etc.
    JPanel valueReqsPanel = createHorizontalBoxPanel();
    valueReqsPanel.add(openLabel = new BracketLabel("("));
    valueReqsPanel.add(createBorderedJComponent(attributeBox, 185, 5 , 5));
    valueReqsPanel.add(negateLabel = new NegationLabel());
    valueReqsPanel.add(createBorderedJComponent(operatorBox, 125, 5 , 5));
    valueReqsPanel.add(valueField);
    valueReqsPanel.add(empty);
    valueReqsPanel.add(closedLabel = new BracketLabel(")"));
    valueReqsPanel.add(createBorderedJComponent(logicalBox, 80, 5 , 0));

    setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
    add(valueReqsPanel, BorderLayout.CENTER);
  }

  public void fillAttributeBox(String[] attributeNames){
    String selectedAttribute = (String)attributeBox.getSelectedItem();
    attributeBox.removeAllItems();
    attributeBox.addItem("");
    for (String attributeName : attributeNames){
      attributeBox.addItem(attributeName);
    }
    // A name stored by setAttrToSelect takes priority over the previous selection and is consumed
    // once, so a later refill falls back to keeping the current choice.
    if (attributeBox.getClientProperty(ATTRIBUTE_TO_SELECT) != null)
    {
      attributeBox.setSelectedItem((String)attributeBox.getClientProperty(ATTRIBUTE_TO_SELECT));
      attributeBox.putClientProperty(ATTRIBUTE_TO_SELECT, null);
    } else
    {
      attributeBox.setSelectedItem(selectedAttribute);
    }
   // The empty first entry maps to no tooltip instead of an empty one.
   String selectedItem = (String)attributeBox.getSelectedItem(); 
   attributeBox.setToolTipText(selectedItem.isEmpty() ? null:selectedItem);
  }
  
  public synchronized void setAttrToSelect(String attrToSelect)
  {
    // Before the box has been filled the name is not in the model, so selecting it directly would
    // have no effect. It is parked until fillAttributeBox runs.
    if (comboContains(attributeBox.getModel(), attrToSelect))
    {
       attributeBox.setSelectedItem(attrToSelect);
    } else
    {
       // Remember the attribute until the box is filled
       attributeBox.putClientProperty(ATTRIBUTE_TO_SELECT, attrToSelect);
    }   
  }

  private JComponent createBorderedJComponent(JComponent comp, int width, int leftBorder, int rightBorder) {
    comp.setPreferredSize(new Dimension(width, 22));
    comp.setBorder(BorderFactory.createEmptyBorder(0, leftBorder, 0, rightBorder));
    return comp;
  }

  public JTextField getValueField() {
    return valueField;
  }
  public JPanel getValuePanel() {
    return valuePanel;
  }
  public JComboBox getMOCBox() {
    return attributeBox;
  }
  public JComboBox getOperatorBox() {
    return  operatorBox;
  }
  public JComboBox getLogicalBox() {
    return logicalBox;
  }
  public BracketLabel getOpenLabel() {
    return openLabel;
  }
  public BracketLabel getClosedLabel() {
    return closedLabel;
  }
  public NegationLabel getNegateLabel() {
    return negateLabel;
  }

  /** Clears and reinitializes the container. */
  public void reset() {
    openLabel.setBracketCount(0);
    attributeBox.setSelectedIndex(0);
    negateLabel.setNegateEnabled(false);
    operatorBox.setSelectedIndex(0);
    valueField.setText("");
    closedLabel.setBracketCount(0);
    logicalBox.setSelectedIndex(0);
    updateUI();
  }

  /** Loads the string representation of the object. 
   *  Returns true if successful, false otherwise.
   */
  public boolean loadValueLine(String concertFormat) {
    // Fields are separated by the literal token "[,]", so a value may contain commas. Because
    // split drops trailing empty strings, a line whose logical is empty yields six parts, not
    // seven.
    String[] parts = concertFormat.split("\\[,\\]");

    // A valueline must be split into at least six
    if (parts.length < 6) {
      return false;
    }
    // The bracket counts must be integers
    int openBracketCount=0;
    int closedBracketCount=0;
    
    try
    {
      // Counts are parsed before any component changes, so a malformed line returns false with the
      // display left as it was.
      openBracketCount=Integer.parseInt(parts[0]);
      closedBracketCount=Integer.parseInt(parts[5]);
    } catch (Exception e)
    {
      return false;
    }

    openLabel.setBracketCount(openBracketCount);
    closedLabel.setBracketCount(closedBracketCount);

    // Only the exact text "1" turns negation on; any other value turns it off.
    negateLabel.setNegateEnabled(parts[2].equals("1"));
    if (!parts[1].isEmpty()){ 
      //Try for the box to see if it exists
      setAttrToSelect(parts[1]);
    }

    // An empty operator or logical leaves the current selection in place rather than clearing it.
    if (!parts[3].isEmpty()){
      operatorBox.setSelectedItem(parts[3]);
    }
    if (parts.length == 7 && !parts[6].isEmpty()){
      logicalBox.setSelectedItem(parts[6]);
    }
    valueField.setText(parts[4]);

    return true;
  }
// open[,]attribute[,]negated[,]operator[,]value[,]closed[,]logical
  /** Generates the concert format represenation of the value line. */
  public String generateConcertFormat() {
    // Index 0 is the blank entry in both boxes. A line without an attribute, an operator or a
    // non-blank value produces null instead of a partial record.
    if (attributeBox.getSelectedIndex() == 0 || operatorBox.getSelectedIndex() == 0 || valueField.getText().trim().isEmpty())
    {
      return null;
    }
    
    StringBuilder concertFormat=new StringBuilder();
    concertFormat.append(openLabel.getBracketCount());
    concertFormat.append("[,]");
    concertFormat.append(attributeBox.getSelectedItem());
    concertFormat.append("[,]");
    concertFormat.append(negateLabel.isNegateEnabled() ? 1:0);
    concertFormat.append("[,]");
    concertFormat.append(operatorBox.getSelectedItem());
    concertFormat.append("[,]");
    concertFormat.append(valueField.getText());
    concertFormat.append("[,]");
    concertFormat.append(closedLabel.getBracketCount());
    concertFormat.append("[,]");
    concertFormat.append(logicalBox.getSelectedItem());
    
    return concertFormat.toString();
  }

  /** Returns true if a combo box contains a particular object, false otherwise. */
  public boolean comboContains(ComboBoxModel model, Object o) {
    int size = model.getSize();
    for (int i = 0; i < size; i++) {
      Object obj = model.getElementAt(i);
      // This calls equals on the model element, so a null element would throw.
      if (obj.equals(o)) return true;
    }
    return false;
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    openLabel.setEnabled(enabled);
    attributeBox.setEnabled(enabled);
    negateLabel.setEnabled(enabled);
    operatorBox.setEnabled(enabled);
    // The field is made read-only rather than disabled, so its text stays selectable.
    valueField.setEditable(enabled);
    closedLabel.setEnabled(enabled);
    logicalBox.setEnabled(enabled);
  }

  /** Escapes single quotes so the text stays inside an SQL string literal. */
  private static String escapeSqlLiteral(String text) {
    // Doubling a quote keeps it inside the literal; for example, O'Neil becomes 'O''Neil'.
    return text.replace("'", "''");
  }

  /** Returns the bracket repeated by the count in the text; a text that is not an integer gives none. */
  private static String repeatBracket(String countText, String bracket) {
    int count;
    try {
      count = Integer.parseInt(countText);
    } catch (NumberFormatException e) {
      count = 0;
    }
    StringBuilder brackets = new StringBuilder();
    for (int i = 0; i < count; i++) {
      brackets.append(bracket);
    }
    return brackets.toString();
  }

  /** Returns true if the text is one of the given labels. */
  private static boolean isKnownLabel(String[] labels, String text) {
    return Arrays.asList(labels).contains(text);
  }

  /** Generates the SQL code that represents the value line for a string in Concert Format. */
  public static String getValueLinesSQL(String valueLinesStr) {
    StringBuilder valueLineStr=new StringBuilder("("); // Its parenthesis time
    String[] valueLines=null;
    
    if (valueLinesStr != null && !valueLinesStr.isEmpty())
    {
      // Value lines are joined by "[,VL]". A null or empty input gives no lines and so leads to
      // the null result below.
      valueLines=valueLinesStr.split("\\[,VL\\]");
    } else
    {
      valueLines = new String[]{};
    }

    for(String valueLine : valueLines)
    {
      String[] valueLineParts = valueLine.split("\\[,\\]");

      // If the string isn't valid (bad format), clear / set up to fail immediately
      if ((valueLineParts.length != 6 && valueLineParts.length != 7)
          || !isKnownLabel(SQL_OPERATORS, valueLineParts[3])
          || (valueLineParts.length == 7 && !isKnownLabel(SQL_LOGICALS, valueLineParts[6])))
      {
        valueLineStr.delete(0, valueLineStr.length());
        break;
      }

      // See if the last logical is there... it may not be for the last valueLine
      boolean hasLogical = valueLineParts.length == 7;

      // Boolean to track whether or not to append the end parens for the negation
      boolean isNegated = false;

      valueLineStr.append("(");

      // Each value line becomes:
      //  ( [(] [(NOT (] ?? = 'attribute' AND ? operator 'value' [))] [)] ) [logical]

      // Add an opening paren for each open bracket of the line
      valueLineStr.append(repeatBracket(valueLineParts[0], "("));

      // Add the negation portion, if applicable
      if (valueLineParts[2].equals("1"))
      {
        valueLineStr.append("(NOT (");
        isNegated = true;
      }

      valueLineStr.append("?? = '");
      valueLineStr.append(escapeSqlLiteral(valueLineParts[1])); // Attribute name
      valueLineStr.append("'");
      valueLineStr.append(" AND ");
      // The single "?" and the double "??" are emitted as text for whatever consumes this SQL.
      valueLineStr.append("? ");

      boolean wildcardEndForLikeOp = false;
      boolean standardEndForLikeOp = false;
      
      if(valueLineParts[3].equals(CONTAINS))              
      {
        valueLineStr.append("LIKE '%");
        wildcardEndForLikeOp = true;
      }
      else if(valueLineParts[3].equals(STARTSWITH))
      {
        valueLineStr.append("LIKE '");
        wildcardEndForLikeOp = true;
      }
      else if(valueLineParts[3].equals(ENDSWITH))
      {
        valueLineStr.append("LIKE '%");
        standardEndForLikeOp = true;
      }
      else if (valueLineParts[3].equals(MATCHREGEX))
      {
        valueLineStr.append("REGEXP '");
        standardEndForLikeOp = true;
      } else 
      {
        valueLineStr.append(valueLineParts[3]);
      }
      
      if (wildcardEndForLikeOp)
      {
        valueLineStr.append(escapeSqlLiteral(valueLineParts[4]));
        valueLineStr.append("%' ");
      } else if (standardEndForLikeOp)
      {
        valueLineStr.append(escapeSqlLiteral(valueLineParts[4]));
        valueLineStr.append("' ");      
      } else
      {
        valueLineStr.append(" '");
        valueLineStr.append(escapeSqlLiteral(valueLineParts[4]));
        valueLineStr.append("'");
      }
      

      // End the not bracket
      if (isNegated)
      {
        valueLineStr.append("))");
      }

      valueLineStr.append(repeatBracket(valueLineParts[5], ")"));
      valueLineStr.append(" ");

      valueLineStr.append(")");

      if (hasLogical)
      {
        valueLineStr.append(" ");
        valueLineStr.append(valueLineParts[6]);
        valueLineStr.append(" ");
      }
    }

    // A length of 1 means only the leading "(" was written, because the input had no lines.
    if (valueLineStr.length() == 1) // If its only the start then kill it
    {
      valueLineStr.deleteCharAt(0);
    } else // If not, close it off
    {
      valueLineStr.append(")");
    }

    // If invalid, return null
    return (valueLineStr.length() < 3) ? null : valueLineStr.toString();
  }
}
