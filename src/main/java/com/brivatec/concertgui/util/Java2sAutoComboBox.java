package com.brivatec.concertgui.util;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * An editable combo box that completes the text typed into it from a list of choices.
 */
public class Java2sAutoComboBox extends JComboBox {

    /** the choices the typed text is completed from */
    private List dataList;
    /** when true, text that starts no choice is refused */
    private boolean strict;
    private JTextField field;

    public Java2sAutoComboBox(List data) {
        super(data.toArray());
        dataList = data;
        setEditable(true);
        BasicComboBoxEditor editor = new BasicComboBoxEditor();
        field = (JTextField) editor.getEditorComponent();
        field.setDocument(new CompletingDocument());
        setEditor(editor);
    }

    public Java2sAutoComboBox(List data, int maximumRowCount) {
        this(data);
        setMaximumRowCount(maximumRowCount);
    }

    public void setDataList(List data) {
        dataList = data;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /**
     * Selects the item whose text is the given value; does nothing when there is none.
     */
    public void setExistingValue(String value) {
        for (int i = 0; i < getItemCount(); i++) {
            if (String.valueOf(getItemAt(i)).equals(value)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Completes what the user types with the first choice it starts (ignoring case) and selects
     * the added part, so typing on replaces it. Text set by the program is taken as it is.
     */
    private class CompletingDocument extends PlainDocument {

        @Override
        public void replace(int offs, int length, String str, AttributeSet a) throws BadLocationException {
            if (str == null || !field.isFocusOwner()) {
                super.replace(offs, length, str, a);
                return;
            }
            String typed = getText(0, offs) + str;
            String match = null;
            for (Object choice : dataList) {
                if (choice != null && choice.toString().toLowerCase().startsWith(typed.toLowerCase())) {
                    match = choice.toString();
                    break;
                }
            }
            if (match == null) {
                if (strict) {
                    Toolkit.getDefaultToolkit().beep();
                } else {
                    super.replace(offs, length, str, a);
                }
                return;
            }
            super.replace(0, getLength(), match, a);
            field.setCaretPosition(getLength());
            field.moveCaretPosition(typed.length());
        }
    }
}
