/*
 * Forwards the properties button's action event unchanged to the owning printer selection dialog's
 * propertiesButtonActionPerformed handler.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrinterPropertiesRelay
  implements ActionListener
  {

  private PrinterSelectionDialog owner;

  PrinterPropertiesRelay(PrinterSelectionDialog owner)
    {
    super();
    this.owner = owner;
    }

  public final void actionPerformed(ActionEvent evt)
    {
    owner.propertiesButtonActionPerformed(evt);
    }
  }
