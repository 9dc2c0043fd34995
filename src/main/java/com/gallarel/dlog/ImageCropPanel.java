package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The panel with the image on it that you can draw the crop rectangle on.
 * This panel handles mouse-generated events that let you draw, drag, and resize the
 * crop rectangle.
 */
final class ImageCropPanel extends JPanel implements MouseListener, MouseMotionListener {
    /**
     * The rectangle that represents the draggable 'handle'.  This handle is dragged to
     * change the size of the crop rectangle.  It is resized to 16x16 and positioned
     * over the corner of the crop rectangle.
     */
    private Rectangle handleBounds = new Rectangle(0,0,5,5);

    /**
     * Are we currently creating the crop rectangle?  This flag is true until the first
     * mouseReleased().
     */
    boolean creatingCrop = true;

    /**
     * The icon used to represent the draggable 'handle' used to resize the crop rectangle.
     */
    private ImageIcon anchorIcon;

    /**
     * The offsets needed to convert from mouse coordinates to the coordinate space of
     * the image in this panel.
     */
    int offsetX, offsetY;

    /**
     * The current transform used to rotate this panel and the image in it.  It is
     * regenerated each time the preferred size changes.
     */
    private AffineTransform rotateTransform;

    /**
     * The current inverse transform used to convert mouse coordinates into image
     * coordinates.  It is regenerated each time the preferred size changes.
     */
    private AffineTransform inverseTransform;

    /** The dialog that holds this panel. */
    final CropDialog dialog;

    /**
     * Listens to both button and motion events on itself, so one object holds the crop state
     * across a whole press, drag and release.
     */
    ImageCropPanel(final CropDialog dialog) {
        super();
        this.dialog = dialog;
        addMouseListener(this);
        addMouseMotionListener(this);
        anchorIcon = new ImageIcon(getClass().getResource("/images/dlg/arrowanchor.png"));
        setBackground(CropDialog.backgroundColor);
    }

    /**
     * Both transforms rotate about the centre of the new size, so they must be rebuilt whenever
     * the size changes. The inverse uses the negated angle to map mouse points back into the
     * unrotated image. Halves use integer division, so a 301-pixel width pivots at 150.
     */
    @Override
    public final void setPreferredSize(Dimension d) {
        rotateTransform = AffineTransform.getRotateInstance(
            Math.toRadians(dialog.rotation), d.width/2, d.height/2);
        inverseTransform = AffineTransform.getRotateInstance(
            Math.toRadians(-dialog.rotation), d.width/2, d.height/2);
        super.setPreferredSize(d);
    }

    /**
     * Change the location of the drag handle to match the new corner of the
     * crop rectangle.
     */
    private void updateHandle() {
        // Normalises the two corners into a rectangle with non-negative size, whichever way the
        // user dragged.
        final Rectangle cropBounds = new Rectangle(Math.min(dialog.cropX, dialog.cropRight),
            Math.min(dialog.cropY, dialog.cropBottom),
            Math.abs(dialog.cropRight - dialog.cropX),
            Math.abs(dialog.cropBottom - dialog.cropY));
        // The branches place the handle on the corner at (cropRight, cropBottom), the one the user
        // drags, wherever it lies relative to (cropX, cropY). The 16x16 handle is centred on that
        // corner, hence the 8-pixel shift: a corner at (100, 50) gives a handle at (92, 42).
        if (dialog.cropX > dialog.cropRight && dialog.cropY < dialog.cropBottom) {
            handleBounds.x = cropBounds.x - 8;
            handleBounds.y = cropBounds.y + cropBounds.height - 8;
        } else if (dialog.cropX < dialog.cropRight && dialog.cropY > dialog.cropBottom) {
            handleBounds.x = cropBounds.x + cropBounds.width - 8;
            handleBounds.y = cropBounds.y - 8;
        } else if (dialog.cropX > dialog.cropRight && dialog.cropY > dialog.cropBottom) {
            handleBounds.x = cropBounds.x - 8;
            handleBounds.y = cropBounds.y - 8;
        } else {
            handleBounds.x = cropBounds.x + cropBounds.width - 8;
            handleBounds.y = cropBounds.y + cropBounds.height - 8;
        }
        // Set on every call, replacing the initial 5x5 size.
        handleBounds.width = 16;
        handleBounds.height = 16;
    }

