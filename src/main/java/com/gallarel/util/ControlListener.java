/*
 * Routes the gradient editor's control events to its preview. Action events from the add and
 * remove buttons add or remove a thumb; any other action source copies the reflect, repeat and
 * reverse selections onto the preview, and every action then fires a gradient change and refreshes
 * and repaints the preview. Item events switch radial mode from the style combo and refresh
 * without firing a change.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ControlListener implements ActionListener, ItemListener {
    
    private GradientEditorPanel owner;
    
    ControlListener(GradientEditorPanel owner) {
        this.owner = owner;
    }
    
	public final void actionPerformed(ActionEvent e) {
			if (e.getSource() == owner.addButton) {
              GradientEditorPanel.addThumb(owner);
            } else if (e.getSource() == owner.removeButton) {
              GradientEditorPanel.removeThumb(owner);
            } else {
              owner.preview.setReflect(owner.reflectRadio.isSelected());
              owner.preview.setRepeat(owner.repeatRadio.isSelected());
              owner.preview.setReverse(owner.reverseCheck.isSelected());
            }
            owner.fireGradientChanged();
            owner.refreshPreview();
            owner.preview.repaint();
		}

	public final void itemStateChanged(ItemEvent e) {
		// A combo box delivers a deselect and a select event per change, so this runs twice; both
		// runs read the current selection and give the same result.
		if (owner.styleCombo.getSelectedItem() == GradientType.Radial) {
			owner.preview.setRadial(true);
		  } else {
			owner.preview.setRadial(false);
		  }
		  owner.preview.update();
		  owner.refreshPreview();
		
	}
    
}
