/*
 * Selection listener that makes the owning font style dialog apply the chosen font family on every
 * selection event, including ones still adjusting.
 */
package com.gallarel.dlog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener {
  private FontStyleDialog owner;

  ListSelectionHandler(FontStyleDialog owner) {
    this.owner = owner;
  }

  public final void valueChanged(ListSelectionEvent e) {
    this.owner.applyFontFamily();
  }
}
