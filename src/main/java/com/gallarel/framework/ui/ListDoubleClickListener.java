/*
 * On a mouse click with a click count of exactly 2, starts a BackgroundSelectTask that gets this
 * listener, the application main window's frame and the event; other click counts are ignored.
 */
package com.gallarel.framework.ui;

import com.gallarel.framework.AppLauncher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListDoubleClickListener extends MouseAdapter {
	
	final BackgroundList list;

	ListDoubleClickListener(BackgroundList owner) {
		super();
		list = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			new BackgroundSelectTask(this, AppLauncher.mainWindow.getFrame(), e).start();
		}
	}
}
