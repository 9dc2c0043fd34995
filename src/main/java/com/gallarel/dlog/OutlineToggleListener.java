/*
 * Copies the outline check box state into the edited object's outlineText property, then repaints
 * the dialog so the preview shows the change.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OutlineToggleListener implements ActionListener {
	private TextImageDialog owner;
	
	OutlineToggleListener(TextImageDialog owner1) {
		owner = owner1;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.originalObject.setBoolean("outlineText", owner.outlineCheckBox.isSelected());
		owner.repaint();
	}
}
