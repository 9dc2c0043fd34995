/*
 * Adapts an action event to the static BackupProjectDialog.browseForFolder method, passing the
 * dialog captured at construction as its first argument.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the event unchanged to browseForFolder.
 */
final class ActionDelegateOne implements ActionListener {
    private BackupProjectDialog window;

    ActionDelegateOne(BackupProjectDialog _window) {
        this.window = _window;    
    }
    
    public final void actionPerformed(ActionEvent e) {
        BackupProjectDialog.browseForFolder(window, e);
    }
}
