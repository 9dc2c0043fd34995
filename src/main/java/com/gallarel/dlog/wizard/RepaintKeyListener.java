/*
 * Repaints the spine options page's spine panel on every typed key, so the panel is redrawn as
 * text is entered.
 */
package com.gallarel.dlog.wizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RepaintKeyListener extends KeyAdapter {
  private SpineOptionsPage canvas;
  
  RepaintKeyListener(SpineOptionsPage thing) {
    canvas = thing;
  }

  public final void keyTyped(KeyEvent event) {
    canvas.spinePanel.repaint();
  }
}
