/*
 * Closes the owning restore dialog and records whether the press counts as a confirmation.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener2 implements ActionListener {
	private RestoreXmlDialog owner;
	
	ConfirmListener2(RestoreXmlDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		// The confirmed flag is true only when a file is selected, so a press with no file closes
		// the dialog as a cancel.
		if(owner.selectedFile != null) {
			owner.confirmed = true;
		} else {
			owner.confirmed = false;
		}
		
		owner.setVisible(false);
	}
}
