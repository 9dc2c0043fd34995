/*
 * Passes each change event straight to the MatteDialog's onSizeChanged handler.
 */
package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ForwardingChangeListener implements ChangeListener {
	/**
	 * Set once at construction.
	 */
	private MatteDialog target;

	ForwardingChangeListener(MatteDialog target) {
		this.target = target;
	}

	public final void stateChanged(ChangeEvent evt) {
		target.onSizeChanged(evt);

	}
}
