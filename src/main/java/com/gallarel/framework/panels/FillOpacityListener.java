/*
 * Mirrors the fill opacity slider into its field while dragging. When the drag ends it posts an
 * undo edit holding the old value as a string, writes the new opacity to the owner's text art
 * object, marks the page changed and repaints. Nothing happens while edits are locked.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FillOpacityListener implements ChangeListener {
    FillOpacityListener(TextArtControls c) {
        owner = c;
    }

    public final void stateChanged(ChangeEvent evt) {
        if (TextStyleController.instance.isEditLocked())
            return;

        final JSlider slider = (JSlider)evt.getSource();
        int val = slider.getValue();
        owner.fillOpacityField.setText(String.valueOf(val));

        if (!slider.getValueIsAdjusting()) {
            float old = (float)owner.artObject.getDouble("fillOpacity");
            // An unset property counts as fully opaque, so undo restores 1.0.
            if (null == owner.artObject.getProperty("fillOpacity"))
                old = 1.0F;
            AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(owner.artObject,
				"Fill Opacity", "fillOpacity", Float.toString(old)));

            // The percent is stored as a fraction: a slider value of 45 becomes 0.45.
            owner.artObject.setDouble("fillOpacity", val / 100F);
            owner.artObject.getPage().changed = true;

            AppLauncher.mainWindow.getPrimaryView().redraw();
            AppLauncher.mainWindow.refresh();
        }
    }

    private TextArtControls owner;
}
