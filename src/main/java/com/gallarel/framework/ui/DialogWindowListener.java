/*
 * Keeps an OverlayDialog's overlay in step with its window by hiding the overlay when the window
 * is closing or has closed.
 */
package com.gallarel.framework.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {
	
	private OverlayDialog dialog;
	
	DialogWindowListener(OverlayDialog overlayDialog) {
		this.dialog = overlayDialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		this.dialog.overlay.setVisible(false);
	}
	
	@Override
	public final void windowClosed(WindowEvent e) {
		// This check skips a second hide when windowClosing has already hidden the overlay.
		if (this.dialog.overlay.isVisible()) {
			this.dialog.overlay.setVisible(false);
		}
	}
}
