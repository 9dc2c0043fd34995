/*
 * Holds theme tiles in a left-aligned FlowLayout with 10-pixel gaps. As a Scrollable it tracks the
 * viewport's width but not its height, so tiles wrap into rows and the content scrolls vertically.
 * setBounds always takes the parent's width, and the preferred height is measured from where the
 * tiles sit, so it is only current after a layout pass.
 */
package com.gallarel.dlog.photos;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

final class ThemeGridPanel extends JPanel implements Scrollable   {
	public ThemeGridPanel(ThemeBrowserPanel pane) {
		super(new FlowLayout(FlowLayout.LEFT, 10, 10));
		this.setName("theme");
		setOpaque(false);
	}

	// Always take the full width of the parent viewport
	public final void setBounds(int x, int y, int width, int height) {
		// The panel must already be inside its viewport, since the width comes from getParent().
		super.setBounds(x, y, getParent().getWidth(), height);
	}


	public final Dimension getPreferredSize() {
		int h = computeContentHeight();
		return new Dimension(getWidth(), h);
	}

	public final Dimension getPreferredScrollableViewportSize() {
		// Reports FlowLayout's natural size rather than the measured height.
		return super.getPreferredSize();
	}

	public final int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		boolean vert = orientation == SwingConstants.VERTICAL;
		int size = vert ? getParent().getHeight() : getParent().getWidth();
		// One hundredth of the viewport, at least 1: a 350-pixel-high viewport scrolls 3 pixels
		// per unit.
		size /= 100;
		if (size == 0)
			size = 1;
		return size;
	}

	public final int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		boolean vert = orientation == SwingConstants.VERTICAL;
		return vert ? getParent().getHeight() : getParent().getWidth();
	}

	public final boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public final boolean getScrollableTracksViewportHeight() {
		return false;
	}
	
	/**
	 * Lowest tile edge plus one vertical gap: a last tile at y = 230 with height 100 gives 340,
	 * and with no tiles the result is 10.
	 */
	private int computeContentHeight() {
		int h = 0;
		int count = getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = getComponent(i);
			Rectangle b = c.getBounds();
			int bh = b.y + b.height;
			if (bh > h)
				h = bh;
		}
		FlowLayout layout = (FlowLayout) getLayout();
		h += layout.getVgap();
		return h;
	}
}
