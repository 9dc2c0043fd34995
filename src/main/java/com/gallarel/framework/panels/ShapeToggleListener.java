/*
 * Item listener that enables the owner's shape controls when its toggle is selected and disables
 * them when it is deselected; other state changes are ignored.
 */
package com.gallarel.framework.panels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ShapeToggleListener implements ItemListener {
    /**
     * Creates a new instance of ShapeToggleListener
     */
    ShapeToggleListener(TextArtControls c) {
        owner = c;
    }

    public final void itemStateChanged(ItemEvent itemevent) {
        if (itemevent.getStateChange() == ItemEvent.SELECTED) {
            owner.setShapeControlsEnabled(true);
        } else if (itemevent.getStateChange() == ItemEvent.DESELECTED) {
            owner.setShapeControlsEnabled(false);
        }
    }

    private TextArtControls owner;
}
