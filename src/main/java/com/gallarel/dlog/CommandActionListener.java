/*
 * Action listener that closes its owning crop dialog on every action event, whatever the source.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandActionListener implements ActionListener {
  private CropDialog owner;

  CommandActionListener(CropDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    this.owner.close();
  }
}
