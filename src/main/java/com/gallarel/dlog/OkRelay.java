/*
 * Forwards the OK button's action event unchanged to the owning printer selection dialog's
 * okButtonActionPerformed handler.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkRelay
  implements ActionListener {

  private PrinterSelectionDialog owner;

  OkRelay(PrinterSelectionDialog owner)
    {
    super();
    this.owner = owner;
    }

  public final void actionPerformed(ActionEvent evt) {

    owner.okButtonActionPerformed(evt);

  }
}
