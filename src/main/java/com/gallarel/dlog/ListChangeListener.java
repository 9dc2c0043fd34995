package com.gallarel.dlog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the page selection: the print, preview and setup buttons are enabled only while some page
 * is selected.
 */
final class ListChangeListener implements PropertyChangeListener {
  private PrintWizardDialog owner;

  ListChangeListener(PrintWizardDialog owner) {
    this.owner = owner;
  }

  public final void propertyChange(PropertyChangeEvent evt) {
    // The selector is built before the rest of the dialog, so the buttons may not exist yet.
    // Once the page list has loaded, and on each change of the selection, the buttons that
    // print, preview or set up the selected pages follow it.
    if (("selectionChanged".equals(evt.getPropertyName()) || "listComplete".equals(evt.getPropertyName()))
        && owner.imageRenderer != null) {
      owner.imageRenderer.setButtonsEnabled(owner.pageSelector.countSelected() != 0);
    }
  }
}
