/*
 * Works like DialogActionListener: every action event calls the shadow dialog's colour-choosing
 * method, and the event's details are ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogThirdActionListener implements ActionListener {
  private ShadowPropertiesDialog dialog;


DialogThirdActionListener(ShadowPropertiesDialog dialog) {
  this.dialog = dialog;
}

public final void actionPerformed(ActionEvent e) {
  this.dialog.chooseShadowColor();
}
}
