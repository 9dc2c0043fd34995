/*
 * Lists the crop and trim choices as enum constants; declaration order fixes each constant's
 * ordinal value.
 */
package com.gallarel.canvas;

/** Crop options
 **/
public enum CropPreset {
    
    cropNone, 
    trimLarge,
    trimSmall,
    crop8x10,
    crop5x7,
    crop4x6,
    cropA4,
    tvSafe,
    crop1x2,
    cropBySize, 
    cropBook,
    cropCard,
    cropCover,
    trimCards,
    cropCD,
    cropCalendar,
    trifold   
    
}
