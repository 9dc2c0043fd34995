package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * One selection handle of a <code>SelectionTransformer</code>: a small square centred on its
 * location, in page (unscaled) coordinates. The index runs clockwise from 1 (top) to 8 (top left).
 */
final class Handle {
    private static final int SIZE = 8;

    private final Point location;
    final int index;

    Handle(Point location, int index) {
        this.location = new Point(location);
        this.index = index;
    }

    public final Point getLocation() {
        return new Point(this.location);
    }

    public final Dimension getSize() {
        return new Dimension(SIZE, SIZE);
    }

    private Rectangle getBounds() {
        return new Rectangle(this.location.x - SIZE / 2, this.location.y - SIZE / 2, SIZE, SIZE);
    }

    /**
     * True when the point lies on the handle's square.
     */
    public final boolean contains2(Point p) {
        return getBounds().contains(p);
    }

    public final void paint(Graphics g) {
        Rectangle r = getBounds();
        g.setColor(Color.white);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }
}
