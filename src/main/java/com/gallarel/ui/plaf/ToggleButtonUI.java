package com.gallarel.ui.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Segmented look of the gallery selector buttons: each button of a row paints one segment of a
 * rounded bar, rounded only at the row's ends (client property "JButton.segmentPosition" = first,
 * middle, last or only), darker while selected or pressed.
 */
public class ToggleButtonUI extends BasicToggleButtonUI {

	private static final int ARC = 8;

	private static final Color TOP = new Color(250, 250, 250);
	private static final Color BOTTOM = new Color(214, 214, 214);
	private static final Color SELECTED_TOP = new Color(160, 160, 160);
	private static final Color SELECTED_BOTTOM = new Color(200, 200, 200);
	private static final Color BORDER = new Color(130, 130, 130);

	@Override
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setContentAreaFilled(false);
		b.setBorderPainted(false);
		b.setRolloverEnabled(true);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = c.getWidth() - 1;
		int h = c.getHeight() - 1;
		Area shape = segment(String.valueOf(c.getClientProperty("JButton.segmentPosition")), w, h);
		boolean down = model.isSelected() || (model.isArmed() && model.isPressed());
		g2.setPaint(new GradientPaint(0, 0, down ? SELECTED_TOP : TOP, 0, h, down ? SELECTED_BOTTOM : BOTTOM));
		g2.fill(shape);
		g2.setColor(model.isRollover() && !down ? BORDER.darker() : BORDER);
		g2.draw(shape);
		g2.dispose();
		super.paint(g, c);
	}

	/** The rounded bar cut to the part this button covers. */
	private static Area segment(String position, int w, int h) {
		Area area = new Area(new RoundRectangle2D.Float(0, 0, w, h, ARC, ARC));
		if ("first".equals(position)) {
			// square right edge
			area.add(new Area(new Rectangle2D.Float(w / 2f, 0, w / 2f, h)));
		} else if ("last".equals(position)) {
			area.add(new Area(new Rectangle2D.Float(0, 0, w / 2f, h)));
		} else if (!"only".equals(position)) {
			// a middle segment, or no position set: no rounded corners
			area = new Area(new Rectangle2D.Float(0, 0, w, h));
		}
		return area;
	}
}
