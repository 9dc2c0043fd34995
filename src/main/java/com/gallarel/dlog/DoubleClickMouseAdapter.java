/*
 * Calls applySelection on the stamp chooser when an item is double-clicked.
 */
package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A MouseListener Class to listen for double-clicks.
 * <br>
 */
final class DoubleClickMouseAdapter extends MouseAdapter {
  
  private StampChooserDialog owner;

  DoubleClickMouseAdapter(StampChooserDialog stampChooserDialog) {
    owner = stampChooserDialog;
  }
  
  @Override
  public final void mouseClicked(MouseEvent e) {
    // The count must be exactly two, so a third click in the same burst reports 3 and does not
    // apply the selection again.
    if (e.getClickCount() == 2)
    {
      owner.applySelection();
    }
  }
}
