/*
 * Builds a greyscale mask that is black at the image border and fades to white towards the centre,
 * stored as an 8-bit indexed image. createFadeMask paints four gradient regions into an RGB image,
 * then toIndexedImage turns each pixel's grey level into a byte index and rewraps the raster with
 * the shared static colour model.
 */
package com.gallarel.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

public final class ImageFadeMask {
	/**
	 * Index i maps to value i for red, green, blue and alpha, so index 0 is transparent black and
	 * 255 is opaque white.
	 */
	private static byte[] palette = new byte[256];
	private static IndexColorModel colorModel;

	static {
		for (int i = 0; i < palette.length; i++) {
			palette[i] = (byte) i;
		}
		colorModel = new IndexColorModel(8, 256, palette, palette, palette,
				palette);
	}

	private ImageFadeMask() {
		super();
	}

	public static BufferedImage createFadeMask(int w, int h, float strength) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		
		Color white = new Color(255,255,255);
		Color black = new Color(0,0,0);
		Graphics2D g2 = image.createGraphics();
		g2.setPaint(Color.black);
		g2.fillRect(0, 0, w, h);
		
		// The fade is 200*strength pixels wide: strength 0.5 gives 100 pixels from black at the
		// edge to white, and the non-cyclic GradientPaint keeps white beyond that.
		int distLeftRight = Math.round(200*strength);
		int distTopBottom = Math.round(200*strength);
		
		float midW = w/2f;
		float midH = h/2f;
		GeneralPath path = new GeneralPath();
		path.moveTo(0,0);
		path.lineTo(midW, 0);
		path.lineTo(midW, h);
		path.lineTo(0,h);
		path.closePath();
		g2.setPaint(new GradientPaint(0,0, black, distLeftRight,0, white));
		g2.fill(path);
		
		
		path = new GeneralPath();
		path.moveTo(w,0);
		path.lineTo(w, h);
		path.lineTo(midW, h);
		path.lineTo(midW,0);
		path.closePath();
		g2.setPaint(new GradientPaint(w,0, black, w - distLeftRight,0, white));
		g2.fill(path);
		
		// The top and bottom triangles meet at the centre and are painted after the left and right
		// halves, so there the vertical fade overwrites the horizontal one.
		path = new GeneralPath();
		path.moveTo(0,0);
		path.lineTo(midW, midH);
		path.lineTo(w,0);
		path.closePath();
		g2.setPaint(new GradientPaint(0,0, black, 0,distTopBottom, white));
		g2.fill(path);
		
		
		path = new GeneralPath();
		path.moveTo(0,h);
		path.lineTo(midW, midH);
		path.lineTo(w,h);
		path.closePath();
		g2.setPaint(new GradientPaint(0,h, black, 0,h-distTopBottom, white));
		g2.fill(path);
		

		return toIndexedImage(image);
	}

	/**
	 * Converts a ARGB or RGB BufferedImage to an indexed image, for space saving.
	 * 
	 * @param original BufferedImage to convert
	 * @return indexed BufferedImage
	 */
	private static BufferedImage toIndexedImage(BufferedImage original) {
		int width = original.getWidth();
		int height = original.getHeight();
		BufferedImage converted = new BufferedImage(width, height,
				BufferedImage.TYPE_BYTE_INDEXED);
		WritableRaster originalRaster = original.getRaster();
		WritableRaster convertedRaster = converted.getRaster();
		int[] rgb = new int[3];
		int[] rgbValue = new int[1];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				originalRaster.getPixel(x, y, rgb);
				// Every pixel is grey, so the red channel alone holds its level and becomes the
				// palette index: grey 128 gives index 128, which means alpha 128.
				rgbValue[0] = rgb[0];
				convertedRaster.setPixel(x, y, rgbValue);
			}
		}
		// Wrapping the raster with the shared colour model replaces the default palette of
		// TYPE_BYTE_INDEXED, so each index reads back as its own grey and alpha.
		BufferedImage result = new BufferedImage(colorModel, converted
				.getRaster(), false, null);
		converted.flush();
		original.flush();
		return result;
	}
}
