/*
 * Hides the font style dialog on any action without touching its accepted flag, unlike the
 * accepting listener.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogHideActionListener implements ActionListener {
	private FontStyleDialog owner;
	
	DialogHideActionListener(FontStyleDialog dialog) {
		super();
		
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
	    this.owner.setVisible(false);
	}
}
