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
		if ( owner.ownerList != null && owner.ownerList.isAlive()) {
			owner.ownerList.cancel();
			try { owner.ownerList.join();
			} catch ( InterruptedException e ) {}
		}
		/*
		 * Only load while the list is visible
		 */
		if ( owner.isVisible() ) {
			if ( folderPath == null ) {
				// A null path falls back to the saved embellishments folder.
				owner.ownerList = new ThumbnailLoader2( owner, AppPreferences.save().embellishmentsDir );
			} else {
				owner.ownerList = new ThumbnailLoader2( owner, folderPath );
			}

			owner.ownerList.start();

			if ( owner.selectionProvider != null )
				owner.selectionProvider.setCategory( owner.userId );
		}
	}
}
