package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//enables OK once the name field is not empty
final class OkButtonEnabler extends KeyAdapter {
	private NewProjectDialog dialog;

	OkButtonEnabler(NewProjectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Runs on key release, after the key has changed the text. Untrimmed, so a lone space enables
	 * OK.
	 */
	@Override
	public final void keyReleased(KeyEvent e) {
		this.dialog.okButton.setEnabled(this.dialog.nameField.getText().length() > 0);
	}
}
