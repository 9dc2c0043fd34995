package com.gallarel.action;

import com.gallarel.util.Messages;

/**
 * Check Album: the View menu's first item and the tool bar button that show the check-album
 * screen. The main window registers the implementation (see ui.MainFrame.initToolBar).
 */
public abstract class CheckAlbumScreen extends BuilderAction {

	public CheckAlbumScreen() {
		super(Messages.getString("Item_Check_Album"));
	}

	/** Shows the check-album screen now, on the calling thread. */
	public void show() {
		perform();
	}
}
