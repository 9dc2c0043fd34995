/*
 * Draws a 15 by 15 icon of two chevrons, pointing right for SwingConstants.RIGHT and left for any
 * other style, optionally over a filled and outlined oval. Colours come from injected resources;
 * when a component is given, its foreground colour is used instead and the hovered flag has no
 * effect. On Windows the oval and chevrons sit one to two pixels further left than on other
 * platforms.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.util.UiUtils;

/**
 * a double chevron icon
 *
 */
final public class ChevronIcon implements Icon {

	/**
	 * style of chevron
	 */
	private int style;
	
	/**
	 * Read only when the icon is next painted, so a caller that changes it must trigger a repaint.
	 */
	private boolean hovered = false;
	
	@InjectedResource(key="ChevronIcon.titleForeground")
	private Color titleForeground;

	@InjectedResource(key="ChevronIcon.titleOver")
	private Color titleOver;
	
	@InjectedResource(key="ChevronIcon.gradientStart")
	private Color gradientStart;
	
	@InjectedResource(key="ChevronIcon.gradientEnd")
	private Color gradientEnd;
	
	@InjectedResource(key="ChevronIcon.drawOval")
	private boolean drawOval;

	/**
	 * component we're rendering on
	 */
	private JComponent component;
	
	public ChevronIcon(int style) {
		ResourceInjector.get().inject(this);
		this.style = style;
	}
	
	/**
	 * ctor w/component config
	 * @param style
	 * @param component
	 */
	public ChevronIcon(int style, JComponent component)
	{
		this(style);
		this.component = component;
	}
	
	
	public final int getIconHeight() {
		return 15;
	}

	public final int getIconWidth() {
		return 15;
	}

	/**
	 * set the hovered state
	 * @param hovered
	 */
	public final void setHovered(boolean hovered)
	{
		this.hovered = hovered;
	}
	
	/**
	 * paint the double chevron
	 */
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// Antialiasing is switched on for the drawing and set to off at the end rather than
		// restored to its earlier value.
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		if (UiUtils.isWindows())
		{
			// optional oval behind the chevrons
			if (drawOval)
			{
				g.setColor(gradientStart);
				g.fillOval(x-1,y,getIconWidth(),getIconHeight());
				g.setColor(gradientEnd.darker());
				g.drawOval(x-1,y,getIconWidth(),getIconHeight());
			}
			// For x = 0, xd is 0 + (7 - 3) = 4, so the chevrons start at x 4 and x 0, each
			// spanning three pixels from its x + 3.
			int xd = x + (getIconWidth() / 2 -3);
			int yd = y + (getIconHeight() / 2 -3);
			drawChevron(g, xd, yd);
			drawChevron(g, xd-4, yd);
		}
		else
		{
			// optional oval behind the chevrons
			if (drawOval)
			{
				g.setColor(gradientStart);
				g.fillOval(x+1,y,getIconWidth(),getIconHeight());
				g.setColor(gradientEnd.darker());
				g.drawOval(x+1,y,getIconWidth(),getIconHeight());
			}
			// For x = 0, xd is 5, so the chevrons start at x 6 and x 2, one pixel right of the
			// Windows layout, matching the oval moved from x - 1 to x + 1.
			int xd = 1 + x + (getIconWidth() / 2 -3);
			int yd = y + (getIconHeight() / 2 -3);
			drawChevron(g, xd+1, yd);
			drawChevron(g, xd-3, yd);
		}
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * draw a chevron at the given location
	 * @param g graphics context
	 * @param x x position
	 * @param y y position
	 */
	private void drawChevron(Graphics g, int x, int y) {
		// The hover colour applies only when no component was supplied.
		if (component == null)
		{
			g.setColor(hovered ? titleOver : titleForeground);
		}
		else
		{
			g.setColor(component.getForeground());
		}
		// RIGHT joins (x+3,y), (x+6,y+3) and (x+3,y+6) into a ">" shape; any other style joins
		// (x+6,y), (x+3,y+3) and (x+6,y+6) into "<".
		if (style == SwingConstants.RIGHT) {
			g.drawLine(x+6, y + 3, x+3, y + 6);
			g.drawLine(x+3, y, x+6, y + 3);
		} else {
			g.drawLine(x+3, y + 3, x+6, y + 6);
			g.drawLine(x+3, y + 3, x+6, y);
		}
	}


}
