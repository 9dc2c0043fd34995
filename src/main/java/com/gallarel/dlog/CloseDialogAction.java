/*
 * Hides the background chooser dialog but sets neither `addRequested` nor `accepted`, unlike the
 * apply and confirm actions.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction implements ActionListener {
	private BackgroundChooserDialog dialog;
	CloseDialogAction(BackgroundChooserDialog dialog){
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
