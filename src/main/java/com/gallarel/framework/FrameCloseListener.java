package com.gallarel.framework;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window goes through frame.close().
 */
final class FrameCloseListener extends WindowAdapter {
	private MainFrame frame;
	
	FrameCloseListener(MainFrame frame) {
		super();
		this.frame = frame;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) {
        frame.close();
    }
}
