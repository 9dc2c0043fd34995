/*
 * Marks the owning text-image dialog as confirmed, then hides it, so the flag is already true once
 * the dialog is hidden.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmActionListener implements ActionListener {
	private TextImageDialog owner;
	
	ConfirmActionListener(TextImageDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.confirmed = true;
		owner.setVisible(false);
	}

}
