/*
 * Read-only table model with five fixed columns, whose headers come from the message bundle once,
 * when the class loads; the fifth header is blank. Column 0 reports JLabel, column 3 Integer and
 * the rest String, so a JTable picks renderers by those types.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.Messages;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

final class ThemeTableModel extends DefaultTableModel {
	private static String[] columnNames = { Messages.getString("Mix_ThemeNameHdr"), Messages.getString("Mix_ThemeCreatHdr"), Messages.getString("Mix_ThemeShapeHdr"), Messages.getString("Mix_ThemePgsHdr"), "" };

	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	public final String getColumnName(int column) {
		return columnNames[column];
	}

	public final Class getColumnClass(int column) {
		if (column == 0)
			return JLabel.class;
		if (column == 3)
			return Integer.class;
		return String.class;
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}
}
