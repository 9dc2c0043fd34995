package com.gallarel.framework.ui;

/**
 * Opens the gallery's popup by starting its expand animation, unless it is already shown.
 */
final class ExpandPopupRunnable implements Runnable {
	private GalleryPanel panel;

	ExpandPopupRunnable(GalleryPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		// Galleries without buttons have no popup to open.
		if (panel.expandAnimator != null && !panel.shown && !panel.expandAnimator.isRunning()) {
			panel.shown = true;
			panel.expandAnimator.start();
		}
	}
}
