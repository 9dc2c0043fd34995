/*
 * Table model that refuses every cell edit and reports ImageIcon as the class of every column, so
 * a JTable renders its cells as icons.
 */
package com.gallarel.dlog;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

final class IconTableModel2 extends DefaultTableModel {
IconTableModel2(StampChooserDialog owner) {
}
@Override
public final boolean isCellEditable(int row, int col) {
  return false;
}
@Override
public final Class getColumnClass(int col) {
  return ImageIcon.class;
}
}
