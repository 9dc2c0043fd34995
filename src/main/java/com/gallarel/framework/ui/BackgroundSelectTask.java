/*
 * Runs as a BackgroundTask for a mouse event on the owner's list. It maps the click point to a
 * ListItem and passes that item's name to the arrange editor's setBackgroundImage.
 */
package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.panels.BackgroundPanel;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ListItem;

/**
 * Sets the double-clicked background as the current page's background, or adds it as a page
 * photo when the gallery asks for that.
 */
final class BackgroundSelectTask extends BackgroundTask {
	private ListDoubleClickListener owner;

	private MouseEvent event;

	BackgroundSelectTask(ListDoubleClickListener owner, Component parentComp, MouseEvent event) {
		super(parentComp);
		this.owner = owner;
		this.event = event;
	}

	@Override
	protected final void doWork() {
		Point p = event.getPoint();
		int index = owner.list.locationToIndex(p);
		// locationToIndex returns -1 for an empty list, and then nothing is done.
		if (index < 0) {
			return;
		}
		ListItem item = (ListItem) owner.list.listModel.get(index);
		// A flagged item only brings up the unsupported-type warning and is never applied.
		if (item.isFlagged()) {
			owner.list.showUnsupportedTypeMessage();
			return;
		}
		// A list with no gallery, such as the preview list, always sets the background rather than
		// adding a photo.
		boolean asPhoto = owner.list.gallery != null && owner.list.gallery.isAddAsPagePhoto();
		// The cast requires the arrange editor to be a BackgroundPanel.
		BackgroundPanel panel = (BackgroundPanel) AppLauncher.mainWindow.getObjectEditor().getArrangeEditor();
		panel.setBackgroundImage(item.getName(), asPhoto, null);
	}

	@Override
	protected final void onDone() {
		// do nothing
	}
}
