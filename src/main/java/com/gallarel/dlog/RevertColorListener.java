/*
 * Calls the color chooser dialog's revertColor on every action event. The event's details are not
 * used.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevertColorListener implements ActionListener {
  private ColorChooserDialog dialog;
  
  RevertColorListener(ColorChooserDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    dialog.revertColor();
  }
}
