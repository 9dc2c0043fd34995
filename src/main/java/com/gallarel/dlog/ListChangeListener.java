package com.gallarel.dlog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the page selection: the setup button is enabled only while some page is selected.
 */
final class ListChangeListener implements PropertyChangeListener {
  private PrintWizardDialog owner;

  ListChangeListener(PrintWizardDialog owner) {
    this.owner = owner;
  }

  public final void propertyChange(PropertyChangeEvent evt) {
    // The selector is built before the rest of the dialog, so the button may not exist yet.
    if ("selectionChanged".equals(evt.getPropertyName()) && owner.setupButton != null) {
      owner.setupButton.setEnabled(owner.pageSelector.countSelected() != 0);
    }
  }
}
