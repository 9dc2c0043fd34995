/*
 * Stand-in for the bric shimmer effect (Swing UI library, not served by any registry): a
 * mouse listener that runs a short highlight sweep across a button while the pointer enters it.
 * The sweep's progress (0 to 1) is kept in the button's client property "shimmer".
 */
package com.bric.plaf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.Timer;

public final class ShimmerUIEffect {
    public static final String PROPERTY = "shimmer";
    private static final int STEPS = 10;

    public static final MouseListener mouseListener = new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
            if (e.getComponent() instanceof JComponent) {
                sweep((JComponent) e.getComponent());
            }
        }

        public void mouseExited(MouseEvent e) {
            if (e.getComponent() instanceof JComponent) {
                ((JComponent) e.getComponent()).putClientProperty(PROPERTY, null);
                e.getComponent().repaint();
            }
        }
    };

    private ShimmerUIEffect() {
    }

    static void sweep(final JComponent c) {
        final Timer timer = new Timer(30, null);
        timer.addActionListener(new ActionListener() {
            int step;

            public void actionPerformed(ActionEvent e) {
                step++;
                c.putClientProperty(PROPERTY, step >= STEPS ? null : Float.valueOf(step / (float) STEPS));
                c.repaint();
                if (step >= STEPS) {
                    timer.stop();
                }
            }
        });
        timer.start();
    }
}
