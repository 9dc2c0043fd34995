/*
 * Finds skin-coloured areas, turns them gray, and leaves other pixels in their own colour.
 * skinFilter converts each pixel to CIE L*a*b* and sets four boolean mask channels for it. In
 * block mode it also closes the main mask, labels its regions through RegionCounter, and clears
 * the regions that fail shape and neighbourhood tests. The black-on-white mask is then blurred and
 * used as a per-pixel weight between the original colour and a gamma-compressed gray. PixelPoint
 * objects also serve as entries in RegionCounter's flood-fill queue.
 */
package com.gallarel.image;

import java.awt.image.BufferedImage;

public class PixelPoint {
  int x;
  int y;
  PixelPoint( int xVal, int yVal ) {  x = xVal;  y = yVal;  }
  public PixelPoint() {
  }
  
  
  /**
   * Returns a new image and only reads the pixels of im. minA is the exclusive lower bound on a*
   * for channel 0.
   */
  public static BufferedImage skinFilter (  BufferedImage im, boolean block, double minA ) {
  	if(im != null){
	    //Generates skin mask if block==false, filters pixels based on this mask if block==true
    	//Restrict A* -value in addition to LAB values
	    PixelImage newImage = new PixelImage(im);
	    PixelImage copy = newImage.copy();
	    PixelImage filter = newImage.copy();
	    // Channels are indexed [x][y][c]. Channel 0 is the skin mask and channel 1 is its
	    // dilation; channels 2 and 3 are colour ranges used by the neighbourhood tests.
	    boolean[][][] YY = new boolean[newImage.image.getWidth()][newImage.image.getHeight()][5];
	    double rangea1 = minA;
	    
	    //Generate Skin mask
	    		boolean[][][] M = YY;
	    		PixelImage im2 = newImage;
	    		// These are standard CIE L*a*b* constants: t1 is the linear-segment threshold, t2
	    		// its slope, t3 the cube-root exponent and t4 the offset 16/116.
	    		final double t1 = 0.008856;
	    		final double t2 = 7.787;
	    		final double t3 = 0.33333333333;
	    		final double t4 = 0.13793103448;

	    		PixelImage im1 = im2;
	    		int width = im1.image.getWidth();
	    		im1 = im2;
	    		int height = im1.image.getHeight();
	    		BufferedImage t = im1.image;
	    		for (int x = width; --x >= 0 ; ) {
	    			for (int y = height; --y >= 0 ; ) {
	    				int rgb = t.getRGB(x,y);
	    				double r = ((rgb >> 16) & 0xFF)/255.0;
	    				double g = ((rgb >> 8) & 0xFF)/255.0;
	    				double b = (rgb & 0xFF)/255.0;
	    				// convert r,g,b to XYZ
	    				double x1 = (0.43395276 * r) + (0.37621941 * g) + (0.18982783 * b);
	    				double y1 = (0.212671 * r) + (0.715160 * g) + (0.072169 * b);
	    				double z1 = (0.01775791 * r) + (0.10947652 * g) + (0.87276557 * b);
	    				// nonlinear distortion and linear transformation
	    				double fx = (x1 <= t1)?(t2 * x1) + t4:Math.pow(x1, t3);
	    				double fy = (y1 <= t1)?(t2 * y1) + t4:Math.pow(y1, t3);
	    				double fz = (z1 <= t1)?(t2 * z1) + t4:Math.pow(z1, t3);
	    				double L = (y1 <= t1)?903.3 * y1:116 * fy - 16;
	    				double A = 500 * (fx - fy);
	    				double B = 200 * (fy - fz);

	    				
	    				// Channel 0 needs b* in (-23, 43) and a* in (minA, 120). Channel 1 starts
	    				// as a copy of it, so the dilation below can only add pixels.
	    				M[x][y][0] = ((B < 43) && (B > (-23)) && (A > rangea1) && (A < 120));
	    				M[x][y][1] = M[x][y][0];
	    				// Channels 2 and 3 are fixed boxes in L*a*b*. Channel 2 needs a* and b*
	    				// near zero, so it picks light, low-chroma pixels.
	    				M[x][y][2] = ( (L>72.1875) && (L<96.5625) && (A>-11.25) && (A<4.6875) && (B>-12.1875) && (B<7.5));
	    				M[x][y][3] = ( (L>43.3593) && (L<99.6093) && (A>1.5) && (A<43.125) && (B>-4.6875) && (B<34.6875));
	    			}
	    		}
	    		M = YY;
	    		final int re = 0;
	    		final int row = M.length-1;
	    		// The loops stop one short of each edge so that the ±1 neighbour indices stay
	    		// inside the array.
	    		final int col = M[re].length-1;

	    		// dilate the skin mask into channel 1
	    		for (int x = 1; x < row; ++x){
	    			for (int y = 1; y < col; ++y)
	    				if(M[x][y][0]){
	    					M[x - 1][y + 1][1] = M[x - 1][y    ][1] = M[x - 1][y - 1][1] = true;
	    					M[x    ][y + 1][1] =                       M[x    ][y - 1][1] = true;
	    					M[x + 1][y + 1][1] = M[x + 1][y    ][1] = M[x + 1][y - 1][1] = true;
	    				}
	    		}
	    		// Block mode erodes the dilated channel 1 back into channel 0. Together this is a
	    		// closing, which fills one-pixel holes; border pixels keep their unclosed value.
	    		if(block){
	    			M = YY;
	    		    final int re1 = 0;
	    		    final int row1 = M.length-1;
	    		    final int col1 = M[re1].length-1;


	    		    //M(i,j)=1 if all eight neighbours are set in the dilated mask
	    		    for (int x = 1; x < row1; ++x){
	    		    	for (int y = 1; y < col1; ++y)
	    		    		if( M[x][y+1][1] && M[x][y-1][1] && M[x-1][y][1] && M[x-1][y+1][1] &&
	    		    				M[x-1][y-1][1] && M[x+1][y+1][1] && M[x+1][y][1] && M[x+1][y-1][1])
	    			    		M[x][y][0] = true;
	    			    	else
	    			    		M[x][y][0] = false;
	    		    	}
    		
	    		// draw the mask
	    		filter.writeMask(YY, 0);

	    		//Labeled regions of skin mask
	    		int regionCount = RegionCounter.countRegions(filter, 0);
	    		// countRegions has replaced each black pixel of filter with its region label (1 to
	    		// n) and left the background white.
	    		int mark;
	    		int regionFilter1 = regionCount;
	    		
	    		int size = width;
	    		// Row j describes label j+1: 0 area, 1 boundary pixels, 2 circularity, 3 and 4
	    		// neighbourhood counts, 5 keep flag, 6–9 boundary min x, max x, min y, max y, 10
	    		// elongation, 11 channel-2 count in the outer box.
	    		double[][] R = new double[regionFilter1][12];
	    		im1 = filter;
	    		width = im1.image.getWidth();
	    		im1 = filter;
	    		height = im1.image.getHeight();
	    		// Minimums start at the image size and maximums at 0, so the first boundary pixel
	    		// sets both.
	    		for (int j=0;j<regionFilter1;++j){
	    			 R[j][6] = size;
	    			 R[j][7] = 0.0;
	    			 R[j][8] = height;
	    			 R[j][9] = 0.0;
	    		}
	    		
	    		double[][] blobs = R;
	    		double[][] blobs1 = blobs;
	    		im2 = filter;
	    		im1 = filter;
	    		width = im1.image.getWidth();
	    		im1 = im2;
	    		height = im1.image.getHeight();
	    		
	    		// Scanning starts at 1, so row 0 and column 0 are never counted. A neighbour off
	    		// the image reads as white, so pixels on the far edges count as boundary.
	    		for (int x = 1; x < width; ++x)
	    			for (int y = 1; y < height; ++y){
	    				 mark = im2.getPixel(x, y);
	    				 if( mark != 0xFFFFFF ){
	    					 blobs1[mark-1][0] = blobs1[mark-1][0] + 1;
	    					 if( (im2.getPixel(x+1, y) != mark) || (im2.getPixel(x+1, y+1) != mark) || 
	    							 (im2.getPixel(x+1, y-1) != mark) || (im2.getPixel(x-1, y+1) != mark) || 
	    							 (im2.getPixel(x-1, y-1) != mark) || (im2.getPixel(x-1, y) != mark) ||
	    							 (im2.getPixel(x, y-1) != mark) || (im2.getPixel(x, y+1) != mark) )
	    					 {
	    						 mark = mark - 1;
	    						 blobs1[mark][1] = blobs1[mark][1] + 1;
	    						 if( x < blobs1[mark][6] )
	    							 blobs1[mark][6] = x; // min x
	    						 if( x > blobs1[mark][7] )
	    							 blobs1[mark][7] = x; // max x
	    						 if( y < blobs1[mark][8] )
	    							 blobs1[mark][8] = y; // min y
	    						 if( y > blobs1[mark][9] )
	    							 blobs1[mark][9] = y; // max y
	    					 }

	    				 }

	    			}

	    		
	    		double[][] AnC = blobs1;
	    		int regionFilter = regionCount;
	    		double pyl=1.1;
	    		for (int s=0;s<regionFilter;++s){
	    			// Elongation is the longer bounding-box extent over the shorter; for example,
	    			// extents of 10 by 5 give 2.
	    			if ((AnC[s][7]-AnC[s][6])/(AnC[s][9]-AnC[s][8]) > 1.0)
	    				AnC[s][10] = (AnC[s][7]-AnC[s][6])/(AnC[s][9]-AnC[s][8]);
	    			else
	    				AnC[s][10] = (AnC[s][9]-AnC[s][8])/(AnC[s][7]-AnC[s][6]);
	    			AnC[s][5] = 1;
	    			// Circularity is 4πA/P², with the boundary count as P. For example, a filled
	    			// 4×4 block has A 16 and P 12, giving A/P 1.33 (which passes 1.1), circularity
	    			// 1.40, and elongation over circularity 0.71 (which passes 5.4).
	    			AnC[s][2] = (4*Math.PI*AnC[s][0])/Math.pow(AnC[s][1], 2);

	    			if ( ( AnC[s][0]/AnC[s][1] ) < pyl ){
	    				AnC[s][5] = 0;
	    			}
	    			if (( AnC[s][0]<11 ) | (AnC[s][0]>1000 ) )
	    				AnC[s][5] = 0;

	    			if ((AnC[s][10]/AnC[s][2]) > 5.4)
	    				AnC[s][5] = 0;
	    		}
	    		
	    		
	    		double[][] R1 = blobs1;
	    		
	    		
	    		
	    		double imTopLim = 0.5;
	    		double imBottLim = 1.5;
	    		int[] horizontal= new int [2]; 
	    		int[] vertical  = new int [2];
	    		int i,fr = 2;
	    		double mesh,mesh2,rr,ff,xx,zz;

	    		for (i=0; i<regionCount; ++i)
	    			if( R1[i][5] == 1 ){
	    				mesh = R1[i][7] - R1[i][6];
	    				mesh2= R1[i][9] - R1[i][8];
	    				// The inner box widens the boundary box by 1.5 times its width on each
	    				// side and by 0.5 times its height above and below, clamped to the image.
	    				// For example, x 10..20 and y 30..50 give x 0..35 and y 20..60.
	    				horizontal[0] = (int) (R1[i][6] - imBottLim*mesh);
	    				if(horizontal[0] < 0)
	    					horizontal[0] = 0;

	    				horizontal[1] = (int) (R1[i][7] + imBottLim*mesh);
	    				if(horizontal[1] > im2.image.getWidth()-1)
	    					horizontal[1] = im2.image.getWidth()-1;

	    				vertical[0]   = (int) (R1[i][8] - imTopLim*mesh2);
	    				if(vertical[0] < 0)
	    					vertical[0] = 0;
	    				
	    				vertical[1]   = (int) (R1[i][9] + imTopLim*mesh2);
	    				if(vertical[1] > im2.image.getHeight()-1)
	    					vertical[1] = im2.image.getHeight()-1;

	    				// xx and zz are each box's area minus the region's area, and they are the
	    				// denominators of the percentages ff and rr.
	    				xx = (horizontal[1]- horizontal[0])*(vertical[1]-vertical[0]) - R1[i][0];
	    				for( int p = horizontal[0]; p <= horizontal[1]; ++p)
	    					for( int r1 = vertical[0]; r1 <= vertical[1]; ++r1)
	    						if( M[p][r1][2] ==  true )
	    							R1[i][4] = R1[i][4]+1; // pixels of mask channel 2 inside the inner box

	    				// The outer box extends by twice the width and twice the height on every
	    				// side, again clamped.
	    				horizontal[0] = (int) (R1[i][6] - fr*mesh);
	    				if(horizontal[0] < 0)
	    					horizontal[0] = 0;

	    				horizontal[1] = (int) (R1[i][7] + fr*mesh);
	    				if(horizontal[1] > im2.image.getWidth()-1)
	    					horizontal[1] = im2.image.getWidth()-1;

	    				vertical[0] = (int) (R1[i][8] - fr*mesh2);
	    				if(vertical[0] < 0)
	    					vertical[0] = 0;

	    				vertical[1] = (int) (R1[i][9] + fr*mesh2);
	    				if(vertical[1] > im2.image.getHeight()-1)
	    					vertical[1] = im2.image.getHeight()-1;

	    				zz = (horizontal[1] - horizontal[0])*(vertical[1]-vertical[0]) - R1[i][0];
	    				for( int p = horizontal[0]; p <= horizontal[1]; ++p)
	    					for( int r1 = vertical[0]; r1 <= vertical[1]; ++r1){
	    						if( M[p][r1][3] ==  true )
	    							R1[i][3] = R1[i][3]+1; // pixels of mask channel 3 inside the outer box
	    						if( M[p][r1][2] ==  true )
	    							R1[i][11] = R1[i][11]+1;
	    					}
	    				rr = 100*(R1[i][3]/zz);
	    				ff = 100*(R1[i][4]/xx);
	    				// A region stays kept only if channel 2 covers at least 1.7% of the inner
	    				// box and channel 3 covers at least 33.5% of the outer box, each measured
	    				// against xx or zz.
	    				if( (ff < 1.7 ) | (rr < 33.5))
	    					R1[i][5] = 0;
	    			}
	    			double[][] blobs3 = R1;
	    		
	    		im1= filter;
	    		BufferedImage f = im1.image;
	    		width = f.getWidth();
	    		height = f.getHeight();
	    		int pixel;
	    		
	    		// Pixels holding a rejected label go back to white. Kept labels stay as they are,
	    		// and their red component is 0 while the label is below 256.
	    		for (int x = 0; x < width; ++x)
	    			for (int y = 0; y < height; ++y){ // clear pixels of rejected regions
	    				pixel = f.getRGB(x,y) & 0xFFFFFF;
	    				if( pixel != 0xFFFFFF ){
	    					if( (blobs3[pixel-1][5] == 0.0) )
	    						f.setRGB(x, y, 0xFFFFFF);
	    				}
	    			}
	    	}
	    	else
	    		filter.writeMask(M, 0);
	    	// soften the mask before blending
	    	ImageBlur.blur(filter);
    	
	    	// The red component of the blurred mask is the weight alpha: white (255) keeps the
	    	// original colour, black (0) gives the gray value, and blurred edges mix the two.
	    	for (int x = 0; x<filter.image.getWidth(); ++x)
	    		for (int y = 0; y<filter.image.getHeight(); ++y){
	    			double gam = 1.0;
	    			double alpha = Math.pow(filter.getComponents(x, y)[0]/255.0,gam);

					int[] temp1 = copy.getComponents(x, y);
					double mean = (temp1[0]+temp1[1]+temp1[2]) / 3.0;
					for(int a = 0; a<3; a++){
						// Example: (200,100,50) has a mean of 116.7, and (116.7/255)^1.8 × 255 ≈
						// 62, so with alpha 0 the pixel becomes (62,62,62).
						temp1[a]= (int)(temp1[a]*alpha + (1 - alpha)*(255*Math.pow(mean/255.0,1.8))); // 1.8 = gamma compression
					}
	    		    
	    		    // Each blended component stays within 0..255, so the shifted fields do not
	    		    // overlap.
	    		    copy.setPixel(x, y, (temp1[0] << 16) + (temp1[1] << 8) + temp1[2]);
	    				  			
    		}
	    return copy.image;
    }
  	return null;
  }
}
