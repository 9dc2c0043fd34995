/*
 * On every mouse drag, hands the pointer position to the selection overlay's constrainCursor, then
 * asks the overlay to refresh.
 */
package com.gallarel.dlog;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ImageDragListener extends MouseMotionAdapter {
	private SelectionOverlay canvas;
	
	ImageDragListener(SelectionOverlay canvas)
	{
		this.canvas = canvas;
	}
	
	public final void mouseDragged(MouseEvent event) {
		Point point = event.getPoint();
		
		canvas.constrainCursor(point);
		canvas.refresh();
	}
}
