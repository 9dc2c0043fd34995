/*
 * Shows a view in a JScrollPane with both scroll bars switched off, and places a pair of
 * ScrollArrowButtons along the chosen orientation. The viewport reports every change of position
 * or size to stateChanged. stateChanged then recomputes which arrows are active from the view
 * position, the viewport extent and the view size. A Swing timer feeding repeatAction provides the
 * repeating step.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Scroll pane without scroll bars: an arrow at each end scrolls the view while pressed. An arrow
 * is shown only while the view can scroll that way.
 */
public class ArrowScrollPane extends JPanel implements ChangeListener {

	/** Delay between scroll steps while an arrow is held down, in milliseconds. */
	private static final int REPEAT_DELAY = 60;

	/**
	 * Built in the constructor. Its viewport is the source of the change events that drive
	 * updateArrows.
	 */
	JScrollPane scrollPane;

	/**
	 * Its height or width is compared with the viewport extent to decide whether the forward arrow
	 * is active.
	 */
	Component view;

	/** SwingConstants.VERTICAL or SwingConstants.HORIZONTAL. */
	int orientation;

	/** Scale of a vertical arrow's half width to its height. */
	int sizeScale = 1;

	Color arrowColor;

	Color arrowHighlightColor;

	/**
	 * Fires repeatAction every REPEAT_DELAY ms. The constructor creates it but does not start it.
	 */
	Timer repeatTimer;

	AutoScrollAction repeatAction;

	private ScrollArrowButton backArrow;

	private ScrollArrowButton forwardArrow;

	public ArrowScrollPane(Component view, int orientation) {
		super(new BorderLayout());
		this.view = view;
		this.orientation = orientation;
		// Falls back to dark gray and blue when the look and feel defines no such colors.
		this.arrowColor = UIManager.getColor("Label.foreground");
		this.arrowHighlightColor = UIManager.getColor("textHighlight");
		if (arrowColor == null) {
			arrowColor = Color.darkGray;
		}
		if (arrowHighlightColor == null) {
			arrowHighlightColor = Color.blue;
		}

		// The hidden scroll bars still exist and keep the unit increment set by
		// setScrollIncrement.
		scrollPane = new JScrollPane(view, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setOpaque(false);
		// Both layers are non-opaque, so the parent's background shows through.
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().addChangeListener(this);
		add(scrollPane, BorderLayout.CENTER);

		repeatAction = new AutoScrollAction(this);
		repeatTimer = new Timer(REPEAT_DELAY, repeatAction);

		// Any orientation other than VERTICAL gets left and right arrows.
		if (orientation == SwingConstants.VERTICAL) {
			backArrow = new ScrollArrowButton(this, "Up", SwingConstants.VERTICAL);
			forwardArrow = new ScrollArrowButton(this, "Down", SwingConstants.VERTICAL);
			add(backArrow, BorderLayout.NORTH);
			add(forwardArrow, BorderLayout.SOUTH);
		} else {
			backArrow = new ScrollArrowButton(this, "Left", SwingConstants.HORIZONTAL);
			forwardArrow = new ScrollArrowButton(this, "Right", SwingConstants.HORIZONTAL);
			add(backArrow, BorderLayout.WEST);
			add(forwardArrow, BorderLayout.EAST);
		}
		backArrow.setForeground(arrowColor);
		forwardArrow.setForeground(arrowColor);
		// Run once here so the arrows match the starting position before any viewport event
		// arrives.
		updateArrows();
	}

	/**
	 * Sets how far one arrow step scrolls, in pixels.
	 */
	public final void setScrollIncrement(int increment) {
		scrollPane.getVerticalScrollBar().setUnitIncrement(increment);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(increment);
	}

	public final void stateChanged(ChangeEvent e) {
		updateArrows();
	}

	private void updateArrows() {
		Point p = scrollPane.getViewport().getViewPosition();
		if (orientation == SwingConstants.VERTICAL) {
			backArrow.setActive(p.y > 0);
			// Example: with view height 500, extent 200 and position 300, 300 + 200 is not below
			// 500, so the down arrow turns inactive at the end.
			forwardArrow.setActive(p.y + scrollPane.getViewport().getExtentSize().height < view.getHeight());
		} else {
			backArrow.setActive(p.x > 0);
			forwardArrow.setActive(p.x + scrollPane.getViewport().getExtentSize().width < view.getWidth());
		}
	}
}
