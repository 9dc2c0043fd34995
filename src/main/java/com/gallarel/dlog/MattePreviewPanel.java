/*
 * Previews a matte around an image. The dialog's source image is used, or a bundled sample when
 * that is null. The image is centered on a light gray background, with an outline sized to it
 * painted underneath when the matte is enabled. Matte color and width are read from the dialog on
 * every paint, so changing them only needs a repaint.
 */
package com.gallarel.dlog;

import com.gallarel.model.Outline;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class MattePreviewPanel extends JPanel {
  private BufferedImage image = null;
  private Outline outline = new Outline();
  private MatteDialog dialog;
  
  public MattePreviewPanel(MatteDialog dialog) {
    super();
    this.dialog = dialog;
    if (dialog.sourceImage == null) {
      // Fall back to the bundled sample image
      Image img = new ImageIcon(this.getClass().getResource("/images/dlg/sampleimage.jpg")).getImage();
      // Copies the sample into an RGB buffer so that both branches hold a BufferedImage. The size
      // comes from the loaded icon image.
      image = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
      
      Graphics g = image.getGraphics();
      g.drawImage(img, 0, 0, null);
      g.dispose();
    } else {
      image = dialog.sourceImage;
    }
    
    // The outline's extra size is fixed here to the image size, so a different image requires a
    // new panel.
    outline.setExtraHeight(image.getHeight());
    outline.setExtraWidth(image.getWidth());
  }
  
  @Override
  public final void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    
    // Paint the background
    g2.setColor(Color.LIGHT_GRAY);
    g2.fillRect(0, 0, getWidth(), getHeight());
    
    // Center the image
    int x = (getWidth() - image.getWidth()) / 2;
    int y =  (getHeight() - image.getHeight()) / 2;
    
    // Adjust the width and color
    outline.setColor(dialog.matteColor);
    outline.setWidth(dialog.matteSize);
    
    // Draw the matte
    if (dialog.matteEnabled) {
      outline.paint(g2, x, y);
    }
    // The image is drawn after the outline, so it covers the area where the two overlap.
    g2.drawImage(image, x, y, null);
  }
}
