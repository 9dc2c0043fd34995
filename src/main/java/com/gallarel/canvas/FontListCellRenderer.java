package com.gallarel.canvas;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** List cell renderer for font menus.
 */

public final class FontListCellRenderer extends DefaultListCellRenderer implements Tag {
    
    /**
     * {0} appears twice, as the plain name and as the font face, so the sample ABCabc is drawn in
     * that font.
     */
    private static String htmlFormat =
        "<html><table><tr><td NOWRAP>{0} | <font face=\"{0}\" size=\"3\">ABCabc</font></td></tr></table></html>";
    
    public final Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
        // the super call takes care of color and background
        // and font rendering attributes
        // this can be null on combo box popups
        
        if ((value instanceof String) == false) {
            return super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);
        }
        
        String fontName = (String) value;
        
        // The super call sets the selection colours and the font; only the text is replaced
        // afterwards.
        JLabel label =
            (JLabel) super.getListCellRendererComponent(
                list,
                value,
                index,
                isSelected,
                cellHasFocus);
        
        String item = MessageFormat.format(htmlFormat, new String[] { fontName });
        
        label.setText(item);
        
        return label;
    }
    
}
