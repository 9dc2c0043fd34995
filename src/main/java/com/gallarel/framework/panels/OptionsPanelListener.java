package com.gallarel.framework.panels;

import com.gallarel.model.StoryItem;

import java.awt.event.ActionEvent;

/**
 * Listener notified when the selected index or model changes,
 * or when a component performs an action.
 */
public interface OptionsPanelListener
{
    public void setOpacity(int opacity);

    public void onModelChanged(StoryItem model);

    /**
     * Lets the user choose a background from the given folder; the event's command names the kind.
     */
    public void chooseBackground(ActionEvent actionEvent, String backgroundsDirectory);
}
