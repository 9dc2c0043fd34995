/*
 * On every property change, applies the color to the thumb before calling fireGradientChanged, so
 * the thumb is updated before the change is fired; the event itself is not read.
 */
package com.gallarel.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyChangeRefresher implements PropertyChangeListener {
    private GradientEditorPanel owner;

    PropertyChangeRefresher(GradientEditorPanel owner) {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        owner.applyColorToThumb();
        owner.fireGradientChanged();
    }
}
