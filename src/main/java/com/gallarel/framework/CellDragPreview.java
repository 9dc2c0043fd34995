/*
 * Draws a half-transparent copy of one list cell that follows the pointer during a drag, over the
 * owner's list. The constructor stores how far into the cell the press landed, along the drag axis
 * only. setDragPoint then moves the preview, and paint2 draws the cell at the pointer minus that
 * offset, kept inside the list.
 */
package com.gallarel.framework;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import com.gallarel.util.ComponentOverlay;

final class CellDragPreview extends ComponentOverlay {

    private int index;
	private Point dragPoint;
	private Point grabOffset;
    private ListDragHandler owner;

    public CellDragPreview(ListDragHandler owner, int index, Point dragPoint) {
    	super(owner.list);
    	this.owner = owner;
    	
        this.index = index;        
        
        // compute drag pt offset wrt cell bounds rect
        Rectangle r = owner.list.getCellBounds(index, index);
        // For a vertical list, if the cell starts at y=120 and the press is at y=130, grabOffset
        // is (0,10), so the grabbed spot stays under the pointer.
        this.dragPoint = dragPoint;
        if(owner.vertical) {
	    	this.grabOffset = new Point(0, dragPoint.y - r.y);
	    } else {
	    	this.grabOffset =  new Point(dragPoint.x - r.x, 0);
	    }
    }

    public final void setDragPoint(Point p) {
        // Each move replaces the point and repaints, so paint2 draws the cell at the new place.
        dragPoint = p;
        repaintAll();
    }

    @Override
	public final void paint2(Graphics g) {
    	Rectangle r = owner.list.getCellBounds(index, index);
    	int clipBound = PageThumbnailList.coverPageSupport ? PageThumbnailList.cellWidth:0; // left clip bound
    	Point p;
    	if(owner.vertical) {
	        p = new Point(0,
	                dragPoint.y - grabOffset.y);
	        // The clamp keeps the preview off the leading band and within the list. For example, a
	        // point of 290 with a list height of 400 and a cell height of 150 gives min(290, 250)
	        // = 250.
	        p.y = Math.max(clipBound, p.y);
	        p.y = Math.min(p.y, owner.list.getHeight() - r.height);
	    } else {
	        p = new Point(dragPoint.x - grabOffset.x, 0);
	        p.x = Math.max(clipBound, p.x);
	         
	        p.x = Math.min(p.x, owner.list.getWidth() - r.width);
	    }
    	
    	// create new clipped context
        Graphics2D g2d = (Graphics2D)g.create(p.x, p.y, 
        		r.width, r.height);
        // set to upper left corner of source list
        g2d.translate(-r.x, -r.y);
        // Because the context is clipped to one cell and shifted by the cell's origin, painting
        // the whole list shows only this cell at p.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                0.5f)); // set alpha composite

        // paint list at given offset w/ given alpha composite
        owner.list.paint(g2d);
        // The copy made by create is released here; the caller's Graphics is left unchanged.
        g2d.dispose();
    }
}
