/*
 * Turns a click on a table header into a sort request on the ThemePicker. The click's x position
 * picks the view column, which is mapped to its model index so sorting still works after columns
 * are dragged.
 */
package com.gallarel.dlog.photos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final  class ColumnHeaderListener extends MouseAdapter {
	private ThemePicker table;
	protected ColumnHeaderListener(ThemePicker table) {
		super();
		this.table = table;
	}

	public final void mouseClicked(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		TableColumnModel columnModel = header.getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		// A click past the last column gives -1 and is ignored; a plain click asks for ascending
		// order, a shift-click for descending.
		int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();
		if (column != -1) {
			table.sortByColumn(column, ! e.isShiftDown());
		}
	}

}
