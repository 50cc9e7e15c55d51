package com.brivatec.concertgui.ide;

import com.brivatec.concertgui.language.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * JLabel component which acts as a mutually exclusive switch between a negated
 * and plain valued field.
 */
public class NegationLabel extends JLabel {
	private boolean negateEnabled = false;
	private MouseAdapter mouseAdapter;
	/**
	 * Padded placeholder holding the negation sign, shown in gray when negation is off.
	 */
	private static final String DEFAULT_TEXT = "   \u00ac   ";
	
	public NegationLabel() {
		super(DEFAULT_TEXT);
		setOpaque(true);
		setForeground(Color.gray);
		Dimension labelSize = new Dimension(27, 22);
		setMaximumSize(labelSize);
		setMinimumSize(labelSize);
		setSize(labelSize);
		setPreferredSize(labelSize);
		setBorder(BorderFactory.createLineBorder(
				new Color(184, 207, 229), 1));
		
		mouseAdapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				toggleNegation();
			}
		};
		addMouseListener(mouseAdapter);
		setToolTipText(Language.getLabelText("NegationLabel.HTML.ToolTip"));
	}
	
	private void toggleNegation() {
		negateEnabled = !negateEnabled;
		setForeground(negateEnabled ? Color.BLACK : Color.gray);
		
		// The current size is read before the text change so the label keeps its width instead of
		// resizing to the new "NOT" text; the width check skips this before the label has a real
		// layout size.
		Dimension d = getSize();
		setText(negateEnabled ? "<html><b>NOT</b></html>" : DEFAULT_TEXT);
		if (d.getWidth() > 20)
			setPreferredSize(d);
	}
	
	/**
	 * Toggles the negation switch to the enabled or disabled state, based on
	 * input.
	 * 
	 * @param enable
	 *            -- true to enable the negation, false otherwise
	 */
	public void setNegateEnabled(boolean enable) {
		// Toggles only on a real change, so repeated calls with the same value leave the state as
		// it is.
		if (negateEnabled != enable)
			toggleNegation();
	}
	
	/**
	 * Checks the state of the negation toggler.
	 * 
	 * @return true if the negation is enabled, false otherwise
	 */
	public boolean isNegateEnabled() {
		return negateEnabled;
	}
	
	/**
	 * Only mouse input is switched off; the label's Swing enabled state is left as it is. Any
	 * earlier copy of the listener is removed before it is reattached, so it is never added twice.
	 */
	public void setEnabled(boolean b) {
		if (b) {
            removeMouseListener(mouseAdapter);
            addMouseListener(mouseAdapter);
        } else
            removeMouseListener(mouseAdapter);
	}
}
