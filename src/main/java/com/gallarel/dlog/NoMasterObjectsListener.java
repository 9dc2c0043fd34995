package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoMasterObjectsListener implements ActionListener { // Category
  private CategoryPropertiesDialog nameDialog;

  NoMasterObjectsListener(CategoryPropertiesDialog nameDialog) { this.nameDialog = nameDialog; }

  public final void actionPerformed(ActionEvent e) { // actionPerformed - enable OK only when the category name is not empty
    // An empty name disables OK; a name of only spaces still enables it.
    nameDialog.okButton.setEnabled(nameDialog.nameField.getText().length() > 0);
  }
}
