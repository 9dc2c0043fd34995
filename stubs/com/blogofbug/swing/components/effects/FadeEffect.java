/*
 * Stand-in for the blogofbug Swing effects library (not served by any registry): fades a
 * colour over a component from one opacity to another in one second.
 */
package com.blogofbug.swing.components.effects;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class FadeEffect implements Effect {
    static final long DURATION = 1000L;
    private final Color color;
    private final float from;
    private final float to;
    private final JComponent target;
    private long elapsed;

    public FadeEffect(Color color, float from, float to, JComponent target) {
        this.color = color;
        this.from = from;
        this.to = to;
        this.target = target;
    }

    public boolean advance(long elapsedMillis) {
        elapsed = Math.min(DURATION, elapsed + elapsedMillis);
        target.repaint();
        return elapsed < DURATION;
    }

    public void paint(Graphics2D g, int width, int height) {
        float alpha = from + (to - from) * elapsed / DURATION;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
        g2.setColor(color);
        g2.fillRect(0, 0, width, height);
        g2.dispose();
    }
}
