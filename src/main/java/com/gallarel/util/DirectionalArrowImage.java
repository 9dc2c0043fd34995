/*
 * Draws a fixed 15 x 15 arrow icon once, in the constructor, into this premultiplied ARGB image,
 * so every pixel left unpainted stays transparent. The arrow argument picks the shape: 0 gives an
 * upward shaded triangle, 1 a down arrow, 2 a left arrow, and any other value a right arrow. Each
 * arrow is filled first; then the shared GeneralPath is reset and reused to stroke its outline in
 * pieces.
 */
package com.gallarel.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders one of four arrow images. The resulting image is a 15 x 15 icon with transparent pixels
 * showing the requested arrow shape.
 * 
 */

public final class DirectionalArrowImage extends BufferedImage {

	/**
	 * Reused for both the fill and the outline; calling reset() between steps keeps earlier
	 * segments from being stroked again.
	 */
	private GeneralPath path = new GeneralPath();

	/**
	 * Creates a translucent image with the arrow shape selected by the given kind
	 * 
	 * @param modelWidth
	 *            not used
	 * @param modelHeight
	 *            not used
	 * @param arrow
	 *            0 for a shaded triangle, 1, 2 or any other value for the yellow arrows
	 */
	public DirectionalArrowImage(final int modelWidth, final int modelHeight, int arrow) {
		// The size is fixed here, so the model width and height passed in have no effect on it.
		super(15, 15, BufferedImage.TYPE_INT_ARGB_PRE);
		final Map map = new HashMap();
		// turn on antializing which makes it look more pleasing
		map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		final RenderingHints hints = new RenderingHints(map);
		final Graphics2D g = createGraphics();
		g.setRenderingHints(hints);
		// At 15 x 15 the guides are w3 = 5, w2 = 7.5 and w23 = 10 (the same for h). h - 1 = 14 is
		// the last pixel row, so shapes ending at 14 stay inside the image.
		final float h = getHeight();
		final float w = getWidth();
		final float w3 = w / 3f;
		final float w2 = w / 2f;
		final float w23 = w * 2f / 3f;
		final float h3 = h / 3f;
		final float h2 = h / 2f;
		final float h23 = h * 2f / 3f;
		switch (arrow) {
		case 0: {
			// Starting at the centre and rising to the apex still encloses the triangle (7.5, 0),
			// (15, 14), (0, 14) once the path is closed.
			path.moveTo(w2, h2);
			path.lineTo(w2, 0);
			path.lineTo(w, h - 1f);
			path.lineTo(0, h - 1f);
			path.closePath();
			// The gradient runs from light at (5, 5) to shadow at the bottom right. The three
			// edges then get dark, shadow and highlight colours, which gives a bevelled look.
			g.setPaint(new GradientPaint(w3, h3, SystemColor.controlLtHighlight, w, h - 1f,
			        SystemColor.controlShadow));
			g.fill(path);
			g.setColor(SystemColor.controlDkShadow);
			g.draw(new Line2D.Float(0, h - 1f, w, h - 1f));
			g.setColor(SystemColor.controlShadow);
			g.draw(new Line2D.Float(w2, 0, w, h - 1f));
			g.setColor(SystemColor.controlLtHighlight);
			g.draw(new Line2D.Float(0, h - 1f, w2, 0));
		}
			break;
		case 1: {
			// Down arrow: a shaft from x 5 to 10 between rows 0 and 10, then a head running from
			// (0, 10) to the tip at (7.5, 14) and on to (14, 10).
			path.moveTo(w3, 0);
			path.lineTo(w3, h23);
			path.lineTo(0, h23);
			path.lineTo(w2, h - 1f);
			path.lineTo(w - 1f, h23);
			path.lineTo(w23, h23);
			path.lineTo(w23, 0);
			path.closePath();
			g.setPaint(new GradientPaint(0, 0, Color.black, 0, h, SystemColor.controlShadow));
			g.setColor(Color.yellow);
			g.fill(path);
			path.reset();
			path.moveTo(0, h23);
			path.lineTo(w3, h23);
			path.moveTo(w3, 0);
			path.lineTo(w23, 0);
			path.lineTo(h23, w23);
			path.lineTo(w - 1f, h23);
			g.setColor(SystemColor.black);
			g.draw(path);
			g.draw(new Line2D.Float(w2, h - 1f, w - 1f, h23));
			g.draw(new Line2D.Float(w3, h23, w3, 0));
			path.reset();
			path.moveTo(w2, h - 1f);
			path.lineTo(0, h23);
			path.moveTo(w - 1f, h23);
			g.draw(path);
		}
			break;
		case 2: {
			// Left arrow: a shaft between rows 5 and 10 running from x 14 back to 5, then a head
			// from (5, 0) through the tip at (0, 7.5) to (5, 14).
			path.moveTo(w - 1, h3);
			path.lineTo(w3, h3);
			path.lineTo(w3, 0);
			path.lineTo(0, h2);
			path.lineTo(w3, h - 1f);
			path.lineTo(w3, h23);
			path.lineTo(w - 1, h23);
			path.closePath();
			g.setPaint(new GradientPaint(0, 0, Color.black, 0, h, SystemColor.controlShadow));
			g.setColor(Color.yellow);
			g.fill(path);
			path.reset();
			path.moveTo(w3, 0);
			path.lineTo(w3, h3);
			path.moveTo(w - 1f, h3);
			path.lineTo(w - 1f, h23);
			path.lineTo(w3, h23);
			path.lineTo(w3, h - 1f);
			g.setColor(SystemColor.black);
			g.draw(path);
			g.draw(new Line2D.Float(0, h2, w3, h - 1f));
			// now draw the remaining outline edges
			path.reset();
			path.moveTo(0, h2);
			path.lineTo(w3, 0);
			path.moveTo(w3, h3);
			path.lineTo(w - 1f, h3);
			g.draw(path);
		}
			break;
		default: {
			// Right arrow, the mirror of case 2: the shaft runs from x 0 to 10 and the tip sits at
			// (14, 7.5).
			path.moveTo(0, h3);
			path.lineTo(w23, h3);
			path.lineTo(w23, 0);
			path.lineTo(w - 1, h2);
			path.lineTo(w23, h - 1);
			path.lineTo(w23, h23);
			path.lineTo(0, h23);
			path.closePath();
			g.setPaint(new GradientPaint(0, 0, Color.black, 0, h, SystemColor.controlShadow));
			g.setColor(Color.yellow);
			g.fill(path);
			path.reset();
			path.moveTo(0, h23);
			path.lineTo(w23, h23);
			path.moveTo(w23, h - 1f);
			path.lineTo(w - 1f, h2);
			g.setColor(Color.black);
			g.draw(path);
			g.draw(new Line2D.Float(w - 1f, h2, w23, 0));
			// now draw the remaining outline edges
			path.reset();
			path.moveTo(w23, 0);
			path.lineTo(w23, h3);
			path.lineTo(0, h3);
			path.lineTo(0, h23);
			path.moveTo(w23, h23);
			path.lineTo(w23, h - 1);
			g.draw(path);
		}
			break;
		}
	}
}
