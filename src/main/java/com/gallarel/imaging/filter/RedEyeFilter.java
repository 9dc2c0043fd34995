package com.gallarel.imaging.filter;

import java.awt.image.BufferedImage;

/**
 * Red-eye correction. A pixel counts as red eye when its red exceeds the mean of its green and
 * blue by the given threshold, in tenths (14 flags red at 1.4 times that mean, 23 only at 2.3
 * times). Its red is then brought down to that mean, which leaves a dark pupil. With the skin
 * tone option, reddish pixels that keep much of their green (skin, lips) are left alone.
 */
public final class RedEyeFilter {

    private RedEyeFilter() {
    }

    public static BufferedImage apply(BufferedImage source, boolean protectSkin, int threshold) {
        int width = source.getWidth();
        int height = source.getHeight();
        // same pixel layout as the source: callers copy the result's raster back into the source's
        BufferedImage result = new BufferedImage(source.getColorModel(),
                source.getColorModel().createCompatibleWritableRaster(width, height),
                source.isAlphaPremultiplied(), null);
        double ratio = threshold / 10.0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = source.getRGB(x, y);
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                int mean = (g + b) / 2;
                boolean red = r > 40 && r > ratio * Math.max(mean, 1);
                if (red && protectSkin && g > r / 2) {
                    red = false;
                }
                if (red) {
                    argb = (argb & 0xFF00FFFF) | (mean << 16);
                }
                result.setRGB(x, y, argb);
            }
        }
        return result;
    }
}
