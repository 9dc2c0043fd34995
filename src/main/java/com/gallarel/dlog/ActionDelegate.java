package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Updates the dialog's enabled state on each action event. */
final class ActionDelegate implements ActionListener {
    /** The dialog controller that manages this delegate. */
    private MatteDialog controller;

    ActionDelegate(final MatteDialog controller) {
        this.controller = controller;
    }

    /**
     * The event itself is ignored; any action just re-evaluates the dialog's enabled state.
     */
    public final void actionPerformed(final ActionEvent e) {
        controller.updateEnabledState();
    }
}
