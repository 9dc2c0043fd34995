/*
 * Draws a button made of an icon with a title and an optional HTML subtitle beside it, styled by
 * resources that the ResourceInjector puts into the annotated fields. The constructor runs
 * injection first, then reads those fields to build the icon, the shadow offset, the border and a
 * fixed preferred size. Mouse triggers start timing animations whose targets are given this
 * button, and paintComponent reads ghostLevel and the base color channels on every paint. Clicks
 * go to a mouse listener given this button, while fireActionPerformed is overridden to do nothing.
 */
package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public final class TaskButton extends JButton
{
	private Dimension size = new Dimension(0, 0);
	private BufferedImage icon;
	Rectangle bounds;
	/**
	 * Zero means no ghost image. Above 0, paintComponent draws an enlarged copy with opacity 0.9 ×
	 * (1 − ghostLevel), so 0.5 gives 0.45.
	 */
	float ghostLevel = 0f;
	float startOffset = 0;
	/**
	 * Per channel, highlight color minus category color: category red 100 and highlight red 180
	 * give redDelta 80.
	 */
	int redDelta;
	int greenDelta;
	int blueDelta;

	/**
	 * The title is painted from these three channels, which start at the category color.
	 */
	int baseRed;
	int baseGreen;
	int baseBlue;

	private final String title;
	private final String subtitle;

	@InjectedResource(key = "TaskButton.categoryColor")
	Color categoryColor;

	@InjectedResource(key = "TaskButton.categoryFont")
	private Font categoryFont;

	@InjectedResource(key = "TaskButton.categoryHighlightColor")
	private Color highlightColor;

	@InjectedResource(key = "TaskButton.categorySmallFont")
	private Font smallFont;

	@InjectedResource(key = "TaskButton.shadowColor")
	private Color shadowColor;

	@InjectedResource(key = "TaskButton.shadowOpacity")
	private float shadowOpacity;

	private float shadowOffsetX;
	private float shadowOffsetY;

	@InjectedResource(key = "TaskButton.shadowDirection")
	private double shadowDirection;
	@InjectedResource(key = "TaskButton.shadowDistance")
	private float shadowDistance;

	@InjectedResource(key = "TaskButton.categorySmallOpacity")
	private float smallOpacity;

	@InjectedResource(key = "TaskButton.borderInsets")
	private Insets borderInsets;

	@InjectedResource(key = "TaskButton.showReflection")
	private boolean showReflection;

	@InjectedResource(key = "TaskButton.showGhostingAnimation")
	private boolean showGhosting;

	@InjectedResource(key = "TaskButton.showHighlightAnimation")
	private boolean showHighlight;

	@InjectedResource(key = "TaskButton.drawShadow")
	private boolean drawShadow;

	@InjectedResource(key = "TaskButton.categorySmallSpace")
	private int smallSpace;

	private View htmlView;

	/**
	 * The constructor
	 * 
	 * @param title
	 * @param subtitle
	 * @param image
	 */
	public TaskButton(String title, String subtitle, BufferedImage image)
	{
		super();
		// Injection must come first because every step below reads injected fields: the reflection
		// flag, fonts, colors, insets and shadow values.
		ResourceInjector.get().inject(this);

		this.title = title;
		this.subtitle = subtitle;
		icon = showReflection ? ReflectionHelper.withReflection(image) : image;
		htmlView = BasicHTML.createHTMLView(this, subtitle == null ? "" : subtitle);
		// Shadow offset from its direction and distance
		double dir = Math.toRadians(shadowDirection);
		// Turns the angle and distance into an offset: direction 45 and distance 4 give about 2.83
		// on each axis, while direction 90 gives x near 0 and y 4.
		shadowOffsetX = (float) Math.cos(dir) * shadowDistance;
		shadowOffsetY = (float) Math.sin(dir) * shadowDistance;
		setBorder(BorderFactory.createEmptyBorder(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right));
		setOpaque(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setBorderPainted(false);

		Insets insets = getInsets();
		FontMetrics fm = getFontMetrics(categoryFont);
		// Text height adds the title font's tallest glyph box and leading, the small font's
		// tallest box, and the subtitle's preferred height. Width is the wider of the title and
		// the subtitle.
		int textHeight = (int) fm.getMaxCharBounds(getGraphics()).getHeight() + fm.getLeading();
		int textWidth = SwingUtilities.computeStringWidth(fm, title);

		FontMetrics smFm = getFontMetrics(smallFont);
		textHeight += smFm.getMaxCharBounds(getGraphics()).getHeight();

		textWidth = Math.max(textWidth, Math.round(htmlView.getPreferredSpan(View.X_AXIS)));
		textHeight += htmlView.getPreferredSpan(View.Y_AXIS);

		// Adds a 10-pixel gap: text 120 and icon 64 give width 194. Height is the taller of the
		// text and the icon.
		final int buttonWidth = textWidth + icon.getWidth() + 10;
		final int buttonHeight = Math.max(textHeight, icon.getHeight());

		bounds = new Rectangle(insets.left, insets.top, buttonWidth, buttonHeight);
		this.bounds = bounds;

		// Computed once here, this size is changed only through setPreferredSize.
		size = new Dimension(buttonWidth + insets.left + insets.right, buttonHeight + insets.top + insets.bottom);
		baseRed = categoryColor.getRed();
		baseGreen = categoryColor.getGreen();
		baseBlue = categoryColor.getBlue();

		redDelta = highlightColor.getRed() - categoryColor.getRed();
		greenDelta = highlightColor.getGreen() - categoryColor.getGreen();
		blueDelta = highlightColor.getBlue() - categoryColor.getBlue();

		// Ghosting runs one 450 ms animation on enter. Highlight runs a 450 ms fade in on enter
		// and a fade out on exit, and the boolean passed to each target gives its direction.
		if (showGhosting)
		{
			Animator ghosting = new Animator(450, new FadeTimingTarget(this));
			MouseTrigger.addTrigger(this, ghosting, MouseTriggerEvent.ENTER);
		}
		if (showHighlight)
		{
			Animator in = new Animator(450, new ColorFadeTarget(this, true));
			Animator out = new Animator(450, new ColorFadeTarget(this, false));
			MouseTrigger.addTrigger(this, in, MouseTriggerEvent.ENTER);
			MouseTrigger.addTrigger(this, out, MouseTriggerEvent.EXIT);
		}

		// Clicks go to this listener, since fireActionPerformed below does nothing.
		addMouseListener(new ActionFiringMouseListener(this));
	}

	protected final void fireActionPerformed(ActionEvent e)
	{
	}

	/**
	 * getFont and getForeground return the injected small font and category color, whatever was
	 * set on the button.
	 */
	public final Font getFont()
	{
		return smallFont;
	}

	public final Color getForeground()
	{
		return categoryColor;
	}

	public final Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public final Dimension getPreferredSize()
	{
		return size;
	}

	public final void setPreferredSize(Dimension sz)
	{
		size = sz;
		super.setPreferredSize(sz);
	}

	/**
	 * Paints the task button.
	 * 
	 * @param g
	 *            the Graphics2D context to paint with.
	 */
	protected final void paintComponent(final Graphics g)
	{
		if (!isVisible())
			return;
		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		{	
			// This fragment draws the TaskButton's label.
			Graphics2D _g = g2;
			TaskButton _this = this;
			Composite originalComposite = _g.getComposite();
			_g.setFont(categoryFont);
			Insets insets = _this.getInsets();
			float horizontalInset = insets.left;
			// Text starts 5 pixels right of the icon after the left inset: with inset 8 and a
			// 64-wide icon, x is 77.
			float x = 5f + _this.icon.getWidth() + horizontalInset;
			float y = 4f;
			{
				FontRenderContext frc = _g.getFontRenderContext();
				if (_this.title != null && _this.title.length() > 0)
				{
					TextLayout layout = new TextLayout(_this.title, _this.categoryFont, frc);
					// The baseline starts at 4 plus ascent minus descent. A title with no subtitle
					// is placed instead at half the icon height plus 4, near the icon's middle.
					y += (layout.getAscent() - layout.getDescent());
					if (_this.subtitle == null || _this.subtitle.length() == 0)
					{
						y = _this.icon.getHeight() / 2f + 4f;
					}
					else
					{
						y += insets.top;
					}
					_g.setColor(_this.shadowColor);
					if (_this.drawShadow)
					{
						// The shadow is drawn first at its offset with the shadow opacity, and the
						// composite is restored so the title itself is opaque.
						_g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _this.shadowOpacity));
						layout.draw(_g, x + _this.shadowOffsetX, y + _this.shadowOffsetY);
						_g.setComposite(originalComposite);
					}
					_g.setColor(new Color(_this.baseRed, _this.baseGreen, _this.baseBlue));
					layout.draw(_g, x, y);
					y += layout.getDescent();
				}

				if (_this.subtitle != null && _this.subtitle.length() > 0)
				{
					if (_this.title == null || _this.title.length() == 0)
						y += insets.top;
					originalComposite = _g.getComposite();
					_g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _this.smallOpacity));
					// The HTML view paints at the origin, so the context is moved to the subtitle
					// position and moved back afterwards.
					_g.translate(x, y + _this.smallSpace);
					_this.htmlView.paint(_g, new Rectangle(0, 0, (int) _this.htmlView.getPreferredSpan(View.X_AXIS), (int) _this.htmlView.getPreferredSpan(View.Y_AXIS)));
					_g.translate(-x, -(y + _this.smallSpace));
				}

			}
			_g.setComposite(originalComposite);
		}

		{
			// This fragment draws the TaskButton's icon.
			Graphics2D _g = g2;
			TaskButton _this = this;
			Insets insets = _this.getInsets();
			if (_this.ghostLevel > 0f)
			{
				// The ghost copy grows with ghostLevel: at 0.5 a 64-pixel icon is drawn at 80
				// pixels, centered on the normal icon.
				int scaledWidth = (int) (_this.icon.getWidth() * (1.0 + _this.ghostLevel / 2.0));
				int scaledHeight = (int) (_this.icon.getHeight() * (1.0 + _this.ghostLevel / 2.0));
				Composite originalComposite = _g.getComposite();
				_g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f * (1.0f - _this.ghostLevel)));
				int backgroundHeight;
				// The ghost is centered within the full button height when reflection is on or the
				// icon is at least as tall as the button, and within the icon's own height
				// otherwise.
				if (_this.showReflection)
					backgroundHeight = _this.getHeight();
				else if (_this.icon.getHeight() >= _this.getHeight())
					backgroundHeight = _this.getHeight();
				else
					backgroundHeight = _this.icon.getHeight();

				if (_this.title != null && _this.title.length() > 0)
				{
					_g.drawImage(_this.icon, insets.left + (_this.icon.getWidth() - scaledWidth) / 2, insets.top + (backgroundHeight - scaledHeight) / 2, scaledWidth, scaledHeight, null);
				}
				else
				{
					int x = (_this.getWidth() - _this.icon.getWidth()) / 2;
					int y = (_this.getHeight() - _this.icon.getHeight()) / 2;
					_g.drawImage(_this.icon, x + (_this.icon.getWidth() - scaledWidth) / 2, y + (_this.icon.getHeight() - scaledHeight) / 2, scaledWidth, scaledHeight, null);
				}

				_g.setComposite(originalComposite);
			}
			// With reflection, half the spare height is added to the top inset. With no title, the
			// icon is centered in the whole button instead.
			int reflectionOffset = insets.top;
			if (_this.showReflection)
				reflectionOffset += (_this.getHeight() - _this.icon.getHeight()) / 2;

			if (_this.title != null && _this.title.length() > 0)
			{
				_g.drawImage(_this.icon, null, insets.left, reflectionOffset);
			}
			else
			{
				_g.drawImage(_this.icon, null, (_this.getWidth() - _this.icon.getWidth()) / 2, (_this.getHeight() - _this.icon.getHeight()) / 2);
			}
		}
	}
}
