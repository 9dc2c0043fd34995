/*
 * Turns opacity slider moves into undoable changes on the panel's stamp. Nothing happens while the
 * panel is updating itself, and the text field follows every value during a drag. The stamp
 * changes only when the drag ends with a value different from the stored one; it is then marked on
 * its page, and the view and window refresh.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

final class OpacityEditListener implements ChangeListener
 {

	private TransformControlPanel panel;

	OpacityEditListener(TransformControlPanel p) 
	 {
		panel = p;
	}

	public final void stateChanged( ChangeEvent ev) 
	 {
		
		JSlider slider = (JSlider)ev.getSource();

		// get new selection
		int newValue = slider.getValue(); 
	
		// ignore changes while the panel is updating itself
		if (panel.updating) 
			return;

		// notify
		panel.opacityField.setText(String.valueOf(newValue));

		if (slider.getValueIsAdjusting()) 
			return;
				
		float curValue = panel.stamp.opacity;
		// The slider works in percent and the stamp stores a fraction, so 75 becomes 0.75; a value
		// equal to the stored one posts no edit.
		float ratio = newValue / 100.0f;
		if (ratio != curValue)
		 {
		 	// The edit captures the old opacity before setOpacity overwrites it.
		 	UndoableEdit edit = new com.gallarel.undo.OpacityEdit(panel.stamp, curValue);
		 	AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
	
			// update item in panel
			panel.stamp.setOpacity(ratio);
			
			// flag item as dirty
			panel.stamp.getPage().changed = true;
			
			// refresh
			AppLauncher.mainWindow.getPrimaryView().repaint();
			
			// update ui
			AppLauncher.mainWindow.refresh();
		 }
 	}

 }
