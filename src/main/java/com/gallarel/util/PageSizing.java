/*
 * Holds the page size and values derived from it in static fields shared across the program.
 * setPageSize stores width and height and recomputes the aspect ratio, scaledDpi and the thumbnail
 * list's widths, and the getters read these fields. The banner and card checks look up the current
 * project's type in fixed lists. findPreset and getPresetName map between product types and their
 * localized names, falling back to the custom preset.
 */
package com.gallarel.util;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.PageThumbnailList;
import com.gallarel.framework.ui.FeatureFlags;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates page size data for the project, and provides tests related to these values.
 */

public final class PageSizing {

    private static List bannerTypes;
    private static List cardTypes;
    	
    private static int pageWidth;
    private static int pageHeight;
    private static int referenceSize;
    private static double aspectRatio;
    public static int scaledDpi;
    private static int gutter;

    static {
        bannerTypes = new ArrayList();    
        bannerTypes.add(ProductType.BANNER);
        bannerTypes.add(ProductType.SIGN);
                
        cardTypes = new ArrayList();
        cardTypes.add(ProductType.BUSINESSCARD);
        cardTypes.add(ProductType.LABELS);

        // Numerator for getFontScale: a 2400-unit page height gives a scale of 1.
        referenceSize = 2400;
        aspectRatio = 1.0;
        // With aspectRatio 1.0 this starts at 600. setPageSize recomputes it as 600 * aspectRatio.
        scaledDpi = (int)Math.round(600.0 / aspectRatio);
        gutter = 300;
        new Color(0xFFFFFF);
        new Color(0xe9edc7);
    }
    
    private PageSizing() {
        setPageSize(3300, 2550);
    }
    
    /**
     * aspectRatio is width / height. 0 means wider than tall, 2 taller than wide, 1 square.
     */
    public static int getOrientation() {
        // Example: 3300 x 2550 gives a ratio of about 1.294, so the result is 0; 2550 x 3300 gives
        // about 0.773, so the result is 2.
        if (aspectRatio > 1)
            return 0;
        else if (aspectRatio < 1)
            return 2;
        
        return 1;
    }
    
    public static boolean isBannerType() {
        ProductType currentPage = AppLauncher.mainWindow.getProjectManager().getProject().getProjectType();
        // A null project type counts as not a banner; isCardType below works the same way against
        // the card list.
        if (currentPage != null && bannerTypes.contains(currentPage))
            return true;
        
        return false;
    }
    
    
    public static boolean isCardType() {
        ProductType currentPage = AppLauncher.mainWindow.getProjectManager().getProject().getProjectType();
        if (currentPage != null && cardTypes.contains(currentPage))
            return true;
        
        return false;
    }    

	
    /**
     * Height must be nonzero. Example: 3300 x 2550 gives aspectRatio ~1.294, scaledDpi 776,
     * thumbnailWidth 57, cellWidth 65.
     */
    public static void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        // Casting to double avoids integer division; for 3300 / 2550, integer division would give
        // 1.
        aspectRatio = (double)width / height;
        scaledDpi = (int)Math.round(600 * aspectRatio);
        PageThumbnailList.thumbnailWidth = (int)Math.round(44 * aspectRatio);
        PageThumbnailList.cellWidth = PageThumbnailList.thumbnailWidth + 8;
    }
    

    public static int getGutter() {
        return gutter;
    }

    public static void setGutter(int gutter) {
        PageSizing.gutter = gutter;
    }


    public static double getAspectRatio() {
        return aspectRatio;
    }

    
    public static Dimension getPageDimension() {
        return new Dimension(pageWidth, pageHeight);
    }
    
    /**
     * The result does not depend on requestedWidth. Example: scaledDpi 776 over pageWidth 3300
     * gives about 0.235. Before setPageSize runs, pageWidth is 0 and the float division gives
     * Infinity.
     */
    public static float getWidthRatio(int requestedWidth) {
        return (float)scaledDpi / (float)pageWidth;
    }
    

    /**
     * @return the font scaling factor
     */
    public static float getFontScale() {
        
        // With the flag set, fonts are not scaled. Otherwise, for a 2550 page height the scale is
        // 2400 / 2550, about 0.941.
        if (FeatureFlags.getInstance().get("DisableFontScaling"))
            return 1;
        
        return  ((float)referenceSize / pageHeight);
    }
    
    public static ProductType findPreset(String presetName) {
        ProductType page = ProductType.CUSTOM;
        for (ProductType item : ProductType.values()) {
            // The first type whose localized name matches exactly wins; CUSTOM is returned when
            // none matches. presetName must be non-null.
            if (presetName.contentEquals(Messages.getString(item.toString()))) {
                page = item;
                break;
            }
        }
        
        return page;
    }
    
    public static String getPresetName(ProductType item) {
        String presetName = Messages.getString(item.toString());
        // A null result, or one starting with "[", is treated as no name found, and the custom
        // preset's name is used instead.
        if (presetName == null || presetName.startsWith("["))
            presetName = Messages.getString("PresetsCustomItem");

        return presetName;
    }
}
