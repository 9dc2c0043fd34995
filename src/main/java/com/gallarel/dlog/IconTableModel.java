/*
 * Table model whose cells are never editable and whose every column reports ImageIcon as its
 * class, which JTable uses when choosing a default renderer.
 */
package com.gallarel.dlog;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

final class IconTableModel extends DefaultTableModel {
  private IconTableModel(EmbellishmentsDialog owner, byte tag) {
  }

  public final boolean isCellEditable(int row, int col) {
    return false;
  }

  public final Class getColumnClass(int col) {
    return ImageIcon.class;
  }

  IconTableModel(EmbellishmentsDialog owner) {
    this(owner, (byte) 0);
  }
}
