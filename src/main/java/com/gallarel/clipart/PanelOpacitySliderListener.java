/*
 * Applies a PhotoToolPanel opacity slider to the panel's image object, setting imageOpacity rather
 * than a shape's opacity.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.undo.OpacityEdit;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PanelOpacitySliderListener implements ChangeListener {
	private PhotoToolPanel panel;

	PanelOpacitySliderListener(PhotoToolPanel panel) {
		super();
		this.panel = panel;
	}

	public final void stateChanged(ChangeEvent event) {
		// Nothing happens while the panel is updating, so changes made while that flag is set post
		// no edits and leave the field alone.
		if(!this.panel.updating) {
			JSlider slider = (JSlider) event.getSource();
			int value = slider.getValue();
			this.panel.opacityField.setText(String.valueOf(value));
			float opacity;
			// The value is divided by 100, so slider 100 means fully opaque 1.0, and the edit
			// captures the old value before setImageOpacity runs.
			if(!slider.getValueIsAdjusting() && (opacity = value / 100.0F) != this.panel.imageObject.imageOpacity) {
				AppLauncher.mainWindow.getUndoSupport().postEdit(new OpacityEdit(this.panel.imageObject, this.panel.imageObject.imageOpacity));
				this.panel.imageObject.setImageOpacity(opacity);
				this.panel.imageObject.getPage().changed = true;
				AppLauncher.mainWindow.getPrimaryView().repaint();
				AppLauncher.mainWindow.refresh();
			}
		}

	}
}
