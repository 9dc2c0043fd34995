/*
 * Keeps the bounds, handles and rotation of the current selection on the page canvas and turns
 * pointer input into move, resize, rotate or drop-target changes, which it reports to its
 * Observable observers as Placement objects. The constructor scales the given rectangle into view
 * coordinates and hooks a ResizeMouseListener and a ShapeDragListener, each given this instance,
 * onto the canvas. A drag starts with beginDrag, which fixes the anchor and corner, goes on
 * through continueDrag, which moves the corner under the current constraints, and is reported by
 * notifyTransform, which reads anchor, corner, bounds, activeHandle, moving and target. Mouse
 * points are turned back through rotationTransform, which setRotation or setBounds builds, so
 * handle hit tests work in the unrotated frame of the object. dispose unhooks the listeners and
 * sets the handle list to null, so it has to be the last call.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.PageObject;
import com.gallarel.model.ImageObject;
import com.gallarel.util.Placement;
import com.gallarel.util.ToolMode;

/**
 * This class handles the calculations and event passing associated with
 * selecting, moving, resizing and rotating <code>PageObject</code> instances
 * on the page canvas, and tells its observers about the changes.
 *
 * Handle positions run clockwise from 1 (top) to 8 (top left).
 */

public class SelectionTransformer extends Observable {
    static {
        Logger.getLogger(SelectionTransformer.class);
    }

    PageCanvas canvas;
    Component component;
    /**
     * anchor stays null until setAnchor runs, and getAnchor then falls back to the origin; corner
     * starts at the origin and is replaced or changed by updateCorner.
     */
    Point anchor, corner = new Point(), offset = new Point(0,0);
    Graphics graphics;
    /**
     * When constrained is true, updateCorner follows the slope or locks one axis for side handles;
     * when false, the whole rectangle follows the pointer at its current size.
     */
    public boolean constrained = true, enabled = true;
    boolean overHandle = false, moving = false;
    Orientation mode = Orientation.none;
    /**
     * Held in scaled view coordinates: both the constructor and setBounds pass the model rectangle
     * through canvas.scaleRect before storing it.
     */
    Rectangle bounds = new Rectangle();
    double slope = 0.0;
    /**
     * rotation is in degrees, and the ranges in applyCursor expect it between -180 and 180;
     * rotateAmount is what a ROTATE placement carries, and it starts at Integer.MAX_VALUE.
     */
    int rotation = 0, rotateAmount = Integer.MAX_VALUE;
    double angle = 0.0;
    private AffineTransform rotationTransform;
    /**
     * Filled through addHandle and emptied by clearHandles; dispose sets it to null.
     */
    List handles = new Vector();
    Handle activeHandle;
    private ResizeMouseListener mouseListener;
    private ShapeDragListener motionListener;
    /**
     * Must be assigned before a resize is reported, because notifyTransform edits and sends this
     * rectangle for resize placements.
     */
    Rectangle savedBounds = null;
    /**
     * Set by highlightTarget to an empty image frame under the pointer; while it is non-null,
     * notifyTransform sends a SUCKUP placement instead of a move or resize.
     */
    PageObject target = null;
    JLabel sizeLabel;
    JLayeredPane layeredPane;
    private boolean rotateWithMouse = false;
    public boolean disabled = false;
    private Cursor rotateCursor;
    SelectionRectangle overlay;

