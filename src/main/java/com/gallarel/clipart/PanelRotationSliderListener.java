/*
 * Applies a PhotoToolPanel rotation slider to its image object in degrees, recording the previous
 * rotation in an undo edit before rotating.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.undo.RotateEdit;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PanelRotationSliderListener implements ChangeListener {
	private PhotoToolPanel panel;

	PanelRotationSliderListener(PhotoToolPanel pPhotoToolPanel) {
		panel = pPhotoToolPanel;
	}

	public final void stateChanged(ChangeEvent pEvent) {
		if(!panel.updating) {
			JSlider slider = (JSlider) pEvent.getSource();
			int value = slider.getValue();
			panel.rotationField.setText(String.valueOf(value));
			// Only a released slider whose value differs from the stored rotation triggers rotate,
			// so dragging updates just the text field.
			if(!slider.getValueIsAdjusting()) {
				int rotation = panel.imageObject.getInt("rotation");
				if(value != rotation) {
					// The edit is posted before rotate so that it holds the old angle, for example
					// 0 when turning to 45.
					AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(panel.imageObject, rotation));
					panel.imageObject.rotate(value);
					panel.imageObject.getPage().changed = true;
					AppLauncher.mainWindow.getPrimaryView().repaint();
					AppLauncher.mainWindow.refresh();
				}
			}
		}
	}
}
