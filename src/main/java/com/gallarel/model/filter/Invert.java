/*
 * Inverts the three colour bands of an image and copies the fourth band unchanged into a new image
 * built from the source's colour model. Bands of up to 8 bits use a precomputed 255 − i table,
 * while wider bands are inverted against their own maximum. Indexed images return null.
 * ContrastPipeline uses this as its second pass.
 */
package com.gallarel.model.filter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public final class Invert{
       private byte[]   map = new byte[256];
       
       public Invert() {
          
               for (int i = 0; i < 256; i++)
            	   map[i] = (byte)(255 - i);     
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

             // A destination built from the source color model keeps the band layout, including
             // for TYPE_CUSTOM.
             ColorModel cm = srcImage.getColorModel();
             dstImage = new BufferedImage(cm, cm.createCompatibleWritableRaster(srcImage.getWidth(), srcImage.getHeight()),
                                          cm.isAlphaPremultiplied(), null);
              
             srcRaster = srcImage.getRaster();
             dstRaster = dstImage.getRaster();
             // These are the bits per band; invert uses them to choose between the table and the
             // arithmetic path.
             int[] sizes = srcRaster.getSampleModel().getSampleSize();
              
             for (int x = 0; x < srcImage.getWidth(); x++)
                   for (int y = 0; y < srcImage.getHeight(); y++) {
                         srcRaster.getPixel(x, y, srcValue);
                         dstValue[0] = invert(srcValue[0], sizes, 0);
                         dstValue[1] = invert(srcValue[1], sizes, 1);
                         dstValue[2] = invert(srcValue[2], sizes, 2);
                         dstValue[3] = srcValue[3];
                          
                         dstRaster.setPixel(x, y, dstValue);
                   }

             return dstImage;
}

       /**
        * Indexes past the sample-size array, such as bands 1 and 2 of a single-band raster, fall
        * back to the table. An 8-bit value of 200 gives 55 from the table, and a 16-bit value of
        * 1000 gives 65535 − 1000 = 64535.
        */
       private int invert(int value, int[] sizes, int band) {
             if (band >= sizes.length || sizes[band] <= 8)
                   return map[value];
             return ((1 << sizes[band]) - 1) - value;
       }
}
