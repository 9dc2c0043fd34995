/*
 * Tracks whether Control is held, writing the frame's ctrlPressed flag on each Control press and
 * release; it returns false so every key event still goes on to its normal target.
 */
package com.gallarel.framework;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

final class CtrlKeyTracker implements KeyEventDispatcher {
	private MainFrame frame;
	
	CtrlKeyTracker(MainFrame frame) {
		this.frame = frame;
	}
	
	public final boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            switch (e.getID()) {
            case KeyEvent.KEY_PRESSED:
                frame.ctrlPressed = true;
                break;
            case KeyEvent.KEY_RELEASED:
                frame.ctrlPressed = false;
                break;
            }
        }
        return false;
    }
}
