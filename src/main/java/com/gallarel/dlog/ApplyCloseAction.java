package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Marks the dialog as applied and hides it.

final class ApplyCloseAction implements ActionListener {
	private BackgroundChooserDialog dialog;
	ApplyCloseAction(BackgroundChooserDialog dialog){
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e) {
		// addRequested is set before hiding, so callers see it once setVisible returns.
		dialog.addRequested = true;
		dialog.setVisible(false);
	}
}
