package com.gallarel.util;

/**
 * What a dragged stamp carries (DataFlavors.stampFlavor): the stamp's image file and, as its
 * data, the colour to paint it in (an Integer RGB value, or null for black).
 */
public final class StampDragData {

    private final String path;
    private final Object data;

    public StampDragData(String path, Object data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public Object getData() {
        return data;
    }
}
