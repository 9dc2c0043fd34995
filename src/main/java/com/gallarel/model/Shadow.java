/*
 * Draws drop shadows for page items. paintShadow rebuilds its blurred rectangle only while dirty
 * is set and then clears the flag; paintImageShadow rebuilds a shape-following shadow whenever
 * dirty is set, and both reuse shadowImage otherwise. paintBlurred builds and draws a new blurred
 * rectangle on every call. Each setter sets dirty, and opacity is applied through an
 * AlphaComposite at draw time, with the composite reset to fully opaque afterwards.
 */
package com.gallarel.model;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.util.ErrorReporter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import org.jdesktop.swingx.graphics.ShadowRenderer;

public final class Shadow  {


	private float blurRadius;
	private Color color = Color.black;
	private float opacity;
	private Point offset;
	private int width;
	private int height;
	private boolean dirty = true;
	private BufferedImage shadowImage;

	private ShadowRenderer renderer = new ShadowRenderer();

	static private float kernelWeight = 1f / 25f;
	static private float[] kernelValues = new float[]{
		kernelWeight, kernelWeight, kernelWeight, kernelWeight, kernelWeight,
		kernelWeight, kernelWeight, kernelWeight, kernelWeight, kernelWeight,
		kernelWeight, kernelWeight, kernelWeight, kernelWeight, kernelWeight,
		kernelWeight, kernelWeight, kernelWeight, kernelWeight, kernelWeight,
		kernelWeight, kernelWeight, kernelWeight, kernelWeight, kernelWeight
	};

	static private Kernel kernel = new Kernel(5, 5, kernelValues);

	static {
		new ConvolveOp(kernel);
	}

	public final float getBlurRadius() {
		return blurRadius;
	}

	public final void setBlurRadius(float blurRadius) {
		this.blurRadius = blurRadius;
		dirty = true;
	}

	public final void setColor2(Color color) {

		this.color = color;
		dirty = true;
	}

	public final Color getColor() {
		return color;
	}

	public final void setOpacity(float opacity) {

		this.opacity = opacity;
		dirty = true;
	}

	public final float getOpacity() {
		return opacity;
	}

	public final void setOffset(Point offset) {

		this.offset = offset;
		dirty = true;
	}

	public final Point getOffset() {

		// A missing offset reads as (0, 0) here, but the paint methods read the field directly, so
		// setOffset must be called before painting.
		if (offset != null) return offset;
		return new Point();
	}

	public final void setWidth(int width) {
		this.width = width;
		dirty = true;
	}

	public final int getWidth() {
		return this.width;
	}

