/*
 * Paints a gradient end cap whose top corners are rounded for position TOP and whose bottom
 * corners are rounded for any other position. A rounded rectangle supplies the curved corners and
 * a plain rectangle painted over it squares off the opposite side, then the side edges and a
 * separator line on the square edge are drawn. The gradient runs from gradientStart at y 0 to
 * gradientEnd at the panel height, and the border colour depends on whether the platform is
 * Windows. Both shapes are cached in fields and rebuilt when the width or height no longer
 * matches.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.util.UiUtils;

public class EndCapPanel extends JPanel {

	/**
	 * Serves both as the corner arc size and as how far the plain rectangle is offset from the
	 * rounded one.
	 */
	@InjectedResource(key="EndCap.roundHeight") protected int roundHeight;

	protected VerticalPosition position;

	protected RoundRectangle2D.Float outline = null;
	
	protected Rectangle fillArea = null;
	
	@InjectedResource(key="EndCap.gradientStart") protected Color gradientStart;
	@InjectedResource(key="EndCap.gradientEnd") protected Color gradientEnd;
	@InjectedResource(key="EndCap.borderColor") protected Color borderColor;
	@InjectedResource(key="EndCap.borderColorMac") protected Color borderColorMac;
	@InjectedResource(key="EndCap.separatorColor") protected Color separatorColor;
	
	/**
	 * def ctor
	 * @param layout the layout manager for the child components
	 * @param position TOP or BOTTOM 
	 */
	public EndCapPanel(LayoutManager layout, VerticalPosition position) {
		super(layout);
		// Resources must be injected before the first paint, which reads all the colour fields and
		// roundHeight.
		ResourceInjector.get().inject(true, new Object[] {this});
		this.position = position;
		setOpaque(false);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
	
		// fill the body (same regardless of type)
		GradientPaint gp = new GradientPaint(0.0f, 0.0f, gradientStart,
					0.0f, getHeight(), gradientEnd);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setPaint(gp);
		if (position==VerticalPosition.TOP) {
			// The shapes are kept between paints and rebuilt when the panel's size changes.
			if (outline == null || outline.width != getWidth()-1 || outline.height != getHeight()-roundHeight) {
				outline = new RoundRectangle2D.Float (0.0f, 0.0f, getWidth()-1, getHeight()-roundHeight, roundHeight, roundHeight);
				// Clearing fillArea makes it rebuild together with the outline, which is the only
				// place it is reset.
				fillArea = null;
			}
			if (fillArea == null) {
				fillArea = new Rectangle(0,roundHeight,getWidth(),getHeight());
			}
			// Order matters: fill and stroke the outline, paint the rectangle over its square
			// side, which erases that part of the border, then redraw the side edges.
			g2d.fill(outline);
			g2d.setPaint(UiUtils.isWindows() ? borderColor : borderColorMac);
			g2d.draw(outline);
			g2d.setPaint(gp);
			g2d.fill(fillArea);
			g2d.setPaint(UiUtils.isWindows() ? borderColor : borderColorMac);
			// draw the left and right edges of the fill
			g2d.drawLine(0, roundHeight, 0, getHeight());
			g2d.drawLine(getWidth()-1, roundHeight, getWidth()-1, getHeight());
			// draw a line along the bottom
			g2d.setPaint(separatorColor);
			g2d.drawLine(1,getHeight()-1,getWidth()-2,getHeight()-1);
		}
		else {
			// The outline starts at roundHeight - 1 so its rounded corners reach the bottom; with
			// height 30 and roundHeight 10 it spans y 9 to 29 while the fill covers y 0 to 20.
			if (outline == null || outline.width != getWidth()-1 || outline.height != getHeight()-roundHeight) {
				outline = new RoundRectangle2D.Float (0.0f, roundHeight-1, getWidth()-1, getHeight()-roundHeight, roundHeight, roundHeight);
				fillArea = null;
			}
			if (fillArea == null) {
				fillArea = new Rectangle(0,0,getWidth(),getHeight()-roundHeight);
			}
			g2d.fill(outline);
			g2d.setPaint(UiUtils.isWindows() ? borderColor : borderColorMac);
			g2d.draw(outline);
			g2d.setPaint(gp);
			g2d.fill(fillArea);
			g2d.setPaint(UiUtils.isWindows() ? borderColor : borderColorMac);
			// draw the left and right edges of the fill
			g2d.drawLine(0, 0, 0, getHeight()-roundHeight);
			g2d.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-roundHeight);
			// draw a line along the top
			g2d.setPaint(separatorColor);
			g2d.drawLine(1,0,getWidth()-2,0);
		}
		((Graphics2D)g).setPaint(oldPaint);
	}
}
