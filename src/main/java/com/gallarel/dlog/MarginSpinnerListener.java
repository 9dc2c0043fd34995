package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A margin change alters how many images fit, so the count and the preview are worked out again.
 */
final class MarginSpinnerListener implements ChangeListener {
  private PrintWizardDialog owner;

  MarginSpinnerListener(PrintWizardDialog owner) {
    this.owner = owner;
  }

  public final void stateChanged(ChangeEvent e) {
    owner.refreshCountAndPreview();
  }
}
