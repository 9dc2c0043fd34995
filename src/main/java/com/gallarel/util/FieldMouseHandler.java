/*
 * Mouse adapter that overrides no methods and does not store its GlassPaneOverlay argument.
 */
package com.gallarel.util;

import java.awt.event.MouseAdapter;

final class FieldMouseHandler extends MouseAdapter {
    
    FieldMouseHandler(GlassPaneOverlay overlay) {
    }
    
}
