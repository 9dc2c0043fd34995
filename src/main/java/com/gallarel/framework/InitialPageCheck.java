/*
 * When run, shows the start dialog if the frame's controller has no project open.
 */
package com.gallarel.framework;

final class InitialPageCheck implements Runnable {
	private MainFrame frame;

	InitialPageCheck(MainFrame frame) {
		this.frame = frame;
	}
	
	public final void run() {
		if (frame.controller.project == null) {
			frame.showStartDialog();
		}
	}
}
