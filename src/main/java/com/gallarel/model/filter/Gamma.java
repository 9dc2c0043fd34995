/*
 * Brightens images with a fixed gamma of 1.5. Each of the three colour channels is mapped through
 * a 256-entry lookup table built once in the constructor. The fourth band is copied unchanged into
 * a new image with the source's colour model and a compatible raster. Indexed images return null.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class Gamma{
    
       private byte[]  t = new byte[256];
        
       // Maximum channel value, used to normalize the pixels.
       private double maxDivisor = 255.0;
        
       public Gamma() {
   	
    	   double gValue = 1.5;
    	   
           for (int i = 0; i < 256; i++) {
        	   // out = 255 × (i/255)^(1/1.5). For i = 64 that is 255 × 0.251^0.667 ≈ 101.5, stored
        	   // as 101, while 0 stays 0.
        	   double newValue = maxDivisor *  Math.pow( (  (i)  /  maxDivisor), (1.0/gValue) );   
        	   t[i] = (byte)newValue;
           }      	
       }

       public final BufferedImage apply(BufferedImage srcImage) {
             BufferedImage dstImage;
             int[] srcValue;
             int[] dstValue;
             WritableRaster srcRaster;
             WritableRaster dstRaster;
              
             if (srcImage.getType() == BufferedImage.TYPE_BYTE_INDEXED)
         return null;

             srcValue = new int[4];
             dstValue = new int[4];

             // The same color model and a compatible raster are used so the destination raster has the source's band layout.
             dstImage = new BufferedImage(srcImage.getColorModel(),
                     srcImage.getRaster().createCompatibleWritableRaster(srcImage.getWidth(), srcImage.getHeight()),
                     srcImage.isAlphaPremultiplied(), null);
              
             srcRaster = srcImage.getRaster();
             dstRaster = dstImage.getRaster();
              
             // getPixel fills only as many entries as the raster has bands, and setPixel reads the
             // same count, so the fourth slot matters only for four-band rasters.
             for (int x = 0; x < srcImage.getWidth(); x++)
                   for (int y = 0; y < srcImage.getHeight(); y++) {
                         srcRaster.getPixel(x, y, srcValue);
                         dstValue[0] = t[srcValue[0]];
                         dstValue[1] = t[srcValue[1]];
                         dstValue[2] = t[srcValue[2]];
                         dstValue[3] = srcValue[3];
                          
                         dstRaster.setPixel(x, y, dstValue);
                   }

             return dstImage;
       }
}
