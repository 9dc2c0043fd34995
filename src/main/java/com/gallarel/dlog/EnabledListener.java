package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnabledListener implements ActionListener { // Category
  private CategoryPropertiesDialog nameDialog;

  EnabledListener(CategoryPropertiesDialog nameDialog) { this.nameDialog = nameDialog; }

  public final void actionPerformed(ActionEvent e) { // actionPerformed - enable OK only when the category name is not empty
    // Only an empty name disables OK; a name of spaces alone still enables it.
    nameDialog.okButton.setEnabled(nameDialog.nameField.getText().length() > 0);
  }
}
