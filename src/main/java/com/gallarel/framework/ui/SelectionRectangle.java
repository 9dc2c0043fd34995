package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Component that shows a drag selection. Its bounds are the outline's bounding box padded by 1 px
 * on every side.
 */
public final class SelectionRectangle extends Component
{

	// The mouse location where the drag started
	private Point startPoint;
    private Point endPoint;

	// The unrotated bounds between the start point and the drag point
	private Rectangle selectionBounds = new Rectangle(0, 0, 0, 0);

	// Obj selection rectangle's rotation
	private int rotation = 0;

	private AffineTransform rotationTransform = null;

	private Shape outline;

	public boolean lineMode = false;
	public boolean flipped = false;

	private static Logger logger = Logger.getLogger(SelectionTransformer.class);

	/**
	 * The ctor
	 */
	public SelectionRectangle()
	{
		this(null);
	}

	/**
	 * The ctor
	 * 
	 * @param startPoint
	 */
	private SelectionRectangle(Point startPoint)
	{
		setStartPoint(null);
	}

	/**
	 * Sets the location where the drag started. Invoked by mouse Pressed
	 * 
	 * @param startPoint
	 */
	public final void setStartPoint(Point startPoint)
	{
		// A copy is stored, so this check skips the call only when both points are null. Any
		// non-null point restarts the selection.
		if (this.startPoint != startPoint)
		{
			if (startPoint != null)
			{
				this.startPoint = new Point(startPoint);
				// Starts at zero size, so paint draws nothing until the first drag.
				setBounds(this.startPoint.x, this.startPoint.y, 0, 0);
				setVisible(true);
			}
			else
			{
				this.startPoint = null;
				setVisible(false);
			}

		}
	}

	/**
	 * Adjust the selection rectangle to reflect the location to where the mouse
	 * has been dragged. Invoked by mouseDragged.
	 * 
	 * @param pt
	 */
	public final void dragTo(Point pt)
	{
		if (startPoint == null)
		{
			// A drag without a prior start point starts the selection instead of sizing it.
			setStartPoint(pt);
		}
		else
		{
			endPoint = pt.getLocation();
			selectionBounds.x = startPoint.x;
			selectionBounds.y = startPoint.y;
			selectionBounds.width = 0;
			selectionBounds.height = 0;
			// Growing from the start point covers a drag in any direction. For example, start
			// (10,10) and pt (4,20) give x 4, y 10, width 6, height 10.
			selectionBounds.add(pt);

			Rectangle bounds = getBounds();

			// Compute a rectangle that corresponds to the current 
			// selection bounds.
			outline = selectionBounds.getBounds2D();

			// Apply the rotation, if any
			if (rotationTransform != null)
			{
				// The pivot is re-centered only on the first drag after a start, while bounds are
				// still 0x0. Later drags rotate about that first center.
				if (bounds.width == 0 && bounds.height == 0)
					rotationTransform = AffineTransform.getRotateInstance(Math.toRadians(rotation), selectionBounds.getCenterX(), selectionBounds.getCenterY());
				outline = rotationTransform.createTransformedShape(outline);
			}

			// Adjust the rectangle bounds to be at the origin of this component
			Rectangle newBounds = outline.getBounds();
			// Moves the outline so its bounding box starts at this component's origin.
			AffineTransform translateInstance = AffineTransform.getTranslateInstance(-newBounds.x, -newBounds.y);
			Shape translated = translateInstance.createTransformedShape(outline);
			outline = translated;

			// Set our bounds to the new rectangular outline.
			// First, pad the bounds by 1 since we draw a rectangular outline.
			newBounds.grow(1, 1);
			setBounds(newBounds);

			// Tell our parent to repaint the rect portion of itself where
			// our image used to be.
			if (getParent() != null)
				getParent().repaint(bounds.x, bounds.y, bounds.width, bounds.height);

		}
	}

	/**
	 * Resets the object selection rectangle.
	 */
	public final void clear()
	{
		startPoint = null;
		setVisible(false);
	}

	/**
	 * 
	 * @param rotation
	 */
	public final void setRotation(int rotation)
	{
		this.rotation = rotation;
		// Zero drops the transform, so dragTo and getFinalBounds skip rotation entirely.
		if (rotation == 0)
		{
			rotationTransform = null;
			return;
		}
		Rectangle bounds = getBounds();
		if (rotationTransform == null)
		{
			// The pivot is the center of the current padded bounds. dragTo re-pivots on the first
			// drag.
			rotationTransform = AffineTransform.getRotateInstance(Math.toRadians(rotation), bounds.getCenterX(), bounds.getCenterY());
		}
		else
		{
			rotationTransform.setToRotation(Math.toRadians(rotation), bounds.getCenterX(), bounds.getCenterY());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#update(java.awt.Graphics)
	 */
	public final void update(final Graphics g)
	{
		paint(g);
	}

	// Paints the image selection rectangle.
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public final void paint(final Graphics g)
	{
		Dimension dim = getSize();
		if (dim.width > 0 && dim.height > 0)
		{
			g.setColor(Color.gray);
			if (lineMode)
			{
				// Line mode needs both points set. endPoint is null until the first dragTo.
				Point pntStart = SwingUtilities.convertPoint(getParent(), startPoint, this);
				Point pntEnd = SwingUtilities.convertPoint(getParent(), endPoint, this);
				// When flipped, the other diagonal of the same box is drawn.
				if (!flipped)
					g.drawLine(pntStart.x, pntStart.y, pntEnd.x, pntEnd.y);
				else
					g.drawLine(pntStart.x, pntEnd.y, pntEnd.x, pntStart.y);
			}
			else if (rotation % 90 == 0)
			{
				// Inset by 1 to sit inside the 1 px padding added in dragTo.
				g.drawRect(1, 1, dim.width - 2, dim.height - 2);
			}
			else
			{
				((Graphics2D) g).draw(outline);
			}
		}
	}

	/**
	 * Computes the rectangular bounds of the selection
	 * @return
	 */
	public final Rectangle getFinalBounds()
	{
		Rectangle f = getBounds();
		// Removes the 1 px padding from dragTo. For example, 8x12 goes back to 6x10.
		f.grow(-1, -1);
		if (rotation != 0 && outline != null)
		{
			logger.debug("FinishRect = " + f.x + "," + f.y + "," + f.width + "," + f.height);
			Rectangle2D rectBounds = outline.getBounds2D();
			AffineTransform translate = AffineTransform.getTranslateInstance(f.x, f.y);
			// Unrotates the outline about its own center, then moves it to this component's
			// position, giving the unrotated box in parent coordinates.
			AffineTransform unrotate = AffineTransform.getRotateInstance(Math.toRadians(-rotation), rectBounds.getCenterX(), rectBounds.getCenterY());
			Shape shape = unrotate.createTransformedShape(outline);
			Rectangle b = shape.getBounds();
			shape = translate.createTransformedShape(shape);
			f = shape.getBounds();
			logger.debug("FinalRect  = " + f.x + "," + f.y + "," + f.width + "," + f.height);
		}
		return f;
	}
}
