/*
 * Copies the slider's value into the spinner of the given JpegQualityPage each time the slider
 * changes, keeping the two quality controls in step.
 */
package com.gallarel.dlog.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderToSpinnerSync
implements ChangeListener {
    
    private JpegQualityPage controls;
    
    SliderToSpinnerSync(JpegQualityPage controls) {
        this.controls = controls;
    }

    public final void stateChanged(ChangeEvent e) {
        controls.qualitySpinner.setValue(controls.qualitySlider.getValue());
    }
}
