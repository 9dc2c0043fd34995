/*
 * Action listener that calls the owning font style dialog's chooseColor on every action event,
 * whatever the source.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListener implements ActionListener {
  private FontStyleDialog owner;

  OwnerActionListener(FontStyleDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    this.owner.chooseColor();
  }
}
