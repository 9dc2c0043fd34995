package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.tree.TreePath;

/**
 * Makes sure the selected tree item is visible after the dialog opens.
 */
final class TreeOpenedListener extends WindowAdapter {

    // Instance fields
    private SectionTreeDialog host;

    /**
     * Creates a listener, specifying the host for callbacks.
     * <p>
     * @param host Primary dialog instance
     */
    TreeOpenedListener(SectionTreeDialog host) {
        this.host = host;
    }

    /**
     * Scrolls to the selected tree item after the dialog opens.
     * <p>
     * @param e User event
     */
    @Override
    public final void windowOpened(WindowEvent e) {
        // Runs once, on first display. With no selection the path is null, which JTree's
        // scrollPathToVisible ignores.
        TreePath tp = host.tree.getSelectionPath();
        host.tree.scrollPathToVisible(tp);
    }
}
