package com.gallarel.dlog.photos;

/**
 * IconLoaderThread goes through all of the ThemeThumbnails and loads the icons that are not loaded yet.
 * 
 */
public final class IconLoaderThread extends Thread
{
	/** Set to true when the thread is asked to stop. */
	private volatile boolean cancelled = false;

	/** Owner of this thread */
	private ThemeBrowserPanel owner;

	/** Constructs a new IconLoaderThread. */
	public IconLoaderThread(ThemeBrowserPanel owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Loads the missing icons.
	 */
	@Override
	public final void run()
	{
		int n = owner.themePanel.getComponentCount();
		// The loop stops at the next thumbnail once cancel has set cancelled to true.
		for (int i = 0; i < n && !cancelled; i++)
		{
			// Every component of themePanel must be a ThemeThumbnail, or this cast fails.
			ThemeThumbnail component = (ThemeThumbnail) owner.themePanel.getComponent(i);
			// Only thumbnails without an icon are loaded, so a later run retries earlier failures.
			if (component.getIcon() == null)
			{
				component.loadPreview();
			}
		}
	}

	/**
	 * Hint to thread to stop processing.
	 */
	public final void cancel()
	{
		cancelled = true;
	}
}
