/*
 * Sends each action event to the MatteDialog given at construction, which then chooses a color.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener2 implements ActionListener {
	private MatteDialog target;

	ForwardingActionListener2(MatteDialog target) {
		this.target = target;
	}

	public final void actionPerformed(ActionEvent evt) {
		// The event itself is not passed on.
		target.chooseColor();
	}
}
