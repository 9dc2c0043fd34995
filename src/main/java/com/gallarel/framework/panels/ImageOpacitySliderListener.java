/*
 * Copies the image opacity slider into the owner's opacity text field while it moves. When the
 * drag ends, it posts an undoable OpacityEdit holding the old image opacity, stores the new value
 * as a fraction, and marks the page and document modified.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.OpacityEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ImageOpacitySliderListener implements ChangeListener {

    private TextArtControls owner;

    ImageOpacitySliderListener(TextArtControls owner) {
        this.owner = owner;
    }

    @Override
	public final void stateChanged(ChangeEvent evt) {
        
        if (!TextStyleController.instance.isEditLocked()) {
            
            JSlider slider = (JSlider) evt.getSource();
            int opac = slider.getValue();
            owner.opacityField.setText(String.valueOf(opac));
            // Intermediate drag positions only update the text field, so a whole drag produces one
            // undo edit rather than one per step.
            if (!slider.getValueIsAdjusting()) {
                float orig = (float) owner.artObject.getDouble("imageopacity");
                // An absent imageopacity property is recorded for undo as 1.0, fully opaque.
                if (owner.artObject.getProperty("imageopacity") == null)
                        orig = 1.0f;
                AppLauncher.mainWindow.getUndoSupport().postEdit(new OpacityEdit(owner.artObject, orig));
                // The slider works in percent: a value of 75 is stored as 0.75.
                owner.artObject.setDouble("imageopacity", opac / 100.0f);
                owner.artObject.getPage().changed = true;
                AppLauncher.mainWindow.getPrimaryView().refresh();
                AppLauncher.mainWindow.setModified(true);
            }
        }
    }
}
