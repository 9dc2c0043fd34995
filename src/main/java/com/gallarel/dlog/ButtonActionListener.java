package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A custom listener that lets the preferences dialog pick the shadow color.
 */
final class ButtonActionListener implements ActionListener {

    // Instance fields
    private PreferencesDialog owner;

    /**
     * Creates the listener.
     * <p>
     * @param owner Parent dialog
     */
    ButtonActionListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    /**
     * Pick a new shadow color on button click.
     *
     * @param event Incoming action event, ignored
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The event is not inspected, so any action from the registered source triggers
        // pickShadowColor.
        owner.pickShadowColor();
    }
}
