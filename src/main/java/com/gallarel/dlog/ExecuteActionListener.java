/*
 * Action listener that makes the owning crop dialog commit its crop on every action event it
 * receives.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener implements ActionListener {
  private CropDialog owner;

  ExecuteActionListener(CropDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    this.owner.commitCrop();
  }
}
