/*
 * Passes every action event it receives, unchanged, to submit on the NewProjectDialog given at
 * construction.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener5 implements ActionListener {
	private NewProjectDialog dialog;

	ForwardingActionListener5(NewProjectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.submit(e);
	}
}