    /**
     * This function takes an input mouse point and transforms it into coordinates on the
     * image this panel represents.  This is necessary because the image may be rotated
     * within this panel.
     * @param p The point to convert from screen coordinates to image coordinates.
     * @return A point in the coordinate space of the current image.
     */
    private Point toImagePoint(Point p) {
        // Works on a copy so the in-place transform leaves the event's point unchanged.
        p = (Point)p.clone();
        // With no rotation only the offsets of the centred image are taken off.
        if (dialog.rotation != 0) {
            inverseTransform.transform(p,p);
        }
        p.x -= offsetX;
        p.y -= offsetY;
        return p;
    }

    @Override
    public final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Rectangle imageBounds = new Rectangle(offsetX, offsetY, dialog.image.getWidth(),
            dialog.image.getHeight());
        CropDialog.log.debug("Image bounds centered, not rotated: "+imageBounds);

        // Render the image to the panel, using a TexturePaint.
        Graphics2D g2d = (Graphics2D)g;
        // Restored at the end so the rotation does not carry over into later painting with this
        // Graphics.
        final AffineTransform oldTransform = g2d.getTransform();
        if (dialog.rotation != 0) {
            g2d.transform(rotateTransform);
        }
        if (dialog.image != null) {
            // Anchoring the texture at the fill rectangle draws the image exactly once, starting
            // at the offset.
            g2d.setPaint(new TexturePaint(dialog.image, imageBounds));
            g2d.fill(imageBounds);
        }
        CropDialog.log.debug("crop flag " + dialog.trimmed);

        // If a crop is currently in progress, render it.
        if (dialog.trimmed) {
            // While a crop is being created, (cropX, cropY) is the press point and (cropRight,
            // cropBottom) the pointer, both in image coordinates. Adding the offsets gives panel
            // coordinates.
            final Rectangle cropBounds = new Rectangle(
                Math.min(dialog.cropX, dialog.cropRight)+offsetX,
                Math.min(dialog.cropY, dialog.cropBottom)+offsetY,
                Math.abs(dialog.cropRight - dialog.cropX),
                Math.abs(dialog.cropBottom - dialog.cropY));

            CropDialog.log.debug("Crop rectangle: "+cropBounds);
            // Subtracting the crop leaves a frame around it, shaded translucent grey (alpha 200 of
            // 255), so only the cropped region shows at full brightness.
            final Area cropArea = new Area(imageBounds);
            cropArea.subtract(new Area(cropBounds));
            g2d.setColor(new Color(100,100,100,200));
            g2d.fill(cropArea);
            // handleBounds is in image coordinates, so it is shifted by the same offsets as the
            // rectangles.
            g2d.drawImage(anchorIcon.getImage(), handleBounds.x+offsetX,
                handleBounds.y+offsetY, null);
        }

