package com.gallarel.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of the text-art warps: flattens a shape, cuts its outline into pieces no longer than the
 * effects' flatness and moves every point through {@link #warp}, keeping the sub-paths and the
 * winding rule.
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
        double step = effects.getFlatness();
        double[] coords = new double[6];
        Point2D.Double p = new Point2D.Double();
        double lastX = 0, lastY = 0, startX = 0, startY = 0;
        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_MOVETO) {
                warp(coords[0], coords[1], bounds, p);
                path.moveTo((float) p.x, (float) p.y);
                lastX = startX = coords[0];
                lastY = startY = coords[1];
            } else {
                double x = type == PathIterator.SEG_CLOSE ? startX : coords[0];
                double y = type == PathIterator.SEG_CLOSE ? startY : coords[1];
                // straight edges are cut into short pieces too, so that they bend with the rest
                int pieces = Math.max(1, (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / step));
                for (int i = 1; i <= pieces; i++) {
                    double t = (double) i / pieces;
                    warp(lastX + (x - lastX) * t, lastY + (y - lastY) * t, bounds, p);
                    path.lineTo((float) p.x, (float) p.y);
                }
                if (type == PathIterator.SEG_CLOSE) {
                    path.closePath();
                }
                lastX = x;
                lastY = y;
            }
            it.next();
        }
        return path;
    }
}
