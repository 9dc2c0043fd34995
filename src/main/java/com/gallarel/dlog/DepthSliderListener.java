/*
 * Applies the star-depth slider to the shape being edited, but only once the drag ends. If the
 * value changed, it first posts an undoable edit holding the old depth. It then stores the new
 * depth, clears the shape's cache, flags the page as changed and refreshes both views.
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
 * Slider used to change the star depth of the shape
 */
final class DepthSliderListener implements ChangeListener {
    private ShapeEditDialog palette;

    DepthSliderListener(ShapeEditDialog modelessDialog) {
        this.palette = modelessDialog;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider slider = (JSlider)e.getSource();
        // Values reported mid-drag are skipped, so one drag gives one undo step rather than one
        // per tick.
        if (!slider.getValueIsAdjusting()) {
            int newDepth = slider.getValue();
            int oldDepth = palette.shapeModel.getInt("starDepth");
            if (oldDepth != newDepth) {
                AppLauncher.mainWindow.getUndoSupport().postEdit(
                        new PropertyChangeEdit(
                                palette.shapeModel,
                                Messages.getString("ShapeEditPallette.Depth"),
                                "starDepth",
                                oldDepth));
                    }
            // Runs even when the depth is unchanged, so every release still clears the cache and
            // repaints.
            palette.shapeModel.setInt("starDepth", newDepth);
            // For an ImageObject the cache sits on its inner shape object, so that one is cleared.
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
