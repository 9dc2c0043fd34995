package com.gallarel.model;

import java.awt.Graphics2D;
import java.awt.Shape;

import org.jdesktop.swingx.painter.ShapePainter;

/**
 * <p>This class is a ShapePainter for text art shapes.</p>
 *
 */
public final class ArtShapePainter extends ShapePainter {
	public ArtShapePainter(TextArtObject object, Shape shape) {
		// ShapePainter is built on the given shape alone.
		super(shape);
	}
	/**
	 * <p>This method delegates to the super-class's method.</p>
	 * 
	 * @param g java.awt.Graphics2D - this is the pass thru graphics
	 * @param object java.lang.Object - this is the object being painted
	 * @param width int - frame width
	 * @param height int - frame height
	 */
	@Override
	public final void doPaint(Graphics2D g, Object object, int width, int height) {
		
		super.doPaint(g, object, width, height);
	}

}
