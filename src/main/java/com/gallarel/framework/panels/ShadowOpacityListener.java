/*
 * Mirrors the shadow opacity slider into its field while dragging. When the drag ends it posts an
 * undo edit with the old opacity as a string, stores the new one on the owner's text art object,
 * marks the page changed and repaints. Nothing happens while edits are locked.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.model.TextArtObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShadowOpacityListener implements ChangeListener {
    ShadowOpacityListener(TextArtControls c) {
        owner = c;
    }

    public final void stateChanged(ChangeEvent evt) {
        if (TextStyleController.instance.isEditLocked())
            return;

        JSlider slider = (JSlider)evt.getSource();
        int val = slider.getValue();
        owner.shadowOpacityField.setText(String.valueOf(val));

        if (!slider.getValueIsAdjusting()) {
			float old = (float)owner.artObject.getDouble("shadowopacity");
			// An unset property records TextArtObject.defaultShadowOpacity as the value to undo
			// to.
			if (null == owner.artObject.getProperty("shadowopacity"))
				old = TextArtObject.defaultShadowOpacity;
			AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(owner.artObject,
				"Shadow Opacity", "shadowopacity", Float.toString(old)));

            // Stored as a fraction: a slider value of 30 becomes 0.30.
            owner.artObject.setDouble("shadowopacity", val / 100F);
            owner.artObject.getPage().changed = true;

            AppLauncher.mainWindow.getPrimaryView().redraw();
            AppLauncher.mainWindow.refresh();
		}
    }

    private TextArtControls owner;
}
