package com.gallarel.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows the dialog again when it gets hidden, unless exiting or kept open.
 */
final class HiddenListener extends ComponentAdapter {
	private WizardRunner host;

	HiddenListener(WizardRunner host) {
		this.host = host;
	}

	@Override
	public final void componentHidden(ComponentEvent e) {
		// Both flags are read when the dialog is hidden. To let the dialog close, set one of them
		// before hiding it.
		if (host.exiting == false && host.owner.stopped == false) {
			host.dialog.setVisible(true);
		}
	}
}
