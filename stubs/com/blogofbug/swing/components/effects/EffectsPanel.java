/*
 * Stand-in for the blogofbug Swing effects library (not served by any registry): a transparent
 * panel (for use as a glass pane) that runs queued effects one at a time and paints them.
 */
package com.blogofbug.swing.components.effects;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.Timer;

public class EffectsPanel extends JComponent implements ActionListener {
    private static final int TICK = 40;
    private final LinkedList<Effect> queue = new LinkedList<Effect>();
    private final Timer timer = new Timer(TICK, this);

    public EffectsPanel() {
        setOpaque(false);
    }

    public void addEffect(Effect effect) {
        queue.add(effect);
        if (!timer.isRunning()) {
            timer.start();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (queue.isEmpty()) {
            timer.stop();
        } else if (!queue.getFirst().advance(TICK)) {
            queue.removeFirst();
        }
        repaint();
    }

    protected void paintComponent(Graphics g) {
        if (!queue.isEmpty()) {
            queue.getFirst().paint((Graphics2D) g, getWidth(), getHeight());
        }
    }
}
