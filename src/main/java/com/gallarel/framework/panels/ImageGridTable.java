/*
 * Read-only table built from row and column vectors that reports every column as ImageIcon, so
 * renderers registered for that class draw its cells.
 */
package com.gallarel.framework.panels;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;

final class ImageGridTable extends JTable
{
    ImageGridTable(TextArtControls panel, Vector data, Vector names)
    {
        super(data, names);
    }

    public final Class getColumnClass(int column)
    {
        return ImageIcon.class;
    }

    public final boolean isCellEditable(int row, int col)
    {
        return false;
    }
}
