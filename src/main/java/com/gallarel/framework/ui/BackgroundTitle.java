/*
 * Paints a title string with an offset drop shadow, an underline bar and a small triangular tail
 * mark, all drawn once into a cached translucent image. The constructor injects resources and then
 * turns the injected shadow distance and direction into x/y offsets. paintComponent builds the
 * image on the first paint and afterwards only draws it at (10,10) under titleOpacity. Preferred
 * and maximum height both come from preferredHeight, so a layout can stretch the width but not the
 * height.
 */
package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * a shadowed title
 *
 */
public final class BackgroundTitle extends JComponent {

	/**
	 * Built on the first paint and never cleared here, so it keeps the component width from that
	 * moment and does not follow later resizes.
	 */
	private String title;
	private Image shadowImage;
	private float shadowOffsetX;
	private float shadowOffsetY;

	@InjectedResource(key="BackgroundTitle.shadowOpacity")
	private float shadowOpacity;

	@InjectedResource(key="BackgroundTitle.shadowColor")
	private Color shadowColor;

	@InjectedResource(key="BackgroundTitle.shadowDistance")
	private int shadowDistance;

	@InjectedResource(key="BackgroundTitle.shadowDirection")
	private int shadowDirection;

	@InjectedResource(key="BackgroundTitle.titleFont")
	private Font titleFont;

	@InjectedResource(key="BackgroundTitle.titleColor")
	private Color titleColor;

	@InjectedResource(key="BackgroundTitle.titleOpacity")
	private float titleOpacity;

	@InjectedResource(key="BackgroundTitle.preferredHeight")
	private int preferredHeight;
	
	/**
	 * Injection must run before the offset math because shadowDistance and shadowDirection are
	 * injected; distance 4 at direction 90 gives offsets of about (0, 4), a shadow straight below
	 * the text.
	 */
	public BackgroundTitle(String title) {
		ResourceInjector.get().inject(this);
		setOpaque(false);
		this.title = title;
		// calculate shadow offsets from distance and direction
		double angle = Math.toRadians(shadowDirection);
		shadowOffsetX = (float)Math.cos(angle) * shadowDistance;
		shadowOffsetY = (float)Math.sin(angle) * shadowDistance;
	}
	
	/**
	 * The font passed here overwrites the injected titleFont, and it is in place before any paint
	 * builds the cached image.
	 */
	public BackgroundTitle(String title, Font titleFont) {
		this(title);
		this.titleFont = titleFont;
	}

	/**
	 * Keeps the superclass width but pins the height to preferredHeight.
	 */
	@Override
	public final Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		preferredSize.height = preferredHeight;
		return preferredSize;
	}

	@Override
	public final Dimension getMaximumSize() {
		Dimension maxSize = super.getMaximumSize();
		maxSize.height = preferredHeight;
		return maxSize;
	}
	
	/**
	 * set the height of this component
	 * @param preferredHeight
	 */
	public final void setPreferredHeight(int preferredHeight)
	{
		// Only the sizes reported afterwards change; nothing here revalidates or repaints.
		this.preferredHeight = preferredHeight;
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		
		if (shadowImage == null) {
			// The image is the text bounds height plus 23 tall; with a bounds height of 20 the
			// rule fills y 32 to 37 and the tail spans y 30 to 39, inside a 43 pixel image.
			FontRenderContext context = g2d.getFontRenderContext();
			TextLayout layout = new TextLayout(title, titleFont, context);
			Rectangle2D bounds = layout.getBounds();
			
			// create an image that supports transparent pixels
			BufferedImage image = new BufferedImage(getWidth(),
					(int)bounds.getHeight()+23,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// With width 200 and bounds height 20 the points are (165,30), (175,34) and (165,39),
			// a triangle pointing right at the end of the rule.
			int [] xPoints = new int[] {getWidth()-35, getWidth()-25, getWidth()-35};
			int [] yPoints = new int[] {3 + ((int)bounds.getHeight()) + 7, 7 + ((int)bounds.getHeight()) + 7, 12 + ((int)bounds.getHeight()) + 7};
			Polygon tailMark = new Polygon(xPoints, yPoints, 3);

			// draw the shadow first
			Composite oldComposite = g2.getComposite();
			// The shadow pass draws text, rule and tail shifted by the offsets; the tail uses
			// translate and the reverse translate so the same polygon serves both passes.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					shadowOpacity));
			// fill the background text
			g2.setColor(shadowColor);
			layout.draw(g2, shadowOffsetX+5.0F, layout.getAscent()-layout.getDescent()+shadowOffsetY+5.0F);
			// draw header rule
			g2.fillRect(5+(int)shadowOffsetX, (int)shadowOffsetY+5+((int)bounds.getHeight()) + 7, getWidth()-35, 5);
			// draw tail mark
			g2.translate(shadowOffsetX, shadowOffsetY);
			g2.fill(tailMark);
			g2.translate(-shadowOffsetX, -shadowOffsetY);
			
			// Restoring the composite makes the main pass opaque inside the image; overall
			// transparency comes later from titleOpacity.
			g2.setComposite(oldComposite);
			// then draw the text
			g2.setColor(titleColor);
			layout.draw(g2, 5.0F, 5.0F+layout.getAscent()-layout.getDescent());
			// draw header rule
			g2.fillRect(5, 5+((int)bounds.getHeight()) + 7, getWidth()-35, 5);
			// draw tail mark
			g2.fill(tailMark);
			
			g2.dispose();
			shadowImage = image;
		}
		
		// The old composite is put back so later painting on the same Graphics is not faded.
		Composite oldComposite = g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, titleOpacity));
		g2d.drawImage(shadowImage, 10, 10, null);
		g2d.setComposite(oldComposite);
	}


}
