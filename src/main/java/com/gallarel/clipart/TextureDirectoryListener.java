package com.gallarel.clipart;

import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for texture button clicks and hands them to the dialog with the directory name under the
 * Dir_Texture key.
 */
final class TextureDirectoryListener implements ActionListener {
    /** The BackgroundPanel */
    private BackgroundPanel dialog;
    TextureDirectoryListener(BackgroundPanel d){
        dialog=d;
    }
    /**
     * Invoked when the texture button has been clicked
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        dialog.chooseBackground(event, Messages.getString("Dir_Texture"));
    }
}
