/*
 * Enables the category dialog's OK button only while the name field holds at least one character.
 * The check runs only while the dialog is visible.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategoryNameListener implements ActionListener {
  private CategoryPropertiesDialog dialog;
  
  CategoryNameListener(CategoryPropertiesDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    if (dialog.isVisible()) {
      dialog.okButton.setEnabled(dialog.nameField.getText().length() > 0);
    }
  }
}
