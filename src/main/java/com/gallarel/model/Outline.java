package com.gallarel.model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Outline painted as a filled rectangle around an area.
 */
public final class Outline
{

    // Outline color
    private Color color = Color.WHITE;

    // Outline visibility
    private boolean visible = false;

    // Outline width
    private int width = 4;

    /**
     * extraWidth and extraHeight are the size of the outlined area. Both start at 0, so on its own
     * the outline is a square twice the width across.
     */
    private int extraWidth = 0;

    private int extraHeight = 0;

    /**
     * Set the outline color
     * 
     * @param newColor
     *            Outline color
     */
    public final void setColor(Color newColor)
    {
        color = newColor;
    }

    /**
     * Return the outline color
     * 
     * @return Outline color
     */
    public final Color getColor()
    {
        return color;
    }

    /**
     * Set the outline width
     * 
     * @param newWidth
     *            Outline width
     */
    public final void setWidth(int newWidth)
    {
        width = newWidth;
    }

    /**
     * Return the outline width
     * 
     * @return Outline width
     */
    public final int getWidth()
    {
        return width;
    }

    /**
     * Set width of what you are outlining
     * 
     * @param newWidth
     *            Width of the outlined area
     */
    public final void setExtraWidth(int newWidth)
    {
        extraWidth = newWidth;
    }

    /**
     * Set height of what you are outlining
     * 
     * @param newHeight
     *            Height of the outlined area
     */
    public final void setExtraHeight(int newHeight)
    {
        extraHeight = newHeight;
    }

    /**
     * Draw the outline on the specified graphics context on the specified x and
     * y point.
     * 
     * @param canvas
     *            Graphics context
     * @param x
     *            X coordinate of the image
     * @param y
     *            Y coordinate of the image
     */
    public final void paint(Graphics canvas, int x, int y)
    {
        // paint ignores visible, so callers decide whether to call it.
        Graphics2D g2 = (Graphics2D) canvas;

        // The fill reaches width pixels past each side of the area. Paint it before the content so
        // only the border stays visible. With width 4, a 100x50 area at (10,10) fills 108x58 at
        // (6,6).
        Rectangle outlineRectangle = new Rectangle(x - width, y - width, 2
                * width + extraWidth, 2 * width + extraHeight);

        g2.setColor(color);
        g2.fill(outlineRectangle);
    }

    @Override
    public final String toString()
    {
        String s = "";
        s = s + "Outline = " + visible + " Width " + width + " Color "
                + color.toString();
        return s;
    }
}
