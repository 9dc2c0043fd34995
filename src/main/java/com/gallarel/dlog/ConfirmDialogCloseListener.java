/*
 * Sets the ShadowPropertiesDialog's changed flag and then hides it, so code reading the flag after
 * the dialog closes sees the change accepted.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmDialogCloseListener implements ActionListener
{
  private ShadowPropertiesDialog dialog;

  ConfirmDialogCloseListener(ShadowPropertiesDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    dialog.changed = true;
    dialog.setVisible(false);
  }
}
