/*
 * Draws short diagonal scratches over a copy of the image, each in the colour of the input pixel
 * at its random start point. The number of scratches is 5% of the pixel count, and their length
 * grows with image height. density picks between one fixed diagonal, a random diagonal or a cross.
 * A new unseeded Random is made per call, so results differ between runs.
 */
package com.gallarel.model.filter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Random;

public final class Scratches {

	private int[] pixel = new int[4];
	
	private int density = 0;

	public Scratches() {

	}
	
	public Scratches(int amount) {
		if (amount < -10) {
    		return;
    	} else if (amount > 10) {
    		return;
    	}
		
		density += amount;
	}
	
	public final BufferedImage apply(BufferedImage in) {

		int w = in.getWidth();
		int h = in.getHeight();

		int inType = in.getType();
		
		// A BufferedImage cannot be constructed with TYPE_CUSTOM, so such inputs get an ARGB
		// output.
		if (inType == BufferedImage.TYPE_CUSTOM) {
			inType = BufferedImage.TYPE_INT_ARGB;
		}

		
		// A 1000 × 800 image gets 40000 scratches.
		int numberScratches = (int) (0.05f * (w * h)); // scales with the image area
		
		WritableRaster inRaster = in.getRaster();
		// Gray and palette images give their colours through an ARGB copy, as they show on screen.
		if (inRaster.getNumBands() < 3) {
			BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D gc = copy.createGraphics();
			gc.drawImage(in, 0, 0, null);
			gc.dispose();
			inRaster = copy.getRaster();
		}
		
		BufferedImage out = new BufferedImage(w, h, inType);
 
		Graphics2D g = out.createGraphics();

		g.drawImage(in, 0, 0, null);
		
		// This is integer division, so heights below 600 give 0 and maxLength then falls to the
		// floor of 5. A height of 1200 with density 0 gives round(10 × 2) = 20.
		int scale = h/600;
		
		int maxLength = Math.round(((density + 30) / 3.0f)*scale);
		
		if (maxLength < 5) {
			maxLength = 5;
		}
		
		Random randomizer = new Random();
		
		for (int i = 0; i < numberScratches; i++) {
			
			// nextInt needs a positive bound, so images narrower or shorter than 2 pixels throw
			// IllegalArgumentException.
			int x = randomizer.nextInt(w-1);
			int y = randomizer.nextInt(h-1);
			
			int z = randomizer.nextInt(maxLength) + 1;
			
			inRaster.getPixel(x, y, pixel);
			
			Color current;
			
			if (inRaster.getNumBands()==3) {
				current = new Color(pixel[0], pixel[1], pixel[2]);
			} else {
				// with alpha band
				current = new Color(pixel[0], pixel[1], pixel[2], pixel[3]);
			}
		
			g.setColor(current);
			
			// Density 0 or below draws one line from lower-left to upper-right, 5 and above draws
			// both diagonals, and 1 to 4 picks one of the two at random.
			if (density <= 0) {
				g.drawLine(x - z, y + z, x + z, y - z);
			} else if (density >= 5) {
				g.drawLine(x + z, y + z, x - z, y - z);	
				g.drawLine(x - z, y + z, x + z, y - z);
			}  else {
				if (randomizer.nextBoolean()) {			 
					g.drawLine(x - z, y + z, x + z, y - z);
				} else {
					g.drawLine(x + z, y + z, x - z, y - z);		
				}
			} 
		}
		
		g.dispose();
		
		return out;

	}
}
