package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Red-eye preview: draws the panel's image at its natural size and holds the selection made on it
 * (see SelectionOverlay, which adds its selection layer as a child). The remove button is enabled
 * while there is a selection.
 */
final class ImageCanvas extends JPanel
{
  private RedEyePanel owner;
  /** Image shown instead of the panel's current one; null shows the panel's image. */
  private BufferedImage image;
  /** Selected area in image pixels, or null. */
  Rectangle selection;

  ImageCanvas(RedEyePanel owner)
  {
    this.owner = owner;
    // No layout manager: the selection layer keeps the bounds it sets itself.
    setLayout(null);
    setBackground(Color.white);
    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    BufferedImage shown = owner.getImage();
    if (shown != null)
    {
      setPreferredSize(new Dimension(shown.getWidth(), shown.getHeight()));
    }
  }

  final void setImage(BufferedImage image)
  {
    this.image = image;
  }

  final void setSelection(Rectangle selection)
  {
    this.selection = selection;
    if (owner.removeButton != null)
    {
      owner.removeButton.setEnabled(selection != null);
    }
    repaint();
  }

  @Override
  protected final void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    BufferedImage shown = image != null ? image : owner.getImage();
    if (shown != null)
    {
      g.drawImage(shown, 0, 0, null);
    }
  }
}
