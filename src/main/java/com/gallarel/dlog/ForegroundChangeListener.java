package com.gallarel.dlog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ForegroundChangeListener implements PropertyChangeListener {
  private ColorChooserPane owner;

  private ForegroundChangeListener(ColorChooserPane owner, byte tag) {
    this.owner = owner;
  }

  public final void propertyChange(PropertyChangeEvent evt) {
    // Property names are compared ignoring case. GRADIENT_MODE serves both as the property name
    // and as the mode value. Other properties leave the mode unchanged.
    if (evt.getPropertyName().equalsIgnoreCase("foreground")) {
      this.owner.mode = ColorChooserPane.SOLID_MODE;
    } else if (evt.getPropertyName().equalsIgnoreCase(
           ColorChooserPane.GRADIENT_MODE)) {
      this.owner.mode = ColorChooserPane.GRADIENT_MODE;
    }
  }

  ForegroundChangeListener(ColorChooserPane owner) {
    this(owner, (byte) 0);
  }
}
