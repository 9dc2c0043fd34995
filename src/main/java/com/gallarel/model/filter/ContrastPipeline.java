/*
 * Produces a high-contrast gray image in three passes. Each colour channel is first mapped through
 * ThresholdTable into a new image of the source's type. Invert then inverts that image, and
 * Grayscale reduces the result to gray. The fourth band is copied unchanged, and indexed sources
 * return null.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class ContrastPipeline {

	public static BufferedImage applyPipeline(BufferedImage source) {
		ThresholdTable thresholdTable = new ThresholdTable();
		Invert inverter = new Invert();
		Grayscale grayscale = new Grayscale();
	
		BufferedImage result = null;
		
		if (source.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
			return null;
		}

		int[] srcPixel = new int[4];
		int[] dstPixel = new int[4];

		result = new BufferedImage(source.getWidth(), source.getHeight(),
				source.getType());

		WritableRaster srcRaster = source.getRaster();
		WritableRaster dstRaster = result.getRaster();

		for (int y = 0; y < source.getWidth(); y++) {
			for (int x = 0; x < source.getHeight(); x++) {
				// y walks columns and x walks rows here, so getPixel(y, x) stays inside the
				// raster.
				srcRaster.getPixel(y, x, srcPixel);
				dstPixel[0] = thresholdTable.table[srcPixel[0]];
				dstPixel[1] = thresholdTable.table[srcPixel[1]];
				dstPixel[2] = thresholdTable.table[srcPixel[2]];
				dstPixel[3] = srcPixel[3];

				dstRaster.setPixel(y, x, dstPixel);
			}

		}
		
		source = result;
		result = inverter.apply(source);
		source = result;
		result = grayscale.apply(source);
		
		return result;

	}

}
