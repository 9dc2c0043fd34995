/*
 * Applies the corner-rounding slider's settled value to the edited object, posting an undo edit
 * with the old value, clearing cached rendering and marking the page and main window modified so
 * the view redraws.
 */
package com.gallarel.dlog;

import com.gallarel.model.ShapeObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CornerRoundingSliderListener implements ChangeListener { // Shape/Object
  private ShapeEditDialog dialog;

  CornerRoundingSliderListener(ShapeEditDialog dialog) { this.dialog = dialog; } // Constructor
  @SuppressWarnings("MagicNumber")
  public final void stateChanged(ChangeEvent event) { // CornerRoundingSliderListener - set the roundness of corners of a rounded rectangle
    JSlider slider = (JSlider)event.getSource();

    // Events fired mid-drag are ignored, so one drag gives a single undo entry and a single
    // redraw.
    if (!slider.getValueIsAdjusting()) {
      final int width = slider.getValue();

      // Read before setInt so the edit can restore it; an unchanged value, e.g. 10 to 10, posts no
      // edit.
      final int originalRoundness = dialog.shapeModel.getInt("cornerRounding");
      if (originalRoundness != width) {
        com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(new com.gallarel.undo.PropertyChangeEdit(dialog.shapeModel,
                              com.gallarel.util.Messages.getString("ShapeEditPallette.RoundnessChange"), "cornerRounding", originalRoundness));
      }

      dialog.shapeModel.setInt("cornerRounding", width);

      // For an image object the cache to clear belongs to its inner shape object.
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
