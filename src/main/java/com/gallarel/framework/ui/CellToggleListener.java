/*
 * Mouse handler for a table holding StoreProduct cells: each press clears the highlighted flag on
 * every product, repaints all rows, then toggles the flag on the product under the pointer and
 * opens its URL.
 */
package com.gallarel.framework.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.gallarel.canvas.UrlLauncher;

final class CellToggleListener extends MouseAdapter {

    private OnlineStorePopup owner;

    CellToggleListener(OnlineStorePopup owner) {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        int colCount = table.getColumnCount();
        int rowCount = table.getRowCount();
        // Every cell is scanned, so only one product stays highlighted after the press.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                Object value = table.getValueAt(i, j);
                if (value != null && value instanceof StoreProduct) {
                    StoreProduct prod = (StoreProduct) value;
                    prod.highlighted = false;
                }
            }
        }
        ((AbstractTableModel) table.getModel()).fireTableRowsUpdated(0, rowCount - 1);
        
        Point p = e.getPoint();
        int column = table.columnAtPoint(p);
        int row = table.rowAtPoint(p);
        // A press outside any cell gives -1 for row or column and ends after clearing.
        if(column >= 0 && row >= 0) {
            Object value = table.getValueAt(row, column);
            if(value != null && value instanceof StoreProduct) {
                StoreProduct prod = (StoreProduct) value;
                prod.highlighted = !prod.highlighted;
                ((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, column);
                // A press reports a click count of at least 1, so the URL opens on every press on
                // a product; failures are only printed.
                if(e.getClickCount() > 0) {
                    try {
                        // clicked -> show URL
                        UrlLauncher.openUrl(prod.url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }        
    }

}
