/*
 * On any action, resets or refits the owning crop dialog's crop depending on whether the document
 * has a "type" property, then repaints the content panel.
 */
package com.gallarel.dlog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TypeChangeActionListener implements ActionListener {
  private CropDialog owner;

  TypeChangeActionListener(CropDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    if (this.owner.document.getProperty("type") == null) {
      // no type set: reset the crop
      this.owner.trimBounds = null;
      this.owner.cropChanged = true;
      this.owner.trimmed = false;
      this.owner.confirmed = false;
      this.owner.cropPanel.creatingCrop = true;
    } else {
      // fit the crop to the whole image
      if (this.owner.trimBounds == null) {
        // An existing rectangle is reused and a new one is made only when none is present.
        this.owner.trimBounds = new Rectangle();
      }
      // Every crop edge follows the image: for an 800x600 image, cropRight and cropWidth become
      // 800 and cropBottom and cropHeight 600.
      this.owner.trimBounds.x = 0;
      this.owner.trimBounds.y = 0;
      this.owner.trimBounds.width = this.owner.image.getWidth();
      this.owner.trimBounds.height = this.owner.image.getHeight();
      this.owner.cropX = 0;
      this.owner.cropY = 0;
      this.owner.cropRight = this.owner.trimBounds.width;
      this.owner.cropBottom = this.owner.trimBounds.height;
      this.owner.cropWidth = this.owner.trimBounds.width;
      this.owner.cropHeight = this.owner.trimBounds.height;
      // The width is cast to double before dividing, otherwise integer division would turn 800/600
      // into 1 instead of about 1.333.
      this.owner.aspectRatio = (double) this.owner.trimBounds.width /
          this.owner.trimBounds.height;
    }

    this.owner.contentPanel.repaint();
  }
}
