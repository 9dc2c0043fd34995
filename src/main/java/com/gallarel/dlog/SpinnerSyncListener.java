package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Keeps the horizontal and vertical spinners in proportion using the
// ruler scale, rounded to one decimal place.  The guard flag stops the
// update of one spinner from triggering the other in turn.
final class SpinnerSyncListener implements ChangeListener {
	private PreferencesDialog owner;
	
	SpinnerSyncListener(PreferencesDialog dialog) {
		this.owner = dialog;
	}
	
	public final void stateChanged(ChangeEvent e) {
		// The setValue calls below fire this listener again, and the flag makes those nested calls
		// do nothing.
		if (!this.owner.settingsChanged) {
			Object src = e.getSource();
			if (src == this.owner.horizontalSpinner || src == this.owner.verticalSpinner) {
				this.owner.settingsChanged = true;
				if (src == this.owner.horizontalSpinner) {
					// Vertical is horizontal over the scale, rounded to tenths: 8.5 with scale 2
					// gives 42.5, rounded to 43, so 4.3.
					double offset = ((Double)this.owner.horizontalSpinner.getValue()).doubleValue()
																		/ this.owner.rulerScale * 10.0;
					long tenths = Math.round(offset);
					this.owner.verticalSpinner.setValue(new Double(tenths / 10.0));
				}
				else if (src == this.owner.verticalSpinner) {
					// Horizontal is vertical times the scale: 4.3 with scale 2 gives 86, so 8.6.
					double offset = ((Double)this.owner.verticalSpinner.getValue()).doubleValue()
																		* this.owner.rulerScale * 10.0;
					long tenths = Math.round(offset);
					this.owner.horizontalSpinner.setValue(new Double(tenths / 10.0));
				}
			}
			// Cleared for any source, so the next event is handled.
			this.owner.settingsChanged = false;
		}
	}
}
