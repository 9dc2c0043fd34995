/*
 * Forwards each item state change, selected or deselected, to the preferences dialog's font style
 * update.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontStyleListener implements ItemListener {
  private PreferencesDialog dialog;
  
  FontStyleListener(PreferencesDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void itemStateChanged(ItemEvent e) {
    dialog.updateFontStyle();
  }
}