	public final void setHeight(int height) {
		this.height = height;
		dirty = true;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void invalidate() {
		// Only the cached image is dropped; dirty stays as it is, so it decides whether the next
		// paint rebuilds.
		shadowImage = null;
	}

	public final void paintShadow(Graphics graphics, int x, int y) {

		Graphics2D g2d = (Graphics2D) graphics;

		// The 20-pixel margin on each side gives the blur room to spread beyond the filled
		// rectangle.
		int xPadding = 40; // must be the same as in last line of paintBlurred
		int yPadding = 40;

		if (dirty) {
			shadowImage = null;

			BufferedImage image = new BufferedImage(width + xPadding, height + yPadding,
				BufferedImage.TYPE_INT_ARGB_PRE);
			Graphics2D g = (Graphics2D) image.getGraphics();
			g.setColor(color);
			g.fillRect(xPadding/2, yPadding/2, width, height);
			// The box blur is n×n with n = (int)(blurRadius × 100), each weight 1/n²; blurRadius
			// 0.05 gives a 5×5 kernel of 0.04 weights.
			float blurValues[] = new float[(int) (blurRadius * 100.0) * (int) (blurRadius * 100.0)];
			for (int i = 0; i < blurValues.length; i++) blurValues[i] = 1f / blurValues.length;
			Kernel blurKernel = new Kernel((int) (blurRadius * 100.0), (int) (blurRadius * 100.0), blurValues);
			ConvolveOp op = new ConvolveOp(blurKernel);

			shadowImage = op.filter(image, null);

			// remove center portion
			g = (Graphics2D) shadowImage.getGraphics();
			g.setComposite(AlphaComposite.Clear);
			Rectangle r = new Rectangle(width, height);
			// The area the item itself will cover, shifted back by the offset, is cleared so that
			// only the part of the shadow extending past the item remains.
			r.translate(xPadding/2 - offset.x, yPadding/2 - offset.y);

			g.fill(r);

			dirty = false;

		}

		if (shadowImage == null) return;

		// An opacity outside [0, 1] leaves the caller's current composite in place.
		if (opacity >= 0 && opacity <= 1) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite
				.SRC_OVER, opacity));
		}

		int paddedWidth = width + xPadding;
		int paddedHeight = height + yPadding;
		// Subtracting the margin puts the filled rectangle at x + offset.x, y + offset.y.
		g2d.drawImage(shadowImage, x + offset.x - xPadding/2,  y + offset.y - yPadding/2, paddedWidth, paddedHeight, null);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite
			.SRC_OVER, 1.0f));
	}

	public final void paintImageShadow(BufferedImage imageOriginal, Graphics graphics, int x, int y) {
		BufferedImage image;
		Graphics2D g2d = (Graphics2D) graphics;

		// The position is moved up and left by the blur size, matching the border the shadow
		// renderer adds around the image.
		x -= (blurRadius * 100); // kind of like a padding
		y -= (blurRadius * 100);

		if (dirty) {

			shadowImage = null;

			// Images that are not translucent are copied into a translucent screen-compatible
			// image before scaling.
			if (imageOriginal.getTransparency() != Transparency.TRANSLUCENT) {
				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				GraphicsDevice gd = ge.getDefaultScreenDevice();
				GraphicsConfiguration gc = gd.getDefaultConfiguration();
				image =  gc.createCompatibleImage(
					imageOriginal.getWidth(), imageOriginal.getHeight(),
					Transparency.TRANSLUCENT);
				Graphics g = image.getGraphics();
				g.drawImage(imageOriginal, 0, 0, null);
				g.dispose();}
			else
				image = imageOriginal;


			BufferedImage scaled = Thumbnails.scaleImage(image, width, height, false);

			int radius = (int)(blurRadius * 100);
			renderer.setSize(radius);
			// The renderer opacity is fixed at 1 because the object's opacity is applied by the
			// composite when drawing.
			renderer.setOpacity(1f);
			renderer.setColor(color);
			shadowImage = renderer.createShadow(scaled);
		}

		if (shadowImage == null) return;

		if (opacity >= 0 && opacity <= 1) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		}

		g2d.drawImage(shadowImage, x + offset.x,  y + offset.y,
			shadowImage.getWidth(), shadowImage.getHeight(), null);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite
			.SRC_OVER, 1f));
	}

	public final void paintBlurred(Graphics graphics, int x, int y) {

		Graphics2D g2d = (Graphics2D) graphics;

		int xPadding = 40; // must be the same as previous method
		int yPadding = 40;

		BufferedImage image = new BufferedImage(width + xPadding, height + yPadding,
			BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setColor(color);
		g.fillRect(xPadding/2, yPadding/2, width, height);

		// The same n×n averaging kernel as paintShadow is used, but nothing is cached and the
		// centre is not cleared.
		float blurValues[] = new float[(int) (blurRadius * 100.0) * (int) (blurRadius * 100.0)];
		for (int i = 0; i < blurValues.length; i++) blurValues[i] = 1f / blurValues.length;
		Kernel blurKernel = new Kernel((int) (blurRadius * 100.0), (int) (blurRadius * 100.0), blurValues);
		ConvolveOp op = new ConvolveOp(blurKernel);
		BufferedImage blurred = null;
		try {
			blurred = op.filter(image, null); }
		catch (Exception e) {
			ErrorReporter.showError(e.toString());
		}

		if (opacity >= 0 && opacity <= 1) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		}

		g2d.drawImage(blurred,  x + offset.x - xPadding/2,
			y + offset.y - yPadding/2, width + xPadding, height + yPadding, null);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

	}

	@Override
	public final String toString() {
		String rc = "Blur = " + blurRadius + " Opacity " + opacity +
			" Color " + color.toString();
		return rc;
	}
}
