/*
 * Property listener that tracks which kind of paint the owner dialog edits. A "foreground" change,
 * matched case-insensitively, sets the owner's mode to solid; a property named like the gradient
 * mode constant sets gradient; any other property leaves the mode unchanged.
 */
package com.gallarel.dlog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ForegroundChangeListener implements PropertyChangeListener {
  private PaintChooserDialog owner;

  private ForegroundChangeListener(PaintChooserDialog owner, byte tag) {
    this.owner = owner;
  }

  public final void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equalsIgnoreCase("foreground")) {
      this.owner.mode = PaintChooserDialog.SOLID_MODE;
    } else if (evt.getPropertyName().equalsIgnoreCase(
           PaintChooserDialog.GRADIENT_MODE)) {
      this.owner.mode = PaintChooserDialog.GRADIENT_MODE;
    }
  }

  ForegroundChangeListener(PaintChooserDialog owner) {
    this(owner, (byte) 0);
  }
}
