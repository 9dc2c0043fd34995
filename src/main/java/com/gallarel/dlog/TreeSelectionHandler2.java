package com.gallarel.dlog;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Notifies the tree dialog when the user picks a different node in the tree view.
 */
final class TreeSelectionHandler2 implements TreeSelectionListener {

    // Instance fields
    private SectionTreeDialog host;

    /**
     * Constructor for creating a custom listener.
     * <p>
     * @param host Primary dialog instance
     */
    TreeSelectionHandler2(SectionTreeDialog host) {
        this.host = host;
    }

    /**
     * Performs the update.
     *
     * @param e User event
     */
    @Override
    public final void valueChanged(final TreeSelectionEvent e) {
        // Called for every selection change, including changes made in code. The event itself is
        // not passed on.
        SectionTreeDialog.updateOkButtonState(host);
    }
}
