/*
 * Keeps a TextArtGallery in step with story events: opening or creating a story loads its items,
 * closing clears them, and every other event type is ignored.
 */
package com.gallarel.framework.ui;

import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryListener;

public final class PanelStateListener2 implements StoryListener {

    private TextArtGallery panel;

    protected PanelStateListener2(TextArtGallery panel) {
        this.panel = panel;

    }

    public final void onStoryEvent(StoryEvent event) {
        switch (event.getType()) {
            case OPENED:
                panel.loadItems();
                return;
            case CLOSED:
                panel.clearItems();
                return;
            case NEW:
                panel.loadItems();
                break;
            default:
                break;
        }
    }
}
