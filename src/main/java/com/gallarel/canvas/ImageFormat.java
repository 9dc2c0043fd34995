package com.gallarel.canvas;

/* Image formats */
public enum ImageFormat {
    
    JPG, PNG;    
        
    /** make a copy of the list of formats */
    public static ImageFormat [] copyValues() {
        // Callers may change the returned array without affecting the enum.
        return values().clone();
    }
}
