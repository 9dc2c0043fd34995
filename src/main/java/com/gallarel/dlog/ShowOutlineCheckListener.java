package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ShowOutlineCheckListener implements ItemListener { // Shape/Text
  private ShapeEditDialog dialog;

  ShowOutlineCheckListener(ShapeEditDialog dialog) { this.dialog = dialog; }
  public final void itemStateChanged(ItemEvent e) { // ShowOutlineCheckListener - apply the check box state to the dialog
    // The new visibility is read from pixelsButton's selected state; the event itself is not
    // consulted.
    ShapeEditDialog.setOutlineVisible(dialog, dialog.pixelsButton.isSelected());
  }
}
