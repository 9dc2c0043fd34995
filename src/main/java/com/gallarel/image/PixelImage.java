/*
 * Wraps a BufferedImage with bounds-checked pixel access: a coordinate outside the image reads as
 * white, and a write there is ignored. Other classes in the package read and replace the image
 * field directly.
 */
package com.gallarel.image;

import java.awt.image.BufferedImage;

public class PixelImage {

  BufferedImage image;
  
  public PixelImage(BufferedImage i){
    image = i;
  }
  
  public final PixelImage copy(){
    BufferedImage newImage = new BufferedImage(image.getWidth(),image.getHeight(), image.getType());
    // setData copies the raster values, so later edits to the copy leave this image unchanged.
    newImage.setData(image.getRaster());
    return new PixelImage(newImage);
  }
  
  /**
   * Paints channel 0 of a mask indexed [x][y], turning true into black and false into white; the
   * mask must be no larger than the image.
   */
  final void writeMask(boolean[][][] mask, int channel) {
    int height = mask.length, width = mask[0].length;
    BufferedImage imageRef = image;
    boolean[][][] maskRef = mask;
    for(int x = height - 1; x >= 0; --x)
      for (int y = width - 1; y >= 0; --y) {
          imageRef.setRGB(x, y, maskRef[x][y][0]?0x000000:0xFFFFFF);
      }
  }


  final void setPixel(int x, int y, int pixel){
    if(x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight())
    image.setRGB(x, y, pixel);
    
  }
    
  final int getPixel(int x, int y){
    int pixel;
    // The alpha bits are dropped, so an opaque pixel reads back as its plain 24-bit RGB value, and
    // a region label reads back as its integer.
    if(x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight())
      pixel = 0xFFFFFF & image.getRGB(x, y);
    else
      pixel = 0xFFFFFF;
    return pixel;
  }


  
	 /**
	  * Outside the image all three components default to 255, which matches getPixel's white.
	  */
	 final int[] getComponents(int x, int y){
	    int pixel;
	    int r = 255;
	    int g = 255;
	    int b = 255;
	    if(x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()){
	      pixel = image.getRGB(x, y);
	      r=(pixel >> 16) & 0xFF;
	      g=(pixel >> 8) & 0xFF;
	      b=(pixel >> 0) & 0xFF;
 
	    }
	    int[] temp = new int[3];
	    temp[0]=r;
	    temp[1]=g;
	    temp[2]=b;
	    return temp;
	  }

  public PixelImage() {
  }
	
}
