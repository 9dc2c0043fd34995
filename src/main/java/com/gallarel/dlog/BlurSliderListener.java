package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener that forwards state changes to the preferences dialog.
 */
final class BlurSliderListener implements ChangeListener {

    // Instance fields
    private PreferencesDialog owner;

    /**
     * Creates the listener.
     * <p>
     * @param owner Parent dialog
     */
    BlurSliderListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    /**
     * Passes the state change on to the owner.
     *
     * @param event State change event
     */
    @Override
    public final void stateChanged(final ChangeEvent event) {
        // Every change event from the source is passed to blurChanged unfiltered, with no other
        // handling here.
        owner.blurChanged(event);
    }
}
