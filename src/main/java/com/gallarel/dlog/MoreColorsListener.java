/*
 * Delegates each action to the preferences dialog's text color picker. The event itself is
 * ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoreColorsListener implements ActionListener {
  private PreferencesDialog dialog;
  
  MoreColorsListener(PreferencesDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ev) {
    dialog.pickTextColor();
  }
}
