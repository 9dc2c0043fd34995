package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Browse button of the import dialog: lets the user choose the project to import pages from.
 */
final class ActionTargetListener implements ActionListener {
	private ImportPageDialog owner;

	ActionTargetListener(ImportPageDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.chooseSourceProject();
	}
}
