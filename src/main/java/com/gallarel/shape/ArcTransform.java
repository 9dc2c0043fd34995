package com.gallarel.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Bends a shape along a circular arc. The shape's width becomes an arc spanning the given angle
 * in degrees: a positive angle bows the middle upwards (the centre of the circle lies below the
 * shape), a negative one bows it downwards. The bottom edge (top edge for a downward arc) keeps
 * its length, so 0 leaves the shape as it is.
 */
public class ArcTransform extends ShapeWarp {

    private final double angle;

    public ArcTransform(float degrees) {
        this.angle = Math.toRadians(degrees);
    }

    @Override
    final void warp(double x, double y, Rectangle2D bounds, Point2D.Double out) {
        double sweep = Math.abs(angle);
        if (sweep < 1e-6) {
            out.setLocation(x, y);
            return;
        }
        double width = bounds.getWidth();
        double radius = width / sweep;
        double theta = (x - bounds.getCenterX()) / width * sweep;
        if (angle > 0) {
            double centerY = bounds.getMaxY() + radius;
            double r = radius + (bounds.getMaxY() - y);
            out.setLocation(bounds.getCenterX() + r * Math.sin(theta), centerY - r * Math.cos(theta));
        } else {
            double centerY = bounds.getMinY() - radius;
            double r = radius + (y - bounds.getMinY());
            out.setLocation(bounds.getCenterX() + r * Math.sin(theta), centerY + r * Math.cos(theta));
        }
    }
}
