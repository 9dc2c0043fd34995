/*
 * Mirrors an image top to bottom by copying each source row j to destination row height-1-j, one
 * sample at a time. The output is int ARGB if the source colour model has alpha and int RGB
 * otherwise. Sources with fewer than three bands are first drawn into that type so that their
 * samples become colours.
 */
package com.gallarel.model.filter;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 *	Filter that flips an image vertically
 */

public final class VerticalFlipFilter {

	public static BufferedImage flip(BufferedImage src) {
		WritableRaster srcRaster = src.getRaster();
				
		int width = srcRaster.getWidth();
		int height = srcRaster.getHeight();		
        BufferedImage destImage;
        int[] pixel;
		
		if(src.getColorModel().hasAlpha()) {
            destImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            pixel = new int[4];
            pixel[3] = 255;
        }
		else {
            destImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            pixel = new int[3];
        }				
		// Gray and palette images are first drawn into the output type, so the samples read below
		// are the colours they show.
		if(srcRaster.getNumBands() < 3) {
			BufferedImage copy = new BufferedImage(width, height, destImage.getType());
			Graphics2D g = copy.createGraphics();
			g.setComposite(AlphaComposite.Src);
			g.drawImage(src, 0, 0, null);
			g.dispose();
			srcRaster = copy.getRaster();
		}
		WritableRaster destRaster = destImage.getRaster();
				
		// Example: with height 3, source rows 0, 1 and 2 land in destination rows 2, 1 and 0.
		for(int i=height-1, j=0 ; i >= 0; i--, j++) {
			for(int x = 0; x < width; x++) {
				srcRaster.getPixel(x, j, pixel);
				destRaster.setPixel(x, i, pixel);                
			}
		}
		
		return destImage;
	}
	
}
