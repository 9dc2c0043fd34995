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

/**
 * class GlassPaneDragListener
 */
final class GlassPaneDragListener implements DragSourceListener {

	/**
	 * the list that is used for the actual drag
	 */
	private PhotoList owner;

	/**
	 * Constructs a listener that finishes the glass pane drag of the given
	 * list.
	 * 
	 * @param visor
	 *            The list being dragged from
	 */
	GlassPaneDragListener(final PhotoList visor) {
		this.owner = visor;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void dragDropEnd(final DragSourceDropEvent argDSDE) {
		// Drops are ignored unless this list owns the active glass pane drag.
		if (!DragState.isActive(this.owner)) {
			return;
		}

		DragState.setSource(null);
		final DragGlassPane glass = (DragGlassPane) SwingUtilities.getRootPane(this.owner).getGlassPane();

		// convertPointFromScreen changes the point in place, so a copy keeps the event's location
		// untouched.
		final Point dropPoint = (Point) argDSDE.getLocation().clone();
		SwingUtilities.convertPointFromScreen(dropPoint, glass);

		if (!argDSDE.getDropSuccess()) {

			// Reverse animate to the original drag point
			final Timer animateTimer = new Timer(1000 / 60, new DragAnimator(glass, dropPoint, this.owner.dragPoint));
			animateTimer.start();

		} else {

			// Place the image at the drop location
			glass.setPoint(dropPoint);
			// The image is shown at the drop point before it is removed below.
			glass.repaint(glass.getDirtyBounds());

			// remove the image from the glass pane
			glass.setImage(null, 0);
			glass.setVisible(false);
			DragState.setActive(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void dragEnter(final DragSourceDragEvent argDSDE) {
		// nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	public final void dragExit(final DragSourceEvent argDSE) {
		// nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	public final void dragOver(final DragSourceDragEvent argDSDE) {
		// nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	public final void dropActionChanged(final DragSourceDragEvent argDSDE) {
		// nothing to do
	}
}
