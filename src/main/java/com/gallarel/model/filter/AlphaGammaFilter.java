package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 *	Filter that changes the level of gamma (brightness) for an image
 */
	
public final class AlphaGammaFilter {
	
	private double gamma = 1.3;
		
	public AlphaGammaFilter() {
		
	}
	
	/**
	 * Create an AlphaGammaFilter with the level of gamma specified.
	 * @param inputLevel level between -10 and 10; other values keep the default gamma
	 */
	
	public AlphaGammaFilter(int inputLevel) {
		if(inputLevel >= -10 && inputLevel <= 10) {
			// Same mapping as GammaFilter: gamma 1.0..1.6, and 1.3 at level 0.
			gamma = 1.0 + (inputLevel+10)/33.3333333333333333333;
		}
	}
		
	public final BufferedImage apply(BufferedImage src) {
				
		float brightness = 255;
		byte[] brightnessMap = new byte[256];
		for(int i = 0; i < 256; i++) {
            double f = (double)i/brightness;
            // Uses gamma itself as the exponent, not 1/gamma, so midtones darken; with gamma 1.3,
            // 128 becomes 104.
            brightnessMap[i] = (byte)((int)(brightness * Math.pow(f, gamma)));
        }

		// Four samples are read per pixel, so the source needs four bands with alpha last.
		int[] inPixel = new int[4];
		int[] outPixel = new int[4];
		BufferedImage outImage = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
		WritableRaster inRaster = src.getRaster();
		WritableRaster outRaster = outImage.getRaster();
		for(int x = 0; x < src.getWidth(); x++)
			for(int y = 0; y < src.getHeight(); y++) {
				inRaster.getPixel(x, y, inPixel);
				outPixel[0] = brightnessMap[inPixel[0]];
				outPixel[1] = brightnessMap[inPixel[1]];
				outPixel[2] = brightnessMap[inPixel[2]];
				outPixel[3] = inPixel[3];
				outRaster.setPixel(x, y, outPixel);
			}
		return outImage;
	}
	
}
