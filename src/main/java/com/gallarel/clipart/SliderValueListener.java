package com.gallarel.clipart;

import com.gallarel.framework.TextStyleController;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements a change listener on the line spacing spinner to determine the
 * line space of the text.
 */
final class SliderValueListener implements ChangeListener {
	private TextStylePanel owner;

	/**
	 * Create an instance of the class.
	 * 
	 * @param tsp
	 *            the instance of the text style panel.
	 */
	SliderValueListener(TextStylePanel tsp) {
		owner = tsp;
	}
	
	public final void stateChanged(ChangeEvent ce) {
		// Spinner changes are ignored while the controller is edit-locked.
		if (!TextStyleController.instance.isEditLocked()) {
			// floatSpacing decides whether the spinner holds a Float or an Integer. A mismatch
			// throws ClassCastException.
			if (owner.editTextOnCanvas) {
				Float f = ((Float) owner.leadingSpinner.getValue());
				TextStyleController.instance.setLineSpacing(f.floatValue());
			} else {
				Integer i = ((Integer) owner.leadingSpinner.getValue());
				TextStyleController.instance.setLeading(i.intValue());
			}
		}
	}
}
