package com.gallarel.framework.ui;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/**
 * Window menu item for one internal frame, labelled with the frame's title.
 */
final class FrameMenuItem extends JCheckBoxMenuItem {
	private final JInternalFrame frame;

	FrameMenuItem(WindowMenu menu, JInternalFrame frame) {
		super(frame.getTitle());
		this.frame = frame;
	}

	final JInternalFrame getFrame() {
		return frame;
	}
}
