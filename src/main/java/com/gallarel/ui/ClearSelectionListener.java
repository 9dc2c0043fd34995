/*
 * Any mouse press on the listened component clears the primary view's selection, repaints that
 * view and then saves through the owning MainFrame.
 */
package com.gallarel.ui;

import com.gallarel.model.PageObject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearSelectionListener extends MouseAdapter {
  private MainFrame owner;

  ClearSelectionListener(MainFrame owner) {
    this.owner = owner;
  }
  
  @Override
  public final void mousePressed(MouseEvent me) {
    owner.getPrimaryView().selectObject((PageObject)null);
    owner.getPrimaryView().repaint();
    owner.save();
  }
}
