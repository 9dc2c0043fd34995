/*
 * Action listener that sets accepted on its SectionTreeDialog before hiding it, so the flag is
 * already set when the dialog's caller resumes.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SectionTreeAcceptListener implements ActionListener {
	
	private SectionTreeDialog dialog;

	SectionTreeAcceptListener(SectionTreeDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt) {
		dialog.accepted = true;
		dialog.setVisible(false);
	}

}
