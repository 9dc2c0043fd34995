package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open button of a gallery popup: dismisses the popup and runs the gallery's action.
 */
final class ActionForwarder implements ActionListener {
	private GalleryPanel panel;

	ActionForwarder(GalleryPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.dismiss(e);
	}
}
