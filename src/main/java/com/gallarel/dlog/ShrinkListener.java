/*
 * Shrinks the displayed image by one step in each dimension, then updates the panel size so the
 * scroll pane relays out.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShrinkListener implements ActionListener {
	private HighResImageDialog owner;
	
	ShrinkListener(HighResImageDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		// The image shrinks only while at least one dimension stays at or above the viewport; for
		// example, 800x600 with step 100x75 in a 700x500 viewport gives 700x525, then stops.
		if(owner.imageBounds.width - owner.stepSize.width >= owner.scrollPane.getViewport().getWidth() ||
				owner.imageBounds.height - owner.stepSize.height >= owner.scrollPane.getViewport().getHeight()) {
			owner.imageBounds.width -= owner.stepSize.width;
			owner.imageBounds.height -= owner.stepSize.height;
			owner.imagePanel.repaint();
			// The preferred size and validate let the scroll pane recompute its scrollbars for the
			// new size.
			owner.imagePanel.setPreferredSize(owner.imageBounds.getSize());
			owner.imagePanel.setSize(owner.imageBounds.getSize());
			owner.scrollPane.validate();
		}
	}
}
