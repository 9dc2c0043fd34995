/*
 * Stand-in for the bric button-cluster helper (Swing UI library, not served by any registry):
 * gives every button of a row one look and marks each one's place in the row.
 */
package com.bric.plaf;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;

public final class ButtonCluster {
    /** Client property holding the button's place in the row: first, middle, last or only. */
    public static final String POSITION = "JButton.segmentPosition";

    private ButtonCluster() {
    }

    /**
     * Installs the UI on each button in the container, tells each its place in the row and, when
     * asked to standardize, gives them all the size of the largest.
     */
    public static void install(JComponent container, ButtonUI ui, boolean standardize) {
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && c.isVisible()) {
                buttons.add((AbstractButton) c);
            }
        }
        int w = 0, h = 0;
        for (int i = 0; i < buttons.size(); i++) {
            AbstractButton b = buttons.get(i);
            b.setUI(ui);
            String position = buttons.size() == 1 ? "only" : i == 0 ? "first"
                    : i == buttons.size() - 1 ? "last" : "middle";
            b.putClientProperty(POSITION, position);
            b.setPreferredSize(null);
            Dimension d = b.getPreferredSize();
            w = Math.max(w, d.width);
            h = Math.max(h, d.height);
        }
        if (standardize) {
            for (AbstractButton b : buttons) {
                b.setPreferredSize(new Dimension(w, h));
            }
        }
        container.revalidate();
        container.repaint();
    }
}
