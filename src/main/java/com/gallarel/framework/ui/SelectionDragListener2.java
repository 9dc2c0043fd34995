/*
 * Each drag passes the pointer to constrainPoint, refreshes the marquee bounds and shows its size
 * in the main window's status label. This happens only while the MarqueeSelectionController's
 * canvas reports itself suppressed.
 */
package com.gallarel.framework.ui;

import com.gallarel.framework.AppLauncher;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class SelectionDragListener2 extends MouseMotionAdapter {
	
	private MarqueeSelectionController selection;

	private SelectionDragListener2(MarqueeSelectionController selection, byte b) {
		super();
		this.selection = selection;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!(this.selection.getCanvas().isSuppressed())) {
			return;
		}
		this.selection.constrainPoint(e.getPoint());
		this.selection.refreshBounds();
		// Width and height are absolute differences, so dragging up or left still shows positive
		// sizes. Start (50, 40) and end (20, 10) give W:30 H:30.
		AppLauncher.mainWindow.getStatusLabel().setText("W:" + Math.abs(this.selection.endPoint.x - this.selection.startPoint.x) + " H:" + Math.abs(this.selection.endPoint.y - this.selection.startPoint.y));
	}
	
	SelectionDragListener2(MarqueeSelectionController selection) {
		this(selection, (byte) 0);
	}
}