    /**
     * rube is in model units, which is why it is shown unscaled in the status label while bounds
     * keeps the scaled copy.
     */
    public SelectionTransformer(Component component, Rectangle rube) {
        this.component = component;
        this.canvas = AppLauncher.mainWindow.getPrimaryView();
        this.layeredPane = canvas.getRootPane().getLayeredPane();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The rotate cursor image is drawn at the top left of a buffer the size the toolkit
        // prefers, with the hotspot fixed at (8,8), the middle of a 16 by 16 image.
        Dimension size = toolkit.getBestCursorSize(16,16);
        ImageIcon icon = new
            ImageIcon(this.getClass().getResource("/images/rotatecursor.gif"));
        BufferedImage buffer = new BufferedImage(size.width,size.height,BufferedImage.TYPE_INT_ARGB);
        Graphics g = buffer.getGraphics();
        g.drawImage(icon.getImage(),0,0,null);
        g.dispose();
        this.rotateCursor =
            toolkit.createCustomCursor(buffer,new Point(8,8),"Rotation Cursor");
        this.bounds = canvas.scaleRect(new Rectangle(rube));
        this.overlay = new SelectionRectangle();
        // Each listener receives this instance; the references are kept so dispose can remove
        // exactly these two listeners from the canvas.
        this.canvas.addMouseListener(
            this.mouseListener = new ResizeMouseListener(this));
        this.canvas.addMouseMotionListener(
            this.motionListener = new ShapeDragListener(this));
        AppLauncher.mainWindow.getStatusLabel().setText(
            "X:"
            + rube.x
            + " Y:"
            + rube.y
            + "  W:"
            + rube.width
            + " H:"
            + rube.height);
        this.component.setCursor(
            Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        // The flag is read once, so changing it later has no effect on a transformer that already
        // exists.
        this.rotateWithMouse =
            FeatureFlags.getInstance().get("RotateWithMouse");
    }

    public final void setComponent(Component component) {
        this.component = component;
    }

    public final void onMouseMoved(MouseEvent e) {
        // Handles are tested in unscaled model coordinates. isOverHandle rotates mousePoint in
        // place, while findHandleAt works on a copy.
        Point mousePoint = canvas.unscalePoint(e.getPoint());
        this.activeHandle = findHandleAt(mousePoint);
        overHandle = isOverHandle(mousePoint, activeHandle);
        // The cursor goes on the canvas when the component is the canvas itself or the pointer
        // lies outside the component's bounds; otherwise it goes on the component.
        applyCursor(
            ((component instanceof PageCanvas)
                || !component.getBounds().contains(e.getPoint())) ? canvas : component);
    }

    public final boolean isRotateHandle() {
        // Returns true only when the RotateWithMouse flag is on and the pointer sits on the border
        // ring of a corner handle; with the clockwise numbering from 1 at the top, the corners are
        // 2, 4, 6 and 8.
        if (this.rotateWithMouse) {
            // only the corner handles rotate
            if (activeHandle != null
                && overHandle
                && ((this.activeHandle.index == 8)
                    || (this.activeHandle.index == 2)
                    || (this.activeHandle.index == 4)
                    || (this.activeHandle.index == 6))) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Builds a square of the handle's size centred on its location and accepts only points inside
     * it but outside the square shrunk by 2 on every side. For a handle at (100,100) of size 8x8,
     * r is (96,96,8,8) and the inner square is (98,98,4,4), so (97,100) returns true and (100,100)
     * returns false. The passed point is rotated in place.
     */
    public final boolean isOverHandle(Point point, Handle handle) {
        if (handle != null) {
            Point location = handle.getLocation();
            Dimension handleSize = handle.getSize();
            Rectangle r = new Rectangle(location.x - (handleSize.width / 2),
                location.y - (handleSize.height / 2),
                handleSize.width,
                handleSize.height);
            this.rotatePoint(point);
            if (r.contains(point)) {
                r.grow(-2,-2);
                if (!r.contains(point)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The transform rotates by minus the angle around the model-space centre of the bounds, so
     * rotatePoint turns screen points back into the object's unrotated frame.
     */
    public final void setRotation(int angle) {
        this.rotation = angle;
        this.overlay.setRotation(angle);
        // bounds is cloned before it is unscaled so the stored view rectangle itself is left
        // unchanged.
        Rectangle newBounds = (Rectangle) this.bounds.clone();
        newBounds = canvas.unscaleRect(newBounds);
        this.rotationTransform =
            AffineTransform
            .getRotateInstance(
                Math.toRadians(-angle),
                newBounds.getCenterX(),
                newBounds.getCenterY());
    }

    /**
     * r is in model units: bounds keeps the scaled copy, anchor and corner take r's top left and
     * bottom right, and the transform is rebuilt around r's centre for the rotation already set.
     */
    public final void setBounds(Rectangle r) {
        this.bounds.setBounds(canvas.scaleRect(r.getBounds()));
        this.setAnchor(r.getLocation());
        this.corner.x = r.x + r.width;
        this.corner.y = r.y + r.height;
        this.rotationTransform =
            AffineTransform
                .getRotateInstance(
                    Math.toRadians(-this.rotation),
                    r.getCenterX(),
                    r.getCenterY());
    }

    /**
     * Hit-testing takes place only when exactly one object is selected. The mouse point is cloned
     * before rotating it so the caller's point is left unchanged, and the first handle in list
     * order that matches is returned.
     */
    public final Handle findHandleAt(Point mousePoint) {
        if (this.canvas.getSelectedCount() == 1) {
            Point rotPoint = (Point) mousePoint.clone();
            this.rotatePoint(rotPoint);
            if (this.handles != null) {
                for (Iterator itr = this.handles.iterator(); itr.hasNext(); ) {
                    Handle h = (Handle) itr.next();
                    if (h.contains2(rotPoint)) {
                        return h;
                    }
                }
            }
        }
        return null;
    }

    public final void rotatePoint(Point p) {
        // Rotation 0 skips the transform, which is null until setRotation or setBounds has run;
        // any non-zero rotation needs one of those calls first.
        if (this.rotation != 0.0) {
            this.rotationTransform.transform(p,p);
        }
    }

    // keeps the overlay rectangle in sync with the rubber band drag
    protected final void refreshOverlay() {
        this.overlay.dragTo(this.getCorner());
    }

    public final void paint(Graphics g) {
        for (Iterator itr = this.handles.iterator(); itr.hasNext(); ) {
            Handle h = (Handle) itr.next();
            h.paint(g);
        }
    }

    /**
     * Handles are painted and hit-tested in the order they are added.
     */
    public final void addHandle(Point p, int type) {
        this.handles.add(new Handle(p, type));
    }

    public final void clearHandles() {
        this.handles.clear();
    }

    void applyCursor(Component comp) {
        // The move cursor is the default, and it is kept when no handle is active or when no
        // branch matches the rotation.
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        if (this.activeHandle != null) {
            // Each handle starts from its own compass direction at rotation 0 (1 north through 8
            // north-west) and turns one compass step for each 45-degree band of rotation. For
            // example, handle 3 at rotation 100 falls in 90..134 and gets S_RESIZE_CURSOR, and
            // handle 1 at rotation -60 falls in -45..-89 and gets NW_RESIZE_CURSOR.
            switch (this.activeHandle.index) {
                case 1 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0)
                        || this.rotation == 180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    } else if (
                        (this.rotation <= -1.0 && -44.0 <= rotation)
                            || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } 
                    break;
                case 2 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if (this.rotation <= -1.0 && -44.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if (this.rotation == 180.0 || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } 
                    break;                
                case 3 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0) || this.rotation == 180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } else if (
                        (this.rotation <= -1.0 && -44.0 <= rotation)
                            || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } 
                    break;                
                case 4 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if (this.rotation <= -1.0 && -44.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if (this.rotation == 180.0 || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } 
                    break;
                case 5 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0) || this.rotation == 180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } else if (
                        (this.rotation <= -1.0 && -44.0 <= rotation)
                            || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    }
                    break;
                case 6 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if (this.rotation <= -1.0 && -44.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                            cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if (this.rotation == 180.0 || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    }
                    break;
                case 7 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0) || this.rotation == 180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    } else if (
                        (this.rotation <= -1.0 && -44.0 <= rotation)
                            || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    }
                    break;
                case 8 :
                    if ((0.0 <= this.rotation && this.rotation <= 44.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } else if ((45.0 <= this.rotation && this.rotation <= 89.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    } else if ((90.0 <= this.rotation && this.rotation <= 134.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    } else if ((135.0 <= this.rotation && this.rotation <= 179.0)) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    } else if (this.rotation <= -1.0 && -44.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    } else if (this.rotation <= -45.0 && -89.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    } else if (this.rotation <= -90.0 && -134.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    } else if (this.rotation <= -135.0 && -179.0 <= rotation) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    } else if (this.rotation == 180.0 || this.rotation == -180.0) {
                        cursor =
                            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    }
                    break;
            }
            // The rotate cursor overrides the resize cursor chosen above, but only while a handle
            // is active.
            if (this.isRotateHandle()) {
                cursor = rotateCursor;
            }
        }
        // Setting the cursor only when it differs avoids a needless setCursor call on every mouse
        // move.
        if (comp.getCursor() != cursor) {
            comp.setCursor(cursor);
        }
    }

    public final void dispose() {
        // The listeners are removed first so no further events reach this instance while its state
        // is being cleared.
        this.canvas.removeMouseListener(this.mouseListener);
        this.canvas.removeMouseMotionListener(this.motionListener);
        this.handles.clear();
        // From here on, findHandleAt finds no handle, and paint, addHandle and clearHandles can no
        // longer use the list.
        this.handles = null;
        if (this.graphics != null) {
            this.graphics.dispose();
        }
        this.graphics = null;
        this.target = null;
        AppLauncher.mainWindow.getStatusLabel().setText("");
        // Restores the default cursor on the component that the constructor set to the move
        // cursor.
        this.component.setCursor(Cursor.getDefaultCursor());
    }

    public final ResizeMouseListener getMouseListener() {
        return this.mouseListener;
    }

    public final ShapeDragListener getMotionListener() {
        return this.motionListener;
    }

    private Point getCorner() {
        if (this.corner == null) {
            this.updateCorner(new Point(0, 0));
        }
        return this.corner;
    }

    final Point getAnchor() {
        if (this.anchor == null) {
            this.setAnchor(new Point(0, 0));
        }
        return this.anchor;
    }

    // this tells the observers how the selection was changed:
    // a drop target, a rotation, or the moved or resized rectangle.

    protected final void notifyTransform() {
        // The checks run in a fixed priority order: a drop target wins over a rotate handle, and a
        // rotate handle wins over a move or resize.
        if (this.target != null) {
            Placement t = new Placement(this.target, ToolMode.SUCKUP);
            this.setChanged();
            this.notifyObservers(t);
        } else if (this.isRotateHandle()) {
            Placement t = new Placement(this.rotateAmount, ToolMode.ROTATE);
            this.setChanged();
            this.notifyObservers(t);
        } else {
            int x1 = 0, x2 = 0;
            int y1 = 0, y2 = 0;
  
            // Anchor and corner are sorted into a top-left and bottom-right pair so a drag in any
            // direction gives a positive size. For anchor (50,40) and corner (20,70) this gives
            // x1=20, x2=50, y1=40, y2=70, so w=30 and h=30.
            if (getAnchor().x < getCorner().x) {
                x1 = getAnchor().x;
                x2 = getCorner().x;
            } else {
                x1 = getCorner().x;
                x2 = getAnchor().x;
            }
            if (getAnchor().y < getCorner().y) {
                y1 = this.getAnchor().y;
                y2 = getCorner().y;
            } else {
                y1 = getCorner().y;
                y2 = getAnchor().y;
            }
            int w = x2 - x1;
            int h = y2 - y1;
            // A rectangle with zero width or zero height sends no notification at all.
            if (w > 0 && h > 0) {
                ToolMode mode = ToolMode.RESIZE;
                if (this.moving) {
                    // For a move, x1 and y1 are replaced by the anchor's offset from the bounds
                    // origin, so the placement holds a displacement plus the size, not an absolute
                    // position.
                    x1 = this.getAnchor().x - this.bounds.x;
                    y1 = this.getAnchor().y - this.bounds.y;
                    mode = ToolMode.MOVE;
                }
                Placement t = null;
                if (this.moving) {
                    t = new Placement(new Rectangle(x1, y1, w, h), mode);
                } else {
                    // For a resize, activeHandle must be set; the sorted w and h serve only as the
                    // size gate, and the placement sends savedBounds, whose height is taken from
                    // bounds for side handles 3 and 7 and whose width is taken from bounds for
                    // handles 1 and 5.
                    if (this.activeHandle.index == 3
                        || this.activeHandle.index == 7) {
                        this.savedBounds.height =
                            this.bounds.height;
                    } else if (
                        this.activeHandle.index == 1
                            || this.activeHandle.index == 5) {
                        this.savedBounds.width =
                            this.bounds.width;
                    }
                    t = new Placement(this.savedBounds, mode);
                }                
                this.setChanged();
                this.notifyObservers(t);
            }
        }
    }

    private void updateCorner(Point endPoint) {
        // With a slope, the corner is kept on the line x = slope * y through the anchor. For slope
        // 2 and anchor (0,0), end (10,20) projects to (40,20), while end (100,20) lies beyond that
        // x, so the horizontal offset is used instead and gives (100,50).
        if (this.constrained) {
            if (this.slope != 0.0) {
                Point anchor = this.getAnchor();
                Point projection = new Point(0, 0);
                double y = endPoint.y - anchor.y;
                double x = slope * y;             
                projection.x = (int) Math.round(anchor.x + x);
                projection.y = endPoint.y;
                if (endPoint.x > projection.x) {
                    x = endPoint.x - anchor.x;                    
                    y = x / slope;
                    projection.x = endPoint.x;           
                    projection.y = (int) Math.round(anchor.y + y);
                }
                // When both offsets are zero, the corner becomes the anchor object itself, as
                // happens when beginDrag passes the anchor as the end point.
                if (x != 0.0 || y != 0.0) {
                    this.corner = projection;
                } else {
                    this.corner = anchor;
                }
            } else {
                this.corner = new Point(endPoint);
                // Without a slope, side handles lock one axis: handles 3 and 7 pin the corner's y
                // to the bottom of bounds so only the width follows the pointer, and handles 1 and
                // 5 pin x to the right edge so only the height follows.
                if (this.activeHandle != null) {
                    if (this.activeHandle.index == 3
                        || this.activeHandle.index == 7) {
                        this.corner.y =
                            this.bounds.y + this.bounds.height;
                    } else if (
                        this.activeHandle.index == 1
                            || this.activeHandle.index == 5) {
                        this.corner.x = this.bounds.x + this.bounds.width;
                    }
                }
            }
        } else {
            // When unconstrained, the anchor moves to the end point and the corner keeps the
            // current bounds size, so the whole rectangle is carried along.
            this.setAnchor(endPoint);
            this.corner.x = endPoint.x + this.bounds.width;
            this.corner.y = endPoint.y + this.bounds.height;
        }
    }

    private void setAnchor(Point anchor) {
        // The point object is stored as passed, not copied, and the overlay receives the same
        // start point.
        this.anchor = anchor;
        this.overlay.setStartPoint(anchor);
    }

    protected final void setOffset(Point offset) {
        this.offset = offset;
    }

    protected final void beginDrag(Point anchor) {
        // The corner is computed from the anchor itself, so a constrained drag with a slope starts
        // with zero size.
        setAnchor(anchor);
        updateCorner(anchor);
    }

    protected final void continueDrag(Point endPoint) {
        updateCorner(endPoint);
    }    

    // angle in degrees from the rotated anchor to the center of the bounds
    double updateAngle() {
        // The anchor is copied because rotatePoint changes its argument in place. The copy is
        // unscaled, turned back through the rotation, scaled again, and then measured by atan2
        // against the centre of the view bounds, giving degrees in the range -180 to 180. A point
        // directly left of the centre gives 0.
        Point p = new Point(this.getAnchor());
        this.canvas.unscalePoint(p);
        this.rotatePoint(p);
        this.canvas.scalePoint(p);
        this.angle = Math.toDegrees(Math.atan2(this.bounds.getCenterY() - p.getY(),
            this.bounds.getCenterX() - p.getX()));
        return this.angle;
    }

    // places the tooltip-styled label next to the given canvas point
    void positionLabel(Point point) {
        // The label is built once with the look-and-feel tooltip colours, border and font. Each
        // call places it 10 pixels right of and 8 pixels above the point, converted into
        // layered-pane coordinates, at a fixed 34 by 14 size.
        if (this.sizeLabel != null) {
            Point location = SwingUtilities.convertPoint(this.canvas, point, this.layeredPane);
            this.sizeLabel.setBounds(location.x + 10, location.y - 8, 34, 14);
            this.layeredPane.add(this.sizeLabel, JLayeredPane.DEFAULT_LAYER);
            return;
        }
        this.sizeLabel = new JLabel();
        this.sizeLabel.setOpaque(true);
        this.sizeLabel.setHorizontalAlignment(JLabel.CENTER);
        Point location = SwingUtilities.convertPoint(this.canvas, point, this.layeredPane);
        this.sizeLabel.setBounds(location.x + 10, location.y - 8, 34, 14);
        this.sizeLabel.setBackground((Color) UIManager.get("ToolTip.background"));
        this.sizeLabel.setBorder((Border) UIManager.get("ToolTip.border"));
        this.sizeLabel.setFont((Font) UIManager.get("ToolTip.font"));
        this.sizeLabel.setForeground((Color) UIManager.get("ToolTip.foreground"));
        this.layeredPane.add(this.sizeLabel, JLayeredPane.DEFAULT_LAYER);
    }

    // angle in degrees from the center of the bounds to the given point
    double angleTo(Point point) {
        // This measures the opposite direction from updateAngle, from the centre to the point;
        // with screen y growing downward, a point to the right gives 0 and a point straight below
        // gives 90.
        return Math.toDegrees(Math.atan2(point.getY() - this.bounds.getCenterY(),
            point.getX() - this.bounds.getCenterX()));
    }

    // highlights an empty photo frame under the point as the drop target
    // for the selected photo
    void highlightTarget(Point point) {
        PageObject selected;
        // The check only runs when exactly one image with a fileName property is selected;
        // otherwise target is left as it is.
        if (this.canvas.getSelectedCount() == 1
            && (selected = this.canvas.getFirstSelected()) instanceof ImageObject
            && selected.getProperty("fileName") != null) {
            Point modelPoint = this.canvas.unscalePoint(point);
            PageObject under = this.canvas.getObjectAt(modelPoint);
            if (under instanceof ImageObject && under.getProperty("fileName") == null) {
                // The highlight colour sits in the frame's field only while refresh runs and is
                // then put back, so the frame's own background is never changed for longer than
                // that call.
                Color saved = ((ImageObject) under).backgroundColor;
                ((ImageObject) under).backgroundColor = this.canvas.dragHighlight;
                this.canvas.refresh();
                ((ImageObject) under).backgroundColor = saved;
                this.target = under;
                return;
            }
            // When the pointer leaves an empty frame, the canvas is refreshed once to clear the
            // highlight, and target is dropped so notifyTransform stops sending SUCKUP.
            if (this.target != null) {
                this.canvas.refresh();
                this.target = null;
            }
        }
    }
}
