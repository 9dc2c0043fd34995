/*
 * Responds to any action by asking the owning album dialog to browse for a location; the event
 * itself is ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener {

	private NewAlbumDialog panel;

	ForwardingActionListener(NewAlbumDialog panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		panel.browseForLocation();
	}
	
}
