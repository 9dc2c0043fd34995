/*
 * Blurs an image by convolving it with a square box kernel in which every weight is one over the
 * cell count, so each output sample is the mean of its neighbourhood. The constructor sizes the
 * kernel, and apply runs it after turning 3-byte BGR images into int RGB.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public final class BlurFilter {
    
    private float[] weights = {1f/9f, 1f/9f, 1f/9f,
                                1f/9f, 1f/9f, 1f/9f,
                                1f/9f, 1f/9f, 1f/9f};
        
    private Kernel kernel = new Kernel(3, 3, weights);
    
    public BlurFilter() {
    }
    
    public BlurFilter(int inputValue) {
        if(inputValue >= -10 && inputValue <= 10) {
            // Example: level -10 gives newVal 1, pct 0.5 and w 1, a 1x1 kernel that leaves the
            // image unchanged. Level 10 gives 21/2 = 10.5, so w is 11 and the kernel has 121
            // cells. Levels outside -10..10 keep the default 3x3 kernel.
            int newVal = inputValue + 11;
            float pct = (float)newVal/2.0f;
            int w = Math.round(pct);
            int numWeight = w * w;
            weights = new float[numWeight];
            for(int i=0; i < weights.length; i++) {
                 weights[i] = 1.0f/(float)weights.length;
            }
            kernel = new Kernel(w, w, weights);
        }
    }
    
    public final BufferedImage apply(BufferedImage img) {
        
        if(img.getType() == BufferedImage.TYPE_3BYTE_BGR) {
            ColorConvertOp op = new ColorConvertOp(null);
            BufferedImage rgbImage = new BufferedImage(img.getWidth(), img.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            op.filter(img, rgbImage);
            img = rgbImage;
        }

        // EDGE_NO_OP copies border pixels, where the kernel does not fit, into the result
        // unchanged.
        ConvolveOp c = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
        
        WritableRaster srcRaster = (WritableRaster)img.getRaster().createWritableTranslatedChild(0, 0);        
        WritableRaster destRaster = c.filter(srcRaster, null);
                        
        BufferedImage finalImg = new BufferedImage(img.getColorModel(), destRaster, true, null);
        
        return finalImg;
    }
}
