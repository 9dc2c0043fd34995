/*
 * Sharpens an image with a 3×3 kernel whose centre weight exceeds 1 while the four edge neighbours
 * share the excess as negative weights. The weights sum to 1, so flat areas keep their brightness.
 * TYPE_3BYTE_BGR images are first converted to TYPE_INT_RGB.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public final class Sharpen {

       
	private float[] weights = {0,-0.75f,0,
                                  -0.75f,4,-0.75f,
                                  0,-0.75f,0,};
	
    private Kernel kernel = new Kernel(3, 3, weights);
	   
    public Sharpen() {
    	
    }
    
    public Sharpen(int amount) {
    	
    	if (amount < -10) {
    		return;
    	} else if (amount > 10) {
    		return;
    	}
    	
    	// Amount 0 gives centre 4 and neighbours −0.75, matching the defaults, while amount 10
    	// gives about 7.33 and −1.58. Out-of-range amounts keep the defaults.
    	float centralIntensity = (float) ((amount + 12) / 3.0f);
    	
    	float surroundingIntensity = -(centralIntensity - 1) / 4.0f;
    	
    	weights[4] = centralIntensity;
    
    	weights[1] = surroundingIntensity;
    	weights[3] = surroundingIntensity;
    	weights[5] = surroundingIntensity;
    	weights[7] = surroundingIntensity;
    	
    	kernel = new Kernel(3, 3, weights);

    }    	
       
    
       public final BufferedImage apply(BufferedImage in) {
                   
             if (in.getType()==BufferedImage.TYPE_3BYTE_BGR) {            	 

            	 int w = in.getWidth();
                 int h = in.getHeight();
                 ColorConvertOp op = new ColorConvertOp(null);
                 BufferedImage newImg = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
                 op.filter(in, newImg);
                 in =  newImg;
             }
             
             
             ConvolveOp op = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
             WritableRaster inRaster = in.getRaster();
             WritableRaster outRaster = inRaster.createWritableTranslatedChild(0, 0);
             // Under EDGE_NO_OP the border pixels are copied unchanged, and the filtered data goes
             // to a new raster created by ConvolveOp.
             outRaster = op.filter(outRaster, null);
             return new  BufferedImage(in.getColorModel(), outRaster, true, null);       
       }
}
