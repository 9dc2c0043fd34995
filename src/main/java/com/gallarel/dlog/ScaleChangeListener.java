package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The contact sheet thumbnail size becomes the image width and height, and the count and preview
 * follow.
 */
final class ScaleChangeListener implements ChangeListener {
  private PrintWizardDialog owner;

  ScaleChangeListener(PrintWizardDialog owner) {
    this.owner = owner;
  }

  public final void stateChanged(ChangeEvent e) {
    // Only the settled value is used, not every step of a drag.
    if (owner.thumbnailSlider.getValueIsAdjusting()) {
      return;
    }
    Float size = Float.valueOf(owner.thumbnailSlider.getFloatValue());
    // The size listeners are detached so that setting both spinners does not recount twice.
    owner.detachSpinnerListeners();
    owner.widthSpinner.setValue(size);
    owner.heightSpinner.setValue(size);
    owner.attachSpinnerListeners();
    owner.refreshCountAndPreview();
  }
}
