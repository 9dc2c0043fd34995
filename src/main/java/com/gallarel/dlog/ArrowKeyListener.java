/*
 * Nudges the preview image one pixel per arrow key press by shifting the owner's image bounds.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ArrowKeyListener extends KeyAdapter {
  private DraggablePreviewPanel panel;
  
  ArrowKeyListener(DraggablePreviewPanel panel, TextImageDialog dialog) {
    super();
    this.panel = panel;
  }
  
  @Override
  public final void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_LEFT:
        panel.owner.imageBounds.x -= 1;
        break;
      case KeyEvent.VK_RIGHT:
        panel.owner.imageBounds.x += 1;
        break;
      // Up lowers y because screen y grows downward.
      case KeyEvent.VK_UP:
        panel.owner.imageBounds.y -= 1;
        break;
      case KeyEvent.VK_DOWN:
        panel.owner.imageBounds.y += 1;
        break;
    }
    
    // The repaint runs for every key, including non-arrow keys that moved nothing.
    panel.repaint();
  }
}
