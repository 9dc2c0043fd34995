package com.gallarel.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Makes a shape ripple: every point is moved up or down along a sine wave that runs the given
 * number of times across the shape's width, with the given height in pixels.
 */
public class WaveTransform extends ShapeWarp {

    private final int waves;
    private final int height;

    public WaveTransform(int waves, int height) {
        this.waves = waves;
        this.height = height;
    }

    @Override
    final void warp(double x, double y, Rectangle2D bounds, Point2D.Double out) {
        double phase = (x - bounds.getMinX()) / bounds.getWidth() * waves * 2 * Math.PI;
        out.setLocation(x, y + height * Math.sin(phase));
    }
}
