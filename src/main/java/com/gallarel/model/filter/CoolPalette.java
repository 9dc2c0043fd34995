/*
 * Builds a 256-entry blue-tinted palette and recolours images through it by gray level. The
 * constructor interpolates between five colour stops from black to white and stores the
 * IndexColorModel in a static field shared by every instance. The static applyPalette reads that
 * field, so a constructor must run first, and the latest construction decides the colours. Input
 * is reduced to 8-bit gray, each gray value indexes the palette, and the result comes back as
 * ARGB.
 */
package com.gallarel.model.filter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

public final class CoolPalette {

	private static IndexColorModel palette = null;

	public CoolPalette() {
		this(0);
	}

	/**
	 * amount raises the blue component of the three middle stops. Color rejects components outside
	 * 0–255, so amounts above 19 or below -47 throw IllegalArgumentException.
	 */
	public CoolPalette(int amount) {

		int casingColor = amount + 236;
		int averageColor = amount + 108;
		int shadowColor = amount + 47;

		Color avg = new Color(200, 202, casingColor);
		Color muted = new Color(90, 91, averageColor);
		Color low = new Color(31, 33, shadowColor);

		Color[] rgb = new Color[] { Color.black, low, muted,
				avg, Color.white, };

		int nColors = 256;

		float[] fractions = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

		float[] normalFractions = new float[4];

		System.arraycopy(fractions, 0, normalFractions, 0, fractions.length);

		float total = 0.0f;
		// With four equal fractions each segment gets 1/4 × 256 = 64 entries, the total is exactly
		// 256, and the remainder step below adds nothing.
		for (int fNumber = 0; fNumber < normalFractions.length; fNumber++) {
			normalFractions[fNumber] /= fractions.length;
			normalFractions[fNumber] *= nColors;
			normalFractions[fNumber] = (int) normalFractions[fNumber];
			total += normalFractions[fNumber];
		}

		if (total < 256) {
			normalFractions[normalFractions.length - 1] += (256 - total);
		}

		fractions = new float[normalFractions.length];
		System.arraycopy(normalFractions, 0, fractions, 0,
				normalFractions.length);

		// calculate the colors
		int[] cmap = new int[nColors];

		int indexPos = 0;

		// Segment i fills entries 64i to 64i+63, going from stop i toward stop i+1. With amount 0,
		// index 128 starts the third segment and is exactly (90, 91, 108).
		for (int i = 0; i < fractions.length; i++) {

			int nSteps = (int) fractions[i];
			int nextIpos = indexPos + nSteps;

			int rgb1 = rgb[i].getRGB();
			int rgb2 = rgb[i + 1].getRGB();

			// Split each rgb into three color components
			int r1 = (rgb1 >> 16) & 0xFF;
			int g1 = (rgb1 >> 8) & 0xFF;
			int b1 = rgb1 & 0xFF;
			int r2 = (rgb2 >> 16) & 0xFF;
			int g2 = (rgb2 >> 8) & 0xFF;
			int b2 = rgb2 & 0xFF;

			float dr = (r2 - r1);
			float dg = (g2 - g1);
			float db = (b2 - b1);

			if (nSteps > 1) {
				dr /= (nSteps - 1);
				dg /= (nSteps - 1);
				db /= (nSteps - 1);
			}

			// Calculate the colors
			for (int j = 0; j < nSteps; j++) {

				int r = r1 + (int) (dr * j);
				int g = g1 + (int) (dg * j);
				int b = b1 + (int) (db * j);

				cmap[indexPos + j] = 0xFF000000 | (r << 16) | (g << 8) | b;

			}

			indexPos = nextIpos;
		}
		palette = new IndexColorModel(8, nColors, cmap, 0, false, -1,
				DataBuffer.TYPE_BYTE);
		return;
	}

	public static BufferedImage applyPalette(BufferedImage in) {

		if (in.getType() != BufferedImage.TYPE_BYTE_GRAY) {
			BufferedImage img2 = new BufferedImage(in.getWidth(),
					in.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g2 = img2.createGraphics();
			g2.drawImage(in, 0, 0, null);
			g2.dispose();
			in = img2;
		}

		// Wrapping the gray raster in the palette makes each gray byte a palette index. Drawing
		// into an ARGB image then resolves those indexes into real colours.
		BufferedImage ris = new BufferedImage(palette, in.getRaster(), true,
				null);

		BufferedImage img2 = new BufferedImage(in.getWidth(), in.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img2.createGraphics();
		g2.drawImage(ris, 0, 0, null);
		g2.dispose();
		ris.flush();
		return img2;
	}
}
