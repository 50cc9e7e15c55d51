package com.brivatec.concertgui.util;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.NetworkConfigurationAttributeModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.AbstractCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * The TextField that can optionally be attached to the TreeTableModel to
 * allow editing of values
 */
public class AttributeEditor
        extends AbstractCellEditor
        implements TableCellEditor {

    /**
     * Values for parentApp, telling the editor which screen is using it. Only DOMAIN enables the
     * extra behaviour below.
     */
    public static final int DOMAIN = 1;
    public static final int TEMPLATE = 2;
    public static final int OTHER = 3;

    //editor takes strings
    protected JTextField component;
    //cursorRow tracks the row the mouse was over when the event was fired (used to make sure the correct row gets updated)
    protected int cursorRow = -1;
    //cursorColumn tracks the column the mouse was over when event was fired
    protected int cursorColumn = -1;
    //tells us the viewer what kind of viewer is being used
    //Domain: Navigator screen editor, Template: editor template, other: cm viewer
    protected int parentApp = 1;

    /**
     * Creates a new non-editable AttributeEditor
     */
    public AttributeEditor() {
        this(false);
    }

    public AttributeEditor(boolean editable){
        this(editable, null, OTHER);
    }
    /**
     * Creates an editor that can optionally be editable
     *
     * @param editable boolean on whether the cell should be editable
     * @param theModel a reference to the model used, if any
     * @param app the int that specifies which type of viewer is using this editor
     */
    public AttributeEditor(boolean editable, final NetworkConfigurationAttributeModel theModel, int app) {
        // parentApp is assigned first because both listener choices below read it.
        parentApp = app;
        //Make a new TextField for editing
        component = new JTextField();
        component.setEditable(editable);

        //Stop editing when the mouse leaves the cell
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                // In the DOMAIN viewer, moving the mouse out of the text field ends editing and
                // commits the current text.
                if(parentApp == DOMAIN) {
                    fireEditingStopped();
                }
            }
        });

        //This actionListener is to capture when the user presses enter
        if(parentApp == DOMAIN) {
            component.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // In a read-only field, Enter does nothing and editing is not stopped.
                    if(component.isEditable()){
                        //get the username of what is editing
                        UserBank user = Form.getUserBank();

                        //Check credentials
                        if(user.getPermission().equals(Constants.VIEWER_KEY)){
                            JOptionPane.showMessageDialog(Window.frame,
                                Language.getLabelText(
                                "NetworkConfigurationViewer.Update.InsufficientPriveleges"));
                        } else {
                            //Get the name of the current tab
                            MainWindow.instance.getCurrentTabName();

                            //Ask for confirmation
                            int response = JOptionPane.showConfirmDialog(
                            Window.frame, Language.getLabelText(
                                "NetworkConfigurationViewer.Update.Confirm"),
                                "Confirm", JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);

                            //If confirmation comes back YES then write data
                            if(response == JOptionPane.YES_OPTION){
                                // Without a model, a confirmed edit only ends editing. The
                                // modification record holds the DN from the parent screen, the
                                // column-0 value of the editing row, the new text, and "user on
                                // yyyy-MM-dd HH:mm:ss".
                                if(theModel != null){
                                    String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                                    theModel.setModificationData(theModel.getViewer().getParentScreen().getDNTextField().getText(),
                                        (String)theModel.getViewer().getTable().getValueAt( theModel.getViewer().getTable().getEditingRow(), 0 ),
                                        e.getActionCommand(), user.getUsername() + " on " + dateTime);
                                    //Save to the model
                                    System.out.println("Let's write some XML...");
                                }
                            } else {
                                System.out.println("Parameter update cancelled");
                            }
                        }
                        // Runs whatever the outcome, whether refused, cancelled or written, so the
                        // cell always leaves editing mode after Enter.
                        fireEditingStopped();
                    }
                }
            });
        }

        setCopyFunctionalityToTextComponent(component);
    }

    /**
     * Sets the functionality for the right click menu for copy
     */
    public static void setCopyFunctionalityToTextComponent(final JTextComponent textComponent){
        final TextTransfer textTransfer = TextTransfer.getInstance();
        final JMenuItem copy = new JMenuItem(Language.getLabelText("CellAttributeSummaryForm.Copy"));

        copy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The copy item is enabled only when text is selected, so the clipboard always
                // receives a non-null selection.
                textTransfer.setClipboardContents(textComponent.getSelectedText());
            }
        });

        final JPopupMenu menu = new JPopupMenu();
        menu.add(copy);

        textComponent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased (MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    if(textComponent.getSelectedText() == null){
                        copy.setEnabled(false);
                    } else {
                        copy.setEnabled(true);
                    }
                    menu.show(textComponent, e.getX(), e.getY());
                }
            }
        });
    }
    
    /**
     * Returns the TextField component
     * @return the TextField
     */
    public JTextField getComponent(){
        return component;
    }

    /**
     * Implementation for <code>TableCellEditor</code>
     * @param table JTable
     * @param value Object
     * @param isSelected boolean
     * @param row int
     * @param column int
     * @return Component
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // Records the cell so callers can tell which row and column were being edited after the
        // table's own state has moved on.
        cursorRow = row;
        cursorColumn = column;

        if(value instanceof FormattedDNString){
            component.setText(((FormattedDNString)value).getDN());
        }
        else {
            try {
              // Strings are shown as they are, and Integers are shown through toString. A null
              // value casts to null and clears the field; any other type reaches the Integer cast
              // and throws ClassCastException.
              component.setText((String) value);
            } catch (ClassCastException cce) {
                component.setText(((Integer)value).toString());
            }
        }
        return component;
    }

    /**
     * Returns the current row being edited
     * @return int that is the row currently being edited by the cursor
     */
    public int getCursorRow(){
        return cursorRow;
    }

    /**
     * Returns the current column being edited
     * @return int that is the current column being edited by the cursor
     */
    public int getCursorColumn(){
        return cursorColumn;
    }

    /**
     * Implementation for <code>TableCellEditor</code>
     * @return Object from the editor (which is just a String)
     */
    public Object getCellEditorValue() {
        // Always returns the field text, so an Integer cell comes back as a String.
        return component.getText();
    }
}
