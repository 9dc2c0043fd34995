/*
 * Refreshes the template preview whenever the selection in the template list changes.
 */
package com.gallarel.dlog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The listener assigned to the template list.
 */
final class SelectionChangeListener implements ListSelectionListener {
  
  private TemplateChooserDialog target;

  SelectionChangeListener(TemplateChooserDialog templateChooserDialog) {
    target = templateChooserDialog;
  }

  public final void valueChanged(ListSelectionEvent e) {
    // Runs for every event, including those sent while the selection is still adjusting.
    target.updatePreview();
  }

}
