package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing only hides the window, so the same dialog can be shown again.
 */
final class HideOnCloseListener extends WindowAdapter {
	private ImageFileChooserDialog2 window;

	HideOnCloseListener(ImageFileChooserDialog2 window) {
		this.window = window;
	}

	/**
	 * Hides the dialog instead of disposing it when closing.
	 */
	@Override
	public final void windowClosing(WindowEvent event) {
		window.setVisible(false);
	}
}
