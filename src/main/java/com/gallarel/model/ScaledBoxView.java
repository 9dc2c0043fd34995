/*
 * Lays out a document element as a vertical box at unscaled size and shows it enlarged by the
 * primary canvas zoom times PageSizing's font scale. Spans reported to Swing and model-to-view
 * rectangles are multiplied by that factor, while layout sizes and view-to-model coordinates are
 * divided by it, so the base BoxView works in unscaled units throughout. Each method reads the
 * current zoom and font scale afresh, so a zoom change applies on the next layout or paint.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.PageSizing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

public final class ScaledBoxView extends BoxView {
	
	public ScaledBoxView(Element ele, int ord) {
		// The ord argument is ignored; children always stack along the Y axis.
		super(ele, View.Y_AXIS);
	}
	
	/**
	 * paint() override
	 */
	@Override
	public final void paint(Graphics grph, Shape shpe) {
		Graphics2D g2 = (Graphics2D)grph;

		PageCanvas c = AppLauncher.mainWindow.getPrimaryView();
		Point2D.Double zoomScale = c.getScale();
		double fontScale = PageSizing.getFontScale();

		// Set scaling of Graphics
		AffineTransform at = g2.getTransform();
		g2.scale(zoomScale.x * fontScale, zoomScale.y * fontScale);

		// Children paint in unscaled coordinates under the enlarged transform, and restoring the
		// saved transform afterward keeps later painting unscaled.
		super.paint(g2, shpe);

		// Restore old scaling of Graphics
		g2.setTransform(at);
	}

	/**
	 * getMinimumSpan override
	 */
	@Override
	public final float getMinimumSpan(int axis) {
		float span = super.getMinimumSpan(axis);
		PageCanvas c = AppLauncher.mainWindow.getPrimaryView();
		Point2D.Double zoomScale = c.getScale();
		// Each axis uses its own zoom component before the shared font scale is applied.
		span = (float)(span * ((axis == View.X_AXIS) ? zoomScale.x : zoomScale.y));
		return span * PageSizing.getFontScale();
	}
	
	/**
	 * getMaximumSpan override
	 */
	@Override
	public final float getMaximumSpan(int axis) {
		float span = super.getMaximumSpan(axis);
		PageCanvas c = AppLauncher.mainWindow.getPrimaryView();
		Point2D.Double zoomScale = c.getScale();
		span = (float)(span * ((axis == View.X_AXIS) ? zoomScale.x : zoomScale.y));
		return span * PageSizing.getFontScale();		
	}
	
	/**
	 * getPreferredSpan override
	 */
	@Override
	public final float getPreferredSpan(int axis) {
		float span = super.getPreferredSpan(axis);
		PageCanvas c = AppLauncher.mainWindow.getPrimaryView();
		Point2D.Double zoomScale = c.getScale();
		// For example, a base preferred width of 100 at zoom x 2 and font scale 1.5 is reported as
		// 300.
		span = (float)(span * ((axis == View.X_AXIS) ? zoomScale.x : zoomScale.y));
		return span * PageSizing.getFontScale();		
	}

	/**
	 * layout override
	 */
	@Override
	protected final void layout(int width, int height) {
		PageCanvas c = AppLauncher.mainWindow.getPrimaryView();
		Point2D.Double zoomScale = c.getScale();
		double fontScale = PageSizing.getFontScale();

		// Inverse of the span scaling: a 300x150 allocation at zoom 2 and font scale 1.5 lays
		// children out in 100x50, and intValue drops any fraction.
		Double _width = new Double(width / (zoomScale.x * fontScale));
		Double _height = new Double(height / (zoomScale.y * fontScale));
		super.layout(_width.intValue(), _height.intValue());
	}
	
	/**
	 * modelToView override
	 */
	@Override
	public final Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {

		PageCanvas c = AppLauncher.mainWindow.getPrimaryView();
		Point2D.Double zoomScale = c.getScale();
		double fontScale = PageSizing.getFontScale();

		// The allocation is passed to the base view as its bounding rectangle.
		Shape shape = super.modelToView(pos, a.getBounds(), b);
		Rectangle r = shape.getBounds();

		// scale the result rectangle
		r.x *= zoomScale.x * fontScale;
		r.y *= zoomScale.y * fontScale;
		r.width *= zoomScale.x * fontScale;
		r.height *= zoomScale.y * fontScale;
			
		return r;
	}


	/**
	 * viewToModel override
	 */
	@Override
	public final int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		
		PageCanvas c = AppLauncher.mainWindow.getPrimaryView();
		Point2D.Double zoomScale = c.getScale();
		double fontScale = PageSizing.getFontScale();

		// descale a copy of the source rectangle, leaving "a" itself unchanged
		Rectangle r = a.getBounds();
		// The point gets the same division as the allocation, mirroring modelToView, so a click at
		// x 30 with factor 3 is hit-tested at x 10 in the base layout.
		x = (float)(x / (zoomScale.x * fontScale));
		y = (float)(y / (zoomScale.y * fontScale));
		r.x /= (zoomScale.x * fontScale);
		r.y /= (zoomScale.y * fontScale);
		r.width /= (zoomScale.x * fontScale);
		r.height /= (zoomScale.y * fontScale);

		return super.viewToModel(x, y, r, bias);
	}	
}
