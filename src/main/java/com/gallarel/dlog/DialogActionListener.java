/*
 * Sends every action event to the shadow properties dialog's colour-choosing method. The event's
 * source and details are ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener {
  private ShadowPropertiesDialog dialog;


DialogActionListener(ShadowPropertiesDialog dialog) {
  this.dialog = dialog;
}

public final void actionPerformed(ActionEvent e) {
  this.dialog.chooseShadowColor();
}
}
