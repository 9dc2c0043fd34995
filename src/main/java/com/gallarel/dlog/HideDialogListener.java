/*
 * Hides either a color chooser or a high-resolution image dialog on action. Both constructors
 * store the dialog as an OverlayDialog, so one handler serves both.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDialogListener implements ActionListener {
  private com.gallarel.framework.ui.OverlayDialog dialog;
  
  HideDialogListener(ColorChooserDialog dialog) {
    this.dialog = dialog;
  }
  
  HideDialogListener(HighResImageDialog owner) {
    this.dialog = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
  }
}
