package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the tree dialog when its button is clicked.
 */
final class CloseListener2 implements ActionListener {

    // Instance fields
    private SectionTreeDialog host;

    /**
     * Constructor for creating a custom listener.
     * <p>
     * @param host Primary dialog instance
     */
    CloseListener2(SectionTreeDialog host) {
        this.host = host;
    }

    /**
     * Hides the dialog and provides no other processing.
     *
     * @param event User action event
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The dialog is hidden, not disposed, so the same instance and its state can be shown
        // again.
        host.setVisible(false);
    }
}
