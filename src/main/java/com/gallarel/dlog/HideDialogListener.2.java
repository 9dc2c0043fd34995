package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDialogListener implements ActionListener {
	private HighResImageDialog owner;
	
	HideDialogListener(HighResImageDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Hides the dialog without any further action.
	 */
	public final void actionPerformed(ActionEvent evt) {
		owner.setVisible(false);
	}
}
