package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.undo.RotateEdit;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements a change listener on slider to change the rotation of the text.
 */
final class RotationSliderListener2 implements ChangeListener {
	private TextStylePanel owner;

	/**
	 * Create an instance of the class.
	 * 
	 * @param tsp
	 *            the instance of the TextStylePanel
	 */
	RotationSliderListener2(TextStylePanel tsp) {
		owner = tsp;
	}
	
	public final void stateChanged(ChangeEvent ce) {
		if (!TextStyleController.instance.isEditLocked()) {
			JSlider slider = (JSlider) ce.getSource();
			int intRotationVal = slider.getValue();
			// The label follows the slider live, even while it is dragged.
			owner.rotationField.setText(String.valueOf(intRotationVal));
			// The item changes only when the drag ends, so one drag records one undo edit.
			if (!slider.getValueIsAdjusting()) {
				int oldValue = owner.model.getInt("rotation");
				// An unchanged value posts no edit and leaves the page unmodified.
				if (intRotationVal != oldValue) {
					// The edit is built with the old value before setRotation overwrites it.
					AppLauncher.mainWindow.getUndoSupport().postEdit(
									new RotateEdit(owner.model, oldValue));
					owner.model.setRotation(intRotationVal);
					owner.model.applyBounds(owner.model.getBounds2());
					owner.model.getPage().changed = true;
					AppLauncher.mainWindow.refresh();
					AppLauncher.mainWindow.updateDisplay();
				}
			}
		}
	}
}
