package com.gallarel.framework.panels;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Applies hand pointer cursor when hovering over components
 * 
 */
public final class CursorHoverListener extends MouseInputAdapter {
  /**
   * The argument is not stored or used.
   */
  protected CursorHoverListener(TextArtControls procedures) {
    // nuttin to do here
  }

  @Override
  public final void mouseEntered(MouseEvent e) {
    e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  @Override
  public final void mouseExited(MouseEvent e) {
    // Restores the default cursor, not whatever cursor the component had before entering.
    e.getComponent().setCursor(Cursor.getDefaultCursor());
  }
}
