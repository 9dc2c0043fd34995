/*
 * Enables the owner's stroke controls when the toggle is selected and disables them when it is
 * deselected; any other state change is ignored.
 */
package com.gallarel.framework.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StrokeToggleListener implements ItemListener
{
    private TextArtControls owner;

    StrokeToggleListener(TextArtControls owner) {
        this.owner = owner;
    }

    @Override
	public final void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
			owner.setStrokeControlsEnabled(true);
		else if (e.getStateChange() == ItemEvent.DESELECTED)
			owner.setStrokeControlsEnabled(false);
	}
}
