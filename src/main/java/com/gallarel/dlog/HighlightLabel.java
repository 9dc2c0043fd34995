/*
 * Label that, when its public highlighted flag is set, draws a one-pixel underline beneath its
 * text after normal painting; the flag is read only during paint, so a change shows on the next
 * repaint.
 */
package com.gallarel.dlog;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class HighlightLabel extends JLabel {

  public boolean highlighted = false;

  public HighlightLabel(PreferencesDialog pageGridState) {
  }

  @Override
  public final void paint(Graphics graphics) {
    super.paint(graphics);
    if (this.highlighted) {
      Graphics g = graphics;
      HighlightLabel label = this;

      Insets insets = label.getInsets();
      FontMetrics fontMetrics = g.getFontMetrics();
      // This is the area inside the insets; layoutCompoundLabel fills rect3 with the icon bounds
      // and rect4 with the text bounds.
      Rectangle rect2 = new Rectangle(insets.left, insets.top, label.getWidth()
        - (insets.right + insets.left), label.getHeight()
        - (insets.bottom + insets.top));
      Rectangle rect3 = new Rectangle();
      Rectangle rect4 = new Rectangle();

      String text = label.getText();
      Icon icon = label.getIcon();
      int verticalAlignment = label.getVerticalAlignment();
      int horizontalAlignment = label.getHorizontalAlignment();
      int verticalTextPosition = label.getVerticalTextPosition();
      int horizontalTextPosition = label.getHorizontalTextPosition();

      // The gap and shift come from the look and feel's button defaults; with no text the gap is
      // 0.
      SwingUtilities.layoutCompoundLabel(label, fontMetrics, text, icon, verticalAlignment,
        horizontalAlignment, verticalTextPosition, horizontalTextPosition, rect2, rect3, rect4,
        label.getText() == null ? 0
          : ((Integer) UIManager.get("Button.textIconGap")).intValue());

      // The underline sits at text top plus ascent plus one, one pixel below the baseline, both
      // moved by the shift, and spans the text width.
      int shiftOffset = (Integer) UIManager.get("Button.textShiftOffset");

      // Underline the text
      g.fillRect(rect4.x + shiftOffset, rect4.y + fontMetrics.getAscent() + shiftOffset + 1,
        rect4.width, 1);
    }
  }
}
