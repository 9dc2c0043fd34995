/*
 * Keeps the horizontal shear of the art object on a TextArtControls panel in step with its slider,
 * unless edits are locked. The field shows the raw slider value during a drag. When the drag ends,
 * the old shear goes into an undo edit, the scaled new value is stored, and the page is marked
 * changed and redrawn.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShearXSliderListener implements ChangeListener
{
    private TextArtControls panel;

    ShearXSliderListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent evt)
    {
        if (!TextStyleController.instance.isEditLocked())
        {
            JSlider mySlider = (JSlider) evt.getSource();
            int shearX = mySlider.getValue();
            this.panel.shearXField.setText(String.valueOf(shearX));
            if (!mySlider.getValueIsAdjusting())
            {
                double oldValue = this.panel.artObject.getDouble("shapeShearX");
                AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(
                        this.panel.artObject, "Shear X", "shapeShearX",
                        java.lang.Double.toString(oldValue)));
                // Dividing by 100.0 keeps fractions: a slider value of 25 stores 0.25, while the
                // undo edit keeps the previous stored double as text.
                this.panel.artObject.setDouble("shapeShearX", (double) shearX / 100.0d);
                this.panel.artObject.getPage().changed = true;
                AppLauncher.mainWindow.getPrimaryView().redraw();
                AppLauncher.mainWindow.refresh();
            }
        }
    }
}
