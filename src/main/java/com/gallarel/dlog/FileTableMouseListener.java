/*
 * Handles mouse presses on the image file table. A press toggles the clicked item's selection, and
 * a shift-click extends the selection backwards. In single-selection mode the press also mirrors
 * the choice into the file chooser, and a double-click accepts it. The owner's selection count is
 * refreshed after every press, even one that lands outside any cell.
 */
package com.gallarel.dlog;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.table.AbstractTableModel;

import com.gallarel.util.ListItem;

final class FileTableMouseListener
  extends MouseAdapter
{
  private ImageFileChooserDialog owner;

  FileTableMouseListener(ImageFileChooserDialog dialog) { this.owner = dialog; }

  @Override
  public final void mousePressed(MouseEvent event)
  {
    // In single-selection mode clearSelection runs first, before the clicked cell is even checked.
    if (this.owner.singleSelection)
    {
      this.owner.clearSelection();
    }
    Point pPnt = event.getPoint();
    int col = this.owner.table.columnAtPoint(pPnt);
    int row = this.owner.table.rowAtPoint(pPnt);
    Object value;
    if ((col >= 0) && (row >= 0) && ((value = this.owner.table.getValueAt(row, col)) != null) && ((value instanceof ListItem)))
    {
      ListItem item = (ListItem)value;
      // A selected item becomes deselected; a flagged item can never become selected.
      item.setSelected(!item.isSelected() && !item.isFlagged());

      if (this.owner.singleSelection)
      {
        this.owner.fileChooser.setSelectedFile(new File(item.getName()));
      }
      ((AbstractTableModel)this.owner.table.getModel()).fireTableRowsUpdated(row, row);
      // Shift-click: select every unflagged item between the first selected one and the clicked cell
      if ((item.isSelected()) && ((event.getModifiers() & InputEvent.SHIFT_MASK) > 0))
      {
        // cscan turns true at the first selected item met in row-major order. After that, every
        // unselected item before the clicked cell is selected unless it is flagged. For example,
        // with 3 columns, a selected item at (0,1) and a click at (1,0), the item at (0,2) gets
        // selected.
        boolean cscan = false;

        int numCols = this.owner.table.getColumnCount();
        for (int r = 0; r <= row; r++)
        {
          for (int c = 0; c < numCols; c++)
          {
            if ((r == row) && (c == col))
              break;
            Object scanValue; if (((scanValue = this.owner.table.getValueAt(r, c)) != null) && ((scanValue instanceof ListItem)))
            {
              ListItem scanItem = (ListItem)scanValue;
              if (scanItem.isSelected())
              {
                cscan = true;
                ((AbstractTableModel)this.owner.table.getModel()).fireTableRowsUpdated(r, row);
              }
              else if (cscan)
              {
                scanItem.setSelected(!scanItem.isFlagged());
              }
            }
          }
        }
      }
      // A double-click in single-selection mode confirms by clicking the owner's OK button.
      if ((this.owner.singleSelection) && (event.getClickCount() >= 2)) {
        this.owner.okButton.doClick();
      }
    }
    this.owner.updateSelectionCount();
  }
}
