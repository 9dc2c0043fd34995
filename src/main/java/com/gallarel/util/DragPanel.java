/*
 * Builds a Batik gradient paint from the thumb model's sorted stops, the two endpoint handles and
 * the reverse, radial and cycle flags, and paints it over the whole panel with both handles on
 * top. The gradient is cached and computed lazily by getGradient. refresh and updatePoints rebuild
 * it and fire "gradient"; update rebuilds it silently and repaints. setGradient goes the other
 * way, loading points, shape and cycle from an outside paint.
 */
package com.gallarel.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JPanel;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;
import org.jdesktop.swingx.multislider.MultiThumbModel;
import org.jdesktop.swingx.multislider.Thumb;

/**
 * Preview of the gradient edited in GradientEditorPanel. The stops come from the slider's thumb
 * model; the start and end points are handles the user drags (EndpointDragListener). For a
 * radial gradient the start point is the centre and the end point lies on the rim. Each new
 * gradient is announced as the bound property "gradient".
 */
final class DragPanel extends JPanel {

    private static final int HANDLE = 8;

    /**
     * Handle positions in panel coordinates; by default a horizontal line from (20,65) to
     * (110,65).
     */
    Point startPoint = new Point(20, 65);
    Point endPoint = new Point(110, 65);
    /**
     * Chooses which handle is drawn white: the start handle when true, the end handle otherwise.
     */
    boolean startSelected;

    private MultiThumbModel model;
    private MultipleGradientPaint gradient;
    private boolean reflect;
    private boolean repeat;
    private boolean reverse;
    private boolean radial;

    DragPanel() {
        EndpointDragListener dragger = new EndpointDragListener(this);
        addMouseListener(dragger);
        addMouseMotionListener(dragger);
    }

    void setModel(MultiThumbModel model) {
        this.model = model;
    }

    /**
     * Reflect and repeat exclude each other: turning one on clears the other, while turning one
     * off leaves the other as it was.
     */
    void setReflect(boolean reflect) {
        this.reflect = reflect;
        if (reflect) {
            repeat = false;
        }
    }

    void setRepeat(boolean repeat) {
        this.repeat = repeat;
        if (repeat) {
            reflect = false;
        }
    }

    void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    void setRadial(boolean radial) {
        this.radial = radial;
    }

    /**
     * Takes the points, style and cycle of p; its stops are already on the shared thumb model.
     */
    void setGradient(MultipleGradientPaint p) {
        // The same instance is only repainted, with no event and no points or flags read back from
        // it.
        if (p == gradient) {
            repaint();
            return;
        }
        if (p instanceof RadialGradientPaint) {
            RadialGradientPaint rp = (RadialGradientPaint) p;
            Point2D c = rp.getCenterPoint();
            startPoint = new Point((int) Math.round(c.getX()), (int) Math.round(c.getY()));
            // The rim point is put level with the centre and to its right, e.g. centre (50,40)
            // with radius 30.4 gives end (80,40).
            endPoint = new Point(startPoint.x + Math.round(rp.getRadius()), startPoint.y);
            radial = true;
        } else if (p instanceof LinearGradientPaint) {
            LinearGradientPaint lp = (LinearGradientPaint) p;
            startPoint = toPoint(lp.getStartPoint());
            endPoint = toPoint(lp.getEndPoint());
            radial = false;
        }
        // NO_CYCLE leaves both flags false; reverse is not taken from p and keeps its value.
        reflect = p.getCycleMethod() == MultipleGradientPaint.REFLECT;
        repeat = p.getCycleMethod() == MultipleGradientPaint.REPEAT;
        MultipleGradientPaint old = gradient;
        gradient = p;
        firePropertyChange("gradient", old, p);
        repaint();
    }

    MultipleGradientPaint getGradient() {
        if (gradient == null) {
            gradient = calculate();
        }
        return gradient;
    }

