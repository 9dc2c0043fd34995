/*
 * Selects the entire text of whichever text field gains focus, so typing replaces the current
 * category name instead of adding to it.
 */
package com.gallarel.dlog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class CategoryNameFocusListener extends FocusAdapter { // Category
  CategoryNameFocusListener(CategoryPropertiesDialog nameDialog) { }

  @Override
  public final void focusGained(FocusEvent event) { // focusGained - select all text of the field
    JTextField tf = (JTextField)event.getComponent();
    tf.selectAll();
  }
}
