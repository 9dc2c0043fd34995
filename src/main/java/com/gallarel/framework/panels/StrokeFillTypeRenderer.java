/*
 * Lets a list or combo box show each stroke fill type as a readable name while keeping the default
 * renderer's colors and selection look.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.TextArtObject.STROKE_FILL_TYPE;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A cell renderer that allows us to show user friendly names
 * for the various stroke fill types.
 */
final class StrokeFillTypeRenderer extends DefaultListCellRenderer
{
    StrokeFillTypeRenderer(TextArtControls owner) {
        
    }

    @Override
	public final Component getListCellRendererComponent(JList list, Object value,	int index, boolean isSelected, boolean cellHasFocus)
	{
		// The default renderer first sets the text from the value's toString. The switch below
		// replaces it only for the four listed types, so any other value keeps that text.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof STROKE_FILL_TYPE)
		{
			switch ((STROKE_FILL_TYPE) value)
			{
				case SOLIDSTROKE:
					label.setText("Solid Color");
					break;
				case GRADIENTSTROKE:
					label.setText("Gradient Color");
					break;
				case NEONSTROKE:
					label.setText("Neon");
					break;
				case GLOWSTROKE:
					label.setText("Glow");
					break;
			}
		}
		return label;
	}
}
