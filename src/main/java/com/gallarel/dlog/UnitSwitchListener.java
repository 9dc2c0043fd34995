package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.gallarel.util.PageSizing;

// This listener switches the page size spinners between inches and
// millimetres, and vice versa.
final class UnitSwitchListener implements ActionListener {
	private PreferencesDialog owner;
	
	UnitSwitchListener(PreferencesDialog dialog) {
		this.owner = dialog;
	}

    public final void actionPerformed(ActionEvent e) {
		double dHVal;
		double dVVal;
		long tenths;

    	// Index 0 only disables the spinners and keeps their models and values; index 1 means
    	// inches, and any other index millimetres.
    	if (this.owner.rulerUnitsCombo.getSelectedIndex() == 0) {
    		// The first entry disables the size spinners.
			this.owner.horizontalSpinner.setEnabled(false);
    		this.owner.verticalSpinner.setEnabled(false);
    	}
    	else {
	   		this.owner.horizontalSpinner.setEnabled(true);
    		this.owner.verticalSpinner.setEnabled(true);

    		// Switch to inches.
    		if (this.owner.rulerUnitsCombo.getSelectedIndex() == 1) {
    			dHVal = ((Double)this.owner.horizontalSpinner.getValue()).doubleValue();
    			dVVal = ((Double)this.owner.verticalSpinner.getValue()).doubleValue();
    			
    			// A value above 20 is taken as millimetres and converted;
    			// otherwise it is already in inches.
    			if (dHVal > 20) {
		    		// Round one decimal place.
		    		tenths = Math.round(dHVal * 10 / 25.4);
		    		dHVal = tenths / 10.0;
		    		tenths = Math.round(dVVal * 10 / 25.4);
		    		dVVal = tenths / 10.0;
    			}

	    		PreferencesDialog.logger.debug("Switching to inches, dHVal: " + dHVal + ", dVVal: " + dVVal); //$NON-NLS-1$ //$NON-NLS-2$
	    		
    			// The spinner bounds depend on the page orientation.
    			if (PageSizing.getOrientation() == 1) {
    				// Mode 1 gives both sides the same range; mode 2 and the other modes swap the
    				// horizontal and vertical ranges. Each value must lie within its new bounds,
    				// or SpinnerNumberModel throws IllegalArgumentException.
    				this.owner.horizontalModel = new SpinnerNumberModel(dHVal, 4.0, 12.0, .1);
	    			this.owner.verticalModel = new SpinnerNumberModel(dVVal, 4.0, 12.0, .1);
    			}
    			else if (PageSizing.getOrientation() == 2) {
    				this.owner.horizontalModel = new SpinnerNumberModel(dHVal, 4.0, 8.5, .1);
	    			this.owner.verticalModel = new SpinnerNumberModel(dVVal, 5.2, 11.0, .1);
	    		}
    			else {
    				this.owner.horizontalModel = new SpinnerNumberModel(dHVal, 5.2, 11.0, .1);
					this.owner.verticalModel = new SpinnerNumberModel(dVVal, 4.0, 8.5, .1);
    			}
    			this.owner.horizontalSpinner.setModel(this.owner.horizontalModel);
    			this.owner.verticalSpinner.setModel(this.owner.verticalModel);
    		}
    		else {
				// Switch to millimetres.
    			dHVal = ((Double)this.owner.horizontalSpinner.getValue()).doubleValue();
    			dVVal = ((Double)this.owner.verticalSpinner.getValue()).doubleValue();

    			// A value below 20 is taken as inches and converted;
    			// otherwise it is already in millimetres.
    			if (dHVal < 20) {
		    		// Round one decimal place.
		    		tenths = Math.round(dHVal * 10 * 25.4);
		    		dHVal = tenths / 10.0;
		    		tenths = Math.round(dVVal * 10 * 25.4);
		    		dVVal = tenths / 10.0;
    			}
    			
		   		PreferencesDialog.logger.debug("Switching to mm, dHVal: " + dHVal + ", dVVal: " + dVVal); //$NON-NLS-1$ //$NON-NLS-2$

    			// The spinner bounds depend on the page orientation.
    			if (PageSizing.getOrientation() == 1) {
    				// These bounds are the inch bounds times 25.4, e.g. 4.0 gives 101.6 and 5.2
    				// gives 132.08, shown as 132.1.
    				this.owner.horizontalModel = new SpinnerNumberModel(dHVal, 101.6, 304.8, 1.0);
	    			this.owner.verticalModel = new SpinnerNumberModel(dVVal, 101.6, 304.8, 1.0);
    			}
   				else if (PageSizing.getOrientation() == 2) {
     				this.owner.horizontalModel = new SpinnerNumberModel(dHVal, 101.6, 215.9, 1.0);
    				this.owner.verticalModel = new SpinnerNumberModel(dVVal, 132.1, 279.4, 1.0);
     			}
    			else {
    				this.owner.horizontalModel = new SpinnerNumberModel(dHVal, 132.1, 279.4, 1.0);
					this.owner.verticalModel = new SpinnerNumberModel(dVVal, 101.6, 215.9, 1.0);
    			}
    			this.owner.horizontalSpinner.setModel(this.owner.horizontalModel);
    			this.owner.verticalSpinner.setModel(this.owner.verticalModel);
    		}
    	}
    }
}
