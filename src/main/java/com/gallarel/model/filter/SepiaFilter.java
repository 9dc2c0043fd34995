/*
 * Tints an image in sepia. The constructor builds a 256-entry palette from four linear ramps that
 * run through five colours: black, dark sepia, mid sepia, light sepia and white. apply draws the
 * image as 8-bit gray, reads those gray bytes as indices into the palette, and draws the result
 * into an ARGB image. The palette is static, so apply uses the palette of the most recently
 * constructed instance.
 */
package com.gallarel.model.filter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 *	Filter that mimics a Sepia-Tone
 */

public final class SepiaFilter {

	private static IndexColorModel palette;

	public SepiaFilter() {
		this(0);
	}
	
	public SepiaFilter(int inputLevel) {
		Color[] color = new Color[5];
		color[0] = Color.black;
		color[4] = Color.white;
		
		// inputLevel shifts the three sepia stops. For example, level 10 turns the light stop
		// (225,204,188) into (215,194,178). Each component must stay within 0..255, or the Color
		// constructor throws IllegalArgumentException.
		Color sepiaLt = new Color(225 - inputLevel, 204 - inputLevel, 188 - inputLevel);		
		Color sepiaMdLt = new Color(182 - inputLevel, 141 - inputLevel, 103 + inputLevel);
		Color sepiaMdDk = new Color(111 + inputLevel, 79 + inputLevel, 49 + inputLevel);		
		
		color[3] = sepiaLt;
		color[2] = sepiaMdLt;
		color[1] = sepiaMdDk;
		
		float[] segments = { 1, 1, 1, 1 }; 
		
		float[] normalizedSegments = new float[segments.length];
		float totalSegments = 0;
		float totalSegmentWeight = 4;
		System.arraycopy(segments, 0, normalizedSegments, 0, segments.length);
		// Each equal weight becomes (1/4)·256 = 64 indices, so the four segments total 256 and the
		// top-up below adds nothing. With uneven weights, the last segment would take up the
		// indices lost to truncation.
		for (int i = 0; i < normalizedSegments.length; i++) {
			normalizedSegments[i] = normalizedSegments[i] / totalSegmentWeight;
			normalizedSegments[i] *= 256;
			normalizedSegments[i] = (int) normalizedSegments[i];
			totalSegments += normalizedSegments[i];
		}
		if (totalSegments < 256) {
			normalizedSegments[normalizedSegments.length - 1] += 256 - totalSegments;
		}

		int colorSegmentsSum = 0;
		int[] colorComps = new int[256];
		for (int currentColor = 0; currentColor < normalizedSegments.length; currentColor++) {

			int segementSize = (int) normalizedSegments[currentColor];
			int previousColorSegmentSum = colorSegmentsSum;
			colorSegmentsSum += segementSize;

			int leftColor = color[currentColor].getRGB();
			int rightColor = color[currentColor + 1].getRGB();

			int lr = (leftColor >> 16) & 0xff;
			int lg = (leftColor >> 8) & 0xff;
			int lb = (leftColor >> 0) & 0xff;

			int rr = (rightColor >> 16) & 0xff;
			int rg = (rightColor >> 8) & 0xff;
			int rb = (rightColor >> 0) & 0xff;

			float drb = rr - lr;
			float dgb = rg - lg;
			float dbb = rb - lb;
			// Dividing by size-1 makes each ramp reach its right-hand colour exactly at its last
			// index. For example, the ramp from black to the dark stop (111,79,49) over 64 entries
			// raises red by 111/63 ≈ 1.76 per index.
			if (segementSize > 1) {
				drb = drb / (float) (segementSize - 1);
				dgb = dgb / (float) (segementSize - 1);
				dbb = dbb / (float) (segementSize - 1);
			}

			for (int i = 0; i < segementSize; i++) {

				int filteredRed = lr + ((int) (drb * i));
				int filteredGreen = lg + ((int) (dgb * i));
				int filteredBlue = lb + ((int) (dbb * i));
				colorComps[previousColorSegmentSum + i] = 0xff000000 | (filteredRed << 16) | (filteredGreen << 8)
						| (filteredBlue << 0);
			}
		}
		
		// The palette is 8-bit with 256 entries, has no alpha and has no transparent index.
		palette = new IndexColorModel(8, 256, colorComps, 0, false, (-1), (0));
		
	}
	
	public static BufferedImage apply(BufferedImage img) {		
		BufferedImage sepiaImage;		
		
		if (img.getType() != BufferedImage.TYPE_BYTE_GRAY) {
			sepiaImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g = sepiaImage.createGraphics();
			g.drawImage(img, 0, 0, null);
			g.dispose();
			img = sepiaImage;
		}

		// The gray bytes act directly as palette indices: gray 0 shows black, 255 shows white, and
		// the values in between fall on the sepia ramps.
		BufferedImage indexedImage = new BufferedImage(palette, img.getRaster(), true, null);

		BufferedImage finalImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = finalImage.createGraphics();
		g.drawImage(indexedImage, 0, 0, null);
		g.dispose();
		indexedImage.flush();
		return finalImage;
	}
	
}
