package com.gallarel.framework;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window goes through the project controller, which asks to save first.
 */
final class FrameCloseListener extends WindowAdapter {
	private MainFrame frame;
	
	FrameCloseListener(MainFrame frame) {
		super();
		this.frame = frame;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) {
        frame.getProjectManager().closeWindow();
    }
}
