/*
 * Follows mouse motion during a drag from the photo list, moving the DragGlassPane's image to the
 * pointer and repainting only the area it touched.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 ***<br>
 * Moves the drag image on the glass pane while dragging from the photo list
 ***<br>
 * </p>
 */

final class DragMotionListener2 implements DragSourceMotionListener {

	private PhotoList list;

	DragMotionListener2(PhotoList list) {
		this.list = list;
	}

	public final void dragMouseMoved(DragSourceDragEvent dragSourceDragEvent) {
		// Motion events are ignored unless the shared DragState shows this list as the active drag
		// source.
		if (!DragState.isActive(list)) {
			return;
		}

		JRootPane root = SwingUtilities.getRootPane(list);
		DragGlassPane glassPane = (DragGlassPane) root.getGlassPane();
		// The screen location is cloned, then converted in place to glass pane coordinates.
		Point p = (Point) dragSourceDragEvent.getLocation().clone();
		SwingUtilities.convertPointFromScreen(p, glassPane);
		glassPane.setPoint(p);
		Rectangle clipRect = glassPane.getDirtyBounds();
		glassPane.repaint(clipRect);
	}
}
