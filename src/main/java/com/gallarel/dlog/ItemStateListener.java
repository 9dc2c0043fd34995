/*
 * Calls applyAlignment on the font style dialog for each item event, whatever the item's new
 * state.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemStateListener implements ItemListener {
	private FontStyleDialog owner;
	
	ItemStateListener(FontStyleDialog dialog) {
		super();
		
		this.owner = dialog;
	}

	public final void itemStateChanged(ItemEvent e) {
		this.owner.applyAlignment();
	}
}
