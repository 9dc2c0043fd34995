package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Marks the dialog as accepted and hides it.

final class ConfirmCloseAction implements ActionListener {
	private BackgroundChooserDialog dialog;
	ConfirmCloseAction(BackgroundChooserDialog dialog){
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e) {
		// Accepted is set before hiding, so callers see it once setVisible returns.
		dialog.accepted = true;
		dialog.setVisible(false);
	}
}
