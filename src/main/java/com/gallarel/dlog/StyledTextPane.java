package com.gallarel.dlog;

import java.awt.Graphics;

import javax.swing.JTextPane;

/**
 * Painting is left entirely to JTextPane; the style dialog is only stored here.
 */
public final class StyledTextPane extends JTextPane {

  // Style sheet
  private StyleDialog styleSheet;

  // Build text pane
  protected StyledTextPane(StyleDialog styleSheet) {
    super();
    this.styleSheet = styleSheet;
  }

  // Paint the text pane
  @Override
  public final void paintComponent(Graphics g) {
    StyleDialog styleSheet = this.styleSheet;
    super.paintComponent(g);
  }
}
