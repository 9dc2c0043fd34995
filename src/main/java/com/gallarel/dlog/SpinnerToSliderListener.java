/*
 * On each change, copies the quality spinner's value onto the quality slider and clears
 * customSizing; the spinner must hold an Integer, or the cast fails.
 */
package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerToSliderListener implements ChangeListener {
    private PrintWizardDialog dialog;

    SpinnerToSliderListener(PrintWizardDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent changeEvent) {

        dialog.qualitySlider.setValue(((Integer) dialog.qualitySpinner
                .getValue()).intValue());

        dialog.customSizing = false;
    }
}
