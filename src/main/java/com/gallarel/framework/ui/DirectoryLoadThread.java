package com.gallarel.framework.ui;

import com.gallarel.util.AppPreferences;

/**
 * <p>
 ***<br>
 * Cancels the running thumbnail loader and starts a new one for the folder.
 ***<br>
 * </p>
 */

final class DirectoryLoadThread extends Thread {
	private String folderPath;
	private EmbellishmentList owner;

	DirectoryLoadThread( EmbellishmentList owner, String folderPath ) {
		super();
		this.owner = owner;
		this.folderPath = folderPath;
	}

	public final void run() {
		// The previous loader is cancelled and awaited so that only one runs at a time; an
		// interrupt just stops the wait.
		if ( owner.thumbnailLoader != null && owner.thumbnailLoader.isAlive()) {
			owner.thumbnailLoader.cancel();
			try { owner.thumbnailLoader.join();
			} catch ( InterruptedException e ) {}
		}
		/*
		 * Only load while the list is visible
		 */
		if ( owner.isVisible() ) {
			if ( folderPath == null ) {
				// A null path falls back to the saved embellishments folder.
				owner.thumbnailLoader = new ThumbnailLoader2( owner, AppPreferences.save().embellishmentsDir );
			} else {
				owner.thumbnailLoader = new ThumbnailLoader2( owner, folderPath );
			}

			owner.thumbnailLoader.start();

			if ( owner.gallery != null )
				owner.gallery.setCategory( owner.category );
		}
	}
}
