/*
 * Recomputes the dialog's image bounds by asking its working shape to fit the current image, then
 * repaints the dialog to show them.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImageRefreshListener implements ActionListener { // Image
  private ShapeImageDialog chooser;

  ImageRefreshListener(ShapeImageDialog chooser) { this.chooser = chooser; }

  public final void actionPerformed(ActionEvent e) { // actionPerformed - recompute the image bounds and repaint
    chooser.imageBounds = chooser.workingShape.imageBounds(chooser.image);
    chooser.repaint();
  }
}
