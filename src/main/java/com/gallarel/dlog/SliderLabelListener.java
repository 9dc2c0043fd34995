package com.gallarel.dlog;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// This class listens to adjustments of the grid size slider and
// displays the slider value in a separate label.  Don't bother
// to show it if the slider isn't actually changing.
final class SliderLabelListener implements ChangeListener {
	private PreferencesDialog owner;
	private JLabel valueLabel;
	
	SliderLabelListener(PreferencesDialog dialog, JLabel label) {
		super();
		this.owner = dialog;
		this.valueLabel = label;
	}
	
    public final void stateChanged(ChangeEvent e){
    	// The label shows the value only while the thumb is dragged; any other change, including
    	// the one on release, clears it.
    	if (this.owner.gridSizeSlider.getValueIsAdjusting()) {
        	this.valueLabel.setText("" + this.owner.gridSizeSlider.getValue()); //$NON-NLS-1$
    	}
    	else {
        	this.valueLabel.setText("");
    	}
    }
}
