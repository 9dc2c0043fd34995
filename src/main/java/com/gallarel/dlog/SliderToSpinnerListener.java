/*
 * On each slider change, copies the quality slider's value into the quality spinner and clears the
 * dialog's customSizing flag.
 */
package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderToSpinnerListener implements ChangeListener {
    private PrintWizardDialog dialog;

    SliderToSpinnerListener(PrintWizardDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent changeEvent) {

        dialog.qualitySpinner.setValue(new Integer(dialog.qualitySlider
                .getValue()));

        dialog.customSizing = false;
    }
}
