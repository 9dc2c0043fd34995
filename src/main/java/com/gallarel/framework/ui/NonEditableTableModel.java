package com.gallarel.framework.ui;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells are not editable and whose columns hold icons.
 * 
 */
final class NonEditableTableModel
   extends DefaultTableModel
{
   /**
    * Creates an empty model.
    * 
    * @param onlineStorePopup
    *           The owning popup
    */
   NonEditableTableModel(OnlineStorePopup onlineStorePopup)
   {
      // The popup argument is not kept.
      super();
   }

   /**
    * @see javax.swing.table.TableModel#isCellEditable(int, int)
    */
   public final boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // Users cannot edit any cell; setValueAt still changes values in code.
      return false;
   }

   /**
    * Overridden getColumnClass to return our class.
    */
   public final Class getColumnClass(int columnIndex)
   {
      // Every column reports ImageIcon so JTable draws its cells with its icon renderer.
      return ImageIcon.class;
   }
}
