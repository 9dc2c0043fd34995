/*
 * Hands each action event, unchanged, to the owning album dialog's submit method; the listener
 * keeps no state of its own.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {

	private NewAlbumDialog panel;

	DelegatingActionListener(NewAlbumDialog panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		panel.submit(actionEvent);
	}
	
}
