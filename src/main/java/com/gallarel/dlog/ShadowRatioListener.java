/*
 * When keep-proportions is ticked, stores the edited shape's width-to-height ratio on the dialog,
 * e.g. 200 by 100 gives 2.0; a zero width or height keeps the old ratio.
 */
package com.gallarel.dlog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShadowRatioListener implements ActionListener { // Shape/Modify
  private ShapeEditDialog dialog;

  ShadowRatioListener(ShapeEditDialog dialog) { this.dialog = dialog; }

  public final void actionPerformed(ActionEvent event) { // ShadowRatioListener - remember the shape's aspect ratio when keeping proportions
    if (dialog.keepProportionsBox.isSelected()) {
      Rectangle bounds = dialog.shapeModel.getBounds2();
      if (bounds.width != 0 && bounds.height != 0) {
        dialog.aspectRatio = (float)bounds.width/bounds.height;
      }
    }
  }
}
