package com.gallarel.framework.ui;

import java.awt.image.BufferedImage;

import org.jdesktop.swingx.graphics.ReflectionRenderer;

/**
 * Static class used to add the reflection effect to a buffered image
 *
 */
public final class ReflectionHelper {
    /**
     * Created on the first call and shared by all later calls.
     */
    private static ReflectionRenderer renderer;

    public static BufferedImage withReflection(BufferedImage i) {
        if (renderer == null) {
            renderer = new ReflectionRenderer();
        }
        return renderer.appendReflection(i);
    }

}
