/*
 * Sets the image dialog's accepted flag before hiding it, so the flag is in place once the dialog
 * closes.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOkListener implements ActionListener {
	private ImageDialog dialog;
	
	DialogOkListener(ImageDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		dialog.accepted = true;
		dialog.setVisible(false);
	}
}
