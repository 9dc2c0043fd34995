package com.gallarel.framework.ui;

import com.gallarel.util.AppPreferences;

/**
 * Stops any running thumbnail loader and starts a new ThumbnailLoader for the
 * given directory, or for the default backgrounds directory.
 */
final class DirectoryScanThread extends Thread {
	private BackgroundList owner;

	private String directory;

	DirectoryScanThread(BackgroundList list, String directory) {
		super();
		this.owner = list;
		this.directory = directory;
	}

	/**
	 * Kick off the thumbnail loader so it can look for files in the default or
	 * chosen directory.
	 */
	@Override
	public final void run() {
		// The running loader is cancelled and awaited so only one loader fills the list. An
		// interrupt is ignored and a new loader still starts.
		if (owner.thumbnailLoader != null && owner.thumbnailLoader.isAlive()) {
			owner.thumbnailLoader.cancel();
			try {
				owner.thumbnailLoader.join();
			} catch (InterruptedException ignore) {
				// do nothing
			}
		}

		// For a hidden list, the old loader is stopped and no new one starts.
		if (owner.isVisible()) {
			if (directory == null) {
				// A null directory means the backgrounds directory from AppPreferences.
				owner.thumbnailLoader = new ThumbnailLoader(owner, AppPreferences
						.save().backgroundsDir);
			} else {
				owner.thumbnailLoader = new ThumbnailLoader(owner, directory);
			}
			owner.thumbnailLoader.start();

			// Show the folder's name as the gallery's category.
			if (owner.gallery != null) {
				owner.gallery.setCategory(owner.rootPath);
			}
		}
	}
}
