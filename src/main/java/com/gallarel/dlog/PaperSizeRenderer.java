/*
 * Combo-box renderer that labels paper sizes in inches and shows any other entry through its
 * toString. It returns itself as the single cell component and copies the list's selection or
 * normal colours, and its font, on each call.
 */
package com.gallarel.dlog;

import java.awt.Component;

import javax.print.attribute.standard.MediaSize;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import com.gallarel.util.PageSizing;

final class PaperSizeRenderer extends BasicComboBoxRenderer {
	PaperSizeRenderer(PrintWizardDialog dialog) {
        super();
	}

    @Override
    public final Component getListCellRendererComponent(JList list, Object object, int cellIdx, boolean isSelected, boolean isFocused) {
        if (isSelected) {
            super.setBackground(list.getSelectionBackground());
            super.setForeground(list.getSelectionForeground());
        } else {
            super.setBackground(list.getBackground());
            super.setForeground(list.getForeground());
        }
        
		super.setFont(list.getFont());
        
		String text;
        
		if (object instanceof MediaSize) {
            MediaSize ms = (MediaSize)object;
            float fWidth = ms.getX(MediaSize.INCH);
            float fHeight = ms.getY(MediaSize.INCH);
			
			// Orientation 0 lists the height first, so a size of 8.5 by 11 inches shows as "11.0
			// in. x 8.5 in."; any other orientation shows "8.5 in. x 11.0 in.".
			if (PageSizing.getOrientation() == 0) {
				text = fHeight + " in. x " + fWidth + " in.";
			} else {
				text = fWidth + " in. x " + fHeight + " in.";
			}
        } else {
            text = object.toString();
        }

        super.setText(text);
        
		return this;
    }
}
