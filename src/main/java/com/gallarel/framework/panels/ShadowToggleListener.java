/*
 * Enables the shadow controls of a TextArtControls panel when the watched item becomes selected
 * and disables them when it is deselected; any other state-change code does nothing.
 */
package com.gallarel.framework.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ShadowToggleListener implements ItemListener
{
    private TextArtControls panel;

    ShadowToggleListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void itemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            this.panel.setShadowControlsEnabled(true);
        }
        else if (evt.getStateChange() == ItemEvent.DESELECTED)
        {
            this.panel.setShadowControlsEnabled(false);
        }
    }
}
