package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of a gallery popup: starts the collapse animation without running the gallery's
 * action.
 */
final class StartTimerListener implements ActionListener {
	private GalleryPanel panel;

	StartTimerListener(GalleryPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.collapseAnimator.start();
	}
}
