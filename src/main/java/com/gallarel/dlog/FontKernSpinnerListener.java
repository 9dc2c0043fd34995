/*
 * Writes the kerning spinner's value into the edited object's "fontKern" property and marks page
 * and window modified so the view refreshes.
 */
package com.gallarel.dlog;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FontKernSpinnerListener implements ChangeListener { // Character
  private ShapeEditDialog dialog;

  FontKernSpinnerListener(ShapeEditDialog dialog) { this.dialog = dialog; } // Constructor

  public final void stateChanged(ChangeEvent e) { // FontKernSpinnerListener - let font dialog have numeric control for kerning of a character
    // No undo edit is posted and every change applies at once; the cast needs the spinner model to
    // yield Double values.
    Double newKerning = (Double)((JSpinner)e.getSource()).getValue();

    dialog.shapeModel.setDouble("fontKern", newKerning.doubleValue());

    dialog.shapeModel.getPage().changed = true;
    com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().refresh();
    com.gallarel.framework.AppLauncher.mainWindow.setModified(true);
  }
}
