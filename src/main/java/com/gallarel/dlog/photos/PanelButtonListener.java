/*
 * Relays a button press to chooseLocation on the ProjectNamePanel2 given at construction; the
 * event's details are not read.
 */
package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelButtonListener implements ActionListener {
	private ProjectNamePanel2 pane;
	PanelButtonListener(ProjectNamePanel2 projectNamePanel) {
		this.pane = projectNamePanel;
	}

	public final void actionPerformed(ActionEvent e) {
		pane.chooseLocation();
	}
}
