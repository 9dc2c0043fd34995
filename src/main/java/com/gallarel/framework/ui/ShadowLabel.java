package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JLabel;

import org.jdesktop.fuse.ResourceInjector;

/**
 * class ShadowLabel - A JLabel with a softer drop-shadow font
 */
public final class ShadowLabel extends JLabel {

	/**
	 * The color of the text
	 */
	private Color textColor;
	/**
	 * The color of the shadow
	 */
	private Color shadowColor;

	/**
	 * Constructor
	 * 
	 * @param argText
	 *            The text associated with this label
	 */
	public ShadowLabel(final String argText) {
		// Resources are injected after the JLabel is constructed, so injected values apply to the
		// finished label.
		super(argText);
		ResourceInjector.get().inject(this);
	}

	/**
	 * Set the text color for the label
	 * 
	 * @param argTextColor
	 *            The new text color
	 */
	public final void setTextColor(final Color argTextColor) {
		this.textColor = argTextColor;
	}

	/**
	 * Set the shadow color for the label
	 * 
	 * @param argShadowColor
	 *            The new shadow color
	 */
	public final void setShadowColor(final Color argShadowColor) {
		this.shadowColor = argShadowColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void paintComponent(final Graphics argGfx) {
		final Graphics2D g2d = (Graphics2D) argGfx;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		final Map desktopHints = (Map) toolkit.getDesktopProperty("awt.font.desktophints");

		if (desktopHints != null) {
			g2d.addRenderingHints(desktopHints);
		}

		// Opacity of the centre copy, and a factor in how fast the halo fades with distance.
		final float alpha = 0.8f;
		// Shadow radius in pixels. With 3 the loop below draws the text 7 x 7 = 49 times.
		final int shadow = 3;

		final Graphics2D gfx = g2d;
		final ShadowLabel label = this;
		final Composite oldComposite = gfx.getComposite();

		float outerAlpha = 1.0f;
		// Only an SRC_OVER composite's alpha is carried into the shadow, so a fading parent also
		// fades the halo. Any other composite is treated as fully opaque.
		if (oldComposite instanceof AlphaComposite && ((AlphaComposite) oldComposite).getRule() == AlphaComposite.SRC_OVER) {
			outerAlpha = ((AlphaComposite) oldComposite).getAlpha();
		}

		// Establish font
		gfx.setFont(label.getFont());

		// Determine font dimensions and layout
		final FontMetrics fontMetrics = gfx.getFontMetrics();
		final int fontAscent = fontMetrics.getAscent();
		final int fontHeight = fontMetrics.getHeight();
		// Centres the glyphs vertically. For example, height 16 and ascent 12 give (16 - 12) / 2 =
		// 2.
		final int midOffset = (fontHeight - fontAscent) / 2;

		// Start from origin, font is naturally offset to baseline
		gfx.setColor(label.shadowColor);
		final double xOffset = label.getInsets().left + 2.0;
		// The shadow radius is subtracted because every drawString below adds it back. The net
		// baseline is 2 + midOffset + ascent.
		final double yOffset = 2.0 + midOffset - shadow;
		gfx.translate(xOffset, yOffset);

		// Overprint the same text at every offset within the shadow radius, with varying intensity
		for (int xpos = -shadow; xpos <= shadow; xpos++) {
			for (int ypos = -shadow; ypos <= shadow; ypos++) {
				// Squared distance from the centre. It ranges from 0 to 18 at the corners when the
				// radius is 3.
				final double dist = (xpos * xpos + ypos * ypos);
				float intensity = alpha;
				if (dist > 0) {
					// With alpha 0.8 this is 1 / (2.4 * dist). Distance 1 gives about 0.42 and a
					// corner (18) gives about 0.023.
					intensity = (float) (1. / (dist * 3 * alpha));
				}
				float contrast = intensity * outerAlpha;
				// AlphaComposite.getInstance rejects alpha above 1. This keeps other constants
				// from breaking painting.
				if (contrast > 1.0f) {
					contrast = 1.0f;
				}
				gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, contrast));
				gfx.drawString(label.getText(), xpos + shadow, ypos + shadow + fontAscent);
			}
		}

		// Replay with desired text color
		gfx.setComposite(oldComposite);
		gfx.setColor(label.textColor);
		gfx.drawString(label.getText(), shadow, fontAscent + shadow);
		// The translation is undone so later painting with this Graphics is not shifted.
		gfx.translate(-xOffset, -yOffset);
	}
}
