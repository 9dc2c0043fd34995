package com.gallarel.util;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Cache for frequently used cursors
 * 
 */
public final class CursorCache {
  private static final Map cache = new HashMap();

  /**
   * Each name is loaded once from /images/Cursors/<name>.png and reused afterwards. The hotspot is
   * at (15, 15).
   */
  public static Cursor loadCursor(String s) {
    Cursor cursor = (Cursor) cache.get(s);
    if (cursor == null) {
      // Looked up through this class: a JDK class (java.awt.Cursor) finds no application
      // resource on module-based JVMs (9 and later).
      URL url = CursorCache.class
          .getResource("/images/Cursors/" + s + ".png");
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image image = (new ImageIcon(url)).getImage();
      cursor = toolkit
          .createCustomCursor(image, new Point(15, 15), null);
      cache.put(s, cursor);
    }
    return cursor;
  }
}
