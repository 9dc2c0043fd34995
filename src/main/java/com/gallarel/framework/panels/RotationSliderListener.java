/*
 * Keeps the rotation text field in step with the slider during a drag. When the drag ends on a new
 * angle, it posts a RotateEdit holding the old angle, applies the rotation, clears the object's
 * shadow, and marks the page and document changed.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.RotateEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RotationSliderListener implements ChangeListener
{

    private TextArtControls owner;

    RotationSliderListener(TextArtControls owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent evt) {
        
        if (!TextStyleController.instance.isEditLocked()) {
            
            JSlider slider = (JSlider) evt.getSource();
            int rot = slider.getValue();
            owner.rotationField.setText(String.valueOf(rot));
            if (!slider.getValueIsAdjusting()) {
                int orig = owner.artObject.getInt("rotation");
				// Releasing the slider at its starting angle posts no edit and leaves the page and
				// the modified flag untouched.
				if (rot != orig) {
					AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(owner.artObject,	orig));
					owner.artObject.setRotation(rot);
					owner.artObject.clearShadow();
					owner.artObject.getPage().changed = true;
					AppLauncher.mainWindow.getPrimaryView().refresh();
					AppLauncher.mainWindow.setModified(true);
				}
            }

        }
    }
}
