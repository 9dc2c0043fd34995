/*
 * Ends a drag that the text art gallery's list started. On a failed drop it starts a timer-driven
 * DragAnimator toward the origin that DragStartListener saved. On a successful drop it clears and
 * hides the glass pane and marks the shared DragState inactive. It relies on DragStartListener
 * having made the list the active source and installed a DragGlassPane on the window.
 */
package com.gallarel.framework.ui;

import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.gallarel.ui.dnd.DragAnimator;
import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

/**
 * Finishes a drag from the text art gallery; a failed drop animates the image back.
 */
final class DragDropHandler implements DragSourceListener {
	private TextArtGallery gallery;

	DragDropHandler(TextArtGallery gallery) {
		this.gallery = gallery;
	}

	public final void dragDropEnd(DragSourceDropEvent event) {
		// Drags that this gallery's list did not start are left alone.
		if (!DragState.isActive(gallery.list)) {
			return;
		}
		// The source is cleared on both outcomes.
		DragState.setSource(null);
		DragGlassPane glassPane = (DragGlassPane) SwingUtilities.getRootPane(gallery.list).getGlassPane();
		// Converting a copy leaves the event's own point untouched.
		Point p = (Point) event.getLocation().clone();
		SwingUtilities.convertPointFromScreen(p, glassPane);
		if (!event.getDropSuccess()) {
			// Ticks a DragAnimator every 16 ms, carrying the drop point and the origin saved when
			// the drag started.
			new Timer(16, new DragAnimator(glassPane, p, gallery.dragOrigin)).start();
		} else {
			// Repaints around the final point before the image is removed.
			glassPane.setPoint(p);
			glassPane.repaint(glassPane.getDirtyBounds());
			glassPane.setImage(null, 0);
			glassPane.setVisible(false);
			DragState.setActive(false);
		}
	}

	/**
	 * The other drag callbacks need no work here.
	 */
	public final void dragEnter(DragSourceDragEvent event) { }

	public final void dragExit(DragSourceEvent event) { }

	public final void dragOver(DragSourceDragEvent event) { }

	public final void dropActionChanged(DragSourceDragEvent event) { }
}
