/*
 * Builds a 256-entry red-tinted palette and recolours images through it by gray level. The
 * constructor interpolates between five stops, from black through three reddish colours to white.
 * It stores the IndexColorModel in a static field of this class, separate from CoolPalette's. The
 * static applyPalette reads that field, so a constructor must run before the first call, and the
 * latest construction sets the colours for all callers. Input becomes 8-bit gray whose values
 * index the palette, and the output is ARGB.
 */
package com.gallarel.model.filter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

public  final class WarmPalette{
       
    private static IndexColorModel palette = null;   
     
    public WarmPalette() {
    	this(0);
    }
     
    public WarmPalette(int amount) {

    	// Raising amount lowers green and blue in the three middle stops and raises red in the
    	// darkest one. Color rejects components outside 0–255, so amounts above 24 or below -59
    	// throw IllegalArgumentException.
    	int fillInColor = 196 - amount;
    	
		Color avg = new Color(255, fillInColor, fillInColor);
		Color muted = new Color(173, 125-amount, 125-amount);
		Color low = new Color(57+amount, 24-amount, 24-amount);
 
             
        Color[] rgb = new Color[] { Color.black,          	          
          	          low,          
          		      muted,
        		      avg,
                      Color.white,
        };
         
        // Normalize the fractions
        int nColors = 256;
         
        float [] fractions = new float[] { 1.0f, 1.0f,1.0f,1.0f};
         
        float [] normalFractions = new float[4];
         
        System.arraycopy(fractions, 0, normalFractions, 0, fractions.length);
                 
        float total = 0.0f;
        // Four equal fractions give 64 entries each, totalling 256, so the remainder step adds
        // nothing. An uneven split would hand its rounding leftover to the last segment.
        for (int fNumber = 0; fNumber< normalFractions.length; fNumber++) {
        	normalFractions[fNumber] /= fractions.length;
        	normalFractions[fNumber] *= nColors;
        	normalFractions[fNumber] = (int)normalFractions[fNumber];
        	total += normalFractions[fNumber];
        }
         
        if (total < 256) {
        	normalFractions[normalFractions.length-1] += (256-total) ;
        }
         
        fractions = new float[normalFractions.length];
        System.arraycopy(normalFractions, 0, fractions, 0, normalFractions.length);
                 
        // calculate the colors 
        int[] cmap = new int[nColors];
         
        int indexPos = 0;
         
        for (int i = 0; i < fractions.length; i++) {
        	 
        	 int nSteps =  (int)fractions[i];
        	 int nextIpos = indexPos+nSteps;
        	 
    		 int rgb1 = rgb[i].getRGB();
    		 int rgb2 = rgb[i+1].getRGB();

    		  // Split each rgb into three color components
    		 int r1 = (rgb1 >> 16) & 0xFF;
    		 int g1 = (rgb1 >> 8) & 0xFF;
    		 int b1 = rgb1 & 0xFF;
    		 int r2 = (rgb2 >> 16) & 0xFF;
    		 int g2 = (rgb2 >> 8) & 0xFF;
    		 int b2 = rgb2 & 0xFF;

    		 float dr =  (r2-r1);
    		 float dg = (g2-g1);        		  
    		 float db = (b2-b1);
    		  
    		 // Each segment spreads its colour change over nSteps − 1 intervals. With amount 0,
    		 // the black-to-(57, 24, 24) segment has a red step of 57/63 ≈ 0.905, so entry 32 is
    		 // (28, 12, 12).
    		 if (nSteps > 1) {
    			 dr /= (nSteps - 1);
    			 dg /= (nSteps - 1);        			  
    			 db /= (nSteps - 1);
    		 }
    		 
    		 // Calculate the colors
    		 for (int j = 0; j < nSteps; j++) {
		  
    			 int r = r1 + (int) (dr * j);
    			 int g = g1 + (int) (dg * j);
    			 int b = b1 + (int) (db * j);
    		 
    			 cmap[indexPos+j] = 0xFF000000 | (r << 16) | (g << 8) | b;
    		 
    		 }
    		 
    		 indexPos = nextIpos;
        }
        palette = new IndexColorModel(8, nColors, cmap, 0, false, -1, DataBuffer.TYPE_BYTE);
        return;
   }       
     
    public static BufferedImage applyPalette(BufferedImage in) {
         
    	   if (in.getType() != BufferedImage.TYPE_BYTE_GRAY) {
    	            BufferedImage img2 = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
    	            Graphics2D g2 = img2.createGraphics();
    	            g2.drawImage(in, 0, 0, null);
    	            g2.dispose();
    	            in = img2;
    	        }    	     
                
         // The gray raster is reused as palette indexes, and drawing into ARGB resolves them to
         // colours. flush then releases resources held by the intermediate indexed image.
         BufferedImage ris = new BufferedImage(palette, in.getRaster(), true, null);
          
         BufferedImage img2 = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_ARGB);
         Graphics2D g2 = img2.createGraphics();
         g2.drawImage(ris, 0, 0, null);
         g2.dispose();
         ris.flush();
         return img2;
   }            
}
