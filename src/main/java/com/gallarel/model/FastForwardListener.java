/*
 * Action listener that passes each action event on to the player's fastForward call; the event's
 * own contents go unused.
 */
package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FastForwardListener implements ActionListener {
	
	private QuickTimePlayer controller;
	
	FastForwardListener(QuickTimePlayer queller) {
		this.controller = queller;
	}

	public final void actionPerformed(ActionEvent ae) {
		controller.fastForward();
	}

}
