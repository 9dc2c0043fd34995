package com.gallarel.framework.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a store product cell: its picture with the name and price below. A highlighted product
 * gets a border in the selection colour; an empty cell stays blank.
 */
final class PriceCellRenderer extends DefaultTableCellRenderer {

	PriceCellRenderer(OnlineStorePopup popup, JTable table) {
		super();
		setHorizontalAlignment(JLabel.CENTER);
		setHorizontalTextPosition(JLabel.CENTER);
		setVerticalTextPosition(JLabel.BOTTOM);
		setOpaque(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, false, false, row, column);
		setIcon(null);
		setText("");
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		if (value instanceof StoreProduct) {
			StoreProduct product = (StoreProduct) value;
			setIcon(product.icon);
			setText("<html><center>" + product.name + "<br>" + (product.price == null ? "" : product.price)
					+ "</center></html>");
			if (product.highlighted) {
				setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.selectionBackground"), 2));
			}
		}
		return this;
	}
}
