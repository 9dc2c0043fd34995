package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupHideListener implements ActionListener {
	
	/**
	 * Popup whose hide animation is started on each event.
	 */
	private PopupPanel owner;
	
	
	PopupHideListener(PopupPanel parent) { 
		this.owner = parent;
	}

	/**
	 * Every event restarts the popup's hide animation, which must exist beforehand.
	 */
	public final void actionPerformed(ActionEvent e) {		
		owner.hideAnimator.start();
	}
}
