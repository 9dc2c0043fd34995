/*
 * Key adapter that overrides no methods and does not store its GlassPaneOverlay argument.
 */
package com.gallarel.util;

import java.awt.event.KeyAdapter;

final class FieldKeyHandler extends KeyAdapter {
    
    
    FieldKeyHandler(GlassPaneOverlay overlay) {
    }
    
}
