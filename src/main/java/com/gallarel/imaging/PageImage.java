package com.gallarel.imaging;

/**
 * The size in pixels of the image that one printed page is rendered into; the print job takes each
 * page's render size from it.
 */
public final class PageImage {

    private final int width;
    private final int height;

    public PageImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
