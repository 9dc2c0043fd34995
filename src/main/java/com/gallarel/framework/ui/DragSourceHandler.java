/*
 * Finishes a drag that an EmbellishmentList started, using the shared DragState and the
 * DragGlassPane on the list's root pane. On a failed drop it starts a timer that animates the
 * dragged image from the drop point back to the list's recorded dragStart. On a successful drop it
 * clears and hides the glass pane at once. The other drag callbacks do nothing.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragAnimator;
import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

final class DragSourceHandler implements DragSourceListener {
	
	private EmbellishmentList list;

	private DragSourceHandler(EmbellishmentList list, byte b) {
		this.list = list;
	}

	@Override
	public final void dragDropEnd(DragSourceDropEvent dsde) {
		// When DragState reports no active drag for this list, no cleanup is done.
		if (!DragState.isActive(this.list)) {
			return;
		}
		DragState.setSource(null);
		DragGlassPane glassPane = (DragGlassPane) SwingUtilities.getRootPane(this.list).getGlassPane();
		// The location is cloned because convertPointFromScreen rewrites the point in place. The
		// conversion turns screen coordinates into glass-pane coordinates.
		Point dropPoint = (Point) dsde.getLocation().clone();
		SwingUtilities.convertPointFromScreen(dropPoint, glassPane);
		if (!dsde.getDropSuccess()) {
			// The timer fires every 16 ms, about sixty ticks a second. This path returns without
			// clearing the glass pane or the active flag.
			Timer timer = new Timer(16, new DragAnimator(glassPane, dropPoint, this.list.dragStart));
			timer.start();
			return;
		}
		glassPane.setPoint(dropPoint);
		glassPane.repaint(glassPane.getDirtyBounds());
		// The image is cleared and the pane hidden, and then the drag is marked inactive, so
		// ListDragGestureListener will accept a new gesture.
		glassPane.setImage(null, 0);
		glassPane.setVisible(false);
		DragState.setActive(false);
	}
	
	@Override
	public final void dragEnter(DragSourceDragEvent dsde) {
	}
	
	@Override
	public final void dragExit(DragSourceEvent dse) {
	}
	
	@Override
	public final void dragOver(DragSourceDragEvent dsde) {
	}
	
	@Override
	public final void dropActionChanged(DragSourceDragEvent dsde) {
	}
	
	DragSourceHandler(EmbellishmentList list) {
		this(list, (byte) 0);
	}
}
