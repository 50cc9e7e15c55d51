package com.brivatec.concertgui.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button look for side tabs: the text is drawn turned a quarter clockwise, reading top to bottom.
 */
public class VerticalButtonUI extends BasicButtonUI {

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        return new Dimension(d.height, d.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton button = (AbstractButton) c;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.rotate(Math.PI / 2);
        g2.translate(0, -c.getWidth());
        g2.setFont(c.getFont());
        g2.setColor(button.isEnabled() ? c.getForeground() : c.getBackground().darker());
        FontMetrics fm = g2.getFontMetrics();
        String text = button.getText();
        g2.drawString(text, (c.getHeight() - fm.stringWidth(text)) / 2,
                (c.getWidth() + fm.getAscent() - fm.getDescent()) / 2);
        g2.dispose();
    }
}
