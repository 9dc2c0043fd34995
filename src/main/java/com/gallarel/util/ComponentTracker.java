package com.gallarel.util;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps a ComponentOverlay's painter on its component: whenever the component (or its parent)
 * moves, is resized or shown, changes place in the hierarchy or changes a property, the painter
 * is attached again, which also recomputes its bounds.
 */
final class ComponentTracker extends ComponentAdapter implements HierarchyListener, PropertyChangeListener {

    private final ComponentOverlay overlay;

    ComponentTracker(ComponentOverlay overlay) {
        this.overlay = overlay;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        overlay.attach();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        overlay.attach();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        overlay.attach();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        overlay.attach();
    }

    public void propertyChange(PropertyChangeEvent e) {
        overlay.attach();
    }
}
