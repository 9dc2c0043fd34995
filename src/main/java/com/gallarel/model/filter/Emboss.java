/*
 * Embosses an image by convolving it with a 3×3 kernel that weights the top-left neighbour
 * negatively and the bottom-right neighbour positively around the pixel itself. An amount from -10
 * to 10 strengthens or weakens both corner weights; other values keep the defaults.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public final class Emboss {
    
	private float[] weights = {-2.0f,0,0,
               0f,1f,0.0f,
               0.0f,0.0f,2.0f};
	
	
    private Kernel kernel = new Kernel(3, 3, weights);
	   
    public Emboss() {
    	
    }
    
    public Emboss(int amount) {
       
       	if (amount < -10) {
    		return;
    	} else if (amount > 10) {
    		return;
    	}
    	
       	// For amount 5 the corners become -2.5 and 2.5.
       	weights[0] = -2.0f - amount/10.0f;
    	weights[8] = 2.0f + amount/10.0f;
    	
    	kernel = new Kernel(3, 3, weights);

    }    	

       
       public final BufferedImage apply(BufferedImage in) {
                   
             ConvolveOp op = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
             WritableRaster inRaster = in.getRaster();
             WritableRaster outRaster = inRaster.createWritableTranslatedChild(0, 0);
             // Under EDGE_NO_OP the one-pixel border is copied unchanged, and with a null
             // destination ConvolveOp writes into a newly created raster.
             outRaster = op.filter(outRaster, null);
             return new  BufferedImage(in.getColorModel(), outRaster, true, null);       
       }
}
