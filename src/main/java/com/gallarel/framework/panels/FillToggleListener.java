/*
 * Maps a toggle's item events onto the text-art controls: SELECTED calls
 * setFillControlsEnabled(true) and DESELECTED calls it with false.
 */
package com.gallarel.framework.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Checking the toggle enables the fill controls and unchecking disables them.
 */
final class FillToggleListener implements ItemListener
{
    private TextArtControls panel;

    FillToggleListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void itemStateChanged(ItemEvent evt)
    {
        // Any other state change leaves the fill controls as they are.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            this.panel.setFillControlsEnabled(true);
        }
        else if (evt.getStateChange() == ItemEvent.DESELECTED)
        {
            this.panel.setFillControlsEnabled(false);
        }
    }
}
