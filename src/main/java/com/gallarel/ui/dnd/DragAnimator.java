package com.gallarel.ui.dnd;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer listener that slides the drag image back from where a drop failed to where the drag
 * started, then clears the glass pane and ends the drag.
 */
public class DragAnimator implements ActionListener {

	/** Number of timer ticks the slide takes. */
	private static final int STEPS = 15;

	private final DragGlassPane pane;

	private final Point from;

	private final Point to;

	private int step;

	public DragAnimator(DragGlassPane pane, Point from, Point to) {
		this.pane = pane;
		this.from = new Point(from);
		this.to = new Point(to);
	}

	public void actionPerformed(ActionEvent e) {
		step++;
		double f = Math.min(1.0, (double) step / STEPS);
		Point p = new Point((int) Math.round(from.x + (to.x - from.x) * f),
				(int) Math.round(from.y + (to.y - from.y) * f));
		pane.setPoint(p);
		pane.repaint(pane.getDirtyBounds());
		if (step >= STEPS) {
			((Timer) e.getSource()).stop();
			pane.setImage(null, 0);
			pane.setVisible(false);
			DragState.setActive(false);
			DragState.setSource(null);
		}
	}
}
