package com.gallarel.dlog;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import com.gallarel.framework.ui.SelectionRectangle;

/**
 * 
 * Holds a selection rectangle. Manages cursor location and anchor location. Can
 * constrain the cursor to preset angles. Synchronizes the selection rectangle
 * with changes to the cursor.
 * 
 * @see SelectionRectangle
 * 
 */
final class SelectionOverlay
{
    private ImageCanvas canvas;

    private Point anchor;

    private Point cursor = new Point();

    Graphics graphics;
    
    private boolean constrained = true;

    SelectionRectangle selectionLayer;

    private int offsetY = 0;

    private int offsetX = 0;

    private double slope = 0;

    /**
     * Attaches the mouse listeners and the selection layer to the canvas.
     */
    public SelectionOverlay(RedEyePanel owner, ImageCanvas canvas)
    {
        this.canvas = canvas;
        selectionLayer = new SelectionRectangle();

        canvas.addMouseListener(new DrawMouseListener(this));
        canvas.addMouseMotionListener(new ImageDragListener(this));
        
        // Index 0 puts the selection layer in front of the canvas's other children.
        canvas.add(selectionLayer, 0);
    }

    /**
     * Redraws the selection layer.
     */
    protected final void refresh()
    {
        updateOverlay();
    }

    /**
     * Call this to have update selection marks from stored points and repaint.
     */
    protected final void updateOverlay()
    {
        selectionLayer.dragTo(getCursor());
    }

    public final ImageCanvas getCanvas()
    {
        return canvas;
    }

    private Point getCursor()
    {
        if (cursor == null)
        {
            moveCursor(new Point(0, 0));
        }
        return cursor;
    }

    private Point getAnchor()
    {
        if (anchor == null)
        {
            setAnchor(new Point(0, 0));
        }
        return anchor;
    }
    
    /**
     * Sorts anchor and cursor into left/right and top/bottom so the rectangle always has
     * non-negative size, whichever way the drag went. For example, anchor (50,40) and cursor
     * (10,90) give Rectangle(10, 40, 40, 50).
     */
    protected final void applySelection()
    {
        int left;
        int right;
        if (getAnchor().x < getCursor().x)
        {
            left = getAnchor().x;
            right = getCursor().x;
        }
        else
        {
            left = getCursor().x;
            right = getAnchor().x;
        }
        int top;
        int bottom;
        if (getAnchor().y < getCursor().y)
        {
            top = getAnchor().y;
            bottom = getCursor().y;
        }
        else
        {
            top = getCursor().y;
            bottom = getAnchor().y;
        }

        // The selection is kept within the image, the canvas's preferred size (the scroll pane
        // stretches the canvas past it). A drag with no width or height there clears both the
        // layer and the canvas selection. It returns before the constraint state below is reset.
        Rectangle r = new Rectangle(left, top, right - left, bottom - top).intersection(new Rectangle(canvas.getPreferredSize()));
        if (r.isEmpty())
        {
            RedEyePanel.logger.debug("hiding selection");
            selectionLayer.clear();
            canvas.setSelection(null);
            return;
        }
        canvas.setSelection(r);
        // After a committed selection, the offsets and slope go back to zero and the cursor is
        // constrained again, ready for the next drag.
        offsetX = 0;
        offsetY = 0;
        slope = 0;
        constrained = true;
    }

    /**
     * When constrained with a zero slope, the cursor simply takes p. When unconstrained, the whole
     * rectangle moves with p.
     */
    private void moveCursor(Point p)
    {
        if (constrained)
        {
            // our cursor has to intersect either the top, right or bottom of the canvas
            if (slope == 0)
            {
                this.cursor = p;
                return;
            }
            // Projects p onto the line through the anchor, then pulls it back to where that line
            // meets the right or bottom canvas edge. The slope is non-zero here, so the divisions
            // are defined.
            double dx;
            Point c = p;
            Point a = getAnchor();
            Point d = new Point(0, 0);
            double dy = c.y - a.y;
            dx = slope * dy;
            d.x = (int) (a.x + dx);
            d.y = c.y;
            if (c.x > d.x)
            {
                dy = (c.x - a.x) / slope;
                d.x = c.x;
                d.y = (int) (a.y + dy);
            }
            if (d.x > canvas.getWidth())
            {
                dy = (canvas.getWidth() - a.x) / slope;
                d.x = canvas.getWidth();
                d.y = (int) (a.y + dy);
            }
            if (d.y > canvas.getHeight())
            {
                dx = slope * (canvas.getHeight() - a.y);
                d.x = (int) (a.x + dx);
                d.y = canvas.getHeight();
            }
            this.cursor = d;
        }
        else
        {
            // The anchor follows p and the cursor keeps its stored offset from it. The existing
            // cursor point is changed in place.
            setAnchor(p);
            cursor.x = p.x + offsetX;
            cursor.y = p.y + offsetY;
        }
    }

    private void setAnchor(Point p)
    {
        this.anchor = p;
        selectionLayer.setStartPoint(anchor);        
    }

    /**
     * The anchor is set first because a constrained moveCursor reads it.
     */
    protected final void beginSelection(Point p)
    {
        setAnchor(p);
        moveCursor(p);
    }

    /**
     * Clamps p in place to 0..width by 0..height, so the caller's Point is changed too.
     */
    protected final void constrainCursor(Point p)
    {
        if (p.x<0) p.x = 0;
        if (p.y<0) p.y = 0;
        if (p.x>canvas.getWidth()) p.x = canvas.getWidth();
        if (p.y>canvas.getHeight()) p.y = canvas.getHeight();
        moveCursor(p);
    }

    /**
     * Place selection in non-selected state.
     */
    public final void hideSelection()
    {
        RedEyePanel.logger.debug("hiding selection");
        selectionLayer.clear();
    }
 }
