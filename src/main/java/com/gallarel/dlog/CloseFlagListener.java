/*
 * On any action, records acceptance on the owning font style dialog and then hides it.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseFlagListener implements ActionListener {
	private FontStyleDialog owner;
	
	CloseFlagListener(FontStyleDialog dialog) {
		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
	    // Set before hiding, so anything that reacts to the hide already sees the flag.
	    this.owner.accepted = true;
	    this.owner.setVisible(false);
	}
}
