/*
 * Runnable that warns that the zoom must be a percentage from 1% to 1000%, then calls revertZoom
 * on the ZoomCanvasAction given to the constructor.
 */
package com.gallarel.action;

import com.gallarel.framework.AppLauncher;

import javax.swing.JOptionPane;

/**
 * Warns that the entered canvas zoom is invalid and reverts it.
 */
final class InvalidZoomNotifier implements Runnable {
	private ZoomCanvasAction canvas;

	InvalidZoomNotifier(ZoomCanvasAction owner) {
		this.canvas = owner;
	}

	public final void run() {
		String message = new String("The canvas zoom must be a percentage between 1% and 1000%.");
		JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(), message, "Invalid Canvas Zoom",
				JOptionPane.WARNING_MESSAGE);
		canvas.revertZoom();
	}
}
