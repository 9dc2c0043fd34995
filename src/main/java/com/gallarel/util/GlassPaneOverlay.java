package com.gallarel.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * <p>
 * A glass pane that shows a wait cursor and blocks key events to its window
 * while it is visible.
 */
public final class GlassPaneOverlay extends JComponent implements AWTEventListener {
    /**
     * The window whose key events are blocked.
     */
    private Window window;

    /**
     * The component the overlay was created for; replaced by the window's focus
     * owner when the overlay is shown.
     */
    private Component focusTarget;

    /**
     * Creates a new GlassPaneOverlay
     */
    private GlassPaneOverlay (Component focusTarget) {
        addMouseListener (new FieldMouseHandler (this));
        addKeyListener (new FieldKeyHandler (this));
        this.focusTarget = focusTarget;
    }

    /**
     * Invoked by the Toolkit for key events. It is used to block
     * keys to the overlaid window.
     */
    public final void eventDispatched (AWTEvent e) {
        Object source = e.getSource ();
        boolean isComponent = e.getSource () instanceof Component;
        // Only key events whose source sits in the overlaid window are consumed; other windows
        // still get their keys.
        if (
                (e instanceof KeyEvent) && isComponent
                        && (
                        SwingUtilities.windowForComponent ((Component) source) == window
                )
        ) {
            ((KeyEvent) e).consume ();
        }
    }

    /**
     * Installs an overlay as the glass pane of the component's root pane container,
     * reusing one already installed, and returns it; null if there is no such container.
     */
    public static synchronized GlassPaneOverlay installOn (Component component, boolean showActivity) {
        Component parent = component;
        // Walks up to the nearest RootPaneContainer, stopping at the topmost parent if none is
        // found.
        while (
                (parent.getParent () != null) &&
                        ! (parent instanceof RootPaneContainer)
        ) {
            parent = parent.getParent ();
        }
        RootPaneContainer rpc = parent instanceof RootPaneContainer ?
                (RootPaneContainer) parent : null;
        if (rpc != null) {
            // An overlay already installed is reused, so repeated calls never stack a second glass
            // pane.
            if (
                    (rpc.getGlassPane () == null) ||
                            ! (rpc.getGlassPane () instanceof GlassPaneOverlay)
            ) {
                GlassPaneOverlay glassPane = new GlassPaneOverlay (component);
                rpc.setGlassPane (glassPane);
                return glassPane;
            } else {
                return (GlassPaneOverlay) rpc.getGlassPane ();
            }
        } else {
            return null;
        }
    }

    /**
     * Makes this overlay visible or invisible. Sets its window to wait cursor and blocks
     * key events while visible.
     */
    @Override
    public final void setVisible (boolean isVisible) {
        if (isVisible) {
            // The window is resolved once, on the first show: from focusTarget's window, or
            // focusTarget itself when it is a Window.
            if (window == null) {
                window = SwingUtilities.windowForComponent (focusTarget);
                if ((window == null) && (focusTarget instanceof Window)) {
                    window = (Window) focusTarget;
                }
            }
            setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            // Remembers the window's current focus owner, which may be null.
            focusTarget = window.getFocusOwner ();
            Toolkit.getDefaultToolkit ().addAWTEventListener (this, AWTEvent.KEY_EVENT_MASK);
            // Focus moves onto the overlay so typing cannot reach the covered fields.
            requestFocus ();
            super.setVisible (isVisible);
        } else {
            // The key listener comes off before hiding, so keys reach the window again once the
            // overlay is gone.
            Toolkit.getDefaultToolkit ().removeAWTEventListener (this);
            super.setVisible (isVisible);
            if (getTopLevelAncestor () != null) {
                // Clears any cursor set on the top-level ancestor so it goes back to inheriting
                // its default.
                getTopLevelAncestor ().setCursor (null);
            }
        }
    }
}
