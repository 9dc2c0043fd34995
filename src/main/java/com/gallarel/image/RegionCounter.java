/*
 * Labels the 4-connected black regions of a PixelImage in place, writing 1, 2, 3 and so on as
 * pixel values, and returns how many it found. countRegions stores the image size in static fields
 * that floodFill reads, so floodFill depends on countRegions having set them first.
 */
package com.gallarel.image;

import java.util.LinkedList;

public final class RegionCounter {
  
  private static int width;
  private static int height;

  public static int countRegions( PixelImage im, int r ) {
    width = im.image.getWidth();
    height = im.image.getHeight();
    int regionCount = 0;
    for (int y = 0; y < height; y++)
    		for (int x = 0; x < width; x++){ // each still unlabelled black pixel starts a new region
    			double temp = im.getPixel(x, y);
    			if( ((int) temp) == 0  ) {
					regionCount++;
					// floodFill compares against the seed's value 0, so it spreads only through
					// black pixels, and labelled pixels never start a new region.
					floodFill(x,y,regionCount, im);
    			}
		  	}
    return regionCount;
  }
  
  private static void floodFill (  int x, int y, int regionCount, PixelImage im ) {
  	int currentPixel = im.getPixel(x, y);
  	// This is a breadth-first queue. Each neighbour is labelled when it is queued, so no pixel
  	// enters the queue twice.
  	LinkedList frontier = new LinkedList();
  	frontier.add(new PixelPoint(x,y));
  	while (frontier.size() > 0){
  		PixelPoint pix = (PixelPoint) frontier.removeFirst();
  		int tempx = pix.x;
  		int tempy = pix.y;
  		if( (tempx>=0)&(tempx<width)&(tempy>=0)&(tempy<height) ){
  			im.setPixel(tempx, tempy, regionCount);
  			if (im.getPixel(tempx+1,tempy) == currentPixel){
  				im.setPixel(tempx+1,tempy,regionCount);
  				frontier.add(new PixelPoint(tempx+1,tempy));
  			}
  			if (im.getPixel(tempx-1,tempy) == currentPixel){
  				im.setPixel(tempx-1,tempy,regionCount);
  				frontier.add(new PixelPoint(tempx-1,tempy));
  			}
  			if (im.getPixel(tempx,tempy+1) == currentPixel){
  				im.setPixel(tempx,tempy+1,regionCount);
  				frontier.add(new PixelPoint(tempx,tempy+1));
  			}
  			if (im.getPixel(tempx,tempy-1) == currentPixel){
  				im.setPixel(tempx,tempy-1,regionCount);
  				frontier.add(new PixelPoint(tempx,tempy-1));
  			}
  		}
  	}
  }
  
}
