package com.gallarel.dlog.photos;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Render a project table cell. This places an icon on the left and text in the rest of the table cell.
 * 
 */
public final class ProjectCellRenderer extends DefaultTableCellRenderer
{
	/** Icon for a new project. */
	private ImageIcon newProjectIcon = new ImageIcon(getClass().getResource("/images/dlg/newproject.png"));

	/**
	 * Construct a new ProjectCellRenderer.
	 *
	 * @param picker
	 *            the picker that is using this renderer.
	 */
	public ProjectCellRenderer(ThemePicker picker)
	{
	}

	/**
	 * Return a cell renderer for a new project.
	 * 
	 * @param table
	 *            the table this rendering is being done in.
	 * @param value
	 *            value for this cell.
	 * @param isSelected
	 *            true if this row is selected.
	 * @param hasFocus
	 *            true if the item has focus (is focused).
	 * @param row
	 *            the row being displayed in.
	 * @param col
	 *            the column being displayed in.
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		// Null values get the default rendering, without the alignment and colour handling below.
		if (value == null)
		{
			setIcon(null);
			setHorizontalAlignment(SwingConstants.LEADING);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		}

		setText(value.toString());
		// Integer values are centred with no icon. Any other value is left-aligned with the
		// new-project icon.
		if (value instanceof Integer)
		{
			setHorizontalAlignment(SwingConstants.CENTER);
			setIcon(null);
		}
		else
		{
			setHorizontalAlignment(SwingConstants.LEFT);
			setIcon(newProjectIcon);
		}

		if (isSelected)
		{
			// The renderer instance is reused for every cell, so the colours must be set on each
			// call. Otherwise one cell's colours would carry over to the next.
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		}
		else
		{
			super.setForeground(table.getForeground());
			super.setBackground(table.getBackground());
		}
		setFont(table.getFont());
		return this;
	}
}
