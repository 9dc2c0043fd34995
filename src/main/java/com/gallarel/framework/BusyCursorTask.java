package com.gallarel.framework;

import com.gallarel.util.BackgroundTask2;

import java.awt.Cursor;

/**
 * Shows the wait cursor while the owner's previews are rebuilt. When finished, it restores the
 * cursor and hides the dialog.
 */
final class BusyCursorTask extends BackgroundTask2 {
  private PreviewRebuildDialog owner;

  BusyCursorTask(PreviewRebuildDialog owner) {
    this.owner = owner;
  }

  @Override
  public final Object compute() {
    owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    return owner.rebuildPreviews();
  }

  @Override
  public final void done() {
    // Cursor is restored before the worker is dropped and the dialog hidden, whatever the rebuild returned.
    owner.setCursor(Cursor.getDefaultCursor());
    owner.worker = null;
    owner.setVisible(false);
  }
} // End of Class BusyCursorTask
