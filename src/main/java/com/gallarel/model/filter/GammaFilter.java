/*
 * Applies gamma correction to an image. apply builds a 256-entry lookup table that maps each
 * sample v to 255·(v/255)^(1/gamma), passes the first three bands of every pixel through it, and
 * copies any fourth band unchanged. Int RGB images take a three-band path. Every other type uses a
 * four-band path on a raster laid out like the source's.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 *	Filter that changes the level of gamma (brightness) for an image
 */
	
public final class GammaFilter {
	
	/**
	 * Used when the no-argument constructor runs or when the level is out of range.
	 */
	private double gamma = 1.3;
		
	public GammaFilter() {
	}
	
	/**
	 * Create a GammaFilter with the level of gamma specified.
	 * @param inputLevel level between -10 and 10; other values keep the default gamma
	 */
	
	public GammaFilter(int inputLevel) {
		if(inputLevel >= -10 && inputLevel <= 10) {
			// Example: level -10 gives gamma 1.0, which leaves the image unchanged. Level 0 gives
			// 1.3 and level 10 gives 1.6. Because the exponent 1/gamma is at most 1 and v/255 lies
			// in 0..1, table values never fall below their input, which lifts the midtones.
			double pct = ((double)inputLevel+10)/33.3333333333333333333;
			gamma = 1.0 + pct;
		}
	}
		
	public final BufferedImage apply(BufferedImage src) {
		
		if(src.getType() == BufferedImage.TYPE_INT_RGB) {
						
			float brightness = 255;
			byte[] brightnessMap = new byte[256];
			for(int i = 0; i < 256; i++) {
	            double f = (double)i/brightness;
	            brightnessMap[i] = (byte)((int)(brightness * Math.pow(f, 1/gamma)));
	        }			
			int[] inPixel = new int[3];
			int[] outPixel = new int[3];
			BufferedImage outImage = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
			WritableRaster inRaster = src.getRaster();
			WritableRaster outRaster = outImage.getRaster();
			for(int x = 0; x < src.getWidth(); x++)
				for(int y = 0; y < src.getHeight(); y++) {
					inRaster.getPixel(x, y, inPixel);
					outPixel[0] = brightnessMap[inPixel[0]];
					outPixel[1] = brightnessMap[inPixel[1]];
					outPixel[2] = brightnessMap[inPixel[2]];					
					outRaster.setPixel(x, y, outPixel);
				}
			return outImage;
		} else {
			float brightness = 255;
			byte[] brightnessMap = new byte[256];
			for(int i = 0; i < 256; i++) {
	            double f = (double)i/brightness;
	            brightnessMap[i] = (byte)((int)(brightness * Math.pow(f, 1/gamma)));
	        }
			
			int[] inPixel = new int[4];
			int[] outPixel = new int[4];
			// The output shares the source's colour model and gets a new raster with the same
			// layout, so the samples written below keep the meaning they had in the source.
			BufferedImage outImage = new BufferedImage(src.getColorModel(),
					src.getRaster().createCompatibleWritableRaster(), src.isAlphaPremultiplied(), null);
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
	
}
