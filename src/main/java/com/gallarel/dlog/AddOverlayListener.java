package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddOverlayListener implements ActionListener { // Category
  private CategoryPropertiesDialog nameDialog;

  AddOverlayListener(CategoryPropertiesDialog nameDialog) { this.nameDialog = nameDialog; }

  public final void actionPerformed(ActionEvent e) { // actionPerformed - enable OK only when the category name is not empty
    // OK is disabled only for an empty name; whitespace counts as content.
    nameDialog.okButton.setEnabled(nameDialog.nameField.getText().length() > 0);
  }
}
