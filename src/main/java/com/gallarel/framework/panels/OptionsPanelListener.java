package com.gallarel.framework.panels;

import com.gallarel.model.StoryItem;

import java.awt.event.ActionEvent;

/**
 * Listener notified when the selected index or model changes,
 * or when a component performs an action.
 */
public interface OptionsPanelListener
{
    public void onIndexChanged(int selectedIndex);

    public void onModelChanged(StoryItem model);

    /**
     * Receives both the raw event and a separate command string.
     */
    public void onAction(ActionEvent actionEvent, String command);
}
