/*
 * On an action, hides the dialog and leaves its accepted flag untouched, whereas the confirm
 * listener sets that flag first.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Hides the preferences dialog.
final class DialogHideListener implements ActionListener {
	private PreferencesDialog dialog;
	
	DialogHideListener(PreferencesDialog newDialog) {
		this.dialog = newDialog;
	}

	public final void actionPerformed(ActionEvent evt) {
		this.dialog.setVisible(false);
    }
}
