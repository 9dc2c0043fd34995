/*
 * Action adapter for a NewProjectDialog: every event it receives triggers the same browse call,
 * whatever its source, and the event itself is not passed on.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the action to the dialog's browseForLocation().
 */
final class DelegatingActionListener3 implements ActionListener {
	private NewProjectDialog dialog;

	DelegatingActionListener3(NewProjectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.browseForLocation();
	}
}
