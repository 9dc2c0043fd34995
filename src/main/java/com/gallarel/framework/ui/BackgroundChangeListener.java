package com.gallarel.framework.ui;

import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryListener;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;

/**
 * Keeps the background gallery in step with the project: an opened or new project shows the
 * backgrounds folder of the preferences, closing empties the list, and a background taken from
 * another folder of the backgrounds tree makes that folder the one shown.
 */
final class BackgroundChangeListener implements StoryListener {
	private BackgroundGalleryDialog owner;

	BackgroundChangeListener(BackgroundGalleryDialog owner) {
		this.owner = owner;
	}

	public final void onStoryEvent(StoryEvent event) {
		AppPreferences prefs = AppPreferences.getInstance();
		switch (event.getType()) {
		case OPENED:
		case NEW:
			owner.photoList.loadInBackground(prefs.backgroundsDir);
			break;
		case CLOSED:
			owner.photoList.listModel.clear();
			owner.setCategory("");
			break;
		case BACKGROUND_CHANGED:
			String dirName = event.getFileName();
			// Only a folder of the backgrounds tree that differs from the current one is kept.
			if (dirName != null && !dirName.contentEquals(prefs.backgroundsDir)
					&& dirName.contains(Messages.getString("BackgroundDir"))) {
				prefs.backgroundsDir = dirName;
				prefs.setValue("backgroundsDir", prefs.backgroundsDir);
				owner.photoList.loadInBackground(prefs.backgroundsDir);
			}
			break;
		default:
			break;
		}
	}
}
