package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A small listener to trigger choosing a file when a user
 * presses enter.
 */
final class EnterKeyAdapter extends KeyAdapter {
	private PageNarrationDialog dialog;

	EnterKeyAdapter(PageNarrationDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// The event is consumed so the Enter press goes no further.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
			dialog.chooseFile();
		}

	}
}
