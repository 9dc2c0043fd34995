/*
 * Applies the side-count slider to the edited shape once the knob is released. A count that
 * differs from the stored "sides" value first gets an undo edit carrying the old count. Then the
 * new count is written, the shape cache cleared, the page flagged changed and both views
 * refreshed.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.Messages;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider used to change the number of sides of the shape
 */
final class SidesSliderListener implements ChangeListener {
    private ShapeEditDialog palette;

    SidesSliderListener(ShapeEditDialog modelessDialog) {
        this.palette = modelessDialog;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider slider = (JSlider)e.getSource();
        // Counts passed through while dragging never reach the model or the undo history.
        if (!slider.getValueIsAdjusting()) {
            int newSides = slider.getValue();
            // Read before setInt overwrites it, since the undo edit needs this previous count to
            // restore.
            int oldSides = palette.shapeModel.getInt("sides");
            if (oldSides != newSides) {
                AppLauncher.mainWindow.getUndoSupport().postEdit(
                        new PropertyChangeEdit(
                                palette.shapeModel,
                                Messages.getString("ShapeEditPallette.SidesChange"),
                                "sides",
                                oldSides));
                    }
            palette.shapeModel.setInt("sides", newSides);
            // Whichever object holds the cache is cleared, the wrapped shape object in the
            // ImageObject case.
            if (palette.shapeModel instanceof ImageObject) {
                ((ImageObject)palette.shapeModel).getShapeObject().clearCache();
            } else if (palette.shapeModel instanceof ShapeObject) {
                ((ShapeObject)palette.shapeModel).clearCache();
            }
            palette.shapeModel.getPage().changed = true;
            AppLauncher.mainWindow.getPrimaryView().refresh();
            AppLauncher.mainWindow.refresh();
        }
    }
}
