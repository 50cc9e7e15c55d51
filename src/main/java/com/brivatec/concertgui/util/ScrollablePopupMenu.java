package com.brivatec.concertgui.util;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SingleSelectionModel;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * This class is used to extend BasicComboPopup in order to override 
 * processComponentKeyEvent().  
 */

public class ScrollablePopupMenu extends BasicComboPopup {
	
	JTextArea text;
	
	public ScrollablePopupMenu(JComboBox combo) {
		super(combo);
	}
	
	/**
	 * Processes the given key event on this popup
	 * 
	 * @param ke keyboard input event
	 */
	public void triggerSelection(KeyEvent ke) {
		// This is the way to hand keys to the popup now that component key events are ignored.
		processKeyEvent(ke);
    }
	
	/**
	 * this overrides processComponentKeyEvent() to 
	 * prevent java from processing keyboard events.
	 * 
	 * @param e keyboard input event (ignored)
	 */
	@Override
    protected void processComponentKeyEvent(KeyEvent e)
	{
		SingleSelectionModel model = getSelectionModel();
		
		int indx = model.getSelectedIndex();
		indx = model.getSelectedIndex();
	}
}
