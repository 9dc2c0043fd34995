/*
 * Keeps the bevel height of the art object on a TextArtControls panel in step with its slider,
 * unless edits are locked. The field follows every slider movement. When the drag ends, the old
 * height goes into an undo edit, the new value is stored, and the page is marked changed and
 * redrawn.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.model.TextArtObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class BevelHeightSliderListener implements ChangeListener
{
    private TextArtControls panel;

    BevelHeightSliderListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent evt)
    {
        if (!TextStyleController.instance.isEditLocked())
        {
            JSlider mySlider = (JSlider) evt.getSource();
            int value = mySlider.getValue();
            this.panel.bevelHeightField.setText(String.valueOf(value));
            if (!mySlider.getValueIsAdjusting())
            {
                float oldHeight = (float) this.panel.artObject.getDouble("bevelHeight");
                // When the object has no bevelHeight property, the value read from getDouble is
                // discarded and the undo edit records TextArtObject.defaultBevelHeight instead, so
                // undo restores the default.
                if (this.panel.artObject.getProperty("bevelHeight") == null)
                    oldHeight = TextArtObject.defaultBevelHeight;
                AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(
                        this.panel.artObject, "Bevel Height", "bevelHeight",
                        java.lang.Float.toString(oldHeight)));
                // Unlike the arc and shear listeners, the slider value is stored unscaled: 12 is
                // stored as 12.0.
                this.panel.artObject.setDouble("bevelHeight", value);
                this.panel.artObject.getPage().changed = true;
                AppLauncher.mainWindow.getPrimaryView().redraw();
                AppLauncher.mainWindow.refresh();
            }
        }
    }
}
