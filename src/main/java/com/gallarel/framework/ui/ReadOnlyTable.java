/*
 * A JTable over the given model in which no cell can be edited.
 */
package com.gallarel.framework.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public final class ReadOnlyTable extends JTable {

    public ReadOnlyTable(AboutDialog dialog, TableModel tableModel) {
        super(tableModel);
    }

    @Override
	public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
