package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handling for moving and resizing a selection.
 */
public final class ResizeMouseListener extends MouseAdapter {
	private SelectionTransformer owner;

	public ResizeMouseListener(SelectionTransformer transformer) {
		super();
		this.owner = transformer;
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		// With exactly two handles, constrain the overlay.
		if (owner.handles != null && owner.handles.size() == 2) {
			owner.overlay.lineMode = true;
		}
		owner.overlay.flipped = false;

		// Find the active handle, if any
		owner.activeHandle = owner
				.findHandleAt(owner.canvas.unscalePoint(event.getPoint()));

		// Determine whether we're over a handle
		owner.overHandle = owner.isOverHandle(owner.canvas
				.unscalePoint(event.getPoint()), owner.activeHandle);
		// Only a press on a handle counts as constrained. mouseReleased resets the cursor only in
		// that case.
		owner.constrained = owner.activeHandle != null;
		owner.moving = false;

		// Get the initial point for the drag start.
		Point where = event.getPoint();
		owner.canvas.unscalePoint(where);
		owner.rotatePoint(where);
		owner.canvas.scalePoint(where);
		// A drag starts only on a handle or inside the current bounds. Otherwise no overlay is
		// added and the release does nothing but reset state.
		if (owner.constrained || (owner.bounds != null && owner.bounds.contains(where))) {
			owner.graphics = owner.canvas.getGraphics();
			// Index 0 places the overlay on top of the canvas's other children.
			owner.canvas.add(owner.overlay, 0);

			if (owner.activeHandle == null) { // Not over a handle
				// MOVE THE OBJECT. Start position is taken from the selected
				// bounds.
				owner.moving = true;
				owner.overlay.flipped = owner.disabled;
				owner.bounds = owner.canvas.scaleRect(owner.canvas
						.getSelectionBounds());
				// With no selected bounds, no drag begins, though the overlay is already added.
				if (owner.bounds != null) {
					where = event.getPoint();
					// The offset is the bounds origin minus the press point. For example, bounds
					// at (100,50) and a press at (130,70) give (-30,-20), so a pointer at (140,90)
					// maps to an origin at (110,70).
					owner.setOffset(new Point(owner.bounds.x - where.x,
							owner.bounds.y - where.y));
					where.translate(owner.offset.x, owner.offset.y);
					owner.beginDrag(where);
				}
			} else {
				// RESIZE THE OBJECT - the drag anchor depends on the active
				// handle; the slope is 0 unless control points are enabled.
				owner.slope = 0;
				owner.setOffset(new Point(0, 0));
				// Each handle kind fixes a different drag anchor: bottom-left, top-left, top-right
				// or bottom-right of the bounds. The slope is ±width/height only when enabled, so
				// 200x100 bounds give ±2.0. The division is done in double, so a zero height gives
				// infinity instead of throwing.
				switch (owner.activeHandle.index) {
				case 2:
					if (owner.enabled) {
						owner.slope = -((double) owner.bounds.width / owner.bounds.height);
					}
					// fall through
				case 1:
					owner
							.beginDrag(new Point(owner.bounds.x, owner.bounds.y
									+ owner.bounds.height));
					break;

				case 4:
					if (owner.enabled) {
						owner.slope = (double) owner.bounds.width
								/ owner.bounds.height;
					}
					// fall through
				case 3:
				case 5:
					owner.beginDrag(owner.bounds.getLocation());
					break;

				case 6:
					if (owner.enabled) {
						owner.slope = -((double) owner.bounds.width / owner.bounds.height);
					}
					// fall through
				case 7:
					owner.beginDrag(new Point(owner.bounds.x + owner.bounds.width, owner.bounds.y));
					break;

				case 8:
					if (owner.enabled) {
						owner.slope = (double) owner.bounds.width
								/ owner.bounds.height;
					}
					owner
							.beginDrag(new Point(owner.bounds.x
									+ owner.bounds.width, owner.bounds.y
									+ owner.bounds.height));
					break;

				default:
					break;
				}

				// If the rotate handle is active, save the current rotation.
				if (owner.isRotateHandle()) {
					// The rotation is saved at the start so a rotate drag works relative to it.
					owner.rotateAmount = owner.rotation;
				}
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		// Remove the drag image. Force it to draw one more time to blank it.
		if (owner.overlay.getParent() != null) {
			// The overlay has a parent only if mousePressed added it, i.e. a drag started.
			Point where = event.getPoint();
			where.translate(owner.offset.x, owner.offset.y);
			owner.rotatePoint(where);
			// The drag bounds are captured before moveTo and clear change the overlay.
			owner.savedBounds = owner.overlay.getFinalBounds();
			owner.overlay.dragTo(where);
			owner.overlay.clear();
			owner.canvas.remove(owner.overlay);

			// Remove a size label, if necessary.
			if (owner.layeredPane != null && owner.sizeLabel != null) {
				owner.layeredPane.remove(owner.sizeLabel);
				owner.layeredPane.repaint();
			}
		}

		// Apply the final transform and release the graphics.
		if (owner.graphics != null) {
			owner.notifyTransform();
			// graphics is checked again because notifyTransform runs in between.
			if (owner.graphics != null) {
				owner.graphics.dispose();
			}
			if (owner.constrained) {
				owner.component.setCursor(Cursor.getDefaultCursor());
			}
		}

		// Free resources.
		owner.graphics = null;
		// With graphics null, a release with no preceding drag applies no transform.
		owner.mode = Orientation.none;
	}	
}
