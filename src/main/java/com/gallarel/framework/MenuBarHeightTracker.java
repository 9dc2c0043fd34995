/*
 * Copies the menu bar's height into the frame's menuBarHeight field each time the watched
 * component is shown.
 */
package com.gallarel.framework;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class MenuBarHeightTracker extends ComponentAdapter {
	private MainFrame frame;

	MenuBarHeightTracker(MainFrame frame) {
		super();
		this.frame = frame;
	}
	
	@Override
	public final void componentShown(ComponentEvent e) {
		frame.menuBarHeight = frame.getJMenuBar().getHeight();
	}
}
