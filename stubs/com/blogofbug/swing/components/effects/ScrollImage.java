/*
 * Stand-in for the blogofbug Swing effects library (not served by any registry): scrolls an
 * image up over a background colour, from below the component until it has left the top.
 */
package com.blogofbug.swing.components.effects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

public class ScrollImage implements Effect {
    /** Scrolling speed in pixels a second. */
    static final int SPEED = 40;
    private final Color background;
    private final Image image;
    private final JComponent target;
    private long elapsed;

    public ScrollImage(Color background, Image image, JComponent target) {
        this.background = background;
        this.image = image;
        this.target = target;
    }

    public boolean advance(long elapsedMillis) {
        elapsed += elapsedMillis;
        target.repaint();
        int imageHeight = image == null ? 0 : image.getHeight(null);
        return offset() < target.getHeight() + imageHeight;
    }

    private int offset() {
        return (int) (elapsed * SPEED / 1000L);
    }

    public void paint(Graphics2D g, int width, int height) {
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        if (image != null) {
            g.drawImage(image, (width - image.getWidth(null)) / 2, height - offset(), null);
        }
    }
}
