package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDialogListener implements ActionListener {
  private ColorChooserDialog dialog;
  
  HideDialogListener(ColorChooserDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    // Hides without disposing, so the dialog can be shown again.
    dialog.setVisible(false);
  }
}
