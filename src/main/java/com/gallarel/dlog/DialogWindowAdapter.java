package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener to shut down the dialog cleanly if the
 * window is closed.
 */
final class DialogWindowAdapter extends WindowAdapter {
	private PageNarrationDialog dialog;

	DialogWindowAdapter(PageNarrationDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Focuses the narration label as soon as the window first opens.
	 */
	@Override
	public final void windowOpened(WindowEvent evt) {
		// Put the focus on the narration label as soon as the window opens.

		dialog.narrationLabel.requestFocus();
	}

	/**
	 * Closing the window also closes the player.
	 */
	@Override
	public final void windowClosing(WindowEvent e) {
		dialog.closePlayer();
	}
}
