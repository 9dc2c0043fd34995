/*
 * Blurs a PixelImage in place by convolving it with a 5×5 Gaussian-like kernel whose weights add
 * up to about 1 (0.9997), so overall brightness is kept.
 */
package com.gallarel.image;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

public final class ImageBlur {
	public static void blur(PixelImage image){
		Kernel kernel = new Kernel(5, 5, new float[] 
                {0.003f, 0.0133f, 0.0219f, 0.0133f, 0.003f,
						 0.0133f, 0.0596f, 0.0983f, 0.0596f, 0.0133f,
						 0.0219f, 0.0983f, 0.1621f, 0.0983f, 0.0219f,
						 0.0133f, 0.0596f, 0.0983f, 0.0596f, 0.0133f,
						 0.003f, 0.0133f, 0.0219f, 0.0133f, 0.003f 
                });
		// EDGE_NO_OP copies the outer two-pixel border unfiltered, because the 5×5 kernel cannot
		// be centred on those pixels.
		ConvolveOp convolve = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
		BufferedImage dst = new BufferedImage(image.image.getWidth(),image.image.getHeight(), image.image.getType());
		convolve.filter(image.image, dst);
		image.image = dst;
		
		}
}
