/*
 * Calls the owning GradientEditorPanel's refreshPreview on every property change it receives,
 * without reading the event's name or values.
 */
package com.gallarel.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyChangeForwarder implements PropertyChangeListener {
    private GradientEditorPanel owner;

    PropertyChangeForwarder(GradientEditorPanel owner) {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        owner.refreshPreview();
    }
}
