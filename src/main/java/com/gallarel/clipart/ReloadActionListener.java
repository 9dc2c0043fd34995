package com.gallarel.clipart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for reload button clicks and adds a photo box through the PhotoBoxPanel given at construction.
 */
final class ReloadActionListener implements ActionListener {
    /** The PhotoBoxPanel */
    private PhotoBoxPanel browser;
    ReloadActionListener(PhotoBoxPanel b){
        browser=b;
    }
    /**
     * Invoked when the reload button has been clicked
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        PhotoBoxPanel.addPhotoBox(browser);
    }
}
