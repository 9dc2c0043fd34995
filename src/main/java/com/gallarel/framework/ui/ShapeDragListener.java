/*
 * Handles drags for a SelectionTransformer. It shifts the pointer by the transformer's offset,
 * then moves the selection (with Shift locking one axis), rotates it from a rotate handle, or
 * passes the point to continueDrag. The status label shows the position, size or angle. Each drag
 * then refreshes the overlay and sets the cursor, and while moving it highlights a target under
 * the pointer.
 */
package com.gallarel.framework.ui;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public final class ShapeDragListener extends MouseMotionAdapter {
	
	private SelectionTransformer canvas;

	public ShapeDragListener(SelectionTransformer canvas) {
		super();
		this.canvas = canvas;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		// Until the transformer has a graphics object, drags do nothing.
		if (this.canvas.graphics == null) {
			return;
		}
		// ignore drags made with the middle or right button
		if (e.getModifiers() == (InputEvent.BUTTON2_MASK | InputEvent.CTRL_MASK) || e.getModifiers() == InputEvent.BUTTON2_MASK || e.getModifiers() == InputEvent.BUTTON3_MASK) {
			return;
		}
		final Point point = e.getPoint();
		point.translate(this.canvas.offset.x, this.canvas.offset.y);
		if (this.canvas.moving) {
			if (e.isShiftDown()) {
				// With Shift, the axis is picked once, from the larger of the anchor's horizontal
				// and vertical distance to the bounds origin, and kept until Shift is released.
				// Anchor (100, 50) and bounds (140, 60) give 40 > 10, so the axis is horizontal
				// and y is pinned to bounds.y. Equal distances leave no axis, so the next drag
				// picks again.
				if (this.canvas.mode == Orientation.none) {
					final int xdelta = Math.abs(this.canvas.anchor.x - this.canvas.bounds.x);
					final int ydelta = Math.abs(this.canvas.anchor.y - this.canvas.bounds.y);
					if (xdelta > ydelta) {
						this.canvas.mode = Orientation.horizontal;
					} else if (ydelta > xdelta) {
						this.canvas.mode = Orientation.vertical;
					}
				}
				if (this.canvas.mode == Orientation.vertical) {
					point.x = this.canvas.bounds.x;
				} else if (this.canvas.mode == Orientation.horizontal) {
					point.y = this.canvas.bounds.y;
				}
			} else {
				this.canvas.mode = Orientation.none;
			}
			AppLauncher.mainWindow.getStatusLabel().setText("X:" + point.x + " Y:" + point.y);
		} else {
			AppLauncher.mainWindow.getStatusLabel().setText("W:" + Math.abs(this.canvas.corner.x - this.canvas.anchor.x) + " H:" + Math.abs(this.canvas.corner.y - this.canvas.anchor.y));
		}
		if (this.canvas.activeHandle != null) {
			// With an active handle, the point is unscaled, rotated by rotatePoint and scaled
			// again, in that order.
			this.canvas.canvas.unscalePoint(point);
			this.canvas.rotatePoint(point);
			this.canvas.canvas.scalePoint(point);
		}
		if (this.canvas.isRotateHandle()) {
			// When anchor and corner coincide, the drag is continued and the angle and label
			// updated before the angle difference is taken.
			if (this.canvas.anchor.equals(this.canvas.corner)) {
				this.canvas.continueDrag(point);
				this.canvas.updateAngle();
				this.canvas.positionLabel(e.getPoint());
			}
			final double newAngle = this.canvas.angleTo(point);
			this.canvas.rotateAmount = (int) Math.round(newAngle - this.canvas.angle);
			// Wraps the difference into −180..180: a new angle of 350 against a start of 10 gives
			// 340, which becomes −20.
			if (this.canvas.rotateAmount > 180) {
				this.canvas.rotateAmount -= 360;
			} else if (this.canvas.rotateAmount < -180) {
				this.canvas.rotateAmount += 360;
			}
			this.canvas.overlay.setRotation(this.canvas.rotateAmount);
			this.canvas.sizeLabel.setText(this.canvas.rotateAmount + "");
		} else {
			this.canvas.continueDrag(point);
		}
		this.canvas.refreshOverlay();
		// The cursor goes on the canvas when the component is a PageCanvas or the pointer has left
		// the component's bounds. Otherwise it goes on the component.
		final Component c = (this.canvas.component instanceof PageCanvas || !this.canvas.component.getBounds().contains(e.getPoint())) ? this.canvas.canvas : this.canvas.component;
		this.canvas.applyCursor(c);
		if (this.canvas.moving) {
			this.canvas.highlightTarget(e.getPoint());
		}
	}
}
