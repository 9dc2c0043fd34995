package com.gallarel.util;

import java.awt.Rectangle;

public final class Placement {
	public Rectangle bounds;
	public int rotation = 0;
	public com.gallarel.model.PageObject element;
	public ToolMode mode;

	/**
	 * Each constructor sets one target (bounds, element or rotation) plus mode; the others stay null
	 * or 0.
	 */
	public Placement(Rectangle bounds, final ToolMode mode) {
		this.bounds = bounds;
		this.mode = mode;
	}

	public Placement(com.gallarel.model.PageObject element, final ToolMode mode) {
		this.element = element;
		this.mode = mode;
	}

	public Placement(int rotation, final ToolMode mode) {
		this.rotation = rotation;
		this.mode = mode;
	}
}
