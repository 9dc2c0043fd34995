/*
 * Sends every action event to the shadow properties dialog's saveDefaults call. The event's source
 * and details are not read.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogSecondActionListener implements ActionListener {
  private ShadowPropertiesDialog dialog;


DialogSecondActionListener(ShadowPropertiesDialog dialog) {
  this.dialog = dialog;
}

public final void actionPerformed(ActionEvent e) {
  this.dialog.saveDefaults();
}
}
