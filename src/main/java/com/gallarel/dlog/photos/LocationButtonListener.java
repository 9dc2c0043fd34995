/*
 * Relays a button press to chooseLocation on the ProjectNamePanel given at construction; the event
 * itself is not read.
 */
package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LocationButtonListener implements ActionListener {
	private ProjectNamePanel pane;
	LocationButtonListener(ProjectNamePanel pane) {
		this.pane = pane;
	}

	public final void actionPerformed(ActionEvent e) {
		pane.chooseLocation();
	}
}
