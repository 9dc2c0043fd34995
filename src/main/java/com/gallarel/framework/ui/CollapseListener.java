package com.gallarel.framework.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;

/**
 * When the photo panel component in the application collapses and expands,
 * this class gets informed of the change so that the matching controls get
 * shown and the hidden state is stored.
 */

public final class CollapseListener implements PropertyChangeListener {
    private ResourcesPanel owner;

    /**
     * Construct a new instance of this class and associate it with the photo
     * panel component
     */

    public CollapseListener(ResourcesPanel pp) {
        this.owner = pp;
    }

    /**
     * Updates this listener’s owner’s controls to reflect the collapsed state.
     *
     * @param evt The property change event
     */

    public final void propertyChange(PropertyChangeEvent evt) {
        // "expanded" shows togglePanel and "collapsed" shows buttonBox. The HidePhotoPanel
        // preference is stored as the string "true" or "false".
        if (evt.getNewValue() == "expanded") {
            this.owner.togglePanel.setVisible(true);
            AppPreferences.save().setValue("HidePhotoPanel",Boolean.toString(false));
        } else if (evt.getNewValue() == "collapsed") {
            this.owner.buttonBox.setVisible(true);
            AppPreferences.save().setValue("HidePhotoPanel",Boolean.toString(true));
        }
        // Focus goes back to the main window for every event, including values that match neither
        // state, provided the window exists.
        if (AppLauncher.mainWindow != null) {
            AppLauncher.mainWindow.getPrimaryView().requestFocus();
        }
    }
}
