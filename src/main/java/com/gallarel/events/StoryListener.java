/*
 * Callback interface that receives each StoryEvent through onStoryEvent.
 */
package com.gallarel.events;

import java.util.EventListener;

public interface StoryListener extends EventListener {

    void onStoryEvent(StoryEvent event);
}
