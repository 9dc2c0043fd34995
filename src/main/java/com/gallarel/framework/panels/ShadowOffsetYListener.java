/*
 * Writes the shadow Y offset spinner's value into the art object's offsety property after posting
 * an undoable edit, then flags the page as changed and refreshes the views.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.TextStyleController;
import com.gallarel.undo.PropertyChangeEdit;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShadowOffsetYListener implements ChangeListener 				      
{
	private TextArtControls owner;

	ShadowOffsetYListener(TextArtControls artControls) {
		owner = artControls;
	}

	public final void stateChanged(ChangeEvent changeEvent) { 	
		// The model is left untouched while the edit lock is held, so spinner updates made under
		// that lock are not written back.
		if (!TextStyleController.instance.isEditLocked()) {
			
			// The previous value is captured before setInt overwrites it, so undo can put it back.
			String old = owner.artObject.getProperty("offsety");
			owner.context.getUndoSupport().postEdit(new PropertyChangeEdit(owner.artObject,  "Shadow Offset", "offsety",  old));
			
			Integer previousShadowOffsetY = (Integer) owner.offsetYSpinner.getValue();
			owner.artObject.setInt("offsety", previousShadowOffsetY.intValue());	
			
			owner.artObject.getPage().changed = true;
			owner.context.refresh();
			owner.context.getPrimaryView().refresh();
		}
	}	
}
