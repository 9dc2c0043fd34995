package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.undo.OpacityEdit;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements a change listener on slider in order to set the opacity of the
 * picture.
 */
final class OpacitySliderListener3 implements ChangeListener {
	private TextStylePanel owner;

	/**
	 * Create an instance of class.
	 * 
	 * @param tsp
	 *            the instance of text style panel.
	 */
	OpacitySliderListener3(TextStylePanel tsp) {
		owner = tsp;
	}
	
	public final void stateChanged(ChangeEvent ce) {
		if (!TextStyleController.instance.isEditLocked()) {
			JSlider slider = (JSlider) ce.getSource();
			int alphaVal = slider.getValue();
			owner.opacityField.setText(String.valueOf(alphaVal));
			if (!slider.getValueIsAdjusting()) {
				float oldValue = (float) owner.model.getDouble("imageopacity");
				// A missing "imageopacity" property counts as fully opaque, 1.0.
				if (owner.model.getProperty("imageopacity") == null)
					oldValue = 1F;
				// The old value is captured for undo before the property is replaced.
				AppLauncher.mainWindow.getUndoSupport().postEdit(
								new OpacityEdit(owner.model, oldValue));
				// Maps slider 0..100 to opacity 0..1, for example 75 to 0.75.
				owner.model.setDouble("imageopacity", alphaVal / 100.0F);
				owner.model.getPage().changed = true;
				AppLauncher.mainWindow.refresh();
				AppLauncher.mainWindow.updateDisplay();
			}
		}
	}
}
