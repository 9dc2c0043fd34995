/*
 * Adapts an action event to the static BackupProjectDialog.createBackup method, passing the dialog
 * captured at construction as its first argument.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the event unchanged to createBackup.
 */
final class ActionDelegateTwo implements ActionListener {
    private BackupProjectDialog window;

    ActionDelegateTwo(BackupProjectDialog _window) {
        this.window = _window;
    }
    
    public final void actionPerformed(ActionEvent e) {
        BackupProjectDialog.createBackup(window, e);
    }
}
