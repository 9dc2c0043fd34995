/*
 * Sends every action event to the shadow properties dialog, which then resets its settings to
 * defaults. The event itself is ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogFourthActionListener implements ActionListener {
  private ShadowPropertiesDialog dialog;


DialogFourthActionListener(ShadowPropertiesDialog dialog) {
  this.dialog = dialog;
}

public final void actionPerformed(ActionEvent e) {
  this.dialog.resetToDefault();
}
}
