package com.gallarel.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of the text-art warps: flattens a shape and moves every point of its outline through
 * {@link #warp}, keeping the sub-paths and the winding rule.
 */
abstract class ShapeWarp {

    private TransformEffects effects = new TransformEffects(1);

    public final void setEffects(TransformEffects effects) {
        this.effects = effects;
    }

    /** Moves the point (x, y) of a shape whose bounds are given; the result is put in out. */
    abstract void warp(double x, double y, Rectangle2D bounds, Point2D.Double out);

    public final Shape transform(Shape shape) {
        Rectangle2D bounds = shape.getBounds2D();
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return shape;
        }
        PathIterator it = shape.getPathIterator(null, effects.getFlatness());
        GeneralPath path = new GeneralPath(it.getWindingRule());
        double[] coords = new double[6];
        Point2D.Double p = new Point2D.Double();
        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_CLOSE) {
                path.closePath();
            } else {
                warp(coords[0], coords[1], bounds, p);
                if (type == PathIterator.SEG_MOVETO) {
                    path.moveTo((float) p.x, (float) p.y);
                } else {
                    path.lineTo((float) p.x, (float) p.y);
                }
            }
            it.next();
        }
        return path;
    }
}
