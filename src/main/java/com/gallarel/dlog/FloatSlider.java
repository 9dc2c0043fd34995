/*
 * Integer slider that shows float values in hundredths. The bounds and start value are multiplied
 * by 100 and truncated, so 0.257 becomes 25 and reads back as 0.25. The tooltip shows only the
 * starting value.
 */
package com.gallarel.dlog;

import javax.swing.JSlider;

final class FloatSlider extends JSlider {

    public FloatSlider(PrintWizardDialog dialog, float min, float max, float val) {
        super();
        
        this.setMinimum((int) (min * 100.0F));        
        this.setMaximum((int) (max * 100.0F));        
        this.setValue((int) (val * 100.0F));        
        
        this.setToolTipText(Float.toString(val));
    }

    public final float getFloatValue() {
        return (float) this.getValue() / 100.0F;
    }
}
