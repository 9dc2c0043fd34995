/*
 * Sets the MatteDialog's modified flag before hiding it, so code that checks the flag once the
 * dialog closes sees the change accepted.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCloseListener implements ActionListener
{
  private MatteDialog dialog;

  ConfirmCloseListener(MatteDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    dialog.modified = true;
    dialog.setVisible(false);
  }
}