        // If a crop rectangle exists, render it.
        if (dialog.trimBounds != null) {
            final Shape cropBounds = new Rectangle(
                offsetX + dialog.trimBounds.x,
                offsetY + dialog.trimBounds.y,
                dialog.trimBounds.width, dialog.trimBounds.height);
            CropDialog.log.debug("Crop rectangle: "+cropBounds);

            // For shaped masks, get the actual shape path at the new crop rectangle.
            Shape shapeToDraw = cropBounds;
            // For masked documents the frame bounds are set to the crop rectangle only long enough
            // for the mask to build its shape at that size. They are then put back, so painting
            // leaves the document's frame as it was.
            if (dialog.document.getProperty("type") != null && dialog.document.getShapeObject() != null) {
                final Rectangle oldBounds = dialog.document.getBounds2();
                dialog.document.setBounds(
                    cropBounds.getBounds());
                shapeToDraw = dialog.document.getShapeObject().buildShape(dialog.document);
                CropDialog.log.debug("Crop shape bounds: "+shapeToDraw);
                dialog.document.setBounds(oldBounds);
            }

            // Repositions the handle from the current corners before it is drawn.
            updateHandle();
            final Area cropArea = new Area(imageBounds);
            cropArea.subtract(new Area(shapeToDraw));
            CropDialog.log.debug("cheese "+cropArea.getBounds());
            g2d.setColor(new Color(100,100,100,200));
            g2d.fill(cropArea);
            g2d.drawImage(anchorIcon.getImage(), handleBounds.x+offsetX,
                handleBounds.y+offsetY, null);
        }
        g2d.setTransform(oldTransform);
    }

    /**
     * There are three modes: creating while creatingCrop is set, resizing while confirmed is set
     * by a press on the handle, and otherwise moving the whole rectangle.
     */
    public final void mouseDragged(final MouseEvent e) {
        Point p = toImagePoint(e.getPoint());

        // If we are creating a crop rectangle, draw it
        if (creatingCrop) {
            dialog.cropRight = p.x;
            dialog.cropBottom = p.y;

            // Only the far edges are capped here; the rectangle is bounded further in
            // mouseReleased.
            if (dialog.cropRight > dialog.image.getWidth()) {
                dialog.cropRight = dialog.image.getWidth();
            }
            if (dialog.cropBottom > dialog.image.getHeight()) {
                dialog.cropBottom = dialog.image.getHeight();
            }
            dialog.cropWidth = Math.abs(dialog.cropRight - dialog.cropX);
            dialog.cropHeight = Math.abs(dialog.cropBottom - dialog.cropY);

            // Resize an existing crop rectangle with the handle
        } else if (dialog.confirmed) {
            dialog.cropRight = p.x;
            dialog.cropBottom = p.y;

            // If the user is holding down shift, constrain the crop to the aspect ratio
            if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                constrainAngle();
            }
            if (dialog.cropRight > dialog.image.getWidth()) {
                dialog.cropRight = dialog.image.getWidth();
            }
            if (dialog.cropBottom > dialog.image.getHeight()) {
                dialog.cropBottom = dialog.image.getHeight();
            }
            dialog.cropWidth = Math.abs(dialog.cropRight - dialog.cropX);
            dialog.cropHeight = Math.abs(dialog.cropBottom - dialog.cropY);

            // After a resize the origin is pulled up to 0 and the far corner is recomputed from
            // the size. If that overshoots, the rectangle slides back inside at the same size:
            // image width 400, cropX 350 and width 100 give cropX 300 and cropRight 400.
            if (dialog.cropX <= 0) {
                dialog.cropX = 0;
            }
            if (dialog.cropY <= 0) {
                dialog.cropY = 0;
            }
            dialog.cropRight = dialog.cropX + dialog.cropWidth;
            dialog.cropBottom = dialog.cropY + dialog.cropHeight;

            if (dialog.cropRight > dialog.image.getWidth()) {
                dialog.cropX = dialog.image.getWidth() - dialog.cropWidth;
                dialog.cropRight = dialog.image.getWidth();
            }

            if (dialog.cropBottom > dialog.image.getHeight()) {
                dialog.cropY = dialog.image.getHeight() - dialog.cropHeight;
                dialog.cropBottom = dialog.image.getHeight();
            }

            // Drag the crop rectangle to a new location
        } else {
            // origin is the offset from the press point to the rectangle's top-left, set in
            // mousePressed. Adding it keeps the rectangle in the same place relative to the
            // pointer.
            p.translate(dialog.origin.x, dialog.origin.y);
            dialog.cropX = p.x;
            dialog.cropY = p.y;

            if (dialog.cropX <= 0) {
                dialog.cropX = 0;
            }
            if (dialog.cropY <= 0) {
                dialog.cropY = 0;
            }
            // The size is kept while moving; edges past the image push the rectangle back in
            // rather than shrinking it.
            dialog.cropRight = dialog.cropX + dialog.cropWidth;
            dialog.cropBottom = dialog.cropY + dialog.cropHeight;

            if (dialog.cropRight > dialog.image.getWidth()) {
                dialog.cropX = dialog.image.getWidth() - dialog.cropWidth;
                dialog.cropRight = dialog.image.getWidth();
            }

            if (dialog.cropBottom > dialog.image.getHeight()) {
                dialog.cropY = dialog.image.getHeight() - dialog.cropHeight;
                dialog.cropBottom = dialog.image.getHeight();
            }
        }

        // Rebuilt on every drag so painting and mouseMoved see the new rectangle.
        dialog.trimBounds = new Rectangle(Math.min(dialog.cropX, dialog.cropRight),
            Math.min(dialog.cropY, dialog.cropBottom), dialog.cropWidth, dialog.cropHeight);
        updateHandle();
        dialog.cropChanged = true;
        // Paints at once instead of queueing a repaint, so the rectangle keeps up with the
        // pointer.
        paintImmediately(0, 0, getWidth(), getHeight());
    }

    /**
     * Cursor priority: the handle first, then inside the crop, then over the image only while no
     * crop exists.
     */
    public final void mouseMoved(final MouseEvent e) {
        final Point p = toImagePoint(e.getPoint());

        if (handleBounds.contains(p)) {
            setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
        } else if (dialog.trimBounds != null && dialog.trimBounds.contains(p)) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else if (dialog.trimBounds == null && p.x < dialog.image.getWidth() && p.x >= 0
                        && p.y < dialog.image.getHeight() && p.y >= 0) {
            setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    // Not Implemented
    public final void mouseClicked(final MouseEvent e) {
    }

    public final void mousePressed(final MouseEvent e) {
        final Point p = toImagePoint(e.getPoint());

        // If the user doesn't already have a crop rectangle, they're creating one
        if (creatingCrop) {
            // A press outside the image leaves all crop state untouched.
            final Rectangle imageRect = new Rectangle(dialog.image.getWidth(), dialog.image.getHeight());
            if (imageRect.contains(p)) {
                dialog.cropRight = dialog.cropX = p.x;
                dialog.cropBottom = dialog.cropY = p.y;
                // Marks a crop in progress for paintComponent; the first release clears it.
                dialog.trimmed = true;
                dialog.cropWidth = 0;
                dialog.cropHeight = 0;
            }

            // Otherwise the user is resizing or moving the existing crop rectangle
        } else {
            // A press on the handle starts a resize. confirmed stays set until release, so
            // mouseDragged resizes rather than moves.
            if (handleBounds.contains(p)) {
                dialog.confirmed = true;
                dialog.cropRight = p.x;
                dialog.cropBottom = p.y;

                if (dialog.cropRight > dialog.image.getWidth()) {
                    dialog.cropRight = dialog.image.getWidth();
                }
                if (dialog.cropBottom > dialog.image.getHeight()) {
                    dialog.cropBottom = dialog.image.getHeight();
                }
                dialog.cropWidth = Math.abs(dialog.cropRight - dialog.cropX);
                dialog.cropHeight = Math.abs(dialog.cropBottom - dialog.cropY);

                if (dialog.cropX <= 0) {
                    dialog.cropX = 0;
                }

                if (dialog.cropY <= 0) {
                    dialog.cropY = 0;
                }
                dialog.cropRight = dialog.cropX + dialog.cropWidth;
                dialog.cropBottom = dialog.cropY + dialog.cropHeight;

                if (dialog.cropRight > dialog.image.getWidth()) {
                    dialog.cropX = dialog.image.getWidth() - dialog.cropWidth;
                    dialog.cropRight = dialog.image.getWidth();
                }

                if (dialog.cropBottom > dialog.image.getHeight()) {
                    dialog.cropY = dialog.image.getHeight() - dialog.cropHeight;
                    dialog.cropBottom = dialog.image.getHeight();
                }

            } else { // Dragging the crop marquis
                // Capping the point at the far corner keeps origin within the rectangle's extent.
                // With cropX 100 and a press at 130, origin.x is -30, and dragging to 200 then
                // gives cropX 170.
                p.x = p.x > dialog.cropRight ? dialog.cropRight : p.x;
                p.y = p.y > dialog.cropBottom ? dialog.cropBottom : p.y;

                dialog.origin.x = dialog.cropX - p.x;
                dialog.origin.y = dialog.cropY - p.y;
                // Adding origin back yields exactly cropX and cropY, so the rectangle does not
                // jump on press.
                p.translate(dialog.origin.x, dialog.origin.y);
                dialog.cropX = p.x;
                dialog.cropY = p.y;

                if (dialog.cropX <= 0) {
                    dialog.cropX = 0;
                }
                if (dialog.cropY <= 0) {
                    dialog.cropY = 0;
                }
                dialog.cropRight = dialog.cropX + dialog.cropWidth;
                dialog.cropBottom = dialog.cropY + dialog.cropHeight;

                if (dialog.cropRight > dialog.image.getWidth()) {
                    dialog.cropX = dialog.image.getWidth() - dialog.cropWidth;
                    dialog.cropRight = dialog.image.getWidth();
                }

                if (dialog.cropBottom > dialog.image.getHeight()) {
                    dialog.cropY = dialog.image.getHeight() - dialog.cropHeight;
                    dialog.cropBottom = dialog.image.getHeight();
                }
            }
        }
        updateHandle();
        repaint();
    }

    public final void mouseReleased(final MouseEvent e) {
        Point p = toImagePoint(e.getPoint());

        if (creatingCrop) {
            // The first release ends creation; every later press resizes or moves.
            dialog.trimmed = false;
            creatingCrop = false;

            // Ensure crop is within screen bounds; calculate width and height
            final Rectangle screenBounds = new Rectangle(0, 0, getWidth(), getHeight());
            dialog.clampToBounds(screenBounds);

            if (dialog.cropRight > dialog.image.getWidth()) {
                dialog.cropRight = dialog.image.getWidth();
            }
            if (dialog.cropBottom > dialog.image.getHeight()) {
                dialog.cropBottom = dialog.image.getHeight();
            }
            dialog.cropWidth = Math.abs(dialog.cropRight - dialog.cropX);
            dialog.cropHeight = Math.abs(dialog.cropBottom - dialog.cropY);

            // After a drag up or left the press point is not the top-left. These branches move
            // (cropX, cropY) to the top-left so later code can treat the far corner as origin plus
            // size.
            if (dialog.cropRight < dialog.cropX && dialog.cropY < dialog.cropBottom) {
                dialog.cropX = dialog.cropRight;
                dialog.cropY = dialog.cropBottom - dialog.cropHeight;
            } else if (dialog.cropX < dialog.cropRight && dialog.cropY > dialog.cropBottom) {
                dialog.cropX = dialog.cropRight - dialog.cropWidth;
                dialog.cropY = dialog.cropBottom;
            } else if (dialog.cropX > dialog.cropRight && dialog.cropY > dialog.cropBottom) {
                dialog.cropX = dialog.cropRight;
                dialog.cropY = dialog.cropBottom;
            }
            // Captured once, when the crop is created, for shift-constrained resizing. A zero
            // height makes the ratio infinite, or NaN if the width is also zero.
            dialog.aspectRatio = (double) dialog.cropWidth / (double) dialog.cropHeight;
        } else {
            p.x = p.x > dialog.cropRight ? dialog.cropRight : p.x;
            p.y = p.y > dialog.cropBottom ? dialog.cropBottom : p.y;

            if (dialog.confirmed) {
                dialog.cropRight = p.x;
                dialog.cropBottom = p.y;

                // Resizing by dragging the corner handle
                if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                    constrainAngle();
                }

                dialog.cropWidth = Math.abs(dialog.cropRight - dialog.cropX);
                dialog.cropHeight = Math.abs(dialog.cropBottom - dialog.cropY);
                // Ends the resize, so the next drag moves the rectangle unless it starts on the
                // handle.
                dialog.confirmed = false;

                if (dialog.cropX <= 0) {
                    dialog.cropX = 0;
                }

                if (dialog.cropY <= 0) {
                    dialog.cropY = 0;
                }
                dialog.cropRight = dialog.cropX + dialog.cropWidth;
                dialog.cropBottom = dialog.cropY + dialog.cropHeight;

                if (dialog.cropRight > dialog.image.getWidth()) {
                    dialog.cropX = dialog.image.getWidth() - dialog.cropWidth;
                    dialog.cropRight = dialog.image.getWidth();
                }

                if (dialog.cropBottom > dialog.image.getHeight()) {
                    dialog.cropY = dialog.image.getHeight() - dialog.cropHeight;
                    dialog.cropBottom = dialog.image.getHeight();
                }

            } else { // Dragging the crop marquis
                p.translate(dialog.origin.x, dialog.origin.y);

                dialog.cropX = p.x;
                dialog.cropY = p.y;

                if (dialog.cropX <= 0) {
                    dialog.cropX = 0;
                }
                if (dialog.cropY <= 0) {
                    dialog.cropY = 0;
                }
                dialog.cropRight = dialog.cropX + dialog.cropWidth;
                dialog.cropBottom = dialog.cropY + dialog.cropHeight;

                if (dialog.cropRight > dialog.image.getWidth()) {
                    dialog.cropX = dialog.image.getWidth() - dialog.cropWidth;
                    dialog.cropRight = dialog.image.getWidth();
                }

                if (dialog.cropBottom > dialog.image.getHeight()) {
                    dialog.cropY = dialog.image.getHeight() - dialog.cropHeight;
                    dialog.cropBottom = dialog.image.getHeight();
                }
            }
        }
        dialog.cropChanged = true;
        updateHandle();
        dialog.trimBounds = new Rectangle(Math.min(dialog.cropX, dialog.cropRight),
            Math.min(dialog.cropY, dialog.cropBottom),
            dialog.cropWidth, dialog.cropHeight);
        // Scrolls any enclosing viewport so the final crop is in view.
        scrollRectToVisible(dialog.trimBounds);
        dialog.contentPanel.repaint();
    }

    // Not Implemented
    public final void mouseEntered(final MouseEvent e) {
    }

    public final void mouseExited(final MouseEvent e) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * This method constrains the crop rectangle to the aspect ratio when the user is
     * holding down the shift key during a resize.
     */
    private void constrainAngle() {
        // Keeps width/height equal to aspectRatio, anchored at (cropX, cropY). The width is first
        // fitted to the height; if the pointer lies further right, the height is fitted to the
        // width instead. With ratio 2, origin (0, 0) and pointer (300, 100), the fitted width is
        // 200 < 300, so the result is (300, 150).
        Point p = new Point(0,0);
        double adjWidth = ((double)(dialog.cropBottom - dialog.cropY)) * dialog.aspectRatio;
        p.x = (int)(dialog.cropX + adjWidth);
        p.y = dialog.cropBottom;
        if (dialog.cropRight > p.x) {
            double adjHeight = ((double)(dialog.cropRight - dialog.cropX)) / dialog.aspectRatio;
            p.x = dialog.cropRight;
            p.y = (int)(dialog.cropY + adjHeight);
        }
        // Each cap at an image edge recomputes the other dimension from that edge to keep the
        // ratio. The casts truncate.
        if (p.x > dialog.image.getWidth()) {
            double adjHeight = ((double)(dialog.image.getWidth() - dialog.cropX)) / dialog.aspectRatio;
            p.x = dialog.image.getWidth();
            p.y = (int)(dialog.cropY + adjHeight);
        }
        if (p.y > dialog.image.getHeight()) {
            double adjWidth_ = ((double)(dialog.image.getHeight() - dialog.cropY)) * dialog.aspectRatio;
            p.x = (int)(dialog.cropX + adjWidth_);
            p.y = dialog.image.getHeight();
        }
        dialog.cropRight = p.x;
        dialog.cropBottom = p.y;
    }
}
