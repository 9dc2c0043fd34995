/*
 * Applies the sides slider's settled value to the edited shape, posting an undo edit with the
 * previous count, clearing cached geometry and marking the page and window modified.
 */
package com.gallarel.dlog;

import com.gallarel.model.ShapeObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SidesSliderListener2 implements ChangeListener { // Shape/Modify
  private ShapeEditDialog dialog;

  SidesSliderListener2(ShapeEditDialog dialog) { this.dialog = dialog; }
  @SuppressWarnings("MagicNumber")
  public final void stateChanged(ChangeEvent event) {
    JSlider slider = (JSlider)event.getSource();

    if (!slider.getValueIsAdjusting()) {
      int sides = slider.getValue();

      // Read before setInt so the edit can restore it, e.g. 5 to 6 posts an edit holding 5, while
      // an unchanged count posts none.
      int originalSides = dialog.shapeModel.getInt("sides");
      if (originalSides != sides) {
        com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(new com.gallarel.undo.PropertyChangeEdit(dialog.shapeModel,
                  com.gallarel.util.Messages.getString("ShapeEditPallette.PointsChange"), "sides", originalSides));
      }

      dialog.shapeModel.setInt("sides", sides);

      // Two separate checks rather than else-if: an object matching both types gets both caches
      // cleared.
      if (dialog.shapeModel instanceof com.gallarel.model.ImageObject) {
        ((com.gallarel.model.ImageObject)dialog.shapeModel).getShapeObject().clearCache();
      }
      if (dialog.shapeModel instanceof ShapeObject) { ((ShapeObject)dialog.shapeModel).clearCache(); }

      dialog.shapeModel.getPage().changed = true;
      com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().refresh();
      com.gallarel.framework.AppLauncher.mainWindow.setModified(true);
    }
  }
}
