package com.gallarel.clipart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for photo box button clicks and adds a photo box through the PhotoBoxPanel given at construction.
 */
final class AddPhotoBoxListener implements ActionListener {
    /** The PhotoBoxPanel */
    private PhotoBoxPanel browser;
    AddPhotoBoxListener(PhotoBoxPanel b){
        browser=b;
    }
    /**
     * Invoked when the photo box button has been clicked
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        PhotoBoxPanel.addPhotoBox(browser);
    }
}
