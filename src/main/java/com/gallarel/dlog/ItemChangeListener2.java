/*
 * Reapplies the text alignment on the font style dialog for every item event, whether an item was
 * selected or deselected.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener2 implements ItemListener {
	private FontStyleDialog owner;
	
	ItemChangeListener2(FontStyleDialog dialog) {
		super();
		
		this.owner = dialog;
	}
	
	public final void itemStateChanged(ItemEvent e) {
		this.owner.applyAlignment();
	}
}
