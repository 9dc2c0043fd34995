/*
 * Table cell renderer for the texture filter grid. Icon cells show only their centred icon, get a
 * white line border while selected, and get a tooltip naming the filter that TextArtControls maps
 * to that row and column. Cells holding anything else keep the default renderer's look.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.TextArtObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

final class TextureFilterCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Both borders are built once per renderer and reused for every cell, so only the selection
     * state picks between them.
     */
    private Border selectedBorder = BorderFactory.createLineBorder(Color.WHITE);
    private Border normalBorder = BorderFactory.createEmptyBorder();
    private TextArtControls panel;

    TextureFilterCellRenderer(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
        JLabel component = (JLabel) super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, col);
        // Non-icon values, such as null or text in a partly filled grid, skip all of this and keep
        // the default label.
        if (value instanceof ImageIcon)
        {
            component.setHorizontalAlignment(SwingConstants.CENTER);
            component.setIcon((ImageIcon) value);
            // The default renderer has already put the value's string form in the label, so it is
            // cleared and only the icon shows.
            component.setText(null);
            component.setBorder(isSelected ? this.selectedBorder : this.normalBorder);
            String toolTip = "";
            // The tooltip comes from the cell's position through the static textureFilterAt, not
            // from the icon itself, so it stays correct only while the grid layout matches that
            // mapping.
            TextArtObject.TEXTURE_FILTER filter = TextArtControls.textureFilterAt(row, col);
            switch (filter)
            {
                case BRUSHEDMETALFILTER:
                    toolTip = "Brushed Metal Texture";
                    break;
                case CAUSTICSFILTER:
                    toolTip = "Water Texture";
                    break;
                case CELLULARFILTER:
                    toolTip = "Cellular Texture";
                    break;
                case CHECKFILTER:
                    toolTip = "Checks Texture";
                    break;
                case FBMFILTER:
                    toolTip = "Fire Texture";
                    break;
                case PLASMAFILTER:
                    toolTip = "Plasma Texture";
                    break;
                case TEXTUREFILTER:
                    toolTip = "Marble Texture";
                    break;
                case SCRATCHFILTER:
                    toolTip = "Scratch Texture";
                    break;
                case WOODFILTER:
                    toolTip = "Wood Texture";
                    break;
                // A filter without a case here leaves the tooltip empty rather than keeping the
                // previous cell's text.
                default:
                    break;
            }
            component.setToolTipText(toolTip);
        }
        return component;
    }
}
