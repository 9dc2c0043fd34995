/*
 * Copies the spinner's value into the slider of the given JpegQualityPage whenever the spinner
 * changes; the cast requires the spinner to hold Integer values.
 */
package com.gallarel.dlog.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerToSliderSync
implements ChangeListener {
    
    private JpegQualityPage controls;
    
    SpinnerToSliderSync(JpegQualityPage controls) {
        this.controls = controls;
    }

    public final void stateChanged(ChangeEvent e) {
        controls.qualitySlider.setValue((Integer)controls.qualitySpinner.getValue());
    }
}
