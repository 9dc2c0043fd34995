/*
 * Hides the owning shape-image dialog when the bound action fires, without disposing it.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	private ShapeImageDialog owner;
	
	CloseListener(ShapeImageDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		owner.setVisible(false);
	}
}
