/*
 * Swing action that disposes the category properties dialog when performed, which releases its
 * window resources instead of only hiding it.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CategoryDialogCloseAction extends AbstractAction {
  private CategoryPropertiesDialog dialog;
  
  CategoryDialogCloseAction(CategoryPropertiesDialog dialog) {
    super();
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
