/*
 * Hides the template chooser without touching its accepted flag, so code that reads that flag
 * after the dialog closes sees the value it already held.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener for the Cancel button.
 */
final class CancelActionListener implements ActionListener {
  
  private TemplateChooserDialog target;

  CancelActionListener(TemplateChooserDialog templateChooserDialog) {
    target = templateChooserDialog;
  }

  public final void actionPerformed(ActionEvent e) {
    target.setVisible(false);
  }

}
