/*
 * Keeps the wave height of the art object on a TextArtControls panel in step with its slider,
 * unless edits are locked. The field follows every slider movement. When the drag ends, the old
 * height goes into an undo edit, the new one is stored, and the page is marked changed and
 * redrawn.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class WaveHeightSliderListener implements ChangeListener
{
    private TextArtControls panel;

    WaveHeightSliderListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent evt)
    {
        if (!TextStyleController.instance.isEditLocked())
        {
            JSlider mySlider = (JSlider) evt.getSource();
            int height = mySlider.getValue();
            this.panel.waveHeightField.setText(String.valueOf(height));
            if (!mySlider.getValueIsAdjusting())
            {
                // Wave height is an integer property, so the old value is passed to the undo edit
                // as an int rather than as text, and the slider value is stored as is: 30 stays
                // 30.
                int oldHeight = this.panel.artObject.getInt("shapeWaveHeight");
                AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(
                        this.panel.artObject, "Wave Height", "shapeWaveHeight",
                        oldHeight));
                this.panel.artObject.setInt("shapeWaveHeight", height);
                this.panel.artObject.getPage().changed = true;
                AppLauncher.mainWindow.getPrimaryView().redraw();
                AppLauncher.mainWindow.refresh();
            }
        }
    }
}
