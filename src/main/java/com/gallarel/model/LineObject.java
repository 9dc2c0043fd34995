/*
 * Straight line item on the page canvas, stored as a bounding rectangle plus a "goofy" flag that
 * picks which diagonal is drawn: unset runs top-left to bottom-right, set runs bottom-left to
 * top-right. applyRotation turns the endpoints by the change in angle and passes the new box to
 * applyBounds. applyBounds stores the box, derives the "rotation" property from it and rebuilds
 * the selection handles. A thick stroked outline from updateHandles serves both for hit testing
 * and as the reported shape, and handles exist only while the line is attached.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.preview.MediaManager;
import com.gallarel.util.FixReport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

import org.jdom.Element;

public final class LineObject extends ShapeObject {
    public LineObject(StoryItem item) {
        super(item);
    }

    @Override
    public final void addToPanel(JPanel panel) {
        // The canvas is kept even when already selected, because showHandles later registers it as
        // observer of the handle transformer.
        this.pageCanvas = (PageCanvas) panel;
        if (selected) return;
        clearCache();
        this.selected = true;
    }

    @Override
    public final void initialize() {

        setAttached(false);
        this.selected = false;
        clearCache();
    }

    @Override
    public final void draw(Graphics graphics)  {
        Rectangle r;
        Graphics2D g2d;

        g2d = (Graphics2D)graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,	RenderingHints.VALUE_ANTIALIAS_ON);

        r = getBounds2();
        // Goofy lines swap the y ends, so the stroke goes from bottom-left to top-right of the
        // box.
        if (getBoolean("goofy")) {
            r.y += r.height;
            r.height = -r.height;
        }

        // A one-pixel extent, as applyRotation sets near 0 or 90 degrees, is snapped to zero so the
        // line draws exactly straight.
        if  (r.width == 1 || r.width == -1) r.width = 0;
        if (r.height == 1 || r.height == -1) r.height = 0;
        GeneralPath lineShape = new GeneralPath();

        lineShape.moveTo (r.x, r.y);
        lineShape.lineTo(r.x + r.width, r.y + r.height);

        // The shadow is painted before the line so that it lies underneath.
        if (getBoolean("shadow"))
        paintShadow (graphics, lineShape, this);

        Stroke oldStroke = g2d.getStroke();
        int strokeThickness  = getInt("outlineThickness");
        // A thickness of 0 (property unset) still draws a one-pixel line.
        if (strokeThickness == 0)
            strokeThickness = 1;
        Stroke strokeDefault = new BasicStroke
        (strokeThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        g2d.setStroke(strokeDefault);
        int colorNum = getInt("fillColor");
        // The stored int carries alpha in its top byte, so fillColor can be translucent.
        Color color = new Color(colorNum, true);
        g2d.setColor(color);

        g2d.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
        // The caller's stroke is restored so later drawing on the same Graphics is unaffected.
        g2d.setStroke(oldStroke);
        if (!ready && this.isAttached()) hitTester.paint(g2d);

    }


    @Override
    public final void renderForOutput(Graphics gg) {

        // Multimedia lines are left out of rendered output, though they still draw on the canvas.
        if (this.getBoolean("multimediaObject"))
            return;

        draw (gg);
    }


    @Override
    public final Element toXmlBrief(boolean brief) {

        // A brief export omits lines entirely; the full form uses the shared shape XML under the
        // tag "line".
        if (brief) return null;

        Element elem = super.toXml("line");

        return elem;
    }


    @Override
    public final void applyBounds(Rectangle r) {

        Rectangle oldRect = getBounds2();

        // When the new box does not overlap the old one, the goofy flag may toggle so the drawn
        // diagonal follows the move.
        if (! oldRect.intersects(r)) {

            Rectangle sumRect = oldRect.union(r);
            if (oldRect.width + r.width == sumRect.width &&
                    oldRect.height + r.height == sumRect.height) {

            // it makes no difference which goofy mode it is
            }
            else if (oldRect.x == r.x && oldRect.y == r.y ||
                    oldRect.width != r.width || oldRect.height != r.height) {
                // flip here
                if (this.getBoolean("goofy")) this.removeProperty("goofy");
                else this.setBoolean("goofy",true);

            }
        }

        setBounds (r);
        // atan2(width, height) measures from the vertical: a 100×100 box gives 45, stored as 45
        // when goofy and 135 otherwise; a flat 100×0 box gives 90 either way, and a 0×100 box
        // gives 180 when not goofy.
        double deg = Math.atan2 (r.width, r.height);
        deg = Math.toDegrees(deg);

        if (! getBoolean("goofy")) deg = 180 - deg;

        setInt("rotation",(int)Math.round(deg));

        // Handles are rebuilt from the new bounds only when the line is attached; otherwise no
        // transformer exists.
        if (hitTester != null) {
            hitTester.clearHandles();
            Shape shape = updateHandles();
            hitTester.setBounds(shape.getBounds());

            updateHandles2();
            hitTester.disabled = getBoolean("goofy");
        }


        clearCache();
        AppLauncher.mainWindow.refresh();
    }

    @Override
    public final void setRotation(int rotation) {
        applyRotation(rotation);
    }

    @Override
    public final void applyRotation(int rotation) {

        // rotation is an absolute angle; rotationStep is the step from the stored angle, its sign
        // depending on the current goofy state.
        int oldRotation = getInt("rotation");
        // Example: stored 135, requested 90, not goofy gives a step of -45; goofy gives +45.
        int rotationStep = oldRotation - rotation;

        if (! getBoolean("goofy")) rotationStep = rotation - oldRotation;
        Rectangle r = getBounds2();

        // Only the two endpoints of the unflipped diagonal are rotated, around the centre of their
        // box.
        Polygon rect = new Polygon();
        rect.addPoint(r.x,r.y);
        rect.addPoint(r.x + r.width, r.y + r.height);

        Rectangle bounds = rect.getBounds();

        // Angles in (0, 90) or below -90 are drawn as the bottom-left to top-right diagonal.
        if (rotation > 0 && rotation < 90 ||
                rotation < -90) {
            // goofy
            this.setBoolean("goofy",true);
        }
        else {
            // not goofy
            this.removeProperty("goofy");
        }

        AffineTransform tr;
        tr = new AffineTransform();

        tr.rotate (Math.toRadians(rotationStep),
                bounds.getCenterX(),bounds.getCenterY());

        Shape newShape = tr.createTransformedShape(rect);

        Rectangle newBounds = newShape.getBounds();

        // Within one degree of vertical (0 or ±180) the box is forced one pixel wide, and near ±90
        // one pixel high, so the angle that applyBounds derives lands on the exact axis; draw then
        // snaps that pixel to zero.
        if (rotation >= -1 && rotation <= 1 ||
                rotation <= -179 || rotation >= 179)
            newBounds.width = 1;
        else if (rotation >= 89 && rotation <= 91 ||
                rotation >= -91 && rotation <= -89)
            newBounds.height = 1;



        // applyBounds recomputes and stores "rotation" from the resulting box rather than storing
        // the requested angle directly.
        applyBounds(newBounds);
    }


    @Override
    public final boolean containsPoint(Point p) {
        Shape s = updateHandles();
        boolean rc = s.contains(p);
        // Outside the stroked outline, a hit on an endpoint handle still counts as inside while
        // the line is attached.
        if (!rc && isAttached()) {
            rc = hitTester.findHandleAt(p) != null;
        }

        return rc;
    }

    @Override
    public final Shape getShape2() {
        return updateHandles();
    }

    private Shape updateHandles() {
        Shape shape;

        Rectangle r = getBounds2();

        int thickness = this.getInt("outlineThickness");
        // Five pixels are added to the line's thickness so that thin lines remain easy to hit.
        thickness += 5;

        boolean goofy = getBoolean("goofy");

        Stroke strokeVeryThick = new BasicStroke(thickness,
                BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        Polygon rect = new Polygon();
        // The endpoints follow the same goofy rule as draw, so the hit area matches the visible
        // diagonal.
        if (goofy) {
            rect.addPoint (r.x, r.y + r.height);
            rect.addPoint (r.x + r.width, r.y);

        }
        else {
            rect.addPoint (r.x, r.y);
            rect.addPoint (r.x + r.width, r.y + r.height);
        }
        shape = strokeVeryThick.createStrokedShape (rect);

        return shape;
    }


    @Override
    public final boolean reportProblems(FixReport rpt) {

        Rectangle rect = getBounds2();
        // Off-page lines only add an optional fix, and true is returned in every case.
        if (MediaManager.isOutside(rect))
            rpt.addOptionalFix("A line object is partly or completely off the page.");

        return true;
    }


    @Override
    public final void setAttached(boolean attached) {
        // Locked lines ignore attach changes, and a repeat of the current state does nothing.
        if (isLocked()) return;
        boolean wasAttached = isAttached();
        if (wasAttached == attached) return;
        super.setAttached (attached);

        if (attached)
        showHandles();
        else
        hideHandles();
    }

    @Override
    public final void showHandles() {
        // Creates the transformer only once, with the canvas as its observer; pageCanvas must
        // already be set by addToPanel.
        if (hitTester == null) {
            Shape shape = updateHandles();
            hitTester = new SelectionTransformer (pageCanvas,
                    shape.getBounds());
            // The transformer's disabled flag mirrors goofy here, and applyBounds keeps it in step
            // afterwards.
            hitTester.disabled = getBoolean("goofy");
            hitTester.enabled = false;
            hitTester.addObserver(pageCanvas);
            updateHandles2();
        }
    }



    @Override
    public final void hideHandles() {
        if (hitTester != null) {
            // Observers are detached before disposal, and the field is nulled so the next
            // showHandles builds a new transformer.
            hitTester.deleteObservers();
            hitTester.dispose();
            hitTester = null;

        }
    }

    /**
     * Adds one handle at each end of the drawn diagonal; goofy and non-goofy lines use different
     * handle codes.
     */
    private void updateHandles2() {
        Rectangle r = getBounds2();

        if (getBoolean("goofy")) {
            hitTester.addHandle(
                    new Point(r.x, r.y + r.height), 6);
            hitTester.addHandle(
                    new Point(r.x + r.width, r.y), 2);
        }
        else {
            hitTester.addHandle(
                    new Point(r.x, r.y), 8);
            hitTester.addHandle(
                    new Point(r.x + r.width, r.y + r.height),
                    4);
        }
    }
}
