package com.gallarel.dlog;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** 
 * Gets notification when tree selection changes and passes it on to the
 * owner dialog.
 */
final class TreeSelectionHandler3 implements
	TreeSelectionListener {
    private AlbumSettingsDialog owner;

    TreeSelectionHandler3(AlbumSettingsDialog owner) {
	this.owner = owner;
    }

    /**
     * Any selection change refreshes the owner, including a cleared selection. The event contents
     * are not used.
     */
    public final void valueChanged(TreeSelectionEvent e) {
	owner.refreshNavSelection();
    }
}
