package com.gallarel.clipart;

import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for paper button clicks and hands them to the dialog with the directory name under the
 * Dir_Paper key.
 */
final class PaperDirectoryListener implements ActionListener {
    /** The BackgroundPanel */
    private BackgroundPanel dialog;

    PaperDirectoryListener(BackgroundPanel d){
        dialog=d;
    }
    /**
     * Invoked when the paper button has been clicked
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        dialog.chooseBackground(event, Messages.getString("Dir_Paper"));
    }
}
