/*
 * Table model whose cells can never be edited and whose every column reports ImageIcon, so JTable
 * draws the cell values as icons.
 */
package com.gallarel.dlog;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

final class ImageTableModel extends DefaultTableModel {

	ImageTableModel(BaseImageDialog owner)
	{
		super();
	}
	
	public final boolean isCellEditable(int r, int c)
	{
		return false;
	}
	

	public final Class getColumnClass(int c)
	{
		return ImageIcon.class;
	}

}
