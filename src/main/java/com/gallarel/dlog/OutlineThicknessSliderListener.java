/*
 * Applies the outline-thickness slider's settled value to the edited line, posting an undo edit
 * with the old thickness, clearing the line's cache and marking page and window modified so the
 * view redraws.
 */
package com.gallarel.dlog;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutlineThicknessSliderListener implements ChangeListener { // Line/Modify
  private ShapeEditDialog dialog;

  OutlineThicknessSliderListener(ShapeEditDialog dialog) { this.dialog = dialog; } // Constructor
  @SuppressWarnings("MagicNumber")
  public final void stateChanged(ChangeEvent event) { // OutlineThicknessSliderListener - increment/decrement thickness of outline
    JSlider slider = (JSlider)event.getSource();

    // Intermediate drag values are skipped, giving one undo step per drag.
    if (!slider.getValueIsAdjusting()) {
      int thickness = slider.getValue();

      // Captured before setInt so the edit can restore it; an unchanged value posts none.
      int originalThickness = dialog.shapeModel.getInt("outlineThickness");
      if (originalThickness != thickness) {
        com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(new com.gallarel.undo.PropertyChangeEdit(dialog.shapeModel,
                  com.gallarel.util.Messages.getString("ShapeEditPallette.LineChange"), "outlineThickness", originalThickness));
      }

      // The model must be a LineObject, since it is cast to one to clear its cache.
      dialog.shapeModel.setInt("outlineThickness", thickness);
      ((com.gallarel.model.LineObject)dialog.shapeModel).clearCache();

      dialog.shapeModel.getPage().changed = true;
      com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().refresh();
      com.gallarel.framework.AppLauncher.mainWindow.setModified(true);
    }
  }
}
