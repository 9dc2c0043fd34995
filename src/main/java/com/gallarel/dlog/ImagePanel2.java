/*
 * Label that paints one print-preview image, at natural size when the owning dialog is zoomed and
 * stretched to the label otherwise; fitToImage sizes the label to match.
 */
package com.gallarel.dlog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JLabel;

final class ImagePanel2 extends JLabel { // Print
  Image image;
  private PrintPreviewDialog owner;

  ImagePanel2(PrintPreviewDialog owner) { this.owner = owner; }

  @Override
  public final void paintComponent(Graphics g) { // ImagePanel2 - natural image size when zoomed, otherwise scaled to the label
    if (owner.zoomed) {
      g.drawImage(image, 0, 0, image.getWidth(null), image.getHeight(null), null);
    }
    else { g.drawImage(image, 0, 0, getWidth(), getHeight(), null); }
  }

  public final void setImage(Image image) { this.image = image; }

  public final void fitToImage() {
    // Needs a non-null image; with a null observer, width and height read as -1 until known.
    Dimension size = new Dimension(image.getWidth(null), image.getHeight(null));
    setSize(size);
    setMinimumSize(size);
    setMaximumSize(size);
    setPreferredSize(size);
  }
}
