/*
 * Applies a ShapeToolPanel rotation slider to its shape through setRotation, with an undo edit
 * holding the previous angle.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.undo.RotateEdit;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RotationSliderListener implements ChangeListener {
	private ShapeToolPanel panel;

	RotationSliderListener(ShapeToolPanel pRotateAndOpacityPanel) {
		panel = pRotateAndOpacityPanel;
	}

	public final void stateChanged(ChangeEvent event) {
		JSlider slider = (JSlider) event.getSource();
		int value = slider.getValue();
		// Here the updating flag guards only the text field, so a released slider with a new value
		// still rotates the shape and posts an edit.
		if(!panel.updating)
			panel.rotationField.setText("" + value);
		if(!slider.getValueIsAdjusting()) {
			int rotation = panel.shape.getInt("rotation");
			if(value != rotation) {
				AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(panel.shape, rotation));
				panel.shape.setRotation(value);
				panel.shape.getPage().changed = true;
				AppLauncher.mainWindow.getPrimaryView().repaint();
				AppLauncher.mainWindow.refresh();
			}
		}

	}
}
