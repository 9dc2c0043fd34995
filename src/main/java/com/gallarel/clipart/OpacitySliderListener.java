/*
 * Applies a ShapeToolPanel opacity slider to its shape as a 0-1 fraction, and posts an undoable
 * edit holding the old opacity before the change.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.undo.OpacityEdit;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OpacitySliderListener implements ChangeListener {
	private ShapeToolPanel panel;

	OpacitySliderListener(ShapeToolPanel panel) {
		super();
		this.panel = panel;
	}

	public final void stateChanged(ChangeEvent event) {
		JSlider slider = (JSlider) event.getSource();
		int value = slider.getValue();
		// While the panel is updating, the slider change is ignored entirely.
		if(!this.panel.updating) {
			this.panel.opacityField.setText(String.valueOf(value));
			float opacity;
			// The field follows every drag step, but the shape changes only on release and only
			// when the value differs; for example, 45 becomes 0.45.
			if(!slider.getValueIsAdjusting() && (opacity = value / 100.0F) != this.panel.shape.getOpacity()) {
				AppLauncher.mainWindow.getUndoSupport().postEdit(new OpacityEdit(this.panel.shape, this.panel.shape.getOpacity()));
				this.panel.shape.setOpacity(opacity);
				this.panel.shape.getPage().changed = true;
				AppLauncher.mainWindow.getPrimaryView().repaint();
				AppLauncher.mainWindow.refresh();
			}
		}

	}
}
