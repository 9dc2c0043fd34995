/*
 * On any action, sets the accepted flag of the preferences dialog and then hides it.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmActionListener2 implements ActionListener {
	private PreferencesDialog dialog;

	ConfirmActionListener2(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// Set before hiding, so the flag is already in place once the dialog closes.
		this.dialog.accepted = true;
		this.dialog.setVisible(false);
	}
}
