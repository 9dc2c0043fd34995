/*
 * Forwards every change event it receives, unchanged, to the opacityChanged method of the owning
 * preferences dialog.
 */
package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeDelegateListener implements ChangeListener {
	private PreferencesDialog owner;
	
	ChangeDelegateListener(PreferencesDialog dialog) {
		this.owner = dialog;
	}

	public final void stateChanged(ChangeEvent e) {
		this.owner.opacityChanged(e);
	}
}
