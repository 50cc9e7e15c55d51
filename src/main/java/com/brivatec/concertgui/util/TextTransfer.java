package com.brivatec.concertgui.util;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public class TextTransfer {

    private static final TextTransfer instance = new TextTransfer();

    public static TextTransfer getInstance() {
        return instance;
    }

    public void setClipboardContents(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }
}
