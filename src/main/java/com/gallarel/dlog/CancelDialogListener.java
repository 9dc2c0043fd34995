/*
 * Hides the color chooser dialog on action. setVisible(false) hides it without disposing it, so it
 * can be shown again.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDialogListener implements ActionListener {
  private ColorChooserDialog dialog;
  
  CancelDialogListener(ColorChooserDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
  }
}
