package com.gallarel.clipart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for reload button clicks and reloads the FileBrowser given at construction.
 */
final class ReloadActionListener implements ActionListener {
    /** The FileBrowser */
    private FileBrowser browser;
    ReloadActionListener(FileBrowser b){
        browser=b;
    }
    /**
     * Invoked when the reload button has been clicked
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        FileBrowser.reload(browser);
    }
}
