/*
 * Keeps the arc angle of the art object on a TextArtControls panel in step with its slider, unless
 * TextStyleController reports edits locked. Every change event copies the slider value into the
 * arc angle field. The object itself is changed only once the drag ends: the old angle is posted
 * as an undo edit, the new one is stored, the page is marked changed, and the view and window are
 * refreshed.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ArcAngleSliderListener implements ChangeListener
{
    private TextArtControls panel;

    ArcAngleSliderListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent evt)
    {
        if (!TextStyleController.instance.isEditLocked())
        {
            JSlider mySlider = (JSlider) evt.getSource();
            int angle = mySlider.getValue();
            // A slider value of 0 is raised to 1, so the field shows 1 and the stored angle is
            // 0.01 rather than zero.
            if (angle == 0)
                angle = 1;
            this.panel.arcAngleField.setText(String.valueOf(angle));
            if (!mySlider.getValueIsAdjusting())
            {
                float oldAngle = (float) this.panel.artObject.getDouble("shapeArcAngle");
                AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(
                        this.panel.artObject, "Arc Angle", "shapeArcAngle",
                        java.lang.Float.toString(oldAngle)));
                // The float division keeps fractions: a slider value of 150 stores 1.5.
                this.panel.artObject.setDouble("shapeArcAngle", (float) angle / 100.0f);
                this.panel.artObject.getPage().changed = true;
                AppLauncher.mainWindow.getPrimaryView().redraw();
                AppLauncher.mainWindow.refresh();
            }
        }
    }
}
