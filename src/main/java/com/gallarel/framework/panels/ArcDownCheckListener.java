/*
 * Applies the arc-down toggle of a TextArtControls panel to its art object when edits are not
 * locked. It posts an undo edit, stores the new flag, marks the page changed, then refreshes and
 * redraws through the panel's context.
 */
package com.gallarel.framework.panels;

import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ArcDownCheckListener implements ActionListener
{
    private TextArtControls panel;

    ArcDownCheckListener(TextArtControls panel)
    {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt)
    {
        if (!TextStyleController.instance.isEditLocked())
        {
            boolean isDown = this.panel.arcDownButton.isSelected();
            AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(
                    this.panel.artObject, "Arc Down", "shapeArcDown", !isDown));
            this.panel.artObject.setBoolean("shapeArcDown", isDown);
            this.panel.artObject.getPage().changed = true;
            this.panel.context.refresh();
            this.panel.context.getPrimaryView().redraw();
        }
    }
}
