/*
 * Cancels the owner's running thumbnail loader and joins it so it has finished before a
 * replacement is made; then, only if the list is visible, starts a ThumbnailLoader3 on the given
 * path or on the saved image directory and points the gallery at the owner's current path.
 */
package com.gallarel.framework.ui;

import com.gallarel.util.AppPreferences;

/**
 * a thread that stops any running thumbnail loader of the PhotoList and starts a new one
 *
 */
final class ReloadThread extends Thread {

	private String path;
	private PhotoList owner;
	
	ReloadThread(PhotoList owner, String path)
	{
		super();
		this.owner = owner;
		this.path = path;
	}
	
	@Override
	public final void run() {
		if (owner.thumbnailLoader != null && owner.thumbnailLoader.isAlive())
		{
			owner.thumbnailLoader.cancel();
			try {
				// An interrupt while waiting is swallowed and the reload continues.
				owner.thumbnailLoader.join();
			} catch (InterruptedException interruptedException) {
			}
		}
		if (owner.isVisible())
		{
			if (path != null)
			{
				owner.thumbnailLoader = new ThumbnailLoader3(owner, path);
			}
			else
			{
				AppPreferences prefs = AppPreferences.save();
				owner.thumbnailLoader = new ThumbnailLoader3(owner, prefs.imageDir);
			}
			owner.thumbnailLoader.start();
			if (owner.gallery != null)
			{
				owner.gallery.setFolder(owner.currentPath);
			}
		}
	}
}
