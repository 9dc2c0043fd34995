package com.gallarel.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

final class OverlayPainter extends JComponent {
	final ComponentOverlay owner;
	private int layer;

	OverlayPainter(ComponentOverlay owner) {
		this.owner = owner;
	}

	/**
	 *	Set the JLayeredPane layer.
	 *
	 */
	public final void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * Returns this component's layer.
	 *
	 */
	public final int getLayer() {
		return layer;
	}

	public String toString() {
		return "Painter for " + owner;
	}

	public final void paint(Graphics g) {
		// Nothing is painted while the decorated component is not showing.
		if (!owner.component.isShowing()) {
			return;
		}

		// split the job to the owner part
		Graphics2D g2 = (Graphics2D) g;
		AffineTransform originalTransform = g2.getTransform();

		try {
			// The transform is restored in finally, so an exception in paint2 does not leave the
			// Graphics shifted.
			g2.translate(-owner.offset.x, -owner.offset.y);
			// now paints
			owner.paint2(g);
		} finally {
			// restore the original transform
			g2.setTransform(originalTransform);
		}
	}

	/**
	 * Delegates to the owner, so the tooltip ignores the mouse location.
	 */
	public final String getToolTipText(MouseEvent event) {
		// delegate to the owner
		return owner.getToolTipText();
	}
}
