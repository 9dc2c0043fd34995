package com.gallarel.dlog;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A Class that represents a Cell Renderer for use with
 * a JList whose elements are CheckBox components.
 * <br>
 */
final class CheckBoxCellRenderer implements ListCellRenderer {
  
  /**
   * List elements are the JCheckBox components themselves. Each is returned unchanged, so
   * selection and focus highlights are not drawn. Any element that is not a JCheckBox throws
   * ClassCastException.
   */
  CheckBoxCellRenderer(PreferencesDialog preferencesDialog) {
  }
  public final Component getListCellRendererComponent(JList list, Object value, int index,
      boolean iss, boolean chf) {
    return (JCheckBox) value;
  }
}
