/*
 * Table model with the given row count and exactly four columns, none of whose cells can be
 * edited.
 */
package com.gallarel.dlog;

import javax.swing.table.DefaultTableModel;

final class ReadOnlyTableModel extends DefaultTableModel
{
  public ReadOnlyTableModel(RestoreXmlDialog driver, int rowCount, int dummy2)
  {
    super(rowCount, 4);
  }

  public final boolean isCellEditable(int row, int col)
  {
    return false;
  }
}
