/*
 * On any action, sets the owner settings dialog's modified flag; nothing here clears it, so
 * repeated events keep it true.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlagOnAction implements ActionListener {
    private AlbumSettingsDialog owner;

    FlagOnAction(AlbumSettingsDialog owner) {
	this.owner = owner;
    }

    /**
     * Marks the owner dialog as modified.
     */
    public final void actionPerformed(ActionEvent e) {
	owner.modified = true;
    }
}
