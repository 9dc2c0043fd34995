package com.gallarel.clipart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for action events on the close button of the BackgroundDialog
 */
final class CloseActionListener implements ActionListener {
    /** The BackgroundDialog */
    private BackgroundDialog dialog;

    CloseActionListener(BackgroundDialog d){
        dialog=d;
    }

    /**
     * Invoked when the CloseButton has been clicked.
     * @see BackgroundDialog#closeDialog
     * @param event the ActionEvent
     */
    public final void actionPerformed(ActionEvent event){
        // closeDialog is static, so this handler never uses the dialog passed to the constructor.
        BackgroundDialog.closeDialog();
    }
}
