package com.gallarel.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds the shape named by the chosen menu item's action command to the current page.
 */
final class ShapeItemListener implements ActionListener {
	private AddShapeAction action;

	ShapeItemListener(AddShapeAction action) {
		this.action = action;
	}

	public final void actionPerformed(ActionEvent e) {
		action.addShape(e.getActionCommand(), null);
	}
}
