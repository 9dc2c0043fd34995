/*
 * Re-checks after each key release whether the dialog's name field holds any text, even just
 * spaces, and enables OK only then.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ButtonEnablingKeyAdapter extends KeyAdapter {

	private NewAlbumDialog panel;

	ButtonEnablingKeyAdapter(NewAlbumDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent keyEvent) {
		panel.okButton.setEnabled(panel.nameField.getText().length() > 0);
	}
}
