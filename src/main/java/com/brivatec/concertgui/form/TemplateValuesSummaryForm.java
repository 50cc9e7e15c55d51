/*
 * Shows configuration template rows in an editable Swing table that reads and writes through a
 * ConfigurationTemplateModel, either for one template or as a combined view over several. Each
 * table overrides getValueAt to fetch cells from the model, turning stored type codes such as "s"
 * or "m" into labels. It overrides setValueAt to check the Provisioning permission, turn labels
 * back into codes, seed or clear dependent value cells and write through updateTemplateData. Combo
 * boxes edit level, MOC, parameter and type, and the shared AttributeEditor edits value and
 * comment cells. A mouse-motion listener refills the parameter combo from the hovered row's MOC,
 * and header clicks ask the model to sort, flipping direction when the current sort column is
 * clicked again.
 */
package com.brivatec.concertgui.form;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.ConfigurationTemplateModel;
import com.brivatec.concertgui.screens.TemplateEditor;
import com.brivatec.concertgui.util.AttributeEditor;
import com.brivatec.concertgui.util.FormattedDNString;
import com.brivatec.concertgui.util.Java2sAutoComboBox;
import com.brivatec.concertgui.util.LeftDotRenderer;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.concertgui.util.TopologyUtils;
import com.brivatec.invobroker.utils.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TemplateValuesSummaryForm extends Form {

    /**
     * Assigned by one of the createTable overloads; the DN mouse-adapter setters attach their
     * listeners to it.
     */
    private JTable table;
    /**
     * Receives the searched attribute name and value from the two searched-attribute setters.
     */
    private LeftDotRenderer ldr;
    private HashMap<String, String> comparisonAttributes;
    private String searchedAttrValue;
    private String searchedAttrName;
    /**
     * Kept so each DN setter can remove the adapter it installed last time before adding a new
     * one, so repeated calls replace the handler instead of stacking handlers.
     */
    private MouseAdapter leftClickMouseAdapter;
    private MouseAdapter rightClickMouseAdapter;

    /**
     * Supplies the owning window for message dialogs and the system name (such as "4G" or a
     * "2G"/"3G" prefix) that picks level labels, MOC lists and preferred column widths.
     */
    public TemplateEditor screen;
    /**
     * Shared cell editor for the value and comment columns and for the exceptions template's MOI
     * column; setValueAt also reads its cursor row to restore the row selection.
     */
    public AttributeEditor editor;
    /**
     * Last cell in the parameter column that the hover listener handled; both stay -1 until the
     * first hover, and while either is -1 the blank-restore step is skipped.
     */
    private int prevMouseRow = -1;
    private int prevMouseCol = -1;
    /**
     * Model column that holds parameter names: 2 normally, 3 in the exceptions template where MOI
     * takes column 2; the hover listener reacts only to this column.
     */
    private int paramColumn = -1;
    /**
     * Reset to null before the parameter combo is refilled and set to the hovered row's MOC
     * afterwards, so it stays null when loading fails.
     */
    private String prevMocName = null;
    /**
     * Parameter text of the last hovered cell, captured before the pointer moves on so it can be
     * written back if that cell turns out blank.
     */
    private String prevParamValue = null;
    /**
     * Builds the template values table; a single name shows that template, several names the combined view.
     *
     * @param names the name of the configurations
     */
    public TemplateValuesSummaryForm(final ConfigurationTemplateModel templateModel, ArrayList<String> names, boolean useOriginalValues, TemplateEditor theScreen) {
        // Assigned before createTable runs, because the builders call screen.getSystemName() while
        // configuring columns.
        screen = theScreen;
        // The editor has to exist before createTable, which installs it on the value and comment
        // columns; it is built in the AttributeEditor.TEMPLATE mode.
        editor = new AttributeEditor(true, null, AttributeEditor.TEMPLATE);
        // Exactly one name uses the single-template builder with its type-based editing rules;
        // zero or several names fall through to the combined builder.
        if (names.size() == 1) {
            createTable(templateModel, names.get(0), useOriginalValues);
        } else {
            createTable(templateModel, names, useOriginalValues);
        }
    }

    /**
     * Arranges attribute lists into a grid with an attribute-name column followed by one column
     * per configuration name; this path calls no createTable and sets neither screen nor editor.
     */
    public TemplateValuesSummaryForm(ArrayList<ArrayList<NameValuePair>> attrs,
            String[] names) {
        // A null list is treated as empty, which leads to the no-MOs branch below.
        ArrayList<ArrayList<NameValuePair>> attributes = attrs == null ? new ArrayList<ArrayList<NameValuePair>>() : attrs;

        String cols[] = new String[names.length + 1]; // the first column contains the name of the attributes
        cols[0] = Language.getLabelText("CellAttributeSummaryForm.AttributeName");

        // Header cell i+1 holds name i; for names {"A", "B"} the headers become {attribute-name
        // label, "A", "B"}.
        for (int i=1; i<=names.length; i++) {
            cols[i] = names[i - 1];
        }

        Object data[][] = null;
        if (attributes.size() > 0) {
            // Row count comes from the first list's size and column count from the number of lists
            // plus one, so every list is taken to be as long as the first; for 2 lists of 5
            // attributes the grid is 5 by 3.
            data = new Object[attributes.get(0).size()][attributes.size() + 1];

            for (int i=0;i<data.length;i++) {
                // Attribute names come only from the first list, so row i of every other list is
                // expected to describe the same attribute.
                data[i][0] = attributes.get(0).get(i).getName();
                for (int j=1;j<data[0].length;j++) {
                    // Column j reads list j-1, so the order of the attribute lists has to match
                    // the order of the names array for headers and values to line up.
                    data[i][j] = (String) (attributes.get(j-1).get(i)).getValue();
                    // DN values are wrapped so they can be shown formatted
                    if ((data[i][j] instanceof String) && (TopologyUtils.isDN(data[i][j].toString()))) {
                        data[i][j] = new FormattedDNString(data[i][j].toString(), data[i][j].toString());
                    }
                }
            }
        } else {
            // With no attributes the grid is 0 by 0 and the first header is replaced by the no-MOs
            // label.
            data = new Object[0][0];
            cols[0] = Language.getLabelText("CellAttributeSummaryForm.NoMOs");
        }
    }

    /**
     * Builds the table for one template. The model's data and column names seed a
     * DefaultTableModel that fixes the row and column counts, while the JTable overrides below
     * read and write every cell through templateModel. Assumed layout: 0 level, 1 MOC, 2 parameter
     * (3 in exceptions, where 2 is MOI), 3 type outside exceptions, 4 up to the last column
     * values, last column comment.
     */
    private void createTable(final ConfigurationTemplateModel templateModel, String templateName, boolean useOriginalValues) {
        System.out.println("Creating Table");
        // Every column reports String, so the renderer and any row sorter handle cells as text.
        final DefaultTableModel tableModel = new DefaultTableModel(templateModel.getTemplateData(useOriginalValues, templateName, false), templateModel.getTemplateCols(templateName)) {

            @Override
            public Class getColumnClass(int c) {
                return String.class;
            }
        };
        // The exceptions template has no type column, so it skips the type-based locking, the type
        // translation and the grey-out of value cells.
        final boolean isExceptionTemplate = templateName.equals(ConfigurationTemplateModel.EXCEPTIONS);
        table = new JTable(tableModel) {

            // for Single and Multi types only the first value column can be edited
            @Override
            public boolean isCellEditable(int row, int col) {
                if (!isExceptionTemplate) { // value is != from exceptions templates
                    // getValueAt(row, 3) already returns the label, so the check compares labels,
                    // not codes; for a Multiple row column 4 is editable while 5 and 6 are not,
                    // and Binary, Range and columns outside 4-6 stay editable.
                    if (col>3 && col<7) {
                        String val = (String)getValueAt(row, 3);
                        if ((val.equals("Single")) || (val.equals("Multiple")) || (val.equals("Multi Carrier")) || (val.equals("Multi Sector"))) {
                            return (col==4);
                        }
                    }
                }
                return true;
            }

            // display values from the configuration
            @Override
            public Object getValueAt(int row, int col) {
                // getting the value from the ConfigurationTemplateModel object
                if (templateModel.getTemplateData(templateModel.shouldUseOriginalValues(), templateName, true).length == 0) {
                    return "";
                }
                String val = "";
                try {

                    // The array is fetched again for every cell read with the model's current
                    // original-values flag, so edits made through setValueAt show at once. An
                    // index past the array is caught below and leaves val as "".
                    val = (String)templateModel.getTemplateData(templateModel.shouldUseOriginalValues(), templateName, true)[row][col];
                    if (!templateName.equals(ConfigurationTemplateModel.EXCEPTIONS)) {
                        try {
                            // Column 3 stores a short type code shown as a label: s Single, b
                            // Binary, r Range, m Multiple, mc Multi Carrier, ms Multi Sector; any
                            // other code passes through. A null code throws inside this inner try
                            // and is then blanked by the NULL check below.
                            if (col == 3) {
                                if (val.equals("s")) {
                                    val = "Single";
                                } else if (val.equals("b")) {
                                    val = "Binary";
                                } else if (val.equals("r")) {
                                    val = "Range";
                                } else if (val.equals("m")) {
                                    val = "Multiple";
                                } else if (val.equals("mc")) {
                                    val = "Multi Carrier";
                                } else if (val.equals("ms")) {
                                    val = "Multi Sector";
                                }
                            }
                        } catch (Exception e1) { }
                    }

                    // NULL values are shown as empty cells
                    if ((val == null) || (val.equalsIgnoreCase("NULL"))) {
                        val = "";
                    }

                } catch (ArrayIndexOutOfBoundsException ea) {
                }
                // Returns "" for missing, null or NULL entries, so callers that cast the result
                // and call String methods on it never receive null from this method.
                return val;
            }

            // store an edited value, translating the type labels back to their codes
            @Override
            public void setValueAt(Object value, int row, int col) {
                // Only Provisioning permission levels 1 and 3 may edit; any other level shows a
                // message and drops the edit before the model is touched.
                if ((Form.getAdminPermissions("Provisioning").intValue() != 1) && (Form.getAdminPermissions("Provisioning").intValue() != 3)) {
                    JOptionPane.showMessageDialog(screen.getWindow(), Language.getLabelText("TemplateEditor.Error.InsufficientPriveleges"));
                    return;
                }

                // Switches the model to its edited values before writing, so later reads in
                // getValueAt show the working copy instead of the originals.
                templateModel.shouldUseOriginalValues(false);
                System.out.println("setValueAt() row="+row+", col="+col+", val="+value);

                if (!templateName.equals(ConfigurationTemplateModel.EXCEPTIONS)) {

                    // Type edits arrive as labels and are stored as codes. Picking a type first
                    // rewrites the dependent value columns, and the code itself is stored last by
                    // the shared update call at the end of the method.
                    if (col==3){
                        if (value.equals("Single")) {
                            value = "s";
                            String parVal = (String)getValueAt(row, col+1);
                            // Switching to Single clears column 4 only if it still holds an "eg."
                            // placeholder, but always clears columns 5 and 6, which isCellEditable
                            // locks for Single rows.
                            if ((parVal.startsWith("eg."))) templateModel.updateTemplateData(row, 4, "", templateName);
                            templateModel.updateTemplateData(row, 5, "", templateName);
                            templateModel.updateTemplateData(row, 6, "", templateName);
                        } else if (value.equals("Binary")) {
                            value = "b";
                        } else if (value.equals("Range")) {
                            value = "r";
                        } else if (value.equals("Multiple")) {
                            value = "m";
                            String parVal = (String)getValueAt(row, col+1);
                            // Multi-value types get a pipe-separated example in column 4: empty
                            // becomes "eg. <a>|<b>|<c>", a single value such as 7 becomes "eg.
                            // 7|<b>|<c>", and a value that already contains '|' is kept.
                            if (parVal.isEmpty()) {
                                templateModel.updateTemplateData(row, 4, "eg. <a>|<b>|<c>", templateName);
                            } else if (parVal.indexOf('|') == -1) {
                                templateModel.updateTemplateData(row, 4, "eg. "+parVal+"|<b>|<c>", templateName);
                            }
                            // Columns 5 and 6 are cleared because only column 4 stays editable for
                            // this type.
                            templateModel.updateTemplateData(row, 5, "", templateName);
                            templateModel.updateTemplateData(row, 6, "", templateName);
                        } else if (value.equals("Multi Carrier")) {
                            // Same placeholder and clearing rules as Multiple, stored with code
                            // mc.
                            value = "mc";
                            String parVal = (String)getValueAt(row, col+1);
                            if (parVal.isEmpty()) {
                                templateModel.updateTemplateData(row, 4, "eg. <a>|<b>|<c>", templateName);
                            } else if (parVal.indexOf('|') == -1) {
                                templateModel.updateTemplateData(row, 4, "eg. "+parVal+"|<b>|<c>", templateName);
                            }
                            templateModel.updateTemplateData(row, 5, "", templateName);
                            templateModel.updateTemplateData(row, 6, "", templateName);
                        } else if (value.equals("Multi Sector")) {
                            // Same placeholder and clearing rules as Multiple, stored with code
                            // ms.
                            value = "ms";
                            String parVal = (String)getValueAt(row, col+1);
                            if (parVal.isEmpty()) {
                                templateModel.updateTemplateData(row, 4, "eg. <a>|<b>|<c>", templateName);
                            } else if (parVal.indexOf('|') == -1) {
                                templateModel.updateTemplateData(row, 4, "eg. "+parVal+"|<b>|<c>", templateName);
                            }
                            templateModel.updateTemplateData(row, 5, "", templateName);
                            templateModel.updateTemplateData(row, 6, "", templateName);
                        } else {
                            // An unrecognised label is only logged; it is still written unchanged
                            // by the final update call.
                            System.out.println("Unexpected value TYPE "+value);
                        }
                    } else {
                        // other columns, no need for value control
                    }
                } else {
                    // exceptions template: the date columns must hold valid dates
                    if ((col == 6) || (col == 7)) {
                        // In the exceptions template, columns 6 and 7 hold dates that must match
                        // yyyy-MM-dd; non-lenient parsing also rejects impossible days of the
                        // month.
                        String enteredDate = (String) value;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        format.setLenient(false);
                        try {
                            // Null or empty input is accepted as a blank date and is not parsed.
                            if ((enteredDate != null) && (!enteredDate.equals(""))) {
                                format.parse(enteredDate);
                            }
                        } catch (ParseException e) {
                            JOptionPane.showMessageDialog(screen.getWindow(), Language.getLabelText("TemplateEditor.Error.InvalidDateFormat"));
                            // An invalid date is replaced by today's date in the same pattern
                            // rather than refused, so the stored cell is either blank or a
                            // parseable date.
                            value = format.format(new Date());
                        }
                    }
                }

                // Selects the row that the attribute editor reports as its cursor row before the
                // model write; -1 means there is none and the selection is left alone.
                int actualRow = editor.getCursorRow();
                if (actualRow != -1) table.setRowSelectionInterval(actualRow, actualRow);
                // Every branch that passed the permission check ends here, so translated codes,
                // checked dates and other columns' values are all stored through the model.
                templateModel.updateTemplateData(row, col, value, templateName);
            }

            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend) {
                // Selecting a value or comment column (index above 3) starts editing at once, so
                // one click opens the attribute editor; focus is then transferred away from the
                // table.
                super.changeSelection(row, column, toggle, extend);
                if (column>3) this.editCellAt(row, column);
                this.transferFocus();
            }

        };

        // Columns keep their set widths instead of being squeezed to fit the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The last index is the comment column and indexes 4 up to it are value columns; later
        // loops and the comment setup depend on this count.
        int numColumns = table.getColumnModel().getColumnCount();

        JPanel panel = new JPanel(new BorderLayout());
        // The table sits at the top of its own panel; its header is added to this form separately
        // further down.
        panel.add(table, BorderLayout.NORTH);

        // One renderer shared by all configured columns: columns 0-3 get a tinted, left-aligned
        // background, the last template column is white and left-aligned, and value columns are
        // centred.
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel renderedLabel = (JLabel) super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
                if (column<4) {
                    renderedLabel.setBackground(new Color(245, 250, 250));
                    renderedLabel.setHorizontalAlignment(SwingConstants.LEFT);
                } else if (column == templateModel.getTemplateCols(templateName).length-1) {
                    renderedLabel.setBackground(Color.white);
                    renderedLabel.setHorizontalAlignment(SwingConstants.LEFT);
                } else {
                    renderedLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    // The row's type label is read here; "Single" or any label starting with
                    // "Multi" greys value columns 5 and 6 outside exceptions, matching the cells
                    // isCellEditable locks.
                    final boolean typeIsSingleOrMulti = (table.getValueAt(row, 3).equals("Single") || ((String)table.getValueAt(row, 3)).startsWith("Multi"));
                    if ((!isExceptionTemplate) && (column==5 || column==6) && typeIsSingleOrMulti) {
                        renderedLabel.setBackground(new Color(245, 245, 245));
                    } else {
                        renderedLabel.setBackground(Color.white);
                    }
                }
                // Every cell gets 5 pixels of left padding.
                renderedLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
                return renderedLabel;
            };
        };

        PopupMenuListener pml = new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent event) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                table.setEditingRow(table.rowAtPoint(((JComboBox)event.getSource()).getLocation()));
            }
        };

        // set the ComboBox for the LEVEL column
        JComboBox levelComboBox = new JComboBox();
		// Level options are Carrier, then ERBS for the "4G" system or RBS for any other, then
		// Cell, all as localized labels.
		levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.Carrier"));
        if (screen.getSystemName().equals("4G")) {
		    levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.ERBS"));
        } else {
		    levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.RBS"));
        }
		levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.CELL"));

        // Column 0 holds the level and is edited with that fixed level combo.
        TableColumn level = table.getColumnModel().getColumn(0);
        level.setMinWidth(60);
        level.setMaxWidth(80);
        level.setPreferredWidth(70);
        level.setCellRenderer(dtcr);
        level.setCellEditor(new DefaultCellEditor(levelComboBox));

        // set the autocompleting ComboBox for the MOC column
        final Java2sAutoComboBox mocComboBox = new Java2sAutoComboBox(new ArrayList(), 16);
        // MOC names are typed with auto-completion, and the combo is editable so a name can also
        // be entered directly.
        mocComboBox.setEditable(true);
        Object[] items = templateModel.getSystemMocs(screen.getSystemName()).toArray();
        // Sorted once so the combo model and the auto-complete data list, both built from this
        // array, present MOCs in the same order.
        Arrays.sort(items);
        ComboBoxModel comboModel = new DefaultComboBoxModel(items);
        ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(items));
        mocComboBox.setModel(comboModel);
        mocComboBox.setDataList(list);

        TableColumn moc = table.getColumnModel().getColumn(1);
        moc.setMinWidth(100);
        moc.setMaxWidth(200);
        // Preferred MOC width depends on the system prefix: 150 for 2G, 160 for 3G, 180 otherwise,
        // within the 100-200 limits.
        if (screen.getSystemName().startsWith("2G")) {
            moc.setPreferredWidth(150);
        } else if (screen.getSystemName().startsWith("3G")) {
            moc.setPreferredWidth(160);
        } else {
            moc.setPreferredWidth(180);
        }
        moc.setCellRenderer(dtcr);
        moc.setCellEditor(new DefaultCellEditor(mocComboBox));


        // Only the exceptions template has an MOI column at index 2, edited with the attribute
        // editor, which moves the parameter to index 3.
        if (templateName.equals(ConfigurationTemplateModel.EXCEPTIONS)) {
            // the next column is MOI
            TableColumn moi = table.getColumnModel().getColumn(2);
            moi.setMinWidth(100);
            moi.setMaxWidth(200);
            moi.setPreferredWidth(80);
            moi.setCellEditor(editor);
            moi.setCellRenderer(dtcr);
        }

        // set the autocompleting ComboBox for the PARAMETER column
        final Java2sAutoComboBox paramComboBox = new Java2sAutoComboBox(new ArrayList(), 16);


        // When its popup opens, reloads the parameter combo with the sorted attributes of the
        // target row's MOC, looked up under the key system name, a dash and the MOC name, such as
        // "3G-X" for system 3G and MOC X.
        PopupMenuListener paramPopupMenuListener = new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent event) {}
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {}

            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                System.out.println("paramPopupMenuListener - The row is "+table.getEditingRow());
                int tableRow = table.getEditingRow();
                // With no editing row the row index falls back to 1; otherwise the row at the
                // pointer location reported by MouseInfo is used.
                if (tableRow == -1)
                    tableRow = 1;
                else
                    tableRow = table.rowAtPoint(MouseInfo.getPointerInfo().getLocation());

                Java2sAutoComboBox comBox = (Java2sAutoComboBox)event.getSource();
                String mocName = (String)table.getValueAt(tableRow, 1);
                System.out.println("paramPopupMenuListener - The moc in this row is "+mocName+" (row "+tableRow+")");
                if (mocName != null && !mocName.equals("")) {
                    DefaultComboBoxModel comboModel;
                    Object[] items = templateModel.getMocAttrs(screen.getSystemName()+"-"+mocName).toArray();
                    Arrays.sort(items);
                    comboModel = new DefaultComboBoxModel(items);

                    ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(items));
                    // The listener is detached while the model and data list are replaced, then
                    // attached again.
                    paramComboBox.removePopupMenuListener(this);
                    paramComboBox.setModel(comboModel);
                    paramComboBox.setDataList(list);
                    paramComboBox.addPopupMenuListener(this);
                } else {
                    // Without a MOC in the row no parameters can be listed, so a message asks for
                    // the MOC first.
                    JOptionPane.showMessageDialog(screen.getWindow(), Language.getLabelText("TemplateEditor.Error.MOCNotSet"));
                }
            }
        };

        paramComboBox.setEditable(true);
        TableColumn parameter = null;

        // paramColumn records which column the hover listener watches: 2 normally, 3 for
        // exceptions.
        if (!templateName.equals(ConfigurationTemplateModel.EXCEPTIONS)) {
            parameter = table.getColumnModel().getColumn(2);
            paramColumn = 2;
        } else {
            parameter = table.getColumnModel().getColumn(3);
            paramColumn = 3;
        }
        parameter.setMinWidth(100);
        parameter.setMaxWidth(500);
        // Preferred parameter width is 150 for 2G and 260 for every other system, within 100-500.
        if (screen.getSystemName().startsWith("2G")) {
            parameter.setPreferredWidth(150);
        } else if (screen.getSystemName().startsWith("3G")) {
            parameter.setPreferredWidth(260);
        } else {
            parameter.setPreferredWidth(260);
        }
        parameter.setCellRenderer(dtcr);
        parameter.setCellEditor(new DefaultCellEditor(paramComboBox));

        // Repaints the table when the type popup closes, so the grey value cells follow the newly
        // picked type.
        PopupMenuListener typeMenuListener = new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent event) {}
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {table.repaint();}
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {}
        };

        // The type combo exists only outside the exceptions template. setValueAt compares against
        // the literal English labels, so a localized label that differs is logged as unexpected
        // and stored unchanged.
        if (!templateName.equals(ConfigurationTemplateModel.EXCEPTIONS)) {
            final JComboBox typeComboBox = new JComboBox();
            typeComboBox.addPopupMenuListener(typeMenuListener);
            typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Single"));
            typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Multiple"));
            typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.MultiCarrier"));
            typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.MultiSector"));
            typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Binary"));
            typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Range"));

            TableColumn type = table.getColumnModel().getColumn(3);
            type.setMinWidth(70);
            type.setMaxWidth(90);
            type.setPreferredWidth(75);
            type.setCellRenderer(dtcr);
            type.setCellEditor(new DefaultCellEditor(typeComboBox));
        }


        // The last column holds the comment, edited with the attribute editor and allowed to grow
        // to 1500 pixels.
        TableColumn comment = table.getColumnModel().getColumn(numColumns -1);
        comment.setMinWidth(100);
        comment.setMaxWidth(1500);
        comment.setPreferredWidth(500);
        comment.setCellRenderer(dtcr);

        comment.setCellEditor(editor);

        // Reordering is turned off because the editors, the renderer, the listeners and sorting
        // all address columns by fixed index.
        table.getTableHeader().setReorderingAllowed(false);
        // The header goes in the form's north position and the table panel in its centre.
        add(table.getTableHeader(), BorderLayout.NORTH);
        table.setFillsViewportHeight(true);
        add(panel, BorderLayout.CENTER);

        // Swing's own row sorter is enabled only when original values are shown; header clicks
        // also ask the model to sort.
        table.setAutoCreateRowSorter(useOriginalValues);

        // the value columns between the type and the comment use the attribute editor
        for (int i=4;i<numColumns-1;i++) {
            // In this view the loop stops before the comment column; for 9 columns it sets up 4
            // through 7 and leaves column 8 with its comment settings.
            table.getColumnModel().getColumn(i).setMinWidth(100);
            table.getColumnModel().getColumn(i).setMaxWidth(300);
            table.getColumnModel().getColumn(i).setPreferredWidth(100);
            table.getColumnModel().getColumn(i).setCellEditor(editor);
            table.getColumnModel().getColumn(i).setCellRenderer(dtcr);
        }


        // Acts only when the pointer is over the parameter column and has moved to a different
        // cell, so the combo is not refilled on every mouse move within one cell.
        MouseMotionAdapter ml = new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                int col = table.columnAtPoint(e.getPoint());
                if (col == paramColumn) {
                    int row = table.rowAtPoint(e.getPoint());
                    if ((row != prevMouseRow) || (col != prevMouseCol)) {
                        // The MOC and the current parameter text of the hovered row are read
                        // before any change, so the parameter text can be restored later.
                        String mocName = (String)table.getValueAt(row, 1);
                        String existingParamValue = (String)table.getValueAt(row, col);
                        try {
                            prevMocName = null;
                            DefaultComboBoxModel comboModel;
                            // The existing combo model is refilled in place where possible; a new
                            // model is built only when the combo has none, and a failed cast lands
                            // in the catch below.
                            comboModel = (DefaultComboBoxModel)paramComboBox.getModel();
                            // load the parameters of the MOC in the hovered row
                            Object[] items = new Object[0];
                            if (mocName != null && !mocName.equals("")) {
                                items = templateModel.getMocAttrs(screen.getSystemName()+"-"+mocName).toArray();
                            }
                            // The data list is copied before the array is sorted, so the
                            // auto-complete list keeps the order from getMocAttrs while the combo
                            // model gets the sorted order.
                            ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(items));
                            Arrays.sort(items);

                            if (comboModel != null) {
                                comboModel.removeAllElements();
                                for (int i=0; i<items.length; i++) {
                                    comboModel.addElement(items[i]);
                                }
                            } else {
                                System.out.println("Creating a new model for param combo");
                                comboModel = new DefaultComboBoxModel(items);
                                paramComboBox.setModel(comboModel);
                            }
                            prevMocName = mocName;
                            paramComboBox.setDataList(list);

                            // restore the previous value of the parameter
                            if ((prevMouseRow != -1) && (prevMouseCol != -1) && (prevParamValue != null) && (!prevParamValue.equals(""))) {
                                // If the previously hovered parameter cell had text and now reads
                                // blank, the old text is written back through setValueAt, so it
                                // passes the permission check and is stored in the model.
                                if (((String)table.getValueAt(prevMouseRow, prevMouseCol)).equals("")) {
                                    table.setValueAt(prevParamValue, prevMouseRow, prevMouseCol);
                                    table.repaint();
                                }
                            }

                        } catch (Throwable t) {
                            // Any failure while loading is only logged; the tracking fields below
                            // are still updated, so the same cell is not retried until the pointer
                            // leaves it.
                            System.out.println("Error populating param model for MOC "+mocName+" in row "+row);
                        }
                        prevMouseRow = row;
                        prevMouseCol = col;
                        prevParamValue = existingParamValue;
                    }
                }
            }
        };

        table.addMouseMotionListener(ml);

        table.getTableHeader().addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                TableColumnModel cModel = table.getColumnModel();
                // The click's x position is mapped to a column; clicks outside every column give
                // -1 and are ignored.
                int selColumn = cModel.getColumnIndexAtX(e.getX());

                if (selColumn <0) {
                    return;
                }

                // Outside exceptions, only MOC, parameter and type (1-3) sort, through sortOne
                // with the third argument false. If the model reports no sorting column or a
                // different one, the column sorts with false as the second argument; clicking the
                // current sorting column passes true when the sort is not descending, otherwise
                // false.
                if ((!templateName.equals(ConfigurationTemplateModel.EXCEPTIONS)) && (selColumn>0) && (selColumn<4)) {
                    if (templateModel.getSortingCol() == -1) {
                        templateModel.sortOne(selColumn, false, false);
                    } else {
                        // For example, after sortOne(2, false, false) and with the model reporting
                        // column 2 as its sorting column and not descending, another click on
                        // column 2 calls sortOne(2, true, false).
                        int prevSortingCol = templateModel.getSortingCol();
                        if (selColumn == prevSortingCol) {
                            // reverse Latest Sorting direction
                            if (!templateModel.isDescendingSort()) {
                                templateModel.sortOne(selColumn, true, false);
                            } else {
                                templateModel.sortOne(selColumn, false, false);
                            }
                        } else {
                            templateModel.sortOne(selColumn, false, false);
                        }
                    }
                } else if ((templateName.equals(ConfigurationTemplateModel.EXCEPTIONS)) && (selColumn<cModel.getColumnCount() -1)){ // exceptions template, any column but the comment
                    // In the exceptions template, every column except the last (comment) can sort,
                    // with the same toggle rule and the third argument true.
                    if (templateModel.getSortingCol() == -1) {
                        templateModel.sortOne(selColumn, false, true);
                    } else {
                        int prevSortingCol = templateModel.getSortingCol();
                        if (selColumn == prevSortingCol) {
                            // reverse Latest Sorting direction
                            if (!templateModel.isDescendingSort()) {
                                templateModel.sortOne(selColumn, true, true);
                            } else {
                                templateModel.sortOne(selColumn, false, true);
                            }
                        } else {
                            templateModel.sortOne(selColumn, false, true);
                        }
                    }
                } else { // unsupported column
                    // Level, value and comment columns do not sort here; the click is only logged.
                    System.out.println("Sorting not supported for column "+selColumn);

                }
            }

        });

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Combined view over several templates: the same column layout without an MOI column, every
     * cell editable, and the same label and code translation. Writes go to updateTemplateData with
     * the list of names and a trailing flag, and sorting goes to sortAll.
     */
    private void createTable(final ConfigurationTemplateModel templateModel, ArrayList<String> templateNames, boolean useOriginalValues) {
        final DefaultTableModel tableModel = new DefaultTableModel(templateModel.getTemplateData(useOriginalValues, templateNames, false), templateModel.getTemplateCols(templateNames)) {

            @Override
            public Class getColumnClass(int c) {
                return String.class;
            }
        };
        final boolean isExceptionTemplate = false;

        table = new JTable(tableModel) {

            // all cells can be edited
            @Override
            public boolean isCellEditable(int row, int col) {
                // Unlike the single-template view, there is no type-based locking: value columns 5
                // and 6 stay editable for every type.
                return true;
            }

            // display values from the configuration
            @Override
            public Object getValueAt(int row, int col) {
                // getting the value from the ConfigurationTemplateModel object
                String val = "";
                try {

                    // There is no guard for empty data here; an empty or short array raises
                    // ArrayIndexOutOfBoundsException, caught below, so the cell shows blank.
                    val = (String)templateModel.getTemplateData(templateModel.shouldUseOriginalValues(), templateNames, true)[row][col];
                    try {
                        // Same code-to-label mapping as in the single-template view.
                        if (col == 3) {
                            if (val.equals("s")) {
                                val = "Single";
                            } else if (val.equals("b")) {
                                val = "Binary";
                            } else if (val.equals("r")) {
                                val = "Range";
                            } else if (val.equals("m")) {
                                val = "Multiple";
                            } else if (val.equals("mc")) {
                                val = "Multi Carrier";
                            } else if (val.equals("ms")) {
                                val = "Multi Sector";
                            }
                        }
                    } catch (Exception e1) { }

                    // NULL values are shown as empty cells
                    if ((val == null) || (val.equalsIgnoreCase("NULL"))) {
                        val = "";
                    }

                } catch (ArrayIndexOutOfBoundsException ea) {
                }
                return val;
            }

            // store an edited value, translating the type labels back to their codes
            @Override
            public void setValueAt(Object value, int row, int col) {
                // Same Provisioning rule as the single-template view: only levels 1 and 3 may
                // edit.
                if ((Form.getAdminPermissions("Provisioning").intValue() != 1) && (Form.getAdminPermissions("Provisioning").intValue() != 3)) {
                    JOptionPane.showMessageDialog(screen.getWindow(), Language.getLabelText("TemplateEditor.Error.InsufficientPriveleges"));
                    return;
                }

                // Edited values become the source for later reads before anything is written.
                templateModel.shouldUseOriginalValues(false);

                System.out.println("(ALL) setValueAt() Row="+row+", Col="+col+", Val="+value);
                // Type changes write placeholders into column 4 with the trailing flag true, while
                // the final write passes false; columns 5 and 6 are left as they are in this view.
                if (col==3){
                    if (value.equals("Single")) {
                        value = "s";
                        String parVal = (String)getValueAt(row, col+1);
                        // Switching to Single clears column 4 only while it still holds an "eg."
                        // placeholder.
                        if ((parVal.startsWith("eg."))) templateModel.updateTemplateData(row, 4, "", templateNames, true);
                    } else if (value.equals("Binary")) {
                        value = "b";
                    } else if (value.equals("Range")) {
                        value = "r";
                    } else if (value.equals("Multiple")) {
                        value = "m";
                        String parVal = (String)getValueAt(row, col+1);
                        // Empty becomes "eg. <a>|<b>|<c>", a single value such as 7 becomes "eg.
                        // 7|<b>|<c>", and a value that already has '|' is kept.
                        if (parVal.isEmpty()) {
                            templateModel.updateTemplateData(row, 4, "eg. <a>|<b>|<c>", templateNames, true);
                        } else if (parVal.indexOf('|') == -1) {
                            templateModel.updateTemplateData(row, 4, "eg. "+parVal+"|<b>|<c>", templateNames, true);
                        }
                    } else if (value.equals("Multi Carrier")) {
                        value = "mc";
                        String parVal = (String)getValueAt(row, col+1);
                        if (parVal.isEmpty()) {
                            templateModel.updateTemplateData(row, 4, "eg. <a>|<b>|<c>", templateNames, true);
                        } else if (parVal.indexOf('|') == -1) {
                            templateModel.updateTemplateData(row, 4, "eg. "+parVal+"|<b>|<c>", templateNames, true);
                        }
                    } else if (value.equals("Multi Sector")) {
                        value = "ms";
                        String parVal = (String)getValueAt(row, col+1);
                        if (parVal.isEmpty()) {
                            templateModel.updateTemplateData(row, 4, "eg. <a>|<b>|<c>", templateNames, true);
                        } else if (parVal.indexOf('|') == -1) {
                            templateModel.updateTemplateData(row, 4, "eg. "+parVal+"|<b>|<c>", templateNames, true);
                        }
                    } else {
                        // An unrecognised label is logged and stored unchanged by the final write.
                        System.out.println("Unexpected value TYPE "+value);
                    }
                } else {
                    // other columns, no need for value control
               }

                // Restores the selection to the attribute editor's cursor row when it has one,
                // then stores the value across the named templates.
                int actualRow = editor.getCursorRow();
                if (actualRow != -1) table.setRowSelectionInterval(actualRow, actualRow);
                templateModel.updateTemplateData(row, col, value, templateNames, false);
            }

            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend) {
                super.changeSelection(row, column, toggle, extend);
                // A click on a value column (above 3) starts editing right away, then focus is
                // transferred away from the table.
                if (column>3) this.editCellAt(row, column);
                this.transferFocus();
            }

        };

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        int numColumns = table.getColumnModel().getColumnCount();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(table, BorderLayout.NORTH);

        // Simpler renderer for the combined view: columns 0-3 tinted and left-aligned, all others
        // centred on white, with no grey-out and no separate comment styling.
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel renderedLabel = (JLabel) super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
                if (column<4) {
                    renderedLabel.setBackground(new Color(245, 250, 250));
                    renderedLabel.setHorizontalAlignment(SwingConstants.LEFT);
                } else {
                    renderedLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    renderedLabel.setBackground(Color.white);
                }
                renderedLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
                return renderedLabel;
            };
        };

        PopupMenuListener pml = new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent event) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                table.setEditingRow(table.rowAtPoint(((JComboBox)event.getSource()).getLocation()));
            }
        };

        // set the ComboBox for the LEVEL column
        JComboBox levelComboBox = new JComboBox();
		levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.Carrier"));
        // Level options as in the single view: Carrier, ERBS for "4G" or RBS otherwise, then Cell.
        if (screen.getSystemName().equals("4G")) {
		    levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.ERBS"));
        } else {
		    levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.RBS"));
        }
		levelComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Level.CELL"));

        TableColumn level = table.getColumnModel().getColumn(0);
        level.setMinWidth(60);
        level.setMaxWidth(80);
        level.setPreferredWidth(70);
        level.setCellRenderer(dtcr);
        level.setCellEditor(new DefaultCellEditor(levelComboBox));

        // set the autocompleting ComboBox for the MOC column
        final Java2sAutoComboBox mocComboBox = new Java2sAutoComboBox(new ArrayList(), 16);
        mocComboBox.setEditable(true);
        Object[] items = templateModel.getSystemMocs(screen.getSystemName()).toArray();
        // MOCs are sorted once so the combo model and the auto-complete list agree.
        Arrays.sort(items);
        ComboBoxModel comboModel = new DefaultComboBoxModel(items);
        ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(items));
        mocComboBox.setModel(comboModel);
        mocComboBox.setDataList(list);

        TableColumn moc = table.getColumnModel().getColumn(1);
        moc.setMinWidth(100);
        moc.setMaxWidth(200);
        // Preferred MOC width is 150 for 2G, 160 for 3G and 180 otherwise.
        if (screen.getSystemName().startsWith("2G")) {
            moc.setPreferredWidth(150);
        } else if (screen.getSystemName().startsWith("3G")) {
            moc.setPreferredWidth(160);
        } else {
            moc.setPreferredWidth(180);
        }
        moc.setCellRenderer(dtcr);
        moc.setCellEditor(new DefaultCellEditor(mocComboBox));

        // set the autocompleting ComboBox for the PARAMETER column
        final Java2sAutoComboBox paramComboBox = new Java2sAutoComboBox(new ArrayList(), 16);


        // Same popup refill as in the single view: the row's MOC selects the attribute list under
        // the key system name, a dash and the MOC name.
        PopupMenuListener paramPopupMenuListener = new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent event) {}
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {}

            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                System.out.println("paramPopupMenuListener - The row is "+table.getEditingRow());
                int tableRow = table.getEditingRow();
                // With no editing row the index falls back to 1; otherwise the row at the pointer
                // location reported by MouseInfo is used.
                if (tableRow == -1)
                    tableRow = 1;
                else
                    tableRow = table.rowAtPoint(MouseInfo.getPointerInfo().getLocation());

                Java2sAutoComboBox comBox = (Java2sAutoComboBox)event.getSource();
                String mocName = (String)table.getValueAt(tableRow, 1);
                System.out.println("paramPopupMenuListener - The moc in this row is "+mocName+" (row "+tableRow+")");
                if (mocName != null && !mocName.equals("")) {
                    DefaultComboBoxModel comboModel;
                    Object[] items = templateModel.getMocAttrs(screen.getSystemName()+"-"+mocName).toArray();
                    Arrays.sort(items);
                    comboModel = new DefaultComboBoxModel(items);

                    ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(items));
                    paramComboBox.removePopupMenuListener(this);
                    paramComboBox.setModel(comboModel);
                    paramComboBox.setDataList(list);
                    paramComboBox.addPopupMenuListener(this);
                } else {
                    // Show also a warning message
                    JOptionPane.showMessageDialog(screen.getWindow(), Language.getLabelText("TemplateEditor.Error.MOCNotSet"));
                }
            }
        };

        paramComboBox.setEditable(true);
        TableColumn parameter = null;

        // Parameters are always in column 2 here, since the combined view has no MOI column.
        parameter = table.getColumnModel().getColumn(2);
        paramColumn = 2;

        parameter.setMinWidth(100);
        parameter.setMaxWidth(500);
        // Preferred parameter width is 150 for 2G and 260 otherwise.
        if (screen.getSystemName().startsWith("2G")) {
            parameter.setPreferredWidth(150);
        } else if (screen.getSystemName().startsWith("3G")) {
            parameter.setPreferredWidth(260);
        } else {
            parameter.setPreferredWidth(260);
        }
        parameter.setCellRenderer(dtcr);
        parameter.setCellEditor(new DefaultCellEditor(paramComboBox));

        // Repaints when the type popup closes so the cells reflect the new type.
        PopupMenuListener typeMenuListener = new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent event) {}
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {table.repaint();}
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {}
        };

        // The type combo is always present in the combined view; its labels go through the same
        // literal comparison in setValueAt.
        final JComboBox typeComboBox = new JComboBox();
        typeComboBox.addPopupMenuListener(typeMenuListener);
        typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Single"));
        typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Multiple"));
        typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.MultiCarrier"));
        typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.MultiSector"));
        typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Binary"));
        typeComboBox.addItem(Language.getLabelText("TemplateValuesSummaryForm.Type.Range"));

        TableColumn type = table.getColumnModel().getColumn(3);
        type.setMinWidth(70);
        type.setMaxWidth(90);
        type.setPreferredWidth(75);
        type.setCellRenderer(dtcr);
        type.setCellEditor(new DefaultCellEditor(typeComboBox));

        // Reordering is off because every rule in this view addresses columns by index.
        table.getTableHeader().setReorderingAllowed(false);
        add(table.getTableHeader(), BorderLayout.NORTH);
        table.setFillsViewportHeight(true);
        add(panel, BorderLayout.CENTER);

        // The built-in row sorter is enabled only when original values are shown.
        table.setAutoCreateRowSorter(useOriginalValues);

        // the value columns after the type use the attribute editor
        for (int i=4;i<numColumns;i++) {
            // This loop runs to the last column, so the final column also gets value widths and
            // the attribute editor; for 9 columns it covers 4 through 8.
            table.getColumnModel().getColumn(i).setMinWidth(100);
            table.getColumnModel().getColumn(i).setMaxWidth(300);
            table.getColumnModel().getColumn(i).setPreferredWidth(100);
            table.getColumnModel().getColumn(i).setCellEditor(editor);
            table.getColumnModel().getColumn(i).setCellRenderer(dtcr);
        }

        // Same hover refill and blank-restore logic as the single-template view, with extra
        // logging of model sizes and restored values.
        MouseMotionAdapter ml = new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                int col = table.columnAtPoint(e.getPoint());
                if (col == paramColumn) {
                    int row = table.rowAtPoint(e.getPoint());
                    if ((row != prevMouseRow) || (col != prevMouseCol)) {
                        String mocName = (String)table.getValueAt(row, 1);
                        String existingParamValue = (String)table.getValueAt(row, col);
                        try {
                            prevMocName = null;
                            DefaultComboBoxModel comboModel;
                            comboModel = (DefaultComboBoxModel)paramComboBox.getModel();
                            // load the parameters of the MOC in the hovered row
                            Object[] items = new Object[0];
                            // Without a MOC the combo is emptied, because items stays a
                            // zero-length array.
                            if (mocName != null && !mocName.equals("")) {
                                items = templateModel.getMocAttrs(screen.getSystemName()+"-"+mocName).toArray();
                            }
                            // The list is copied before sorting, so the auto-complete data keeps
                            // the lookup order while the combo model is sorted.
                            ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(items));
                            Arrays.sort(items);

                            if (comboModel != null) {
                                System.out.println("Updating existing combo model ("+comboModel.getSize()+") for MOC "+mocName+" with "+items.length);
                                comboModel.removeAllElements();
                                for (int i=0; i<items.length; i++) {
                                    comboModel.addElement(items[i]);
                                }
                            } else {
                                System.out.println("Creating a new model for param combo");
                                comboModel = new DefaultComboBoxModel(items);
                                paramComboBox.setModel(comboModel);
                            }
                            prevMocName = mocName;
                            paramComboBox.setDataList(list);

                            // restore the previous value of the parameter
                            if ((prevMouseRow != -1) && (prevMouseCol != -1) && (prevParamValue != null) && (!prevParamValue.equals(""))) {
                                // A blank previous cell gets its old parameter text back through
                                // setValueAt and the model.
                                if (((String)table.getValueAt(prevMouseRow, prevMouseCol)).equals("")) {
                                    System.out.println("The value in the previous cell is blank and will be "+prevParamValue);
                                    table.setValueAt(prevParamValue, prevMouseRow, prevMouseCol);
                                    table.repaint();
                                }
                            }

                        } catch (Throwable t) {
                            // Failures are only logged, and the tracking fields below still move
                            // on to this cell.
                            System.out.println("Error populating param model for MOC "+mocName+" in row "+row);
                        }
                        prevMouseRow = row;
                        prevMouseCol = col;
                        prevParamValue = existingParamValue;
                    }
                }
            }
        };

        table.addMouseMotionListener(ml);

        table.getTableHeader().addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                TableColumnModel cModel = table.getColumnModel();
                // Clicks outside every column give -1 and return early.
                int selColumn = cModel.getColumnIndexAtX(e.getX());

                if (selColumn <0) {
                    return;
                }

                // The combined view refuses to sort by type and says so in a dialog.
                if (selColumn == 3) { // Type column unsupported
                    JOptionPane.showMessageDialog(screen.getWindow(), "Sorting on parameter type not available in \"All Configurations\" view");
                } else if ((selColumn>0) && (selColumn<3)) {
                    // Only MOC and parameter (1-2) sort, through sortAll with the template names.
                    // If the model reports no sorting column or a different one, the second
                    // argument is false; clicking the current sorting column passes true when the
                    // sort is not descending, otherwise false.
                    if (templateModel.getSortingCol() == -1) {
                        templateModel.sortAll(selColumn, false, false, templateNames);
                    } else {
                        int prevSortingCol = templateModel.getSortingCol();
                        if (selColumn == prevSortingCol) {
                            // reverse Latest Sorting direction
                            if (!templateModel.isDescendingSort()) {
                                templateModel.sortAll(selColumn, true, false, templateNames);
                            } else {
                                templateModel.sortAll(selColumn, false, false, templateNames);
                            }
                        } else {
                            templateModel.sortAll(selColumn, false, false, templateNames);
                        }
                    }
                } else { // unsupported column
                    // Level, value and comment columns do not sort in this view; the click is only
                    // logged.
                    System.out.println("Sorting not supported for column "+selColumn);

                }
            }

        });
       table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    public JTable getTable() { return table; }

    public void setComparisonAttributes(HashMap<String, String> comparisonAttributes) {
        this.comparisonAttributes = comparisonAttributes;
    }

    /**
     * Keeps the searched attribute name and passes it on to the LeftDotRenderer field.
     */
    public void setSearchedAttrName(String attrName) {
        this.searchedAttrName = attrName;
        ldr.setSearchedAttrName(searchedAttrName);

    }

    /**
     * Keeps the searched attribute value and passes it on to the LeftDotRenderer field.
     */
    public void setSearchedAttrValue(String attrValue) {
        this.searchedAttrValue = attrValue;
        ldr.setSearchedAttrValue(searchedAttrValue);

    }

    /**
     * DN cells left click Runnable
     * @param pr
     */
    public void setLeftClickDNMouseAdapterRunnable(ParameterizedRunnable<String> pr){

        // Removes the adapter from the previous call before adding the one built by TopologyUtils,
        // so only one left-click DN handler is active; on the first call the field is null and AWT
        // ignores the removal.
        table.removeMouseListener(leftClickMouseAdapter);
        table.addMouseListener(leftClickMouseAdapter = TopologyUtils.getLeftClickDNCellMouseAdapter(table, pr));
    }

    /**
     * DN cells right click Runnable
     * @param pr
     */
    public void setRightClickDNMouseAdapterRunnable(ParameterizedRunnable<String> pr){

        // Same replace-then-add rule for the right-click DN handler, built by TopologyUtils with
        // null as its third argument.
        table.removeMouseListener(rightClickMouseAdapter);
        table.addMouseListener(rightClickMouseAdapter = TopologyUtils.getRightClickDNCellMouseAdapter(table, pr, null));
    }

}
