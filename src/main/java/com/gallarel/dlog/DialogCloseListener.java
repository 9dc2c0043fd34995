/*
 * Hides the owning image dialog when its action fires, leaving the dialog's accepted flag as it
 * was.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
	private ImageDialog dialog;
	
	DialogCloseListener(ImageDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
