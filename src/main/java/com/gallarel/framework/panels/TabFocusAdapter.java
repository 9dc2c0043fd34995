/*
 * Listens for key presses and, when Tab is pressed, asks the main application window's frame for
 * focus; every other key is ignored.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class TabFocusAdapter extends KeyAdapter {
	
	public TabFocusAdapter(TextEditPanel panel) {
	}
	
	@Override
	public final void keyPressed(KeyEvent keyevent) {
		if (keyevent.getKeyCode() == KeyEvent.VK_TAB) {
			AppLauncher.mainWindow.getFrame().requestFocus();
		}
	}
}
