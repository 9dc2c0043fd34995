/*
 * Lets the user drag an image around a panel and shows which part of it falls inside a crop shape.
 * The mouse handlers write the drag state and the image position into fields of the owning
 * ShapeImageDialog: `dragging`, `dragPoint` and `imageBounds`. `paintComponent` reads those fields
 * back, together with the owner's `image`, `workingShape` and `canvas`. A press inside the image
 * bounds starts a drag, each drag event moves the bounds, and release ends it; every handler
 * repaints. Keyboard nudging is handed to an ArrowKeyNudger that works on the same owner.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import javax.swing.JPanel;

final class CropOverlayPanel extends JPanel implements MouseListener, MouseMotionListener {

    final ShapeImageDialog owner;

    CropOverlayPanel(ShapeImageDialog owner) {
        super();
        this.owner = owner;
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(new ArrowKeyNudger(this, owner));
    }

    public final void mousePressed(MouseEvent event) {
        Point point = event.getPoint();
        if (owner.imageBounds.contains(point)) {
            owner.dragging = true;
            // Stores the offset from the pointer to the image's top-left corner, so the grab point
            // stays under the pointer while dragging; an image at (40,30) pressed at (50,45) gives
            // (-10,-15).
            owner.dragPoint = new Point(owner.imageBounds.x - point.x, owner.imageBounds.y - point.y);
        }
        repaint();
    }

    public final void mouseDragged(MouseEvent event) {
        // owner.dragging is the drag-in-progress flag; mouseReleased clears it.
        if (owner.dragging) {
            Point point = event.getPoint();
            // Adding the offset back turns the pointer into the new corner: a pointer at (70,60)
            // plus (-10,-15) puts the image at (60,45).
            point.translate(owner.dragPoint.x, owner.dragPoint.y);

            owner.imageBounds.x = point.x;
            owner.imageBounds.y = point.y;
        }
        repaint();
    }

    public final void mouseReleased(MouseEvent event) {
        owner.dragging = false;
        repaint();
    }

    public final void mouseMoved(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseClicked(MouseEvent event) {
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        super.paintChildren(graphics);
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (owner.image != null) {
            g.drawImage(owner.image, owner.imageBounds.x, owner.imageBounds.y, owner.imageBounds.width, owner.imageBounds.height, null);
        }

        int rotation = owner.workingShape.getInt("rotation");
        Rectangle shapeBounds = owner.workingShape.getBounds2();
        if (owner.workingShape.getBoolean("unrotateShape")) {
           rotation = 0;
        }
        Shape shape = owner.workingShape.getShape2();
        // Rotates by the shape's rotation in degrees about the centre of its bounds, or not at all
        // when unrotateShape forced rotation to 0.
        AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(rotation),
                shapeBounds.getCenterX(), shapeBounds.getCenterY());

        shape = transform.createTransformedShape(shape);

        // darken everything outside the shape
        Rectangle rectangle = new Rectangle(0, 0, owner.canvas.getWidth(), owner.canvas.getHeight());
        // The tinted overlay is sized from owner.canvas and has the rotated shape cut out of it,
        // so only the image outside the shape is darkened.
        Area clipArea = new Area(rectangle);

        g.setColor(new Color(100, 25, 25, 200));
        clipArea.subtract(new Area(shape));
        g.fill(clipArea);
    }
}
