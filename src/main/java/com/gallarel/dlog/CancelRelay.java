/*
 * Forwards a cancel button's action event unchanged to the owning printer selection dialog's
 * cancelButtonActionPerformed handler.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelRelay
  implements ActionListener {

  private PrinterSelectionDialog owner;

  CancelRelay(PrinterSelectionDialog owner)
    {
    super();
    this.owner = owner;
    }

  public final void actionPerformed(ActionEvent evt) {

    owner.cancelButtonActionPerformed(evt);

  }
}