    /** Rebuilds the gradient from the stops, points and options, and announces it. */
    void refresh() {
        MultipleGradientPaint p = calculate();
        if (p == null) {
            return;
        }
        MultipleGradientPaint old = gradient;
        gradient = p;
        firePropertyChange("gradient", old, p);
    }

    /** Rebuilds the gradient without announcing it; the editor pulls it with getGradient. */
    void update() {
        MultipleGradientPaint p = calculate();
        if (p != null) {
            gradient = p;
        }
        repaint();
    }

    /** Called while a handle is dragged. */
    void updatePoints() {
        refresh();
    }

    private MultipleGradientPaint calculate() {
        // With no model or fewer than two thumbs the cached gradient is returned, possibly null,
        // so refresh then fires nothing and update keeps the old paint.
        if (model == null || model.getThumbCount() < 2) {
            return gradient;
        }
        List thumbs = model.getSortedThumbs();
        int n = thumbs.size();
        float[] fractions = new float[n];
        Color[] colors = new Color[n];
        for (int i = 0; i < n; i++) {
            // When reversed, thumbs are read from last to first and their positions mirrored, e.g.
            // stops 0.2 and 0.7 become 0.3 and 0.8 with their colours swapped.
            Thumb thumb = (Thumb) thumbs.get(reverse ? n - 1 - i : i);
            float f = Math.max(0f, Math.min(1f, thumb.getPosition()));
            fractions[i] = reverse ? 1f - f : f;
            colors[i] = (Color) thumb.getObject();
        }
        // the stops must strictly increase
        for (int i = 1; i < n; i++) {
            // The forward pass lifts a repeated stop just above its neighbour, but never past 1,
            // e.g. 0.5, 0.5 becomes 0.5, 0.5001.
            if (fractions[i] <= fractions[i - 1]) {
                fractions[i] = Math.min(1f, fractions[i - 1] + 0.0001f);
            }
        }
        for (int i = n - 2; i >= 0; i--) {
            // The backward pass handles stops the cap left at 1, e.g. 1, 1 becomes 0.9999, 1.
            if (fractions[i] >= fractions[i + 1]) {
                fractions[i] = fractions[i + 1] - 0.0001f;
            }
        }
        MultipleGradientPaint.CycleMethodEnum cycle = reflect ? MultipleGradientPaint.REFLECT
                : repeat ? MultipleGradientPaint.REPEAT : MultipleGradientPaint.NO_CYCLE;
        // Equal points would give a zero-length line or zero radius, so the end is moved one pixel
        // to the right.
        Point end = endPoint.equals(startPoint) ? new Point(endPoint.x + 1, endPoint.y) : endPoint;
        if (radial) {
            float radius = (float) startPoint.distance(end);
            return new RadialGradientPaint(startPoint, radius, startPoint, fractions, colors, cycle,
                    MultipleGradientPaint.SRGB);
        }
        return new LinearGradientPaint(startPoint, end, fractions, colors, cycle, MultipleGradientPaint.SRGB);
    }

    private static Point toPoint(Point2D p) {
        return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        MultipleGradientPaint p = getGradient();
        // Without a gradient (no model, or too few stops) the panel is filled white.
        g2.setPaint(p != null ? (java.awt.Paint) p : Color.white);
        g2.fillRect(0, 0, getWidth(), getHeight());
        drawHandle(g2, startPoint, startSelected);
        drawHandle(g2, endPoint, !startSelected);
        g2.dispose();
    }

    private static void drawHandle(Graphics2D g2, Point p, boolean selected) {
        g2.setColor(selected ? Color.white : Color.lightGray);
        g2.fillOval(p.x - HANDLE / 2, p.y - HANDLE / 2, HANDLE, HANDLE);
        g2.setColor(Color.black);
        g2.drawOval(p.x - HANDLE / 2, p.y - HANDLE / 2, HANDLE, HANDLE);
    }
}
