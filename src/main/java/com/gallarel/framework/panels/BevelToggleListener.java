/*
 * Enables the bevel controls of a TextArtControls panel when the watched item becomes selected and
 * disables them when it is deselected; any other state-change code does nothing.
 */
package com.gallarel.framework.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BevelToggleListener implements ItemListener
{
    private TextArtControls panel;

    BevelToggleListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void itemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            this.panel.setBevelControlsEnabled(true);
        }
        else if (evt.getStateChange() == ItemEvent.DESELECTED)
        {
            this.panel.setBevelControlsEnabled(false);
        }
    }
}
