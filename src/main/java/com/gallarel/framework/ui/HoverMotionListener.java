/*
 * On each mouse move over an AlbumSelector3D, sets its scroll offset and its scale, then flags a
 * relayout and repaints.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class HoverMotionListener extends MouseMotionAdapter {
	
	private AlbumSelector3D view;

	private HoverMotionListener(AlbumSelector3D view, byte b) {
		super();
		this.view = view;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		if (this.view.layout == null) {
			return;
		}
		this.view.offset = this.view.getScrollPosition(e);
		// The scale is 1 at half the item height and falls off linearly. With itemHeight 100, y 25
		// gives 1 − 25/50 = 0.5, and y 150 gives −1, which is clamped to 0.
		this.view.scale = 1.0 - Math.abs(e.getY() - this.view.itemHeight / 2.0) / (this.view.itemHeight / 2.0);
		if (this.view.scale < 0.0) {
			this.view.scale = 0.0;
		}
		this.view.needsLayout = true;
		this.view.repaint();
	}
	
	HoverMotionListener(AlbumSelector3D view) {
		this(view, (byte) 0);
	}
}
