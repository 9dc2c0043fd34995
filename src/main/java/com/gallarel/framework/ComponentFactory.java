/*
 * Declares a factory for styled Swing parts: painters for backgrounds, borders, glows and shadows,
 * rounded panels built from an arc size, fill and frame paints and a stroke width, buttons created
 * from a key, and in-place styling of a slider.
 */
package com.gallarel.framework;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JButton;
import javax.swing.JSlider;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractPainter;

public interface ComponentFactory {
  public JButton createButton(String key);

  public AbstractPainter createBackgroundPainter();

  public AbstractPainter createBorderPainter(int borderWidth);
  
  public AbstractPainter createGlowPainter(int borderWidth, int arcSize);
  
  public AbstractPainter createShadowPainter(int arcSize);

  /**
   * Unlike the two panel methods below, this variant returns a painter rather than a JXPanel.
   */
  public AbstractPainter createPanel(boolean shadow, int arcSize,
      Paint fillPaint, Paint framePaint, float strokeWidth);

  public JXPanel createPanelWithInsets(boolean shadow, int arcSize,
      Paint fillPaint, Paint framePaint, float strokeWidth, Insets insets);

  public JXPanel createFramedPanel(boolean shadow, int arcSize,
      Paint fillPaint, Paint framePaint, float strokeWidth);

  public void styleSlider(JSlider slider, Font font, int height);
}
