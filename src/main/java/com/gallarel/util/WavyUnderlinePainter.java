package com.gallarel.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Highlight painter that draws a wavy underline below the highlighted text.
 */
public final class WavyUnderlinePainter implements Highlighter.HighlightPainter {

	private Color color;

	public WavyUnderlinePainter(final SpellChecker spellChecker, final Color color) {
		this.color = color;
	}

	public final void paint(final Graphics g, final int startOffset, final int endOffset, final Shape bounds,
	        JTextComponent c) {
		TextUI ui = c.getUI();
		try {
			// Paint from the offset through to the endOffset.

			final Rectangle b0 = ui.modelToView(c, startOffset);
			final Rectangle b1 = ui.modelToView(c, endOffset);

			final Rectangle bounds2 = bounds.getBounds();
			final int x0 = b0.x;
			final int x1 = b1.x;

			final int topy0 = b0.y + b0.height;
			final int topy1 = b1.y + b1.height;
			final int gap = 3;
			// The squiggle starts 3 pixels above the bottom of the text row and drawSquiggle spans
			// from y to y + 2.
			final int y0 = topy0 - gap;
			final int y1 = topy1 - gap;

			g.setColor(color);

			// Same row gives one squiggle. Otherwise the first row runs to the right edge of
			// bounds, whole rows fill the gap, and the last row starts at the left edge.
			if (b0.y == b1.y) {
				drawSquiggle(g, x0, x1, y0);

			} else {
				final int bx1 = bounds2.x + bounds2.width;

				// line0 goes from offset to right side of window.
				drawSquiggle(g, x0, bx1, y0);

				// Fill in the double lines below, if needed.
				int dyFill = y0 + 1 + b0.height;
				while (dyFill < b1.y) {

					drawSquiggle(g, bounds2.x, bx1, dyFill - 1);
					dyFill += b0.height;
				}

				// line1 goes from left of window to the endOffset position.
				drawSquiggle(g, bounds2.x, x1, y1);
			}

		} catch (final BadLocationException ble) {
		}
	}

	private static void drawSquiggle(Graphics g, int x1, int x2, int y) {
		// Each pass draws a down stroke and an up stroke and advances 4 pixels: x1 = 10 draws from
		// 10 and 12, the next pass starts at 14. Stroke ends are clipped to x2.
		for (int x = x1; x < x2; x += 2) {
			g.drawLine(x, y, Math.min(x + 3 - 1, x2), y + 3 - 1);
			x += 2;
			g.drawLine(x, y + 3 - 1, Math.min(x + 3 - 1, x2), y);
		}
	}
}
