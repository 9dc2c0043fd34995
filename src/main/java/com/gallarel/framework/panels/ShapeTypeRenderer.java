/*
 * List cell renderer that shows each TextArtObject shape type as a text label with its icon. The
 * three icons are loaded once, in the constructor, and reused for every cell.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.TextArtObject;
import com.gallarel.util.UiUtils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

final class ShapeTypeRenderer extends DefaultListCellRenderer {
    ShapeTypeRenderer(TextArtControls c) {
        arcIcon = UiUtils.loadIcon("CP_textArtArc");
        shearIcon = UiUtils.loadIcon("CP_textArtShear");
        waveIcon = UiUtils.loadIcon("CP_textArtWave");
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The label comes from DefaultListCellRenderer, already styled for selection and focus;
        // only its text and icon are replaced below.
        JLabel l = (JLabel)super.getListCellRendererComponent(list, value, index,
															isSelected, cellHasFocus);

        // Values that are not shape types keep the default rendering unchanged.
        if (!(value instanceof TextArtObject.SHAPE_TYPE))
            return l;
        switch ((TextArtObject.SHAPE_TYPE)value) {
        case ARC:
            l.setText("Arc");
            l.setIcon(arcIcon);
            break;
        case SHEAR:
            l.setText("Shear");
            l.setIcon(shearIcon);
            break;
        case WAVE:
            l.setText("Wave");
            l.setIcon(waveIcon);
            break;
        }
        return l;
    }

    private ImageIcon arcIcon;

    private ImageIcon shearIcon;

    private ImageIcon waveIcon;
}
