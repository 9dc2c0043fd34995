/*
 * Paints a solid-colour border only on the edges chosen by a bit mask. Its insets cover only those
 * edges, so the component's content keeps clear of exactly the painted strips. paintBorder
 * restores the Graphics colour when it is done.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A line border drawn on some or all of the edges of a component. The edges are given as a sum of
 * TOP, LEFT, BOTTOM and RIGHT; DEFAULT draws all four.
 */
public final class EdgeBorder extends AbstractBorder {
    /**
     * Bit flags, combined with |. For example, TOP | BOTTOM = 5 draws only the two horizontal
     * lines.
     */
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 4;
    public static final int RIGHT = 8;
    /**
     * Equals 15.
     */
    public static final int DEFAULT = TOP | LEFT | BOTTOM | RIGHT;

    private final int edges;
    private final int thickness;
    private final Color color;

    public EdgeBorder(int edges, int thickness, Color color) {
        this.edges = edges;
        this.thickness = thickness;
        this.color = color;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color saved = g.getColor();
        g.setColor(color);
        // Each edge is a filled strip, thickness pixels deep, inside the given bounds. Where two
        // chosen edges meet, the corner is filled twice in the same colour.
        if ((edges & TOP) != 0) {
            g.fillRect(x, y, width, thickness);
        }
        if ((edges & BOTTOM) != 0) {
            g.fillRect(x, y + height - thickness, width, thickness);
        }
        if ((edges & LEFT) != 0) {
            g.fillRect(x, y, thickness, height);
        }
        if ((edges & RIGHT) != 0) {
            g.fillRect(x + width - thickness, y, thickness, height);
        }
        // Later painting with the same Graphics keeps its colour.
        g.setColor(saved);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Insets take the order top, left, bottom, right. For example, edges 5 with thickness 2
        // give (2, 0, 2, 0).
        return new Insets((edges & TOP) != 0 ? thickness : 0, (edges & LEFT) != 0 ? thickness : 0,
            (edges & BOTTOM) != 0 ? thickness : 0, (edges & RIGHT) != 0 ? thickness : 0);
    }
}
