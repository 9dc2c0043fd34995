package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Nudges the image bounds with the arrow keys. Gets a keypress event, then
 * sees if an arrow key was pressed. If so, moves the bounds by one pixel in
 * that direction; the panel is repainted after every key press.
 * 
 */
final class ArrowKeyNudger extends KeyAdapter {
	private CropOverlayPanel view;

	ArrowKeyNudger(CropOverlayPanel panel, ShapeImageDialog dialog) {
		view = panel;
	}

	/**
	 * Just react to arrow keys by moving the image bounds one pixel in the
	 * indicated direction.
	 * 
	 * @param ke
	 *            Java AWT KeyEvent.
	 */
	public final void keyPressed(KeyEvent ke) {
		// Only arrow keys move the bounds, with no limit checked. Every key press still repaints.
		int code = ke.getKeyCode();
		switch (code) {
			case KeyEvent.VK_LEFT:
				view.owner.imageBounds.x--;
				break;
			case KeyEvent.VK_RIGHT:
				view.owner.imageBounds.x++;
				break;
			case KeyEvent.VK_UP:
				view.owner.imageBounds.y--;
				break;
			case KeyEvent.VK_DOWN:
				view.owner.imageBounds.y++;
				break;
			default:
				break;
		}
		view.repaint();
	}
}
