/*
 * Forwards every item state change, whether a selection or a deselection, to the preferences
 * dialog's alignment update.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontAlignListener implements ItemListener {
  private PreferencesDialog dialog;
  
  FontAlignListener(PreferencesDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void itemStateChanged(ItemEvent e) {
    dialog.updateFontAlignment();
  }
}
