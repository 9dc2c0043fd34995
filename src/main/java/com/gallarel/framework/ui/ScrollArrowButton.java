/*
 * Draws an arrow and scrolls the ArrowScrollPane's viewport with it. A left-button press scrolls
 * one unit at once, then gives the scroller's shared repeat action the direction and restarts the
 * shared repeat timer. Releasing the button stops that timer. The label text sets the direction:
 * "Up" and "Left" scroll back, and any other text scrolls forward.
 */
package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Arrow label that scrolls the scroller's viewport one unit per press and keeps scrolling while
 * held. A VERTICAL orientation is vertical; any other value is horizontal.
 */
final class ScrollArrowButton extends JLabel implements MouseListener {
	
	/**
	 * This flag is separate from Component.isEnabled. Painting, presses, entry and exit check only
	 * this flag.
	 */
	boolean enabled;
	private int orientation;
	private ArrowScrollPane scroller;

	public ScrollArrowButton(ArrowScrollPane scroller, String name, int orientation) {
		super(name);
		this.enabled = true;
		this.scroller = scroller;
		this.orientation = orientation;
		addMouseListener(this);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}
	
	/**
	 * Repaints at once, so a disabled arrow stops being drawn right away.
	 */
	public final void setActive(boolean active) {
		this.enabled = active;
		repaint();
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		if (!this.enabled) {
			return;
		}
		final Icon icon = this.getIcon();
		// An icon, when set, replaces the drawn arrow and is centered inside the insets. For
		// example, width 20 with insets of 2 gives a center of 10, so an 8-pixel icon is drawn at
		// x 6.
		if (icon != null) {
			final int width = this.getWidth() - (this.getInsets().left + this.getInsets().right);
			final int centeredX = this.getInsets().left + width / 2;
			final int height = this.getHeight() - (this.getInsets().top + this.getInsets().bottom);
			final int centeredY = this.getInsets().top + height / 2;
			icon.paintIcon(this, g, centeredX - icon.getIconWidth() / 2, centeredY - icon.getIconHeight() / 2);
			return;
		}
		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(this.getForeground());
		if (this.orientation == SwingConstants.VERTICAL) {
			final int width = this.getWidth() - (this.getInsets().left + this.getInsets().right);
			final int centeredX = this.getInsets().left + width / 2;
			final int height = this.getHeight() - (this.getInsets().top + this.getInsets().bottom);
			// The half-width of the triangle's base is the inner height times the scroller's
			// integer sizeScale. An inner height of 12 with sizeScale 1 gives 12.
			final int offset = height * this.scroller.sizeScale;
			// Any text other than "Up" draws a downward arrow: the base is on the top inset and
			// the point is at the inner height. "Up" swaps them.
			if (!"Up".equals(this.getText())) {
				g.fillPolygon(new int[] { centeredX - offset, centeredX, centeredX + offset }, new int[] { this.getInsets().top, height, this.getInsets().top }, 3);
			} else {
				g.fillPolygon(new int[] { centeredX - offset, centeredX, centeredX + offset }, new int[] { height, this.getInsets().top, height }, 3);
			}
		} else {
			final int heightMinusInsets = this.getHeight() - (this.getInsets().top + this.getInsets().bottom);
			final int centerByInsets = this.getInsets().top + heightMinusInsets / 2;
			// Horizontal arrows are 14 pixels deep, and their half-height is 26% of the full
			// height, rounded. A height of 20 gives round(5.2) = 5, so the triangle is 10 pixels
			// tall.
			final int halfHeight = Math.round(this.getHeight() * 0.26f);
			// "Left" points at the left inset. Any other text draws a right-pointing arrow against
			// the right inset.
			if ("Left".equals(this.getText())) {
				g.fillPolygon(new int[] { this.getInsets().left + 14, this.getInsets().left, this.getInsets().left + 14 }, new int[] { centerByInsets - halfHeight, centerByInsets, centerByInsets + halfHeight }, 3);
			} else {
				g.fillPolygon(new int[] { this.getWidth() - this.getInsets().right - 14, this.getWidth() - this.getInsets().right, this.getWidth() - this.getInsets().right - 14 }, new int[] { centerByInsets - halfHeight, centerByInsets, centerByInsets + halfHeight }, 3);
			}
		}
	}
	
	/**
	 * Moves the view position by the unit increment of the matching scroll bar. Going back, it
	 * clamps at the bar's minimum. Going forward, it clamps so the extent's far edge meets the
	 * view's edge. For example, view height 500, extent 200 and y 290 plus an increment of 16 give
	 * 306; since 506 ≥ 500, y becomes 300.
	 */
	protected final void scrollBy(final int direction) {
		final Point p = this.scroller.scrollPane.getViewport().getViewPosition();
		if (direction < 0) {
			if (this.orientation == SwingConstants.VERTICAL) {
				p.y -= this.scroller.scrollPane.getVerticalScrollBar().getUnitIncrement(direction);
				if (p.y <= this.scroller.scrollPane.getVerticalScrollBar().getMinimum()) {
					p.y = this.scroller.scrollPane.getVerticalScrollBar().getMinimum();
				}
			} else {
				p.x -= this.scroller.scrollPane.getHorizontalScrollBar().getUnitIncrement(direction);
				if (p.x <= this.scroller.scrollPane.getHorizontalScrollBar().getMinimum()) {
					p.x = this.scroller.scrollPane.getHorizontalScrollBar().getMinimum();
				}
			}
		} else {
			if (this.orientation == SwingConstants.VERTICAL) {
				p.y += this.scroller.scrollPane.getVerticalScrollBar().getUnitIncrement(direction);
				if (p.y + this.scroller.scrollPane.getViewport().getExtentSize().getHeight() >= this.scroller.view.getHeight()) {
					p.y = this.scroller.view.getHeight() - this.scroller.scrollPane.getViewport().getExtentSize().height;
				}
			} else {
				p.x += this.scroller.scrollPane.getHorizontalScrollBar().getUnitIncrement(direction);
				if (p.x + this.scroller.scrollPane.getViewport().getExtentSize().getWidth() >= this.scroller.view.getWidth()) {
					p.x = this.scroller.view.getWidth() - this.scroller.scrollPane.getViewport().getExtentSize().width;
				}
			}
		}
		this.scroller.scrollPane.getViewport().setViewPosition(p);
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		if (!this.enabled) {
			return;
		}
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		// Text other than "Up" or "Left" counts as forward (+1).
		final int direction = this.getText().equals("Up") || this.getText().equals("Left") ? -1 : 1;
		this.scrollBy(direction);
		(this.scroller.repeatTimer).stop();
		(this.scroller.repeatAction).direction = direction;
		(this.scroller.repeatTimer).start();
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		(this.scroller.repeatTimer).stop();
	}
	
	@Override
	public final void mouseEntered(MouseEvent e) {
		// A disabled arrow gets no hand cursor and no highlight.
		if (!this.enabled) {
			return;
		}
		final Component comp = (Component) e.getSource();
		comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Entry shows a brighter form of the scroller's highlight color. Exit sets arrowColor, not
		// whatever color the label had before.
		comp.setForeground(this.scroller.arrowHighlightColor.brighter());
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {
		// If the arrow is disabled while the pointer is over it, leaving keeps the hand cursor and
		// the highlight.
		if (!this.enabled) {
			return;
		}
		final Component comp = (Component) e.getSource();
		comp.setCursor(Cursor.getDefaultCursor());
		comp.setForeground(this.scroller.arrowColor);
	}
}
