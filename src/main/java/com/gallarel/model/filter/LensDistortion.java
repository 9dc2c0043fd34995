/*
 * Applies a lens-like distortion centred on the image that enlarges its middle. apply first stores
 * the centre and a radius of half the diagonal in the instance fields. It then asks
 * retrieveDestCoor, for every destination pixel, which source coordinate to sample. That method
 * reads those fields, so it is only valid after apply has set them. Destination pixels whose
 * source falls outside the image keep the zero value of the fresh raster.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class LensDistortion {
	private double strength = 3;
	private double radius = 60.0;
	private double centerX;
	private double centerY;
	
	public LensDistortion() {		
	}
	
	public LensDistortion(int amount) {
		if (amount < -10) {
    		return;
    	} else if (amount > 10) {
    		return;
    	}
		
		// Amounts from -10 to 10 give a strength from about 0.67 to about 7.33, with amount 0
		// giving 4. Out-of-range amounts keep 3.
		strength = (double) ((amount + 12.0) / 3.0);
	}
	
	public final BufferedImage apply(BufferedImage srcImage) {
		
		
		int srcWidth = srcImage.getWidth();
		int srcHeight = srcImage.getHeight();
		
		radius = Math.sqrt((srcWidth*srcWidth/4.0) + (srcHeight*srcHeight/4.0));
		
		centerX = srcWidth / 2.0;
		centerY = srcHeight / 2.0;
		
		int[] srcValue = new int[4];
		WritableRaster destRaster;
		WritableRaster inRaster = srcImage.getRaster();
		
		
		destRaster = inRaster.createCompatibleWritableRaster();
		
		double[] src = new double[2];
		double[] dest = new double[2];	
				
		for (int y = 0; y < srcHeight; y++) {
			
			for (int x = 0; x < srcWidth; x++) {
				
				src[0] = x;
				src[1] = y;
				
				retrieveDestCoor(dest, src);
				
				if (dest[0] < srcWidth && dest[1] < srcHeight
						&& dest[0] >= 0 && dest[1] >= 0) {
					inRaster.getPixel((int)dest[0], (int)dest[1], srcValue);
					destRaster.setPixel(x, y, srcValue);	
				}
			}
		}
		
		return new BufferedImage(srcImage.getColorModel(), destRaster, true, null);
	}
		
	/**
	 * Normalization factor 2 / (1 + e^-|distortion|) - 1 for the given
	 * distortion strength. The value argument is not used.
	 */
	
	private double asymLogistic(double value, double distortion) {

		// For strength 4, e^-4 ≈ 0.018, so the factor is 2 / 1.018 − 1 ≈ 0.964.
		return 2.0f / (1.0f + Math.exp(-Math.abs(distortion))) - 1.0f;		
	}
	

	private  void retrieveDestCoor(double[] dest, double[] src) {
		
		double dx = src[0];	
		double dy = src[1];

		// Check if in distortion area
		if (Math.abs(dx - centerX) >= radius || Math.abs(dy - centerY) >= radius) {
			dest[0] = dx;
			dest[1] = dy;
			return;
		}

		double normDist = asymLogistic(1.0, strength);

		double xr = (dx - centerX) / radius;
		double yr = (dy - centerY) / radius;

		double strengthCoeff = 0;

		double r = 0;
		double alpha = 0;

		double focus = 0.6;

		r = Math.sqrt(xr * xr + yr * yr);

		double edgeFactor = 0;

		// Within 0.6 of the radius the full distortion applies. Between 0.6 and 1 a cosine blend
		// fades it to the identity, so the outer ring meets the undistorted edge smoothly.
		if (r < focus) {
			edgeFactor = 1.0f;
		} else if (r < 1.0f) {
			edgeFactor = (1.0f + Math.cos(Math.PI * (r - focus) / (1.0f - focus))) / 2.0f;
		} else {
			edgeFactor = 0.0f;
		}

		if (r > 1.0f) {
			alpha = r;
		} else if (strength > 0.0f) {
			// With strength 4 at r = 0.5, the coefficient is 2 / (0.5 × 0.964 + 1) − 1 ≈ 0.350 and
			// its log ≈ −1.05, giving alpha ≈ 0.263. The pixel thus samples from about half as far
			// out, which enlarges the centre.
			strengthCoeff = 2.0f / (r * normDist + 1.0f) - 1.0f;
			
			// account for rounding errors for log of very small numbers
			// values close to 1, but smaller than 1
			if (strengthCoeff > 0.0f) {
				alpha = (edgeFactor * (-1.0f / strength * Math.log(strengthCoeff))) + (1.0f - edgeFactor)	* r;
			} else {
				alpha = -1;
			}
		} else if (strength < 0.0f) {
			alpha = (edgeFactor / normDist * ((2.0f / (1.0f + Math.exp(strength * r))) - 1.0f)) + (1.0f - edgeFactor) * r;
		} else {
			alpha = r;
		}

		// alpha −1 marks a non-positive log argument. Sending the point to −2 radii from the
		// centre puts it outside the image, so apply leaves that pixel empty.
		if (alpha != -1) {
			if (r != 0.0f) {
				xr = alpha / r * xr;
				yr = alpha / r * yr;
			} else {
				xr = 0.0f;
				yr = 0.0f;
			}
		} else {
			xr = -2;
			yr = -2;
		}

		dx = centerX + xr * radius;
		dy = centerY + yr * radius;

		dest[0] = dx;
		dest[1] = dy;
	}
	
}
