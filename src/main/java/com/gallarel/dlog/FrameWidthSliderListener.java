/*
 * Applies the frame-width slider's settled value to the edited object, posting an undo edit
 * holding the prior width, clearing cached rendering and marking the page and main window
 * modified.
 */
package com.gallarel.dlog;

import com.gallarel.model.ShapeObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrameWidthSliderListener implements ChangeListener { // Picture/Object
  private ShapeEditDialog dialog;

  FrameWidthSliderListener(ShapeEditDialog dialog) { this.dialog = dialog; } // Constructor
  @SuppressWarnings("MagicNumber")
  public final void stateChanged(ChangeEvent event) { // FrameWidthSliderListener - increment/decrement frame width
    JSlider slider = (JSlider)event.getSource();

    if (!slider.getValueIsAdjusting()) {
      final int width = slider.getValue();

      // Must be read before setInt or the edit would capture the new value; e.g. moving from 2 to
      // 5 posts an edit holding 2, while 5 to 5 posts none.
      final int originalWidth = dialog.shapeModel.getInt("frameWidth");
      if (originalWidth != width) {
        com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(new com.gallarel.undo.PropertyChangeEdit(dialog.shapeModel,
                  com.gallarel.util.Messages.getString("ShapeEditPallette.FrameChange"), "frameWidth", originalWidth));
      }

      dialog.shapeModel.setInt("frameWidth", width);

      // For an image object the cache to clear is on its wrapped shape object.
      if (dialog.shapeModel instanceof com.gallarel.model.ImageObject) {
        ((com.gallarel.model.ImageObject)dialog.shapeModel).getShapeObject().clearCache();
      }
      else if (dialog.shapeModel instanceof ShapeObject) { ((ShapeObject)dialog.shapeModel).clearCache(); }

      dialog.shapeModel.getPage().changed = true;
      com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().refresh();
      com.gallarel.framework.AppLauncher.mainWindow.setModified(true);
    }
  }
}
