package com.gallarel.clipart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for action events on the apply-to-all button of the BackgroundPanel
 */
final class ApplyBackgroundToAllListener implements ActionListener {
    /** The BackgroundPanel */
    private BackgroundPanel dialog;

    ApplyBackgroundToAllListener(BackgroundPanel d){
        dialog=d;
    }

    /**
     * Invoked when the apply-to-all button has been clicked.
     * @see BackgroundPanel#applyBackgroundToAll
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        // applyBackgroundToAll is static, so this handler never uses the dialog passed to the constructor.
        BackgroundPanel.applyBackgroundToAll();
    }
}
