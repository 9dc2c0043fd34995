package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class UnitsRadioListener implements ItemListener { // Shape/Text
  private ShapeEditDialog dialog;

  UnitsRadioListener(ShapeEditDialog dialog) { this.dialog = dialog; }
  public final void itemStateChanged(ItemEvent e) { // UnitsRadioListener - apply the unit choice to the dialog
    // The units are read from pixelsButton's selected state; the event itself is not
    // consulted.
    dialog.switchUnits(dialog.pixelsButton.isSelected());
  }
}
