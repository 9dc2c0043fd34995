/*
 * Builds a two-valued lookup: an entry is 0xFF when 255 × (i/255)^4.75 is below 3.75, else 0x00.
 * Inputs 0–104 therefore give 0xFF, and 105–255 give 0x00.
 */
package com.gallarel.model.filter;

public final class ThresholdTable{

        byte[]  table  = new byte[256];
         
        private double maxValue = 255.0;
        
        public ThresholdTable() {
        	 double pVal = 4.75;
        	 double threshold = 3.75;

        	 for (int i = 0; i < 256; i++) {
        		double newValue = maxValue * Math.pow( ( (i) / maxValue), pVal);
        		
        		if (newValue < threshold) {
        			table[i] = (byte) 0xFF;
        		} else {
        			table[i] =(byte) 0x00;
        		}
        	 }      	
        }
}
