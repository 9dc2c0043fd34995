/*
 * Reads the line spacing spinner on each change and forwards its value to the shared
 * TextStyleController, but only while edits are not locked.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.TextStyleController;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  Passes the line spacing spinner's value to the text style controller.
 */
final class FloatValueChangeListener implements ChangeListener
{
    private TextArtControls owner;

    FloatValueChangeListener(TextArtControls owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent evt) {

        if (!TextStyleController.instance.isEditLocked()) {

            // The cast assumes the spinner's model holds Float values; any other number type would
            // throw ClassCastException here.
            Float lineSpacing = (Float) owner.lineSpacingSpinner.getValue();
            TextStyleController.instance.setLineSpacing(lineSpacing.floatValue());
        }
    }

}
