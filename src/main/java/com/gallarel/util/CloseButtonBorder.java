/*
 * Draws a round clear button with a white cross on the right side of a SearchField, only while the
 * field holds text and suppressAction is off.
 */
package com.gallarel.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.EmptyBorder;

final class CloseButtonBorder extends EmptyBorder {
	/**
	 * The color to paint the close button with.
	 */
	private static final Color FILL_COLOR = new Color(.7f, .7f, .7f);

	/**
	 * Constructor.
	 */
	CloseButtonBorder() {
		// Only the right inset is reserved, 15 pixels, one more than the 14-pixel button.
		super(0, 0, 0, 15);
	}

	@Override
	public final void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height) {
		// On any other component this cast throws ClassCastException.
		SearchField sf = (SearchField) c;

		if (!sf.suppressAction && sf.getText().length() != 0) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// paint the button
			int bx = x + width - 14;
			// Centres the 14-pixel circle vertically at the right edge; height 20 gives by = y +
			// 3.
			int by = y + (height - 14) / 2;
			// Darker gray while the field is being cleared.
			g2.setColor(sf.clearing ? Color.GRAY : FILL_COLOR);
			g2.fillOval(bx, by, 14, 14);

			// paint the x
			bx += 4;
			by += 4;
			g2.setColor(Color.WHITE);
			g2.drawLine(bx, by, bx + 5, by + 5);
			g2.drawLine(bx, by + 5, bx + 5, by);
		}
	}
}
