/*
 * Hides the shadow properties dialog whenever an action fires. The dialog is only hidden, not
 * disposed, and the event is ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener2 implements ActionListener {
  private ShadowPropertiesDialog dialog;


CloseDialogListener2(ShadowPropertiesDialog dialog) {
  this.dialog = dialog;
}

public final void actionPerformed(ActionEvent e) {
  this.dialog.setVisible(false);
}
}
