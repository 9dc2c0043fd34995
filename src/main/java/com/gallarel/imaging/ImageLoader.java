package com.gallarel.imaging;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads image files, failing loudly where ImageIO would quietly return nothing.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static BufferedImage read(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("Unsupported image format: " + file);
        }
        return image;
    }
}
