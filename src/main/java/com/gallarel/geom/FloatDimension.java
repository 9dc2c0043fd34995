package com.gallarel.geom;

import java.awt.geom.Dimension2D;

/**
 * A width and height held as floats, for sizes in points or inches.
 */
public class FloatDimension extends Dimension2D {

    public float width;
    public float height;

    public FloatDimension() {
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(double width, double height) {
        this.width = (float) width;
        this.height = (float) height;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[width=" + width + ",height=" + height + "]";
    }
}
