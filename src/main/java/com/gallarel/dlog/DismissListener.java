/*
 * Closes the backup project dialog on any action by hiding it and then disposing it, which frees
 * its native window resources.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener {
    private BackupProjectDialog window;

    DismissListener(BackupProjectDialog _window) {
        this.window = _window;
    }
    
    public final void actionPerformed(ActionEvent e) {
        window.setVisible(false);
        window.dispose();
    }
}
