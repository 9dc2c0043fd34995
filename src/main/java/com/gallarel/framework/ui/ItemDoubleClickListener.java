/*
 * On a mouse click with a click count of exactly 2, starts a ListClickTask that gets this
 * listener, the owning LayoutGallery host's frame and the event.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ItemDoubleClickListener extends MouseAdapter {
	
	final LayoutGallery tree;

	ItemDoubleClickListener(LayoutGallery owner) {
		super();
		tree = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			new ListClickTask(this, tree.host.getFrame(), e).start();
		}
	}
}
