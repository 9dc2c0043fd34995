/*
 * Converts an image to gray using a weighted sum of red, green and blue, where amount shifts
 * weight between red and blue. Inputs with fewer than three bands are first drawn into ARGB. The
 * result shares the working image's colour model and keeps the fourth band when present.
 */
package com.gallarel.model.filter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class Grayscale {

	private float amount = 0;

	public Grayscale() {
	}

	public Grayscale(int amount) {

		// Amounts outside -10..10 leave amount at 0, which gives the standard weights.
		if (amount < -10) {
			return;
		} else if (amount > 10) {
			return;
		}

		
		// Amount 5 gives 0.05, so red becomes 0.349 and blue 0.064; the three weights still add to
		// 1.0.
		this.amount = (float) (amount / 100.0f);
	}

	public final BufferedImage apply(BufferedImage in) {

		BufferedImage result = null;

		
		int w = in.getWidth();
		int h = in.getHeight();

		// Gray and indexed images are drawn into an ARGB copy so that every pixel has three colour bands.
		if (in.getRaster().getNumBands() < 3) {
			BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = rgb.createGraphics();
			g2.drawImage(in, 0, 0, null);
			g2.dispose();
			in = rgb;
		}

		int[] pixel = new int[4];

		// Standard
		float r = 0.299f;
		float g = 0.587f;
		float b = 0.114f;

		r += amount;
		b -= amount;

		System.out.println("R: " + r + ", G: " + g + ", B: " + b);

		WritableRaster inRaster = in.getRaster();
		WritableRaster outRaster = inRaster.createCompatibleWritableRaster();

		for (int i = 0; i < w; i++) {

			for (int y = 0; y < h; y++) {

				inRaster.getPixel(i, y, pixel);

				// With the standard weights, (100, 150, 200) gives 29.9 + 88.05 + 22.8 = 140.75,
				// truncated to 140.
				int grayscale = (int) (r * pixel[0] + g * pixel[1]
						+ b * pixel[2]);

				pixel[0] = grayscale;
				pixel[1] = grayscale;
				pixel[2] = grayscale;

				outRaster.setPixel(i, y, pixel);

			}
		}
		BufferedImage inImg = in;
		result = new BufferedImage(inImg.getColorModel(), outRaster, true, null);

		return result;
	}
}
