/*
 * Action listener that sends every action event to the player's goToEnd call; the event itself is
 * not read.
 */
package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToEndListener implements ActionListener {
	
	private QuickTimePlayer controller;
	
	GoToEndListener(QuickTimePlayer queller) {
		this.controller = queller;
	}

	public final void actionPerformed(ActionEvent ae) {
		controller.goToEnd();
	}		

}
