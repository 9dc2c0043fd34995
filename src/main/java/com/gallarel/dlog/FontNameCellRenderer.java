/*
 * Draws each font-name entry in its own typeface at 17 points. If that typeface cannot display its
 * own name, it falls back to the list's usual font, also at 17 points.
 */
package com.gallarel.dlog;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class FontNameCellRenderer extends DefaultListCellRenderer {
  
  private float fontSize = 17.0f;

  protected FontNameCellRenderer(StyleDialog styleDialog1) {
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected,
        cellHasFocus);
    // Values that are not strings keep the default label look and font.
    if (!(value instanceof String))
    {
      return this;
    }
    String fontName = (String) value;
    Font font = Font.decode(fontName);
    // canDisplayUpTo returns -1 only when every character of the name can be drawn in the decoded
    // font.
    if (font.canDisplayUpTo(fontName) == -1)
    {
      Font f2 = font.deriveFont(fontSize);
      setFont(f2);
    } else
    {
      Font f1 = getFont();
      Font f2 = f1.deriveFont(fontSize);
      setFont(f2);
    }
    return this;
  }

}
