/*
 * Routes a double click on whatever component it is attached to into the dialog's apply-button
 * action.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class DoubleClickListener2 extends MouseAdapter {

	private PhotoEffectsDialog target;

	public DoubleClickListener2(PhotoEffectsDialog target) {
		this.target = target;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Only a count of exactly 2 fires, so a triple click triggers the action once.
		if (e.getClickCount() == 2) {
			target.actionPerformed(new ActionEvent(target.applyButton,
					0, ""));
		}
	}

}
