/*
 * Hides the given MatteDialog when the action fires, leaving its modified flag untouched.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener
{
  private MatteDialog dialog;

  CloseDialogListener(MatteDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    dialog.setVisible(false);
  }
}
