package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A text label used as an icon of a button, so it can be combined with another icon. It is painted
 * in the button's current font and colour, greyed while the button is disabled.
 */
public final class ButtonLabel extends JLabel implements Icon {
    private final AbstractButton button;

    public ButtonLabel(AbstractButton button, String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        this.button = button;
        setOpaque(false);
    }

    private void matchButton() {
        setFont(button.getFont());
        setForeground(button.getForeground());
        setEnabled(button.isEnabled());
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        matchButton();
        Dimension size = getPreferredSize();
        setSize(size);
        Graphics g2 = g.create(x, y, size.width, size.height);
        paint(g2);
        g2.dispose();
    }

    public final int getIconWidth() {
        matchButton();
        return getPreferredSize().width;
    }

    public final int getIconHeight() {
        matchButton();
        return getPreferredSize().height;
    }
}
