/*
 * Mirrors each rotation slider value into the panel's text field unless the panel is updating.
 * When the drag ends, a changed angle is applied to the stamp through an undoable RotateEdit, the
 * page is marked changed, and the view and window refresh.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

/**
 * Listens to the rotation slider.
 */
final class RotationEditListener implements ChangeListener
 {

	private TransformControlPanel panel;

	RotationEditListener(TransformControlPanel p) 
	 {
		panel = p;
	}

	public final void stateChanged( ChangeEvent ev) 
	 {
		
		JSlider slider = (JSlider)ev.getSource();

		// get new selection
		int newRotatio = slider.getValue(); 
		
		// notify
		if (!panel.updating) 
			panel.rotationField.setText(String.valueOf(newRotatio));

		// Unlike the opacity listener, the updating flag only skips the text field: a settled
		// value that differs from the stamp's stored rotation still becomes an edit, and
		// RotateEdit captures the old angle before applyRotation replaces it.
		if (slider.getValueIsAdjusting()) 
			return;
		
		int curAngle = panel.stamp.getInt("rotation");
	
		if (newRotatio != curAngle)
		 {
		 	//update undo manager
		 	UndoableEdit edit = new com.gallarel.undo.RotateEdit(panel.stamp, curAngle);
		 	AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
			
			// update item in panel
			panel.stamp.applyRotation(newRotatio);
			
			// flag item as dirty
			panel.stamp.getPage().changed = true;
			
			// refresh
			AppLauncher.mainWindow.getPrimaryView().repaint();
			
			// update ui
			AppLauncher.mainWindow.refresh();
		 }		 
	}

 }
