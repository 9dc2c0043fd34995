package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of a gallery popup: starts the collapse animation without running the gallery's
 * action.
 */
final class CollapsePopupListener implements ActionListener {
	private GalleryPanel panel;

	CollapsePopupListener(GalleryPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.collapseAnimator.start();
	}
}
