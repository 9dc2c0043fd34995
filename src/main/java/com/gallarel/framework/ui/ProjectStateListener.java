/*
 * Keeps a LayoutGallery in step with story events. Opening or creating a story reloads its items,
 * closing one clears them, and other event types change nothing.
 */
package com.gallarel.framework.ui;

import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryListener;

final class ProjectStateListener implements StoryListener {
	
	private LayoutGallery panel;

	private ProjectStateListener(LayoutGallery panel, byte b) {
		this.panel = panel;
	}

	@Override
	public final void onStoryEvent(StoryEvent event) {
		switch (event.getType()) {
			case OPENED:
				LayoutGallery.reloadItems(this.panel);
				break;
			case CLOSED:
				this.panel.clearItems();
				break;
			// A new story reloads the items, as an opened one does, rather than clearing them.
			case NEW:
				LayoutGallery.reloadItems(this.panel);
				break;
			default:
				break;
		}
	}
	
	ProjectStateListener(LayoutGallery panel) {
		this(panel, (byte) 0);
	}
}
