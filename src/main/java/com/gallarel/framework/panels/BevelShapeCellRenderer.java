/*
 * Renders entries of a bevel-shape list. It starts from the standard list cell label, which
 * already carries selection and focus colours, and replaces the text with a readable name when the
 * entry is a TextArtObject.BEVEL_SHAPE.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.TextArtObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class BevelShapeCellRenderer extends DefaultListCellRenderer
{
    /**
     * The panel argument is accepted but not kept.
     */
    BevelShapeCellRenderer(TextArtControls panel)
    {
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index,
                                                        boolean isSelected, boolean cellHasFocus)
    {
        JLabel rendererComp = (JLabel) super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);
        // Any other value, including null, keeps the text the default renderer gave it.
        if (value instanceof TextArtObject.BEVEL_SHAPE)
        {
            TextArtObject.BEVEL_SHAPE shape = (TextArtObject.BEVEL_SHAPE) value;
            switch(shape)
            {
                case NORMAL:
                    rendererComp.setText("Normal");
                    break;
                case OUTER:
                    rendererComp.setText("Outer");
                    break;
                case INNER:
                    rendererComp.setText("Inner");
                    break;
                case PILLOW:
                    rendererComp.setText("Pillow");
                    break;
                case UP:
                    rendererComp.setText("Up");
                    break;
                case DOWN:
                    rendererComp.setText("Down");
                    break;
                // A shape constant without a case here keeps the default renderer's text.
                default:
                    break;
            }
        }
        return rendererComp;
    }
}
