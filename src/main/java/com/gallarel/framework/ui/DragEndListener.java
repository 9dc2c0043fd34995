/*
 * Ends a drag that started from the layout gallery's list. It finds the frame's DragGlassPane and
 * converts the drop location into that pane's coordinates. A failed drop animates the image back
 * to the drag origin; a successful drop hides the pane and clears the shared drag state.
 */
package com.gallarel.framework.ui;

import com.gallarel.ui.dnd.DragAnimator;
import com.gallarel.ui.dnd.DragGlassPane;
import com.gallarel.ui.dnd.DragState;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * <p>
 ***<br>
 * Finishes a drag from the layout gallery; a failed drop animates the image back
 ***<br>
 * </p>
 */

final class DragEndListener implements DragSourceListener {
	private LayoutGallery source;

	DragEndListener(LayoutGallery source) {
		this.source = source;
	}

	public final void dragEnter(DragSourceDragEvent dragSourceDragEvent) {}
	public final void dragExit(DragSourceEvent dragSourceEvent) {}
	public final void dragOver(DragSourceDragEvent dragSourceDragEvent) {}
	public final void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {}

	public final void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
		// Only acts when DragState records a drag from this gallery's list.
		if (!DragState.isActive(source.list)) {
			return;
		}

		DragState.setSource( null );

		JRootPane root = SwingUtilities.getRootPane( source.list );

		DragGlassPane glassPane = (DragGlassPane) root.getGlassPane();
		// The location is cloned because convertPointFromScreen changes the point in place.
		Point pt = (Point) dragSourceDropEvent.getLocation().clone();

		SwingUtilities.convertPointFromScreen( pt, glassPane );

		if ( !dragSourceDropEvent.getDropSuccess() ) {
			// A Swing Timer fires the DragAnimator about every 16 ms, moving the image from the
			// drop point back to dragOrigin.
			DragAnimator animator = new DragAnimator( glassPane, pt, source.dragOrigin );
			Timer timer = new Timer( 16, animator );
			timer.start();
		} else {
			glassPane.setPoint( pt );
			// Repaints the dirty area around the final point, then removes the image, hides the
			// pane and marks the drag inactive.
			Rectangle clipRect = glassPane.getDirtyBounds();
			glassPane.repaint( clipRect );
			glassPane.setImage( null, 0 );
			glassPane.setVisible(false);
			DragState.setActive( false );
		}
	}

}
