package com.gallarel.framework.panels;

import com.gallarel.model.StoryItem;

/**
 * Notified when the current story item changes, so a panel can refresh its controls.
 */
public interface ModelCallback {
    /**
     * The model has changed
     */
    public abstract void onModelChanged(StoryItem model);
}
