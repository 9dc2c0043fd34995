/*
 * Turns mouse gestures on a list into calls on a ListDragHandler. A press records the start point,
 * and nothing is sent to the handler until the mouse has been dragged past a small threshold.
 * startDrag then gets the press point, each later move goes to dragTo, and the release calls drop.
 * Leaving the component mid-drag clears the drop index, and coming back restores it.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.ListDragHandler;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class DragSelectionListener extends MouseInputAdapter {
	private ListDragHandler selector;
	/**
	 * Set from the moment the threshold is crossed until release. Every handler call is gated on
	 * it, so a plain click never reaches the handler.
	 */
	private boolean dragging;
	private Point dragStart;

	public DragSelectionListener(
											ListDragHandler listdnd) {
		selector = listdnd;
	}

	@Override
	public final void mouseMoved(MouseEvent mouseevent) {
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		dragStart = mouseevent.getPoint();
	}

	@Override
	public final void mouseReleased(MouseEvent mouseevent) {
		if (dragging) {
			selector.drop(mouseevent.getPoint());
			dragging = false;
		}
	}

	@Override
	public final void mouseDragged(MouseEvent mouseevent) {
		if (!dragging) {
			Point point = mouseevent.getPoint();
			if (isBeyondDragThreshold(point)) {
				// The drag begins at the press point, not the current point, so the handler sees
				// where the gesture started.
				selector.startDrag(dragStart);
				dragging = true;
			}
		}
		if (dragging) {
			selector.dragTo(mouseevent.getPoint());
		}
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		if (dragging) {
			// Leaving clears the drop target with -1. Re-entering restores it through dragTo.
			selector.setDropIndex(-1);
		}
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		if (dragging) {
			selector.dragTo(mouseevent.getPoint());
		}
	}

	// A drag starts only once the mouse has moved more than 5 pixels from the press point
	private boolean isBeyondDragThreshold(Point point) {
		int deltaX = Math.abs(dragStart.x - point.x);
		int deltaY = Math.abs(dragStart.y - point.y);

		// From (10,10) to (13,14) the deltas are 3 and 4, giving a distance of 5, which is not
		// beyond the threshold. One more pixel of movement starts the drag.
		double distance = 
			Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		return distance > 5D;
	}
}
