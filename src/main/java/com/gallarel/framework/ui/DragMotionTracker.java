package com.gallarel.framework.ui;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

/**
 * Update drag motion as the current item is moved.
 */
final class DragMotionTracker implements DragSourceMotionListener {
	private JList owner;

	public final void dragMouseMoved(DragSourceDragEvent event) {
		// Do nothing if this source component isn't being dragged.
		if (!DragState.isActive(owner)) {
			return;
		}

		// Update the location of the drag proxy.
		DragGlassPane glassPane = (DragGlassPane) SwingUtilities.getRootPane(owner)
				.getGlassPane();
		// The point is copied so the in-place screen conversion leaves the event's location
		// untouched.
		Point point = (Point) event.getLocation().clone();
		SwingUtilities.convertPointFromScreen(point, glassPane);
		glassPane.setPoint(point);
		// Only the dirty rectangle is repainted, not the whole glass pane.
		glassPane.repaint(glassPane.getDirtyBounds());
	}

	/**
	 * Constructor. Not public.
	 */
	DragMotionTracker(JList owner) {
		this.owner = owner;
	}
}
