package com.gallarel.clipart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for action events on the apply-to-all button of the BackgroundPanel
 */
final class CloseActionListener implements ActionListener {
    /** The BackgroundPanel */
    private BackgroundPanel dialog;

    CloseActionListener(BackgroundPanel d){
        dialog=d;
    }

    /**
     * Invoked when the CloseButton has been clicked.
     * @see BackgroundPanel#applyBackgroundToAll
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        // applyBackgroundToAll is static, so this handler never uses the dialog passed to the constructor.
        BackgroundPanel.applyBackgroundToAll();
    }
}
