package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetPrintersRelay
  implements ActionListener {

  private PrinterSelectionDialog owner;

  GetPrintersRelay(PrinterSelectionDialog owner)
    {
    super();
    this.owner = owner;
    }

  public final void actionPerformed(ActionEvent evt) {

    // Forwards the action unchanged to the owner's printer combo handler.
    owner.printerComboActionPerformed(evt);

  }
}
